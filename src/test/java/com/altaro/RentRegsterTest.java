/*
 * Drives rent registration for a merchant set up by MerchantCase. rent() opens the screen from the
 * blacklist screen, and fill() types name, ID card and phone, then submits. Tests cover the car
 * picker handing back a car code and price, a new ID card adding a customer, a credential and an
 * order, and a known card adding only the order. They also cover the refusals in field order, an
 * empty car list offering publishing, an ID ending in X, and a failed car load closing its dialog.
 * Database effects are read back through sql().
 */
package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.altaro.activity.publish.PublishActivity;
import com.altaro.activity.rent.RentCarChooseActivity;
import com.altaro.activity.rent.RentRegsterActivity;
import com.example.zuchezushou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14, rent registration: the car picker, new and known ID cards, refusals. */
public class RentRegsterTest extends MerchantCase {

	/**
	 * Joins merchant code, car number, customer ID and the rent cut to an integer for order 6, the
	 * ID each test that adds an order expects it to get.
	 */
	private static final String ORDER = "select ERCCode || ' ' || CarNumber || ' ' || ERCCustomerID || ' ' || CAST(CalculateRent AS INT)"
			+ " from OrderInfo where OrderID = 6";

	private RentRegsterActivity rent() {
		click(blackList(), R.id.find_black_list_rentregster);
		return start(RentRegsterActivity.class, next(RentRegsterActivity.class));
	}

	private static void fill(RentRegsterActivity a, String name, String id, String phone) {
		type(a, R.id.rentregster_name, name);
		type(a, R.id.rentregster_idcard, id);
		type(a, R.id.rentregster_phone, phone);
		click(a, R.id.rentregster_sumbit);
	}

	@Test
	public void newIdCardWithPickedCarAddsCustomerCredentialAndOrder() throws Exception {
		RentRegsterActivity a = rent();
		click(a, R.id.rentregster_carcode);
		Intent pick = next(RentCarChooseActivity.class);
		RentCarChooseActivity choose = start(RentCarChooseActivity.class, pick);
		ListView lv = choose.findViewById(R.id.rentcarchoose_listview);
		assertEquals(3, lv.getCount());
		TextView license = lv.getAdapter().getView(1, null, lv).findViewById(R.id.rentcarchoose_list_carlicense);
		assertEquals("闽A23456", license.getText().toString());
		// The row is clicked by position with no view. The picker's result code and intent are
		// then passed back to the registration screen by hand.
		lv.performItemClick(null, 1, 1);
		shadowOf(a).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("FZ00000010002", text(a, R.id.rentregster_carcode));
		// The cost is filled in from the picked car's price, 260.0.
		assertEquals("260.0", text(a, R.id.rentregster_cost));
		fill(a, "陈明", "350104199201011139", "13860005678");
		waitForToast("添加订单成功");
		// The new customer gets ID 2, after the one existing customer.
		assertEquals("FZ0000001 FZ00000010002 2 260", sql(ORDER));
		// The expected gender matches the ID card's 17th digit: 3 is odd and gives M, while the 4
		// of the X card gives F.
		assertEquals("陈明 13860005678 M", sql("select Name || ' ' || Phone || ' ' || Gender from ERCCustomer where ERCCustomerID = 2"));
		assertEquals("2 FZ0000001", sql("select ERCCustomerID || ' ' || ERCCode from ERCCustomerCredentials where CredentialsNo = ?",
				"350104199201011139"));
	}

	@Test
	public void knownIdCardAddsOnlyTheOrder() throws Exception {
		RentRegsterActivity a = rent();
		type(a, R.id.rentregster_carcode, "FZ00000010001");
		type(a, R.id.rentregster_cost, "280");
		fill(a, "李强", "350102198503151236", "13959112345");
		waitForToast("添加订单成功");
		assertEquals("FZ0000001 FZ00000010001 1 280", sql(ORDER));
		// The known card reuses customer 1, so both tables still hold exactly one row.
		assertEquals("1", sql("select count(*) from ERCCustomer"));
		assertEquals("1", sql("select count(*) from ERCCustomerCredentials"));
	}

	@Test
	public void eachEmptyOrFalseFieldIsRefused() throws Exception {
		RentRegsterActivity a = rent();
		// Before each submit after the first, the step's second value is typed into the field at
		// the same index. The ID with month 13 is refused as false data. A valid ID is then
		// retyped into the same field, which leaves only the phone empty.
		String[][] steps = { { "车辆编码不能为空", null }, { "金额不能为空", "FZ00000010001" }, { "姓名不能为空", "280" },
				{ "身份证号码不能为空", "陈明" }, { "请填写真实数据", "350104199213011139" }, { "电话号码不能为空", "350104199201011139" } };
		int[] fields = { 0, R.id.rentregster_carcode, R.id.rentregster_cost, R.id.rentregster_name, R.id.rentregster_idcard,
				R.id.rentregster_idcard };
		for (int i = 0; i < steps.length; i++) {
			if (i > 0) {
				type(a, fields[i], steps[i][1]);
			}
			click(a, R.id.rentregster_sumbit);
			assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
		}
		// No refused step may have added order 6; sql returns null when there is no row.
		assertEquals(null, sql("select OrderID from OrderInfo where OrderID = 6"));
	}

	@Test
	public void noCarOffersPublishing() throws Exception {
		// With every car deleted, the picker has nothing to offer.
		sql("delete from ERCCarInfo");
		RentRegsterActivity a = rent();
		click(a, R.id.rentregster_carcode);
		waitForToast("没有可以选择的车辆");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("后台没有您的车辆数据，是否发布一辆车新", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the prompt opens publishing with requestCode 2.
		assertEquals(2, next(PublishActivity.class).getIntExtra("requestCode", 0));
	}

	@Test
	public void idCardEndingInXIsTaken() throws Exception {
		RentRegsterActivity a = rent();
		type(a, R.id.rentregster_carcode, "FZ00000010001");
		type(a, R.id.rentregster_cost, "280");
		fill(a, "王芳", "35010219900307104X", "13860007777");
		waitForToast("添加订单成功");
		assertEquals("王芳 F", sql("select Name || ' ' || Gender from ERCCustomer where ERCCustomerID = 2"));
	}

	@Test
	public void unreachableDatabaseEndsTheCarLoad() {
		RentRegsterActivity a = rent();
		// The wrong password only takes effect for the car load, because the screen is already
		// open. The load must still close its progress dialog.
		System.setProperty("db.password", "wrong");
		click(a, R.id.rentregster_carcode);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
