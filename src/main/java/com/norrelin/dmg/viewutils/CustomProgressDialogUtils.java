package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.os.Looper;

// The request spinner: showDialog before a request is sent, dismissDialog when its answer is handled.
public class CustomProgressDialogUtils {
	private static CustomProgressDialog dialog;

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
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			dialog.setCancelable(cancelable);
			return;
		}
		dismissDialog();
		dialog = new CustomProgressDialog(activity, cancelable);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static void dismissDialog(Activity activity) {
		if (dialog != null && dialog.getOwnerActivity() == activity) {
			dismissDialog();
		}
	}
}
