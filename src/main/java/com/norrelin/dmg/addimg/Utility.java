package com.norrelin.dmg.addimg;

import android.content.Context;
import android.widget.Toast;

// Toasts for the photo wall.
public class Utility {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
