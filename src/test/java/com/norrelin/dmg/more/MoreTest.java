/*
 * Robolectric tests for the More menu screen, run against an in-process fake server whose db map
 * holds the version record and lists such as feedback. Each test changes that server state, clicks
 * rows on More or on the screens it opens, then checks the toasts, popups, dialogs and intents
 * that Robolectric recorded. The version tests also run DownloadService by hand on the intent More
 * started, because Robolectric records started services without running them.
 */
package com.norrelin.dmg.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.FeedBack;
import com.norrelin.dmg.activity.menu.AboutUs;
import com.norrelin.dmg.activity.menu.More;
import com.norrelin.dmg.activity.menu.Statement;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class MoreTest extends AppCase {
	/** The version check: the current version is told so; a newer one's prompt can be put off, or downloads it and starts the installer. */
	@Test
	public void optionalUpdateDownloadsAndStartsInstaller() throws Exception {
		More more = launch(More.class);
		click(more, R.id.rl_checkver);
		// With the version record untouched, the check answers with the up-to-date toast and shows
		// no popup; waitFor polls because the answer arrives after the click returns.
		waitFor("version answer", () -> "当前已是最新版本".equals(toast()));
		assertNull(shadowOf(app).getLatestPopupWindow());

		// Raising latest to 2 makes each later check offer an optional update; this first prompt
		// is cancelled, which must start no service and leave More open.
		version().put("latest", "2");
		prompt(more).getContentView().findViewById(R.id.btn_cancel).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(more.isFinishing());

		// prompt() clicks the check again and waits for a popup other than the cancelled one, so
		// this is a fresh prompt.
		PopupWindow prompt = prompt(more);
		assertEquals("发现新版本", text(prompt.getContentView(), R.id.title));
		assertEquals("新版本修复了一些问题", text(prompt.getContentView(), R.id.alertContentText));
		prompt.getContentView().findViewById(R.id.btn_ok).performClick();
		assertEquals("后台下载中...", toast());

		// The OK button must have started DownloadService with the apk's address under the server
		// root in the file_Path extra.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		assertEquals(server.root + "file/dmg.apk", start.getStringExtra("file_Path"));
		// Robolectric only recorded the start, so the service is built from the recorded intent
		// here; startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		Intent install = waitForStart("installer");
		File apk = new File(DMGApplication.getDmgAppDownFilePath());
		// The saved file must hold exactly what the fake server serves for file/dmg.apk, at the
		// app's download path.
		assertEquals("file file/dmg.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void mandatoryUpdateClosesMoreAndDownloads() {
		// A minimum version as well as a newer latest one turns the check into the mandatory
		// dialog instead of the optional popup.
		version().put("latest", "3");
		version().put("minimum", "2");
		More more = launch(More.class);
		click(more, R.id.rl_checkver);
		// The wait also requires rl_ok, so an unrelated earlier dialog is not taken for the update
		// dialog.
		waitFor("mandatory dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.rl_ok).performClick();
		// Accepting a mandatory update closes More at once and still starts the download of the
		// same apk.
		assertTrue(more.isFinishing());
		assertEquals(server.root + "file/dmg.apk", shadowOf(app).getNextStartedService().getStringExtra("file_Path"));
	}

	/** Feedback from More: an empty one is refused on the screen; sent ones are stored, with the user if logged in. */
	@Test
	public void feedbackIsStoredWithTheUserIfAny() {
		FeedBack fb = feedBack();
		// Whitespace alone counts as empty: a toast refuses it, the server's feedback list stays
		// empty and the screen stays open.
		type(fb, R.id.et_feed, "   ");
		click(fb, R.id.tv_submit);
		assertEquals("反馈意见不能为空", toast());
		assertTrue(server.list("feedback").isEmpty());
		assertFalse(fb.isFinishing());
		send(fb, "夜场太少"); // logged out: FeedBack asks for no login
		loginAs("13800000001");
		send(feedBack(), " 希望增加夜场 ");
		// Feedback items are stored in send order, so index 0 is the logged-out one and index 1
		// the logged-in one.
		Map<String, Object> anonymous = server.list("feedback").get(0), stored = server.list("feedback").get(1);
		// The logged-out item has an empty user_id, while the logged-in one carries user id 1 and
		// a message trimmed of its surrounding spaces.
		assertEquals("", anonymous.get("user_id"));
		assertEquals("夜场太少", anonymous.get("message"));
		assertEquals("1", stored.get("user_id"));
		assertEquals("希望增加夜场", stored.get("message"));
	}

	@Test
	public void aboutUsAndStatementOpenFromMore() {
		More more = launch(More.class);
		click(more, R.id.rl_aboutus);
		// The click only records the intent; launch builds About Us from it, so the test sees the
		// screen the click would open.
		AboutUs about = launch(AboutUs.class, nextStarted());
		assertEquals("大满贯1.0", text(about, R.id.tv_versionName));
		click(about, R.id.iv_back);
		assertTrue(about.isFinishing());

		click(more, R.id.rl_statement);
		Statement st = launch(Statement.class, nextStarted());
		click(st, R.id.iv_back);
		assertTrue(st.isFinishing());
	}

	/**
	 * Opens FeedBack the way a user does, from More's feedback row, so the intent used is the one
	 * More built.
	 */
	private FeedBack feedBack() {
		More more = launch(More.class);
		click(more, R.id.rl_feedback);
		return launch(FeedBack.class, nextStarted());
	}

	/**
	 * Types and submits, then waits for FeedBack to finish itself after the send before reading
	 * the thanks toast.
	 */
	private void send(FeedBack fb, String text) {
		type(fb, R.id.et_feed, text);
		click(fb, R.id.tv_submit);
		waitFor("feedback answer", fb::isFinishing);
		assertEquals("感谢您的意见,我们会更加努力!", toast());
	}

	/** Checks the version on the More screen; returns the update prompt it shows. */
	private PopupWindow prompt(More more) {
		// Keeps the current popup so the wait passes only once a different PopupWindow object is
		// the latest one.
		PopupWindow before = shadowOf(app).getLatestPopupWindow();
		click(more, R.id.rl_checkver);
		waitFor("update prompt", () -> shadowOf(app).getLatestPopupWindow() != before);
		return shadowOf(app).getLatestPopupWindow();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> version() {
		return (Map<String, Object>) server.db.get("version");
	}
}
