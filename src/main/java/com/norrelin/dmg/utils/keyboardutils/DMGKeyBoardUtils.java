package com.norrelin.dmg.utils.keyboardutils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

// Hides the soft keyboard of a screen.
public class DMGKeyBoardUtils {

	public static void hideKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
