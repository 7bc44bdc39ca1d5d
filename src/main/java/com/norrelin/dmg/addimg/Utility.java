package com.norrelin.dmg.addimg;

import android.content.Context;

import com.norrelin.dmg.utils.MyToastUtils;

// Toasts for the photo wall.
public class Utility {

	public static void showToast(Context context, String text) {
		MyToastUtils.ToastShow(context, text);
	}
}
