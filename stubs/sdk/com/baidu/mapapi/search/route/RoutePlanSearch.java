// Stand-in for the Baidu map SDK's RoutePlanSearch: answers a driving search, on the main thread, with one straight route between its two points.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(
				Collections.singletonList(new DrivingRouteLine(option.from.location, option.to.location)));
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onGetDrivingRouteResult(result);
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
