/*
 * Runs one static, shared one-second countdown and posts each remaining count as a String to the
 * caller's handler, under the given message code.
 */
package com.norrelin.dmg.guide;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class AdTimer {

	public static Timer timer;
	private static int allTime; // 一共执行多少秒
	private static int nowTime; // 现在还有多少时间

	public static void startTimer(final Handler handler, final int what) {

		if (timer != null) {
			timer.cancel();
		}
		allTime = 5;
		nowTime = allTime;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first tick runs at once, so from 5 the handler gets "4" down to "0" over
				// about four seconds, then the task cancels itself.
				nowTime = nowTime - 1;
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = nowTime + "";
				if (nowTime == -1) {
					msg.obj = "-1";
				}
				handler.sendMessage(msg);
				if (nowTime == 0) {
					timer.cancel();
				}
			}
		}, 0, 1000);

	}


	public static void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}

	}
}
