/*
 * Shows the details of a venue-booking order, with optional coach sessions, and lets the user
 * cancel it. onCreate reads the order id and origin page from the Intent and posts a details
 * request through VolleyManager; the reply comes back through the DMGOnTaskFinishListener
 * callbacks. On success, fillData splits the items into venue and coach rows, inflates one row per
 * item and fills the totals according to the payment type. It then sets the status area from
 * order_state, fromWhere and time_state. A cancel click posts through DmgHttpPost, and UIHandler
 * handles the reply, sets the activity result and fetches the details again so the screen is
 * redrawn from the server.
 */
package com.norrelin.dmg.activity.mywallet;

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

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: DMGMyWalletDetailBookGym 
 * @Description: 订单详情（包场）
 */
public class DMGMyWalletDetailBookGym extends BaseActivity implements
		DMGOnTaskFinishListener, View.OnClickListener {

	private ImageView iv_back;
	/**
	 * Tag for the details request given to VolleyManager; CANELORDER is the msg.what that
	 * UIHandler matches for the cancel reply.
	 */
	private static final int ORDERDETAILS = 0;
	private static final int CANELORDER = 2;
	/**
	 * Read from the Intent with a default of 0, sent as a string in both the details and cancel
	 * requests, and shown as the order number.
	 */
	private long order_id;// 订单id
	private OrderDetailsRequest orderDetailsRequest;
	VolleyManager volleyManager;
	private String gym_id;// 训练场id
	private String gym_name;// 训练场名称
	private String gym_address;// 地址
	private String gym_phone;// 电话
	private String yardAmount;// 场地定价
	private String coachAmount;// 教练定价
	private String saleAmount;// 销售金额
	private int order_state;// 订单状态：
	// 0未付款，1已付款，2已取消，3已删除，4已支付，5已核销，6已过时
	private int order_from; // 订单来源
	/**
	 * For paid states, 0 turns the status icon into a cancel button; any other value shows the
	 * closed icon without a listener.
	 */
	private int time_state;
	private TextView detail_orderid;
	private TextView detail_gym_name;
	private TextView detail_gym_address;// 地址
	private TextView detail_gym_phonenum;// 电话
	private TextView detail_gym_copy;// 定位
	private TextView detail_gym_call;// 呼叫
	private TextView detail_gym_totalmoney;// 总共需要的现金
	private TextView detail_coach_totalmoney;// 教练总共多少钱
	private TextView detail_pay_type;// 支付方式
	private TextView detail_pay_amount;// 支付金额
	private TextView detail_coupon_num;// 优惠金额
	private TextView detail_state;// 订单状态
	private LinearLayout detail_ll_quan;// 优惠券和优惠钱数
	private ImageView detail_state_iv;// 订单状态点击事件
	private LinearLayout detail_ll_coachmoney;// 教练需要多少钱
	private LinearLayout detail_order_container;// 订单容器
	private TextView detail_gym_time;// 订单时间
	private TextView detail_gym_state;// 订单管理状态
	private TextView detail_gym_num;// 场地类型和名称
	private TextView detail_gym_money;// 单个订单售价
	private ImageView detail_gym_iv;// 填充图片
	private View detail_gym_line;// 填充线
	/**
	 * Raw flag taken from the first order item; isHalf is derived from it and decides whether each
	 * slot lasts one hour or half an hour.
	 */
	private String is_half;
	/**
	 * Two decimals with at least one integer digit, e.g. 5 gives "5.00" and 0.5 gives "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private UIHandler handler;
	private NormalModel result;// 取消订单
	/**
	 * Passed in by the caller and used only for states 2 and 3 opened from my_order to choose the
	 * status icon; a successful cancel sets it to the refunded label.
	 */
	private String buissnessState;// 是否退款，关闭或完成
	/**
	 * Both lists are cleared and refilled on every fillData call, so a refetch after cancelling
	 * does not duplicate rows.
	 */
	private List<OrderDetailsItemsList> gymOrder = new ArrayList<OrderDetailsItemsList>();// 包场
	private List<OrderDetailsItemsList> coachOrder = new ArrayList<OrderDetailsItemsList>();// 教练
	private LinearLayout detail_ll_gymmoney;// 训练场定价
	private TextView detail_total;// 实付金额
	private TextView detail_youhui;// 优惠状态
	private TextView detail_text;// 金额说明
	private LinearLayout detail_ll_state;
	/**
	 * Keeps its previous value, false at first, when the first item's is_half is empty.
	 */
	private boolean isHalf;
	private int isCoupon;
	private String paymentType;// 支付类型
	private String payAmount;// 应付金额
	private String couponAmount;// 已优惠金额
	private String order_time;// 订单时间
	/**
	 * Either "my_order", matched case-insensitively in most checks, or "order_success"; it changes
	 * the status area and where back navigation goes.
	 */
	private String fromWhere;// 所在页面
	private String order_sucess_info;
	private String gym_lt;// 纬度
	private String gym_lg;// 经度
	private String gym_photo;// 训练场图片

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_item_detail);
		handler = new UIHandler(this);
		// Clears the application-wide pay-success flag each time this screen is created.
		DMGApplication.setPaySucess(false);
		// initView must run before the reply reaches fillData, and initData must run before
		// orderDetailsRequest because it creates volleyManager and the request object.
		initView();
		initData();

		// The reply arrives in onTaskSuccess, onTaskFault or onTaskException, and each of them
		// dismisses the dialog shown here.
		orderDetailsRequest();
	}

	private void initData() {
		Intent intent = getIntent();
		order_id = intent.getLongExtra("order_id", 0); // 获取订单id
		fromWhere = intent.getStringExtra("order_from");
		buissnessState = intent.getStringExtra("buissnessState");

		// Both the shared VolleyManager and the request object are reused when the details are
		// fetched again after a cancel.
		volleyManager = VolleyManager.getInstance(mContext);
		orderDetailsRequest = new OrderDetailsRequest();
		orderDetailsRequest.order_id = String.valueOf(order_id);
	}

	private void orderDetailsRequest() {
		CustomProgressDialogUtils.showDialog(this);
		// The reply is parsed into OrderDetailsResult and delivered to this activity as listener,
		// tagged ORDERDETAILS.
		volleyManager.addRequest(ORDERDETAILS, ConnectIP.book_myorder_detail_2,
				orderDetailsRequest, OrderDetailsResult.class, this);
	}

	/**
	 * Only the call, locate and back views get listeners here; the status icon gets its listener
	 * in fillData, and only for cancellable states.
	 */
	private void initView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		detail_orderid = (TextView) findViewById(R.id.detail_orderid);
		detail_gym_name = (TextView) findViewById(R.id.detail_gym_name);
		detail_gym_address = (TextView) findViewById(R.id.detail_gym_address);
		detail_gym_phonenum = (TextView) findViewById(R.id.detail_gym_phonenum);
		detail_gym_copy = (TextView) findViewById(R.id.detail_gym_copy);
		detail_gym_call = (TextView) findViewById(R.id.detail_gym_call);
		detail_gym_totalmoney = (TextView) findViewById(R.id.detail_gym_totalmoney);
		detail_coach_totalmoney = (TextView) findViewById(R.id.detail_coach_totalmoney);
		detail_coupon_num = (TextView) findViewById(R.id.detail_coupon_num);
		detail_pay_type = (TextView) findViewById(R.id.detail_pay_type);
		detail_pay_amount = (TextView) findViewById(R.id.detail_pay_amount);
		detail_youhui = (TextView) findViewById(R.id.detail_youhui);
		detail_text = (TextView) findViewById(R.id.detail_text);
		detail_total = (TextView) findViewById(R.id.detail_total);

		detail_state = (TextView) findViewById(R.id.detail_state);
		detail_ll_quan = (LinearLayout) findViewById(R.id.detail_ll_quan);
		detail_ll_gymmoney = (LinearLayout) findViewById(R.id.detail_ll_gymmoney);
		detail_ll_coachmoney = (LinearLayout) findViewById(R.id.detail_ll_coachmoney);
		detail_order_container = (LinearLayout) findViewById(R.id.detail_order_container);
		detail_ll_state = (LinearLayout) findViewById(R.id.detail_ll_state);
		detail_state_iv = (ImageView) findViewById(R.id.detail_state_iv);

		detail_gym_call.setOnClickListener(this);
		detail_gym_copy.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	/**
	 * Copies OrderInfo into fields, fills the header, builds the discount section, inflates one
	 * row per venue item and then per coach item into detail_order_container, and sets the totals
	 * and status area.
	 */
	private void fillData(OrderDetailsResult odr) {
		OrderInfo orderInfo = odr.orderInfo;
		gym_id = orderInfo.getGym_id();
		gym_name = orderInfo.getGym_name();
		gym_address = orderInfo.getGym_address();
		gym_phone = orderInfo.getGym_phone();
		order_state = orderInfo.getOrder_state();
		order_time = orderInfo.getOrder_time();
		order_from = orderInfo.getOrder_from();
		time_state = orderInfo.getTime_state();
		gym_lt = orderInfo.getGym_lt();
		gym_lg = orderInfo.getGym_lg();
		payAmount = orderInfo.getPayAmount();
		couponAmount = orderInfo.getCouponAmount();
		isCoupon = orderInfo.getIsCoupon();
		saleAmount = orderInfo.getSaleAmount();
		yardAmount = orderInfo.getYardAmount();
		coachAmount = orderInfo.getCoachAmount();
		paymentType = orderInfo.getPaymentType();
		// Unit suffix added to amounts; it is empty except for the count-card payment type, which
		// counts in hours.
		String danwei = "";
		// paymentType must be non-null because a switch on a null String throws a
		// NullPointerException.
		switch (paymentType) {
		case "场馆储值卡支付":
			break;
		case "场馆计次卡支付":
			danwei = "小时";
			break;
		default:
			break;
		}

		// Empty or missing amounts become "0" so the later Double.parseDouble calls on these three
		// values do not fail.
		if (saleAmount == null || saleAmount.equals("")) {
			saleAmount = "0";
		}
		if (yardAmount == null || yardAmount.equals("")) {
			yardAmount = "0";
		}
		if (coachAmount == null || coachAmount.equals("")) {
			coachAmount = "0";
		}
		detail_orderid.setText(String.valueOf(order_id));
		detail_gym_name.setText(gym_name);
		detail_gym_address.setText(gym_address);
		detail_gym_phonenum.setText(gym_phone);

		// The coupon section is hidden only when couponAmount is exactly "0"; the amount label
		// then depends on the payment type.
		if ("0".equals(couponAmount)) {// 如果没有优荠券，则不显示
			detail_ll_quan.setVisibility(View.GONE);
			detail_youhui.setVisibility(View.GONE);

			switch (paymentType) {
			case "场馆储值卡支付":
				detail_text.setText("场馆卡支付金额:");
				break;
			case "场馆计次卡支付":
				detail_text.setText("场馆卡支付额度:");
				break;
			default:
				detail_text.setText("支付金额:");
				break;
			}

		} else {
			detail_ll_quan.setVisibility(View.VISIBLE);
			detail_youhui.setVisibility(View.VISIBLE);
			// The shown discount is capped at the venue amount: with a coupon of 30 and yardAmount
			// 20 it reads 20.00, while the deduction line below still shows "-¥ 30.00".
			if (Double.parseDouble(couponAmount) > Double
					.parseDouble(yardAmount)) {
				detail_youhui.setText("(已优惠:¥"
						+ df.format(Double.parseDouble(yardAmount)) + danwei
						+ ")");
			} else {
				detail_youhui.setText("(已优惠:¥"
						+ df.format(Double.parseDouble(couponAmount)) + danwei
						+ ")");
			}
			detail_text.setText("优惠后:");
			// 优惠扣款
			detail_coupon_num.setText("-¥ "
					+ df.format(Double.parseDouble(couponAmount)) + danwei);// 扣费
		}

		// Each item goes to the venue list when order_sub_type is "1" and to the coach list when
		// it is "2"; any other value is dropped. The container is emptied first so a refetch
		// replaces the old rows.
		Iterator<OrderDetailsItemsList> it = odr.orderList.iterator();
		gymOrder.clear();
		coachOrder.clear();
		detail_order_container.removeAllViews();
		while (it.hasNext()) {
			// The half-hour flag always comes from the first item, whichever item the iterator is
			// on.
			is_half = odr.orderList.get(0).is_half;
			OrderDetailsItemsList temp = it.next();
			if ("1".equals(temp.order_sub_type)) {
				gymOrder.add(temp);// 包场
			}
			if ("2".equals(temp.order_sub_type)) {
				coachOrder.add(temp);// 教练
			}

		}
		// "0" means one-hour slots and any other non-empty value means half-hour slots.
		if (!TextUtils.isEmpty(is_half)) {
			// 如果is_half值为0 表示训练场一个小时结束。否则表示时间为半个小时结束
			if (is_half.equals("0")) {
				isHalf = false;
			} else {
				isHalf = true;
			}
		}
		if (gymOrder != null && gymOrder.size() > 0) {
			for (int i = 0; i < gymOrder.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(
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
				// The divider is visible by default and is hidden only under the last venue row
				// when no coach rows follow.
				detail_gym_line.setVisibility(View.VISIBLE);

				// When the whole order is cancelled (state 2), every row is greyed with no label.
				// Otherwise a row with subState "2" is greyed and labelled as refunded, unless it
				// is the only item in the order (one venue item and no coach items), in which case
				// the label stays hidden.
				switch (order_state) {
				case 2:
					detail_gym_iv
							.setImageResource(R.drawable.wallet_item_detail_gym_gray);
					detail_gym_time.setTextColor(getResources().getColor(
							R.color.order_detail_text));
					detail_gym_state.setVisibility(View.INVISIBLE);
					break;

				default:
					switch (gymOrder.get(i).subState) {
					case "2":
						detail_gym_iv
								.setImageResource(R.drawable.wallet_item_detail_gym_gray);
						detail_gym_time.setTextColor(getResources().getColor(
								R.color.order_detail_text));
						if (coachOrder != null) {
							if (coachOrder.size() == 0 && gymOrder.size() == 1) {
								detail_gym_state.setVisibility(View.INVISIBLE);
							} else {
								detail_gym_state.setVisibility(View.VISIBLE);
								detail_gym_state.setText("已退单");
							}
						} else {
							detail_gym_state.setVisibility(View.INVISIBLE);
						}
						break;

					default:
						detail_gym_iv
								.setImageResource(R.drawable.wallet_item_detail_gym);
						break;
					}
					break;
				}

				// The row's time reads as date, weekday text and range, e.g. a start of "14:00"
				// with half-hour slots gives "14:00-14:30".
				String is_weekend = DateFormatUtils.formatWeek(
						gymOrder.get(i).date, 0);
				String time = gymOrder.get(i).time + "-"
						+ timeDisplay(gymOrder.get(i).time, isHalf);
				detail_gym_time.setText(gymOrder.get(i).date + " " + is_weekend
						+ " " + time);
				detail_gym_num.setText(gymOrder.get(i).yard_type
						+ gymOrder.get(i).name);

				// Count-card rows show "1" plus the hour unit per slot; other payment types show
				// the item price with two decimals, so price must parse as a double.
				switch (paymentType) {
				case "场馆储值卡支付":
					detail_gym_money.setText("¥"
							+ df.format(Double.parseDouble(gymOrder.get(i).price)));
					break;
				case "场馆计次卡支付":
					detail_gym_money.setText("1" + danwei);
					break;
				default:
					detail_gym_money.setText("¥"
							+ df.format(Double.parseDouble(gymOrder.get(i).price)));
					break;
				}

				if (coachOrder != null && coachOrder.size() > 0) {
					detail_order_container.addView(v);// 如果有教练数据，订单分割线正常显示
				} else {
					// 如果订单中没有教练数据，则在最后一个订单项的下面不显示线(这里的逻辑只是包场没有教练信息的时候)
					if (i == gymOrder.size() - 1) {
						detail_gym_line.setVisibility(View.GONE);
						detail_order_container.addView(v);
					} else {

						detail_order_container.addView(v);
					}
				}
			}
		}

		// The coach section and its total appear only when at least one coach item exists;
		// coachAmount has already been defaulted to "0" if empty.
		if (coachOrder != null && coachOrder.size() > 0) {
			detail_ll_coachmoney.setVisibility(View.VISIBLE);
			detail_coach_totalmoney.setText("¥"
					+ df.format(Double.parseDouble(coachAmount)));
			for (int i = 0; i < coachOrder.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(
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

				switch (order_state) {
				case 2:
					detail_gym_iv
							.setImageResource(R.drawable.wallet_item_detail_coach_gray);
					detail_gym_time.setTextColor(getResources().getColor(
							R.color.order_detail_text));
					detail_gym_state.setVisibility(View.INVISIBLE);
					break;

				default:
					switch (coachOrder.get(i).subState) {
					case "2":
						detail_gym_iv
								.setImageResource(R.drawable.wallet_item_detail_coach_gray);
						detail_gym_time.setTextColor(getResources().getColor(
								R.color.order_detail_text));
						// This branch is reached only when order_state is not 2, so a refunded
						// coach row always gets the refunded label.
						if (2 != order_state) {
							detail_gym_state.setText("已退单");
						} else {
							detail_gym_state.setVisibility(View.INVISIBLE);
						}
						break;
					default:
						detail_gym_iv
								.setImageResource(R.drawable.wallet_item_detail_coach);
						break;
					}
					break;
				}

				// Coach rows always show a divider except the last one, which ends the container.
				detail_gym_line.setVisibility(View.VISIBLE);

				String is_weekend = DateFormatUtils.formatWeek(
						coachOrder.get(i).date, 0);
				String time = coachOrder.get(i).time + "-"
						+ timeDisplay(coachOrder.get(i).time, isHalf);
				detail_gym_time.setText(coachOrder.get(i).date + " "
						+ is_weekend + " " + time);
				detail_gym_num.setText(coachOrder.get(i).name);
				detail_gym_money.setText("¥"
						+ df.format(Double.parseDouble(coachOrder.get(i).price)));

				if (i == coachOrder.size() - 1) {
					detail_gym_line.setVisibility(View.GONE);
					detail_order_container.addView(v);
				} else {
					detail_order_container.addView(v);
				}
			}
		}

		// Count-card orders show the number of venue items as hours, e.g. 3 venue rows give "3小时"
		// and "-3小时". Other types show yardAmount and payAmount with two decimals, and danwei is
		// empty for them.
		switch (paymentType) {
		case "场馆储值卡支付":
			detail_gym_totalmoney.setText("¥"
					+ df.format(Double.parseDouble(yardAmount)) + danwei);
			detail_total.setText("  ¥" + df.format(Double.parseDouble(payAmount))
					+ danwei);
			detail_pay_amount.setText("-¥"
					+ df.format(Double.parseDouble(payAmount)) + danwei);
			break;
		case "场馆计次卡支付":
			detail_gym_totalmoney.setText(gymOrder.size() + danwei);
			detail_total.setText("  " + gymOrder.size() + danwei);
			detail_pay_amount.setText("-" + gymOrder.size() + danwei);
			break;
		default:
			detail_gym_totalmoney.setText("¥"
					+ df.format(Double.parseDouble(yardAmount)) + danwei);
			detail_total.setText("  ¥" + df.format(Double.parseDouble(payAmount))
					+ danwei);
			detail_pay_amount.setText("-¥"
					+ df.format(Double.parseDouble(payAmount)) + danwei);
			break;
		}

		detail_pay_type.setText(paymentType);// 支付方式

		// Resets the icon to hidden with no listener on every fill, so after a refetch the cancel
		// button comes back only if the new state allows it.
		detail_state_iv.setVisibility(View.GONE);
		detail_state_iv.setOnClickListener(null);
		// From my_order, the text row is hidden and the icon carries the status. From other pages,
		// the status is shown as text. States 1, 4 and 5 with time_state 0 make the icon a cancel
		// button; state 1 also does this when opened from order_success.
		switch (order_state) {
		case 0:// 未付款
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_ll_state.setVisibility(View.GONE);
			} else {
				detail_state.setText("未付款");
			}
			break;
		case 1:// 已付款
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_ll_state.setVisibility(View.GONE);
			} else {
				detail_state.setText("已付款");
			}
			if ("my_order".equalsIgnoreCase(fromWhere)
					|| "order_success".equals(fromWhere)) {
				detail_state_iv.setVisibility(View.VISIBLE);
				if (time_state == 0) {
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_cancle);
					detail_state_iv.setOnClickListener(this);
				} else {
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_close);
				}
			}
			break;
		case 2:// 已取消(已退款)
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_ll_state.setVisibility(View.GONE);
			} else if ("order_success".equalsIgnoreCase(fromWhere)) {
				detail_state_iv.setVisibility(View.VISIBLE);
				detail_state_iv
						.setBackgroundResource(R.drawable.detail_state_refund);
				detail_state.setText("已取消");// 已退款
				// On the success page a cancelled order shows the refund icon, and the icon is
				// made non-clickable.
				detail_state_iv.setClickable(false);// 不可用状态
			} else {
				detail_state.setText("已取消");// 已退款
			}
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_state_iv.setVisibility(View.VISIBLE);
				// buissnessState must be non-null here; a label that matches no case leaves
				// whatever background the icon already had.
				switch (buissnessState) {
				case "已退款":
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_refund);
					break;
				case "交易关闭":
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_close);
					break;
				case "交易完成":
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_close);
					break;
				}
			}
			break;
		case 3:// 已删除
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_ll_state.setVisibility(View.GONE);
			} else {
				detail_state.setText("已删除");
			}

			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_state_iv.setVisibility(View.VISIBLE);
				switch (buissnessState) {
				case "已退款":
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_refund);
					break;
				case "交易关闭":
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_close);
					break;
				case "交易完成":
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_close);
					break;
				}
			}
			break;
		case 4:// 已支付
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_ll_state.setVisibility(View.GONE);
			} else {
				detail_state.setText("已支付");
			}
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_state_iv.setVisibility(View.VISIBLE);
				if (time_state == 0) {
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_cancle);
					detail_state_iv.setOnClickListener(this);
				} else {
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_close);
				}
			}
			break;
		case 5:// 已核销
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_ll_state.setVisibility(View.GONE);
			} else {
				// Verified orders show the same text as state 4.
				detail_state.setText("已支付");
			}
			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_state_iv.setVisibility(View.VISIBLE);
				if (time_state == 0) {
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_cancle);
					detail_state_iv.setOnClickListener(this);
				} else {
					detail_state_iv
							.setBackgroundResource(R.drawable.detail_state_close);
				}
			}
			break;
		case 6:// 已过时

			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_ll_state.setVisibility(View.GONE);
			} else {
				detail_state.setText("已过时");
			}

			if ("my_order".equalsIgnoreCase(fromWhere)) {
				detail_state_iv.setVisibility(View.VISIBLE);
				detail_state_iv
						.setBackgroundResource(R.drawable.detail_state_close);
			}

			break;
		}

	}

	/**
	 * Only code "0" fills the screen; a null message or any other code shows a toast and closes
	 * the activity.
	 */
	@Override
	public void onTaskSuccess(Message m) {
		CustomProgressDialogUtils.dismissDialog();
		if (m != null) {
			OrderDetailsResult odr = (OrderDetailsResult) m.obj;
			if (odr.code.equals(String.valueOf(0))) {
				fillData(odr);
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
				finish();
			}
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
			finish();
		}
	}

	/**
	 * Unlike a bad code in onTaskSuccess, a transport fault leaves the activity open after the
	 * toast.
	 */
	@Override
	public void onTaskFault(Message m) {
		CustomProgressDialogUtils.dismissDialog();
		MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
	}

	/**
	 * Only error code "999" prompts a new login; any other code just dismisses the dialog.
	 */
	@Override
	public void onTaskException(String errCode, Message m) {
		CustomProgressDialogUtils.dismissDialog();
		// 错误码999时提示重新登录
		if (errCode.equals("999")) {
			noticeReLogin();
		}
	}

	@SuppressLint("NewApi") 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// fromWhere must be non-null for this String switch.
			switch (fromWhere) {
			case "order_success":
				Intent intent = new Intent(this, Home.class);
				startActivity(intent);
				finish();
				return;

			default:
				break;
			}

			finish();
			break;
		case R.id.detail_state_iv:
			MobclickAgent.onEvent(getApplicationContext(), "CancelOrder");
			canelOrder();
			break;
		case R.id.detail_gym_copy://定位
			Intent mapIntent=new Intent(getApplicationContext(),NearbyMapAty.class);
			mapIntent.putExtra("latitude",gym_lt);
			mapIntent.putExtra("longitude",gym_lg);
			mapIntent.putExtra("address",gym_address);
			mapIntent.putExtra("name", gym_name);
			startActivity(mapIntent);
			break;
		case R.id.detail_gym_call://打电话
			Intent toPhoneintent = new Intent();
			toPhoneintent.setAction("android.intent.action.DIAL");
			toPhoneintent.addCategory("android.intent.category.DEFAULT");
			toPhoneintent.setData(Uri.parse("tel:" + detail_gym_phonenum.getText()));
			startActivity(toPhoneintent);
			break;
		}

	}

	/**
	 * Posts order_id with state "2", which means cancel, to book_myorder_remove; the reply reaches
	 * UIHandler with what set to CANELORDER.
	 */
	private void canelOrder() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> parama = new HashMap<String, String>();
		parama.put("order_id", String.valueOf(order_id));
		parama.put("state", "2");
		// 2:取消订单
		new DmgHttpPost(false, this, true, handler,
				ConnectIP.book_myorder_remove, CANELORDER, parama).run();
	}

	// is_half(是否包半小时) boolean类型的变量
	private String timeDisplay(String timeStr, boolean is_half) {
		String endTime = "";
		if (timeStr != null) {
			if (!timeStr.equals("")) {
				String temp1 = timeStr.split(":")[0];
				String temp2 = timeStr.split(":")[1];

				if (is_half) {
					String temp4 = temp1;
					String temp3 = temp1;

					// Hours below 9 are zero-padded: "8:30" gives "09:00". Hour 9 moves to "10":
					// "9:30" gives "10:00". Hours 10 and above keep their text as given.
					if (Integer.parseInt(temp1) < 9) {
						temp4 = "0" + (Integer.parseInt(temp1));
						temp3 = "0" + (Integer.parseInt(temp1) + 1);

					} else if (Integer.parseInt(temp1) == 9) {
						temp3 = "10";
						temp4 = "0" + Integer.parseInt(temp1);
					} else {
						temp3 = String.valueOf(Integer.parseInt(temp1) + 1);
					}

					if (temp2.equals("00")) {
						endTime = temp4 + ":30";
					}

					if (temp2.equals("30")) {
						endTime = temp3 + ":00";
					}
				} else {
					// Full-hour mode ignores the minutes and does not pad, e.g. "08:00" gives
					// "9:00" and "23:00" gives "24:00".
					int hour = Integer.parseInt(timeStr.split(":")[0]);
					hour++;
					endTime = hour + ":00";
				}

			}
		}
		return endTime;
	}

	/**
	 * Holds the activity only weakly, so a pending cancel reply does not keep a destroyed activity
	 * in memory; the reply is ignored once the reference is cleared.
	 */
	private class UIHandler extends Handler {
		private String transnumber;
		WeakReference<DMGMyWalletDetailBookGym> weakReference;

		public UIHandler(DMGMyWalletDetailBookGym coachInfo) {
			this.weakReference = new WeakReference<DMGMyWalletDetailBookGym>(
					coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			final DMGMyWalletDetailBookGym coachDetailInfoActivity = weakReference
					.get();
			if (coachDetailInfoActivity == null) {
				return;
			}
			switch (msg.what) {

			case CANELORDER:// 取消订单
				// When parsing yields null, nothing more happens and no refetch is made.
				result = new NormalModelJsonForResultDispose(
						DMGMyWalletDetailBookGym.this).forResultDispose(msg);
				if (null != result) {
					// Code "0" shows the refund icon, records the cancelled state and returns
					// order_id with order_state 2 as RESULT_OK so the caller can update its list.
					// Code "2" shows the server's own error text.
					if (result.getCode().equals("0")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"订单取消成功！");
						detail_state_iv.setVisibility(View.VISIBLE);
						detail_state_iv
								.setBackgroundResource(R.drawable.detail_state_refund);

						order_state = 2;
						buissnessState = "已退款";
						Intent intent = new Intent();
						intent.putExtra("order_id", order_id);
						intent.putExtra("order_state", 2);
						setResult(RESULT_OK, intent);
					} else if (result.getCode().equals("2")) {
						MyToastUtils.ToastShow(getApplicationContext(), result.getErrorInfo());
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"订单取消失败,请重试！");
					}
					// Refetches for every non-null reply, so fillData redraws the status area from
					// the server's state.
					orderDetailsRequest();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 返回时判断来自哪个页面
	 */
	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity; when it was opened from the
		// order-success page, Home is started as well.
		super.onBackPressed();
		if ("order_success".equals(fromWhere)) {
			Intent intent = new Intent(this, Home.class);
			startActivity(intent);
			finish();
		}
	}

}
