/*
 * Checks the account overview against the test server: each test books and pays a court by direct
 * server calls, opens the overview, taps one row and checks the detail screen that tap starts. Row
 * 0 leads to the wallet's details and row 1 to the first gym card's. Each detail screen is
 * launched from the intent the tap produced, so the extras the overview put in it arrive.
 */
package com.norrelin.dmg.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.DmgAccountDetails;
import com.norrelin.dmg.activity.GymAccountDetails;
import com.norrelin.dmg.activity.SelectPay;
import com.norrelin.dmg.activity.menu.MyAllAccount;

import org.junit.Test;

/** The account overview: the wallet's balance and bills, each gym card with its bills. */
public class AccountOverviewTest extends WalletCase {
	/**
	 * Rows are laid out only as frames run, hence waitShown; the three rows are the wallet and two
	 * gym cards, whose names must appear in this order.
	 */
	MyAllAccount overview() {
		MyAllAccount a = launch(MyAllAccount.class);
		ListView list = a.findViewById(R.id.lv_list);
		waitShown("cards", () -> list.getChildCount() == 3);
		assertTrue(texts(a).contains("朝阳公园网球中心|朝阳公园储值卡|国家网球中心|国家网球中心储值卡|"));
		return a;
	}

	/** A bill row: its type, any time, its amount. */
	static boolean row(Activity a, String type, String amount) {
		// (?s) lets .* cross the newlines that some texts hold; the middle field is any text
		// without a bar, so "|余额支付|" followed by any time and then "|-75.00元|" matches row(d,
		// "余额支付", "-75.00元").
		return texts(a).matches("(?s).*\\|" + type + "\\|[^|]*\\|" + amount + "\\|.*");
	}

	@Test
	public void walletBalanceAndBills() throws Exception {
		loginAs("13800000001");
		bookAndPay("10:00", null);
		// The 75 paid from the wallet leaves 500.00 − 75.00 = 425.00, the figures checked below.
		MyAllAccount a = overview();
		((ListView) a.findViewById(R.id.lv_list)).getChildAt(0).performClick();
		DmgAccountDetails d = launch(DmgAccountDetails.class, assertStarted(DmgAccountDetails.class));
		ListView bills = d.findViewById(R.id.lv_gym_pay_list);
		waitShown("bills", () -> bills.getChildCount() == 5);
		assertEquals("425.00元", text(d, R.id.shengyu));
		assertEquals("75.00元", text(d, R.id.xiaofeizonge));
		assertTrue(row(d, "余额支付", "-75.00元"));
		assertTrue(texts(d).contains("活动奖励|2015-04-10 19:30:00|+30.00元|"));
		click(d, R.id.tv_fund);
		assertEquals(SelectPay.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void gymCardAndItsBills() throws Exception {
		loginAs("13800000001");
		bookAndPay("10:00", "501");
		String refunded = bookAndPay("10:30", "501");
		// State 2 takes the second booking back, so the card shows a refund row beside its
		// payments.
		post("dmg/1_3/app/book_myorder_remove.jsp", "order_id", refunded, "state", "2");
		MyAllAccount a = overview();
		ListView list = a.findViewById(R.id.lv_list);
		// Row 1 is the first gym card; the overview must pass that card's balance as the
		// surplus_money extra.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent i = assertStarted(GymAccountDetails.class);
		assertEquals("240.00", i.getStringExtra("surplus_money"));
		GymAccountDetails g = launch(GymAccountDetails.class, i);
		ListView bills = g.findViewById(R.id.lv_gym_pay_list);
		waitShown("card bills", () -> bills.getChildCount() == 4);
		assertEquals("240.00 元", text(g, R.id.shengyu));
		assertEquals("60.00 元", text(g, R.id.xiaofeizonge));
		assertEquals("朝阳公园网球中心\n北京市朝阳区朝阳公园南路1号\n010-65951001", text(g, R.id.address_gym_info));
		assertTrue(row(g, "场地退款", "60.00元"));
		assertTrue(row(g, "场地消费", "60.00元"));
		assertTrue(texts(g).contains("充值|2015-03-01 10:00:00|300.00元|"));
	}
}
