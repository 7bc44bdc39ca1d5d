/*
 * Signs a user in from a phone and password form. sendToWeb checks the input, disables the login
 * button and posts the fields plus device details. The Handler reads the reply, re-enables the
 * button, and then opens an activation screen, stores the session in ApplicationData and the
 * credentials in the "user_info" preferences, or shows an error under the form. The register and
 * forgot-password links finish this screen as they open the next one. Back, by icon or hardware
 * key, clears ApplicationData's background flag, and onResume finishes the screen whenever
 * ApplicationData's activation flag is set, clearing that flag.
 */
package com.norrelin.dmg.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.LoginLocalInfoUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.Notification;

import java.util.HashMap;
import java.util.Map;

public class Login extends Activity {
	private TextView tv_login_error;
	private Button btn_denglu;
	private ImageView iv_back;
	private String name;
	private String password;
	private ImageView iv_register;
	private TextView wangjimima;
	private EditText user_name;
	private EditText user_password;
	private ImageView clear_edit;
	private Button show_password;

	/**
	 * Tracks whether the password is shown as plain text; it flips on each show_password tap.
	 */
	private boolean isShow = false;

	private Handler handler = new Handler() {
		private NormalModel result;
		private NormalModelJsonForResultDispose jfd;

		public void handleMessage(Message msg) {
			// Every reply closes the dialog and re-enables the button disabled in sendToWeb, even
			// when the reply cannot be parsed and result is null.
			CustomProgressDialogUtils.dismissDialog(Login.this);
			jfd = new NormalModelJsonForResultDispose(Login.this);
			result = jfd.forResultDispose(msg);
			btn_denglu.setEnabled(true);
			if (result != null) {
				// An account with is_activation "no" goes to the activation screen with the typed
				// name and password, whatever the code, and this screen is not finished here.
				if (result.getIs_activation() != null && result.getIs_activation().equals("no")) {
					Intent intent = new Intent(getApplicationContext(), Notification.class);
					intent.putExtra("flag", "activite");
					intent.putExtra("name", name);
					intent.putExtra("password", password);
					startActivity(intent);
				} else {
					// Code "0" is success and "2" an unregistered account; any other code is
					// reported as a wrong password.
					if (result.getCode().equals("0")) {
						ApplicationData.setId(result.getId());
						ApplicationData.setNick_name(result.getNick_name());
						ApplicationData.setPhoto(result.getPhoto());
						ApplicationData.setToken(result.getToken());
						ApplicationData.setPoints(result.getPoints());
						// ForgetPassword reads this "user_name" value to prefill and lock its
						// phone field in change-password mode. autoLogin is set true on every
						// successful sign-in.
						SharedPreferences userInfo = Login.this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
						Editor edit = userInfo.edit();
						edit.putString("user_name", name);
						edit.putString("password", password);
						edit.putBoolean("autoLogin", true);
						edit.commit();
						LoginLocalInfoUtils util = new LoginLocalInfoUtils(Login.this);
						util.saveIt(4, true);
						ApplicationData.setLogin(true);
						Login.this.finish();
					} else if (result.getCode().equals("2")) {
						tv_login_error.setText("您的账号未注册，请到注册页面注册");
						tv_login_error.setVisibility(View.VISIBLE);
					} else {
						tv_login_error.setText("您输入的密码不正确,请重新输入");
						tv_login_error.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_zhuce);
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before finishing, so only one resume acts on it.
		if (ApplicationData.isGosToAcitivite()) {
			ApplicationData.setGosToAcitivite(false);
			finish();
		}
	}

	private void initView() {
		iv_register = (ImageView) findViewById(R.id.iv_register);
		iv_register.setVisibility(View.VISIBLE);
		iv_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Register.class));
				Login.this.finish();
			}
		});
		wangjimima = (TextView) findViewById(R.id.wangjimima);
		wangjimima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ForgetPassword.class);
				// This title is not the change-password one, so ForgetPassword leaves the phone
				// editable and uses mode 1.
				intent.putExtra("title", "忘记密码");
				startActivity(intent);
				Login.this.finish();
			}
		});
		((TextView) findViewById(R.id.title_changguan)).setText("登录");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Login.this.finish();
				ApplicationData.setBackGround(false);
			}
		});
		clear_edit = (ImageView) findViewById(R.id.clear_edit);
		clear_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user_password.setText("");
				tv_login_error.setVisibility(View.GONE);
			}
		});
		user_name = (EditText) findViewById(R.id.user_name);
		user_password = (EditText) findViewById(R.id.user_password);
		// Returning false lets the touch continue to the field's normal handling, so focus and
		// cursor still work while the error is hidden.
		user_name.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tv_login_error.setVisibility(View.GONE);
				return false;
			}
		});
		user_password.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tv_login_error.setVisibility(View.GONE);
				return false;
			}
		});
		user_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// clear_edit is shown only while the password field has text.
				if (user_password.getText().toString().equals("")) {
					clear_edit.setVisibility(View.GONE);
				} else {
					clear_edit.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_denglu = (Button) findViewById(R.id.btn_denglu);
		btn_denglu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_login_error.setVisibility(View.GONE);
				ApplicationData.setFefresh(true);
				sendToWeb();
			}
		});
		// tv_login_error is looked up after the listeners that use it are set. This works because
		// those listeners only run on user input, after initView has finished.
		tv_login_error = (TextView) findViewById(R.id.tv_login_error);
		show_password = (Button) findViewById(R.id.show_password);
		show_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between masked and visible password input types and swaps the button
				// background to match.
				if (isShow) {
					show_password.setBackgroundResource(R.drawable.btn_yincang_password);
					user_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = false;
				} else {
					show_password.setBackgroundResource(R.drawable.btn_show_password);
					user_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShow = true;
				}
				// Moves the cursor to the end after the input type changes.
				user_password.setSelection(user_password.getText().length());
			}
		});
	}

	private void sendToWeb() {
		name = user_name.getText().toString().trim();
		password = user_password.getText().toString().trim();
		// The request map, including device details from AndroidSystemHelper, is built before
		// validation, so it is filled even when no request is sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", name);
		map.put("password", password);
		map.put("client_id", ApplicationData.clientid);
		map.put("imei", (String) AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get(
				"imei"));
		map.put("version", (String) AndroidSystemHelper.getProgramInfo(getApplicationContext())
				.get("versionCode"));
		map.put("os", (String) AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get(
				"os"));
		map.put("appid", "dmg");
		{
			// Checks stop at the first failure: an empty phone, a length other than 11, then an
			// empty password. Each failure shows its own message in tv_login_error.
			if (name == null || name.equals("")) {
				tv_login_error.setVisibility(View.VISIBLE);
				tv_login_error.setText("请输入您的手机号");
			} else {
				if (name.length() != 11) {
					tv_login_error.setVisibility(View.VISIBLE);
					tv_login_error.setText("输入的手机号不正确,请您重新输入");
				} else {
					if (password == null || password.equals("")) {
						tv_login_error.setVisibility(View.VISIBLE);
						tv_login_error.setText("请输入您的密码");
					} else {
						// The button stays disabled until the handler runs, so repeated taps
						// cannot send a second request.
						btn_denglu.setEnabled(false);
						new DmgHttpPost(this, false, handler, "/book_myyh_login.jsp", 0, map)
								.run();
						CustomProgressDialogUtils.showDialog(this);
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies the same background flag reset as the back icon, then default back handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ApplicationData.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

}
