// Stand-in for the Baidu map SDK's BitmapDescriptor: keeps the drawable resource or the View
// it was made from, instead of a bitmap.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
