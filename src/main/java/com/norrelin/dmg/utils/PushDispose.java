/*
 * Builds and posts one status-bar notification for a push payload. comment() first fills the
 * shared notification and notificationManager fields, then parses the JSON into a PushModel and
 * routes by its action to activityDetails or invitationDetails. Each of these puts the content id
 * into a Bundle and calls notificationBase, which attaches a PendingIntent and posts. Because
 * notificationBase reads fields set in comment(), the detail methods only work after comment() has
 * run. Every post uses id 0, so a new push replaces the one still shown.
 */
package com.norrelin.dmg.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AboutPeopleDetail;
import com.norrelin.dmg.activity.InvitationDetails;
import com.norrelin.dmg.db.bean.PushModel;

import java.lang.reflect.Type;

/**
 * 推送消息处理
 */
public class PushDispose {
	
	private Notification notification;					// Notification对象。这里通知用它实现
	private NotificationManager notificationManager;	// 通知Notification管理类
	private CharSequence contentTitle;				// 通知栏标题
	private CharSequence contentText;				// 通知栏内容
	private Context context;							
	
	
	public PushDispose(Context context){
		this.context = context;
	}
	
	/**
	 * 动态（活动，话题）
	 * @param cont
	 */
	public void comment(String cont) {
    	String ns = Context.NOTIFICATION_SERVICE;
    	notificationManager = (NotificationManager) context.getSystemService(ns);
    	// A fresh Notification is built on each call, so flags from an earlier push never carry
    	// over.
    	notification = new Notification(R.drawable.push,"大满贯网球", System.currentTimeMillis());
    	notification.flags |= Notification.FLAG_ONGOING_EVENT;	 				// 设置为正在进行的通知
    	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;					// 设置点击后取消Notification  
    	notification.defaults = Notification.DEFAULT_LIGHTS;
    	notification.defaults |= Notification.DEFAULT_SOUND;
    	notification.ledARGB = Color.BLUE;										// 设置led颜色  
    	notification.ledOnMS = 5000;  											// 设置led多长时间亮
    	
		// Any exception from parsing or posting, including malformed JSON, is swallowed, so a bad
		// payload just posts nothing.
		try {
			if (cont != null) {
				Type type_pushModel = new TypeToken<PushModel>() {}.getType();
				Gson gson_pushModel = new Gson();
				PushModel pushModel = gson_pushModel.fromJson(cont, type_pushModel);
				// Comparing the constant first means a null action matches neither branch instead
				// of throwing; unknown actions post nothing.
				if ("activity".equals(pushModel.getAction())) {
					// The text goes into the fields, not only the arguments, because
					// notificationBase reads contentTitle and contentText from the fields.
					contentText = pushModel.getTitle();
					contentTitle = context.getString(R.string.app_name);
					activityDetails(contentTitle, contentText, pushModel.getContent());
				}else if ("topicId".equals(pushModel.getAction())) {
					contentText = pushModel.getTitle();
					contentTitle = context.getString(R.string.app_name);
					invitationDetails(contentTitle, contentText, pushModel.getContent());
				}
			}
		} catch (Exception e) {
		}
    	
    }
	
    //活动
	public void activityDetails(CharSequence contentTitle2,CharSequence appName,String id) {
		Intent intent = new Intent(context,AboutPeopleDetail.class);
		Bundle bundle = new Bundle();
		// The id travels under the key "id" here but "invitationServerId" for posts, matching what
		// each target screen receives.
		bundle.putString("id", id);
		bundle.putString("from", "push");
		notificationBase(bundle ,intent);
	}
	
	
	// 帖子
	public void invitationDetails(CharSequence contentTitle2,CharSequence appName,String id){
		Intent intent = new Intent(context, InvitationDetails.class);
		Bundle bundle = new Bundle();
		bundle.putString("invitationServerId", id);
		bundle.putString("from", "push");
		notificationBase(bundle, intent);
	}
	
	
	private void notificationBase(Bundle bundle ,Intent intent){
		intent.putExtras(bundle);
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,intent,Intent.FLAG_ACTIVITY_NEW_TASK);
    	notification.setLatestEventInfo(context, contentTitle,contentText, contentItent);
    	// Id 0 for every notification: posting again replaces the previous one rather than adding
    	// another.
    	notificationManager.notify(0, notification); 
	}
}
