/*
 * Turns a handler Message whose obj carries a server response string into either that string or a
 * Gson-parsed OtherCoachYardModel. The constructor must run first: it dismisses the progress
 * dialog and, when a login check is requested, sets goToNext to decide whether later calls do
 * anything. With an empty id or token it opens Login, and both methods then return null. Both
 * methods treat "998" and "999" as status codes rather than data, and a null or empty obj as a
 * network failure.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.activity.Login;
import com.norrelin.dmg.db.bean.OtherCoachYardModel;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.lang.reflect.Type;

public class OtherCoachModelJsonForResultDispose {
	
	private Activity activity;			// 活动
	private boolean goToNext;			// 是否继续处理返回结果
	
	/**
	 * @param activity			当前页面
	 * @param isCheck			是否检查登录
	 */
	public OtherCoachModelJsonForResultDispose(Activity activity,boolean isCheck){
		CustomProgressDialogUtils.dismissDialog();
		this.activity = activity;
		if (isCheck) {			// 判断登录
			// An empty id or an empty token alone is enough to count as logged out.
			if (DMGApplication.getId().equals("") || DMGApplication.getToken().equals("")) {
				DMGApplication.setFefresh(false);
				activity.startActivity(new Intent(activity.getApplicationContext(), Login.class));
				goToNext = false;
			}else {
				goToNext = true;
			}
		}else {
			goToNext = true;
		}
	}

	
	/**
	 * @param msg 处理需要的数据
	 * @return String
	 */
	public String returnResult(Message msg){
		String result = null;
		if(goToNext){
			// Null and "" both fall through to the network-error toast in the else branch.
			if (msg.obj != null && !((String)msg.obj).equals("")) {
				if (((String)msg.obj).equals("998")) {			// 参数异常
					DebugLog.error("参数异常", "提交得参数不正确");
				}else if (((String)msg.obj).equals("999")) {			// 需要重新登录
					// The refresh flag is cleared before the relogin dialog so a later screen does
					// not reload with the stale session.
					DMGApplication.setFefresh(false);
					NotificationDialog NDialog = new NotificationDialog(true, activity, "Relogin", null);
					NDialog.show();
				}else {
					// Any other non-empty string is returned unchanged, so the caller must parse
					// it.
					result = (String) msg.obj;
				}
			}else {
				if (activity != null) {
					MyToastUtils.ToastShow(activity.getApplicationContext(), "网络连接错误,请检查网络!");
				}
			}
		}
		// Null when goToNext is false, on "998" or "999", or on empty input.
		return result;
	}
	
	/**
	 * @param msg 处理需要的数据
	 * @return OtherCoachYardModel
	 */
	public OtherCoachYardModel forResultDispose(Message msg){
		OtherCoachYardModel ocymodel = null;
		if(goToNext){
			if (msg.obj != null && !((String)msg.obj).equals("")) {
				if (((String)msg.obj).equals("998")) {			// 参数异常
					DebugLog.error("参数异常", "提交得参数不正确");
				}else if (((String)msg.obj).equals("999")) {			// 需要重新登录
					DMGApplication.setFefresh(false);
					NotificationDialog NDialog = new NotificationDialog(true, activity, "Relogin", null);
					NDialog.show();
				}else {
					// Gson throws on malformed JSON; nothing here catches it, so the exception
					// reaches the caller.
					Type type_ocymodel = new TypeToken<OtherCoachYardModel>() {}.getType();
					Gson gson_ocymodel = new Gson();
					ocymodel = gson_ocymodel.fromJson((String)msg.obj, type_ocymodel);
					
				}
			}else {
				if (activity != null) {
					MyToastUtils.ToastShow(activity.getApplicationContext(), "网络连接错误,请检查网络!");
				}
			}
		}
		return ocymodel;
	}
}
