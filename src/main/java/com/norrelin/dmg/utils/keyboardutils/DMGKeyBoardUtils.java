package com.norrelin.dmg.utils.keyboardutils;

import android.app.Activity;

import com.norrelin.dmg.viewutils.KeyBoardUtils;

// Hides the soft keyboard of a screen.
public class DMGKeyBoardUtils {

	public static void hideKeyBoard(Activity activity) {
		KeyBoardUtils.closeKeyBoard(activity, activity.getWindow().getDecorView());
	}
}
