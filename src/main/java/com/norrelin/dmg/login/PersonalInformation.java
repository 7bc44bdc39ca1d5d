/*
 * Shows the signed-in user's profile, loads it from the server and sends edits back. initView
 * wires the views and calls getMyInfo, which posts the user id and shows a progress dialog. The
 * handler closes the dialog and, on code "0", either fills the views through fillData or, after a
 * save, reloads through getMyInfo. Edits come back through onActivityResult, which calls saveInfo
 * for photo, birthday and playing age, or through other screens that set
 * ApplicationData.alertSucess, which onResume turns into a saveInfo call. saveInfo falls back to
 * the values fillData stored, so those fields are only filled once a load has succeeded.
 */
package com.norrelin.dmg.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.BallAgeActivity;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.DateActivity;
import com.norrelin.dmg.viewutils.Notification;
import com.norrelin.dmg.viewutils.PicassoUtils;
import com.norrelin.dmg.viewutils.RoundBitmap;
import com.norrelin.dmg.viewutils.SettingPhoto;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalInformation extends Activity implements View.OnClickListener {
	private RelativeLayout rl_birthday, rl_email, rl_personal_sign, rl_nick_name, rl_city,
			rl_phone, rl_sex, rl_grade, rl_yearsexp, rl_photo;
	private TextView tv_sign, tv_birthday, tv_email, tv_personal_sign, tv_nick_name, tv_city,
			tv_phone, tv_sex, tv_grade, tv_yearsexp, tv_alter_password;
	private ImageView iv_back, iv_photo;
	private SettingPhoto sp;
	private NormalModel result;
	/**
	 * Message codes that tag each DmgHttpPost so the handler can tell which reply arrived; they
	 * are separate from the request codes 1 to 6 used with startActivityForResult.
	 */
	private static final int GETMYINFO = 0, PHOTO = 1, ALERT = 2;
	/**
	 * Last values loaded or edited. After fillData, playLevel holds display text while
	 * playLevelCode keeps the server code; photoString stays null until a cropped photo comes back
	 * in this activity.
	 */
	private String photo, photoString, birthDay, sex, email, introduction, playLevel, playLevelCode, sportAge, phone, nickName;
	private Uri imageUri;
	private File temp;
	private CityHelper cityHelper;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message, whatever its code or outcome, so each
			// request's dialog closes once its reply arrives.
			CustomProgressDialogUtils.dismissDialog(PersonalInformation.this);
			switch (msg.what) {
			case GETMYINFO:
				result = new NormalModelJsonForResultDispose(PersonalInformation.this)
						.forResultDispose(msg);
				// A null result from forResultDispose leaves the views unchanged and shows no
				// toast.
				if (result != null) {
					if (result.getCode().equals("0")) {
						fillData();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "获取个人信息失败");
					}
				}
				break;
			case ALERT:
				result = new NormalModelJsonForResultDispose(PersonalInformation.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						// A successful save reloads the profile so the views show what the server
						// now holds; any other code shows nothing.
						getMyInfo();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		// Any exception while wiring the views hands control to RestartProgram instead of crashing
		// the activity.
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	public void initView() {
		cityHelper = new CityHelper(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_city.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		setOntouchListing(iv_back);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// Round default picture shown until fillData loads the user's own photo.
		iv_photo.setImageBitmap(RoundBitmap.toRoundBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.photo_default)));
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(this);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_yearsexp = (TextView) findViewById(R.id.tv_yearsexp);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_personal_sign = (TextView) findViewById(R.id.tv_personal_sign);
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
		setOntouchListing(tv_sign);
		// Every creation of this screen starts exactly one profile request here.
		getMyInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Being logged out takes priority over a pending save; the flag is reset so the next
		// screen does not close too.
		if (ApplicationData.isUnlogin()) {
			finish();
			ApplicationData.setUnlogin(false);
		} else if(ApplicationData.alertSucess){
			saveInfo();
			ApplicationData.alertSucess = false;
		}
	}

	/**
	 * Copies each field from result into a field and its view; null or empty values show "未填写".
	 */
	private void fillData() {
		photo = result.getPhoto();
		ApplicationData.setPhoto(photo);
		PicassoUtils.setImageToRoundBitmap(this, iv_photo);
		birthDay = result.getBirth_day();
		if (birthDay != null && !birthDay.equals("")) {
			tv_birthday.setText(birthDay);
		} else {
			tv_birthday.setText("未填写");
		}
		email = result.getEmail();
		if (email != null && !email.equals("")) {
			tv_email.setText(email);
		} else {
			tv_email.setText("未填写");
		}
		introduction = result.getIntroduction();
		if (introduction != null && !introduction.equals("")) {
			tv_personal_sign.setText(introduction);
		} else {
			tv_personal_sign.setText("未填写");
		}
		nickName = result.getNick_name();
		// A null nickname stores "匿名" in the field but leaves the text view as it was; an empty
		// string is shown as is.
		if (nickName == null) {
			nickName = "匿名";
		} else {
			tv_nick_name.setText(nickName);
		}
		phone = result.getPhone();
		if (phone != null && !phone.equals("")) {
			tv_phone.setText(phone);
		} else {
			tv_phone.setText("未填写");
		}
		playLevel = result.getPlay_level();
		playLevelCode = playLevel;
		if (playLevel != null && !playLevel.equals("")) {
			// Known codes become display text, e.g. "00004" becomes "2.5". Unknown codes are shown
			// unchanged. After this, playLevel holds the display text, and saveInfo sends the
			// server code from playLevelCode when ApplicationData.grade is null.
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
		} else {
			playLevel = "未填写";
		}
		tv_grade.setText(playLevel);
		sex = result.getSex();
		if (sex != null && !sex.equals("")) {
			// Only "00001" shows 男; any other non-empty code shows 女.
			if (sex.equals("00001")) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
		} else {
			tv_sex.setText("未填写");
		}
		sportAge = result.getSport_age();
		if (sportAge != null && !sportAge.equals("")) {
			tv_yearsexp.setText(sportAge);
		} else {
			tv_yearsexp.setText("未填写");
		}
		// The city comes from CityHelper, not from the server reply.
		tv_city.setText(cityHelper.getCityName());
	}

	private void getMyInfo() {
		Map<String, String> map = new HashMap<String, String>();
		ApplicationData.close = true;
		map.put("user_id", ApplicationData.getId());
		new DmgHttpPost(PersonalInformation.this, true, handler,
				"/book_myyh_member_information.jsp", GETMYINFO, map).run();
		// The dialog opened here is closed by the handler when the reply arrives.
		CustomProgressDialogUtils.showDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationData.setBackGround(false);
	}

	/**
	 * Swaps the pressed images on touch down and restores them on touch up. For tv_sign the up
	 * event also opens Notification with flag "unlogin"; onClick has no case for tv_sign, so this
	 * is its only action.
	 */
	public void setOntouchListing(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (view.getId()) {
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_two);
						break;
					case R.id.tv_sign:
						tv_sign.setBackgroundResource(R.drawable.sign_touch);
						break;
					default:
						break;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					switch (view.getId()) {
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_one);
						break;
					case R.id.tv_sign:
						tv_sign.setBackgroundResource(R.drawable.sign_out);
						Intent intent = new Intent(getApplicationContext(),
								Notification.class);
						intent.putExtra("flag", "unlogin");
						startActivity(intent);
						break;
					default:
						break;
					}
				}
				// Returning false leaves the event to the view, so the click listener on iv_back
				// still runs and finishes the activity.
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled, so a cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Codes 1 and 2 both need sp, which is only created when rl_photo is clicked; code 1
			// takes the image Uri from the reply, code 2 uses the fixed file on external storage.
			case 1:
				imageUri = data.getData();
				sp.startPhotoZoom(imageUri);
				break;
			case 2:
				// Setting temp marks that the image came from the file, so code 3 later decodes
				// that same file for the round preview.
				temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
				imageUri = Uri.fromFile(temp);
				sp.startPhotoZoom(imageUri);
				break;
			case 3:
				if (data != null) {
					photoString = sp.setPicToView(data, imageUri);
					// When temp is null the preview is not changed here; it refreshes when a
					// successful save triggers getMyInfo and fillData.
					if (temp != null) {
						iv_photo.setImageBitmap(RoundBitmap.toRoundBitmap(BitmapFactory
								.decodeFile(Environment
										.getExternalStorageDirectory()
										+ "/xiaoma.jpg")));
					}
					ApplicationData.bitmap = null;
					saveInfo();
				}
				break;
			case 4:
				if (data != null) {
					Bundle bundle = data.getExtras();
					int year = bundle.getInt("year");
					int month = bundle.getInt("month");
					int day = bundle.getInt("day");
					// The month and day are zero-padded as received, with no offset: year 1990,
					// month 3, day 7 gives "1990-03-07".
					tv_birthday.setText(new StringBuilder().append(year).append("-")
							.append(String.format("%02d", month)).append("-")
							.append(String.format("%02d", day)).toString());
					birthDay = new StringBuilder().append(year).append("-")
							.append(String.format("%02d", month)).append("-")
							.append(String.format("%02d", day)).toString();
					saveInfo();
				}
				break;
			case 5:
				if (data != null) {
					Bundle bundle = data.getExtras();
					int year = bundle.getInt("year");
					// The year from the picker becomes the string sent as sport_age, e.g. 2015
					// gives "2015"; tv_yearsexp updates only after the save and reload.
					sportAge = new StringBuilder().append(year).toString();
					DebugLog.error("sportAge", sportAge);
					saveInfo();
				}
				break;
			case 6:
				// The city change is kept locally and sends no request.
				tv_city.setText(cityHelper.getCityName());
				ApplicationData.setCodecity(cityHelper.getCityCode());
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Shared by the phone, nickname, email and signature cases; the birthday case replaces it
		// with its own intent.
		Intent intent = new Intent(getApplicationContext(), AlertPersonalInformation.class);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_sex:
			Intent intent1 = new Intent(getApplicationContext(), AlertInfo.class);
			intent1.putExtra("operate", "sex");
			intent1.putExtra("sex", sex);
			startActivity(intent1);
			break;
		case R.id.rl_phone:
			intent.putExtra("operate", "phone");
			// StringBuilder.append turns a null phone into the text "null", so the edit screen
			// receives that string when no phone was loaded.
			intent.putExtra("phone", new StringBuilder().append(phone).toString());
			startActivity(intent);
			break;
		case R.id.tv_alter_password:
			Intent intent2 = new Intent(getApplicationContext(), ForgetPassword.class);
			intent2.putExtra("title", "修改密码");
			startActivity(intent2);
			break;
		case R.id.rl_photo:
			// A new SettingPhoto per click; onActivityResult works with this instance for the crop
			// steps.
			sp = new SettingPhoto(this, v);
			sp.getPopupWindow().showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_nick_name:
			intent.putExtra("operate", "nick_name");
			intent.putExtra("nick_name", new StringBuilder().append(nickName).toString());
			startActivity(intent);
			break;
		case R.id.rl_city:
			startActivityForResult(new Intent(getApplicationContext(), CitySelectorActivity.class), 6);
			break;
		case R.id.rl_grade:
			Intent intent3 = new Intent(getApplicationContext(), AlertInfo.class);
			intent3.putExtra("operate", "grade");
			// Passes the display text such as "2.5", not the server code.
			intent3.putExtra("grade", new StringBuilder().append(playLevel).toString());
			startActivity(intent3);
			break;
		case R.id.rl_yearsexp:
			Intent intent4 = new Intent(getApplicationContext(), BallAgeActivity.class);
			startActivityForResult(intent4, 5);
			break;
		case R.id.rl_birthday:
			intent = new Intent();
			intent.setClass(PersonalInformation.this, DateActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.rl_email:
			intent.putExtra("operate", "email");
			intent.putExtra("email", new StringBuilder().append(email).toString());
			startActivity(intent);
			break;
		case R.id.rl_personal_sign:
			intent.putExtra("operate", "personalsign");
			intent.putExtra("personalsign", new StringBuilder().append(introduction).toString());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends the whole profile on every save. For sex, play_level, email, introduction and phone a
	 * non-null ApplicationData value wins; otherwise it is seeded from the loaded field and kept
	 * there for later saves. Example: grade null and playLevelCode "00004" sends "00004" and
	 * stores it in ApplicationData.grade.
	 */
	private void saveInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ApplicationData.getId());
		map.put("photo", photoString);
		map.put("real_name", "");
		if (ApplicationData.sex == null) {
			ApplicationData.sex = sex;
		}
		map.put("sex", ApplicationData.sex);
		if (ApplicationData.getNick_name() == null) {
			ApplicationData.setNick_name("");
		}
		// HashMap keeps the last value per key, so this replaces the empty real_name put above
		// with the nickname.
		map.put("real_name", ApplicationData.getNick_name());
		// Birthday and playing age are taken straight from this activity's fields, not from
		// ApplicationData.
		map.put("birth_day", birthDay);
		if (ApplicationData.grade == null) {
			ApplicationData.grade = playLevelCode;
		}
		map.put("play_level", ApplicationData.grade);
		if (ApplicationData.email == null) {
			ApplicationData.email = email;
		}
		map.put("email", ApplicationData.email);
		map.put("sport_age", sportAge);
		if (ApplicationData.personalsign == null) {
			ApplicationData.personalsign = introduction;
		}
		map.put("introduction", ApplicationData.personalsign);
		if (ApplicationData.phone == null) {
			ApplicationData.phone = phone;
		}
		map.put("phone", ApplicationData.phone);
		ApplicationData.close = true;
		new DmgHttpPost(PersonalInformation.this, true, handler,
				"/book_member_alter.jsp", ALERT, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}
}
