/*
 * Response of the older payment call, carrying order_id and a transnumber string.
 */
package com.norrelin.dmg.modles.recharge;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class DMGRechargePayOldUnionResultModel extends DMGResponseResultModel{
    public String order_id;
    public String transnumber;
}
