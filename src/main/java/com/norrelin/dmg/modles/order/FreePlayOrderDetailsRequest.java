/*
 * Request body that carries the activity order number whose details are to be fetched.
 */
package com.norrelin.dmg.modles.order;

public class FreePlayOrderDetailsRequest {

	/** 活动订单号 */
	public String orderId;
}
