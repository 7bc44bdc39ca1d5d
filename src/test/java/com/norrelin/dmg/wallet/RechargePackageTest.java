/*
 * Follows a recharge package from the package list through its detail to the order screen, then
 * pays it. orderOf500() is the shared path. Each test then picks a channel by tapping its check
 * mark and presses pay with submit(), so repeated presses in one test all count.
 */
package com.norrelin.dmg.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeListActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeListDetailActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeOrderDetailActivity;
import com.norrelin.dmg.components.recharge.DMGRechargeListItemView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Recharge packages, a package's detail, and paying for it through a billing channel that leaves it unpaid. */
public class RechargePackageTest extends WalletCase {
	/** From the packages list (as the home tab's quick entry opens it) to the order of the 500 package. */
	DMGRechargeOrderDetailActivity orderOf500() {
		DMGRechargeListActivity list = launch(DMGRechargeListActivity.class);
		// Four package views must be visible; the second, index 1, is the 500 package, which has
		// id 2 on the server, as the later removal shows.
		waitShown("packages", () -> all(list.getWindow().getDecorView(), DMGRechargeListItemView.class).size() == 4);
		assertTrue(texts(list).contains("充 500 送 80|") && texts(list).contains("网球一筒"));
		all(list.getWindow().getDecorView(), DMGRechargeListItemView.class).get(1).findViewById(R.id.investment_item_all).performClick();
		DMGRechargeListDetailActivity detail = launch(DMGRechargeListDetailActivity.class, assertStarted(DMGRechargeListDetailActivity.class));
		waitFor("benefit", () -> text(detail, R.id.recharge_welfare).contains("另送网球一筒"));
		assertEquals("网球一筒", text(detail, R.id.two_info));
		click(detail, R.id.recharge_submit);
		return launch(DMGRechargeOrderDetailActivity.class, assertStarted(DMGRechargeOrderDetailActivity.class));
	}

	@Test
	public void alipayLeavesTheRechargeUnpaid() throws Exception {
		loginAs("13800000001");
		DMGRechargeOrderDetailActivity order = orderOf500();
		order.findViewById(R.id.aliPayView).findViewById(R.id.iv_check).performClick();
		submit(order);
		alipayAnswered(order);
		assertTrue(!order.isFinishing());
		List<Map<String, Object>> o = recharges();
		assertEquals(1, o.size());
		// State 0 means unpaid: the cancelled Alipay payment leaves the 500.00 amount and its
		// 80.00 extra recorded, but the balance unchanged.
		assertEquals("0", o.get(0).get("state"));
		assertEquals("500.00", o.get(0).get("amount"));
		assertEquals("80.00", o.get(0).get("extraAmount"));
		assertEquals("500.00", user("1").get("balance"));
		assertNull(nextStarted());
	}

	@Test
	public void weChatAndUnionPayAndAnEndedPackage() throws Exception {
		loginAs("13800000001");
		DMGRechargeOrderDetailActivity order = orderOf500();
		// Pressing pay before any channel is tapped tries WeChat, which fails with a toast before
		// any order is made.
		submit(order);
		assertEquals("您没有安装微信或您当前的微信版本不支持微信支付功能", toast());
		assertTrue(recharges().isEmpty());

		order.findViewById(R.id.unionPayView).findViewById(R.id.iv_check).performClick();
		submit(order);
		String tn = unionPay(order);
		assertEquals(recharges().get(0).get("id"), tn);
		assertEquals("0", recharges().get(0).get("state"));

		// Deleting package 2 on the server ends the package, so the next pay is refused; the
		// refusal toast arrives asynchronously, hence waitFor.
		server.list("rechargePackages").removeIf(p -> "2".equals(p.get("id")));
		submit(order);
		waitFor("refusal", () -> "该订单暂时无法支付".equals(toast()));
		// The refused attempt adds no order and leaves the balance at 500.00.
		assertEquals(1, recharges().size());
		assertEquals("500.00", user("1").get("balance"));
	}
}
