/*
 * Runs the splash screen: it registers for push, fades in the layout, requests a launch banner at
 * once and, five seconds later, posts a version check with device and login data and requests the
 * city list. Replies reach the anonymous handler, which parses them into a NormalModel and,
 * depending on is_mandatory_update, shows an update dialog, applies the auto-login result through
 * goToNext and navigates via toSecondActivity. Banner replies arrive through onTaskSuccess and
 * city data through the static UIHandler; displayAD shows remote images with an animation.
 */
package com.norrelin.dmg.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.json.BaseParseGson;
import com.norrelin.dmg.json.shell.CityShell;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.modles.banner.BannerRequest;
import com.norrelin.dmg.modles.banner.BannerResponseResult;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.DownLoadNewSoft;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.network.businesslogic.OtherNetworkRequst;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DisposeAd;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页
 * 
 */
public class FirstActivity extends Activity implements DMGOnTaskFinishListener {
	/**
	 * Application context, used for the storage warning toast.
	 */
	private Context mContext;
	private ImageView iv_mainfirst;
	private ImageView iv_firstbom;  //底部图标
	/**
	 * Message codes the handler switches on; CHECKVSERSION is also passed to DmgHttpPost for the
	 * version reply.
	 */
	private static final int CHECKVSERSION = 0;
	private static final int LOGIN = 1;
	private static final int AD = 2;
	private AlphaAnimation aa;
	private Map<String, String> programInfo; // 软件版本信息
	private Map<String, String> telephonyInfo; // 手机信息
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	/**
	 * Parameter map for the version check, rebuilt from program info in initData and filled inside
	 * the delayed task.
	 */
	private Map<String, String> map;
	private Animation mAnimation; // 广告图片动画
	private LinearLayout mainfirstview;
	/**
	 * Token read once in onCreate and sent as "token" in the version check.
	 */
	private String token;
    private CityHelper cityHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Push registration starts before the layout; a token it reports in time is sent as
		// "XGToken" with the delayed version check.
		initXGPush();
		setContentView(R.layout.activity_first);
		mContext=getApplicationContext();
		try {
			// 广告图片动画加载
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.ad_anim);

			token = DMGApplication.getToken();
			mainfirstview = (LinearLayout) findViewById(R.id.mainfirstview);
			iv_mainfirst= (ImageView) findViewById(R.id.iv_mainfirst);
			iv_firstbom=(ImageView) findViewById(R.id.iv_first_bom);
			// Fades the root layout from 20% to full opacity over one second.
			aa = new AlphaAnimation(0.2f, 1f);
			aa.setDuration(1000);
			mainfirstview.startAnimation(aa);
			programInfo = AndroidSystemHelper.getProgramInfo(this
					.getApplicationContext());
			telephonyInfo = AndroidSystemHelper.getTelephonyInfo(this
					.getApplicationContext());
			userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
			
			cityHelper= new CityHelper(this);
			
			initViewLayout();
			initData();
		} catch (Exception e) {
			System.exit(0);
		}
	}
	/**
	 * 根据宽度来定义图片的高度
	 * */
	private void initViewLayout() {
		 int wid=CommonUtil.getScreenWidth(this);
		 
		 // The bottom image keeps a fixed width-to-height ratio, e.g. a 1080 px screen gives
		 // 1080/3.5121951219512195 = 307.5, cast down to 307 px.
		 int hei= (int) (wid/3.5121951219512195);
		 LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hei);
		 iv_firstbom.setLayoutParams(layoutParams);
	}

	/**
	 * Copies the user fields from the server reply into DMGApplication and marks the user logged
	 * in, but only with auto-login on; callers reach it only when getCodemember() is "0".
	 */
	private void goToNext(NormalModel result) {
		if (DMGApplication.isAutoLogin()) {
			DMGApplication.setId(result.getId());
			DMGApplication.setReal_name(result.getNick_name());
			DMGApplication.setPhoto(result.getPhoto());
			DMGApplication.setToken(result.getToken());
			DMGApplication.setPoints(result.getPoints());
			DMGApplication.setLogin(true);
			DMGApplication.setMatchDcity(result.getDcity());
			DMGApplication.setMatchFlag(result.getMatch_flag());
			DMGApplication.setMatchScore(result.getMatch_score());
			DMGApplication.setDmgLevel(result.getDmg_level());
		}
	}

	/**
	 * 延迟5秒进入系统，检查版本号
	 */

	private void initData() {

		// Fresh program-info map; the delayed task below adds device, location, credential and
		// push fields before sending.
		map = AndroidSystemHelper.getProgramInfo(this
				.getApplicationContext());
		// The delayed task is posted on the same handler that onDestroy clears, so leaving within
		// five seconds cancels both the check and the city request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				map.put("imei", telephonyInfo.get("imei"));
				map.put("versionName", programInfo.get("versionName"));
				map.put("version", programInfo.get("versionCode"));
				map.put("sysflag", "android");
				map.put("os", telephonyInfo.get("os"));
				map.put("longitude",DMGApplication.getLongitude());
				map.put("latitude", DMGApplication.getLatitude());
				map.put("appid", "dmg");
				// The stored phone and password are sent only with auto-login on; otherwise both
				// go as empty strings.
				if (DMGApplication.isAutoLogin()) {
					map.put("user_name", DMGApplication.getUserPhone());
					map.put("password", DMGApplication.getUserPassword());
				} else {
					map.put("user_name", "");
					map.put("password", "");
				}
				map.put("client_id", DMGApplication.clientid);
				map.put("XGToken", DMGApplication.getPushToken());
				map.put("appid", "dmg");
				map.put("token", token);
				
				// The reply is delivered to handler with code CHECKVSERSION, which drives the
				// update dialog and navigation.
				new DmgHttpPost(false,FirstActivity.this,false, handler,
						ConnectIP.checkVersion, CHECKVSERSION, map,false).run();
				
				getCityData();
			}
		}, 5000);

		// The banner request runs immediately, alongside the five-second wait.
		getAd();
	}

	private Handler handler = new Handler() {
		private String resultstr; // 返回字符创
		private String download_path; // 软件下载地址
		private NormalModelJsonForResultDispose jfr;
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			// returnResult turns the message into a reply string; null stops handling for every
			// message code. result persists in the field, so the dialog callbacks later read this
			// reply.
			jfr = new NormalModelJsonForResultDispose(FirstActivity.this);
			resultstr = jfr.returnResult(msg, "QIDONG", findViewById(R.id.iv_mainfirst));
			if (resultstr != null) {
				Type resultType = new TypeToken<NormalModel>() {
				}.getType();
				Gson gson = new Gson();
				result = gson.fromJson(resultstr, resultType);

			} else {
				return;
			}
			switch (msg.what) {
			case CHECKVSERSION:
				if (result != null) {
					String message = "";
					List<Map<String, String>> messageList = result
							.getUpdate_message2();
					// Joins all update notes, each preceded by a newline, e.g. notes A and B give
					// "\nA\nB".
					if (messageList != null && !messageList.isEmpty()) {
						for (Map<String, String> map : messageList) {
							message = message + "\n" + map.get("message");
						}
					}
					download_path = result.getDownload_path();
					// 可选更新
					if (result.getIs_mandatory_update().equals("no")) {
						// Optional update ("no"): with a storage root a dialog offers the
						// download, otherwise a toast is shown and startup continues without
						// updating.
						if (!TextUtils.isEmpty(DMGApplication.getSaveRootPath())) {
							// The first callback downloads and installs from download_path; the
							// second applies the login result and leaves the splash screen.
							AlertDialogUtil.showDialogUpdate(getLayoutInflater(), mainfirstview,
									new Do_Confirm() {

										@Override
										public void doConfirm() {
											DownLoadNewSoft.downLoadAndInstall(FirstActivity.this,
													download_path, mainfirstview);
										}
									}, new Do_Confirm() {

										@Override
										public void doConfirm() {
											// Only codemember "0" leads to goToNext; any other
											// value, including null, sets the logged-in state to
											// false.
											if("0".equals(result.getCodemember())){
												goToNext(result);
												
											}else{
												DMGApplication.setLogin(false);
											}
											if (result.getContent() == null) {
												List<Map<String, String>> city = new ArrayList<Map<String, String>>();
												Map<String, String> map1 = new HashMap<String, String>();
											}
											toSecondActivity(); // 跳转启动页

										}
									}, message,
									result.getUpdate_title(), "稍后再说", "立即更新");
						} else {
							Toast.makeText(mContext, "没有存储空间，无法升级！", Toast.LENGTH_SHORT).show();
							if ("0".equals(result.getCodemember())) {
								goToNext(result);
							} else {
								DMGApplication.setLogin(false);
							}
							toSecondActivity(); // 跳转启动页
						}
					}
					// 强制更新
					if (result.getIs_mandatory_update().equals("yes")) {
						// Mandatory update ("yes"): the second callback finishes the activity
						// instead of navigating onward.
						AlertDialogUtil.showDialogUpdate(getLayoutInflater(), mainfirstview,
								new Do_Confirm() {

									@Override
									public void doConfirm() {
										DownLoadNewSoft.downLoadAndInstall(FirstActivity.this,
												download_path, mainfirstview);
									}
								}, new Do_Confirm() {

									@Override
									public void doConfirm() {
										finish();
									}
								}, message,
								result.getUpdate_title(), "稍后再说", "立即更新");
					}
					/*
					 * 无更新，直接显示图片提示跳转界面
					 */
					if (result.getIs_mandatory_update().equals("nono")) {
						// No update ("nono"): apply the login result, request the banner again and
						// move on.
						if ("0".equals(result.getCodemember())) {
							goToNext(result);
						} else {
							DMGApplication.setLogin(false);
						}
						
						if (result.getContent() == null) {
							List<Map<String, String>> city = new ArrayList<Map<String, String>>();
							Map<String, String> map1 = new HashMap<String, String>();
							map1.put("mc", "北京");
							map1.put("dm", "00001");
							city.add(map1);
						}
						getAd();
						toSecondActivity(); // 跳转启动页
						
					}

				}

				break;
			// When getAdver() is "yes", the stored ad is reused only if the stored path is set,
			// its name matches getPicture() and the file exists; then the Ad activity takes over.
			case AD:
				if (result != null && result.getAdver().equals("yes")) {

					SharedPreferences ad = getSharedPreferences("ad", MODE_PRIVATE);
					String path = ad.getString("path", "");
					if (!path.equals("")) {
						File file = new File(path);
						if (ad.getString("name", "").equals(result.getPicture())) {
							if (file.exists()) {
								// 广告图片已下载，进入广告页
								startActivity(new Intent(getApplicationContext(),
										Ad.class));
								finish();
							}else{
								// In every other case the remote image shows on the splash view,
								// and its address, picture name and colour go to
								// DisposeAd.disposeAd.
								displayAD(result.getAddress());
								DisposeAd.disposeAd(DMGApplication.instance, result.getAddress(), result.getPicture(),result.getBak_color());
							}
						}else{
							displayAD(result.getAddress());
							DisposeAd.disposeAd(DMGApplication.instance, result.getAddress(), result.getPicture(),result.getBak_color());
						}
					}else{
						displayAD(result.getAddress());
						DisposeAd.disposeAd(DMGApplication.instance, result.getAddress(), result.getPicture(),result.getBak_color());
					}
				}

				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onTaskSuccess(Message result) {
		// Banner reply from getAd: only the first advert is shown; an empty list or a null first
		// item leaves the splash image as it is.
		BannerResponseResult response = (BannerResponseResult) result.obj;
		if (response.advertList != null && response.advertList.size() > 0) {
			BannerItem bannerItem = response.advertList.get(0);
			if (bannerItem != null) {
				displayAD(bannerItem.picUrl);
			}
		}
	}

	@Override
	public void onTaskFault(Message result) {
		
	}

	@Override
	public void onTaskException(String errorCode, Message result) {

	}

	@Override
	protected void onDestroy() {
		// Removes the delayed version-check task and any queued replies so none run against a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 跳转到启动页
	 */
	public void toSecondActivity() {
		// The "is_first" flag in user_info decides between Home and SecondActivity; finishing
		// removes the splash from the back stack.
		if (userInfo.getBoolean("is_first", false)) {

			startActivity(new Intent(getApplicationContext(), Home.class)); // 跳转到主页
		} else {

			startActivity(new Intent(getApplicationContext(), SecondActivity.class)); // 跳转到启动页
		}

		finish();
	}

	/**
	 * 获取启动广告
	 */
	private void getAd() {
		Map<String, String> map = new HashMap<String, String>();
		BannerRequest request = new BannerRequest();
		// The reply for request 104 comes back to this activity's onTaskSuccess, since it is
		// passed as the listener.
		request.adFlag = "4";
		VolleyManager.getInstance(this).addRequest(104, URLAddress.URL_BANNER, request,
				BannerResponseResult.class, this);
	}

	private void getCityData() {
		// A separate handler holds the activity weakly, so the pending city reply does not keep a
		// finished splash alive.
		UIHandler handler = new UIHandler(this);
		OtherNetworkRequst request = new OtherNetworkRequst(this, false);
		request.getCityData(-1, "0", handler);
	}

	private static class UIHandler extends Handler {

		WeakReference<FirstActivity> weakReference;

		public UIHandler(FirstActivity activity) {
			weakReference = new WeakReference<FirstActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null activity means it was collected; the reply is then dropped, but the progress
			// dialog is still dismissed.
			FirstActivity activity = weakReference.get();
			if (activity != null && msg.obj != null) {
				String str = msg.obj.toString();
				if (!TextUtils.isEmpty(str)) {
					// A non-empty reply is parsed into CityShell, and any city list is loaded into
					// the activity's CityHelper.
					CityShell cityShell = BaseParseGson.getBean(str, CityShell.class);
					if (cityShell != null) {
						if (cityShell.cityList != null) {
							activity.cityHelper.initCityLibrary(cityShell.cityList);
						}
					}
				}
			}
			CustomProgressDialogUtils.dismissDialog();
		}
	}

	/**
	 * 初始化信鸽功能 部分代码做修改
	 */
	private void initXGPush() {

		XGPushConfig.enableDebug(this, true);
		// 如果需要知道注册是否成功，请使用registerPush(getApplicationContext(),
		// XGIOperateCallback)带callback版本
		// 如果需要绑定账号，请使用registerPush(getApplicationContext(),account)版本
		// 具体可参考详细的开发指南
		// 传递的参数为ApplicationContext
		final Context context = getApplicationContext();

		// Registration uses the application context; on success the returned token becomes
		// DMGApplication's push token, read later as "XGToken".
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {

				DMGApplication.setPushToken(data.toString());

				System.err.println(data.toString());
				System.err.println(flag + "");
				// Tags this device with a fixed tag once registration succeeds.
				XGPushManager.setTag(context, "xixihaha");
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				// 注册失败错误码，及错误消息
				System.err.println(data.toString());
				System.err.println(errCode + "");
				System.err.println(msg);
			}
		});

		// 启动信鸽推送服务
		Intent service = new Intent(context, XGPushService.class);
		// The push service is started explicitly after registration is requested.
		context.startService(service);
	}

	private void displayAD(String imagepath) {

		// The image loader fetches imagepath into iv_mainfirst; the view is hidden while loading
		// and, on failure, only the reason is printed, so it stays hidden.
		ImageLoader.getInstance().displayImage(imagepath, iv_mainfirst, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				iv_mainfirst.setVisibility(View.INVISIBLE);
				iv_mainfirst.setBackgroundDrawable(null);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				System.err.println(failReason.toString());
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (null != view) {
					((ImageView) view).setImageDrawable(null);
					view.setBackgroundDrawable(null);
					final BitmapDrawable bbb = new BitmapDrawable(loadedImage);
					((ImageView) view).setBackgroundDrawable(bbb);
					iv_mainfirst.setVisibility(View.VISIBLE);
					mAnimation.setFillAfter(true);
					mAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							((ImageView) view).setBackgroundDrawable(bbb);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							view.clearAnimation();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					view.startAnimation(mAnimation);

				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
