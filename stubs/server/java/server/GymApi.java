// Server replacement: Gym calls.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GymApi {
	static void register(DmgServer s) {
		s.on("dmggym/indexGymList.dmg", r -> DmgServer.ok("specialGymList", r.page(gyms(s, r, "onsale", ""), 2), "hotGymList", r.page(gyms(s, r, "hot", ""), 2)));
		s.on("dmggym/reservedList.dmg", r -> DmgServer.ok("list", r.page(gyms(s, r, null, r.get("keywords").trim()), 20)));
		s.on("dmggym/searchList.dmg", r -> DmgServer.ok("list", r.page(gyms(s, r, null, r.get("key").trim()), 20)));
		s.on("dmggym/specialList.dmg", r -> DmgServer.ok("list", r.page(gyms(s, r, "onsale", ""), 20)));
		s.on("dmggym/hotList.dmg", r -> DmgServer.ok("list", r.page(gyms(s, r, "hot", ""), 20)));
	}

	/** The city's gyms with the flag ("hot"/"onsale", null for all) whose name holds the key, each with its distance in km and its count of followers, nearest first when the caller sends its location. */
	static List<Map<String, Object>> gyms(DmgServer s, DmgServer.Req r, String flag, String key) {
		String city = r.get("dcity");
		boolean located = !r.get("longitude").isEmpty() && !r.get("latitude").isEmpty();
		List<Map<String, Object>> res = new ArrayList<>();
		for (Map<String, Object> g : s.list("gyms"))
			if ((city.isEmpty() || city.equals(g.get("dcity"))) && (flag == null || "1".equals(g.get(flag))) && DmgServer.s(g.get("name")).contains(key)) {
				Map<String, Object> c = new LinkedHashMap<>(g);
				c.put("distance", located ? DmgServer.money(km(DmgServer.d(r.get("latitude")), DmgServer.d(r.get("longitude")), DmgServer.d(g.get("latitude")),
						DmgServer.d(g.get("longitude")))) : "0");
				Map<String, Object> v = OrderApi.venue(s, g.get("id"));
				c.put("focusNum", String.valueOf(v == null ? 0 : s.users(v.get("followers")).size()));
				res.add(c);
			}
		if (located)
			res.sort(Comparator.comparingDouble(g -> DmgServer.d(g.get("distance"))));
		return res;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
