package com.norrelin.dmg.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.norrelin.dmg.debugutils.DebugLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * All fields are static, so each call replaces the message, path and file that an earlier
 * download's callbacks still read.
 */
public class DmgHttpDownFile {

	private static File file;
	private static String diskPath;
	private static HttpUtils http;
	private static HttpHandler httpHandler;
	private Handler handler;
	private static Message message;
	
	
	// 可联网下载文件
	public static void getDownFilePath(String urlPath,String fileName,final Handler handler,final int flag)
	{
		downFile(urlPath, fileName, handler, flag);
	}

	private static void downFile(String urlPath, String fileName,
			final Handler handler, final int flag) {
		
		message = handler.obtainMessage();
		message.what = flag;
		// fileName is appended to the storage root as is, so it must begin with "/": "/a.apk"
		// gives "<root>/a.apk".
		diskPath = Environment.getExternalStorageDirectory().toString() +fileName;
		file = new File(diskPath);
		if (file.exists()) {
			file.delete();
		}
		if (urlPath == null || urlPath.equals("")) {
			diskPath = null;
		}
		http = new HttpUtils();
		httpHandler = http.download(urlPath, diskPath, true, false,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						DebugLog.error("开始下载", "onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						DebugLog.error("正在下载", "onLoading");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						DebugLog.error("下载成功", diskPath);
						message.obj = diskPath;
						// Success puts the local path in obj and failure puts "fail".
						// handleMessage is called directly, so the handler runs on the callback's
						// thread, not through its queue.
						handler.handleMessage(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						message.obj = "fail";
						handler.handleMessage(message);
						DebugLog.error("下载失败", "onFailure");
					}
				});
	}
	
	// 可联网下载文件
		public static void downFileToDisk(String urlPath,String fileName,final Handler handler,final int flag)
		{
			down(urlPath, fileName, handler, flag);
		}

		private static void down(String urlPath, String fileName,
				final Handler handler, final int flag) {
			
			message = handler.obtainMessage();
			message.what = flag;
			// Here fileName takes no leading slash: "a.apk" gives "<root>/dmg/a.apk".
			diskPath = Environment.getExternalStorageDirectory().toString() +"/dmg/"+fileName;
			System.out.println("diskPath"+diskPath);
			file = new File(diskPath);
			if (file.exists()) {
				file.delete();
			}
			if (urlPath == null || urlPath.equals("")) {
				diskPath = null;
			}
			http = new HttpUtils();
			httpHandler = http.download(urlPath, diskPath, true, true,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							message.obj = diskPath;
							handler.handleMessage(message);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Unlike getDownFilePath, a failed download here also removes the
							// partial file.
							if (file.exists()) {
								file.delete();
							}
							message.obj = "fail";
							handler.handleMessage(message);
						}
					});
		}
}
