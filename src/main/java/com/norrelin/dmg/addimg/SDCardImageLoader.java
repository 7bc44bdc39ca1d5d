package com.norrelin.dmg.addimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the SD card in grid cells: decodes them reduced on worker threads, keeps them
 * in a memory cache, and sets each only if the view's tag still holds its path.
 */
public class SDCardImageLoader {
	private LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private Handler handler = new Handler(Looper.getMainLooper());
	private int screenW;
	private int screenH;

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * smallRate is the base reduction (sample size), raised further for pictures larger than the
	 * screen.
	 */
	public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
		final String key = filePath + "#" + smallRate;
		Bitmap cached = imageCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				options.inSampleSize = smallRate * Math.max(1,
						Math.max(options.outWidth / screenW, options.outHeight / screenH));
				options.inJustDecodeBounds = false;
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				if (bitmap == null) {
					return;
				}
				imageCache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
