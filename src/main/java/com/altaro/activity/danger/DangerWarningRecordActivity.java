/*
 * Lists danger records, received as a Serializable list extra "dangercarinfos", and opens
 * DangerDisposeActivity for the tapped row. initview reads the list before it attaches Myadapter,
 * which reads the same field for its count and rows. Each row shows its position, the license and
 * the time.
 */
package com.altaro.activity.danger;

import android.content.Intent;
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
import com.altaro.entity.DangerCarInfo;

import java.util.List;

public class DangerWarningRecordActivity extends ActivityBase implements View.OnClickListener{
	private ImageView back;
	private ListView listView;
	private List<DangerCarInfo> dangerCarInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dangerwarningrecord);
		initview();
	}

	private void initview() {
		// Unchecked cast of the extra; the adapter's getCount dereferences this field, so the
		// extra must be present.
		dangerCarInfos=(List<DangerCarInfo>) getIntent().getSerializableExtra("dangercarinfos");
		back = (ImageView) findViewById(R.id.dangerwarningrecord_back);
		listView = (ListView) findViewById(R.id.dangerwarningrecord_listview);
		listView.setAdapter(new Myadapter());
		back.setOnClickListener(this);
		// position indexes the same list the adapter displays, and the record is forwarded under
		// the key DangerDisposeActivity reads.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(DangerWarningRecordActivity.this,DangerDisposeActivity.class);
				i.putExtra("dangercarinfo", dangerCarInfos.get(position));
				startActivity(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dangerwarningrecord_back:
			finish();
			break;
		}
	}

	/**
	 * Backed directly by dangerCarInfos; each item's id is simply its position.
	 */
	private class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dangerCarInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return dangerCarInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView mv;
			// Newly inflated rows store their MyView in the tag, so recycled rows reuse the held
			// views instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(
								DangerWarningRecordActivity.this).inflate(
								R.layout.dangerwarningrecord_list_item, null);
				mv = new MyView();
				mv.id = (TextView) convertView
						.findViewById(R.id.dangerwarningrecord_list_item_id);
				mv.license = (TextView) convertView
						.findViewById(R.id.dangerwarningrecord_list_item_license);
				mv.time = (TextView) convertView.findViewById(R.id.dangerwarningrecord_list_item_time);
				convertView.setTag(mv);
			} else {
				mv = (MyView) convertView.getTag();
			}
			// Shows the zero-based position, so the first row reads "0"; no stored identifier is
			// displayed.
			mv.id.setText(String.valueOf(position));
			mv.license.setText(dangerCarInfos.get(position).getLicense());
			// Only the time is shown here; the detail screen shows the date and time together.
			mv.time.setText(dangerCarInfos.get(position).getTime());
			return convertView;
		}

		private class MyView {
			public TextView id, license, time;
		}
	}
}
