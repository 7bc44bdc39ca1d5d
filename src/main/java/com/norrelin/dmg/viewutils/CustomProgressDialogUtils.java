package com.norrelin.dmg.viewutils;

import static com.norrelin.dmg.viewutils.CustomProgressDialog.customProgressDialog;

import android.app.Activity;
import android.os.Looper;

// The request spinner: showDialog before a request is sent, dismissDialog when its answer is handled.
// It shares CustomProgressDialog's slot, so either class's dismissDialog closes it.
public class CustomProgressDialogUtils {
	public static void showDialog(Activity activity) {
		showDialog(activity, true);
	}

	/**
	 * cancelable false keeps the spinner up against the back key, used while an order or a payment
	 * is being submitted.
	 */
	public static void showDialog(Activity activity, boolean cancelable) {
		// Pull-to-refresh sends its requests from a background task: the spinner is shown on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(() -> showDialog(activity, cancelable));
			return;
		}
		if (customProgressDialog != null && customProgressDialog.isShowing() && customProgressDialog.getOwnerActivity() == activity) {
			customProgressDialog.setCancelable(cancelable);
			return;
		}
		dismissDialog();
		customProgressDialog = new CustomProgressDialog(activity, cancelable);
		customProgressDialog.show();
	}

	public static void dismissDialog() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
		customProgressDialog = null;
	}

	public static void dismissDialog(Activity activity) {
		if (customProgressDialog != null && customProgressDialog.getOwnerActivity() == activity) {
			dismissDialog();
		}
	}
}
