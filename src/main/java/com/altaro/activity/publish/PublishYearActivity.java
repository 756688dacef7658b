/*
 * Dialog with one wheel listing every year from 1990 up to the current year, opened on the current
 * year. Confirm passes the adapter's value to PriorityListenerForCarYear and closes, while cancel
 * only closes. Size and title come from the constructor and are applied in onCreate.
 */
package com.altaro.activity.publish;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.wheel.widget.LocaWheelAdapter;
import com.wheel.widget.WheelView;

import java.util.Calendar;

/**
 * 车辆年份选择器 Dialog
 * 
 */
public class PublishYearActivity extends Dialog implements android.view.View.OnClickListener {
	private static int theme = R.style.myDialog;				//主题
	/**
	 * Lower end of the list, so the device's current year must be at least 1990 for the wheel to
	 * have entries.
	 */
	private static final int FIRST_YEAR = 1990;				//最早年份
	private LocaWheelAdapter<String> year_adapter = null;		//年份
	private int width;											//Dialog宽度
	private int height;											//Dialog高度
	private PriorityListenerForCarYear lis;						//事件触发
	private String title;
	private WheelView yearview = null;
	/** 构造 */
	public PublishYearActivity(Context context, PriorityListenerForCarYear lis, int width, int height, String title)
	{
		super(context, theme);
		this.lis = lis;
		this.width = width;
		this.height = height;
		this.title = title;
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_car_year);
		Button btn_sure = (Button) findViewById(R.id.car_year_confirm_btn);
		Button btn_cancel = (Button) findViewById(R.id.car_year_cancel_btn);
		LinearLayout date_layout = (LinearLayout) findViewById(R.id.car_year_date_selelct_layout);
		// The wheel area takes the full given width and a third of the given height plus 10
		// pixels.
		date_layout.setLayoutParams(new LinearLayout.LayoutParams(width, (height / 3) + 10));
		((TextView) findViewById(R.id.car_year_diaolog_title_tv)).setText(title);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// 从最早年份到今年
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// One entry per year, inclusive: with a current year of 2020 that is 2020 - 1990 + 1 = 31
		// entries, "1990" to "2020".
		String[] items = new String[thisYear - FIRST_YEAR + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(FIRST_YEAR + i);
		}
		yearview = (WheelView) findViewById(R.id.car_year_hours);
		year_adapter = new LocaWheelAdapter<String>(items, items.length);
		yearview.setAdapter(year_adapter);
		// The last index holds the current year, so the wheel opens there.
		yearview.setCurrentItem(items.length - 1);
		yearview.setCyclic(false);
		yearview.setVisibleItems(7);
	}
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.car_year_confirm_btn:
			// Hands the year adapter's value to the listener as text before closing.
			lis.refreshPriorityUI(year_adapter.getValues());
			dismiss();
			break;
		case R.id.car_year_cancel_btn:
			dismiss();
			break;
		}
	}
	/**
	 * Implemented by the opener to receive the chosen year as a string.
	 */
	public interface PriorityListenerForCarYear
	{
		public void refreshPriorityUI(String year);
	}
}
