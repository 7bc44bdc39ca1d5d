/*
 * Runs one ten-minute countdown on a java.util.Timer, posting the remaining seconds to a Handler
 * once a second. All state is static, so starting a new countdown cancels the previous one.
 */
package com.norrelin.dmg.pay;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class MyTimer {
	public static Timer timer;
	private static int allTime, nowTime;
	private static boolean forWhile;

	public static boolean isForWhile() {
		return forWhile;
	};

	public static void setForWhile(boolean forWhile) {
		MyTimer.forWhile = forWhile;
	}

	public static int getNowTime() {
		return nowTime;
	}

	public static void setNowTime(int nowTime) {
		MyTimer.nowTime = nowTime;
	}

	public MyTimer() {
	}

	public static void startTimer(final Handler handler, final int what) {
		if (timer != null)
			timer.cancel();// 去除之前的timer
		// 600 seconds; the first tick runs at once, so messages carry 599 down to 0, then "-1",
		// 601 in all.
		allTime = 10 * 60;
		nowTime = allTime;
		forWhile = true;// 设置是否关闭timer的标志
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				nowTime--;
				Message msg = handler.obtainMessage();// 创建Message对象
				msg.what = what;
				msg.obj = nowTime + "";// what,obj,data三个属性可以用来传递消息
				if (nowTime == -1) {
					msg.obj = "-1";
				}
				handler.sendMessage(msg);// 发送倒计时消息
				// The -1 message is sent before cancelling, so the receiver gets the end signal.
				if (nowTime == -1) {
					timer.cancel();// 退出timer
				}
			}
		}, 0, 1000);
	}

	public static void stopTimer() {
		if (timer != null)
			timer.cancel();
	}
}
