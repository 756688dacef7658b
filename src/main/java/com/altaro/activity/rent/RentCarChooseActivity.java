/*
 * Shows a list of rental cars handed in by the calling screen and returns the one the user taps.
 * The caller puts a serializable list under "rentcarinfos". initview reads that list and wraps it
 * in an inner adapter that fills each row with code, license, cost, model and a photo decoded from
 * bytes. A tap sends the chosen entry back under "rentcarinfo" with result code 1 and finishes.
 * The back button finishes without setting a result.
 */
package com.altaro.activity.rent;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.entity.RentCarInfo;

import java.util.List;

public class RentCarChooseActivity extends ActivityBase implements
		View.OnClickListener {
	private ListView cars;
	private List<RentCarInfo> rentcarinfos;
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentcarchoose);
		initview();

	}

	private void initview() {
		back = findViewById(R.id.rentcarchoose_back);
		cars = (ListView) findViewById(R.id.rentcarchoose_listview);
		back.setOnClickListener(this);
		// The adapter and the item-click handler both index this same list, so it must be in place
		// before setAdapter.
		rentcarinfos = (List<RentCarInfo>) getIntent().getExtras()
				.getSerializable("rentcarinfos");
		cars.setAdapter(new MyAdapter());
		cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("rentcarinfo", rentcarinfos.get(position));
				i.putExtras(b);
				// Result code 1 is the value RentRegsterActivity checks in onActivityResult.
				// position indexes rentcarinfos directly, matching getItemId.
				setResult(1, i);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rentcarchoose_back:
			// No setResult here, so the caller gets the default cancelled result and ignores the
			// data.
			finish();
			break;

		default:
			break;
		}

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rentcarinfos.size();
		}

		@Override
		public Object getItem(int position) {
			return rentcarinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Myview mv = null;
			// Each row view is inflated once and its child lookups are cached in the tag; a
			// recycled view skips the inflate but is still rebound below.
			if (convertView == null) {
				convertView = LayoutInflater.from(RentCarChooseActivity.this)
						.inflate(R.layout.rentcarchoose_list_item, null);
				mv = new Myview();
				mv.iv = (ImageView) convertView
						.findViewById(R.id.rentcarchoose_list_image);
				mv.code = (TextView) convertView
						.findViewById(R.id.rentcarchoose_list_carcode);
				mv.licesen = (TextView) convertView
						.findViewById(R.id.rentcarchoose_list_carlicense);
				mv.cost = (TextView) convertView
						.findViewById(R.id.rentcarchoose_list_carcost);
				mv.model = (TextView) convertView
						.findViewById(R.id.rentcarchoose_list_carmodel);
				convertView.setTag(mv);
			} else {
				mv = (Myview) convertView.getTag();
			}
			mv.code.setText(rentcarinfos.get(position).getCarcode());
			mv.licesen.setText(rentcarinfos.get(position).getCarlicense());
			// Cost is a double followed by the yuan sign, so 200.0 shows as "200.0元".
			mv.cost.setText(rentcarinfos.get(position).getCost() + "元");
			mv.model.setText(rentcarinfos.get(position).getModel());
			// If the photo is missing or cannot be decoded, the exception is printed and the image
			// view keeps whatever it showed before. The outer catch also swallows errors such as
			// running out of memory during decoding.
			try {
				try {
					mv.iv.setImageBitmap(BitmapFactory
							.decodeByteArray(rentcarinfos.get(position)
									.getPhoto(), 0, rentcarinfos.get(position)
									.getPhoto().length));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
			}
			return convertView;
		}

		/**
		 * Holder stored in each row's tag so getView can reach the five child views without
		 * calling findViewById again.
		 */
		private class Myview {
			public ImageView iv;
			public TextView code, licesen, cost, model;
		}

	}
}
