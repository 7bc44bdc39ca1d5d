package com.norrelin.dmg.db.bean.payment;

/**
 * Envelope of the order/payment replies; code is numeric here (0 ok, -9 and others are errors).
 */
public class JsonResp {
	private int code;
	private boolean success;
	private String message;

	public int getCode() {
		return code;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
