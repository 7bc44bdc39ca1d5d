package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.fragment.BookGym;
import com.norrelin.dmg.viewutils.YardTimeSelect;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

import org.junit.Test;

/** The booking tab lists the city's gyms; a chosen date carries over to the gym's court grid. */
public class BookGymTabTest extends BookingCase {
	/** Opens Home's gym tab and returns its view, once it is there. */
	private View gymTab(Home home) {
		click(home, R.id.rb_book_gym);
		waitFor("tab", () -> BookGym.instance != null && BookGym.instance.getView() != null);
		return BookGym.instance.getView();
	}

	@Test
	public void chosenDateOpensTheGymOnThatDay() {
		Home home = launch(Home.class);
		View tab = gymTab(home);
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.refresh_listview)).getRefreshableView();
		waitFor("gyms", () -> list.getAdapter() != null && rows(list) == 5);
		// The follower count is that of the followers the gym's detail lists (GymDetailTest).
		assertEquals("3人关注", text(row(list, 0), R.id.gym_list_item_focusnum));

		tab.findViewById(R.id.ll_select_time).performClick();
		Intent pick = waitForStart("time picker");
		assertEquals(YardTimeSelect.class.getName(), pick.getComponent().getClassName());
		YardTimeSelect sel = launch(YardTimeSelect.class, pick);
		((WheelView) sel.findViewById(R.id.day)).setCurrentItem(2);
		((WheelView) sel.findViewById(R.id.hour)).setCurrentItem(10);
		((WheelView) sel.findViewById(R.id.hour2)).setCurrentItem(11);
		click(sel, R.id.btn_queding);
		shadowOf(home).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		assertEquals(" 10:00-12:00", text(tab, R.id.tv_time));
		assertEquals(java.time.LocalDate.now().plusDays(2).toString(), DMGApplication.getBeginDate());

		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent gym = nextStarted();
		assertEquals(GymYardERP.class.getName(), gym.getComponent().getClassName());
		GymYardERP grid = launch(GymYardERP.class, gym);
		waitFor("grid", () -> ((ViewGroup) grid.findViewById(R.id.yardContent)).getChildCount() > 0);
		View day = ((ViewGroup) grid.findViewById(R.id.ll_week)).getChildAt(2).findViewById(R.id.rl_week_date);
		assertFalse(day.isEnabled());
	}

	/** A keyword from the search bar narrows the list to the gyms whose name holds it. */
	@Test
	public void keywordNarrowsTheList() {
		View tab = gymTab(launch(Home.class));
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.refresh_listview)).getRefreshableView();
		waitFor("gyms", () -> list.getAdapter() != null && rows(list) == 5);
		tab.findViewById(R.id.rl_search).performClick();
		((EditText) tab.findViewById(R.id.et_keywords)).setText("公园");
		tab.findViewById(R.id.rl_tool_search).performClick();
		waitFor("公园 gyms", () -> rows(list) == 2);
		assertEquals("朝阳公园网球中心", text(row(list, 0), R.id.gym_list_item_name));
	}

	/** Back on the gym tab first closes the open keyword bar. */
	@Test
	public void backClosesTheKeywordBar() {
		Home home = launch(Home.class);
		View tab = gymTab(home);
		View bar = tab.findViewById(R.id.rl_tool_search);
		tab.findViewById(R.id.rl_search).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		home.onBackPressed();
		assertEquals(View.GONE, bar.getVisibility());
	}
}
