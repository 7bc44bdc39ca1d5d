/*
 * Data holder for one bookable yard, with ids, names and a coach as strings plus a content list of
 * string maps, exposed through getters and setters named like the underscore fields.
 */
package com.norrelin.dmg.db.bean;

import java.util.List;
import java.util.Map;

public class GymYardModel {
	private String gym_yard_id;// 预定id
	private String yard_type;// 预定状态
	private String yard_name;// 预定名称
	private String gym_coach_id;
	private String gym_coach_name;
	/**
	 * Each entry is a string-to-string map whose keys this class does not fix, so whoever fills it
	 * and whoever reads it must agree on them; null until setContent runs.
	 */
	private List<Map<String, String>> content;

	public List<Map<String, String>> getContent() {
		return content;
	}

	public String getGym_coach_id() {
		return gym_coach_id;
	}

	public void setGym_coach_id(String gym_coach_id) {
		this.gym_coach_id = gym_coach_id;
	}

	public String getGym_coach_name() {
		return gym_coach_name;
	}

	public void setGym_coach_name(String gym_coach_name) {
		this.gym_coach_name = gym_coach_name;
	}

	public void setContent(List<Map<String, String>> content) {
		this.content = content;
	}

	public String getGym_yard_id() {
		return gym_yard_id;
	}

	public void setGym_yard_id(String gym_yard_id) {
		this.gym_yard_id = gym_yard_id;
	}

	public String getYard_type() {
		return yard_type;
	}

	public void setYard_type(String yard_type) {
		this.yard_type = yard_type;
	}

	public String getYard_name() {
		return yard_name;
	}

	public void setYard_name(String yard_name) {
		this.yard_name = yard_name;
	}

}
