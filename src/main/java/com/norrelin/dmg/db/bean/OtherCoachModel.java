package com.norrelin.dmg.db.bean;

import java.util.List;
import java.util.Map;

/**
 * One day of a coach's time table: the date and its time slots.
 */
public class OtherCoachModel {
	private String coachDate;
	private List<Map<String, String>> content;

	public String getCoachDate() {
		return coachDate;
	}

	public List<Map<String, String>> getContent() {
		return content;
	}
}
