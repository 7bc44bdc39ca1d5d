/*
 * Translucent screen that shows a NotificationDialog built from the "flag", "message" and "phone"
 * extras, and closes itself when that dialog is dismissed.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

// Screen form of NotificationDialog for the "dial" prompt: extras "flag", "message" (text) and "phone".
public class Notification extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the window.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		String[] message = { getIntent().getStringExtra("message"),
				getIntent().getStringExtra("phone") };
		NotificationDialog dialog = new NotificationDialog(false, this,
				getIntent().getStringExtra("flag"), message);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
