/*
 * Runs the first screen of sign-up: it takes a phone number, a real name and a password, checks
 * them locally, and posts only the number and real name to a validation endpoint. The reply comes
 * back to handler on the UI thread, which dismisses the progress dialog and branches on the reply
 * code. On code "0" it opens ValidateAccount with flag "register", passing the server's validate
 * value, the number, the password and the real name as extras, then closes itself. Each way of
 * leaving the screen (login icon, back icon, back key) clears ApplicationData's background flag.
 */
package com.norrelin.dmg.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Register extends Activity {
	
	
	/**
	 * Request code given to DmgHttpPost and matched in handler. It is also the slot number passed
	 * to ValidateUtils, which equals the REGISTER value ValidateAccount uses later, so both
	 * screens address the same slot.
	 */
	private static final int VALIDATE=0;
	/**
	 * Filled on each register click and read later by handler, so the values forwarded are the
	 * ones present at the last click.
	 */
	private String realName;
	private EditText et_real_name;
	private ImageView iv_login;
	private EditText user_name;
	private ImageView iv_back;
	private TextView tv_login_error;
	private String name;
	private String password;
	private EditText user_password;
	private ImageView clear_edit;
	private Button btn_denglu;
	private Button show_password;
	/**
	 * false means the password field is masked; each toggle click flips it along with the input
	 * type and button image.
	 */
	private boolean isShow=false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_zhuce);
		// Any exception during view setup is handed to RestartProgram instead of ending in a
		// crash.
		try {
			initView();
		} catch (Exception e) {
			@SuppressWarnings("unused")
			RestartProgram rsProgram=new RestartProgram(this);
		}
	}

	/**
	 * The listeners below use tv_login_error before it is looked up near the end of this method.
	 * This works only because they run on later user events; code that fired them during setup
	 * would meet a null field.
	 */
	private void initView(){
		findViewById(R.id.rl_name).setVisibility(View.VISIBLE);
		et_real_name=(EditText)findViewById(R.id.et_real_name);
		// Passes 20 as the limit argument for the real-name field.
		et_real_name.addTextChangedListener(new MyEditTextLimit(Register.this, et_real_name, 20));
		iv_login=(ImageView)findViewById(R.id.iv_login);
		iv_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switches to the login screen and closes this one, so back does not return here.
				startActivity(new Intent(getApplicationContext(), Login.class));
				finish();
				ApplicationData.setBackGround(false);
			}
		});
		findViewById(R.id.wangjimima).setVisibility(View.GONE);
		TextView tv_changguan=(TextView)findViewById(R.id.title_changguan);
		tv_changguan.setText("注册");
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				ApplicationData.setBackGround(false);
			}
		});
		clear_edit=(ImageView)findViewById(R.id.clear_edit);
		clear_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user_password.setText("");
				tv_login_error.setVisibility(View.GONE);
			}
		});
		user_name=(EditText)findViewById(R.id.user_name);
		user_name.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				tv_login_error.setVisibility(View.GONE);
				return false;
			}
		});
		user_password=(EditText)findViewById(R.id.user_password);
		btn_denglu=(Button)findViewById(R.id.btn_denglu);
		btn_denglu.setText("注册");
		
		btn_denglu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every value is trimmed first, so input made only of whitespace counts as empty
				// in the checks below.
				name=user_name.getText().toString().trim();
				password=user_password.getText().toString().trim();
				realName = et_real_name.getText().toString().trim();
				// Checks run in order: number present, number exactly 11 characters, real name
				// present, password present. The first failure shows its message and stops. Only
				// the length is tested, so "1380013800" (10 characters) fails while any 11
				// characters pass.
				if (name!=null&&!name.equals("")) {
					
						if (name.length()==11) {
							
							if (realName!=null&&!realName.equals("")) {
								@SuppressWarnings("unused")
								MyEditTextLimit myEditTextLimit=new MyEditTextLimit(Register.this, et_real_name, 20);
								if (password!=null&&!password.equals("")) {
									tv_login_error.setVisibility(View.GONE);
									// The request is sent only after all four checks pass, and the
									// old error is hidden first.
									sendToWeb();
								} else {
									tv_login_error.setVisibility(View.VISIBLE);
									tv_login_error.setText("请输您的密码");
								}
							} else {
								tv_login_error.setVisibility(View.VISIBLE);
								tv_login_error.setText("请输入姓名");
							}
							
						} else {
							tv_login_error.setVisibility(View.VISIBLE);
							tv_login_error.setText("请输入正确的手机号");
						}
				} else {
					tv_login_error.setVisibility(View.VISIBLE);
					tv_login_error.setText("请输入您的手机号码");
				}
			}
		});
		tv_login_error=(TextView)findViewById(R.id.tv_login_error);
		
		show_password=(Button)findViewById(R.id.show_password);
		show_password.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (isShow) {
					show_password.setBackgroundResource(R.drawable.btn_yincang_password);
					// Toggles between a masked and a visible password input type; the text in the
					// field stays as it is.
					user_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow=false;
				} else {
					show_password.setBackgroundResource(R.drawable.btn_show_password);
					user_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShow=true;
				}
				
			}
		});
	}
	/**
	 * Sends only the user name and real name; the password stays in the field and is forwarded
	 * through extras. The progress dialog is shown here and dismissed by handler when the reply
	 * arrives.
	 */
	private void sendToWeb() {
		Map<String, String> map=new HashMap<String,String>();
		map.put("user_name", name);
		map.put("real_name",realName);
		new DmgHttpPost(this, false, handler, "/book_member_register_validated.jsp", VALIDATE, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}
	
	
	
	/**
	 * Handles replies on the main thread; msg.obj is expected to be the raw response string.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(Register.this);
			switch (msg.what) {
			case VALIDATE:
				String strJson=(String)msg.obj;
				if (strJson!=null) {
					// The bare string "991" is checked before any JSON parsing and shown as a
					// phone-number error.
					if (strJson.equals("991")) {
						tv_login_error.setVisibility(View.VISIBLE);
						tv_login_error.setText("请输入正确的手机号码");
					} else{
						Type type=new TypeToken<Map<String, String>>(){}.getType();
						Gson gson=new Gson();
						@SuppressWarnings("unchecked")
						Map<String, String> relult=gson.fromJson(strJson,type);
						// Branches on "code": "0" moves on to the code step, "2" reports an
						// existing account, and any other value shows a generic failure.
						if (relult.get("code").equals("0")) {
							String validate=relult.get("validate");
							Intent intent=new Intent(getApplicationContext(),ValidateAccount.class);
							intent.putExtra("flag", "register");
							intent.putExtra("validate", validate);
							// Gives the server's validate value to ValidateUtils with the same
							// name and slot 0 that ValidateAccount.registeIt later uses when it
							// calls comapreValidate on the typed code.
							ValidateUtils utils=new ValidateUtils(Register.this, name, VALIDATE);
							utils.setValidate(validate);
							intent.putExtra("name", name);
							intent.putExtra("password", password);
							intent.putExtra("real_name",realName);
							startActivity(intent);
							finish();
							
						} else if (relult.get("code").equals("2")) {
							tv_login_error.setVisibility(View.VISIBLE);
							tv_login_error.setText("此账号已存在,请直接登录");
						}else {
							tv_login_error.setVisibility(View.VISIBLE);
							tv_login_error.setText("注册失败");
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the background flag before default back handling closes the activity.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			ApplicationData.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
