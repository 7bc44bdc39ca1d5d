package com.norrelin.dmg.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norrelin.dmg.application.DMGApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CommitPrefEdits") 
public class CityUtils {
	private SharedPreferences citys;
	private SharedPreferences.Editor editor;
	
	public CityUtils(Activity activity){
		citys = activity.getSharedPreferences("citys", Context.MODE_PRIVATE);
		editor = citys.edit();
	}
	
	public CityUtils(Activity activity, String sp){
		citys = activity.getSharedPreferences(sp, Context.MODE_PRIVATE);
		editor = citys.edit();
	}
	
	public CityUtils(DMGApplication application){
		citys = application.getSharedPreferences("citys", Context.MODE_PRIVATE);
		editor = citys.edit();
	}
	/**
	 * Cities are stored under keys "0", "1", … as "name-code", so {mc:上海, dm:00002} becomes
	 * "上海-00002", and "num" holds the count. A null list writes only key "0" and leaves "num"
	 * unchanged.
	 */
	public void setCitys(List<Map<String, String>> citylist){
		int i=0;
		if(citylist != null){
			for (Map<String, String> map : citylist) {
				editor.putString(i + "", map.get("mc") + "-" + map.get("dm"));
				i++;
			}
			editor.putInt("num", i);
		}
		else{
			editor.putString(i + "", "北京" + "-" + "00001");
		}
		
		editor.commit();
	}
	
	public List<Map<String, String>> getCitys(){
		List<Map<String, String>> citylist = new ArrayList<Map<String, String>>();
		// "num" defaults to 1, so a file holding only the null-list entry still yields one city,
		// and so does an empty file: a missing key reads as that same entry.
		int num = citys.getInt("num", 1);
		for(int i=0; i<num; i++){
			Map<String, String> map = new HashMap<String, String>();
			String temp = citys.getString(i + "", "北京" + "-" + "00001");
			// Each entry must contain a "-". An entry with no "-" throws
			// ArrayIndexOutOfBoundsException on [1].
			map.put("mc", temp.split("-")[0]);
			map.put("dm", temp.split("-")[1]);
			citylist.add(map);
		}
		return citylist;
	}
}
