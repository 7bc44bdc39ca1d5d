/*
 * Started service that runs each download request on its own thread.
 */
package com.norrelin.dmg.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.DloadFile;

import java.io.File;

/**
 * Downloads the new version's apk from the url in extra "file_Path" to
 * DMGApplication.getDmgAppDownFilePath() on a worker thread, then opens the installer on it.
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("file_Path");
		// The network read cannot run on the main thread, where Android throws
		// NetworkOnMainThreadException.
		new Thread() {
			@Override
			public void run() {
				try {
					File apk = new File(DMGApplication.getDmgAppDownFilePath());
					// Creates any missing folders so the FileOutputStream in DloadFile.save can
					// open the file.
					apk.getParentFile().mkdirs();
					DloadFile.save(url, apk);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Needed because the activity is started from a Service, which has no task of
					// its own.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					Log.e("DownloadService", "download of " + url + " failed", e);
				}
				// Runs on success and on failure alike; stopSelf(startId) stops the service only
				// if no later start request has arrived.
				stopSelf(startId);
			}
		}.start();
		// The system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
