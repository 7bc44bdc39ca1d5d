// Server replacement: Partner calls.
package server;

import static server.DmgServer.d;
import static server.DmgServer.fail;
import static server.DmgServer.find;
import static server.DmgServer.m;
import static server.DmgServer.ok;
import static server.DmgServer.s;
import static server.DmgServer.where;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class PartnerApi {
	static final String[] LEVELS = { "", "1.0", "1.5", "2.0", "2.5", "3.0", "3.5", "4.0", "4.5", "5.0", "5.5", "6.0", "7.0" };

	static void register(DmgServer s) {
		// GymSelector's gym lists: the city's gyms whose name holds the keywords, nearest first; the "new" list newest first
		s.on("dmg/2_0/app/book_gym_list_2_0_0.jsp", r -> gyms(s, r, false));
		s.on("dmg/2_0/app/book_gmgym_list_2_0_0.jsp", r -> gyms(s, r, true));

		s.on("dmg/2_0/app/book_activity_new_2_0_0.jsp", r -> {
			Map<String, Object> u = r.user();
			Map<String, Object> p = DmgServer.GSON.fromJson(r.get("postJson"), Map.class);
			for (String k : new String[] { "gym_id", "date", "begin_time", "end_time", "person_limit", "title", "price", "play_level" })
				if (p == null || s(p.get(k)).trim().isEmpty())
					return fail("1", "缺少" + k);
			if (find(s.list("gyms"), "id", p.get("gym_id")) == null || d(p.get("person_limit")) < 1)
				return fail("1", "参数错误");
			p.put("id", s.nextId());
			p.put("reg_user_id", u.get("id"));
			p.put("reg_time", OrderApi.now(s).format(OrderApi.STAMP));
			s.list("partners").add(0, p);
			return ok();
		});

		s.on("dmg/2_0/app/book_my_activity_list_2_0_0.jsp", r -> {
			String me = s(r.user().get("id"));
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> a : s.list("partners"))
				if (me.equals(s(a.get("reg_user_id"))) || joined(s, a, me) != null)
					mine.add(m("activity_id", a.get("id"), "title", a.get("title"), "reg_user_id", a.get("reg_user_id"),
							"name", s(gym(s, a).get("name")), "price", a.get("price"), "date", a.get("date"), "begin_time", a.get("begin_time"),
							"end_time", a.get("end_time"), "is_history", past(s, a) ? "1" : "0", "sum_member", String.valueOf(members(s, a).size()),
							"person_limit", a.get("person_limit"), "play_level", a.get("play_level")));
			return ok("content", r.page(mine, 10));
		});

		s.on("dmg/2_0/app/book_activity_detail_2_0_0.jsp", r -> {
			Map<String, Object> a = find(s.list("partners"), "id", r.get("activity_id"));
			if (a == null)
				return fail("1", "活动不存在");
			Map<String, Object> u = r.userOrNull(), g = gym(s, a), reg = SnsApi.user(s, a.get("reg_user_id"));
			List<Map<String, Object>> joins = members(s, a), people = new ArrayList<>();
			for (Map<String, Object> j : joins) {
				Map<String, Object> ju = SnsApi.user(s, j.get("user_id"));
				people.add(m("userPhoto", ju.get("photo"), "username", ju.get("nick_name")));
			}
			int level = (int) d(a.get("play_level"));
			return ok("content", people, "map", m("title", a.get("title"), "comment", a.get("comment"),
					"date", a.get("date"), "begin_time", a.get("begin_time"), "end_time", a.get("end_time"),
					"gym_name", g.get("name"), "gym_address", s(g.get("address")), "gymPhoto", s(g.get("showImage")),
					"is_full", full(s, a) ? "1" : "0", "is_history", past(s, a) ? "1" : "0",
					"real_name", reg.get("nick_name"), "userPhoto", reg.get("photo"), "reg_user_id", a.get("reg_user_id"),
					"person_limit", a.get("person_limit"), "person_num", String.valueOf(joins.size()),
					"play_level", level < LEVELS.length ? LEVELS[level] : "", "price", a.get("price"), "reg_time", a.get("reg_time"),
					"user_id_is_baoming", u != null && joined(s, a, u.get("id")) != null ? "yes" : "no",
					"shareUrl", s.root + "page/activity_" + a.get("id") + ".html"));
		});

		// sign up: 2 already in it (the creator too), 3 full, 1 over or unknown
		s.on("dmg/2_2/app/book_activity_jointo_2_2_0.jsp", r -> {
			Map<String, Object> u = r.user(), a = find(s.list("partners"), "id", r.get("activity_id"));
			if (a == null || past(s, a))
				return fail("1", "活动已结束");
			if (s(u.get("id")).equals(s(a.get("reg_user_id"))) || joined(s, a, u.get("id")) != null)
				return fail("2", "您已经参加该约人");
			if (full(s, a))
				return fail("3", "名额已满");
			s.list("partner_orders").add(m("id", s.nextId(), "activity_id", a.get("id"), "user_id", u.get("id")));
			return ok();
		});

		s.on("dmg/1_3/app/book_delete_activity_order.jsp", r -> {
			Map<String, Object> a = find(s.list("partners"), "id", r.get("activity_id"));
			Map<String, Object> j = a == null ? null : joined(s, a, r.user().get("id"));
			if (j == null || !"2".equals(r.get("state")))
				return fail("1", "取消失败");
			s.list("partner_orders").remove(j);
			return ok();
		});

		// the sign-up list; phones only for the creator
		s.on("dmg/2_0/app/book_activity_order_detail_2_0_0.jsp", r -> {
			Map<String, Object> a = find(s.list("partners"), "id", r.get("activity_id"));
			if (a == null)
				return fail("1", "活动不存在");
			Map<String, Object> me = r.userOrNull();
			boolean creator = me != null && s(me.get("id")).equals(s(a.get("reg_user_id")));
			List<Map<String, Object>> content = new ArrayList<>(), users = new ArrayList<>();
			for (Map<String, Object> j : members(s, a)) {
				Map<String, Object> u = SnsApi.user(s, j.get("user_id"));
				content.add(m("phone", creator ? u.get("phone") : "", "real_name", u.get("nick_name")));
				users.add(m("userPhoto", u.get("photo"), "ntrp", u.get("play_level"), "sex", u.get("sex")));
			}
			return ok("content", content, "usercontent", users);
		});
	}

	static Object gyms(DmgServer s, DmgServer.Req r, boolean newest) {
		List<Map<String, Object>> l = new ArrayList<>();
		String key = r.get("keywords").trim(), city = r.get("dcity");
		double lng = d(r.get("longitude")), lat = d(r.get("latitude"));
		boolean here = !r.get("longitude").isEmpty() && !r.get("latitude").isEmpty();
		for (Map<String, Object> g : s.list("gyms"))
			if ((city.isEmpty() || city.equals(s(g.get("dcity")))) && s(g.get("name")).contains(key)) {
				double km = here ? GymApi.km(lat, lng, d(g.get("latitude")), d(g.get("longitude"))) : 0;
				l.add(m("id", s(g.get("id")), "name", s(g.get("name")), "photo", s(g.get("showImage")), "reserve_day", s(g.get("reserveDay")),
						"distance", here ? String.format(java.util.Locale.US, "%.1f", km) : "", "min_price", s(g.get("minsaleprice")),
						"xuanchuanyu", s(g.get("xuanchuanyu")), "city", s(g.get("dcity"))));
			}
		if (newest)
			l.sort(Comparator.comparingDouble((Map<String, Object> g) -> -d(g.get("id"))));
		else if (here)
			l.sort(Comparator.comparingDouble((Map<String, Object> g) -> d(g.get("distance"))));
		List<Map<String, Object>> page = r.page(l, 10);
		return ok("content", page.isEmpty() ? null : page);
	}

	static Map<String, Object> gym(DmgServer s, Map<String, Object> a) {
		Map<String, Object> g = find(s.list("gyms"), "id", a.get("gym_id"));
		return g == null ? m() : g;
	}

	static List<Map<String, Object>> members(DmgServer s, Map<String, Object> a) {
		return where(s.list("partner_orders"), "activity_id", a.get("id"));
	}

	static Map<String, Object> joined(DmgServer s, Map<String, Object> a, Object userId) {
		return find(members(s, a), "user_id", userId);
	}

	static boolean full(DmgServer s, Map<String, Object> a) {
		return members(s, a).size() >= d(a.get("person_limit"));
	}

	/** Over once its start time has passed. */
	static boolean past(DmgServer s, Map<String, Object> a) {
		return (s(a.get("date")) + " " + s(a.get("begin_time"))).compareTo(OrderApi.now(s).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))) < 0;
	}
}
