/*
 * Opens gym 101's court grid along the search path and checks its header: the address, then the
 * price range. It follows the info row to the detail screen, which shows the follower count,
 * address, picture count and service rows, and from there the followers list with each user's name
 * and level. A second followers screen, built from the same intent but with gym 104, must show the
 * empty note.
 */
package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.FocusUserListActivity;
import com.norrelin.dmg.activity.GymInfoDetailed;
import com.norrelin.dmg.activity.GymYardERP;

import org.junit.Test;

/** A gym's details from its court grid, and the users who follow it (none: the empty note). */
public class GymDetailTest extends BookingCase {
	@Test
	public void detailsAndFollowers() {
		GymYardERP grid = launch(GymYardERP.class, gymIntent("101"));
		// The gym's info comes back from the server later, so the test waits until the address
		// text has arrived before reading it.
		waitFor("gym info", () -> text(grid.getWindow().getDecorView(), R.id.tennishall_address_text).startsWith("北京市"));
		// The range runs from the cheapest to the dearest hourly price of the gym's courts.
		assertEquals("¥98-150/小时", text(grid.getWindow().getDecorView(), R.id.tennishall_information_price));
		click(grid, R.id.tennishall_information);
		Intent i = nextStarted();
		assertEquals(GymInfoDetailed.class.getName(), i.getComponent().getClassName());

		GymInfoDetailed a = launch(GymInfoDetailed.class, i);
		View root = a.getWindow().getDecorView();
		// The count matches the three rows the followers list shows below.
		waitFor("details", () -> text(root, R.id.gym_info_concern).equals("3人已关注"));
		assertEquals("北京市朝阳区朝阳公园南路1号", text(root, R.id.tv_address));
		assertEquals("2", text(root, R.id.gym_info_pic_num));
		assertEquals("停车场", text(((ViewGroup) a.findViewById(R.id.ll_service1)).getChildAt(0), R.id.tv_server));
		// The second service row shows, so the gym has more services than the first row holds.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_service2).getVisibility());

		click(a, R.id.gym_info_concern_rl);
		Intent f = nextStarted();
		assertEquals(FocusUserListActivity.class.getName(), f.getComponent().getClassName());
		ListView lv = list(launch(FocusUserListActivity.class, f), R.id.my_order_listView);
		waitFor("followers", () -> rows(lv) == 3);
		assertEquals("张伟", text(row(lv, 0), R.id.focus_item_name));
		assertEquals("LV 3.5", text(row(lv, 0), R.id.focus_item_level_text));

		// A gym nobody follows: the empty note.
		FocusUserListActivity none = launch(FocusUserListActivity.class, new Intent(f).putExtra("gym_id", "104"));
		// Copying the detail screen's intent leaves every extra as it was except gym_id.
		waitFor("empty", () -> none.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
	}
}
