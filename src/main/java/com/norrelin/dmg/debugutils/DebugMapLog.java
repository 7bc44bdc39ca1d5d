/*
 * When debugging is on, logs a string map at error level under a fixed tag, and logs a fixed
 * message instead when the map is null.
 */
package com.norrelin.dmg.debugutils;

import android.util.Log;

import java.util.Map;

public class DebugMapLog {
	
	private static String str;
	private static Map<String, String> mapEvery;
	
	public static void mapLog(Map<String, String> map){
		if (DebugCtrl.debug) {
			if (map!=null) {
				Log.e("map集合为", map.toString());
			}else {
				Log.e("map集合为", "map集合为null");
			}
		}
	}
}
