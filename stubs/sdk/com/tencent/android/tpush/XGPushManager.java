// Stand-in for XG push's XGPushManager: registering succeeds with a token made once per process.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
	private static final String token = UUID.randomUUID().toString();

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
	}

	public static void setTag(Context context, String tagName) {
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}
}
