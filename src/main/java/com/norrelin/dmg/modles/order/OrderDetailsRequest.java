package com.norrelin.dmg.modles.order;

/**
 * 约台订单详情请求参数
 */
public class OrderDetailsRequest {

	/** 订单号 */
	public String order_id; 
}
