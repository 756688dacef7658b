package com.altaro;

import com.altaro.activity.blacklist.BlackListActivity;
import com.altaro.activity.main.MainActivity;
import com.example.zuchezushou.R;

/** Base of the blacklist, registration and danger-zone tests (jobs 13 to 15). */
public abstract class MerchantCase extends AppCase {

	/** Signs the merchant in and opens the blacklist screen from the home screen. */
	BlackListActivity blackList() {
		// Signed in first, since the home screen sends the blacklist entry to sign-in otherwise.
		signInMerchant();
		click(start(MainActivity.class), R.id.home_goto_blacklist);
		return start(BlackListActivity.class, next(BlackListActivity.class));
	}
}
