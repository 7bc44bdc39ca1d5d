/*
 * Downloads an advertising image into the app's save root and, when the download reports back,
 * records its local path, name, colour and full URL in the "ad" preferences; both steps do nothing
 * while the save root is empty. disposeAd fills the static fields and starts the download, and the
 * handler later reads those same fields, so it saves whatever the latest call set.
 */
package com.norrelin.dmg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.network.DmgHttpDownFile;

public class DisposeAd {
	
    private static String photoUrl;
    private static String photoName;
    private static String bgColor;
	private static DMGApplication application;
	
	private static  Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String string = (String)msg.obj;
			SharedPreferences sp = application.getSharedPreferences("ad", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String path = DMGApplication.getSaveRootPath();
			if(path != null && !TextUtils.isEmpty(path)){
				System.out.println("state"+string);
				// msg.obj is stored as the path unless it equals "fail"; in that case nothing is
				// written, though commit still runs.
				if(!string.equals("fail")){
					editor.putString("path", string);
					editor.putString("name", photoName);
					editor.putString("color", bgColor);
					editor.putString("photoUrl", photoUrl);
				}
				editor.commit();
			}
		}
	};
	
	public static void disposeAd(DMGApplication application, String photoUrl, String photoName, String bgColor) {
		String path = DMGApplication.getSaveRootPath();//文件存放主路径
		if(path != null && !TextUtils.isEmpty(path)){
			DisposeAd.application = application;
			DisposeAd.photoName = photoName;
			DisposeAd.bgColor = bgColor;
			// The relative photoUrl is prefixed with ConnectIP.imageRoot, and this full URL is
			// both downloaded and later saved.
			DisposeAd.photoUrl = ConnectIP.imageRoot + photoUrl;
			DmgHttpDownFile.downFileToDisk(path, DisposeAd.photoUrl, DisposeAd.photoName, handler, 0);	
		}
	}
}
