/*
 * Covers the danger-zone watch, its stored records and danger registration. The first test
 * switches the watch on from the blacklist screen, then drives GetDangerService's lifecycle by
 * hand with the start intent the screen produced. It waits for warnings to reach
 * LocalDangerWarning, checks the notifications, follows a record to the dispose screen and
 * switches the watch off. Other tests pick days in the date dialog to search records, and register
 * an order through the car chooser or typed input, reading the rows back with sql.
 */
package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.altaro.activity.blacklist.BlackListActivity;
import com.altaro.activity.danger.DangerDisposeActivity;
import com.altaro.activity.danger.DangerRegsterActivity;
import com.altaro.activity.danger.DangerWarningRecordActivity;
import com.altaro.activity.rent.RentCarChooseActivity;
import com.altaro.entity.DangerCarInfo;
import com.altaro.service.GetDangerService;
import com.altaro.util.localdb.LocalDangerWarning;
import com.example.zuchezushou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Job 14, danger registration, and job 15, the danger-zone watch and its records. */
public class DangerTest extends MerchantCase {

	@Test
	public void serviceNotifiesWarningsInLeaseWindowKeepsThemAndRecordsOpenDispose() throws Exception {
		BlackListActivity a = blackList();
		// Before the service has run there are no records for the shown date, so search only
		// toasts.
		click(a, R.id.find_black_list_dangerwaringsearch);
		assertEquals("没有相关记录", ShadowToast.getTextOfLatestToast());
		click(a, R.id.find_black_list_dangerserviceopen);
		// The toggle only sends the intent; the test builds the service itself from that intent,
		// which must carry the merchant code as erccode.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MERCHANT, start.getStringExtra("erccode"));
		assertEquals(GetDangerService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		ServiceController<GetDangerService> watch = Robolectric.buildService(GetDangerService.class, start).create();
		// The timer field is read by reflection so that, after destroy, the test can show it was
		// cancelled: Timer.schedule throws IllegalStateException on a cancelled timer.
		Field timer = GetDangerService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// Records are stored and queried by date in yyyy-MM-dd form, the same text the date field
		// shows later.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		watch.get().onStartCommand(start, 0, 1);
		// The timer posts its warnings in the background; two arrive for one plate, one entering
		// and one stopping.
		waitUntil(() -> new LocalDangerWarning(app).query(today).size() == 2);
		// started again, or restarted sticky with no intent, the running watch goes on
		watch.get().onStartCommand(start, 0, 2);
		watch.get().onStartCommand(null, 0, 3);
		List<String> texts = new ArrayList<>();
		// Every notification must carry the sound URI built from the raw resource's id.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(Uri.parse("android.resource://com.example.zuchezushou/" + R.raw.dangerwaring), n.sound);
		}
		// Sorted so the comparison does not depend on the order the notifications were posted.
		texts.sort(null);
		assertEquals("[车牌号闽A34567,停靠, 车牌号闽A34567,进入]", texts.toString());
		try (InputStream in = app.getResources().openRawResource(2130968576)) {
			assertEquals('R', in.read());
		}

		assertEquals(today, text(a, R.id.find_black_list_dangerwaringdate));
		click(a, R.id.find_black_list_dangerwaringsearch);
		DangerWarningRecordActivity records = start(DangerWarningRecordActivity.class, next(DangerWarningRecordActivity.class));
		ListView lv = records.findViewById(R.id.dangerwarningrecord_listview);
		assertEquals(2, lv.getCount());
		// The two rows' order is not assumed; stay is the index of the stopping warning.
		int stay = ((DangerCarInfo) lv.getItemAtPosition(0)).getWarning().equals("停靠") ? 0 : 1;
		TextView license = lv.getAdapter().getView(stay, null, lv).findViewById(R.id.dangerwarningrecord_list_item_license);
		assertEquals("闽A34567", license.getText().toString());
		// Clicking that row opens the dispose screen for that record.
		lv.performItemClick(null, stay, stay);
		DangerDisposeActivity d = start(DangerDisposeActivity.class, next(DangerDisposeActivity.class));
		assertEquals("闽A34567 张伟 车辆停靠 停靠 福州市西湖水库管理处 林建国 福州市鼓楼区西湖水库", text(d, R.id.dangerdispose_lisence) + " "
				+ text(d, R.id.dangerdispose_name) + " " + text(d, R.id.dangerdispose_action) + " "
				+ text(d, R.id.dangerdispose_warning) + " " + text(d, R.id.dangerdispose_orgname) + " "
				+ text(d, R.id.dangerdispose_dangername) + " " + text(d, R.id.dangerdispose_address));
		// Only the date part of the time is fixed; the time of day varies with the run.
		assertTrue(text(d, R.id.dangerdispose_time).startsWith(today + " "));
		click(d, R.id.dangerdispose_calldangername);
		// The call button starts an activity whose data is a tel: URI with the danger contact's
		// number.
		assertEquals("tel:13705910110", shadowOf(app).getNextStartedActivity().getDataString());

		// A second click toggles the watch off, which stops the service.
		click(a, R.id.find_black_list_dangerserviceopen);
		assertEquals(GetDangerService.class.getName(), app.getPackageManager()
				.resolveService(shadowOf(app).getNextStoppedService(), 0).serviceInfo.name);
		// switched off, the service is destroyed and its timer runs no further tick
		watch.destroy();
		Timer stopped = (Timer) timer.get(watch.get());
		assertThrows(IllegalStateException.class, () -> stopped.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void searchFindsRecordsOfThePickedDay() {
		new LocalDangerWarning(app).insert(new DangerCarInfo("闽A34567", "张伟", "林建国", "福州市西湖水库管理处", "福州市鼓楼区西湖水库",
				"车辆停靠", "停靠", "13705910110", "13860001234", "2024-06-02", "14:30:00"));
		BlackListActivity a = blackList();
		// Day 3 is searched first and holds no record, so it only toasts; day 2 holds the inserted
		// one. Month 5 is June, as DatePicker months count from 0.
		for (int day : new int[] { 3, 2 }) {
			click(a, R.id.find_black_list_dangerwaringdate);
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2024, 5, day);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The date text is zero-padded; this concatenation fits only single-digit days.
			waitUntil(() -> text(a, R.id.find_black_list_dangerwaringdate).equals("2024-06-0" + day));
			click(a, R.id.find_black_list_dangerwaringsearch);
		}
		// The latest toast is still day 3's, since the day-2 search opens the record screen
		// without a toast.
		assertEquals("没有相关记录", ShadowToast.getTextOfLatestToast());
		// The day-2 search's intent carries its records as the serializable extra dangercarinfos;
		// one record matches.
		assertEquals(1, ((List<?>) next(DangerWarningRecordActivity.class).getSerializableExtra("dangercarinfos")).size());
	}

	@Test
	public void dangerRegistrationStoresItsOrder() throws Exception {
		signInMerchant();
		DangerRegsterActivity a = start(DangerRegsterActivity.class);
		click(a, R.id.dangerregster_carcode);
		// The chooser is started for a result, and Robolectric does not deliver it on its own, so
		// the chooser's result code and intent are passed back through receiveResult.
		Intent pick = next(RentCarChooseActivity.class);
		RentCarChooseActivity choose = start(RentCarChooseActivity.class, pick);
		((ListView) choose.findViewById(R.id.rentcarchoose_listview)).performItemClick(null, 2, 2);
		shadowOf(a).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// Position 2 in the chooser fills both the car code and its rent.
		assertEquals("FZ00000010003 240.0", text(a, R.id.dangerregster_carcode) + " " + text(a, R.id.dangerregster_cost));
		type(a, R.id.dangerregster_name, "陈明");
		type(a, R.id.dangerregster_idcard, "350104199201011139");
		type(a, R.id.dangerregster_phone, "13860005678");
		click(a, R.id.dangerregster_sumbit);
		waitForToast("添加订单成功");
		assertTrue(a.isFinishing());
		// The new order is OrderID 6 for the new customer 2; CAST to INT lets the stored rent
		// compare as 240.
		assertEquals("FZ0000001 FZ00000010003 2 240", sql("select ERCCode || ' ' || CarNumber || ' ' || ERCCustomerID || ' '"
				+ " || CAST(CalculateRent AS INT) from OrderInfo where OrderID = 6"));
		// The new customer row holds name, phone and a gender letter; the next test, whose ID ends
		// in X, expects F.
		assertEquals("陈明 13860005678 M", sql("select Name || ' ' || Phone || ' ' || Gender from ERCCustomer where ERCCustomerID = 2"));
		// The credentials row is linked to the new customer.
		assertEquals("2", sql("select ERCCustomerID from ERCCustomerCredentials where CredentialsNo = ?", "350104199201011139"));
	}

	@Test
	public void dangerRegistrationTakesIdCardEndingInX() throws Exception {
		signInMerchant();
		DangerRegsterActivity a = start(DangerRegsterActivity.class);
		// Car code and rent are typed directly rather than picked.
		type(a, R.id.dangerregster_carcode, "FZ00000010001");
		type(a, R.id.dangerregster_cost, "280");
		type(a, R.id.dangerregster_name, "王芳");
		type(a, R.id.dangerregster_idcard, "35010219900307104X");
		type(a, R.id.dangerregster_phone, "13860007777");
		click(a, R.id.dangerregster_sumbit);
		waitForToast("添加订单成功");
		assertEquals("王芳 F", sql("select Name || ' ' || Gender from ERCCustomer where ERCCustomerID = 2"));
	}

	@Test
	public void dangerRegistrationEndsTheCarLoadWithoutDatabase() {
		signInMerchant();
		DangerRegsterActivity a = start(DangerRegsterActivity.class);
		// A wrong password makes the car load fail; the test only requires that the progress
		// dialog is dismissed rather than left showing.
		System.setProperty("db.password", "wrong");
		click(a, R.id.dangerregster_carcode);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
