/*
 * Lets a logged-in user pick how to pay for a venue booking, then submits the order and starts the
 * chosen payment. onCreate calls goToPay while toNext is still false, which only fetches the
 * server time. The REFRESHTIME reply stores that time in DMGApplication and requests the user's
 * venue cards. The GYMCARD reply builds the card rows plus four fixed methods in selectPayType and
 * sets toNext, so the next tap on tv_next runs goToPay again, maps the selected index to a payment
 * code and posts the order. UIHandle then branches on that code to start the WeChat, Alipay or
 * UnionPay flow or to open Pay for card and balance payments, and finish hands locaOrderinfo back
 * to the caller whenever it is set.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeActivity;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.OrderModel;
import com.norrelin.dmg.db.bean.payment.OrderAddResp;
import com.norrelin.dmg.db.bean.payment.WeiXinPayInfo;
import com.norrelin.dmg.modles.coupon.Coupon;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.unionpay.YinLinZhiFuUtils;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the click listener for the back, coupon and next views; each payment row gets its
 * own anonymous listener from MyOnClicListing.
 */
public class ChoiceOfPaymentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Formats amounts with two decimals and a '.' separator, because the symbols come from
	 * Locale.US: 25.5 becomes "25.50" whatever the device locale.
	 */
	private DecimalFormat df;
	private ImageView backImage;
	/** 场地名称 */
	private TextView tv_gym_name;
	/**
	 * Index of the selected row in rl_gym_card, iv_is_or_no_select and selectFlag. With cardNum
	 * cards, indices below cardNum are cards, and cardNum to cardNum+3 are balance, WeChat, Alipay
	 * and UnionPay.
	 */
	private int type;
	private TextView moneytotal;
	/** 消费总额 */
	private TextView tv_total;
	private TextView moneycoupon;
	private TextView tv_next;
	/**
	 * Shared between steps. goToPay builds it for Pay and adds extras, and the SUBMITORDER handler
	 * adds order_id and message before starting it, so goToPay must run before each submit. The
	 * coupon click replaces it with a MyCouponActivity intent, which goToPay overwrites on the
	 * next tap.
	 */
	private Intent intent;
	private Handler handler;
	private RelativeLayout rl_more_pay;
	private LinearLayout ll_more_pay_type;
	private TextView tv_pay_time;
	private ImageView[] iv_is_or_no_select;
	/** 支付方式总数 */
	private int payTypeAll;
	/** 已经确定的支付方式数量 */
	private int knownPayTypeSum = 4;
	/** 用户的场馆卡数量 */
	private int cardNum;
	private int coachOrderSum;
	/**
	 * 支付方式选中布尔值
	 * <p>
	 * selectFlag[0 ... cardNum-1] :场馆卡 <br/>
	 * 之后依次为：余额支付、微信、支付宝、银联
	 */
	private boolean[] selectFlag;
	/**
	 * Message what codes for UIHandle. Each request passes its own code so handleMessage can tell
	 * the replies apart.
	 */
	private static final int GYMCARD = 1;
	private static final int REFRESHTIME = 0;
	private static final int SUBMITORDER = 2;
	private static final int DELETEORDER = 3;
	private static final int TIMER = 5;
	private static final int ALIPAY = 6;
	private RelativeLayout[] rl_gym_card;
	/** 场馆卡名称 */
	private TextView[] tv_card_name;
	/**
	 * Card list from the GYMCARD reply, one map per card with keys such as card_type_name,
	 * is_count_card and gym_member_id. It is null until that reply succeeds.
	 */
	private NormalModel result;
	private ScrollView sv_pay_select;
	private LinearLayout ll_gym_card;
	private LinearLayout ll_order_allitem;
	private RelativeLayout[] rl_order_items;
	private boolean isHalf;
	/**
	 * Sent as couponId on submit; it stays "0" unless a coupon is picked in onActivityResult.
	 */
	private String couponId = "0";
	private LinearLayout ll_top;
	/** 支付类型 */
	private String payment_type;
	private FrameLayout fl_pay;
	/** 是否有教练 */
	private boolean hasCoach = false;
	/**
	 * "0" when the intent carries no id or an empty one; after a successful submit it holds the id
	 * returned by the server.
	 */
	private String order_id = "0";
	/** 是否能继续支付 */
	private boolean next = true;

	private double moneyTotal;
	private double allTime;
	private boolean morePayFlag;
	/**
	 * False until selectPayType finishes. While it is false goToPay refreshes the server time, and
	 * once it is true goToPay submits the order.
	 */
	private boolean toNext;
	/**
	 * Amount due as a two-decimal string, moneyTotal minus the coupon and never below "0.10". It
	 * is sent to Pay for balance and money-card payments.
	 */
	private String amount;
	private LocaOrderinfo locaOrderinfo;

	private Map<String, Map<String, Map<String, String>>> order;
	private int orderAllItemSum;
	private int orderCoachItemSum;
	private int orderGymItemSum;
	private List<Map<String, String>> gymOrder = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> coachOrder = new ArrayList<Map<String, String>>();

	private String gymId;
	private String gymName;
	private String longitude;
	private String latitude;
	private String telephone;
	private String address;

	/**
	 * Set only when a card is chosen in goToPay; otherwise submitOrder sends "0" in its place.
	 */
	private String gymMemberId;

	/**
	 * The handler is created first because every request posts its reply to it. parseIntent runs
	 * before initView because initView formats moneyTotal, which is read from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choiceofpay);
		handler = new UIHandle(this);
		parseIntent();
		initView();
		// toNext is still false here, so this call only starts the server-time refresh that leads
		// to loading the cards.
		goToPay();
	}

	private void initView() {
		backImage = (ImageView) findViewById(R.id.iv_back);
		moneytotal = (TextView) findViewById(R.id.choicepay_money);
		moneycoupon = (TextView) findViewById(R.id.choicepay_money_shen);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_next = (TextView) findViewById(R.id.tv_next);

		df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		df.setMaximumFractionDigits(2);

		moneytotal.setText("￥ " + df.format(moneyTotal));
		tv_total.setText("￥ " + df.format(moneyTotal));

		backImage.setOnClickListener(this);
		moneycoupon.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		// Keeps the first goToPay call on the refresh path.
		this.toNext = false;

		// Amount due before any coupon, e.g. a moneyTotal of 8 gives "8.00".
		amount = df.format(moneyTotal);
		this.allTime = allTime;

		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		sv_pay_select = (ScrollView) findViewById(R.id.sv_pay_select);
		fl_pay = (FrameLayout) findViewById(R.id.fl_pay);
	}

	private void parseIntent() {
		gymId = getIntent().getStringExtra("gym_id");
		gymName = getIntent().getStringExtra("gym_name");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		telephone = getIntent().getStringExtra("telephone");
		isHalf = getIntent().getBooleanExtra("isHalf", false);
		hasCoach = getIntent().getBooleanExtra("hasCoach", false);
		address = getIntent().getStringExtra("gym_address");
		moneyTotal = getIntent().getDoubleExtra("moneyTotal", 0);
		allTime = getIntent().getDoubleExtra("allTime", 0);
		locaOrderinfo = (LocaOrderinfo) getIntent().getSerializableExtra(
				"LocaOrderinfo");
		order_id = getIntent().getStringExtra("order_id");
		// A missing or empty order id becomes "0", the same value submitOrder sends when order_id
		// is null.
		if (order_id == null || order_id.equals("")) {
			order_id = "0";
		}
		// The toast and finish happen only when both gym_id and gym_name are missing; either one
		// alone is accepted.
		if (gymId == null && gymName == null) {

			MyToastUtils.ToastShow(getApplicationContext(), "数据异常，请重新操作");
			finish();
		}
	}

	/**
	 * Request 111 is the coupon picker and 222 is the Pay screen. Any other request code with
	 * RESULT_OK is read as the UnionPay control's result, and results other than RESULT_OK only
	 * reach the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == 111) {
				// 选择优惠抵用券后回调数据
				if (data != null) {
					Coupon coupon = (Coupon) data
							.getSerializableExtra("Coupon");
					if (coupon != null) {
						couponId = coupon.getId() + "";
						moneycoupon.setText("- ￥ " + (int) coupon.getAmount());
						// Only the integer part of the coupon is subtracted. A moneyTotal of 25.5
						// with a 10.8 coupon gives 15.5 and an amount of "15.50"; a 30 coupon
						// gives -4.5, so the total falls back to 0.10.
						double tempcount = moneyTotal - (int) coupon.getAmount();
						tv_total.setText("￥ "
								+ (tempcount > 0 ? df.format(tempcount)
										: "0.10"));
						if(tempcount > 0){
							amount = df.format(tempcount);
						}else{
							amount = df.format(0.10);
						}
						// Once a coupon applies, every card row is hidden. If a card was selected,
						// rl_gym_card[size] is the balance row, whose tag equals its index, so
						// checkView moves the selection to balance.
						if (result != null && result.getContent() != null) {
							for (int i = 0; i < result.getContent().size(); i++) {
								rl_gym_card[i].setVisibility(View.GONE);
							}
							tv_total.setVisibility(View.VISIBLE);
							if (result.getContent().size() > 0) {
								if (type < result.getContent().size()) {
									int xx = (Integer) rl_gym_card[result
											.getContent().size()].getTag();
									checkView(xx);
								}
							}
						}

					}
				}
			} else if (requestCode == 222) {
				if (data != null)
					locaOrderinfo = (LocaOrderinfo) data
							.getSerializableExtra("LocaOrderinfo");
				// When data is present, the Pay screen's result replaces locaOrderinfo, and finish
				// then returns it to this activity's caller.
				finish();
			} else {
				/**
				 * 处理银联手机支付控件返回的支付结果
				 */
				String code = data.getExtras().getString("pay_result");
				// "success" marks the payment done and sets the order status to "1" before finish
				// sends the order back. "fail" and "cancel" only show a toast and keep the page
				// open; any other string does nothing.
				if (code.equalsIgnoreCase("success")) {
					DMGApplication.setPaySucess(true);
					changeOrderinfo();
					finish();
				} else if (code.equalsIgnoreCase("fail")) {
					MyToastUtils.ToastShow(getApplicationContext(), "支付失败,请重试");
				} else if (code.equalsIgnoreCase("cancel")) {
					MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.choicepay_money_shen:
			// Only logged-in users reach the coupon picker, whose result arrives as request 111.
			if (validateIsLogin()) {
				MobclickAgent.onEvent(getApplicationContext(), "payForCoupon");
				intent = new Intent(this, MyCouponActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("choice", true);
				this.startActivityForResult(intent, 111);
			}
			break;
		/**
		 * 确认支付方式，并进行对应操作
		 */
		case R.id.tv_next:
			if (validateIsLogin()) {

				if (next) {
					goToPay();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(),
							"您的订单已经过期，请返回重新下单！");
				}

				morePayFlag = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks payment_type from type: a card gives "2" or "1" depending on is_count_card, balance
	 * "3", WeChat "6", Alipay "5" and UnionPay "4". The card and balance paths also put the amount
	 * and card details on the intent that Pay receives later, and the WeChat path returns without
	 * submitting if the app check fails.
	 */
	private void goToPay() {
		intent = new Intent(getApplicationContext(), Pay.class);
		if (locaOrderinfo != null) {
			intent.putExtra("LocaOrderinfo", locaOrderinfo);
		}
		/**
		 * 点击下一步之后的动作
		 */
		if (toNext) {
			// Cleared on each attempt so that an earlier card choice is not sent when a non-card
			// method is chosen.
			gymMemberId = null;
			// When cards exist, the fixed methods sit after them and their code comes from type -
			// cardNum. With no cards, the else branch uses type directly.
			if (payTypeAll != knownPayTypeSum) {
				// Only the pass where x equals type does card work, and the checks below depend
				// only on type, so every pass sets the same payment_type.
				for (int x = 0; x < payTypeAll; x++) {
					if (type < cardNum && type == x) {
						/**
						 * 判断是否是计次卡
						 */
						if (result.getContent().get(type)
								.get("is_count_card").equals("0")) {
							// When is_count_card is "0", the card pays with remaining time: Pay
							// gets the card's surplus_time and allTime as the amount. An order
							// with a coach stops here without submitting.
							payment_type = "2";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("surplus_money", "");
							intent.putExtra(
									"surplus_time",
									result.getContent().get(type)
											.get("surplus_time"));
							intent.putExtra("amount", allTime + "");
							if (coachOrderSum != 0 || hasCoach) {
								MyToastUtils.ToastShow(
										getApplicationContext(),
										"计时卡不能用于支付有教练的订单,请重新选择支付方式");
								return;
							}
						} else {
							// Any other card pays with money: Pay gets surplus_money and the
							// coupon-adjusted amount.
							payment_type = "1";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("surplus_money",
									result.getContent().get(type)
											.get("surplus_money"));
							intent.putExtra("surplus_time", "");
							intent.putExtra("amount", amount + "");
						}
						gymMemberId = result.getContent().get(type)
								.get("gym_member_id");
						intent.putExtra("gym_id", result.getContent()
								.get(type).get("gym_id"));
						intent.putExtra("gym_member_card_id", result
								.getContent().get(type)
								.get("gym_member_card_id"));
						intent.putExtra("gym_member_id", result
								.getContent().get(type).get("gym_member_id"));
						intent.putExtra("member_type", result
								.getContent().get(type).get("member_type"));
						intent.putExtra("card_type_name", result
								.getContent().get(type).get("card_type_name"));
						intent.putExtra("gym_name", result
								.getContent().get(type).get("gym_name"));
						intent.putExtra("card_number", result
								.getContent().get(type).get("card_number"));
					}
					if (type >= 0) {
						if (type - cardNum == 0) {
							payment_type = "3";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("amount", amount + "");
						}
						if (type - cardNum == 1) {
							payment_type = "6";
							IWXAPI api = WXAPIFactory.createWXAPI(mContext,
									"YOUR_WECHAT_APP_ID");
							// 微信支付要求的最低 SDK 版本
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
							// Returns before submitOrder, so no order is created when WeChat
							// cannot pay.
							if (!isPaySupported || !api.isWXAppInstalled()) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"您没有安装微信或您当前的微信版本不支持微信支付功能");
								return;
							}
						}
						if (type - cardNum == 2) {
							payment_type = "5";
						}
						if (type - cardNum == 3) {
							payment_type = "4";
						}
					}

				}

			} else {
				// With no cards, type 2 gives "5", the same code Alipay gets at index cardNum+2
				// when cards exist.
				if (type == 0) {
					payment_type = "3";
					intent.putExtra("payment_type", payment_type);
					intent.putExtra("amount", amount + "");
				}
				if (type == 1) {
					payment_type = "6";
					IWXAPI api = WXAPIFactory.createWXAPI(mContext,
							"YOUR_WECHAT_APP_ID");
					boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if (!isPaySupported || !api.isWXAppInstalled()) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您没有安装微信或您当前的微信版本不支持微信支付功能");
						return;
					}
				}
				if (type == 2) {
					payment_type = "5";
				}
				if (type == 3) {
					payment_type = "4";
				}
			}

			submitOrder(order_id, payment_type);
		} else {
			// The selector is not built yet, so this fetches the server time, which then loads the
			// cards and builds the selector.
			refreshTime();
		}

	}

	/**
	 * 提交场馆订单基本信息
	 */
	private void submitOrder(String orderId, String payment_type) {
		// 请求之前打开一个dialog
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		OrderModel order = new OrderModel();
		Map<String, String> gym_order = DMGApplication.getGym_order();
		// Flattens the two-level order map in DMGApplication into one list of its innermost maps.
		// That list is sent as JSON under orderSubList, and the outer keys are dropped.
		List<Map<String, String>> gym_order_sub = new ArrayList<Map<String, String>>();
		Map<String, Map<String, Map<String, String>>> primitiveOrder = DMGApplication
				.getOrder();
		for (Map.Entry<String, Map<String, Map<String, String>>> entry1 : primitiveOrder
				.entrySet()) {
			for (Map.Entry<String, Map<String, String>> entry2 : entry1.getValue()
					.entrySet()) {
				Map<String, String> map = entry2.getValue();
				gym_order_sub.add(map);
			}
		}
		order.setGym_order(gym_order);
		order.setGym_order_sub(gym_order_sub);
		Gson gson = new Gson();
		String postJson = gson.toJson(gym_order_sub);

		Map<String, String> map = new HashMap<String, String>();
		map.put("orderSubList", postJson);
		// The id sent is the order_id field, or "0" when it is null.
		map.put("orderId", order_id == null ? "0" : order_id);
		map.put("gymId", this.gymId);
		map.put("gymMemberId", gymMemberId == null ? "0" : gymMemberId);
		map.put("paymentType", payment_type);
		// The amount sent is the gym_order map's own "amount" entry, not the coupon-adjusted
		// amount field; couponId is sent separately.
		map.put("amount", gym_order.get("amount") + "");
		map.put("couponId", couponId);
		DmgHttpPost request = new DmgHttpPost(false, (BaseActivity) mContext,
				true, handler, ConnectIP.book_gym_order_add,
				SUBMITORDER, map, true, 30 * 1000);
		request.run();
	}

	/**
	 * 刷新服务器时间
	 */
	private void refreshTime() {
		// 请求之前打开一个dialog
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		// The request has no parameters, and its reply arrives as REFRESHTIME.
		Map<String, String> map = new HashMap<String, String>();
		DmgHttpPost request = new DmgHttpPost(false, (BaseActivity) mContext,
				false, handler, ConnectIP.book_get_system_time_date,
				REFRESHTIME, map);
		request.run();
	}

	/**
	 * 删除已过期的订单
	 */
	private void deleteOrder() {

		// 请求之前打开一个dialog
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);

		Map<String, String> map = new HashMap<String, String>();
		// Sent with the current order_id. The DELETEORDER reply finishes the activity whatever it
		// contains.
		map.put("order_id", order_id);
		DmgHttpPost request = new DmgHttpPost(false, (BaseActivity) mContext,
				true, handler, ConnectIP.book_gym_order_delete_1_2_1,
				DELETEORDER, map);
		request.run();

	}

	/**
	 * 选择支付方式
	 */
	private void selectPayType() {
		// Runs after the card list has loaded. Any exception is only logged, and if it occurs
		// before the last lines, toNext keeps its earlier value.
		try {

			rl_more_pay = (RelativeLayout) findViewById(R.id.rl_more_pay);
			rl_more_pay.setOnClickListener(this);

			ll_more_pay_type = (LinearLayout) findViewById(R.id.ll_more_pay_type);
			fl_pay.setVisibility(View.VISIBLE);

			ll_gym_card = (LinearLayout) findViewById(R.id.ll_gym_card);
			// 防止ll_gym_card 重复加载布局xml
			ll_gym_card.removeAllViews();
			if (result != null && result.getContent() != null) {
				tv_total.setVisibility(View.VISIBLE);
				// Example: cardNum 2 gives a payTypeAll of 6, with cards at 0 and 1, balance at 2,
				// WeChat at 3, Alipay at 4 and UnionPay at 5.
				cardNum = result.getContent().size();
				// 加4代表加上 微信的 支付宝的 银联 和 余额 ，还有用户有多少个场馆卡
				payTypeAll = knownPayTypeSum + cardNum;
				selectFlag = new boolean[payTypeAll];
				initSelectFlag();
				rl_gym_card = new RelativeLayout[payTypeAll];
				tv_card_name = new TextView[payTypeAll];
				iv_is_or_no_select = new ImageView[payTypeAll];
				// tv_card_name stays null for the four fixed rows; only card rows get a name view.
				for (int x = 0; x < cardNum; x++) {
					// 动态加载场馆卡布局
					View view = getLayoutInflater().inflate(
							R.layout.gym_card_item, null);
					rl_gym_card[x] = (RelativeLayout) view
							.findViewById(R.id.rl_gym_card);
					tv_card_name[x] = (TextView) view
							.findViewById(R.id.tv_card_name);
					iv_is_or_no_select[x] = (ImageView) view
							.findViewById(R.id.iv_is_or_no_select);
					String cardName = result.getContent().get(x)
							.get("card_type_name");
					tv_card_name[x].setText(result.getContent().get(x)
							.get("card_type_name"));
					// The row is hidden only with a coach and when 计次卡 appears anywhere in the
					// name. A hidden row keeps its array slot and its listener.
					if (cardName.lastIndexOf("计次卡") >= 0) {
						if (hasCoach) {
							view.setVisibility(View.GONE);
							// If the selected row is hidden, the selection moves to balance at
							// index cardNum.
							if (type == x) {
								type = cardNum;
							}
						}
					}

					ll_gym_card.addView(view);
				}
				// 余额支付
				rl_gym_card[cardNum] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
				iv_is_or_no_select[cardNum] = (ImageView) findViewById(R.id.iv_balance_select);
				// 微信支付
				rl_gym_card[cardNum + 1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
				iv_is_or_no_select[cardNum + 1] = (ImageView) findViewById(R.id.iv_wechat_select);
				// 银联
				rl_gym_card[cardNum + 3] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
				iv_is_or_no_select[cardNum + 3] = (ImageView) findViewById(R.id.iv_unionpay_select);
				// 支付宝
				rl_gym_card[cardNum + 2] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
				iv_is_or_no_select[cardNum + 2] = (ImageView) findViewById(R.id.iv_alipay_select);
				// Tags and listeners are set on every row, the fixed ones included, once all slots
				// are filled.
				MyOnClicListing(payTypeAll);
			} else {

				// With no card list, the four fixed rows take indices 0 to 3, so a type of 0 means
				// balance.
				tv_total.setVisibility(View.VISIBLE);
				payTypeAll = knownPayTypeSum;
				selectFlag = new boolean[knownPayTypeSum];
				initSelectFlag();
				rl_gym_card = new RelativeLayout[knownPayTypeSum];
				tv_card_name = new TextView[knownPayTypeSum];
				iv_is_or_no_select = new ImageView[knownPayTypeSum];

				// 余额支付
				rl_gym_card[0] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
				iv_is_or_no_select[0] = (ImageView) findViewById(R.id.iv_balance_select);
				// 微信支付
				rl_gym_card[1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
				iv_is_or_no_select[1] = (ImageView) findViewById(R.id.iv_wechat_select);
				// 支付宝
				rl_gym_card[2] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
				iv_is_or_no_select[2] = (ImageView) findViewById(R.id.iv_alipay_select);
				// 银联
				rl_gym_card[3] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
				iv_is_or_no_select[3] = (ImageView) findViewById(R.id.iv_unionpay_select);

				MyOnClicListing(knownPayTypeSum);
			}
			// 标记当前选中的支付方式
			iv_is_or_no_select[type]
					.setBackgroundResource(R.drawable.pay_select_yes_1);

			// The total is shown unless a card is selected; with a payTypeAll of 6, for example,
			// any type from 2 up shows it.
			if (payTypeAll == 4 || type >= payTypeAll - 4) {
				tv_total.setVisibility(View.VISIBLE);
			} else {

				tv_total.setVisibility(View.GONE);
			}

			selectFlag[type] = true;
			// From here on, tv_next submits the order instead of reloading.
			toNext = true;
			morePayFlag = true;

		} catch (Exception e) {
			Log.e("Exception-selectPayType", e.toString());
		}
	}

	/**
	 * 重置支付方式选择状态all false
	 */
	private void initSelectFlag() {
		for (int x = 0; x < selectFlag.length; x++) {
			selectFlag[x] = false;
		}
	}

	/**
	 * 设置具体的勾和监听事件
	 */
	private void MyOnClicListing(int num) {
		// Tags each of the first num rows with its own index so that one click path can recover
		// the index, then routes the click to checkView.
		for (int x = 0; x < num; x++) {
			rl_gym_card[x].setTag(x);
			rl_gym_card[x].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int xx = (Integer) v.getTag();
					checkView(xx);
				}

			});
		}
	}

	/**
	 * Makes xx the only selected row. Its flag is set and its row is disabled, so a second tap
	 * does nothing, while every other row is re-enabled with the unselected icon. The total is
	 * hidden when xx is a card index and shown otherwise.
	 */
	private void checkView(int xx) {
		if (result.getContent() != null) {
			if (xx <= result.getContent().size() - 1) {
				tv_total.setVisibility(View.GONE);
			} else {
				tv_total.setVisibility(View.VISIBLE);
			}
		} else {

			tv_total.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < rl_gym_card.length; i++) {
			if (xx == i) {
				type = i;
				toNext = true;
				selectFlag[i] = true;
				rl_gym_card[i].setEnabled(false);
				iv_is_or_no_select[i]
						.setBackgroundResource(R.drawable.pay_select_yes_1);
			} else {
				selectFlag[i] = false;
				rl_gym_card[i].setEnabled(true);
				iv_is_or_no_select[i]
						.setBackgroundResource(R.drawable.pay_select_no);
			}
		}

	}

	/**
	 * 根据用户的场馆卡数量选择支付方式
	 */
	private void validateOrderTime() {
		// Failures while starting the card request are only printed.
		try {
			getGymCard();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户在该场馆的场馆卡
	 */
	private void getGymCard() {
		// 请求之前打开一个dialog
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		// gym_id comes from the launching intent, and the reply arrives as GYMCARD.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("mtype", "00001");
		map.put("gym_id", gymId);

		DmgHttpPost request = new DmgHttpPost(false, (BaseActivity) mContext,
				true, handler, ConnectIP.book_member_has_gym_list, GYMCARD, map);
		request.run();
	}

	/**
	 * 处理网络请求及支付结果
	 */
	private class UIHandle extends Handler {
		/**
		 * Separate from the activity's result field. Unqualified uses of result in handleMessage,
		 * including the null checks in the online payment branches, read this field, which is last
		 * set by whichever reply parsed it. The exception is the ALIPAY case, where a local Result
		 * shadows it.
		 */
		private NormalModel result;
		private String min;
		private String sec;
		private String transnumber;
		/**
		 * The handler keeps only a weak reference, and messages are ignored once the activity has
		 * been collected.
		 */
		private WeakReference<ChoiceOfPaymentActivity> mActivity;

		public UIHandle(ChoiceOfPaymentActivity act) {
			mActivity = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				switch (msg.what) {
				case REFRESHTIME:
					// 关闭dialog
					CustomProgressDialogUtils.dismissDialog();
					// The server time is stored in DMGApplication before the cards are requested.
					// A code other than "0" closes the page, while a null parse result leaves the
					// page open with nothing done.
					result = new NormalModelJsonForResultDispose(
							(BaseActivity) mContext).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							DMGApplication.setNowDate(result.getNowDate());
							DMGApplication.setNowTime(result.getNowTime());
							DMGApplication.setNowMinute(result.getNowMinute());
							validateOrderTime();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"获取服务器时间失败,请重试");
							finish();
						}
					}
					break;
				case GYMCARD:
					CustomProgressDialogUtils.dismissDialog();
					result = new NormalModelJsonForResultDispose(
							(BaseActivity) mContext).forResultDispose(msg);
					if (result != null) {
						// On success the list of selector rows is shown and rl_more_pay is hidden
						// before selectPayType builds the rows.
						if (result.getCode().equals("0")) {
							// This stores the card list on the activity that owns this handler;
							// selectPayType reads it from there.
							ChoiceOfPaymentActivity.this.result = result;
							findViewById(R.id.ll_more_pay_type).setVisibility(
									View.VISIBLE);
							findViewById(R.id.rl_more_pay).setVisibility(
									View.GONE);
							selectPayType();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"获取场馆卡失败,请重试");
						}
					}
					break;
				case SUBMITORDER:
					// Each online branch decodes the raw reply into OrderAddResp. Code 0 saves the
					// success text and the server order id, then passes the payment data to the
					// WeChat, UnionPay or Alipay helper.
					if (payment_type.equals("微信支付") || "6".equals(payment_type)) {
						String resultStr = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).returnResult(msg);
						if (resultStr != null) {
							Gson gson = new Gson();
							OrderAddResp weixinRespt = gson.fromJson(resultStr,
									OrderAddResp.class);
							if (weixinRespt.getCode() == 0) {
								DMGApplication.setPaySucessStr(weixinRespt
										.getSucessInfo());
								order_id = weixinRespt.getOrderId() + "";
								wechatPay(weixinRespt.getWeiXinPayInfo());
							} else if (weixinRespt.getCode() == 2) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(
										getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							} else if (weixinRespt.getCode() == -9) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next, new Do_Confirm() {

											@Override
											public void doConfirm() {
											}
										}, weixinRespt.getMessage());
							} else if (weixinRespt.getCode() == 1) {
								MyToastUtils.ToastShow(
										getApplicationContext(), "服务器异常");
							} else {
								// Any other code shows the venue phone dialog when the handler's
								// result is non-null, and a toast otherwise.
								if (result != null) {
									fl_pay.setVisibility(View.GONE);
									showDialog();
								} else {
									MyToastUtils.ToastShow(
											getApplicationContext(),
											"商务洽谈中,请直接去场馆预订场地");
								}
							}
						}
					} else if (payment_type.equals("银联支付") || "4".equals(payment_type)) {
						String resultStr = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).returnResult(msg);
						if (resultStr != null) {
							Gson gson = new Gson();
							OrderAddResp yinlianResp = gson.fromJson(resultStr,
									OrderAddResp.class);
							if (yinlianResp.getCode() == 0) {
								DMGApplication.setPaySucessStr(yinlianResp
										.getSucessInfo());
								order_id = yinlianResp.getOrderId() + "";
								unionPay(yinlianResp.getUnPayInfo()
										.getUnTransNumber());
							} else if (yinlianResp.getCode() == 2) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(
										getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							} else if (yinlianResp.getCode() == 1) {
								MyToastUtils.ToastShow(
										getApplicationContext(), "服务器异常");
							} else if (yinlianResp.getCode() == -9) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next, new Do_Confirm() {

											@Override
											public void doConfirm() {
											}
										}, yinlianResp.getMessage());
							} else {
								if (yinlianResp != null) {
									fl_pay.setVisibility(View.GONE);
									showDialog();
								} else {
									MyToastUtils.ToastShow(
											getApplicationContext(),
											"商务洽谈中,请直接去场馆预订场地");
								}
							}
						}
					} else if (payment_type.equals("支付宝支付") || "5".equals(payment_type)) {
						String resultStr = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).returnResult(msg);
						if (resultStr != null) {
							Gson gson = new Gson();
							OrderAddResp zfbResp = gson.fromJson(resultStr,
									OrderAddResp.class);
							if (zfbResp.getCode() == 0) {
								DMGApplication.setPaySucessStr(zfbResp
										.getSucessInfo());
								order_id = zfbResp.getOrderId() + "";
								alipay(zfbResp.getZfbOrderInfo());
							} else if (zfbResp.getCode() == 2) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(
										getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							} else if (zfbResp.getCode() == -9) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next, new Do_Confirm() {

											@Override
											public void doConfirm() {
											}
										}, zfbResp.getMessage());
							} else if (zfbResp.getCode() == 1) {
								MyToastUtils.ToastShow(
										getApplicationContext(), "服务器异常");
							} else {
								if (zfbResp != null) {
									fl_pay.setVisibility(View.GONE);
									showDialog();
								} else {
									MyToastUtils.ToastShow(
											getApplicationContext(),
											"商务洽谈中,请直接去场馆预订场地");
								}
							}
						}
					} else {
						// Card and balance payments. Code "0" starts Pay with the intent goToPay
						// prepared plus the order id and message, and Pay's result returns as
						// request 222. "999" offers login, "-4" offers recharge, and -5 to -10
						// show the server message.
						result = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).forResultDispose(msg);
						if (result != null) {
							if (result.getCode().equals("0")) {
								DMGApplication.setPaySucessStr(result
										.getSucessInfo());
								order_id = result.getOrderId();
								transnumber = result.getTransnumber();

								intent.putExtra("order_id", order_id);
								intent.putExtra("message", result.getMessage());
								startActivityForResult(intent, 222);
							} else if (result.getCode().equals("2")) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(
										getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							} else if (result.getCode().equals("3")) {
								if (result != null) {
									fl_pay.setVisibility(View.GONE);
									showDialog();
								} else {
									MyToastUtils.ToastShow(
											getApplicationContext(),
											"商务洽谈中,请直接去场馆预订场地");
								}
							} else if ("1".equalsIgnoreCase(result.getCode())) {
								MyToastUtils.ToastShow(mContext, "服务器异常！");
							} else if (result.getCode().equals("999")) {
								AlertDialogUtil.showDialogInThread(getLayoutInflater(),
										tv_next, new Do_Confirm() {

											@Override
											public void doConfirm() {
												final Intent intent = new Intent(
														ChoiceOfPaymentActivity.this,
														LoginActivity.class);
												startActivity(intent);
											}
										}, result.getMessage());
							} else if ("-5".equals(result.getCode())
									|| "-6".equals(result.getCode())
									|| "-7".equals(result.getCode())
									|| "-8".equals(result.getCode())
									|| "-9".equals(result.getCode())
									|| "-10".equals(result.getCode())) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next, new Do_Confirm() {
											@Override
											public void doConfirm() {
											}
										}, result.getMessage());
							} else if ("-4".equals(result.getCode())) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next, new Do_Confirm() {

											@Override
											public void doConfirm() {
												final Intent intent = new Intent(
														ChoiceOfPaymentActivity.this,
														DMGRechargeActivity.class);
												startActivity(intent);

											}
										}, result.getMessage());
							}
						}
					}
					// Dismissed after every submit branch, including the ones that just started a
					// payment helper.
					CustomProgressDialogUtils.dismissDialog();
					break;
				case ALIPAY:// 支付宝支付
					// payInfo is the Alipay result string passed back through the handler;
					// anything shorter than 10 characters is ignored.
					String payInfo = (String) msg.obj;
					if (payInfo == null || payInfo.length() < 10) {
						return;
					}

					Result result = new Result(payInfo);

					// Takes the text between "resultStatus={" and "}". 9000 marks the payment
					// done, sets the order status to "1" and finishes; 8000 returns with no
					// feedback; 4000 is shown as a failure, and 6001 and 6002 as a cancel. Other
					// values do nothing.
					String results = result.getContent(payInfo,
							"resultStatus={", "}");
					if ("9000".equals(results)) {
						DMGApplication.setPaySucess(true);
						changeOrderinfo();
						finish();
					} else if ("8000".equals(results)) {
						return;
					} else if ("4000".equals(results)) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"支付失败");
					} else if ("6001".equals(results)) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您取消了支付");
					} else if ("6002".equals(results)) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您取消了支付");
					}
					break;
				case DELETEORDER:

					// The page closes whatever the delete reply says.
					finish();
					break;
				case TIMER:

					// msg.obj is a string of remaining seconds. -1 means the order has expired,
					// which blocks further payment and deletes the order.
					int timer = Integer.parseInt((String) msg.obj);
					if (-1 == timer) {
						tv_pay_time.setText("您的订单已经过期,请返回重新下单！");
						next = false;
						deleteOrder();
						break;
					}

					// Pads minutes and seconds to two digits: 125 gives "02:05" and 605 gives
					// "10:05".
					if (timer / 60 < 10) {
						min = "0" + timer / 60;
					} else {
						min = "" + timer / 60;
					}

					if (timer % 60 < 10) {
						sec = "0" + timer % 60;
					} else {
						sec = timer % 60 + "";
					}
					tv_pay_time.setText("剩余支付时间：" + min + ":" + sec);

					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 判断是否登陆
	 */
	private boolean validateIsLogin() {

		// Shows the login prompt and returns false when the user is not logged in, so callers
		// simply skip their action.
		boolean isLogin = false;

		if (!DMGApplication.isLogin()) {

			String[] messages = { "您还未登录,请按确认登录!" };
			NotificationDialog notificationDialog = new NotificationDialog(false,
					this, "login", messages);
			notificationDialog.show();
		} else {
			isLogin = true;
		}

		return isLogin;
	}

	/**
	 * Passes the order's WeChat payment data to WeiXinZhiFuUtils; nothing in this class waits for
	 * the outcome.
	 */
	private void wechatPay(final WeiXinPayInfo weiXinPayInfo) {
		WeiXinZhiFuUtils.sendToWeiXin(getApplicationContext(), weiXinPayInfo);
	}

	/**
	 * Shows a progress dialog and passes the handler with ALIPAY, so the outcome comes back to the
	 * ALIPAY case in handleMessage.
	 */
	private void alipay(final String orderInfo) {
		CustomProgressDialogUtils.showDialog(
				((BaseActivity) mContext));
		ZhiFuBaoUtils.sendToZhiFuBao(((BaseActivity) mContext), handler,
				ChoiceOfPaymentActivity.ALIPAY, orderInfo);
	}

	/**
	 * The UnionPay outcome arrives as pay_result in the last branch of onActivityResult.
	 */
	private void unionPay(final String transnumber) {
		CustomProgressDialogUtils.showDialog(
				((BaseActivity) mContext));
		YinLinZhiFuUtils.sendToYinLian((BaseActivity) mContext, transnumber, "00");
	}

	/**
	 * The dialog gets two strings in "dial" mode, the full message and the bare phone number.
	 */
	private void showDialog() {
		String message = "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:" + telephone;
		String[] data = { message, this.telephone };
		NotificationDialog dialog = new NotificationDialog(false, mContext,
				"dial", data);
		dialog.show();
	}

	private void reLogin() {
		NotificationDialog dialog = new NotificationDialog(false, this,
				"Relogin", null);
		dialog.show();
	}

	/**
	 * Marks the local order as changed with status "1". It is called before finish on a successful
	 * Alipay or UnionPay payment, so the caller receives the update.
	 */
	public void changeOrderinfo() {
		if (locaOrderinfo != null) {
			locaOrderinfo.setHasChange(true);
			locaOrderinfo.setStatus("1");
		}
	}

	/**
	 * Works like changeOrderinfo but sets the status to "-1".
	 */
	private void changeOrderinfoUN() {
		if (locaOrderinfo != null) {
			locaOrderinfo.setHasChange(true);
			locaOrderinfo.setStatus("-1");
		}
	}
	/**
	 * 返回时带回订单信息
	 */
	@Override
	public void finish() {
		// RESULT_OK and the order are returned only when a local order is set; otherwise the
		// result is left as it was.
		if (locaOrderinfo != null) {
		        Intent data = new Intent();
		        data.putExtra("LocaOrderinfo", locaOrderinfo);
		        setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
