/*
 * Order record with public fields plus getters; text fields read null when unset, and int codes
 * read 0.
 */
package com.norrelin.dmg.modles.order;

/**
 * Gym order summary of the order detail reply; states and flags are numeric codes.
 */
public class OrderInfo {
	public String gym_id;
	public String gym_name;
	public String gym_address;
	public String gym_phone;
	public String gym_lt;
	public String gym_lg;
	/**
	 * order_state, time_state and order_from are bare int codes, and this class gives them no
	 * meaning.
	 */
	public int order_state;
	public int time_state;
	public int order_from;
	public String order_time;
	public String paymentType;
	/**
	 * isCoupon is an int flag, not a boolean, so a test must compare numbers.
	 */
	public int isCoupon;
	/**
	 * All five amounts are text, e.g. "30.00", so sums or comparisons need parsing first.
	 */
	public String payAmount;
	public String couponAmount;
	public String saleAmount;
	public String yardAmount;
	public String coachAmount;

	public String getGym_id() {
		return gym_id;
	}

	public String getGym_name() {
		return gym_name;
	}

	public String getGym_address() {
		return gym_address;
	}

	public String getGym_phone() {
		return gym_phone;
	}

	public String getGym_lt() {
		return gym_lt;
	}

	public String getGym_lg() {
		return gym_lg;
	}

	public int getOrder_state() {
		return order_state;
	}

	public int getTime_state() {
		return time_state;
	}

	public int getOrder_from() {
		return order_from;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public int getIsCoupon() {
		return isCoupon;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public String getSaleAmount() {
		return saleAmount;
	}

	public String getYardAmount() {
		return yardAmount;
	}

	public String getCoachAmount() {
		return coachAmount;
	}
}
