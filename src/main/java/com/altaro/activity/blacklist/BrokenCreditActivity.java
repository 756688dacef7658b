/*
 * Shows one broken-credit record from the static `dataMap`, which other code fills before this
 * screen starts. Eight labels are bound in onCreate. If the map is null or empty, each label shows
 * a no-data placeholder; otherwise each shows the value for its key. The back button closes the
 * screen.
 */
package com.altaro.activity.blacklist;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;

import java.util.HashMap;

/**
 * 失信人详情
 * */
public class BrokenCreditActivity extends ActivityBase implements
		View.OnClickListener {
	/**
	 * Must be set before the activity starts, because onCreate reads it once; later changes are
	 * not shown.
	 */
	public static HashMap<String, String> dataMap;
	//返回
	private View back;
	private TextView name;
	private TextView id;
	private TextView execCourt;
	private TextView caseDuty;
	private TextView performance;
	private TextView perforReason;
	private TextView city;
	private TextView publishTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_brokencredit);
		back = findViewById(R.id.find_brokencredit_back);
		name = (TextView) findViewById(R.id.find_brokencredit_name);
		id = (TextView) findViewById(R.id.find_brokencredit_idcard);
		execCourt = (TextView) findViewById(R.id.find_brokencredit_court);
		caseDuty = (TextView) findViewById(R.id.find_brokencredit_content);
		performance = (TextView) findViewById(R.id.find_brokencredit_situation);
		perforReason = (TextView) findViewById(R.id.find_brokencredit_reason);
		city = (TextView) findViewById(R.id.find_brokencredit_city);
		publishTime = (TextView) findViewById(R.id.find_brokencredit_time);
		back.setOnClickListener(this);
		// Treats a null map and an empty map the same, so each label shows the placeholder.
		if (dataMap == null ||dataMap.size()==0) {
			name.setText("暂无数据");
			id.setText("暂无数据");
			execCourt.setText("暂无数据");
			caseDuty.setText("暂无数据");
			performance.setText("暂无数据");
			perforReason.setText("暂无数据");
			city.setText("暂无数据");
			publishTime.setText("暂无数据");
		} else {
			// Keys are case-sensitive and must match the names the map was filled with.
			name.setText(dataMap.get("Name"));
			id.setText(dataMap.get("ID"));
			execCourt.setText(dataMap.get("ExecCourt"));
			caseDuty.setText(dataMap.get("CaseDuty"));
			performance.setText(dataMap.get("Performance"));
			perforReason.setText(dataMap.get("PerforReason"));
			city.setText(dataMap.get("City"));
			publishTime.setText(dataMap.get("PublishTime"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_brokencredit_back:// 返回
			this.finish();
			break;
		}

	}
}
