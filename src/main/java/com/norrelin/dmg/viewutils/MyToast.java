package com.norrelin.dmg.viewutils;

import android.app.Activity;

import com.norrelin.dmg.utils.MyToastUtils;

// Short toast; a new one replaces the one still showing.
public class MyToast {

	public static void myTost(Activity activity, String text) {
		MyToastUtils.ToastShow(activity.getApplicationContext(), text);
	}
}
