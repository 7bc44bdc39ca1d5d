/*
 * Collects a new user's nickname, sex and optional avatar, then posts them as a profile update and
 * routes the user onward. Sex choices, the picked and cropped photo, and the typed name are held
 * in fields until the next button runs saveInfo. saveInfo copies several values into
 * DMGApplication's shared state, builds the request map and sends it through DmgHttpPost. The
 * reply comes back to UIHandler as a message with what equal to saveActionType. A success, or an
 * unparsed reply, opens either the coupon screen or Home.
 */
package com.norrelin.dmg.activity.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.Base64Coder;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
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
 * Screen shown during registration. The outcome depends on the HasCoupon extra and the server's
 * reply code.
 */
public class RegisterNameActivity extends BaseActivity{

	
	private RoundImageView user_photo;
	private EditText user_name;
	private TextView user_err,user_sex;
	/**
	 * Stays at this default until a picker option is tapped; saveInfo sends a sex value only for
	 * the two picked options.
	 */
	private String sexStr = "未知";
	private LinearLayout user_sex_layout;
	
	private TextView user_sex_nan,user_sex_nv;
	private Button user_next;
	private NormalModel result;
	/**
	 * photoString holds the Base64 text of the cropped avatar and stays null until a crop result
	 * arrives; nameStr is the trimmed input from the last save attempt.
	 */
	private String photoString,nameStr;
	private SettingPhoto sp;
	/**
	 * Read from the launching intent with a default of 0; only the value 1 sends a successful save
	 * to the coupon screen.
	 */
	private int HasCoupon;
	private ImageView ADImage;
	
	/**
	 * Side length in pixels of the square crop, from 60dp, so it scales with screen density.
	 */
	private int head_width;
	private final static int GETMYINFO=0x0000;
	private static final int ALERT=0x0002;
	private UIHandler handler;
	private Uri imageUri;
	/**
	 * Used both as the request code for DmgHttpPost and as msg.what in UIHandler, so the two must
	 * match.
	 */
	private final int saveActionType=110;
	
	private boolean isActionOnresume=true;
	private boolean refreshPhoto=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_name);
		initView();
		HasCoupon = getIntent().getIntExtra("HasCoupon", 0);
		handler = new UIHandler(this);
		head_width = CommonUtil.dip2px(mContext, 60.0F);
	}
	
	private void initView() {
		user_photo=(RoundImageView) this.findViewById(R.id.iv_photo);
		ADImage = (ImageView) findViewById(R.id.imageView1);
		int width = CommonUtil.getScreenWidth(this);
		// Sizes the banner from the screen width by a fixed ratio; for example, a width of 1000 px
		// gives int(1000 / 1.978...) = 505 px.
		int height = (int) (width/1.978021978021978);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(0, 0, 0, CommonUtil.dip2px(this,30.0F));
		ADImage.setLayoutParams(params);
		
		user_name=(EditText) this.findViewById(R.id.user_name);
		user_err=(TextView)this.findViewById(R.id.user_name_err);
		user_sex=(TextView) this.findViewById(R.id.user_code);
		user_sex_layout=(LinearLayout) this.findViewById(R.id.user_sex_layout);
		user_sex_nan=(TextView) this.findViewById(R.id.user_sex_layout_nan);
		user_sex_nv=(TextView) this.findViewById(R.id.user_sex_layout_nv);
		user_next=(Button) this.findViewById(R.id.btn_denglu);
		
		user_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before toggling the picker so the keyboard does not stay open
				// over it.
				imm.hideSoftInputFromWindow(user_name.getWindowToken(), 0);
				// Each tap toggles the sex picker open or closed.
				if(user_sex_layout.getVisibility()==View.VISIBLE){
					user_sex_layout.setVisibility(View.GONE);
				}else
					user_sex_layout.setVisibility(View.VISIBLE);
			}
		});
		user_sex_nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexStr = "男";
				user_sex.setText(sexStr);
				user_sex_layout.setVisibility(View.GONE);
			}
		});
		user_sex_nv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexStr = "女";
				user_sex.setText(sexStr);
				user_sex_layout.setVisibility(View.GONE);
			}
		});
		
		user_next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				saveInfo();
			}
			
		});
		
		user_photo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap makes a new SettingPhoto and replaces sp, which onActivityResult later
				// uses for its take-picture path and cropping.
				sp = new SettingPhoto(RegisterNameActivity.this, v);
				sp.getPopupWindow().showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		
	}

	/**
	 * Holds the activity weakly, so a reply that arrives after the activity is collected is
	 * dropped.
	 */
	private class UIHandler extends Handler {
		private WeakReference<RegisterNameActivity> mactivity;

		public UIHandler(RegisterNameActivity activity) {
			mactivity = new WeakReference<RegisterNameActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismisses the progress dialog on every message, including codes that are not handled
			// below.
			CustomProgressDialogUtils.dismissDialog();
			if (mactivity.get() != null) {
				switch (msg.what) {
				
				case saveActionType://修改用户资料

					// A null result is routed the same way as code "0" in the else branch, so the
					// user still moves on.
					result = new NormalModelJsonForResultDispose(RegisterNameActivity.this).forResultDispose(msg);
					if (result!=null) {
						if (result.getCode().equals("0")) {
							if (HasCoupon == 1) {
								//跳轉 領取優惠券界面
								Intent succeedIntent = new Intent(RegisterNameActivity.this,RegisterSucceedAcitivity.class);
								startActivity(succeedIntent);
								finish();
							}else{
								Intent intent = new Intent(mContext, Home.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("index", 0);
								startActivity(intent);
								finish();	
							}
							
						}else if (result.getCode().equals("51")) {
							// Reply code "51" clears the nickname, shows the hint in the given
							// colour and reveals the error label, which leaves the user on this
							// screen to retry.
							user_name.setText(null);
							user_name.setHint("您来晚了，昵称已被注册");
							user_name.setHintTextColor(Color.parseColor("#f13434"));
							user_err.setVisibility(View.VISIBLE);
						}
					}else{
						if (HasCoupon == 1) {
							//跳轉 領取優惠券界面
							Intent succeedIntent = new Intent(RegisterNameActivity.this,RegisterSucceedAcitivity.class);
							startActivity(succeedIntent);
							finish();
						}else{
							Intent intent = new Intent(mContext, Home.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("index", 0);
							startActivity(intent);
							finish();	
						}
						
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Shows the progress dialog first, so every early return must dismiss it, as the length check
	 * does.
	 */
	private void saveInfo() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		
		nameStr=user_name.getText().toString().trim();
		
		map.put("user_id", DMGApplication.getId());
		map.put("photo", photoString);
		// The sex is stored globally before the name is checked, so it is kept even when the save
		// is rejected.
		DMGApplication.sex=sexStr;
		// "男" maps to "00001" and "女" to "00002"; any other sexStr, such as the default, sends no
		// sex key.
		if (DMGApplication.sex.equals("男")) {
			map.put("sex", "00001");
		} else if (DMGApplication.sex.equals("女")) {
			map.put("sex", "00002");
		} 
		
		// An empty nickname is allowed and falls back to the user's phone number as real_name.
		if (nameStr==null||nameStr.equals("")) {
			DMGApplication.setReal_name(DMGApplication.getUserPhone());
		}else if (nameStr.length()<2||nameStr.length()>20) {
			// Counts chars after trimming; for example, "A" (1) or a 21-char name is rejected with
			// a toast and no request.
			CustomProgressDialogUtils.dismissDialog();
			MyToastUtils.ToastShow(getApplicationContext(), "昵称必须在2～20个字符以内！");
			return;
		}else{
			DMGApplication.setReal_name(nameStr);
		}
		map.put("real_name", DMGApplication.getReal_name());

		map.put("birth_day", "");
		if (DMGApplication.grade == null) {
			DMGApplication.grade = null;
		}
		map.put("play_level", DMGApplication.grade);

		if (DMGApplication.email == null) {
			DMGApplication.email = null;
		}
		map.put("email", DMGApplication.email);

		map.put("sport_age", "0");

		if (DMGApplication.personalsign == null) {
			DMGApplication.personalsign = null;
		}
		map.put("introduction", DMGApplication.personalsign);
		if (DMGApplication.phone == null) {
			// Only a null phone falls back to the login phone; a value already set is sent
			// unchanged.
			DMGApplication.phone = DMGApplication.getUserPhone();
		}
		map.put("phone", DMGApplication.phone);
		
		// Runs the post with UIHandler, whose handleMessage receives the reply as message 110.
		new DmgHttpPost(false, this, true, handler, ConnectIP.book_member_alter,
				saveActionType, map).run();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers are ignored. Request 1 returns a
		// picked image, 2 a picture saved at the take-picture path, and 3 the crop result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request 1 returns a gallery pick; sp is recreated if needed because the picker
				// may return to a new instance.
				isActionOnresume=false;
				if (data != null) {
					imageUri = data.getData();
					
					Log.e("test", "imageUri is "+imageUri);
					Log.e("test", "sp is "+sp);
					if (sp == null) {
						sp = new SettingPhoto(RegisterNameActivity.this, user_photo);
					}
					// startPhotoZoom returns the URI the crop writes to, kept in imageUri so case
					// 3 can read it.
					imageUri=sp.startPhotoZoom(imageUri,head_width,head_width);
				}
				break;
			case 2:
				isActionOnresume=false;
				// The picture is read from the path SettingPhoto supplied. If that path is gone
				// with a recreated activity, or that file is missing, there is nothing to crop.
				File temp = sp == null ? null : new File(sp.getTakePictureSavePath());
				if (temp != null && temp.exists()) {
					imageUri = Uri.fromFile(temp);
					imageUri=sp.startPhotoZoom(imageUri,head_width,head_width);
				} else {
					Toast.makeText(this, "文件不存在！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3:
				isActionOnresume=true;
				if (data != null) {
					if (imageUri != null) {
						//设置修改头像
						Bitmap bitMap;
						try {
							// Loads the cropped image from the URI that case 1 or 2 stored; if
							// imageUri is null, the avatar is left as it is.
							bitMap = MediaStore.Images.Media.getBitmap(
									getContentResolver(), imageUri);
							
							if (bitMap != null) {
								user_photo.setImageBitmap(RoundBitmap.toRoundBitmap(bitMap));
							}
							// The encoded text becomes the photo value that saveInfo sends.
							photoString=new String(Base64Coder.encodeLines(bitMap));
							DMGApplication.alertSucess=true;
							refreshPhoto=true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 4:
				Log.d("gtgt", "I爱德华发卡行发");
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
