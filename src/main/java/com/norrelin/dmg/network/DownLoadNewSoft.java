/*
 * Starts the app update download in DownloadService, passing the URL under the extra key
 * file_Path. If DMGApplication reports no save root path, it tells the user that storage is
 * missing instead. myToast is static, so a new toast cancels the previous one instead of stacking.
 */
package com.norrelin.dmg.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.service.DownloadService;

public class DownLoadNewSoft {
	private static Toast myToast;

	/**
	 * 自动升级
	 *
	 * @param mActivity
	 * @param url       下载地址
	 */
	public static void downLoadAndInstall(final Activity mActivity, String url,View viewified_update_separateline) {
		String savePath = DMGApplication.getSaveRootPath();
		// TextUtils.isEmpty treats null and an empty string alike; either shows the storage
		// message and starts no service.
		if (!TextUtils.isEmpty(savePath)) {
			Intent intent = new Intent(mActivity.getApplicationContext(), DownloadService.class);
			intent.putExtra("file_Path", url);
			mActivity.startService(intent);
			if (myToast != null) {
				myToast.cancel();
			}
			myToast = Toast.makeText(mActivity.getApplicationContext(), "后台下载中...", Toast.LENGTH_LONG);
			myToast.show();
		} else {
			if (myToast != null) {
				myToast.cancel();
			}
			myToast = Toast.makeText(mActivity.getApplicationContext(), "存储空间不足,请安装内存卡后下载", Toast.LENGTH_LONG);
			myToast.show();
			return ;
		}

	}
}
