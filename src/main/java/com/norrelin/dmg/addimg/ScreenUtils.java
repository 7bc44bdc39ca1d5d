package com.norrelin.dmg.addimg;

import android.app.Activity;
import android.util.DisplayMetrics;

// Screen size in pixels, for sizing the pictures read from the SD card.
public class ScreenUtils {
	private static int screenW;
	private static int screenH;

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
