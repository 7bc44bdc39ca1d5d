/*
 * Runs the registration screen. It collects a phone number, a password and a real name, and checks
 * them locally. It then posts the phone number and real name to the registration-validation
 * address through DmgHttpPost. The reply comes back to UIHandle as a VALIDATE message. The name,
 * password and realName fields are filled in the register click handler and read again when the
 * reply arrives, so they must hold the submitted values. On success the three values and the
 * returned validate string go to ValidateAccount, and this screen closes.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Register extends BaseActivity {

	private ImageView clear_edit;// 清除密码

	private EditText user_name;
	private EditText user_password;
	private Button btn_denglu;

	/**
	 * Captured from the inputs on each register click and read later by UIHandle when the server
	 * reply arrives.
	 */
	private String name;
	private String password;// 密码
	private Button show_password;

	/**
	 * Tracks whether the password is currently shown as plain text; only the show_password
	 * listener flips it.
	 */
	private boolean isShow = false;// 显示密码

	private EditText et_real_name;// 姓名

	private ImageView iv_back;// 返回按钮
	private TextView tv_login_error;// 提示语
	private TextView iv_login;// 登录按钮

	/**
	 * Serves as the request code given to DmgHttpPost, the message.what that UIHandle switches on,
	 * and the value passed to ValidateUtils.
	 */
	private static final int VALIDATE = 0;// 验证账号

	private Handler handler;// 消息处理

	private String realName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionRelogin(false);
		setContentView(R.layout.login_zhuce);

		// Any exception while building the handler or wiring the views hands control to
		// RestartProgram.
		try {
			handler = new UIHandle(this);
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	private void initView() {
		// 设置输入姓名
		findViewById(R.id.rl_name).setVisibility(View.VISIBLE);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		// Attaches a MyEditTextLimit watcher with the value 20 to the real-name field.
		et_real_name.addTextChangedListener(new MyEditTextLimit(this,
				et_real_name, 20));

		// 设置登录按钮
		iv_login = (TextView) findViewById(R.id.iv_login);
		iv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving for Login finishes this screen and sets the application background flag
				// to false, as the back button and back key also do.
				startActivity(new Intent(getApplicationContext(), Login.class));
				finish();
				DMGApplication.setBackGround(false);
			}
		});

		findViewById(R.id.wangjimima).setVisibility(View.GONE);
		// 设置标题
		((TextView) findViewById(R.id.title_changguan)).setText("注册");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {// 返回按钮

					@Override
					public void onClick(View v) {
						finish();
						DMGApplication.setBackGround(false);
					}
				});

		clear_edit = (ImageView) findViewById(R.id.clear_edit);
		clear_edit.setOnClickListener(new View.OnClickListener() {// 清除密码

					@Override
					public void onClick(View v) {
						user_password.setText("");
					}
				});

		// 账号
		user_name = (EditText) findViewById(R.id.user_name);
		user_name.setOnTouchListener(new View.OnTouchListener() {// 点击账号时

					@Override
					public boolean onTouch(View v, MotionEvent arg1) {

						// Returning false leaves the touch unconsumed, so the EditText still
						// handles focus and the cursor normally.
						return false;
					}
				});

		// 密码
		user_password = (EditText) findViewById(R.id.user_password);
		user_password.setHint("请设置密码");

		btn_denglu = (Button) findViewById(R.id.btn_denglu);
		btn_denglu.setText("注　册");
		btn_denglu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = user_name.getText().toString().trim();
				password = user_password.getText().toString().trim();
				realName = et_real_name.getText().toString().trim();
				// Checks run in order: phone present, phone exactly 11 characters, password
				// present, real name present. The first failure shows its toast and nothing is
				// sent. For example, "1380013800" has 10 characters and gets the "请输入正确的手机号"
				// toast.
				if (name != null && !name.equals("")) {
					if (name.length() != 11) {
						MyToastUtils.ToastShow(mContext, "请输入正确的手机号");
					} else {
						if (password != null && !password.equals("")) {

							if (realName != null && !realName.equals("")) {
								new MyEditTextLimit(Register.this, et_real_name,
										20);

								sendToWeb();
							} else {
								MyToastUtils.ToastShow(mContext, "请输入姓名");
							}
						} else {
							MyToastUtils.ToastShow(mContext, "请输入您的密码");
						}
					}
				} else {
					MyToastUtils.ToastShow(mContext, "请输入您的手机号码");
				}
			}
		});

		tv_login_error = (TextView) findViewById(R.id.tv_login_error);

		show_password = (Button) findViewById(R.id.show_password);
		show_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the input type between a masked password and a visible password, and
				// changes the button background to match.
				if (isShow) {
					show_password.setBackgroundResource(R.drawable.btn_yincang_password);
					user_password
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = false;
				} else {
					show_password
							.setBackgroundResource(R.drawable.btn_show_password);
					user_password
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShow = true;
				}

			}
		});
	}

	/**
	 * Holds the activity only weakly, so a late reply does not keep a finished screen alive; if
	 * the activity is gone, the message only dismisses the dialog.
	 */
	private class UIHandle extends Handler {
		private WeakReference<Register> activity;

		public UIHandle(Register act) {
			this.activity = new WeakReference<Register>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs before any other check, so the progress dialog opened in sendToWeb closes
			// whatever the reply is.
			CustomProgressDialogUtils.dismissDialog();
			if (activity.get() != null) {
				switch (msg.what) {

				case VALIDATE:
					String strJson = (String) msg.obj;
					if (strJson != null) {
						// The raw string "991" is tested before any JSON parsing and means the
						// phone number was rejected.
						if (strJson.equals("991")) {
							MyToastUtils.ToastShow(mContext, "请输入正确的手机号码");
						} else {

							Type resultType = new TypeToken<Map<String, String>>() {
							}.getType();
							Gson gson = new Gson();
							Map<String, String> relult = gson.fromJson(
									strJson, resultType);
							// Code "0" moves on to verification, "2" means the account already
							// exists, and any other code shows a generic failure toast.
							if (relult.get("code").equals("0")) {
								String validate = relult.get("validate");
								Intent intent = new Intent(
										getApplicationContext(),
										ValidateAccount.class);// 进入验证账号页面
								intent.putExtra("flag", "register");// 传参
								intent.putExtra("validate", validate);// 传参
								new ValidateUtils(Register.this, name, VALIDATE)
										.setValidate(validate);// 保存验证码

								// The password is not part of the request body; it travels to
								// ValidateAccount only through this intent, together with the
								// phone number and real name.
								intent.putExtra("name", name);
								intent.putExtra("password", password);
								intent.putExtra("real_name", realName);
								startActivity(intent);
								// Finishing means that backing out of ValidateAccount does not
								// return to this form.
								finish();
							} else if (relult.get("code").equals("2")) {
								MyToastUtils.ToastShow(mContext, "此账号已存在,请直接登录");
							} else {
								MyToastUtils.ToastShow(mContext, "注册失败");
							}
						}
					}
					break;
				}
			}
		}
	}

	private void sendToWeb() {
		// Opened here and closed by UIHandle.handleMessage on any reply.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", name);
		map.put("real_name", realName);
		// run() is called directly; the reply reaches handler with what set to VALIDATE.
		new DmgHttpPost(false, this, false, handler,
				ConnectIP.book_member_register_validated, VALIDATE, map).run();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the background flag, then the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			DMGApplication.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
