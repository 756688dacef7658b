/*
 * Serves as the menu screen of the assist section. onCreate inflates the layout without a title
 * bar and sends clicks on its four views to onClick. onClick either closes the screen or starts
 * the violation or sharing activity for the clicked view's id.
 */
package com.altaro.activity.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;

public class AssistActivity extends ActivityBase implements OnClickListener {

	private ImageView back;
	private View violation;// 违章记录
	private View findCar;// 车辆定位
	private View sharing;// 车主租车分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist);

		back = (ImageView) findViewById(R.id.assist_back);
		findCar = findViewById(R.id.assist_find_car);
		sharing = findViewById(R.id.assist_sharing);
		violation = findViewById(R.id.assist_violation);

		back.setOnClickListener(this);
		violation.setOnClickListener(this);
		findCar.setOnClickListener(this);
		sharing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assist_back:
			// Swaps the back icon to its second drawable just before finish, so the icon visibly
			// changes while the screen closes.
			back.setImageResource(R.drawable.title_back_2);
			this.finish();
			break;
		case R.id.assist_violation:// 违章记录
			Intent violationIntent = new Intent(this,
					AssistViolationActivity.class);
			this.startActivity(violationIntent);
			break;
		case R.id.assist_find_car:// 车辆定位
			break;
		case R.id.assist_sharing:// 车主租车分享
			Intent sharingIntent = new Intent(this, AssistSharingActivity.class);
			this.startActivity(sharingIntent);
			break;
		}
	}
}
