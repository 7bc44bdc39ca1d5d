package com.norrelin.dmg.modles.order;

import java.io.Serializable;

/**
 * Order status handed between screens: hasChange tells the list to update the order.
 */
public class LocaOrderinfo implements Serializable {
	private String orderID;
	private String status;
	private boolean hasChange;

	public String getOrderID() {
		return orderID;
	}

	public String getStatus() {
		return status;
	}

	public boolean isHasChange() {
		return hasChange;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setHasChange(boolean hasChange) {
		this.hasChange = hasChange;
	}
}
