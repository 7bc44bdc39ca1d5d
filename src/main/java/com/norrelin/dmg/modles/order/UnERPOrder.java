/*
 * Booking record that a screen fills through setters and passes along as Serializable; the gym
 * details, position and price total are all text.
 */
package com.norrelin.dmg.modles.order;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Booking at a gym without online booking: the gym and the chosen slots.
 */
public class UnERPOrder implements Serializable {
	private String yardID;
	private String yardName;
	private String yardAddress;
	private String yardPhone;
	private String latitude;
	private String longitude;
	/**
	 * yardPriceCount is a text value; nothing here sums the slot prices into it.
	 */
	private String yardPriceCount;
	/**
	 * Each chosen slot is a map of text keys to text values; for the order to serialize, the list
	 * and maps handed to the setter must themselves be serializable, as ArrayList and HashMap are.
	 */
	private List<Map<String, String>> gym_order_sub;

	public String getYardID() {
		return yardID;
	}

	public String getYardName() {
		return yardName;
	}

	public String getYardAddress() {
		return yardAddress;
	}

	public String getYardPhone() {
		return yardPhone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getYardPriceCount() {
		return yardPriceCount;
	}

	public List<Map<String, String>> getGym_order_sub() {
		return gym_order_sub;
	}

	public void setYardID(String yardID) {
		this.yardID = yardID;
	}

	public void setYardName(String yardName) {
		this.yardName = yardName;
	}

	public void setYardAddress(String yardAddress) {
		this.yardAddress = yardAddress;
	}

	public void setYardPhone(String yardPhone) {
		this.yardPhone = yardPhone;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setYardPriceCount(String yardPriceCount) {
		this.yardPriceCount = yardPriceCount;
	}

	public void setGym_order_sub(List<Map<String, String>> gym_order_sub) {
		this.gym_order_sub = gym_order_sub;
	}
}
