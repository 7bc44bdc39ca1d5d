/*
 * Holds the details of one activity order as a response model. It adds activity, venue, timing,
 * price, state and payment data to the fields inherited from DMGResponseResultModel. Each field
 * has a plain getter and setter with no conversion or checks. Times, dates and coordinates are
 * kept as the strings received, so the caller does any parsing or formatting.
 */
package com.norrelin.dmg.modles.order;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class OrderDetailFreePlay extends DMGResponseResultModel {

	/**
	 * The ids are boxed Long, so a payload that leaves them out gives null rather than zero.
	 */
	private Long orderId;
	private Long activityId;
	private String acTitle;
	private String acContent;
	private String acGym;
	private String gymAddress;
	private String gymPhone;
	private String acBeginTime;
	private String acStopTime;
	private String acCloseDate; // 活动截止日期
	/**
	 * Longitude and latitude stay strings and must be converted before any distance or map
	 * arithmetic.
	 */
	private String gymLon;
	private String gymLat;
	/**
	 * This is a boxed Integer, as orderState is, so a missing value stays null and unboxing it to
	 * int without a check throws.
	 */
	private Integer publisherFlag;
	/**
	 * The amount is a Double, so adding up amounts carries binary rounding error.
	 */
	private Double acAmount; // 活动金额
	private String dmgAcJoinTime; // 活动参与时间
	private Integer orderState;
	private String invalidDate;
	/**
	 * The payment type is held as a text code that matches the listed values, not as a number.
	 */
	private String paymentType; // "付款类型：1、微信；2、支付宝；3、银联;4、白信"
	
	public Long getOrderId() {
		return orderId;
	}
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	public Long getActivityId() {
		return activityId;
	}
	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}
	public String getAcTitle() {
		return acTitle;
	}
	public void setAcTitle(String acTitle) {
		this.acTitle = acTitle;
	}
	public String getAcContent() {
		return acContent;
	}
	public void setAcContent(String acContent) {
		this.acContent = acContent;
	}
	public String getAcGym() {
		return acGym;
	}
	public void setAcGym(String acGym) {
		this.acGym = acGym;
	}
	public String getGymAddress() {
		return gymAddress;
	}
	public void setGymAddress(String gymAddress) {
		this.gymAddress = gymAddress;
	}
	public String getGymPhone() {
		return gymPhone;
	}
	public void setGymPhone(String gymPhone) {
		this.gymPhone = gymPhone;
	}
	public String getAcBeginTime() {
		return acBeginTime;
	}
	public void setAcBeginTime(String acBeginTime) {
		this.acBeginTime = acBeginTime;
	}
	public String getAcStopTime() {
		return acStopTime;
	}
	public void setAcStopTime(String acStopTime) {
		this.acStopTime = acStopTime;
	}
	public String getAcCloseDate() {
		return acCloseDate;
	}
	public void setAcCloseDate(String acCloseDate) {
		this.acCloseDate = acCloseDate;
	}
	public String getGymLon() {
		return gymLon;
	}
	public void setGymLon(String gymLon) {
		this.gymLon = gymLon;
	}
	public String getGymLat() {
		return gymLat;
	}
	public void setGymLat(String gymLat) {
		this.gymLat = gymLat;
	}
	public Integer getPublisherFlag() {
		return publisherFlag;
	}
	public void setPublisherFlag(Integer publisherFlag) {
		this.publisherFlag = publisherFlag;
	}
	public Double getAcAmount() {
		return acAmount;
	}
	public void setAcAmount(Double acAmount) {
		this.acAmount = acAmount;
	}
	public String getDmgAcJoinTime() {
		return dmgAcJoinTime;
	}
	public void setDmgAcJoinTime(String dmgAcJoinTime) {
		this.dmgAcJoinTime = dmgAcJoinTime;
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
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	
}
