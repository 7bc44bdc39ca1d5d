/*
 * Exercises free-play activities against the seeded test server. It covers the home tab's paged
 * list, the detail screen, joining, the payment choices, the order list and order detail, and
 * topics posted on an activity. Tests change server.list collections and server.db directly, then
 * read them back with DmgServer.find and where to see what the app wrote. The detail helper waits
 * for the share button's tag as the sign that the detail reply has arrived, and join builds on
 * detail to reach the payment screen's intent. ordersOf narrows the orders to free-play ones for
 * one user, which lets the join and payment tests count and inspect what each step created.
 */
package com.norrelin.dmg.freeplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.FreePlayInfoAct;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderActivity2;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderDetailFreeplay;
import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.activity.invitation.InvitationAddActivity2_5;
import com.norrelin.dmg.activity.order.FreePlayPayChoice;
import com.norrelin.dmg.activity.order.ParticipantsList;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.viewutils.FreePlayShareDialog;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.DmgServer;

public class FreePlayTest extends AppCase {
	@Test
	public void homeTabListsActivitiesByPage() throws Exception {
		// Twenty copies of activity 505, with ids 600 to 619, join the seed so that the list spans
		// two pages: 20 rows first, then 25 after the pull-up.
		for (int i = 0; i < 20; i++) {
			Map<String, Object> a = new java.util.LinkedHashMap<>(activity("505"));
			a.put("activityId", String.valueOf(600 + i));
			server.list("freeplay").add(a);
		}
		Home home = launch(Home.class);
		((RadioButton) home.findViewById(R.id.rb_book_someone)).setChecked(true);
		// The tab's fragment is read from Home's goodPlayFragment field with the field helper, and
		// its view holds the pull-to-refresh list.
		PullToRefreshListView pull = (PullToRefreshListView) ((Fragment) field(home, "goodPlayFragment")).getView()
				.findViewById(R.id.refresh_listview);
		ListView list = pull.getRefreshableView();
		waitFor("first page", () -> list.getAdapter().getCount() == 20);
		pullUp(pull);
		waitFor("second page", () -> list.getAdapter().getCount() == 25);
		// Passing a null convertView builds a fresh row for position 3, without needing the list
		// to be laid out on screen.
		android.view.View row = list.getAdapter().getView(3, null, list);
		assertEquals("春季网球嘉年华", text(row, R.id.tv_goodplay_title));
		// This row belongs to activity 504, which the full-or-closed test also shows as ended, so
		// its ended marker is visible.
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.tv_isend).getVisibility());
		row.performClick();
		Intent detail = nextStarted();
		assertEquals(FreePlayInfoAct.class.getName(), detail.getComponent().getClassName());
		// The ID extra is read as a long, matching the Long that detail puts, so it must name
		// seeded activity 504.
		assertEquals(504L, detail.getLongExtra("ID", 0));
	}

	@Test
	public void detailShowsActivityGymAndPeople() {
		FreePlayInfoAct a = detail(501);
		assertEquals("周六晚间双打畅打", text(a, R.id.changda_info_title));
		assertEquals("朝阳公园网球中心", text(a, R.id.changda_info_addr));
		assertEquals("06月01日19:00-21:00", text(a, R.id.changda_info_action_time));
		assertEquals("￥50.00", text(a, R.id.changda_info_charges));
		// The count reads as joined over limit: the seed has 2 of 8 places taken.
		assertEquals("2/8人", text(a, R.id.changda_info_people));
		assertEquals("Lv3.0-Lv4.0", text(a, R.id.changda_info_prade));

		click(a, R.id.changda_info_navigation);
		Intent map = nextStarted();
		assertEquals(NearbyMapAty.class.getName(), map.getComponent().getClassName());
		// The coordinates and the gym name go to the map screen as string extras, not as doubles.
		assertEquals("39.9436", map.getStringExtra("latitude"));
		assertEquals("116.4786", map.getStringExtra("longitude"));
		assertEquals("朝阳公园网球中心", map.getStringExtra("name"));

		click(a, R.id.image_share);
		// The first started intent is the chooser, and the send intent is taken out of its
		// EXTRA_INTENT.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.root + "share/freeplay/501"));
	}

	@Test
	public void joiningOrdersAndListsTheUser() {
		loginAs("13800000001");
		FreePlayInfoAct a = detail(501);
		click(a, R.id.changda_info_button);
		// The payment screen opens only after the server has created the order, so the test waits
		// for it instead of reading the next intent at once.
		Intent pay = waitForStart("payment");
		assertEquals(FreePlayPayChoice.class.getName(), pay.getComponent().getClassName());
		// The order id comes from the payment intent. State "0" is the unpaid state that the later
		// payment tests expect to stay after a cancelled payment.
		Map<String, Object> order = DmgServer.find(server.list("orders"), "id", pay.getLongExtra("orderId", 0));
		assertEquals("freeplay", order.get("type"));
		assertEquals("0", order.get("state"));
		assertEquals("50.00", order.get("amount"));
		// The amount extra is looked up under the key spelled acAmout, as the screen sends it.
		assertEquals(50.0, pay.getDoubleExtra("acAmout", 0), 0);

		// Reopening the detail reloads it from the server. The count rises from 2 to 3, and the
		// join button turns into the topic button because the user is now signed up but unpaid.
		a = detail(501);
		assertEquals("3/8人", text(a, R.id.changda_info_people));
		assertEquals("您的报名还未支付，请在未支付中进行支付哦~", text(a, R.id.changda_header_warn_tv));
		assertEquals("发布话题", text(a, R.id.changda_info_button));
		click(a, R.id.changda_info_join_more);
		Intent toPeople = waitForStart("participants");
		// Writing the extras into a Parcel throws if any extra cannot be parcelled, so a screen
		// that passes a non-parcelable value fails here just as it would on a device.
		android.os.Parcel.obtain().writeBundle(toPeople.getExtras()); // as Android does when it starts the screen
		ParticipantsList people = launch(ParticipantsList.class, toPeople);
		ListView list = list(people, R.id.my_order_listView);
		// The two seeded participants plus the new sign-up make three rows.
		waitFor("participants", () -> list.getAdapter().getCount() == 3);
		assertEquals("张伟", text(list.getAdapter().getView(2, null, list), R.id.focus_item_name));
	}

	@Test
	public void freeActivityJoinsWithoutPayingAndOffersSharing() {
		loginAs("13800000001");
		FreePlayInfoAct a = detail(502);
		assertEquals("免费", text(a, R.id.changda_info_charges));
		click(a, R.id.changda_info_button);
		// A one-element array lets the lambda store the dialog it finds, since a lambda can
		// capture only effectively final locals.
		Dialog[] offer = new Dialog[1];
		waitFor("share offer", () -> (offer[0] = shown(FreePlayShareDialog.class)) != null);
		offer[0].findViewById(R.id.tv_ok).performClick();
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// A free activity needs no payment, so the order is created already in state "1" and user
		// 1 is added to the activity's joinUsers.
		assertEquals("1", ordersOf("1").get(0).get("state"));
		assertTrue(((List<?>) activity("502").get("joinUsers")).contains("1"));
	}

	@Test
	public void fullOrClosedActivityRefuses() {
		loginAs("13800000001");
		// Activity 503 is full and 504 has ended. Both show their status text and offer the topic
		// button instead of joining.
		FreePlayInfoAct a = detail(503);
		assertEquals("已满员", text(a, R.id.changda_info_time_status));
		assertEquals("发布话题", text(a, R.id.changda_info_button));
		a = detail(504);
		assertEquals("活动已结束", text(a, R.id.changda_info_time_status));
		assertEquals("发布话题", text(a, R.id.changda_info_button));

		// Filled up, then closed by the server's clock passing its sign-up time, while the screen still offers to join.
		a = detail(505);
		((List<Object>) activity("505").get("joinUsers")).addAll(List.of("2", "3", "4", "5"));
		// The screen was loaded before four users were added on the server, so it still offers to
		// join. The server's refusal arrives as the full toast.
		click(a, R.id.changda_info_button);
		waitFor("full", () -> "人数已满员".equals(toast()));
		// Emptying joinUsers removes the full condition, so the next refusal can come only from
		// the time check.
		activity("505").put("joinUsers", new java.util.ArrayList<>());
		// clockShift holds a number of minutes: the distance from now to a fixed future moment
		// past activity 505's sign-up time. The server uses it to move its clock that far ahead.
		server.db.put("clockShift", "" + java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDateTime.of(2030, 6, 6, 0, 0)).toMinutes());
		click(a, R.id.changda_info_button);
		waitFor("closed", () -> "报名失败请重试".equals(toast()));
		// Neither refusal leaves an order behind for user 1.
		assertEquals(0, ordersOf("1").size());
	}

	@Test
	public void cardPaymentsLeaveTheOrderUnpaidAndListedSo() {
		loginAs("13800000001");
		FreePlayPayChoice pay = launch(FreePlayPayChoice.class, join(501));
		String orderId = String.valueOf(pay.getIntent().getLongExtra("orderId", 0));
		assertEquals("¥50.00", text(pay, R.id.sign_pay_amount));
		// With the first payment method, which is selected first, the app shows a refusal toast
		// and stores no order id.
		click(pay, R.id.tv_next); // WeChat is chosen first
		assertEquals("您没有安装微信或您当前的微信版本不支持微信支付功能", toast());
		assertEquals(null, DMGApplication.getOrderId());
		click(pay, R.id.rl_alipay_pay);
		click(pay, R.id.tv_next);
		waitFor("alipay", () -> "您取消了支付".equals(toast()));
		// The id is cleared so that the next check shows the union-pay attempt setting it on its
		// own.
		DMGApplication.setOrderId(null);
		click(pay, R.id.rl_unionpay_pay);
		click(pay, R.id.tv_next);
		assertTrue(unionPay(pay).startsWith("un"));
		assertEquals("您取消了支付", toast());
		assertEquals(orderId, DMGApplication.getOrderId());
		// The cancelled payments leave the order in state "0" and leave user 1's 500.00 balance
		// untouched.
		assertEquals("0", DmgServer.find(server.list("orders"), "id", orderId).get("state"));
		assertEquals("500.00", user("1").get("balance"));

		MyOrderActivity2 orders = launch(MyOrderActivity2.class);
		click(orders, R.id.tab3);
		// The free-play orders tab is the pager adapter's item 2, matching the tab3 button just
		// clicked.
		Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager) orders.findViewById(R.id.tab_viewpager))
				.getAdapter()).getItem(2);
		ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.my_order_listView)).getRefreshableView();
		waitFor("free-play orders", () -> list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("周六晚间双打畅打", text(row, R.id.order_id));
		assertEquals("未付款", text(row, R.id.order_state));
		assertEquals("¥50.00", text(row, R.id.order_price));

		list.performItemClick(row, 0, 0);
		Intent i = nextStarted();
		assertEquals(MyOrderDetailFreeplay.class.getName(), i.getComponent().getClassName());
		MyOrderDetailFreeplay detail = launch(MyOrderDetailFreeplay.class, i);
		// The detail fills in the total only after its reply arrives, so a non-empty total marks
		// the screen as loaded.
		waitFor("order detail", () -> text(detail, R.id.detail_totalmoney).length() > 0);
		assertEquals("朝阳公园网球中心", text(detail, R.id.detail_gym_name));
		assertEquals("¥50.00", text(detail, R.id.detail_totalmoney));
		// An unpaid order's detail offers to pay now.
		assertEquals("马上支付", text(detail, R.id.tv_next));
	}

	@Test
	public void balancePaysOnlyWhatItHolds() {
		// Activity 505 costs 40.00, as user 1's balance falling from 500.00 to 460.00 below shows.
		// The 20.00 wallet is therefore refused, and the order stays in state "0".
		loginAs("13800000002"); // 20.00 in the wallet
		FreePlayPayChoice pay = launch(FreePlayPayChoice.class, join(505));
		click(pay, R.id.rl_balance_pay);
		click(pay, R.id.tv_next);
		waitFor("refusal", () -> "余额不足".equals(toast()));
		assertEquals("0", ordersOf("2").get(0).get("state"));

		loginAs("13800000001");
		pay = launch(FreePlayPayChoice.class, join(505));
		click(pay, R.id.rl_balance_pay);
		click(pay, R.id.tv_next);
		waitFor("paid", () -> "支付成功".equals(toast()));
		// A successful balance payment closes the payment screen.
		assertTrue(pay.isFinishing());
		Map<String, Object> order = ordersOf("1").get(0);
		assertEquals("1", order.get("state"));
		// A balance payment is recorded with paymentType "YE" and writes a bill that ties the
		// order to user 1.
		assertEquals("YE", order.get("paymentType"));
		assertEquals("460.00", user("1").get("balance"));
		assertEquals("1", DmgServer.find(server.list("bills"), "orderId", order.get("id")).get("userId"));
	}

	@Test
	public void topicPostedOnActivityIsListedInItsDetail() {
		loginAs("13800000002"); // signed up in the seed
		FreePlayInfoAct a = detail(501);
		// For a user who has signed up, the main button opens the topic editor instead of joining.
		click(a, R.id.changda_info_button);
		InvitationAddActivity2_5 post = launch(InvitationAddActivity2_5.class, waitForStart("new topic"));
		assertEquals("话题", text(post, R.id.common_title));
		type(post, R.id.invitation_add_title, "周六谁带新球");
		type(post, R.id.invitation_add_conten, "我带一筒新球，大家早点到热身");
		click(post, R.id.common_post_invitation);
		waitFor("posted", () -> "发布成功！".equals(toast()));
		// New topics are appended, so the last entry in the list is the one just posted.
		Map<String, Object> t = server.list("topics").get(server.list("topics").size() - 1);
		assertEquals("501", t.get("activityId"));
		// A topic posted from an activity carries that activity's id and an empty circleId.
		assertEquals("", t.get("circleId"));

		ListView list = list(detail(501), R.id.refresh_listview);
		// The expected count is taken from the server, so seeded topics for 501 are included
		// without hard-coding how many there are.
		int topics = DmgServer.where(server.list("topics"), "activityId", "501").size();
		waitFor("topics", () -> list.getAdapter().getCount() == 1 + topics); // the header and the topics
		List<String> titles = new java.util.ArrayList<>();
		// Position 0 is the detail header, so the topic rows run from 1 to the topic count.
		for (int i = 1; i <= topics; i++)
			titles.add(text(list.getAdapter().getView(i, null, list), R.id.changda_info_item_title));
		assertTrue(titles.toString(), titles.contains("周六谁带新球"));
	}

	// ---------------------------------------------------------------- helpers

	/** Joins through the detail screen and returns the payment screen's intent. */
	Intent join(long id) {
		FreePlayInfoAct a = detail(id);
		click(a, R.id.changda_info_button);
		return waitForStart("payment");
	}

	/** Opens the detail as the activity list does, and waits for it to load. */
	FreePlayInfoAct detail(long id) {
		Intent i = new Intent(app, FreePlayInfoAct.class);
		// Long.valueOf makes the extra a Long, which is what getLongExtra reads back elsewhere.
		i.putExtra("ID", Long.valueOf(id));
		FreePlayInfoAct a = launch(FreePlayInfoAct.class, i);
		// The share button's tag is set once the detail has loaded, so later reads see the
		// server's data.
		waitFor("detail", () -> a.findViewById(R.id.image_share).getTag() != null);
		return a;
	}

	static Dialog shown(Class<? extends Dialog> cls) {
		// Scans every dialog ever shown and returns the first one of the class that is still
		// showing, or null if there is none.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (cls.isInstance(d) && d.isShowing())
				return d;
		return null;
	}

	static Map<String, Object> activity(String id) {
		// Returns the server's own map, so edits made through it change what the server answers.
		return DmgServer.find(server.list("freeplay"), "activityId", id);
	}

	static List<Map<String, Object>> ordersOf(String userId) {
		// Filters first by type "freeplay", then by user, so orders of other types never count.
		return DmgServer.where(DmgServer.where(server.list("orders"), "type", "freeplay"), "userId", userId);
	}
}
