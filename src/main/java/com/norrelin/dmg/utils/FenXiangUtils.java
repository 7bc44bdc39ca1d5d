/*
 * Opens the ShareSDK one-key share panel for a title, text, link and image, and writes a Bitmap to
 * a JPEG file. In showShare, a null or empty title, link or caller tag becomes "", and the caller
 * tag decides how imageUrl is handed to the panel.
 */
package com.norrelin.dmg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norrelin.dmg.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FenXiangUtils {
	//contex上下文环境 titleStr分享的标题 textStr分享的文本内容 imageUrl图片地址 urlStr分享的地址  where得知是哪个界面调用（ActivityDetails 活动详情）
	public static void showShare(Context contex,String titleStr,String textStr,String imageUrl,String urlStr,String where) {
		 ShareSDK.initSDK(contex);
		 OnekeyShare oks = new OnekeyShare();
		 // Text longer than 45 characters is cut to its first 45 before the link is appended to
		 // it.
		 if(textStr != null && textStr.length() > 45){
			 textStr = textStr.substring(0, 45);
		 }
		 oks.disableSSOWhenAuthorize();
		 String url = "";
		if(!TextUtils.isEmpty(urlStr)){
			url = urlStr;
		}
		 oks.setTitleUrl(url);
		 String title = "";
		 if(!TextUtils.isEmpty(titleStr)){
				title = titleStr;
			}
		 oks.setTitle(title);
		 oks.setText(textStr+url);
		 String flag = "";
		 if(!TextUtils.isEmpty(where)){
				flag = where;
			}
		// "ActivityDetails" passes imageUrl as a local file path, "InformationDetails" and "photo"
		// pass it as a remote image URL, and any other tag attaches no image.
		if(flag.equals("ActivityDetails")){
		 oks.setImagePath(imageUrl);
		}
		 if(flag.equals("InformationDetails")){
			 oks.setImageUrl(imageUrl);
		 }
		 if("photo".equals(flag)){
			 oks.setImageUrl(imageUrl);	 
		 }
		 // The link is set as the share URL only when an image is given.
		 if(!TextUtils.isEmpty(imageUrl)){
			 oks.setUrl(url);
		 }
		 oks.setSite(contex.getString(R.string.app_name));
		 
		 Log.e("ShareUrl", url);
		 oks.show(contex);
	}
	
	public static void saveFile(Bitmap bm, String fileName) throws IOException {  
        File myCaptureFile = new File(fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
        // Compresses as JPEG at quality 80; the finally block closes the stream even if compress
        // or flush throws.
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();  
        } finally {
            bos.close();  
        }
    }  
}
