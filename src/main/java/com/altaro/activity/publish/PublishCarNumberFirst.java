/*
 * Dialog that lets the user pick a plate prefix from two wheels, a province abbreviation and a
 * letter A to Z, and reports both through PriorityListener on confirm. The constructor only stores
 * the listener, size and title. onCreate builds the adapters and wheels, and onClick hands the
 * adapters' values to the listener before dismissing. Cancel dismisses without calling the
 * listener.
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

/**
 * 车牌号前缀（省份简称 + 字母）选择器 Dialog
 * 
 */
public class PublishCarNumberFirst extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Static so it can be passed to super() in the constructor, where instance fields cannot yet
	 * be used.
	 */
	private static int theme = R.style.myDialog;				//主题
	private static final String[] PROVINCES = { "闽", "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
			"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "贵", "粤", "青", "藏",
			"川", "宁", "琼" };
	private LocaWheelAdapter<String> provice_adapter = null;	//省份
	private LocaWheelAdapter<String> abc_adapter = null;		//字母
	/**
	 * width and height are used only to size the wheel layout in onCreate.
	 */
	private int width;											//Dialog宽度
	private int height;											//Dialog高度
	private PriorityListener lis;								//事件触发
	private String title;
	/** 构造 */
	public PublishCarNumberFirst(Context context, PriorityListener lis, int width, int height, String title)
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
		setContentView(R.layout.car_number_select_wheel);
		Button btn_sure = (Button) findViewById(R.id.confirm_btn);
		Button btn_cancel = (Button) findViewById(R.id.cancel_btn);
		LinearLayout date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// The wheel area takes the full given width and a third of the given height plus 10
		// pixels, so a height of 900 gives 310.
		date_layout.setLayoutParams(new LinearLayout.LayoutParams(width, (height / 3) + 10));
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// Builds "A" to "Z" by offsetting from 'A': i = 0 gives "A" and i = 25 gives "Z".
		String[] abc = new String[26];
		for (int i = 0; i < abc.length; i++) {
			abc[i] = String.valueOf((char) ('A' + i));
		}
		provice_adapter = new LocaWheelAdapter<String>(PROVINCES, PROVINCES.length);
		abc_adapter = new LocaWheelAdapter<String>(abc, abc.length);
		initWheel((WheelView) findViewById(R.id.hours), provice_adapter);
		initWheel((WheelView) findViewById(R.id.mins), abc_adapter);
	}
	private void initWheel(WheelView wheel, LocaWheelAdapter<String> adapter) {
		wheel.setAdapter(adapter);
		// Both wheels start on their first entry, so confirming without scrolling returns the
		// first province and "A".
		wheel.setCurrentItem(0);
		wheel.setCyclic(false);
		wheel.setVisibleItems(7);
	}
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.confirm_btn:
			// Passes the province value first and the letter second, then closes.
			lis.refreshPriorityUI(provice_adapter.getValues(), abc_adapter.getValues());
			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		}
	}
	/**
	 * Implemented by whoever opens the dialog; its arguments arrive in province, letter order.
	 */
	public interface PriorityListener
	{
		public void refreshPriorityUI(String provice, String abc);
	}
}
