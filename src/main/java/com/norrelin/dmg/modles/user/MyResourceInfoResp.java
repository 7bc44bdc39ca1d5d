/*
 * Response holding the user's counts of coupons, bookings, unread messages and unpaid orders, plus
 * whether a card exists, on top of the fields of DMGResponseResultModel. All values are private
 * with plain getters and setters; the counts stay 0 and the card flag false when never set.
 */
package com.norrelin.dmg.modles.user;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class MyResourceInfoResp extends DMGResponseResultModel{

    private int couponCount;        //优惠券数量
    private boolean isExistCard;    //是否有卡
    private int bespeakCount;       //预约数量

    private int noReadMessageCount; // 用户未读消息数量（不包含物流和聊天消息）
    private int noPayOrderCount;    // 用户未支付（待支付）的订单数量
    private int noPayNoReadOrderCount; // 用户未支付没阅读订单的数量
    private int noPayAcOrderCount;




    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    /**
     * Under JavaBeans naming this pair exposes a boolean property called existCard, while the
     * field itself is named isExistCard. A mapper that reads fields and one that reads accessors
     * therefore see different names.
     */
    public boolean isExistCard() {
        return isExistCard;
    }

    public void setExistCard(boolean isExistCard) {
        this.isExistCard = isExistCard;
    }

    public int getBespeakCount() {
        return bespeakCount;
    }

    public void setBespeakCount(int bespeakCount) {
        this.bespeakCount = bespeakCount;
    }

    public int getNoReadMessageCount() {
        return noReadMessageCount;
    }

    public void setNoReadMessageCount(int noReadMessageCount) {
        this.noReadMessageCount = noReadMessageCount;
    }

    public int getNoPayOrderCount() {
        return noPayOrderCount;
    }

    public void setNoPayOrderCount(int noPayOrderCount) {
        this.noPayOrderCount = noPayOrderCount;
    }

    public int getNoPayNoReadOrderCount() {
        return noPayNoReadOrderCount;
    }

    public void setNoPayNoReadOrderCount(int noPayNoReadOrderCount) {
        this.noPayNoReadOrderCount = noPayNoReadOrderCount;
    }

    public int getNoPayAcOrderCount() {
        return noPayAcOrderCount;
    }

    public void setNoPayAcOrderCount(int noPayAcOrderCount) {
        this.noPayAcOrderCount = noPayAcOrderCount;
    }
}
