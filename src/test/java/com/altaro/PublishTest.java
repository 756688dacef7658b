/*
 * Drives the vehicle publishing screens end to end under Robolectric for a merchant signed in
 * through the AppCase helpers. PublishActivity collects price, colour, brand and model,
 * displacement, plate, year, gear and a camera photo from child screens and dialogs, then submits.
 * The test reads the stored ERCCarInfo row back over JDBC and expects rent registration's car
 * picker to list the new car. The helpers rows, pick and dialog read list adapters and click rows
 * or dialog buttons, and query opens a statement through DButil. Other tests cover refusals of
 * incomplete cars, each displacement choice, the price screen's derived rates, brand search and
 * the model dialog's grouping.
 */
package com.altaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.altaro.activity.main.MainActivity;
import com.altaro.activity.publish.PublishActivity;
import com.altaro.activity.publish.PublishCarBrandActivity;
import com.altaro.activity.publish.PublishCarModelDialog;
import com.altaro.activity.publish.PublishColorActivity;
import com.altaro.activity.publish.PublishMoneyActivity;
import com.altaro.activity.rent.RentCarChooseActivity;
import com.altaro.activity.rent.RentRegsterActivity;
import com.altaro.util.db.DButil;
import com.example.zuchezushou.R;
import com.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import standin.StandInMediaStore;

/** Job 12: vehicle publishing. */
public class PublishTest extends AppCase {

	/**
	 * Reads one key from every adapter row, treating each item as a Map. It returns an empty list
	 * while the adapter is still null, so waitUntil can poll it before loading ends. A missing key
	 * comes back as the text "null" through String.valueOf.
	 */
	private static List<String> rows(ListView lv, String key) {
		List<String> l = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			l.add(String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(i)).get(key)));
		}
		return l;
	}

	private static void pick(ListView lv, int pos) {
		// Builds the row view through the adapter and clicks it, passing pos as both position and
		// id. The adapter must already hold more than pos rows.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Clicks a button of the dialog the screen opened last, after moving its wheel to item. */
	private static void dialog(int wheel, int item, int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A wheel of 0 means there is nothing to turn, as for the displacement dialog, which has
		// only buttons.
		if (wheel != 0) {
			((WheelView) d.findViewById(wheel)).setCurrentItem(item);
		}
		d.findViewById(button).performClick();
	}

	/**
	 * The connection, statement and result set stay open because the caller reads columns
	 * afterwards. rs.next() moves to the first row without checking that one exists, so a missing
	 * row only fails when a getter is called.
	 */
	private static ResultSet query(String sql) throws Exception {
		Connection con = DButil.getConnection();
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		return rs;
	}

	@Test
	public void publishedCarIsStoredAsEnteredAndCanBeRented() throws Exception {
		signInMerchant();
		click(start(MainActivity.class), R.id.home_goto_pubilsh);
		// Built through a controller from the intent the main screen sent, so the screen can be
		// paused and resumed further down.
		ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class,
				started(PublishActivity.class)).setup();
		PublishActivity a = c.get();

		click(a, R.id.publish_goto_money);
		// Each child screen is started from the intent the publish screen sent. No activity result
		// is handed back, so the publish screen has to pick the choices up when it is resumed.
		PublishMoneyActivity m = start(PublishMoneyActivity.class, started(PublishMoneyActivity.class));
		type(m, R.id.publish_money_day, "300");
		click(m, R.id.publish_money_submit);

		click(a, R.id.publish_color);
		ListView colors = start(PublishColorActivity.class, started(PublishColorActivity.class))
				.findViewById(R.id.publish_color_list);
		// The colours load asynchronously. Once all five rows are there, position 3 is the one
		// later shown as 红色.
		waitUntil(() -> rows(colors, "DictName").size() == 5);
		pick(colors, 3);

		click(a, R.id.publish_car_model_select);
		PublishCarBrandActivity b = start(PublishCarBrandActivity.class, started(PublishCarBrandActivity.class));
		ListView brands = b.findViewById(R.id.publish_car_brand_list_listview);
		waitUntil(() -> rows(brands, "name").size() == 3);
		// Picking brand row 1 replaces the rows of the same list with that brand's two models; row
		// 0 of those is 凯美瑞.
		pick(brands, 1);
		waitUntil(() -> rows(brands, "name").equals(List.of("凯美瑞", "卡罗拉")));
		pick(brands, 0);
		assertTrue(m.isFinishing() && b.isFinishing());
		// Pausing and resuming makes the publish screen refresh its labels from the choices made
		// on the closed screens.
		c.pause().resume();
		assertEquals("丰田 凯美瑞", text(a, R.id.publish_car_model_text));
		assertEquals("红色", text(a, R.id.publish_color));
		assertEquals("当前价格：300元/天", text(a, R.id.publish_money_show));

		click(a, R.id.publish_car_displacement_button);
		// The third displacement button is the one the stored row later shows as 2.5.
		dialog(0, 0, R.id.public_car_displacement_dialog_3);
		click(a, R.id.publish_car_number_first);
		dialog(R.id.mins, 1, R.id.confirm_btn);
		click(a, R.id.publish_car_year_button);
		// The year wheel's index is the year minus 1990, so index 26 selects 2016.
		dialog(R.id.car_year_hours, 2016 - 1990, R.id.car_year_confirm_btn);
		assertEquals("2016", text(a, R.id.publish_car_year_text));
		type(a, R.id.publish_car_number_last, "12345");
		// gear 0 is automatic, as the map's icons read it
		assertEquals("自动挡", text(a, R.id.publish_gear_radioButton0));
		click(a, R.id.publish_gear_radioButton0);
		// After this click the stored row shows IsPublish as 1.
		click(a, R.id.publish_publish);

		// the camera writes its photo where the screen asked and answers OK
		StandInMediaStore.register();
		click(a, R.id.public_carphoto1);
		// The screen must request an image capture with an output Uri. The test copies a bundled
		// PNG to that path and answers RESULT_OK with no data intent, so the screen has to read
		// the file at the Uri it chose.
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Path.of("src/main/res/drawable/scan_ok_1.png"), Path.of(out.getPath()),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		// photopath1 is filled asynchronously after the result arrives, so it is polled.
		waitUntil(() -> a.photopath1 != null);

		click(a, R.id.publish_submit);
		waitForToast("发布成功");
		assertTrue(ShadowToast.showedToast("您已上传成功！"));
		// the car as entered, through the join rent registration lists the merchant's cars with
		ResultSet rs = query("SELECT a.CarNumber,a.CarLicense,a.dleaseprice,b.Model,a.logo,a.CarBrand,a.CarYear,"
				+ "a.IsAutoGear,a.Displacement,a.CarColor,a.IsPublish,a.CreateUser,a.Mobile FROM ERCCarInfo a"
				+ " INNER JOIN ERCCarModel b ON a.CarModel=b.ID WHERE ERCCode='FZ0000001' AND a.ID=4");
		// The car number is the merchant code FZ0000001 followed by 0004, matching the new row's
		// ID of 4.
		assertEquals("FZ00000010004", rs.getString(1));
		assertEquals("闽  B12345", rs.getString(2));
		assertEquals(300, rs.getInt(3));
		assertEquals("凯美瑞", rs.getString(4));
		// The logo column must hold the photo file's bytes exactly.
		assertArrayEquals(Files.readAllBytes(Path.of(a.photopath1)), rs.getBytes(5));
		// The remaining columns are checked as one |-joined string: brand 2, year 2016, gear 0
		// (automatic), displacement 2.5, colour key, published 1, creator 1 and the merchant's
		// mobile.
		assertEquals("2|2016|0|2.5|CarColor_red|1|1|13905910001", rs.getInt(6) + "|" + rs.getInt(7) + "|"
				+ rs.getInt(8) + "|" + rs.getBigDecimal(9) + "|" + rs.getString(10) + "|" + rs.getInt(11) + "|"
				+ rs.getInt(12) + "|" + rs.getString(13));

		// rent registration's car picker offers it
		RentRegsterActivity rent = start(RentRegsterActivity.class);
		click(rent, R.id.rentregster_carcode);
		ListView cars = start(RentCarChooseActivity.class, next(RentCarChooseActivity.class)).findViewById(R.id.rentcarchoose_listview);
		// Three cars already exist, so the new car is the fourth row, at index 3.
		assertEquals(4, cars.getCount());
		assertEquals("闽  B12345", ((TextView) cars.getAdapter().getView(3, null, cars)
				.findViewById(R.id.rentcarchoose_list_carlicense)).getText().toString());
	}

	@Test
	public void submitRefusesIncompleteCarsAndStoresEachDisplacement() throws Exception {
		signInMerchant();
		PublishActivity a = start(PublishActivity.class);
		// The refusals come in order. The first two plates are malformed and the third passes, so
		// brand, then price, then displacement are missing. Each of those is supplied before the
		// next step.
		String[] refusals = { "请输入正确的车牌号", "请输入正确的车牌号", "你的车是什么品牌呢？", "你想租多少钱一天呢？", "请选择排量哦" };
		String[] plates = { "1234", "12-45", "A1234" };
		for (int i = 0; i < refusals.length; i++) {
			// Math.min keeps retyping the third plate for steps 2 to 4.
			type(a, R.id.publish_car_number_last, plates[Math.min(i, 2)]);
			if (i == 3) {
				// Brand and model IDs are set directly as app messages, without going through the
				// brand screen.
				app.putMsg("carBrandId", 1);
				app.putMsg("carModelId", 4);
			} else if (i == 4) {
				app.putMsg("publishMoney", "200");
			}
			// Cleared so that the latest toast read below comes from this click.
			ShadowToast.reset();
			click(a, R.id.publish_submit);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		// No refused submit adds a row; only the three existing cars remain.
		assertEquals("3", sql("SELECT COUNT(*) FROM ERCCarInfo"));

		// each of the four choices reaches the database as the displacement it names
		int[] buttons = { R.id.public_car_displacement_dialog_1, R.id.public_car_displacement_dialog_2,
				R.id.public_car_displacement_dialog_3, R.id.public_car_displacement_dialog_4 };
		// Brand, model and price stay in app messages from above, so each fresh screen needs only
		// a plate and a displacement to submit.
		for (int i = 0; i < 4; i++) {
			PublishActivity p = start(PublishActivity.class);
			type(p, R.id.publish_car_number_last, "C000" + i);
			click(p, R.id.publish_car_displacement_button);
			dialog(0, 0, buttons[i]);
			click(p, R.id.publish_submit);
			waitUntil(p::isFinishing);
		}
		// IDs 4 to 7 receive 1.5, 2.0, 2.5 and 3.0 in button order.
		assertEquals("1.5,2.0,2.5,3.0", sql("SELECT LISTAGG(Displacement, ',') WITHIN GROUP (ORDER BY ID) FROM ERCCarInfo WHERE ID > 3"));

		// a screen opened again keeps the gear and displacement chosen before
		click(start(PublishActivity.class), R.id.publish_gear_radioButton1);
		PublishActivity again = start(PublishActivity.class);
		assertEquals("排量：2.6L或2.1T及以上", text(again, R.id.publish_car_displacement_text));
		type(again, R.id.publish_car_number_last, "C0004");
		click(again, R.id.publish_submit);
		waitUntil(again::isFinishing);
		assertEquals("1 3.0", sql("SELECT IsAutoGear || ' ' || Displacement FROM ERCCarInfo WHERE ID = 8"));

		// a submission the database cannot take is told as a failure and keeps the screen
		String url = System.getProperty("db.url");
		// With IFEXISTS=TRUE, H2 refuses to create the missing in-memory database, so every
		// connection fails.
		System.setProperty("db.url", "jdbc:h2:mem:unreachable;IFEXISTS=TRUE");
		PublishActivity down = start(PublishActivity.class);
		type(down, R.id.publish_car_number_last, "C0005");
		click(down, R.id.publish_submit);
		waitForToast("网络连接出错，请检查网络");
		System.setProperty("db.url", url);
		// The failed submit must leave the screen open.
		assertFalse(down.isFinishing());
	}

	@Test
	public void moneyScreenDerivesWeekYearAndHourPrices() {
		PublishMoneyActivity m = start(PublishMoneyActivity.class);
		type(m, R.id.publish_money_day, "100");
		// The derived lines keep the values computed from 100, so "1x" does not replace them:
		// 100/8 shows as 12, 100*6 = 600 and 100*360*0.7 = 25200.
		type(m, R.id.publish_money_day, "1x");
		assertEquals("时租价格：12元/时 = 平时日租价格/8", text(m, R.id.publish_money_hour));
		assertEquals("周租价格：600元/周 = 平时日租价格*6", text(m, R.id.publish_money_week));
		assertEquals("年租价格：25200元/年 = 平时日租价格*360*0.7", text(m, R.id.publish_money_year));
	}

	@Test
	public void brandScreenSearchesAndStepsBackFromModelsToBrands() {
		PublishCarBrandActivity b = start(PublishCarBrandActivity.class);
		ListView lv = b.findViewById(R.id.publish_car_brand_list_listview);
		waitUntil(() -> rows(lv, "name").size() == 3);
		// Searching 丰 narrows the brands to 丰田. Picking it lists its models, and searching 卡 then
		// narrows those models to 卡罗拉.
		type(b, R.id.publish_car_brand_list_editview, "丰");
		click(b, R.id.publish_car_brand_list_submit);
		waitUntil(() -> rows(lv, "name").equals(List.of("丰田")));
		pick(lv, 0);
		waitUntil(() -> rows(lv, "name").equals(List.of("凯美瑞", "卡罗拉")));
		type(b, R.id.publish_car_brand_list_editview, "卡");
		click(b, R.id.publish_car_brand_list_submit);
		waitUntil(() -> rows(lv, "name").equals(List.of("卡罗拉")));
		// The first back returns to the full brand list and keeps the screen open; only the second
		// back closes it.
		click(b, R.id.publish_car_brand_list_back);
		waitUntil(() -> rows(lv, "name").equals(List.of("大众", "丰田", "本田")));
		assertFalse(b.isFinishing());
		click(b, R.id.publish_car_brand_list_back);
		assertTrue(b.isFinishing());
	}

	@Test
	public void modelDialogGroupsModelsUnderBrandsAndHandsOnThePair() {
		// Brands map a name to an ID, and models map a name to their brand's ID. 雅阁 points at
		// brand 3, which no brand has, and it must not appear in the result.
		HashMap<String, Integer> brands = new HashMap<>(Map.of("大众", 1, "丰田", 2));
		HashMap<String, Integer> models = new HashMap<>(Map.of("帕萨特", 1, "朗逸", 1, "凯美瑞", 2, "雅阁", 3));
		Map<String, Set<String>> chosen = new TreeMap<>();
		// Each confirm adds the brand and model pair to a sorted map of sorted sets, so repeated
		// pairs collapse.
		PublishCarModelDialog d = new PublishCarModelDialog(start(PublishActivity.class),
				(brand, model) -> chosen.computeIfAbsent(brand, k -> new TreeSet<>()).add(model), 600, 900, "爱车",
				brands, models);
		d.show();
		WheelView brandWheel = d.findViewById(R.id.publish_car_brand_xml);
		WheelView modelWheel = d.findViewById(R.id.publish_car_model_xml);
		// Brand items 1 and 0 are each confirmed with model items 0 to 2. The expected map shows
		// that only models of the selected brand are handed on.
		for (int i : new int[] { 1, 0 }) {
			brandWheel.setCurrentItem(i);
			for (int j = 0; j < 3; j++) {
				modelWheel.setCurrentItem(j);
				d.findViewById(R.id.car_model_confirm_btn).performClick();
			}
		}
		assertEquals("{丰田=[凯美瑞], 大众=[帕萨特, 朗逸]}", chosen.toString());
	}
}
