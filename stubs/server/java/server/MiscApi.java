// Server replacement: start-up, version, cities, banners and feedback.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MiscApi {
	@SuppressWarnings("unchecked")
	static void register(DmgServer s) {
		// Start-up: version check plus the auto-login with the saved phone and password.
		s.on("dmg/2_2/app/book_qi_dong_ye_2_2_0.jsp", r -> {
			Map<String, Object> v = (Map<String, Object>) s.db.get("version");
			Map<String, Object> res = DmgServer.ok("is_mandatory_update", update(v, r.num("version", 0)), "download_path", v.get("download_path"),
					"update_title", v.get("update_title"), "update_message2", v.get("update_message2"));
			Map<String, Object> u = UserApi.byPhone(s, r.get("user_name"));
			if (u != null && !r.get("password").isEmpty() && r.get("password").equals(u.get("password"))) {
				res.put("codemember", "0");
				u.put("XGToken", r.get("XGToken"));
				res.putAll(UserApi.login(u));
			} else
				res.put("codemember", "1");
			return res;
		});
		s.on("dmg/1_4/app/book_version_validated.jsp", r -> {
			Map<String, Object> v = (Map<String, Object>) s.db.get("version");
			String u = update(v, r.num("version", 0));
			return DmgServer.ok("codeupdate", "0", "is_mandatory_update", u, "download_path", v.get("download_path"),
					"update_message", v.get(u.equals("nono") ? "current_message" : "update_message"));
		});
		s.on("dmg/1_4/app/city_list_1_4_0.jsp", r -> {
			List<Object> citys = new ArrayList<>();
			for (Map<String, Object> c : s.list("cities"))
				citys.add(DmgServer.m("id", c.get("id"), "na", c.get("name")));
			return DmgServer.ok("citys", citys);
		});
		s.on("advert/load.dmg", r -> DmgServer.ok("advertList", DmgServer.where(s.list("banners"), "adFlag", r.get("adFlag"))));
		s.on("dmg/1_3/app/book_opinion_add.jsp", r -> {
			// FeedBack sends without asking for a login: kept with the user when a session is sent (a stale one is asked to log in again).
			Map<String, Object> u = r.get("token").isEmpty() ? null : r.user();
			s.list("feedback").add(DmgServer.m("user_id", u == null ? "" : u.get("id"), "message", r.get("message")));
			return DmgServer.ok();
		});
	}

	/** "nono" when the client is current, "no" for an optional update, "yes" below the minimum version. */
	private static String update(Map<String, Object> v, int client) {
		if (client < DmgServer.d(v.get("minimum")))
			return "yes";
		return client < DmgServer.d(v.get("latest")) ? "no" : "nono";
	}
}
