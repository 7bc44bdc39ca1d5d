/*
 * Tests the special gym list screen, launched with a gymType extra: 0 gives the on-sale list and 1
 * the hot list. Each test reads its rows from the seeded server that the shared test base
 * provides. The list loads asynchronously, so each check first waits on the adapter's count. Only
 * then does it read row names, click a row, or inspect the intent that was started next.
 */
package com.norrelin.dmg.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.SpecialGymListActivity;
import com.norrelin.dmg.application.DMGApplication;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpecialGymListTest extends DiscoverCase {
	/** "More on-sale gyms": the city's on-sale gyms, nearest first; a row opens the gym; a city without any shows no data. */
	@Test
	public void onSaleListShowsTheCitysGymsNearestFirst() {
		locateAt(39.98, 116.31);
		SpecialGymListActivity a = open(0);
		ListView lv = list(a, R.id.refresh_listview);
		// Rows arrive only after the server replies, so asserting straight after launch would see
		// an empty adapter.
		waitFor("gyms", () -> lv.getAdapter().getCount() == 3);
		assertEquals("特价场馆", text(a, R.id.tv_title));
		assertEquals(Arrays.asList("海淀体育馆网球场", "奥林匹克森林公园网球场", "朝阳公园网球中心"), names(lv));
		// Position 1 is the second nearest gym, so the intent it starts must carry that gym's id,
		// 105.
		lv.performItemClick(null, 1, 0);
		Intent gym = nextStarted();
		assertEquals(GymYardERP.class.getName(), gym.getComponent().getClassName());
		assertEquals("105", gym.getStringExtra("gym_id"));

		// A city without gyms: no data.
		DMGApplication.setCityCode("00009");
		SpecialGymListActivity none = open(0);
		waitFor("no data", () -> none.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, list(none, R.id.refresh_listview).getAdapter().getCount());
	}

	/** The hot list comes in pages of 20: pulling up appends the next page. */
	@Test
	public void hotListLoadsTheNextPageOnPullUp() throws Exception {
		// Twenty-two copies join the seed. With pages of 20, the first load fills exactly one
		// page, and the pull-up must bring the rest, 25 rows in all.
		for (int i = 0; i < 22; i++) {
			// Each copy starts from the seeded entry at index 1, so it keeps that gym's fields and
			// differs only in id and name.
			Map<String, Object> g = new LinkedHashMap<>(server.list("gyms").get(1));
			g.put("id", "90" + i);
			g.put("name", "热门球场" + i);
			server.list("gyms").add(g);
		}
		SpecialGymListActivity a = open(1);
		ListView lv = list(a, R.id.refresh_listview);
		waitFor("page 1", () -> lv.getAdapter().getCount() == 20);
		pullUp(a.findViewById(R.id.refresh_listview));
		waitFor("page 2", () -> lv.getAdapter().getCount() == 25);
		// Index 24 is the last row and must hold the last copy added, index 21. This shows that
		// page 2 is appended after page 1 rather than replacing it.
		assertEquals("热门球场21", names(lv).get(24));
	}

	private SpecialGymListActivity open(int gymType) {
		return launch(SpecialGymListActivity.class, new Intent(app, SpecialGymListActivity.class).putExtra("gymType", gymType));
	}
}
