/*
 * Robolectric tests for the push receivers: broadcasts are fed into the app as the push SDKs would
 * send them, the main looper is idled so the receivers run, and the posted notifications are read
 * from the shadow NotificationManager. Clicking a notification means sending its content
 * PendingIntent, after which nextStarted() returns the activity intent it launched, whose target
 * class and extras are checked for each message type. One test reads back the SQLite database that
 * stores shown notifications.
 */
package com.norrelin.dmg.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AboutPeopleDetail;
import com.norrelin.dmg.activity.FreePlayInfoAct;
import com.norrelin.dmg.activity.InvitationDetails;
import com.norrelin.dmg.activity.MyCouponActivity;
import com.norrelin.dmg.activity.invitation.HuaTiDetailAty;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderToPay;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppCase {
	/** A message posts a notification (a coupon one: its text, counted) that opens the screen of its type. */
	@Test
	public void eachTypeOpensItsScreen() throws Exception {
		xgPush("{\"serviceType\":\"5\",\"title\":\"您有一张新的优惠券\"}");
		// Here a notification's id equals its service type, so type 5 is read as notification 5;
		// the open helper relies on the same rule.
		Notification n = manager().getNotification(5);
		// The custom RemoteViews layout is inflated with apply so that its title and content texts
		// can be read.
		View shown = n.contentView.apply(app, null);
		assertEquals("大满贯网球", text(shown, R.id.tv_title));
		assertEquals("您有一张新的优惠券", text(shown, R.id.tv_content));
		// A coupon message also raises the coupon counter in the push_count preferences from 0 to
		// 1.
		assertEquals(1, app.getSharedPreferences("push_count", Context.MODE_PRIVATE).getInt("coupon", 0));
		n.contentIntent.send();
		assertEquals(MyCouponActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The remaining types run with the application's background flag set to true, so their
		// clicks are checked in that state.
		DMGApplication.setBackGround(true);
		// Type 0 carries no extra key and opens Home.
		assertEquals(Home.class.getName(), open("0", "").getComponent().getClassName());
		Intent post = open("2", ",\"topicId\":\"31\"");
		assertEquals(InvitationDetailsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("31", post.getStringExtra("invitationServerId"));
		Intent partner = open("3", ",\"activity\":\"41\"");
		assertEquals(AboutPeopleDetail.class.getName(), partner.getComponent().getClassName());
		assertEquals("41", partner.getStringExtra("id"));
		// The order id arrives as the string 51 but is passed on both as the long extra order_id
		// and inside a LocaOrderinfo whose order id stays the string.
		Intent order = open("4", ",\"order400\":\"51\"");
		assertEquals(MyOrderToPay.class.getName(), order.getComponent().getClassName());
		assertEquals(51L, order.getLongExtra("order_id", 0));
		assertEquals("51", ((LocaOrderinfo) order.getSerializableExtra("LocaOrderinfo")).getOrderID());
		Intent play = open("7", ",\"activityId\":\"61\"");
		assertEquals(FreePlayInfoAct.class.getName(), play.getComponent().getClassName());
		assertEquals(61L, play.getLongExtra("ID", 0));
		Intent topic = open("8", ",\"topicId\":\"71\"");
		assertEquals(HuaTiDetailAty.class.getName(), topic.getComponent().getClassName());
		assertEquals("71", topic.getStringExtra("invitationServerId"));
	}

	/** A message whose payload names no type is dropped, without a notification. */
	@Test
	public void messageWithoutTypeIsDropped() {
		xgPush("{\"title\":\"场馆特惠\"}");
		// The shadow manager counts posted notifications, so zero means nothing was posted for
		// this payload.
		assertEquals(0, manager().size());
	}

	@Test
	public void shownNotificationIsStored() {
		// Builds the SDK's feedback broadcast for a notification that was shown, carrying message
		// id 9 and a title.
		Intent i = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SHOWED)
				.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 9L).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "场馆特惠");
		broadcast(i);
		// The receiver must have written a row to the notification table of XGNotification.db,
		// which is opened read-only at the app's database path.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("XGNotification.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT msg_id, title FROM notification", null)) {
			// Only the first row is read, because each Robolectric test starts with fresh app
			// data.
			c.moveToFirst();
			assertEquals(9, c.getLong(0));
			assertEquals("场馆特惠", c.getString(1));
		}
	}

	@Test
	public void getuiPayloadNotifiesAndOpensPostOrPartnerRequest() throws Exception {
		// In a Getui payload, action picks the screen and content becomes its id: topicId opens
		// InvitationDetails with invitationServerId 88, and activity opens AboutPeopleDetail with
		// id 42 and from set to push.
		getui("{\"action\":\"topicId\",\"title\":\"新帖子\",\"content\":\"88\"}");
		// Getui notifications are posted with id 0, so the second one is read back at the same id.
		Notification n = manager().getNotification(0);
		assertEquals("新帖子", shadowOf(n).getContentText().toString());
		n.contentIntent.send();
		Intent post = nextStarted();
		assertEquals(InvitationDetails.class.getName(), post.getComponent().getClassName());
		assertEquals("88", post.getStringExtra("invitationServerId"));

		getui("{\"action\":\"activity\",\"title\":\"约球邀请\",\"content\":\"42\"}");
		manager().getNotification(0).contentIntent.send();
		Intent partner = nextStarted();
		assertEquals(AboutPeopleDetail.class.getName(), partner.getComponent().getClassName());
		assertEquals("42", partner.getStringExtra("id"));
		assertEquals("push", partner.getStringExtra("from"));
	}

	/** Sends the push, clicks its notification and gives the intent it started. */
	private Intent open(String type, String extra) throws Exception {
		// Builds the JSON payload from serviceType, a fixed title and the given extra, which must
		// begin with a comma to follow the title.
		xgPush("{\"serviceType\":\"" + type + "\",\"title\":\"t\"" + extra + "}");
		// The notification id is the parsed type, so a type that is not numeric would throw here.
		manager().getNotification(Integer.parseInt(type)).contentIntent.send();
		return nextStarted();
	}

	private void getui(String payload) throws Exception {
		// Getui's broadcast: action 10001 carries the payload.
		broadcast(new Intent("com.igexin.sdk.action.MESSAGE").putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
	}

	private void broadcast(Intent i) {
		// In Robolectric, sendBroadcast only queues delivery; idling the main looper runs the
		// receivers before the test reads their effects.
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager manager() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
