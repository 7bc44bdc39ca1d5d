package com.norrelin.dmg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

// Thumbnails, upload shrinking and rounded corners for pictures.
public class BitmapUtils {
	// Longest side of a picture that is sent to the server.
	private static final int UPLOAD_MAX_SIDE = 800;

	/**
	 * A width x height thumbnail cut from the middle of source, scaled to fill it.
	 */
	public static Bitmap extractMiniThumb(Bitmap source, int width, int height) {
		return ThumbnailUtils.extractThumbnail(source, width, height);
	}

	/**
	 * The picture at path scaled to width, keeping its proportions; null when it cannot be read.
	 */
	public static Bitmap getImageThumbnail(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / width);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
	}

	/**
	 * Shrinks a picture before upload so that its longer side is at most 800 px.
	 */
	public static Bitmap comp(Bitmap image) {
		int side = Math.max(image.getWidth(), image.getHeight());
		if (side <= UPLOAD_MAX_SIDE) {
			return image;
		}
		return Bitmap.createScaledBitmap(image, image.getWidth() * UPLOAD_MAX_SIDE / side,
				image.getHeight() * UPLOAD_MAX_SIDE / side, true);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
