/*
 * Reply for one recharge, adding its fields to the common result model. All values are boxed, so
 * each getter returns null when the reply omits that field. Amounts arrive as Double and the
 * payment type as text.
 */
package com.norrelin.dmg.activity.mywallet;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

/**
 * Detail of one balance recharge.
 */
public class BalanceRechargeInfoResp extends DMGResponseResultModel {
	private Long orderId;
	private String companyName;
	private String companyPhone;
	private Double rechargeAmount;
	private Double backAmount;
	private Double paymentAmount;
	private String paymentType;

	public Long getOrderId() {
		return orderId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public Double getRechargeAmount() {
		return rechargeAmount;
	}

	public Double getBackAmount() {
		return backAmount;
	}

	public Double getPaymentAmount() {
		return paymentAmount;
	}

	public String getPaymentType() {
		return paymentType;
	}
}
