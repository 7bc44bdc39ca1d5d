/*
 * Runs the verification-code step for two flows, chosen by the "flag" extra: "register" (opened by
 * Register) and "activite". The send/resend button starts a 60-second countdown and asks the
 * server for a code. The reply stores that code through ValidateUtils under the slot held in
 * where. The finish button compares the typed code through ValidateUtils with the same slot, then
 * posts the full register or activation request. On success it copies id, token, photo and
 * nickname into ApplicationData and marks the user as logged in. Network replies and countdown
 * ticks all pass through one Handler, keyed by message what.
 */
package com.norrelin.dmg.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.Notification;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ValidateAccount extends Activity {

	/**
	 * Decides what initView shows and which request the finish button sends. Both click handlers
	 * ignore any other value, and a null flag makes initView throw, which onCreate catches.
	 */
	private String flag;
	private String name;
	private String password;
	private String realName;//注册添加姓名
	private TextView text_xianshi;
	private EditText et_real_name;
	private String validate;
	private ImageView iv_back;
	private Button btn_chongfa;
	private Button btn_wancheng;
	/**
	 * Set on each resend click (REGISTER for register, 3 for activite) and read when the code
	 * reply arrives. The later comparison in registeIt or activiteIt uses the same slot.
	 */
	private int where;
	private Timer timer;
	private EditText edit_yanzhengma;
	private EditText edit_yaoqingma;
	/**
	 * REGISTER, AGAINVALIDATE and ACTIVATE tag network replies. SETTEXT tags countdown ticks from
	 * the timer thread.
	 */
	private static final int REGISTER=0;
	private static final int AGAINVALIDATE=1;
	private static final int ACTIVATE=2;
	private static final int SETTEXT=3;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate);
		try {
			Intent intent=getIntent();
			flag=intent.getStringExtra("flag");
			name=intent.getStringExtra("name");
			password=intent.getStringExtra("password");
			realName=intent.getStringExtra("real_name");
			// Extras are read before initView, because initView and the click handlers depend on
			// flag. onRestoreInstanceState runs after onCreate, so setup has already used the
			// intent values by then.
			validate=intent.getStringExtra("validate");
			initView();
		} catch (Exception e) {
			@SuppressWarnings("unused")
			RestartProgram rsProgram=new RestartProgram(this);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("flag", flag);
		outState.putString("name", name);
		// The real name is saved under "realName", while the intent uses "real_name".
		// onRestoreInstanceState reads the same "realName" key.
		outState.putString("realName",realName);
		outState.putString("password", password);
		outState.putString("validate", validate);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		flag=savedInstanceState.getString("flag");
		name=savedInstanceState.getString("name");
		password=savedInstanceState.getString("password");
		validate=savedInstanceState.getString("validate");
		realName=savedInstanceState.getString("realName");
	}
	private void initView(){
		text_xianshi=(TextView)findViewById(R.id.text_xianshi);
		// Only the activation flow shows the name row and the info text; activiteIt reads the name
		// from et_real_name.
		if (flag.equals("activite")) {
			findViewById(R.id.rl_name).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
			
		}
		et_real_name = (EditText)findViewById(R.id.et_real_name);
		et_real_name.addTextChangedListener(new MyEditTextLimit(ValidateAccount.this, et_real_name, 20));
		
		btn_chongfa=(Button)findViewById(R.id.btn_chongfa);
		btn_chongfa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// where is set before the request goes out, so the reply handler files the new
				// code under the right slot.
				if (flag.equals("register")) {
					where=REGISTER;
				}
				if (flag.equals("activite")) {
					where=3;
				}
				// keepTime also disables the button, so it stays unusable until the countdown
				// reaches 0.
				keepTime();
				againValidate();//重发验证码
				btn_chongfa.setEnabled(false);
			}
		});
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		edit_yanzhengma=(EditText)findViewById(R.id.edit_yanzhengma);
		edit_yaoqingma=(EditText)findViewById(R.id.edit_yaoqingma);
		btn_wancheng=(Button)findViewById(R.id.btn_wancheng);
		btn_wancheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag.equals("register")) {
					registeIt();
				}
				if (flag.equals("activite")) {
					activiteIt();
				}
			}

		});
		// No code is sent on arrival; the user must press this button to get the first one.
		btn_chongfa.setEnabled(true);
		btn_chongfa.setText("发送验证码");
	}

	/**
	 * The TimerTask runs on the timer's own thread, first after 1 ms and then every 1000 ms. It
	 * lowers i from 60, so the first tick carries 59 and the tick carrying 0 comes about 59
	 * seconds later. View changes happen in handler, on the main thread.
	 */
	private void keepTime() {
		btn_chongfa.setEnabled(false);
		timer=new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			private int i=60;
			@Override
			public void run() {
				Message message=Message.obtain();
				message.what=SETTEXT;
				i--;
				message.arg1=i;
				handler.sendMessage(message);
			}
		},1,1000);
	}
	@Override
	protected void onDestroy() {
		// Cancels the timer and drops queued ticks so nothing touches the views after the activity
		// is destroyed.
		if (timer!=null) {
			timer.cancel();
		}
		handler.removeMessages(SETTEXT);
		super.onDestroy();
	}

	private Handler handler=new Handler(){
		private NormalModel result;
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is shown only for network requests, so timer ticks leave it
			// alone.
			if (msg.what!=SETTEXT) {
				CustomProgressDialogUtils.dismissDialog(ValidateAccount.this);
			}
			switch (msg.what) {
			case REGISTER:
				btn_wancheng.setEnabled(true);
				// NormalModelJsonForResultDispose turns the reply message into a NormalModel. When
				// it gives null, nothing is done beyond re-enabling the finish button.
				result = new NormalModelJsonForResultDispose(ValidateAccount.this).forResultDispose(msg);
				if (result!=null) {
					if (result.getCode().equals("0")) {
						ApplicationData.setId(result.getId());
						ApplicationData.setToken(result.getToken());
						ApplicationData.setPhoto(result.getPhoto());
						if (result.getNick_name()!=null) {
							ApplicationData.setNick_name(result.getNick_name());
						}
						// Saves the user name and password to "user_info" with autoLogin true.
						// commit writes synchronously before the screen closes.
						SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("user_name", name);
						editor.putString("password", password);
						editor.putBoolean("autoLogin", true);
						editor.commit();
						ApplicationData.setLogin(true);
						finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "注册失败,返回重试");
					}
				}
				break;
			case AGAINVALIDATE:
				btn_wancheng.setEnabled(true);
				result = new NormalModelJsonForResultDispose(ValidateAccount.this).forResultDispose(msg);
				if (result!=null) {
					if (result.getCode().equals("0")) {
						// Only the activation flow shows the "code sent to" line; the countdown
						// hides it again when it reaches 0.
						if (flag.equals("activite")) {
							text_xianshi.setVisibility(View.VISIBLE);
							text_xianshi.setText("验证码已经发送至"+name);
						}
						// Replaces the code from Register with the freshly sent one and stores it
						// under the slot in where.
						validate = result.getValidate();
						ValidateUtils utils = new ValidateUtils(ValidateAccount.this, name, where);
						utils.setValidate(validate);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "验证码发送失败,请返回重试");
					}
				}
				break;
			case ACTIVATE:
				btn_wancheng.setEnabled(true);
				result = new NormalModelJsonForResultDispose(ValidateAccount.this).forResultDispose(msg);
				if (result!=null) {
					if (result.getCode().equals("0")) {
						ApplicationData.setId(result.getId());
						ApplicationData.setToken(result.getToken());
						ApplicationData.setPhoto(result.getPhoto());
						if (result.getNick_name()!=null) {
							ApplicationData.setNick_name(result.getNick_name());
						}
						// After activation, the notification screen receives a message that
						// includes the user name and password.
						Intent intent=new Intent(getApplicationContext(),Notification.class);
						intent.putExtra("flag", "validateSucess");
						intent.putExtra("message", "激活成功\n用户名:"+name+"\n密码:"+password);
						ApplicationData.setLogin(true);
						startActivity(intent);
						finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "激活失败,返回重试");
					}
				}
				btn_wancheng.setEnabled(true);
				break;
			case SETTEXT:
				// The tick count becomes text. At "0" the timer stops, the button reads resend and
				// is enabled again. Otherwise it shows the wait, for example arg1 42 gives a
				// 42-second label.
				String time=new StringBuilder(String.valueOf(msg.arg1)).toString();
				if (time!=null) {
					if (time.equals("0")) {
						timer.cancel();
						btn_chongfa.setText("重发验证码");
						btn_chongfa.setEnabled(true);
						text_xianshi.setVisibility(View.GONE);
					} else {
						btn_chongfa.setText("请等待"+time+"秒");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the user name is sent; the reply arrives as AGAINVALIDATE.
	 */
	private void againValidate() {
		Map<String, String> map=new HashMap<String,String>();
		map.put("user_name", name);
		new DmgHttpPost(this, false, handler, "/book_member_register_activation_yanzhengma.jsp", AGAINVALIDATE, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}
	/**
	 * Builds the full request map first, with device info from AndroidSystemHelper. It then needs
	 * a real name, then a code, then a local match on slot 3 before posting. Each failed check
	 * shows a toast and sends nothing.
	 */
	private void activiteIt(){
		String yaoqingma=edit_yaoqingma.getText().toString().trim();
		// This local validate holds the typed code and hides the field holding the server's value.
		String validate=edit_yanzhengma.getText().toString().trim();
		String real_name = et_real_name.getText().toString().trim();
		if (yaoqingma!=null) {
			yaoqingma=yaoqingma.trim();
		} else {
			yaoqingma="";
		}
		Map<String, String> map=new HashMap<String,String>();
		map.put("user_name", name);
		map.put("password",password);
		map.put("imei",(String)AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get("imei"));
		map.put("version", (String)AndroidSystemHelper.getProgramInfo(getApplicationContext()).get("versionCode"));
		map.put("os", (String)AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get("os"));
		map.put("client_id", ApplicationData.clientid);
		map.put("appid", "dmg");
		map.put("token", "dmg365");
		map.put("yao_qing_ma", yaoqingma);
		map.put("mtype", "00001");
		map.put("real_name", real_name);
		map.put("randCode", validate);
		if (real_name!=null&&!real_name.equals("")) {
			if (validate!=null&&!validate.equals("")) {
				// Slot 3 matches what the resend click stores for the activation flow.
				ValidateUtils utils=new ValidateUtils(ValidateAccount.this, name, 3);
				boolean is=utils.comapreValidate(validate);
				if (is) {
					// Disables finish so repeated taps cannot send more requests while one is
					// pending; the ACTIVATE case re-enables it.
					btn_wancheng.setEnabled(false);
					new DmgHttpPost(this, false, handler, "/book_member_register_activation.jsp", ACTIVATE, map).run();
					CustomProgressDialogUtils.showDialog(this);
				} else {
					MyToastUtils.ToastShow(getApplicationContext(), "输入的验证码不正确，请重新输入");
				}
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "请输入验证码");
			}
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "请输入姓名或昵称");
		}
	}
	/**
	 * Needs a non-empty code that matches slot REGISTER before posting. The real name sent is the
	 * one passed from Register, not the text in et_real_name.
	 */
	private void registeIt(){
		String yaoqingma=edit_yaoqingma.getText().toString().trim();
		String validate=edit_yanzhengma.getText().toString().trim();
		if (yaoqingma!=null) {
			yaoqingma.trim();
		}
		if (validate!=null&&!validate.equals("")) {
			ValidateUtils utils=new ValidateUtils(ValidateAccount.this, name, REGISTER);
			boolean is=utils.comapreValidate(validate);
			if (is) {
				// Disables finish while the request is pending; the REGISTER case re-enables it on
				// any reply.
				btn_wancheng.setEnabled(false);
				Map<String, String> map=new HashMap<String,String>();
				map.put("user_name", name);
				map.put("password",password);
				map.put("appid", "dmg");
				map.put("real_name", realName);
				map.put("yao_qing_ma", yaoqingma);
				map.put("client_id",ApplicationData.clientid);
				map.put("randCode", validate);
				map.put("imei",(String)AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get("imei"));
				map.put("version", (String)AndroidSystemHelper.getProgramInfo(getApplicationContext()).get("versionCode"));
				map.put("os", (String)AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get("os"));
				new DmgHttpPost(this, false, handler, "/book_member_register_1_3_0.jsp", REGISTER, map).run();
				CustomProgressDialogUtils.showDialog(this);
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "输入的验证码不正确");
			}
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "请输入验证码");
		}
	}
}
