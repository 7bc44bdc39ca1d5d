/*
 * Lets a user finish either registration or account activation by entering an SMS verification
 * code; the "flag" extra ("register" or "activite") picks which. The finish button checks the
 * typed code against the one stored through ValidateUtils and then posts the form to the server.
 * The resend button requests a fresh code and starts a 60-second countdown. Server replies and
 * countdown ticks all arrive as Messages on UIHandler, switched on the REGISTER, AGAINVALIDATE,
 * ACTIVATE and SETTEXT codes. A successful reply stores the returned session data in
 * DMGApplication before the screen closes or shows a dialog.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.register.RegisterSucceedAcitivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ValidateAccount extends BaseActivity {
	private EditText edit_yanzhengma;
	private EditText edit_yaoqingma;

	private Button btn_wancheng;
	private Button btn_chongfa;
	private UIHandler handler;
	private String validate;
	private String name, password;
	/**
	 * What codes for the Messages handled by UIHandler; each request passes its own code to
	 * DmgHttpPost so that its reply can be told apart.
	 */
	private static final int REGISTER = 0;
	private static final int AGAINVALIDATE = 1;
	private static final int ACTIVATE = 2;
	private static final int SETTEXT = 3;
	/**
	 * ValidateUtils slot for a resent code: REGISTER (0) for registration and SETTEXT (3) for
	 * activation, matching the slots that registeIt and activiteIt compare against.
	 */
	private int where;
	private String flag;
	private TextView text_xianshi;
	private TextView title_changguan;
	private Timer timer;
	private ImageView iv_back;
	private String phonenum;
	private static String isHasCoupon;
	private String realName;

	private EditText et_real_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate);
		// Any exception during setup, such as a missing flag extra making flag.equals throw, hands
		// control to RestartProgram.
		try {
			Intent intent = getIntent();
			flag = intent.getStringExtra("flag");
			name = intent.getStringExtra("name");
			password = intent.getStringExtra("password");
			realName = intent.getStringExtra("real_name");
			validate = intent.getStringExtra("validate");
			phonenum = intent.getStringExtra("name");
			isHasCoupon = intent.getStringExtra("isHasCoupon");
			handler = new UIHandler(this);
			initView();
			// For registration the countdown starts at once, so the resend button stays locked for
			// 60 seconds after the screen opens.
			if (flag.equals("register")) {
				setActionRelogin(false);
				keepTime();

			} else if ("activite".equals(flag)) {
				title_changguan.setText("激活");
			}
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("flag", flag);
		outState.putString("name", name);
		outState.putString("realName", realName);
		outState.putString("password", password);
		outState.putString("validate", validate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved values replace the ones just read from the intent.
		flag = savedInstanceState.getString("flag");
		name = savedInstanceState.getString("name");
		password = savedInstanceState.getString("password");
		validate = savedInstanceState.getString("validate");
		realName = savedInstanceState.getString("realName");
	}

	private void initView() {
		// The real-name row is shown only for activation, which sends the name typed into
		// et_real_name; registration sends the real_name extra instead.
		if (flag.equals("activite")) {
			findViewById(R.id.rl_name).setVisibility(View.VISIBLE);
		}
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_real_name.addTextChangedListener(new MyEditTextLimit(this,
				et_real_name, 20));
		title_changguan = (TextView) findViewById(R.id.title_changguan);
		btn_chongfa = (Button) findViewById(R.id.btn_chongfa);
		btn_chongfa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Picks the slot the new code will be stored in, then locks the button and starts
				// the countdown before asking the server for the code.
				if (flag.equals("register")) {
					where = REGISTER;
				}
				if (flag.equals("activite")) {
					where = SETTEXT;
				}
				keepTime();
				againValidate();
				btn_chongfa.setEnabled(false);

			}
		});
		text_xianshi = (TextView) findViewById(R.id.text_xianshi);
		text_xianshi.setText("短信验证码发送到" + phonenum);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ValidateAccount.this.finish();
			}
		});
		edit_yanzhengma = (EditText) findViewById(R.id.edit_yanzhengma);
		edit_yaoqingma = (EditText) findViewById(R.id.edit_yaoqingma);

		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
		btn_wancheng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (flag.equals("register")) {
					registeIt();
				} else if (flag.equals("activite")) {
					activiteIt();
				}
			}
		});
		// The button starts enabled; in the register flow onCreate then calls keepTime, which
		// disables it again.
		btn_chongfa.setEnabled(true);
		btn_chongfa.setText("发送验证码");
	}

	/**
	 * Counts down from 60 on a Timer thread. Each run decrements first and then posts, so the
	 * first message carries 59 after 1 ms and the rest follow once a second. The SETTEXT messages
	 * are handled by UIHandler, which was created on the main thread; there, reaching 0 cancels
	 * the timer and re-enables the button.
	 */
	private void keepTime() {
		btn_chongfa.setEnabled(false);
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

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops any further SETTEXT messages once the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Asks the server to send a new code for user_name; the reply comes back as an AGAINVALIDATE
	 * message.
	 */
	private void againValidate() {
		CustomProgressDialogUtils.showDialog(ValidateAccount.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", name);
		DmgHttpPost post = new DmgHttpPost(false, this, false, handler,
				ConnectIP.book_member_register_activation_yanzhengma,
				AGAINVALIDATE, map);
		post.run();
	}

	private void activiteIt() {
		String str_yaoqingma = edit_yaoqingma.getText().toString().trim();
		String str_validate = edit_yanzhengma.getText().toString().trim();
		String real_name = et_real_name.getText().toString().trim();
		if (str_yaoqingma != null) {
			str_yaoqingma = str_yaoqingma.trim();
		} else {
			str_yaoqingma = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", name);
		map.put("password", password);
		// Device details (imei, os and versionCode) come from AndroidSystemHelper and go with the
		// request alongside the push identifiers.
		map.put("imei",
				AndroidSystemHelper.getTelephonyInfo(
						getApplicationContext()).get("imei"));
		map.put("version",
				AndroidSystemHelper.getProgramInfo(
						getApplicationContext()).get("versionCode"));
		map.put("os",
				AndroidSystemHelper.getTelephonyInfo(
						getApplicationContext()).get("os"));
		map.put("client_id", DMGApplication.clientid);
		map.put("XGToken", DMGApplication.getPushToken());
		map.put("appid", "dmg");
		map.put("token", "dmg365");
		map.put("yao_qing_ma", str_yaoqingma);
		map.put("mtype", "00001");
		map.put("real_name", real_name);// 真实姓名
		map.put("randCode", str_validate);

		// The checks run in order: a non-empty code, then a match with the code stored in slot 3
		// for this user, then a non-empty real name. Only after all three pass is the finish
		// button disabled and the form posted as ACTIVATE; each failed check shows a toast and
		// sends nothing.
		if (str_validate != null && !str_validate.equals("")) {
			ValidateUtils validateutils = new ValidateUtils(ValidateAccount.this,
					name, 3);
			if (validateutils.comapreValidate(str_validate)) {
				if (real_name == null || real_name.equals("")) {
					MyToastUtils
							.ToastShow(getApplicationContext(), "请输入姓名");
				} else {
					btn_wancheng.setEnabled(false);
					CustomProgressDialogUtils.showDialog(ValidateAccount.this);
					DmgHttpPost post1 = new DmgHttpPost(false, this, false,
							handler, ConnectIP.book_member_register_activation,
							ACTIVATE, map);
					post1.run();
				}

			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "输入的验证码不正确，请重新输入");
			}
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "请输入验证码");
		}
	}

	private void registeIt() {
		String str_yaoqingma = edit_yaoqingma.getText().toString().trim();
		String str_validate = edit_yanzhengma.getText().toString().trim();
		if (str_yaoqingma != null) {
			str_yaoqingma = str_yaoqingma.trim();
		} else {
			str_yaoqingma = "";
		}
		// Same flow as activation without the name check, comparing against slot 0; the finish
		// button is disabled before the request, so a second tap cannot post again until a reply
		// re-enables it.
		if (str_validate != null && !str_validate.equals("")) {
			ValidateUtils validateutils = new ValidateUtils(ValidateAccount.this,
					name, 0);
			if (validateutils.comapreValidate(str_validate)) {
				btn_wancheng.setEnabled(false);
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_name", name);
				map.put("password", password);
				map.put("appid", "dmg");
				map.put("real_name", realName);
				map.put("yao_qing_ma", str_yaoqingma);
				map.put("client_id", DMGApplication.clientid);
				map.put("XGToken", DMGApplication.getPushToken());
				map.put("randCode", str_validate);
				map.put("imei",
						AndroidSystemHelper.getTelephonyInfo(
								getApplicationContext()).get("imei"));
				map.put("version",
						AndroidSystemHelper.getProgramInfo(
								getApplicationContext()).get("versionCode"));
				map.put("os",
						AndroidSystemHelper.getTelephonyInfo(
								getApplicationContext()).get("os"));
				CustomProgressDialogUtils.showDialog(ValidateAccount.this);
				DmgHttpPost post = new DmgHttpPost(false, this, false, handler,
						ConnectIP.book_member_register, REGISTER, map);
				post.run();
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "输入的验证码不正确");
			}
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "请输入验证码");

		}
	}

	/**
	 * Holds the activity weakly and ignores every message once the activity has been collected.
	 */
	private class UIHandler extends Handler {
		WeakReference<ValidateAccount> mActivity;

		public UIHandler(ValidateAccount act) {
			mActivity = new WeakReference<ValidateAccount>(act);
		}

		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			ValidateAccount activity = mActivity.get();
			if (activity != null) {
				// A countdown tick must not close the progress dialog that a pending request has
				// open; every other message is a request reply, so it closes the dialog.
				if (msg.what != SETTEXT) {
					CustomProgressDialogUtils.dismissDialog();
				}
				switch (msg.what) {
				case REGISTER:
					// Re-enabled on any reply so the user can retry after a failure.
					activity.btn_wancheng.setEnabled(true);
					result = new NormalModelJsonForResultDispose(activity)
							.forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							DMGApplication.setId(result.getId());
							DMGApplication.setToken(result.getToken());
							DMGApplication.setPhoto(result.getPhoto());
							if (result.getNick_name() != null) {
								DMGApplication.setReal_name(result
										.getNick_name());
							}

							// 把用户的账号密码保存到本地
							SharedPreferences user_info = getSharedPreferences(
									"user_info", MODE_PRIVATE);
							// Stores the name and password under the "user_info" preferences
							// together with autoLogin set to true.
							SharedPreferences.Editor editor = user_info.edit();
							editor.putString("user_name", name);
							editor.putString("password", password);
							editor.putBoolean("autoLogin", true);
							editor.commit();
							DMGApplication.setLogin(true);
							// 判断是否有优惠券
							if ("1".equals(result.getIsHasCoupon())) {
								// The success screen opens only when the reply marks a coupon with
								// "1"; this activity closes in either case.
								Intent intent = new Intent(ValidateAccount.this,
										RegisterSucceedAcitivity.class);
								startActivity(intent);
							}

							activity.finish();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"注册失败,返回重试");
						}
					}
					break;
				case AGAINVALIDATE:
					activity.btn_wancheng.setEnabled(true);
					result = new NormalModelJsonForResultDispose(activity)
							.forResultDispose(msg);

					if (result != null) {
						if (result.getCode().equals("0")) {
							// The new code is stored both on the activity and in the ValidateUtils
							// slot chosen by where, which is the slot the finish button later
							// compares against.
							activity.validate = result.getValidate();
							ValidateUtils validateutils = new ValidateUtils(
									ValidateAccount.this, name, where);
							validateutils.setValidate(validate);
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"验证码发送失败,请返回重试");
						}
					}
					break;
				case ACTIVATE:
					activity.btn_wancheng.setEnabled(true);
					result = new NormalModelJsonForResultDispose(activity)
							.forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							DMGApplication.setId(result.getId());
							DMGApplication.setToken(result.getToken());
							DMGApplication.setPhoto(result.getPhoto());
							if (result.getNick_name() != null) {
								DMGApplication.setReal_name(result
										.getNick_name());
							}
							DMGApplication.setLogin(true);
							// The success dialog shows the user name and password back to the
							// user.
							String message = "激活成功\n用户名:" + name + "\n密码:"
									+ password;
							String data[] = { message };
							NotificationDialog dialog = new NotificationDialog(
									false, ValidateAccount.this,
									"validateSucess", data);
							dialog.show();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"激活失败,返回重试");
						}
					}
					btn_wancheng.setEnabled(true);
					break;
				case SETTEXT:
					// arg1 holds the seconds left. At 0 the timer is cancelled and the button
					// offers a resend; otherwise it shows the wait, e.g. arg1 42 shows 请等待42秒.
					String time = msg.arg1 + "";
					if (time != null) {
						if (time.equals("0")) {
							timer.cancel();
							btn_chongfa.setText("重发验证码");
							btn_chongfa.setEnabled(true);
						} else {
							btn_chongfa.setText("请等待" + time + "秒");
						}
					}
					break;

				default:
					break;
				}
			}
		}
	}

}
