// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding the map surface (with the markers) and the logo.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout surface = new FrameLayout(context); // the map surface, holding the markers
		addView(surface);
		addView(new View(context)); // the logo
		map = new BaiduMap(surface);
	}

	public BaiduMap getMap() {
		return map;
	}

	// The stand-in draws no controls; the lifecycle calls have nothing to pause.
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
