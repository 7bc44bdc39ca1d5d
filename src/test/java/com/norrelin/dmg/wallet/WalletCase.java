package com.norrelin.dmg.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeOrderDetailActivity;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.DmgServer;

/** Helpers of the wallet tests: views by type, a screen's texts, calls to the server as the booking screens make them. */
abstract class WalletCase extends AppCase {
	static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> l = new ArrayList<>();
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE)
			l.add(type.cast(v));
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return l;
	}

	/** Every text the screen shows, joined by "|". */
	static String texts(Activity a) {
		StringBuilder b = new StringBuilder();
		for (TextView t : all(a.getWindow().getDecorView(), TextView.class))
			b.append(t.getText()).append('|');
		return b.toString();
	}

	/** waitFor, letting frames run meanwhile so lists lay out their rows. */
	void waitShown(String what, BooleanSupplier cond) {
		waitFor(what, () -> {
			advance(20);
			return cond.getAsBoolean();
		});
	}

	/** Presses the order's pay button, past the app's guard against a second tap within 0.8 s. */
	void submit(Activity order) throws Exception {
		forgetLastTap();
		click(order, R.id.order_recharge_submit);
	}

	/** Waits for the pay request's answer (the spinner closes), then until Alipay's answer, from its worker thread, is handled. */
	void alipayAnswered(Activity screen) throws InterruptedException {
		waitFor("the pay request's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		if (screen instanceof DMGRechargeOrderDetailActivity) {
			CountDownLatch worked = new CountDownLatch(1);
			((Handler) field(screen, "handlerThreadHandler")).post(worked::countDown);
			worked.await();
		}
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getEnclosingClass() == ZhiFuBaoUtils.class)
				t.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<Map<String, Object>> recharges() {
		return DmgServer.where(server.list("orders"), "type", "recharge");
	}

	/** Books court 1 of gym 101 (75 a slot) tomorrow at the time for user 1 and pays it from the wallet (cardId null) or a gym card, as Pay does. */
	String bookAndPay(String time, String cardId) throws Exception {
		String sub = "[{\"orderSubType\":\"1\",\"yardId\":\"1011\",\"date\":\"" + tomorrow() + "\",\"time\":\"" + time + "\"}]";
		String r = post("order/orderAdd.dmg", "orderSubList", sub, "orderId", "0", "gymId", "101", "gymMemberId", cardId == null ? "" : cardId,
				"paymentType", cardId == null ? "3" : "1", "amount", "75", "couponId", "");
		String order = r.replaceAll(".*\"orderId\":\"?(\\d+).*", "$1");
		post(cardId == null ? "dmg/1_3/app/book_payment_balance_payments.jsp" : "dmg/1_3/app/book_payment_balance_payments_gym_ka_1_3_2.jsp",
				"order_id", order, "gym_member_id", cardId == null ? "" : cardId, "gym_id", "101", "payment_type", cardId == null ? "3" : "1");
		return order;
	}

	static String post(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.root + path).openConnection();
		c.setDoOutput(true);
		StringBuilder b = new StringBuilder("check_userid=1&token=t1");
		for (int i = 0; i + 1 < kv.length; i += 2)
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
