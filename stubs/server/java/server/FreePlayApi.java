// Server replacement: free-play activities, joining them and their orders.
package server;

import static server.DmgServer.d;
import static server.DmgServer.fail;
import static server.DmgServer.find;
import static server.DmgServer.m;
import static server.DmgServer.money;
import static server.DmgServer.ok;
import static server.DmgServer.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class FreePlayApi {
	@SuppressWarnings("unchecked")
	static void register(DmgServer s) {
		s.on("dmgActivity/doLoad.dmg", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> a : s.list("freeplay"))
				l.add(m("activityId", a.get("activityId"), "acPhoto", a.get("acPhoto"), "acTitle", a.get("acTitle"), "acAddress",
						gym(s, a).get("address"), "acBeginTime", a.get("acBeginTime"), "acStopTime", a.get("acStopTime"), "acCloseTime",
						closed(s, a) ? "1" : "0", "publisherFlag", a.get("publisherFlag")));
			return ok("dmgActivityList", r.page(l, 20));
		});

		// The detail: the activity with its gym, the sign-ups, and whether the caller joined (userType 1 unpaid, 2 paid).
		s.on("dmgActivity/acInfo.dmg", r -> {
			Map<String, Object> a = find(s.list("freeplay"), "activityId", r.get("activityId"));
			if (a == null)
				return fail("1", "活动不存在");
			Map<String, Object> u = r.userOrNull(), g = gym(s, a), o = u == null ? null : order(s, a, u.get("id"));
			List<Object> joins = new ArrayList<>();
			for (Map<String, Object> j : s.users(a.get("joinUsers")))
				joins.add(m("userId", j.get("id"), "userPhoto", j.get("photo")));
			Map<String, Object> info = new java.util.LinkedHashMap<>(a);
			info.keySet().removeAll(List.of("joinUsers", "gymId"));
			info.putAll(m("acGym", g.get("name"), "gymLon", g.get("longitude"), "gymLat", g.get("latitude"), "acSignupNum",
					String.valueOf(joins.size()), "sysTime", now(s, 0), "shareUrl", s.root + "share/freeplay/" + a.get("activityId"), "userType",
					o == null ? "0" : "0".equals(o.get("state")) ? "1" : "2"));
			return ok("activityInfo", info, "joinUserList", joins);
		});

		// Joining lists the user and makes the order; the refusals keep success so the screen shows their code's message.
		s.on("dmgActivity/acJoin.dmg", r -> {
			Map<String, Object> u = r.user(), a = find(s.list("freeplay"), "activityId", r.get("activityId"));
			if (a == null)
				return fail("1", "活动不存在");
			if (closed(s, a))
				return m("success", true, "code", "2", "message", "报名已截止");
			List<Object> users = (List<Object>) a.get("joinUsers");
			if (users.contains(u.get("id")))
				return m("success", true, "code", "3", "message", "已报名");
			if (users.size() >= d(a.get("acPeopleNum")))
				return m("success", true, "code", "1", "message", "人数已满员");
			users.add(u.get("id"));
			double amount = d(a.get("acAmount"));
			Map<String, Object> o = m("id", s.nextId(), "userId", u.get("id"), "type", "freeplay", "state", amount > 0 ? "0" : "1", "amount",
					money(amount), "activityId", a.get("activityId"), "acTitle", a.get("acTitle"), "dmgAcJoinTime", now(s, 0), "invalidDate",
					now(s, 30), "paymentType", "");
			s.list("orders").add(o);
			return ok("acTitle", a.get("acTitle"), "orderId", o.get("id"), "acAmout", o.get("amount"), "dmgActivityId", a.get("activityId"));
		});

		s.on("dmgActivity/asJoinUser.dmg", r -> {
			r.user();
			Map<String, Object> a = find(s.list("freeplay"), "activityId", r.get("activityId"));
			if (a == null)
				return fail("1", "活动不存在");
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> j : s.users(a.get("joinUsers")))
				l.add(m("userId", j.get("id"), "realName", j.get("nick_name"), "ntrp", j.get("play_level"), "userSex", j.get("sex"), "userPhoto",
						j.get("photo"), "userPhone", j.get("phone")));
			return ok("joinUserList", r.page(l, 30), "pubUserId", a.get("pubUserId"));
		});

		// Paying: the balance pays at once; Alipay and UnionPay get what their SDKs need and the order waits for them.
		s.on("dmgActivity/acJoinPay.dmg", r -> {
			Map<String, Object> u = r.user(), o = find(s.list("orders"), "id", r.get("orderId"));
			if (o == null || !"freeplay".equals(o.get("type")) || !s(u.get("id")).equals(s(o.get("userId"))))
				return fail("1", "订单已失效");
			if (!"0".equals(o.get("state")))
				return fail("5", "订单状态异常");
			String type = r.get("paymentType"), pay = s.nextId();
			double amount = d(o.get("amount"));
			switch (type) {
			case "YE":
				if (d(u.get("balance")) < amount)
					return fail("4", "余额不足");
				u.put("balance", money(d(u.get("balance")) - amount));
				o.putAll(m("state", "1", "paymentType", "YE"));
				s.list("bills").add(m("id", pay, "userId", u.get("id"), "type", "4", "money", o.get("amount"), "desc", o.get("acTitle"), "time",
						now(s, 0), "orderId", o.get("id")));
				return ok();
			case "ZFB":
				return ok("zfbOrderInfo", WalletApi.alipayInfo(pay, o.get("acTitle"), o.get("amount")));
			case "UN":
				return ok("unPayInfo", m("unTransNumber", "un" + pay));
			}
			return fail("998", "参数异常");
		});

		s.on("dmgActivity/myAcOrder.dmg", r -> {
			String me = s(r.user().get("id"));
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> o : s.list("orders"))
				if ("freeplay".equals(o.get("type")) && me.equals(s(o.get("userId"))))
					l.add(m("activityId", o.get("activityId"), "orderId", o.get("id"), "dmgAcAmount", o.get("amount"), "dmgAcJoinTime",
							o.get("dmgAcJoinTime"), "acTitle", o.get("acTitle"), "orderState", o.get("state"), "invalidDate", o.get("invalidDate")));
			Collections.reverse(l);
			return ok("dmgAcOrderList", r.page(l, 20));
		});

		s.on("dmgActivity/acOrderdetail.dmg", r -> {
			Map<String, Object> u = r.user(), o = find(s.list("orders"), "id", r.get("orderId"));
			if (o == null || !"freeplay".equals(o.get("type")) || !s(u.get("id")).equals(s(o.get("userId"))))
				return fail("1", "订单不存在");
			o.put("read", "1");
			Map<String, Object> a = find(s.list("freeplay"), "activityId", o.get("activityId")), g = gym(s, a);
			return ok("orderId", o.get("id"), "activityId", a.get("activityId"), "acTitle", a.get("acTitle"), "acContent", a.get("acContent"),
					"acGym", g.get("name"), "gymAddress", g.get("address"), "gymPhone", g.get("phone"), "acBeginTime", a.get("acBeginTime"),
					"acStopTime", a.get("acStopTime"), "acCloseDate", a.get("acCloseDate"), "gymLon", g.get("longitude"), "gymLat",
					g.get("latitude"), "acAmount", o.get("amount"), "orderState", o.get("state"), "invalidDate", o.get("invalidDate"), "paymentType",
					o.get("paymentType"));
		});
	}

	static Map<String, Object> gym(DmgServer s, Map<String, Object> a) {
		Map<String, Object> g = find(s.list("gyms"), "id", a.get("gymId"));
		return g == null ? m() : g;
	}

	/** The user's order for the activity, else null. */
	static Map<String, Object> order(DmgServer s, Map<String, Object> a, Object userId) {
		for (Map<String, Object> o : s.list("orders"))
			if ("freeplay".equals(o.get("type")) && s(a.get("activityId")).equals(s(o.get("activityId"))) && s(userId).equals(s(o.get("userId"))))
				return o;
		return null;
	}

	/** Sign-up closes at acCloseDate. */
	static boolean closed(DmgServer s, Map<String, Object> a) {
		return s(a.get("acCloseDate")).compareTo(now(s, 0)) <= 0;
	}

	/** The server's time the given minutes from now, as the app's dates are written. */
	static String now(DmgServer s, int minutes) {
		return OrderApi.now(s).plusMinutes(minutes).format(OrderApi.STAMP);
	}
}
