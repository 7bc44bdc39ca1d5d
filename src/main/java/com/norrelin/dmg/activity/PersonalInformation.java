/*
 * Shows the logged-in user's profile and sends edits back to the server. getMyInfo posts the user
 * id, UIHandler parses the reply, and fillData writes each field into its view, turning level, sex
 * and busy codes into labels. Tapping a row opens an editor screen or the photo popup and sets
 * saveActionType. That value travels with the next request and selects the UIHandler branch that
 * handles its reply. Photo, birthday and sport-age edits go through saveInfo, while city and busy
 * state use their own requests. onResume uses isActionOnresume and DMGApplication.alertSucess to
 * choose between saving a pending edit and reloading.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.Base64Coder;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.BallAgeActivity;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.DateActivity;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.RoundBitmap;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.SettingPhoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity listens for clicks on every editable row and receives network replies through its
 * UIHandler. Views are looked up once in initView and reused by fillData and the handler.
 */
public class PersonalInformation extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;// 返回
	private RoundImageView iv_photo;// 用户头像

	private Handler handler;// 数据处理器

	private RelativeLayout rl_photo;// 用户头像布局
	private RelativeLayout rl_nick_name;// 用户姓名布局
	private RelativeLayout rl_phone;// 用户电话布局
	private RelativeLayout rl_sex;// 用户性别布局
	private RelativeLayout rl_grade;// 用户等级布局
	private RelativeLayout rl_yearsexp;// 用户运动年限布局
	private RelativeLayout rl_birthday;// 用户生日布局
	private RelativeLayout rl_email;// 用户邮箱布局
	private RelativeLayout rl_personal_sign;// 个性签名布局
	private RelativeLayout rl_state;//状态布局
	private RelativeLayout rl_city;//城市布局

	private TextView tv_sign;// 退出登录
	private TextView tv_dmg;// DMG值
	private TextView tv_alter_password;// 修改密码
	private TextView tv_nick_name;// 用户姓名
	private TextView tv_phone;// 用户电话
	private TextView tv_sex;// 用户性别
	private TextView tv_grade;// 用户等级
	private TextView tv_yearsexp;// 用户运动年限
	private TextView tv_birthday;// 用户生日
	private TextView tv_email;// 邮箱地址
	private TextView tv_personal_sign;// 个性签名
	private TextView tv_state;//忙碌状态
	private TextView tv_city;//城市

	private NormalModel result;// 结果对象
	private String photoString;// Base64字符串
	private String real_name;// 用户昵称
	private String phone;// 用户电话
	private String sex;// 用户性别
	private String playLevel;// 用户等级
	private String email;// 邮箱地址
	private String sportAge;// 运动年限
	private String introduction;// 个性签名
	private String dmgLevel;// DMG值
	private String state;//忙碌状态
	private String photo;//用户头像路径
	private String cityName;//城市名称
	private String cityCode;//城市code
	
	private String birthDay;// 用户出生年月日

	/**
	 * These values are passed to DmgHttpPost as the request type and matched again as msg.what in
	 * UIHandler. They are separate from the request codes 1 to 7 used with startActivityForResult,
	 * even though 3 and 4 coincide numerically.
	 */
	private static final int GETMYINFO = 0;
	private static final int ALERT = 2;
	private static final int MC = 3;//修改城市
	private static final int MS = 4;//修改状态

	/**
	 * When true, the next onResume either fetches or saves the profile. onClick sets it true, and
	 * the state, city and photo-picking steps set it false so that returning from those screens
	 * does not trigger a reload.
	 */
	private boolean isActionOnresume = true;// 判断resume事件的执行

	/**
	 * Holds whichever of GETMYINFO, ALERT, MC or MS the next request should carry. onClick sets it
	 * before opening an editor, so a later saveInfo, modifyCity or modifyState call reports back
	 * to the matching handler branch.
	 */
	private int saveActionType = 0;// 数据保存的类型
 	private boolean refreshPhoto = false;// 刷新用户头像

	/**
	 * Created when the photo row is tapped and kept so the camera result can ask it for the saved
	 * picture path.
	 */
	private SettingPhoto sp;

	/**
	 * Holds the Uri returned by startPhotoZoom, which the crop result (request 3) reads the bitmap
	 * from.
	 */
	private Uri imageUri;
	/**
	 * Side length in pixels for the cropped avatar: 60dp converted for the screen density.
	 */
	private int head_width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		handler=new UIHandler(this);
		head_width = CommonUtil.dip2px(mContext, 60);
		// Any failure while binding views hands the activity to RestartProgram instead of leaving
		// it half built.
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(PersonalInformation.this);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {

		rl_state=(RelativeLayout)findViewById(R.id.rl_state);
		rl_state.setOnClickListener(this);//修改状态
		tv_city=(TextView)findViewById(R.id.tv_city);
		rl_city=(RelativeLayout)findViewById(R.id.rl_city);
		rl_city.setOnClickListener(this);//修改城市
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		setOntouchListing(iv_back);
		iv_photo = (RoundImageView) findViewById(R.id.iv_photo);
		iv_photo.setImageBitmap(RoundBitmap.toRoundBitmap(BitmapFactory
				.decodeResource(getResources(),
						R.drawable.icon_user_def)));
		
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(this);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_yearsexp = (TextView) findViewById(R.id.tv_yearsexp);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_personal_sign=(TextView) findViewById(R.id.tv_personal_sign);
		
		
		tv_alter_password = (TextView) findViewById(R.id.tv_alter_password);
		tv_alter_password.setOnClickListener(this);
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
		rl_yearsexp = (RelativeLayout) findViewById(R.id.rl_yearsexp);
		rl_yearsexp.setOnClickListener(this);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_birthday.setOnClickListener(this);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_email.setOnClickListener(this);
		
		rl_personal_sign = (RelativeLayout) findViewById(R.id.rl_personal_sign);
		rl_personal_sign.setOnClickListener(this);
		
		tv_dmg = (TextView) findViewById(R.id.tv_dmg);
		tv_state=(TextView)findViewById(R.id.tv_state);
		
		setOntouchListing(tv_sign);
	}

	/**
	 * resume事件处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Chooses between three paths. If the user is not logged in, the screen closes. If
		// DMGApplication.alertSucess flags a pending edit, it is submitted through saveInfo and
		// the flag is cleared so it is sent only once. Otherwise the profile is fetched again.
		if (isActionOnresume) {
			if (!DMGApplication.isLogin()) {
				finish();
			} else {
				// 信息修改后返回，提交修改
				if (DMGApplication.alertSucess) {
					saveInfo();
					DMGApplication.alertSucess = false;
				} else {
					// 请求用户信息
					getMyInfo();
				}
			}
		} else {
			// When the flag is false it stays false here, so the resume after a gallery or camera
			// result does nothing until the crop result sets it back to true.
			isActionOnresume = false;
		}
	}

	/**
	 * 展现数据
	 */
	private void fillData() {

		// Called from the GETMYINFO branch only after code "0". Each text field falls back to
		// "未填写" when its key is missing or empty.
		Map<String, String> user = result.getMatchUserDetail();
		photo=user.get("user_icon");
		if (!TextUtils.isEmpty(photo)) {
			// Relative icon paths get ConnectIP.imageRoot in front, so "u/1.png" becomes imageRoot
			// + "u/1.png". The check ignores case, so a path starting with "HTTP" is left as is.
			if (!photo.toLowerCase().startsWith("http")) {
				photo = ConnectIP.imageRoot + photo;
			}
			DMGImageLoader.getInstance().setRound(true);
			DMGImageLoader.getInstance().display(photo,iv_photo,true);
		}		
		birthDay = user.get("birthday");
		if (birthDay != null && !birthDay.equals("")) {
			tv_birthday.setText(birthDay);
		}else{
			tv_birthday.setText("未填写");
		}
		email = user.get("email");
		if (email != null && !email.equals("")) {
			tv_email.setText(email);
		}else{
			tv_email.setText("未填写");
		}
		introduction = user.get("remark");
		if (introduction!=null&&!introduction.equals("")) {
			tv_personal_sign.setText(introduction);
		}else{
			// Set to an empty string so saveInfo sends "" rather than null when no signature
			// exists.
			introduction="";
			tv_personal_sign.setText("未填写");
		}
		
		real_name = user.get("user_name");
		// When user_name is missing, the field becomes "匿名" for later edits and saves, but the
		// nick-name view is left unchanged.
		if (real_name==null) {
			real_name = "匿名";
		}else {
			tv_nick_name.setText(real_name);
		}
		phone = user.get("mobile");
		if (phone != null && !phone.equals("")) {
			tv_phone.setText(phone);
		}else{
			tv_phone.setText("未填写");
		}
		dmgLevel = user.get("dmg_level");
		if (dmgLevel != null && !dmgLevel.equals("")) {
			tv_dmg.setText(dmgLevel);
		}else{
			tv_dmg.setText("无");
		}
		state = user.get("busy_state");
		if (state != null && !state.equals("")) {
			// Only "1" means busy; any other non-empty value is shown as free.
			if (state.equals("1")) {
				tv_state.setText("忙碌");
			}else{
				tv_state.setText("空闲");
			}
		}else{
			tv_state.setText("无状态");
		}
		playLevel = user.get("ntrp_level");
		// The server code is turned into the display label and kept in playLevel; for example,
		// "00006" becomes "3.5". An unrecognised code is shown unchanged. getLevelCode reverses
		// this mapping before saving.
		if (playLevel != null && !playLevel.equals("")) {
			if (playLevel.equals("00001")) {
				playLevel = "1.0";
			} 
			if (playLevel.equals("00002")) {
				playLevel = "1.5";
			} 
			if (playLevel.equals("00003")) {
				playLevel = "2.0";
			} 
			if (playLevel.equals("00004")) {
				playLevel = "2.5";
			} 
			if (playLevel.equals("00005")) {
				playLevel = "3.0";
			} 
			if (playLevel.equals("00006")) {
				playLevel = "3.5";
			} 
			if (playLevel.equals("00007")) {
				playLevel = "4.0";
			} 
			if (playLevel.equals("00008")) {
				playLevel = "4.5";
			} 
			if (playLevel.equals("00009")) {
				playLevel = "5.0";
			} 
			if (playLevel.equals("00000")) {
				playLevel = "初学者";
			}
		}else{
			playLevel = "未填写";
		}
		tv_grade.setText(playLevel);
		sex = user.get("sex");
		if (sex != null && !sex.equals("")) {
			// "00001" shows male; any other non-empty code shows female.
			if (sex.equals("00001")) {
				tv_sex.setText("男");
			} else{
				tv_sex.setText("女");
			}
		}else{
			tv_sex.setText("未填写");
		}
		sportAge = user.get("tennis_age");
		if (sportAge != null && !sportAge.equals("")) {
			tv_yearsexp.setText(sportAge);
		}else{
			tv_yearsexp.setText("未填写");
		}
		tv_city.setText(user.get("city_name"));
		
	}

	/**
	 * 请求我的信息的
	 */
	private void getMyInfo() {
		// Overwrites any edit type chosen earlier with GETMYINFO, so the reply lands in the
		// GETMYINFO branch of UIHandler.
		CustomProgressDialogUtils.showDialog(PersonalInformation.this);
		saveActionType = GETMYINFO;//值为0时，是获取个人信息
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, PersonalInformation.this, true, handler, ConnectIP.dmg_match_user_detail_1_4_0,saveActionType, params).run();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		DMGApplication.setBackGround(false);
	}

	/**
	 * 点击控件，出现偏色效果
	 * 
	 * @param view
	 */
	public void setOntouchListing(View view) {
		// Only tv_sign and iv_back get this listener. ACTION_DOWN swaps in the pressed artwork and
		// ACTION_UP restores it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (view.getId()) {
					case R.id.tv_sign:
						tv_sign.setBackgroundResource(R.drawable.sign_touch);
						break;
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_two);
						break;
					default:
						break;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					switch (view.getId()) {
					case R.id.tv_sign:
						tv_sign.setBackgroundResource(R.drawable.sign_out);
						// The logout prompt opens from the touch-up event, because onClick has no
						// case for tv_sign.
						NotificationDialog alertDialog = new NotificationDialog(
								false, mContext, "unlogin", null);
						alertDialog.show();
						break;
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_one);
						break;
					default:
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the view's click listener still
				// runs; that is how iv_back's onClick gets to call finish.
				return false;
			}
		});
	}

	/**
	 * 数据解析处理器
	 * 
	 */
	private class UIHandler extends Handler {
		/**
		 * Holds the activity weakly and skips all handling once it has been collected.
		 */
		private WeakReference<PersonalInformation> activity;

		public UIHandler(PersonalInformation mActivity) {
			activity = new WeakReference<PersonalInformation>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before the activity check, so a returned reply
			// closes it even when the activity is gone.
			CustomProgressDialogUtils.dismissDialog();
			if (activity.get() != null) {
				switch (msg.what) {
				case GETMYINFO://值为0时，是获取个人信息
					// The message is turned into a NormalModel; a null result is ignored without
					// any message to the user.
					result = new NormalModelJsonForResultDispose(PersonalInformation.this).forResultDispose(msg);
					if(result!= null){
						if(result.getCode().equals("0")){
							fillData();
						}else{
							MyToastUtils.ToastShow(getApplicationContext(),"获取个人信息失败");
						}
					}
					break;

				case ALERT:
					result = new NormalModelJsonForResultDispose(PersonalInformation.this).forResultDispose(msg);
					if(result!= null){
						if(result.getCode().equals("0")){
							// A successful save stores the returned photo in DMGApplication, then
							// re-fetches the profile so the screen shows what the server now
							// holds.
							DMGApplication.setPhoto(result.getPhoto());
							saveActionType=GETMYINFO;
							getMyInfo();
						}
					}
					break;
				case MC://修改城市
					result = new NormalModelJsonForResultDispose(PersonalInformation.this).forResultDispose(msg);
					if (result!=null) {
						if (result.getCode().equals("0")) {
							// cityName and cityCode were stored by the request-6 result before
							// modifyCity ran, so the view and DMGApplication change only after the
							// server confirms.
							tv_city.setText(cityName);//显示新城市
							DMGApplication.setMatchDcity(cityCode);
							MyToastUtils.ToastShow(getApplicationContext(),"修改城市成功！");
						}else {
							MyToastUtils.ToastShow(getApplicationContext(),"服务器异常，修改城市失败！");	
						}
					}
					break;
				case MS://修改状态
					result = new NormalModelJsonForResultDispose(PersonalInformation.this).forResultDispose(msg);
					if (result!=null) {
						if (result.getCode().equals("0")) {
							// Only "1" and "0" change the label; any other state leaves the old
							// text in place.
							if (state.equals("1")) {
								tv_state.setText("忙碌");
							}
							if (state.equals("0")) {
								tv_state.setText("空闲");
							}
							MyToastUtils.ToastShow(getApplicationContext(),"修改状态成功！");
						}else {
							MyToastUtils.ToastShow(getApplicationContext(),"服务器异常，修改状态失败！");	
						}
					}
					break;
				default:
					break;
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK go straight to the superclass without touching any state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 从相册选择照片后裁剪
				// Clearing the flag stops the onResume that follows this result from refetching;
				// the crop step sets it back.
				isActionOnresume = false;
				if (data != null) {
					imageUri = data.getData();
					Log.e("test", "imageUri is " + imageUri);
					Log.e("test", "sp is " + sp);
					// sp is rebuilt around iv_photo when it is missing, for example after the
					// activity was recreated.
					if (sp == null) {
						sp = new SettingPhoto(PersonalInformation.this, iv_photo);
					}
					// The Uri returned by startPhotoZoom replaces the picked one, so the crop
					// result reads the cropped image.
					imageUri = sp.startPhotoZoom(imageUri, head_width,
							head_width);
				}
				break;
			case 2:// 拍照后裁剪
				isActionOnresume = false;
				// A recreated activity has lost the path SettingPhoto supplied.
				File temp = sp == null ? null : new File(this.sp.getTakePictureSavePath());
				if (temp != null && temp.exists()) {
					// 此处必须用fromFile方法
					imageUri = Uri.fromFile(temp);
					imageUri = sp
							.startPhotoZoom(imageUri, head_width, head_width);
				}else{
					Toast.makeText(PersonalInformation.this, "文件不存在！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:// 裁剪完成
				// 显示裁剪后的头像
				isActionOnresume = true;
				// Both the returned data and the crop Uri must be present. The bitmap is rounded
				// for display and Base64-encoded into photoString. Then saveActionType and
				// DMGApplication.alertSucess are set so the next onResume sends the photo through
				// saveInfo.
				if (data != null) {
					if (imageUri != null) {
						try {
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
							if (bitmap != null) {
								iv_photo.setImageBitmap(RoundBitmap
										.toRoundBitmap(bitmap));
							}
							photoString = new String(Base64Coder.encodeLines(bitmap));
							saveActionType = ALERT;
							DMGApplication.alertSucess = true;
							refreshPhoto = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							MyToastUtils.ToastShow(getApplicationContext(),"读取头像失败，请重新选择");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 4://出生年月日
				if(data!=null){
					Bundle b2=data.getExtras();
					int year1=b2.getInt("year");
					int month1 = b2.getInt("month");
					int day1 = b2.getInt("day");
					// Month and day are zero-padded, so year 1990, month 3, day 7 gives
					// "1990-03-07". The same string goes into birthDay and is saved at once with
					// the ALERT type chosen in onClick.
					tv_birthday.setText(year1+"-"+String.format("%02d", month1)+"-"+String.format("%02d", day1));
					birthDay = year1+"-"+String.format("%02d", month1)+"-"+String.format("%02d", day1);
					Log.e("saveInfo", "saveInfo action in 412");
					saveInfo();
				}
				break;
			case 5://运动年限
				if(data!=null){
					Bundle b=data.getExtras();
					// Bundle.getInt returns 0 when "year" is missing, so sportAge would become
					// "0"; a value of 5 becomes "5". The save is sent right away rather than on
					// resume.
					int age=b.getInt("year");
					sportAge = age+"";
					DebugLog.error("sportAge", sportAge);
					saveInfo();
				}
				break;
			case 6:
				//修改城市
				if(data!=null){
					Bundle b6 = data.getExtras();
					cityName=b6.getString("cityName");
					cityCode=b6.getString("cityCode");
					// saveActionType is still MC from the city row click, so the reply is routed
					// to the city branch.
					modifyCity(cityCode);
				}
				break;
			case 7:
				//修改状态
				if(data!=null){
					// The new state is stored before the request so the MS branch can pick the
					// label from it.
					state=data.getExtras().getString("state");
					saveActionType=MS;
					modifyState(state);
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 修改状态
	 */
	private void modifyState(String state) {
		// Sends only the new state value; the reply is routed by saveActionType, which the caller
		// has set to MS.
		CustomProgressDialogUtils.showDialog(this);
		Map<String,String> params=new HashMap<String, String>();
		params.put("state", state);
		new DmgHttpPost(false, PersonalInformation.this, true, handler, ConnectIP.dmg_match_user_update_state_1_4_0,saveActionType, params, true).run();
	}

	/**
	 * 修改城市
	 */
	private void modifyCity(String cityCode) {
		CustomProgressDialogUtils.showDialog(PersonalInformation.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", cityCode);
		new DmgHttpPost(false, PersonalInformation.this, true, handler, ConnectIP.dmg_match_user_update_city,saveActionType, params,true).run();
	}
	
	@Override
	public void onClick(View v) {
		// This intent is shared by the phone, nick name, email and signature rows; the birthday
		// row replaces it with one for DateActivity.
		Intent intent = new Intent(getApplicationContext(),AlertPersonalInformation.class);
		// Set before the switch so that returning from most editors triggers onResume's fetch or
		// save; the state and city rows clear it again.
		isActionOnresume = true;
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.rl_state://修改状态
			isActionOnresume = false;
			saveActionType = MS;
			Intent intent5 = new Intent(getApplicationContext(),AlertInfo.class);
			intent5.putExtra("state", state);
			intent5.putExtra("operate", "state");
			startActivityForResult(intent5, 7);
			break;
		case R.id.rl_city://修改城市
			saveActionType=MC;
			isActionOnresume=false;
			// The city change starts only from this dialog; no activity is started here.
			String[] info={"您确定切换城市吗？切换城市，您将会参加新城市的DMG排名赛，而您原城市的DMG排名赛会被清除噢！"};
			NotificationDialog dialog = new NotificationDialog(false,mContext,"change_tip",info);
			dialog.show();
			break;
		case R.id.rl_sex://性别
			saveActionType = ALERT;
			Intent intent1 = new Intent(getApplicationContext(),AlertInfo.class);
			intent1.putExtra("operate", "sex");
			intent1.putExtra("sex", sex);
			startActivity(intent1);
			break;
		case R.id.rl_photo:// 头像
			saveActionType = ALERT;
			// A new SettingPhoto is made on every tap, and its popup is anchored to the bottom of
			// the screen.
			sp = new SettingPhoto(PersonalInformation.this,v);
			sp.getPopupWindow().showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_phone:// 电话
			saveActionType = ALERT;
			intent.putExtra("operate", "phone");
			// Concatenating with "" turns a null field into the text "null" instead of a missing
			// extra.
			intent.putExtra("phone", phone+"");
			startActivity(intent);
			break;
		case R.id.tv_alter_password:// 修改密码
			saveActionType = ALERT;
			Intent intent_update = new Intent(getApplicationContext(),ForgetPassword.class);
					intent_update.putExtra("title", "修改密码");
					intent_update.putExtra("tv_phone", DMGApplication.getUserPhone());
			startActivity(intent_update);
			break;
		case R.id.rl_nick_name:// 昵称
			saveActionType = ALERT;
			intent.putExtra("operate", "real_name");
			intent.putExtra("real_name", real_name +"");
			startActivity(intent);
			break;
		case R.id.rl_grade:// 用户等级
			saveActionType = ALERT;
			Intent intent2 = new Intent(getApplicationContext(),AlertInfo.class);
			intent2.putExtra("operate", "grade");
			intent2.putExtra("grade", playLevel+"");
			startActivity(intent2);
			break;
		case R.id.rl_yearsexp:// 用户运动年限
			saveActionType = ALERT;
			Intent intent3 = new Intent(getApplicationContext(),BallAgeActivity.class);
			startActivityForResult(intent3,5);
			break;
		case R.id.rl_birthday:// 生日
			saveActionType = ALERT;
			intent = new Intent();
			intent.setClass(this, DateActivity.class);
			startActivityForResult(intent,4);
			break;
		case R.id.rl_email:// 邮箱
			saveActionType = ALERT;
			intent.putExtra("operate", "email");
			intent.putExtra("email", email+"");
			startActivity(intent);
			break;
		case R.id.rl_personal_sign:
			saveActionType = ALERT;
			intent.putExtra("operate", "personalsign");
			intent.putExtra("personalsign", introduction+"");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 数据保存
	 */
	private void saveInfo() {
		// Builds the full profile for the member-alter request and posts it with the current
		// saveActionType. DMGApplication's static sex, name, grade, email, signature and phone
		// take precedence; any of them that is null is first filled from the value loaded by
		// fillData and kept for later saves. photoString, birthDay and sportAge come straight from
		// this activity's fields.
		CustomProgressDialogUtils.showDialog(PersonalInformation.this);
		Map<String, String> user = new HashMap<String, String>();
		
		user.put("user_id", DMGApplication.getId());
		
		user.put("photo", photoString);
		
		if (DMGApplication.sex == null) {
			DMGApplication.sex = sex;
		}
		user.put("sex", DMGApplication.sex);
		
		if (DMGApplication.getReal_name() == null) {
			DMGApplication.setReal_name(real_name);
		}
		user.put("real_name", DMGApplication.getReal_name());
		
		user.put("birth_day", birthDay);
		
		if (DMGApplication.grade == null) {
			// playLevel holds the display label, so it is mapped back to the server code, for
			// example "3.5" to "00006".
			DMGApplication.grade = getLevelCode(playLevel);
		}
		user.put("play_level", DMGApplication.grade);
		
		if (DMGApplication.email == null) {
			DMGApplication.email = email;
		}
		user.put("email", DMGApplication.email);
		
		user.put("sport_age", sportAge);
		
		if (DMGApplication.personalsign == null) {
			DMGApplication.personalsign = introduction;
		}
		user.put("introduction", DMGApplication.personalsign);
		
		if (DMGApplication.phone==null) {
			DMGApplication.phone=phone;
		}
		user.put("phone", DMGApplication.phone);
		
		new DmgHttpPost(false, PersonalInformation.this, true, handler, ConnectIP.book_member_alter, saveActionType,user).run();
	
	}

	/**
	 * 获取用户等级code
	 * 
	 * @param playLevel
	 * @return
	 */
	private String getLevelCode(String playLevel) {
			// Returns null for null and "" for "未填写". Each check runs in turn, but a converted
			// code never matches a later label, so at most one replacement happens. Unknown text
			// is returned unchanged.
			if (playLevel == null) {
				return null;
			}
			if (playLevel.equals("未填写")) {
				return "";
			}
			if (playLevel.equals("1.0")) {
				playLevel = "00001";
			} 
			if (playLevel.equals("1.5")) {
				playLevel = "00002";
			} 
			if (playLevel.equals("2.0")) {
				playLevel = "00003";
			} 
			if (playLevel.equals("2.5")) {
				playLevel = "00004";
			} 
			if (playLevel.equals("3.0")) {
				playLevel = "00005";
			} 
			if (playLevel.equals("3.5")) {
				playLevel = "00006";
			} 
			if (playLevel.equals("4.0")) {
				playLevel = "00007";
			} 
			if (playLevel.equals("4.5")) {
				playLevel = "00008";
			} 
			if (playLevel.equals("5.0")) {
				playLevel = "00009";
			} 
			if (playLevel.equals("初学者")) {
				playLevel = "00000";
			} 
		return playLevel;
	}

};
