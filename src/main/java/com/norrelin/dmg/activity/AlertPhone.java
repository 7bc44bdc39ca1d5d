/*
 * Changes the account's phone number in two VolleyManager requests: btn_get_num asks for a code
 * for the typed number, and btn_submit sends the new number, that code and the password. Both
 * requests report back to this activity, and onTaskSuccess, onTaskFault and onTaskException
 * dispatch on VALIDATECODE or UPDATEPHONE. phoneNum is captured when a code is requested, and vu
 * keeps the code the server returned. Submit checks the entered code against vu locally before
 * uploading.
 */
package com.norrelin.dmg.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.alertphone.AlertPhoneNumRequest;
import com.norrelin.dmg.modles.alertphone.AlertPhoneResult;
import com.norrelin.dmg.modles.alertphone.ValidateCodeRequest;
import com.norrelin.dmg.modles.alertphone.ValidateCodeResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

public class AlertPhone extends BaseActivity implements View.OnClickListener,
		DMGOnTaskFinishListener {

	private ImageView iv_back;
	private EditText et_phone;
	private EditText et_valadate_num;
	private EditText et_password;
	private Button btn_get_num;
	private Button btn_submit;
	/**
	 * Reused request object; its fields are filled just before each upload.
	 */
	private AlertPhoneNumRequest apnr;
	private VolleyManager volleyManager;
	private ValidateCodeRequest vcr;

	private static final int VALIDATECODE = 0;
	private static final int UPDATEPHONE = 1;
	/**
	 * Set only when a code is requested. If et_phone is edited afterwards, submit still sends the
	 * number captured here.
	 */
	private String phoneNum;
	/**
	 * Created on the first successful code reply and then reused. Later replies only replace its
	 * stored code, so it keeps the phoneNum it was built with.
	 */
	private ValidateUtils vu;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_phone_layout);
		// Setup failures are only printed, and the activity stays open.
		try {
			initView();
			initData();
			fillData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fillData() {
		btn_get_num.setText("获取验证码");
	}

	private void initData() {
		apnr = new AlertPhoneNumRequest();
		volleyManager = VolleyManager.getInstance(mContext);
		vcr = new ValidateCodeRequest();
	}

	/**
	 * 调用接口，修改注册手机号
	 */
	private void uploadUserPhone() {
		CustomProgressDialogUtils.showDialog(this);
		volleyManager
				.addRequest(UPDATEPHONE,
						ConnectIP.book_myyh_member_information_phone_alter,
						apnr, AlertPhoneResult.class, this);
	}

	/**
	 * 调用接口，获取手机验证码
	 */
	private void loadUserValidateCode(String phoneNum) {
		CustomProgressDialogUtils.showDialog(this);
		vcr.user_name = phoneNum;
		volleyManager
				.addRequest(
						VALIDATECODE,
						ConnectIP.book_member_register_activation_yanzhengma,
						vcr, ValidateCodeResult.class, this);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_valadate_num = (EditText) findViewById(R.id.et_valadate_num);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_get_num = (Button) findViewById(R.id.btn_get_num);
		btn_get_num.setOnClickListener(this);
	}

	/**
	 * 验证码倒计时显示
	 */
	private void CodeButtonDisplay() {
		// Cancelling the previous timer stops two countdowns from both writing to the button.
		if (timer != null) {
			timer.cancel();
		}
		// Runs 60 s and ticks every second. With 59,000 ms left it shows "重新获取(59s)", since the
		// integer division floors; onFinish re-enables the button.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_get_num.setEnabled(false);
				btn_get_num.setBackgroundColor(Color.parseColor("#BCBCBC"));
				btn_get_num.setText("重新获取(" + (millisUntilFinished / 1000)
						+ "s)");
			}

			@Override
			public void onFinish() {
				btn_get_num.setEnabled(true);
				btn_get_num.setBackgroundColor(Color.parseColor("#18bfff"));
				btn_get_num.setText("获取验证码");
			}
		};
		timer.start();

	}

	@Override
	protected void onDestroy() {
		// Cancelled before super so no later tick touches the views.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit:
			if (!DMGApplication.isLogin()) {
				noticeLogin();
				return;
			}
			// This tests phoneNum, not et_phone, so a code must have been requested first.
			if (TextUtils.isEmpty(phoneNum)) {
				MyToastUtils.ToastShow(mContext, "请输入新手机号码");
				return;
			}
			String lCode = et_valadate_num.getText().toString().trim();
			if (TextUtils.isEmpty(lCode)) {
				MyToastUtils.ToastShow(mContext, "请输入验证码");
				return;
			}
			String password = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				MyToastUtils.ToastShow(mContext, "请输入您的密码");
				return;
			}
			// vu is null until a code reply succeeds, so in that case this is false and the
			// wrong-code toast shows.
			boolean ret = vu != null && vu.comapreValidate(lCode);
			if (ret) {
				apnr.new_user_name = phoneNum;
				apnr.validate = lCode;
				apnr.password = password;
				uploadUserPhone();
			} else {
				MyToastUtils.ToastShow(mContext, "您输入的验证码不正确");
			}

			break;
		case R.id.btn_get_num:
			phoneNum = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				MyToastUtils.ToastShow(mContext, "请输入新手机号码");
				return;
			}
			if (phoneNum.length() != 11) {
				MyToastUtils.ToastShow(mContext, "您输入的电话号码不正确");
				return;
			}
			loadUserValidateCode(phoneNum);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		if (result != null) {
			switch (result.what) {
			case VALIDATECODE:// 获取验证码成功
				if (vu == null) {
					vu = new ValidateUtils(this, phoneNum, 4);
				}
				ValidateCodeResult vc = (ValidateCodeResult) result.obj;
				// The countdown starts on every successful reply, but the code is stored only when
				// the reply carries a non-empty one.
				CodeButtonDisplay();
				if (!TextUtils.isEmpty(vc.validate)) {
					MyToastUtils.ToastShow(mContext, "验证码发送成功");
					vu.setValidate(vc.validate);
				}
				break;
			case UPDATEPHONE:
				AlertPhoneResult obj = (AlertPhoneResult) result.obj;
				// Clears the local session, photo and match settings, but leaves this activity
				// open.
				DMGApplication.setLogin(false);
				DMGApplication.setId("");
				DMGApplication.setToken("");
				DMGApplication.setPhoto("");
				DMGApplication.setMatchDcity("");
				DMGApplication.setMatchFlag("");
				Toast.makeText(mContext, "修改手机号成功！\n请用新手机号，重新登录",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	@Override		
	public void onTaskFault(Message result) {
		CustomProgressDialogUtils.dismissDialog();
	}

	@Override
	public void onTaskException(String errorCode, Message result) {

		// "999" asks the user to log in again. The other codes map to messages per request, and
		// unlisted codes show nothing.
		String s = errorCode.trim();
		Log.e("what", result.what + "");
		CustomProgressDialogUtils.dismissDialog();
		switch (result.what) {

		case VALIDATECODE:
			if ("999".equals(s)) {
				noticeReLogin();
			} else if ("1".equals(s)) {
				MyToastUtils.ToastShow(mContext, "服务器异常");
			}
			break;
		case UPDATEPHONE:
			if ("999".equals(s)) {
				noticeReLogin();
			} else if ("1".equals(s)) {
				MyToastUtils.ToastShow(mContext, "服务器异常");
			} else if ("2".equals(s)) {
				MyToastUtils.ToastShow(mContext, "您的登录账号不存在");
			} else if ("3".equals(s)) {
				MyToastUtils.ToastShow(mContext, "验证码不正确，请重新输入验证码");
			} else if ("4".equals(s)) {
				MyToastUtils.ToastShow(mContext, "手机号码已经存在，不能修改");
			}
			break;

		}

	}

}
