/*
 * Walks the wallet screens from the pay-success screen after a 75 booking paid from the wallet. It
 * covers that screen's two buttons, the wallet's figures, the bill list and one top-up's detail,
 * the card list and the top-up screen. The wallet screen w stays open throughout, so its later
 * buttons are tapped on it after the other screens were launched.
 */
package com.norrelin.dmg.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.MyChangGuangCard;
import com.norrelin.dmg.activity.business.common.DMGPaySuccessActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeActivity;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletActivity2;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletDetail;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletDetailRecharge;
import com.norrelin.dmg.modles.wallet.BalanceResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My wallet (from the pay-success screen, whose 预订场馆 opens Home's booking tab): balance and spending, the bills (a booking paid from it among them), a top-up's detail, the gym cards. */
public class MyWalletTest extends WalletCase {
	@Test
	public void walletBillsAndCards() throws Exception {
		loginAs("13800000001");
		bookAndPay("10:00", null);
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		// Drains the starts Home made on setup, so nextStarted() below returns the start the
		// book_gym tap made.
		while (nextStarted() != null)
			;
		DMGPaySuccessActivity done = launch(DMGPaySuccessActivity.class,
				new Intent(app, DMGPaySuccessActivity.class).putExtra("resultType", DMGPaySuccessActivity.RESULT_TYPE_PAY_SUCCESS));
		click(done, R.id.book_gym);
		// Hands that intent to the running Home as a new intent, so the test can check that Home
		// switches to the booking tab.
		home.newIntent(nextStarted());
		assertTrue(((RadioButton) home.get().findViewById(R.id.rb_book_gym)).isChecked());
		click(done, R.id.my_wallet);
		DMGMyWalletActivity2 w = launch(DMGMyWalletActivity2.class, assertStarted(DMGMyWalletActivity2.class));
		// The figures come from the server, so the test waits; 500.00 less the 75 booking gives
		// ￥425.00.
		waitFor("balance", () -> text(w, R.id.one_info).equals("￥425.00"));
		assertEquals("累计消费：￥75.00", text(w, R.id.left_info_view));

		click(w, R.id.wallet_detail_rl);
		DMGMyWalletDetail d = launch(DMGMyWalletDetail.class, assertStarted(DMGMyWalletDetail.class));
		ListView bills = list(d, R.id.wallet_detail_listView);
		waitShown("bills", () -> bills.getChildCount() == 5);
		assertTrue(texts(d).contains("订场支付-朝阳公园网球中心|"));
		assertTrue(texts(d).contains("|-¥75.00|银联充值|") && texts(d).contains("|微信充值|2015-04-10 19:30:00|+¥300.00|"));
		// Row 2 is a top-up; its transaction id 803 goes to the detail screen, which loads the
		// amount, reward, channel and order id 902.
		bills.getChildAt(2).performClick();
		Intent i = assertStarted(DMGMyWalletDetailRecharge.class);
		assertEquals(803, i.getLongExtra("transaction_id", 0));
		DMGMyWalletDetailRecharge r = launch(DMGMyWalletDetailRecharge.class, i);
		waitFor("top-up", () -> text(r, R.id.balance_recharge_num).equals("¥300.00"));
		assertEquals("¥30.00", text(r, R.id.balance_recharge_return));
		assertEquals("微信支付", text(r, R.id.balance_recharge_paymenttype));
		assertEquals("902", text(r, R.id.balance_recharge_orderid));

		click(w, R.id.venue_card);
		MyChangGuangCard c = launch(MyChangGuangCard.class, assertStarted(MyChangGuangCard.class));
		waitShown("cards", () -> texts(c).contains("NO.GW20150002"));
		assertTrue(texts(c).contains("朝阳公园网球中心|￥卡余额：300.00|NO.CY20150001|"));

		click(w, R.id.recharge_button);
		i = assertStarted(DMGRechargeActivity.class);
		// The top-up screen gets the wallet's balance model as a serialized extra, not just the
		// amount.
		assertEquals("425.00", ((BalanceResponse) i.getSerializableExtra("responseModel")).balance);
		launch(DMGRechargeActivity.class, i);
	}
}
