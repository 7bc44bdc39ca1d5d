/*
 * Checks the Home screen: its city label, the side menu for guests and for logged-in users, and
 * the prompt to log in again once the server's token no longer matches. home drains the intents
 * started during launch, so later nextStarted calls see only those caused by the test's clicks.
 * startedBy turns a click into the started class name, or null. prompt asserts that the dialog now
 * showing is a NotificationDialog with the given text.
 */
package com.norrelin.dmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.FeedBack;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.activity.menu.Activities;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderActivity2;
import com.norrelin.dmg.activity.register.RegisterActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.cityutils.CitySaveSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class HomeTest extends AppCase {
	private Home home() {
		Home home = launch(Home.class);
		// Intents started during Home's launch are discarded one by one until none remain.
		while (nextStarted() != null)
			;
		return home;
	}

	private String startedBy(Activity a, int id) {
		click(a, id);
		Intent i = nextStarted();
		// A click that starts nothing yields null; entries that need login rely on this.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The prompt now showing, after checking its text. */
	private static Dialog prompt(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof NotificationDialog && d.isShowing());
		assertEquals(text, ((TextView) d.findViewById(R.id.tv_notification)).getText().toString());
		return d;
	}

	@Test
	public void cityLabelPicksTheCityFromTheServer() {
		Home home = home();
		click(home, R.id.tv_city);
		Intent pick = nextStarted();
		assertEquals(CitySaveSelectorActivity.class.getName(), pick.getComponent().getClassName());
		CitySaveSelectorActivity selector = launch(CitySaveSelectorActivity.class, pick);
		ListView list = (ListView) selector.findViewById(R.id.lv_list);
		// The city list loads from the server, so the wait polls until its three entries are
		// there.
		waitFor("cities", () -> list.getAdapter().getCount() == 3);
		assertEquals("上海", list.getAdapter().getItem(1));
		// Position 1 is the second city in the list.
		list.performItemClick(null, 1, 1);
		assertTrue(selector.isFinishing());
		// The selector was launched separately, so its result code and intent are passed back to
		// Home by hand.
		shadowOf(home).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals("上海", text(home, R.id.tv_city));
		// The tabs read the city code when they reload.
		assertEquals("00002", DMGApplication.getCityCode());
		// A fresh Home shows the saved city.
		assertEquals("上海", text(launch(Home.class), R.id.tv_city));
	}

	@Test
	public void loggedOutMenuOffersLoginAndRegister() {
		Home home = home();
		View menu = home.findViewById(R.id.fl_left_menu);
		// The menu stays hidden until the toggle is clicked.
		assertEquals(View.GONE, menu.getVisibility());
		click(home, R.id.toggle_menu_container);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_default_information).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_login_information).getVisibility());
		assertEquals(LoginActivity.class.getName(), startedBy(home, R.id.tv_denglu));
		assertEquals(RegisterActivity.class.getName(), startedBy(home, R.id.tv_zhuce));
		// Entries that need an account ask to log in first.
		assertNull(startedBy(home, R.id.menu_me_activities));
		// A guest opening the activities entry gets the login prompt; confirming it opens the
		// login screen.
		Dialog d = prompt("您还未登录,请按确认登录!");
		d.findViewById(R.id.rl_ok).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(home, R.id.toggle_menu_container);
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void loggedInMenuShowsNamePhotoPointsAndOpensEntries() {
		loginAs("13800000001");
		Home home = home();
		click(home, R.id.toggle_menu_container);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login_information).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_default_information).getVisibility());
		assertEquals("张伟", text(home, R.id.tv_name));
		// The points arrive with a later reply, so the test waits for them.
		waitFor("points", () -> "120".equals(text(home, R.id.tv_trophy)));
		// The server's 64 px picture replaces the default photo.
		ImageView photo = (ImageView) home.findViewById(R.id.iv_photo);
		// A width of 64 tells the server's picture apart from the default photo.
		waitFor("photo", () -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(Activities.class.getName(), startedBy(home, R.id.menu_me_activities));
		assertEquals(MyOrderActivity2.class.getName(), startedBy(home, R.id.menu_me_order));
	}

	@Test
	public void expiredSessionAsksToLogInAgain() {
		loginAs("13800000001");
		// Logged in on another phone: the server holds a newer token.
		Map<String, Object> u = server.list("users").get(0);
		// A server token that differs from the app's makes the next request come back as an
		// expired session.
		u.put("token", "newer");
		FeedBack feedBack = launch(FeedBack.class);
		type(feedBack, R.id.et_feed, "球场灯光太暗");
		click(feedBack, R.id.tv_submit);
		waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof NotificationDialog);
		Dialog d = prompt("为了您的信息安全,请您按确认重新登录!");
		// The app clears its token, and the feedback never reaches the server.
		assertEquals("", DMGApplication.getToken());
		assertTrue(server.list("feedback").isEmpty());
		d.findViewById(R.id.rl_ok).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Confirming the prompt opens login and dismisses the dialog.
		assertFalse(d.isShowing());
	}
}
