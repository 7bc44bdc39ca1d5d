// Server replacement: courts, coaches and gym details, court orders, their payment from the wallet or a gym card, cancelling, and coupons.
package server;

import static server.DmgServer.GSON;
import static server.DmgServer.d;
import static server.DmgServer.fail;
import static server.DmgServer.find;
import static server.DmgServer.m;
import static server.DmgServer.money;
import static server.DmgServer.ok;
import static server.DmgServer.s;
import static server.DmgServer.where;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Minutes an order made for payment holds its slots unpaid. */
	static final int HOLD = 10;
	static final String[] PAY_NAMES = { "", "场馆储值卡支付", "场馆计次卡支付", "余额支付", "银联支付", "支付宝支付", "微信支付" };

	@SuppressWarnings("unchecked")
	static void register(DmgServer s) {
		s.on("dmg/1_3/app/book_get_system_time_date.jsp", r -> {
			LocalDateTime n = now(s);
			return ok("nowDate", n.toLocalDate().toString(), "nowTime", String.format("%02d", n.getHour()), "nowMinute", String.format("%02d", n.getMinute()));
		});

		s.on("dmg/2_4/app/book_gym_app_introduce_2_4_0.jsp", r -> {
			Map<String, Object> g = gym(s, r.get("gym_id")), v = venue(s, r.get("gym_id"));
			if (v == null)
				return fail("1", "场馆不存在");
			double lo = Double.MAX_VALUE, hi = 0, per = half(g) ? 2 : 1;
			for (Map<String, Object> c : (List<Map<String, Object>>) v.get("courts")) {
				lo = Math.min(lo, d(c.get("price")) * per);
				hi = Math.max(hi, d(c.get("price")) * per);
			}
			return ok("address", g.get("address"), "telephone", g.get("phone"), "comment2", v.get("facilities"), "min_scj", money(lo), "max_scj",
					money(hi));
		});

		// The grid of a day: one row per court (or coach), one entry per slot from opening time, the last entry the closing time.
		s.on("dmg/1_3/app/book_gym_yard.jsp", r -> grid(s, r.get("gym_id"), r.get("date"), "courts", "1"));
		s.on("dmg/1_3/app/book_gym_coach.jsp", r -> grid(s, r.get("gym_id"), r.get("date"), "coaches", "2"));

		s.on("dmg/2_4/app/book_gmgym_detail_2_4_0.jsp", r -> {
			Map<String, Object> g = gym(s, r.get("gym_id")), v = venue(s, r.get("gym_id"));
			if (v == null)
				return fail("1", "场馆不存在");
			List<Object> photos = new ArrayList<>();
			for (Map<String, Object> u : s.users(v.get("followers")))
				photos.add(m("photo", u.get("photo")));
			return ok("content", List.of(m("brief", v.get("brief"), "address", g.get("address"), "phone", g.get("phone"), "count",
					String.valueOf(photos.size()), "latitude", g.get("latitude"), "longitude", g.get("longitude"), "comment2", v.get("facilities"), "photo",
					v.get("photos"))), "photoList", photos);
		});

		s.on("dmggym/focusList.dmg", r -> {
			Map<String, Object> v = venue(s, r.get("gymId"));
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> u : v == null ? List.<Map<String, Object>>of() : s.users(v.get("followers")))
				l.add(m("userPhoto", u.get("photo"), "realName", u.get("nick_name"), "userSex", u.get("sex"), "ntrp", u.get("play_level")));
			return ok("gymFocusUserList", r.page(l, 30));
		});

		// A booking request at a gym without an online system: kept as an order the gym calls back about; it holds no slot yet.
		s.on("order/orderAdd400.dmg", r -> {
			Map<String, Object> u = r.user();
			List<Map<String, Object>> subs = subs(s, r, r.get("gymId"));
			Object err = check(s, r.get("gymId"), subs, null);
			if (err != null)
				return err;
			Map<String, Object> o = order(s, u, r.get("gymId"), "unerp", subs);
			o.putAll(m("userName", r.get("userName"), "userSex", r.get("userSex"), "userPhone", r.get("userPhone")));
			return ok();
		});

		// Makes the order (or takes up an unpaid one again) for the chosen payment: it holds its slots for HOLD minutes.
		s.on("order/orderAdd.dmg", r -> {
			Map<String, Object> u = r.user(), o = null, c = null;
			String cid = r.get("couponId");
			if (!cid.isEmpty() && !"0".equals(cid)) {
				c = find(where(s.list("coupons"), "userId", u.get("id")), "id", cid);
				if (c == null || !"1".equals(c.get("status")))
					return fail("-9", "该优惠券不可用");
			}
			Object err;
			if (!"0".equals(r.get("orderId")) && !r.get("orderId").isEmpty()) {
				expire(s);
				o = find(where(s.list("orders"), "userId", u.get("id")), "id", r.get("orderId"));
				if (o == null || !booking(o) || !"0".equals(o.get("state")))
					return fail("-9", "订单已失效，请重新下单");
				err = check(s, s(o.get("gymId")), (List<Map<String, Object>>) o.get("subs"), o);
			} else {
				Map<String, Object> g = gym(s, r.get("gymId"));
				if (g == null || !"1".equals(g.get("erp")))
					return m("success", false, "code", "3", "message", "商务洽谈中，请直接联系场馆预订");
				List<Map<String, Object>> subs = subs(s, r, r.get("gymId"));
				err = check(s, r.get("gymId"), subs, null);
				if (err == null)
					o = order(s, u, r.get("gymId"), "gym", subs);
			}
			if (err != null)
				return err;
			double total = d(o.get("amount")), pay = c == null ? total : total - (int) d(c.get("amount"));
			if (pay <= 0)
				pay = 0.1;
			// Paying from a wallet that holds too little: the app offers a top-up.
			if ("3".equals(r.get("paymentType")) && d(u.get("balance")) < pay) {
				if (r.get("orderId").isEmpty() || "0".equals(r.get("orderId")))
					s.list("orders").remove(o);
				return fail("-4", "您的余额不足,请您充值!");
			}
			o.putAll(m("couponId", c == null ? "" : c.get("id"), "couponAmount", c == null ? "0" : money(total - pay), "payAmount", money(pay),
					"paymentType", r.get("paymentType"), "gymCardId", r.get("gymMemberId"), "invalidDate", now(s).plusMinutes(HOLD).format(STAMP)));
			Map<String, Object> g = gym(s, o.get("gymId"));
			Map<String, Object> res = ok("orderId", o.get("id"), "transnumber", o.get("id"), "sucessInfo", "恭喜您，" + g.get("name") + "预订成功！请按时到场。");
			if ("4".equals(r.get("paymentType")))
				res.put("unPayInfo", m("unTransNumber", o.get("id")));
			else if ("5".equals(r.get("paymentType")))
				res.put("zfbOrderInfo", WalletApi.alipayInfo(o.get("id"), g.get("name"), o.get("payAmount")));
			return res;
		});

		// Deleting an unpaid order gives its slots back.
		s.on("dmg/1_3/app/book_gym_order_delete_1_2_1.jsp", r -> {
			Map<String, Object> o = own(s, r);
			if (o == null || !"0".equals(o.get("state")))
				return fail("2", "订单不存在或已支付");
			o.put("state", "3");
			return ok();
		});

		s.on("dmg/1_4/app/book_member_has_gym_list_1_4_0.jsp", r -> {
			Map<String, Object> u = r.user();
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> c : where(s.list("gymCards"), "userId", u.get("id")))
				if (r.get("gym_id").isEmpty() || r.get("gym_id").equals(c.get("gymId")))
					l.add(m("gym_member_card_id", c.get("id"), "gym_member_id", c.get("id"), "gym_id", c.get("gymId"), "gym_name",
							gym(s, c.get("gymId")).get("name"), "card_type_name", c.get("name"), "card_number", c.get("number"), "member_type", c.get("member_type"),
							"is_count_card", c.get("is_count_card"), "surplus_time", c.get("surplus_time"), "surplus_money", c.get("balance")));
			return ok("content", l);
		});

		s.on("dmg/1_3/app/book_member_has_gym_zhekou_price_1_2_2.jsp", r -> {
			Map<String, Object> o = own(s, r), c = card(s, r, o);
			if (o == null || c == null)
				return fail("1", "场馆卡不可用");
			return ok("surplus_money", c.get("balance"), "price", money(d(o.get("payAmount")) * d(c.get("discount"))));
		});

		s.on("dmg/1_3/app/book_member_balance.jsp", r -> ok("balance", r.user().get("balance")));

		// The wallet pays the order's amount (after its coupon); the money leaves the balance and a bill records it.
		s.on("dmg/1_3/app/book_payment_balance_payments.jsp", r -> {
			Map<String, Object> u = r.user(), o = payable(s, r);
			if (o == null)
				return fail("2", "订单已失效，请重新下单");
			double amount = d(o.get("payAmount"));
			if (d(u.get("balance")) < amount)
				return fail("-4", "您的余额不足,请您充值!");
			u.put("balance", money(d(u.get("balance")) - amount));
			bill(s, o, "1", -amount, "订场支付-");
			return paid(s, o, "3", amount);
		});

		// A gym card pays the order's amount at the card's discount.
		s.on("dmg/1_3/app/book_payment_balance_payments_gym_ka_1_3_2.jsp", r -> {
			Map<String, Object> o = payable(s, r), c = card(s, r, o);
			if (o == null || c == null)
				return fail("2", "订单已失效或场馆卡不可用");
			double amount = d(money(d(o.get("payAmount")) * d(c.get("discount"))));
			if (d(c.get("balance")) < amount)
				return fail("-4", "场馆卡余额不足");
			c.put("balance", money(d(c.get("balance")) - amount));
			o.put("gymCardId", c.get("id"));
			return paid(s, o, "1", amount);
		});

		s.on("dmg/2_3/app/book_myorder_detail_2_3_0.jsp", r -> {
			Map<String, Object> o = own(s, r);
			if (o == null)
				return fail("1", "订单不存在");
			o.put("read", "1");
			Map<String, Object> g = gym(s, o.get("gymId"));
			List<Object> items = new ArrayList<>();
			double yard = 0, coach = 0;
			for (Map<String, Object> b : (List<Map<String, Object>>) o.get("subs")) {
				items.add(m("name", b.get("name"), "time", b.get("time"), "date", b.get("date"), "yard_type", b.get("yard_type"), "price", b.get("price"),
						"is_half", half(g) ? "1" : "0", "order_sub_type", b.get("order_sub_type"), "subState", b.get("subState")));
				if ("1".equals(b.get("order_sub_type")))
					yard += d(b.get("price"));
				else
					coach += d(b.get("price"));
			}
			return ok("orderList", items, "orderInfo", m("gym_id", g.get("id"), "gym_name", g.get("name"), "gym_address", g.get("address"), "gym_phone",
					g.get("phone"), "gym_lt", g.get("latitude"), "gym_lg", g.get("longitude"), "order_state", o.get("state"), "time_state", started(o, s) ? "-1" : "0",
					"order_time", o.get("time"), "paymentType", PAY_NAMES[Math.max(0, Math.min(6, (int) d(o.get("paymentType"))))],
					"isCoupon", "0".equals(o.get("couponAmount")) ? "0" : "1", "payAmount", o.get("payAmount"), "couponAmount", o.get("couponAmount"),
					"saleAmount", o.get("amount"), "yardAmount", money(yard), "coachAmount", money(coach)));
		});

		s.on("user/yesOrder.dmg", r -> orders(s, r, false));
		s.on("user/noOrder.dmg", r -> orders(s, r, true));

		// Cancelling a paid order before its first slot begins: the slots come free, the money and the coupon go back.
		s.on("dmg/1_3/app/book_myorder_remove.jsp", r -> {
			Map<String, Object> o = own(s, r);
			if (o == null || !"1".equals(o.get("state")))
				return m("success", false, "code", "2", "errorInfo", "该订单不能取消");
			if (started(o, s))
				return m("success", false, "code", "2", "errorInfo", "订场时间已开始，不能取消");
			double amount = d(o.get("paid"));
			if ("3".equals(o.get("paymentType"))) {
				Map<String, Object> u = find(s.list("users"), "id", o.get("userId"));
				u.put("balance", money(d(u.get("balance")) + amount));
				bill(s, o, "2", amount, "订场退款-");
			} else if ("1".equals(o.get("paymentType"))) {
				Map<String, Object> c = find(s.list("gymCards"), "id", o.get("gymCardId"));
				c.put("balance", money(d(c.get("balance")) + amount));
			}
			Map<String, Object> c = find(s.list("coupons"), "id", o.get("couponId"));
			if (c != null)
				c.put("status", "1");
			o.put("state", "2");
			for (Map<String, Object> b : (List<Map<String, Object>>) o.get("subs"))
				b.put("subState", "2");
			return ok();
		});

		// Coupons by state: 1 usable, 20 used, 21 expired; no state lists them all.
		s.on("coupon/list.dmg", r -> {
			Map<String, Object> u = r.user();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : where(s.list("coupons"), "userId", u.get("id")))
				if (r.get("state").isEmpty() || r.get("state").equals(c.get("status")))
					l.add(c);
			return ok("couponList", r.page(l, 20));
		});
	}

	// ---------------------------------------------------------------- state

	/** The server's clock: now, moved on by the seed's clockShift minutes. */
	static LocalDateTime now(DmgServer s) {
		return LocalDateTime.now().plusMinutes((long) d(s.db.get("clockShift")));
	}

	static Map<String, Object> gym(DmgServer s, Object id) {
		return find(s.list("gyms"), "id", id);
	}

	static Map<String, Object> venue(DmgServer s, Object gymId) {
		return gym(s, gymId) == null ? null : find(s.list("venues"), "gymId", gymId);
	}

	static boolean half(Map<String, Object> g) {
		return "1".equals(g.get("isHalf"));
	}

	/** Slot start times of the gym's day, the closing time last. */
	@SuppressWarnings("unchecked")
	static List<String> times(Map<String, Object> g, Map<String, Object> v) {
		List<String> l = new ArrayList<>();
		LocalTime close = LocalTime.parse(s(v.get("close")));
		for (LocalTime t = LocalTime.parse(s(v.get("open"))); !t.isAfter(close); t = t.plusMinutes(half(g) ? 30 : 60))
			l.add(t.toString());
		return l;
	}

	/** A court booking (online, or a request to a gym without an online system), not one of the other areas' orders. */
	static boolean booking(Map<String, Object> o) {
		return "gym".equals(o.get("type")) || "unerp".equals(o.get("type"));
	}

	/** Unpaid orders past their time are deleted, which frees their slots. */
	static void expire(DmgServer s) {
		String n = now(s).format(STAMP);
		for (Map<String, Object> o : s.list("orders"))
			if (booking(o) && "0".equals(o.get("state")) && !s(o.get("invalidDate")).isEmpty() && n.compareTo(s(o.get("invalidDate"))) > 0)
				o.put("state", "3");
	}

	/** The order holding this slot (paid, or unpaid within its time), else null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> holder(DmgServer s, Object gymId, String date, String time, String kind, Object id) {
		for (Map<String, Object> o : where(s.list("orders"), "gymId", gymId))
			if (booking(o) && ("1".equals(o.get("state")) || "0".equals(o.get("state")) && !s(o.get("invalidDate")).isEmpty()))
				for (Map<String, Object> b : (List<Map<String, Object>>) o.get("subs"))
					if (date.equals(b.get("date")) && time.equals(b.get("time")) && kind.equals(b.get("order_sub_type")) && s(id).equals(s(b.get("refId"))))
						return o;
		return null;
	}

	static boolean past(DmgServer s, String date, String time) {
		return LocalDateTime.of(LocalDate.parse(date), LocalTime.parse(time)).isBefore(now(s));
	}

	@SuppressWarnings("unchecked")
	static Object grid(DmgServer s, String gymId, String date, String list, String kind) {
		expire(s);
		Map<String, Object> g = gym(s, gymId), v = venue(s, gymId);
		if (v == null)
			return fail("1", "场馆不存在");
		List<String> times = times(g, v);
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> c : (List<Map<String, Object>>) v.getOrDefault(list, List.of())) {
			List<Object> content = new ArrayList<>();
			for (String t : times.subList(0, times.size() - 1)) {
				Map<String, Object> h = holder(s, gymId, date, t, kind, c.get("id"));
				content.add(m("time", t, "price", c.get("price"), "state", h != null ? "1" : past(s, date, t) ? "3" : "0", "user_id",
						h == null ? "" : h.get("userId")));
			}
			content.add(m("time", times.get(times.size() - 1), "price", "", "state", "3"));
			rows.add("1".equals(kind) ? m("gym_yard_id", c.get("id"), "yard_type", c.get("type"), "yard_name", c.get("name"), "content", content)
					: m("gym_coach_id", c.get("id"), "gym_coach_name", c.get("name"), "content", content));
		}
		return "1".equals(kind) ? ok("gymYardLists", rows) : ok("gymCoachLists", rows.isEmpty() ? null : rows);
	}

	/** The slots the app sends (orderSubList), each matched to the gym's court or coach and priced by the server. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> subs(DmgServer s, DmgServer.Req r, String gymId) {
		List<Map<String, Object>> l = new ArrayList<>();
		Map<String, Object> v = venue(s, gymId);
		List<Map<String, String>> sent = GSON.fromJson(r.get("orderSubList").isEmpty() ? "[]" : r.get("orderSubList"),
				new TypeToken<List<Map<String, String>>>() {
				}.getType());
		for (Map<String, String> b : sent) {
			boolean coach = "2".equals(b.get("orderSubType"));
			Map<String, Object> c = v == null ? null : find((List<Map<String, Object>>) v.getOrDefault(coach ? "coaches" : "courts", List.of()), "id",
					coach ? b.get("coachId") : b.get("yardId"));
			l.add(c == null ? null : m("date", b.get("date"), "time", b.get("time"), "order_sub_type", coach ? "2" : "1", "refId", c.get("id"), "name",
					c.get("name"), "yard_type", coach ? "教练" : c.get("type"), "price", c.get("price"), "subState", "1"));
		}
		return l;
	}

	/** Why these slots cannot be booked (for the order mine, which may hold them already), else null. */
	static Object check(DmgServer s, String gymId, List<Map<String, Object>> subs, Map<String, Object> mine) {
		expire(s);
		if (subs.isEmpty() || subs.contains(null))
			return fail("-9", "请选择场馆的场地");
		for (Map<String, Object> b : subs) {
			if (past(s, s(b.get("date")), s(b.get("time"))))
				return fail("-9", "所选时间已过，请重新选择");
			Map<String, Object> h = holder(s, gymId, s(b.get("date")), s(b.get("time")), s(b.get("order_sub_type")), b.get("refId"));
			if (h != null && h != mine)
				return fail("2", "场地已被预订");
		}
		return null;
	}

	static Map<String, Object> order(DmgServer s, Map<String, Object> u, String gymId, String type, List<Map<String, Object>> subs) {
		double total = 0;
		for (Map<String, Object> b : subs)
			total += d(b.get("price"));
		Map<String, Object> o = new LinkedHashMap<>(m("id", s.nextId(), "userId", u.get("id"), "type", type, "state", "0", "gymId", gymId, "amount",
				money(total), "payAmount", money(total), "couponId", "", "couponAmount", "0", "paymentType", "", "gymCardId", "", "paid", "0", "time",
				now(s).format(STAMP), "invalidDate", "", "subs", subs));
		s.list("orders").add(o);
		return o;
	}

	/** The caller's orders, newest first: every court booking, or the payable unpaid ones of every kind (objectType 2 is free play). */
	static Map<String, Object> orders(DmgServer s, DmgServer.Req r, boolean unpaid) {
		Map<String, Object> u = r.user();
		expire(s);
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> o : where(s.list("orders"), "userId", u.get("id"))) {
			boolean free = "freeplay".equals(o.get("type"));
			if (unpaid ? (free || booking(o)) && "0".equals(o.get("state")) && !s(o.get("invalidDate")).isEmpty() : booking(o))
				l.add(0, m("id", o.get("id"), "name", free ? o.get("acTitle") : gym(s, o.get("gymId")).get("name"), "objectType", free ? "2" : "1",
						"orderType", free ? "自由约" : "订场", "orderTime", free ? o.get("dmgAcJoinTime") : o.get("time"), "state", o.get("state"),
						"businessState", "1".equals(o.get("state")) ? "交易完成" : "交易关闭", "invalidDate", o.get("invalidDate"), "isRead",
						"1".equals(o.get("read")) ? 1 : 0, "isCountOrder", "0", "amount", free ? o.get("amount") : o.get("payAmount")));
		}
		return ok("content", r.page(l, 20));
	}

	static Map<String, Object> own(DmgServer s, DmgServer.Req r) {
		Map<String, Object> u = r.user();
		expire(s);
		Map<String, Object> o = find(where(s.list("orders"), "userId", u.get("id")), "id", r.get("order_id"));
		return o != null && booking(o) ? o : null;
	}

	static Map<String, Object> payable(DmgServer s, DmgServer.Req r) {
		Map<String, Object> o = own(s, r);
		return o != null && "0".equals(o.get("state")) && !s(o.get("invalidDate")).isEmpty() ? o : null;
	}

	static Map<String, Object> card(DmgServer s, DmgServer.Req r, Map<String, Object> o) {
		Map<String, Object> c = find(where(s.list("gymCards"), "userId", r.user().get("id")), "id", r.get("gym_member_id"));
		return c != null && o != null && c.get("gymId").equals(o.get("gymId")) ? c : null;
	}

	@SuppressWarnings("unchecked")
	static boolean started(Map<String, Object> o, DmgServer s) {
		for (Map<String, Object> b : (List<Map<String, Object>>) o.get("subs"))
			if (past(s, s(b.get("date")), s(b.get("time"))))
				return true;
		return false;
	}

	static Map<String, Object> paid(DmgServer s, Map<String, Object> o, String type, double amount) {
		o.putAll(m("state", "1", "paymentType", type, "paid", money(amount)));
		Map<String, Object> c = find(s.list("coupons"), "id", o.get("couponId"));
		if (c != null)
			c.put("status", "20");
		return ok();
	}

	static void bill(DmgServer s, Map<String, Object> o, String type, double money, String desc) {
		s.list("bills").add(m("id", s.nextId(), "userId", o.get("userId"), "type", type, "money", money(money), "desc",
				desc + gym(s, o.get("gymId")).get("name"), "time", now(s).format(STAMP), "orderId", o.get("id")));
	}
}
