/*
 * Receives push SDK broadcasts and branches on the integer extra "action". Action 10001 brings a
 * payload that is handed to PushDispose; when the payload is missing, the receiver opens
 * FirstActivity or Home depending on the stored online flag. Action 10002 brings the client id,
 * which is cached and persisted through DMGApplication. Any other action is ignored.
 */
package com.norrelin.dmg;

import com.norrelin.dmg.application.DMGApplication;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norrelin.dmg.guide.FirstActivity;
import com.norrelin.dmg.utils.PushDispose;

/** 
 *  接收个推推送的透传数据和clientid
 */
public class PushDemoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// The bytes are decoded with the platform default charset.
					String data = new String(payload);
					PushDispose pushDispose=new PushDispose(context);
					//data为接收到的数据
					pushDispose.comment(data);	
					Log.e("pushReceiver", data);
				} else {
					//is App online
					if(!DMGApplication.isOnLine()){
						Intent intent2 = new Intent();
						intent2.setClass(context, FirstActivity.class);
						// NEW_TASK is required because the activity is started from a receiver
						// context rather than from an activity.
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					}else{
						Intent accountIntent = new Intent(context, Home.class);
						accountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(accountIntent);
					}
				}
				break;
			case 10002:
				String clientid = bundle.getString("clientid");
				DMGApplication.clientid = clientid;
				// Persists the id to the user_info preferences so that DMGApplication.onCreate
				// restores it on the next start.
				DMGApplication.instance.saveClientId(clientid);
				break;
			default:
				break;
		}
	}
}
