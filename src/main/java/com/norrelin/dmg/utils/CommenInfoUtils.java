package com.norrelin.dmg.utils;

import android.content.Context;
import android.content.SharedPreferences;

// Stores the app's common (not per-user) values in SharedPreferences, each under its own key.
public class CommenInfoUtils {
	private SharedPreferences commenInfo;

	public CommenInfoUtils(Context context) {
		commenInfo = context.getSharedPreferences("commen_info", Context.MODE_PRIVATE);
	}

	/**
	 * "" when nothing is stored under key.
	 */
	public String getInfoString(String key) {
		return commenInfo.getString(key, "");
	}

	public boolean getInfoBoolean(String key) {
		return commenInfo.getBoolean(key, false);
	}

	public int getInfoInteger(String key) {
		return commenInfo.getInt(key, 0);
	}

	public void saveInfo(String key, String value) {
		commenInfo.edit().putString(key, value).commit();
	}

	public void saveInfo(String key, boolean value) {
		commenInfo.edit().putBoolean(key, value).commit();
	}

	public void saveInfo(String key, int value) {
		commenInfo.edit().putInt(key, value).commit();
	}
}
