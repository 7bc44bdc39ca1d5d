/*
 * Shows the payment screen for one order and settles it by the mode in the payment_type extra: gym
 * card money ("1"), gym card hours ("2") or account balance ("3"). onResume runs initView, which
 * reads the intent extras, fills the views, starts the countdown timer and, in money or balance
 * mode, asks the server for the discounted price or the balance. Every request goes through
 * DmgHttpPost with one of the request constants as its message code, and UIHandler reacts to each
 * reply. The handler updates the shared fields balance and amount and re-enables the pay button
 * and back arrow, and on a successful payment it sets the application-wide pay-success flag and
 * finishes. finish hands the LocaOrderinfo record, changed or not, back to the caller.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyTimer;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class Pay extends BaseActivity implements View.OnClickListener {
	private Button btn_pay;
	/**
	 * Static handle on the most recently created screen; onDestroy clears it only while it still
	 * points at that same instance, so destroying an older Pay never clears a newer one.
	 */
	public static Pay instance;
	private ImageView iv_back;
	/**
	 * 时间
	 */
	private static final int TIME = 0;
	/**
	 * 删除订单
	 */
	private static final int DELETEORDER = 1;
	/**
	 * 获取余额
	 */
	private static final int DMGBALANCE = 2;

	/**
	 * 获取场馆折扣
	 */
	private static final int GYMZHEKOU = 3;
	/**
	 * 支付
	 */
	private static final int GYMCARDPAY = 4;
	/**
	 * 余额支付
	 */
	private static final int BALANCEPAY = 5;
	/**
	 * 显示倒计时
	 */
	private TextView tv_time;
	/** 支付方式 */
	private RelativeLayout ll_payment;
	/** 会员折扣 */
	private RelativeLayout ll_account_discount;;
	/**
	 * In hours mode these texts show hours; in money and balance modes they show yuan amounts with
	 * a currency sign.
	 */
	private TextView tv_order_amount, tv_payment, tv_account_balance;
	private TextView account_balance_id;
	private TextView tv_pay_order_id;
	private TextView tv_all, tv_pay_in;
	/**
	 * amount is hours in mode "2" and money in modes "1" and "3"; in mode "1" the GYMZHEKOU reply
	 * replaces it with the discounted price, which gymCardPay then sends.
	 */
	private String order_id, amount;// 订单号
	private String message;
	private String surplus_money;
	private String payment_type;// 支付方式
	private TextView tv_title;
	/**
	 * Remaining hours or money; only the balance-mode branch of onClick compares it with amount
	 * before paying.
	 */
	private double balance;
	private String surplus_time;
	private String card_type_name;
	private Intent intent;
	private String gym_id;
	private String gym_member_card_id;
	private String gym_member_id;
	private DecimalFormat df;

	private LocaOrderinfo locaOrderinfo;
	private Handler handler;
	private TextView tv_now_state;

	private TextView huiyuanzhekoujine;
	/**
	 * Gates the back arrow's finish; cleared while a payment request is in flight and set again by
	 * each handler reply.
	 */
	private boolean canClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ok_pay_2);
		instance = this;
		// Created here, before onResume calls initView, because the timer and every request in
		// initView post their results to this handler.
		handler = new UIHandler(this);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs on each onResume unless a payment already succeeded. It re-reads all extras from the
	 * intent and ends by calling super.onResume itself.
	 */
	private void initView() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		df = new DecimalFormat();
		// 最多保留两位小数
		df.setMaximumFractionDigits(2);

		// Resets the application-wide flag so that onResume only closes the screen after a success
		// reported by this pass.
		DMGApplication.setPaySucess(false);
		tv_now_state = (TextView) findViewById(R.id.tv_now_state);
		tv_now_state.setText("等待付款");
		tv_pay_order_id = (TextView) findViewById(R.id.tv_pay_order_id);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_pay_in = (TextView) findViewById(R.id.tv_pay_in);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setClickable(true);
		canClick = true;
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canClick) {
					finish();
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		ll_account_discount = (RelativeLayout) findViewById(R.id.ll_account_discount);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		ll_payment = (RelativeLayout) findViewById(R.id.ll_payment);
		intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		tv_pay_order_id.setText(order_id);
		order_id = intent.getStringExtra("order_id");
		message = intent.getStringExtra("message");
		locaOrderinfo = (LocaOrderinfo) intent
				.getSerializableExtra("LocaOrderinfo");

		// Keeps the id non-null, so the request maps built later hold an empty string rather than
		// null.
		if (order_id == null) {
			order_id = "";
		}

		payment_type = intent.getStringExtra("payment_type");
		account_balance_id = (TextView) findViewById(R.id.account_balance_id);
		// Hours mode needs no server lookup before paying, so the button is enabled at once;
		// balance comes from surplus_time, and parseDouble throws if that extra is missing or not
		// numeric.
		if ("场馆卡时间支付".equals(payment_type) || "2".equals(payment_type)) {
			ll_payment.setVisibility(View.GONE);
			gym_id = intent.getStringExtra("gym_id");
			account_balance_id.setText("账户剩余 ：");
			tv_all.setText("订单合计小时 ：");
			gym_member_card_id = intent.getStringExtra("gym_member_card_id");
			gym_member_id = intent.getStringExtra("gym_member_id");
			card_type_name = intent.getStringExtra("card_type_name");
			surplus_time = intent.getStringExtra("surplus_time");
			amount = intent.getStringExtra("amount");
			tv_title.setText(card_type_name + "支付");
			tv_account_balance.setText(surplus_time + " 小时");
			tv_order_amount.setText(amount + " 小时");
			tv_payment.setText(amount + " 小时");
			balance = Double.parseDouble(surplus_time);
			ll_account_discount.setVisibility(View.GONE);
			btn_pay.setEnabled(true);
		}
		// Money mode first shows the undiscounted amount; getZheKou's reply later replaces both
		// balance and amount.
		if ("场馆卡金额支付".equals(payment_type) || "1".equals(payment_type)) {
			huiyuanzhekoujine = (TextView) findViewById(R.id.huiyuanzhekoujine);
			gym_id = intent.getStringExtra("gym_id");
			gym_member_card_id = intent.getStringExtra("gym_member_card_id");
			gym_member_id = intent.getStringExtra("gym_member_id");
			card_type_name = intent.getStringExtra("card_type_name");
			surplus_money = intent.getStringExtra("surplus_money");
			amount = intent.getStringExtra("amount");
			tv_title.setText(card_type_name + "支付");
			tv_order_amount.setText("￥ " + amount + " 元");
			ll_account_discount.setVisibility(View.VISIBLE);
			balance = Double.parseDouble(surplus_money);
			getZheKou();
		}
		// Balance mode leaves balance at its previous value (0.0 on the first pass) until the
		// DMGBALANCE reply sets it.
		if ("余额支付".equals(payment_type) || "3".equals(payment_type)) {
			ll_payment.setVisibility(View.GONE);
			ll_account_discount.setVisibility(View.GONE);
			amount = intent.getStringExtra("amount");
			getDmgBalance();
		}
		// Starts a countdown on every initView pass; its ticks reach the handler's TIME case as
		// remaining seconds.
		MyTimer.startTimer(handler, TIME);
		super.onResume();
	}

	/**
	 * 当系统内存不足，即将回收activity前，保存当前的activity状态
	 * */
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the identifiers and amount only; balance and the surplus values are rebuilt from
		// the intent and the server when initView runs again.
		super.onSaveInstanceState(outState);
		outState.putString("order_id", order_id);
		outState.putString("payment_type", payment_type);
		outState.putString("gym_id", gym_id);
		outState.putString("gym_member_card_id", gym_member_card_id);
		outState.putString("gym_member_id", gym_member_id);
		outState.putString("card_type_name", card_type_name);
		outState.putString("amount", amount);
	}

	/**
	 * activity被系统回收后，恢复销毁前状态
	 * */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		order_id = savedInstanceState.getString("order_id");
		payment_type = savedInstanceState.getString("payment_type");
		gym_id = savedInstanceState.getString("gym_id");
		gym_member_card_id = savedInstanceState.getString("gym_member_card_id");
		gym_member_id = savedInstanceState.getString("gym_member_id");
		card_type_name = savedInstanceState.getString("card_type_name");
		amount = savedInstanceState.getString("amount");
	}

	/**
	 * 获取dmg余额
	 */
	private void getDmgBalance() {
		// The progress dialog opened here is dismissed at the top of handleMessage, which runs for
		// every message the handler gets.
		CustomProgressDialogUtils.showDialog(Pay.this, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, Pay.this, true, handler,
				ConnectIP.book_member_balance, DMGBALANCE, map).run();
	}

	/**
	 * Sends amount in exactly one of payment_gym_money or payment_gym_card_time, chosen by mode,
	 * and leaves the other empty; the reply comes back as GYMCARDPAY.
	 */
	private void gymCardPay() {
		CustomProgressDialogUtils.showDialog(Pay.this, false);
		Map<String, String> map = new HashMap<String, String>();
		if ("场馆卡金额支付".equals(payment_type) || "1".equals(payment_type)) {
			map.put("payment_gym_money", amount);
			map.put("payment_gym_card_time", "");
		}
		if ("场馆卡时间支付".equals(payment_type) || "2".equals(payment_type)) {
			map.put("payment_gym_money", "");
			map.put("payment_gym_card_time", amount);
		}
		map.put("user_id", DMGApplication.getId());
		map.put("amount", "");
		map.put("order_id", order_id);
		map.put("payment_type", payment_type);
		map.put("gym_id", gym_id);
		map.put("mtype", "00001");
		map.put("gym_member_id", gym_member_id);
		new DmgHttpPost(false, Pay.this, true, handler,
				ConnectIP.book_payment_balance_payments_gym_ka_1_3_2,
				GYMCARDPAY, map).run();
	}

	/**
	 * 获取折扣
	 */
	private void getZheKou() {
		// Requests the member's discounted price and remaining card money for this order; the
		// reply is handled as GYMZHEKOU.
		CustomProgressDialogUtils.showDialog(Pay.this, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("mtype", "00001");
		map.put("order_id", order_id);
		map.put("gym_member_id", gym_member_id);
		map.put("gym_member_card_id", gym_member_card_id);
		map.put("gym_id", gym_id);
		new DmgHttpPost(false, Pay.this, true, handler,
				ConnectIP.book_member_has_gym_zhekou_price_1_2_2, GYMZHEKOU,
				map).run();
	}

	/**
	 * 余额支付
	 */
	private void dmgBalancePay() {
		// Pays the order from the account balance; the reply is handled as BALANCEPAY.
		CustomProgressDialogUtils.showDialog(Pay.this, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("amount", amount + "");
		map.put("order_id", order_id);
		new DmgHttpPost(false, Pay.this, true, handler,
				ConnectIP.book_payment_balance_payments, BALANCEPAY, map)
				.run();
	}

	protected void onResume() {
		// After a successful payment the flag is set, so a screen that resumes again closes
		// instead of rebuilding its views.
		if (DMGApplication.isPaySucess()) {
			finish();
			super.onResume();
			return;
		}
		initView();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Disabled at once so a second tap cannot send a second payment; each reply branch in
			// the handler enables it again.
			btn_pay.setEnabled(false);
			// 场馆卡支付
			if ("场馆卡金额支付".equals(payment_type) || "场馆卡时间支付".equals(payment_type)
					|| "1".equals(payment_type) || "2".equals(payment_type)) {
				// While the request is in flight the back arrow is both disabled and ignored
				// through canClick.
				canClick = false;
				iv_back.setEnabled(false);
				Toast.makeText(Pay.this, "支付中...", Toast.LENGTH_SHORT).show();
				gymCardPay();
			}
			// 余额支付
			if ("余额支付".equals(payment_type) || "3".equals(payment_type)) {
				iv_back.setEnabled(false);
				canClick = false;
				// Checked locally before calling the server. For example, a balance of 50.0
				// against amount "30" sends the payment, while a balance of 20.0 restores the
				// controls and shows the toast.
				if (balance >= Double.parseDouble(amount)) {
					Toast.makeText(Pay.this, "支付中...", Toast.LENGTH_SHORT).show();
					dmgBalancePay();
				} else {
					iv_back.setEnabled(true);
					canClick = true;
					btn_pay.setEnabled(true);
					MyToastUtils.ToastShow(getApplicationContext(), "您的余额不足,请您充值!");
				}
			}
			break;
		}
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder() {
		// Called when the countdown reports -1; its DELETEORDER reply stops the timer and closes
		// the screen.
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		new DmgHttpPost(false, (BaseActivity) mContext, true, handler,
				ConnectIP.book_gym_order_delete_1_2_1, DELETEORDER, map).run();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void changeOrderinfo() {
		// Marks the caller's order record as changed with status "1"; finish then returns it in
		// the result intent.
		if (locaOrderinfo != null) {
			locaOrderinfo.setHasChange(true);
			locaOrderinfo.setStatus("1");
		}
	}

	private void changeOrderinfoUN() {
		if (locaOrderinfo != null) {
			locaOrderinfo.setHasChange(true);
			locaOrderinfo.setStatus("-1");
		}
	}

	/**
	 * Every exit (back arrow, timeout, success) goes through here, so when a record exists the
	 * caller gets RESULT_OK with the record. This replaces the plain setResult made on the success
	 * paths.
	 */
	public void finish() {
		if (locaOrderinfo != null) {
			Intent intent = new Intent();
			intent.putExtra("LocaOrderinfo", locaOrderinfo);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	};

	/**
	 * Dispatches on msg.what, which is either the timer code or the request code passed to
	 * DmgHttpPost.
	 */
	private class UIHandler extends Handler {

		private NormalModel result;
		private WeakReference<Pay> act;

		public UIHandler(Pay pay) {
			act = new WeakReference<Pay>(pay);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, timer ticks included, so any open progress dialog is closed
			// on each tick.
			CustomProgressDialogUtils.dismissDialog();
			iv_back.setEnabled(true);
			// Once the activity has been collected the message is dropped, with only the back flag
			// restored.
			if (act.get() == null) {
				canClick = true;
				return;
			}
			switch (msg.what) {
			// 显示时间
			case TIME:
				if (msg.obj != null) {
					// msg.obj is the remaining seconds; -1 means the time ran out and the unpaid
					// order is deleted. For example, 125 shows "02:05" and 75 shows "01:15".
					int time = Integer.parseInt(msg.obj.toString());
					if (time != -1) {
						// Seconds below 10 get a padding zero, so 65 shows "01:05" rather than
						// "01:5".
						if (time % 60 < 10) {
							tv_time.setText("0" + time / 60 + ":" + "0" + time
									% 60);
						} else {
							tv_time.setText("0" + time / 60 + ":" + time % 60);
						}
					} else {
						deleteOrder();
					}
				}
				break;
			case DELETEORDER:
				canClick = true;
				MyTimer.stopTimer();
				finish();
				break;
			case DMGBALANCE:
				canClick = true;
				// On code "0" the server balance replaces the field that onClick compares with
				// amount. Otherwise the button is recoloured but left enabled.
				result = new NormalModelJsonForResultDispose(Pay.this)
						.forResultDispose(msg);
				btn_pay.setEnabled(true);
				if (result != null) {
					if (result.getCode().equals("0")) { // 余额
						tv_title.setText("余额支付");
						balance = Double.parseDouble(result.getBalance());
						DebugLog.error("balance", balance);
						tv_account_balance.setText("¥" + result.getBalance());
						tv_order_amount.setText("¥" + amount);
						tv_payment.setText("¥" + amount);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取余额失败,请返回重试");
						btn_pay.setBackgroundColor(getResources().getColor(
								R.color.e));
					}
				}
				break;
			case GYMZHEKOU:
				canClick = true;
				result = new NormalModelJsonForResultDispose(Pay.this)
						.forResultDispose(msg);
				btn_pay.setEnabled(true);
				iv_back.setEnabled(true);
				if (result != null) {
					if (result.getCode().equals("0")) { // 折扣价格
						btn_pay.setEnabled(true);
						// Card money and the discounted price come from the same reply, so the
						// later comparison and the payment request both use server values.
						balance = Double.parseDouble(result.getSurplus_money());
						tv_account_balance.setText("¥" + df.format(balance));
						amount = result.getPrice();
						tv_payment.setText("¥" + amount);
						huiyuanzhekoujine.setText("¥" + result.getPrice());
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取折扣价格失败,请返回重试");
						btn_pay.setBackgroundColor(getResources().getColor(
								R.color.e));
					}
				}
				break;
			case GYMCARDPAY:
				canClick = true;
				result = new NormalModelJsonForResultDispose(Pay.this)
						.forResultDispose(msg);
				btn_pay.setEnabled(true);
				iv_back.setEnabled(true);
				if (result != null) {
					if (result.getCode().equals("0")) { // 支付成功
						// Stopping the timer here keeps a later -1 tick from deleting the paid
						// order; the flag makes onResume close this screen if it resumes again.
						DMGApplication.setPaySucess(true);
						MyTimer.stopTimer();
						changeOrderinfo();
						Pay.this.setResult(RESULT_OK);
						finish();
					} else {
						btn_pay.setEnabled(true);
						MyToastUtils.ToastShow(getApplicationContext(),
								"支付失败,请重试");
					}
				} else {
					btn_pay.setEnabled(true);
				}
				break;
			case BALANCEPAY:
				canClick = true;
				btn_pay.setEnabled(true);
				iv_back.setEnabled(true);
				result = new NormalModelJsonForResultDispose(Pay.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) { // 支付成功
						// Same success handling as the card payment: set the flag, stop the
						// countdown, mark the record paid, finish.
						DMGApplication.setPaySucess(true);
						MyTimer.stopTimer();
						changeOrderinfo();
						Pay.this.setResult(RESULT_OK);
						finish();
					} else {
						btn_pay.setEnabled(true);
						iv_back.setEnabled(true);
						MyToastUtils.ToastShow(getApplicationContext(), "支付失败,请重试");
					}
				} else {
					btn_pay.setEnabled(true);
					iv_back.setEnabled(true);
				}
				break;
			}
		}
	}
}
