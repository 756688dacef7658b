package com.altaro;

import android.content.Intent;

import com.altaro.activity.blacklist.BlackListActivity;
import com.altaro.activity.main.MainActivity;
import com.altaro.util.db.DButil;
import com.example.zuchezushou.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Helpers of the blacklist, registration and danger-zone tests (jobs 13 to 15). */
public abstract class MerchantCase extends AppCase {

	/** First row's first column of a query, or runs an update (then null). */
	static String sql(String sql, Object... params) throws Exception {
		try (Connection c = DButil.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			if (!ps.execute()) {
				return null;
			}
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Waits for the app to start the given screen. */
	static Intent next(Class<?> screen) {
		Intent[] i = { null };
		waitUntil(() -> (i[0] = started(screen)) != null);
		return i[0];
	}

	/** Signs the merchant in and opens the blacklist screen from the home screen. */
	BlackListActivity blackList() {
		signInMerchant();
		click(start(MainActivity.class), R.id.home_goto_blacklist);
		return start(BlackListActivity.class, next(BlackListActivity.class));
	}
}
