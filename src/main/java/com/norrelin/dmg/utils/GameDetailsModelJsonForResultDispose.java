/*
 * Turns a network reply Message, whose obj is a reply body or a status code, into a result for the
 * calling screen. Every method first dismisses the progress dialog. It then treats a null or empty
 * obj as a network failure, only logs "998", and on "999" clears the application refresh flag and
 * calls the login-timeout listener. The constructor picks that listener: a Home always, and a
 * BaseActivity only when isNeedJugeLogin returns true.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.GameDetailsModel;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.reflect.Type;

public class GameDetailsModelJsonForResultDispose{
	private Activity activity;
	private boolean goToNext;
	private LoginTimeOutInterface loginInterface;
	
	public GameDetailsModelJsonForResultDispose(Activity activity){
		this.activity = activity;
		if(activity instanceof Home){
			Home home = (Home)activity;
			setLoginTimeOut(home);
		}else if(activity instanceof BaseActivity){
			BaseActivity base = (BaseActivity)activity;
			if(base.isNeedJugeLogin()){
				setLoginTimeOut(base);
			}
		}
	}
	
	/**
	 * 设置可能的接口获得者
	 * @param loginInterface
	 */
	public void setLoginTimeOut(LoginTimeOutInterface loginInterface){
		this.loginInterface = loginInterface;
	}
	
	/**
	 * 提示重新登录
	 */
	private void relogin(){
		if(loginInterface != null){
			loginInterface.noticeLogin();
		}
	}
	
	/**
	 * Returns the raw body, or null for an empty reply, "998" or "999"; an empty reply shows a
	 * toast when an activity is present. msg.obj must be a String or null, because it is cast
	 * directly.
	 */
	public String returnResult(Message msg){
		CustomProgressDialogUtils.dismissDialog();
		String result = null;
		if(msg.obj != null && !((String)msg.obj).equals("")){
			if(((String)msg.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
			}else if(((String)msg.obj).equals("999")){
				DMGApplication.setFefresh(false);
				relogin();
				return null;
			}else{
				result = ((String)msg.obj);
			}
		}else{
			if(activity != null){
			MyToastUtils.ToastShow(activity.getApplicationContext(), "网络在开小差,稍后再试吧！");
			}
		}
		return result;
	}
	
	/**
	 * Same status handling plus "991", which shows a phone-number toast. Any other body is parsed
	 * by Gson into a GameDetailsModel, and every other case returns null.
	 */
	public GameDetailsModel forResultDispose(Message msg){
		CustomProgressDialogUtils.dismissDialog();
		GameDetailsModel gameDetailsModel = null;
		if(msg.obj != null && !((String)msg.obj).equals("")){
			if(((String)msg.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
			}else if(((String)msg.obj).equals("999")){
				DMGApplication.setFefresh(false);
				relogin();
			}else if(((String)msg.obj).equals("991")){
				MyToastUtils.ToastShow(activity.getApplicationContext(), "手机号码不正确");
			}else{
				Type listType = new TypeToken< GameDetailsModel>(){}.getType();
				Gson gson = new Gson();
				gameDetailsModel = (GameDetailsModel)gson.fromJson((String)msg.obj,listType);
				
			}
		}else{
			if(activity != null){
			MyToastUtils.ToastShow(activity.getApplicationContext(), "网络在开小差,稍后再试吧！");
			}
		}
		return gameDetailsModel;
	}
	
	/**
	 * Like returnResult(Message), except that an empty reply shows a "network connection failed"
	 * dialog only when where is "QIDONG", and confirming it finishes the activity; where must be
	 * non-null in that case.
	 */
	public String returnResult(Message msg,final String where,View view){
		CustomProgressDialogUtils.dismissDialog();
		String result = null;
		if(msg.obj != null && !((String)msg.obj).equals("")){
			if(((String)msg.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
			}else if(((String)msg.obj).equals("999")){
				DMGApplication.setFefresh(false);
				relogin();
				return null;
			}else{
				result = ((String)msg.obj);
			}
		}else{
			if(activity != null){
				if(where.equals("QIDONG")){
					AlertDialogUtil.networkLoseConnection(activity.getLayoutInflater(), view, new Do_Confirm(){
						@Override
						public void doConfirm() {
							activity.finish();
						}}, new Do_Confirm(){
						@Override
						public void doConfirm() {
						}}, "网络连接失败", "", "", "确定");
				}
			}
		}
		return result;
	}
}
