package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

// Loading spinner kept in one static slot, shared with CustomProgressDialogUtils: createDialog(c).show()
// opens it, dismissDialog() closes it.
public class CustomProgressDialog extends ProgressDialog {
	static CustomProgressDialog customProgressDialog;

	public CustomProgressDialog(Context context, boolean cancelable) {
		super(context);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		setIndeterminate(true);
		setMessage("加载中...");
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return createDialog(context, true);
	}

	/**
	 * The dialog already showing over the same activity is handed back, so createDialog(c).dismiss()
	 * closes it and a second show() does not stack another one.
	 */
	public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
		if (customProgressDialog == null || !customProgressDialog.isShowing()
				|| customProgressDialog.getOwnerActivity() != context) {
			customProgressDialog = new CustomProgressDialog(context, cancelable);
		}
		return customProgressDialog;
	}

	public static void showDialog(Context context) {
		createDialog(context).show();
	}

	public static void dismissDialog() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
		customProgressDialog = null;
	}
}
