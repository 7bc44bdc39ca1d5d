package com.norrelin.dmg.db.bean;

import java.util.Map;

/**
 * Coach detail reply: code "0" on success, content holds the coach's fields.
 */
public class CoachInfoModel {
	private String code;
	private Map<String, String> content;

	public String getCode() {
		return code;
	}

	public Map<String, String> getContent() {
		return content;
	}
}
