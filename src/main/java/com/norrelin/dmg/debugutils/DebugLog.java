/*
 * Writes error-level Android log lines only while DebugCtrl.debug is true. The int, double and
 * boolean overloads turn the value into text by joining it with an empty string, and the String
 * overload also skips null content.
 */
package com.norrelin.dmg.debugutils;

import android.util.Log;

public class DebugLog {
	public static void error(String tag, String content) {
		if (DebugCtrl.debug && content!=null) 
			Log.e(tag, content);
	}
	public static void error(String tag, int content) {
		if (DebugCtrl.debug) 
			Log.e(tag, content+"");
	}
	public static void error(String tag, double content) {
		if (DebugCtrl.debug) 
			Log.e(tag, content+"");
	}
	public static void error(String tag, boolean content) {
		if (DebugCtrl.debug) 
			Log.e(tag, content+"");
	}
	
}
