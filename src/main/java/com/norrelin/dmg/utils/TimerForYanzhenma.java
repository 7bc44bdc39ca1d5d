/*
 * Disables a view and sends one Handler message per second counting down, stopping itself once 0
 * has been sent.
 */
package com.norrelin.dmg.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class TimerForYanzhenma {

	private static Timer timer;

	public static void keepTime(final View view, final Handler handler) {
		view.setEnabled(false);
		timer = new Timer();

		// 每秒倒数一次，从59数到0后停止
		timer.scheduleAtFixedRate(new TimerTask() {
			int i = 60;

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 666;
				// Pre-decrement means the first message carries 59 and the sixtieth carries 0,
				// about one second apart, starting 1 ms after scheduling.
				msg.arg1 = --i;
				handler.sendMessage(msg);
				if (i == 0) {
					timer.cancel();
				}
			}
		}, 1, 1000);
	}

	public static void stopTimer() {
		if (timer != null)
			timer.cancel();
	}

}
