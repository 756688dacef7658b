/*
 * Checks the car map screen and the car list screen it opens. Markers are the ImageView children
 * of the bmapView group, found by content description, and a marker's popup is the first Button
 * child after a click. The map helper signs the merchant in and waits for four markers, the
 * merchant's own plus three cars. Search tests narrow the markers to one car and check that the
 * list screen is unaffected.
 */
package com.altaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altaro.activity.location.LocationActivity;
import com.altaro.activity.location.LocationCarListActivity;
import com.altaro.activity.main.MainActivity;
import com.example.zuchezushou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LocationTest extends AppCase {

	/** The markers on the map stand-in, by title. */
	private static List<ImageView> markers(LocationActivity a) {
		// Only direct children of the map view are scanned.
		List<ImageView> list = new ArrayList<>();
		ViewGroup map = (ViewGroup) a.findViewById(R.id.bmapView);
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageView) {
				list.add((ImageView) map.getChildAt(i));
			}
		}
		return list;
	}

	/**
	 * Returns null when no marker has that title, so popup then fails with a NullPointerException.
	 */
	private static ImageView marker(LocationActivity a, String title) {
		for (ImageView m : markers(a)) {
			if (title.contentEquals(m.getContentDescription())) {
				return m;
			}
		}
		return null;
	}

	/** Clicks the marker and returns the text of the popup it shows. */
	private static String popup(LocationActivity a, String title) {
		marker(a, title).performClick();
		ViewGroup map = (ViewGroup) a.findViewById(R.id.bmapView);
		// The first Button child is taken as the popup, whatever marker produced it.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof Button) {
				return ((Button) map.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	private LocationActivity map() {
		signInMerchant();
		LocationActivity a = start(LocationActivity.class);
		// Markers are added in the background, hence the wait for all four.
		waitUntil(() -> markers(a).size() == 4);
		return a;
	}

	@Test
	public void mapShowsMerchantAndCarsWithPopupsAndList() throws Exception {
		// Clears the first car's logo so its list row has no picture, which the last assertion
		// relies on.
		sql("UPDATE ERCCarInfo SET logo = NULL WHERE CarNumber = ?", "FZ00000010001");
		signInMerchant();
		MainActivity home = start(MainActivity.class);
		click(home, R.id.home_goto_find_car);
		Intent intent = started(LocationActivity.class);
		assertNotNull(intent);
		LocationActivity a = start(LocationActivity.class, intent);
		waitUntil(() -> markers(a).size() == 4);
		// showedToast matches any toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("北纬26.0745,东经119.2965"));
		// IsAutoGear 0 (闽A23456) is the automatic icon, the others the manual one
		int[] icons = { R.drawable.icar_noauto, R.drawable.icar_isauto, R.drawable.icar_noauto };
		for (int i = 0; i < 3; i++) {
			assertEquals(icons[i], shadowOf(marker(a, "locationcarinfo" + i).getDrawable()).getCreatedFromResId());
		}
		assertEquals(R.drawable.icon_location_home, shadowOf(marker(a, "自己").getDrawable()).getCreatedFromResId());
		assertEquals("商家编码:FZ0000001\n地        址:北纬26.0745,东经119.2965", popup(a, "自己"));
		assertEquals("车辆编码:FZ00000010002\n车辆牌号:闽A23456\n车辆价格:260.0\n车辆型号:凯美瑞\n设  备  号:GPS1002",
				popup(a, "locationcarinfo1"));

		click(a, R.id.location_search_tv);
		LocationCarListActivity list = start(LocationCarListActivity.class, started(LocationCarListActivity.class));
		ListView lv = list.findViewById(R.id.locationcarlist_listview);
		ListAdapter adapter = lv.getAdapter();
		assertEquals(3, adapter.getCount());
		// Position 2 is the third car, whose logo is present, so its row has a drawable.
		View row = adapter.getView(2, null, lv);
		assertEquals("FZ00000010003", ((TextView) row.findViewById(R.id.locationcarlist_list_carcode)).getText().toString());
		assertEquals("闽A34567", ((TextView) row.findViewById(R.id.locationcarlist_list_carlicense)).getText().toString());
		assertEquals("240.0元", ((TextView) row.findViewById(R.id.locationcarlist_list_carcost)).getText().toString());
		assertEquals("雅阁", ((TextView) row.findViewById(R.id.locationcarlist_list_carmodel)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.locationcarlist_list_image)).getDrawable());
		// a recycled row for a car without a picture drops the previous car's one
		assertNull(((BitmapDrawable) ((ImageView) adapter.getView(0, row, lv)
				.findViewById(R.id.locationcarlist_list_image)).getDrawable()).getBitmap());
	}

	@Test
	public void searchShowsOneCarByNumberOrPlateAndTellsEmptyOrUnknown() {
		LocationActivity a = map();
		// An empty search only prompts.
		click(a, R.id.location_search_btn);
		assertEquals("请输入商家编号或者车辆编号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.location_search_et, "FZ00000019999");
		click(a, R.id.location_search_btn);
		waitForToast("没有找到该车辆的信息");
		// An unknown car leaves all four markers in place.
		assertEquals(4, markers(a).size());
		// The car code and the plate with surrounding spaces must both find the same car.
		for (String search : new String[] { "FZ00000010003", " 闽A34567 " }) {
			// Reset so each pass waits for its own coordinate toast.
			ShadowToast.reset();
			type(a, R.id.location_search_et, search);
			click(a, R.id.location_search_btn);
			waitForToast("北纬26.0507,东经119.2842");
			// After a hit the map holds only the merchant and the found car.
			assertEquals(2, markers(a).size());
			// The found car is always numbered 0, whatever its place in the full list.
			assertTrue(popup(a, "locationcarinfo0").startsWith("车辆编码:FZ00000010003\n车辆牌号:闽A34567"));
			assertTrue(popup(a, "自己").startsWith("商家编码:FZ0000001"));
		}
		// the list screen still lists all the merchant's cars
		click(a, R.id.location_search_tv);
		ListView lv = start(LocationCarListActivity.class, started(LocationCarListActivity.class))
				.findViewById(R.id.locationcarlist_listview);
		assertEquals(3, lv.getCount());
	}
}
