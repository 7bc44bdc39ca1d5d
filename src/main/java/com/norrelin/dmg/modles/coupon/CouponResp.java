/*
 * Adds the coupon list to the success/code/message envelope; the list is null if never filled.
 */
package com.norrelin.dmg.modles.coupon;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

/**
 * Coupon list reply.
 */
public class CouponResp extends DMGResponseResultModel {
	private List<Coupon> couponList;

	public List<Coupon> getCouponList() {
		return couponList;
	}
}
