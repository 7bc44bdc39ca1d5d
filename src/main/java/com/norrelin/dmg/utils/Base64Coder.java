package com.norrelin.dmg.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

// Encodes pictures for the requests that carry them as text.
public class Base64Coder {

	/**
	 * The bitmap compressed to JPEG, Base64-encoded in lines of 76 characters.
	 */
	public static byte[] encodeLines(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encode(out.toByteArray(), Base64.DEFAULT);
	}
}
