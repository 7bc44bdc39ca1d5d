/*
 * Read-only coupon record; id is a Long and stays null when unset, while amount, type and status
 * default to 0.
 */
package com.norrelin.dmg.modles.coupon;

import java.io.Serializable;

/**
 * A coupon; type, status (1 usable, 20 used, 21 expired) and amount.
 */
public class Coupon implements Serializable {
	private Long id;
	private double amount;
	private int type;
	private int status;
	private String effective;

	public Long getId() {
		return id;
	}

	public double getAmount() {
		return amount;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getEffective() {
		return effective;
	}
}
