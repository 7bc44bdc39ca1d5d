/*
 * Runs the forgot-password screen opened from login: it asks the server for a code, the user types
 * it with a new password twice, and that password then logs in. The refusals cover an unknown
 * phone, an empty or wrong code, and a code used twice.
 */
package com.norrelin.dmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.ForgetPassword;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.ValidateUtils;

import org.junit.Test;

public class PasswordTest extends AccountCase {
	private static final String PHONE = "13800000002";

	/** The forgot-password screen as the login screen opens it, with a code sent to the phone. */
	private ForgetPassword fromLogin(String phone) {
		LoginActivity l = launch(LoginActivity.class);
		click(l, R.id.wangjimima);
		Intent i = nextStarted();
		assertEquals(ForgetPassword.class.getName(), i.getComponent().getClassName());
		ForgetPassword a = launch(ForgetPassword.class, i);
		type(a, R.id.dianhua_num, phone);
		click(a, R.id.btn_yanzhengma);
		return a;
	}

	private void reset(ForgetPassword a, String code, String password) {
		type(a, R.id.yanzhengma, code);
		type(a, R.id.new_passedword, password);
		type(a, R.id.new_passedwordagin, password);
		click(a, R.id.btn_tijiao);
	}

	@Test
	public void newPasswordLogsIn() {
		ForgetPassword a = fromLogin(PHONE);
		// Waits for the app's stored copy as well, since the screen checks the typed code against
		// that copy before calling the server.
		String code = kept(a, PHONE, ValidateUtils.FORGET);
		reset(a, code, "newpw1");
		waitFor("reset", a::isFinishing);
		assertEquals("密码修改成功", toast());
		LoginActivity l = logIn(PHONE, "newpw1");
		waitFor("login", l::isFinishing);
		assertTrue(DMGApplication.isLogin());
		assertEquals("2", DMGApplication.getId());
	}

	@Test
	public void refusals() {
		fromLogin("13900000009");
		waitFor("unknown phone", () -> "获取验证码失败".equals(toast()));
		ForgetPassword a = fromLogin(PHONE);
		String code = kept(a, PHONE, ValidateUtils.FORGET);
		reset(a, "", "newpw1");
		assertEquals("请输入验证码", toast());
		// Always a wrong code: 654321 when the sent code is 123456, otherwise 123456. The screen
		// refuses it without a request, so there is no wait.
		reset(a, code.equals("123456") ? "654321" : "123456", "newpw1");
		assertEquals("验证码不正确,请重新输入验证码", toast());
		// The server takes a code once: the same code again is refused there.
		reset(a, code, "newpw1");
		waitFor("reset", a::isFinishing);
		// No code is asked for here, so the copy kept earlier for this phone still passes the
		// screen's check, and the refusal comes from the server.
		ForgetPassword again = launch(ForgetPassword.class, new Intent(app, ForgetPassword.class).putExtra("title", "忘记密码"));
		type(again, R.id.dianhua_num, PHONE);
		reset(again, code, "other1");
		waitFor("used code", () -> "密码修改失败,请返回重试".equals(toast()));
		assertEquals("newpw1", account(PHONE).get("password"));
	}
}
