/*
 * Base for the app's screens. On create it registers the screen in DMGApplication.activityStack
 * and prepares the shared Universal Image Loader options, and on destroy it removes the screen
 * again. Resume and pause are forwarded to Umeng analytics and XG push. The login-timeout
 * callbacks show a NotificationDialog. Back on the last remaining screen starts Home first.
 * Subclasses must call super.onCreate before using mContext, mInflater, options or imageLoader.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.GetActivityInn;
import com.norrelin.dmg.utils.LoginTimeOutInterface;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public  class BaseActivity extends Activity implements LoginTimeOutInterface{
	
	/**
	 * Defaults to true; subclasses can switch it off through setActionRelogin, and isNeedJugeLogin
	 * reports it.
	 */
	private  boolean isActionRelogin=true;
	/**
	 * Instance initializer, so getSaveRootPath is read when the activity object is constructed,
	 * before onCreate.
	 */
	protected final  String VIDEO_THUMBIL_PATH=DMGApplication.getSaveRootPath()+"/dmg/image/imageCach/";
	protected  File cacheFileDir;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected  com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder;
	protected Context mContext;
	protected LayoutInflater mInflater;
	
	
	protected void setActionRelogin(boolean isActionRelogin){
		this.isActionRelogin=isActionRelogin;
	};
	
	public boolean isNeedJugeLogin(){
		return isActionRelogin;
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMGApplication.activityStack.add(this);
		mContext=this;
		mInflater=getLayoutInflater();
		cacheFileDir=new File(VIDEO_THUMBIL_PATH);
		builder= new DisplayImageOptions.Builder();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. The same placeholder drawable
		// covers an empty URI, loading and failure.
		builder.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageForEmptyUri(R.drawable.good_play_default)
		.showImageOnLoading(R.drawable.good_play_default)
		.showImageOnFail(R.drawable.good_play_default)
		.considerExifParams(true);
		options=builder.build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	MobclickAgent.onResume(this);
    	XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext); 
    	XGPushManager.onActivityStoped(this);
	}
	
	@Override
	public void noticeLogin() {
		NotificationDialog notice=new NotificationDialog(false, mContext,"login",null);
		// Dismisses any request spinner first so it cannot stay above the login prompt.
		CustomProgressDialogUtils.dismissDialog();
		notice.show();
		
	}

	@Override
	public void noticeReLogin() {
		NotificationDialog notice=new NotificationDialog(false, mContext,"Relogin",null);
		CustomProgressDialogUtils.dismissDialog();
		notice.show();
		
	}
	
	@Override
	public void onBackPressed() {
		// 只剩最后一个Activity时，返回到Home
		if(GetActivityInn.getActivityNum(this)==1){ 
			Log.e("GetActivityInn", GetActivityInn.getActivityNum(this)+"");
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除Home之上的back栈
			intent.setClass(mContext, Home.class);
			startActivity(intent);
		}
			super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		cacheFileDir=null;
		options=null;
		// Removed before super.onDestroy so the stack count used by onBackPressed no longer
		// includes this screen.
		DMGApplication.activityStack.remove(this);
		super.onDestroy();
	}
	
}
