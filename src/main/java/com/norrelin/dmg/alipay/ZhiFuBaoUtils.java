package com.norrelin.dmg.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.sdk.AliPay;

/**
 * Pays orderInfo through Alipay on a worker thread (pay() blocks) and sends its result text, e.g.
 * "resultStatus={9000};memo={...};result={...}", to handler as msg.obj with msg.what = what.
 */
public class ZhiFuBaoUtils {

	public static void sendToZhiFuBao(final Activity activity, final Handler handler, final int what,
			final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				String result = new AliPay(activity, handler).pay(orderInfo);
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}.start();
	}
}
