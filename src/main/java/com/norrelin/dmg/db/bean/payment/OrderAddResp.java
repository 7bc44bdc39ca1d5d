/*
 * Result of placing a booking order: a success message, a gym phone number, two separate order ids
 * and the same payment-channel fields as ActivityOrderResp. Each field is plain state with a
 * getter and setter and no checks.
 */
package com.norrelin.dmg.db.bean.payment;

/**
 * 预约购买成功后的返回
 * 
 *
 */
public class OrderAddResp extends JsonResp {
		/**
		 * The spelling of sucessInfo also sets the getter and setter names, so renaming it changes
		 * how callers and any reflection-based mapping see the property.
		 */
		private String sucessInfo;
		private String gym_phone;
        /**
         * orderId and dmgPayOrderId are kept apart; one does not stand in for the other.
         */
        private Long orderId;
        private Long dmgPayOrderId;
        
        /**
         * Null until set; a caller checks which payment channel was filled before reading it.
         */
        private WeiXinPayInfo weiXinPayInfo = null;
        private UnPayInfo unPayInfo = null;
        private String zfbOrderInfo;
        
		public String getSucessInfo() {
			return sucessInfo;
		}
		public void setSucessInfo(String sucessInfo) {
			this.sucessInfo = sucessInfo;
		}
		public String getGym_phone() {
			return gym_phone;
		}
		public void setGym_phone(String gym_phone) {
			this.gym_phone = gym_phone;
		}
		public Long getOrderId() {
			return orderId;
		}
		public void setOrderId(Long orderId) {
			this.orderId = orderId;
		}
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
