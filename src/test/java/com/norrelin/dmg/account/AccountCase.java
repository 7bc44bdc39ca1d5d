package com.norrelin.dmg.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.utils.TimerForYanzhenma;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import server.DmgServer;

/** Helpers of the account tests: typing, logging in, the SMS code the server sent, picking a photo. */
abstract class AccountCase extends AppCase {
	private final List<Activity> screens = new ArrayList<>();

	@Override
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T a = super.launch(cls, intent);
		screens.add(a);
		return a;
	}

	/** The SMS code countdowns tick for a minute on screens that stay open: stopped, so that none ticks into the next test. */
	@After
	public void stopCountdowns() throws Exception {
		TimerForYanzhenma.stopTimer();
		for (Activity a : screens)
			for (Field f : a.getClass().getDeclaredFields())
				if (f.getType() == Timer.class && f.trySetAccessible() && f.get(a) != null)
					((Timer) f.get(a)).cancel();
	}

	/** Types the phone and password into the login screen and presses login. */
	LoginActivity logIn(String phone, String password) {
		LoginActivity l = launch(LoginActivity.class);
		type(l, R.id.user_name, phone);
		type(l, R.id.user_password, password);
		click(l, R.id.btn_denglu);
		return l;
	}

	/** The code the server sent to the phone, as the user reads it from the SMS. */
	String sms(String phone) {
		waitFor("code for " + phone, () -> DmgServer.find(server.list("sms"), "phone", phone) != null);
		return (String) DmgServer.find(server.list("sms"), "phone", phone).get("code");
	}

	/** The code the server sent, once the screen has handled the answer and kept the code (ValidateUtils, under where) to check the typed one against. */
	String kept(Activity a, String phone, int where) {
		String code = sms(phone);
		waitFor("code kept", () -> !a.getSharedPreferences(phone + "_" + where, Activity.MODE_PRIVATE).getString("validate", "").isEmpty());
		return code;
	}

	/** The user with this phone in the server's state. */
	Map<String, Object> account(String phone) {
		return DmgServer.find(server.list("users"), "phone", phone);
	}

	/** The activity the screen started for a result (also taken off the plain started list). */
	IntentForResult forResult(Activity a) {
		nextStarted();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Clicks the photo row, picks a picture from the album and lets the crop return a red square. */
	void pickPhoto(Activity a, int row) throws Exception {
		click(a, row);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_from_album).performClick();
		ShadowActivity sa = shadowOf(a);
		sa.receiveResult(forResult(a).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = forResult(a).intent;
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
	}
}
