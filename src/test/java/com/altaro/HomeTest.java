/*
 * Checks the home screen started from the launcher intent: without sign-in every gated entry leads
 * to the sign-in screen, and the open entries start their own screens. A signed-in personal user
 * is refused the merchant entries. Two back presses exit, stopping the danger service.
 */
package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.altaro.activity.assist.AssistSharingActivity;
import com.altaro.activity.assist.AssistViolationActivity;
import com.altaro.activity.main.AboutUsActivity;
import com.altaro.activity.main.MainActivity;
import com.altaro.activity.user.UserActivity;
import com.altaro.service.GetDangerService;
import com.altaro.update.UpdateActivity;
import com.example.zuchezushou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class HomeTest extends AppCase {

	private MainActivity home() {
		// Built from the launcher intent so the screen starts as it would from the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void launcherOpensHomeAndGatesEntriesBehindSignIn() {
		assertEquals(MainActivity.class.getName(), app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		MainActivity home = home();
		// Each of these entries must start UserActivity while nobody is signed in.
		int[] gated = { R.id.home_to_user, R.id.home_goto_reported_accident, R.id.home_goto_pubilsh,
				R.id.home_goto_order_from, R.id.home_goto_attestation, R.id.home_goto_blacklist,
				R.id.home_goto_find_car };
		for (int id : gated) {
			click(home, id);
			assertNotNull(started(UserActivity.class));
		}
		click(home, R.id.home_goto_sharing);
		assertNotNull(started(AssistSharingActivity.class));
		click(home, R.id.home_goto_violation);
		assertNotNull(started(AssistViolationActivity.class));
		click(home, R.id.home_goto_aboutus);
		assertNotNull(started(AboutUsActivity.class));
	}

	@Test
	public void personalUserIsRefusedMerchantEntries() {
		signInMember();
		MainActivity home = home();
		for (int id : new int[] { R.id.home_goto_pubilsh, R.id.home_goto_blacklist, R.id.home_goto_find_car }) {
			// Reset before each click so the asserted toast is this click's own.
			ShadowToast.reset();
			click(home, id);
			assertEquals("请登陆企业账户", ShadowToast.getTextOfLatestToast());
		}
		Intent i;
		// Drains the started-activity queue: the only screen allowed there is UpdateActivity, so
		// the refused entries started nothing.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			assertEquals(UpdateActivity.class.getName(), i.getComponent().getClassName());
		}
	}

	@Test
	public void secondBackPressStopsTheServiceAndLeaves() {
		MainActivity home = home();
		// The first press only warns with a toast.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		// Every permission check passes, but System.exit becomes a SecurityException carrying its
		// status, so the JVM keeps running; the old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onBackPressed();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Whether or not exit was reached, the screen must be finishing and the service stopped.
		assertTrue(home.isFinishing());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(GetDangerService.class.getName(), app.getPackageManager()
				.resolveService(stopped, PackageManager.MATCH_ALL).serviceInfo.name);
	}
}
