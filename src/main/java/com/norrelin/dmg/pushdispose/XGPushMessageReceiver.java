package com.norrelin.dmg.pushdispose;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.utils.Utils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TPush 消息接收器
 * 
 * 
 */
public class XGPushMessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	private Context mContext;

	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	private void show(Context context, String text) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(Calendar.getInstance().getTime()));
		NotificationService.getInstance(context).save(notific);
		context.sendBroadcast(intent);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

		show(context, text);

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		Toast.makeText(context, "广播接收到通知被点击:" + message.toString(),
				Toast.LENGTH_SHORT).show();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.d("gtgt", message + "");
		// 获取自定义key-value
		Map<String, String> map = new HashMap<String, String>();
		String customContent = message.getCustomContent();
		if (customContent == null || customContent.length() == 0) {
			customContent = message.getContent();
		}
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (obj.has("serviceType")) {
					PushCount.getInstance(context).addOne(Integer.parseInt(obj.getString("serviceType")));
					map.put("serviceType", obj.getString("serviceType"));
				}

				if (obj.has("title"))
					map.put("title", obj.getString("title"));
				else
					map.put("title", message.getTitle());

				if (obj.has("topicId"))
					map.put("topicId", obj.getString("topicId"));
				if (obj.has("order400"))
					map.put("order400", obj.getString("order400"));
				if (obj.has("activity"))
					map.put("activity", obj.getString("activity"));
				if (obj.has("activityId"))
					map.put("activityId", obj.getString("activityId"));
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			context.sendBroadcast(new Intent(Constants.ACTION_MYMESSAGE_FLAG));
			switch (String.valueOf(map.get("serviceType"))) {
			case "0":

				break;
			case "1":

				break;
			case "2":
				if (DMGApplication.isBackGround())// 是否处于后台
					showNotification(context, map);
				else {
					Utils.showToast(context, map.get("title"));
					context.sendBroadcast(new Intent(
							Constants.ACTION_CIRCLE_PUSH_FLAG));
				}
				return;

			case "3":

				break;
			case "4":

				break;
			case "5":

				break;

			case "7":

				break;
				
			case "8":

				break;

			default:
				return;
			}
			showNotification(context, map);
		}
	}

	private void showNotification(Context context, Map<String, String> map) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		switch (map.get("serviceType")) {
		case "0":
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ComponentName cn = new ComponentName("com.norrelin.dmg",
					"com.norrelin.dmg.Home");
			intent.setComponent(cn);
			break;
		case "1":

			break;
		case "2":
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("invitationServerId", map.get("topicId"));
			intent.putExtra("viewUserId", "0");
			cn = new ComponentName("com.norrelin.dmg",
					"com.norrelin.dmg.activity.invitation.InvitationDetailsActivity");
			intent.setComponent(cn);
			break;

		case "3":
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("id", map.get("activity"));
			intent.putExtra("from", "from");
			cn = new ComponentName("com.norrelin.dmg",
					"com.norrelin.dmg.activity.AboutPeopleDetail");
			intent.setComponent(cn);
			break;

		case "4":
			// 发广播
			context.sendBroadcast(new Intent(Constants.ACTION_LEFT_PUSH_FLAG));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("order_id", Long.parseLong(map.get("order400")));
			LocaOrderinfo locaOrderInfo = new LocaOrderinfo();
			locaOrderInfo.setHasChange(false);
			locaOrderInfo.setOrderID(map.get("order400"));
			locaOrderInfo.setStatus("0");
			intent.putExtra("LocaOrderinfo", locaOrderInfo);
			intent.putExtra("order_from", "my_order");
			intent.putExtra("invalid_time", "");
			cn = new ComponentName("com.norrelin.dmg",
					"com.norrelin.dmg.activity.menu.MyOrder.MyOrderToPay");
			intent.setComponent(cn);
			break;
		case "5":
			// 发广播
			context.sendBroadcast(new Intent(Constants.ACTION_LEFT_PUSH_FLAG));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			cn = new ComponentName("com.norrelin.dmg",
					"com.norrelin.dmg.activity.MyCouponActivity");
			intent.setComponent(cn);
			break;

		case "7":
			// 发广播
			context.sendBroadcast(new Intent(Constants.ACTION_LEFT_PUSH_FLAG));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ID", Long.valueOf(map.get("activityId")));
			cn = new ComponentName("com.norrelin.dmg",
					"com.norrelin.dmg.activity.FreePlayInfoAct");
			intent.setComponent(cn);
			break;
			
		case "8":
			// 发广播
			context.sendBroadcast(new Intent(Constants.ACTION_LEFT_PUSH_FLAG));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("invitationServerId", map.get("topicId"));
			intent.putExtra("viewUserId", "0");
			cn = new ComponentName("com.norrelin.dmg",
					"com.norrelin.dmg.activity.invitation.HuaTiDetailAty");
			intent.setComponent(cn);
			
			break;

		default:
			intent = null;
			break;
		}

		PendingIntent pi = PendingIntent.getActivity(context,
				Integer.parseInt(map.get("serviceType")), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.push,
				"您有新消息", System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_view);
		contentView.setImageViewResource(R.id.img_notification_logo,
				R.drawable.push);
		contentView.setTextViewText(R.id.tv_title, "大满贯网球");
		contentView.setTextViewText(R.id.tv_content, map.get("title"));
		notification.contentView = contentView;
		notification.contentIntent = pi;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		nm.notify(Integer.parseInt(map.get("serviceType")), notification);
	}
}
