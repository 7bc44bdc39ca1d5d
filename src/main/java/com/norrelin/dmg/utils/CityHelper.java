/*
 * Stores city selection state in a private SharedPreferences file and reads it back. The same file
 * holds the city library, one entry per city name mapped to its code, next to four fixed keys:
 * cityCode, cityName, locationCode and locationName. Each setter writes one key and commits at
 * once. The getters prefer the chosen city, then fall back to the located city and then to a
 * built-in default. Lookups by name or by code scan every entry returned by getCity.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.CityBean;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CityHelper {
	private SharedPreferences sp;
	/**
	 * One editor is made per instance and reused by every write method, and each of those methods
	 * commits its own change.
	 */
	private SharedPreferences.Editor editor;
	private String spName;

	/**
	 * Opens the file named by spName, while both public constructors use "city_selector" and leave
	 * spName null.
	 */
	private CityHelper(Activity activity,String spName){	
		activity.getApplicationContext();
		sp = activity.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
		this.spName = spName;
		editor = sp.edit();
	}

	public CityHelper(DMGApplication application){
		sp = application.getApplicationContext().getSharedPreferences("city_selector", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public CityHelper(Activity activity){
		sp = activity.getApplicationContext().getSharedPreferences("city_selector", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void initCityLibrary(CityBean[] cityBean){
		if( cityBean!=null && cityBean.length >0 ){
			for( int i=0; i<cityBean.length; i++){
				CityBean tmp = cityBean[i];
				// A repeated city name overwrites the earlier code, because the name is the key.
				editor.putString(tmp.na, tmp.serviceId);
			}
		}
		else{
			// A null or empty array stores only this one default pair.
			editor.putString("北京", "00001");
		}
		editor.commit();
	}

	/*
	 * 将选择的城市代码存储到本地.
	 */
	public void setCityCode(String value){
		if( value != null){
			editor.putString("cityCode", value);
		}
		else{
			editor.putString("cityCode", "00001");
		}

		editor.commit();
	}

	/*
	 * 将定位的城市代码存储到本地
	 */
	public void setLocationCode( String value ){
		if( value != null ){
			editor.putString("locationCode", value);
		}
		else{
			editor.putString("locationCode", "00001");
		}

		editor.commit();
	}

	/*
	 * 将选择的城市名称存储到本地.
	 */
	public void setCityName(String value){
		if( value != null ){
			editor.putString("cityName", value);
		}
		else{
			editor.putString("cityName", "北京");
		}
		editor.commit();
	}

	/*
	 * 将定位的城市名称存到本地
	 */
	public void setLocationName(String value){
		if( value != null ){
			editor.putString("locationName", value);
		}
		else{
			editor.putString("locationName", "北京");
		}
		editor.commit();
	}

	/*
	 * 获取对应的城市名称
	 */
	public String getCityName(){
		// A stored empty string counts the same as a missing key here.
		if(sp.getString("cityName", "").equals("")){
			if(sp.getString("locationName", "").equals("")){
				return "北京";
			}else{
				return sp.getString("locationName", "");
			}


		}else{
			return sp.getString("cityName", "");
		}
	}

	/*
	 * 根据城市代码返回对应的城市名称
	 */
	public String getCityName(String value){
		// getCity returns every entry in the file, so the cityName and locationName keys are
		// searched as well; the cityCode and locationCode keys are skipped. The first match in
		// map iteration order wins.
		Set<Entry<String, String>> entrys = getCity().entrySet();
		for (Entry<String, String> entry : entrys) {  
			if( entry.getValue().equals(value) && !entry.getKey().equals("cityCode")
					&& !entry.getKey().equals("locationCode") ){
				return entry.getKey();
			}
		}  
		// An empty string means no entry holds this code.
		return "";
	}

	/*
	 * 根据城市名称返回对应的城市代码
	 */
	public String getCityCode(String cityName){
		Set<Entry<String, String>> entrys = getCity().entrySet();
		for (Entry<String, String> entry : entrys) {  
			if( entry.getKey().equals(cityName) ){
				return entry.getValue();
			}
		}  
		// When cityName equals one of the four fixed key names, the loop returns that key's stored
		// value.
		return "";
	}

	/*
	 * 获得城市选择的代码。
	 */
	public String getCityCode(){
		if(sp.getString("cityCode", "").equals("")){
			if(sp.getString("locationCode", "").equals("")){
				// Inside this branch, "00001" is returned whether the locationCode key is
				// absent or stored as "".
				return "00001";
			}else{
				return sp.getString("locationCode", "");
			}
		}else{
			return sp.getString("cityCode", "00001");
		}
	}

	/**
	 * 获得城市列表
	 * @return 城市列表，MAP（城市名称，代码）
	 */
	public Map<String, String> getCity(){
		// The cast is unchecked; every value this class writes is a String.
		@SuppressWarnings("unchecked")
		Map<String, String> city = (Map<String, String>) sp.getAll();
		return city;
	}

	public SharedPreferences getSharedPreferences(){
		return this.sp;
	}
}
