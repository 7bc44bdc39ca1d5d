package com.norrelin.dmg.addimg;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

// Screen size in pixels, for sizing the pictures read from the SD card.
public class ScreenUtils {
	private static int screenW = Resources.getSystem().getDisplayMetrics().widthPixels;
	private static int screenH = Resources.getSystem().getDisplayMetrics().heightPixels;

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}
}
