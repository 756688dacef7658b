/*
 * Boots the app under Robolectric as a test. It starts the database and update servers the tests
 * use, lets Robolectric create the application from the manifest, and launches whatever activity
 * the manifest marks as launcher. It then prints every visible non-empty text on the home screen
 * and renders that screen to target/home.png. Native graphics mode makes drawing produce real
 * pixels.
 */
package com.altaro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInDatabase;
import standin.StandInUpdateServer;

/**
 * The start (README): runs the app under Robolectric as Android would. It starts the stand-in
 * servers, lets Robolectric create the application from the manifest, starts the launcher
 * activity, prints what the home screen shows and writes target/home.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("database stand-in: " + StandInDatabase.start());
		System.out.println("update server stand-in: " + StandInUpdateServer.start());
		android.app.Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		// The launch intent comes from the package manager, so the test follows the manifest
		// rather than a fixed class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class named in the intent is loaded by reflection and narrowed with asSubclass,
		// which throws if it is not an Activity.
		Activity home = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launcher activity: " + home.getClass().getName());
		View root = home.getWindow().getDecorView();
		print(root);
		// Measures and lays out the decor view at exactly 480 by 800, the bitmap's size, before
		// drawing; without layout the views would have zero size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen image: " + png.getAbsolutePath());
	}

	/**
	 * Depth-first walk that prints each TextView that is visible and has text, Buttons included
	 * since they extend TextView.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			System.out.println("  [" + ((TextView) v).getText() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
