package com.norrelin.dmg;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays Android for the app. Launches the manifest's launcher activity with the server replacement on loopback,
 * lets each screen run its course, starts whatever screen the app asks for, prints each screen reached and saves a PNG of
 * it under target/screens/. Run: mvn -q test -Dtest=AppStart (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppCase {
	private int n;

	@Test
	public void start() throws Exception {
		System.out.println("server replacement at " + server.root);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = null;
		while (intent != null) {
			a = show(intent);
			// The guide pages wait for the user: swipe to the end and press the start button, as a user would.
			if (a instanceof com.norrelin.dmg.guide.SecondActivity) {
				((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
				a.findViewById(R.id.start_go).performClick();
			}
			intent = settle();
		}
		assertTrue("the start reaches Home", a instanceof Home);
	}

	private Activity show(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
		Activity a = launch(cls, intent);
		// Splash timers and the server's first answers.
		for (int i = 0; i < 12; i++) {
			advance(500);
			waitFor("idle", () -> true);
			Thread.sleep(100);
		}
		save(a);
		return a;
	}

	/** The next screen the app starts, giving it up to 10 s of app time. */
	private Intent settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Intent next = nextStarted();
			if (next != null && next.getComponent() != null)
				return next;
			advance(500);
			Thread.sleep(50);
		}
		return null;
	}

	private void save(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++n, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + n + ": " + a.getClass().getName() + " -> " + f.getPath());
	}
}
