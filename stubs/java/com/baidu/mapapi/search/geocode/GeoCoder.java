// Stand-in for the Baidu map SDK's GeoCoder: looks nothing up; answers a reverse geocode on the
// main thread with an address written from the coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Posts the answer to the main looper; false (and no answer) once destroyed or with no location. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		final LatLng p = option.location;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null) {
					return;
				}
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.location = p;
				result.address = String.format(Locale.US, "%s%.4f,%s%.4f",
						p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude),
						p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude));
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Drops pending answers; later requests are refused. */
	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
