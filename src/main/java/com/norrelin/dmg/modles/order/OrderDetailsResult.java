/*
 * Adds a list of booked item rows and one order info object to the common response model.
 */
package com.norrelin.dmg.modles.order;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

/**
 * 约台订单详情返回参数
 */
public class OrderDetailsResult extends DMGResponseResultModel {

	public List<OrderDetailsItemsList> orderList;
	public OrderInfo orderInfo;
}
