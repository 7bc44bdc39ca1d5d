package com.norrelin.dmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.DmgServer;

/** Base of the tests and the start: the server replacement on loopback, the app pointed at it, and ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppCase {
	public static final DmgServer server;

	static {
		try {
			server = DmgServer.start();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// Read by ConnectIP when it first loads, which is after this.
		System.setProperty("dmg.root", server.root);
	}

	/** Static fields of the app that outlive one test in this class loader, with their values before the first test. */
	private static final Class<?>[] STATEFUL = { DMGApplication.class, com.norrelin.dmg.network.VolleyManager.class, Home.class, LeftMenu.class,
			com.norrelin.dmg.utils.Utils.class };
	private static Map<Field, Object> initial;

	protected Application app;

	@Before
	public void setUpApp() throws Exception {
		server.reset();
		// A test class under other settings runs in another class loader, with its own server.
		System.setProperty("dmg.root", server.root);
		app = RuntimeEnvironment.getApplication();
		// Android always has the app's task running; screens ask how many activities it holds when they finish.
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.numActivities = 2;
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(task));
		if (initial == null) {
			initial = new HashMap<>();
			for (Class<?> c : STATEFUL)
				for (Field f : c.getDeclaredFields())
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						initial.put(f, f.get(null));
					}
		}
	}

	@After
	public void restoreStatics() throws Exception {
		for (Map.Entry<Field, Object> e : initial.entrySet())
			e.getKey().set(null, e.getValue());
	}

	/** Builds an activity as Android would for this intent, through create, start and resume. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	/** Runs the main looper, and lets the server's answers arrive, until the condition holds. */
	protected void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Moves the clock on, running what was posted for later. */
	protected void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The next activity the app asked Android to start, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next activity the app asked to start, checked to be of this class. */
	protected Intent assertStarted(Class<? extends Activity> cls) {
		Intent i = nextStarted();
		assertTrue("nothing started, wanted " + cls.getSimpleName(), i != null);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	protected Intent waitForStart(String what) {
		Intent[] got = new Intent[1];
		waitFor(what, () -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	/**
	 * Runs the UnionPay plug-in screen that the caller opened, and hands its answer back to the caller; returns the transaction number it got.
	 * Earlier toasts are forgotten, so that toast() then gives the one the caller shows for the answer.
	 */
	protected String unionPay(Activity caller) {
		Intent[] sent = new Intent[1];
		waitFor("UnionPay's plug-in", () -> (sent[0] = nextStarted()) != null && sent[0].getComponent().getClassName().equals(PayActivity.class.getName()));
		Activity plugIn = launch(PayActivity.class, sent[0]);
		ShadowToast.reset();
		shadowOf(caller).receiveResult(sent[0], shadowOf(plugIn).getResultCode(), shadowOf(plugIn).getResultIntent());
		return sent[0].getStringExtra("tn");
	}

	/** An XG push message with this custom content, as the push service broadcasts it to the app. */
	protected void xgPush(String custom) {
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses OK in the confirm popup that AlertDialogUtil shows. */
	protected void confirm() {
		PopupWindow pw = shadowOf(app).getLatestPopupWindow();
		assertNotNull(pw);
		pw.getContentView().findViewById(R.id.btn_ok).performClick();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null)
			fail("no view " + a.getResources().getResourceEntryName(id));
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list inside a pull-to-refresh view. */
	@SuppressWarnings("unchecked")
	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
	}

	/** The number of data rows a list shows (headers and footers left out). */
	protected static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view the list's adapter makes for data row i (headers skipped). */
	protected static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** Pulls up a pull-to-refresh list, as a user does to load the next page. */
	protected static void pullUp(View pull) throws Exception {
		Method load = PullToRefreshBase.class.getDeclaredMethod("startLoading");
		load.setAccessible(true);
		load.invoke(pull);
	}

	/** Forgets the last tap, which the app's guard (Utils) holds against a second tap within 0.8 s. */
	protected static void forgetLastTap() throws Exception {
		Field f = com.norrelin.dmg.utils.Utils.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0);
	}

	/** A private field of an app object. */
	protected static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A user in the server's state. */
	protected static Map<String, Object> user(String id) {
		return DmgServer.find(server.list("users"), "id", id);
	}

	protected static String tomorrow() {
		return java.time.LocalDate.now().plusDays(1).toString();
	}

	/** Logs a seed user in on the server and stores the session as the login screen does. */
	protected void loginAs(String phone) {
		Map<String, Object> u = DmgServer.find(server.list("users"), "phone", phone);
		u.put("token", "t" + u.get("id"));
		DMGApplication.setId(String.valueOf(u.get("id")));
		DMGApplication.setToken(String.valueOf(u.get("token")));
		DMGApplication.setReal_name(String.valueOf(u.get("nick_name")));
		DMGApplication.setPhoto(String.valueOf(u.get("photo")));
		DMGApplication.setUserPhone(phone);
		DMGApplication.setLogin(true);
	}
}
