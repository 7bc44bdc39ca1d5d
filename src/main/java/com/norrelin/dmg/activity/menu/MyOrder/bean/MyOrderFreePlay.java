/*
 * Plain data holder for one free-play activity order: activity and order ids, an amount, a join
 * time, a title, a state and an invalid date. Each is exposed through a getter and setter with no
 * checks. Every field uses a wrapper type, so any of them can be null when absent. Callers must
 * check before unboxing, for example before turning getOrderState() into an int.
 */
package com.norrelin.dmg.activity.menu.MyOrder.bean;

public class MyOrderFreePlay {

	private Long activityId;
	private Long orderId;
	private Double dmgAcAmount;
	private String dmgAcJoinTime;
	private String acTitle;
	private Integer orderState;
	private String invalidDate;

	public Long getActivityId() {
		return activityId;
	}


	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}


	public Long getOrderId() {
		return orderId;
	}


	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}


	public Double getDmgAcAmount() {
		return dmgAcAmount;
	}


	public void setDmgAcAmount(Double dmgAcAmount) {
		this.dmgAcAmount = dmgAcAmount;
	}


	public String getDmgAcJoinTime() {
		return dmgAcJoinTime;
	}


	public void setDmgAcJoinTime(String dmgAcJoinTime) {
		this.dmgAcJoinTime = dmgAcJoinTime;
	}


	public String getAcTitle() {
		return acTitle;
	}


	public void setAcTitle(String acTitle) {
		this.acTitle = acTitle;
	}


	public Integer getOrderState() {
		return orderState;
	}


	public void setOrderState(Integer orderState) {
		this.orderState = orderState;
	}


	public String getInvalidDate() {
		return invalidDate;
	}

	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}



}
