// Stand-in for the Baidu map SDK's Marker: a marker shown on a BaiduMap.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final String title;
	private final LatLng position;
	View view;	// its view in the MapView

	Marker(String title, LatLng position) {
		this.title = title;
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
