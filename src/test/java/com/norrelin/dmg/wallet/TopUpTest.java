/*
 * Tests the top-up screen opened with no extras: topUp() logs in and waits for its three offers. A
 * typed amount and a chosen offer each lead to the order screen, with different resourceFlag
 * values and extras. An order the server will not pay for leaves no recharge behind.
 */
package com.norrelin.dmg.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeListActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeOrderDetailActivity;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel.DMGRechargeResultPack;

import org.junit.Test;

/** Topping up when the balance is short, on the screen the booking's pay choice opens (with no extras). */
public class TopUpTest extends WalletCase {
	DMGRechargeActivity topUp() {
		loginAs("13800000001");
		DMGRechargeActivity a = launch(DMGRechargeActivity.class);
		ViewGroup offers = a.findViewById(R.id.recharge_action_layout);
		waitFor("offers", () -> offers.getChildCount() == 3);
		assertTrue(texts(a).contains("充 1000|送 200|"));
		// Only three offers show, so a larger package such as 2000 is not among them.
		assertTrue(!texts(a).contains("充 2000"));
		return a;
	}

	@Test
	public void typedAmountIsOrderedUnpaid() throws Exception {
		DMGRechargeActivity a = topUp();
		// The field is tapped before typing; the order screen shows 88.5 as typed, while the
		// server stores 88.50.
		a.findViewById(R.id.recharge_edit).performClick();
		type(a, R.id.recharge_edit, "88.5");
		click(a, R.id.recharge_button);
		Intent i = assertStarted(DMGRechargeOrderDetailActivity.class);
		// resourceFlag is 1 for a typed amount and 0 for an offer, as the second test checks.
		assertEquals(1, i.getIntExtra("resourceFlag", -1));
		DMGRechargeOrderDetailActivity order = launch(DMGRechargeOrderDetailActivity.class, i);
		assertEquals("88.5元", text(order, R.id.pay_amount));
		order.findViewById(R.id.aliPayView).findViewById(R.id.iv_check).performClick();
		submit(order);
		alipayAnswered(order);
		assertTrue(!order.isFinishing());
		assertEquals("88.50", recharges().get(0).get("amount"));
		assertEquals("0", recharges().get(0).get("state"));
		assertEquals("500.00", user("1").get("balance"));
	}

	@Test
	public void offerEmptyAndRefusedAmounts() throws Exception {
		DMGRechargeActivity a = topUp();
		click(a, R.id.recharge_button);
		assertEquals("请输入充值金额", toast());
		click(a, R.id.more_favour);
		assertEquals(DMGRechargeListActivity.class.getName(), nextStarted().getComponent().getClassName());

		((ViewGroup) a.findViewById(R.id.recharge_action_layout)).getChildAt(1).performClick();
		click(a, R.id.recharge_button);
		Intent i = nextStarted();
		// The offer's pack, id 2, travels as a serialized extra; this started order screen is
		// never launched, so no order is made.
		assertEquals(0, i.getIntExtra("resourceFlag", -1));
		assertEquals("2", ((DMGRechargeResultPack) i.getSerializableExtra("DMGRechargeResultPack")).id);

		// Here the amount is typed first and the field tapped after; 0.00 still reaches an order
		// screen, and the server refuses to pay it.
		type(a, R.id.recharge_edit, "0.00");
		a.findViewById(R.id.recharge_edit).performClick();
		click(a, R.id.recharge_button);
		DMGRechargeOrderDetailActivity order = launch(DMGRechargeOrderDetailActivity.class, assertStarted(DMGRechargeOrderDetailActivity.class));
		order.findViewById(R.id.unionPayView).findViewById(R.id.iv_check).performClick();
		submit(order);
		waitFor("refusal", () -> "该订单暂时无法支付".equals(toast()));
		assertTrue(recharges().isEmpty());
	}
}
