/*
 * Response after joining an activity: title, order ID, amount and activity ID, each with a getter
 * and setter and all printed by toString.
 */
package com.norrelin.dmg.modles.freeplay;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

/**
 *@功能描述：┊加入约打信息参与返回实体类
 */
public class DmgActivityJoinResp extends DMGResponseResultModel {
	
	private String acTitle;					//约打标题
	/**
	 * Boxed Long, so a response built without an order reads null here.
	 */
	private Long orderId;					//订单Id
	private Double acAmout;					//约打金额
	private Long dmgActivityId;				//约打ID

	/**
	 * Concatenates all four fields; null fields print as null.
	 */
	@Override
	public String toString() {
		return "DmgActivityJoinResp [acTitle=" + acTitle + ", orderId="
				+ orderId + ", acAmout=" + acAmout + ", dmgActivityId="
				+ dmgActivityId + "]";
	}
	
	public String getAcTitle() {
		return acTitle;
	}

	public void setAcTitle(String acTitle) {
		this.acTitle = acTitle;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	public Double getAcAmout() {
		return acAmout;
	}
	public void setAcAmout(Double acAmout) {
		this.acAmout = acAmout;
	}

	public Long getDmgActivityId() {
		return dmgActivityId;
	}

	public void setDmgActivityId(Long dmgActivityId) {
		this.dmgActivityId = dmgActivityId;
	}
}
