package com.norrelin.dmg.db.bean;

/**
 * Payload of a push message: action says what content (an id) points at.
 */
public class PushModel {
	private String action;
	private String title;
	private String content;

	public String getAction() {
		return action;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
