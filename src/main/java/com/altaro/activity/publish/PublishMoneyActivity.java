/*
 * Takes a daily rental price typed by the user and shows derived hourly, weekly and yearly prices
 * as they type. On submit it stores only the typed daily text, as publishMoney, in the shared
 * MsgApplication store; the derived prices are for display only.
 */
package com.altaro.activity.publish;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.util.application.MsgApplication;

public class PublishMoneyActivity extends ActivityBase implements View.OnClickListener,TextWatcher
{

	private TextView year,week,hour;
	
	private EditText day;
	
	private ImageView back,submit;
	
	private MsgApplication msg;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_money);
		
		submit=(ImageView) findViewById(R.id.publish_money_submit);
		back=(ImageView) findViewById(R.id.publish_money_back);
		
		year=(TextView) findViewById(R.id.publish_money_year);
		week=(TextView) findViewById(R.id.publish_money_week);
		day=(EditText) findViewById(R.id.publish_money_day);
		hour=(TextView) findViewById(R.id.publish_money_hour);
		
		msg=(MsgApplication) getApplicationContext();
		//点击事件
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
	
		//添加文字改变监听器
		day.addTextChangedListener(this);
	}

	///点击事件
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.publish_money_back:
			
			back.setImageResource(R.drawable.title_back_2);
			finish();
			
									break;
		case R.id.publish_money_submit:
			submit.setImageResource(R.drawable.button_title_2);
			// The text is stored exactly as typed, including empty or non-numeric input.
			msg.putMsg("publishMoney", day.getText().toString());
			finish();
									break;
		default:break;
		}
		
	}
	//6天=1周   360=1年   平时日租*360*0.7=年租价格
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
			
	}
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{
		try
		{
			// Reads the EditText rather than s. Unparsable input, such as an empty box, throws and
			// is swallowed, which leaves the previous labels unchanged.
			float dayPrice=Float.parseFloat(day.getText().toString());
			
			// The long cast truncates each result toward zero; a daily price of 100 gives 25200
			// per year, 600 per week and 12 per hour (12.5 truncated).
			long y=(long)(dayPrice*360.0*0.7);
			long w=(long)(dayPrice*6.0);
			long h=(long)(dayPrice/8.0);
			
			hour.setText("时租价格："+h+"元/时 = 平时日租价格/8");
			week.setText("周租价格："+w+"元/周 = 平时日租价格*6");
			year.setText("年租价格："+y+"元/年 = 平时日租价格*360*0.7");
		}
		catch(Exception e)
		{
			
		}
	}
	public void afterTextChanged(Editable s)
	{
		
	}
}
