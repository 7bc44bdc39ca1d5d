package com.norrelin.dmg.pushdispose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接受广播类
 * 
 * 
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 拿到传给你的数据
		intent.getExtras();

	}
	
}
