// Server replacement: accounts, login, registration and profile.
package server;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

class UserApi {
	private static final Random RANDOM = new Random();

	@SuppressWarnings("unchecked")
	static void register(DmgServer s) {
		s.on("dmg/1_3/app/dmg_points_return_1_3_0.jsp", r -> DmgServer.ok("points", r.user().get("points")));
		// Code 2: no such phone; 1: wrong password.
		s.on("dmg/2_2/app/book_myyh_login_2_0_0.jsp", r -> {
			Map<String, Object> u = byPhone(s, r.get("user_name"));
			if (u == null)
				return DmgServer.fail("2", "账号未注册");
			return r.get("password").equals(u.get("password")) ? session(u) : DmgServer.fail("1", "密码不正确");
		});
		// Sends a code to the phone; flag=1 (registering) refuses a phone already registered with 51.
		s.on("dmg/1_3/app/book_member_register_activation_yanzhengma.jsp", r -> {
			if (r.get("flag").equals("1") && byPhone(s, r.get("user_name")) != null)
				return DmgServer.fail("51", "此手机号码已注册过");
			return DmgServer.ok("validate", issue(s, r.get("user_name")));
		});
		s.on("dmg/1_3/app/book_myyh_password_validated.jsp", r -> byPhone(s, r.get("user_name")) == null ? DmgServer.fail("2", "账号未注册")
				: DmgServer.ok("validate", issue(s, r.get("user_name"))));
		s.on("dmg/2_3/app/book_member_register_2_3_0.jsp", r -> {
			String phone = r.get("user_name");
			if (byPhone(s, phone) != null)
				return DmgServer.fail("51", "此手机号码已注册过");
			if (r.get("password").isEmpty() || !checkCode(s, phone, r.get("randCode")))
				return DmgServer.fail("3", "验证码不正确");
			Map<String, Object> u = DmgServer.m("id", s.nextId(), "phone", phone, "password", r.get("password"), "token", "", "nick_name",
					r.get("real_name"), "photo", "", "sex", "", "points", "0", "dcity", "", "match_flag", "0", "match_score", "0", "dmg_level",
					"0", "balance", "0.00", "birth_day", "", "sport_age", "", "play_level", "", "email", "", "introduction", "", "busy_state", "0");
			s.list("users").add(u);
			// The registration gift, when the server holds one, goes into the new user's coupons.
			Map<String, Object> res = session(u), gift = (Map<String, Object>) s.db.get("registerGift");
			if (gift != null) {
				Map<String, Object> c = DmgServer.m("id", s.nextId(), "userId", u.get("id"));
				c.putAll(gift);
				s.list("coupons").add(c);
			}
			res.put("isHasCoupon", gift == null ? "0" : "1");
			return res;
		});
		s.on("dmg/1_3/app/book_myyh_password.jsp", r -> {
			Map<String, Object> u = byPhone(s, r.get("user_name"));
			if (u == null || r.get("new_password").isEmpty() || !checkCode(s, r.get("user_name"), r.get("validate")))
				return DmgServer.fail("1", "密码修改失败");
			u.put("password", r.get("new_password"));
			u.put("token", "");
			return DmgServer.ok();
		});
		// Profile: the photo comes as a URL, or as Base64 picture bytes that are kept and served under oss/.
		s.on("dmg/2_3/app/book_member_alter_2_3_0.jsp", r -> {
			Map<String, Object> u = r.user();
			Map<String, Object> other = DmgServer.find(s.list("users"), "nick_name", r.get("real_name"));
			if (other != null && other != u && !r.get("real_name").isEmpty())
				return DmgServer.fail("51", "昵称已被注册");
			String photo = r.get("photo");
			if (!photo.isEmpty() && !photo.startsWith("http")) {
				String path = "oss/head/" + u.get("id") + "_" + s.nextId() + ".jpg";
				s.files.put(path, Base64.getMimeDecoder().decode(photo));
				photo = s.root + path;
			}
			if (!photo.isEmpty())
				u.put("photo", photo);
			int age = r.num("sport_age", 0);
			if (age > 1900)
				r.p.put("sport_age", String.valueOf(OrderApi.now(s).getYear() - age));
			for (String k : new String[] { "sex", "real_name", "birth_day", "play_level", "email", "sport_age", "introduction" })
				if (r.p.containsKey(k))
					u.put(k.equals("real_name") ? "nick_name" : k, r.get(k));
			return DmgServer.ok("photo", u.get("photo"));
		});
		// Code 2: wrong password, 3: wrong code, 4: the new phone is taken.
		s.on("dmg/1_3/app/book_myyh_member_information_phone_alter.jsp", r -> {
			Map<String, Object> u = r.user();
			String phone = r.get("new_user_name");
			if (!r.get("password").equals(u.get("password")))
				return DmgServer.fail("2", "账号或密码不正确");
			if (byPhone(s, phone) != null)
				return DmgServer.fail("4", "手机号码已经存在");
			if (!checkCode(s, phone, r.get("validate")))
				return DmgServer.fail("3", "验证码不正确");
			u.put("phone", phone);
			u.put("token", "");
			return DmgServer.ok();
		});
		s.on("dmg/1_4/app/match/dmg_match_user_detail_1_4_0.jsp", r -> {
			Map<String, Object> me = r.user();
			Map<String, Object> u = DmgServer.find(s.list("users"), "id", r.get("user_id"));
			if (u == null)
				u = me;
			Map<String, Object> city = DmgServer.find(s.list("cities"), "id", u.get("dcity"));
			return DmgServer.ok("matchUserDetail", DmgServer.m("user_icon", u.get("photo"), "user_name", u.get("nick_name"),
					"mobile", u.get("phone"), "sex", u.get("sex"), "birthday", u.get("birth_day"), "email", u.get("email"), "remark",
					u.get("introduction"), "dmg_level", u.get("dmg_level"), "ntrp_level", u.get("play_level"), "tennis_age", u.get("sport_age"),
					"busy_state", u.get("busy_state"), "city_name", city == null ? "" : city.get("name")));
		});
		s.on("dmg/1_4/app/match/dmg_match_user_update_state_1_4_0.jsp", r -> {
			r.user().put("busy_state", r.get("state"));
			return DmgServer.ok();
		});
		s.on("dmg/1_4/app/match/dmg_match_user_update_city_1_4_0.jsp", r -> {
			r.user().put("dcity", r.get("city"));
			return DmgServer.ok();
		});
	}

	static Map<String, Object> byPhone(DmgServer s, String phone) {
		return phone.isEmpty() ? null : DmgServer.find(s.list("users"), "phone", phone);
	}

	/** Gives the user a new token and returns the fields the app stores at login. */
	static Map<String, Object> login(Map<String, Object> u) {
		u.put("token", DmgServer.uuid());
		return DmgServer.m("id", u.get("id"), "token", u.get("token"), "nick_name", u.get("nick_name"), "photo", u.get("photo"), "points",
				u.get("points"), "dcity", u.get("dcity"), "match_flag", u.get("match_flag"), "match_score", u.get("match_score"), "dmg_level",
				u.get("dmg_level"));
	}

	private static Map<String, Object> session(Map<String, Object> u) {
		Map<String, Object> res = DmgServer.ok();
		res.putAll(login(u));
		return res;
	}

	/** A new six-digit code for the phone, kept in the sms state until it is used. */
	private static String issue(DmgServer s, String phone) {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		List<Map<String, Object>> sms = s.list("sms");
		sms.removeAll(DmgServer.where(sms, "phone", phone));
		sms.add(DmgServer.m("phone", phone, "code", code));
		return code;
	}

	/** True when a code was sent to the phone and the given one equals it; a good code is used up. */
	private static boolean checkCode(DmgServer s, String phone, String given) {
		Map<String, Object> c = DmgServer.find(s.list("sms"), "phone", phone);
		if (c == null || !given.equals(c.get("code")))
			return false;
		s.list("sms").remove(c);
		return true;
	}
}
