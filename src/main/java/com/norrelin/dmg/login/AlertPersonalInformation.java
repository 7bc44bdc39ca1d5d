/*
 * Edits one profile field, picked by the "operate" extra (nick_name, phone, yearsexp, email or
 * personalsign), in a shared layout whose title, hint and visible inputs initView adjusts per
 * field. Saving validates the input and, for name, email and signature, writes it to
 * ApplicationData, sets alertSucess and finishes. A phone change takes two DmgHttpPost requests,
 * first a verification code and then the change itself, and their replies come back through
 * handler keyed by msg.what. A successful change clears the stored login and opens Login, while
 * the send button's countdown also runs through handler messages and is stopped in onDestroy.
 */
package com.norrelin.dmg.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.TimerForYanzhenma;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlertPersonalInformation extends Activity implements
		OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_save;
	private Intent intent;
	private String operate;
	private EditText et_text;
	private String nickName;
	private String phone;
	private EditText et_verification_code;
	/**
	 * Request code given to DmgHttpPost for the verification-code request and matched as msg.what
	 * in handler. The phone-change request uses 2.
	 */
	private static final int YANZHENGMA = 0;// 验证码
	private TextView tv_send;
	private EditText et_psw;
	private EditText et_sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_my_infor);
		try {
			intent = getIntent();
			operate = intent.getStringExtra("operate");
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	/**
	 * Needs operate to be non-null, since every branch calls equals on it. The branches are
	 * independent, so only the fields matching that value are configured.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_text);
		if (operate.equals("nick_name")) {
			tv_title.setText("姓名");
			et_text.setHint("请输入姓名");
			et_text.setHint("您最多可以输入10个汉字、20个字母、数字或字符");
			// 设定EditText中最多也只能输入10个汉字
			et_text.addTextChangedListener(new MyEditTextLimit(this, et_text, 20));
			nickName = intent.getStringExtra("nick_name");
			if (nickName != null) {
				et_text.setText(nickName);
				et_text.setSelection(nickName.length());
			}
		}
		if (operate.equals("phone")) {
			tv_title.setText("修改手机号");
			phone = intent.getStringExtra("phone");// 电话
			if (phone != null) {
				et_text.setText(phone);
				et_text.setSelection(phone.length());
				et_text.setHint("当前登录手机号为：" + phone);
			}
			findViewById(R.id.rl_verification_code).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_psw).setVisibility(View.VISIBLE);
			et_verification_code = (EditText) findViewById(R.id.et_verification_code);// 验证码
			et_psw = (EditText) findViewById(R.id.et_psw);// 密码
			tv_send = (TextView) findViewById(R.id.tv_send);
			tv_send.setKeyListener(new DigitsKeyListener(false, true));
			tv_send.setOnClickListener(new OnClickListener() {// 验证码发送

						@Override
						public void onClick(View v) {
							// Requests a code only when the field holds exactly 11 characters.
							// With 10 typed, for example, a toast asks for a correct number
							// instead.
							if (et_text.getText().toString() != null) {// 手机号已经输入
								if (et_text.getText().toString().length() != 11) {
									MyToastUtils.ToastShow(
											getApplicationContext(), "请输入正确的手机号");
								} else {
									yanzhenggma();// 验证码
								}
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
			et_sign = (EditText) findViewById(R.id.et_sign);
			et_sign.setVisibility(View.VISIBLE);
			// The signature uses the multi-line et_sign while et_text is hidden. That is why the
			// save branch for this field reads et_sign.
			et_text.setVisibility(View.GONE);
			tv_title.setText("签名");
			et_text.setHint("请输入签名");
			String personalsign = intent.getStringExtra("personalsign");
			if (personalsign != null) {
				et_sign.setText(personalsign);
				et_sign.setSelection(personalsign.length());
			}
		}
	}

	// 获取验证码
	private void yanzhenggma() {
		Map<String, String> map = new HashMap<String, String>();
		// The server receives the typed number under "user_name".
		map.put("user_name", et_text.getText().toString());
		new DmgHttpPost(this, true, this.handler,
				"/book_member_register_activation_yanzhengma.jsp", YANZHENGMA,
				map).run();
		// The progress dialog shown here is dismissed at the top of handleMessage when the reply
		// arrives.
		CustomProgressDialogUtils.showDialog(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismisses unconditionally, including on countdown ticks, where no dialog is showing.
			CustomProgressDialogUtils.dismissDialog(AlertPersonalInformation.this);
			NormalModel result;
			switch (msg.what) {
			case YANZHENGMA:
				result = new NormalModelJsonForResultDispose(
						AlertPersonalInformation.this).forResultDispose(msg);
				if (result != null) {
					// Only code "0" starts the countdown, and it passes this same handler so the
					// ticks arrive as message 666.
					if (result.getCode().equals("0")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"请注意查收验证码");
						TimerForYanzhenma.keepTime(tv_send, handler);// 验证码计时
					}
				}
				break;
			// arg1 holds the seconds left. At 0 the timer is stopped and the button is restored
			// and re-enabled. Otherwise, for example, arg1 = 42 shows "请等待42秒" on a translucent
			// grey background.
			case 666:
				int time = msg.arg1;
				if (time == 0) {// 计时器结束
					TimerForYanzhenma.stopTimer();
					tv_send.setText("获取验证码");
					tv_send.setEnabled(true);
					tv_send
							.setBackgroundResource(R.drawable.btn_bg_changguan_xuanze);
				} else {
					tv_send.setText("请等待" + time + "秒");
					tv_send.setBackgroundColor(Color.parseColor("#40000000"));
					tv_send.setTextColor(Color.parseColor("#ffffff"));
				}
				break;
			case 2:
				// 修改手机号
				result = new NormalModelJsonForResultDispose(
						AlertPersonalInformation.this).forResultDispose(msg);
				if (result != null) {
					// On success the in-memory session is reset, the saved user_name, password and
					// autoLogin in "user_info" are cleared, and Login is started. The user must
					// then sign in again, presumably with the new number.
					if (result.getCode().equals("0")) {// 修改成功
						ApplicationData.alertPhoneSuccess=true;
						ApplicationData.setToken("dmg365");// 登录状态置空
						ApplicationData.setId("");
						ApplicationData.setUnlogin(true);// 判断是否已经登录,true表示没有登录
						SharedPreferences sp = getSharedPreferences("user_info",
								MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("user_name", "");// 需要储存的数据
						editor.putString("password", "");// 需要储存的数据
						editor.putBoolean("autoLogin", false);// 是否自动登录
						editor.commit();
						startActivity(new Intent(getApplicationContext(),
								Login.class));
						finish();
					}
					// Codes 1 to 4 each show their own toast, and any other code shows nothing.
					if (result.getCode().equals("1")) {// 服务器错误

						MyToastUtils.ToastShow(getApplicationContext(),
								"服务器错误");

					}
					if (result.getCode().equals("2")) {// 您的登录账号不存在

						MyToastUtils.ToastShow(getApplicationContext(),
								"您的登录账号不存在");

					}
					if (result.getCode().equals("3")) {// 验证码不正确，请重新输入验证码
						MyToastUtils.ToastShow(getApplicationContext(),
								"验证码不正确，请重新输入验证码");
					}
					if (result.getCode().equals("4")) {// 手机号码已经存在，不能修改
						MyToastUtils.ToastShow(getApplicationContext(),
								"手机号码已经存在，不能修改");
					}
				}
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_save:
			if (operate.equals("nick_name")) {//昵称
				String nick_name = et_text.getText().toString().trim();
				// trim runs first, so input of only spaces counts as empty and triggers the toast.
				if (nick_name != null && !nick_name.equals("")) {
					ApplicationData.alertSucess = true;
					ApplicationData.setNick_name(nick_name);
					this.finish();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(), "您没有输入昵称");
				}
			}
			if (operate.equals("phone")) {// 修改手机号
				String phone = et_text.getText().toString().trim();// 电话号码
				String yanzhengma = et_verification_code.getText().toString()
						.trim();// 验证码
				String psw = et_psw.getText().toString().trim();// 密码

				// The pattern accepts digits only, and the 11-length check below rejects the empty
				// match. For example, "12345678901" passes, "1234567890" fails on length and
				// "1234567890a" fails the pattern.
				String regex = "^[0-9]*$";// 只能输入数字
				if (phone != null) {
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(phone);
					if (matcher.matches()) {
						if (phone.length() == 11) {
							// Checks run in order (digits, length, code, password), and only the
							// first failure is reported.
							if (yanzhengma != null && !yanzhengma.equals("")) {
								if (psw != null && !psw.equals("")) {
									alertPhone(phone, yanzhengma, psw);
									// These are stored as soon as the request is sent, before the
									// server replies, so they are set even if the change is
									// rejected.
									ApplicationData.newPhone = phone;
									ApplicationData.password = psw;// 用户密码
								} else {
									MyToastUtils.ToastShow(
											getApplicationContext(), "请输入您的密码");
								}
							} else {
								MyToastUtils.ToastShow(getApplicationContext(),
										"请输入验证码");
							}
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"您输入的电话号码不正确");
						}
					} else {

						MyToastUtils.ToastShow(getApplicationContext(),
								"您输入的电话号码不正确");
					}
				}
			}
			if (operate.equals("email")) {//邮箱
				String email = et_text.getText().toString().trim();
				String regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";// 正则表达式判断邮箱的式的规则
				if (email != null) {
					Pattern pattern = Pattern.compile(regEx);
					Matcher matcher = pattern.matcher(email);
					if (matcher.matches()) {
						ApplicationData.email = email;
						ApplicationData.alertSucess = true;
						System.out.println("这是邮箱的" + email);
						this.finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "您输入的邮箱格式不正确");
					}
				}
			}
			if (operate.equals("personalsign")) {
				String personal = et_sign.getText().toString().trim();
				if (personal != null && !personal.equals("")) {
					ApplicationData.personalsign = personal;
					ApplicationData.alertSucess = true;
					this.finish();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(), "您没有输入个性签名");
				}
			}
			break;

		}
	}

	// 修改手机号码
	private void alertPhone(String phone, String yanzhengma, String psw) {
		Map<String, String> map = new HashMap<String, String>();
		// The account is identified by ApplicationData.getId(), so this request expects a
		// logged-in id.
		map.put("user_id", ApplicationData.getId());
		map.put("new_user_name", phone);// phone
		map.put("validate", yanzhengma);// 验证码
		map.put("password", psw);// 密码
		new DmgHttpPost(this, true, this.handler,
				"/book_myyh_member_information_phone_alter.jsp", 2, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown started by TimerForYanzhenma.keepTime when this screen is destroyed.
		TimerForYanzhenma.stopTimer();
	}
}
