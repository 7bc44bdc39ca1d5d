/*
 * Holds three list filters as plain strings. Each starts as an empty string, so a getter returns
 * null only after its setter was given null.
 */
package com.norrelin.dmg.db.bean.filter;

/**
 * Filters of the about-people list; "" means no filter.
 */
public class AboutPeopleFilter {
	private String time = "";
	private String level = "";
	private String cost = "";

	public String getTime() {
		return time;
	}

	public String getLevel() {
		return level;
	}

	public String getCost() {
		return cost;
	}

	/**
	 * Setters store the value as given, with no trimming or checks.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
