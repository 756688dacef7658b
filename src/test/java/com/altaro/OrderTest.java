/*
 * Covers the My orders list, the three order screens, reported accidents and the order DAOs.
 * Screens load in the background, so helpers wait for list rows or a view's exact text before
 * asserting. Payment outcomes come from AlipayMain.answer, which @After sets back to the cancel
 * answer. Some tests count INFORMATION_SCHEMA.SESSIONS to require that screens closed their
 * connections. Others swap db.driver or add a CHECK constraint to force failures, restoring the
 * property in finally.
 */
package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.msp.demo.AlipayMain;
import com.altaro.activity.orderForm.OrderDetailed3Activity;
import com.altaro.activity.orderForm.OrderDetailedActivity;
import com.altaro.activity.orderForm.OrderDetailedActivity2;
import com.altaro.activity.orderForm.OrderFromActivity;
import com.altaro.activity.reportedAccident.ReportedAccidentActivity;
import com.altaro.dao.orderForm.OrderFromDAO;
import com.altaro.dao.reportedAccident.ReportedAccidentDAO;
import com.altaro.dialog.BirthDateDialogtimepic;
import com.altaro.util.db.DButil;
import com.altaro.util.exception.DAOException;
import com.example.zuchezushou.R;
import com.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Jobs 5 to 9: my orders, the three order screens and reported accidents. */
public class OrderTest extends AppCase {

	@After
	public void unpaid() {
		AlipayMain.answer("6001");
	}

	/** The texts of one view of every row the list shows, once it has rows. */
	private static List<String> column(ListView lv, int id) {
		// Waits for an adapter with at least one row; an empty list keeps it waiting.
		waitUntil(() -> lv.getAdapter() != null && lv.getCount() > 0);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Passing null as convertView inflates a fresh row each time, so the texts do not
			// depend on recycling.
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Taps row i of My orders and returns the intent it started for the screen. */
	private static Intent tapOrder(OrderFromActivity a, int i, Class<?> screen) {
		ListView lv = a.findViewById(R.id.order_reported_accident_listview);
		// Called only to wait until the rows have loaded.
		column(lv, R.id.order_list_view_applyid);
		// The row view, position and id i are passed, so the click listener sees the same row.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return started(screen);
	}

	private static void waitText(Activity a, int id, String text) {
		// Polls until the text equals exactly, so a partly loaded value does not pass.
		waitUntil(() -> text.equals(text(a, id)));
	}

	/** Open database connections: the query's own one when the screens closed theirs. */
	private static String sessions() throws Exception {
		// The count includes the connection running this query, so 1 means no screen left one
		// open.
		return sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
	}

	@Test
	public void myOrdersListsPreRentThenFormalAndRefreshes() throws Exception {
		signInMember();
		OrderFromActivity a = start(OrderFromActivity.class);
		ListView lv = a.findViewById(R.id.order_reported_accident_listview);
		// Pre-rent rows come first, then formal orders; the applyid view shows both kinds' ids,
		// and the IsDelete and IsOLinePay keys carry kind and status texts.
		assertEquals(Arrays.asList("7", "5", "6", "6", "7"), column(lv, R.id.order_list_view_applyid));
		assertEquals(Arrays.asList("预租订单", "预租订单", "预租订单", "正式订单-接机", "正式订单-普通"),
				column(lv, R.id.order_list_view_isdelete));
		assertEquals(Arrays.asList("已支付全额", "未支付", "已支付定金", "未结算", "未出车"),
				column(lv, R.id.order_list_view_isolinepay));
		assertEquals("", text(a, R.id.order_from_nodata));
		// Deleting one pre-rent row leaves four rows after a refresh.
		sql("UPDATE ERCPreRentApply SET IsDelete = 1 WHERE ApplyID = ?", 5);
		click(a, R.id.order_from_refresh);
		waitUntil(() -> lv.getCount() == 4);
		sql("UPDATE ERCPreRentApply SET IsDelete = 1");
		sql("UPDATE OrderInfo SET IsDelete = 1");
		click(a, R.id.order_from_refresh);
		// With everything deleted the list shows the no-orders text.
		waitText(a, R.id.order_from_nodata, "您还没有订单哦!");
	}

	@Test
	public void statusAndClassTextsAndPreRentRowsFirst() throws Exception {
		// Index s of status is the text for Status s, and kind is indexed by s % 4; the null
		// entries cover a value with no text, 7 and 3.
		String[] status = { "未出车", "未结算", "已结算（违章押金未退还等）", "已结清", "挂起", "已取消", "已出车", null };
		String[] kind = { "正式订单-普通", "正式订单-婚庆", "正式订单-接机", null };
		try (Connection con = DButil.getConnection()) {
			for (int s = 0; s < status.length; s++) {
				// formal orders made newest: pre-rent rows still come first
				sql("UPDATE OrderInfo SET Status = ?, OrderClass = ?, OperateTime = GETDATE()", s, s % 4);
				// Nine rows: the first four pre-rent, the other five formal.
				ArrayList<HashMap<String, String>> rows = new OrderFromDAO().findAll(con, "13905910001", "FZ0000001");
				assertEquals(9, rows.size());
				for (int i = 0; i < 9; i++) {
					assertEquals(i < 4 ? "预租订单" : kind[s % 4], rows.get(i).get("IsDelete"));
					if (i >= 4) {
						assertEquals(status[s], rows.get(i).get("IsOLinePay"));
					}
				}
				// findByOrderInfo maps Status to the same text as findAll.
				assertEquals(status[s], new OrderFromDAO().findByOrderInfo(con, 2).get("IsOLinePay"));
			}
			// An empty merchant code gives null, not an empty list.
			assertNull(new OrderFromDAO().findAll(con, "13905910001", ""));
		}
	}

	@Test
	public void merchantOpensPreRentOrder() {
		signInMerchant();
		// For the merchant, row 0 is a pre-rent order and opens OrderDetailedActivity.
		Intent i = tapOrder(start(OrderFromActivity.class), 0, OrderDetailedActivity.class);
		OrderDetailedActivity d = start(OrderDetailedActivity.class, i);
		waitText(d, R.id.order_list_detailed_user, "13905910001");
		assertEquals("2024-06-15 09:00:00.0", text(d, R.id.order_list_detailed_gettime));
		assertEquals("2024-06-18 18:00:00.0", text(d, R.id.order_list_detailed_returntime));
		assertEquals("福州市台江区八一七中路", text(d, R.id.order_list_detailed_getaddress));
		assertEquals("1000.0", text(d, R.id.order_list_detailed_monecyall));
		assertEquals("200", text(d, R.id.order_list_detailed_moneypay));
		assertEquals("", text(d, R.id.order_list_detailed_text));
	}

	@Test
	public void merchantTotalsFollowThePayState() throws Exception {
		// apply: 3 paid in full 780, 1 unpaid with 120 deposit due, 4 deleted
		String[][] cases = { { "3", "780", "780", "" }, { "1", "600.0", "0", "" }, { "4", "0.0", "0", "订单已失效" } };
		for (String[] c : cases) {
			OrderDetailedActivity d = start(OrderDetailedActivity.class,
					new Intent(app, OrderDetailedActivity.class).putExtra("applyId", c[0]));
			waitText(d, R.id.order_list_detailed_monecyall, c[1]);
			assertEquals(c[2], text(d, R.id.order_list_detailed_moneypay));
			assertEquals(c[3], text(d, R.id.order_list_detailed_text));
		}
		assertEquals("1", sessions());
	}

	private static BirthDateDialogtimepic timeDialog() {
		// Returns the first of the shown dialogs that is still showing, or null.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof BirthDateDialogtimepic && d.isShowing()) {
				return (BirthDateDialogtimepic) d;
			}
		}
		return null;
	}

	@Test
	public void customerChangesTimesTriesToPayAndCancels() throws Exception {
		signInMember();
		// For the member, row 1 is apply 5, which opens OrderDetailedActivity2.
		Intent i = tapOrder(start(OrderFromActivity.class), 1, OrderDetailedActivity2.class);
		assertEquals("5", i.getStringExtra("applyId"));
		OrderDetailedActivity2 d = start(OrderDetailedActivity2.class, i);
		waitText(d, R.id.order_list_detailed2_text, "未支付");
		assertEquals("120", text(d, R.id.order_list_detailed2_dinjin));
		assertEquals("600.0", text(d, R.id.order_list_detailed2_quane));
		assertEquals("2024-08-01 09:00:00.0", text(d, R.id.order_list_detailed2_gettime));

		// pick-up 2024-08-04 10:00, after the return time 08-03 18:00: return follows it
		click(d, R.id.order_list_detailed2_gettime);
		BirthDateDialogtimepic t = timeDialog();
		((WheelView) t.findViewById(R.id.day)).setCurrentItem(3);
		((WheelView) t.findViewById(R.id.hours)).setCurrentItem(10);
		t.findViewById(R.id.confirm_btn).performClick();
		// The return time is moved to the new pick-up time once the pick-up passes it.
		assertEquals("2024-08-04 10:00:00", text(d, R.id.order_list_detailed2_gettime));
		assertEquals("2024-08-04 10:00:00", text(d, R.id.order_list_detailed2_returntime));
		click(d, R.id.order_list_detailed2_ok);
		// After OK the times come back in the database's form with a trailing .0, which shows they
		// were saved and reloaded.
		waitText(d, R.id.order_list_detailed2_gettime, "2024-08-04 10:00:00.0");
		assertEquals("2024-08-04 10:00:00.0", text(d, R.id.order_list_detailed2_returntime));

		// Under the default cancel answer the deposit click changes nothing in the database.
		click(d, R.id.order_list_detailed2_dinjinpay);
		waitForToast("您已中途取消支付");
		assertEquals("0", sql("SELECT IsOLinePay FROM ERCPreRentApply WHERE ApplyID = 5"));

		// Cancelling sets IsDelete to 1 and the screen shows the lapsed text.
		click(d, R.id.order_list_detailed2_orderback);
		waitText(d, R.id.order_list_detailed2_text, "订单已失效");
		assertEquals("1", sql("SELECT IsDelete FROM ERCPreRentApply WHERE ApplyID = 5"));
		// a lapsed order opens no time dialog
		click(d, R.id.order_list_detailed2_gettime);
		assertNull(timeDialog());
	}

	@Test
	public void customerPaymentAnswersAndAmounts() throws Exception {
		// apply 6: deposit 100 paid; apply 7: paid in full 560
		String[][] cases = { { "6", "订金已支付", "100", "500.0" }, { "7", "全额已支付", "112.0", "560" } };
		for (String[] c : cases) {
			OrderDetailedActivity2 d = start(OrderDetailedActivity2.class,
					new Intent(app, OrderDetailedActivity2.class).putExtra("applyId", c[0]));
			waitText(d, R.id.order_list_detailed2_text, c[1]);
			assertEquals(c[2], text(d, R.id.order_list_detailed2_dinjin));
			assertEquals(c[3], text(d, R.id.order_list_detailed2_quane));
		}

		OrderDetailedActivity2 d = start(OrderDetailedActivity2.class,
				new Intent(app, OrderDetailedActivity2.class).putExtra("applyId", "5"));
		waitText(d, R.id.order_list_detailed2_text, "未支付");
		// Each failure answer has its own toast and leaves the order unpaid, so the next click can
		// still pay.
		String[][] answers = { { "4000", "订单支付失败，请重试" }, { "8000", "正在处理，请等待" }, { "6002", "网络连接出错，请检查网络" } };
		for (String[] a : answers) {
			AlipayMain.answer(a[0]);
			click(d, R.id.order_list_detailed2_quanepay);
			waitForToast(a[1]);
		}
		// 9000 is the success answer for the remaining clicks.
		AlipayMain.answer("9000");
		click(d, R.id.order_list_detailed2_dinjinpay);
		waitText(d, R.id.order_list_detailed2_text, "订金已支付");
		// IsOLinePay 1 and the deposit amount stored after the deposit is paid.
		assertEquals("1 120.00", sql("SELECT IsOLinePay || ' ' || OnLinePay FROM ERCPreRentApply WHERE ApplyID = 5"));
		// the rest of the full price (600 - 120) is paid; the order then holds the full price
		click(d, R.id.order_list_detailed2_quanepay);
		waitText(d, R.id.order_list_detailed2_text, "全额已支付");
		// IsOLinePay 2 and the full 600.00 stored after the rest is paid.
		assertEquals("2 600.00", sql("SELECT IsOLinePay || ' ' || OnLinePay FROM ERCPreRentApply WHERE ApplyID = 5"));
		assertEquals("600", text(d, R.id.order_list_detailed2_quane));
		assertEquals("1", sessions());
	}

	@Test
	public void paymentNotRecordedIsNoSuccess() throws Exception {
		// The constraint rejects any paid state for apply 5, so the payment answer succeeds but
		// the update fails; the screen must report a network error and never the success toast.
		sql("ALTER TABLE ERCPreRentApply ADD CHECK (ApplyID <> 5 OR IsOLinePay = 0)");
		OrderDetailedActivity2 d = start(OrderDetailedActivity2.class,
				new Intent(app, OrderDetailedActivity2.class).putExtra("applyId", "5"));
		waitText(d, R.id.order_list_detailed2_text, "未支付");
		AlipayMain.answer("9000");
		click(d, R.id.order_list_detailed2_dinjinpay);
		waitForToast("网络连接出错，请检查网络");
		assertFalse(ShadowToast.showedToast("支付成功，订单已更新，请查看确认"));
	}

	@Test
	public void failedLoadsShowAFailure() throws Exception {
		signInMember();
		OrderFromActivity a = start(OrderFromActivity.class);
		ListView lv = a.findViewById(R.id.order_reported_accident_listview);
		// Waits for the first load before the driver is changed, so only the refresh fails.
		column(lv, R.id.order_list_view_applyid);
		OrderDetailedActivity2 d = start(OrderDetailedActivity2.class,
				new Intent(app, OrderDetailedActivity2.class).putExtra("applyId", "6"));
		// Order 6 is loaded while the database still works.
		waitText(d, R.id.order_list_detailed2_text, "订金已支付");
		String driver = System.getProperty("db.driver");
		// With this driver name every following load fails.
		System.setProperty("db.driver", "offline.Driver");
		try {
			click(a, R.id.order_from_refresh);
			waitText(a, R.id.order_from_nodata, "网络连接出错，请检查网络");
			// A failed refresh leaves the list empty.
			assertEquals(0, lv.getCount());
			ReportedAccidentActivity r = start(ReportedAccidentActivity.class);
			waitText(r, R.id.reported_accident_nodata, "网络连接出错，请检查网络");
			// order 5 fails to load: nothing of order 6 is shown or acted on
			d = start(OrderDetailedActivity2.class, new Intent(app, OrderDetailedActivity2.class).putExtra("applyId", "5"));
			waitForToast("网络连接出错，请检查网络");
			assertEquals("", text(d, R.id.order_list_detailed2_text));
			// Clicking pay on a screen that failed to load must not throw.
			click(d, R.id.order_list_detailed2_quanepay);
		} finally {
			System.setProperty("db.driver", driver);
		}
	}

	@Test
	public void daosCloseStatementsAndUpdateRestoresAutoCommit() throws Exception {
		try (Connection real = DButil.getConnection()) {
			List<Statement> opened = new ArrayList<>();
			// The proxy forwards every call to the real connection and records each Statement it
			// returns, so the test can check that every one was closed.
			Connection con = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { Connection.class }, (p, m, args) -> {
						Object r = m.invoke(real, args);
						if (r instanceof Statement) {
							opened.add((Statement) r);
						}
						return r;
					});
			OrderFromDAO dao = new OrderFromDAO();
			dao.findAll(con, "13860001234");
			dao.findAllByErcCode(con, "FZ0000001");
			dao.findByApplyId(con, "5");
			dao.findAll(con, "13860001234", "0");
			dao.findByOrderInfo(con, 6);
			new ReportedAccidentDAO().findAll(con, "13860001234");
			// The update must succeed and leave auto-commit on.
			assertTrue(dao.update(con, "UPDATE ERCPreRentApply SET IsDelete = 1 WHERE ApplyID = ?", new Object[] { 5 }));
			assertTrue(real.getAutoCommit());
			// Ten statements come from these six finds and one update.
			assertEquals(10, opened.size());
			for (Statement st : opened) {
				assertTrue(st.isClosed());
			}
			// Storing NULL in IsOLinePay must fail with DAOException with auto-commit restored; a
			// normal return falls through to the AssertionError.
			try {
				dao.update(con, "UPDATE ERCPreRentApply SET IsOLinePay = ? WHERE ApplyID = ?", new Object[] { null, 5 });
			} catch (DAOException e) {
				assertTrue(real.getAutoCommit());
				return;
			}
			throw new AssertionError("NULL stored");
		}
	}

	@Test
	public void formalOrderShowsCompanyStatusAndKind() throws Exception {
		signInMember();
		// Row 3 is a formal order and opens OrderDetailed3Activity.
		Intent i = tapOrder(start(OrderFromActivity.class), 3, OrderDetailed3Activity.class);
		OrderDetailed3Activity d = start(OrderDetailed3Activity.class, i);
		waitText(d, R.id.order_list_detailed3_ercname, "福州优途汽车租赁有限公司");
		assertEquals("未结算", text(d, R.id.order_list_detailed3_status));
		assertEquals("正式订单-接机", text(d, R.id.order_list_detailed3_type));
		assertEquals("2024-06-01 09:00:00.0", text(d, R.id.order_list_detailed3_gettime));
		assertEquals("2024-06-05 18:00:00.0", text(d, R.id.order_list_detailed3_returntime));
		assertEquals("1", sessions());
	}

	@Test
	public void reportedAccidentsOfTheMerchant() {
		signInMerchant();
		ReportedAccidentActivity a = start(ReportedAccidentActivity.class);
		ListView lv = a.findViewById(R.id.reported_accident_listview);
		// The merchant sees orders 2 and 3, each with its policy state, plate and customer.
		assertEquals(Arrays.asList("2", "3"), column(lv, R.id.reported_accident_order_list_view_orderid));
		assertEquals(Arrays.asList("有效险单", "险单已失效"), column(lv, R.id.reported_accident_order_list_view_stauts));
		assertEquals(Arrays.asList("闽A12345", "闽A23456"), column(lv, R.id.reported_accident_order_list_view_carnumber));
		assertEquals(Arrays.asList("王磊", "刘洋"), column(lv, R.id.reported_accident_order_list_view_user));
		assertEquals("", text(a, R.id.reported_accident_nodata));
	}

	@Test
	public void reportedAccidentsOfTheCustomer() {
		signInMember();
		ReportedAccidentActivity a = start(ReportedAccidentActivity.class);
		ListView lv = a.findViewById(R.id.reported_accident_listview);
		// The member sees orders 6 and 7; the accidentman view holds each accident's claim state.
		assertEquals(Arrays.asList("6", "7"), column(lv, R.id.reported_accident_order_list_view_orderid));
		assertEquals(Arrays.asList("等待定损", "已结案"), column(lv, R.id.reported_accident_order_list_view_accidentman));
	}
}
