/*
 * Home screen that sends each of its ten tiles to a feature screen, using values held in the
 * MsgApplication application object to choose between the feature, the UserActivity screen or a
 * toast. onCreate makes this activity the click listener of every tile and starts the
 * version-check task once per creation. onClick dispatches clicks by view id. Back presses go
 * through a two-press exit whose static flag a Timer clears after two seconds.
 */
package com.altaro.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.assist.AssistSharingActivity;
import com.altaro.activity.assist.AssistViolationActivity;
import com.altaro.activity.attestation.AttestationActivity;
import com.altaro.activity.base.ActivityBase;
import com.altaro.activity.blacklist.BlackListActivity;
import com.altaro.activity.location.LocationActivity;
import com.altaro.activity.orderForm.OrderFromActivity;
import com.altaro.activity.publish.PublishActivity;
import com.altaro.activity.reportedAccident.ReportedAccidentActivity;
import com.altaro.activity.user.UserActivity;
import com.altaro.activity.user.UserDetailedActivity;
import com.altaro.update.GetNewVersionAsnycTask;
import com.altaro.util.application.MsgApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统主界面
 * 通过该界面可进入各个功能
 * 并触发新版本更新事件
 */
public class MainActivity extends ActivityBase implements View.OnClickListener {
	private View user; // 用户
	private View reportedAccident; // 已报事故
	private View publish; // 车辆发布
	private View orderFrom; // 我的订单
	private View attestation; // 资质认证
	private View sharing; // 分享
	private View blackList; // 黑名单
	private View findCar; // 定位找车
	private View violation; // 违章查询
	private View aboutUs; // 关于
	/**
	 * Read on every click, so a login finished in another screen takes effect on return without
	 * refreshing this activity.
	 */
	private MsgApplication msg; // 全局类,用于存储全局变量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home2);
		msg = (MsgApplication) this.getApplicationContext();
		user = findViewById(R.id.home_to_user);
		reportedAccident = findViewById(R.id.home_goto_reported_accident);
		publish = findViewById(R.id.home_goto_pubilsh);
		orderFrom = findViewById(R.id.home_goto_order_from);
		attestation = findViewById(R.id.home_goto_attestation);
		sharing = findViewById(R.id.home_goto_sharing);
		blackList = findViewById(R.id.home_goto_blacklist);
		findCar = findViewById(R.id.home_goto_find_car);
		violation = findViewById(R.id.home_goto_violation);
		aboutUs = findViewById(R.id.home_goto_aboutus);

		user.setOnClickListener(this);
		reportedAccident.setOnClickListener(this);
		publish.setOnClickListener(this);
		orderFrom.setOnClickListener(this);
		attestation.setOnClickListener(this);
		sharing.setOnClickListener(this);
		blackList.setOnClickListener(this);
		findCar.setOnClickListener(this);
		violation.setOnClickListener(this);
		aboutUs.setOnClickListener(this);

		// Started on each onCreate, so a recreation such as a rotation runs the check again.
		new GetNewVersionAsnycTask(true, this).execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_to_user:
			// This tile checks "userName" rather than "userInfo": a non-null name opens the detail
			// screen, otherwise UserActivity.
			if (msg.getMsg("userName") != null) {
				startActivity(new Intent(this, UserDetailedActivity.class));
			} else {
				startActivity(new Intent(this, UserActivity.class));
			}
			break;
		// Publish, blacklist and find-car share one gate: with no "userInfo" it opens
		// UserActivity, and a true "isPerson" shows a toast asking for an enterprise account.
		case R.id.home_goto_pubilsh:
			if (msg.getMsg("userInfo") == null) {
				startActivity(new Intent(this, UserActivity.class));
			} else {
				if ((Boolean) msg.getMsg("isPerson")) {
					Toast.makeText(this, "请登陆企业账户", Toast.LENGTH_SHORT)
							.show();
				} else {
					startActivity(new Intent(this, PublishActivity.class));
				}
			}
			break;
		// Attestation, orders and reported accidents need only a non-null "userInfo"; personal and
		// enterprise accounts both pass.
		case R.id.home_goto_attestation:
			if (msg.getMsg("userInfo") == null) {
				startActivity(new Intent(this, UserActivity.class));
			} else {
				startActivity(new Intent(this, AttestationActivity.class));
			}
			break;
		case R.id.home_goto_order_from:
			if (msg.getMsg("userInfo") == null) {
				startActivity(new Intent(this, UserActivity.class));
			} else {
				startActivity(new Intent(this, OrderFromActivity.class));
			}
			break;
		case R.id.home_goto_reported_accident:
			if (msg.getMsg("userInfo") == null) {
				startActivity(new Intent(this, UserActivity.class));
			} else {
				startActivity(new Intent(this, ReportedAccidentActivity.class));
			}
			break;
		// Sharing, violation lookup and about open without any login check.
		case R.id.home_goto_sharing:
			startActivity(new Intent(this, AssistSharingActivity.class));
			break;
		case R.id.home_goto_violation:
			startActivity(new Intent(this, AssistViolationActivity.class));
			break;
		case R.id.home_goto_blacklist:
			if (msg.getMsg("userInfo") == null) {
				startActivity(new Intent(this, UserActivity.class));
			} else {
				if ((Boolean) msg.getMsg("isPerson")) {
					Toast.makeText(this, "请登陆企业账户", Toast.LENGTH_SHORT)
							.show();
				} else {
					startActivity(new Intent(this, BlackListActivity.class));
				}
			}
			break;
		case R.id.home_goto_find_car:
			if (msg.getMsg("userInfo") == null) {
				startActivity(new Intent(this, UserActivity.class));
			} else {
				if ((Boolean) msg.getMsg("isPerson")) {
					Toast.makeText(this, "请登陆企业账户", Toast.LENGTH_SHORT)
							.show();
				} else {
					startActivity(new Intent(this, LocationActivity.class));
				}
			}
			break;
		case R.id.home_goto_aboutus:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		exitBy2Click();
	}

	/**
	 * Static, so the flag is shared by every MainActivity instance; it is true only in the two
	 * seconds after a first back press.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// On the timer's thread, the task resets the flag after 2000 ms. Back at 0 s and again
			// at 1.5 s exits; back again at 2.5 s only shows the toast once more.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态

		} else {
			// Stops the service with this action inside this app's own package, finishes, then
			// System.exit ends the whole process.
			stopService(new Intent("com.altaro.service.dangerservice").setPackage(getPackageName()));
			finish();
			System.exit(0);
		}
	}

}
