package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Shows and hides the soft keyboard for the search bars and comment boxes.
public class KeyBoardUtils {

	/**
	 * Shows the keyboard for the view that has focus (the caller has just focused its EditText);
	 * view stands in when nothing has.
	 */
	public static void openKeyBoard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		imm.showSoftInput(focus != null ? focus : view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeKeyBoard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
