/*
 * Covers the ranked-match flow across its screens: the ranked tab, my matches, match detail, the
 * ranking and a player's page. It also covers completing the match profile, sending, accepting and
 * refusing a challenge, and entering, confirming and disputing a result. reply drives screens that
 * return a result: it opens the started screen, runs the given action on it and delivers its
 * result code and intent back to the caller. Most tests move seed match 503, an open challenge
 * from user 2 to user 1, through its states. The states checked are "0" new, "1" accepted, "3"
 * result entered, "4" disputed, "5" confirmed and "-1" refused.
 */
package com.norrelin.dmg.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.Complete_Info;
import com.norrelin.dmg.activity.ConfirmResult;
import com.norrelin.dmg.activity.DmgRanklist;
import com.norrelin.dmg.activity.Game_Detail;
import com.norrelin.dmg.activity.Gauntlet_Info;
import com.norrelin.dmg.activity.GymSelector;
import com.norrelin.dmg.activity.InputResult;
import com.norrelin.dmg.activity.NewGauntlet;
import com.norrelin.dmg.activity.Player;
import com.norrelin.dmg.activity.Rules;
import com.norrelin.dmg.activity.menu.MyDmgMatch;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.PlayerPhotoModel;
import com.norrelin.dmg.viewutils.AcceptDialogActivity;
import com.norrelin.dmg.viewutils.ConfirmResultDialogActivity;
import com.norrelin.dmg.viewutils.GauntletDateActivity;
import com.norrelin.dmg.viewutils.InputResultScoreSelector;
import com.norrelin.dmg.viewutils.NewGauntletSelectors;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import server.DmgServer;

public class MatchTest extends AppCase {

	// ---------------------------------------------------------------- the ranked-match tab

	/** The ranked tab, drawn as the start draws screens (native graphics): the rows decode the players' pictures. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rankedTabShowsRankingResultsAndLinks() {
		loginAs("13800000001");
		Home home = launch(Home.class);
		click(home, R.id.rb_ranked_match);
		// ll_rank is null until the tab's view is inflated, so the wait checks for it before
		// counting its two rows.
		waitFor("ranking", () -> home.findViewById(R.id.ll_rank) != null && ((LinearLayout) home.findViewById(R.id.ll_rank)).getChildCount() == 2);
		LinearLayout rank = (LinearLayout) home.findViewById(R.id.ll_rank);
		assertEquals("张伟", text(rank.getChildAt(0), R.id.tv_name));
		assertEquals("1500", text(rank.getChildAt(0), R.id.tv_scoring));
		assertEquals("李娜", text(rank.getChildAt(1), R.id.tv_name));
		// The ranking layout sits two levels inside the results list's header, so the list is
		// reached through its parents. Row 0 is that header, and the first result is row 1.
		ListView results = (ListView) ((View) rank.getParent()).getParent();
		waitFor("results", () -> results.getAdapter().getCount() == 3);
		View first = results.getAdapter().getView(1, null, results);
		assertEquals("7 : 5", text(first, R.id.tv_score));
		assertEquals("战胜", text(first, R.id.tv_state));

		results.performItemClick(first, 1, 0);
		// The first result row opens match 502.
		assertEquals("502", assertStarted(Game_Detail.class).getStringExtra("match_id"));
		click(home, R.id.rl_dmg_ranked);
		assertStarted(DmgRanklist.class);
		click(home, R.id.tv_rule);
		assertStarted(Rules.class);
		click(home, R.id.rl_news);
		assertStarted(MyDmgMatch.class);
	}

	/** A city whose players have no result yet still shows its ranking. */
	@Test
	public void rankedTabShowsRankingBeforeAnyResult() {
		// Removing every state "5" match leaves no confirmed results, so only the ranking can fill
		// the tab.
		server.list("matches").removeIf(m -> "5".equals(m.get("state")));
		Home home = launch(Home.class);
		click(home, R.id.rb_ranked_match);
		waitFor("ranking", () -> home.findViewById(R.id.ll_rank) != null && ((LinearLayout) home.findViewById(R.id.ll_rank)).getChildCount() == 2);
	}

	// ---------------------------------------------------------------- my matches, by state, and a match's detail

	@Test
	public void myMatchesShowEachStateAndOpenItsScreen() {
		loginAs("13800000001");
		MyDmgMatch a = launch(MyDmgMatch.class);
		ListView list = list(a, R.id.refresh_listview);
		waitFor("my matches", () -> list.getAdapter().getCount() == 3);
		assertEquals("新的挑战", text(list.getAdapter().getView(0, null, list), R.id.tv_state));
		assertEquals("胜利", text(list.getAdapter().getView(1, null, list), R.id.tv_state));
		assertEquals("李娜", text(list.getAdapter().getView(0, null, list), R.id.tv_name_left));
		// Match 501: 李娜 challenged him and lost, so his badge is the victory one too.
		assertEquals(R.drawable.victory, badge(list.getAdapter().getView(2, null, list)));

		// Row 0, a new challenge, opens the invitation screen for 503; row 2, a finished match,
		// opens its detail.
		list.performItemClick(null, 0, 0);
		Intent info = assertStarted(Gauntlet_Info.class);
		assertEquals("503", info.getStringExtra("matchId"));
		list.performItemClick(null, 2, 0);
		Intent detail = assertStarted(Game_Detail.class);
		assertEquals("501", detail.getStringExtra("match_id"));

		// The match's detail: the scores, the winner's speech and the photos.
		Game_Detail d = launch(Game_Detail.class, detail);
		waitFor("detail", () -> "李娜".equals(text(d, R.id.tv_name1)));
		// The first slot holds the challenger. The player in it lost, so the first set shows 3
		// against 6.
		assertEquals("落败", text(d, R.id.tv_state));
		assertEquals("3", text(d, R.id.name1_1));
		assertEquals("6", text(d, R.id.name1_2));
		assertEquals("获胜感言：多谢指教，下次再战", text(d, R.id.note4));
		assertEquals(View.VISIBLE, d.findViewById(R.id.linear_image_area).getVisibility());
	}

	// ---------------------------------------------------------------- the ranking and a player's page

	@Test
	public void rankingOpensAPlayersPage() {
		loginAs("13800000001");
		DmgRanklist a = launch(DmgRanklist.class);
		ListView list = (ListView) a.findViewById(R.id.refresh_listview);
		waitFor("ranking", () -> list.getAdapter().getCount() == 3);
		// Position 2 of the ranking is user 2.
		list.performItemClick(null, 2, 0);
		Intent toPlayer = assertStarted(Player.class);
		assertEquals("2", toPlayer.getStringExtra("view_userid"));

		Player p = launch(Player.class, toPlayer);
		waitFor("player", () -> "李娜".equals(text(p, R.id.tv_name)));
		assertEquals("2", text(p, R.id.tv_position));
		assertEquals("2", text(p, R.id.tv_one));
		assertEquals("2", text(p, R.id.tv_four));
		// The two still have a challenge open (seed match 503), so no second one.
		assertEquals("你们还有一场未完成的比赛", text(p, R.id.tv_operate_info));
		// With a challenge between the two still open, the challenge button is disabled.
		assertFalse(p.findViewById(R.id.rl_operate).isEnabled());
		ListView records = list(p, R.id.refresh_listview);
		// Row 0 of the records list is not a record, so position 1 opens the first record's
		// detail.
		waitFor("records", () -> records.getAdapter().getCount() == 3);
		records.performItemClick(null, 1, 0);
		assertStarted(Game_Detail.class);
	}

	/** Back on a player's page after pulling up a second page of records, each record is listed once. */
	@Test
	@SuppressWarnings("unchecked")
	public void returningToAPlayersPageListsEachRecordOnce() throws Exception {
		// Five copies of match 502, with ids 600 to 604, make the records span two pages: 5 rows
		// first, then 7.
		for (int i = 0; i < 5; i++) {
			Map<String, Object> m = new HashMap<>(DmgServer.find(server.list("matches"), "id", "502"));
			m.put("id", String.valueOf(600 + i));
			server.list("matches").add(m);
		}
		// The controller is kept so the same Player instance can be paused and resumed.
		ActivityController<Player> c = Robolectric.buildActivity(Player.class, new Intent(app, Player.class).putExtra("view_userid", "2")).setup();
		ListView records = list(c.get(), R.id.refresh_listview);
		waitFor("page 1", () -> rows(records) == 5);
		pullUp(c.get().findViewById(R.id.refresh_listview));
		waitFor("page 2", () -> rows(records) == 7);
		c.pause().resume(); // as on coming back from a record's detail
		// Waiting for a count other than 7 ensures the reload has happened before the list is
		// checked for duplicates.
		waitFor("reload", () -> rows(records) != 7);
		Set<String> ids = new HashSet<>();
		// matchResultList is read with the field helper, and a set catches any id that appears
		// twice.
		for (PlayerPhotoModel r : (List<PlayerPhotoModel>) field(c.get(), "matchResultList"))
			assertTrue("twice: " + r.getId(), ids.add(r.getId()));
	}

	// ---------------------------------------------------------------- completing the match profile

	@Test
	public void aFirstChallengeAsksForTheMatchProfile() {
		// User 3 has no match profile, so challenging first opens the profile screen.
		loginAs("13800000003");
		Intent toPlayer = new Intent(app, Player.class).putExtra("view_userid", "1");
		Player p = launch(Player.class, toPlayer);
		waitFor("player", () -> "张伟".equals(text(p, R.id.tv_name)));
		click(p, R.id.rl_operate);
		Complete_Info c = launch(Complete_Info.class, waitForStart("complete info"));

		click(c, R.id.rl_bg);
		// Saving before a city is chosen is refused with a toast.
		assertEquals("请选择城市", toast());
		click(c, R.id.rl_city);
		reply(c, CitySelectorActivity.class, cities -> {
			ListView cl = (ListView) cities.findViewById(R.id.lv_list);
			waitFor("cities", () -> cl.getAdapter().getCount() == 3);
			// Position 0 is the first city, whose code 00001 is saved as dcity.
			cl.performItemClick(null, 0, 0);
		});
		assertEquals("北京", text(c, R.id.note1));
		type(c, R.id.note2, "王强");
		click(c, R.id.rl_bg);
		waitFor("saved", c::isFinishing);

		Map<String, Object> u = user("3");
		assertEquals("1", u.get("match_flag"));
		assertEquals("00001", u.get("dcity"));
		// A new profile starts with match_score 1000, and the app keeps the flag locally as well.
		assertEquals("1000", u.get("match_score"));
		assertEquals("1", DMGApplication.getMatchFlag());
	}

	// ---------------------------------------------------------------- challenging a player

	@Test
	public void aChallengeIsStoredAndReachesThePlayer() {
		// Presetting the profile makes the challenge button open the challenge screen directly.
		user("3").putAll(DmgServer.m("match_flag", "1", "dcity", "00001", "match_score", "1000", "dmg_level", "1"));
		loginAs("13800000003");
		Player p = launch(Player.class, new Intent(app, Player.class).putExtra("view_userid", "1"));
		waitFor("player", () -> "张伟".equals(text(p, R.id.tv_name)));
		click(p, R.id.rl_operate);
		Intent toChallenge = waitForStart("challenge");
		assertEquals(NewGauntlet.class.getName(), toChallenge.getComponent().getClassName());
		NewGauntlet g = launch(NewGauntlet.class, toChallenge);
		click(g, R.id.rl_send);
		// Sending without a start date is refused.
		assertEquals("请选择开始日期！", toast());

		click(g, R.id.note1);
		// Both date pickers are confirmed with their default dates.
		reply(g, GauntletDateActivity.class, d -> click(d, R.id.btn_queding));
		click(g, R.id.note2);
		reply(g, GauntletDateActivity.class, d -> click(d, R.id.btn_queding));
		click(g, R.id.note3);
		reply(g, NewGauntletSelectors.class, s -> click(s, R.id.tv_pm));
		click(g, R.id.note5);
		reply(g, NewGauntletSelectors.class, s -> click(s, R.id.tv_nomal));
		click(g, R.id.note4);
		reply(g, GymSelector.class, this::firstGym);
		assertEquals("下午", text(g, R.id.note3));
		assertEquals("三盘两胜", text(g, R.id.note5));
		type(g, R.id.note6, "新人求指教");
		click(g, R.id.rl_send);
		waitFor("sent", g::isFinishing);
		assertEquals("发起挑战成功！", toast());

		Map<String, Object> m = DmgServer.find(server.list("matches"), "invite_user_id", "3");
		assertEquals("1", m.get("dest_user"));
		assertEquals("0", m.get("state"));
		// The gym stored with the match is the one chosen in the selector.
		assertEquals(text(g, R.id.note4), m.get("gym_name"));
		// User 1 finds it among his matches, as a new challenge he can answer.
		loginAs("13800000001");
		MyDmgMatch mine = launch(MyDmgMatch.class);
		ListView list = list(mine, R.id.refresh_listview);
		// User 1 now has four matches: the three seeded ones plus the new challenge, which shows
		// first.
		waitFor("my matches", () -> list.getAdapter().getCount() == 4);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新的挑战", text(row, R.id.tv_state));
		assertEquals(R.drawable.new_challenge, badge(row));
		// The new row shows the challenger by the name user 3 entered in the profile.
		assertEquals("王强", text(row, R.id.tv_name_left));
	}

	// ---------------------------------------------------------------- accepting or refusing

	@Test
	public void acceptingAChallengeMakesAMatch() {
		loginAs("13800000001");
		Gauntlet_Info g = fromMyMatches(Gauntlet_Info.class);
		waitFor("invitation", () -> "李娜向您发起挑战了！".equals(text(g, R.id.note4)));
		assertEquals("下午", text(g, R.id.note7));
		click(g, R.id.accept);
		reply(g, AcceptDialogActivity.class, d -> dialog(d, "来吧"));
		// After accepting, the app starts another screen, which marks that the reply has been
		// handled.
		waitFor("hint", () -> nextStarted() != null);
		Map<String, Object> m = match("503");
		// Accepting moves 503 to state "1" and stores the reply message.
		assertEquals("1", m.get("state"));
		assertEquals("来吧", m.get("feedback_msg"));
	}

	@Test
	public void aRefusedChallengeEnds() {
		loginAs("13800000001");
		Gauntlet_Info g = fromMyMatches(Gauntlet_Info.class);
		waitFor("invitation", () -> "李娜向您发起挑战了！".equals(text(g, R.id.note4)));
		click(g, R.id.refused);
		reply(g, AcceptDialogActivity.class, d -> dialog(d, "这周没空"));
		waitFor("closed", g::isFinishing);
		// Refusing moves 503 to state "-1" and closes the screen.
		assertEquals("-1", match("503").get("state"));
	}

	// ---------------------------------------------------------------- entering, confirming and disputing a result

	@Test
	public void aConfirmedResultMovesScoresAndRanking() {
		// Presetting "accepted" and a 1490 score for user 2 makes the score change below easy to
		// trace.
		match("503").put("state", "1");
		user("2").put("match_score", "1490");
		// The winner, challenger 李娜, enters 6:3 6:4 (one set alone is refused).
		loginAs("13800000002");
		InputResult in = fromMyMatches(InputResult.class);
		score(in, R.id.rl_one_left, R.id.tv_6);
		score(in, R.id.rl_one_right, R.id.tv_3);
		click(in, R.id.tv_submit);
		// Submitting a single set is refused.
		assertEquals("至少填写两局比分!", toast());
		score(in, R.id.rl_two_left, R.id.tv_6);
		score(in, R.id.rl_two_right, R.id.tv_4);
		submit(in, "好球！");
		waitFor("entered", in::isFinishing);
		assertEquals("3", match("503").get("state"));
		// The stored score counts sets won, so two won sets give "2:0", and the match waits in
		// state "3".
		assertEquals("2:0", match("503").get("score"));

		// The loser sees it from his side and confirms.
		loginAs("13800000001");
		ConfirmResult c = fromMyMatches(ConfirmResult.class);
		// The confirmation screen shows the first set from user 1's side: 3 against 6.
		waitFor("result", () -> "3".equals(text(c, R.id.name1_1)));
		assertEquals("张伟", text(c, R.id.tv_name1));
		assertEquals("6", text(c, R.id.name1_2));
		// The bottom bar with the confirm and reject buttons shows only to the player who must
		// confirm.
		assertEquals(View.VISIBLE, c.findViewById(R.id.linear_bottom).getVisibility());
		click(c, R.id.tv_ok);
		reply(c, ConfirmResultDialogActivity.class, d -> dialog(d, "服气"));
		waitFor("confirmed", c::isFinishing);
		assertEquals("5", match("503").get("state"));
		// Confirming moves 20 points each way: user 2 goes from 1490 to 1510 and user 1 from 1500
		// to 1480.
		assertEquals("1510", user("2").get("match_score"));
		assertEquals("1480", user("1").get("match_score"));

		DmgRanklist r = launch(DmgRanklist.class);
		ListView list = (ListView) r.findViewById(R.id.refresh_listview);
		waitFor("ranking", () -> list.getAdapter().getCount() == 3);
		// Row 0 is the list header, so row 1 is the top ranked player, now user 2, marked as
		// having moved up.
		View top = list.getAdapter().getView(1, null, list);
		assertEquals("李娜", text(top, R.id.tv_name));
		assertEquals(View.VISIBLE, top.findViewById(R.id.iv_go_up).getVisibility());
	}

	/** A disputed result goes back to both; the challenged player, entering his own win, waits for the challenger to confirm it. */
	@Test
	public void aDisputedResultIsEnteredAgain() {
		// The preset is a result entered by user 2 as a win for the challenger, awaiting user 1's
		// confirmation.
		match("503").putAll(DmgServer.m("state", "3", "submitter", "2", "result", "1", "score", "2:0", "first_score", "6:3", "second_score", "6:4"));
		loginAs("13800000001");
		ConfirmResult c = fromMyMatches(ConfirmResult.class);
		waitFor("result", () -> "3".equals(text(c, R.id.name1_1)));
		click(c, R.id.tv_canel);
		reply(c, ConfirmResultDialogActivity.class, d -> {
			click(d, R.id.tv_ok);
			// Rejecting without a reason is refused.
			assertEquals("请输入否决原因!", toast());
			dialog(d, "第二盘是4:6");
		});
		waitFor("disputed", c::isFinishing);
		// The dispute moves the match to state "4" and leaves user 1's score at 1500.
		assertEquals("4", match("503").get("state"));
		assertEquals("1500", user("1").get("match_score"));

		MyDmgMatch mine = launch(MyDmgMatch.class);
		ListView list = list(mine, R.id.refresh_listview);
		waitFor("my matches", () -> list.getAdapter().getCount() == 3);
		assertEquals("比分有争议", text(list.getAdapter().getView(0, null, list), R.id.tv_state));
		list.performItemClick(null, 0, 0);

		// He enters it again on his side (left), as his win: it waits for the challenger's confirmation.
		InputResult in = launch(InputResult.class, assertStarted(InputResult.class));
		assertEquals("张伟", text(in, R.id.tv_name1_1));
		// This cell marks the left player, user 1, as the winner.
		click(in, R.id.rl_state1);
		score(in, R.id.rl_one_left, R.id.tv_6);
		score(in, R.id.rl_one_right, R.id.tv_4);
		score(in, R.id.rl_two_left, R.id.tv_3);
		score(in, R.id.rl_two_right, R.id.tv_6);
		score(in, R.id.rl_three_left, R.id.tv_7);
		score(in, R.id.rl_three_right, R.id.tv_5);
		submit(in, "险胜");
		// Before the screen closes, a popup summarises the result, naming user 1 as the winner.
		assertTrue(text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tv_content1).startsWith("张伟战胜了李娜"));
		waitFor("entered", in::isFinishing);
		// The result turns from "1" to "2" because user 1 now wins. The stored first set reads
		// "4:6", the 6:4 entered from user 1's side given from the challenger's side.
		assertEquals("2", match("503").get("result"));
		assertEquals("3", match("503").get("state"));
		assertEquals("4:6", match("503").get("first_score"));
		// The scores move only on confirmation, so user 1 stays at 1500.
		assertEquals("1500", user("1").get("match_score"));
		loginAs("13800000002");
		ConfirmResult c2 = fromMyMatches(ConfirmResult.class);
		// User 2, the challenger, now has to confirm, so the bottom bar shows for that user.
		assertEquals(View.VISIBLE, c2.findViewById(R.id.linear_bottom).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the screen of the class the caller just started, lets it act, and hands its result back to the caller, as Android does. */
	private <T extends Activity> void reply(Activity caller, Class<T> cls, Consumer<T> act) {
		Intent started = assertStarted(cls);
		T screen = launch(cls, started);
		act.accept(screen);
		// Screens launched separately do not pass results back on their own, so the result code
		// and intent are delivered to the caller by hand.
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The screen my matches opens for its first row, match 503 (the newest). */
	private <T extends Activity> T fromMyMatches(Class<T> cls) {
		MyDmgMatch mine = launch(MyDmgMatch.class);
		ListView list = list(mine, R.id.refresh_listview);
		// Any loaded row is enough, since only the first row is clicked.
		waitFor("my matches", () -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		return launch(cls, assertStarted(cls));
	}

	private void dialog(Activity d, String message) {
		// The accept and confirm dialogs both use et_message and tv_ok, so one helper serves both.
		type(d, R.id.et_message, message);
		click(d, R.id.tv_ok);
	}

	/** Picks one game count for a set through the score selector. */
	private void score(InputResult in, int cell, int option) {
		click(in, cell);
		reply(in, InputResultScoreSelector.class, s -> click(s, option));
	}

	/** Picks the first gym the gym selector lists. */
	private void firstGym(GymSelector s) {
		ListView l = list(s, R.id.refresh_listview);
		waitFor("gyms", () -> l.getAdapter().getCount() > 0);
		l.performItemClick(null, 0, 0);
	}

	private void submit(InputResult in, String speech) {
		click(in, R.id.rl_gym_select);
		reply(in, GymSelector.class, this::firstGym);
		type(in, R.id.et_message, speech);
		click(in, R.id.tv_submit);
		confirm();
	}

	/** The badge a row of my matches shows. */
	private static int badge(View row) {
		// The badge is identified by the resource id its background drawable was created from.
		return shadowOf(row.findViewById(R.id.rl_result).getBackground()).getCreatedFromResId();
	}

	private static Map<String, Object> match(String id) {
		return DmgServer.find(server.list("matches"), "id", id);
	}
}
