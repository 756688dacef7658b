/*
 * Checks the about screen's dial button and its online update check against answers served by
 * StandInUpdateServer, which is started before each test and reset after it. check() taps the
 * update button and waits until its progress dialog closes. A newer version opens UpdateActivity,
 * which asks first. Confirming downloads the APK to external storage without starting any
 * activity. A same-version answer, an error code and a non-JSON body each open nothing, and the
 * latter two leave a toast.
 */
package com.altaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.altaro.activity.main.AboutUsActivity;
import com.altaro.update.UpdateActivity;
import com.example.zuchezushou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInUpdateServer;

public class UpdateTest extends AppCase {

	@Before
	public void startServer() {
		StandInUpdateServer.start();
	}

	@After
	public void resetServer() {
		StandInUpdateServer.reset();
	}

	/** Taps 检查新版本 and waits until the check is over (its progress box closed). */
	private static void check(AboutUsActivity about) {
		click(about, R.id.about_us_update);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog must be up right after the tap, otherwise the wait below would pass
		// at once.
		assertTrue(progress.isShowing());
		waitUntil(() -> !progress.isShowing());
	}

	@Test
	public void newerVersionIsDownloadedButNotInstalledUnsigned() throws Exception {
		AboutUsActivity about = start(AboutUsActivity.class);
		click(about, R.id.about_us_call);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:4008001234", dial.getAction() + " " + dial.getDataString());
		check(about);
		Intent intent = started(UpdateActivity.class);
		UpdateActivity update = start(UpdateActivity.class, intent);
		assertEquals("在线更新", text(update, R.id.txtTitle));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The served version 1.1 is compared against the installed 1.0.
		assertEquals("当前版本：1.0,发现新版本：1.1,是否更新？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(update::isFinishing);
		File apk = new File(Environment.getExternalStorageDirectory(), "update/ERCAndroidClient.apk");
		// The downloaded file must match the served APK byte for byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/update/ERCAndroidClient.apk")), Files.readAllBytes(apk.toPath()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void otherAnswersOpenNothing() {
		AboutUsActivity about = start(AboutUsActivity.class);
		// VerCode 1 and VerName 1.0 equal the installed version, so the check ends without a
		// prompt.
		StandInUpdateServer.answer("/update_version.json", "{\"RepCode\":1000,\"RepDesc\":\"\",\"VersonInfo\":"
				+ "{\"AppName\":\"租车助手\",\"ApkName\":\"ERCAndroidClient.apk\",\"VerCode\":1,\"VerName\":\"1.0\"}}");
		check(about);
		// RepCode 1001 is reported as 查找版本时出错.
		StandInUpdateServer.answer("/update_version.json", "{\"RepCode\":1001,\"RepDesc\":\"\"}");
		check(about);
		assertEquals("查找版本时出错", ShadowToast.getTextOfLatestToast());
		// A body that is not JSON is reported as 解析失败.
		StandInUpdateServer.answer("/update_version.json", "<html>busy</html>");
		check(about);
		assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
