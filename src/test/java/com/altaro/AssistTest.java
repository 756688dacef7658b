package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.altaro.activity.assist.AssistActivity;
import com.altaro.activity.assist.AssistSharingActivity;
import com.altaro.activity.assist.AssistViolationActivity;
import com.example.zuchezushou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Tests the assist screens on top of AppCase. The first test opens the violation page and the
 * sharing screen from the menu. It checks the page's asset URL, that the asset holds a form, that
 * page progress reaches the progress bar, and the SMS and chooser intents. The second test shows
 * that sharing to a given app only toasts and starts nothing until that package is installed.
 */
public class AssistTest extends AppCase {

	@Test
	public void menuOpensViolationPageAndSharing() throws Exception {
		AssistActivity menu = start(AssistActivity.class);
		click(menu, R.id.assist_violation);
		// The menu click only records an intent, so the test builds the next activity from that
		// intent itself.
		AssistViolationActivity violation = start(AssistViolationActivity.class, started(AssistViolationActivity.class));
		WebView web = violation.findViewById(R.id.assist_vioaltion_web);
		assertEquals("file:///android_asset/violation.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = app.getAssets().open("violation.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<form"));
		}
		// Calls the page's chrome client directly with 100 to check that the progress bar follows
		// page progress.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(100, ((ProgressBar) violation.findViewById(R.id.assist_vioaltion_progressBar)).getProgress());

		click(menu, R.id.assist_sharing);
		AssistSharingActivity sharing = start(AssistSharingActivity.class, started(AssistSharingActivity.class));
		click(sharing, R.id.assist_sharing_sms);
		// getNextStartedActivity takes recorded intents in order, so each check sees the intent
		// from the click just before it.
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("/ERCAndroidClient.apk"));
		click(sharing, R.id.assist_sharing_other);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void shareToAnAppNeedsItInstalled() {
		AssistSharingActivity sharing = start(AssistSharingActivity.class);
		click(sharing, R.id.assist_sharing_friends);
		// With the package absent, the click only shows a toast and records no activity.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registering a PackageInfo with the shadow package manager makes the screen's
		// installation check pass.
		shadowOf(app.getPackageManager()).installPackage(weixin);
		click(sharing, R.id.assist_sharing_friends);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/ERCAndroidClient.apk"));
	}
}
