/*
 * Keeps a per-user, per-purpose SharedPreferences list of values submitted today as a comma-joined
 * string, with the day stored beside it, and checks whether a new value is already in that list.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norrelin.dmg.debugutils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidateUtils {
	private SharedPreferences userInfo;
	public final static int REGISTER = 0;
	public final static int FORGET = 1;
	public final static int ALERT = 2;
	public final static int VALIDATE = 3;
	public final static int VALIDATEUSER = 4;

	public ValidateUtils(Activity activity, String userName, int where) {
		// The preferences file name joins userName and the where code, so REGISTER and FORGET keep
		// separate lists for the same user.
		userInfo = activity.getSharedPreferences(userName + "_" + where, Context.MODE_PRIVATE);
		DebugLog.error("usreInfo.validate" + where, userName + "_" + where);
	}

	public void setValidate(String value) {
		SharedPreferences.Editor editor = userInfo.edit();
		String DataDate = userInfo.getString("date", "");
		String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String oldValidate = userInfo.getString("validate", "");
		// With a stored date of today and "1234," saved, adding "5678" gives "1234,5678,"; a
		// stored date from another day resets the list to "5678,".
		if (!DataDate.equals("")) {
			if (DataDate.equals(nowDate)) {
				editor.putString("validate", oldValidate + value + ",");
			} else {
				editor.putString("date", nowDate);
				editor.putString("validate", value + ",");
			}
		} else {
			// No date yet, so the date is written and the value appended to whatever list is
			// stored.
			editor.putString("date", nowDate);
			editor.putString("validate", oldValidate + value + ",");
		}
		editor.commit();
		DebugLog.error("usreInfo.validate", userInfo.getString("validate", ""));
	}

	private boolean isValidateExist() {
		return !userInfo.getString("date", "").equals("");
	}

	/**
	 * Matches against the stored list without checking the stored date; split drops the trailing
	 * empty item, so only whole stored values can match.
	 */
	public boolean comapreValidate(String newValidate_str) {
		DebugLog.error("验证码数组存在否", isValidateExist());
		if (isValidateExist()) {
			String oldValidateS = userInfo.getString("validate", "");
			DebugLog.error("验证码串", oldValidateS);
			String[] oldVali = oldValidateS.split(",");
			DebugLog.error("验证码数组", oldVali.length);
			for (int i = 0; i < oldVali.length; i++) {

				DebugLog.error("遍历验证码", oldVali[i]);
				if (oldVali[i].equals(newValidate_str)) {
					return true;
				}
			}
		}
		return false;
	}
}
