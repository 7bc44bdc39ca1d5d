package com.norrelin.dmg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Saves a picture from the net to <external storage>/dmg/<last part of the url> on a worker
 * thread, then hands the bitmap (null on failure) to the callback on the main thread.
 */
public class AsyncImageLoader {
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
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
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dmg");
					dir.mkdirs();
					File file = new File(dir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
					DloadFile.save(imageUrl, file);
					bitmap = BitmapFactory.decodeFile(file.getPath());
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
}
