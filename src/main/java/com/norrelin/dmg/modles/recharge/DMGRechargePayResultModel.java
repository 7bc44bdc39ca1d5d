/*
 * Response to a recharge payment: dmgPayOrderId plus channel data. zfbOrderInfo is a plain string,
 * while the WeiChatPayResultPack and UNPayResultPack fields are grouped as nested objects rather
 * than kept flat as in the Old result models.
 */
package com.norrelin.dmg.modles.recharge;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class DMGRechargePayResultModel extends DMGResponseResultModel {

    public String dmgPayOrderId;
    public String zfbOrderInfo;

    public WeiChatPayResultPack weiXinPayInfo;
    public static class WeiChatPayResultPack {
        public String appid;
        public String timestamp;
        public String noncestr;
        public String prepayid;
        public String partnerid;
        public String sign;
        public String packageStr;
    }

    public UNPayResultPack unPayInfo;
    public static class UNPayResultPack {
        public String unTransNumber;
        public String unPayAmount;
    }
}
