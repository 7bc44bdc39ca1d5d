/*
 * Result of buying an activity: a payment order id plus payment parameters for several channels
 * (WeiXinPayInfo, UnPayInfo and the zfbOrderInfo string). Each channel field stays null until its
 * setter runs, so readers check which one was filled.
 */
package com.norrelin.dmg.db.bean.payment;

/**
 * 活动购买成功后的返回
 * 
 *
 */
public class ActivityOrderResp extends JsonResp {
        /**
         * Long rather than long, so it can be null when the response carries no order id.
         */
        private Long dmgPayOrderId;
        
        /**
         * Channel fields start as null, and a caller should only read the one that was set.
         */
        private WeiXinPayInfo weiXinPayInfo = null;
        private UnPayInfo unPayInfo = null;
        private String zfbOrderInfo;
		public Long getDmgPayOrderId() {
			return dmgPayOrderId;
		}
		public void setDmgPayOrderId(Long dmgPayOrderId) {
			this.dmgPayOrderId = dmgPayOrderId;
		}
		
		public WeiXinPayInfo getWeiXinPayInfo() {
			return weiXinPayInfo;
		}
		public void setWeiXinPayInfo(WeiXinPayInfo weiXinPayInfo) {
			this.weiXinPayInfo = weiXinPayInfo;
		}
		public UnPayInfo getUnPayInfo() {
			return unPayInfo;
		}
		public void setUnPayInfo(UnPayInfo unPayInfo) {
			this.unPayInfo = unPayInfo;
		}
		public String getZfbOrderInfo() {
			return zfbOrderInfo;
		}
		public void setZfbOrderInfo(String zfbOrderInfo) {
			this.zfbOrderInfo = zfbOrderInfo;
		}
        
}
