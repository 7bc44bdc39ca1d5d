package com.norrelin.dmg.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the discovery tests: where the phone is, and what a gym list shows. */
abstract class DiscoverCase extends AppCase {
	/** The phone's last known place, as the location stand-in reports it to the app. */
	void locateAt(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		DMGApplication.mLocationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gym names a list shows, row by row. */
	static List<String> names(ListView lv) {
		List<String> r = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			TextView name = row == null ? null : (TextView) row.findViewById(R.id.gym_list_item_name);
			if (name != null)
				r.add(name.getText().toString());
		}
		return r;
	}
}
