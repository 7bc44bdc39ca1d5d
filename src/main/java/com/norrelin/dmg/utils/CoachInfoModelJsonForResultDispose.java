/*
 * Turns a handler Message whose obj holds a server reply into a result for the calling screen. The
 * constructor decides once whether replies are processed: with flag set and an empty stored id or
 * token, it opens LoginActivity, and both result methods then return null. Both result methods
 * share one check chain. An empty reply shows a network toast, "998" logs a parameter error, and
 * "999" clears the refresh setting and shows a relogin dialog. Any other text is the answer.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.CoachInfoModel;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.lang.reflect.Type;

public class CoachInfoModelJsonForResultDispose{

	private boolean goToNext;
	private boolean flag;
	private Activity activity;

	
	public CoachInfoModelJsonForResultDispose(Activity activity, boolean flag){
		this.activity = activity;
		this.flag = flag;
		
		if(flag){
			if(DMGApplication.getId().equals("") || DMGApplication.getToken().equals("") ){
				DMGApplication.setFefresh(false);
				activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
				goToNext = false;
			}
			else{
				goToNext = true;
			}
		}
		else{
			goToNext = true;
		}
	}

	public String returnResult(Message m){

		if(goToNext){
			// m.obj is cast to String, so an object of any other type throws ClassCastException.
			if(m.obj == null || ((String) m.obj).equals("")){
				if(activity != null){
					MyToastUtils.ToastShow(activity.getApplicationContext(), "网络在开小差,稍后再试吧！");
				}
			}
			else if(((String) m.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
			}
			else if(((String) m.obj).equals("999")){
				DMGApplication.setFefresh(false);
				
				NotificationDialog nd = new NotificationDialog(true, activity, "Relogin", null);
				nd.show();
			}else{
				return (String) m.obj;
			}
		}

		return null;
	}	
	
	public CoachInfoModel forResultDispose(Message m){

		if(goToNext){
			if(m.obj == null || ((String) m.obj).equals("")){
				if(activity != null){
					MyToastUtils.ToastShow(activity.getApplicationContext(), "网络在开小差,稍后再试吧！");
				}
			}
			else if(((String) m.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
			}
			else if(((String) m.obj).equals("999")){
				DMGApplication.setFefresh(false);
				
				NotificationDialog nd = new NotificationDialog(true, activity, "Relogin", null);
				nd.show();
			}else{
				// The anonymous TypeToken subclass captures CoachInfoModel as the Gson target;
				// JSON that does not fit makes fromJson throw.
				Type type = new TypeToken<CoachInfoModel>(){}.getType();
				Gson gson = new Gson();
				return gson.fromJson((String) m.obj, type);
			}
		}

		return null;
	}
}
