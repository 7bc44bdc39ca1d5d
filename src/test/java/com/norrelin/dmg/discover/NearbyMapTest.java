package com.norrelin.dmg.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.NearbyMapAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class NearbyMapTest extends DiscoverCase {
	/** The city's gyms near the phone, as markers and in the list, the nearest on the card; a marker opens its gym. */
	@Test
	public void nearbyGymsAreMarkersThatOpenTheirGym() {
		locateAt(39.98, 116.31);
		NearbyMapAty a = launch(NearbyMapAty.class);
		ViewGroup markers = markers(a);
		waitFor("markers", () -> markers.getChildCount() == 5);
		assertEquals("附近场馆", text(a, R.id.tv_title));
		assertEquals(Arrays.asList("海淀体育馆网球场", "国家网球中心", "奥林匹克森林公园网球场", "东单体育中心网球馆", "朝阳公园网球中心"),
				names((ListView) a.findViewById(R.id.content)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottomview).getVisibility());
		assertEquals("海淀体育馆网球场", text(a, R.id.gym_list_item_name));
		assertEquals("0.7km", text(a, R.id.gym_list_item_distance));

		markers.getChildAt(3).performClick();
		Intent gym = nextStarted();
		assertEquals(GymYardERP.class.getName(), gym.getComponent().getClassName());
		assertEquals("104", gym.getStringExtra("gym_id"));
	}

	/** No gym near: the card that closing the drawer shows opens nothing. */
	@Test
	public void cardOfAnEmptyListOpensNothing() {
		locateAt(39.98, 116.31);
		server.list("gyms").clear();
		NearbyMapAty a = launch(NearbyMapAty.class);
		SlidingDrawer drawer = a.findViewById(R.id.sd_drawer);
		drawer.open();
		drawer.close();
		a.findViewById(R.id.ll_bottomview).performClick();
		assertNull(nextStarted());
	}

	/** One gym's place (opened from the gym's screen): its marker offers navigation, which without a map app leads to the market, and the driving route. */
	@Test
	public void gymMarkerOffersNavigationAndRoute() {
		locateAt(39.98, 116.31);
		NearbyMapAty a = launch(NearbyMapAty.class, new Intent(app, NearbyMapAty.class).putExtra("latitude", "39.9838").putExtra("longitude", "116.3035")
				.putExtra("address", "北京市海淀区中关村南大街3号").putExtra("name", "海淀体育馆网球场"));
		ViewGroup markers = markers(a);
		assertEquals("海淀体育馆网球场", text(a, R.id.tv_title));
		assertEquals(1, markers.getChildCount());

		sheet(markers).findViewById(R.id.tv_guidebaidu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent market = waitForStart("market");
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());

		sheet(markers).findViewById(R.id.tv_guidenowway).performClick();
		waitFor("route", () -> markers.getChildCount() == 3);
	}

	private static Dialog sheet(ViewGroup markers) {
		markers.getChildAt(0).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("导航到  海淀体育馆网球场  的位置", ((TextView) d.findViewById(R.id.tv_guidetowhere)).getText().toString());
		return d;
	}

	/** The map's surface, on which the markers lie. */
	private static ViewGroup markers(NearbyMapAty a) {
		return (ViewGroup) ((MapView) a.findViewById(R.id.bmapView)).getChildAt(0);
	}
}
