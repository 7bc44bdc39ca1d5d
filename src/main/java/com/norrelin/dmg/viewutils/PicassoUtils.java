/*
 * Loads an image from a URL relative to ConnectIP.imageRoot, crops it round and puts it in an
 * ImageView. Both public methods go to setMyPhoto. It starts a new thread that waits 500 ms and
 * fetches the bitmap synchronously with Picasso. It then applies RoundBitmap.toRoundBitmap and
 * sends the view and bitmap as a pair to handler. The handler sets the image on the thread that
 * constructed this object.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.ConnectIP;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/** 
 * 使用Picasso处理图片
 */
public class PicassoUtils {
	
	/**
	 * Picasso处理图片 通用，设置默认图片
	 * @param activity
	 * @param imageView
	 */
	public void setImageToRoundBitmap(final Activity activity,final ImageView imageView){
		// Uses the photo path stored in DMGApplication as the url.
		setMyPhoto(activity.getApplicationContext(), DMGApplication.getPhoto(), imageView);
	}
	
	/**
	 * Picasso处理图片 通用，设置默认图片
	 * @param activity
	 * @param imageView
	 */
	public void setImageToRoundBitmap(final Activity activity, String url, final ImageView imageView){
		setMyPhoto(activity.getApplicationContext(), url, imageView);
	}
	
	// 头像获取
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// obj is the {ImageView, Bitmap} array built in setMyPhoto; index 0 is the view and 1
			// the bitmap.
			if (msg.obj != null) {
				Object[] pair = (Object[]) msg.obj;
				((ImageView) pair[0]).setImageBitmap((Bitmap) pair[1]);
			}
		}
	};

	// 头像获取
	private void setMyPhoto(final Context context, final String url, final ImageView target){
		Thread thread = new Thread(){
			public void run() {
				try {
					SystemClock.sleep(500);
					// The Transformation is invoked directly rather than handed to Picasso, so
					// key() is never called.
					Bitmap bm = new Transformation() {
						
						@Override
						public Bitmap transform(Bitmap arg0) {
							return RoundBitmap.toRoundBitmap(arg0);
						}
						
						@Override
						public String key() {
							return null;
						}
					}.transform(Picasso.with(context).load(ConnectIP.imageRoot+url).error(R.drawable.default_photo).get());
					Message msg = handler.obtainMessage();
					msg.obj = new Object[]{target, bm};
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Failures are only logged; no message is sent, so the view keeps its current
					// image.
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
}
