/*
 * Static countdown that sends the remaining seconds, as a string, to a handler once a second.
 * startTimer cancels any running timer and restarts from 600. The first tick runs at once, so the
 * messages go from "599" down to "0" and then "-1", after which the timer cancels itself.
 */
package com.norrelin.dmg.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时机
 */
public class MyTimer {
	private static boolean forWhile;
	private static int nowTime;
	private static int allTime;
	public static Timer timer;
	
	
	
	public static boolean isForWhile() {
		return forWhile;
	}


	public static void setForWhile(boolean forWhile) {
		MyTimer.forWhile = forWhile;
	}


	public static int getNowTime() {
		return nowTime;
	}


	public static void setNowTime(int nowTime) {
		MyTimer.nowTime = nowTime;
	}


	public static void startTimer(final Handler handler, final int what){
		if(timer != null){
			timer.cancel();
		}
		allTime = 600;
		nowTime = allTime;
		forWhile = true;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				nowTime--;
					// Messages are built and sent on the Timer thread, and the handler delivers
					// them on its own looper.
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = nowTime+"";
					if(nowTime == -1){
						msg.obj = "-1";
					}
					handler.sendMessage(msg);
				if(nowTime == -1){
					
					timer.cancel();
				}
			}
		}, 0, 1000);
	}
	
	public static void stopTimer(){
		if(timer != null){
			timer.cancel();
		}
	}
}
