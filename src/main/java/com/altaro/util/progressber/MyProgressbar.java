/*
 * Progress dialog that loads a custom layout and shows the caption passed to the constructor in
 * its oaprogresstitle text view.
 */
package com.altaro.util.progressber;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.zuchezushou.R;

/**
 * 进度条加载中
 *
 */
public class MyProgressbar extends ProgressDialog{

	private String text;
	public MyProgressbar(Context context,String tx) {
		super(context); //在子类的构造函数里调用父类的构造函数
		this.text=tx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is set in onCreate, after construction, so the stored text is applied when
		// the dialog is first shown.
		setContentView(R.drawable.progressdialog);	//自定义
		
		TextView title = (TextView) findViewById(R.id.oaprogresstitle);
		title.setText(text);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
		
	}
	
	public void showDialog(){
		show(); //调用自类的显示函数。
	}

}
