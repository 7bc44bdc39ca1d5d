// Server replacement: ranked matches. Challenges, answers, results and their confirmation; a confirmed result moves the
// winner's match_score up by STEP and the loser's down by STEP, and rankings are the city's match users ordered by score.
// A match's result is told from the challenger's side: 1 won, 2 lost, 3 the challenger gave up, 4 the challenged gave up.
package server;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MatchApi {
	static final int STEP = 20;
	/** Score and level of a player entering a city's ranking. */
	static final String ENTRY_SCORE = "1000", ENTRY_LEVEL = "1";

	@SuppressWarnings("unchecked")
	static void register(DmgServer s) {
		String p = "dmg/1_4/app/match/";
		// Ranking of a city (pageflag 0: its head, page_size 0 meaning ten rows), with the caller's own row.
		s.on(p + "dmg_match_user_order_1_4_0.jsp", r -> {
			Map<String, Object> me = r.userOrNull();
			if (r.num("page_size", 0) <= 0)
				r.p.put("page_size", "10");
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> u : r.page(ranking(s, r.get("city_code")), 10))
				rows.add(row(s, u));
			boolean player = me != null && "1".equals(me.get("match_flag"));
			return DmgServer.ok("orderList", rows, "isMatchUser", player ? "1" : "0", "matchUserOrder", player ? row(s, me) : DmgServer.m());
		});
		s.on(p + "dmg_match_result_list_1_4_0.jsp", r -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> m : r.page(DmgServer.where(DmgServer.where(byTime(s), "state", "5"), "city", r.get("city_code")), 5))
				rows.add(result(s, m));
			return DmgServer.ok("matchResultList", rows);
		});
		// The count of matches waiting for the caller: challenges to answer and results to confirm.
		s.on(p + "dmg_match_get_msg_count_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user();
			int n = 0;
			for (Map<String, Object> m : of(s, me))
				if (state(m, me).equals("3") || state(m, me).equals("0") && is(me, m.get("dest_user")))
					n++;
			return DmgServer.ok("message", String.valueOf(n));
		});
		// The caller's matches, latest first: user1 is the caller, but the challenger while a challenge waits or was refused
		// (0, -1); the score is the challenger's games first. A settled result is told from the caller's side, as the row's
		// badge reads it (1 won, 2 lost, 3 the caller gave up, 4 the other did), a result to confirm from the challenger's.
		s.on(p + "dmg_match_mydmg_list_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user();
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> m : r.page(of(s, me), 10)) {
				Map<String, Object> a = SnsApi.user(s, m.get("invite_user_id")), b = SnsApi.user(s, m.get("dest_user"));
				boolean challenged = !is(me, a.get("id"));
				String result = DmgServer.s(m.get("result"));
				if (challenged && "5".equals(m.get("state")) && result.matches("[1-4]"))
					result = "" + "2143".charAt(Integer.parseInt(result) - 1);
				if (challenged && !DmgServer.s(m.get("state")).matches("0|-1")) {
					Map<String, Object> t = a;
					a = b;
					b = t;
				}
				rows.add(DmgServer.m("id", m.get("id"), "title", title(m, me), "datetime", m.get("time"), "state", state(m, me), "score",
						m.get("score"), "match_result", result, "match_role", m.get("match_role"), "invite_user_id",
						m.get("invite_user_id"), "user1Id", a.get("id"), "user1Name", name(s, a), "user1Level", a.get("dmg_level"),
						"user1Icon", a.get("photo"), "user2Id", b.get("id"), "user2Name", name(s, b), "user2Level", b.get("dmg_level"),
						"user2Icon", b.get("photo")));
			}
			return DmgServer.ok("matchList", rows);
		});
		// A player's page: profile, counts, whether the caller may challenge, and confirmed matches with their photos.
		s.on(p + "dmg_match_user_preview_1_4_0.jsp", r -> {
			Map<String, Object> u = DmgServer.find(s.list("users"), "id", r.get("view_userid"));
			if (u == null)
				return DmgServer.fail("1", "没有这位选手");
			Map<String, Object> me = r.userOrNull(), x = extra(s, u);
			String state = "1".equals(u.get("busy_state")) ? "1" : "0", invite = "1", info = state.equals("1") ? "对方正忙，暂不应战" : "";
			if (me != null && state.equals("0") && me != u) {
				if (open(s, me, u))
					info = "你们还有一场未完成的比赛";
				else if ("1".equals(me.get("match_flag")) && !same(me, u))
					info = "只能挑战同城的选手";
				invite = info.isEmpty() ? "1" : "0";
			}
			int launch = 0, join = 0, won = 0, lost = 0;
			List<Map<String, Object>> done = new ArrayList<>();
			for (Map<String, Object> m : of(s, u)) {
				if (is(u, m.get("invite_user_id")))
					launch++;
				else if (!"0".equals(m.get("state")) && !"-1".equals(m.get("state")))
					join++;
				if ("5".equals(m.get("state"))) {
					done.add(m);
					if (is(u, winner(m)))
						won++;
					else
						lost++;
				}
			}
			Map<String, Object> c = DmgServer.find(s.list("cities"), "id", u.get("dcity"));
			Map<String, Object> mu = row(s, u);
			mu.putAll(DmgServer.m("photo", u.get("photo"), "ntrp_level", DmgServer.s(x.get("ntrp_level")), "tennis_age",
					DmgServer.s(x.get("tennis_age")), "city", c == null ? "" : c.get("name"), "launch_num", "" + launch, "join_num", "" + join,
					"succ_num", "" + won, "fail_num", "" + lost, "info", info, "state", state, "invite_state", invite));
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> m : r.page(done, 5)) {
				Map<String, Object> row = result(s, m);
				row.put("matchPhoto", m.get("photos"));
				rows.add(row);
			}
			return DmgServer.ok("matchUser", mu, "matchResultList", rows);
		});
		// The caller's match profile; none until the profile is completed.
		s.on(p + "dmg_match_user_info_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user();
			if (!"1".equals(me.get("match_flag")))
				return DmgServer.ok();
			return DmgServer.ok("matchUserInfo", DmgServer.m("match_flag", "1", "cityCode", me.get("dcity"), "score", me.get("match_score"),
					"dmg_level", me.get("dmg_level")));
		});
		// Completing the profile enters the city's ranking; moving to another city starts there afresh.
		s.on(p + "dmg_match_user_info_submit_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user();
			String city = r.get("city"), name = r.get("name").trim();
			if (DmgServer.find(s.list("cities"), "id", city) == null || name.isEmpty())
				return DmgServer.fail("1", "请选择城市并填写姓名");
			if (!"1".equals(me.get("match_flag")) || !city.equals(me.get("dcity"))) {
				me.putAll(DmgServer.m("match_flag", "1", "dcity", city, "match_score", ENTRY_SCORE, "dmg_level", ENTRY_LEVEL));
				extra(s, me).put("prev_ranking", "");
			}
			extra(s, me).put("name", name);
			return DmgServer.ok();
		});
		s.on(p + "dmg_match_invite_info_1_4_0.jsp", r -> {
			Map<String, Object> m = mine(s, r.get("match_id"), r.user());
			if (m == null)
				return DmgServer.fail("1", "没有这场比赛");
			Map<String, Object> a = SnsApi.user(s, m.get("invite_user_id")), mu = row(s, a);
			mu.put("photo", a.get("photo"));
			return DmgServer.ok("matchUser", mu, "matchInfo", DmgServer.m("begin_date", m.get("begin_date"), "end_date", m.get("end_date"),
					"time_segment", m.get("time_segment"), "gym_name", m.get("gym_name"), "message", m.get("message"), "match_role",
					m.get("match_role")));
		});
		s.on(p + "dmg_match_invite_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user(), j = json(r);
			Map<String, Object> dest = DmgServer.find(s.list("users"), "id", j.get("dest_user"));
			Map<String, Object> gym = DmgServer.find(s.list("gyms"), "id", j.get("gym_id"));
			if (!"1".equals(me.get("match_flag")))
				return DmgServer.fail("2", "请先完善比赛资料");
			if (dest == null || dest == me || !"1".equals(dest.get("match_flag")) || !same(me, dest))
				return DmgServer.fail("1", "只能挑战同城的选手");
			if (open(s, me, dest))
				return DmgServer.fail("1", "你们还有一场未完成的比赛");
			if (gym == null)
				return DmgServer.fail("1", "请选择意向场馆");
			s.list("matches").add(DmgServer.m("id", s.nextId(), "invite_user_id", me.get("id"), "dest_user", dest.get("id"), "city",
					me.get("dcity"), "begin_date", j.get("begin_date"), "end_date", j.get("end_date"), "time_segment", j.get("time_segment"),
					"gym_name", gym.get("name"), "match_role", j.get("match_role"), "message",
					DmgServer.s(j.get("message")), "state", "0", "result", "0", "score", "", "first_score", "", "second_score", "",
					"third_score", "", "victor_speech", "", "photos", new ArrayList<>(), "submitter", "", "feedback_msg", "", "time", now(s)));
			return DmgServer.ok();
		});
		// The challenged player accepts (state 1) or refuses (-1) a pending challenge.
		s.on(p + "dmg_match_invite_feedback_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user(), j = json(r), m = mine(s, j.get("match_id"), me);
			String state = DmgServer.s(j.get("state"));
			if (m == null || !"0".equals(m.get("state")) || !is(me, m.get("dest_user")) || !state.matches("1|-1"))
				return DmgServer.fail("1", "这个挑战已不能应答");
			m.putAll(DmgServer.m("state", state, "feedback_msg", DmgServer.s(j.get("feedback_msg")), "time", now(s)));
			return DmgServer.ok();
		});
		// Seen by a player of the match, user1 is that player and the set scores and win (1) or loss (2) are told from user1's
		// side; a forfeit stays told from the challenger's (3 or 4), as the result screen reads it.
		s.on(p + "dmg_match_show_1_4_0.jsp", r -> {
			Map<String, Object> m = DmgServer.find(s.list("matches"), "id", r.get("match_id")), me = r.userOrNull();
			if (m == null)
				return DmgServer.fail("1", "没有这场比赛");
			boolean flip = me != null && is(me, m.get("dest_user"));
			Map<String, Object> a = SnsApi.user(s, m.get("invite_user_id")), b = SnsApi.user(s, m.get("dest_user"));
			if (flip) {
				Map<String, Object> t = a;
				a = b;
				b = t;
			}
			return DmgServer.ok("matchDetail", DmgServer.m("match_role", m.get("match_role"), "user1Name", name(s, a), "user1Level",
					a.get("dmg_level"), "user2Name", name(s, b), "user2Level", b.get("dmg_level"), "result", side(m.get("result"), flip),
					"begin_date", m.get("begin_date"), "end_date", m.get("end_date"), "time_segment", m.get("time_segment"), "gym_name",
					m.get("gym_name"), "first_score", side(m.get("first_score"), flip), "second_score", side(m.get("second_score"), flip),
					"third_score", side(m.get("third_score"), flip), "victor_speech", m.get("victor_speech"), "matchPhoto", m.get("photos")));
		});
		// A player enters the result (a played match's winner comes from the set scores, challenger's games first). Entered
		// by its loser it stands at once; else the loser confirms or disputes it.
		s.on(p + "dmg_match_score_submit_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user(), j = json(r), m = mine(s, j.get("match_id"), me);
			if (m == null)
				return DmgServer.fail("-1", "没有这场比赛");
			if (!"1".equals(m.get("state")) && !"4".equals(m.get("state")))
				return DmgServer.fail("3", "这场比赛的结果已录入");
			String result = DmgServer.s(j.get("result")), score = "";
			String[] sets = { "", "", "" };
			if (result.matches("[12]")) {
				int a = 0, b = 0;
				for (int i = 0; i < 3; i++) {
					String[] g = DmgServer.s(j.get(new String[] { "first_score", "second_score", "third_score" }[i])).split(":");
					if (g.length == 2) {
						sets[i] = g[0] + ":" + g[1];
						int d = Integer.parseInt(g[0]) - Integer.parseInt(g[1]);
						a += d > 0 ? 1 : 0;
						b += d < 0 ? 1 : 0;
					}
				}
				if (a == b)
					return DmgServer.fail("2", "比分分不出胜负，请检查比分");
				result = a > b ? "1" : "2";
				score = "2".equals(m.get("match_role")) ? sets[0] : a + ":" + b;
			} else if (!result.matches("[34]"))
				return DmgServer.fail("-1", "请选择比赛结果");
			Map<String, Object> gym = DmgServer.find(s.list("gyms"), "id", j.get("gym_id"));
			List<Map<String, Object>> photos = new ArrayList<>();
			for (Map<String, Object> ph : (List<Map<String, Object>>) j.getOrDefault("photos", new ArrayList<>())) {
				String path = "oss/match/" + m.get("id") + "_" + photos.size() + ".jpg";
				s.files.put(path, Base64.getMimeDecoder().decode(DmgServer.s(ph.get("file_ctx"))));
				photos.add(DmgServer.m("photo", s.root + path));
			}
			m.putAll(DmgServer.m("result", result, "score", score, "first_score", sets[0], "second_score", sets[1], "third_score", sets[2],
					"victor_speech", DmgServer.s(j.get("victor_speech")), "photos", photos, "submitter", me.get("id"), "state", "3", "time",
					now(s)));
			if (gym != null)
				m.put("gym_name", gym.get("name"));
			if (!is(me, winner(m)))
				confirm(s, m);
			return DmgServer.ok();
		});
		// The loser confirms (state 5) or disputes (4, both enter it again) the result the winner entered.
		s.on(p + "dmg_match_score_feedback_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user(), m = mine(s, r.get("match_id"), me);
			String state = r.get("state");
			if (m == null || !"3".equals(m.get("state")) || is(me, m.get("submitter")) || !state.matches("4|5"))
				return DmgServer.fail("1", "这个结果已不能确认");
			m.put("feedback_msg", r.get("msg"));
			if (state.equals("5"))
				confirm(s, m);
			else
				m.putAll(DmgServer.m("state", "4", "time", now(s)));
			return DmgServer.ok();
		});
	}

	/** The city's match players, best score first. */
	static List<Map<String, Object>> ranking(DmgServer s, Object city) {
		List<Map<String, Object>> l = DmgServer.where(DmgServer.where(s.list("users"), "match_flag", "1"), "dcity", city);
		l.sort(Comparator.comparingDouble((Map<String, Object> u) -> -DmgServer.d(u.get("match_score")))
				.thenComparingDouble(u -> DmgServer.d(u.get("id"))));
		return l;
	}

	/** A player's ranking row; change is the places gained since the city's last confirmed result. */
	static Map<String, Object> row(DmgServer s, Map<String, Object> u) {
		int i = ranking(s, u.get("dcity")).indexOf(u) + 1;
		String prev = DmgServer.s(extra(s, u).get("prev_ranking"));
		return DmgServer.m("user_id", u.get("id"), "ranking", i > 0 ? "" + i : "", "name", name(s, u), "score",
				u.get("match_score"), "change", i > 0 && !prev.isEmpty() ? "" + (Integer.parseInt(prev) - i) : "0", "dmg_level",
				u.get("dmg_level"), "sex", u.get("sex"), "busy_state", u.get("busy_state"));
	}

	/** A match as the result lists show it: user1 the challenger. */
	static Map<String, Object> result(DmgServer s, Map<String, Object> m) {
		Map<String, Object> a = SnsApi.user(s, m.get("invite_user_id")), b = SnsApi.user(s, m.get("dest_user"));
		return DmgServer.m("id", m.get("id"), "score", m.get("score"), "date", m.get("time"), "msg", m.get("victor_speech"), "match_result",
				m.get("result"), "match_role", m.get("match_role"), "user1Name", name(s, a), "user1Icon1", a.get("photo"), "user1Level",
				a.get("dmg_level"), "user2Name", name(s, b), "user2Icon2", b.get("photo"), "user2Level", b.get("dmg_level"));
	}

	/** The match's state as the player sees it: a result the player entered waits on the other (2). */
	static String state(Map<String, Object> m, Map<String, Object> me) {
		return "3".equals(m.get("state")) && is(me, m.get("submitter")) ? "2" : DmgServer.s(m.get("state"));
	}

	static String title(Map<String, Object> m, Map<String, Object> me) {
		switch (state(m, me)) {
		case "0":
			return is(me, m.get("invite_user_id")) ? "等待应战" : "新的挑战";
		case "-1":
			return "已拒绝";
		case "1":
			return "待比赛";
		case "2":
			return "等待对方确认";
		case "3":
			return "待确认比分";
		case "4":
			return "比分有争议";
		default:
			return is(me, winner(m)) ? "胜利" : "落败";
		}
	}

	static void confirm(DmgServer s, Map<String, Object> m) {
		List<Map<String, Object>> rank = ranking(s, m.get("city"));
		for (int i = 0; i < rank.size(); i++)
			extra(s, rank.get(i)).put("prev_ranking", "" + (i + 1));
		Object w = winner(m);
		move(SnsApi.user(s, w), STEP);
		move(SnsApi.user(s, w.equals(m.get("invite_user_id")) ? m.get("dest_user") : m.get("invite_user_id")), -STEP);
		m.putAll(DmgServer.m("state", "5", "time", now(s)));
	}

	static void move(Map<String, Object> u, int by) {
		u.put("match_score", "" + Math.max(0, (int) DmgServer.d(u.get("match_score")) + by));
	}

	static Object winner(Map<String, Object> m) {
		return DmgServer.s(m.get("result")).matches("[14]") ? m.get("invite_user_id") : m.get("dest_user");
	}

	/** Matches a user plays in, latest first. */
	static List<Map<String, Object>> of(DmgServer s, Map<String, Object> u) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> m : byTime(s))
			if (is(u, m.get("invite_user_id")) || is(u, m.get("dest_user")))
				l.add(m);
		return l;
	}

	static List<Map<String, Object>> byTime(DmgServer s) {
		List<Map<String, Object>> l = new ArrayList<>(s.list("matches"));
		l.sort(Comparator.comparing((Map<String, Object> m) -> DmgServer.s(m.get("time"))).reversed());
		return l;
	}

	/** The match, when the user plays in it. */
	static Map<String, Object> mine(DmgServer s, Object id, Map<String, Object> u) {
		Map<String, Object> m = DmgServer.find(s.list("matches"), "id", id);
		return m != null && of(s, u).contains(m) ? m : null;
	}

	/** Whether the two have a challenge or match not yet settled. */
	static boolean open(DmgServer s, Map<String, Object> a, Map<String, Object> b) {
		for (Map<String, Object> m : of(s, a))
			if ((is(b, m.get("invite_user_id")) || is(b, m.get("dest_user"))) && DmgServer.s(m.get("state")).matches("0|1|3|4"))
				return true;
		return false;
	}

	static boolean same(Map<String, Object> a, Map<String, Object> b) {
		return DmgServer.s(a.get("dcity")).equals(DmgServer.s(b.get("dcity")));
	}

	static boolean is(Map<String, Object> u, Object id) {
		return DmgServer.s(u.get("id")).equals(DmgServer.s(id));
	}

	/** The player's own match data (seed/match.json "matchUsers"): match name, NTRP level, tennis age, last ranking. */
	static Map<String, Object> extra(DmgServer s, Map<String, Object> u) {
		Map<String, Object> x = DmgServer.find(s.list("matchUsers"), "user_id", u.get("id"));
		if (x == null)
			s.list("matchUsers").add(x = DmgServer.m("user_id", u.get("id")));
		return x;
	}

	static String name(DmgServer s, Map<String, Object> u) {
		String n = DmgServer.s(extra(s, u).get("name"));
		return n.isEmpty() ? DmgServer.s(u.get("nick_name")) : n;
	}

	/** "a:b", or a win or loss, told from the other side. */
	static String side(Object score, boolean flip) {
		String v = DmgServer.s(score), g[] = v.split(":");
		if (flip && v.matches("[12]"))
			return v.equals("1") ? "2" : "1";
		return flip && g.length == 2 ? g[1] + ":" + g[0] : v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> json(DmgServer.Req r) {
		Map<String, Object> j = DmgServer.GSON.fromJson(r.get("json"), Map.class);
		return j == null ? DmgServer.m() : j;
	}

	static String now(DmgServer s) {
		return OrderApi.now(s).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
