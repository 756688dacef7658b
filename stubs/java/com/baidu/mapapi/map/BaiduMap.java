// Stand-in for the Baidu map SDK's BaiduMap: markers become ImageViews in the MapView, placed
// from the map centre at a fixed scale; tapping one calls the marker click listener.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final double PX_PER_DEGREE = 10000;

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private View infoView;
	private LatLng centre;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		centre = update.target;
		for (Marker m : markers) {
			place(m.view, m.getPosition(), 0);
		}
		if (infoWindow != null) {
			place(infoView, infoWindow.position, infoWindow.yOffset);
		}
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only markers are handled: any other OverlayOptions subclass fails this cast with a
		// ClassCastException, whereas the SDK's addOverlay also draws other overlay kinds, such as
		// polylines.
		MarkerOptions o = (MarkerOptions) options;
		if (o.position == null) {
			throw new IllegalArgumentException("marker position must be set");
		}
		final Marker marker = new Marker(o.title, o.position);
		ImageView icon = new ImageView(view.getContext());
		if (o.icon != null && o.icon.resId != 0) {
			icon.setImageResource(o.icon.resId);
		}
		icon.setContentDescription(o.title);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		marker.view = icon;
		markers.add(marker);
		view.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(icon, o.position, 0);
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		for (Marker m : markers) {
			view.removeView(m.view);
		}
		markers.clear();
		hideInfoWindow();
	}

	/** Shows the window's view (replacing any shown); tapping it calls the window's listener. */
	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		View v = window.descriptor.view;
		if (v == null) {
			ImageView image = new ImageView(view.getContext());
			image.setImageResource(window.descriptor.resId);
			v = image;
		}
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (window.listener != null) {
					window.listener.onInfoWindowClick();
				}
			}
		});
		infoWindow = window;
		infoView = v;
		view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(v, window.position, window.yOffset);
	}

	public void hideInfoWindow() {
		if (infoView != null) {
			view.removeView(infoView);
		}
		infoWindow = null;
		infoView = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	// offsets a centred child by its position's distance from the map centre (north is up)
	private void place(View v, LatLng p, int yOffset) {
		LatLng c = centre == null ? p : centre;
		v.setTranslationX((float) ((p.longitude - c.longitude) * PX_PER_DEGREE));
		v.setTranslationY((float) ((c.latitude - p.latitude) * PX_PER_DEGREE) + yOffset);
	}
}
