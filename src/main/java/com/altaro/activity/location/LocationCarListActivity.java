/*
 * Shows the cars passed in the "locationcarinfos" intent extra as a scrolling list, one row per
 * car with its code, licence, price, model and logo, and closes when the back view is tapped.
 */
package com.altaro.activity.location;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.entity.LocationCarInfo;

import java.util.List;

//车辆列表
public class LocationCarListActivity extends ActivityBase implements View.OnClickListener{
	private View back;
	private ListView cars;
	private List<LocationCarInfo> locationcarinfos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationcarlist);
		initview();
	}
	private void initview() {
		back = findViewById(R.id.locationcarlist_back);
		cars = (ListView) findViewById(R.id.locationcarlist_listview);
		back.setOnClickListener(LocationCarListActivity.this);
		Intent intent = getIntent();
		// Read as the serialized copy made by LocationActivity; getCount uses its size, so this
		// screen depends on that extra being present.
		locationcarinfos = (List<LocationCarInfo>) intent.getSerializableExtra("locationcarinfos");
		cars.setAdapter(new MyAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locationcarlist_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Reads rows straight from the activity's list, using the position as both the index and the
	 * item id.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return locationcarinfos.size();
		}

		@Override
		public Object getItem(int position) {
			return locationcarinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Myview mv;
			// A row view is inflated only when none can be reused; its Myview holder is stored as
			// the tag, so recycled rows skip findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(LocationCarListActivity.this).inflate(R.layout.locationcarlist_item, null);
				mv = new Myview();
				mv.iv=(ImageView) convertView.findViewById(R.id.locationcarlist_list_image);
				mv.code=(TextView) convertView.findViewById(R.id.locationcarlist_list_carcode);
				mv.licesen=(TextView) convertView.findViewById(R.id.locationcarlist_list_carlicense);
				mv.cost=(TextView) convertView.findViewById(R.id.locationcarlist_list_carcost);
				mv.model=(TextView) convertView.findViewById(R.id.locationcarlist_list_carmodel);
				convertView.setTag(mv);
			}else{
				mv =(Myview)convertView.getTag();
			}
			// Every field is set again on each call, because a recycled view still shows the texts
			// of the car it held before.
			mv.code.setText(locationcarinfos.get(position).getCarcode());
			mv.licesen.setText(locationcarinfos.get(position).getCarlicense());
			mv.cost.setText(locationcarinfos.get(position).getCost()+"元");
			mv.model.setText(locationcarinfos.get(position).getModel());
			// A missing or undecodable logo is caught, and Throwable covers errors such as running
			// out of memory on large images, so the row still shows without its picture: the
			// recycled row's picture is cleared first.
			mv.iv.setImageBitmap(null);
			try{
				try{
					mv.iv.setImageBitmap(BitmapFactory.decodeByteArray(locationcarinfos.get(position).getImage(), 0, locationcarinfos.get(position).getImage().length));
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}catch(Throwable e){
				
			}			return convertView;
		}
		
		/**
		 * Holds the five child views of one row so they are looked up only once per inflated view.
		 */
		private class Myview{
			public ImageView iv;
			public TextView code,licesen,cost,model;
		}
	}
}
