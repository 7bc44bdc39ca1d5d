/*
 * Shows a long toast only while DebugCtrl.debug is true, so release builds show nothing. The int
 * and boolean overloads turn the value into text by joining it with an empty string before showing
 * it.
 */
package com.norrelin.dmg.debugutils;

import android.content.Context;
import android.widget.Toast;

public class DebugToast {
	public static void myToast(Context context, String content) {
		if (DebugCtrl.debug) 
			Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	public static void myToast(Context context, int content) {
		if (DebugCtrl.debug) 
			Toast.makeText(context, content+"", Toast.LENGTH_LONG).show();
	}
	public static void myToast(Context context, boolean content) {
		if (DebugCtrl.debug) 
			Toast.makeText(context, content+"", Toast.LENGTH_LONG).show();
	}
}
