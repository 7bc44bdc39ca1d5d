/*
 * Holds one follower's name, sex, rating and photo as text, each null when the reply omits it.
 */
package com.norrelin.dmg.db.bean;

/**
 * A user who follows a gym.
 */
public class FocusUser {
	private String realName;
	private String userSex;
	private String ntrp;
	private String userPhoto;

	public String getRealName() {
		return realName;
	}

	public String getUserSex() {
		return userSex;
	}

	public String getNtrp() {
		return ntrp;
	}

	public String getUserPhoto() {
		return userPhoto;
	}
}
