package com.norrelin.dmg.unionpay;

import android.app.Activity;

import com.norrelin.dmg.utils.MyToastUtils;

// UnionPay billing helper. No UnionPay plug-in is in this build, so no payment is made and the user is told so.
public class YinLinZhiFuUtils {

	public static void sendToYinLian(Activity activity, String transnumber, String mode) {
		MyToastUtils.ToastShow(activity, "银联支付不可用，未完成支付");
	}
}
