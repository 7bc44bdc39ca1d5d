/*
 * Gives subclasses shared setup: on create each activity registers itself in the application's
 * activity stack, builds its image display options and takes the image loader singleton, and on
 * destroy it unregisters. Resume and pause are passed to the analytics agent as a matched pair.
 * Login prompts from LoginTimeOutInterface appear as NotificationDialogs after any progress dialog
 * is closed. A flag that subclasses can clear tells callers whether a login check applies to the
 * page.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.norrelin.dmg.utils.LoginTimeOutInterface;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BaseActivity extends Activity implements LoginTimeOutInterface {
	protected LayoutInflater mInflater;
	/**
	 * Starts as true; a subclass calls setActionRelogin(false) to opt out, and isNeedJugeLogin
	 * reports the current value.
	 */
	private boolean isActionRelogin = true;

	protected void setActionRelogin(boolean isActionRelogin) {
		this.isActionRelogin = isActionRelogin;
	}

	public boolean isNeedJugeLogin() {
		return isActionRelogin;
	}

	protected Context mContext;

	/**
	 * Computed per instance from the application's storage root, giving root +
	 * "/dmg/image/imageCach/", the directory DMGApplication gives the image loader as its disk
	 * cache; with no root found it starts at "/dmg".
	 */
	protected final String VIDEO_THUMBIL_PATH = DMGApplication.getSaveRootPath() + "/dmg/image/" + Constants.APP_CACH_DATA_FOLDER + "/";

	protected File cacheFileDir;

	protected DisplayImageOptions.Builder builder;

	protected DisplayImageOptions options;

	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on DMGApplication.onCreate having created activityStack, and Android runs that
		// before any activity is created.
		DMGApplication.activityStack.add(this);
		mContext = this;
		mInflater = this.getLayoutInflater();
		// 图片缓存路径
		cacheFileDir = new File(VIDEO_THUMBIL_PATH);
		builder = new DisplayImageOptions.Builder();
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory;
		// default_photo is shown for empty URIs, while loading and on failure.
		builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnLoading(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo);
		options = builder.build();
		// This singleton is configured in DMGApplication.initImageLoad, which only runs when a
		// storage root was found.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 友盟 
	 * 页面起始的方法，写在onResume中
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void noticeLogin() {
		NotificationDialog dialog = new NotificationDialog(false, mContext, "login", null);
		// The progress dialog is dismissed before the prompt is shown, so it does not stay on
		// screen over the prompt.
		CustomProgressDialogUtils.dismissDialog();
		dialog.show();
	}

	@Override
	public void noticeReLogin() {
		NotificationDialog dialog = new NotificationDialog(false, mContext, "Relogin", null);
		CustomProgressDialogUtils.dismissDialog();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		cacheFileDir = null;
		options = null;
		// Removed before super.onDestroy, so the shared stack stops referencing this activity.
		DMGApplication.activityStack.remove(this);
		super.onDestroy();
	}
}
