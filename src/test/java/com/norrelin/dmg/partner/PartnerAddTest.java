/*
 * A Robolectric test walks the partner request form from empty to sent, submitting after each
 * field so that each validation toast appears in turn. The pickers are separate activities: the
 * test launches each one from the intent the form started, works it, and hands its result back
 * with receiveResult, because Robolectric does not deliver activity results by itself. The
 * head-count and level choices are dialogs reached through ShadowDialog, and the sent request is
 * checked as the first entry of the fake server's partners list.
 */
package com.norrelin.dmg.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymSelector;
import com.norrelin.dmg.activity.aboutpeople.AboutPeopleAddActivity;
import com.norrelin.dmg.viewutils.YardTimeSelect;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A partner request made through its screen, the gym and time pickers and the level and head-count dialogs. */
public class PartnerAddTest extends AppCase {
	/** Each empty field, in the order the screen checks them, gets its message and nothing is sent; then the request is stored. */
	@Test
	public void createRequestIsStored() {
		loginAs("13800000001");
		// as Home's add icon opens it
		AboutPeopleAddActivity add = launch(AboutPeopleAddActivity.class);
		submitExpecting(add, "请填写标题！");
		type(add, R.id.title, "周日下午双打，欢迎新手");
		submitExpecting(add, "选择活动的时间！");

		click(add, R.id.edittime);
		Intent timeIntent = waitForStart("time picker");
		YardTimeSelect time = launch(YardTimeSelect.class, timeIntent);
		// Day item 1 is the next day, which is why the form text later begins with tomorrow().
		wheel(time, R.id.day).setCurrentItem(1);
		// An end not after the start is refused on the picker.
		wheel(time, R.id.hour).setCurrentItem(10);
		wheel(time, R.id.hour2).setCurrentItem(9);
		click(time, R.id.btn_queding);
		assertEquals("时间设置有误！开始时间不能小于或等于结束时间！", toast());
		assertTrue(!time.isFinishing());
		// The start wheel maps item 9 to 09:00 and the end wheel maps item 10 to 11:00, as the
		// form text below shows.
		wheel(time, R.id.hour).setCurrentItem(9);
		wheel(time, R.id.hour2).setCurrentItem(10);
		click(time, R.id.btn_queding);
		// Hands the picker's result code and intent back to the form, as the system would when the
		// picker finishes.
		shadowOf(add).receiveResult(timeIntent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		String tomorrow = tomorrow();
		assertEquals(tomorrow + " 09:00-11:00", text(add, R.id.edittime));
		submitExpecting(add, "请选择活动场馆！");

		click(add, R.id.editdidian);
		Intent gymIntent = waitForStart("gym selector");
		GymSelector gyms = launch(GymSelector.class, gymIntent);
		ListView list = gymList(gyms);
		assertEquals(5, list.getAdapter().getCount());
		// The selector searches by name.
		search(gyms, "羽毛球");
		// A name with no match empties the list and shows the no-result view.
		waitFor("no result", () -> gyms.findViewById(R.id.tv_notafiction).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
		search(gyms, "网球中心");
		waitFor("search", () -> list.getAdapter().getCount() == 2);
		assertTrue(rowOf(gyms, "朝阳公园网球中心") >= 0 && rowOf(gyms, "国家网球中心") >= 0);
		// rowOf finds the index by name in the selector's provincesList, the data the adapter
		// shows.
		int row = rowOf(gyms, "国家网球中心");
		// performItemClick, given the built row, its position and id 0, runs the list's item click
		// listener as a tap would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		shadowOf(add).receiveResult(gymIntent, shadowOf(gyms).getResultCode(), shadowOf(gyms).getResultIntent());
		assertEquals("国家网球中心", text(add, R.id.editdidian));
		submitExpecting(add, "请填写人数限制！");

		click(add, R.id.ll_person_limit);
		// Accepting the head-count dialog without turning its wheel keeps its default of 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertEquals("3 人", text(add, R.id.person_limit));
		submitExpecting(add, "请选择级别！");

		click(add, R.id.daqiujibie);
		Dialog level = ShadowDialog.getLatestDialog();
		((WheelView) level.findViewById(R.id.wv_ntrp_level)).setCurrentItem(5);
		// Level wheel item 5 shows as Lv 3.5 on the form and is stored as play_level 00006.
		level.findViewById(R.id.tv_ok).performClick();
		assertEquals("Lv 3.5", text(add, R.id.daqiujibie));
		submitExpecting(add, "请填写价格！");
		// There are still four partners, so none of the refused submits sent anything.
		assertEquals(4, server.list("partners").size());

		type(add, R.id.price, "60");
		click(add, R.id.btn_fayhuodong);
		confirm();
		waitFor("stored", () -> server.list("partners").size() == 5);
		// The new request is inserted at index 0, ahead of the four stored before it, and gym 102
		// is the gym that was chosen.
		Map<String, Object> p = server.list("partners").get(0);
		assertEquals("1", p.get("reg_user_id"));
		assertEquals("102", p.get("gym_id"));
		assertEquals(tomorrow, p.get("date"));
		assertEquals("09:00", p.get("begin_time"));
		assertEquals("11:00", p.get("end_time"));
		assertEquals("3", p.get("person_limit"));
		assertEquals("00006", p.get("play_level"));
		assertEquals("60", p.get("price"));
		assertEquals("周日下午双打，欢迎新手", p.get("title"));
		// The wait requires a dialog other than the level one that has a tv_title view, so the
		// stale level dialog cannot pass it.
		waitFor("done dialog", () -> ShadowDialog.getLatestDialog() != level && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
		assertEquals("发布成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
	}

	/**
	 * Opens the search bar, types the keyword and runs the search.
	 */
	private void search(GymSelector gyms, String name) {
		click(gyms, R.id.rl_search);
		type(gyms, R.id.et_keywords, name);
		click(gyms, R.id.rl_tool_search);
	}

	private void submitExpecting(AboutPeopleAddActivity add, String message) {
		click(add, R.id.btn_fayhuodong);
		assertEquals(message, toast());
	}

	private ListView gymList(GymSelector gyms) {
		ListView list = list(gyms, R.id.refresh_listview);
		waitFor("gyms", () -> list.getAdapter().getCount() > 0);
		return list;
	}

	@SuppressWarnings("unchecked")
	private static int rowOf(GymSelector gyms, String name) {
		// field() reads the selector's provincesList, whose maps each have a name key; -1 means no
		// row has that name.
		List<Map<String, String>> rows = (List<Map<String, String>>) field(gyms, "provincesList");
		for (int i = 0; i < rows.size(); i++)
			if (name.equals(rows.get(i).get("name")))
				return i;
		return -1;
	}

	private static WheelView wheel(Activity a, int id) {
		return (WheelView) a.findViewById(id);
	}
}
