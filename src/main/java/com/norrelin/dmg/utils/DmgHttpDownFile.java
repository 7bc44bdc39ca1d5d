/*
 * Downloads a file over HTTP with xUtils into external storage and reports the outcome to the
 * caller's Handler in a Message whose what is the caller's flag. getDownFilePath saves to the
 * storage root joined directly with fileName, and downFileToDisk saves under a dmg folder there.
 * The two pass different values for the last boolean argument of HttpUtils.download. On success
 * obj holds a path, and on failure it holds the string "fail". Both call handleMessage on the
 * Handler directly instead of queueing the Message, so the handler's code runs on whatever thread
 * xUtils uses for its callbacks.
 */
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
 * The fields are static and each call replaces them, so the callbacks read the message, path and
 * file of their own call from final copies.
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
		// No separator is added, so fileName must start with one: a root of /sdcard and a fileName
		// of /a.apk give /sdcard/a.apk.
		diskPath = Environment.getExternalStorageDirectory().toString() +fileName;
		file = new File(diskPath);
		// An old file at the target is removed first, so the download never appends to or mixes
		// with an earlier copy.
		if (file.exists()) {
			file.delete();
		}
		// An empty or null URL leaves the target path null before download is called, and the
		// callbacks then report that null path.
		if (urlPath == null || urlPath.equals("")) {
			diskPath = null;
		}
		final Message downMessage = message;
		final String path = diskPath;
		http = new HttpUtils();
		httpHandler = http.download(urlPath, path, true, false,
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
						DebugLog.error("下载成功", path);
						// Success reports the path worked out before the download, not the path of
						// the File that xUtils returns.
						downMessage.obj = path;
						// handleMessage runs at once on the callback thread; sendMessage would
						// queue the Message for the handler's own looper.
						handler.handleMessage(downMessage);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						downMessage.obj = "fail";
						handler.handleMessage(downMessage);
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
			// With fileName a.apk the target is the storage root followed by /dmg/a.apk.
			diskPath = Environment.getExternalStorageDirectory().toString() +"/dmg/"+fileName;
			System.out.println("diskPath"+diskPath);
			file = new File(diskPath);
			if (file.exists()) {
				file.delete();
			}
			if (urlPath == null || urlPath.equals("")) {
				diskPath = null;
			}
			final Message downMessage = message;
			final String path = diskPath;
			final File localFile = file;
			http = new HttpUtils();
			httpHandler = http.download(urlPath, path, true, true,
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
							// Here the path comes from the File that xUtils returns, so it
							// reflects where the library actually wrote the data.
							downMessage.obj = responseInfo.result.getPath();
							handler.handleMessage(downMessage);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed download deletes whatever partial file it left, so the next
							// call does not find a broken file at the target.
							if (localFile.exists()) {
								localFile.delete();
							}
							downMessage.obj = "fail";
							handler.handleMessage(downMessage);
						}
					});
		}
}
