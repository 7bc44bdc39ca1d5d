/*
 * Keeps the user's login and profile values in the private "user_info" preferences, addressed by
 * the int constants below. Each instance creates one editor and reuses it, and each saveIt call
 * commits at once; getIt and the is methods read straight from the preferences. A method ignores
 * constants it has no case for: saveIt(String) stores nothing for LOGINED or AUTOLOGIN, and
 * saveIt(boolean) accepts only those two.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrelin.dmg.application.DMGApplication;

public class LocalInfoUtils {
	public static final int TOKEN = 0;
	public static final int ID = 1;
	public static final int POINTS = 2;
	public static final int NICKNAME = 3;
	public static final int LOGINED = 4;
	public static final int PHOTO = 5;
	
	public static final int AUTOLOGIN = 6;
	public static final int MATCHFLAG = 7;
	public static final int MATCHSCORE = 8;
	public static final int DMGLEVEL = 9;
	public static final int PHONE = 10;

	public static final int PASSWORD = 11;
	public static final int MATCHCITY = 12;
	public static final int PUSHTOKEN = 20;
	
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	
	public LocalInfoUtils(DMGApplication application) {
		// Both constructors open the same "user_info" file, so application-scoped and
		// activity-scoped instances see the same stored values.
		this.userInfo = application.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = userInfo.edit();
	}
	
	public LocalInfoUtils(Activity activity) {
		this.userInfo = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = userInfo.edit();
	}
	
	
	/*save*/
	public boolean saveIt(int flagWhat, String content){
		// Maps flagWhat to its preference key and returns the commit result. An unknown flag
		// writes nothing but still commits and returns that result.
		boolean juge = false;
		switch (flagWhat) {
		case TOKEN:
			editor.putString("token", content);
			break;
			
		case ID:
			editor.putString("id", content);
			break;
			
		case POINTS:
			editor.putString("points", content);
			break;
			
		case NICKNAME:
			editor.putString("realName", content);
			break;
			
		case PHOTO:
			editor.putString("photo", content);
			break;
		
		case MATCHFLAG:
			editor.putString("matchFlag", content);
			break;
			
		case MATCHSCORE:
			editor.putString("matchScore", content);
			break;
		case DMGLEVEL:
			editor.putString("dmgLevel", content);
			break;
			
		case PHONE:
			editor.putString("phone", content);
			break;
		case PASSWORD:
			editor.putString("password", content);
			break;
		case PUSHTOKEN:
			Log.e("test", "pushtoken saved");
			editor.putString("pushtoken", content);
			break;
		case MATCHCITY:
			Log.e("test", "matchCity content is "+content);
			editor.putString("matchCity", content);
			break;
		default:
			break;
		}
		// commit writes synchronously and returns whether the write succeeded.
		juge = editor.commit();
		
		Log.e("test", "juge is "+juge);
		
		return juge;
	}
	
	public void saveIt(int flagWhat, boolean content){
		switch (flagWhat) {
		case LOGINED:
			editor.putBoolean("logined", content);
			// 无 break：同时写入 autoLogin
		case AUTOLOGIN:
			editor.putBoolean("autoLogin", content);
			break;
			
		default:
			break;
		}
		// This also commits when flagWhat is neither LOGINED nor AUTOLOGIN, writing nothing.
		editor.commit();
	}
	
	
	
	/*get*/
	public String getIt(int flagWhat){
		// Unknown flags and missing keys give "", except that a missing points value gives "0" and
		// a missing nickname gives "匿名".
		String result = "";
		switch (flagWhat) {
		case TOKEN:
			result = userInfo.getString("token", "");
			break;
			
		case ID:
			result = userInfo.getString("id", "");
			break;
			
		case POINTS:
			result = userInfo.getString("points", "0");
			break;
			
		case NICKNAME:
			result = userInfo.getString("realName", "匿名");
			break;
			
		case PHOTO:
			result = userInfo.getString("photo", "");
			break;
		
		case MATCHFLAG:
			result = userInfo.getString("matchFlag", "");
			break;
		
		case MATCHSCORE:
			result = userInfo.getString("matchScore", "");
			break;
		case DMGLEVEL:
			result = userInfo.getString("dmgLevel", "");
			break;
		
		case PHONE:
			result = userInfo.getString("phone", "");
			break;
		
		case PASSWORD:
			result = userInfo.getString("password", "");
			break;
			
		case MATCHCITY:
			result = userInfo.getString("matchCity", "");
			break;
		case PUSHTOKEN:
			result = userInfo.getString("pushtoken", "");
			break;
			
		default:
			break;
		}
		
		return result;
	}
	
	
	public boolean isLogined(){
		boolean result = false;
		// Both flags read false until saveIt(boolean) has stored them.
		result = userInfo.getBoolean("logined", result);
		return result;
	}
	
	public boolean isAutoLogin(){
		boolean result = false;
		result = userInfo.getBoolean("autoLogin", result);
		return result;
	}

	
}
