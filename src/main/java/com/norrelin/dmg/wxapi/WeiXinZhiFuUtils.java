/*
 * Three overloads take the prepared payment fields from different reply types and pass them to
 * send in the same order. send builds the WeChat API with Constants.APP_ID and stops with a toast
 * when WeChat is not installed. Otherwise it registers the app and sends a PayReq that carries the
 * fields unchanged.
 */
package com.norrelin.dmg.wxapi;

import android.content.Context;

import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.payment.WeiXinPayInfo;
import com.norrelin.dmg.modles.recharge.DMGRechargePayResultModel;
import com.norrelin.dmg.utils.MyToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands a payment the server prepared to WeChat as a PayReq. Without WeChat on the phone it says
 * so and sends nothing.
 */
public class WeiXinZhiFuUtils {

	public static void sendToWeiXin(Context context, WeiXinPayInfo info) {
		send(context, info.getAppid(), info.getPartnerid(), info.getPrepayid(), info.getPackageStr(),
				info.getNoncestr(), info.getTimestamp(), info.getSign());
	}

	public static void sendToWeiXin(Context context, DMGRechargePayResultModel.WeiChatPayResultPack info) {
		send(context, info.appid, info.partnerid, info.prepayid, info.packageStr, info.noncestr, info.timestamp,
				info.sign);
	}

	/**
	 * map holds the reply's keys appid, partnerid, prepayid, packageStr, noncestr, timestamp, sign.
	 */
	public static void sendToWeiXin(Context context, Map<String, String> map) {
		// A missing key leaves that field null in the request.
		send(context, map.get("appid"), map.get("partnerid"), map.get("prepayid"), map.get("packageStr"),
				map.get("noncestr"), map.get("timestamp"), map.get("sign"));
	}

	private static void send(Context context, String appId, String partnerId, String prepayId,
			String packageValue, String nonceStr, String timeStamp, String sign) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		// The check comes before registerApp, so nothing is registered when WeChat is missing.
		if (!api.isWXAppInstalled()) {
			MyToastUtils.ToastShow(context, "您还没有安装微信，请安装后再支付");
			return;
		}
		// Registration uses the app's own constant; the appId from the reply goes only into the
		// request.
		api.registerApp(Constants.APP_ID);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		api.sendReq(req);
	}
}
