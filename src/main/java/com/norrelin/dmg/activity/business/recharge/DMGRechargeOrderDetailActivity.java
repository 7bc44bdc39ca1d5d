/*
 * Shows a payment screen for either a chosen recharge package (resourceFlag 0) or a typed-in
 * amount (resourceFlag 1), lets the user pick WeChat, Alipay or UnionPay, and starts the payment.
 * initView reads the intent extras and fills the header. onClick sends a request through
 * VolleyManager tagged with a request code, and onTaskSuccess routes the reply by that code to the
 * matching pay launcher. Alipay's pay call runs on a HandlerThread and its result string is posted
 * to mHandler, while the UnionPay result is read in onActivityResult. On success either handler
 * marks the app as paid, opens the success screen and finishes.
 */
package com.norrelin.dmg.activity.business.recharge;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.business.common.DMGPaySuccessActivity;
import com.norrelin.dmg.activity.commom.DMGBaseActivity;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.components.recharge.order.DMGRechargeOrderSingleSelectView;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.modles.common.DMGResponseResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargePayOldAliPayResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargePayOldRequestModel;
import com.norrelin.dmg.modles.recharge.DMGRechargePayOldUnionResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargePayOldWeiChatResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargePayRequestModel;
import com.norrelin.dmg.modles.recharge.DMGRechargePayResultModel;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.unionpay.YinLinZhiFuUtils;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.viewutils.MyToast;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class DMGRechargeOrderDetailActivity extends DMGBaseActivity {

	private LinearLayout topLayout, topLine1, topLine2;
	private TextView topValue1, topValue2, toplable1, toplable2;
	private TextView rechargeView;
	private DMGRechargeOrderSingleSelectView weiChatPayView;
	private DMGRechargeOrderSingleSelectView aliPayView;
	private DMGRechargeOrderSingleSelectView unionPayView;
	private String rechargeId;
	/**
	 * Request codes handed to VolleyManager and returned as msg.what in onTaskSuccess and
	 * onTaskFault, so they must stay distinct from each other.
	 */
	private static final int NET_FOR_RECHARGE_PAY_WEICHAT = 1;
	private static final int NET_FOR_RECHARGE_PAY_UNION = 2;
	private static final int NET_FOR_RECHARGE_PAY_ALIPAY = 3;
	private static final int PAY_INPUT_OLD = 5;
	private View rootView;
	/**
	 * Set in onCreateContentView and cleared in onDestroy; the Alipay handler compares it with
	 * this activity so that results arriving after destruction are ignored.
	 */
	public static DMGRechargeOrderDetailActivity instance;
	/**
	 * Both are created lazily by initAllHandler and shut down in onDestroy.
	 */
	private HandlerThread handlerThread;
	private Handler handlerThreadHandler;
	private Handler mHandler;
	/**
	 * Used only as msg.what on mHandler, never as a network request code.
	 */
	private static final int ALIPAY = 4;
	/**
	 * 0 means package recharge and 1 means typed amount; any other value leaves the header as
	 * inflated, gives an empty title and makes the submit button send nothing.
	 */
	private int resourceFlag = 0;// 判断来源充值和支付
	private View payAmountParentView;
	private TextView payAmountView;
	private String payAmount;

	/**
	 * Endpoints used only by the resourceFlag 0 flow, each posted with rechargeId and a channel
	 * code.
	 */
	private final String UR_WEICHAT = URLAddress.BASE_URL_NO_DMG
			+ "recharge/doWXPay.dmg";

	private final String UR_ALIPAY = URLAddress.BASE_URL_NO_DMG
			+ "recharge/doZFBPay.dmg";

	private final String UR_UNION = URLAddress.BASE_URL_NO_DMG
			+ "recharge/doUNPay.dmg";

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = inflater
				.inflate(R.layout.activity_recharge_order_detail, null);
		instance = this;
		return rootView;
	}

	@Override
	protected void initView() {
		topLayout = (LinearLayout) rootView.findViewById(R.id.topView);
		topLine1 = (LinearLayout) rootView.findViewById(R.id.line1);
		topLine2 = (LinearLayout) rootView.findViewById(R.id.line2);
		toplable1 = (TextView) rootView.findViewById(R.id.one_left_info);
		topValue1 = (TextView) rootView.findViewById(R.id.one_info);
		toplable2 = (TextView) rootView.findViewById(R.id.two_left_info);
		topValue2 = (TextView) rootView.findViewById(R.id.two_info);

		rechargeView = (TextView) rootView
				.findViewById(R.id.order_recharge_submit);
		weiChatPayView = (DMGRechargeOrderSingleSelectView) rootView
				.findViewById(R.id.weiXinView);
		aliPayView = (DMGRechargeOrderSingleSelectView) rootView
				.findViewById(R.id.aliPayView);
		unionPayView = (DMGRechargeOrderSingleSelectView) rootView
				.findViewById(R.id.unionPayView);
		payAmountParentView = rootView.findViewById(R.id.pay_amount_parent);
		payAmountView = (TextView) rootView.findViewById(R.id.pay_amount);

		resourceFlag = getIntent().getIntExtra("resourceFlag", 0);
		// The header is the screen width minus 14dp, and its height comes from a fixed ratio; for
		// example, a width of 1066 px gives a height of 352 px.
		int width = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(this, 14);
		int height = (int) (width / 3.0272108843537415);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		topLayout.setLayoutParams(lp);

		topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		if (0 == resourceFlag) {
			// If the pack is missing, rechargeId stays null and the later request carries a null
			// id.
			DMGRechargeListResultModel.DMGRechargeResultPack pack = (DMGRechargeListResultModel.DMGRechargeResultPack) getIntent()
					.getSerializableExtra("DMGRechargeResultPack");
			// pos only picks the background and text size; only 0 and 1 are styled, but rechargeId
			// is set for any pos.
			int pos = getIntent().getIntExtra("position", 0);
			Log.d("dding", "pos--:" + pos);
			if (pack != null) {
				String ra = String.valueOf(pack.rechargeAmount);
				String ea = String.valueOf(pack.extraAmount);
	
				// With a rechargeAmount of 100 and an extraAmount of 20, this gives "充 100 送 20".
				String value = "充 " + ra + " 送 "
						+ ea;
				SpannableString valueString = new SpannableString(value);
				// The spans enlarge and bold index 0 (充) and index ra.length()+3 (送); for "100"
				// that is index 6, after "充 100 ".
				valueString.setSpan(new AccountCharacterStyle(), 0, 1,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				valueString.setSpan(new AccountCharacterStyle(), ra.length() + 3,
						ra.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	
				if(pos==0){					
					topLayout.setBackgroundResource(R.drawable.recharge_rectange_detil_1);
					// Without objectName, the unspanned text fills a single line at a larger size
					// and the labels and second line are hidden.
					if (TextUtils.isEmpty(pack.objectName)) {
						toplable1.setVisibility(View.GONE);
						topLine2.setVisibility(View.GONE);
						topValue1.setText(value);
						topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else {
						toplable1.setVisibility(View.VISIBLE);
						topLine2.setVisibility(View.VISIBLE);
						topValue1.setText(valueString);
						toplable1.setText("福利1：");
						toplable1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);	
						
						toplable2.setText("福利2：");
						topValue2.setText(pack.objectName);
						topValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);						
					}
					
				}else if(1==pos){
					topLayout.setBackgroundResource(R.drawable.recharge_rectange_detil_2);
					if (TextUtils.isEmpty(pack.objectName)) {
						toplable1.setVisibility(View.GONE);
						topLine2.setVisibility(View.GONE);
						topValue1.setText(value);
						topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
					} else{
						toplable1.setVisibility(View.VISIBLE);
						topLine2.setVisibility(View.VISIBLE);
						topValue1.setText(valueString);
						toplable1.setText("福利1：");
						topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						
						toplable2.setText("福利2：");
						topValue2.setText(pack.objectName);
						topValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					}
					
				}
				rechargeId = pack.id;
			}
		} else if (1 == resourceFlag) {
			String amount = getIntent().getStringExtra("inputAmount");
			// Kept in payAmount and sent unchanged as the amount in the PAY_INPUT_OLD request.
			payAmount = amount;
			payAmountView.setText(amount + "元");
			topLayout.setVisibility(View.GONE);
			payAmountParentView.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.info).setVisibility(View.GONE);
		}

		// 默认选中微信支付
		weiChatPayView.setIsSelected(true);
		weiChatPayView.setValue2View(R.drawable.icon_pay_weixin, "微信支付");
		aliPayView.setValue2View(R.drawable.icon_pay_apay, "支付宝支付");
		unionPayView.setValue2View(R.drawable.icon_pay_unionpay, "银联支付");

	}

	@Override
	protected void initDate() {
	}

	@Override
	protected void setListener() {
		rechargeView.setOnClickListener(this);
	}

	@Override
	protected String getMainTitleText() {
		if (0 == resourceFlag) {
			return "充值订单";
		} else if (1 == resourceFlag) {
			return "支付";
		}
		return "";
	}

	@Override
	protected boolean istTitleLeftBackIconViewShow() {
		return true;
	}

	@Override
	protected boolean isTitleRightViewShow() {
		return false;
	}

	@Override
	public void onTaskSuccess(Message msg) {
		// The progress dialog is closed for every reply code before dispatch.
		closeProgressDailog();
		switch (msg.what) {
		// A reply without weiXinPayInfo does nothing, so the user stays on this screen without a
		// message.
		case NET_FOR_RECHARGE_PAY_WEICHAT:
			DMGRechargePayResultModel model = (DMGRechargePayResultModel) msg.obj;
			if (model != null) {
				Log.d("TAG", "modeel:" + model);
				if (model == null || model.weiXinPayInfo == null) {

				} else {
					WeiXinZhiFuUtils.sendToWeiXin(mContext, model.weiXinPayInfo);
				}
			}
			break;

		case NET_FOR_RECHARGE_PAY_UNION:
			DMGRechargePayResultModel um = (DMGRechargePayResultModel) msg.obj;
			if (um != null && um.unPayInfo != null
					) {
				unionPay(um.unPayInfo.unTransNumber);
			}
			break;

		case NET_FOR_RECHARGE_PAY_ALIPAY:
			DMGRechargePayResultModel am = (DMGRechargePayResultModel) msg.obj;
			if (am != null) {
				if (am == null || TextUtils.isEmpty(am.zfbOrderInfo)) {

				} else {
					aliPay(am.zfbOrderInfo);

				}
			}
			break;
		// msg.obj has the class that onClick chose for the same payFlag, so payFlag must not
		// change between sending the request and handling its reply.
		case PAY_INPUT_OLD:
			if (payFlag == 0) {// 微信
				DMGRechargePayOldWeiChatResultModel wMode = (DMGRechargePayOldWeiChatResultModel) msg.obj;
				if (wMode != null) {
					// The legacy reply fields are copied into the new pack type so the same
					// sendToWeiXin call can be reused.
					DMGRechargePayResultModel.WeiChatPayResultPack wp = new DMGRechargePayResultModel.WeiChatPayResultPack();
					wp.appid = wMode.appid;
					wp.noncestr = wMode.noncestr;
					wp.packageStr = wMode.packageStr;
					wp.partnerid = wMode.partnerid;
					wp.prepayid = wMode.prepayid;
					wp.sign = wMode.sign;
					wp.timestamp = wMode.timestamp;
					WeiXinZhiFuUtils.sendToWeiXin(mContext, wp);
				}
			} else if (payFlag == 1) {// 支付宝
				DMGRechargePayOldAliPayResultModel amodel = (DMGRechargePayOldAliPayResultModel) msg.obj;
				if (amodel != null) {
					aliPay(amodel.orderInfo);
				}
			} else if (payFlag == 2) {// 银联
				DMGRechargePayOldUnionResultModel umodel = (DMGRechargePayOldUnionResultModel) msg.obj;
				if (umodel != null) {
					unionPay(umodel.transnumber);
				}
			}

			break;
		}
	}

	/**
	 * Returns true only when the code string is exactly "2"; onTaskException then shows the
	 * can-not-pay text.
	 */
	private boolean isCanPay(String errorCode) {
		return errorCode.equals("2");
	}

	private String getNotPayInfo() {
		return getResources().getString(R.string.can_not_pay_info);
	}

	@Override
	public void onTaskFault(Message msg) {
		// Every known code closes the progress dialog and shows the same failure toast.
		super.onTaskFault(msg);
		switch (msg.what) {
		case NET_FOR_RECHARGE_PAY_WEICHAT:
			closeProgressDailog();
			MyToast.myTost(DMGRechargeOrderDetailActivity.this, "提交订单失败");
			break;

		case NET_FOR_RECHARGE_PAY_UNION:
			closeProgressDailog();
			MyToast.myTost(DMGRechargeOrderDetailActivity.this, "提交订单失败");
			break;

		case NET_FOR_RECHARGE_PAY_ALIPAY:
			closeProgressDailog();
			MyToast.myTost(DMGRechargeOrderDetailActivity.this, "提交订单失败");
			break;
		case PAY_INPUT_OLD:
			closeProgressDailog();
			MyToast.myTost(DMGRechargeOrderDetailActivity.this, "提交订单失败");
			break;
		}

	}

	@Override
	protected void initTitleRight() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_recharge_submit:
			// A repeated fast tap is dropped before any request is sent.
			if (Utils.isFastClick()) {
				break;
			}
			Log.d("dding", "付钱啦，注意啦----");
			// The flags are checked in the order WeChat, Alipay, UnionPay, so the first selected
			// one decides the channel.
			boolean weiChatPay = getSelectedItem(weiChatPayView);
			boolean aliPay = getSelectedItem(aliPayView);
			boolean uniPay = getSelectedItem(unionPayView);
			Log.d("dding", "weiChatPay:" + weiChatPay);
			Log.d("dding", "aliPay:" + aliPay);
			Log.d("dding", "uniPay:" + uniPay);
			if (0 == resourceFlag) {
				if (weiChatPay) {
					// WeChat needs both an installed app and a supported API level; otherwise only
					// a toast is shown and no request is made.
					if (checkHasInstallWeiChat()) {
						netWorkForRechargeNew(NET_FOR_RECHARGE_PAY_WEICHAT,
								UR_WEICHAT, DMGRechargePayResultModel.class,
								"WX");
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您没有安装微信或您当前的微信版本不支持微信支付功能");
					}

				} else if (aliPay) {
					netWorkForRechargeNew(NET_FOR_RECHARGE_PAY_ALIPAY,
							UR_ALIPAY, DMGRechargePayResultModel.class, "ZFB");
				} else if (uniPay) {
					netWorkForRechargeNew(NET_FOR_RECHARGE_PAY_UNION, UR_UNION,
							DMGRechargePayResultModel.class, "UN");
				}

			} else if (1 == resourceFlag) {// 走原来支付的接口
				// This is the typed-amount path: the request carries payAmount and a Chinese
				// channel label, and the reply class depends on the channel.
				String payment_type = "";

				Class<? extends DMGResponseResultModel> clazz = null;
				if (weiChatPay) {
					if (checkHasInstallWeiChat()) {
						payment_type = "微信支付";
						payFlag = 0;
						clazz = DMGRechargePayOldWeiChatResultModel.class;
					} else {
						MyToastUtils
								.ToastShow(getApplicationContext(), "您没有安装微信或您当前的微信版本不支持微信支付功能");
						// This leaves the switch before the progress dialog or any request.
						break;
					}

				} else if (aliPay) {
					payment_type = "支付宝支付";
					payFlag = 1;
					clazz = DMGRechargePayOldAliPayResultModel.class;
				} else if (uniPay) {
					payment_type = "银联支付";
					payFlag = 2;
					clazz = DMGRechargePayOldUnionResultModel.class;
				}
				// The dialog is closed again in onTaskSuccess or onTaskFault.
				showProgressDailog();

				DMGRechargePayOldRequestModel requestModel = new DMGRechargePayOldRequestModel();
				requestModel.amount = payAmount;
				requestModel.payment_type = payment_type;
				String url = ConnectIP.book_payment_online_first_recharge;
				int requestCode = PAY_INPUT_OLD;
				VolleyManager.getInstance(mContext).addRequest(requestCode,
						url, requestModel, clazz, this);

			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the "pay_result" extra case-insensitively; only "success" leads to the success
		// screen, while "fail" and "cancel" leave the screen open.
		closeProgressDailog();
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				DMGApplication.setPaySucess(true);
				MyToastUtils.ToastShow(getApplicationContext(), "银联支付成功");
				jumpToSuccess();
				finish();

			} else if (str.equalsIgnoreCase("fail")) {

			} else if (str.equalsIgnoreCase("cancel")) {

			}
		}
	}

	private void unionPay(String unTransNumber) {
		YinLinZhiFuUtils.sendToYinLian(this, unTransNumber, "00");
	}

	/**
	 * 0 is WeChat, 1 is Alipay and 2 is UnionPay; it is written in the resourceFlag 1 branch of
	 * onClick and read in the PAY_INPUT_OLD case.
	 */
	private int payFlag = 0;

	private void aliPay(final String zfbOrderInfo) {
		// Makes sure mHandler and the worker thread exist before the post.
		initAllHandler();
		handlerThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				// pay returns its result string directly, so it runs on the worker thread, and the
				// string is handed to mHandler as an ALIPAY message.
				AliPay alipay = new AliPay(DMGRechargeOrderDetailActivity.this,
						mHandler);
				String result = alipay.pay(zfbOrderInfo);
				Message msg = new Message();
				msg.what = ALIPAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Draws the spanned characters at the big text dimension with fake bold.
	 */
	class AccountCharacterStyle extends CharacterStyle {
		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setTextSize(getResources().getDimension(R.dimen.text_size_big));
			tp.setFakeBoldText(true);
		}
	}

	private boolean getSelectedItem(DMGRechargeOrderSingleSelectView itemView) {
		return itemView.getSelected();
	}

	/**
	 * Shows progress and posts rechargeId plus a channel code ("WX", "ZFB" or "UN"); the reply
	 * comes back to onTaskSuccess or onTaskFault under the code given in execute.
	 */
	private void netWorkForRechargeNew(int execute, String urlAddress,
			@SuppressWarnings("rawtypes") Class clazz, String paymentType) {
		showProgressDailog();
		DMGRechargePayRequestModel requestModel = new DMGRechargePayRequestModel();
		requestModel.rechargeId = rechargeId;
		requestModel.paymentType = paymentType;
		VolleyManager.getInstance(mContext).addRequest(execute, urlAddress,
				requestModel, clazz, this);
	}

	private boolean checkHasInstallWeiChat() {
		// 判断微信是否安装以及微信版本是否支持支付
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext,
				"YOUR_WECHAT_APP_ID");
		// Payment counts as supported only when the reported API level is at least this fixed
		// threshold and the app is installed.
		boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= 570425345;
		return isPaySupported && iwxapi.isWXAppInstalled();
	}

	private void initAllHandler() {
		// Created once and reused by later aliPay calls; it binds to the looper of the thread that
		// first calls initAllHandler.
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case ALIPAY:
						// Drops results that reach an activity that is no longer the current
						// instance, for example after onDestroy set instance to null.
						if (instance != DMGRechargeOrderDetailActivity.this) {
							break;
						}
						// 根据回调信息判断支付结果
						String rs = (String) msg.obj;
						Result result = new Result(rs);
						final String START_TAG = "resultStatus={";
						final String END_TAG = "}";
						// The status is the text between the two tags in the returned string.
						String resultStatus = result.getContent(rs, START_TAG,
								END_TAG);
						// Only "9000" leads to the success path; every other status leaves the
						// screen open with no message.
						if ("9000".equals(resultStatus)) {// 支付成功
							DMGApplication.setPaySucess(true);
							MyToastUtils.ToastShow(getApplicationContext(),
									"支付宝支付成功");
							jumpToSuccess();
							finish();
						} else if ("8000".equals(resultStatus)) {

						} else if ("4000".equals(resultStatus)) {

						} else if ("6001".equals(resultStatus)) {

						} else if ("6002".equals(resultStatus)) {
						}
						break;

					}
				}
			};
		}

		// The worker thread is started only once, and its Handler is built from that thread's
		// looper.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("thread");
			handlerThread.start();
			handlerThreadHandler = new Handler(handlerThread.getLooper());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pending posts and messages on both handlers are removed, and the worker is quit so no
		// Alipay result is handled after destruction.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (handlerThreadHandler != null) {
			handlerThreadHandler.removeCallbacksAndMessages(null);
			if (handlerThread != null) {
				handlerThread.quit();
			}
		}
		instance = null;
	}

	private void jumpToSuccess() {
		Intent intent = new Intent(mContext, DMGPaySuccessActivity.class);
		// Tells the success screen which kind of result it is showing.
		intent.putExtra("resultType", 1);
		startActivity(intent);
	}

	@Override
	public void onTaskException(String result, Message msg) {
		super.onTaskException(result, msg);
		// A fault whose code is "2" gets a can-not-pay message on top of the base class handling.
		if (isCanPay(result)) {
			MyToastUtils.ToastShow(mContext, getNotPayInfo());
		}
	}
}
