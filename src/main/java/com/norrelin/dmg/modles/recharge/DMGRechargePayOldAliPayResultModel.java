/*
 * Response of the older payment call, carrying order_id and an orderInfo string.
 */
package com.norrelin.dmg.modles.recharge;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class DMGRechargePayOldAliPayResultModel extends DMGResponseResultModel {
    public String order_id;
    public String orderInfo;
}
