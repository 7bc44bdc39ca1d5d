// Server replacement: tennis circles, posts and free-play topics (one topics list), comments, likes and messages.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SnsApi {
	@SuppressWarnings("unchecked")
	static void register(DmgServer s) {
		s.on("snsCircle/index.dmg", r -> {
			Map<String, Object> me = r.userOrNull();
			List<Object> attends = new ArrayList<>(), recoms = new ArrayList<>();
			for (Map<String, Object> c : s.list("circles"))
				(member(c, me) ? attends : recoms).add(circle(s, c, me));
			return DmgServer.ok("snsAttends", attends, "snsRecoms", recoms);
		});
		// showStatus: 0 all posts, 2 the essence (hot) ones, 1 the newest.
		s.on("snsCircle/info.dmg", r -> {
			Map<String, Object> c = DmgServer.find(s.list("circles"), "id", r.get("circleId"));
			if (c == null)
				return "998";
			List<Map<String, Object>> l = DmgServer.where(s.list("topics"), "circleId", c.get("id"));
			if (r.get("showStatus").equals("2"))
				l = DmgServer.where(l, "hotFlag", "1");
			// The newest: by time alone, pinned or not.
			l = r.get("showStatus").equals("1") ? newest(l) : sorted(l);
			return DmgServer.ok("circleDetail", circle(s, c, r.userOrNull()), "topicList", posts(s, r.page(l, 5), r.userOrNull()));
		});
		// opflag 1 joins the circle, anything else leaves it.
		s.on("snsCircle/attend.dmg", r -> {
			Map<String, Object> c = DmgServer.find(s.list("circles"), "id", r.get("circleId"));
			if (c == null)
				return "998";
			List<Object> users = (List<Object>) c.get("attendUsers");
			users.remove(r.user().get("id"));
			if (r.get("opflag").equals("1"))
				users.add(r.user().get("id"));
			return DmgServer.ok();
		});
		s.on("snsTopic/pub.dmg", r -> pub(s, r, "circleId"));
		s.on("dmgActivitySns/acPubTopic.dmg", r -> pub(s, r, "activityId"));
		s.on("snsTopic/info.dmg", r -> info(s, r));
		s.on("dmgActivitySns/acTopicInfo.dmg", r -> info(s, r));
		s.on("snsTopic/comment.dmg", r -> reply(s, r));
		s.on("dmgActivitySns/acPubComment.dmg", r -> reply(s, r));
		s.on("snsTopic/praise.dmg", r -> praise(s, r));
		s.on("dmgActivitySns/acTopicPraise.dmg", r -> praise(s, r));
		s.on("snsTopic/list.dmg", r -> {
			Map<String, Object> me = r.user();
			return DmgServer.ok("topicList", posts(s, r.page(sorted(DmgServer.where(ofCircles(s), "userId", me.get("id"))), 5), me));
		});
		s.on("snsTopic/HotTopicListInIndex.dmg", r -> hot(s, r));
		s.on("snsTopic/HotTopicListInCircle.dmg", r -> hot(s, r));
		s.on("dmgActivitySns/acTopicList.dmg",
				r -> DmgServer.ok("topicList", posts(s, r.page(sorted(DmgServer.where(s.list("topics"), "activityId", r.get("activityId"))), 10), r.userOrNull())));
		// Comments by others on my posts (circles) or my free-play topics; redFlag 1 until read.
		s.on("user/newcomment.dmg", r -> replies(s, r, ofCircles(s)));
		s.on("dmgActivitySns/myAcTopicList.dmg", r -> {
			List<Map<String, Object>> l = new ArrayList<>(s.list("topics"));
			l.removeAll(ofCircles(s));
			return replies(s, r, l);
		});
		// Marks read a comment on one of the user's posts; 998 when there is none such.
		s.on("user/commentUpdate.dmg", r -> {
			Map<String, Object> me = r.user(), c = DmgServer.find(s.list("comments"), "id", r.get("commentId"));
			Map<String, Object> t = c == null ? null : DmgServer.find(s.list("topics"), "id", c.get("topicId"));
			if (t == null || !me.get("id").equals(t.get("userId")))
				return DmgServer.fail("998", "参数异常");
			c.put("redFlag", "0");
			return DmgServer.ok();
		});
		s.on("sysMessage/load.dmg", r -> messages(s, r));
		s.on("sysMessage/loadV21.dmg", r -> messages(s, r));
		s.on("sysMessage/read.dmg", r -> read(s, r.user(), r.get("messageId")) ? DmgServer.ok() : DmgServer.fail("998", "参数异常"));
	}

	@SuppressWarnings("unchecked")
	private static boolean member(Map<String, Object> c, Map<String, Object> me) {
		return me != null && ((List<Object>) c.get("attendUsers")).contains(me.get("id"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> circle(DmgServer s, Map<String, Object> c, Map<String, Object> me) {
		return DmgServer.m("id", c.get("id"), "name", c.get("name"), "picUrl", c.get("picUrl"), "smallPicUrl",
				c.get("smallPicUrl"), "ownerName", user(s, c.get("ownerId")).get("nick_name"), "circleInfo", c.get("circleInfo"), "comeNum",
				String.valueOf(((List<Object>) c.get("attendUsers")).size()), "topicNum",
				String.valueOf(DmgServer.where(s.list("topics"), "circleId", c.get("id")).size()), "attendFlag", member(c, me) ? "1" : "0");
	}

	static Map<String, Object> user(DmgServer s, Object id) {
		Map<String, Object> u = DmgServer.find(s.list("users"), "id", id);
		return u == null ? DmgServer.m() : u;
	}

	private static List<Map<String, Object>> ofCircles(DmgServer s) {
		return DmgServer.where(s.list("topics"), "activityId", "");
	}

	/** Pinned first (2 above 1), then the newest. */
	private static List<Map<String, Object>> sorted(List<Map<String, Object>> l) {
		l.sort(Comparator.<Map<String, Object>, String> comparing(t -> DmgServer.s(t.get("topFlag"))).thenComparing(t -> DmgServer.s(t.get("time")))
				.thenComparingDouble(t -> DmgServer.d(t.get("id"))).reversed());
		return l;
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		l.sort(Comparator.<Map<String, Object>, String> comparing(t -> DmgServer.s(t.get("time"))).thenComparingDouble(t -> DmgServer.d(t.get("id"))).reversed());
		return l;
	}

	/** A topic as both the SNS beans (Sns_postInfo) and the Volley topic views read it. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> post(DmgServer s, Map<String, Object> t, Map<String, Object> me) {
		Map<String, Object> u = user(s, t.get("userId"));
		List<Object> likes = (List<Object>) t.get("praiseUsers");
		Map<String, Object> c = DmgServer.find(s.list("circles"), "id", t.get("circleId"));
		return DmgServer.m("id", t.get("id"), "topicId", t.get("id"), "userId", t.get("userId"), "username", u.get("nick_name"), "userPhoto", u.get("photo"),
				"ntrp", u.get("play_level"), "userLevel", u.get("play_level"), "tennisYear", u.get("sport_age"), "alongName", c == null ? "" : c.get("name"),
				"title", t.get("title"), "content", t.get("content"), "time", t.get("time"), "topicPhotos", pics(t), "isExistPhoto",
				pics(t).isEmpty() ? "0" : "1", "praiseNum", String.valueOf(likes.size()), "praised", String.valueOf(me != null && likes.contains(me.get("id"))),
				"commentNum", String.valueOf(DmgServer.where(s.list("comments"), "topicId", t.get("id")).size()), "viewNum", t.get("viewNum"), "hotFlag",
				t.get("hotFlag"), "topFlag", t.get("topFlag"), "shareUrl", s.root + "topic/" + t.get("id"));
	}

	private static List<Object> posts(DmgServer s, List<Map<String, Object>> l, Map<String, Object> me) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> t : l)
			r.add(post(s, t, me));
		return r;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> pics(Map<String, Object> t) {
		List<Object> r = new ArrayList<>();
		for (Object p : (List<Object>) t.get("photos"))
			r.add(DmgServer.m("picUrl", p, "smallPicUrl", p));
		return r;
	}

	/** The photos the app posts (PhotoInfo, url = the OSS key it uploaded) as the URLs the uploads are served at. */
	private static List<Object> photos(DmgServer s, String json) {
		List<Object> r = new ArrayList<>();
		if (!json.isEmpty())
			for (Object p : DmgServer.GSON.fromJson(json, List.class)) {
				String url = DmgServer.s(((Map<?, ?>) p).get("url"));
				for (String f : s.files.keySet())
					if (f.endsWith(url))
						url = s.root + f;
				r.add(url);
			}
		return r;
	}

	/** A new circle post (under circleId) or free-play topic (under activityId). */
	private static Object pub(DmgServer s, DmgServer.Req r, String under) {
		Map<String, Object> me = r.user();
		Map<String, Object> t = DmgServer.m("id", s.nextId(), "circleId", "", "activityId", "", "userId", me.get("id"), "title", r.get("title"), "content",
				r.get("content"), "time", OrderApi.now(s).format(OrderApi.STAMP), "photos", photos(s, r.get("photos")), "praiseUsers", new ArrayList<>(),
				"viewNum", "0", "topFlag", "0", "hotFlag", "0");
		t.put(under, r.get(under));
		s.list("topics").add(t);
		return DmgServer.ok();
	}

	/** A post with a page of its comments (oldest first), only those of viewUserId unless it is 0; opening it from a message reads that message. */
	private static Object info(DmgServer s, DmgServer.Req r) {
		Map<String, Object> t = DmgServer.find(s.list("topics"), "id", r.get("topicId"));
		if (t == null)
			return "998";
		Map<String, Object> me = r.userOrNull();
		if (r.get("refreshFlag").equals("0"))
			t.put("viewNum", String.valueOf((int) DmgServer.d(t.get("viewNum")) + 1));
		if (me != null && !r.get("msgId").isEmpty())
			read(s, me, r.get("msgId"));
		List<Map<String, Object>> l = DmgServer.where(s.list("comments"), "topicId", t.get("id"));
		if (!r.get("viewUserId").matches("0?"))
			l = DmgServer.where(l, "userId", r.get("viewUserId"));
		List<Object> comments = new ArrayList<>();
		for (Map<String, Object> c : r.page(l, 20)) {
			Map<String, Object> u = user(s, c.get("userId")), p = DmgServer.find(s.list("comments"), "id", c.get("parentCommentId"));
			comments.add(DmgServer.m("id", c.get("id"), "commentId", c.get("id"), "content", c.get("content"), "floorNum", c.get("floorNum"), "time",
					c.get("time"), "userId", c.get("userId"), "username", u.get("nick_name"), "photo", u.get("photo"), "ntrp", u.get("play_level"),
					"tennisYear", u.get("sport_age"), "commentPhotos", pics(c), "parentCommentId", c.get("parentCommentId"), "parentComment",
					p == null ? null : DmgServer.m("id", p.get("id"), "content", p.get("content"), "floorNum", p.get("floorNum"), "username",
							user(s, p.get("userId")).get("nick_name"))));
		}
		return DmgServer.ok("topicInfo", post(s, t, me), "commentList", comments);
	}

	/** A comment on a post (commentId 0) or on one of its comments; the post's author, and the author of the comment answered, get a message. */
	private static Object reply(DmgServer s, DmgServer.Req r) {
		Map<String, Object> me = r.user(), t = DmgServer.find(s.list("topics"), "id", r.get("topicId"));
		if (t == null)
			return "998";
		List<Map<String, Object>> floors = DmgServer.where(s.list("comments"), "topicId", t.get("id"));
		Map<String, Object> p = DmgServer.find(floors, "id", r.get("commentId"));
		Map<String, Object> c = DmgServer.m("id", s.nextId(), "topicId", t.get("id"), "userId", me.get("id"), "content", r.get("content"), "parentCommentId",
				p == null ? "0" : p.get("id"), "floorNum", String.valueOf(floors.size() + 1), "time", OrderApi.now(s).format(OrderApi.STAMP), "photos",
				photos(s, r.get("photos")), "redFlag", me.get("id").equals(t.get("userId")) ? "0" : "1");
		s.list("comments").add(c);
		for (Object[] to : new Object[][] { { t.get("userId"), "2" }, { p == null ? me.get("id") : p.get("userId"), "3" } })
			if (!to[0].equals(me.get("id")) && (to[1].equals("2") || !to[0].equals(t.get("userId"))))
				s.list("messages").add(DmgServer.m("id", s.nextId(), "userId", to[0], "senderName", me.get("nick_name"), "content", c.get("content"),
						"messageType", to[1], "readState", "0", "relationId", c.get("id"), "sendTime", c.get("time"), "tipicId", t.get("id"), "topicTitle",
						t.get("title")));
		return DmgServer.ok("topicInfo", post(s, t, me));
	}

	/** Likes the post, or takes the like back. */
	@SuppressWarnings("unchecked")
	private static Object praise(DmgServer s, DmgServer.Req r) {
		Map<String, Object> me = r.user(), t = DmgServer.find(s.list("topics"), "id", r.get("topicId"));
		if (t == null)
			return "998";
		List<Object> likes = (List<Object>) t.get("praiseUsers");
		if (!likes.remove(me.get("id")))
			likes.add(me.get("id"));
		return DmgServer.ok("praiseNum", String.valueOf(likes.size()));
	}

	private static Object hot(DmgServer s, DmgServer.Req r) {
		return DmgServer.ok("topicList", posts(s, r.page(sorted(DmgServer.where(ofCircles(s), "hotFlag", "1")), 10), r.userOrNull()));
	}

	private static Object replies(DmgServer s, DmgServer.Req r, List<Map<String, Object>> topics) {
		Map<String, Object> me = r.user();
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> t : DmgServer.where(topics, "userId", me.get("id")))
			for (Map<String, Object> c : DmgServer.where(s.list("comments"), "topicId", t.get("id")))
				if (!me.get("id").equals(c.get("userId"))) {
					Map<String, Object> u = user(s, c.get("userId"));
					l.add(0, DmgServer.m("id", c.get("id"), "commentId", c.get("id"), "topicId", t.get("id"), "topicContent", t.get("title"),
							"commentContent", c.get("content"), "createTime", c.get("time"), "realName", u.get("nick_name"), "photo", u.get("photo"),
							"photoList", pics(c), "redFlag", c.get("redFlag")));
				}
		return DmgServer.ok("myTopicInfoList", r.page(l, 20), "count", DmgServer.where(l, "redFlag", "1").size());
	}

	private static Object messages(DmgServer s, DmgServer.Req r) {
		List<Map<String, Object>> l = DmgServer.where(s.list("messages"), "userId", r.user().get("id"));
		l.sort(Comparator.<Map<String, Object>, String> comparing(m -> DmgServer.s(m.get("sendTime"))).thenComparingDouble(m -> DmgServer.d(m.get("id")))
				.reversed());
		return DmgServer.ok("pushMsgList", r.page(l, 10));
	}

	/** Marks the user's message read; false when the user has no such message. */
	private static boolean read(DmgServer s, Map<String, Object> me, String id) {
		Map<String, Object> m = DmgServer.find(DmgServer.where(s.list("messages"), "userId", me.get("id")), "id", id);
		if (m != null)
			m.put("readState", "1");
		return m != null;
	}
}
