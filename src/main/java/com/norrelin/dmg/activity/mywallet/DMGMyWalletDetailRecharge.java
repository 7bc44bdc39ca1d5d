/*
 * Shows the details of one recharge transaction opened from the wallet list. initData reads the
 * extras set by the list screen and sends a lookup keyed only by transaction_id; onTaskSuccess
 * fills the text views through fillData when the response code is "0" and otherwise closes the
 * screen. The copy and call buttons act on the text already shown, so they carry data only after a
 * successful load.
 */
package com.norrelin.dmg.activity.mywallet;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.text.DecimalFormat;

public class DMGMyWalletDetailRecharge extends BaseActivity implements
		DMGOnTaskFinishListener, View.OnClickListener {

	private long order_id;
	private long transaction_id;
	private int transaction_type;
	/**
	 * The what code sent with the single request made here; the callbacks do not branch on it.
	 */
	private final static int RECHARGEINFO = 0;
	private ImageView iv_back;
	private TextView balance_recharge_orderid;
	private TextView balance_recharge_name;
	private TextView balance_recharge_copy;
	private TextView balance_recharge_phonenum;
	private TextView balance_recharge_call;
	private TextView balance_recharge_num;
	private TextView balance_recharge_return;
	private LinearLayout balance_recharge_ll_return;
	private TextView balance_recharge_balance;
	private TextView balance_recharge_final;
	private TextView balance_recharge_paymenttype;
	private BalanceRechargeInfoResp balanceRechargeInfo;
	private BalanceRechargeInfoRquest rechargeInfoRquest;
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_item_detail_recharge);
		initView();
		initData();
	}

	/**
	 * Only the back, copy and call views get this activity as click listener; the other views are
	 * only filled by fillData.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		balance_recharge_orderid = (TextView) findViewById(R.id.balance_recharge_orderid);
		balance_recharge_name = (TextView) findViewById(R.id.balance_recharge_name);
		balance_recharge_copy = (TextView) findViewById(R.id.balance_recharge_copy);
		balance_recharge_phonenum = (TextView) findViewById(R.id.balance_recharge_phonenum);
		balance_recharge_call = (TextView) findViewById(R.id.balance_recharge_call);
		balance_recharge_num = (TextView) findViewById(R.id.balance_recharge_num);
		balance_recharge_return = (TextView) findViewById(R.id.balance_recharge_return);
		balance_recharge_ll_return = (LinearLayout) findViewById(R.id.balance_recharge_ll_return);
		balance_recharge_balance = (TextView) findViewById(R.id.balance_recharge_balance);
		balance_recharge_final = (TextView) findViewById(R.id.balance_recharge_final);
		balance_recharge_paymenttype = (TextView) findViewById(R.id.balance_recharge_paymenttype);

		iv_back.setOnClickListener(this);
		balance_recharge_copy.setOnClickListener(this);
		balance_recharge_call.setOnClickListener(this);

	}

	private void initData() {
		Intent intent = getIntent();
		// Each extra falls back to 0 when absent, which would query transaction id 0.
		order_id = intent.getLongExtra("order_id", 0);
		transaction_id = intent.getLongExtra("transaction_id", 0);
		transaction_type = intent.getIntExtra("transaction_type", 0);

		rechargeInfoRquest = new BalanceRechargeInfoRquest();
		rechargeInfoRquest.transactionId = transaction_id;
		rechargeOrderRequest(rechargeInfoRquest);
	}

	/**
	 * 充值订单查询
	 * 
	 * @param inforquest
	 */
	private void rechargeOrderRequest(BalanceRechargeInfoRquest inforquest) {
		// The progress dialog opened here is dismissed in all three callbacks.
		CustomProgressDialogUtils.showDialog(this);
		VolleyManager.getInstance(getApplicationContext()).addRequest(
				RECHARGEINFO, ConnectIP.balancerechargeinfo, inforquest,
				BalanceRechargeInfoResp.class, this);
	}

	/**
	 * All amounts go through df, so 100 becomes "¥100.00"; the payment amount appears twice, once
	 * with a minus sign on the balance line and once on the final line.
	 */
	private void fillData(BalanceRechargeInfoResp balanceRechargeInfo) {
		balance_recharge_orderid.setText(balanceRechargeInfo.getOrderId() + "");
		balance_recharge_name.setText(balanceRechargeInfo.getCompanyName());
		balance_recharge_phonenum
				.setText(balanceRechargeInfo.getCompanyPhone());
		balance_recharge_num.setText("¥"+df.format(balanceRechargeInfo.getRechargeAmount()));
		balance_recharge_return.setText("¥"+df.format(balanceRechargeInfo.getBackAmount()));
		balance_recharge_balance.setText("-¥"+
				df.format(balanceRechargeInfo.getPaymentAmount()));
		balance_recharge_final.setText("¥"+
				df.format(balanceRechargeInfo.getPaymentAmount()));
		balance_recharge_paymenttype.setText(balanceRechargeInfo
				.getPaymentType());
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		// A null result only closes the dialog and leaves the fields unfilled, with no message.
		if (null != result) {
			balanceRechargeInfo = (BalanceRechargeInfoResp) result.obj;
			// Any code other than "0" shows a failure toast and closes the screen.
			if (balanceRechargeInfo.code.equals("0")) {
				fillData(balanceRechargeInfo);
			} else {
				// 订单查询失败
				MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
				finish(); 
			}
		}
	}

	@Override
	public void onTaskFault(Message result) {
		// Network failures show the same toast but keep the screen open with its fields unfilled.
		CustomProgressDialogUtils.dismissDialog();
		MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		CustomProgressDialogUtils.dismissDialog();
		MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
	}

	/**
	 * One handler serves the back, copy and call views, chosen by view id; other ids are ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.balance_recharge_copy:
			// 得到剪贴板管理器

			ClipboardManager cm = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever text the company name view currently shows.
			cm.setText(balance_recharge_name.getText());// 复制文本信息
			Toast.makeText(mContext, "地址信息已复制", Integer.MIN_VALUE).show();
			break;
		case R.id.balance_recharge_call: {
			Intent toPhoneintent = new Intent();

			// DIAL opens the dialer with the number filled in; the user still has to place the
			// call.
			toPhoneintent.setAction("android.intent.action.DIAL");

			toPhoneintent.addCategory("android.intent.category.DEFAULT");

			// The number is the text shown in the phone view, which fillData sets from the
			// response.
			toPhoneintent.setData(Uri.parse("tel:"
					+ balance_recharge_phonenum.getText()));

			startActivity(toPhoneintent);
		}
			break;

		default:
			break;
		}
	}
}
