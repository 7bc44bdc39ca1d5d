/*
 * Saves and loads the signed-in user's details in the private preferences file user_info, choosing
 * the key with an int constant. Every saveIt call commits at once. getIt falls back to defaults
 * when nothing is saved: token dmg365, id empty, points 0, nickname 匿名 and photo empty. The
 * boolean LOGINED flag is handled only by the boolean overload and the no-argument getIt.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norrelin.dmg.ApplicationData;

public class LoginLocalInfoUtils {
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	
	/**
	 * LOGINED goes only with the boolean methods. If it is passed to the String saveIt nothing is
	 * written, though the commit still runs.
	 */
	public static final int TOKEN=0;
	public static final int ID=1;
	public static final int POINTS=2;
	public static final int NICKNAME=3;
	public static final int LOGINED=4;
	public static final int PHOTO=5;
	
	public LoginLocalInfoUtils(ApplicationData applicationData)
	{
		userInfo = applicationData.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = userInfo.edit();
	}
	public LoginLocalInfoUtils(Activity activity)
	{
		userInfo = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = userInfo.edit();
	}
	
	public void saveIt(int flagWhat,String content)
	{
		switch(flagWhat)
		{
		case TOKEN:
			editor.putString("token",content);
			break;
		case ID:
			editor.putString("id",content);
			break;
		case POINTS:
			editor.putString("points",content);
			break;
		case NICKNAME:
			editor.putString("nickName",content);
			break;
		case PHOTO:
			editor.putString("photo",content);
			break;
		}
		// commit writes to disk at once, and its boolean result is ignored.
		editor.commit();
	}
	public void saveIt(int flagWhat,boolean content)
	{
		switch(flagWhat)
		{
		case LOGINED:
			editor.putBoolean("logined", content);
			break;
		}
		editor.commit();
	}
	public String getIt(int flagWhat)
	{
		// A constant that matches no case, LOGINED included, returns an empty string.
		String content="";
		switch(flagWhat)
		{
		case TOKEN:
			// The dmg365 default is the token that DmgHttpPost treats, together with an empty id,
			// as not signed in.
			content=userInfo.getString("token","dmg365");
			break;
		case ID:
			content=userInfo.getString("id","");
			break;
		case POINTS:
			content=userInfo.getString("points","0");
			break;
		case NICKNAME:
			content=userInfo.getString("nickName","匿名");
			break;
		case PHOTO:
			content=userInfo.getString("photo","");
			break;
		}
		return content;
	}
	public boolean getIt()
	{
		return userInfo.getBoolean("logined",false);
	}
	
}
