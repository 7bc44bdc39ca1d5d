/*
 * Shows a locally stored launch ad across the screen width for a short countdown, then moves on.
 * onCreate reads the image path and colour from the "ad" preferences. When the image can be shown
 * it starts AdTimer, whose ticks reach the handler; otherwise it calls toSecondActivity at once.
 * onDestroy stops the shared timer.
 */
package com.norrelin.dmg.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DisposeAd;

import java.io.File;

public class Ad extends BaseActivity {

	private static final int ADTIMER = 2;
	private static final int LOGIN = 1;
	private double newHeight; // 如果宽度等于屏幕超那么高度按图像比例计算
	private LinearLayout.LayoutParams params; // 设置layout参数
	private SharedPreferences userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		RelativeLayout rl_bg=(RelativeLayout) findViewById(R.id.rl_bg);
		LinearLayout ll_image = (LinearLayout) findViewById(R.id.ll_image); // 图片显示区域

		SharedPreferences ad = getSharedPreferences("ad", MODE_PRIVATE);
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		String path = ad.getString("path", "");
		// Proceeds only with a non-empty path, an available storage root and an existing file;
		// every other case skips the ad.
		if (!path.equals("")) {
			String rootPath = DMGApplication.getSaveRootPath();
			if (!TextUtils.isEmpty(rootPath)) {
				File file = new File(path);
				if (file.exists()) {
					try {
						Display display = getWindowManager()
								.getDefaultDisplay();
						int ping_width = display.getWidth(); // 获取屏幕宽度
						int ping_heigth = display.getHeight(); // 获取屏幕高度
						// 显示广告图片
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						// decodeFile returns null for an unreadable image, so this line then
						// throws and the outer catch moves on to the next screen.
						int imageWidth = bitmap.getWidth(); // 得到图片宽度
						int imageHeigth = bitmap.getHeight(); // 得到图片高度

						// 　算出屏幕的高宽比例
						double pingBi = ((ping_heigth * 1.0) / ping_width);
						System.out.println("pingBi" + pingBi);
						// 算出图片的长宽比例
						double imageBi = ((imageHeigth * 1.0) / imageWidth);
						System.out.println("imageBi" + imageBi);

						View view = getLayoutInflater().inflate(
								R.layout.ad_image, null);

						// 按屏幕宽度和图片比例计算新的高度
						newHeight = ping_width * 1.0 / imageWidth * imageHeigth;
						// 将布局设置给imageview、
						params = new LinearLayout.LayoutParams(ping_width,
								(int) newHeight);
						// The view takes the full screen width and a height scaled by the image's
						// own ratio, e.g. a 720x1280 image on a 1080-wide screen gets
						// 1080/720*1280 = 1920 px.
						ImageView imageView = (ImageView) view
								.findViewById(R.id.iv_ad);
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(bitmap);
						
						// 背景颜色的设置
						String colors=ad.getString("color", "0");
						// The stored colour is prefixed with "#"; the default "0", or any string
						// Color.parseColor rejects, throws, and the empty catch leaves the
						// background unchanged.
						if(colors!=null && !colors.equals("")){
							try {
								rl_bg.setBackgroundColor(Color.parseColor("#"+colors));
							} catch (Exception e) {
							}
						}
						ll_image.addView(view); // 将图片添加到界面布局上
						
						AdTimer.startTimer(handler, ADTIMER);
					} catch (Exception e) {
						toSecondActivity();
					}
				} else {
					// The stored file is gone, so the saved photo URL (under ConnectIP.imageRoot),
					// name and colour go to DisposeAd.disposeAd and this launch skips the ad.
					DisposeAd.disposeAd(DMGApplication.instance,
							ConnectIP.imageRoot+ad.getString("photoUrl", ""), ad.getString("name", ""),ad.getString("color", "0"));
					toSecondActivity();
				}
			} else {
				DebugLog.error("内存卡",  "手机没有内存卡，直接跳到自动登录");
				toSecondActivity();
			}
		} else {
			toSecondActivity();
		}
	}
	public void toSecondActivity() {
		if(userInfo.getBoolean("is_first", false)){
			startActivity(new Intent(getApplicationContext(), Home.class));
		}else{
			startActivity(new Intent(getApplicationContext(), SecondActivity.class));
		}
		finish();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ADTIMER:
				// 倒计时结束，进入下一页面
				if (((String) msg.obj).equals("0")) {
					AdTimer.stopTimer();
					toSecondActivity();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the static timer so ticks stop once the activity is gone, including when the
		// user leaves before "0".
		AdTimer.stopTimer();
	}
}
