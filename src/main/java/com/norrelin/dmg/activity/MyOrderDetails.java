/*
 * Shows one booking order fetched by order_id, lets the user cancel or delete it, and for unpaid
 * orders starts payment. onCreate wires the views, reads the intent extras and sends the detail
 * request through VolleyManager. onTaskSuccess then hands the reply to fillData, which splits
 * items into gym and coach lists, publishes summary maps on DMGApplication, totals the price and
 * picks the visible controls from the order state. Cancel, delete, card lookup and order
 * submission go through DmgHttpPost, and UIHandler receives each reply, keyed by the int
 * constants. The `state` field decides what the operate button does, and the DMGApplication
 * pay-success flag is checked in onResume to show the success dialog and reload.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.R;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.guide.FirstActivity;
import com.norrelin.dmg.modles.order.OrderDetailsItemsList;
import com.norrelin.dmg.modles.order.OrderDetailsRequest;
import com.norrelin.dmg.modles.order.OrderDetailsResult;
import com.norrelin.dmg.modles.order.OrderInfo;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.pushdispose.PushCount;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.GetActivityInn;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.PaySucessDialog;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyOrderDetails extends BaseActivity implements DMGOnTaskFinishListener{
	private String payAmount;
	private String couponAmount;
	/**
	 * Items whose order_sub_type is "1"; fillData clears and refills this on every detail reply,
	 * and calculateAmount sums it.
	 */
	private List<OrderDetailsItemsList> gymOrder = new ArrayList<OrderDetailsItemsList>();
	/**
	 * Items whose order_sub_type is "2"; filled and summed the same way as gymOrder.
	 */
	private List<OrderDetailsItemsList> coachOrder = new ArrayList<OrderDetailsItemsList>();
	/**
	 * Count of gym items from calculateAmount; sent as the "amount" extra for time-card payment
	 * and as "allTime" to the pay screen.
	 */
	private double allTime;
	/**
	 * Last NormalModel parsed by UIHandler; after a GYMCARD reply its content is the member-card
	 * list that the pay-option code indexes by position.
	 */
	private NormalModel result;
	private String order_id;
	private FrameLayout fl_pay_sucess;
	private String order_sucess_info;
	private FrameLayout fl_pay;
	/**
	 * Indexed by pay-option position: member cards come first, followed by the four fixed rows
	 * (balance, WeChat, UnionPay, Alipay).
	 */
	private TextView tv_card_name[];
	private RelativeLayout rl_gym_card[];
	private ImageView iv_is_or_no_select[];
	/**
	 * Number of fixed pay rows that always follow the card rows.
	 */
	private int knownPayTypeSum = 4;
	/**
	 * Index of the selected pay option into the option arrays; starts at 0 and is changed by the
	 * row click listeners.
	 */
	private int type = 0;
	private Intent intent;
	/**
	 * Label picked in toPay; the SUBMITORDER branch of UIHandler chooses how to read the reply by
	 * comparing this string.
	 */
	private String payment_type = "";
	private boolean hasCoach = false;
	private boolean isHalf = false;
	private TextView tv_total_show;
	private LinearLayout ll_order_allitem;
	private RelativeLayout rl_coupon;
	private TextView tv_couponAmount;
	/**返回时是否需要刷新**/
	private boolean shouldget;
	private int cardNum;
	private TextView tv_total;
	private RelativeLayout rl_more_pay;
	private LinearLayout ll_more_pay_type;
	private int coachOrderSum;
	/**
	 * True once a pay option is selected; tv_next then opens the pay screen instead of fetching
	 * cards, and it is reset after a submit reply or when back collapses the pay panel.
	 */
	private boolean toNext;
	private int payTypeAll;//动态显示的4+N的选项
	VolleyManager volleyManager;
	private OrderDetailsRequest orderDetailsRequest;
	private OrderDetailsResult orderDetailsResult;
	private boolean[] selectFlag;
	private ImageView iv_back;
	private RelativeLayout rl_next;
	private LinearLayout ll_info;

	private Button btn_order_operte;
	private TextView orderId;
	//场馆详细地址
	private TextView tv_gym_address;
	private TextView tv_gym_name;
	private ImageView iv_gym_photo;
	//地址
	private String address;
	//商家id
	private String gym_id;
	private String gym_member_id;
	//下单时间
	private String order_time;
	//订单状态
	private String state;
	//半小时下单或者是1小时下单判断
	private String is_half;
	private String from;
	//经纬度
	private String strLongitude;
	private String strLatitude;
	private PaySucessDialog psd;
	//场馆电话
	private TextView txt_telphone;
	//场馆名称
	private String gym_name;
	private LinearLayout ll_gym_card;
	/**
	 * Two fixed decimals, e.g. 45 formats as "45.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	//下单时间标签，显示时间
	private TextView tv_order_time;
	private TextView tv_next;
	private String amount;
	//现在订单的状态
	private String nowState;

	/**
	 * Message codes: ORDERDETAILS is passed to VolleyManager and answered through onTaskSuccess;
	 * the others come back to UIHandler, ALIPAY being posted by ZhiFuBaoUtils.
	 */
	private final static int ORDERDETAILS = 0;
	private final static int REMOVEORDER = 1;
	private final static int CANELORDER = 2;
	private final static int GYMCARD = 3;
	private final static int SUBMITORDER = 4;
	private UIHandler handler;
	/**
	 * True while the pay-option panel is expanded; onKeyDown uses it to collapse the panel on back
	 * instead of leaving.
	 */
	private boolean morePayFlag;
	private static final int ALIPAY = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_details);
		handler = new UIHandler(this);
		// Clears any earlier pay-success flag so onResume doesn't show the success dialog for a
		// payment made elsewhere.
		DMGApplication.setPaySucess(false);
		initView();
		initData();
		// Must follow initData, which builds orderDetailsRequest with the order_id from the
		// intent.
		orderDetailsRequest();
	}

	private void initData() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		volleyManager = VolleyManager.getInstance(mContext);
		orderDetailsResult = new OrderDetailsResult();
		orderDetailsRequest = new OrderDetailsRequest();
		order_id = intent.getStringExtra("order_id");
		orderDetailsRequest.order_id = order_id;
		// When opened with from "4", the member-card container is hidden.
		if ("4".equals(from)) {
			ll_gym_card.setVisibility(View.GONE);
		}else{
			ll_gym_card.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Turns a successful detail reply into screen state. It stores order fields and splits items
	 * by sub type while summing their prices. It builds the gym/coach maps for DMGApplication,
	 * then runs calculateAmount before displayGymCoach and finally sets button text and visibility
	 * from the state strings.
	 */
	private void fillData(OrderDetailsResult orderDetailsResult){
		OrderInfo orderInfo = orderDetailsResult.orderInfo;
		order_time = orderInfo.order_time;
		state = orderInfo.getOrder_state()+"";
		String timeState = orderInfo.getTime_state()+"";
		address = orderInfo.getGym_address();
		strLongitude = orderInfo.getGym_lg();
		strLatitude = orderInfo.getGym_lt();
		gym_name = orderInfo.getGym_name();
		gym_id = orderInfo.getGym_id();
		payAmount = orderInfo.getPayAmount();
		couponAmount = orderInfo.getCouponAmount();
		// Coupon row is hidden when the coupon is "0" or the order is unpaid ("0"); otherwise "5"
		// shows as "¥ 5.00 元".
		if ("0".equals(couponAmount) || "0".equals(state)) {
			rl_coupon.setVisibility(View.GONE);
		}else {
			rl_coupon.setVisibility(View.VISIBLE);
			tv_couponAmount.setText("¥ " + df.format(Double.parseDouble(couponAmount)) +" 元" );
		}
		//设置是否为半小时下单，"0"表示否
		is_half = orderDetailsResult.orderList.get(0).is_half;
		if(!TextUtils.isEmpty(is_half)){
			if(is_half.equals("0")){
				isHalf = false;
			}else{
				isHalf = true;
			}
		}
		//遍历筛选出健身房教练订单信息
		Iterator<OrderDetailsItemsList> it = orderDetailsResult.orderList.iterator();
		gymOrder.clear();
		coachOrder.clear();
		OrderDetailsItemsList orderDetailsItemsList;
		//场馆和课程订单信息集合
		Map<String, String> gym_order= new HashMap<String, String>();
		gym_order.put("comment", "");
		gym_order.put("yardId", orderInfo.getGym_id());
		gym_order.put("gym_name", orderInfo.getGym_name());
		gym_order.put("user_id", DMGApplication.getId());
		gym_order.put("state", orderInfo.getOrder_state()+"");
		Double money = 0.0;
		Map<String, Map< String, Map<String, String>>> order = new HashMap<String, Map<String, Map<String, String>>>();
		Map<String, Map<String, String>> orderGym = new HashMap<String, Map<String,String>>();
		Map<String, Map<String, String>> orderCoach = new HashMap<String, Map<String,String>>();
		// Items with other sub types are skipped: they join neither list nor the money total.
		while(it.hasNext()){
			 orderDetailsItemsList = it.next();
			if ("1".equals(orderDetailsItemsList.order_sub_type)) {
				//场馆的订单信息
				money += Double.valueOf(orderDetailsItemsList.price);
				gymOrder.add(orderDetailsItemsList);
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", orderDetailsItemsList.date);
				map.put("name", orderDetailsItemsList.name);
				map.put("yardId", orderInfo.getGym_id());
				map.put("yardName", orderInfo.getGym_name());
				map.put("yardType", orderDetailsItemsList.yard_type);
				map.put("time", orderDetailsItemsList.time);
				map.put("coachId", "0");
				map.put("orderSubType", "1");
				map.put("weekDate", DateFormatUtils.formatWeek(orderDetailsItemsList.date, 0));
				// Key is date + yard_type + name + time, so two items with identical values share
				// one entry and the later one replaces the earlier.
				orderGym.put(orderDetailsItemsList.date+orderDetailsItemsList.yard_type+orderDetailsItemsList.name+map.get("time"), map);
			}
			if ("2".equals(orderDetailsItemsList.order_sub_type)) {
				money += Double.valueOf(orderDetailsItemsList.price);
				coachOrder.add(orderDetailsItemsList);
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", orderDetailsItemsList.date);
				map.put("name", orderDetailsItemsList.name);
				map.put("time", orderDetailsItemsList.time);
				map.put("yardId", "0");
				map.put("yardName", orderInfo.getGym_name());
				map.put("yardType", "0");
				map.put("orderSubType", "2");
				map.put("weekDate", DateFormatUtils.formatWeek(orderDetailsItemsList.date, 0));
				// The coach key adds "号" before the time.
				orderCoach.put(orderDetailsItemsList.date+orderDetailsItemsList.yard_type+orderDetailsItemsList.name+"号"+map.get("time"), map);
				//判断是否有教练课
				hasCoach = true;
			}
		}
		// Double concatenation, e.g. prices 30 and 50 give "80.0", unlike the two-decimal amount
		// field.
		gym_order.put("amount", money+"");
		DMGApplication.setOrder(order);
		order.put("gym", orderGym);
		order.put("coach", orderCoach);
		DMGApplication.setGym_order(gym_order);
		calculateAmount();
		displayGymCoach(orderDetailsResult);
		coachOrderSum = coachOrder.size();
		btn_order_operte.setVisibility(View.VISIBLE);
		// State "0" (unpaid) hides the operate button and shows the pay bar; "1" offers cancel;
		// "2" and "-1" offer delete.
		if(state.equals("0")){
			btn_order_operte.setVisibility(View.GONE);
			rl_next.setVisibility(View.VISIBLE);
		}
		if(state.equals("1")){
			btn_order_operte.setText("取消订单");
		}
		if(state.equals("2")){
			btn_order_operte.setText("删除订单");
		}
		if(state.equals("-1")){
			btn_order_operte.setText("删除订单");
		}
		if(state.equals("0")){
			btn_order_operte.setVisibility(View.GONE);
			rl_next.setVisibility(View.VISIBLE);
			ll_info.setVisibility(View.GONE);
		}else if(state.equals("1")){
			btn_order_operte.setVisibility(View.VISIBLE);
			ll_info.setVisibility(View.VISIBLE);
			rl_next.setVisibility(View.GONE);
		}else if(state.equals("2")){
			ll_info.setVisibility(View.VISIBLE);
			btn_order_operte.setVisibility(View.VISIBLE);
			rl_next.setVisibility(View.GONE);
		}
		// A time_state of "-1" overrides the above: the order is shown in delete mode and state is
		// rewritten to "2" so the button click takes the delete path.
		if(!"0".equals(timeState)){
			if ("-1".equals(timeState)) {
				btn_order_operte.setVisibility(View.VISIBLE);
				rl_next.setVisibility(View.GONE);
				ll_info.setVisibility(View.VISIBLE);
				btn_order_operte.setText("删除订单");
				state = "2";
			}
		}
		tv_gym_address.setText(address);
		orderId.setText("订单号:" + order_id);
		// The image URL is ConnectIP.imageRoot alone, with no per-gym path appended.
		imageLoader.displayImage(ConnectIP.imageRoot+"", iv_gym_photo);
		tv_gym_name.setText(gym_name);
		tv_order_time.setText("下单时间: " + order_time);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so order_id survives process recreation.
		outState.putSerializable("order_id", order_id);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, which has already built the detail request from the intent extra,
		// so the restored value is seen by later cancel, delete and submit calls.
		order_id = savedInstanceState.getString("order_id");
	}

	private void initView() {
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		tv_couponAmount = (TextView) findViewById(R.id.tv_couponAmount);
		ll_gym_card = (LinearLayout) findViewById(R.id.ll_gym_card);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		btn_order_operte = (Button) findViewById(R.id.btn_order_operte);
		rl_next = (RelativeLayout) findViewById(R.id.rl_next);
		LinearLayout ll_next = (LinearLayout) findViewById(R.id.ll_next);
		// Consumes taps on the pay bar so they don't reach views behind it.
		ll_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拦截点击，不做处理
			}
		});
		orderId = (TextView) findViewById(R.id.order_id);
		tv_gym_address = (TextView) findViewById(R.id.tv_gym_address);
		iv_gym_photo = (ImageView) findViewById(R.id.iv_gym_photo);
		tv_gym_name = (TextView) findViewById(R.id.tv_gym_name);
		txt_telphone = (TextView) findViewById(R.id.txt_telphone);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total_show = (TextView) findViewById(R.id.tv_total_show);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_total = (TextView) findViewById(R.id.tv_total);
		fl_pay_sucess = (FrameLayout) findViewById(R.id.fl_pay_sucess);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DMGApplication.setPaySucess(false);
				finish();
			}
		});
		rl_next = (RelativeLayout) findViewById(R.id.rl_next);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//做未登录
				if (toNext) {
					if (!DMGApplication.isLogin()) {
						CustomProgressDialogUtils.dismissDialog();
						NotificationDialog dialog = new NotificationDialog(
								false, MyOrderDetails.this,
								"login", null);
						dialog.show();
					}else {
						toPayScreen();
					}
				}else{
					getGymCard();
				}
			}
		});
		btn_order_operte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled to block double taps; re-enabled by the dialog's cancel callback or by
				// any message reaching UIHandler.
				btn_order_operte.setEnabled(false);
				//删除订单。
				if(state.equals("2")){
					nowState = "3";
					AlertDialogUtil.showDialogOk_Cance_View(MyOrderDetails.this.getLayoutInflater(), btn_order_operte, new Do_Confirm(){

						@Override
						public void doConfirm() {
							removeOrder();
						}}, new Do_Confirm(){

							@Override
							public void doConfirm() {
								btn_order_operte.setEnabled(true);

							}}, "确定删除订单？", "提示", "取消","确定");
				}
				//取消订单。
				if(state.equals("1")){
					nowState = "2";
					AlertDialogUtil.showDialogOk_Cance_View(MyOrderDetails.this.getLayoutInflater(), btn_order_operte, new Do_Confirm(){

						@Override
						public void doConfirm() {
							canelOrder();
						}}, new Do_Confirm(){

							@Override
							public void doConfirm() {
								btn_order_operte.setEnabled(true);

							}}, "确定取消订单？", "提示", "取消","确定");
				}
				if(state.equals("-1")){
					nowState = "3";
					AlertDialogUtil.showDialogOk_Cance_View(MyOrderDetails.this.getLayoutInflater(), btn_order_operte, new Do_Confirm(){

						@Override
						public void doConfirm() {
							removeOrder();
						}}, new Do_Confirm(){

							@Override
							public void doConfirm() {
								btn_order_operte.setEnabled(true);

							}}, "确定删除订单？", "提示", "取消","确定");
				}
			}
		});
	}

	private void toPayScreen(){
		//付款页面。
		Intent toChoicePayIntent = new Intent(MyOrderDetails.this,
				ChoiceOfPaymentActivity.class);
		toChoicePayIntent.putExtra("gym_id", gym_id);
		toChoicePayIntent.putExtra("gym_name", gym_name);
		toChoicePayIntent.putExtra("gym_address", address);
		toChoicePayIntent.putExtra("latitude", strLatitude);
		toChoicePayIntent.putExtra("longitude", strLongitude);
		toChoicePayIntent.putExtra("telephone", "4000000000");
		toChoicePayIntent.putExtra("hasCoach", hasCoach);
		toChoicePayIntent.putExtra("isHalf", isHalf);
		// amount is the two-decimal string from calculateAmount, e.g. "80.00" becomes 80.0; null
		// or empty sends 0. Both sides are promoted to double, so the extra is always a double.
		toChoicePayIntent.putExtra("moneyTotal", amount!=null&&amount.length()>0?Double.valueOf(amount): 0);
		toChoicePayIntent.putExtra("allTime", allTime);
		toChoicePayIntent.putExtra("order_id", order_id);
		startActivity(toChoicePayIntent);
	}

	/**
	 * Posts to the same endpoint as removeOrder; only nowState and the CANELORDER reply code
	 * differ.
	 */
	private void canelOrder() {
		CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
		Map<String, String> map  = new HashMap<String, String>();
		map.put("order_id", order_id);
		map.put("state", nowState);
		new DmgHttpPost(false, MyOrderDetails.this, true, handler, ConnectIP.book_myorder_remove, CANELORDER, map).run();
	}

	/**
	 * Sends nowState "3"; a reply with code "0" closes this screen.
	 */
	private void removeOrder() {
		CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
		Map<String, String> map = new HashMap<String,String>();
		map.put("order_id", order_id);
		map.put("state", nowState);
		new DmgHttpPost(false, MyOrderDetails.this, true, handler, ConnectIP.book_myorder_remove, REMOVEORDER, map).run();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the order push counter whenever this screen is visible.
		PushCount.getInstance(mContext).clear(PushCount.ORDERPUSH);
		// Any path that set the pay flag (activity result, Alipay status, submit reply) lands
		// here. The success dialog is created once and reused, state becomes "1" so the button
		// offers cancel, the flag is cleared, and details are reloaded.
		if (DMGApplication.isPaySucess()) {
			rl_next.setVisibility(View.GONE);
			if (psd == null) {
				psd = new PaySucessDialog(mContext,order_sucess_info==null? DMGApplication.getPaySucessStr() : order_sucess_info,address,strLatitude,strLongitude);
			}
			if (!psd.dialogIsShowing()) {
				psd.show();
			}
			nowState = "2";
			state = "1";
			morePayFlag = false;
			DMGApplication.setPaySucess(false);
			btn_order_operte.setVisibility(View.VISIBLE);
			ll_info.setVisibility(View.VISIBLE);
			orderDetailsRequest();
		}
	}

	private void orderDetailsRequest() {
		CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
		volleyManager.addRequest(ORDERDETAILS, ConnectIP.book_myorder_detail, orderDetailsRequest, OrderDetailsResult.class, this);
	}

	private void displayGymCoach(OrderDetailsResult orderDetailsResult) {
		OrderInfo orderInfo = orderDetailsResult.orderInfo;
		List<OrderDetailsItemsList> list = orderDetailsResult.orderList;
		txt_telphone.setText(orderInfo.getGym_phone());
		ll_order_allitem = (LinearLayout) findViewById(R.id.ll_order_allitem);
		ll_order_allitem.removeAllViews();
		if (list != null) {
			// Count orders show the number of items as hours, e.g. 3 items gives "3小时"; otherwise
			// the server's payAmount is shown.
			if (list.get(0).is_count_order.equals("1")) {
				tv_total_show.setText(list.size()+"小时");
			}else{
				tv_total_show.setText("¥ "+payAmount+" 元");
			}
			for(int x =0;x<list.size();x++){
				View view = getLayoutInflater().inflate(R.layout.gym_and_coach_order_item, null);
				TextView tv_yard_name = (TextView) view.findViewById(R.id.tv_yard_name);
				ImageView iv_gym_or_caoch = (ImageView) view.findViewById(R.id.iv_gym_or_caoch);
				iv_gym_or_caoch.setBackgroundResource(R.drawable.gym);
				tv_yard_name.setText(list.get(x).name);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				String date = list.get(x).date;
				String weekDate = DateFormatUtils.formatWeek(list.get(x).date,0);
				tv_week.setText(weekDate);
				// timeDisplay builds a first end time; it is replaced further down.
				String time = list.get(x).time+"-"+timeDisplay(list.get(x).time,isHalf);
				tv_time.setText(time);
				tv_date.setText(date);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				String price = list.get(x).price;
				tv_price.setText("  "+df.format(Double.parseDouble(price))+"元");
				String yardType = list.get(x).yard_type;
				// A non-blank yard_type marks a venue row and gets the gym icon; blank means a
				// coach row.
				if (yardType!=null&&!yardType.trim().equals("")) {
					iv_gym_or_caoch.setBackgroundResource(R.drawable.gym);
				}else{
					iv_gym_or_caoch.setBackgroundResource(R.drawable.coach);
				}
				tv_yard_name.setText(list.get(x).yard_type + list.get(x).name);
				String is_count_order = list.get(x).is_count_order;
				// For count orders the price column shows the card hours instead of money.
				if(is_count_order.equals("1")){
					tv_price.setText(list.get(x).count_card_number+"小时");
				}else{
					tv_price.setText("￥"+list.get(x).price+"元");
				}

				//场地、教练订单时间显示
				String secondTime = isHalf && list.get(x).time.endsWith(":00") ? list.get(x).time.substring(0, 2)+":30" : String.format("%02d",(Integer.parseInt(list.get(x).time.substring(0, 2)) + 1))+":00";

				DateFormatUtils dateFormatUtils = new DateFormatUtils();
				tv_date.setText(list.get(x).date);
				tv_week.setText(dateFormatUtils.formatWeek(list.get(x).date,0));
				// Overwrites the time text set from timeDisplay with the end computed
				// above.
				tv_time.setText(list.get(x).time+"-"+secondTime);
				ll_order_allitem.addView(view);
			}
		}
	}

	/**
	 * Computes an end time from "HH:mm". Half-hour mode with "08:00" gives "08:30" and "08:30"
	 * gives "09:00"; hour mode drops padding, e.g. "08:00" gives "9:00". Null or empty input
	 * returns "".
	 */
	private String timeDisplay(String startTime,boolean isHalfHour) {
		String imagePositionLeft = "";
		String textPositionLeft;
		String temp1;
		String temp2;
		if (startTime != null && !startTime.equals("")) {
			temp1 = startTime.split(":")[0];
			temp2 = startTime.split(":")[1];
			if (isHalfHour) {
				if (Integer.parseInt(temp1) < 9) {
					textPositionLeft = "0"+Integer.parseInt(temp1);
					temp1 = "0"+(Integer.parseInt(temp1)+1);
				}else if (Integer.parseInt(temp1)==9) {
					textPositionLeft = "0"+Integer.parseInt(temp1);
				}else {
					textPositionLeft = temp1;
				}
				if (temp2.equals("00")) {
					imagePositionLeft = textPositionLeft+":30";
				}
				if (temp2.equals("30")) {
					imagePositionLeft = temp1+":00";
				}
			}else{
				imagePositionLeft = Integer.parseInt(startTime.split(":")[0])+1+":00";
			}
		}
		return imagePositionLeft;
	}

	/**
	 * Asks for the user's member cards at this gym; the GYMCARD reply stores them in result.
	 */
	private void getGymCard() {
		CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("mtype", "00001");
		map.put("gym_id", gym_id);
		new DmgHttpPost(false, MyOrderDetails.this, true, handler, ConnectIP.book_member_has_gym_list, GYMCARD, map).run();

	}

	/**
	 * Builds the pay-option rows. With cards, each card gets an inflated row and the fixed rows
	 * follow, e.g. 2 cards give 6 options with balance at 2, WeChat 3, UnionPay 4 and Alipay 5.
	 * Without cards only the four fixed rows exist, at 0 to 3.
	 */
	private void selectPayType() {
		rl_more_pay = (RelativeLayout) findViewById(R.id.rl_more_pay);
		rl_more_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_more_pay_type.setVisibility(View.VISIBLE);
				rl_more_pay.setVisibility(View.GONE);
				morePayFlag = true;
			}
		});
		ll_more_pay_type = (LinearLayout) findViewById(R.id.ll_more_pay_type);
		fl_pay = (FrameLayout) findViewById(R.id.fl_pay);
		fl_pay.setVisibility(View.VISIBLE);
		tv_total = (TextView) findViewById(R.id.tv_total);
		ll_gym_card.removeAllViews();
		if (result!=null&&result.getContent()!=null) {
			tv_total.setVisibility(View.GONE);
			cardNum = result.getContent().size();
			payTypeAll = knownPayTypeSum + cardNum;
			selectFlag = new boolean[payTypeAll];
			initSelectFlag();
			rl_gym_card = new RelativeLayout[payTypeAll];
			tv_card_name = new TextView[payTypeAll];
			iv_is_or_no_select = new ImageView[payTypeAll];
			for(int x = 0;x < cardNum;x++){
				View view = getLayoutInflater().inflate(R.layout.gym_card_item, null);
				rl_gym_card[x] = (RelativeLayout) view.findViewById(R.id.rl_gym_card);
				tv_card_name[x] = (TextView) view.findViewById(R.id.tv_card_name);
				iv_is_or_no_select[x] = (ImageView) view.findViewById(R.id.iv_is_or_no_select);
				tv_card_name[x].setText(result.getContent().get(x).get("card_type_name"));
				ll_gym_card.addView(view);
			}
			rl_gym_card[cardNum] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
			iv_is_or_no_select[cardNum] = (ImageView) findViewById(R.id.iv_balance_select);

			rl_gym_card[cardNum+1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
			iv_is_or_no_select[cardNum+1] = (ImageView) findViewById(R.id.iv_wechat_select);

			rl_gym_card[cardNum+2] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
			iv_is_or_no_select[cardNum+2] = (ImageView) findViewById(R.id.iv_unionpay_select);

			rl_gym_card[cardNum+3] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
			iv_is_or_no_select[cardNum+3] = (ImageView) findViewById(R.id.iv_alipay_select);
			MyOnClicListing(payTypeAll);
		}else{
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
		// Preselects the current type; it must be below payTypeAll or this index fails.
		iv_is_or_no_select[type].setBackgroundResource(R.drawable.pay_select_yes_1);
		selectFlag[type] = true;
		toNext = true;
		morePayFlag = true;
		// The money total is shown when no cards exist or the selection is one of the last four
		// fixed rows.
		if(payTypeAll==4||type >= payTypeAll-4){
			tv_total.setVisibility(View.VISIBLE);
		}else{
			tv_total.setVisibility(View.GONE);
		}
		toNext = true;
	}



	/**
	 * Sums all gym and coach prices and counts gym items, e.g. gym 40 and 40 plus coach 100 give
	 * amount "180.00" and allTime 2.0.
	 */
	private void calculateAmount() {
		double ammount = 0.0;
		double allTime = 0.0;
		Iterator<OrderDetailsItemsList> gymIt = gymOrder.iterator();
		Iterator<OrderDetailsItemsList> coachIt = coachOrder.iterator();
		while(gymIt.hasNext()){
			ammount += Double.parseDouble(gymIt.next().price);
			allTime += 1;
		}
		while(coachIt.hasNext()){
			ammount += Double.parseDouble(coachIt.next().price);
		}
		tv_total.setText("￥ "+df.format(ammount));
		amount = df.format(ammount);
		this.allTime = allTime;
	}

	private void initSelectFlag() {
		for(int x = 0;x < selectFlag.length;x++){
			selectFlag[x] = false;
		}
	}

	/**
	 * Gives each of the first num rows a listener that makes it the only selection.
	 */
	private void MyOnClicListing(int num) {
		for(int x = 0;x < num;x++){
			final int xx = x;
			rl_gym_card[x].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Total is shown for indices past the card range, i.e. the fixed money
					// options.
					if (result.getContent()!=null) {
						if (xx > result.getContent().size()-1) {
							tv_total.setVisibility(View.VISIBLE);
						}else{
							tv_total.setVisibility(View.GONE);
						}
					}else{
						tv_total.setVisibility(View.VISIBLE);
					}

					// Exactly one row ends selected and disabled, so tapping the chosen row again
					// does nothing.
					for(int i = 0;i < rl_gym_card.length;i++){
						if (xx == i) {
							type = i;
							toNext = true;
							selectFlag[i] = true;
							rl_gym_card[i].setEnabled(false);
							iv_is_or_no_select[i].setBackgroundResource(R.drawable.pay_select_yes_1);
						}else{
							selectFlag[i] = false;
							rl_gym_card[i].setEnabled(true);
							iv_is_or_no_select[i].setBackgroundResource(R.drawable.pay_select_no);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After a payment, back only hides the success frame and keeps the flag set.
			if (DMGApplication.isPaySucess()) {
				fl_pay_sucess.setVisibility(View.GONE);
				DMGApplication.setPaySucess(true);
			}else if(morePayFlag){
				ll_more_pay_type.setVisibility(View.GONE);
				rl_more_pay.setVisibility(View.VISIBLE);
				fl_pay.setVisibility(View.GONE);
				morePayFlag = false;
				// Resetting toNext means the next tap on tv_next fetches cards again.
				toNext = false;
				tv_total.setVisibility(View.GONE);
			}else{
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps the selected index to payment_type and, for card and balance payments, fills the Pay
	 * intent that a successful SUBMITORDER reply starts. Then it submits the order.
	 */
	private void toPay(){
		intent = new Intent(getApplicationContext(), Pay.class);
		if(toNext){
			if(payTypeAll != knownPayTypeSum){
				for(int x = 0;x < payTypeAll;x++){
					if (type >=0) {
						// Card selected: is_count_card "0" pays with card time (amount = allTime);
						// otherwise with card money (amount = total). gym_member_id is kept for
						// submitOrder.
						if(type == x && type < cardNum){
							if(result.getContent().get(type).get("is_count_card").equals("0")){
								payment_type = "场馆卡时间支付";
								intent.putExtra("payment_type", payment_type);
								intent.putExtra("surplus_money", "");
								intent.putExtra("surplus_time", result.getContent().get(type).get("surplus_time"));
								intent.putExtra("amount", allTime+"");
								gym_member_id = result.getContent().get(type).get("gym_member_id");
							}else{
								payment_type = "场馆卡金额支付";
								intent.putExtra("payment_type", payment_type);
								intent.putExtra("surplus_money", result.getContent().get(type).get("surplus_money"));
								intent.putExtra("surplus_time", "");
								intent.putExtra("amount", amount+"");
								gym_member_id = result.getContent().get(type).get("gym_member_id");
							}
							intent.putExtra("gym_id", result.getContent().get(type).get("gym_id"));
							intent.putExtra("gym_member_card_id", result.getContent().get(type).get("gym_member_card_id"));
							intent.putExtra("gym_member_id", result.getContent().get(type).get("gym_member_id"));
							intent.putExtra("member_type", result.getContent().get(type).get("member_type"));
							intent.putExtra("card_type_name", result.getContent().get(type).get("card_type_name"));
							intent.putExtra("gym_name", result.getContent().get(type).get("gym_name"));
							intent.putExtra("card_number", result.getContent().get(type).get("card_number"));
						}
					}
					if (type >=0) {
						// The offset from the last card picks the fixed option: 0 balance, 1
						// WeChat, 2 UnionPay, 3 Alipay; only balance adds intent extras.
						if(type-cardNum == 0){
							payment_type = "余额支付";
							intent.putExtra("payment_type", payment_type);
							intent.putExtra("amount", amount+"");
						}if(type-cardNum == 1){
							payment_type = "微信支付";
						}if(type-cardNum == 2){
							payment_type = "银联支付";
						}if(type-cardNum == 3){
							payment_type = "支付宝支付";
						}
					}
				}
			}else {
					// No cards, so indices 0 to 3 are the fixed options directly.
					if(type == 0){
						payment_type = "余额支付";
						intent.putExtra("payment_type", payment_type);
						intent.putExtra("amount", amount+"");
					}
					if(type == 1){
						payment_type = "微信支付";
						//检查微信版本是否支持支付
						IWXAPI api = WXAPIFactory.createWXAPI(MyOrderDetails.this, "YOUR_WECHAT_APP_ID");
	                	// Too old a WeChat API level stops here with a toast, and nothing is
	                	// submitted.
	                	if(api.getWXAppSupportAPI()<570425345){
	                		MyToastUtils.ToastShow(getApplicationContext(), "您当前的微信版本不支持微信支付功能");
	                		return;
	                	}
					}
					if(type == 2){
						payment_type = "银联支付";
					}
					if(type == 3){
						payment_type = "支付宝支付";
					}
			}
			submitOrder(order_id, payment_type);
		}
	}
	
	private void submitOrder(String order_id,String payment_type){
		CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
		// Replaced with "" so the posted map never carries null for this key.
		if (gym_member_id == null) {
			gym_member_id="";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("postJson", "");
		map.put("order_id", order_id);
		map.put("payment_type", payment_type);
		map.put("amount", amount+"");
		map.put("gym_id", "");
		map.put("gym_member_id", gym_member_id);
		new DmgHttpPost(false, MyOrderDetails.this, true, handler, ConnectIP.book_gym_order_add, SUBMITORDER, map).run();
	}
	
	/**
	 * The raw reply is parsed as a flat string map and handed to WeiXinZhiFuUtils to open WeChat.
	 */
	private void wechatPay(String result){
		Type resultType = new TypeToken<Map<String, String>>(){}.getType();
		Gson gson = new Gson();
		Map<String, String> result1 = gson.fromJson(result, resultType);
		WeiXinZhiFuUtils.sendToWeiXin(getApplicationContext(), result1);
	}
	
	
	/**
	 * ZhiFuBaoUtils posts its outcome back to the handler with what = ALIPAY.
	 */
	private void alipay(String result){
		ZhiFuBaoUtils.sendToZhiFuBao(this, handler, ALIPAY, result);
	}

	private void unionPay(String transnumber) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only "success" in the pay_result extra sets the pay flag for onResume; "fail" and
		// "cancel" change nothing.
		if(data!=null){
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");
			if(result.equalsIgnoreCase("success")) {
				DMGApplication.setPaySucess(true);
			}
			else if(result.equalsIgnoreCase("fail")) {}
			else if(result.equalsIgnoreCase("cancel")) {}                
		}
	}

	/**
	 * Holds the activity weakly so queued messages don't keep it reachable after it ends.
	 */
	private class UIHandler extends Handler{
		WeakReference<MyOrderDetails> weakReference;
		private String transnumber;
		

		public UIHandler(MyOrderDetails activity){
			weakReference = new WeakReference<MyOrderDetails>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyOrderDetails activity = weakReference.get();
			// Every reply re-enables the operate button, even when the activity reference is gone.
			btn_order_operte.setEnabled(true);
			if(activity!=null){
			// Marks that the order changed so finish returns a non-null result intent.
			shouldget = true;
			CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case REMOVEORDER:
					result = new NormalModelJsonForResultDispose(MyOrderDetails.this).forResultDispose(msg);
					if (result != null) {
						// Code "0" closes the screen; other codes leave it open for a retry.
						if(result.getCode().equals("0")){
							MyToastUtils.ToastShow(getApplicationContext(), "您已成功删除订单！");
							finish();
						}else{
							MyToastUtils.ToastShow(getApplicationContext(), "订单删除失败,请重试！");
						}
					}
					break;
				case CANELORDER:
					result = new NormalModelJsonForResultDispose(MyOrderDetails.this).forResultDispose(msg);
					if (result != null) {
						// Code "0" sets state "2" so the button now deletes; code "2" shows the
						// server's error text. Details are reloaded after any non-null reply.
						if(result.getCode().equals("0")){
							MyToastUtils.ToastShow(getApplicationContext(), "订单取消成功！");
							rl_next.setVisibility(View.GONE);
							state = "2";
						}else if(result.getCode().equals("2")){
							MyToastUtils.ToastShow(getApplicationContext(), result.getErrorInfo());
						}else{
							MyToastUtils.ToastShow(getApplicationContext(), "订单取消失败,请重试！");
						}
						orderDetailsRequest();
					}
					break;
				case GYMCARD:
					result = new NormalModelJsonForResultDispose(MyOrderDetails.this).forResultDispose(msg);
					result = new NormalModelJsonForResultDispose(MyOrderDetails.this).forResultDispose(msg);
					if (result != null)  {
						// Code "0" stores the card list on the activity before the pay screen
						// opens.
						if(result.getCode().equals("0")){
							MyOrderDetails.this.result = result;
							toPayScreen();
						}else{
							MyToastUtils.ToastShow(getApplicationContext(), "获取场馆卡失败,请重试");
						}
					}
					break;
				case SUBMITORDER:

					// The reply is read differently per payment_type chosen in toPay; WeChat uses
					// the raw JSON string rather than a NormalModel.
					if(payment_type.equals("微信支付")){
						String resultStr = new NormalModelJsonForResultDispose(MyOrderDetails.this).returnResult(msg);
						 if(resultStr != null){
								Type resultType = new TypeToken<Map<String, String>>(){}.getType();
								Gson gson = new Gson();
								Map<String, String> result = gson.fromJson(resultStr, resultType);
								// Code "0" keeps the success text and order id, then launches
								// WeChat; code "2" means the slot was taken by someone else.
								if(result.get("code").equals("0")){
									 order_sucess_info = result.get("order_sucess_info");
									 order_id = result.get("order_id");
									wechatPay(resultStr);
								}else if (result.get("code").equals("2")) {
									fl_pay.setVisibility(View.GONE);
									MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
									DMGApplication.setPaySucess(true);
								}else if (MyOrderDetails.this.result.getCode().equals("-3")) {
									MyToastUtils.ToastShow(getApplicationContext(), "订单已过期，请重新下单");
									finish();
								} else if (result != null) {
									fl_pay.setVisibility(View.GONE);
									String phoneMessage = "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:" + result.get("gym_phone");
									String[] data = new String[]{phoneMessage, result.get("gym_phone")};

									showDialog(data);

								}else {
									MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
								}
								
							}
						
					}else if(payment_type.equals("银联支付")){
						// Code "0" keeps the success text and order id and passes the transaction
						// number on; "2" means the slot was taken, "-3" an expired order.
						result = new NormalModelJsonForResultDispose(MyOrderDetails.this).forResultDispose(msg);
						
						if (result != null) {
						if (result.getCode().equals("0")) {
							order_sucess_info = result.getOrder_sucess_info();
							order_id = result.getOrder_id();
							unionPay(result.getTransnumber());
						}else if (result.getCode().equals("2")) {
							fl_pay.setVisibility(View.GONE);
							MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							DMGApplication.setPaySucess(true);
						}else if(result.getCode().equals("-3")){
							MyToastUtils.ToastShow(getApplicationContext(), "订单已过期，请重新下单");
							finish();
						} else if (result != null) {
							fl_pay.setVisibility(View.GONE);

							String[] data = new String[]{"商务洽谈中，请暂时直接联系场馆方预定" +
									"\n联系电话:"+result.getGym_phone(),result.getGym_phone()};
							showDialog(data);
						}else {
							MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
						}
					}

					}else if(payment_type.equals("支付宝支付")){
						result = new NormalModelJsonForResultDispose(MyOrderDetails.this).forResultDispose(msg);
						if (result != null) {
						if (result.getCode().equals("0")) {
							order_sucess_info = result.getOrder_sucess_info();
							order_id = result.getOrder_id();
							// The server's order string is passed to the Alipay SDK helper.
							alipay(result.getOrderInfo());
						}else if (result.getCode().equals("2")) {
							fl_pay.setVisibility(View.GONE);

							MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
							DMGApplication.setPaySucess(true);
						}else if(result.getCode().equals("-3")){
							MyToastUtils.ToastShow(getApplicationContext(), "订单已过期，请重新下单");
							finish();
						} else if (result != null) {
							fl_pay.setVisibility(View.GONE);
							String[] data = new String[]{"商务洽谈中，请暂时直接联系场馆方预定" +
									"\n联系电话:"+result.getGym_phone(),result.getGym_phone()};
							showDialog(data);
						}else {
							MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
						}
					}
					}else{
						// Balance and card payments: code "0" puts the returned order id into the
						// intent prepared in toPay and starts Pay.
						result = new NormalModelJsonForResultDispose(MyOrderDetails.this).forResultDispose(msg);
						if (null!=result) {
							if (result.getCode().equals("0")) {
								order_sucess_info = result.getOrder_sucess_info();
								order_id = result.getOrder_id();
								transnumber = result.getTransnumber();
								intent.putExtra("order_id", order_id);
								fl_pay.setVisibility(View.GONE);
								startActivity(intent);
							}else if (result.getCode().equals("2")) {
								fl_pay.setVisibility(View.GONE);
								MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
								DMGApplication.setPaySucess(true);
							}else if(result.getCode().equals("-3")){
								MyToastUtils.ToastShow(getApplicationContext(), "订单已过期，请重新下单");
								finish();
							} else if (result.getCode().equals("3")) {
								if (result != null) {
									fl_pay.setVisibility(View.GONE);
									String[] data;
									if (!TextUtils.isEmpty(result.getGym_phone())) {
										 data = new String[]{"商务洽谈中，请暂时直接联系场馆方预定" +
												"\n联系电话:"+result.getGym_phone(),result.getGym_phone()};
									}else {
										data = new String[]{"商务洽谈中，请暂时直接联系场馆方预定" +
												"\n联系电话:"+"此场馆暂无电话","" };
									}
									showDialog(data);
								}else {
									MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
								}
							}else{
								MyToastUtils.ToastShow(getApplicationContext(), result.getMessage());
							}
						}
					}

					// After any submit reply the pay panel closes and toNext resets, so the next
					// tap reloads cards.
					fl_pay.setVisibility(View.GONE);
					toNext = false;
					tv_total.setVisibility(View.GONE);
					break;
				case ALIPAY:
					String res = (String) msg.obj;
					Result resultAlipay = new Result(res);
					// Takes the text between "resultStatus={" and "}"; only "9000" sets the pay
					// flag.
					String resultStatus = resultAlipay.getContent(res, "resultStatus={", "}");
					if ("9000".equals(resultStatus)) {
						DMGApplication.setPaySucess(true);
					}
					break;
				default:
					break;
				}
			}
		}

	}


	/**
	 * message[0] is the dialog text and message[1] the number it offers to dial.
	 */
	private void showDialog(String[] message){
		NotificationDialog dialog = new NotificationDialog(
				false,mContext, "dial", message);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DMGApplication.setPaySucess(false);
		// Opened from a push and counted as the only activity: starts FirstActivity as it closes.
		if ("push".equals(from)&&GetActivityInn.getActivityNum(this)==1) {
			Intent push = new Intent(getApplicationContext(),FirstActivity.class);
			startActivity(push);
		}
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		if (result!=null) {
		orderDetailsResult = (OrderDetailsResult) result.obj;
		if(orderDetailsResult.code.equals("0")){
			fillData(orderDetailsResult);
		}else if(orderDetailsResult.code.equals("-3")){
			MyToastUtils.ToastShow(getApplicationContext(), "订单已过期，请重新下单");
			finish();
		}else{
			MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
			finish();
		}
		}
	}

	@Override
	public void onTaskFault(Message result) {
		CustomProgressDialogUtils.dismissDialog();
	}

	@Override
	public void onTaskException(String code, Message msg) {
		CustomProgressDialogUtils.dismissDialog();
		// Code "999" triggers the inherited login prompt; other exception codes just dismiss the
		// progress dialog.
		if (code.equals("999")) {
			noticeLogin();
		}
	}

	@Override
	public void finish() {
		// The caller can tell a changed order by non-null result data; both cases return
		// RESULT_OK.
		if (shouldget) {
			setResult(RESULT_OK,new Intent());
		}else{
			setResult(RESULT_OK,null);
		}
		super.finish();
	}
}
