/*
 * Carries a token string, one string-to-string map and a list of such maps; the getters and
 * setters pass each value through by reference, so null and empty collections are kept as given.
 */
package com.norrelin.dmg.model;

import java.util.List;
import java.util.Map;

public class OrderModel {

	private String token;

	private Map<String, String> gym_order;

	private List<Map<String, String>> gym_order_sub;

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

	public List<Map<String, String>> getGym_order_sub() {
		return gym_order_sub;
	}

	public void setGym_order_sub(List<Map<String, String>> gym_order_sub) {
		this.gym_order_sub = gym_order_sub;
	}

	

	
}
