package com.norrelin.dmg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture from the net to <external storage>/dmg/<last part of the url> on a worker
 * thread, then hands the bitmap (null on failure) to the callback on the main thread.
 */
public class AsyncImageLoader {
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	public interface ImageCallback {
		void onImageLoaded(Bitmap imageBitmap, String imageUrl);
	}

	public void downloadImage(final String imageUrl, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = download(imageUrl);
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dmg");
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(new File(dir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1)));
					out.write(data);
					out.close();
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
