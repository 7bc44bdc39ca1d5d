package com.norrelin.dmg.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.application.DMGApplication;

import org.junit.Test;

public class SplashTest extends AppCase {
	@Test
	public void firstRunShowsGuideThenHome() {
		launch(FirstActivity.class);
		advance(5000);
		Intent next = waitForStart("guide");
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void savedLoginIsRenewedAtStart() {
		app.getSharedPreferences("user_info", 0).edit().putBoolean("is_first", true).commit();
		DMGApplication.setUserPhone("13800000001");
		DMGApplication.setUserPassword("123456");
		DMGApplication.setAutoLogin(true);
		launch(FirstActivity.class);
		advance(5000);
		Intent next = waitForStart("home");
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		assertTrue(DMGApplication.isLogin());
		assertEquals("1", DMGApplication.getId());
	}
}
