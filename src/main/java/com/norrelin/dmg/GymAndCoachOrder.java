/*
 * Shows the gym slots and coach sessions held in ApplicationData's shared order map, totals their
 * prices, and walks the user through choosing a payment method and submitting the order. Every
 * server reply comes back to the handler, keyed by msg.what. The first tap on tv_next calls
 * refreshTime, and the handler then chains server time to validateOrderTime, then getGymCard, then
 * selectPayType, which sets toNext so the next tap runs submitOrder. The SUBMITORDER reply starts
 * the MyTimer countdown and hands off to a payment SDK or to the Pay activity, chosen by the
 * payment_type that goToPay set. Countdown expiry, iv_back and the back key call deleteOrder,
 * whose reply finishes the activity; while the ApplicationData pay-success flag is set, onResume
 * shows the success panel and back finishes without deleting.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.OrderModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.MyTimer;
import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.activity.Pay;
import com.norrelin.dmg.unionpay.YinLinZhiFuUtils;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.GymCoachOrderSort;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.Notification;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GymAndCoachOrder extends Activity implements View.OnClickListener {
	/**
	 * rl_gym_card, tv_card_name and iv_is_or_no_select are parallel arrays indexed like type: the
	 * card rows come first, then the balance, rl_wechat_pay, rl_unionpay_pay and rl_alipay_pay
	 * rows.
	 */
	private RelativeLayout rl_order_items[], rl_more_pay, rl_gym_card[],
			rl_trophy, rl_navigation;
	private LinearLayout ll_order_allitem, ll_gym_card, ll_more_pay_type;
	private FrameLayout fl_pay, fl_pay_sucess;
	private TextView tv_card_name[], tv_next, tv_total, tv_pay_time,
			tv_gym_name, tv_gym_address;
	private ImageView iv_back, iv_is_or_no_select[], iv_close;
	/**
	 * next turns false once the order is found expired and then blocks goToPay. toNext picks
	 * between refreshing the server time and submitting. morePayFlag decides whether the back key
	 * only collapses the payment panel.
	 */
	private boolean next = true, selectFlag[], toNext, morePayFlag;
	/**
	 * knownPayTypeSum counts the four fixed payment rows. type is the selected row index, and
	 * cardNum is how many card rows sit in front of the fixed rows.
	 */
	private int payTypeAll, knownPayTypeSum = 4, orderAllItemSum,
			orderCoachItemSum, orderGymItemSum, type, coachOrderSum, cardNum;
	private String payment_type, gymId, gymName, order_id, amount, longitude,
			latitude, telephone, order_sucess_info;
	private Intent intent;
	private DecimalFormat df;
	private NormalModel result;
	private double allTime;

	/**
	 * Per-item maps copied out of the shared order map. Each one is read for its "name", "date",
	 * "time" and "price" keys.
	 */
	private List<Map<String, String>> gymOrder = new ArrayList<Map<String, String>>(),
			coachOrder = new ArrayList<Map<String, String>>();

	/**
	 * The shared order map is keyed at the top by "gym" or "coach", and each of those holds a
	 * second map of item maps.
	 */
	private Map<String, Map<String, Map<String, String>>> order;

	/**
	 * TIMER messages come from MyTimer and ALIPAY from ZhiFuBaoUtils. The other codes tag the
	 * DmgHttpPost requests made in this class.
	 */
	private static final int REFRESHTIME = 0, GYMCARD = 1, SUBMITORDER = 2,
			DELETEORDER = 3, TIMER = 5, ALIPAY = 6;
	/**
	 * Created while the activity is being built, so it handles messages on that thread's looper.
	 * Every network reply and countdown tick lands here.
	 */
	private Handler handler = new Handler() {
		// min and sec persist across TIMER ticks, and the inner result is separate from the
		// activity's result field.
		private String min, sec, transnumber;
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHTIME:
				CustomProgressDialogUtils.dismissDialog(GymAndCoachOrder.this);
				// When the reply cannot be turned into a NormalModel the result is null and
				// nothing further happens, because the progress dialog has already been dismissed.
				result = new NormalModelJsonForResultDispose(
						GymAndCoachOrder.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						ApplicationData.setNowDate(result.getNowDate());
						ApplicationData.setNowTime(result.getNowTime());
						// The server date and time are stored first because validateOrderTime
						// reads them back from ApplicationData.
						validateOrderTime();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "获取服务器时间失败,请重试");
						finish();
					}
				}
				break;
			case GYMCARD:
				CustomProgressDialogUtils.dismissDialog(GymAndCoachOrder.this);
				result = new NormalModelJsonForResultDispose(
						GymAndCoachOrder.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						// Copied into the activity's own field because selectPayType, the row
						// click listeners and goToPay read the card list from there.
						GymAndCoachOrder.this.result = result;
						selectPayType();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取场馆卡失败,请重试");
					}
				}
				break;
			case SUBMITORDER:
				// payment_type was set by goToPay just before submitOrder, so the reply is parsed
				// in the form that payment method expects. In every branch, code "0" starts
				// payment, "2" means the slot was taken, and any other code opens the dial screen
				// with the gym telephone.
				if (payment_type.equals("微信支付")) {
					String resultStr = new NormalModelJsonForResultDispose(
							GymAndCoachOrder.this).returnResult(msg);
					if (resultStr != null) {
						// This branch parses the reply as a flat string map rather than a
						// NormalModel, because wechatPay needs the whole JSON.
						Type resultType = new TypeToken<Map<String, String>>() {
						}.getType();
						Gson gson = new Gson();
						Map<String, String> result = gson.fromJson(resultStr,
								resultType);
						if (result.get("code").equals("0")) {
							order_sucess_info = result
									.get("order_sucess_info");
							// The countdown starts before the payment SDK opens, so the remaining
							// time keeps running while the user pays.
							startTimer();
							order_id = result.get("order_id");
							wechatPay(resultStr);
						} else if (result.get("code").equals("2")) {
							fl_pay.setVisibility(View.GONE);
							MyToastUtils.ToastShow(getApplicationContext(),
									"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							// Setting the pay-success flag makes iv_back and the back key call
							// finish instead of deleteOrder.
							ApplicationData.setPaySucess(true);
						} else if (result != null) {
							fl_pay.setVisibility(View.GONE);
							Intent intent = new Intent(getApplicationContext(),
									Notification.class);
							intent.putExtra("flag", "dial");
							intent.putExtra("phone", telephone);
							intent.putExtra("message", "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:" + telephone);
							startActivity(intent);
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"商务洽谈中,请直接去场馆预订场地");
						}
					}
				} else if (payment_type.equals("银联支付")) {
					result = new NormalModelJsonForResultDispose(
							GymAndCoachOrder.this).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							startTimer();
							order_sucess_info = result.getOrder_sucess_info();
							order_id = result.getOrder_id();
							unionPay(result.getTransnumber());
						} else if (result.getCode().equals("2")) {
							fl_pay.setVisibility(View.GONE);
							MyToastUtils.ToastShow(getApplicationContext(),
									"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							ApplicationData.setPaySucess(true);
						} else if (result != null) {
							fl_pay.setVisibility(View.GONE);
							Intent intent = new Intent(getApplicationContext(),
									Notification.class);
							intent.putExtra("flag", "dial");
							intent.putExtra("phone", telephone);
							intent.putExtra("message", "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:" + telephone);
							startActivity(intent);
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"商务洽谈中,请直接去场馆预订场地");
						}
					}
				} else if (payment_type.equals("支付宝支付")) {
					result = new NormalModelJsonForResultDispose(
							GymAndCoachOrder.this).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							order_sucess_info = result.getOrder_sucess_info();
							startTimer();
							order_id = result.getOrder_id();
							alipay(result.getOrderInfo());
						} else if (result.getCode().equals("2")) {
							fl_pay.setVisibility(View.GONE);
							MyToastUtils.ToastShow(getApplicationContext(),
									"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							ApplicationData.setPaySucess(true);
						} else if (result != null) {
							fl_pay.setVisibility(View.GONE);
							Intent intent = new Intent(getApplicationContext(),
									Notification.class);
							intent.putExtra("flag", "dial");
							intent.putExtra("phone", telephone);
							intent.putExtra("message", "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:" + telephone);
							startActivity(intent);
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"商务洽谈中,请直接去场馆预订场地");
						}
					}
				} else {
					result = new NormalModelJsonForResultDispose(
							GymAndCoachOrder.this).forResultDispose(msg);

					if (result != null) {
						if (result.getCode().equals("0")) {
							order_sucess_info = result.getOrder_sucess_info();
							startTimer();
							order_id = result.getOrder_id();
							transnumber = result.getTransnumber();
							// intent now holds the Pay activity intent that goToPay filled with
							// the amount and card details. order_id is only known from this reply,
							// so it is added here.
							intent.putExtra("order_id", order_id);
							fl_pay.setVisibility(View.GONE);
							startActivity(intent);
						} else if (result.getCode().equals("2")) {
							fl_pay.setVisibility(View.GONE);
							MyToastUtils.ToastShow(getApplicationContext(),
									"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							ApplicationData.setPaySucess(true);
						} else if (result != null) {
							fl_pay.setVisibility(View.GONE);
							Intent intent = new Intent(getApplicationContext(),
									Notification.class);
							intent.putExtra("flag", "dial");
							intent.putExtra("phone", telephone);
							intent.putExtra("message", "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:" + telephone);
							startActivity(intent);
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"商务洽谈中,请直接去场馆预订场地");
						}
					}
				}
				// Dismissed after every branch. wechatPay, unionPay and alipay then show their own
				// dialog, which onActivityResult dismisses.
				CustomProgressDialogUtils.dismissDialog(GymAndCoachOrder.this);
				break;
			case DELETEORDER:
				finish();
				break;
			case TIMER:
				// msg.obj carries the remaining seconds as a decimal string, with -1 marking
				// expiry. For example, "125" gives min "02" and sec "05", shown as 02:05.
				int time = Integer.parseInt((String) msg.obj);
				if (time != -1) {
					if (time / 60 < 10) {
						min = "0" + time / 60;
					} else {
						min = time / 60 + "";
					}
					if (time % 60 < 10) {
						sec = "0" + time % 60;
					} else {
						sec = time % 60 + "";
					}
					tv_pay_time.setText("剩余支付时间：" + min + ":" + sec);
				} else {
					tv_pay_time.setText("您的订单已经过期,请返回重新下单！");
					// Clearing next stops a later tv_next tap from submitting, and deleteOrder's
					// reply closes the activity.
					next = false;
					deleteOrder();
				}
				break;
			case ALIPAY:
				String resultStatus = (String) msg.obj;
				Result result = new Result(resultStatus);
				String startToken = "resultStatus={";
				String endToken = "}";
				// Result.getContent extracts the text between "resultStatus={" and the following
				// "}".
				String resultStatusNo = result.getContent(resultStatus,
						startToken, endToken);
				// Only status 9000 sets the pay-success flag; the other listed statuses leave it
				// unchanged.
				if ("9000".equals(resultStatusNo)) {
					ApplicationData.setPaySucess(true);
				} else if ("8000".equals(resultStatusNo)) {

				} else if ("4000".equals(resultStatusNo)) {

				} else if ("6001".equals(resultStatusNo)) {

				} else if ("6002".equals(resultStatusNo)) {

				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gym_and_coach_order);
		try {
			// Cleared on entry so a success flag left over from an earlier order does not show the
			// success panel or skip deleteOrder.
			ApplicationData.setPaySucess(false);
			// Always two decimals, and the integer part may be empty. For example, 12.5 formats as
			// "12.50" and 0.5 as ".50".
			df = new DecimalFormat("#.00");
			intent = getIntent();
			gymId = intent.getStringExtra("gym_id");
			gymName = intent.getStringExtra("gym_name");
			latitude = intent.getStringExtra("latitude");
			longitude = intent.getStringExtra("longitude");
			telephone = intent.getStringExtra("telephone");

			// Blank coordinates, not null, are what the navigation click checks for.
			if (latitude == null) {
				latitude = "";
			}
			if (longitude == null) {
				longitude = "";
			}
			// finish() only schedules the close, so the rest of onCreate still runs with a null
			// gym id or name.
			if (gymId == null && gymName == null) {
				MyToastUtils.ToastShow(getApplicationContext(), "数据异常，请重新操作");
				finish();
			}

			fl_pay_sucess = (FrameLayout) findViewById(R.id.fl_pay_sucess);

			rl_trophy = (RelativeLayout) findViewById(R.id.rl_trophy);

			tv_gym_address = (TextView) findViewById(R.id.tv_gym_address);

			rl_navigation = (RelativeLayout) findViewById(R.id.rl_navigation);
			rl_navigation.setOnClickListener(this);
			iv_close = (ImageView) findViewById(R.id.iv_close);
			iv_close.setOnClickListener(this);
			order_id = intent.getStringExtra("order_id");
			// An empty id is sent as-is by submitOrder and deleteOrder when no order id was passed
			// in.
			if (order_id == null) {
				order_id = "";
			}

			toNext = false;
			fl_pay = (FrameLayout) findViewById(R.id.fl_pay);
			tv_gym_name = (TextView) findViewById(R.id.tv_gym_name);
			tv_gym_name.setText(gymName);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			tv_next = (TextView) findViewById(R.id.tv_next);
			tv_next.setOnClickListener(this);
			tv_total = (TextView) findViewById(R.id.tv_total);
			// Everything below sits inside one try block, so any exception is only logged and the
			// screen may stay partly set up.
			if (ApplicationData.getOrder() != null
					&& !ApplicationData.getOrder().isEmpty()) {
				order = ApplicationData.getOrder();
				for (Map.Entry<String, Map<String, Map<String, String>>> entry : order
						.entrySet()) {
					if (entry.getKey().equals("coach")) {
						Map<String, Map<String, String>> coachMap = entry.getValue();
						for (Map.Entry<String, Map<String, String>> entry1 : coachMap
								.entrySet()) {
							Map<String, String> coach = entry1.getValue();
							// coachOrderSum is kept separately so goToPay can refuse a time card
							// when any coach session is in the order.
							coachOrderSum++;
							coachOrder.add(coach);
						}
					}
					if (entry.getKey().equals("gym")) {
						Map<String, Map<String, String>> gymMap = entry.getValue();
						for (Map.Entry<String, Map<String, String>> entry1 : gymMap
								.entrySet()) {
							Map<String, String> gym = entry1.getValue();
							gymOrder.add(gym);
						}
					}
				}

				ll_order_allitem = (LinearLayout) findViewById(R.id.ll_order_allitem);
				tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
				// Both lists are sorted with the same GymCoachOrderSort comparator before
				// rendering, so the rows follow the comparator's order.
				GymCoachOrderSort os = new GymCoachOrderSort();

				if (gymOrder != null && !gymOrder.isEmpty()) {
					Collections.sort(gymOrder, os);
					orderGymItemSum = gymOrder.size();
				} else {
					orderGymItemSum = 0;
				}

				if (coachOrder != null && !coachOrder.isEmpty()) {
					Collections.sort(coachOrder, os);
					orderCoachItemSum = coachOrder.size();
				} else {
					orderCoachItemSum = 0;
				}
				// fillData needs ll_order_allitem and the two item counts set just above, and it
				// ends by computing the total.
				fillData();
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "没有下任何订单");
				finish();
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these six strings are kept across recreation. The item lists are rebuilt from
		// ApplicationData in onCreate.
		outState.putString("gymId", gymId);
		outState.putString("gymName", gymName);
		outState.putString("order_id", order_id);
		outState.putString("latitude", latitude);
		outState.putString("longitude", longitude);
		outState.putString("telephone", telephone);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		gymId = savedInstanceState.getString("gymId");
		gymName = savedInstanceState.getString("gymName");
		order_id = savedInstanceState.getString("order_id");
		latitude = savedInstanceState.getString("latitude");
		longitude = savedInstanceState.getString("longitude");
		telephone = savedInstanceState.getString("telephone");
	}

	private void validateOrderTime() {
		try {
			// dateOldNo counts items on an earlier day, and timeOldNo counts items today whose
			// start hour the server time has reached.
			int dateOldNo = 0;
			int timeOldNo = 0;
			Iterator<Map<String, String>> gymIt = gymOrder.iterator();
			Iterator<Map<String, String>> coachIt = coachOrder.iterator();
			while (gymIt.hasNext()) {
				Map<String, String> map = gymIt.next();
				// The three parts of a "year-month-day" date are concatenated into one integer, so
				// dates compare chronologically only when month and day always have the same
				// number of digits.
				int orderDate = Integer.parseInt(map.get("date").split("-")[0]
						+ map.get("date").split("-")[1]
						+ map.get("date").split("-")[2]);
				// Only the hour of the slot is used: "14:00" becomes 14.
				int orderTime = Integer.parseInt(map.get("time").split(":")[0]);
				int nowDate = Integer
						.parseInt(ApplicationData.getNowDate().split("-")[0]
								+ ApplicationData.getNowDate().split("-")[1]
								+ ApplicationData.getNowDate().split("-")[2]);
				// The whole server time string is parsed as an integer and compared with the slot
				// hour, so a slot is stale once that value is equal or greater.
				int nowTime = Integer.parseInt(ApplicationData.getNowTime());
				if (orderDate < nowDate) {
					dateOldNo++;
				} else if (orderDate == nowDate) {
					if (nowTime >= orderTime) {
						timeOldNo++;
					}
				}
			}
			while (coachIt.hasNext()) {
				Map<String, String> map = coachIt.next();
				int orderDate = Integer.parseInt(map.get("date").split("-")[0]
						+ map.get("date").split("-")[1]
						+ map.get("date").split("-")[2]);
				int orderTime = Integer.parseInt(map.get("time").split(":")[0]);
				int nowDate = Integer
						.parseInt(ApplicationData.getNowDate().split("-")[0]
								+ ApplicationData.getNowDate().split("-")[1]
								+ ApplicationData.getNowDate().split("-")[2]);
				int nowTime = Integer.parseInt(ApplicationData.getNowTime());
				if (orderDate < nowDate) {
					dateOldNo++;
				} else if (orderDate == nowDate) {
					if (nowTime >= orderTime) {
						timeOldNo++;
					}
				}
			}
			// A single stale gym or coach item blocks the order. The card list is fetched only
			// when every item is still in the future.
			if (dateOldNo > 0 || timeOldNo > 0) {
				next = false;
				MyToastUtils.ToastShow(getApplicationContext(), "您的订单已经过期，请返回重新下单！");
			} else {
				getGymCard();
			}
		} catch (Exception e) {
			Log.e("Exception-validateOrderTime", e.toString());
		}
	}

	private void selectPayType() {
		try {
			// Runs when the GYMCARD reply succeeds, and opens fl_pay with one row already
			// selected.
			rl_more_pay = (RelativeLayout) findViewById(R.id.rl_more_pay);
			rl_more_pay.setOnClickListener(this);
			ll_more_pay_type = (LinearLayout) findViewById(R.id.ll_more_pay_type);

			fl_pay.setVisibility(View.VISIBLE);
			ll_gym_card = (LinearLayout) findViewById(R.id.ll_gym_card);
			// 清空之前添加的选项
			ll_gym_card.removeAllViews();

			if (result != null && result.getContent() != null) {
				// 隐藏支付金额
				tv_total.setVisibility(View.GONE);
				// For example, 2 cards give payTypeAll = 6, with indexes 0 and 1 for the cards and
				// 2 to 5 for the balance, rl_wechat_pay, rl_unionpay_pay and rl_alipay_pay rows.
				cardNum = result.getContent().size();
				payTypeAll = knownPayTypeSum + cardNum;
				selectFlag = new boolean[payTypeAll];
				initSelectFlag();

				rl_gym_card = new RelativeLayout[payTypeAll];
				tv_card_name = new TextView[payTypeAll];
				iv_is_or_no_select = new ImageView[payTypeAll];

				for (int x = 0; x < cardNum; x++) {
					View view = this.getLayoutInflater().inflate(
							R.layout.gym_card_item, null);
					rl_gym_card[x] = (RelativeLayout) view
							.findViewById(R.id.rl_gym_card);
					tv_card_name[x] = (TextView) view
							.findViewById(R.id.tv_card_name);

					iv_is_or_no_select[x] = (ImageView) view
							.findViewById(R.id.iv_is_or_no_select);

					tv_card_name[x].setText((CharSequence) result.getContent()
							.get(x).get("card_type_name"));

					ll_gym_card.addView(view);
				}

				// The fixed rows come from the layout and are placed directly after the inflated
				// card rows, so type minus cardNum identifies them in goToPay.
				rl_gym_card[cardNum] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
				iv_is_or_no_select[cardNum] = (ImageView) findViewById(R.id.iv_balance_select);
				rl_gym_card[cardNum + 1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
				iv_is_or_no_select[cardNum + 1] = (ImageView) findViewById(R.id.iv_wechat_select);
				rl_gym_card[cardNum + 2] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
				iv_is_or_no_select[cardNum + 2] = (ImageView) findViewById(R.id.iv_unionpay_select);
				rl_gym_card[cardNum + 3] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
				iv_is_or_no_select[cardNum + 3] = (ImageView) findViewById(R.id.iv_alipay_select);

				MyOnClicListing(payTypeAll);
			} else {
				// With no card list, the four fixed rows take indexes 0 to 3.
				tv_total.setVisibility(View.VISIBLE);
				payTypeAll = knownPayTypeSum;
				selectFlag = new boolean[knownPayTypeSum];
				initSelectFlag();
				rl_gym_card = new RelativeLayout[knownPayTypeSum];
				tv_card_name = new TextView[knownPayTypeSum];
				iv_is_or_no_select = new ImageView[knownPayTypeSum];

				rl_gym_card[0] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
				iv_is_or_no_select[0] = (ImageView) findViewById(R.id.iv_balance_select);
				rl_gym_card[1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
				iv_is_or_no_select[1] = (ImageView) findViewById(R.id.iv_wechat_select);
				rl_gym_card[2] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
				iv_is_or_no_select[2] = (ImageView) findViewById(R.id.iv_unionpay_select);
				rl_gym_card[3] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
				iv_is_or_no_select[3] = (ImageView) findViewById(R.id.iv_alipay_select);

				MyOnClicListing(knownPayTypeSum);
			}
			// type keeps its earlier value, 0 the first time, so reopening the panel reselects the
			// last choice. type must be below the new array length.
			iv_is_or_no_select[type]
					.setBackgroundResource(R.drawable.pay_select_yes);

			// The total is shown only when a fixed row is selected; card payment hides it.
			if (payTypeAll == 4 || type >= (payTypeAll - 4)) {
				tv_total.setVisibility(View.VISIBLE);
			} else {
				tv_total.setVisibility(View.GONE);
			}
			selectFlag[type] = true;
			// Setting toNext makes the next tv_next tap submit the order instead of refreshing the
			// time again.
			toNext = true;
			// 更多支付方式标志
			morePayFlag = true;
		} catch (Exception e) {
			Log.e("Exception-selectPayType", e.toString());
		}
	}

	private void initSelectFlag() {
		// Java already starts a new boolean array all false; this loop sets the same state
		// explicitly.
		for (int x = 0; x < selectFlag.length; x++) {
			selectFlag[x] = false;
		}
	}

	private void MyOnClicListing(int num) {
		for (int x = 0; x < num; x++) {
			final int xx = x;
			// Each listener captures its own index xx, which becomes type when that row is tapped.
			rl_gym_card[x].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the activity's result field, which the GYMCARD reply must have set
					// before any row can be tapped. An index past the last card means a fixed row,
					// so the total is shown.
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

							// The chosen row is disabled so tapping it again does nothing, and
							// every other row is re-enabled and shown unselected.
							rl_gym_card[i].setEnabled(false);
							iv_is_or_no_select[i]
									.setBackgroundResource(R.drawable.pay_select_yes);
						} else {
							selectFlag[i] = false;
							rl_gym_card[i].setEnabled(true);
							iv_is_or_no_select[i]
									.setBackgroundResource(R.drawable.pay_select_no);
						}
					}
				}
			});
		}
	}

	/**
	 * 获取场馆对应的场馆卡
	 */
	private void getGymCard() {
		// The gym_id field, taken from the launching intent or the saved state, selects which
		// gym's cards are requested. The reply arrives as GYMCARD.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ApplicationData.getId());
		map.put("mtype", "00001");
		map.put("gym_id", gymId);

		DmgHttpPost dhpGymCard = new DmgHttpPost(false, GymAndCoachOrder.this, true,
				handler, ConnectIP.root + "/book_member_has_gym_list_1_2_2.jsp", GYMCARD, map);
		dhpGymCard.run();
		CustomProgressDialogUtils.showDialog(GymAndCoachOrder.this, false);
	}

	private void fillData() {
		// The gym rows are added first and the coach rows after them, each from the shared
		// gym_and_coach_order_item layout.
		orderAllItemSum = orderGymItemSum + orderCoachItemSum;
		rl_order_items = new RelativeLayout[orderAllItemSum];
		ll_order_allitem.removeAllViews();
		if (orderGymItemSum != 0) {
			for (int x = 0; x < orderGymItemSum; x++) {
				View view = this.getLayoutInflater().inflate(
						R.layout.gym_and_coach_order_item, null);
				rl_order_items[x] = (RelativeLayout) view
						.findViewById(R.id.rl_order_item);

				TextView tv_gym_or_coach_name = (TextView) view
						.findViewById(R.id.tv_gym_or_coach_name);
				ImageView iv_gym_or_caoch = (ImageView) view
						.findViewById(R.id.iv_gym_or_caoch);
				iv_gym_or_caoch.setBackgroundResource(R.drawable.gym);
				tv_gym_or_coach_name.setText(gymOrder.get(x).get("name"));

				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				String date = gymOrder.get(x).get("date") + " "
						+ DateFormatUtils.formatWeek(gymOrder.get(x).get("date"), 0);
				// The end of each slot is the start hour plus one, so "14:00" displays as
				// "14:00-15:00".
				String time = gymOrder.get(x).get("time")
						+ "-"
						+ (Integer.parseInt(gymOrder.get(x).get("time")
								.split(":")[0]) + 1) + ":00";
				tv_date.setText(date + time);

				TextView tv_price = (TextView) view
						.findViewById(R.id.tv_price);
				String price = gymOrder.get(x).get("price");
				tv_price.setText(df.format(Double.parseDouble(price)) + "");

				ll_order_allitem.addView(view);
			}
		}
		if (orderCoachItemSum != 0) {
			for (int x = 0; x < orderCoachItemSum; x++) {
				View view = this.getLayoutInflater().inflate(
						R.layout.gym_and_coach_order_item, null);
				TextView tv_gym_or_coach_name = (TextView) view
						.findViewById(R.id.tv_gym_or_coach_name);
				ImageView iv_gym_or_caoch = (ImageView) view
						.findViewById(R.id.iv_gym_or_caoch);
				iv_gym_or_caoch.setBackgroundResource(R.drawable.coach);
				tv_gym_or_coach_name.setText(coachOrder.get(x).get("name"));

				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				String date = coachOrder.get(x).get("date") + " "
						+ DateFormatUtils.formatWeek(coachOrder.get(x).get("date"), 0);
				String time = coachOrder.get(x).get("time")
						+ "-"
						+ (Integer.parseInt(coachOrder.get(x).get("time")
								.split(":")[0]) + 1) + ":00";
				tv_date.setText(date + time);

				TextView tv_price = (TextView) view
						.findViewById(R.id.tv_price);
				String price = coachOrder.get(x).get("price");
				tv_price.setText(df.format(Double.parseDouble(price)));

				ll_order_allitem.addView(view);
			}
		}
		calculateAmount();
	}

	/**
	 * 计算总价.
	 */
	private void calculateAmount() {
		try {
			// allTime counts gym slots only, each one hour, and is sent as the amount for
			// time-card payment. For example, 3 gym slots at 50 and 1 coach at 80 give amount
			// "230.00" and allTime 3.0.
			double allTime = 0;
			double ammount = 0;
			Iterator<Map<String, String>> gymIt = gymOrder.iterator();
			Iterator<Map<String, String>> coachIt = coachOrder.iterator();
			while (gymIt.hasNext()) {
				ammount += Double.parseDouble(gymIt.next().get("price"));
				allTime += 1;
			}
			while (coachIt.hasNext()) {
				ammount += Double.parseDouble(coachIt.next().get("price"));
			}
			tv_total.setText("￥ " + df.format(ammount));
			// Stored as the formatted string that goToPay passes to Pay as the amount.
			amount = df.format(ammount);
			this.allTime = allTime;
		} catch (Exception e) {
			// A non-numeric price ends up here and triggers RestartProgram instead of showing a
			// wrong total.
			new RestartProgram(this);
		}
	}

	@Override
	protected void onResume() {
		// Returning to the screen hides the payment panel and clears toNext, so the next tv_next
		// tap checks the time and fetches the cards again.
		toNext = false;
		fl_pay.setVisibility(View.GONE);
		// selectFlag stays null until selectPayType has run once.
		if (selectFlag != null) {
			selectFlag[type] = true;
		}
		// The pay-success flag may have been set by a payment callback while another screen was in
		// front.
		if (ApplicationData.isPaySucess()) {
			stopTime();
			fl_pay_sucess.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_sucesse_message))
					.setText(order_sucess_info);
			if (ApplicationData.gymAddress != null) {
				tv_gym_address.setText(ApplicationData.gymAddress);
			} else {
				tv_gym_address.setText("此场馆未留下地址%>_<%");
			}
		}
		super.onResume();
	}

	/**
	 * 获取当前时间
	 */
	private void refreshTime() {
		// No parameters are sent; the server date and time come back as REFRESHTIME.
		Map<String, String> map = new HashMap<String, String>();

		DmgHttpPost dhpRefreshTime = new DmgHttpPost(false, GymAndCoachOrder.this,
				false, handler, ConnectIP.root + "/book_get_system_time_date.jsp", REFRESHTIME,
				map);
		dhpRefreshTime.run();
		CustomProgressDialogUtils.showDialog(GymAndCoachOrder.this, false);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops any queued tick so no TIMER message updates views after
		// destruction.
		MyTimer.stopTimer();
		handler.removeMessages(TIMER);
		super.onDestroy();
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder() {
		Map<String, String> map = new HashMap<String, String>();
		// The DELETEORDER case finishes the activity on any reply, so the screen closes whatever
		// the server returns.
		map.put("order_id", this.order_id);

		DmgHttpPost dhpDeleteOrder = new DmgHttpPost(false, GymAndCoachOrder.this,
				true, handler, ConnectIP.root + "/book_gym_order_delete_1_2_1.jsp",
				DELETEORDER, map);
		dhpDeleteOrder.run();
		CustomProgressDialogUtils.showDialog(GymAndCoachOrder.this, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Once payment has succeeded, the order is kept and the screen just closes.
			if (ApplicationData.isPaySucess()) {
				finish();
			} else {
				deleteOrder();
			}
			break;
		case R.id.tv_next:
			// goToPay only starts async requests, so morePayFlag is cleared right after the call
			// and set again later by selectPayType when the cards arrive.
			if (next) {
				goToPay();
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "您的订单已经过期，请返回重新下单！");
			}
			morePayFlag = false;
			break;
		case R.id.rl_more_pay:
			ll_more_pay_type.setVisibility(View.VISIBLE);
			rl_more_pay.setVisibility(View.GONE);
			morePayFlag = true;
			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.rl_navigation:
			// onCreate turns missing coordinates into empty strings, so they are never null here.
			if (!latitude.equals("") && !longitude.equals("")) {
				try {
					AlertDialogUtil.showDialogOk_Cance_View(
							this.getLayoutInflater(), rl_navigation,
							new Do_Confirm() {
								@Override
								public void doConfirm() {
									Bundle bundle = new Bundle();
									bundle.putString("latitude", latitude);
									bundle.putString("longitude", longitude);
									bundle.putString("name", gymName);
									Intent intent = new Intent();
									intent.setClass(GymAndCoachOrder.this,
											NearbyMapAty.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}, new Do_Confirm() {
								@Override
								public void doConfirm() {

								}
							}, ApplicationData.gymAddress, "地图导航", "取消", "确定");
				} catch (Exception e) {
					MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
				}
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "此场馆未留下经纬度");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单.
	 * 
	 * @param order_id
	 *            订单id.
	 */
	private void submitOrder(String order_id, String payment_type) {
		OrderModel order = new OrderModel();

		// The order header and all gym and coach items are read fresh from ApplicationData, not
		// from the sorted local lists. Every item map goes into one gym_order_sub list.
		Map<String, String> gym_order = ApplicationData.getGym_order();
		List<Map<String, String>> gym_order_sub = new ArrayList<Map<String, String>>();
		Map<String, Map<String, Map<String, String>>> primitiveOrder = ApplicationData
				.getOrder();
		for (Map.Entry<String, Map<String, Map<String, String>>> entry : primitiveOrder
				.entrySet()) {
			for (Map.Entry<String, Map<String, String>> entry1 : entry
					.getValue().entrySet()) {
				Map<String, String> map = entry1.getValue();
				gym_order_sub.add(map);
			}
		}

		order.setGym_order(gym_order);
		order.setGym_order_sub(gym_order_sub);

		Gson gson = new Gson();
		String postJson = gson.toJson(order);
		Map<String, String> map = new HashMap<String, String>();
		map.put("postJson", postJson);
		map.put("order_id", order_id);
		map.put("gym_id", gymId);
		map.put("payment_type", payment_type);
		// The amount sent comes from the header map in ApplicationData, not from calculateAmount.
		map.put("amount", gym_order.get("amount") + "");

		DmgHttpPost dhpSubmitOrder = new DmgHttpPost(false, GymAndCoachOrder.this,
				true, handler, ConnectIP.root + "/book_gym_order_add_1_3_0.jsp", SUBMITORDER,
				map, true, 30 * 1000);
		dhpSubmitOrder.run();
		CustomProgressDialogUtils.showDialog(GymAndCoachOrder.this, false);
	}

	/**
	 * 跳转至支付.
	 */
	private void goToPay() {
		// A fresh Pay intent replaces the field each time. The SUBMITORDER default branch later
		// adds order_id to it and starts it for balance and card payments.
		intent = new Intent(getApplicationContext(), Pay.class);
		if (toNext) {
			if (payTypeAll != knownPayTypeSum) {
				// The card block matches only on the pass where x equals type. The fixed-row
				// checks give the same payment_type on every pass.
				for (int x = 0; x < payTypeAll; x++) {
					if (type < cardNum && type == x) {
						// An is_count_card of "0" marks a time card: it is charged in hours
						// (allTime) against surplus_time. Otherwise the card is charged the money
						// amount against surplus_money.
						if (result.getContent().get(type).get("is_count_card")
								.equals("0")) {
							// 计时卡
							payment_type = "场馆卡时间支付";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("surplus_money", "");
							intent.putExtra("surplus_time", result.getContent()
									.get(type).get("surplus_time"));
							intent.putExtra("amount", allTime + "");
							if (coachOrderSum != 0) {
								MyToastUtils.ToastShow(
										getApplicationContext(),
										"计时卡不能用于支付有教练的订单,请重新选择支付方式");
								// Returning here skips submitOrder entirely, so the user must pick
								// another row.
								return;
							}
						} else {
							payment_type = "场馆卡金额支付";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("surplus_money", result.getContent()
									.get(type).get("surplus_money"));
							intent.putExtra("surplus_time", "");
							intent.putExtra("amount", amount + "");
						}
						intent.putExtra("gym_id", result.getContent().get(type)
								.get("gym_id"));
						intent.putExtra("gym_member_card_id", result
								.getContent().get(type).get("gym_member_card_id"));
						intent.putExtra("gym_member_id", result.getContent()
								.get(type).get("gym_member_id"));
						intent.putExtra("member_type", result.getContent()
								.get(type).get("member_type"));
						intent.putExtra("card_type_name", result.getContent()
								.get(type).get("card_type_name"));
						intent.putExtra("gym_name", result.getContent()
								.get(type).get("gym_name"));
						intent.putExtra("card_number", result.getContent()
								.get(type).get("card_number"));
					}
					if (type >= 0) {
						// For example, with 2 cards and type 3, type minus cardNum is 1, which
						// selects the rl_wechat_pay row's payment type.
						if (type - cardNum == 0) {
							payment_type = "余额支付";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("amount", amount + "");
						}
						if (type - cardNum == 1) {
							payment_type = "微信支付";
						}
						if (type - cardNum == 2) {
							payment_type = "银联支付";
						}
						if (type - cardNum == 3) {
							payment_type = "支付宝支付";
						}
					}
				}
			} else {
				if (type == 0) {
					payment_type = "余额支付";
					intent.putExtra("payment_type", payment_type);
					intent.putExtra("amount", amount + "");
				}
				if (type == 1) {
					payment_type = "微信支付";
					int wxSdkVersion = WXAPIFactory.createWXAPI(this,
							"YOUR_WX_APP_ID").getWXAppSupportAPI();
					// 微信版本需达到支持支付的最低版本
					boolean b = wxSdkVersion >= 570425345 ? true
							: false;
					if (b == false) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您当前的微信版本不支持微信支付功能");
						return;
					}
				}
				if (type == 2) {
					payment_type = "银联支付";
				}
				if (type == 3) {
					payment_type = "支付宝支付";
				}
			}
			// Reached only when toNext is true, meaning the time was validated and a row chosen.
			// payment_type decides how the SUBMITORDER reply is handled.
			submitOrder(order_id, payment_type);
		} else {
			// First tap: fetch server time, which leads through validation and the card fetch to
			// the payment panel.
			refreshTime();
		}
	}

	/**
	 * 启动计时器
	 */
	private void startTimer() {
		// MyTimer posts TIMER messages to the handler. They are only stopped by stopTime,
		// onDestroy or the -1 expiry.
		MyTimer.startTimer(handler, TIMER);
	}

	/**
	 * 计时器停止
	 */
	private void stopTime() {
		MyTimer.stopTimer();
		// The label is cleared so a late tick is not left showing once payment succeeded.
		tv_pay_time.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ApplicationData.isPaySucess()) {
				finish();
				return super.onKeyDown(keyCode, event);
			}
			// Collapsing the panel and returning false without calling super keeps the activity
			// open on this back press.
			if (morePayFlag) {
				ll_more_pay_type.setVisibility(View.GONE);
				rl_more_pay.setVisibility(View.VISIBLE);
				fl_pay.setVisibility(View.GONE);
				morePayFlag = false;
				toNext = false;
				return false;
			} else {
				// Falls through to super, so the back press closes the activity while the delete
				// request runs; its reply calls finish again.
				deleteOrder();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 微信支付
	 * 
	 * @param string
	 *            数据封装
	 */
	private void wechatPay(String string) {
		// The reply JSON is re-parsed into a flat string map, which is the form
		// WeiXinZhiFuUtils.sendToWeiXin takes.
		Type resultType = new TypeToken<Map<String, String>>() {
		}.getType();
		Gson gson = new Gson();
		Map<String, String> result = gson.fromJson(string, resultType);
		WeiXinZhiFuUtils.sendToWeiXin(getApplicationContext(), result);

		CustomProgressDialogUtils.showDialog(this);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param orderInfo
	 *            订单信息
	 */
	private void alipay(String orderInfo) {
		// The outcome string is posted back to the handler as an ALIPAY message.
		ZhiFuBaoUtils.sendToZhiFuBao(this, handler, ALIPAY, orderInfo);

		CustomProgressDialogUtils.showDialog(this);
	}

	/**
	 * 银联支付
	 * 
	 * @param transnumber
	 *            流水号
	 */
	private void unionPay(String transnumber) {
		// 正式环境
		String mMode = "00";
		// The outcome of this payment comes back through onActivityResult.
		YinLinZhiFuUtils.sendToYinLian(this, transnumber, mMode);

		CustomProgressDialogUtils.showDialog(this);
	}

	/*
	 * 返回值监听(银联支付回调)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The payment progress dialog is dismissed for any result, including one without data.
		CustomProgressDialogUtils.dismissDialog(this);
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		// onActivityResult runs before onResume, so setting the flag here lets onResume show the
		// success panel right away. "fail" and "cancel" leave the flag unset.
		if (str.equalsIgnoreCase("success")) {
			ApplicationData.setPaySucess(true);
		} else if (str.equalsIgnoreCase("fail")) {

		} else if (str.equalsIgnoreCase("cancel")) {

		}
	}
}
