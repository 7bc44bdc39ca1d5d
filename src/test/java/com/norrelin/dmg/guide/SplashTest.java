/*
 * Tests the start flow: the splash waits five seconds and checks the version, then opens the guide
 * pages on a first run or Home afterwards. It also covers the ad screen, renewing a saved login
 * and the update popup. The peeked field lets the version-check wait take a started intent without
 * losing it. nextStartedPeek stores the intent, and started hands out the stored one first and
 * clears it, otherwise waiting for the next start. notFirstRun and savedLogin set the preferences
 * and application state that the splash reads, so they must run before the launch.
 */
package com.norrelin.dmg.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.service.DownloadService;
import com.norrelin.dmg.utils.CityHelper;

import org.junit.Test;

import java.util.Map;

public class SplashTest extends AppCase {
	private void notFirstRun() {
		// Writing true under is_first is how these tests skip the guide pages. commit writes
		// synchronously, before the screen is launched.
		app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("is_first", true).commit();
	}

	private void savedLogin(String phone, String password) {
		DMGApplication.setUserPhone(phone);
		DMGApplication.setUserPassword(password);
		DMGApplication.setAutoLogin(true);
	}

	/** Lets the splash wait its 5 s and send the version check; returns the update popup if one shows. */
	private PopupWindow startAndCheckVersion(FirstActivity a) {
		// Remembering the latest popup before the wait lets a new popup be told apart from one
		// left by an earlier launch in the same test.
		PopupWindow before = shadowOf(app).getLatestPopupWindow();
		advance(5000);
		// The wait ends on either outcome: a screen has been started, or a new popup has appeared.
		waitFor("version check", () -> nextStartedPeek() || shadowOf(app).getLatestPopupWindow() != before);
		// Returns null when the splash moved on without showing an update popup.
		return shadowOf(app).getLatestPopupWindow() != before ? shadowOf(app).getLatestPopupWindow() : null;
	}

	private Intent peeked;

	private boolean nextStartedPeek() {
		// A new intent is pulled only when none is held, so repeated calls during the wait never
		// drop one.
		return peeked != null || (peeked = nextStarted()) != null;
	}

	private Intent started() {
		Intent i = peeked != null ? peeked : waitForStart("next screen");
		peeked = null;
		return i;
	}

	private static void press(PopupWindow p, int id) {
		p.getContentView().findViewById(id).performClick();
	}

	@Test
	public void firstRunShowsStartAdThenGuidePagesOnce() {
		FirstActivity a = launch(FirstActivity.class);
		// The splash picture is the server's banner with adFlag 4.
		waitFor("start ad", () -> a.findViewById(R.id.iv_mainfirst).getBackground() instanceof BitmapDrawable);
		// The returned popup is ignored here; the seed version shows none.
		startAndCheckVersion(a);
		Intent next = started();
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());

		SecondActivity guide = launch(SecondActivity.class, next);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(1);
		// The start button appears on the second guide page.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.start_go).getVisibility());
		click(guide, R.id.start_go);
		assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());

		// A second launch in the same test goes straight to Home, so the guide pages show only
		// once.
		startAndCheckVersion(launch(FirstActivity.class));
		assertEquals(Home.class.getName(), started().getComponent().getClassName());
	}

	/** The ad screen, as the AD reply would open it: the saved picture on its colour, then Home after 5 s. */
	@Test
	public void savedAdPictureShowsThenHome() throws Exception {
		notFirstRun();
		java.io.File pic = new java.io.File(DMGApplication.getSaveRootPath(), "ad.png");
		pic.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// The ad screen reads the picture path and the background colour from the "ad"
		// preferences.
		app.getSharedPreferences("ad", Context.MODE_PRIVATE).edit().putString("path", pic.getPath()).putString("color", "ff0000").commit();
		Ad ad = launch(Ad.class);
		assertTrue(((android.widget.ImageView) ad.findViewById(R.id.iv_ad)).getDrawable() != null);
		// The six-digit colour "ff0000" gains a full alpha byte, giving opaque 0xffff0000.
		assertEquals(0xffff0000, ((android.graphics.drawable.ColorDrawable) ad.findViewById(R.id.rl_bg).getBackground()).getColor());
		// The ad screen starts Home on its own timer, so started waits for it.
		assertEquals(Home.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void startRenewsSavedLoginRegistersPushAndLoadsCities() {
		notFirstRun();
		savedLogin("13800000001", "123456");
		FirstActivity a = launch(FirstActivity.class);
		// With the seeded version there is no update popup.
		assertNull(startAndCheckVersion(a));
		assertEquals(Home.class.getName(), started().getComponent().getClassName());
		assertTrue(DMGApplication.isLogin());
		assertEquals("1", DMGApplication.getId());
		Map<String, Object> u = server.list("users").get(0);
		// The renewed login stores the token the server holds for user 1.
		assertEquals(u.get("token"), DMGApplication.getToken());
		// XG registration gave a token, and the start sent it to the server.
		assertFalse(DMGApplication.getPushToken().isEmpty());
		assertEquals(DMGApplication.getPushToken(), u.get("XGToken"));
		CityHelper cities = new CityHelper(a);
		// The city list loads asynchronously, so the wait polls until the lookup returns the
		// second city's code.
		waitFor("city list", () -> "00002".equals(cities.getCityCode("上海")));
		assertEquals("00003", cities.getCityCode("广州"));

		// A wrong saved password starts logged out.
		savedLogin("13800000001", "000000");
		// The saved wrong password fails to renew the login, yet the start still reaches Home.
		startAndCheckVersion(launch(FirstActivity.class));
		assertEquals(Home.class.getName(), started().getComponent().getClassName());
		assertFalse(DMGApplication.isLogin());
	}

	/** An optional update can be declined, going on logged in; a mandatory one downloads, or quits. */
	@Test
	public void updateCanBeDeclinedUnlessMandatory() {
		notFirstRun();
		savedLogin("13800000001", "123456");
		((Map<String, Object>) server.db.get("version")).put("latest", "2");
		// Setting latest to "2" offers an optional update, whose popup can be cancelled.
		PopupWindow p = startAndCheckVersion(launch(FirstActivity.class));
		assertEquals("发现新版本", ((TextView) p.getContentView().findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) p.getContentView().findViewById(R.id.tv_content)).getText().toString().contains("修复了一些问题"));
		press(p, R.id.btn_cancel);
		assertEquals(Home.class.getName(), started().getComponent().getClassName());
		assertTrue(DMGApplication.isLogin());

		((Map<String, Object>) server.db.get("version")).put("minimum", "2");
		// Raising minimum to "2" makes the update mandatory.
		FirstActivity a = launch(FirstActivity.class);
		press(startAndCheckVersion(a), R.id.btn_ok);
		Intent service;
		// Other services started earlier are skipped until the download service turns up.
		do
			service = shadowOf(app).getNextStartedService();
		while (!service.getComponent().getClassName().equals(DownloadService.class.getName()));
		// The download service gets the server's APK address in its file_Path extra.
		assertEquals(server.root + "file/dmg.apk", service.getStringExtra("file_Path"));
		// The splash stays open while the download runs.
		assertFalse(a.isFinishing());

		FirstActivity b = launch(FirstActivity.class);
		press(startAndCheckVersion(b), R.id.btn_cancel);
		// Declining a mandatory update closes the splash and starts no screen.
		assertTrue(b.isFinishing());
		assertNull(nextStarted());
	}
}
