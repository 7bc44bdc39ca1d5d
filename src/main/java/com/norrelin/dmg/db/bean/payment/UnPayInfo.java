/*
 * Parameters for a UnionPay payment: a transaction number and an amount, both kept as strings.
 */
package com.norrelin.dmg.db.bean.payment;

import java.io.Serializable;

/**
 * 银联支付时需要的参数
 *
 */
public class UnPayInfo implements Serializable {

	private String unTransNumber;
	/**
	 * Kept as text exactly as received; nothing here parses it or checks its format.
	 */
	private String unPayAmount;
	
	/**
	 * Prints both fields, e.g. a fresh bean gives "UnPayInfo [unTransNumber=null,
	 * unPayAmount=null]".
	 */
	@Override
	public String toString() {
		return "UnPayInfo [unTransNumber=" + unTransNumber
				+ ", unPayAmount=" + unPayAmount + "]";
	}
	public String getUnTransNumber() {
		return unTransNumber;
	}
	public void setUnTransNumber(String unTransNumber) {
		this.unTransNumber = unTransNumber;
	}
	public String getUnPayAmount() {
		return unPayAmount;
	}
	public void setUnPayAmount(String unPayAmount) {
		this.unPayAmount = unPayAmount;
	}
	

}
