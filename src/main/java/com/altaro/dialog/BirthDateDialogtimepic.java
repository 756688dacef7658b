/*
 * Dialog with five wheels for year, month, day, hour and minute, starting from the values given to
 * the constructor. Confirm passes all five adapters' values to PriorityListener, while cancel only
 * closes. The year wheel spans five years either side of the given year and the current year.
 * Whenever the year or month wheel changes, onChanged rebuilds the day list for that month, so the
 * day count stays right. fillDays reads yearview and monthview, so both must exist before it first
 * runs.
 */
package com.altaro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.wheel.widget.LocaWheelAdapter;
import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.WheelView;

import java.util.Calendar;

/**
 * 日期时间选择器 Dialog（年、月、日、时、分）
 * 月、日、时、分均为两位数字
 */
public class BirthDateDialogtimepic extends Dialog implements android.view.View.OnClickListener, OnWheelChangedListener {
	private static int theme = R.style.myDialog;				//主题
	private int width;											//Dialog宽度
	private int height;											//Dialog高度
	private PriorityListener lis;								//事件触发
	private String title;
	/**
	 * Starting selection: month runs 1 to 12, day from 1, hours 0 to 23 and mins 0 to 59.
	 */
	private int year, month, day, hours, mins;					//初始值
	/**
	 * The year shown at index 0; adding a wheel index to it gives the selected year.
	 */
	private int firstYear;										//年份滚轮的第一年
	private WheelView yearview, monthview, dayview, hoursview, minsview;
	private LocaWheelAdapter<String> year_adapter, month_adapter, day_adapter, hours_adapter, mins_adapter;
	/** 构造 */
	public BirthDateDialogtimepic(Context context, PriorityListener lis, int year, int month, int day,
			int hours, int mins, int secs, int width, int height, String title)
	{
		super(context, theme);
		this.lis = lis;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hours = hours;
		this.mins = mins;
		this.width = width;
		this.height = height;
		this.title = title;
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select_wheel2);
		Button btn_sure = (Button) findViewById(R.id.confirm_btn);
		Button btn_cancel = (Button) findViewById(R.id.cancel_btn);
		LinearLayout date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		date_layout.setLayoutParams(new LinearLayout.LayoutParams(width, (height / 3) + 10));
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// 年份：初始年与今年前后各五年
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// A given year of 2010 and a current year of 2020 make the range 2005 to 2025, 21 entries,
		// so both years can always be reached.
		firstYear = Math.min(year, thisYear) - 5;
		String[] years = numbers(firstYear, Math.max(year, thisYear) + 5, "%d");
		year_adapter = new LocaWheelAdapter<String>(years, years.length);
		// "%02d" pads to two digits, so month 3 shows as "03".
		month_adapter = new LocaWheelAdapter<String>(numbers(1, 12, "%02d"), 12);
		hours_adapter = new LocaWheelAdapter<String>(numbers(0, 23, "%02d"), 24);
		mins_adapter = new LocaWheelAdapter<String>(numbers(0, 59, "%02d"), 60);
		// Wheel indexes are zero-based. The year index is offset by firstYear and the month index
		// by 1, while hours and minutes start at 0 and index directly.
		yearview = initWheel(R.id.selectyear, year_adapter, year - firstYear);
		monthview = initWheel(R.id.month, month_adapter, month - 1);
		hoursview = initWheel(R.id.hours, hours_adapter, hours);
		minsview = initWheel(R.id.mins, mins_adapter, mins);
		dayview = (WheelView) findViewById(R.id.day);
		// Runs after the year and month wheels are set up, because it reads their current items.
		fillDays(day);
		// The listeners are registered after the wheels get their start positions, so those first
		// setCurrentItem calls cannot reach onChanged.
		yearview.addChangingListener(this);
		monthview.addChangingListener(this);
	}
	/**
	 * Returns from..to inclusive as formatted strings: numbers(1, 12, "%02d") gives "01" to "12".
	 */
	private String[] numbers(int from, int to, String format) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(format, from + i);
		}
		return items;
	}
	private WheelView initWheel(int id, LocaWheelAdapter<String> adapter, int current) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
		wheel.setCyclic(false);
		wheel.setVisibleItems(5);
		return wheel;
	}
	// 按所选年月的天数重新填充日期滚轮
	private void fillDays(int selected) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day 1 set next decide
		// the month length.
		c.clear();
		// Calendar months are zero-based, the same as the month wheel index, so index 1 is
		// February.
		c.set(firstYear + yearview.getCurrentItem(), monthview.getCurrentItem(), 1);
		// A year of 2024 with month index 1 gives 29, and 2023 gives 28.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		day_adapter = new LocaWheelAdapter<String>(numbers(1, days, "%02d"), days);
		// Clamps the kept day to the new month's length: day 31 moved into April becomes 30, at
		// index 29.
		initWheel(R.id.day, day_adapter, Math.min(selected, days) - 1);
		dayview.invalidate();
	}
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The current index plus one is the day number, so the chosen day survives the rebuild
		// wherever the new month allows it.
		fillDays(dayview.getCurrentItem() + 1);
	}
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.confirm_btn:
			// Arguments go in year, month, day, hours, mins order, matching the interface.
			lis.refreshPriorityUI(year_adapter.getValues(), month_adapter.getValues(), day_adapter.getValues(),
					hours_adapter.getValues(), mins_adapter.getValues());
			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		}
	}
	public interface PriorityListener
	{
		public void refreshPriorityUI(String year, String month, String day, String hours, String mins);
	}
}
