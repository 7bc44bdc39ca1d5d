/*
 * Launches the web screen with the extras a share-type advert carries: a URL, a title and a JSON
 * content string giving the share title, text and link. The tests check that the page loads and
 * that sharing goes out through the system share sheet. Robolectric's WebView shadow exposes the
 * last loaded URL and the JavaScript interface registered on the view. This lets the second test
 * call the page-side share method directly, as a guest.
 */
package com.norrelin.dmg.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.WebActivity;
import com.norrelin.dmg.modles.banner.BannerItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WebShareTest extends DiscoverCase {
	/** A share page (advert type 6) opens in the app; its share button hands title, text and the user's link to the share sheet. */
	@Test
	public void pageOpensAndSharesThroughTheShareSheet() {
		loginAs("13800000001");
		WebActivity a = open();
		assertEquals("邀请有礼", text(a, R.id.title_webaction));
		// The shadow records the URL handed to the WebView, so this proves the url extra was
		// loaded unchanged.
		assertEquals(server.root + "page/invite.html", shadowOf((WebView) a.findViewById(R.id.webaction_webview)).getLastLoadedUrl());

		click(a, R.id.image_share);
		Intent chooser = nextStarted();
		// The share button starts a chooser, and the actual send intent is wrapped inside it as
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("邀请好友", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the configured text followed by the configured link, with the
		// logged-in user's id appended as the u parameter. User 1 gives "?u=1".
		assertEquals("一起打球 " + server.root + "page/invite.html?u=1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The page's own share call asks a guest to log in first, and shares nothing. */
	@Test
	public void guestIsAskedToLogInBeforeSharing() throws Exception {
		WebActivity a = open();
		// The interface is looked up under the name "dmg". Reflection then calls its three-string
		// share method without the test naming the interface's class.
		Object js = shadowOf((WebView) a.findViewById(R.id.webaction_webview)).getJavascriptInterface("dmg");
		js.getClass().getMethod("share", String.class, String.class, String.class).invoke(js, "t", "c", server.root + "page/x.html");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A guest sees the login dialog and no chooser is started, so nothing is shared.
		assertNull(nextStarted());
	}

	private WebActivity open() {
		return launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", server.root + "page/invite.html")
				.putExtra("content", "{\"sharetitle\":\"邀请好友\",\"sharetext\":\"一起打球 \",\"shareurl\":\"" + server.root + "page/invite.html\"}")
				.putExtra("title", "邀请有礼").putExtra("type", BannerItem.TYPE_SHAREACTION));
	}
}
