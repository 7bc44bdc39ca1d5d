// Stand-in for the Baidu map SDK's BaiduMap: each marker is a blank view on the map surface, and a tap on it goes to the
// marker click listener; nothing is drawn.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

public class BaiduMap {
	private final ViewGroup surface;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(ViewGroup surface) {
		this.surface = surface;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		View v = new View(surface.getContext());
		v.setOnClickListener(tap -> onMarkerClickListener.onMarkerClick((Marker) overlay));
		surface.addView(v);
		return overlay;
	}

	public void clear() {
		surface.removeAllViews();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
