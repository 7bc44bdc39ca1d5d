/*
 * Takes a recharge amount and starts one of three payment SDKs, chosen by the payFlag extra that
 * SelectPay sets. Tapping next validates the amount and posts it with a payment_type label. The
 * server's answer returns to UIHandle under PAY and carries the data the chosen SDK needs. Alipay
 * reports back through the same handler under 9999 and UnionPay through onActivityResult; success
 * from either sets the application's recharge-success flag and closes the screen.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.R;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.unionpay.YinLinZhiFuUtils;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 输入充值金额界面
 * 
 */
public class Recharge extends BaseActivity {

	private TextView tv_next;
	private EditText et_sum;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Request code for the order POST; Alipay results use 9999 on the same handler.
	 */
	private static final int PAY = 0;
	private String title,payFlag;
	private Handler handler;
	/**
	 * Set in onCreate to the most recently created Recharge, cleared in onDestroy.
	 */
	public static Recharge instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		try {
			Intent intent=getIntent();
			title=intent.getStringExtra("title");
			payFlag=intent.getStringExtra("payFlag");
			instance=this;
			handler=new UIHandle(this);
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("payFlag", payFlag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		title=savedInstanceState.getString("title");
		payFlag=savedInstanceState.getString("payFlag");
	}

	@Override
	protected void onDestroy() {
		// The identity check stops a newer Recharge, created before this one is destroyed, from
		// losing its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title=(TextView)findViewById(R.id.tv_title);
		// Without both extras the screen closes; finish() only schedules that, so the rest of
		// initView still wires the views.
		if(title != null && payFlag != null){
			tv_title.setText(title);
		}else {
			finish();
		}
		et_sum=(EditText)findViewById(R.id.et_sum);
		tv_next=(TextView)findViewById(R.id.tv_next);
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String temp=et_sum.getText().toString().trim();
				// Empty or non-numeric text shows a prompt, and an amount below 0.01, e.g.
				// "0.005", is refused. The request later sends the trimmed text, not the parsed
				// number.
				if(temp == null || temp.equals("")){
					MyToastUtils.ToastShow(getApplicationContext(), "请输入充值金额");
					return ;
				}
				double sum;
				try {
					sum = Double.parseDouble(temp);
				} catch (NumberFormatException e) {
					MyToastUtils.ToastShow(getApplicationContext(), "请输入充值金额");
					return ;
				}
				if(sum >= 0.01){
					sendToWeb();
				}else {
					MyToastUtils.ToastShow(getApplicationContext(), "输入的金额大于一分钱");
				}
			}
		});
	}
	
	
	/**
	 * 回馈处理
	 * 
	 */
	private class UIHandle extends Handler {
		private String strResult;
		private WeakReference<Recharge> activity;
		
		public UIHandle(Recharge act) {
			activity = new WeakReference<Recharge>(act);
		}
		private String order_id,transnumber,zhifu_result;
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog();
			if(activity.get() == null)
				return;
			// 支付宝相关业务
			if (9999 == msg.what) {
				// obj is the raw result string from the Alipay SDK; only the text inside the
				// resultStatus braces is read. Only 9000 sets the flag and closes the screen, and
				// every other status leaves it open with no message.
				String str=(String)msg.obj;
				Result result = new Result(str);
				zhifu_result = result.getContent(str, "resultStatus={", "}");
				if ("9000".equals(zhifu_result)) { /* 支付成功 */
					DMGApplication.setRechargeSucess(true);
					Recharge.this.finish();
				} else if ("8000".equals(zhifu_result)) { /* 支付结果确认中 */

				} else if ("4000".equals(zhifu_result)) { /* 支付失败 */

				} else if ("6001".equals(zhifu_result)) { /* 用户中途取消 */

				} else if ("6002".equals(zhifu_result)) { /* 网络连接出错 */

				}
			} else if (PAY == msg.what) {
				// The response is read as a flat string map. When the code check passes, payFlag
				// picks what the SDK gets: orderInfo, transnumber or the whole map.
				strResult=new NormalModelJsonForResultDispose(Recharge.this).returnResult(msg);
				Type resultType = new TypeToken<Map<String,String>>(){}.getType();
				Gson gson = new Gson();
				Map<String, String> result = gson.fromJson(strResult, resultType);
				if (result != null && "0".endsWith(result.get("code"))) {
					order_id = result.get("order_id");
					if ("zhifubao".equals(payFlag)) {
						String orderInfo =result.get("orderInfo");
						ZhiFuBaoUtils.sendToZhiFuBao(Recharge.this, handler, 9999, orderInfo);
					} else if ("yinlian".equals(payFlag)) {
						transnumber =result.get("transnumber");
						if (transnumber != null && !"".equals(transnumber)) {
							// An empty or missing transnumber starts nothing and the screen stays
							// open.
							YinLinZhiFuUtils.sendToYinLian(Recharge.this, transnumber, "00");
						} else {
						}
					} else if ("weixin".equals(payFlag)) {
						WeiXinZhiFuUtils.sendToWeiXin(Recharge.this, result);
						// Only the WeChat path sets the application's charging flag.
						DMGApplication.setChargeing(true);
					}
				}
			}
	}
}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UnionPay's result arrives here as the pay_result extra; only "success" sets the recharge
		// flag and closes the screen, while fail and cancel leave it open.
		if (data != null) {
			// 获取pay_result支付结果信息
			String temp = data.getExtras().getString("pay_result");
			if (temp.equalsIgnoreCase("success")) {
				// 银联支付成功
				DMGApplication.setRechargeSucess(true);
				finish();
			} else if (temp.equalsIgnoreCase("fail")) {
				// 银联支付失败

			} else if (temp.equalsIgnoreCase("cancel")) {
				// 银联支付取消
				
			}
		}
	}
	
	
	/**
	 * 充值支付
	 */
	private void sendToWeb(){
		CustomProgressDialogUtils.showDialog(Recharge.this);
		Map<String, String> map=new HashMap<String, String>();
		String payment_type="";
		// payment_type is the label the server receives; it stays empty for any other payFlag.
		if("zhifubao".equals(payFlag)){
			payment_type="支付宝支付";
		}else if("yinlian".equals(payFlag)){
			payment_type="银联支付";
		}else if("weixin".equals(payFlag)){
			payment_type="微信支付";
		}
		map.put("payment_type", payment_type);
		map.put("amount",et_sum.getText().toString().trim());
		map.put("user_id", DMGApplication.getId());
		// The response arrives in UIHandle under PAY, which dismisses the progress dialog shown
		// above.
		new DmgHttpPost(false, Recharge.this, true, handler, ConnectIP.book_payment_online_first_recharge,PAY, map).run();
	}

}
