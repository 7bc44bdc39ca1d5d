/*
 * Has only setters: it is filled in before the score submit and then sent as json, so the
 * snake_case field names are what the server sees. Any field left unset stays null.
 */
package com.norrelin.dmg.db.bean;

import java.util.List;

/**
 * Match result sent as the json parameter of the score submit.
 */
public class InputMatchResultModel {
	private String match_id;
	private String result;
	private String score;
	private String first_score;
	private String second_score;
	private String third_score;
	private String gym_id;
	private String victor_speech;
	/**
	 * The match photos as PhotoInfo objects.
	 */
	private List<PhotoInfo> photos;

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setFirst_score(String first_score) {
		this.first_score = first_score;
	}

	public void setSecond_score(String second_score) {
		this.second_score = second_score;
	}

	public void setThird_score(String third_score) {
		this.third_score = third_score;
	}

	public void setGym_id(String gym_id) {
		this.gym_id = gym_id;
	}

	public void setVictor_speech(String victor_speech) {
		this.victor_speech = victor_speech;
	}

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
	}
}
