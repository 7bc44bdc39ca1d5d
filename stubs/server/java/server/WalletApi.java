// Server replacement: the wallet (balance, bills), gym cards and their bills, recharge packages and recharge orders.
package server;

import static server.DmgServer.d;
import static server.DmgServer.fail;
import static server.DmgServer.find;
import static server.DmgServer.m;
import static server.DmgServer.money;
import static server.DmgServer.ok;
import static server.DmgServer.s;
import static server.DmgServer.where;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class WalletApi {
	/** Payment channels as the two recharge flows name them, to the payment type codes of OrderApi.PAY_NAMES. */
	static final Map<String, String> CHANNELS = Map.of("UN", "4", "ZFB", "5", "银联支付", "4", "支付宝支付", "5");

	@SuppressWarnings("unchecked")
	static void register(DmgServer s) {
		// showFlag 1: the packages list; 2: the few offered on the recharge screen.
		s.on("recharge/load.dmg", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : s.list("rechargePackages"))
				if (Arrays.asList(s(p.get("showFlag")).split(",")).contains(r.get("showFlag")))
					l.add(p);
			Map<String, Object> share = (Map<String, Object>) s.db.get("rechargeShare");
			return ok("rechargeInfoList", r.page(l, 10), "shareTitle", share.get("title"), "shareContent", share.get("content"), "shareUrl",
					share.get("url"));
		});

		s.on("recharge/info.dmg", r -> {
			Map<String, Object> p = find(s.list("rechargePackages"), "id", r.get("rechargeId"));
			return p == null ? fail("1", "充值活动不存在") : ok("rechargeInfo", p);
		});

		// Paying for a package makes an unpaid recharge order; the balance moves only when the channel confirms the payment.
		for (String ch : new String[] { "ZFB", "UN" })
			s.on("recharge/do" + ch + "Pay.dmg", r -> {
				Map<String, Object> u = r.user(), p = find(s.list("rechargePackages"), "id", r.get("rechargeId"));
				if (p == null)
					return fail("2", "该充值活动已结束");
				Map<String, Object> o = recharge(s, u, d(p.get("rechargeAmount")), d(p.get("extraAmount")), ch);
				if (ch.equals("ZFB"))
					return ok("zfbOrderInfo", alipayInfo(o.get("id"), "余额充值", o.get("amount")));
				return ok("unPayInfo", m("unTransNumber", o.get("id")));
			});

		// The older flow: a typed amount and a channel by name; both the .jsp reader and the Volley models read the flat keys.
		s.on("dmg/1_3/app/book_payment_online_first_recharge.jsp", r -> {
			Map<String, Object> u = r.user();
			String ch = CHANNELS.get(r.get("payment_type"));
			double amount = d(r.get("amount"));
			if (ch == null || amount < 0.01)
				return fail("2", "充值金额或支付方式有误");
			Map<String, Object> o = recharge(s, u, amount, 0, r.get("payment_type"));
			return ch.equals("5") ? ok("order_id", o.get("id"), "orderInfo", alipayInfo(o.get("id"), "余额充值", o.get("amount")))
					: ok("order_id", o.get("id"), "transnumber", o.get("id"));
		});

		s.on("dmg/2_1/app/book_my_dmg_balance_2_1_0.jsp", r -> {
			Map<String, Object> u = r.user();
			return ok("balance", u.get("balance"), "payment_sum", money(spent(s, u)));
		});

		// The wallet's bills in the older form: state 0 top-up, 1 payment, 2 refund, 3 reward.
		s.on("dmg/1_3/app/book_payment_bill_list.jsp", r -> {
			Map<String, Object> u = r.user();
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> b : bills(s, u))
				l.add(m("time", b.get("time"), "state", "4".equals(b.get("type")) ? "1" : b.get("type"), "amount", money(Math.abs(d(b.get("money"))))));
			return ok("balance", u.get("balance"), "payment_sum", money(spent(s, u)), "content", l);
		});

		s.on("user/walletBill.dmg", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> b : bills(s, r.user()))
				l.add(m("transactionId", b.get("id"), "orderId", b.get("orderId"), "transactionType", b.get("type"), "transactionMoney", b.get("money"),
						"transactionDesc", b.get("desc"), "transactionTime", b.get("time")));
			return ok("walletBillList", r.page(l, 20));
		});

		// A top-up bill's detail: the amount paid, the bonus that came with it (its type 3 bill) and the channel.
		s.on("user/balanceRechargeInfo.dmg", r -> {
			List<Map<String, Object>> mine = where(s.list("bills"), "userId", r.user().get("id"));
			Map<String, Object> b = find(mine, "id", r.get("transactionId"));
			// The screen reads a refusal from the code of an answer that went through.
			if (b == null || !"0".equals(b.get("type")) && !"3".equals(b.get("type")))
				return m("success", true, "code", "1", "message", "充值记录不存在");
			double paid = 0, back = 0;
			for (Map<String, Object> x : where(mine, "orderId", b.get("orderId")))
				if ("0".equals(x.get("type")))
					paid += d(x.get("money"));
				else if ("3".equals(x.get("type")))
					back += d(x.get("money"));
			Map<String, Object> c = (Map<String, Object>) s.db.get("rechargeCompany");
			return ok("orderId", b.get("orderId"), "companyName", c.get("name"), "companyPhone", c.get("phone"), "rechargeAmount", money(paid),
					"backAmount", money(back), "paymentAmount", money(paid), "paymentType", OrderApi.PAY_NAMES[(int) d(b.get("paymentType"))]);
		});

		s.on("dmg/2_1/app/book_member_has_gym_list_2_1_0.jsp", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> c : where(s.list("gymCards"), "userId", r.user().get("id")))
				l.add(m("cardNumber", c.get("number"), "surplusMoney", c.get("balance"), "gymName", OrderApi.gym(s, c.get("gymId")).get("name")));
			return ok("gymCardList", l);
		});

		// A gym card's bills: its top-ups and the orders it paid (states as GymAccountDetails names them).
		s.on("dmg/2_0/app/book_payment_bill_list_gym_ka_2_0_0.jsp", r -> {
			Map<String, Object> c = find(where(s.list("gymCards"), "userId", r.user().get("id")), "id", r.get("gym_member_id"));
			if (c == null)
				return fail("1", "场馆卡不存在");
			Map<String, Object> g = OrderApi.gym(s, c.get("gymId"));
			List<Map<String, Object>> l = cardBills(s, c);
			return ok("gym_address", g.get("address"), "gym_phone", g.get("phone"), "payment_sum", money(cardSpent(l)), "content", l);
		});
	}

	static Map<String, Object> recharge(DmgServer s, Map<String, Object> u, double amount, double extra, String channel) {
		Map<String, Object> o = m("id", s.nextId(), "userId", u.get("id"), "type", "recharge", "state", "0", "amount", money(amount), "extraAmount",
				money(extra), "paymentType", CHANNELS.get(channel), "time", OrderApi.now(s).format(OrderApi.STAMP));
		s.list("orders").add(o);
		return o;
	}

	/** The order string the Alipay SDK is handed. */
	static String alipayInfo(Object id, Object subject, Object fee) {
		return "out_trade_no=\"" + id + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
	}

	/** The user's wallet bills, newest first. */
	static List<Map<String, Object>> bills(DmgServer s, Map<String, Object> u) {
		List<Map<String, Object>> l = where(s.list("bills"), "userId", u.get("id"));
		Collections.reverse(l);
		l.sort(Comparator.comparing((Map<String, Object> b) -> s(b.get("time"))).reversed());
		return l;
	}

	/** What the wallet paid for bookings and activities, less the refunds. */
	static double spent(DmgServer s, Map<String, Object> u) {
		double sum = 0;
		for (Map<String, Object> b : bills(s, u))
			if ("1".equals(b.get("type")) || "4".equals(b.get("type")))
				sum += Math.abs(d(b.get("money")));
			else if ("2".equals(b.get("type")))
				sum -= d(b.get("money"));
		return sum;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> cardBills(DmgServer s, Map<String, Object> c) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> b : where(s.list("cardBills"), "cardId", c.get("id")))
			l.add(m("time", b.get("time"), "state", b.get("state"), "amount", b.get("amount")));
		for (Map<String, Object> o : where(s.list("orders"), "gymCardId", c.get("id")))
			if ("1".equals(o.get("paymentType")) && ("1".equals(o.get("state")) || "2".equals(o.get("state")))) {
				boolean yard = false, coach = false;
				for (Map<String, Object> b : (List<Map<String, Object>>) o.get("subs")) {
					yard |= "1".equals(b.get("order_sub_type"));
					coach |= "2".equals(b.get("order_sub_type"));
				}
				String kind = yard && coach ? "7" : coach ? "1" : "0";
				l.add(m("time", o.get("time"), "state", kind, "amount", o.get("paid")));
				if ("2".equals(o.get("state")))
					l.add(m("time", o.get("time"), "state", kind.equals("7") ? "8" : kind.equals("1") ? "3" : "2", "amount", o.get("paid")));
			}
		Collections.reverse(l);
		l.sort(Comparator.comparing((Map<String, Object> b) -> s(b.get("time"))).reversed());
		return l;
	}

	/** A card's spending: consumption less refunds. */
	static double cardSpent(List<Map<String, Object>> l) {
		double sum = 0;
		for (Map<String, Object> b : l)
			sum += "0157".contains(s(b.get("state"))) ? d(b.get("amount")) : "2368".contains(s(b.get("state"))) ? -d(b.get("amount")) : 0;
		return sum;
	}
}
