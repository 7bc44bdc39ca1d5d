/*
 * Robolectric tests for partner activities, run against the fake server's partners and
 * partner_orders lists, which hold activities such as 501, 502 and 504. Each test logs in a user,
 * then opens either the side-menu list or a detail screen with an id extra, and waits until the
 * server's answer has filled the views. It acts through the submit button and its confirmation,
 * then checks sign-ups and cancellations in partner_orders by activity id and user id. List rows
 * are checked by building adapter views directly.
 */
package com.norrelin.dmg.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AboutPeopleDetail;
import com.norrelin.dmg.activity.SignUpDetails;
import com.norrelin.dmg.activity.menu.Activities;

import org.junit.Test;

import java.util.Map;

import server.DmgServer;

/** My partner activities (side menu), their detail, signing up and cancelling, the sign-up list. */
public class PartnerActivitiesTest extends AppCase {
	@Test
	public void anotherUserSignsUpAndIsListed() {
		loginAs("13800000002");
		// User 2 opens activity 501, which has one participant and two free places, so the button
		// offers signing up.
		AboutPeopleDetail other = detail(new Intent().putExtra("id", "501").putExtra("from", "from"));
		assertEquals("我要报名", button(other).getText().toString());
		assertEquals("已参加1人,还有2个名额", text(other, R.id.people_detail));
		click(other, R.id.btn_submit);
		// confirm() accepts the confirmation that the submit button raises.
		confirm();
		waitFor("signed up", () -> "已报名".equals(button(other).getText().toString()));
		assertEquals("约人报名成功！", toast());
		// The new order row links activity 501 to user id 2, the user logged in here.
		assertNotNull(order("501", "2"));

		loginAs("13800000001");
		ListView list = myList();
		// getView with no recycled view builds a fresh row from the adapter, so rows can be
		// checked without layout or scrolling.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("周六上午双打，来两位", text(row, R.id.tv_title));
		row.performClick();
		Intent open = nextStarted();
		assertEquals("501", open.getStringExtra("id"));
		AboutPeopleDetail mine = detail(open);
		// The count now includes the order added above: two joined, one place left.
		assertEquals("已参加2人,还有1个名额", text(mine, R.id.people_detail));
		click(mine, R.id.linear_watchDetail);
		SignUpDetails signUps = launch(SignUpDetails.class, nextStarted());
		GridView grid = (GridView) signUps.findViewById(R.id.gv_sign_up_details);
		// The grid fills after the server answers, so the wait ends only when both participants
		// are in it.
		waitFor("sign-ups", () -> grid.getAdapter().getCount() == 2);
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("李娜", text(second, R.id.tv_name));
		assertEquals(View.VISIBLE, second.findViewById(R.id.ll_contact_he).getVisibility());
		assertEquals("已参加2人,还有1个名额", text(signUps, R.id.tv_people_num));
	}

	/** Mine and joined ones, with the full and the expired badges; the past one's detail says it is over. */
	@Test
	public void myListMarksFullAndExpired() {
		loginAs("13800000001");
		ListView list = myList();
		// Rows come in a fixed order, so indexes 0, 1 and 2 pick the open, the full and the past
		// entries used below.
		assertEquals(3, list.getAdapter().getCount());
		View open = list.getAdapter().getView(0, null, list), full = list.getAdapter().getView(1, null, list),
				past = list.getAdapter().getView(2, null, list);
		assertEquals("我发起的:", text(open, R.id.tv_mine));
		assertTrue(text(open, R.id.tv_shengyushijian).startsWith("剩余"));
		assertEquals("我参加的:", text(full, R.id.tv_mine));
		// badge() reads which drawable resource the state area's background was created from,
		// which tells the full and expired badges apart.
		assertEquals(R.drawable.manyuan_2_3, badge(full));
		assertEquals(R.drawable.guoqi_2_3, badge(past));
		past.performClick();
		AboutPeopleDetail over = detail(nextStarted());
		assertEquals("已结束", button(over).getText().toString());
		// An expired activity's button shows that it is over and is disabled, so no sign-up can be
		// sent.
		assertFalse(button(over).isEnabled());
	}

	/** A request at level 5.5 has the code the level wheel gives it, 00010, and my list shows that level. */
	@Test
	public void myListShowsLevelFiveFive() {
		loginAs("13800000001");
		// Activity 501's stored level is overwritten before the list loads, so the list shows the
		// new value.
		DmgServer.find(server.list("partners"), "id", "501").put("play_level", "00010");
		ListView list = myList();
		assertEquals("LV 5.5", text(list.getAdapter().getView(0, null, list), R.id.tv_level));
	}

	@Test
	public void fullOneRefuses() {
		loginAs("13800000001");
		AboutPeopleDetail d = detail(new Intent().putExtra("id", "504").putExtra("from", "from"));
		assertEquals("已参加1人,还有1个名额", text(d, R.id.people_detail));
		// meanwhile another user takes the last place
		server.list("partner_orders").add(DmgServer.m("id", "699", "activity_id", "504", "user_id", "3"));
		// The detail still shows one free place, but the server already counts the activity as
		// full when the sign-up arrives.
		click(d, R.id.btn_submit);
		confirm();
		waitFor("refused", () -> "真抱歉，活动太火了，名额满啦~".equals(toast()));
		// No order is stored for user 1, and on reopening, the detail shows the activity as full;
		// this case checks isClickable, not isEnabled as the expired case does.
		assertNull(order("504", "1"));
		AboutPeopleDetail again = detail(new Intent().putExtra("id", "504").putExtra("from", "from"));
		assertEquals("已满员", button(again).getText().toString());
		assertFalse(button(again).isClickable());
	}

	@Test
	public void cancelSignUp() {
		loginAs("13800000001");
		ListView list = myList();
		// Row 1 is activity 502, which user 1 joined, so its button offers cancelling.
		list.getAdapter().getView(1, null, list).performClick();
		AboutPeopleDetail d = detail(nextStarted());
		assertEquals("取消报名", button(d).getText().toString());
		click(d, R.id.btn_submit);
		confirm();
		// A successful cancel closes the detail, and user 1's order for 502 is gone.
		waitFor("closed", d::isFinishing);
		assertNull(order("502", "1"));
	}

	private ListView myList() {
		Activities a = launch(Activities.class);
		ListView list = list(a, R.id.refresh_listview);
		// Waits for at least one row, because the list is filled from the server after launch.
		waitFor("my activities", () -> list.getAdapter().getCount() > 0);
		return list;
	}

	private AboutPeopleDetail detail(Intent i) {
		AboutPeopleDetail d = launch(AboutPeopleDetail.class, i);
		// The detail is ready for checks once its submit button has become visible.
		waitFor("detail", () -> button(d).getVisibility() == View.VISIBLE);
		return d;
	}

	private static Button button(AboutPeopleDetail d) {
		return (Button) d.findViewById(R.id.btn_submit);
	}

	private static int badge(View row) {
		return shadowOf(row.findViewById(R.id.rl_state).getBackground()).getCreatedFromResId();
	}

	private Map<String, Object> order(String activity, String user) {
		// Filters the orders to the activity, then finds the user's order, giving null when none
		// matches.
		return DmgServer.find(DmgServer.where(server.list("partner_orders"), "activity_id", activity), "user_id", user);
	}
}
