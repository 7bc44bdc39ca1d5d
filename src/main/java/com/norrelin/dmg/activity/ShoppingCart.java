/*
 * Shows the user's pending venue and coach bookings, read from the order map held in
 * DMGApplication, as a sorted list with time ranges and prices, and totals them. The next button
 * forwards the gym details, the total and the venue slot count to ChoiceOfPaymentActivity. The
 * class also holds an in-page payment chain. refreshTime fetches server time, and its reply calls
 * getGymCard. That reply builds the pay-type list in selectPayType. goToPay maps the chosen index
 * to payment_type and calls submitOrder, and UIHandle handles each reply by message code. The
 * chosen index, the card result, payment_type and order_id are shared across these steps.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.R;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.OrderModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DingWei_Runnable;
import com.norrelin.dmg.utils.GymCoachOrderSort;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.PaySucessDialog;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingCart extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes sent with DmgHttpPost and ZhiFuBaoUtils requests; UIHandle switches on them,
	 * so each value must stay distinct.
	 */
	private final static int REFRESHTIME = 0;
	private final static int GYMCARD = 1;// 获取场馆卡
	private final static int SUBMITORDER = 2;// 提交订单准备支付
	private final static int DELETEORDER = 3;// 删除订单
	private final static int TIMER = 5;// 定时器
	private final static int ALIPAY = 6;

	/**
	 * coachOrderSum is incremented once per coach entry in orderSort; goToPay refuses a time-based
	 * card while it is nonzero. hasCoach becomes true on the first coach entry.
	 */
	private int coachOrderSum;
	private boolean hasCoach;
	private Handler handler;
	private ImageView[] iv_is_or_no_select;
	private ImageView iv_back;
	private LinearLayout ll_order_allitem, ll_more_pay_type, ll_gym_card;
	private RelativeLayout[] rl_order_items, rl_gym_card;
	private RelativeLayout rl_more_pay, rl_trophy;
	private TextView tv_total, tv_next, tv_gym_name, tv_gym_address,
			tv_pay_time;
	/**
	 * morePayFlag is true while the pay-type panel is open, and the back key then closes the panel
	 * instead of leaving. toNext is true once a pay type is chosen; without it goToPay refreshes
	 * server time instead of submitting. next turns false when the timer reports expiry, and
	 * tv_next then only shows a toast.
	 */
	private boolean morePayFlag, toNext, next;
	/**
	 * type is the selected index into the pay arrays: 0..cardNum-1 are the user's gym cards, then
	 * balance, WeChat, Alipay and UnionPay at cardNum+0..3. payTypeAll is cardNum plus the four
	 * built-in types.
	 */
	private int orderAllItemSum, orderGymItemSum, orderCoachItemSum,
			payTypeAll, knownPayTypeSum, type, cardNum;
	private boolean[] selectFlag;
	private TextView[] tv_card_name;
	/**
	 * Outer keys "coach" and "gym" each map item keys to a string map with at least name, date,
	 * time and price.
	 */
	private Map<String, Map<String, Map<String, String>>> order;// 所有订单信息
	private List<Map<String, String>> gymOrder, coachOrder;
	private DecimalFormat df;
	private FrameLayout fl_pay, fl_pay_sucess;
	private String gymId, gymName, telephone, address, amount, payment_type,
			order_id, longitude, latitude, gymMemberId, order_sucess_info;
	/**
	 * allTime counts venue items (one per slot) and is the amount for a time card; moneyTotal is
	 * the sum of all prices.
	 */
	private double allTime, moneyTotal;
	private Intent intent;
	private NormalModel result;
	/**
	 * Lets UIHandle write the card result into this activity's result field, which its own field
	 * of the same name hides.
	 */
	private ShoppingCart instance;
	private LinearLayout ll_top;
	private ScrollView sv_pay_select;
	/**
	 * Selects half-hour slot end times in timeDisplay.
	 */
	private boolean isHalf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_order);
		// Created before any request, because every network and Alipay reply is delivered through
		// this handler.
		handler = new UIHandle(this);
		next = true;
		knownPayTypeSum = 4;
		gymOrder = new ArrayList<Map<String, String>>();
		coachOrder = new ArrayList<Map<String, String>>();
		moneyTotal = 0;
		hasCoach = false;

		instance = this;
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		sv_pay_select = (ScrollView) findViewById(R.id.sv_pay_select);
		fl_pay = (FrameLayout) findViewById(R.id.fl_pay);
		// Clears the app-wide success flag so onResume does not show a success dialog left from an
		// earlier payment.
		DMGApplication.setPaySucess(false);
		// Always two decimals, so 12.5 shows as "12.50".
		df = new DecimalFormat("#0.00");
		df.setMaximumFractionDigits(2);
		intent = getIntent();
		gymId = intent.getStringExtra("gym_id");
		gymName = intent.getStringExtra("gym_name");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		telephone = intent.getStringExtra("telephone");
		isHalf = intent.getBooleanExtra("isHalf", false);

		address = intent.getStringExtra("gym_address");
		TextView txt_telphone = (TextView) findViewById(R.id.txt_telphone);
		tv_gym_address = (TextView) findViewById(R.id.tv_gym_address);
		tv_gym_address.setText(address);
		String photo = intent.getStringExtra("gym_photo");
		ImageView iv_gym_photo = (ImageView) findViewById(R.id.iv_gym_photo);
		if (!TextUtils.isEmpty(photo)) {
			imageLoader.displayImage(ConnectIP.imageRoot + photo, iv_gym_photo);
		} else
			iv_gym_photo.setImageResource(R.drawable.ic_launcher);

		txt_telphone.setText(telephone);

		// Null coordinates become empty strings before they reach the success dialog and the next
		// screen's extras.
		if (latitude == null) {
			latitude = "";
		}
		if (longitude == null) {
			longitude = "";
		}
		// Only exits when both id and name are missing. finish() does not stop onCreate, so the
		// rest of setup still runs.
		if (gymId == null && gymName == null) {
			MyToastUtils.ToastShow(getApplicationContext(), "数据异常，请重新操作");
			finish();
		}

		fl_pay_sucess = (FrameLayout) findViewById(R.id.fl_pay_sucess);
		rl_trophy = (RelativeLayout) findViewById(R.id.rl_trophy);
		order_id = intent.getStringExtra("order_id");
		// Defaults to empty because order_id is sent as a parameter in deleteOrder and
		// submitOrder.
		if (order_id == null) {
			order_id = "";
		}

		toNext = false;
		tv_gym_name = (TextView) findViewById(R.id.tv_gym_name);
		tv_gym_name.setText(gymName);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);

		tv_total = (TextView) findViewById(R.id.tv_total);
		// orderSort must run before fillData: it looks up ll_order_allitem and sets the item
		// counts. With no orders that view stays null, and fillData returns at once.
		orderSort();

		fillData();
	}

	/**
	 * 排序所有数据
	 */
	private void orderSort() {
		// Splits the global map by its "coach" and "gym" keys and ignores any other key. Each list
		// is then sorted with GymCoachOrderSort and its size recorded. An empty or null global map
		// shows a toast and finishes.
		if (DMGApplication.getOrder() != null
				&& !DMGApplication.getOrder().isEmpty()) {
			order = DMGApplication.getOrder();
			for (Map.Entry<String, Map<String, Map<String, String>>> entry : order
					.entrySet()) {
				if (entry.getKey().equals("coach")) {
					Map<String, Map<String, String>> coachMap = entry.getValue();
					for (Map.Entry<String, Map<String, String>> entry1 : coachMap
							.entrySet()) {
						Map<String, String> coach = entry1.getValue();
						coachOrderSum++;
						coachOrder.add(coach);
						hasCoach = true;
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
			// Looked up only here, so it is non-null only when orders exist.
			ll_order_allitem = (LinearLayout) findViewById(R.id.ll_order_allitem);
			GymCoachOrderSort os = new GymCoachOrderSort();
			if (gymOrder != null && !gymOrder.isEmpty()) {
				Collections.sort(gymOrder, os);
				orderGymItemSum = gymOrder.size();// 获得订单总数
			} else {
				orderGymItemSum = 0;
			}

			if (coachOrder != null && !coachOrder.isEmpty()) {
				Collections.sort(coachOrder, os);
				orderCoachItemSum = coachOrder.size();
			} else
				orderCoachItemSum = 0;
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "没有下任何订单");
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("gymId", gymId);
		outState.putString("gymName", gymName);
		outState.putString("order_id", order_id);
		outState.putString("latitude", latitude);
		outState.putString("longitude", longitude);
		outState.putString("telephone", telephone);
		outState.putBoolean("isHalf", isHalf);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these values override the ones onCreate read from the intent.
		gymId = savedInstanceState.getString("gymId");
		gymName = savedInstanceState.getString("gymName");
		order_id = savedInstanceState.getString("order_id");
		latitude = savedInstanceState.getString("latitude");
		longitude = savedInstanceState.getString("longitude");
		telephone = savedInstanceState.getString("telephone");
		isHalf = savedInstanceState.getBoolean("isHalf");
	}

	/**
	 * Reached from the server-time reply. Exceptions from building the card request are printed
	 * and swallowed so the handler keeps running.
	 */
	private void validateOrderTime() {
		try {
			getGymCard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择用什么支付购买
	 */
	private void selectPayType() {
		// Builds parallel arrays for the pay rows. With cards, each card gets an inflated row at
		// 0..cardNum-1, followed by the fixed rows. For example, cardNum = 2 gives payTypeAll = 6,
		// with balance at 2, WeChat at 3, Alipay at 4 and UnionPay at 5. Without cards, the fixed
		// rows sit at 0..3. Any exception is logged rather than thrown.
		try {
			rl_more_pay = (RelativeLayout) findViewById(R.id.rl_more_pay);
			rl_more_pay.setOnClickListener(this);
			ll_more_pay_type = (LinearLayout) findViewById(R.id.ll_more_pay_type);// 支付方式总布局
			fl_pay.setVisibility(View.VISIBLE);
			ll_gym_card = (LinearLayout) findViewById(R.id.ll_gym_card);
			// Clears earlier card rows so that calling this again does not duplicate them.
			ll_gym_card.removeAllViews();
			if (result != null && result.getContent() != null) {
				tv_total.setVisibility(View.GONE);
				cardNum = result.getContent().size();
				payTypeAll = knownPayTypeSum + cardNum;
				selectFlag = new boolean[payTypeAll];
				initSelectFlag();
				rl_gym_card = new RelativeLayout[payTypeAll];
				// Only card rows get a name view; entries for the fixed rows stay null.
				tv_card_name = new TextView[payTypeAll];
				iv_is_or_no_select = new ImageView[payTypeAll];
				for (int x = 0; x < cardNum; x++) {
					View view = getLayoutInflater().inflate(
							R.layout.gym_card_item, null);
					rl_gym_card[x] = (RelativeLayout) view
							.findViewById(R.id.rl_gym_card);
					tv_card_name[x] = (TextView) view
							.findViewById(R.id.tv_card_name);
					iv_is_or_no_select[x] = (ImageView) view
							.findViewById(R.id.iv_is_or_no_select);
					tv_card_name[x].setText(result.getContent().get(x)
							.get("card_type_name"));
					ll_gym_card.addView(view);// 添加多个场馆卡数据
				}
				rl_gym_card[cardNum] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
				iv_is_or_no_select[cardNum] = (ImageView) findViewById(R.id.iv_balance_select);
				rl_gym_card[cardNum + 1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
				iv_is_or_no_select[cardNum + 1] = (ImageView) findViewById(R.id.iv_wechat_select);
				rl_gym_card[cardNum + 3] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
				iv_is_or_no_select[cardNum + 3] = (ImageView) findViewById(R.id.iv_unionpay_select);
				rl_gym_card[cardNum + 2] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);// 支付宝
				iv_is_or_no_select[cardNum + 2] = (ImageView) findViewById(R.id.iv_alipay_select);
				MyOnClicListing(payTypeAll);
			} else {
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
				rl_gym_card[2] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
				iv_is_or_no_select[2] = (ImageView) findViewById(R.id.iv_alipay_select);
				rl_gym_card[3] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
				iv_is_or_no_select[3] = (ImageView) findViewById(R.id.iv_unionpay_select);
				MyOnClicListing(knownPayTypeSum);
			}
			// Restores the previously chosen type, which defaults to 0: the first card when cards
			// exist, otherwise balance.
			iv_is_or_no_select[type]
					.setBackgroundResource(R.drawable.pay_select_yes_1);
			// The total is hidden while a card row is selected and shown for the four built-in
			// types, matching the rule in the row click listener.
			if (payTypeAll == knownPayTypeSum || type >= payTypeAll - 4) {
				tv_total.setVisibility(View.VISIBLE);
			} else {
				tv_total.setVisibility(View.GONE);
			}
			selectFlag[type] = true;
			toNext = true;
			morePayFlag = true;

			// ll_top's measured height sets the scroll target. It is 0 if the view has not been
			// laid out yet.
			int height = ll_top.getHeight();// 自身高度
			int screenHeiht = CommonUtil.getScreenHeigth(mContext)
					- CommonUtil.dip2px(mContext, 90);

			// Example: available height 1000 and content height 1300. Then temp1 = (1300 % 1000) /
			// 2 = 150, which is not above 500, so height becomes 1300 + 500 - 150 = 1650. Posting
			// the scroll defers it until the view queue runs, after the new rows are added.
			if (height >= screenHeiht) {
				if (height > screenHeiht / 2) {
					int temp1 = height % screenHeiht / 2;// 余数对半分，超过一半就按一半算
					if (temp1 > screenHeiht / 2) {
						height = height + temp1 - screenHeiht / 2;
					} else {
						height = height + screenHeiht / 2 - temp1;
					}
				}
			}
			sv_pay_select.post(new DingWei_Runnable(sv_pay_select, height));
		} catch (Exception e) {
			Log.e("Exception-selectPayType", e.toString());
		}
	}

	/**
	 * Clears every flag before the current selection is marked.
	 */
	private void initSelectFlag() {
		for (int x = 0; x < selectFlag.length; x++) {
			selectFlag[x] = false;
		}
	}

	/**
	 * Gives each of the first num rows a click listener that makes its index the only selection.
	 * It sets type and toNext, disables the chosen row so it cannot be tapped again, and
	 * re-enables and un-marks all the others. The total is hidden when the index falls within the
	 * card list.
	 */
	private void MyOnClicListing(int num) {
		for (int x = 0; x < num; x++) {
			final int xx = x;
			rl_gym_card[x].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
			});
		}
	}

	/**
	 * 获取用户某家场馆拥有哪几种卡支付
	 */
	private void getGymCard() {
		// Sends the user id and gym id. The GYMCARD reply stores the card list into result and
		// calls selectPayType.
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("mtype", "00001");
		map.put("gym_id", gymId);
		new DmgHttpPost(false, (BaseActivity) mContext, true, handler,
				ConnectIP.book_member_has_gym_list, GYMCARD, map).run();
	}

	/**
	 * 订单详情
	 */
	private void fillData() {
		// Inflates one row per venue item and then one per coach item. Only venue rows are stored
		// in rl_order_items. A null price makes Double.parseDouble throw NullPointerException, and
		// a non-numeric price makes it throw NumberFormatException. Neither is caught here, so
		// either escapes onCreate.
		if (ll_order_allitem == null) {
			return;
		}
		orderAllItemSum = orderGymItemSum + orderCoachItemSum;
		rl_order_items = new RelativeLayout[orderAllItemSum];
		ll_order_allitem.removeAllViews();
		int x;
		if (orderGymItemSum != 0) {
			for (x = 0; x < orderGymItemSum; x++) {// 场馆
				View view = getLayoutInflater().inflate(
						R.layout.gym_and_coach_order_item, null);
				rl_order_items[x] = (RelativeLayout) view
						.findViewById(R.id.rl_order_item);
				TextView tv_yard_name = (TextView) view
						.findViewById(R.id.tv_yard_name);
				ImageView iv_gym_or_caoch = (ImageView) view
						.findViewById(R.id.iv_gym_or_caoch);
				iv_gym_or_caoch
						.setBackgroundResource(R.drawable.wallet_item_detail_gym);
				// The row shows name, date, weekday from DateFormatUtils.formatWeek, start-to-end
				// time, and the price with two decimals, for example "  30.00元".
				tv_yard_name.setText(gymOrder.get(x).get("name"));
				// 判断是周几
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				String date = gymOrder.get(x).get("date");

				String weekDate = DateFormatUtils.formatWeek(
						gymOrder.get(x).get("date"), 0);

				tv_week.setText(weekDate);
				String time = gymOrder.get(x).get("time") + "-"
						+ timeDisplay(gymOrder.get(x).get("time"), isHalf);
				tv_time.setText(time);
				tv_date.setText(date);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				String price = gymOrder.get(x).get("price");
				tv_price.setText("  " + df.format(Double.parseDouble(price))
						+ "元");
				ll_order_allitem.addView(view);
			}
		}

		if (orderCoachItemSum != 0) {
			for (x = 0; x < orderCoachItemSum; x++) {// 教练
				View view = getLayoutInflater().inflate(
						R.layout.gym_and_coach_order_item, null);
				TextView tv_yard_name = (TextView) view
						.findViewById(R.id.tv_yard_name);
				ImageView iv_gym_or_caoch = (ImageView) view
						.findViewById(R.id.iv_gym_or_caoch);
				iv_gym_or_caoch
						.setBackgroundResource(R.drawable.wallet_item_detail_coach);
				tv_yard_name.setText(coachOrder.get(x).get("name"));
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				String date = coachOrder.get(x).get("date");

				String weekDate = DateFormatUtils.formatWeek(
						coachOrder.get(x).get("date"), 0);

				tv_week.setText(weekDate);
				String time = coachOrder.get(x).get("time") + "-"
						+ timeDisplay(coachOrder.get(x).get("time"), isHalf);
				tv_time.setText(time);
				tv_date.setText(date);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				String price = coachOrder.get(x).get("price");
				tv_price.setText("  " + df.format(Double.parseDouble(price))
						+ "元");
				ll_order_allitem.addView(view);
			}
		}
		// Runs last so the total covers every listed item.
		calculateAmount();
	}

	/**
	 * Derives the slot end from "HH:MM". In whole-hour mode, "09:00" gives "10:00" and "08:00"
	 * gives "9:00" with no padding. In half-hour mode, "08:00" gives "08:30", "08:30" gives
	 * "09:00", "09:30" gives "10:00" and "14:30" gives "15:00". Minutes other than 00 or 30 in
	 * half-hour mode, or an empty or null start, return "". A start with no colon throws on the
	 * [1] index.
	 */
	private String timeDisplay(String startTime, boolean isHalfHour) {
		String temp1, temp2, endTime = "";
		if (startTime != null && !startTime.equals("")) {
			temp1 = startTime.split(":")[0];
			temp2 = startTime.split(":")[1];
			if (isHalfHour) {
				String end2, end1;
				if (Integer.parseInt(temp1) < 9) {
					end1 = "0" + Integer.parseInt(temp1);
					end2 = "0" + (Integer.parseInt(temp1) + 1);
				} else if (Integer.parseInt(temp1) == 9) {
					end1 = "0" + Integer.parseInt(temp1);
					end2 = "" + (Integer.parseInt(temp1) + 1);
				} else {
					end1 = temp1;
					end2 = "" + (Integer.parseInt(temp1) + 1);
				}
				if (temp2.equals("00")) {
					endTime = end1 + ":30";
				}
				if (temp2.equals("30")) {
					endTime = end2 + ":00";
				}
			} else {
				endTime = (Integer.parseInt(startTime.split(":")[0]) + 1)
						+ ":00";
			}
		}
		return endTime;
	}

	/**
	 * Example: venue prices 30 and 30 plus a coach price of 100 give "￥ 160.00", amount "160.00"
	 * and allTime 2.0, because only venue items count as time. Any parse failure is handed to
	 * RestartProgram instead of being thrown.
	 */
	private void calculateAmount() {
		try {
			double ammount = 0;
			// This local hides the field and is copied into it at the end, so the field changes
			// only after every price parses.
			double allTime = 0.0;
			Iterator<Map<String, String>> gymIt = gymOrder.iterator();
			Iterator<Map<String, String>> coachIt = coachOrder.iterator();
			while (gymIt.hasNext()) {
				ammount += Double.parseDouble(gymIt.next().get("price"));// 将价格累加
				allTime += 1;
			}
			while (coachIt.hasNext()) {
				ammount += Double.parseDouble(coachIt.next().get("price"));// 将价格累加
			}
			moneyTotal = ammount;
			tv_total.setText("￥ " + df.format(ammount));
			amount = df.format(ammount);
			this.allTime = allTime;
		} catch (Exception e) {
			new RestartProgram((BaseActivity) mContext);
		}
	}

	/**
	 * Hides the pay panel and clears toNext, so a pay type must be chosen again after returning.
	 * When the app-wide success flag is set, the success dialog is built once and cached in psd.
	 * It is shown unless already visible. Only the branch taken when DMGApplication.gymAddress is
	 * non-null falls back to the global success text when order_sucess_info is null.
	 */
	@Override
	protected void onResume() {
		toNext = false;
		fl_pay.setVisibility(View.GONE);
		if (selectFlag != null)
			selectFlag[type] = true;
		if (DMGApplication.isPaySucess()) {
			if (psd == null) {
				if (DMGApplication.gymAddress != null) {
					psd = new PaySucessDialog(
							mContext,
							order_sucess_info == null ? DMGApplication
									.getPaySucessStr() : order_sucess_info,
							address, latitude, longitude);
				} else {
					psd = new PaySucessDialog(mContext, order_sucess_info,
							"未获取到此场馆的地址！", latitude, longitude);
				}
			}

			if(!psd.dialogIsShowing())
				psd.show();
		}
		super.onResume();
	}

	/**
	 * Cached so that repeated onResume calls reuse one dialog.
	 */
	PaySucessDialog psd;

	/**
	 * 获取服务器时间
	 */
	private void refreshTime() {
		// Takes no parameters. The REFRESHTIME reply stores server date, hour and minute in
		// DMGApplication, then continues to getGymCard through validateOrderTime.
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(false, (BaseActivity) mContext, false, handler,
				ConnectIP.book_get_system_time_date, REFRESHTIME, map).run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder() {
		// The DELETEORDER reply finishes the activity without checking the response.
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		new DmgHttpPost(false, (BaseActivity) mContext, true, handler,
				ConnectIP.book_gym_order_delete_1_2_1, DELETEORDER, map).run();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MobclickAgent.onEvent(getApplicationContext(), "payPage");
			finish();
			break;
		case R.id.tv_next:
			if (next) {
				// 到支付方式页
				Intent toChoicePayIntent = new Intent(ShoppingCart.this,
						ChoiceOfPaymentActivity.class);
				toChoicePayIntent.putExtra("gym_id", gymId);
				toChoicePayIntent.putExtra("gym_name", gymName);
				toChoicePayIntent.putExtra("gym_address", address);
				toChoicePayIntent.putExtra("latitude", latitude);
				toChoicePayIntent.putExtra("longitude", longitude);
				toChoicePayIntent.putExtra("telephone", telephone);
				toChoicePayIntent.putExtra("isHalf", isHalf);
				toChoicePayIntent.putExtra("hasCoach", hasCoach);
				toChoicePayIntent.putExtra("moneyTotal", moneyTotal);
				toChoicePayIntent.putExtra("allTime", allTime);
				startActivity(toChoicePayIntent);
			} else {
				MyToastUtils.ToastShow(getApplicationContext(),
						"您的订单已经过期，请返回重新下单！");
			}

			morePayFlag = false;
			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.rl_more_pay:
			ll_more_pay_type.setVisibility(View.VISIBLE);
			rl_more_pay.setVisibility(View.GONE);
			morePayFlag = true;
			break;
		}

	}

	/**
	 * 提交场馆订单
	 */
	private void submitOrder(String order_id, String payment_type) {
		// Uses the global gym_order map as the header. gym_order_sub flattens every coach and
		// venue item in the global map's iteration order, not the sorted lists. Both go into one
		// Gson JSON string. The amount sent comes from gym_order's "amount" entry, not from
		// calculateAmount. gymMemberId is only set when goToPay handled a card choice.
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		OrderModel order = new OrderModel();
		Map<String, String> gym_order = DMGApplication.getGym_order();
		List<Map<String, String>> gym_order_sub = new ArrayList<Map<String, String>>();
		Map<String, Map<String, Map<String, String>>> primitiveOrder = DMGApplication
				.getOrder();
		for (Map.Entry<String, Map<String, Map<String, String>>> entry : primitiveOrder
				.entrySet()) {
			for (Map.Entry<String, Map<String, String>> entry1 : entry.getValue()
					.entrySet()) {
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
		map.put("gym_member_id", gymMemberId);
		map.put("payment_type", payment_type);
		map.put("amount", gym_order.get("amount") + "");
		new DmgHttpPost(false, (BaseActivity) mContext, true, handler,
				ConnectIP.book_gym_order_add, SUBMITORDER, map, true, 30 * 1000)
				.run();
	}

	/**
	 * Without a chosen type, this restarts the chain at refreshTime, which rebuilds the pay panel.
	 * Otherwise it maps type to payment_type and submits. Only balance and card choices put
	 * payment extras on intent; that intent is started after a successful non-SDK SUBMITORDER
	 * reply.
	 */
	private void goToPay() {
		intent = new Intent(getApplicationContext(), Pay.class);
		if (toNext) {
			if (payTypeAll != knownPayTypeSum) {
				for (int x = 0; x < payTypeAll; x++) {
					// The card branch acts only on the pass where x equals type. A card whose
					// is_count_card is "0" pays by time, with allTime as the amount, and is
					// refused when coach items exist. Any other card pays by money with the
					// formatted amount.
					if (type < cardNum) {// 表示场馆卡支付
						if (type == x) {
							if (result.getContent().get(type)
									.get("is_count_card").equals("0")) {
								payment_type = "场馆卡时间支付";
								intent.putExtra("payment_type", payment_type);
								intent.putExtra("surplus_money", "");
								intent.putExtra("surplus_time",
										result.getContent().get(type)
												.get("surplus_time"));
								intent.putExtra("amount", allTime + "");
								if (coachOrderSum != 0) {
									MyToastUtils.ToastShow(
											getApplicationContext(),
											"计时卡不能用于支付有教练的订单,请重新选择支付方式");
									return;
								}
							} else {
								payment_type = "场馆卡金额支付";
								intent.putExtra("payment_type", payment_type);
								intent.putExtra("surplus_money", result
										.getContent().get(type)
										.get("surplus_money"));
								intent.putExtra("surplus_time", "");
								intent.putExtra("amount", amount + "");

							}
							gymMemberId = result.getContent().get(type)
									.get("gym_member_id");
							intent.putExtra("gym_id", result.getContent()
									.get(type).get("gym_id"));
							intent.putExtra("gym_member_card_id",
									result.getContent().get(type)
											.get("gym_member_card_id"));
							intent.putExtra("gym_member_id", result
									.getContent().get(type).get("gym_member_id"));
							intent.putExtra("member_type", result.getContent()
									.get(type).get("member_type"));
							intent.putExtra("card_type_name", result
									.getContent().get(type).get("card_type_name"));
							intent.putExtra("gym_name", result.getContent()
									.get(type).get("gym_name"));
							intent.putExtra("card_number",
									result.getContent().get(type)
											.get("card_number"));
						}
					}
					// The offset from cardNum picks a built-in type: 0 balance, 1 WeChat, 2
					// Alipay, 3 UnionPay. For example, cardNum 2 and type 4 give Alipay. For card
					// indices the offset is negative, so nothing matches. These checks do not
					// depend on x and give the same result on every pass.
					if (type >= 0) {
						if (type - cardNum == 0) {
							payment_type = "余额支付";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("amount", amount + "");
						}
						if (type - cardNum == 1) {
							payment_type = "微信支付";
							// Stops before submitting when the WeChat support level reported by
							// the SDK is below the required value or WeChat is not installed.
							IWXAPI api = WXAPIFactory.createWXAPI(mContext,
									"YOUR_WECHAT_APP_ID");
							boolean isPaySupported = api
									.getWXAppSupportAPI() >= 570425345;
							if (!(isPaySupported && api.isWXAppInstalled())) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"您没有安装微信或您当前的微信版本不支持微信支付功能");
								return;
							}
						}
						if (type - cardNum == 3) {
							payment_type = "银联支付";
						}
						if (type - cardNum == 2) {
							payment_type = "支付宝支付";
						}
					}
				}
			} else {
				// With no cards, type indexes the four built-in types directly, in the same order
				// as the fixed rows.
				if (type == 0) {
					payment_type = "余额支付";
					intent.putExtra("payment_type", payment_type);
					intent.putExtra("amount", amount + "");
				}
				if (type == 1) {
					payment_type = "微信支付";
					IWXAPI api = WXAPIFactory.createWXAPI(mContext,
							"YOUR_WECHAT_APP_ID");
					boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if (!(isPaySupported && api.isWXAppInstalled())) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您没有安装微信或您当前的微信版本不支持微信支付功能");
						return;
					}
				}
				if (type == 3) {
					payment_type = "银联支付";
				}
				if (type == 2) {
					payment_type = "支付宝支付";
				}
			}
			// payment_type decides which SUBMITORDER branch in UIHandle handles the reply.
			submitOrder(order_id, payment_type);
		} else {
			refreshTime();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (DMGApplication.isPaySucess()) {
				finish();
			}
			Log.d("TAG", "morePayFlag:" + morePayFlag);
			if (morePayFlag) {
				ll_more_pay_type.setVisibility(View.GONE);
				rl_more_pay.setVisibility(View.VISIBLE);
				fl_pay.setVisibility(View.GONE);
				morePayFlag = false;
				toNext = false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else
			return super.onKeyDown(keyCode, event);

		return false;
	}

	/**
	 * 微信支付
	 */
	private void wechatPay(String json) {
		// Parses the server reply into a flat string map and passes it to WeiXinZhiFuUtils to
		// start the WeChat payment.
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext);
		Type resultType = new TypeToken<Map<String, String>>() {
		}.getType();
		Gson gson = new Gson();
		Map<String, String> result = gson.fromJson(json, resultType);
		WeiXinZhiFuUtils.sendToWeiXin(getApplicationContext(), result);
	}

	/**
	 * ZhiFuBaoUtils reports the outcome back to handler under the ALIPAY code.
	 */
	private void alipay(String orderInfo) {
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext);
		ZhiFuBaoUtils.sendToZhiFuBao((BaseActivity) mContext, handler, ALIPAY, orderInfo);
	}

	/**
	 * The progress dialog shown here is dismissed in onActivityResult.
	 */
	private void unionPay(String transnumber) {// transnumber支付流水号
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CustomProgressDialogUtils.dismissDialog();
		if (data != null) {
			String pay_result = data.getExtras().getString("pay_result");
			if (pay_result.equalsIgnoreCase("success")) {
				DMGApplication.setPaySucess(true);
			} else if (pay_result.equalsIgnoreCase("fail")) {
				MyToastUtils.ToastShow(getApplicationContext(), "支付失败,请重试");
			} else if (pay_result.equalsIgnoreCase("cancel")) {
				MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
			}
		}
	}

	/**
	 * Offers the gym phone through a "dial" NotificationDialog when the server reports that online
	 * booking is unavailable.
	 */
	private void showDialog() {
		String message = "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:" + telephone;
		String[] data = new String[] { message, telephone };
		NotificationDialog um = new NotificationDialog(false, mContext,
				"dial", data);
		um.show();
	}

	/**
	 * Replies are dropped once the weak reference is cleared. The handler's own result field hides
	 * the activity's, so the card list is copied over explicitly.
	 */
	private class UIHandle extends Handler {
		private WeakReference<ShoppingCart> mActivity;
		private NormalModel result;
		private String transnumber;
		private String min, sec;

		public UIHandle(ShoppingCart act) {
			mActivity = new WeakReference<ShoppingCart>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				switch (msg.what) {
				// 获取服务器时间
				case REFRESHTIME:
					// A null parsed result does nothing. A code other than "0" shows a toast and
					// closes the page, because the order cannot be checked without server time.
					CustomProgressDialogUtils.dismissDialog();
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
				// 获取支付方式种类
				case GYMCARD:
					// On code "0", expands the pay-type list, hides the more-pay row and builds
					// the selectable rows.
					CustomProgressDialogUtils.dismissDialog();
					result = new NormalModelJsonForResultDispose(
							(BaseActivity) mContext).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							instance.result = result;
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
					// The WeChat reply is parsed as a raw map because wechatPay needs the whole
					// JSON. Every branch uses the same codes: "0" starts the payment and keeps the
					// order id and success text. "2" means the slot was taken and sets the global
					// success flag. "-9" shows the server message, "1" is a server error, and any
					// other code offers to call the gym.
					if (payment_type.equals("微信支付")) {
						String resultStr = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).returnResult(msg);
						if (resultStr != null) {
							Type resultType = new TypeToken<Map<String, String>>() {
							}.getType();
							Gson gson = new Gson();
							Map<String, String> result = gson.fromJson(
									resultStr, resultType);

							if (result.get("code").equals("0")) {
								order_sucess_info = result
										.get("order_sucess_info");
								order_id = result.get("order_id");
								wechatPay(resultStr);
							} else if (result.get("code").equals("2")) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
								DMGApplication.setPaySucess(true);
							} else if (result.get("code").equals("-9")) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next,
										new Do_Confirm() {
											@Override
											public void doConfirm() {

											}
										}, result.get("message"));
							} else if (result.get("code").equals("1")) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"服务器异常");
							} else {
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

					} else if (payment_type.equals("银联支付")) {
						result = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).forResultDispose(msg);
						if (result != null) {
							if (result.getCode().equals("0")) {
								order_sucess_info = result
										.getOrder_sucess_info();
								order_id = result.getOrder_id();
								unionPay(result.getTransnumber());
							} else if (result.getCode().equals("2")) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
								DMGApplication.setPaySucess(true);
							} else if (result.getCode().equals("1")) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"服务器异常");
							} else if (result.getCode().equals("-9")) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next,
										new Do_Confirm() {
											@Override
											public void doConfirm() {

											}
										}, result.getMessage());
							} else {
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
					} else if (payment_type.equals("支付宝支付")) {
						result = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).forResultDispose(msg);
						if (result != null) {
							if (result.getCode().equals("0")) {
								order_sucess_info = result
										.getOrder_sucess_info();
								order_id = result.getOrder_id();
								alipay(result.getOrderInfo());
							} else if (result.getCode().equals("2")) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
								DMGApplication.setPaySucess(true);
							} else if (result.getCode().equals("-9")) {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next,
										new Do_Confirm() {
											@Override
											public void doConfirm() {

											}
										}, result.getMessage());
							} else if (result.getCode().equals("1")) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"服务器异常");
							} else {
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
					} else {
						// For balance and card payments, code "0" adds order_id and the message to
						// the intent built in goToPay and starts the Pay activity. In this branch,
						// "3" offers to call the gym, and unknown codes show the server message.
						result = new NormalModelJsonForResultDispose(
								(BaseActivity) mContext).forResultDispose(msg);
						if (result != null) {
							if (result.getCode().equals("0")) {
								order_sucess_info = result
										.getOrder_sucess_info();
								order_id = result.getOrder_id();
								transnumber = result.getTransnumber();
								intent.putExtra("order_id", order_id);
								intent.putExtra("message", result.getMessage());
								fl_pay.setVisibility(View.GONE);
								startActivity(intent);
							} else if (result.getCode().equals("2")) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(getApplicationContext(),
										"来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
								DMGApplication.setPaySucess(true);
							} else if (result.getCode().equals("3")) {
								if (result != null) {
									fl_pay.setVisibility(View.GONE);
									showDialog();
								} else {
									MyToastUtils.ToastShow(
											getApplicationContext(),
											"商务洽谈中,请直接去场馆预订场地");
								}

							} else if ("1".equalsIgnoreCase(result.getCode())) {// 服务器异常
								MyToastUtils.ToastShow(mContext, "服务器异常！");
							} else {
								AlertDialogUtil.showDialogInThread(
										getLayoutInflater(), tv_next,
										new Do_Confirm() {
											@Override
											public void doConfirm() {

											}
										}, result.getMessage());
							}
						}
					}
					// Runs after every SUBMITORDER reply, whichever branch was taken.
					CustomProgressDialogUtils.dismissDialog();
					break;
				case TIMER:
					// msg.obj is the remaining seconds as a string. For example, 125 shows
					// "02:05". The value -1 marks expiry: the next button is blocked and the order
					// is deleted, and the DELETEORDER reply closes the page.
					int time = Integer.parseInt((String) msg.obj);
					if (time != -1) {
						if ((time / 60) < 10) {
							min = "0" + (time / 60);
						} else {
							min = (time / 60) + "";
						}
						if ((time % 60) < 10) {
							sec = "0" + (time % 60);
						} else {
							sec = (time % 60) + "";
						}
						tv_pay_time.setText("剩余支付时间：" + min + ":" + sec);
					} else {
						tv_pay_time.setText("您的订单已经过期,请返回重新下单！");
						next = false;
						deleteOrder();
					}
					break;
				case DELETEORDER:
					finish();// 删除成功退出页面

					break;
				case ALIPAY:
					// The status is the text between "resultStatus={" and "}". Only 9000 sets the
					// success flag; 8000 leaves it unchanged for the result to be confirmed later.
					String payResult = (String) msg.obj;
					Result result = new Result(payResult);
					String result_alipay = result.getContent(payResult,
							"resultStatus={", "}");
					if ("9000".equals(result_alipay)) {// 成功
						DMGApplication.setPaySucess(true);
					} else if ("8000".equals(result_alipay)) {// 支付结果确认中
					} else if ("4000".equals(result_alipay)) {// 支付失败
						MyToastUtils.ToastShow(getApplicationContext(), "支付失败");
					} else if ("6001".equals(result_alipay)) {// 取消了支付
						MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
					} else if ("6002".equals(result_alipay)) {// 取消了支付
						MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
					}
					break;

				default:
					break;
				}
			}
		}

	}

}
