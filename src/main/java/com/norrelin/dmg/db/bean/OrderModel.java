/*
 * Order payload made of a token, one parent order as a string map, and a list of sub-order maps.
 */
package com.norrelin.dmg.db.bean;

import java.util.List;
import java.util.Map;

public class OrderModel {
    private String token;
	private Map<String, String> gym_order;// 父订单
	private List<Map<String, String>> orderSubList;// 子订单

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Map<String, String> getGym_order() {
		return gym_order;
	}

	public void setGym_order(Map<String, String> gym_order) {
		this.gym_order = gym_order;
	}

	/**
	 * The gym_order_sub accessor pair is the only way to reach orderSubList, and the names differ,
	 * so search for both when changing this property.
	 */
	public List<Map<String, String>> getGym_order_sub() {
		return orderSubList;
	}

	public void setGym_order_sub(List<Map<String, String>> gym_order_sub) {
		this.orderSubList = gym_order_sub;
	}

}
