/*
 * Covers app start with a saved login, sign-in for both account kinds, and the account screen.
 * restartWith writes a LocalLoginInfo through the LocalLoginDao kept in app messages, clears
 * userInfo and isPerson, and reruns onCreate, which signs the saved login in again asynchronously.
 * The pore value tells the kinds apart in these tests: 1 for a member with isPerson true, 2 for a
 * merchant, and 0 after refused sign-ins or logout. Session state is read only through app.getMsg.
 */
package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.altaro.activity.user.UserActivity;
import com.altaro.activity.user.UserDetailedActivity;
import com.altaro.entity.LocalLoginInfo;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.service.GetDangerService;
import com.altaro.util.localdb.LocalLoginDao;
import com.example.zuchezushou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 3 and 4: app start with the saved login, sign-in, account. */
public class UserTest extends AppCase {

	private LocalLoginDao saved() {
		return (LocalLoginDao) app.getMsg("LocalLoginDao");
	}

	/** Saves a login as the sign-in screen does, then starts the application again. */
	private void restartWith(String name, String password, int pore) {
		saved().write(new LocalLoginInfo(name, password, pore));
		app.removeMsg("userInfo");
		app.removeMsg("isPerson");
		// Rerunning onCreate repeats the start-up sign-in with the login just written.
		app.onCreate();
	}

	@Test
	public void appStartSignsTheSavedLoginInAgain() throws Exception {
		restartWith(MERCHANT, MERCHANT_PASSWORD, 2);
		waitUntil(() -> app.getMsg("userInfo") != null);
		assertEquals(false, app.getMsg("isPerson"));
		assertEquals("youtu", app.getMsg("userName"));

		restartWith(MEMBER, MEMBER_PASSWORD, 1);
		waitUntil(() -> app.getMsg("userInfo") instanceof UAMemberInfo);
		assertEquals(true, app.getMsg("isPerson"));

		restartWith(MERCHANT, "wrong", 2);
		// A refused login sets nothing that could be polled, so the test waits a fixed time before
		// checking.
		Thread.sleep(1500);
		assertNull(app.getMsg("userInfo"));
	}

	@Test
	public void signInRefusesEmptyFieldsWrongPasswordsAndUnknownNames() {
		UserActivity a = start(UserActivity.class);
		type(a, R.id.user_login_name, MERCHANT);
		click(a, R.id.user_login_submit);
		assertEquals("请输入登入帐号与密码", ShadowToast.getTextOfLatestToast());

		type(a, R.id.user_login_password, "wrong");
		click(a, R.id.user_login_submit);
		waitForToast("密码错误，请检查输入");
		type(a, R.id.user_login_name, "nobody");
		click(a, R.id.user_login_submit);
		waitForToast("登陆名不存在，请检查输入");

		// Switches to member sign-in. Earlier toasts are then cleared, so the member round's
		// refusals are told apart from the merchant round's.
		click(a, R.id.user_button2);
		ShadowToast.reset();
		type(a, R.id.user_login_name, MEMBER);
		click(a, R.id.user_login_submit);
		waitForToast("密码错误，请检查输入");
		type(a, R.id.user_login_name, "nobody");
		click(a, R.id.user_login_submit);
		waitForToast("登陆名不存在，请检查输入");
		assertNull(app.getMsg("userInfo"));
		// After the refusals, the saved login holds pore 0.
		assertEquals(0, saved().queryLocalDB().getPore());
	}

	@Test
	public void signInWithoutTheDatabaseLeavesTheThreadsAlive() throws Exception {
		Throwable[] crash = { null };
		// Records any exception that escapes a background thread. Without the database, a crash
		// there would otherwise go unnoticed.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		String url = System.getProperty("db.url");
		System.setProperty("db.url", "jdbc:unreachable:");
		try {
			restartWith(MEMBER, MEMBER_PASSWORD, 1);
			UserActivity a = start(UserActivity.class);
			click(a, R.id.user_button2);
			type(a, R.id.user_login_name, MEMBER);
			type(a, R.id.user_login_password, MEMBER_PASSWORD);
			click(a, R.id.user_login_submit);
			Thread.sleep(1500);
		} finally {
			System.setProperty("db.url", url);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertNull(crash[0]);
		assertNull(app.getMsg("userInfo"));
	}

	@Test
	public void signInWithEitherKindSavesTheLogin() {
		// The merchant signs in with a mobile number rather than a user name, and the saved login
		// keeps that number.
		UserActivity a = signIn(false, "13905910001", MERCHANT_PASSWORD);
		waitForToast("登陆成功");
		assertTrue(a.isFinishing());
		assertEquals("FZ0000001", ((UAERCUserInfo) app.getMsg("userInfo")).getErcCode());
		assertEquals(2, saved().queryLocalDB().getPore());
		assertEquals("13905910001", saved().queryLocalDB().getName());

		clearSessionQuietly();
		signInMember();
		waitForToast("登陆成功");
		assertEquals(true, app.getMsg("isPerson"));
		assertEquals(1, saved().queryLocalDB().getPore());
		assertEquals(MEMBER_PASSWORD, saved().queryLocalDB().getPwd());
	}

	/**
	 * Clears the session without logging out, so the saved login is left as written.
	 */
	private void clearSessionQuietly() {
		app.removeMsg("userInfo");
		app.removeMsg("isPerson");
	}

	@Test
	public void accountShowsMoneyAndPointsAndLogsOut() {
		signInMember();
		UserDetailedActivity a = start(UserDetailedActivity.class);
		// Account figures arrive asynchronously, so the test waits until the points field is
		// filled.
		waitUntil(() -> text(a, R.id.user_detailed2_integral).length() > 0);
		assertEquals("200", text(a, R.id.user_detailed2_integral));
		// Money is shown with two decimals.
		assertEquals("300.50", text(a, R.id.user_detailed2_money));
		assertEquals("zhangwei", text(a, R.id.user_detailed2_name));
		assertEquals("手机：13860001234", text(a, R.id.user_detailed2_mobile));

		clearSessionQuietly();
		signInMerchant();
		UserDetailedActivity b = start(UserDetailedActivity.class);
		waitUntil(() -> text(b, R.id.user_detailed2_integral).length() > 0);
		assertEquals("1000", text(b, R.id.user_detailed2_integral));
		assertEquals("8650.00", text(b, R.id.user_detailed2_money));

		// Logging out clears both session messages, saves pore 0 and stops GetDangerService.
		click(b, R.id.user_detailed2_logout);
		assertEquals("成功退出", ShadowToast.getTextOfLatestToast());
		assertTrue(b.isFinishing());
		assertNull(app.getMsg("userInfo"));
		assertNull(app.getMsg("isPerson"));
		assertEquals(0, saved().queryLocalDB().getPore());
		Intent stopped = shadowOf(app).getNextStoppedService();
		// The stopped intent is resolved to its service class name through the package manager.
		assertEquals(GetDangerService.class.getName(), app.getPackageManager()
				.resolveService(stopped, PackageManager.MATCH_ALL).serviceInfo.name);
	}
}
