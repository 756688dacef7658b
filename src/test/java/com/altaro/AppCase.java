package com.altaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.altaro.activity.user.UserActivity;
import com.altaro.util.db.DButil;
import com.altaro.util.application.MsgApplication;
import com.example.zuchezushou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInDatabase;

/**
 * Base of the app's tests: a fresh stand-in database for each test, the app created from the
 * manifest, and the session the app keeps in static fields cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	// sample logins of the stand-in database (stubs/db/data.sql)
	public static final String MERCHANT = "FZ0000001", MERCHANT_PASSWORD = "erc123";
	public static final String MEMBER = "zhangwei", MEMBER_PASSWORD = "member123";

	protected MsgApplication app;

	@Before
	public void startStandIns() {
		StandInDatabase.start();
		app = (MsgApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void clearSession() throws Exception {
		// The session lives in a static field, which outlives a test; without clearing it, the
		// next test would start signed in.
		Field map = MsgApplication.class.getDeclaredField("map");
		map.setAccessible(true);
		((Map<?, ?>) map.get(null)).clear();
		MsgApplication.isOpenService = false;
		MsgApplication.isFirstOpen = 0;
	}

	/** Runs the main looper until the condition holds; AsyncTasks and threads run for real. */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is 15 seconds from the first call.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper runs work that background threads posted back, such as
			// AsyncTask results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// A short sleep gives background threads time between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the given text in the latest toast. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next activity the app started for the given screen, skipping others (such as the update). */
	public static Intent started(Class<?> screen) {
		Intent i;
		// Intents skipped here are consumed and cannot be fetched again. Returns null once the
		// queue is empty.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		return null;
	}

	/** First row's first column of a query, or runs an update (then null). */
	public static String sql(String sql, Object... params) throws Exception {
		try (Connection c = DButil.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			// An update returns null, and so does a query with no rows.
			if (!ps.execute()) {
				return null;
			}
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Waits for the app to start the given screen. */
	public static Intent next(Class<?> screen) {
		// A one-element array, because the lambda can only assign through an effectively final
		// variable.
		Intent[] i = { null };
		waitUntil(() -> (i[0] = started(screen)) != null);
		return i[0];
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Signs in through the sign-in screen as a user does, and waits for the session. */
	public UserActivity signIn(boolean person, String name, String password) {
		UserActivity a = start(UserActivity.class);
		if (person) {
			// The person login needs user_button2 clicked before typing.
			click(a, R.id.user_button2);
		}
		type(a, R.id.user_login_name, name);
		type(a, R.id.user_login_password, password);
		click(a, R.id.user_login_submit);
		waitUntil(() -> app.getMsg("userInfo") != null);
		return a;
	}

	public void signInMerchant() {
		signIn(false, MERCHANT, MERCHANT_PASSWORD);
	}

	public void signInMember() {
		signIn(true, MEMBER, MEMBER_PASSWORD);
	}
}
