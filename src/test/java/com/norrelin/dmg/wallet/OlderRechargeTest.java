/*
 * Drives the older recharge flow: channel() opens the channel chooser and checks the recharge
 * screen it starts, and amount() types a sum and presses next. The Alipay stub always cancels, so
 * its order stays unpaid (state 0) and the 500.00 balance does not change.
 */
package com.norrelin.dmg.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.Recharge;
import com.norrelin.dmg.activity.SelectPay;

import org.junit.Test;

/** The older recharge flow: a channel, then an amount; the billing channels leave the order unpaid. */
public class OlderRechargeTest extends WalletCase {
	Recharge channel(int option, String title) {
		SelectPay s = launch(SelectPay.class);
		click(s, option);
		Recharge r = launch(Recharge.class, assertStarted(Recharge.class));
		assertEquals(title, text(r, R.id.tv_title));
		return r;
	}

	void amount(Recharge r, String sum) {
		type(r, R.id.et_sum, sum);
		click(r, R.id.tv_next);
	}

	@Test
	public void alipayRechargeStaysUnpaid() throws Exception {
		loginAs("13800000001");
		Recharge r = channel(R.id.ll_alipay, "支付宝充值");
		amount(r, "");
		assertEquals("请输入充值金额", toast());
		// Zero gets a different toast than empty input.
		amount(r, "0");
		assertEquals("输入的金额大于一分钱", toast());
		amount(r, "50");
		alipayAnswered(r);
		assertEquals("50.00", recharges().get(0).get("amount"));
		assertEquals("0", recharges().get(0).get("state"));
		assertEquals("500.00", user("1").get("balance"));
		assertTrue(!r.isFinishing());
	}

	/** An amount that is no number is refused like an empty one, and no order is made. */
	@Test
	public void amountThatIsNoNumberIsRefused() {
		loginAs("13800000001");
		Recharge r = channel(R.id.ll_unionpay, "银联充值");
		amount(r, ".");
		assertEquals("请输入充值金额", toast());
		assertTrue(recharges().isEmpty());
	}

	@Test
	public void unionPayAndWeChat() {
		loginAs("13800000001");
		Recharge r = channel(R.id.ll_unionpay, "银联充值");
		amount(r, "20");
		// The UnionPay number the screen gets back is the recharge order's id, and the order is
		// stored with payment type 4.
		String tn = unionPay(r);
		assertTrue(!r.isFinishing());
		assertEquals(recharges().get(0).get("id"), tn);
		assertEquals("4", recharges().get(0).get("paymentType"));

		SelectPay s = launch(SelectPay.class);
		click(s, R.id.ll_wechat);
		assertEquals("您当前的微信版本不支持微信支付功能", toast());
		// WeChat stops at the toast: no screen starts, and the UnionPay order stays the only one.
		assertNull(nextStarted());
		assertEquals(1, recharges().size());
	}
}
