/*
 * Read-only record of one joined user; all six values, level and sex included, are text, and
 * Serializable lets the object travel in a Bundle or Intent extra.
 */
package com.norrelin.dmg.modles.freeplay;

/**
 * A user who joined a free-play activity.
 */
public class DmgActivityJoinUser implements java.io.Serializable {
	private String userId;
	private String realName;
	private String ntrp;
	private String userSex;
	private String userPhoto;
	private String userPhone;

	public String getUserId() {
		return userId;
	}

	public String getRealName() {
		return realName;
	}

	public String getNtrp() {
		return ntrp;
	}

	public String getUserSex() {
		return userSex;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getUserPhone() {
		return userPhone;
	}
}
