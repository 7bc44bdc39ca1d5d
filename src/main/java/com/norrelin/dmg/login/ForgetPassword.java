/*
 * Runs a password reset screen in two modes chosen by the "title" intent extra. With the
 * change-password title, the phone is read from the "user_info" preferences and locked; otherwise
 * the user types it in. Tapping btn_yanzhengma posts the phone and starts a 60-second countdown on
 * a Timer, and a "0" reply stores the returned code in ValidateUtils under mode 2 or 1. Tapping
 * btn_tijiao checks the typed code against that stored code before posting the new password.
 * Network replies and countdown ticks all arrive on one Handler, which switches on the message
 * code.
 */
package com.norrelin.dmg.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassword extends Activity {

	private EditText dianhua_num;
	private EditText yanzhengma;
	private EditText new_passedword;
	private Button btn_yanzhengma;
	private ImageView iv_back;
	private Button btn_tijiao;
	private String title;
	private SharedPreferences userInfo;
	private String phone;
	/**
	 * Message codes the handler switches on. INITPASSWORD and AGAINVALIDATE also serve as the
	 * ValidateUtils mode, so sendToWeb's where values 2 and 1 must stay equal to them for the
	 * later check to use the same mode.
	 */
	private static final int SETTEXT = 0;
	private static final int AGAINVALIDATE = 1;
	private static final int INITPASSWORD = 2;
	private Timer timer;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only network replies close the progress dialog; countdown ticks arrive every second
			// and leave it alone.
			if (msg.what != SETTEXT) {
				CustomProgressDialogUtils.dismissDialog(ForgetPassword.this);
			}
			switch (msg.what) {
			case SETTEXT:
				String time = msg.arg1 + "";
				// The tick value reaches 0 after 59 ticks, because the counter starts at 60 and is
				// decremented before each send. At 0 the timer stops and the button becomes usable
				// again.
				if (time.equals("0")) {
					timer.cancel();
					btn_yanzhengma.setEnabled(true);
					btn_yanzhengma.setBackgroundResource(R.drawable.btn_bg_changguan_xuanze);
					btn_yanzhengma.setText("获取验证码");
				} else {
					btn_yanzhengma.setBackgroundColor(Color.parseColor("#40000000"));
					btn_yanzhengma.setText("请等待" + time + "秒");
				}
				break;
			case AGAINVALIDATE:
				NormalModel result = new NormalModelJsonForResultDispose(ForgetPassword.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						// The mode passed here must match the where value sendToWeb computes from
						// the same title, so the code is checked under the mode it was stored
						// with.
						if (title.equals("修改密码")) {
							new ValidateUtils(ForgetPassword.this, phone, INITPASSWORD)
									.setValidate(result.getValidate());
						} else {
							new ValidateUtils(ForgetPassword.this, phone, AGAINVALIDATE)
									.setValidate(result.getValidate());
						}
						btn_yanzhengma.setEnabled(false);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "获取验证码失败");
					}
				}
				break;
			case INITPASSWORD:
				NormalModel result2 = new NormalModelJsonForResultDispose(ForgetPassword.this)
						.forResultDispose(msg);
				if (result2 != null) {
					if (result2.getCode().equals("0")) {
						MyToastUtils.ToastShow(getApplicationContext(), "密码修改成功");
						// After a successful reset the session is set to the logged-out state,
						// with an empty id and the token set to a fixed literal, and the screen
						// closes.
						ApplicationData.setLogin(false);
						ApplicationData.setUnlogin(true);
						ApplicationData.setId("");
						ApplicationData.setToken("dmg365");
						ForgetPassword.this.finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "密码修改失败,请返回重试");
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		try {
			title = getIntent().getStringExtra("title");
			((TextView) findViewById(R.id.tv_title)).setText(title);
			initView();
		} catch (Exception e) {
			// A missing title makes the title.equals call in initView throw, and that exception is
			// caught here.
			new RestartProgram(this);
		}
	}

	private void initView() {
		userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPassword.this.finish();
			}
		});
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btn_yanzhengma.setBackgroundResource(R.drawable.btn_bg_changguan_xuanze);
		btn_yanzhengma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				againValidate();
			}
		});
		dianhua_num = (EditText) findViewById(R.id.dianhua_num);
		if (title.equals("修改密码")) {
			// Reads the same "user_info" file and "user_name" key that Login writes on a
			// successful sign-in.
			phone = userInfo.getString("user_name", "");
			dianhua_num.setText(phone);
			dianhua_num.setEnabled(false);
		} else {
			dianhua_num.setEnabled(true);
		}
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		new_passedword = (EditText) findViewById(R.id.new_passedword);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendToWeb();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Cancelling the timer stops new ticks, and removing queued SETTEXT messages stops ticks
		// already posted from touching the button after the activity is destroyed.
		handler.removeMessages(SETTEXT);
		super.onDestroy();
	}

	private void keepTime() {
		btn_yanzhengma.setEnabled(false);
		timer = new Timer();
		// The first run comes after 1 ms, then one every 1000 ms. Since i starts at 60 and is
		// decremented before sending, the button reads 59, 58 and so on, and the 0 tick arrives
		// about 59 seconds later.
		timer.scheduleAtFixedRate(new TimerTask() {
			int i = 60;

			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = SETTEXT;
				i--;
				message.arg1 = i;
				handler.sendMessage(message);
			}
		}, 1, 1000);
	}

	private void sendToWeb() {

		phone = dianhua_num.getText().toString().trim();
		String password = new_passedword.getText().toString().trim();
		String validate = yanzhengma.getText().toString().trim();
		Map<String, String> map;
		// Checks run in order: an 11-character phone, a non-empty code, a local code match, then a
		// non-empty password. Only the first failing check shows a toast.
		if (phone == null || phone.length() != 11) {
			MyToastUtils.ToastShow(getApplicationContext(), "请输入可用的手机号码");
		} else {

			if (validate == null || validate.equals("")) {
				MyToastUtils.ToastShow(getApplicationContext(), "请输入验证码");
			} else {
				// where is 2 only for the change-password title and 1 otherwise, including a null
				// or empty title. This matches the modes used when the code was stored.
				int where;
				if (title == null || title.equals("")) {
					where = 1;
				} else {
					if (title != null && title.equals("修改密码")) {
						where = 2;
					} else {
						where = 1;
					}
				}
				if (validate != null && !validate.equals("")) {
					ValidateUtils util = new ValidateUtils(this, phone, where);
					boolean result = util.comapreValidate(validate);
					if (result) {
						if (password == null || password.equals("")) {
							MyToastUtils.ToastShow(getApplicationContext(), "请输入密码");
						} else {
							map = new HashMap<String, String>();
							map.put("user_name", phone);
							map.put("appid", "dmg");
							map.put("new_password", password);
							map.put("validate", validate);
							// The 2 here is the value of INITPASSWORD, so the reply is handled by
							// that handler case.
							new DmgHttpPost(this, false, handler,
									"/book_myyh_password.jsp", 2, map).run();
							CustomProgressDialogUtils.showDialog(this);
						}
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "验证码不正确,请重新输入验证码");
					}
				} else {
					MyToastUtils.ToastShow(getApplicationContext(), "请输入验证码");
				}
			}
		}

	}

	private void againValidate() {
		phone = dianhua_num.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", phone);
		if (phone == null || phone.length() != 11) {
			MyToastUtils.ToastShow(getApplicationContext(), "请您输入有效的电话号码");
		} else {
			// The request, the dialog and the countdown start together, so the countdown runs even
			// if the reply later fails.
			new DmgHttpPost(this, false, handler, "/book_myyh_password_validated.jsp",
					AGAINVALIDATE, map).run();
			CustomProgressDialogUtils.showDialog(this);
			keepTime();
		}
	}
}
