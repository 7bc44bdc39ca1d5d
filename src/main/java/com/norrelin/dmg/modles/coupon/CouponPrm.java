/*
 * Request parameters filled through setters; every value except activityId is text, so page
 * numbers go in as strings, e.g. setPageNum("1"), and any field never set stays null.
 */
package com.norrelin.dmg.modles.coupon;

/**
 * Paging parameters of the list requests; public because VolleyManager reads the fields.
 */
public class CouponPrm {
	public String check_userid;
	public String token;
	public String pageNum;
	public String pageSize;
	public String state;
	public String gymId;
	/**
	 * A Long, so it stays null unless set.
	 */
	public Long activityId;

	public void setCheck_userid(String check_userid) {
		this.check_userid = check_userid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setGymId(String gymId) {
		this.gymId = gymId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}
}
