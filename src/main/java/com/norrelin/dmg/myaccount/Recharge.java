/*
 * Takes a recharge amount, asks the server to create a recharge order, then passes the order to
 * the payment channel named by payFlag, which SelectPay supplies as "zhifubao", "yinlian" or
 * "weixin". One handler takes two kinds of message: what 0 carries the server's order reply, and
 * what 9999 carries the Alipay result string posted back by ZhiFuBaoUtils. The UnionPay path
 * reports back through onActivityResult with a pay_result extra. The WeChat path only sets a
 * charging flag here. A success on either reported path sets ApplicationData's recharge-success
 * flag and finishes the screen.
 */
package com.norrelin.dmg.myaccount;

import android.app.Activity;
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
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.unionpay.YinLinZhiFuUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Recharge extends Activity {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_next;
	private EditText et_sum;
	/**
	 * what code for the order request; the handler matches it with its literal 0.
	 */
	private static final int PAY = 0;
	private String title;
	private String payFlag;
	/**
	 * Static handle to the most recent instance, assigned in onCreate and cleared in onDestroy.
	 */
	public static Recharge instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		try {
			Intent intent = getIntent();
			title = intent.getStringExtra("title");
			payFlag = intent.getStringExtra("payFlag");
			// Set before initView so the handle exists even if initView throws and the restart
			// path runs.
			instance = this;
			initView();
		} catch (Exception e) {
			new RestartProgram(Recharge.this);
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
		title = savedInstanceState.getString("title");
		payFlag = savedInstanceState.getString("payFlag");
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Without both extras the screen cannot label or route a payment, so it closes.
		if (title != null && payFlag != null) {
			tv_title.setText(title);
		} else {
			finish();
		}

		et_sum = (EditText) findViewById(R.id.et_sum);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String temp = et_sum.getText().toString().trim();
				// The text must parse as a number of at least 0.01: "abc" fails parsing and
				// "0.005" fails the range check, and each shows a toast without any request.
				if (temp != null && !temp.equals("")) {
					double amount;
					try {
						amount = Double.parseDouble(temp);
					} catch (NumberFormatException e) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"请输入充值金额");
						return;
					}
					if(amount>=0.01){
						sendToWeb();
					}else{
						MyToastUtils.ToastShow(getApplicationContext(),
								"输入的金额大于一分钱");
					}
					
				} else {
					MyToastUtils.ToastShow(getApplicationContext(),
							"请输入充值金额");
				}
			}
		});
	}

	private Handler handler = new Handler() {
		private String transnumber;
		private String strResult;
		private String zhifu_result;
		private String order_id;

		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(Recharge.this);
			// 9999 is the what value given to ZhiFuBaoUtils below, so the Alipay result returns
			// through this same handler.
			if (9999 == msg.what) {
				String resultStr = (String) msg.obj;
				Result result = new Result(resultStr);
				String startTag = "resultStatus={";
				String endTag = "}";
				// Pulls the text between "resultStatus={" and the next "}"; only "9000" counts as
				// success, and the other listed codes leave the screen open.
				zhifu_result = result.getContent(resultStr, startTag, endTag);
				if ("9000".equals(zhifu_result)) {
					ApplicationData.setRechargeSucess(true);
					finish();
				} else if ("8000".equals(zhifu_result)) {
				} else if ("4000".equals(zhifu_result)) {
				} else if ("6001".equals(zhifu_result)) {
				} else if ("6002".equals(zhifu_result)) {
				}
			}
			else if (msg.what == 0) {
				// The raw reply string is parsed as a flat string map, so fields such as orderInfo
				// and transnumber are read by key.
				strResult = new NormalModelJsonForResultDispose(
						Recharge.this).returnResult(msg);
				Type resultType = new TypeToken<Map<String, String>>() {
				}.getType();
				Gson gson = new Gson();
				Map<String, String> result = gson.fromJson(strResult,
						resultType);
				if (result != null) {
					// Only code "0" starts a payment; any other code, or a null parse, leaves the
					// screen as it is with no message.
					if ("0".equals(result.get("code"))) {
						order_id = result.get("order_id");
						if ("zhifubao".equals(payFlag)) {
							String orderInfo = result.get("orderInfo");
							ZhiFuBaoUtils.sendToZhiFuBao(Recharge.this,
									handler, 9999, orderInfo);

						} else if ("yinlian".equals(payFlag)) {
							transnumber = result.get("transnumber");
							// UnionPay starts only when the reply carries a non-empty transnumber.
							if (transnumber != null && !"".equals(transnumber)) {
								YinLinZhiFuUtils.sendToYinLian(Recharge.this,
										transnumber, "00");
							}
						} else if ("weixin".equals(payFlag)) {
							WeiXinZhiFuUtils.sendToWeiXin(Recharge.this, result);
							// The WeChat outcome does not come back to this activity, so the
							// charging flag records that a payment is pending.
							ApplicationData.setChargeing(true);
						}
					}
				}

			}
		}
	};

	private void sendToWeb()
	{
		Map<String, String> map = new HashMap<String, String>();
		// An unrecognised payFlag sends an empty payment_type.
		String payment_type = "";
		if ("zhifubao".equals(payFlag)) {
			payment_type = "支付宝支付";
		} else if ("yinlian".equals(payFlag)) {
			payment_type = "银联支付";
		} else if ("weixin".equals(payFlag)) {
			payment_type = "微信支付";
		}
		map.put("payment_type", payment_type);
		// The trimmed text as typed is sent, not the parsed double, so "05.50" goes out as
		// "05.50".
		map.put("amount", et_sum.getText().toString().trim());
		map.put("user_id", ApplicationData.getId());
		new DmgHttpPost(Recharge.this, true, handler,
				"/book_payment_online_first_recharge.jsp", PAY, map).run();
		CustomProgressDialogUtils
				.showDialog(Recharge.this);
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points here, so destroying an older instance leaves a
		// newer one's handle in place.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is ignored; any returned data is read for a pay_result extra, compared
		// case-insensitively, and only "success" finishes the screen.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				ApplicationData.setRechargeSucess(true);
				finish();
			} else if (payResult.equalsIgnoreCase("fail")) {

			} else if (payResult.equalsIgnoreCase("cancel")) {

			}
		}
	}
}
