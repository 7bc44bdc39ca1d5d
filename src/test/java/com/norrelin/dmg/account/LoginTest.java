/*
 * Checks logging in against the server replacement: seed user 1 with the right password gets a
 * session in DMGApplication, and each kind of wrong input is refused with its own toast.
 */
package com.norrelin.dmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.application.DMGApplication;

import org.junit.Test;

public class LoginTest extends AccountCase {
	@Test
	public void logInStoresTheSessionForTheMenu() {
		LoginActivity a = logIn("13800000001", "123456");
		// The screen finishes only after the server has answered, so the session is in place once
		// this wait returns.
		waitFor("login", a::isFinishing);
		assertEquals("恭喜您登录成功~~~", toast());
		assertTrue(DMGApplication.isLogin());
		assertEquals("1", DMGApplication.getId());
		assertEquals(account("13800000001").get("token"), DMGApplication.getToken());
		assertEquals("张伟", DMGApplication.getReal_name());
	}

	@Test
	public void refusals() {
		logIn("13800000001", "000000");
		waitFor("wrong password", () -> "您输入的密码不正确,请重新输入".equals(toast()));
		logIn("13800000009", "123456");
		waitFor("unknown phone", () -> "您的账号未注册，请到注册页面注册".equals(toast()));
		// Empty fields are refused by the screen itself, with no request, so the toast is there at
		// once and needs no wait.
		logIn("", "123456");
		assertEquals("请输入您的手机号", toast());
		logIn("13800000001", "");
		assertEquals("请输入您的密码", toast());
		assertFalse(DMGApplication.isLogin());
	}
}
