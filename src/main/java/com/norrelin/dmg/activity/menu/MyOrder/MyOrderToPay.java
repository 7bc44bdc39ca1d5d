/*
 * Shows one booking order that is still waiting to be paid or cancelled, and lets the user pay,
 * cancel, open the venue on a map or dial its phone. onCreate reads the order id from the intent
 * and posts a details request. onTaskSuccess passes the parsed result to fillData, which splits
 * the items into venue and coach lists, stores order maps in DMGApplication, totals the amount and
 * builds one row per item. The action image then acts on order_state: state 0 opens
 * ChoiceOfPaymentActivity for a result, and state 1 posts a cancel request whose reply arrives in
 * UIHandler. A confirmed cancel finishes with RESULT_OK, and a changed payment result is passed on
 * to the caller along with a success dialog.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.ChoiceOfPaymentActivity;
import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.modles.order.OrderDetailsItemsList;
import com.norrelin.dmg.modles.order.OrderDetailsRequest;
import com.norrelin.dmg.modles.order.OrderDetailsResult;
import com.norrelin.dmg.modles.order.OrderInfo;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.PaySucessDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the Volley listener for the details request and as the click listener for the four
 * views registered in initView.
 */
public class MyOrderToPay extends BaseActivity implements
		 DMGOnTaskFinishListener, View.OnClickListener {
	private ImageView iv_back, order_topay_iv, detail_gym_iv;

	private TextView order_topay_name, order_topay_copy, order_topay_address,
			order_topay_call, order_topay_phonenum;

	private LinearLayout order_topay_container;

	/**
	 * Read from the intent with a default of 0, then sent as a string in the details request, the
	 * cancel request and the payment intent.
	 */
	private Long order_id;

	private OrderDetailsResult orderDetailsResult;
	private OrderDetailsRequest orderDetailsRequest;

	/**
	 * Holds the items whose order_sub_type is "1". fillData clears and refills it on every load,
	 * and calculateAmount sums it, so it must be filled before that call.
	 */
	private List<OrderDetailsItemsList> gymOrder = new ArrayList<OrderDetailsItemsList>();

	/**
	 * Holds the items whose order_sub_type is "2", kept the same way as gymOrder.
	 */
	private List<OrderDetailsItemsList> coachOrder = new ArrayList<OrderDetailsItemsList>();

	/**
	 * Most of these are copied from OrderInfo in fillData. invalidDate comes from the invalid_time
	 * extra, and a blank saleAmount, yardAmount or coachAmount is replaced by "0".
	 */
	private String paymentType, gym_id, gym_name, gym_address, gym_lt, gym_lg,
			order_time, gym_phone, is_half, invalidDate, payAmount,
			couponAmount, saleAmount, yardAmount, coachAmount;

	/**
	 * Holds the formatted total from calculateAmount. toPayScreen builds its own local amount from
	 * payAmount instead of reading this field.
	 */
	private String amount;

	private int isCoupon;

	private LocaOrderinfo locaOrderinfo;

	/**
	 * order_state chooses the action image: 0 pays, 1 cancels, and any other value closes it. A
	 * time_state of -1 also closes it. UIHandler sets order_state to 2 after a successful cancel.
	 */
	private int order_state, order_from, time_state;

	private TextView detail_gym_time, detail_gym_state, detail_gym_num,
			detail_gym_money;

	private TextView detail_coach_time, detail_coach_name, detail_coach_money;

	/**
	 * Number of venue items, counted by calculateAmount and sent to the payment screen as allTime.
	 */
	private Double allTime;

	/**
	 * Taken from is_half of the first order item: any non-empty value other than "0" means
	 * half-hour slots, which changes the end times that timeDisplay computes.
	 */
	private boolean isHalf;

	/**
	 * Set to true once any coach item is seen, and passed to the payment screen.
	 */
	private boolean hasCoach = false;

	private View detail_gym_line;

	/**
	 * Formats with the default locale, so its decimal separator can differ from the Locale.US
	 * format used in toPayScreen.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	private UIHandler handler;

	/**
	 * Tag for the Volley details request; its results come back through onTaskSuccess, onTaskFault
	 * or onTaskException.
	 */
	private static final int ORDERDETAILS = 0x00;
	/**
	 * Request code for ChoiceOfPaymentActivity.
	 */
	private static final int RCODE = 0x01;
	/**
	 * Message what for the cancel reply that DmgHttpPost delivers to UIHandler.
	 */
	private static final int CANELORDER = 0x02;

	/**
	 * Created on the first changed payment result and reused afterwards, so only one dialog is
	 * shown at a time.
	 */
	PaySucessDialog psd;

	VolleyManager volleyManager;

	/**
	 * Receives the cancel reply; a message is dropped once the weakly held activity has been
	 * collected.
	 */
	private class UIHandler extends Handler {
		WeakReference<MyOrderToPay> weakReference;
		private String transnumber;

		public UIHandler(MyOrderToPay activity) {
			weakReference = new WeakReference<MyOrderToPay>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyOrderToPay activity = weakReference.get();
			if (activity != null) {
				switch (msg.what) {
				case CANELORDER:
					// Parses the reply into the shared result field; a null result means nothing
					// further happens, not even the reload.
					result = new NormalModelJsonForResultDispose(
							MyOrderToPay.this).forResultDispose(msg);
					if (result != null) {
						// Code "0" marks the order closed locally, returns RESULT_OK with a result
						// extra to the caller and finishes, so no reload follows.
						if (result.getCode().equals("0")) {
							MyToastUtils.ToastShow(getApplicationContext(),
									"订单取消成功！");
							order_topay_iv
									.setBackgroundResource(R.drawable.detail_state_close);
							order_state = 2;
							Intent intent = new Intent();
							intent.putExtra("result", "order_id");
							setResult(RESULT_OK, intent);
							finish();
							break;
						} else if (result.getCode().equals("2")) {
							MyToastUtils.ToastShow(getApplicationContext(),
									result.getErrorInfo());
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"订单取消失败,请重试！");
						}
						// Reloads details after a failed cancel, so the button
						// reflects the server state.
						orderDetailsRequest();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Holds the last cancel reply; only UIHandler writes it.
	 */
	private NormalModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_topay);
		// The handler must exist before any cancel is posted, and the views must be bound before
		// fillData runs, which is why these calls come in this order.
		handler = new UIHandler(this);
		initView();
		initData();
		orderDetailsRequest();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		order_topay_iv = (ImageView) findViewById(R.id.order_topay_iv);
		order_topay_name = (TextView) findViewById(R.id.order_topay_name);
		order_topay_copy = (TextView) findViewById(R.id.order_topay_copy);
		order_topay_address = (TextView) findViewById(R.id.order_topay_address);
		order_topay_call = (TextView) findViewById(R.id.order_topay_call);
		order_topay_phonenum = (TextView) findViewById(R.id.order_topay_phonenum);
		order_topay_container = (LinearLayout) findViewById(R.id.order_topay_container);
		iv_back.setOnClickListener(this);
		order_topay_iv.setOnClickListener(this);
		order_topay_copy.setOnClickListener(this);
		order_topay_call.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra yields 0. An empty invalid_time is treated by fillData as having no
		// expiry date.
		order_id = intent.getLongExtra("order_id", 0);
		invalidDate = intent.getStringExtra("invalid_time");
		volleyManager = VolleyManager.getInstance(mContext);
		orderDetailsResult = new OrderDetailsResult();
		orderDetailsRequest = new OrderDetailsRequest();
		// The request object is reused for the reload after a failed cancel, so its order_id is
		// set only once, here.
		orderDetailsRequest.order_id = String.valueOf(order_id);
		// Passed on to the payment screen and replaced by the one it returns in onActivityResult.
		locaOrderinfo = (LocaOrderinfo) intent.getSerializableExtra("LocaOrderinfo");
	}

	/**
	 * Shows the progress dialog; each of the three listener callbacks dismisses it.
	 */
	private void orderDetailsRequest() {
		CustomProgressDialogUtils.showDialog(this);
		volleyManager.addRequest(ORDERDETAILS, ConnectIP.book_myorder_detail_2,
				orderDetailsRequest, OrderDetailsResult.class,this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Copies the order header into fields, splits the items by sub type, stores the order maps in
	 * DMGApplication, then rebuilds the rows and the action image. It runs after every successful
	 * details load, so the lists and the container are cleared first.
	 */
	private void fillData(OrderDetailsResult orderDetailsResult) {
		OrderInfo orderInfo = orderDetailsResult.orderInfo;
		gym_id = orderInfo.getGym_id();
		gym_name = orderInfo.getGym_name();
		gym_address = orderInfo.getGym_address();
		gym_lg = orderInfo.getGym_lg();
		gym_lt = orderInfo.getGym_lt();
		gym_phone = orderInfo.getGym_phone();
		order_state = orderInfo.getOrder_state();
		order_time = orderInfo.getOrder_time();
		order_from = orderInfo.getOrder_from();
		time_state = orderInfo.getTime_state();
		payAmount = orderInfo.getPayAmount();
		couponAmount = orderInfo.getCouponAmount();
		isCoupon = orderInfo.getIsCoupon();
		saleAmount = orderInfo.getSaleAmount();
		yardAmount = orderInfo.getYardAmount();
		coachAmount = orderInfo.getCoachAmount();
		paymentType=orderInfo.getPaymentType();
		order_topay_name.setText(gym_name);
		order_topay_address.setText(gym_address);
		order_topay_phonenum.setText(gym_phone);

		Iterator<OrderDetailsItemsList> orderDetailsItemsList = orderDetailsResult.orderList
				.iterator();
		gymOrder.clear();
		coachOrder.clear();

		// When paymentType is the card payment type, venue rows show "1" followed by this unit;
		// with any other type they show the price with a ¥ prefix.
		String unit="";
		
		switch (paymentType) {
		case "场馆计次卡支付":
			unit="小时";
			break;
		default:
			unit="";
			break;
		}
		
		if (saleAmount == null || "".equals(saleAmount))
			saleAmount = "0";
		if (yardAmount == null || "".equals(yardAmount))
			yardAmount = "0";
		if (coachAmount == null || "".equals(coachAmount))
			coachAmount = "0";
		// Order header map handed to DMGApplication; its amount entry is added after the loop.
		Map<String, String> gym_order = new HashMap<String, String>();
		gym_order.put("comment", "");
		gym_order.put("yardId", gym_id);
		gym_order.put("gym_name", gym_name);
		gym_order.put("user_id", DMGApplication.getId());
		gym_order.put("state", order_state + "");
		Double money = 0d;
		Map<String, Map<String, Map<String, String>>> order = new HashMap<String, Map<String, Map<String, String>>>();
		Map<String, Map<String, String>> orderGym = new HashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> orderCoach = new HashMap<String, Map<String, String>>();
		// Items with any other sub type are not counted and not shown.
		while (orderDetailsItemsList.hasNext()) {
			is_half = orderDetailsResult.orderList.get(0).is_half;
			OrderDetailsItemsList item = orderDetailsItemsList.next();
			if ("1".equals(item.order_sub_type)) {
				money += Double.valueOf(item.price);
				gymOrder.add(item);
				Map<String, String> itemGym = new HashMap<String, String>();
				itemGym.put("date", item.date);
				itemGym.put("name", item.name);
				itemGym.put("yardId", orderInfo.getGym_id());
				itemGym.put("yardName", orderInfo.getGym_name());
				itemGym.put("yardType", item.yard_type);
				itemGym.put("time", item.time);
				itemGym.put("coachId", "0");
				itemGym.put("orderSubType", "1");
				itemGym.put("weekDate", DateFormatUtils.formatWeek(item.date, 0));
				// The key joins date, yard type, name and time, e.g. date d, yard A, name 3, time
				// 10:00 give "dA310:00". Items with equal keys overwrite each other in the map,
				// but both stay in gymOrder.
				orderGym.put(item.date + item.yard_type + item.name + itemGym.get("time"), itemGym);
			}
			if ("2".equals(item.order_sub_type)) {
				money += Double.valueOf(item.price);
				coachOrder.add(item);
				Map<String, String> itemCoach = new HashMap<String, String>();
				itemCoach.put("date", item.date);
				itemCoach.put("name", item.name);
				itemCoach.put("time", item.time);
				itemCoach.put("yardId", "0");
				itemCoach.put("yardName", orderInfo.getGym_name());
				itemCoach.put("yardType", "0");
				itemCoach.put("orderSubType", "2");
				itemCoach.put("weekDate", DateFormatUtils.formatWeek(item.date, 0));
				// Coach keys put "号" before the time, unlike venue keys.
				orderCoach.put(item.date + item.yard_type + item.name + "号" + itemCoach.get("time"), itemCoach);
				hasCoach = true;
			}
		}
		// An empty is_half, which includes the case of no items, leaves isHalf at its previous
		// value.
		if (!TextUtils.isEmpty(is_half)) {
			if (is_half.equals("0")) {
				isHalf = false;
			} else {
				isHalf = true;
			}
		}
		// money sums the same prices as calculateAmount but is not formatted: prices "50" and
		// "30.5" give "80.5" here and "80.50" in amount.
		gym_order.put("amount", money + "");
		DMGApplication.setOrder(order);
		order.put("gym", orderGym);
		order.put("coach", orderCoach);
		DMGApplication.setGym_order(gym_order);
		calculateAmount();
		// Removes the old rows so that a reload does not duplicate them.
		order_topay_container.removeAllViews();
		View v;
		int i = 0;
		// Each venue row is inflated fresh, and the detail_gym_* fields point only at the latest
		// row.
		if (gymOrder != null && gymOrder.size() > 0) {
			for (i = 0; i < gymOrder.size(); i++) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.wallet_detail_order_item, null);

				detail_gym_iv = (ImageView) v.findViewById(R.id.detail_gym_iv);
				detail_gym_time = (TextView) v
						.findViewById(R.id.detail_gym_time);
				detail_gym_state = (TextView) v
						.findViewById(R.id.detail_gym_state);
				detail_gym_num = (TextView) v.findViewById(R.id.detail_gym_num);
				detail_gym_money = (TextView) v
						.findViewById(R.id.detail_gym_money);
				detail_gym_line = v.findViewById(R.id.detail_gym_line);
				detail_gym_line.setVisibility(View.VISIBLE);
				// subState "2" greys the row. The state label is hidden only when this is the
				// single item of the order; otherwise it shows the returned text.
				switch (gymOrder.get(i).subState) {
				case "2":
					detail_gym_iv
							.setImageResource(R.drawable.wallet_item_detail_gym_gray);
					detail_gym_time.setTextColor(getResources().getColor(
							R.color.order_detail_text));
					if (coachOrder == null
							|| (coachOrder.size() == 0 && gymOrder.size() == 1)) {
						detail_gym_state.setVisibility(View.INVISIBLE);
					} else {
						detail_gym_state.setText("已退单");
					}
					break;
				default:
					detail_gym_iv
							.setImageResource(R.drawable.wallet_item_detail_gym);
					break;

				}
				String temp = DateFormatUtils.formatWeek(gymOrder.get(i).date,
						0);
				String time = gymOrder.get(i).time + "-"
						+ timeDisplay(gymOrder.get(i).time, isHalf);
				detail_gym_time.setText(gymOrder.get(i).date + " " + temp + " "
						+ time);
				detail_gym_num.setText(gymOrder.get(i).yard_type
						+ gymOrder.get(i).name);

				switch (paymentType) {
				case "场馆计次卡支付":
					detail_gym_money.setText("1"+unit);
					break;
				default:
					detail_gym_money.setText("¥"
							+ df.format(Double.parseDouble(gymOrder.get(i).price)));
					break;
				}

				// The divider stays on every venue row when coach rows follow. Otherwise only the
				// last venue row hides it: 3 venue rows and no coach rows keep dividers on rows 0
				// and 1.
				if (coachOrder != null && coachOrder.size() > 0) {
					order_topay_container.addView(v);
				} else if (i == gymOrder.size() - 1) {
					detail_gym_line.setVisibility(View.GONE);
					order_topay_container.addView(v);
				} else {
					order_topay_container.addView(v);
				}
			}
		}

		if (coachOrder != null && coachOrder.size() > 0) {
			for (i = 0; i < coachOrder.size(); i++) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.wallet_detail_order_item, null);

				detail_gym_iv = (ImageView) v.findViewById(R.id.detail_gym_iv);
				detail_gym_time = (TextView) v
						.findViewById(R.id.detail_gym_time);
				detail_gym_state = (TextView) v
						.findViewById(R.id.detail_gym_state);
				detail_gym_num = (TextView) v.findViewById(R.id.detail_gym_num);
				detail_gym_money = (TextView) v
						.findViewById(R.id.detail_gym_money);
				detail_gym_line = v.findViewById(R.id.detail_gym_line);
				detail_gym_line.setVisibility(View.VISIBLE);
				switch (coachOrder.get(i).subState) {
				case "2":
					detail_gym_iv
							.setImageResource(R.drawable.wallet_item_detail_coach_gray);
					detail_gym_time.setTextColor(getResources().getColor(
							R.color.order_detail_text));
					detail_gym_state.setText("已退单");
					break;
				default:
					detail_gym_iv
							.setImageResource(R.drawable.wallet_item_detail_coach);
					break;

				}
				String temp = DateFormatUtils.formatWeek(
						coachOrder.get(i).date, 0);
				String time = coachOrder.get(i).time + "-"
						+ timeDisplay(coachOrder.get(i).time, isHalf);
				detail_gym_time.setText(coachOrder.get(i).date + " " + temp
						+ " " + time);
				detail_gym_num.setText(coachOrder.get(i).name);

				detail_gym_money.setText("¥"
						+ df.format(Double.parseDouble(coachOrder.get(i).price)));
				// The last coach row hides its divider, so the list never ends with a line.
				if (i == (coachOrder.size() - 1)) {
					detail_gym_line.setVisibility(View.GONE);
					order_topay_container.addView(v);
				} else {
					order_topay_container.addView(v);
				}
			}
		}

		// State 0 shows pay-now unless the slot is closed. With an empty invalidDate, time_state
		// -1 closes it; otherwise the expiry time decides, and an unparsable date leaves the image
		// unchanged.
		switch (order_state) {
		case 0:
			if ("".equals(invalidDate)) {
				if (-1 == time_state) {
					order_topay_iv
							.setBackgroundResource(R.drawable.detail_state_close);
					order_topay_iv.setClickable(false);
				} else {
					order_topay_iv
							.setBackgroundResource(R.drawable.detail_state_paynow);
				}
			} else {
				try {
					if (isInvalid(invalidDate)) {
						order_topay_iv
								.setBackgroundResource(R.drawable.detail_state_close);
						order_topay_iv.setClickable(false);
					} else {
						order_topay_iv
								.setBackgroundResource(R.drawable.detail_state_paynow);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		// State 1 shows the cancel image unless time_state is -1.
		case 1:
			if (-1 == time_state) {
				order_topay_iv
						.setBackgroundResource(R.drawable.detail_state_close);
				order_topay_iv.setClickable(false);
			} else {
				order_topay_iv
						.setBackgroundResource(R.drawable.detail_state_cancle);
			}
			break;
		// Any other state, such as 2 after a cancel, shows the closed image and disables taps.
		default:
			order_topay_iv.setBackgroundResource(R.drawable.detail_state_close);
			order_topay_iv.setClickable(false);
			break;
		}
	}

	/**
	 * Parses the date with pattern yy-MM-dd HH:mm:ss in the default locale and returns true when
	 * the expiry is at or before the current time, so an expiry equal to now counts as expired.
	 */
	private boolean isInvalid(String invalidDate) throws ParseException {
		boolean isInvalid;
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		long invalidTime = sdf.parse(invalidDate).getTime();
		long nowTime = System.currentTimeMillis();
		if (invalidTime > nowTime) {
			isInvalid = false;
		} else {
			isInvalid = true;
		}
		return isInvalid;
	}

	/**
	 * Sums the venue and coach prices into amount and counts venue items into allTime: venue
	 * prices 50 and 30.5 plus a coach price of 100 give amount "180.50" and allTime 2.0. A
	 * non-numeric price throws NumberFormatException.
	 */
	private void calculateAmount() {
		Iterator<OrderDetailsItemsList> gymIt = gymOrder.iterator();
		Iterator<OrderDetailsItemsList> coachIt = coachOrder.iterator();
		double ammount = 0;
		double allTime = 0;
		while (gymIt.hasNext()) {
			ammount += Double.parseDouble(gymIt.next().price);
			allTime++;
		}
		while (coachIt.hasNext())
			ammount += Double.parseDouble(coachIt.next().price);
		amount = df.format(ammount);
		this.allTime = allTime;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.order_topay_iv:
			// Without a login, the progress dialog is dismissed and a login prompt is shown
			// instead of any action.
			if(!DMGApplication.isLogin())    //未登录
			{
				CustomProgressDialogUtils.dismissDialog();
				NotificationDialog dialog =new NotificationDialog(false,this, "login",null);
				dialog.show();
				break;
			}
			switch (order_state) {// 0:未支付 1:可取消
			case 0:
				MobclickAgent.onEvent(getApplicationContext(), "orderPayNow");
				toPayScreen();
				break;
			case 1:
				canelOrder();
				break;
			default:
				break;
			}
			break;
		case R.id.order_topay_copy:
			// Opens the map screen with the venue's coordinates, address and name passed as
			// strings.
			Intent mapIntent = new Intent(getApplicationContext(),
					NearbyMapAty.class);
			mapIntent.putExtra("latitude", gym_lt);
			mapIntent.putExtra("longitude", gym_lg);
			mapIntent.putExtra("address", gym_address);
			mapIntent.putExtra("name", gym_name);
			startActivity(mapIntent);
			break;
		case R.id.order_topay_call:
			// ACTION_DIAL only puts the number into the dialer; the user still has to place the
			// call.
			Intent toPhoneintent = new Intent();
			toPhoneintent.setAction(Intent.ACTION_DIAL);
			toPhoneintent.addCategory(Intent.CATEGORY_DEFAULT);
			toPhoneintent.setData(Uri.parse("tel:" + gym_phone));
			startActivity(toPhoneintent);
			break;
		}
	}

	/**
	 * Builds the amount from payAmount, not from calculateAmount, and uses 0 when it is blank.
	 * Locale.US keeps a dot separator so Double.valueOf can read the text back: "88.5" becomes
	 * moneyTotal 88.5. The outcome returns in onActivityResult.
	 */
	private void toPayScreen() {
		String amount = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US))
				.format(Double
						.valueOf((payAmount == null || payAmount.length() == 0) ? "0"
								: payAmount));
		Intent toChoicePayIntent = new Intent(this,
				ChoiceOfPaymentActivity.class);
		toChoicePayIntent.putExtra("gym_id", gym_id);
		toChoicePayIntent.putExtra("gym_name", gym_name);
		toChoicePayIntent.putExtra("gym_address", gym_address);
		toChoicePayIntent.putExtra("latitude", gym_lt);
		toChoicePayIntent.putExtra("longitude", gym_lg);
		toChoicePayIntent.putExtra("telephone", "4000000000");
		toChoicePayIntent.putExtra("isHalf", isHalf);
		toChoicePayIntent.putExtra("hasCoach", hasCoach);
		toChoicePayIntent
				.putExtra("moneyTotal",
						amount == null || amount.length() <= 0 ? 0d : Double.valueOf(amount));
		toChoicePayIntent.putExtra("allTime", allTime);
		toChoicePayIntent.putExtra("order_id", String.valueOf(order_id));
		toChoicePayIntent.putExtra("LocaOrderinfo", locaOrderinfo);
		startActivityForResult(toChoicePayIntent, RCODE);
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		if (result != null) {
			orderDetailsResult = (OrderDetailsResult) result.obj;
			if (orderDetailsResult.code.equals("0")) {
				fillData(orderDetailsResult);
			} else {
				MyToastUtils.ToastShow(getApplicationContext(),
						"订单详情查询失败，请重试");
				finish();
			}
		}
	}

	@Override
	public void onTaskFault(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		CustomProgressDialogUtils.dismissDialog();
		// Only error code 999 brings up the login notice; any other code is silent apart from
		// dismissing the dialog.
		if(errorCode.equals("999"))
			noticeLogin();
	}

	/**
	 * 取消订单，结果由 UIHandler 处理
	 */
	private void canelOrder() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", String.valueOf(order_id));
		// State "2" is the same value UIHandler assigns to order_state when the cancel succeeds.
		map.put("state", "2");
		// Passes handler, so the reply reaches UIHandler under CANELORDER instead of the Volley
		// callbacks.
		new DmgHttpPost(false, this, true, handler, ConnectIP.book_myorder_remove,
				CANELORDER, map).run();
	}

	/**
	 * Returns the end of a slot from its start time "HH:mm". In half-hour mode "08:00" gives
	 * "08:30" and "09:30" gives "10:00", while minutes other than 00 or 30 give an empty string.
	 * Otherwise the hour is incremented without padding, so "08:00" gives "9:00". Null or empty
	 * input returns an empty string.
	 */
	private String timeDisplay(String stime, boolean isHalfHour) {
		String time = "";
		if (stime != null && !stime.equals("")) {
			String temp1 = stime.split(":")[0];
			String temp2 = stime.split(":")[1];
			if (isHalfHour) {
				String time1 = null;
				String time2 = null;
				// Hours below 9 pad both values, hour 9 pads only the start because its successor
				// is 10, and larger hours need no padding.
				if (Integer.parseInt(temp1) < 9) {
					time1 = "0" + Integer.parseInt(temp1);
					time2 = "0" + (Integer.parseInt(temp1) + 1);
				} else if (Integer.parseInt(temp1) == 9) {
					time1 = "0" + Integer.parseInt(temp1);
					time2 = String.valueOf(Integer.parseInt(temp1) + 1);
				} else {
					time1 = temp1;
					time2 = String.valueOf(Integer.parseInt(temp1) + 1);
				}
				if (temp2.equals("00")) {
					time = time1 + ":30";
				}
				if (temp2.equals("30")) {
					time = time2 + ":00";
				}
			} else {
				time = (Integer.parseInt(stime.split(":")[0]) + 1) + ":00";
			}
		}
		return time;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			locaOrderinfo = (LocaOrderinfo) data
					.getSerializableExtra("LocaOrderinfo");
			if(locaOrderinfo != null && locaOrderinfo.isHasChange())
			{
				setResult(RESULT_OK, data);
				if(psd == null){
					if(gym_address!=null){
						psd = new PaySucessDialog(mContext, DMGApplication.getPaySucessStr(),gym_address,gym_lt,gym_lg);
					}else{
						psd = new PaySucessDialog(mContext, DMGApplication.getPaySucessStr(),"未获取到此场馆的地址！",gym_lt,gym_lg);
					}
				}
				if(!psd.dialogIsShowing())
					psd.show();
			}
		}
	}
}
