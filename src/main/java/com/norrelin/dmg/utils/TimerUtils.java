/*
 * Static count-up timers that post a rising number to a Handler every second until stopTimer, and
 * helpers that turn a past time into a relative Chinese label.
 */
package com.norrelin.dmg.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {

	/**
	 * One shared reference; starting a second timer overwrites it, so stopTimer cancels only the
	 * latest one.
	 */
	private static Timer timer;
	//限定每次启动从什么时候开始计时间
	private static int initTime = 0;
	
	public static void setInitTime(int i) {
		initTime = i;
	}

	public static void keepTime(final View view, final Handler handler) {

		view.setEnabled(false);
		timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {
			// initTime is read when the task is created, so setInitTime must be called before
			// keepTime; with initTime 5 the messages carry 6, 7, 8, and so on.
			int i = initTime;

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 666;
				msg.arg1 = ++i;
				handler.sendMessage(msg);
			}
		}, 1, 1000);
	}

	// 直接计时
	public static void keepTime(final Handler handler) {

		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			
			int i = initTime;

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 666;
				msg.arg1 = ++i;
				handler.sendMessage(msg);
			}
		}, 2, 1000);
	}

	public static void stopTimer() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Works in whole seconds: 90 s gives 1 minute and "刚刚", 150 s gives "2分钟前", 3600 s gives
	 * "60分钟前", 7200 s gives "2小时前", and 30 days or more gives "30天前".
	 */
	public static String getTimeText(long time) {
		String timeText = "";
		long cuTime = System.currentTimeMillis();
		// 毫秒差换算成秒
		long cha = (cuTime - time) / 1000;
		if (cha <= 3600) {
			timeText = cha / 60 <= 1 ? "刚刚" : cha / 60 + "分钟前";
		} else if (cha < 24 * 3600) {
			timeText = cha / 3600 + "小时前";
		} else if (cha < 24 * 3600 * 30) {
			timeText = cha / (24 * 3600) + "天前";
		} else {
			timeText = "30天前";
		}
		return timeText;
	}
	
	public static String getTimeText(String serverTime) {

		if (TextUtils.isEmpty(serverTime)) {
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If parsing fails, time stays 0, the difference is then decades, and the label comes out
		// as "30天前".
		long time = 0 ;
		try {
			time = df.parse(serverTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return TimerUtils.getTimeText(time);

	}
}
