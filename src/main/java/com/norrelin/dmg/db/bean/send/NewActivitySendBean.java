/*
 * Collects the form fields of a new activity as strings, ready to send.
 */
package com.norrelin.dmg.db.bean.send;

/**
 * Form values of a new about-people activity.
 */
public class NewActivitySendBean {
	/**
	 * Every field starts as null. Numeric values such as person_limit and price stay text here, so
	 * any conversion or range check has to happen where they are read.
	 */
	private String title;
	private String date;
	private String begin_time;
	private String end_time;
	private String gym_id;
	private String person_limit;
	private String price;
	private String play_level;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getGym_id() {
		return gym_id;
	}

	public String getPerson_limit() {
		return person_limit;
	}

	public String getPrice() {
		return price;
	}

	public String getPlay_level() {
		return play_level;
	}

	/**
	 * Setters store their argument as is, with no parsing, trimming or validation. Calling one
	 * again overwrites the earlier value.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setGym_id(String gym_id) {
		this.gym_id = gym_id;
	}

	public void setPerson_limit(String person_limit) {
		this.person_limit = person_limit;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPlay_level(String play_level) {
		this.play_level = play_level;
	}
}
