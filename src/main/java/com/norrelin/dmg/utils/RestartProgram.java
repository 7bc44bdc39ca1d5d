package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Intent;

import com.norrelin.dmg.guide.FirstActivity;

/**
 * Called when a screen fails to set itself up, as happens when Android rebuilt it in a new process
 * whose static state (logged-in user, order in progress) is gone: the app starts over from its
 * launch screen in a fresh task.
 */
public class RestartProgram {

	public RestartProgram(Activity activity) {
		Intent intent = new Intent(activity.getApplicationContext(), FirstActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
