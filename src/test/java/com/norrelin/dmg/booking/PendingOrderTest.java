/*
 * The first test puts an unpaid "unerp" order for user 1 straight into the server's state. It then
 * delivers a push with serviceType 4 and fires the content intent of notification 4. It follows
 * the started screens: the order to pay, the payment choice, then Pay. Because results are not
 * passed back on their own, it hands each screen's result to the one below by hand, and the
 * success dialog appears. The second test pays a balance order while the default locale writes
 * decimals with a comma.
 */
package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.ChoiceOfPaymentActivity;
import com.norrelin.dmg.activity.Pay;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderToPay;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.DmgServer;

/** An order left unpaid (here a phone request the gym confirmed) is opened from its push and paid. */
public class PendingOrderTest extends BookingCase {
	@Test
	public void pendingOrderIsPaidFromItsPush() throws Exception {
		loginAs("13800000001");
		List<Map<String, Object>> subs = new ArrayList<>();
		// One sub: court 1041 tomorrow at 10:00 for 100, so the pending order costs 100.00.
		subs.add(DmgServer.m("date", tomorrow(), "time", "10:00", "order_sub_type", "1", "refId", "1041", "name", "1号", "yard_type", "室外", "price",
				"100", "subState", "1"));
		// State "0" and an empty paymentType leave the order unpaid, with no way of paying chosen
		// yet.
		Map<String, Object> o = DmgServer.m("id", server.nextId(), "userId", "1", "type", "unerp", "state", "0", "gymId", "104", "amount", "100.00",
				"payAmount", "100.00", "couponId", "", "couponAmount", "0", "paymentType", "", "paid", "0", "invalidDate", "", "subs", subs);
		server.list("orders").add(o);
		// The push of serviceType 4, and its notification tapped.
		xgPush("{\"serviceType\":\"4\",\"title\":\"订单待支付\",\"order400\":\"" + o.get("id") + "\"}");
		// The notification is looked up under id 4; sending its content intent is what a tap does.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4).contentIntent.send();
		Intent push = nextStarted();
		assertEquals(MyOrderToPay.class.getName(), push.getComponent().getClassName());

		MyOrderToPay toPay = launch(MyOrderToPay.class, push);
		// One child for the single sub; the two-slot order in the other test gives two.
		waitFor("order", () -> ((ViewGroup) toPay.findViewById(R.id.order_topay_container)).getChildCount() == 1);
		assertEquals("东单体育中心网球馆", text(toPay.getWindow().getDecorView(), R.id.order_topay_name));
		click(toPay, R.id.order_topay_iv);
		Intent choose = nextStarted();
		assertEquals(ChoiceOfPaymentActivity.class.getName(), choose.getComponent().getClassName());

		ChoiceOfPaymentActivity choice = launch(ChoiceOfPaymentActivity.class, choose);
		waitFor("payment rows", () -> choice.findViewById(R.id.fl_pay).getVisibility() == View.VISIBLE);
		// This screen writes the full-width yen sign and a space, unlike the ¥ on the pay screen.
		assertEquals("￥ 100.00", text(choice.getWindow().getDecorView(), R.id.choicepay_money));
		click(choice, R.id.tv_next);
		Intent payIntent = waitForStart("pay screen");
		Pay pay = pay(payIntent, "¥500.00");
		waitFor("paid", () -> pay.isFinishing());
		assertEquals("1", o.get("state"));
		// 500.00 - 100.00 = 400.00 taken from the wallet.
		assertEquals("400.00", user("1").get("balance"));

		// Pay's result goes to the choice screen, which finishes on it; the choice screen's result
		// then goes to the order screen, which shows the dialog.
		shadowOf(choice).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		assertTrue(choice.isFinishing());
		shadowOf(toPay).receiveResult(choose, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		assertTrue(text(done.getWindow().getDecorView(), R.id.tv_sucesse_message).contains("东单体育中心网球馆"));
	}

	/** Where the decimal separator is a comma, the amounts handed on from screen to screen still parse, and the balance pays. */
	@Test
	public void commaLocaleStillPays() {
		// Kept so that the finally block restores it and later tests keep their locale.
		Locale was = Locale.getDefault();
		// German formatting writes 150,00, so any amount formatted or parsed with the default
		// locale would break.
		Locale.setDefault(Locale.GERMANY);
		try {
			loginAs("13800000001");
			// The amount handed on still uses a dot.
			assertEquals("150.00", submit(payChoice(4, 5), R.id.rl_balance_pay).getStringExtra("amount"));
			Map<String, Object> o = lastOrder();
			// Opened straight from the order's id, as a long, with an empty invalid_time, instead
			// of from a push.
			MyOrderToPay toPay = launch(MyOrderToPay.class, new Intent(app, MyOrderToPay.class)
					.putExtra("order_id", Long.parseLong(o.get("id").toString())).putExtra("invalid_time", ""));
			// Two children, one per picked slot (4 and 5).
			waitFor("order", () -> ((ViewGroup) toPay.findViewById(R.id.order_topay_container)).getChildCount() == 2);
			click(toPay, R.id.order_topay_iv);
			ChoiceOfPaymentActivity choice = launch(ChoiceOfPaymentActivity.class, assertStarted(ChoiceOfPaymentActivity.class));
			waitFor("payment rows", () -> choice.findViewById(R.id.fl_pay).getVisibility() == View.VISIBLE);
			// The balance row is picked here before next is pressed.
			click(choice, R.id.rl_balance_pay);
			click(choice, R.id.tv_next);
			Pay pay = pay(waitForStart("pay screen"), "¥500.00");
			waitFor("paid", pay::isFinishing);
			assertEquals("1", o.get("state"));
		} finally {
			Locale.setDefault(was);
		}
	}
}
