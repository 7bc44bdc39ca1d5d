/*
 * Read-only bill record.
 */
package com.norrelin.dmg.modles.wallet;

/**
 * One wallet bill; transactionType 0 recharge, 1 booking, 2 refund, 3 recharge bonus, 4 free play.
 */
public class DmgWalletBillView {
	/**
	 * An Integer, unlike the other numbers, so it is null when unset, and unboxing it then throws.
	 */
	private Integer transactionType;
	private double transactionMoney;
	private String transactionDesc;
	private String transactionTime;
	/**
	 * orderId and transactionId are primitive longs and read 0 when unset.
	 */
	private long orderId;
	private long transactionId;

	public Integer getTransactionType() {
		return transactionType;
	}

	public double getTransactionMoney() {
		return transactionMoney;
	}

	public String getTransactionDesc() {
		return transactionDesc;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public long getOrderId() {
		return orderId;
	}

	public long getTransactionId() {
		return transactionId;
	}
}
