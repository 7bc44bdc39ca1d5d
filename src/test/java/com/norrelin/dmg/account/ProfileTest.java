package com.norrelin.dmg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AlertInfo;
import com.norrelin.dmg.activity.AlertPersonalInformation;
import com.norrelin.dmg.activity.PersonalInformation;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.viewutils.BallAgeActivity;
import com.norrelin.dmg.viewutils.DateActivity;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;
import java.util.Map;
import java.util.function.Consumer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AccountCase {
	private ActivityController<PersonalInformation> c;

	/** Opens the profile and waits until it shows this nickname. */
	private PersonalInformation open(String name) {
		c = Robolectric.buildActivity(PersonalInformation.class, new Intent(app, PersonalInformation.class)).setup();
		PersonalInformation p = c.get();
		waitFor("profile of " + name, () -> text(p, R.id.tv_nick_name).equals(name));
		return p;
	}

	/** Back on the profile from a screen it started, as Android resumes it. */
	private void back() {
		c.pause().resume();
	}

	/** Clicks the row, types the value into the edit screen it starts, saves, and comes back to the profile. */
	private void edit(int row, String value) {
		click(c.get(), row);
		AlertPersonalInformation a = launch(AlertPersonalInformation.class, nextStarted());
		type(a, R.id.et_text, value);
		click(a, R.id.tv_save);
		back();
	}

	/** Clicks the row, lets the picker it starts answer, and hands the answer back to the profile. */
	private <T extends Activity> void pick(int row, Class<T> cls, Consumer<T> answer) {
		if (row != 0)
			click(c.get(), row);
		IntentForResult f = forResult(c.get());
		T sub = launch(cls, f.intent);
		answer.accept(sub);
		c.pause();
		shadowOf(c.get()).receiveResult(f.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		c.resume();
	}

	@Test
	public void editsAreStoredAndShownAfterRestart() throws Exception {
		loginAs("13800000003");
		Map<String, Object> u = account("13800000003");
		PersonalInformation p = open("王强");

		edit(R.id.rl_nick_name, "强哥");
		waitFor("name", () -> text(p, R.id.tv_nick_name).equals("强哥"));

		click(p, R.id.rl_sex);
		click(launch(AlertInfo.class, nextStarted()), R.id.rl_girl);
		back();
		waitFor("sex", () -> text(p, R.id.tv_sex).equals("女"));

		pick(R.id.rl_yearsexp, BallAgeActivity.class, a -> {
			((WheelView) a.findViewById(R.id.year)).setCurrentItem(2018 - 1980);
			click(a, R.id.btn_queding);
		});
		String age = String.valueOf(Year.now().getValue() - 2018);
		waitFor("ball age", () -> text(p, R.id.tv_yearsexp).equals(age));

		pick(R.id.rl_birthday, DateActivity.class, a -> {
			((WheelView) a.findViewById(R.id.year)).setCurrentItem(1995 - 1930);
			((WheelView) a.findViewById(R.id.month)).setCurrentItem(2);
			((WheelView) a.findViewById(R.id.day)).setCurrentItem(6);
			click(a, R.id.btn_queding);
		});
		waitFor("birthday", () -> "1995-03-07".equals(u.get("birth_day")));

		pick(R.id.rl_state, AlertInfo.class, a -> click(a, R.id.tv_busy_yes));
		waitFor("busy", () -> "修改状态成功！".equals(toast()));

		click(p, R.id.rl_city);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
		pick(0, CitySelectorActivity.class, a -> {
			ListView list = a.findViewById(R.id.lv_list);
			waitFor("cities", () -> list.getCount() == 3);
			list.performItemClick(null, 1, 1);
		});
		waitFor("city", () -> "修改城市成功！".equals(toast()));

		pickPhoto(p, R.id.rl_photo);
		back();
		waitFor("photo", () -> String.valueOf(DMGApplication.getPhoto()).contains("oss/head/"));
		assertNotNull(server.files.get(((String) u.get("photo")).substring(server.root.length())));

		c.pause().stop().destroy();
		PersonalInformation again = open("强哥");
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals(age, text(again, R.id.tv_yearsexp));
		assertEquals("1995-03-07", text(again, R.id.tv_birthday));
		assertEquals("忙碌", text(again, R.id.tv_state));
		assertEquals("上海", text(again, R.id.tv_city));
		assertEquals(u.get("photo"), DMGApplication.getPhoto());
	}

	/** A profile without a level keeps none when another field is saved. */
	@Test
	public void noLevelStaysNoneWhenEmailIsSaved() {
		loginAs("13800000003");
		open("王强");
		edit(R.id.rl_email, "wq@example.com");
		Map<String, Object> u = account("13800000003");
		waitFor("email", () -> "wq@example.com".equals(u.get("email")));
		assertEquals("", u.get("play_level"));
	}

	/** The ball-age picker counts from the last booking's server date, which may be of last year: the chosen year is still the one returned. */
	@Test
	public void ballAgeYearStaysWhenTheServerDateIsOfLastYear() {
		loginAs("13800000003");
		DMGApplication.setNowDate((Year.now().getValue() - 1) + "-06-01");
		PersonalInformation p = open("王强");
		pick(R.id.rl_yearsexp, BallAgeActivity.class, a -> {
			((WheelView) a.findViewById(R.id.year)).setCurrentItem(2018 - 1980);
			click(a, R.id.btn_queding);
		});
		String age = String.valueOf(Year.now().getValue() - 2018);
		waitFor("ball age", () -> text(p, R.id.tv_yearsexp).equals(age));
	}

	/** A name pasted past the limit into the empty field (a Chinese character counts 2 of 20) is cut to the limit, with one toast. */
	@Test
	public void pastedNameIsCutToLimit() {
		AlertPersonalInformation a = launch(AlertPersonalInformation.class,
				new Intent(app, AlertPersonalInformation.class).putExtra("operate", "real_name"));
		type(a, R.id.et_text, "欧阳娜娜欧阳娜娜欧阳娜");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("欧阳娜娜欧阳娜娜欧阳", text(a, R.id.et_text));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
