package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.MyCouponActivity;
import com.norrelin.dmg.activity.Pay;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeActivity;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderActivity2;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderToPay;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletDetailBookGym;
import com.norrelin.dmg.activity.order.ActivityOrderPayChoice;
import com.norrelin.dmg.activity.order.ActivityOrderSuccess;
import com.norrelin.dmg.utils.MyTimer;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import server.DmgServer;

/** Confirm the booking, choose how to pay, pay from the wallet or a gym card, see the order and cancel it. */
public class OrderPayTest extends BookingCase {
	/** Booked with the balance: the slots are taken and the money leaves the wallet; cancelling puts both back. */
	@Test
	public void payFromBalanceThenCancel() {
		loginAs("13800000001");
		ActivityOrderPayChoice choice = payChoice(4, 5);
		assertEquals("¥150.00", text(choice.getWindow().getDecorView(), R.id.order_choice_totalmoney));
		Intent payIntent = submit(choice, R.id.rl_balance_pay);
		assertEquals(Pay.class.getName(), payIntent.getComponent().getClassName());
		Map<String, Object> o = lastOrder();
		assertEquals("0", o.get("state"));

		Pay pay = pay(payIntent, "¥500.00");
		waitFor("paid", () -> pay.isFinishing());
		assertEquals("1", o.get("state"));
		assertEquals("350.00", user("1").get("balance"));
		Map<String, Object> bill = server.list("bills").get(server.list("bills").size() - 1);
		assertEquals("-150.00", bill.get("money"));
		assertEquals(o.get("id"), bill.get("orderId"));

		confirm.pause().resume();
		Intent success = nextStarted();
		assertEquals(ActivityOrderSuccess.class.getName(), success.getComponent().getClassName());
		ActivityOrderSuccess done = launch(ActivityOrderSuccess.class, success);
		click(done, R.id.dialog_complete_detail);
		DMGMyWalletDetailBookGym detail = launch(DMGMyWalletDetailBookGym.class, nextStarted());
		View root = detail.getWindow().getDecorView();
		waitFor("detail", () -> text(root, R.id.detail_state).equals("已付款"));
		assertEquals("余额支付", text(root, R.id.detail_pay_type));
		assertEquals("-¥150.00", text(root, R.id.detail_pay_amount));
		assertEquals("已预订", text(cell(gridTomorrow("101"), 0, 4), R.id.tv_yard));

		click(detail, R.id.detail_state_iv);
		waitFor("cancelled", () -> "订单取消成功！".equals(toast()));
		assertEquals("2", o.get("state"));
		assertEquals("500.00", user("1").get("balance"));
		assertEquals("75.00", text(cell(gridTomorrow("101"), 0, 4), R.id.tv_yard));
	}

	/** A slot someone else booked meanwhile is refused with code 2, and the screen says so. */
	@Test
	public void slotTakenMeanwhileIsRefused() {
		loginAs("13800000001");
		ActivityOrderPayChoice choice = payChoice(4, 5);
		taken("2", "101", "1011", tomorrow(), "10:30");
		int orders = server.list("orders").size();
		choice.findViewById(R.id.rl_balance_pay).performClick();
		click(choice, R.id.tv_next);
		waitFor("refusal", () -> "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！".equals(toast()));
		assertEquals(View.GONE, choice.findViewById(R.id.fl_pay).getVisibility());
		assertEquals(orders, server.list("orders").size());
	}

	/** A coupon lowers what the order costs and is used up by the payment. */
	@Test
	public void couponLowersTheAmount() {
		loginAs("13800000001");
		ActivityOrderPayChoice choice = payChoice(4, 5);
		click(choice, R.id.order_choice_quan);
		Intent pick = nextStarted();
		MyCouponActivity coupons = launch(MyCouponActivity.class, pick);
		ListView lv = list(coupons, R.id.coupon_listView);
		waitFor("usable coupons", () -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.coupon_item_layout).performClick();
		shadowOf(choice).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("¥130.00", text(choice.getWindow().getDecorView(), R.id.tv_total));

		Intent payIntent = submit(choice, R.id.rl_balance_pay);
		assertEquals("130.00", payIntent.getStringExtra("amount"));
		Map<String, Object> o = lastOrder();
		assertEquals("130.00", o.get("payAmount"));
		Pay pay = pay(payIntent, "¥500.00");
		waitFor("paid", pay::isFinishing);
		assertEquals("1", o.get("state"));
		assertEquals("370.00", user("1").get("balance"));
		assertEquals("20", DmgServer.find(server.list("coupons"), "id", "701").get("status"));
	}

	/** A gym card pays at its discount, from the card's own money. */
	@Test
	public void gymCardPaysWithItsDiscount() {
		loginAs("13800000001");
		ActivityOrderPayChoice choice = payChoice(4, 5);
		assertEquals("朝阳公园储值卡", text(choice.findViewById(R.id.rl_gym_card), R.id.tv_card_name));
		Intent payIntent = submit(choice, R.id.rl_gym_card);
		assertEquals("1", payIntent.getStringExtra("payment_type"));
		Pay pay = launch(Pay.class, payIntent);
		waitFor("discount", () -> text(pay.getWindow().getDecorView(), R.id.huiyuanzhekoujine).equals("¥120.00"));
		click(pay, R.id.btn_pay);
		waitFor("paid", pay::isFinishing);
		assertEquals("1", lastOrder().get("state"));
		assertEquals("180.00", DmgServer.find(server.list("gymCards"), "id", "501").get("balance"));
		assertEquals("500.00", user("1").get("balance"));
	}

	/** Too small a balance is refused with the app's message, and nothing is taken. */
	@Test
	public void balanceTooSmallIsRefused() {
		loginAs("13800000002");
		// Too little in the wallet for the order: refused with the message, whose button offers a top-up.
		ActivityOrderPayChoice choice = payChoice(4, 5);
		choice.findViewById(R.id.rl_balance_pay).performClick();
		click(choice, R.id.tv_next);
		waitFor("refusal", () -> shadowOf(app).getLatestPopupWindow() != null);
		View prompt = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("您的余额不足,请您充值!", text(prompt, R.id.alertContentText));
		prompt.findViewById(R.id.btn_ok).performClick();
		assertEquals(DMGRechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(DmgServer.where(server.list("orders"), "userId", "2").isEmpty());
		// Enough when the order is made, but spent before paying: the pay screen refuses and takes nothing.
		user("2").put("balance", "500.00");
		Intent toPay = submit(payChoice(4, 5), R.id.rl_balance_pay);
		user("2").put("balance", "20.00");
		pay(toPay, "¥20.00");
		assertEquals("您的余额不足,请您充值!", toast());
		assertEquals("20.00", user("2").get("balance"));
		assertEquals("0", lastOrder().get("state"));
	}

	/** Alipay, WeChat and UnionPay are billing stand-ins: nothing gets paid and the screen says so; the order lists show the booking unpaid. */
	@Test
	public void onlineChannelsLeaveTheOrderUnpaid() {
		loginAs("13800000001");
		ActivityOrderPayChoice choice = payChoice(4, 5);
		submit(choice, R.id.rl_wechat_pay);
		assertEquals("您没有安装微信或您当前的微信版本不支持微信支付功能", toast());
		submit(choice, R.id.rl_alipay_pay);
		waitFor("alipay answer", () -> "您取消了支付".equals(toast()));
		assertEquals("0", lastOrder().get("state"));
		submit(choice, R.id.rl_unionpay_pay);
		String tn = unionPay(choice);
		assertEquals("您取消了支付", toast());
		List<Map<String, Object>> unpaid = DmgServer.where(server.list("orders"), "state", "0");
		assertEquals(1, unpaid.size());
		assertEquals(unpaid.get(0).get("id"), tn);
		assertEquals("4", unpaid.get(0).get("paymentType"));

		// The side menu's order lists: every booking under 全部, and the unpaid ones under 待支付, which open the pay screen.
		MyOrderActivity2 orders = launch(MyOrderActivity2.class);
		for (int tab = 0; tab < 2; tab++) {
			click(orders, tab == 0 ? R.id.tab1 : R.id.tab2);
			View page = ((android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager) orders
					.findViewById(R.id.tab_viewpager)).getAdapter()).getItem(tab).getView();
			ListView list = ((PullToRefreshListView) page.findViewById(R.id.my_order_listView)).getRefreshableView();
			waitFor("orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			assertFalse(page.findViewById(R.id.tv_tishiyu).isShown());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("朝阳公园网球中心", text(row, R.id.order_id).trim());
			assertEquals("未付款", text(row, R.id.order_state));
			assertEquals("¥150.00", text(row, R.id.order_price));
			if (tab == 1) {
				list.performItemClick(row, 0, 0);
				assertEquals(MyOrderToPay.class.getName(), nextStarted().getComponent().getClassName());
			}
		}
	}

	/** An order left unpaid past its time is deleted: by the pay screen's countdown, or by the server's clock. */
	@Test
	public void unpaidOrderExpires() {
		loginAs("13800000001");
		Intent payIntent = submit(payChoice(4, 5), R.id.rl_balance_pay);
		Map<String, Object> o = lastOrder();
		Pay pay = launch(Pay.class, payIntent);
		MyTimer.setNowTime(1);
		waitFor("countdown ends", () -> pay.isFinishing());
		assertEquals("3", o.get("state"));
		MyTimer.stopTimer();

		Intent again = submit(payChoice(6, 7), R.id.rl_balance_pay);
		Map<String, Object> o2 = lastOrder();
		assertEquals("已预订", text(cell(gridTomorrow("101"), 0, 6), R.id.tv_yard));
		server.db.put("clockShift", "11");
		assertEquals("75.00", text(cell(gridTomorrow("101"), 0, 6), R.id.tv_yard));
		assertEquals("3", o2.get("state"));
		pay(again, "¥500.00");
		waitFor("refusal", () -> "支付失败,请重试".equals(toast()));
	}
}
