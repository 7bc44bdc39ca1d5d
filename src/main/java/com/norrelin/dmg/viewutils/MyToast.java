package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.widget.Toast;

// Short toast; a new one replaces the one still showing.
public class MyToast {
	private static Toast toast;

	public static void myTost(Activity activity, String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
