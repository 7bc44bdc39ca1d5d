/*
 * Starts DownloadService with the given path under the file_Path extra if external storage is
 * mounted, and otherwise shows a message asking for a memory card. The shared static toast is
 * cancelled before each new one, so repeated calls replace it instead of stacking.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.norrelin.dmg.service.DownloadService;

public class DownLoadNewSoft {

	private static Toast myToast;
	public static void downLoadAndInstall(Activity activity,String filePath,View parentView)
	{
		// 如果SD装载，启动后台下载服务
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 后台下载...
			Intent intent = new Intent(activity.getApplicationContext(),
					DownloadService.class);
			intent.putExtra("file_Path", filePath);
			activity.startService(intent);
			if (myToast != null) {
				myToast.cancel();
			}
			myToast = Toast.makeText(activity.getApplicationContext(),
					"后台下载中...", Toast.LENGTH_LONG);
			myToast.show();
		} else {
			if (myToast != null) {
				myToast.cancel();
			}
			myToast = Toast.makeText(activity.getApplicationContext(),
					"存储空间不足,请安装内存卡后下载", Toast.LENGTH_LONG);
			myToast.show();
		}
	}
}
