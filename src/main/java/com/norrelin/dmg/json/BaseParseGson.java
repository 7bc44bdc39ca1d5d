package com.norrelin.dmg.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

// Turns a server reply into its bean.
public class BaseParseGson {
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer()).create();

	/**
	 * null when json does not parse into clazz.
	 */
	public static <T> T getBean(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			Log.e("json", "parse failed, " + e.getMessage());
			return null;
		}
	}
}
