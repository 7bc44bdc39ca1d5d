/*
 * Edits one profile field, chosen by the "operate" extra (real_name, phone, yearsexp, email or
 * personalsign), on a single screen. initView reuses et_text for most modes, or et_sign for the
 * signature, and prefills it from the matching intent extra. Saving checks the input, writes it
 * into static DMGApplication fields and finishes. Phone mode instead sends two requests through
 * DmgHttpPost: one for a verification code and one for the change itself. UIHandler receives their
 * replies and the countdown ticks, and tells them apart by msg.what.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.TimerForYanzhenma;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改个人信息界面
 */
public class AlertPersonalInformation extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_save;
	private TextView tv_title;
	private TextView tv_send;

	private EditText et_text;
	private EditText et_verification_code;
	private EditText et_psw;
	private EditText et_sign;

	private String operate;
	private String real_name;
	private String phone;
	private Intent intent;

	private UIHandler handler;
	/**
	 * The what code for the verification-code request. The phone-change request uses 2 and
	 * countdown ticks use 666, so all three must stay distinct.
	 */
	private static final int YANZHENGMA = 0;// 验证码handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_my_info);
		// Any setup failure goes to RestartProgram. For example, a missing "operate" extra leaves
		// operate null, and the first operate.equals in initView throws.
		try {
			intent = getIntent();
			operate = intent.getStringExtra("operate");
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_text);

		// The handler must exist before any request is sent, because yanzhenggma and alertPhone
		// both pass it on.
		handler = new UIHandler(this);

		if (operate.equals("real_name")) {
			tv_title.setText("姓名");
			et_text.setHint("请输入姓名");
			// This second setHint replaces the one above, so this limit text is the hint that is
			// shown.
			et_text.setHint("您最多可以输入10个汉字、20个字母、数字或字符");
			// The 20 matches the hint's limit of 20 letters or 10 Chinese characters.
			et_text.addTextChangedListener(new MyEditTextLimit(this, et_text,
					20));
			real_name = intent.getStringExtra("real_name");
			if (real_name != null) {
				et_text.setText(real_name);
				et_text.setSelection(real_name.length());
			}
		}

		if (operate.equals("phone")) {
			tv_title.setText("修改手机号");

			phone = intent.getStringExtra("phone");

			if (phone != null) {
				et_text.setEnabled(true);
				et_text.setText(phone);
				et_text.setSelection(phone.length());
			}

			// The code and password rows are looked up only in phone mode, so
			// et_verification_code, et_psw and tv_send stay null in every other mode.
			findViewById(R.id.rl_verification_code).setVisibility(
					View.VISIBLE);
			findViewById(R.id.rl_psw).setVisibility(View.VISIBLE);
			et_verification_code = (EditText) findViewById(R.id.et_verification_code);
			et_psw = (EditText) findViewById(R.id.et_psw);
			tv_send = (TextView) findViewById(R.id.tv_send);
			// DigitsKeyListener(false, true) allows digits and a decimal point but no sign.
			et_text.setKeyListener(new DigitsKeyListener(false, true));
			tv_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// toString never returns null, so this only tests for a length other than 11.
					// A 10-digit entry gets the toast, and any 11-character entry asks for a code.
					if (et_text.getText().toString() != null
							&& et_text.getText().toString().length() != 11) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"请输入正确的手机号");
					} else {

						yanzhenggma();

					}
				}
			});

		}

		if (operate.equals("yearsexp")) {

			tv_title.setText("球龄");
			et_text.setHint("请输入球龄");
			et_text.setKeyListener(new DigitsKeyListener(false, true));
			String yearsexp = intent.getStringExtra("yearsexp");

			if (yearsexp != null) {
				et_text.setText(yearsexp);
				et_text.setSelection(yearsexp.length());
			}

		}

		if (operate.equals("email")) {
			tv_title.setText("邮箱");
			et_text.setHint("请输入邮箱");
			String email = intent.getStringExtra("email");
			if (email != null) {
				et_text.setText(email);
				et_text.setSelection(email.length());
			}

		}

		if (operate.equals("personalsign")) {
			// Signature mode hides et_text and shows et_sign. et_sign is looked up only here, so
			// save reads it only under personalsign.
			et_sign = (EditText) findViewById(R.id.et_sign);
			et_sign.setVisibility(View.VISIBLE);
			et_text.setVisibility(View.GONE);

			tv_title.setText("签名");
			et_sign.setHint("请输入签名");
			String personalsign = intent.getStringExtra("personalsign");
			if (personalsign != null) {
				et_sign.setText(personalsign);
				et_sign.setSelection(personalsign.length());
			}

		}

	}

	/**
	 * 获取验证码
	 */
	private void yanzhenggma() {
		// UIHandler dismisses this dialog when the reply arrives, as it does for every message
		// except the 666 ticks.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", et_text.getText().toString());
		// The reply reaches handler with what set to YANZHENGMA.
		new DmgHttpPost(false, this, true, handler,
				ConnectIP.book_member_register_activation_yanzhengma, YANZHENGMA,
				map).run();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;
		case R.id.tv_save:
			// These are separate ifs on operate, but only one of them can match.
			if (operate.equals("real_name")) {
				String nickname = et_text.getText().toString().trim();
				if (nickname != null && !"".equals(nickname)) {
					DMGApplication.alertSucess = true;
					DMGApplication.setReal_name(nickname);
					finish();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(),
							"您没有输入昵称");
				}
			}
			if (operate.equals("phone")) {
				String tel = et_text.getText().toString().trim();
				String verification_code = et_verification_code.getText()
						.toString().trim();
				String psw = et_psw.getText().toString().trim();
				// The input must be all digits and exactly 11 long. For example, "138.0013800" is
				// 11 characters but fails the pattern because of the dot the key listener allows.
				String QQandmailCheck = "^[0-9]*$";
				if (tel != null) {
					Pattern patternQQmail = Pattern.compile(QQandmailCheck);
					Matcher matcher = patternQQmail.matcher(tel);
					if (matcher.matches() && tel.length() == 11) {
						if (verification_code != null
								&& !verification_code.equals("")) {

							if (psw != null && !psw.equals("")) {
								alertPhone(tel, verification_code, psw);
								// These are stored as soon as the request is sent, before the
								// server answers.
								DMGApplication.newPhone = tel;
								DMGApplication.password = psw;
							} else {
								MyToastUtils.ToastShow(getApplicationContext(),
										"请输入您的密码");
							}
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"请输入验证码");
						}

					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您输入的电话号码不正确");
					}

				}
			}
			if (operate.equals("email")) {
				String email = et_text.getText().toString().trim();
				String QQandmailCheck = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				if (email != null) {
					Pattern patternQQmail = Pattern.compile(QQandmailCheck);
					Matcher matcher = patternQQmail.matcher(email);
					if (matcher.matches()) {
						DMGApplication.email = email;
						DMGApplication.alertSucess = true;
						System.out.println("这是邮箱的" + email);
						finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您输入的邮箱格式不正确");
					}
				}
			}

			if (operate.equals("personalsign")) {
				String personalsign = et_sign.getText().toString().trim();
				if (personalsign != null && !"".equals(personalsign)) {
					DMGApplication.personalsign = personalsign;
					DMGApplication.alertSucess = true;
					finish();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(),
							"您没有输入个性签名");
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 修改手机号码
	 * 
	 * @param tel
	 * @param verification_code
	 * @param psw
	 */
	private void alertPhone(String tel, String verification_code, String psw) {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		// This is the session id that a successful change clears.
		map.put("user_id", DMGApplication.getId());
		map.put("new_user_name", tel);
		map.put("validate", verification_code);
		map.put("password", psw);
		// The literal 2 is the what code that case 2 in UIHandler handles.
		new DmgHttpPost(false, this, true, handler,
				ConnectIP.book_myyh_member_information_phone_alter, 2, map).run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared countdown that keepTime started with this activity's handler and
		// button.
		TimerForYanzhenma.stopTimer();
	}

	/**
	 * handleMessage returns early once the weakly held activity has been collected.
	 */
	private class UIHandler extends Handler {
		WeakReference<AlertPersonalInformation> weakReference;

		public UIHandler(AlertPersonalInformation activity) {
			weakReference = new WeakReference<AlertPersonalInformation>(activity);
		}

		/**
		 * Overwritten by each reply, so it only ever holds the latest parsed result.
		 */
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlertPersonalInformation activity = weakReference.get();
			if (activity == null) {
				return;
			}
			// Countdown ticks arrive once per tick while a request may still be running, so they
			// must not close its progress dialog.
			if (msg.what != 666) {
				CustomProgressDialogUtils.dismissDialog();
			}
			switch (msg.what) {

			case 666:// 验证码倒计时
				int time = msg.arg1;
				// arg1 is the remaining seconds. At 0 the button text and background are restored;
				// at 45, for example, it reads "请等待45秒" on a translucent dark background.
				if (time == 0) {
					TimerForYanzhenma.stopTimer();
					tv_send.setText("获取验证码");
					tv_send.setEnabled(true);
					tv_send.setBackgroundResource(R.drawable.btn_bg_changguan_xuanze);
				} else {
					tv_send.setText("请等待" + time +"秒");
					tv_send.setBackgroundColor(Color.parseColor("#40000000"));
					tv_send.setTextColor(Color.parseColor("#ffffff"));
				}

				break;

			case YANZHENGMA:// 获取验证码
				result = new NormalModelJsonForResultDispose(
						AlertPersonalInformation.this).forResultDispose(msg);
				// Code "0" means the code was sent. keepTime then gets this handler, which
				// receives the 666 ticks.
				if (result != null && result.getCode().equals("0")) {
					MyToastUtils.ToastShow(
							getApplicationContext(), "请注意查收验证码");
					TimerForYanzhenma.keepTime(tv_send, this);
				}

				break;

			case 2:
				result = new NormalModelJsonForResultDispose(
						AlertPersonalInformation.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {

						// A successful change clears the in-memory session, then the saved user
						// name, password and autoLogin in the "user_info" preferences. commit
						// writes these before LoginActivity starts.
						DMGApplication.alertPhoneSuccess = true;
						DMGApplication.setToken("");
						DMGApplication.setId("");
						DMGApplication.setLogin(false);
						SharedPreferences sp = getSharedPreferences(
								"user_info", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();// 获取编辑器
						editor.putString("user_name", "");
						editor.putString("password", "");
						editor.putBoolean("autoLogin", false);
						editor.commit();
						
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
						
						finish();
					}
					// Codes 1 to 4 each get their own message; any other code shows nothing here.
					if (result.getCode().equals("1")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"服务器错误");
					}
					if (result.getCode().equals("2")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您的登录账号不存在");
					}
					if (result.getCode().equals("3")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"验证码不正确，请重新输入验证码");
					}
					if (result.getCode().equals("4")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"手机号码已经存在，不能修改");
					}
				}
				break;
			}

		}
	}
}
