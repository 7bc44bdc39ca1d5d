/*
 * Converts server response text to objects and back with Gson. parse either records a bare 998 or
 * 999 status string, readable later through getStateCode, or hands the text to BaseParseGson.
 * isSuccess reads the success flag of a BaseShell envelope, and the static helpers return null on
 * null input or any failure.
 */
package com.norrelin.dmg.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrelin.dmg.json.shell.BaseShell;

import java.io.Serializable;
import java.util.Date;

public class JsonParseUtil {
	private String responseStateCode;
	private String message;

	public String getMessage() {
		return message;
	}

	public String getStateCode() {
		return responseStateCode;
	}

	public <T> T parse(String strData, Class<T> tclass) {
		if (!TextUtils.isEmpty(strData)) {
			// The comparison trims, but the stored code keeps the raw text, so " 999 " is saved
			// with its spaces; a later normal parse does not clear it.
			if (strData.trim().equals("998") || strData.trim().equals("999")) {
				responseStateCode = strData;
			} else {
				return BaseParseGson.getBean(strData, tclass);
			}
		}
		return null;
	}

	public boolean isSuccess(BaseShell shell){
    	if (shell==null){
    		return false;
    	}
    	
    	// Only the exact lowercase string "true" counts; a null or "TRUE" success value gives
    	// false.
    	if ("true".equals(shell.success)){
    		return true;
    	}
     
    	return false;
    }
	
	public static Serializable getSerializable(String gsonStr,
			@SuppressWarnings("rawtypes") Class clazz) {
		Serializable res = null;
		if (gsonStr == null) {
			return res;
		}
		try {
			Log.v("TAG", "gson = "+gsonStr);
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Date.class,
					new UtilDateDeserializer());
			Gson gson = gsonBuilder.create();
			// A result that is not Serializable throws ClassCastException here, which the catch
			// turns into a null return.
			res = (Serializable) gson.fromJson(gsonStr, clazz);
		} catch (Exception e) {
			Log.e("json", " exception , " + e.getMessage());
		}
		return res;
	}

	public static String toJson(Object o) {
		String res = null;
		if (o == null) {
			return res;
		}
		try {

			// 业务对象转json字符串
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			res = gson.toJson(o);
		} catch (Exception e) {

		}
		return res;
	}
}
