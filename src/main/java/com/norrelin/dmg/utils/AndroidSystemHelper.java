/*
 * Static helpers that read app package details, device telephony details and an image Bitmap
 * through Android system services and hand them back to callers. The two info methods each build a
 * new HashMap, keep it in the shared static map field and return it, so a map returned earlier is
 * not changed by a later call; the last values read also remain in the static fields. Failures
 * differ by method: the package lookup logs and returns null, the bitmap load prints the trace and
 * returns null, and exceptions from the telephony reads reach the caller.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AndroidSystemHelper{

	private static String versionName;
	private static int versionCode;
	private static String packageName;
	private static Map<String, String> map;
	private static String os;
	private static String imei;
	private static TelephonyManager telephonyManager;

	//获取APP信息
	public static Map<String, String> getProgramInfo(Context context){
		map = new HashMap<String, String>();
		try {
			PackageManager pm = context.getPackageManager();
			// Flag 0 asks for no extra package data; only the name and version fields are read
			// below.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;
			versionCode = pi.versionCode;
			packageName = pi.packageName;
			
			map.put("versionName", versionName);
			// versionCode becomes a string by concatenation, so version code 12 is stored as "12".
			map.put("versionCode", versionCode+"");
			map.put("packageName", packageName);
			
			return map;
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		// Reached only after an exception was logged, so callers must handle a null map.
		return null;
	}
	

	//获取IMEI信息
    public static Map<String, String> getTelephonyInfo(Context context){    
    	map = new HashMap<String, String>();

    	telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);       

    	// No separator is added, so release "9" gives "Android9".
    	os =  "Android" + Build.VERSION.RELEASE;  
              
    	telephonyManager.getCallState();                
    	telephonyManager.getCellLocation();               
    	imei = telephonyManager.getDeviceId();                
    	telephonyManager.getDeviceSoftwareVersion();            
    	telephonyManager.getLine1Number();                
    	telephonyManager.getNeighboringCellInfo();                
    	telephonyManager.getNetworkCountryIso();               
    	telephonyManager.getNetworkOperator();               
    	telephonyManager.getNetworkOperatorName();                 
    	telephonyManager.getNetworkType();                
    	telephonyManager.getPhoneType();            
    	telephonyManager.getSimCountryIso();            
    	telephonyManager.getSimOperator();                
    	telephonyManager.getSimOperatorName();             
    	telephonyManager.getSimSerialNumber(); //SIM卡序列号                  
    	telephonyManager.getSimState(); //获取SIM卡状态               
    	telephonyManager.getSubscriberId(); //获取Unique subscriber ID        
    	telephonyManager.getVoiceMailAlphaTag();        
    	telephonyManager.getVoiceMailNumber();               
    	telephonyManager.hasIccCard();               
    	telephonyManager.isNetworkRoaming();              

    	map.put("os", os);
    	map.put("imei", imei);

    	return map;    
    }


	//获取图片
	public static Bitmap getBitmapFromUri(Activity activity, Uri uri)
	{
		Bitmap bitmap = null;
		try
		{
			// Any failure while opening or decoding the uri falls through to the null return
			// below.
			bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
			return bitmap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
