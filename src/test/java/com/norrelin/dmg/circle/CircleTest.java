/*
 * Robolectric tests that drive the circle (community) screens end to end against the server object
 * held by AppCase. Each test logs in, launches an activity, taps views and waits for the
 * asynchronous loads, then checks both what the screen shows and what the server's lists (topics,
 * comments, messages, users) now hold. Screens do not open each other here: nextStarted hands back
 * the Intent an activity started, and the test launches that target itself, so the extras passed
 * between screens are asserted on the way. Several assertions rest on seeded counts, such as eight
 * topics and four comments. The static helpers titles and comments read list rows back as strings
 * for comparison.
 */
package com.norrelin.dmg.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.circle.CircleDetailActivity;
import com.norrelin.dmg.activity.commom.BigImageActivity;
import com.norrelin.dmg.activity.invitation.HuaTiDetailAty;
import com.norrelin.dmg.activity.invitation.InvitationAddActivity2_5;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.activity.menu.Invitation;
import com.norrelin.dmg.activity.menu.Message;
import com.norrelin.dmg.addimg.PhotoAlbumActivity;
import com.norrelin.dmg.addimg.ViewPagerPicActivity;
import com.norrelin.dmg.pushdispose.PushCount;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.NotificationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.DmgServer;

public class CircleTest extends AppCase {
	/** Tab 2 lists my circles and the recommended ones; a circle opens its detail with its posts, pinned ones on top; a post's comment count opens it to reply. */
	@Test
	public void circleTabListsCirclesAndOpensOne() {
		// Logging in before launch lets Home load the circles of this account.
		loginAs("13800000001");
		Home home = launch(Home.class);
		click(home, R.id.rb_book_ball);
		// The circle list fills asynchronously; asserting before the count reads 2 would see an
		// empty group.
		waitFor("circles", () -> "2".equals(text(home, R.id.tv_my_tennis_num)));
		// The group is a plain ViewGroup holding one child per circle rather than an adapter list,
		// so its rows are read with getChildAt.
		ViewGroup mine = (ViewGroup) home.findViewById(R.id.ll_my_tennis_group);
		assertEquals("北京网球圈", text(mine.getChildAt(0), R.id.tv_tennis_name));
		assertEquals("3", text(mine.getChildAt(0), R.id.tv_tennis_post_num));
		assertEquals("2", text(home, R.id.tv_recommend_tennis_group));
		// The click target is the row's rl_parent child, not the row itself.
		mine.getChildAt(0).findViewById(R.id.rl_parent).performClick();
		// The started Intent is not opened automatically; it is launched by hand below, so the
		// detail screen gets exactly the extras Home passed.
		Intent detail = nextStarted();
		assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());

		CircleDetailActivity a = launch(CircleDetailActivity.class, detail);
		// The circle name is filled only once the detail reply has arrived, so it doubles as the
		// signal that the posts are loaded.
		waitFor("posts", () -> "北京网球圈".equals(text(a, R.id.circle_detail_name)));
		// the spinner of onCreate and of the first load is one dialog, which the reply closes
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
		// Pinned posts are children of the header container above the list, which is why titles()
		// below does not include them.
		View pinned = ((ViewGroup) a.findViewById(R.id.circle_detail_header_container)).getChildAt(0);
		assertEquals("圈规：发帖前请阅读", text(pinned, R.id.circle_detail_header_top_text));
		// The expected titles keep the leading mark and space, because that is the text the row's
		// title view holds.
		assertEquals(List.of("精 新买的球拍分享", "精 周六朝阳公园约球"), titles(a));
		// Row 0 is the post with server id 12; tapping its comment count rather than the row asks
		// the detail screen to open with the reply box showing.
		row(list(a, R.id.circle_detail_listView), 0).findViewById(R.id.changda_info_comment_num).performClick();
		Intent read = nextStarted();
		assertEquals(InvitationDetailsActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("12", read.getStringExtra("invitationServerId"));
		assertTrue(read.getBooleanExtra("isShowInput", false));
	}

	/** The circle's posts come 20 a page; pulling up loads the next page. */
	@Test
	public void circlePostsArePaged() throws Exception {
		// Twenty-five extra topics in circle 4, ids 500 to 524; the minute in the time rises with
		// i, so topic 24 is the newest and topic 0 the oldest, and topFlag 0 keeps them out of the
		// pinned header.
		for (int i = 0; i < 25; i++)
			server.list("topics").add(DmgServer.m("id", String.valueOf(500 + i), "circleId", "4", "activityId", "", "userId", "2", "title", "帖子" + i,
					"content", "内容", "time", "2026-12-01 10:" + (10 + i) + ":00", "photos", List.of(), "praiseUsers", List.of(), "viewNum", "0",
					"topFlag", "0", "hotFlag", "0"));
		CircleDetailActivity a = launch(CircleDetailActivity.class, CircleDetailActivity.createIntent(app, "4"));
		// The first page stops at 20 rows even though 25 topics exist.
		waitFor("page 1", () -> titles(a).size() == 20);
		assertEquals("帖子24", titles(a).get(0));
		// Pulling the list up asks for the next page.
		pullUp(a.findViewById(R.id.circle_detail_listView));
		// 20 from page 1 plus the remaining 5 makes 25, which also shows circle 4 starts with no
		// other listed posts.
		waitFor("page 2", () -> titles(a).size() == 25);
		// Newest first, so the last row is the topic with i = 0.
		assertEquals("帖子0", titles(a).get(24));
	}

	/** Home's hot posts come from the topics; a like there raises the count. */
	@Test
	public void homeHotPostsAndLike() {
		loginAs("13800000003");
		Home home = launch(Home.class);
		ListView lv = list(home, R.id.refresh_listview);
		// Waits for four rows, the hot posts this account sees.
		waitFor("hot posts", () -> rows(lv) == 4);
		// endsWith because the title view holds more text ahead of the post title.
		assertTrue(text(row(lv, 2), R.id.changda_info_item_title).endsWith("正手发力技巧"));
		assertEquals("1", text(row(lv, 2), R.id.changda_info_heart_num));
		row(lv, 2).findViewById(R.id.changda_info_heart_ll).performClick();
		// Waits for the count to move from 1 to 2 after the like request returns.
		waitFor("like", () -> "2".equals(text(row(lv, 2), R.id.changda_info_heart_num)));
		// On the server, topic 14's praiseUsers now holds user 3, the logged-in account.
		assertTrue(((List<?>) DmgServer.find(server.list("topics"), "id", "14").get("praiseUsers")).contains("3"));
	}

	/** A post with two photos from the album, drawn as the start draws (native graphics); they go up to the OSS stand-in and the post shows first in its circle. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postWithPhotosShowsFirstInCircle() throws Exception {
		loginAs("13800000001");
		// Two images registered in MediaStore so the album screen has something to list.
		List<String> paths = List.of(picture("a.png"), picture("b.png"));
		// The controller is kept because the album's result comes back through c.newIntent, which
		// must reach this same instance.
		ActivityController<InvitationAddActivity2_5> c = Robolectric.buildActivity(InvitationAddActivity2_5.class,
				InvitationAddActivity2_5.createIntent(app, "1", "tiezi")).setup();
		InvitationAddActivity2_5 add = c.get();
		type(add, R.id.invitation_add_title, "周日奥森晨练球");
		type(add, R.id.invitation_add_conten, "早上七点奥森南门集合，欢迎加入。");
		// The album button opens a choice dialog; its album item starts the album screen.
		click(add, R.id.add_fromalbum);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_album).performClick();
		// waitForStart, since the album is started after the dialog click.
		PhotoAlbumActivity album = launch(PhotoAlbumActivity.class, waitForStart("album"));
		GridView grid = (GridView) album.findViewById(R.id.photo_wall_grid);
		// getView with a null convertView builds a fresh item view per position; clicking its
		// photo selects it, two in all.
		for (int i = 0; i < 2; i++)
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.photo_wall_item_photo).performClick();
		// The done button's label counts the selected photos.
		assertEquals("完成(2)", text(album, R.id.topbar_right_btn));
		click(album, R.id.topbar_right_btn);
		// The album started an Intent back to the add screen; newIntent delivers it to the
		// existing instance instead of launching a new one.
		c.newIntent(nextStarted());
		assertEquals("2", text(add, R.id.tv_photonumbers));

		click(add, R.id.common_post_invitation);
		// The add screen finishes itself once the post request succeeds.
		waitFor("posted", add::isFinishing);
		assertEquals("发布成功！", toast());
		// The new post is the last topic the server stored.
		Map<String, Object> t = server.list("topics").get(server.list("topics").size() - 1);
		assertEquals("1", t.get("circleId"));
		assertEquals("1", t.get("userId"));
		List<?> photos = (List<?>) t.get("photos");
		assertEquals(2, photos.size());
		// Stored photo URLs start with server.root; cutting it off leaves the key the upload was
		// saved under.
		String key = photos.get(0).toString().substring(server.root.length());
		// The key carries the logged-in account's login.
		assertTrue(key, key.startsWith("oss/examplepics/dmg/dmgphoto/sns_13800000001_"));
		// The uploaded bytes equal the file on disk, so the picture was sent unchanged.
		assertArrayEquals(Files.readAllBytes(new File(paths.get(0)).toPath()), server.files.get(key));

		CircleDetailActivity circle = launch(CircleDetailActivity.class, CircleDetailActivity.createIntent(app, "1"));
		waitFor("circle", () -> !titles(circle).isEmpty());
		// The new post heads circle 1's list.
		assertEquals("周日奥森晨练球", titles(circle).get(0));
	}

	/** An empty or short title, or an empty content, is refused on the screen with the code's message. */
	@Test
	public void postNeedsTitleAndContent() {
		loginAs("13800000001");
		InvitationAddActivity2_5 add = launch(InvitationAddActivity2_5.class, InvitationAddActivity2_5.createIntent(app, "1", "tiezi"));
		// The three checks run in order: empty title, then a title under five characters (this one
		// has two), then empty content.
		click(add, R.id.common_post_invitation);
		assertEquals("请填写标题哦~", toast());
		type(add, R.id.invitation_add_title, "约球");
		click(add, R.id.common_post_invitation);
		assertEquals("标题5个字以上哦~", toast());
		type(add, R.id.invitation_add_title, "周日奥森晨练球");
		click(add, R.id.common_post_invitation);
		assertEquals("请填写内容哦~", toast());
		// Still the eight seeded topics, so none of the refusals reached the server.
		assertEquals(8, server.list("topics").size());
	}

	/** Read a post, reply to it (not empty) and like it (a second like takes it back); the reply reaches the author as a message and both are counted; the reloaded post keeps its two pictures. */
	@Test
	public void readReplyAndLikePost() throws Exception {
		loginAs("13800000001");
		InvitationDetailsActivity a = launch(InvitationDetailsActivity.class, InvitationDetailsActivity.createIntent(app, "11", "2", "0"));
		waitFor("post", () -> text(a, R.id.txt_luzhu_title).endsWith("周六朝阳公园约球"));
		assertEquals("1", text(a, R.id.txt_luzhu_loveCount));
		assertEquals(List.of("我报名"), comments(a));
		// An empty reply box is refused on the screen.
		click(a, R.id.rl_operate);
		assertEquals("没有内容无法回复!", toast());
		// Still the four seeded comments: nothing was sent.
		assertEquals(4, server.list("comments").size());
		type(a, R.id.et_leave_message, "几点集合？");
		// Called before the second click on the same button.
		forgetLastTap();
		click(a, R.id.rl_operate);
		waitFor("reply", () -> comments(a).size() == 2);
		assertEquals("几点集合？", comments(a).get(1));
		// The comment count now reads 2.
		assertEquals("2", text(a, R.id.txt_luzhu_messageCount));
		((ViewGroup) a.findViewById(R.id.linear_content)).getChildAt(0).findViewById(R.id.image_show_item).performClick();
		assertEquals(2, nextStarted().getStringArrayListExtra("datalist").size()); // the post reloaded after the reply
		// The reply reached the post's author, user 2, as a message.
		Map<String, Object> msg = server.list("messages").get(server.list("messages").size() - 1);
		assertEquals("2", msg.get("userId"));
		assertEquals("几点集合？", msg.get("content"));

		// The like toggles: the first click adds user 1 to praiseUsers (1 to 2), the second
		// removes it again (2 to 1).
		a.findViewById(R.id.invitation_praise_container).performClick();
		waitFor("like", () -> "2".equals(text(a, R.id.txt_luzhu_loveCount)));
		assertTrue(((List<?>) DmgServer.find(server.list("topics"), "id", "11").get("praiseUsers")).contains("1"));
		a.findViewById(R.id.invitation_praise_container).performClick();
		waitFor("unlike", () -> "1".equals(text(a, R.id.txt_luzhu_loveCount)));
		assertFalse(((List<?>) DmgServer.find(server.list("topics"), "id", "11").get("praiseUsers")).contains("1"));
		// Finishing sets the result the calling screen would receive.
		a.finish();
		Intent result = shadowOf(a).getResultIntent();
		// Praise is back at 1 after the unlike; comments are 2 after the reply.
		assertEquals("1", result.getStringExtra("praiseNum"));
		assertEquals("2", result.getStringExtra("commentNum"));
	}

	/** The post's pictures open in the pager, a comment's picture in the big image viewer. */
	@Test
	public void picturesOpenViewers() {
		// No login is needed to read a post and open its pictures.
		InvitationDetailsActivity a = launch(InvitationDetailsActivity.class, InvitationDetailsActivity.createIntent(app, "11", "2", "0"));
		// Waits until the post's two pictures are laid out as two children.
		waitFor("post", () -> ((ViewGroup) a.findViewById(R.id.linear_content)).getChildCount() == 2);
		((ViewGroup) a.findViewById(R.id.linear_content)).getChildAt(1).findViewById(R.id.image_show_item).performClick();
		Intent pager = nextStarted();
		assertEquals(ViewPagerPicActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(List.of(server.root + "img/topic11a.png", server.root + "img/topic11b.png"), pager.getStringArrayListExtra("datalist"));
		// The counter reads 2/2 after the second picture was tapped.
		assertEquals("2/2", text(launch(ViewPagerPicActivity.class, pager), R.id.tv_picnumber));

		ListView lv = list(a, R.id.refresh_listview);
		// A comment row's pictures sit in its image_list, apart from the post's own pictures.
		row(lv, 0).findViewById(R.id.image_list).findViewById(R.id.image_show_item).performClick();
		Intent big = nextStarted();
		assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(server.root + "img/comment103.png", big.getStringExtra("url"));
		// Launching the viewer checks only that it starts with that URL.
		launch(BigImageActivity.class, big);
	}

	/** A free-play topic is read, answered and liked through the dmgActivitySns calls. */
	@Test
	public void freePlayTopicReplyAndLike() {
		loginAs("13800000003");
		// User 3 opens topic 17 on the free-play topic screen.
		HuaTiDetailAty a = launch(HuaTiDetailAty.class, HuaTiDetailAty.createIntent(app, "17", "2", "0"));
		waitFor("topic", () -> text(a, R.id.txt_luzhu_title).endsWith("周六晚间双打有人同去吗"));
		assertEquals(List.of("算我一个"), comments(a));
		type(a, R.id.et_leave_message, "我也去");
		click(a, R.id.rl_operate);
		waitFor("reply", () -> comments(a).size() == 2);
		a.findViewById(R.id.invitation_praise_container).performClick();
		waitFor("like", () -> "1".equals(text(a, R.id.txt_luzhu_loveCount)));
		// Both comments are stored under topicId 17 on the server.
		assertEquals(2, DmgServer.where(server.list("comments"), "topicId", "17").size());
		// The reply also went out as a message.
		assertEquals("我也去", server.list("messages").get(server.list("messages").size() - 1).get("content"));
	}

	/** My posts, newest first; a post opens its detail. */
	@Test
	public void myPosts() {
		loginAs("13800000001");
		Invitation a = launch(Invitation.class);
		ListView lv = list(a, R.id.refresh_listview);
		// Only the two posts of user 1 appear.
		waitFor("posts", () -> rows(lv) == 2);
		assertEquals("求推荐室内场馆", text(row(lv, 0), R.id.tv_invitation_name));
		assertEquals("新买的球拍分享", text(row(lv, 1), R.id.tv_invitation_name));
		assertEquals("2", text(row(lv, 1), R.id.tv_exchange));
		// Tapping row 1 opens post 12 by its server id.
		row(lv, 1).performClick();
		assertEquals("12", nextStarted().getStringExtra("invitationServerId"));
	}

	/** A reply to my post is a message to me; opening it marks it read. A reply to a comment reaches the comment's author too. */
	@Test
	public void replyBecomesMessageReadWhenOpened() throws Exception {
		// User 2 replies to post 15, which belongs to user 1.
		loginAs("13800000002");
		InvitationDetailsActivity post = launch(InvitationDetailsActivity.class, InvitationDetailsActivity.createIntent(app, "15", "1", "0"));
		waitFor("post", () -> text(post, R.id.txt_luzhu_title).endsWith("求推荐室内场馆"));
		type(post, R.id.et_leave_message, "东边有个室内馆不错");
		click(post, R.id.rl_operate);
		waitFor("reply", () -> comments(post).size() == 1);

		// Switching to user 1, the post's author, who should now see the reply as a message.
		loginAs("13800000001");
		Message m = launch(Message.class);
		ListView lv = list(m, R.id.refresh_listview);
		waitFor("messages", () -> rows(lv) == 2);
		View first = row(lv, 0);
		assertEquals("李娜", text(first, R.id.tv_message_title));
		assertEquals("东边有个室内馆不错", text(first, R.id.tv_content));
		assertEquals("求推荐室内场馆", text(first, R.id.tv_what_content));
		// The new-mark shows the message is unread.
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_is_new).getVisibility());
		// ListView positions count header views, so getHeaderViewsCount() is the position of the
		// first data row.
		lv.performItemClick(first, lv.getHeaderViewsCount(), 0);
		Intent open = nextStarted();
		assertEquals("15", open.getStringExtra("invitationServerId"));
		InvitationDetailsActivity read = launch(InvitationDetailsActivity.class, open);
		waitFor("read", () -> comments(read).size() == 1);
		// The msgId extra identifies the message; opening the post set its readState to 1 on the
		// server.
		Map<String, Object> msg = DmgServer.find(server.list("messages"), "id", open.getStringExtra("msgId"));
		assertEquals("1", msg.get("readState"));

		// User 1 answers that comment: the post is theirs, so only the comment's author hears of it.
		ListView comments = list(read, R.id.refresh_listview);
		// Tapping a comment makes the next reply answer that comment.
		comments.performItemClick(row(comments, 0), comments.getHeaderViewsCount(), 0);
		type(read, R.id.et_leave_message, "谢谢推荐");
		forgetLastTap();
		click(read, R.id.rl_operate);
		waitFor("answer", () -> comments(read).size() == 2);
		Map<String, Object> back = server.list("messages").get(server.list("messages").size() - 1);
		// The answer goes to user 2 with messageType 3.
		assertEquals("2", back.get("userId"));
		assertEquals("3", back.get("messageType"));
	}

	/** A circle push in the foreground is a toast, not a notification, and lights the red dot of the circle tab; it goes when the post is read (side menu, messages, the post). */
	@Test
	public void circlePushShowsRedDotUntilRead() {
		loginAs("13800000001");
		// The controller is kept so Home can be paused and resumed after the messages are read.
		ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
		Home home = c.get();
		// Hidden before any push arrives.
		assertEquals(View.GONE, home.findViewById(R.id.cicle_push_flag).getVisibility());
		// A push with serviceType 2 naming topic 12.
		xgPush("{\"serviceType\":\"2\",\"title\":\"李娜评论了你\",\"topicId\":\"12\"}");
		waitFor("red dot", () -> home.findViewById(R.id.cicle_push_flag).getVisibility() == View.VISIBLE);
		assertEquals("李娜评论了你", toast());
		// No notification under id 2 was posted while the app was in front.
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
		// The circle push counter reads 1.
		assertEquals(1, PushCount.getInstance(app).getCount(PushCount.CIRCLEPUSH));

		click(home, R.id.menu_me_message);
		Message m = launch(Message.class, nextStarted());
		ListView lv = list(m, R.id.refresh_listview);
		waitFor("messages", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		launch(InvitationDetailsActivity.class, nextStarted());
		// Cycles Home through pause and resume, as returning from the other screens would, before
		// the dot is read again.
		c.pause().resume();
		assertEquals(View.GONE, home.findViewById(R.id.cicle_push_flag).getVisibility());
		// Reading the post brought the counter back to 0.
		assertEquals(0, PushCount.getInstance(app).getCount(PushCount.CIRCLEPUSH));
	}

	/** The message list and the replies need a session: a stale token asks to log in again. */
	@Test
	public void staleSessionAsksToLogInAgain() {
		loginAs("13800000001");
		// Changing the stored token makes the token the app holds stale.
		DmgServer.find(server.list("users"), "id", "1").put("token", "other");
		launch(Message.class);
		// The message list request fails for the stale session and a relogin dialog is shown.
		waitFor("relogin dialog", () -> ShadowDialog.getLatestDialog() instanceof NotificationDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- helpers

	/** The post titles the circle detail's list shows, in order. */
	static List<String> titles(CircleDetailActivity a) {
		ListView lv = list(a, R.id.circle_detail_listView);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < rows(lv); i++) {
			View v = row(lv, i);
			// Rows without a title view are skipped rather than read as empty.
			if (v.findViewById(R.id.changda_info_item_title) != null)
				r.add(text(v, R.id.changda_info_item_title));
		}
		return r;
	}

	/** The comment texts under a post, in order. */
	static List<String> comments(Activity a) {
		ListView lv = list(a, R.id.refresh_listview);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < rows(lv); i++)
			r.add(text(row(lv, i), R.id.tv_content));
		return r;
	}

	/** A photo on the phone: a small PNG stored where MediaStore puts a new image. */
	private String picture(String name) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// MediaStore assigns the new image a file path; the query reads it back from the DATA
		// column.
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		File f;
		try (Cursor c = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			f = new File(c.getString(0));
		}
		// The assigned directory may not exist yet.
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		// One pixel set from the name's hash makes a.png and b.png differ in bytes, so the byte
		// comparison can tell the uploads apart.
		img.setRGB(0, 0, name.hashCode());
		ImageIO.write(img, "png", f);
		return f.getAbsolutePath();
	}
}
