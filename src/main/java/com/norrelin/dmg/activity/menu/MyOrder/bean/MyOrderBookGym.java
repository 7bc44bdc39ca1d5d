/*
 * Data holder for one order. Only state, businessState and isRead have setters, so a list can
 * change an order in place after it is paid, closed or read, without reloading it. amount is a
 * boxed Double and stays null when the reply omits it. All other codes are strings, so compare
 * them with equals.
 */
package com.norrelin.dmg.activity.menu.MyOrder.bean;

/**
 * One order of the order lists; state and the other codes are text.
 */
public class MyOrderBookGym {
	private String id;
	private String name;
	private String objectType;
	private String orderType;
	private String orderTime;
	private String state;
	private String businessState;
	private String invalidDate;
	private int isRead;
	private String isCountOrder;
	private Double amount;
	private String countCardNumber;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getState() {
		return state;
	}

	public String getBusinessState() {
		return businessState;
	}

	public String getInvalidDate() {
		return invalidDate;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getIsCountOrder() {
		return isCountOrder;
	}

	public Double getAmount() {
		return amount;
	}

	public String getCountCardNumber() {
		return countCardNumber;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setBusinessState(String businessState) {
		this.businessState = businessState;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
