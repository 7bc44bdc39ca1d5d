/*
 * Changes user 1's phone from the profile. A code goes to the new number, and saving it with the
 * account password logs the user out to the login screen; after that only the new phone logs in.
 * The refusals check each reason in turn, and user 1 keeps the old phone.
 */
package com.norrelin.dmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AlertPersonalInformation;
import com.norrelin.dmg.activity.PersonalInformation;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.application.DMGApplication;

import org.junit.Test;

public class PhoneTest extends AccountCase {
	private static final String NEW = "13900000005";

	/** The change-phone screen as the profile's phone row opens it. */
	private AlertPersonalInformation fromProfile() {
		loginAs("13800000001");
		PersonalInformation p = launch(PersonalInformation.class);
		// The profile has loaded the user from the server once the phone row shows it, so the row
		// is safe to click.
		waitFor("profile", () -> text(p, R.id.tv_phone).equals("13800000001"));
		click(p, R.id.rl_phone);
		return launch(AlertPersonalInformation.class, nextStarted());
	}

	/** Asks for a code to the new phone; returns it once the screen has told the user it was sent. */
	private String send(AlertPersonalInformation a) {
		type(a, R.id.et_text, NEW);
		click(a, R.id.tv_send);
		waitFor("code sent", () -> "请注意查收验证码".equals(toast()));
		return sms(NEW);
	}

	private void save(AlertPersonalInformation a, String phone, String code, String password) {
		type(a, R.id.et_text, phone);
		type(a, R.id.et_verification_code, code);
		type(a, R.id.et_psw, password);
		click(a, R.id.tv_save);
	}

	@Test
	public void changedPhoneLogsInAndOldOneNoLonger() {
		AlertPersonalInformation a = fromProfile();
		save(a, NEW, send(a), "123456");
		waitFor("changed", a::isFinishing);
		// A successful change ends the session and sends the user to log in again.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(DMGApplication.isLogin());
		assertEquals(NEW, account(NEW).get("phone"));
		logIn("13800000001", "123456");
		waitFor("old phone refused", () -> "您的账号未注册，请到注册页面注册".equals(toast()));
		logIn(NEW, "123456");
		waitFor("new phone", DMGApplication::isLogin);
		assertEquals("1", DMGApplication.getId());
	}

	@Test
	public void refusals() {
		AlertPersonalInformation a = fromProfile();
		// An empty code and an empty password are refused on the screen before any code is sent,
		// so there is no wait. 111111 only fills the code field so that the password check is
		// reached.
		save(a, NEW, "", "123456");
		assertEquals("请输入验证码", toast());
		save(a, NEW, "111111", "");
		assertEquals("请输入您的密码", toast());
		String code = send(a);
		save(a, NEW, code.equals("123456") ? "654321" : "123456", "123456");
		waitFor("wrong code", () -> "验证码不正确，请重新输入验证码".equals(toast()));
		save(a, NEW, code, "000000");
		waitFor("wrong password", () -> "您的登录账号不存在".equals(toast()));
		// 13800000002 belongs to another seed user, so the server refuses the change even with a
		// valid code.
		save(a, "13800000002", code, "123456");
		waitFor("taken", () -> "手机号码已经存在，不能修改".equals(toast()));
		assertEquals("13800000001", account("13800000001").get("phone"));
	}
}
