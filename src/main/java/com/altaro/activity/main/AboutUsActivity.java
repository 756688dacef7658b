/*
 * Shows the about screen with a customer-service line and an update check. Tapping the phone text
 * opens the dialer with that number filled in, and tapping update starts a GetNewVersionAsnycTask
 * from this activity.
 */
package com.altaro.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.update.GetNewVersionAsnycTask;

/**
 * 关于我们
 * 可拨打客服电话，检查新版本
 */
public class AboutUsActivity extends ActivityBase implements OnClickListener {

	private static final String SERVICE_PHONE = "4008001234";// 客服电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the platform rejects
		// window features once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		TextView call = (TextView) findViewById(R.id.about_us_call);
		call.setText("客服电话：" + SERVICE_PHONE);
		call.setOnClickListener(this);
		findViewById(R.id.about_us_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_call:// 拨打客服电话
			// ACTION_DIAL only opens the dialer with the number, and the user still places the
			// call, so no call permission is needed here.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
			break;
		case R.id.about_us_update:// 检查更新
			// Each tap creates a fresh task, because an AsyncTask instance can be executed only
			// once.
			new GetNewVersionAsnycTask(true, this).execute();
			break;
		}
	}
}
