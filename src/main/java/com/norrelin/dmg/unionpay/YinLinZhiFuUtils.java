package com.norrelin.dmg.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

// UnionPay helper: hands the transaction number to UnionPay's plug-in, whose pay_result comes back to the activity's onActivityResult.
public class YinLinZhiFuUtils {

	public static void sendToYinLian(Activity activity, String transnumber, String mode) {
		UPPayAssistEx.startPay(activity, null, null, transnumber, mode);
	}
}
