// Stand-in for XG push's XGPushBaseReceiver: turns a push broadcast (actions and extras below) into its callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final int SUCCESS = 0;

	/** A message for the app: extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	/** The result of an operation: EXTRA_TYPE (a TYPE_ value), EXTRA_ERROR_CODE and the extras of that type. */
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TAG_NAME = "tagName";
	public static final String EXTRA_MSG_ID = "msgId";
	public static final String EXTRA_ACTION_TYPE = "actionType";
	public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notificationActionType";
	public static final String EXTRA_ACTIVITY = "activity";

	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DELETE_TAG = 4;
	public static final int TYPE_CLICKED = 5;
	public static final int TYPE_SHOWED = 6;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent));
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
			String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
			switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case TYPE_REGISTER:
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
				break;
			case TYPE_UNREGISTER:
				onUnregisterResult(context, errorCode);
				break;
			case TYPE_SET_TAG:
				onSetTagResult(context, errorCode, tagName);
				break;
			case TYPE_DELETE_TAG:
				onDeleteTagResult(context, errorCode, tagName);
				break;
			case TYPE_CLICKED:
				onNotifactionClickedResult(context, new XGPushClickedResult(intent));
				break;
			case TYPE_SHOWED:
				onNotifactionShowedResult(context, new XGPushShowedResult(intent));
				break;
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
