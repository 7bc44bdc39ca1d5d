// Server replacement: accounts, login, registration and profile.
package server;

import java.util.Map;

class UserApi {
	static void register(DmgServer s) {
		s.on("dmg/1_3/app/dmg_points_return_1_3_0.jsp", r -> DmgServer.ok("points", r.user().get("points")));
	}

	static Map<String, Object> byPhone(DmgServer s, String phone) {
		return phone.isEmpty() ? null : DmgServer.find(s.list("users"), "phone", phone);
	}

	/** Gives the user a new token and returns the fields the app stores at login. */
	static Map<String, Object> login(DmgServer s, Map<String, Object> u) {
		u.put("token", DmgServer.uuid());
		return DmgServer.m("id", u.get("id"), "token", u.get("token"), "nick_name", u.get("nick_name"), "photo", u.get("photo"), "points",
				u.get("points"), "dcity", u.get("dcity"), "match_flag", u.get("match_flag"), "match_score", u.get("match_score"), "dmg_level",
				u.get("dmg_level"), "is_activation", "yes");
	}
}
