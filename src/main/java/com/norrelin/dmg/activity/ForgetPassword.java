/*
 * Resets or changes a password using the phone number and a verification code. The "title" extra
 * picks the mode: "修改密码" fills in and locks the phone field and uses INITPASSWORD as the
 * ValidateUtils slot, while any other title uses AGAINVALIDATE. The code button posts the phone
 * number and starts a 60-tick countdown. Timer ticks and both HTTP responses all arrive at
 * UIHanlder as messages, separated by their what codes. When a code response succeeds, the
 * returned code is stored through ValidateUtils, and submit compares the typed code against it
 * before posting the new password. A successful change clears the login state and closes the
 * screen.
 */
package com.norrelin.dmg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassword extends BaseActivity {
	private String title;
	private ImageView iv_back;
	private Button btn_yanzhengma;
	private EditText dianhua_num, yanzhengma, new_passedword,
			new_passedwordagin;
	private Button btn_tijiao;
	private String tv_phone,phone;
	private UIHanlder handler;
	private ImageView ADImage;
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		setActionRelogin(false);
		// A null "title" extra makes the title.equals call in initView throw, which lands in this
		// catch.
		try {
			Intent intent = getIntent();
			// 获得标题
			title = intent.getStringExtra("title");
			tv_phone = intent.getStringExtra("tv_phone");
			TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
			tv_title.setText(title);
			handler = new UIHanlder(this);
			initView();
		} catch (Exception e) {
			// 重启应用
			new RestartProgram(this);
		}
	}

	private void initView() {
		ADImage = (ImageView) findViewById(R.id.imageView1);
		int width = CommonUtil.getScreenWidth(this);
		// Keeps a fixed aspect ratio: for example, a width of 1080 px gives a height of 546 px. A
		// 30dp bottom margin is converted to pixels below.
		int height=(int) (width/1.978021978021978);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
		params.setMargins(0, 0, 0, CommonUtil.dip2px(this, 30));
		ADImage.setLayoutParams(params);
		userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btn_yanzhengma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				againValidate();
			}
		});

		dianhua_num = (EditText) findViewById(R.id.dianhua_num);
		if (title.equals("修改密码")) {
			dianhua_num.setText(tv_phone);
			dianhua_num.setEnabled(false);
		} else {
			dianhua_num.setEnabled(true);
		}
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		new_passedword = (EditText) findViewById(R.id.new_passedword);
		new_passedwordagin = (EditText) findViewById(R.id.new_passedwordagin);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendToWeb();
			}
		});
	}

	/**
	 * These what codes are shared by timer ticks and HTTP replies on the same handler.
	 * AGAINVALIDATE and INITPASSWORD also choose the ValidateUtils slot.
	 */
	private static final int SETTEXT = 0;
	private static final int AGAINVALIDATE = 1;
	private static final int INITPASSWORD = 2;

	private Timer timer;

	/**
	 * The first tick runs after 1 ms and then once every 1000 ms. The counter starts at 60 and is
	 * lowered before sending, so the first message carries 59 and the 60th carries 0, about 59 s
	 * later. Ticks run on the Timer thread, so the button text is updated only through the
	 * handler.
	 */
	private void keepTime() {
		btn_yanzhengma.setEnabled(false);
		timer = new Timer();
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

	@Override
	protected void onDestroy() {
		// Stops the ticks so no countdown messages are sent after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 获取输入框的内容 发送到服务器端 并且接受返回值判断执行那个操作
	 */
	private void sendToWeb() {
		 // The checks run in order: an 11-character phone number, a non-empty code, a code
		 // matching the one stored for this phone and slot, a non-empty password, then a matching
		 // confirmation. The first failure shows a toast and nothing is sent.
		 phone = dianhua_num.getText().toString().trim();
		String password = new_passedword.getText().toString().trim();
		String passwordagin = new_passedwordagin.getText().toString().trim();
		String validate = yanzhengma.getText().toString().trim();
		if (phone == null || phone.length() != 11) {
			MyToastUtils.ToastShow(getApplicationContext(), "请输入有效的手机号码");
		} else {
			if (validate == null || validate.equals("")) {
				MyToastUtils.ToastShow(getApplicationContext(), "请输入验证码");
			} else {
				// The slot must match the one UIHanlder used when it stored the code, or
				// comapreValidate compares against a different entry.
				int fysIndex=AGAINVALIDATE;
				if(title!=null&&title.equals("修改密码"))
				{
					fysIndex=INITPASSWORD;
				}else
				{
					fysIndex=AGAINVALIDATE;
				}
				if( validate == null || validate.equals("")||
						!new ValidateUtils(ForgetPassword.this, phone,fysIndex).
							comapreValidate(validate))
				{
					MyToastUtils.ToastShow(getApplicationContext(), "验证码不正确,请重新输入验证码");
				}else
				{	
					if (password==null||password.equals("")) {
						MyToastUtils.ToastShow(getApplicationContext(), "请输入密码");
					} else {
						if (!passwordagin.equals(password)) {
							MyToastUtils.ToastShow(getApplicationContext(),
									"两次密码输入不一致");
						} else {
							Map<String, String> map = new HashMap<String, String>();
							CustomProgressDialogUtils.showDialog(this);
							map.put("user_name", phone);
							map.put("appid", "dmg");
							map.put("new_password", password);
							map.put("validate", validate);
							// The reply returns to the handler under INITPASSWORD, where the
							// dialog opened above is dismissed.
							new DmgHttpPost(false, this, false, handler,
									ConnectIP.book_myyh_password,
									INITPASSWORD,
									map).run();
						}
					}
				}
			}
		}
	}

	// 重发验证码
	private void againValidate() {
		phone = dianhua_num.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", phone);
		if (phone == null || phone.length() != 11) {
			MyToastUtils.ToastShow(getApplicationContext(), "请输入有效的手机号码");
		} else {
			CustomProgressDialogUtils.showDialog(this);
			new DmgHttpPost(false, this, false, handler,
					ConnectIP.book_myyh_password_validated, AGAINVALIDATE, map)
					.run();
			// The countdown starts as soon as the request is posted, whatever the reply turns out
			// to be.
			keepTime();
		}
	}

	/**
	 * Drops any message once the weakly held activity has been collected.
	 */
	private class UIHanlder extends Handler {
		WeakReference<ForgetPassword> weakReference;

		public UIHanlder(ForgetPassword coachInfo) {
			weakReference = new WeakReference<ForgetPassword>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ForgetPassword coachInfo = weakReference.get();
			if (coachInfo == null)
				return;
			switch (msg.what) {
			case SETTEXT:
				String timeString = new StringBuilder(String.valueOf(msg.arg1))
						.toString();
				// When the count reaches 0, the timer stops and the button is enabled again for a
				// resend.
				if (timeString.equals("0")) {
					timer.cancel();
					btn_yanzhengma.setEnabled(true);
					btn_yanzhengma.setText("  重发  ");
				} else {
					btn_yanzhengma.setText("请等待" + timeString + "秒");
				}
				break;
			case AGAINVALIDATE:
				CustomProgressDialogUtils.dismissDialog();
				NormalModel getNumber = new NormalModelJsonForResultDispose(
						ForgetPassword.this).forResultDispose(msg);
				// A null result does nothing here. On code "0", the returned code is saved under
				// the current phone number and the slot for this title, which is the same pair
				// sendToWeb checks.
				if (getNumber != null) {
					if (getNumber.getCode().equals("0")) {
						if(title.equals("修改密码"))
						{
							new ValidateUtils(ForgetPassword.this, phone,
									INITPASSWORD).setValidate(getNumber.getValidate());
						}else
						{
							new ValidateUtils(ForgetPassword.this, phone,
									AGAINVALIDATE).setValidate(getNumber.getValidate());
						}
						// The button stays disabled until the countdown reaches 0.
						btn_yanzhengma.setEnabled(false);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取验证码失败");
					}
				}
				break;
			case INITPASSWORD:
				CustomProgressDialogUtils.dismissDialog();
				NormalModel GetPassword = new NormalModelJsonForResultDispose(
						ForgetPassword.this).forResultDispose(msg);
				if (GetPassword != null) {
					// After a successful change the login flag, id and token are cleared, so the
					// user has to log in again with the new password.
					if (GetPassword.getCode().equals("0")) {
						MyToastUtils
								.ToastShow(getApplicationContext(), "密码修改成功");
						DMGApplication.setLogin(false);
						DMGApplication.setId("");
						DMGApplication.setToken("");
						ForgetPassword.this.finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"密码修改失败,请返回重试");
					}
				}
				break;
			}
		}

	}
}
