package com.norrelin.dmg.booking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.Pay;
import com.norrelin.dmg.activity.SearchAty;
import com.norrelin.dmg.activity.order.ActivityOrderConfirm;
import com.norrelin.dmg.activity.order.ActivityOrderPayChoice;
import com.norrelin.dmg.utils.MyTimer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.DmgServer;

/** Helpers of the booking tests: the court grid's cells, orders put straight into the server's state. */
abstract class BookingCase extends AppCase {
	@After
	public void stopCountdown() {
		MyTimer.stopTimer();
	}

	/** The court grid's intent as the app builds it for a gym of the seed: the gym found by its name on the search screen, and tapped. */
	Intent gymIntent(String gymId) {
		SearchAty s = launch(SearchAty.class);
		type(s, R.id.et_search, (String) DmgServer.find(server.list("gyms"), "id", gymId).get("name"));
		click(s, R.id.tv_search);
		ListView lv = list(s, R.id.refresh_listview);
		waitFor("the gym found", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		return nextStarted();
	}

	/** Opens the grid on tomorrow, once today's answer is in (late in the day, today's grid may show no slot at all). */
	GymYardERP gridTomorrow(String gymId) {
		GymYardERP a = launch(GymYardERP.class, gymIntent(gymId));
		ViewGroup content = a.findViewById(R.id.yardContent);
		waitFor("today's courts", () -> field(a, "gymList") != null);
		content.removeAllViews();
		((ViewGroup) a.findViewById(R.id.ll_week)).getChildAt(1).findViewById(R.id.rl_week_date).performClick();
		waitFor("tomorrow's grid", () -> content.getChildCount() > 0);
		return a;
	}

	ActivityController<ActivityOrderConfirm> confirm;

	/** From the grid of gym 101 tomorrow, with court 1 picked at the given slots, through the confirm screen to the payment choice. */
	ActivityOrderPayChoice payChoice(int... slots) {
		GymYardERP grid = gridTomorrow("101");
		for (int y : slots)
			cell(grid, 0, y).performClick();
		click(grid, R.id.tv_next);
		confirm = Robolectric.buildActivity(ActivityOrderConfirm.class, nextStarted()).setup();
		click(confirm.get(), R.id.tv_next);
		ActivityOrderPayChoice a = launch(ActivityOrderPayChoice.class, nextStarted());
		waitFor("payment rows", () -> a.findViewById(R.id.fl_pay).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Picks a payment row and submits the order; returns what the app starts then (the Pay screen for the balance or a card). */
	Intent submit(ActivityOrderPayChoice a, int row) {
		a.findViewById(row).performClick();
		click(a, R.id.tv_next);
		return row == R.id.rl_balance_pay || row == R.id.rl_gym_card ? waitForStart("pay screen") : null;
	}

	/** Opens the pay screen, waits until it shows the balance, and presses pay. */
	Pay pay(Intent payIntent, String balance) {
		Pay pay = launch(Pay.class, payIntent);
		waitFor("balance", () -> text(pay.getWindow().getDecorView(), R.id.tv_account_balance).equals(balance));
		click(pay, R.id.btn_pay);
		return pay;
	}

	Map<String, Object> lastOrder() {
		List<Map<String, Object>> l = server.list("orders");
		return l.get(l.size() - 1);
	}

	/** The cell of court (row) x at slot y. */
	static View cell(Activity a, int x, int y) {
		ViewGroup col = ((ViewGroup) a.findViewById(R.id.yardContent)).getChildAt(x).findViewById(R.id.ll_yard_one_all);
		return col.getChildAt(y).findViewById(R.id.rl_yard);
	}

	/** A paid order of another user holding a court slot. */
	void taken(String userId, String gymId, String courtId, String date, String time) {
		List<Map<String, Object>> subs = new ArrayList<>();
		subs.add(DmgServer.m("date", date, "time", time, "order_sub_type", "1", "refId", courtId, "name", "1号", "yard_type", "室内", "price", "75",
				"subState", "1"));
		server.list("orders").add(DmgServer.m("id", server.nextId(), "userId", userId, "type", "gym", "state", "1", "gymId", gymId, "amount", "75.00",
				"payAmount", "75.00", "couponId", "", "couponAmount", "0", "paymentType", "3", "paid", "75.00", "invalidDate", "", "subs", subs));
	}
}
