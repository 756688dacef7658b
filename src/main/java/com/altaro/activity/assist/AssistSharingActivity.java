/*
 * Sends a fixed promotional message through several channels, one case per button in onClick. Each
 * case builds an Intent with text and a download link in its extras, or with an image file, and
 * starts it. Cases that target one app by an explicit ComponentName first call checkAPP with that
 * component's package. When that app is missing, they show a Toast instead of starting anything.
 * The SMS case and the generic case leave resolution of the Intent to the system.
 */
package com.altaro.activity.assist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;

import java.io.File;

public class AssistSharingActivity extends ActivityBase implements
		OnClickListener {

	private ImageView back;// 返回键
	private ImageView weixin;// 微信
	private ImageView sina;// 新浪微博
	private ImageView qqZone;// QQ空间
	private ImageView friends;// 朋友圈
	private ImageView sms;// 短信分享
	private ImageView other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_sharing);

		back = (ImageView) findViewById(R.id.assist_sharing_back);
		friends = (ImageView) findViewById(R.id.assist_sharing_friends);
		other = (ImageView) findViewById(R.id.assist_sharing_other);
		qqZone = (ImageView) findViewById(R.id.assist_sharing_qq_zone);
		sina = (ImageView) findViewById(R.id.assist_sharing_sina);
		sms = (ImageView) findViewById(R.id.assist_sharing_sms);
		weixin = (ImageView) findViewById(R.id.assist_sharing_weixin);

		back.setOnClickListener(this);
		weixin.setOnClickListener(this);
		sina.setOnClickListener(this);
		sms.setOnClickListener(this);
		qqZone.setOnClickListener(this);
		other.setOnClickListener(this);
		friends.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assist_sharing_back:
			back.setImageResource(R.drawable.title_back_2);
			this.finish();
			break;
		case R.id.assist_sharing_sms:
			// The smsto: scheme with no address opens an SMS composer with an empty recipient, and
			// the sms_body extra pre-fills its text.
			Uri uri = Uri.parse("smsto:");
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
			smsIntent.putExtra(
					"sms_body",
					"九易租车助手，方便快捷，真的很好用http://client.rental.example/ERCAndroidClient.apk");
			startActivity(smsIntent);
			break;
		case R.id.assist_sharing_friends:
			// The component names an activity inside the checked package, so the check comes
			// first; without it, startActivity would throw ActivityNotFoundException when that app
			// is absent.
			if (checkAPP(this, "com.tencent.mm")) {
				Intent shareIntent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
				shareIntent.setComponent(comp);
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"九易租车助手，方便快捷，真的很好用http://client.rental.example/ERCAndroidClient.apk");
				startActivity(shareIntent);
			} else {
				Toast.makeText(this, "未安装微信", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case R.id.assist_sharing_other:
			// No component is set, so the chooser built by createChooser lists the apps that
			// accept a text/plain ACTION_SEND, titled with its second argument.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			sendIntent
					.putExtra(Intent.EXTRA_TEXT,
							"九易租车助手，方便快捷，真的很好用http://www.rental.example");
			startActivity(Intent.createChooser(sendIntent, "九易"));
			break;
		case R.id.assist_sharing_qq_zone:
			if (checkAPP(this, "com.qzone")) {
				Intent shareIntent = new Intent();
				ComponentName comp = new ComponentName("com.qzone",
						"com.qzone.ui.operation.QZonePublishMoodActivity");
				shareIntent.setComponent(comp);
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"九易租车助手，方便快捷，真的很好用http://client.rental.example/ERCAndroidClient.apk");
				startActivity(shareIntent);
			} else {
				Toast.makeText(this, "未安装QQ空间", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case R.id.assist_sharing_weixin:
			if (checkAPP(this, "com.tencent.mm")) {
				Intent shareIntent = new Intent();
				File f = new File("/sdcard/AltaRo/erweima/altaro.png");
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
				shareIntent.setComponent(comp);
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				startActivity(shareIntent);
			} else {
				Toast.makeText(this, "未安装微信", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case R.id.assist_sharing_sina:
			if (checkAPP(this, "com.sina.weibo")) {
				Intent weiboIntent = new Intent(Intent.ACTION_SEND);
				ComponentName comp = new ComponentName("com.sina.weibo",
						"com.sina.weibo.EditActivity");
				weiboIntent.setComponent(comp);
				weiboIntent.setType("text/plain");
				weiboIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				weiboIntent
						.putExtra(Intent.EXTRA_TEXT,
								"九易租车助手，方便快捷，真的很好用http://client.rental.example/ERCAndroidClient.apk");
				// The component is explicit, yet the Intent is still wrapped in a chooser titled
				// with the second argument.
				startActivity(Intent.createChooser(weiboIntent, "九易"));
			} else {
				Toast.makeText(this, "未安装新浪微博", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		}
	}

	/**
	 * Returns false for a null or empty name without querying, true when getApplicationInfo finds
	 * the package, and false when it throws NameNotFoundException. GET_UNINSTALLED_PACKAGES also
	 * matches apps that were uninstalled with their data kept.
	 */
	public boolean checkAPP(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
