/*
 * The activity shows a free-play booking's title and amount from the starting Intent and offers
 * four payment rows. Their view ids name balance, WeChat, Alipay and UnionPay. The next button
 * posts the order id, a payment type code and the amount to the server. UIHandler receives the
 * reply under SUBMITORDER. For WeChat, Alipay and UnionPay it passes the returned pay info to the
 * matching helper; for balance the reply settles payment itself. Alipay results return to the same
 * handler as ALIPAY messages and UnionPay results through onActivityResult. On success,
 * changeOrderinfo marks the local order and finish hands it back to the caller.
 */
package com.norrelin.dmg.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.payment.ActivityOrderResp;
import com.norrelin.dmg.db.bean.payment.WeiXinPayInfo;
import com.norrelin.dmg.modles.freeplay.DmgActivityJoinResp;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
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

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 自由约球支付页面
 */
public class FreePlayPayChoice  extends BaseActivity implements OnClickListener, DMGOnTaskFinishListener{
	private ImageView back;
	private TextView sign_pay_title,activityAmount;
	private TextView tv_next;
	/**
	 * Indexed by payment type 0 to 3; allocated in selectPayType with knownPayTypeSum slots.
	 */
	private TextView tv_card_name[];
	private ImageView []iv_is_or_no_select;
	/**更多支付类型的控件**/
	private RelativeLayout[] rl_gym_card;
	private LinearLayout ll_gym_card,ll_order_allitem,ll_more_pay_type;
	private FrameLayout fl_pay;
	private RelativeLayout rl_more_pay;
	
	private Intent intent;
	private Handler handler;
	/**
	 * One of "YE", "WX", "ZFB" or "UN", set in goToPay; the handler reads it to choose how to
	 * parse the SUBMITORDER reply, so it must be set before that request is sent.
	 */
	private String payment_type;
	//是否选择完支付方式状态
	private boolean toNext;
	//是否可以下一步
	private boolean next = true;
	/**
	 * Message what codes: DmgHttpPost replies arrive on handler under REFRESHTIME or SUBMITORDER,
	 * and ALIPAY is given to ZhiFuBaoUtils so its result comes back the same way; the three values
	 * must stay distinct.
	 */
	private static final int REFRESHTIME = 0;
	private static final int SUBMITORDER = 2;
	//支付宝支付
	private static final int ALIPAY = 6;
	//当前支付方式类型
	private int payTypeAll,knownPayTypeSum = 4,type;
	private int cardNum;
	private DecimalFormat df;
	/**
	 * Static handle to the live page, set in onCreate and cleared in onDestroy.
	 */
	public static FreePlayPayChoice instance = null;
	//支付选择传过来的参数
	private String acTitle,amount;
	private Long orderId,dmgActivityId;
	private Double acAmout;
	//各支付方式的选中状态
	private boolean[] selectFlag;
	//本地订单实体类
	private LocaOrderinfo locaOrderinfo;
	private DmgActivityJoinResp activityJoinResp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_pay);
		instance = this;
		acTitle = getIntent().getStringExtra("acTitle");
		// Missing extras default to 0, so a missing orderId is later sent as "0".
		orderId = getIntent().getLongExtra("orderId", 0);
		acAmout = getIntent().getDoubleExtra("acAmout", 0);
		dmgActivityId = getIntent().getLongExtra("dmgActivityId", 0);
		locaOrderinfo = (LocaOrderinfo) getIntent().getSerializableExtra("LocaOrderinfo");
		// The handler must exist before any request, since every reply and the Alipay result are
		// posted to it.
		handler = new UIHandler(this);
		locaOrderinfo = (LocaOrderinfo) getIntent().getSerializableExtra("LocaOrderinfo");
		/**初始化固定布局控件**/
		initView();
		/**选择支付方式列表**/
		selectPayType();
	}
	
	/**
	 * Fills the fixed header; with the "#0.00" pattern an amount of 12.5 shows as "¥12.50" and 0
	 * as "¥0.00".
	 */
	private void initView(){
		back = (ImageView)findViewById(R.id.iv_back);
		sign_pay_title = (TextView)findViewById(R.id.sign_pay_title);
		activityAmount = (TextView)findViewById(R.id.sign_pay_amount);
		tv_next = (TextView)findViewById(R.id.tv_next);
		fl_pay = (FrameLayout) findViewById(R.id.fl_pay);
		sign_pay_title.setText(acTitle);
		df = new DecimalFormat("#0.00");
		df.setMaximumFractionDigits(2);
		activityAmount.setText("¥"+df.format(acAmout));
		back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}
	
	/**
	 * Binds rows to indices 0 balance, 1 WeChat, 2 Alipay, 3 UnionPay; this order must match the
	 * type-to-code mapping in goToPay.
	 */
	private void selectPayType() {
		ll_more_pay_type = (LinearLayout) findViewById(R.id.ll_more_pay_type);
		fl_pay.setVisibility(View.VISIBLE);
		/**初始化更多类型支付方式**/
		payTypeAll = knownPayTypeSum;
		selectFlag = new boolean[knownPayTypeSum];
		//初始化选择判断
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
		// Marks the row at type (0 on first open), but checkView(1) below then replaces it, so the
		// page opens with row 1 selected and type set to 1.
		iv_is_or_no_select[type].setBackgroundResource(R.drawable.pay_select_yes);
		selectFlag[type] = true;
		toNext = true;
		checkView(1);
	}
	
	/**
	 * Resets every selection flag to false before one row is chosen.
	 */
	private void initSelectFlag() {
		for (int x = 0; x < selectFlag.length; x++){
			selectFlag[x] = false;
		}
	}
	/**
	 * 函数功能：进行选择支付方式点击监听操作
	 * @param num
	 */
	private void MyOnClicListing(int num){
		// Each row is tagged with its index so one listener shape can recover which payment type
		// was tapped; rows 0 to num-1 must already be found.
		for (int i = 0; i < num; i++) {
			rl_gym_card[i].setTag(i);
			rl_gym_card[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int xx = (Integer) v.getTag();
					checkView(xx);
				}
			});
		}
	}

	/**
	 * 函数功能：选中指定的支付方式，其余取消选中
	 * @param xx
	 */
	private void checkView(int xx){
		// Selects row xx and clears the rest; the chosen row is disabled so tapping it again does
		// nothing. For example checkView(2) sets type to 2, disables row 2 and re-enables rows 0,
		// 1 and 3. An out-of-range xx clears every row but leaves type unchanged.
		for (int i = 0; i < rl_gym_card.length; i++) {
			if(xx == i){
				type = i;
				Log.e("type = ", "" + type);
				toNext = true;
				selectFlag[i] = true;
				rl_gym_card[i].setEnabled(false);
				iv_is_or_no_select[i].setBackgroundResource(R.drawable.pay_select_yes);
			}else{
				selectFlag[i] = false;
				rl_gym_card[i].setEnabled(true);
				iv_is_or_no_select[i].setBackgroundResource(R.drawable.pay_select_no);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_next:
			// Without login a dialog is shown and nothing is submitted.
			if (validateIsLogin()) {
				if(next){
					goToPay();
				}else{
					MyToastUtils.ToastShow(this.getApplicationContext(), "您的订单已经过期，请返回重新下单！");
				}
			}
			break;
		default:
			break;
		}
		
	}
	/***
	 * 
	* @Description: 进入下一步操作
	 */
	private void goToPay() {
			// When no method is confirmed, the server time is fetched instead of submitting.
			if(toNext){
				if(type == 0){
					payment_type = "YE";
				}
				if(type == 1){
					payment_type = "WX";
					// Before any order request, WeChat must be installed and report an API level
					// at least the given threshold; otherwise a toast is shown and the method
					// returns without submitting.
					IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
					boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
					if(isPaySupported && msgApi.isWXAppInstalled()){
					}else{
						MyToastUtils.ToastShow(this.getApplicationContext(), "您没有安装微信或您当前的微信版本不支持微信支付功能");
						return;
					}
				}
				if(type == 3){
					payment_type = "UN";
				}
				if(type == 2){
					payment_type = "ZFB";
				}

				// The Long id is turned into text; a missing id becomes "0".
				submitOrder(String.valueOf(orderId),payment_type);
			}else{
				refreshTime();
			}
	}
	
	/***
	 * 
	* @Description: 下订单
	 */
	private void submitOrder(String orderId,String payment_type) {
		// The progress dialog opened here is dismissed at the end of the SUBMITORDER case in the
		// handler.
		CustomProgressDialogUtils.showDialog((BaseActivity)mContext, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("paymentType", payment_type);
		// The Double is sent in its default text form, so 12.5 becomes "12.5", not "12.50".
		map.put("activityAmount", String.valueOf(acAmout));
		new DmgHttpPost(false, (BaseActivity) mContext, true, handler,
				ConnectIP.FREEPLAY_ORDER_PAY, SUBMITORDER, map,true,30000)
				.run();
	}

	/***
	 * 
	* @Description: 刷新时间
	 */
	private void refreshTime() {
		// Requests server time with no parameters; the reply is handled under REFRESHTIME.
		CustomProgressDialogUtils.showDialog((BaseActivity)mContext, false);
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(false,(BaseActivity)mContext,false,handler,ConnectIP.book_get_system_time_date,REFRESHTIME,map).run();
	}
	
 
	/**
	 * 微信支付入口
	 */
	private void wechatPay(WeiXinPayInfo xinPayInfo) {
		// Hands the server-built WeChat pay info to the helper; no WeChat result is handled in
		// this class.
		WeiXinZhiFuUtils.sendToWeiXin(getApplicationContext(), xinPayInfo);
	}
	
	/**
	 * 银联支付入口
	 */
	private void unionPay(String unTransNumber) {
		CustomProgressDialogUtils.showDialog((BaseActivity)mContext);
		// Starts the UnionPay flow with the transaction number from the order reply and mode "00";
		// its outcome returns through onActivityResult.
		YinLinZhiFuUtils.sendToYinLian((BaseActivity) mContext, unTransNumber, "00");
	}

	/**
	 * 银联支付结果: pay_result is success, fail or cancel, answered as the Alipay result is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is read; a pay_result other than success, fail or cancel does nothing.
		if (resultCode == RESULT_OK) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				// Sets the global paid flag and marks the local order before finish returns it.
				DMGApplication.setPaySucess(true);
				changeOrderinfo();
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				MyToastUtils.ToastShow(getApplicationContext(), "支付失败");
			} else if (str.equalsIgnoreCase("cancel")) {
				MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 支付宝支付入口
	 * @param zfbOrderInfo 
	 */
	private void alipay(String zfbOrderInfo) {
		CustomProgressDialogUtils.showDialog((BaseActivity)mContext);
		// Passing handler and ALIPAY makes the helper post its result string back as an ALIPAY
		// message.
		ZhiFuBaoUtils.sendToZhiFuBao((BaseActivity) mContext, handler, ALIPAY,zfbOrderInfo);
	}
	
	private boolean validateIsLogin() {
		// Returns false after showing a login dialog, so callers must stop when it fails.
		if (!DMGApplication.isLogin()) {
			String[] str = new String[] { "您还未登录,请按确认登录!" };
			NotificationDialog notificationDialog = new NotificationDialog(false, this, "login", str);
			notificationDialog.show();
			return false;
		}
		return true;
	}
	
	public void changeOrderinfo() {
		// Marks the passed-in order as changed, sets status "1" and stores the id; does nothing
		// when no order was passed in.
		if (locaOrderinfo != null) {
			locaOrderinfo.setHasChange(true);
			locaOrderinfo.setStatus("1");
			locaOrderinfo.setOrderID(String.valueOf(orderId));
		}
	}
	
	@Override
	public void finish() {
		// Every exit, a back press included, reports RESULT_OK; the order is attached only when
		// one was passed in.
		setResult(RESULT_OK, null);
		if (locaOrderinfo != null) {
			Intent data = new Intent();
			data.putExtra("LocaOrderinfo", locaOrderinfo);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
	
	/**
	 * The listener callbacks are empty; request results are consumed by UIHandler instead.
	 */
	@Override
	public void onTaskSuccess(Message result) {
		
	}

	@Override
	public void onTaskFault(Message result) {
		
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		
	}
	/**
	 * Holds the activity weakly; every message is dropped once it is gone.
	 */
	private class UIHandler extends Handler {
		private String min,sec,transnumber;
		private NormalModel result;
		private WeakReference<FreePlayPayChoice> mActivity;

		public UIHandler(FreePlayPayChoice act) {
			mActivity = new WeakReference<FreePlayPayChoice>(act);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity.get() != null) {
				switch (msg.what) {
				case REFRESHTIME:
					CustomProgressDialogUtils.dismissDialog();
					// Code "0" stores the server date, time and minute in DMGApplication; any
					// other code toasts and closes the page, and a null result only dismisses the
					// dialog.
					result = new NormalModelJsonForResultDispose((BaseActivity) mContext).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							DMGApplication.setNowDate(result.getNowDate());
							DMGApplication.setNowTime(result.getNowTime());
							DMGApplication.setNowMinute(result.getNowMinute());
							break;
						}
						MyToastUtils.ToastShow(getApplicationContext(), "获取服务器时间失败,请重试");
						finish();
					}
					break;
				case SUBMITORDER:
					// The reply branch is chosen by payment_type; each branch accepts either a
					// short code or a Chinese label.
					if(payment_type.equals("微信支付")||"WX".equals(payment_type)){
						String resultStr = new NormalModelJsonForResultDispose((BaseActivity) mContext).returnResult(msg);
						if (resultStr != null) {
							DMGApplication.setFefresh(true);
							// 解析订单支付结果
							Gson gson = new Gson();
							ActivityOrderResp weixinRespt = gson.fromJson(resultStr, ActivityOrderResp.class);
							// Code 0 stores the success flag and order id globally, then launches
							// WeChat; -9 shows the server message in a dialog with an empty
							// confirm action; 1 and 998 toast; any other code is silent.
							if (weixinRespt.getCode() == 0) {
								DMGApplication.setPaySucessStr(String.valueOf(weixinRespt.isSuccess()));
								DMGApplication.setOrderId(String.valueOf(orderId));
								wechatPay(weixinRespt.getWeiXinPayInfo());
							} else if (weixinRespt.getCode() == -9) {
								AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {
									@Override
									public void doConfirm() {
									}
								}, weixinRespt.getMessage());
								
							} else if (weixinRespt.getCode() ==1) {
								MyToastUtils.ToastShow(getApplicationContext(), "订单已失效");
							} else if (weixinRespt.getCode() ==998) {
								MyToastUtils.ToastShow(getApplicationContext(), "参数异常");
							}
						}
					}else if(payment_type.equals("银联支付")||"UN".equals(payment_type)){
							String resultStr = new NormalModelJsonForResultDispose((BaseActivity) mContext).returnResult(msg);
							if (resultStr != null) {
								DMGApplication.setFefresh(true);
								// 解析订单支付结果
								Gson gson = new Gson();
								ActivityOrderResp yinlianResp = gson.fromJson(resultStr, ActivityOrderResp.class);
								if (yinlianResp.getCode() == 0) {
									DMGApplication.setPaySucessStr(String.valueOf(yinlianResp.isSuccess()));
									DMGApplication.setOrderId(String.valueOf(orderId));
									// The UnionPay branch reads the transaction number from the
									// nested pay info of a code 0 reply.
									unionPay(yinlianResp.getUnPayInfo().getUnTransNumber());
								} else if (yinlianResp.getCode() == -9) {
									AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {
										@Override
										public void doConfirm() {
										}
									}, yinlianResp.getMessage());
								} else if (yinlianResp.getCode() ==1) {
									MyToastUtils.ToastShow(getApplicationContext(), "订单已失效");

								} else if (yinlianResp.getCode() == 998) {
									MyToastUtils.ToastShow(getApplicationContext(), "参数异常");
								}
							}
					}else if(payment_type.equals("支付宝支付")||"ZFB".equals(payment_type)){
						String resultStr = new NormalModelJsonForResultDispose((BaseActivity) mContext).returnResult(msg);
						if (resultStr != null) {
							DMGApplication.setFefresh(true);
							// 解析订单支付结果
							Gson gson = new Gson();
							ActivityOrderResp zfbResp = gson.fromJson(resultStr, ActivityOrderResp.class);
							if (zfbResp.getCode() == 0) {
								DMGApplication.setPaySucessStr(String.valueOf(zfbResp.isSuccess()));
								DMGApplication.setOrderId(String.valueOf(orderId));
								// For Alipay a code 0 reply carries the order string that the
								// helper sends on.
								alipay(zfbResp.getZfbOrderInfo());
							} else if (zfbResp.getCode() == -9) {
								AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {
									@Override
									public void doConfirm() {
									}
								}, zfbResp.getMessage());
								
							} else if (zfbResp.getCode() ==1) {
								MyToastUtils.ToastShow(getApplicationContext(), "订单已失效");

							} else if (zfbResp.getCode() == 998) {
								MyToastUtils.ToastShow(getApplicationContext(), "参数异常");
							}
						}
					}else{
						// Reached for "YE", the balance type, where the server settles payment
						// itself.
						String resultStr = new NormalModelJsonForResultDispose((BaseActivity) mContext).returnResult(msg);
						Log.e("resultStr", "" + resultStr);
						if (resultStr != null) {
							DMGApplication.setFefresh(true);
							// 解析订单支付结果
							Gson gson = new Gson();
							ActivityOrderResp orderResp = gson.fromJson(resultStr, ActivityOrderResp.class);
							if (orderResp != null) {
								DMGApplication.setPaySucessStr(String.valueOf(orderResp.isSuccess()));
								DMGApplication.setOrderId(String.valueOf(orderId));
								// 支付成功弹出提示
								int code = orderResp.getCode();
								// Code 0 is a completed payment, so the order is marked and the
								// page closes; 4, 5 and 998 toast, 999 asks for login again, other
								// codes are silent.
								if (code == 0) {
									MyToastUtils.ToastShow(getApplicationContext(), "支付成功");
									changeOrderinfo();
									Intent result = new Intent();
									result.putExtra("LocaOrderinfo", locaOrderinfo);
									// finish() sets this same result again, since locaOrderinfo
									// decides what it attaches.
									setResult(RESULT_OK, result);
									finish();
								} else if (code == -9) {
									// 弹出提示信息
									AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {
										@Override
										public void doConfirm() {
										}
									}, orderResp.getMessage());
								} else if (code ==1) {
									MyToastUtils.ToastShow(getApplicationContext(), "订单已失效");
								} else if (code ==998) {
									// 参数异常
									MyToastUtils.ToastShow(getApplicationContext(), "参数异常");
								} else if (code == 4) {
									// 余额不足
									MyToastUtils.ToastShow(getApplicationContext(), "余额不足");
								} else if (code ==5) {
									// 订单异常状态
									MyToastUtils.ToastShow(getApplicationContext(), "订单状态异常");
								}else if(code==999){
									noticeReLogin();
								}
								
							}
						}
					}
					// Dismissed after every SUBMITORDER branch, whatever its code.
					CustomProgressDialogUtils.dismissDialog();
					break;
				case ALIPAY:
					String str = (String) msg.obj;
					// Result strings under 10 characters are ignored.
					if (str == null || str.length() < 10) {
						break;
					}
					Result result = new Result(str);
					String startTag = "resultStatus={";
					String endTag = "}";
					// Takes the status between "resultStatus={" and the next "}"; for
					// "resultStatus={9000};memo={}" that is "9000", which marks the order and
					// closes the page.
					String resultAlipay = result.getContent(str, startTag, endTag);
					if ("9000".equals(resultAlipay)) {
						DMGApplication.setPaySucess(true);
						changeOrderinfo();
						// 跳转
						finish();
					} else if ("8000".equals(resultAlipay)) {
					} else if ("4000".equals(resultAlipay)) {
						MyToastUtils.ToastShow(getApplicationContext(), "支付失败");
					} else if ("6001".equals(resultAlipay)) {
						MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
					} else if ("6002".equals(resultAlipay)) {
						MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
					}
					break;
				default:
					break;
				}
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static handle so it does not outlive the page.
		instance = null;
		super.onDestroy();
	}
	
	

}
