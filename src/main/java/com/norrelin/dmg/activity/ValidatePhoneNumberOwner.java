/*
 * Checks that the user owns the current phone number before letting them change it: a code is sent
 * by SMS, and a typed code that matches it opens AlertPhone and closes this screen. onCreate calls
 * initData, initView and fillData in that order, so the masked number is ready before it is shown.
 * Code requests go through VolleyManager, and its listener callbacks close the progress dialog. On
 * success they also store the returned code in ValidateUtils and lock the request button for 60
 * seconds.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.modles.alertphone.ValidateCodeRequest;
import com.norrelin.dmg.modles.alertphone.ValidateCodeResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

public class ValidatePhoneNumberOwner extends BaseActivity implements View.OnClickListener,DMGOnTaskFinishListener
{
	/**
	 * 返回按钮
	 */
	private ImageView iv_back;
	/**
	 * 手机号码
	 */
	private TextView tv_phone_nume;
	/**
	 * 验证码
	 */
	private EditText et_valadate_num;
	/**
	 * 获取验证码按钮
	 */
	private Button btn_get_num;
	/**
	 * 提交修改按钮
	 */
	private Button btn_submit;
	/**
	 * 验证码请求参数
	 */
	private ValidateCodeRequest vcr;
	/**
	 * 网络请求
	 */
	private VolleyManager vm;
	/**
	 * 验证码请求
	 */
	private static final int VALIDATENUM = 0;
	/**
	 * 手机号码
	 */
	private String phoneNum;
	/**
	 * 验证码的工具类
	 */
	private ValidateUtils vu;
	/**
	 * 倒计时
	 */
	private CountDownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate_phone_numeber_owner_layout);
		initData();
		initView();
		fillData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		vm = VolleyManager.getInstance(mContext);
		vu = new ValidateUtils(this,phoneNum,4);
		
		Intent intent = getIntent();
		vcr = new ValidateCodeRequest();
		phoneNum = intent.getStringExtra("phone");
		// The request carries the full number, which is set here before the display copy is
		// masked.
		vcr.user_name = phoneNum;
		
		// 显示时隐藏号码中间几位
		if (!TextUtils.isEmpty(phoneNum))
		{
			// Keeps the first three characters, replaces indices 3 to 7 with five asterisks and
			// keeps everything from index 8, so an 11-digit number shows 3 digits, 5 stars and 3
			// digits. A non-empty number shorter than eight characters makes substring throw.
			phoneNum = phoneNum.substring(0,3) + "*****" + phoneNum.substring(8);
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView()
	{
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		tv_phone_nume = (TextView)findViewById(R.id.tv_phone_nume);
		
		et_valadate_num = (EditText)findViewById(R.id.et_valadate_num);
		
		btn_get_num = (Button)findViewById(R.id.btn_get_num);
		btn_get_num.setOnClickListener(this);
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}
	
	/**
	 * 初始化View数据
	 */
	private void fillData()
	{
		// The code field uses the phone keypad.
		et_valadate_num.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_get_num.setTextColor(getResources().getColor(R.color.white));
		tv_phone_nume.setText(phoneNum);
		btn_get_num.setText("获取验证码");
	}
	
	/**
	 * 跳转到修改手机号页面
	 */
	private void updateData()
	{
		startActivity(new Intent(mContext,AlertPhone.class));
		finish();
	}
	
	/**
	 * 发送验证码
	 */
	private void loadValidateNum()
	{
		CustomProgressDialogUtils.showDialog(this);
		vm.addRequest(VALIDATENUM,ConnectIP.book_member_register_activation_yanzhengma, vcr, ValidateCodeResult.class, this);
	}
	
	private void CodeButtonDisplay()
	{
		// Any running countdown is cancelled first, so two timers never update the button at once.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(60000, 1000)
		{
			// Each tick keeps the button disabled and grey and shows the whole seconds left by
			// integer division, e.g. 42500 ms left reads 42s.
			public void onTick(long millisUntilFinished)
			{
				btn_get_num.setEnabled(false);
				btn_get_num.setBackgroundColor(Color.parseColor("#BCBCBC"));
				btn_get_num.setText("重新获取("+millisUntilFinished / 1000 + "s)");
			}

			// When the minute ends, the button is enabled and blue again.
			public void onFinish()
			{
				btn_get_num.setEnabled(true);
				btn_get_num.setBackgroundColor(Color.parseColor("#18bfff"));
				btn_get_num.setText("获取验证码");
			}
		}.start();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling stops ticks that would otherwise update the views of a destroyed activity.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
			{
				finish();
				break;
			}
			case R.id.btn_submit:
			{
				String lCode = et_valadate_num.getText().toString().trim();
				
				if (TextUtils.isEmpty(lCode))
				{
					MyToastUtils.ToastShow(mContext, "请输入验证码");
					return;
				}
				
				// A match opens AlertPhone and finishes this screen; a mismatch only shows a
				// toast, so the user can try again.
				if (vu.comapreValidate(lCode))
				{
					MyToastUtils.ToastShow(mContext, "验证成功！请修改手机号");
					updateData();
				}else
				{
					MyToastUtils.ToastShow(mContext, "验证码错误");
				}
				break;
			}
			case R.id.btn_get_num:
			{
				loadValidateNum();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public void onTaskSuccess(Message result)
	{
		CustomProgressDialogUtils.dismissDialog();
		ValidateCodeResult vc = (ValidateCodeResult)result.obj;
		MyToastUtils.ToastShow(mContext, "验证码发送成功");
		
		// Only a non-empty returned code is stored and starts the countdown; otherwise the success
		// toast still shows but the button stays available.
		if (!TextUtils.isEmpty(vc.validate))
		{
			vu.setValidate(vc.validate);
			CodeButtonDisplay();
		}
	}

	@Override
	public void onTaskFault(Message result)
	{
		CustomProgressDialogUtils.dismissDialog();
		Log.e("onTaskFault", "true");
	}

	@Override
	public void onTaskException(String errorCode, Message result)
	{
		CustomProgressDialogUtils.dismissDialog();
		// Error codes other than 999 and 1 only close the dialog.
		if (errorCode.equals("999"))
		{// 999说明是被提出了
			noticeReLogin();
		} else if (errorCode.equals("1"))
		{// Dmg自定义的异常
			MyToastUtils.ToastShow(mContext, "服务器异常");
		}
	}
}
