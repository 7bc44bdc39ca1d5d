package com.norrelin.dmg.pushdispose;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.LeftMenu;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AboutPeopleDetail;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.activity.menu.MyDmgMatch;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderActivity2;
import com.norrelin.dmg.modles.push.PushResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 消息提示
 * 
 */
public class PushDispose {

	private Notification notification;
	private NotificationManager notificationManager;
	private Context context;
	private CharSequence contentText;
	private CharSequence contentTitle;
	private SharedPreferences sp;
	private int id;
	private PushCount pc;
	
	public PushDispose(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("push_count",0);
		pc = PushCount.getInstance(context);
	}

	public void comment(String jPushContent) {
		// 创建通知管理器
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 创建通知
		notification = new Notification(R.drawable.push, "大满贯网球",
				System.currentTimeMillis());
		// 点击后自动取消，闪灯，声音
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;

		if (null != jPushContent) {
			try {
				Type type = new TypeToken<PushResult>() {}.getType();
				Gson gson = new Gson();
				PushResult pr = gson.fromJson(jPushContent, type);
				int messageType = pr.messageType;
				int serviceType = pr.serviceType;

				contentText = pr.message;
				contentTitle = context.getString(R.string.app_name);

				if("activity".equals(pr.action)){
					serviceType = 3;
				}
				if("topicId".equals(pr.action)){
					serviceType = 2;
				}
				if("order400".equals(pr.action)){
					serviceType = 4;
				}
					
				pc.addOne(serviceType);
				oldDisplay(pr.action);
				
				if ("activity".equals(pr.action)) {
					contentText = pr.title;
					contentTitle = context.getString(R.string.app_name);
					activityDetails(contentTitle, contentText,pr.content);
					return;
				}
				
				if("topicId".equals(pr.action)){
					contentText = pr.title;
					contentTitle = context.getString(R.string.app_name);
					invitationDetails(contentTitle,contentText,pr.content);
					return;
				}
				
				if("order400".equals(pr.action)){
					contentText = pr.title;
					contentTitle = context.getString(R.string.app_name);
					oldOrder(contentTitle,contentText,pr.content);
					return;
				}
			
				switch (serviceType) {
				
					case PushCount.SYSTEMPUSH:
						systemNotification(messageType,pr.resourceId);
						break;
					case PushCount.MATCHPUSH:
						match(messageType,pr.resourceId);
						break;
					case PushCount.CIRCLEPUSH:
						circle(messageType,pr.resourceId);
						break;
					case PushCount.ACTIVITYPUSH:
						activityDetails(messageType,pr.resourceId);
						break;
					case PushCount.ORDERPUSH:
						order(messageType,pr.resourceId);
						break;
					case PushCount.COUPON:
					
						break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 应用不在前台时才显示通知
	 * @return
	 */
	private boolean isShowNotify(){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		if (rti == null || rti.isEmpty())
			return true;
		ComponentName top = rti.get(0).topActivity;
		if (top == null)
			return true;
		String pkg = top.getPackageName();
		if (pkg.equals(context.getPackageName()))
			return false;
		return true;
	}
	
	/**
	 * 兼容老版本的显示消息
	 * @param action
	 */
	private void oldDisplay(String action) {

		if ("topicId".equals(action) && Home.instance != null) {
			Home.instance.cicle_push_flag.setVisibility(View.VISIBLE);
		}
		
		if ("order400".equals(action)) {
			if (LeftMenu.instance != null && pc.getCount(4) != 0) {
				LeftMenu.instance.order_push_flag.setVisibility(View.VISIBLE);
			}
		} else {
			if (LeftMenu.instance != null) {
				LeftMenu.instance.message_push_flag.setVisibility(View.GONE);
			}
			if (Home.instance != null) {
				Home.instance.cicle_push_flag_message
						.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	
	private void systemNotification(int messageType,long jumpid){
		id = 0;
		clearNotification(id);
		notificationBase(null, new Intent(context, Home.class),id);
	}

	private void match(int messageType,long jumpid) {
		id = 1;
		clearNotification(id);
		Intent i = null;
		Bundle bu = new Bundle();
		bu.putString("from", "push");
		
		switch (messageType) {

		case 103:
			// 邀请和应邀
			i = new Intent(context, MyDmgMatch.class);
			break;
		}
		notificationBase(bu, i,id);

	}

	/* 社区有关 */
	private void circle(int messageType,long jumpid) {
		id = 2;
		clearNotification(id);
		Bundle bu = null;
		Intent i = null;
		bu = new Bundle();
		switch (messageType) {
		case 201:
			// 圈子评论和赞
			i = new Intent(context, InvitationDetailsActivity.class);
			break;
		case 202:
			// 圈子评论和赞
			i = new Intent(context, InvitationDetailsActivity.class);
			break;
		}
		bu.putString("invitationServerId",jumpid+"");
		bu.putString("from", "push");
		notificationBase(bu, i, id);
	}

	/* 活动相关 */
	private void activityDetails(int messageType,long jumpid) {
		id = 3;
		clearNotification(id);
		Intent i = null;
		Bundle bu = null;
		switch (messageType) {
		case 301:
			i = new Intent(context, AboutPeopleDetail.class);
			break;
		case 302:
			i = new Intent(context, AboutPeopleDetail.class);
			break;
		}

		bu = new Bundle();
		bu.putString("id", jumpid+"");
		bu.putString("from", "push");
		notificationBase(bu, i, id);
	}

	/* 订单相关 */
	private void order(int messageType,long jumpid) {
		id = 4;
		Bundle bu = new Bundle();
		Intent i = null;
		switch (messageType) {
		case 400:
			i = new Intent(context, MyOrderActivity2.class);

			break;
		case 401:
			i = new Intent(context, MyOrderActivity2.class);
			break;
		}
		bu.putString("order_id", jumpid+"");
		bu.putString("from", "push");
		notificationBase(bu, i, id);
	}
	
	/*通用*/
	private void notificationBase(Bundle bu, Intent i,int jPushID) {
		clearNotification(jPushID);
		if (null != i) {
			// PendingIntent 创建时会复制 Intent，参数需先放入
			if (bu != null)
				i.putExtras(bu);
			PendingIntent contentItent = PendingIntent.getActivity(context, 0,
					i, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentItent);
		}
		notificationManager.notify(jPushID, notification);

	}
	
	private void clearNotification(int jPushID) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(jPushID);
	}

	/**
	 * 活动详情相关的通知栏
	 */
	public void activityDetails(CharSequence contentTitle,
			CharSequence contentText, String jumpid) {

		Intent intent = new Intent(context, AboutPeopleDetail.class);
		Bundle bu = new Bundle();
		bu.putString("id", jumpid);
		bu.putString("from", "push");
		notificationBase(bu, intent);
	}

	/**
	 * 通知栏base
	 * 
	 * @param bu
	 * @param i
	 */
	private void notificationBase(Bundle bu, Intent i) {
		if(isShowNotify()){
			i.putExtras(bu);
			PendingIntent contentItent = PendingIntent.getActivity(context, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentItent);
			notificationManager.notify(0, notification);
		}
	}

	/**
	 * 订单相关的通知栏
	 */
	public void oldOrder(CharSequence contentTitle, CharSequence contentText,
			String order_id) {

		Intent intent = new Intent(context, MyOrderActivity2.class);
		Bundle bu = new Bundle();
		bu.putString("order_id", order_id);
		bu.putString("from", "push");
		notificationBase(bu,intent);
	}
	
	/**
	 * 帖子详情相关的通知栏
	 * @param contentTitle
	 * @param contentText
	 * @param jumpid
	 */
	public void invitationDetails(CharSequence contentTitle,
			CharSequence contentText, String jumpid) {

		Intent intent = new Intent(context,InvitationDetailsActivity.class);
		Bundle bu = new Bundle();
		bu.putString("invitationServerId", jumpid);
		bu.putString("from", "push");
		notificationBase(bu,intent);
	}

}
