// Stand-in for the Baidu map SDK's SDKInitializer: nothing to set up, as the stand-in map
// draws no tiles.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
	}
}
