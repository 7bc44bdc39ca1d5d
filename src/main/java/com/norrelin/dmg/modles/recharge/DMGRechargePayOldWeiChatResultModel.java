/*
 * Response of the older payment call: order_id plus the same seven fields that
 * DMGRechargePayResultModel groups in WeiChatPayResultPack, kept flat here.
 */
package com.norrelin.dmg.modles.recharge;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class DMGRechargePayOldWeiChatResultModel extends DMGResponseResultModel{
    public String order_id;
    public String appid;
    public String timestamp;
    public String noncestr;
    public String prepayid;
    public String partnerid;
    public String sign;
    public String packageStr;
}
