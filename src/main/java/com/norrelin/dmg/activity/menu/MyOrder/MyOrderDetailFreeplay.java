/*
 * Shows one free-play order and lets the user pay for it. onCreate binds the views, reads the
 * order id and local order info from the launching Intent, then sends one Volley request. The
 * result comes back through the DMGOnTaskFinishListener callbacks, and a success with code "0"
 * hands the parsed order to fillData, which caches its fields and styles the screen by order
 * state. Those cached fields later feed the pay, map and dial intents in onClick, so they stay
 * null until the response has been handled. When the pay screen returns changed order info, this
 * screen forwards that result to its own caller and closes.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.activity.order.FreePlayPayChoice;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.order.FreePlayOrderDetailsRequest;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.modles.order.OrderDetailFreePlay;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.text.DecimalFormat;

public class MyOrderDetailFreeplay extends BaseActivity implements
		View.OnClickListener, DMGOnTaskFinishListener {
	private ImageView iv_back;
	private ImageView detail_iv_hint;
	private TextView detail_orderid;// 订单编号或者请认真核对畅打信息
	private TextView detail_orderid_text;// 订单号
	private TextView detail_wenxintishi;// 温馨提示
	private TextView detail_gym_name;
	private TextView detail_gym_address;
	private TextView detail_gym_gps;
	private TextView detail_phonenum;
	private TextView detail_phone_call;
	private TextView detail_totalmoney;
	private TextView detail_pay_type;
	private TextView detail_pay_amount;
	private TextView tv_next;
	/**
	 * Order id read from the launching Intent, 0 when the extra is absent; only used to build the
	 * request, unlike orderId, which comes from the server response.
	 */
	private long order_id;
	private String fromWhere;
	private String buissnessState;// 支付业务类型
	/**
	 * Filled from the server response and passed to the pay screen; stays null until fillData
	 * runs.
	 */
	private Long orderId;// 订单id
	private String acTitle;
	private String acContent;
	private String acGym;
	private String gymAddress;
	private String gymPhone;
	private String acBeginTime;
	private String acStopTime;
	private String acCloseDate;
	private Double acAmount;// 订单金额
	private Integer orderState;// 订单状态
	private String invalidDate;
	private String dmgAcJoinTime;
	private Integer publisherFlag;
	/**
	 * Null until fillData runs; forwarded to the pay screen as "dmgActivityId".
	 */
	private Long activityId = null;
	private String gymLon;
	private String gymLat;
	private String paymentType;
	/**
	 * Received from the launching Intent, handed on to the pay screen, and replaced by the copy
	 * that screen returns in onActivityResult.
	 */
	private LocaOrderinfo locaOrderinfo;
	private LinearLayout detail_pay_type_ll;
	// vollery操作
	VolleyManager volleyManager;
	/**
	 * Tag for the only request this screen sends, echoed back to the listener callbacks.
	 */
	private static final int ORDERDETAIL = 0;// 订单详情

	/**
	 * Always two decimals and at least one integer digit, e.g. 5 gives "5.00" and 0.5 gives
	 * "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_freeplay);
		// Resets the application-wide pay-success flag each time this screen is created, before
		// any request is sent.
		DMGApplication.setPaySucess(false);
		initView();
		// Must run before orderDetailsRequest, which needs both order_id and volleyManager set
		// here.
		initData();
		orderDetailsRequest();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		detail_iv_hint = (ImageView) findViewById(R.id.detail_iv_hint);
		detail_orderid = (TextView) findViewById(R.id.detail_orderid);
		detail_orderid_text = (TextView) findViewById(R.id.detail_orderid_text);
		detail_wenxintishi = (TextView) findViewById(R.id.detail_wenxintishi);
		detail_gym_name = (TextView) findViewById(R.id.detail_gym_name);
		detail_gym_address = (TextView) findViewById(R.id.detail_gym_address);
		detail_gym_gps = (TextView) findViewById(R.id.detail_gym_gps);
		detail_phonenum = (TextView) findViewById(R.id.detail_phonenum);
		detail_phone_call = (TextView) findViewById(R.id.detail_phone_call);
		detail_totalmoney = (TextView) findViewById(R.id.detail_totalmoney);
		detail_pay_type = (TextView) findViewById(R.id.detail_pay_type);
		detail_pay_amount = (TextView) findViewById(R.id.detail_pay_amount);
		detail_pay_type_ll = (LinearLayout) findViewById(R.id.detail_pay_type_ll);
		tv_next = (TextView) findViewById(R.id.tv_next);

		// All four taps go to onClick, which switches on the view id.
		iv_back.setOnClickListener(this);
		detail_gym_gps.setOnClickListener(this);
		detail_phone_call.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		order_id = intent.getLongExtra("order_id", 0);
		fromWhere = intent.getStringExtra("order_from");
		buissnessState = intent.getStringExtra("buissnessState");
		locaOrderinfo = (LocaOrderinfo) intent.getSerializableExtra("LocaOrderinfo");
		volleyManager = VolleyManager.getInstance(mContext);
	}

	/**
	 * 订单详情
	 */
	private void orderDetailsRequest() {
		CustomProgressDialogUtils.showDialog(this);
		FreePlayOrderDetailsRequest params = new FreePlayOrderDetailsRequest();
		// The server receives the id as a string, so a missing extra sends "0".
		params.orderId = String.valueOf(order_id);
		// The response is parsed into OrderDetailFreePlay and delivered to onTaskSuccess,
		// onTaskFault or onTaskException; each of them dismisses the progress dialog shown above.
		volleyManager.addRequest(ORDERDETAIL, ConnectIP.FREEPLAY_ORDER_DETAIL,
				params, OrderDetailFreePlay.class, this);
	}

	/**
	 * 填充数据
	 */
	private void fillData(OrderDetailFreePlay order) {

		// Cached in fields because onClick reads them later for the pay, map and dial intents.
		orderId = order.getOrderId();
		acTitle = order.getAcTitle();
		acContent = order.getAcContent();
		acGym = order.getAcGym();
		gymAddress = order.getGymAddress();
		gymPhone = order.getGymPhone();
		acBeginTime = order.getAcBeginTime();
		acStopTime = order.getAcStopTime();
		acCloseDate = order.getAcCloseDate();
		acAmount = order.getAcAmount();
		orderState = order.getOrderState();
		invalidDate = order.getInvalidDate();
		gymLon = order.getGymLon();
		gymLat = order.getGymLat();
		activityId = order.getActivityId();
		paymentType = order.getPaymentType();

		detail_wenxintishi.setText(acTitle);
		detail_gym_name.setText(acGym);
		detail_gym_address.setText(gymAddress);
		detail_phonenum.setText(gymPhone);
		// e.g. an acAmount of 30.0 shows "¥30.00".
		detail_totalmoney.setText("¥" + df.format(acAmount));
		// States 0, 1 and 2 each restyle the screen; any other state leaves the layout as
		// inflated.
		switch (orderState) {
		case 0:	// 待支付
			detail_pay_type_ll.setVisibility(View.GONE);
			detail_iv_hint.setVisibility(View.VISIBLE);
			detail_orderid.setTextColor(getResources().getColor(
					R.color.pay_hint));
			detail_orderid.setText("请认真核对畅打信息");
			detail_orderid.setTextSize(13);
			detail_totalmoney.setTextColor(getResources().getColor(R.color.book_gym_money));
			tv_next.setBackgroundResource(R.drawable.dmg_button_style1);
			tv_next.setText("马上支付");
			// Registering the listener again keeps the pay button clickable for a pending order.
			tv_next.setOnClickListener(this);
			break;
		case 1:// 已支付
			detail_iv_hint.setVisibility(View.GONE);
			detail_orderid.setTextColor(getResources().getColor(
					R.color.black));
			detail_orderid.setText("订单号:");
			detail_orderid_text.setText(String.valueOf(orderId));
			// The paid amount is shown as a deduction, e.g. 30.0 gives "-¥30.00".
			detail_pay_amount.setText("-¥"+df.format(acAmount));
			tv_next.setText("交易完成");
			
			// A null or empty payment type shows a blank label; an unlisted code leaves the
			// label's layout text unchanged.
			if(paymentType == null || paymentType.equals("")){
				detail_pay_type.setText("");
			}else{
				switch (paymentType) {
				case "WX":
					detail_pay_type.setText("微信支付");
					break;
				case "YE":
					detail_pay_type.setText("余额支付");
					break;
				case "ZFB":
					detail_pay_type.setText("支付宝支付");
					break;
				default:
					break;
				}
			}
			tv_next.setBackgroundResource(R.drawable.dmg_button_style5);
			// setOnClickListener in initView made the button clickable, so this call must come
			// after it to turn off the pay tap for a paid order.
			tv_next.setClickable(false);
			break;
		case 2:// 已取消
			detail_iv_hint.setVisibility(View.VISIBLE);
			detail_pay_type_ll.setVisibility(View.GONE);
			detail_orderid.setTextColor(getResources().getColor(
					R.color.pay_hint));
			detail_orderid.setText("请认真核对畅打信息");
			tv_next.setText("交易关闭");
			tv_next.setBackgroundResource(R.drawable.dmg_button_style5);
			tv_next.setClickable(false);
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_next:
			Intent intent = new Intent(MyOrderDetailFreeplay.this,FreePlayPayChoice.class);
			intent.putExtra("acTitle", acTitle);
			intent.putExtra("orderId", orderId);
			intent.putExtra("acAmout", acAmount);
			intent.putExtra("dmgActivityId", activityId);
			intent.putExtra("LocaOrderinfo", locaOrderinfo);
			// Request code 111; onActivityResult does not check it, so any RESULT_OK result is
			// handled the same way.
			startActivityForResult(intent,111);// 支付方式选择
			break;
		case R.id.detail_gym_gps:
			Intent mapIntent = new Intent(getApplicationContext(),NearbyMapAty.class);
			// Coordinates are passed on as the strings received from the server.
			mapIntent.putExtra("latitude", gymLat);
			mapIntent.putExtra("longitude", gymLon);
			mapIntent.putExtra("address", gymAddress);
			mapIntent.putExtra("name", acGym);
			startActivity(mapIntent);
			break;
		case R.id.detail_phone_call:
			Intent toPhoneintent = new Intent();
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			toPhoneintent.setAction(Intent.ACTION_DIAL);
			toPhoneintent.addCategory(Intent.CATEGORY_DEFAULT);
			toPhoneintent.setData(Uri.parse("tel:" + gymPhone));
			startActivity(toPhoneintent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		// A null message counts as a failed lookup, so the screen shows a retry toast and closes.
		if (result != null) {
			OrderDetailFreePlay odrerDetail = (OrderDetailFreePlay) result.obj;
			// "0" fills the screen, "999" runs the login check and "-9" shows a server-error
			// toast; any other code leaves the screen unfilled with no message.
			if (odrerDetail.code.equals("0")) {
				fillData(odrerDetail);
			} else if (odrerDetail.code.equals("999")) {
				validateIsLogin();
			} else if (odrerDetail.code.equals("-9")) {
				MyToastUtils.ToastShow(getApplicationContext(), "服务器异常");
			}
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
			finish();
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
		// "999" shows the base class's login notice; every other error code shows the retry toast,
		// and the screen stays open.
		if (errorCode.equals("999")) {
			noticeLogin();
		} else {
			MyToastUtils.ToastShow(getApplicationContext(), "订单详情查询失败，请重试");
		}
	}

	/**
	 * 判断是否登录
	 */
	private boolean validateIsLogin() {
		// Returns true when logged in; otherwise it shows a login NotificationDialog and returns
		// false. The call in onTaskSuccess ignores the return value.
		boolean isLogin = false;
		if (!DMGApplication.isLogin()) {
			String[] str = { "您还未登录,请按确认登录!" };
			NotificationDialog notificationDialog = new NotificationDialog(false,
					this, "login", str);
			notificationDialog.show();
		} else {
			isLogin = true;
		}
		return isLogin;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The screen only closes when the returned order info reports a change, and it then passes
		// the same Intent to its own caller. Otherwise it stays open and keeps the returned
		// LocaOrderinfo for the next pay tap.
		if(resultCode == Activity.RESULT_OK){
			if(data != null){
				locaOrderinfo = (LocaOrderinfo) data.getSerializableExtra("LocaOrderinfo");
				if(locaOrderinfo != null){
					if(locaOrderinfo.isHasChange()){
						setResult(Activity.RESULT_OK,data);
						finish();
					}
				}
			}
		}
	}
}
