/*
 * Checks the blacklist lookup against the test database, from the input screen through the detail
 * screen, plus the broken-credit screen. The check helper fills the three inputs, submits, and
 * builds the detail screen from the intent that submit produced. It then flattens that screen's
 * list into one string for the tests to compare. Tests read the points balance and the
 * blackSearchResult log back with sql, and force failed lookups through a broken db.url or a
 * dropped Blacklist table.
 */
package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.altaro.activity.blacklist.BlackDetailActivity;
import com.altaro.activity.blacklist.BlackListActivity;
import com.altaro.activity.blacklist.BrokenCreditActivity;
import com.example.zuchezushou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/** Job 13: the blacklist check, number origins and the broken-credit screen. */
public class BlackListTest extends MerchantCase {

	/**
	 * Children are appended group by group, each followed by '|', so an empty list gives an empty
	 * string; the submit must have started BlackDetailActivity, because next supplies the intent
	 * the detail screen is built from.
	 */
	private static String check(BlackListActivity a, String name, String id, String mobile) {
		type(a, R.id.find_black_list_name, name);
		type(a, R.id.find_black_list_idcard, id);
		type(a, R.id.find_black_list_moble, mobile);
		click(a, R.id.find_black_list_submit);
		ExpandableListAdapter ad = ((ExpandableListView) start(BlackDetailActivity.class, next(BlackDetailActivity.class))
				.findViewById(R.id.blacklist_detail_expandablelistview)).getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				s.append(ad.getChild(g, c)).append('|');
			}
		}
		return s.toString();
	}

	/**
	 * One row per search, with status, merchant code and Mobile joined by single spaces; for the
	 * listed search the stored Mobile holds more than the number, so that expected row is longer.
	 */
	private static final String LOG = "select Status || ' ' || ERCCode || ' ' || Mobile from blackSearchResult where NAME = ?";

	@Test
	public void listedPersonShowsReasonsCreditAndRentTimesTakesPointsAndIsLogged() throws Exception {
		String shown = check(blackList(), "李强", "350102198503151236", "13959112345");
		// Only the text before the first rental-time entry is compared exactly; the time entries
		// are matched by pattern on the next line.
		assertEquals("姓名:李强|身份证:350102198503151236|手机号:13959112345|状态:在黑名单中|备注:逾期4天还车且拖欠租金|"
				+ "入黑名单的原因:\n超出约定租赁期后不归还\n租赁期内发生严重交通事故|执行状态:全部未履行|案情及义务:偿还欠款人民币5万元|",
				shown.substring(0, shown.indexOf("起租时间")));
		// (?s) lets '.' cross the newlines inside the reason entry; the pattern needs the start
		// entry and, after a later '|', the return entry.
		assertTrue(shown, shown.matches("(?s).*起租时间:2024-03-01 09:00.*\\|还车时间:2024-03-09 21:30.*"));
		assertEquals("850", sql("select AvailablePoints from ERCAccounts where ERCCode = ?", MERCHANT));
		// Status 1 marks a listed result, against 0 for the unlisted search below.
		assertEquals("1 FZ0000001 13959112345  福建福州", sql(LOG, "李强"));
	}

	@Test
	public void unlistedPersonIsLoggedWithStatusZero() throws Exception {
		String shown = check(blackList(), "陈明", "350104199201011139", "13860005678");
		assertEquals("姓名:陈明|身份证:350104199201011139|手机号:13860005678|状态:没有在黑名单中|执行状态:暂无数据|"
				+ "案情及义务:暂无数据|起租时间:暂无信息|还车时间:暂无信息|", shown);
		assertEquals("0 FZ0000001 13860005678", sql(LOG, "陈明"));
		assertEquals("850", sql("select AvailablePoints from ERCAccounts where ERCCode = ?", MERCHANT));
	}

	@Test
	public void listedOldIdWithoutIdInputStillShowsListed() throws Exception {
		// The row's CredentialsNo has 15 characters and the lookup sends an empty ID, so only name
		// and phone can match; the listed status still shows while the execution status asks for
		// an ID.
		sql("insert into Blacklist (Name, CredentialsNo, Phone, Remark, RecordContent) values (?, ?, ?, ?, ?)",
				"赵刚", "350102850315123", "13959110000", "逾期", "12");
		assertEquals("姓名:赵刚|身份证:|手机号:13959110000|状态:在黑名单中|备注:逾期|入黑名单的原因:\n其他|"
				+ "执行状态:未输入身份证信息，无法查询数据|案情及义务:暂无信息|起租时间:暂无信息|还车时间:暂无信息|",
				check(blackList(), "赵刚", "", "13959110000"));
	}

	@Test
	public void failedLookupsAreReportedNotShownClean() throws Exception {
		BlackListActivity a = blackList();
		// database unreachable: the origin, points and blacklist lookups end without a crash
		String url = System.getProperty("db.url");
		System.setProperty("db.url", "jdbc:none:");
		try {
			EditText id = a.findViewById(R.id.find_black_list_idcard);
			id.setText("350104199201011139");
			id.requestFocus();
			// Moving focus off the ID field starts its origin lookup; with no database the origin
			// text must end up empty.
			a.findViewById(R.id.find_black_list_name).requestFocus();
			waitUntil(() -> text(a, R.id.find_black_list_idcard_text).isEmpty());
			click(a, R.id.find_black_list_submit);
			// With the database unreachable the submit stops at the points check, shown as the
			// too-few-points toast.
			waitForToast("积分不足");
			// The inner getBlackList task is built by reflection with activity, name, ID, mobile
			// and merchant code and run directly, so the blacklist query itself meets the broken
			// URL.
			Constructor<?> task = Class.forName(BlackListActivity.class.getName() + "$getBlackList")
					.getDeclaredConstructor(BlackListActivity.class, String.class, String.class, String.class, String.class);
			task.setAccessible(true);
			((AsyncTask<Void, ?, ?>) task.newInstance(a, "陈明", "", "13860005678", MERCHANT)).execute();
			waitForToast("网络连接出错，请检查网络");
		} finally {
			System.setProperty("db.url", url);
		}
		// Cleared so the next wait cannot match a toast left from the broken-URL part.
		ShadowToast.reset();
		// Database reachable but Blacklist table gone: the lookup must report a network error and
		// start no detail screen.
		sql("drop table Blacklist");
		type(a, R.id.find_black_list_name, "陈明");
		type(a, R.id.find_black_list_moble, "13860005678");
		click(a, R.id.find_black_list_submit);
		waitForToast("网络连接出错，请检查网络");
		assertEquals(null, started(BlackDetailActivity.class));
	}

	@Test
	public void badInputAndTooFewPointsAreRefused() throws Exception {
		BlackListActivity a = blackList();
		type(a, R.id.find_black_list_name, "陈明");
		type(a, R.id.find_black_list_idcard, "12345");
		type(a, R.id.find_black_list_moble, "12345");
		click(a, R.id.find_black_list_submit);
		waitForToast("请按要求填写哦");
		assertEquals("850", sql("select AvailablePoints from ERCAccounts where ERCCode = ?", MERCHANT));
		// At 150 points the submit is refused; the unchanged balance, no detail screen and an
		// empty log show nothing was done.
		sql("update ERCAccounts set AvailablePoints = 150");
		type(a, R.id.find_black_list_moble, "13860005678");
		click(a, R.id.find_black_list_submit);
		waitForToast("积分不足");
		assertEquals("150", sql("select AvailablePoints from ERCAccounts where ERCCode = ?", MERCHANT));
		assertEquals(null, started(BlackDetailActivity.class));
		assertEquals("0", sql("select count(*) from blackSearchResult"));
	}

	@Test
	public void leavingIdOrPhoneFieldShowsItsOrigin() {
		BlackListActivity a = blackList();
		EditText name = a.findViewById(R.id.find_black_list_name), id = a.findViewById(R.id.find_black_list_idcard),
				mobile = a.findViewById(R.id.find_black_list_moble);
		id.setText("350104199201011139");
		id.requestFocus();
		mobile.setText("13959112345");
		mobile.requestFocus();
		name.requestFocus();
		// Origins are looked up in the background once focus leaves each field, hence the wait for
		// both texts.
		waitUntil(() -> text(a, R.id.find_black_list_idcard_text).equals("福建省福州市仓山区")
				&& text(a, R.id.find_black_list_mobile_text).equals("福建福州"));
		id.setText("3501");
		id.requestFocus();
		mobile.setText("");
		mobile.requestFocus();
		name.requestFocus();
		// Asserted without waiting: a short ID gets the prompt and an empty phone clears its
		// origin at once.
		assertEquals("请填写真实数据", text(a, R.id.find_black_list_idcard_text));
		assertEquals("", text(a, R.id.find_black_list_mobile_text));
	}

	@Test
	public void brokenCreditShowsItsMapOrNoData() {
		// dataMap is static and read when the screen starts; null gives the no-data text.
		BrokenCreditActivity.dataMap = null;
		BrokenCreditActivity a = start(BrokenCreditActivity.class);
		assertEquals("暂无数据", text(a, R.id.find_brokencredit_name));
		assertEquals("暂无数据", text(a, R.id.find_brokencredit_time));
		HashMap<String, String> m = new HashMap<>();
		// Map key and view id name per entry; each value is its key plus '!', so a view showing
		// another key's value fails.
		String[][] kv = { { "Name", "find_brokencredit_name" }, { "ID", "find_brokencredit_idcard" },
				{ "ExecCourt", "find_brokencredit_court" }, { "CaseDuty", "find_brokencredit_content" },
				{ "Performance", "find_brokencredit_situation" }, { "PerforReason", "find_brokencredit_reason" },
				{ "City", "find_brokencredit_city" }, { "PublishTime", "find_brokencredit_time" } };
		for (String[] e : kv) {
			m.put(e[0], e[0] + "!");
		}
		BrokenCreditActivity.dataMap = m;
		try {
			a = start(BrokenCreditActivity.class);
			for (String[] e : kv) {
				assertEquals(e[0] + "!", text(a, a.getResources().getIdentifier(e[1], "id", a.getPackageName())));
			}
		} finally {
			// Static state outlives the test, so it is cleared even when an assertion fails.
			BrokenCreditActivity.dataMap = null;
		}
	}
}
