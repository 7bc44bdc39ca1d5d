/*
 * Shows the signed-in user's profile, lets the user open editor screens for each field, replace
 * the avatar, change the password or log out. The profile is fetched with a POST whose reply comes
 * back on UIHandler as GETMYINFO and is drawn by fillData. A new avatar goes from the gallery or
 * camera through cropping in onActivityResult, then to a background OSS upload started from
 * onResume. After the upload, message 1006 triggers saveInfo, whose ALERT reply stores the new
 * photo and fetches the profile again. The fields saveActionType, isActionOnresume and photoInfo,
 * and several DMGApplication statics, carry state between these steps.
 */
package com.norrelin.dmg.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.ForgetPassword;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.PhotoInfo;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.LocalInfoUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.RoundBitmap;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.SettingPhoto;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
public class PersonalInformation extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	/**
	 * Values handled as msg.what by UIHandler; getMyInfo sets saveActionType to GETMYINFO, and the
	 * save path uses 2, which matches ALERT.
	 */
	private static final int GETMYINFO = 0; // 获取个人信息
	private static final int ALERT = 2;
	/**
	 * Set false after the gallery or camera returns, so the onResume that follows does not reload
	 * the profile over the crop step. It is set true again on crop result and on any click.
	 */
	private boolean isActionOnresume = true; // 是否进行onresume操作
	private RoundImageView iv_photo;
	private NormalModel result;
	/**
	 * Level number taken from the ntrp_level code and passed to ModifyGrade; 100 means no level is
	 * set.
	 */
	private int grade = 100;
	/**
	 * Request type passed to DmgHttpPost: 0 for the profile fetch, 2 for a save. Clicks on
	 * editable rows set it to 2 ahead of the save.
	 */
	private int saveActionType = 0;
	private Handler handler;
	private String photo;
	private String real_name;
	private String sex;
	private TextView tv_sign;
	private TextView tv_alter_password;
	private String playLevel;
	private String playLevelCode;
	private RelativeLayout rl_nick_name;
	private RelativeLayout rl_photo;
	private RelativeLayout rl_grade;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_phone;
	private String birthDay;
	private String email;
	private String sportAge;
	private String introduction;
	private String phone;
	private TextView tv_nick_name;
	private TextView tv_phone;
	private TextView tv_sex;
	private TextView tv_grade;
	private Uri imageUri;// 选取或拍摄的图片的临时变量
	private SettingPhoto sp;
	/**
	 * Avatar crop size in pixels, from 60dp, used for both width and height of the crop.
	 */
	private int head_width;
	/**
	 * Set after cropping with the local file path and the remote object key. The ALERT reply
	 * clears it, so a later save sends a null photo.
	 */
	private PhotoInfo photoInfo;
	private boolean refreshPhoto = false;
	private String TAG = "oss";
	private OSSBucket bucket;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information_2_3);
		// Bucket is fetched once and reused by every upload thread started by uploadImage.
		bucket = DMGApplication.getOssService().getOssBucket(ConnectIP.bucketName);
		handler = new UIHandler(this);
		head_width = CommonUtil.dip2px(mContext, 60);
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(PersonalInformation.this);
		}

	}

	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		iv_back.setOnClickListener(this);
		// 设置按下时的变色效果
		setOntouchListing(iv_back);

		iv_photo = (RoundImageView) findViewById(R.id.iv_photo);
		tv_alter_password = (TextView) findViewById(R.id.tv_alter_password);
		tv_alter_password.setOnClickListener(this);
		// Shows the rounded default image until fillData loads the real avatar.
		iv_photo.setImageBitmap(RoundBitmap.toRoundBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.default_photo)));
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(this);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		rl_nick_name = (RelativeLayout) findViewById(R.id.rl_nick_name);
		rl_nick_name.setOnClickListener(this);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		rl_photo.setOnClickListener(this);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(this);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		rl_grade.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-out user is sent away at once. If a save was flagged by the crop step
		// (alertSucess), uploading runs first and the profile reload happens after the save reply.
		if (isActionOnresume) {
			if (!DMGApplication.isLogin()) {
				finish();
			} else {
				if (DMGApplication.alertSucess) {
					uploadImage();
					// Cleared right after starting the upload so returning to this screen later
					// does not upload again.
					DMGApplication.alertSucess = false;
				} else {
					getMyInfo();
				}
			}

		} else {
			isActionOnresume = false;
		}

	}

	private void fillData() {
		// Returns quietly when the reply has no user detail, leaving earlier views untouched.
		if (result == null || result.getMatchUserDetail() == null) {
			return;
		}
		Map<String, String> matchUserDetail = result.getMatchUserDetail();
		photo = matchUserDetail.get("user_icon");

		if (!TextUtils.isEmpty(photo)) {
			// Relative icon paths are prefixed with ConnectIP.imageRoot; full http or https URLs
			// are used as they are.
			if (!photo.toLowerCase().startsWith("http")) {
				photo = ConnectIP.imageRoot + photo;
			}
			DMGImageLoader.getInstance().setRound(true);
			DMGImageLoader.getInstance().display(photo, iv_photo, true);
		}

		real_name = matchUserDetail.get("user_name");
		if (real_name == null) {
			// The fallback is not shown; it is only what gets passed to ModifyNickName.
			real_name = "匿名";
		} else {
			tv_nick_name.setText(real_name);
		}

		phone = matchUserDetail.get("mobile");
		if (!(phone == null || phone.equals(""))) {
			// Hides characters 3 to 6, e.g. "abcdefghijk" becomes "abc****hijk". This assumes at
			// least seven characters.
			tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
		} else {
			tv_phone.setText("未填写");
		}

		playLevel = matchUserDetail.get("ntrp_level");
		playLevelCode = playLevel;
		if (!(playLevel == null || playLevel.equals("")) && playLevel.startsWith("0000")) {
			// Level number is read from index 3 onward: "00005" gives "05", so 5, and "000010"
			// gives "010", so 10. The codes below then map to labels shown in tv_grade.
			grade = Integer.parseInt(playLevel.substring(3));
			if (playLevel.equals("00001")) {
				playLevel = "LV 1.0";
			}
			if (playLevel.equals("00002")) {
				playLevel = "LV 1.5";
			}
			if (playLevel.equals("00003")) {
				playLevel = "LV 2.0";
			}
			if (playLevel.equals("00004")) {
				playLevel = "LV 2.5";
			}
			if (playLevel.equals("00005")) {
				playLevel = "LV 3.0";
			}
			if (playLevel.equals("00006")) {
				playLevel = "LV 3.5";
			}
			if (playLevel.equals("00007")) {
				playLevel = "LV 4.0";
			}
			if (playLevel.equals("00008")) {
				playLevel = "LV 4.5";
			}
			if (playLevel.equals("00009")) {
				playLevel = "LV 5.0";
			}
			if (playLevel.equals("000010")) {
				playLevel = "LV 5.5";
			}
			if (playLevel.equals("000011")) {
				playLevel = "LV 6.0";
			}
			if (playLevel.equals("000012")) {
				playLevel = "LV 7.0";
			}
			if (playLevel.equals("00000")) {
				playLevel = "初学者";
			}
		} else {
			// Missing, empty or unrecognised codes show the not-filled label, and grade goes back
			// to 100.
			playLevel = "未填写";
			grade = 100;
		}
		tv_grade.setVisibility(View.VISIBLE);
		tv_grade.setText(playLevel);

		sex = matchUserDetail.get("sex");
		if (sex == null || sex.equals("")) {
			tv_sex.setText("未知");
		} else {
			// Only "00001" is shown as male; any other non-empty code is shown as female.
			if (sex.equals("00001")) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
		}
	}

	/**
	 * Runs on the main thread because it is built in onCreate. The weak reference lets it drop
	 * messages once the activity is no longer referenced.
	 */
	private class UIHandler extends Handler {
		private WeakReference<PersonalInformation> activity;

		public UIHandler(PersonalInformation PersonalInformation) {
			activity = new WeakReference<PersonalInformation>(PersonalInformation);
		}

		@Override
		public void handleMessage(Message msg) {
			// Each message closes the progress dialog first, including the 1006 message that opens
			// a new one in saveInfo.
			CustomProgressDialogUtils.dismissDialog();
			if (activity.get() != null) {
				switch (msg.what) {
				case GETMYINFO:
					// A null result from the parser means the reply was already handled there, so
					// nothing more is done.
					result = new NormalModelJsonForResultDispose(PersonalInformation.this)
							.forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							fillData();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(), "获取个人信息失败");
						}
					}
					break;
				case ALERT:
					photoInfo = null;
					result = new NormalModelJsonForResultDispose(PersonalInformation.this)
							.forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							// A successful save stores the returned photo globally, then refreshes
							// the screen with a fresh fetch.
							DMGApplication.setPhoto(result.getPhoto());
							saveActionType = 0;
							getMyInfo();
						} else
						/* 重名 */
						if (result.getCode().equals("51")) {
							MyToastUtils.ToastShow(getApplicationContext(), "昵称已被占用！");
							DMGApplication.setReal_name(tv_nick_name.getText().toString());
						}
					}

					break;
				// Sent by the upload thread once no upload has failed, including when there was no
				// photo to upload.
				case 1006:
					saveInfo();
					break;
				// Sent by the upload thread when the OSS upload fails or is interrupted, or when
				// the file is not found. Nothing is saved.
				case 1012:
					CustomProgressDialog.dismissDialog();
					MyToastUtils.ToastShow(mContext, "照片上传失败");

					break;

				}
			}
		}
	}

	private void getMyInfo() {
		CustomProgressDialogUtils.showDialog(PersonalInformation.this);
		// Reset to 0 so the reply is handled as GETMYINFO, even after a save set it to 2.
		saveActionType = 0;
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, PersonalInformation.this, true, handler, ConnectIP.dmg_match_user_detail_1_4_0,
				saveActionType, map).run();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DMGApplication.setBackGround(false);
	}

	public void setOntouchListing(View view) {// 变色的方法实现
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (view.getId()) {
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_two);
						break;
					}

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					switch (view.getId()) {
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_one);
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the click listener on the back
				// arrow still runs after the image swap.
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 从相册选择图片返回
				isActionOnresume = false;
				if (data != null) {
					imageUri = data.getData();
					Log.e("test", "imageUri is " + imageUri);
					Log.e("test", "sp is " + sp);
					// From API 19, the gallery may return a URI that is not a file path. It is
					// turned into a file URI through SettingPhoto.getPath before cropping.
					if (Build.VERSION.SDK_INT >= 19) {
						imageUri = Uri.fromFile(new File(SettingPhoto.getPath(
								mContext, imageUri)));
					}
					// imageUri is replaced by the URI that startPhotoZoom returns. Case 3 then
					// reads the cropped bitmap from that URI, not from the returned Intent.
					imageUri = sp.startPhotoZoom(imageUri, head_width,
							head_width);
				}
				break;
			case 2: // 调用相机界面返回
				isActionOnresume = false;
				// The camera writes to the path SettingPhoto gave it; if no file is there, nothing
				// is cropped.
				File temp = new File(sp.getTakePictureSavePath());
				if (temp.exists()) {
					imageUri = Uri.fromFile(temp);
					imageUri = sp.startPhotoZoom(imageUri, head_width,
							head_width);
				} else {
					Toast.makeText(PersonalInformation.this, "文件不存在！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3: // 取得裁剪后的图片
				isActionOnresume = true;
				if (data != null && imageUri != null) {
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), imageUri);
						if (bitmap != null) {
							iv_photo.setImageBitmap(RoundBitmap
									.toRoundBitmap(bitmap));
						}
						StringBuffer urlStr = new StringBuffer();
						// Builds the object key "/dmg/dmgphoto/user_<phone>_<millis>_0.jpg". The
						// timestamp makes each upload a new name.
						urlStr.append("/dmg/dmgphoto/").append("user_")
								.append(DMGApplication.getUserPhone())
								.append("_").append(System
								.currentTimeMillis())
								.append("_").append(0).append(".jpg");
						photoInfo = new PhotoInfo();
						photoInfo.setLoactionURI(imageUri.getPath());
						photoInfo.setUrl(urlStr.toString());
						saveActionType = 2;
						// Flags the save for the next onResume, which starts uploadImage instead
						// of reloading the profile.
						DMGApplication.alertSucess = true;
						refreshPhoto = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						MyToastUtils.ToastShow(mContext, "照片读取失败");
					} catch (IOException e) {
						e.printStackTrace();
						MyToastUtils.ToastShow(mContext, "照片读取失败");
					}
				}
				break;
			// Request code 4 is only logged; nothing is changed.
			case 4:
				Log.d("gtgt", "I爱德华发卡行发");
				break;

			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// Any click re-arms the onResume reload, so returning from an editor screen refreshes the
		// profile or finishes the save.
		isActionOnresume = true;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_sex:
			MobclickAgent.onEvent(getApplicationContext(), "changeSex");
			saveActionType = 2;
			Intent intent = new Intent(getApplicationContext(),
					ModifySex.class);
			intent.putExtra("sex", sex);
			startActivity(intent);
			break;
		case R.id.rl_photo:

			MobclickAgent.onEvent(getApplicationContext(), "changePic");
			saveActionType = 2;
			// A new SettingPhoto is made per click and kept in sp, because onActivityResult uses
			// it to crop and to find the camera file.
			sp = new SettingPhoto(PersonalInformation.this, v);
			sp.getPopupWindow().showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_sign:
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.showSheet(mContext);
			break;
		case R.id.tv_alter_password:
			Intent intentpw = new Intent(getApplicationContext(),
					ForgetPassword.class);
			intentpw.putExtra("title", "修改密码");
			intentpw.putExtra("tv_phone", DMGApplication.getUserPhone());
			startActivity(intentpw);
			break;
		case R.id.rl_nick_name:
			MobclickAgent.onEvent(getApplicationContext(), "changeName");
			saveActionType = 2;
			Intent intent1 = new Intent(getApplicationContext(),
					ModifyNickName.class);
			// Appending "" turns a null name into the text "null" rather than passing null.
			intent1.putExtra("real_name", real_name + "");
			startActivity(intent1);
			break;
		case R.id.rl_grade:
			saveActionType = 2;
			Intent intent2 = new Intent(getApplicationContext(),
					ModifyGrade.class);
			intent2.putExtra("grade", grade);
			startActivity(intent2);
			break;
		}
	}

	private void saveInfo() {
		CustomProgressDialogUtils.showDialog(PersonalInformation.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		// Photo is null unless a crop is waiting to be saved; the ALERT reply clears photoInfo.
		map.put("photo", photoInfo == null ? null : photoInfo.getUrl());
		// Each field uses the app-wide value if an editor screen set it. Otherwise it is seeded
		// from the loaded profile, so unedited fields are sent with their current values.
		if (DMGApplication.sex == null) {
			DMGApplication.sex = sex;
		}
		map.put("sex", DMGApplication.sex);
		if (DMGApplication.getReal_name() == null) {
			DMGApplication.setReal_name(real_name);
		}
		map.put("real_name", DMGApplication.getReal_name());
		map.put("birth_day", birthDay);
		if (DMGApplication.grade == null) {
			DMGApplication.grade = playLevelCode;
		}
		map.put("play_level", DMGApplication.grade);
		if (DMGApplication.email == null) {
			DMGApplication.email = email;
		}
		map.put("email", DMGApplication.email);
		map.put("sport_age", sportAge);
		if (DMGApplication.personalsign == null) {
			DMGApplication.personalsign = introduction;
		}
		map.put("introduction", DMGApplication.personalsign);
		if (DMGApplication.phone == null) {
			DMGApplication.phone = phone;
		}
		map.put("phone", DMGApplication.phone);
		// saveActionType is 2 when a field editor was opened, so the reply is handled as ALERT.
		new DmgHttpPost(false, PersonalInformation.this, true, handler, ConnectIP.book_member_alter, saveActionType,
				map).run();
	}

	/**
	 * Bottom sheet used for logging out.
	 */
	public class ActionSheet {
		public Dialog showSheet(Context context) {
			final Dialog dlg = new Dialog(context, R.style.ActionSheet);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.dialog_my_exit, null);
			// A large minimum width makes the sheet stretch to the full window width.
			layout.setMinimumWidth(10000);
			TextView tv_my_exityes = (TextView) layout
					.findViewById(R.id.tv_my_exityes);
			TextView tv_my_exitcancel = (TextView) layout
					.findViewById(R.id.tv_my_exitcancel);
			tv_my_exityes.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DMGApplication.activityStack != null
							&& DMGApplication.activityStack.size() > 0) {
						// Finishes every tracked activity except this one, which is finished below
						// after the session is cleared.
						for (Activity act : DMGApplication.activityStack) {
							if (!(act instanceof PersonalInformation)) {
								act.finish();
							}
						}
					}
					// Clears the session so DMGApplication.isLogin no longer reports a signed-in
					// user, and turns off auto login in the user_info preferences.
					DMGApplication.setToken("");
					DMGApplication.setId("");
					SharedPreferences sp = ((Activity) mContext)
							.getSharedPreferences("user_info",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("autoLogin", false);
					editor.commit();
					new LocalInfoUtils((Activity) mContext).saveIt(
							4, false);
					((Activity) mContext).finish();
					dlg.dismiss();
				}
			});
			tv_my_exitcancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			// set a large value put it in bottom
			Window w = dlg.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			final int cMakeBottom = -1000;
			// A large negative y with bottom gravity keeps the dialog pinned to the bottom edge.
			lp.y = cMakeBottom;
			lp.gravity = Gravity.BOTTOM;
			dlg.onWindowAttributesChanged(lp);
			// Only the two buttons close the sheet; touching outside does not.
			dlg.setCanceledOnTouchOutside(false);
			dlg.setContentView(layout);
			dlg.show();
			return dlg;
		}
	}

	// 上传oss
	private void uploadImage() {
		// Runs off the main thread because it blocks while polling the upload. It speaks to the UI
		// only through handler messages.
		Thread th = new Thread() {
			@Override
			public void run() {

				// Runs once; a failure returns before saveInfo is requested.
				for (int i = 0; i < 1; i++) {
					final UploadState uploadState = new UploadState();
					uploadState.setValues(0);

					if (photoInfo != null
							&& photoInfo.getUrl() != null) {
						// The object key drops the leading "/" from the stored URL, so "/dmg/..."
						// becomes "dmg/...".
						OSSFile bigfFile = DMGApplication.getOssService()
								.getOssFile(bucket,
										photoInfo
												.getUrl()
												.substring(1));
						try {
							uploadState.setValues(0);
							bigfFile.setUploadFilePath(photoInfo
									.getLoactionURI(),
									"application/octet-stream");
							// The upload runs on the OSS library's own worker; its callbacks write
							// the outcome into uploadState, which this thread polls.
							bigfFile.ResumableUploadInBackground(new SaveCallback() {
								@Override
								public void onSuccess(String objectKey) {
									uploadState.setValues(1);
									Log.d(TAG, "[onSuccess] - "
											+ objectKey
											+ " upload success!");
								}

								@Override
								public void onProgress(String objectKey,
													   int byteCount, int totalSize) {
									Log.d(TAG,
											"[onProgress] - current upload "
													+ objectKey
													+ " bytes: "
													+ byteCount + " in total: "
													+ totalSize);
								}

								@Override
								public void onFailure(String objectKey,
													  OSSException ossException) {
									uploadState.setValues(2);
									Log.e(TAG, "[onFailure] - upload "
											+ objectKey + " failed!\n"
											+ ossException.toString());
									ossException.printStackTrace();
									ossException.getException()
											.printStackTrace();
								}
							});
							boolean dis = true;
							// Checks every 3 seconds while the state is 0. It stops on failure (2,
							// which also sends 1012) or on success (1, which falls through to
							// default).
							while (dis) {
								switch (uploadState.getValues()) {
									case 0:
										dis = true;
										Thread.sleep(3000);
										break;
									case 2:
										dis = false;
										handler.sendEmptyMessage(1012);
										break;
									default:
										dis = false;
										break;
								}
							}
							// After a failure, returns so that message 1006 is not sent and
							// nothing is saved.
							if (uploadState.getValues() == 2) {
								return;
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1012);
							return;
						} catch (InterruptedException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1012);
							return;
						}
					}
				}
				// Sent after the loop only when no upload failed, so saveInfo follows a
				// successful upload.
				handler.sendEmptyMessage(1006);
				// Calls Thread.run, which here has no Runnable to run.
				super.run();
			}
		};
		th.start();
	}

	/**
	 * Outcome shared between the OSS callback thread and the polling thread: 0 pending, 1 success,
	 * 2 failure. volatile makes each write visible to the poller.
	 */
	class UploadState {

		volatile int values = 0;

		public int getValues() {
			return values;
		}

		public void setValues(int values) {
			this.values = values;
		}

	}

}
