/*
 * Registers a new phone end to end: a code from the server, the form, and the nickname screen with
 * sex and photo. It then reaches the gift screen, whose button leads Home, and checks the user and
 * coupon the server stored. The other cases cover a rebuilt nickname screen that receives the
 * album result, an already registered phone, and a missing, wrong or stale code.
 */
package com.norrelin.dmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.register.RegisterActivity;
import com.norrelin.dmg.activity.register.RegisterNameActivity;
import com.norrelin.dmg.activity.register.RegisterSucceedAcitivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.ValidateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import server.DmgServer;

/**
 * Native graphics mode, so the Bitmap that pickPhoto compresses into the crop output holds real
 * image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AccountCase {
	/**
	 * This phone is not a seed user, and the last case checks that a refused registration leaves
	 * it absent.
	 */
	private static final String PHONE = "13900000007";

	private RegisterActivity fill(String phone, String code) {
		RegisterActivity a = launch(RegisterActivity.class);
		type(a, R.id.user_name, phone);
		type(a, R.id.user_code, code);
		type(a, R.id.user_password, "abc123");
		type(a, R.id.user_password_agin, "abc123");
		return a;
	}

	@Test
	public void registerWithCodeThenNicknameAndPhoto() throws Exception {
		RegisterActivity a = fill(PHONE, "");
		click(a, R.id.user_code_get);
		// The code is typed only once the screen has stored its own copy, which it checks the
		// typed code against.
		type(a, R.id.user_code, kept(a, PHONE, ValidateUtils.REGISTER));
		click(a, R.id.btn_denglu);
		Intent next = waitForStart("nickname screen");
		assertEquals(RegisterNameActivity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> u = account(PHONE);
		assertEquals("abc123", u.get("password"));
		// The session is filled from the newly created user before the nickname screen opens.
		assertEquals(u.get("id"), DMGApplication.getId());
		assertEquals(u.get("token"), DMGApplication.getToken());

		RegisterNameActivity n = launch(RegisterNameActivity.class, next);
		type(n, R.id.user_name, "新球友");
		click(n, R.id.user_code);
		click(n, R.id.user_sex_layout_nv);
		pickPhoto(n, R.id.iv_photo);
		click(n, R.id.btn_denglu);
		// The registration gift: the success screen, and the coupon in the new user's coupons.
		Intent gift = waitForStart("gift screen");
		assertEquals(RegisterSucceedAcitivity.class.getName(), gift.getComponent().getClassName());
		// The coupon is found by the new user's id, and its amount and status are stored as
		// strings.
		Map<String, Object> coupon = DmgServer.find(server.list("coupons"), "userId", u.get("id"));
		assertEquals("20", coupon.get("amount"));
		assertEquals("1", coupon.get("status"));
		RegisterSucceedAcitivity done = launch(RegisterSucceedAcitivity.class, gift);
		click(done, R.id.button_tobook);
		assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("新球友", u.get("nick_name"));
		assertEquals("00002", u.get("sex"));
		String photo = (String) u.get("photo");
		assertTrue(photo, photo.startsWith(server.root + "oss/head/"));
		// The part of the URL after the server root is the key of the uploaded file in
		// server.files.
		assertNotNull(server.files.get(photo.substring(server.root.length())));
	}

	/** Android may rebuild the nickname screen while the album is open; the picture then goes on to the crop. */
	@Test
	public void pickedPhotoReachesARebuiltScreen() {
		ActivityController<RegisterNameActivity> c = Robolectric.buildActivity(RegisterNameActivity.class).setup();
		click(c.get(), R.id.iv_photo);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_from_album).performClick();
		Intent album = forResult(c.get()).intent;
		// recreate gives a new instance, as Android does while the album is open. The album result
		// goes to that instance, and forResult then takes the crop intent it started.
		shadowOf(c.recreate().get()).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertEquals("com.android.camera.action.CROP", forResult(c.get()).intent.getAction());
	}

	@Test
	public void registeredPhoneGets51() {
		RegisterActivity a = fill("13800000001", "");
		click(a, R.id.user_code_get);
		waitFor("51", () -> "此手机号码已注册过".equals(toast()));
		assertEquals("获取验证码", text(a, R.id.user_code_get));
	}

	@Test
	public void wrongOrStaleCodeIsRefused() {
		RegisterActivity a = fill(PHONE, "");
		click(a, R.id.btn_denglu);
		assertEquals("请输入短信验证码", toast());
		click(a, R.id.user_code_get);
		String first = kept(a, PHONE, ValidateUtils.REGISTER);
		type(a, R.id.user_code, first.equals("123456") ? "654321" : "123456");
		click(a, R.id.btn_denglu);
		assertEquals("输入的验证码不正确", toast());
		// A second code, asked for on the screen opened again, replaces the first on the server; the app still knows both.
		server.list("sms").clear();
		RegisterActivity again = fill(PHONE, first);
		click(again, R.id.user_code_get);
		sms(PHONE);
		click(again, R.id.btn_denglu);
		// The screen still accepts the first code, but the server now holds only the second and
		// refuses the registration.
		waitFor("refusal", () -> "注册失败,返回重试".equals(toast()));
		assertNull(account(PHONE));
	}
}
