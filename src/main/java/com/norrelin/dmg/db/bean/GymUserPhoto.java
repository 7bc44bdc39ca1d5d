package com.norrelin.dmg.db.bean;

/**
 * Photo of a user who follows a gym.
 */
public class GymUserPhoto {
	private String photo;

	public String getPhoto() {
		return photo;
	}
}
