/*
 * Drives the car inspection screens under Robolectric against an H2 database after signInMerchant:
 * an order is picked, accessories ticked, six photos taken through a simulated camera and the form
 * submitted. The tests then read ERCValidateCar rows and check what the records and detail screens
 * show. Helpers tap list rows through the adapter, resubmit until the expected toast appears, and
 * wait for loads that finish asynchronously. Setting the db.driver property to "none" and back
 * makes a load or submit fail on the connection, then succeed. Photo files written during a test
 * are collected and deleted after it.
 */
package com.altaro.attestation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.altaro.AppCase;
import com.altaro.activity.attestation.AttestationActivity;
import com.altaro.activity.attestation.AttestationDetailedActivity;
import com.altaro.activity.attestation.AttestationListActivity;
import com.altaro.activity.attestation.OrderListActivity;
import com.altaro.activity.attestation.ShowImageDialog;
import com.altaro.activity.main.MainActivity;
import com.altaro.activity.user.UserDetailedActivity;
import com.altaro.util.db.DButil;
import com.example.zuchezushou.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInMediaStore;

public class AttestationTest extends AppCase {

	/**
	 * Columns of ERCValidateCar holding the photos, in the order of the six image slots the first
	 * test fills, so PHOTOS[i] must hold jpegs.get(i).
	 */
	private static final String[] PHOTOS = { "FrontImg", "FrontSideImg", "AntiSideImg", "TopImg", "BehindImg",
			"InteriorImg" };
	/**
	 * Counts open H2 sessions; comparing the count before and after the inspection and order
	 * screens load shows whether they return their connections.
	 */
	private static final String SESSIONS = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
	/**
	 * Files written by takePhoto in the current test; removePhotos deletes them after each test.
	 */
	private final List<File> photos = new ArrayList<>();

	@After
	public void removePhotos() {
		photos.forEach(File::delete);
	}

	/**
	 * Legacy bitmaps: native BitmapFactory.decodeFile needs java.io opened to Robolectric (--add-opens). All six
	 * photos are taken, as legacy decodeStream(null) throws where Android's gives null (no photo).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void pickUpInspectionIsStoredAndShowsInTheRecords() throws Exception {
		signInMerchant();
		MainActivity home = start(MainActivity.class);
		click(home, R.id.home_goto_attestation);
		// Baseline session count, taken before either list screen loads.
		String open = sql(SESSIONS);
		AttestationActivity a = start(AttestationActivity.class, started(AttestationActivity.class));
		ListView accessories = (ListView) a.findViewById(R.id.attestation2_listview);
		waitUntil(() -> accessories.getAdapter() != null);
		// 16 accessory rows, one for each character of the STRFlag checked below.
		assertEquals(16, accessories.getAdapter().getCount());

		click(a, R.id.attestation2_find_order);
		OrderListActivity picker = start(OrderListActivity.class, started(OrderListActivity.class));
		ListView orders = (ListView) picker.findViewById(R.id.order_reported_accident_listview);
		waitUntil(() -> orders.getAdapter() != null);
		assertEquals("both screens close their connections", open, sql(SESSIONS));
		// Picking order 1 finishes the picker and writes its number into the inspection form.
		tap(orders, row(orders, "ApplyID", "1"), null);
		assertTrue(picker.isFinishing());
		assertEquals("1", text(a, R.id.attestation2_order_no));

		// the list reuses rows as it scrolls: 行车记录仪 shows in 备胎's row, then 千斤顶 is unticked in it
		View spare = tap(accessories, 0, null);
		tap(accessories, 1, null);
		tap(accessories, 13, spare);
		tap(accessories, 1, spare);
		// Rows 0, 1 and 13 were ticked and 1 unticked again, partly through the shared view;
		// drawing rows 2 and 0 into that view checks that it shows each row's own state, not the
		// state of the last row drawn into it.
		assertEquals(R.drawable.ic_unclick, tick(accessories, 2, spare));
		assertEquals(R.drawable.ic_onclick, tick(accessories, 0, spare));
		type(a, R.id.attestation2_remark, "左前门有划痕");
		int[] slots = { R.id.attestation2_image1, R.id.attestation2_image2, R.id.attestation2_image3,
				R.id.attestation2_image4, R.id.attestation2_image5, R.id.attestation2_image6 };
		List<byte[]> jpegs = new ArrayList<>();
		for (int slot : slots) {
			jpegs.add(takePhoto(a, slot));
		}
		click(a, R.id.attestation2_promise);
		submit(a, "提交完成");
		// Reads the stored inspection from the database; exactly one row for order 1 must exist.
		try (Connection con = DButil.getConnection();
				ResultSet rs = con.createStatement().executeQuery("SELECT * FROM ERCValidateCar WHERE OrderID = 1")) {
			assertTrue(rs.next());
			// One character per accessory row: 1 at positions 0 and 13 for the ticked rows, 0 at
			// position 1 for 千斤顶, which was ticked and then unticked.
			assertEquals("1000000000000100", rs.getString("STRFlag"));
			assertEquals("左前门有划痕", rs.getString("Remark"));
			assertEquals("13905910001", rs.getString("Mobile"));
			// 0 marks a pick-up; the second test finds 1 once a return is stored.
			assertEquals(0, rs.getInt("isReturn"));
			for (int i = 0; i < 6; i++) {
				assertArrayEquals(jpegs.get(i), rs.getBytes(PHOTOS[i]));
			}
			assertFalse(rs.next());
		}

		click(home, R.id.home_to_user);
		click(start(UserDetailedActivity.class, started(UserDetailedActivity.class)), R.id.user_detailed2_attestation);
		AttestationListActivity records = start(AttestationListActivity.class, started(AttestationListActivity.class));
		ListView list = (ListView) records.findViewById(R.id.attestation_list_listview);
		waitUntil(() -> list.getAdapter() != null);
		Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(row(list, "OrderID", "1"));
		assertEquals("已取车", item.get("get"));
		assertEquals("未还车", item.get("return"));
		tap(list, row(list, "OrderID", "1"), null);
		AttestationDetailedActivity detail = detail(started(AttestationDetailedActivity.class));
		assertEquals("左前门有划痕", text(detail, R.id.attestation_detailed_remarks));
		// The detail lists only the ticked accessories, by DictName, in list order.
		assertEquals(List.of("备胎", "行车记录仪"), names(detail));
		// Image 6 no longer shows the dcar2 placeholder, so the stored photo was decoded and
		// shown.
		assertNotEquals(R.drawable.dcar2, shadowOf(photoOf(detail, R.id.attestation_detailed_image6)).getCreatedFromResId());
	}

	/** Native bitmaps: Android's decodeStream(null) gives null for a missing photo. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void takenOrderSwitchesToReturnAndIncompleteFormsAreRefused() throws Exception {
		signInMerchant();
		AttestationActivity a = start(AttestationActivity.class);
		// Each missing field is refused in turn: first no order number, then no promise ticked.
		submit(a, "请选择或填写订单号");
		type(a, R.id.attestation2_order_no, "3");
		submit(a, "请勾选承诺");
		click(a, R.id.attestation2_promise);
		waitUntil(() -> ((ListView) a.findViewById(R.id.attestation2_listview)).getAdapter() != null);
		System.setProperty("db.driver", "none"); // the database can't be reached
		submit(a, "网络连接出错，请检查网络");
		System.setProperty("db.driver", "org.h2.Driver");
		// Order 3 already has a pick-up, so nothing is stored; the screen switches to the return
		// form, shown by the promise text and the for_out marker, and the row count stays 1.
		submit(a, "这个订单车已经取了哦，你是想还车吧？");
		assertEquals("我承诺:按实际情况填写还车数据", text(a, R.id.attestation2_promise));
		assertEquals(R.drawable.bg_grab_order_marker, shadowOf(photoOf(a, R.id.attestation2_for_out)).getCreatedFromResId());
		assertEquals(1, count("OrderID = 3"));
		// Submitting the switched form stores the return, with isReturn = 1.
		submit(a, "提交完成");
		assertEquals(1, count("OrderID = 3 AND isReturn = 1"));
		AttestationDetailedActivity d = detail(new Intent().putExtra("id", 3));
		click(d, R.id.attestation_detailed_for_out);
		waitUntil(() -> text(d, R.id.attestation_detailed_listview_text).equals("没有附件哦"));
		// With both inspections stored a further submit is refused, so the count is 2, not 3.
		submit(a, "这个订单车已经还了哦");
		assertEquals(2, count("OrderID = 3"));
	}

	/** Native bitmaps: Android's decodeStream(null) gives null for a missing photo. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordsShowStateAndDetailShowsEachTab() throws Exception {
		signInMerchant();
		System.setProperty("db.driver", "none"); // the first load can't reach the database
		AttestationListActivity records = start(AttestationListActivity.class);
		ListView list = (ListView) records.findViewById(R.id.attestation_list_listview);
		waitUntil(() -> list.getAdapter() != null);
		// A failed load still sets an adapter, but with no rows.
		assertEquals(0, list.getAdapter().getCount());
		System.setProperty("db.driver", "org.h2.Driver");
		// After the driver is restored, refresh loads the two records in the database, for orders
		// 2 and 3.
		click(records, R.id.attestation_list_refresh);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		Map<?, ?> returned = (Map<?, ?>) list.getAdapter().getItem(row(list, "OrderID", "2"));
		Map<?, ?> taken = (Map<?, ?>) list.getAdapter().getItem(row(list, "OrderID", "3"));
		assertEquals("已取车 已还车 2024-06-10 11:30:00.0", returned.get("get") + " " + returned.get("return") + " "
				+ returned.get("orderTime"));
		assertEquals("已取车 未还车", taken.get("get") + " " + taken.get("return"));

		AttestationDetailedActivity d = detail(new Intent().putExtra("id", 2));
		assertEquals("订单号：2", text(d, R.id.attestation_detailed_orderid));
		assertEquals("2024-06-15 09:00:00.0 2024-06-15 09:05:00.0 外观良好", text(d, R.id.attestation_detailed_time_1)
				+ " " + text(d, R.id.attestation_detailed_time_2) + " " + text(d, R.id.attestation_detailed_remarks));
		// Order 2's pick-up lists eight accessories; its return tab below lists seven.
		assertEquals(List.of("备胎", "千斤顶", "随车工具", "灭火器", "三角警示牌", "行驶证", "保险单", "车钥匙"), names(d));
		BitmapDrawable front = (BitmapDrawable) photoOf(d, R.id.attestation_detailed_image1);
		// Tapping a photo opens ShowImageDialog, whose image must hold a bitmap equal to the
		// thumbnail's.
		click(d, R.id.attestation_detailed_image1);
		ShowImageDialog enlarged = (ShowImageDialog) ShadowDialog.getLatestDialog();
		assertTrue(enlarged.isShowing());
		assertEquals(front.getBitmap(), ((BitmapDrawable) ((ImageView) enlarged.findViewById(R.id.image_layout_image))
				.getDrawable()).getBitmap());

		click(d, R.id.attestation_detailed_for_out);
		// The tab loads asynchronously; the return's time shows that the load finished.
		waitUntil(() -> text(d, R.id.attestation_detailed_time_1).startsWith("2024-06-18 18:00"));
		assertEquals("还车时千斤顶缺失", text(d, R.id.attestation_detailed_remarks));
		assertEquals(7, names(d).size());

		AttestationDetailedActivity notBack = detail(new Intent().putExtra("id", 3));
		// Order 3 has no return, so the for_out tab is refused with a toast and for_in keeps the
		// selected marker.
		click(notBack, R.id.attestation_detailed_for_out);
		waitForToast("您还没有还车哦");
		assertEquals(R.drawable.bg_grab_order_marker,
				shadowOf(photoOf(notBack, R.id.attestation_detailed_for_in)).getCreatedFromResId());
	}

	/** Acts as the camera: writes a JPEG where the screen asked for it and answers RESULT_OK. */
	private byte[] takePhoto(AttestationActivity a, int slot) throws Exception {
		StandInMediaStore.register();
		click(a, slot);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen names the output file through EXTRA_OUTPUT; a 64×48 black JPEG is written
		// there, and its bytes are what the database row must hold.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photos.add(photo);
		assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// Leaving the dcar2 placeholder shows that the screen decoded and displayed the photo.
		waitUntil(() -> shadowOf(photoOf(a, slot)).getCreatedFromResId() != R.drawable.dcar2);
		return java.nio.file.Files.readAllBytes(photo.toPath());
	}

	/** Taps submit until the screen answers with the toast (it ignores taps for 3 s after each one). */
	private static void submit(Activity a, String toast) {
		// Cleared first, so that a toast from an earlier step can't end the wait.
		ShadowToast.reset();
		waitUntil(() -> {
			// No tap is made once any toast has shown, so a second submission can't follow the one
			// that was answered.
			if (ShadowToast.shownToastCount() == 0) {
				click(a, R.id.attestation2_submit);
			}
			return toast.equals(ShadowToast.getTextOfLatestToast());
		});
	}

	private static AttestationDetailedActivity detail(Intent intent) {
		AttestationDetailedActivity d = start(AttestationDetailedActivity.class, intent);
		// time_2 is filled only when the record has loaded, so an empty value means the screen
		// isn't ready.
		waitUntil(() -> text(d, R.id.attestation_detailed_time_2).length() > 0);
		return d;
	}

	private static List<String> names(AttestationDetailedActivity d) {
		ListView list = (ListView) d.findViewById(R.id.attestation_detailed_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a map; DictName holds the accessory's name.
			names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("DictName"));
		}
		return names;
	}

	private static Drawable photoOf(Activity a, int id) {
		return ((ImageView) a.findViewById(id)).getDrawable();
	}

	private static int row(ListView list, String key, String value) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares with String equals, so value must be the text form of the column, such as
			// "1".
			if (value.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get(key))) {
				return i;
			}
		}
		throw new AssertionError(key + " " + value + " not listed");
	}

	/** Taps a row as the list shows it, in a new view or in one reused from another row. */
	private static View tap(ListView list, int position, View reused) {
		// Passing a reused view imitates the list recycling a row that scrolled away; null draws a
		// fresh row.
		View row = list.getAdapter().getView(position, reused, list);
		// The position doubles as the item id.
		list.performItemClick(row, position, position);
		return row;
	}

	private static int tick(ListView list, int position, View reused) {
		View row = list.getAdapter().getView(position, reused, list);
		// The resource of the row's image tells its state: ic_onclick when ticked, ic_unclick when
		// not.
		return shadowOf(((ImageView) row.findViewById(R.id.simple_adapter_image)).getDrawable()).getCreatedFromResId();
	}

	private static int count(String where) throws Exception {
		// Parses the count from the text that sql returns.
		return Integer.parseInt(sql("SELECT COUNT(*) FROM ERCValidateCar WHERE " + where));
	}
}
