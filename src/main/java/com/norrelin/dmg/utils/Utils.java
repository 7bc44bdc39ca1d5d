package com.norrelin.dmg.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Small helpers shared by the screens: click throttling, toasts, stream reading, decode sizing.
public class Utils {
	private static long lastClickTime;

	/**
	 * True when the previous call was less than 800 ms ago, so a double tap submits only once.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}

	public static void showToast(Context context, String text) {
		MyToastUtils.ToastShow(context, text);
	}

	/**
	 * Reads the whole stream as UTF-8 text.
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	public static void setViewsOnClick(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Sets options.inSampleSize so that the picture at path decodes at no less than width x height
	 * and no larger than needed.
	 */
	public static BitmapFactory.Options compliteSampleSize(String path, BitmapFactory.Options options, int width,
			int height) {
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return options;
	}
}
