// Stand-in for the Baidu location SDK's LocationClient: reports Android's last known location (GPS, else network).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	// It reports once per start(), from Android's last known location, whatever the options ask.
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!started)
				return;
			BDLocation location = getLastKnownLocation();
			// Without a fix the SDK reports Double.MIN_VALUE for both coordinates.
			if (location == null)
				location = new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
			for (BDLocationListener listener : listeners)
				listener.onReceiveLocation(location);
		});
	}

	public void stop() {
		started = false;
	}

	public BDLocation getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location == null ? null : new BDLocation(location.getLatitude(), location.getLongitude());
	}
}
