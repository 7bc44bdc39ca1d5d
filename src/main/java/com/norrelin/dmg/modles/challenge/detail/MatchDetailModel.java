/*
 * Holds one match's detail as text fields with getters only, so values can be set only by
 * reflection, such as a JSON parser matching field names.
 */
package com.norrelin.dmg.modles.challenge.detail;

/**
 * Detail of one ranked match (scores as "a:b", result code as text).
 */
public class MatchDetailModel {
	/**
	 * The user1 and user2 fields describe the two players; each level is kept as text, not
	 * converted.
	 */
	private String user1Name;
	private String user1Level;
	private String user2Name;
	private String user2Level;
	private String result;
	private String begin_date;
	private String end_date;
	private String time_segment;
	private String gym_name;
	/**
	 * Three scores, each the server's text as sent; nothing here splits or checks them.
	 */
	private String first_score;
	private String second_score;
	private String third_score;
	private String victor_speech;

	public String getUser1Name() {
		return user1Name;
	}

	public String getUser1Level() {
		return user1Level;
	}

	public String getUser2Name() {
		return user2Name;
	}

	public String getUser2Level() {
		return user2Level;
	}

	public String getResult() {
		return result;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getTime_segment() {
		return time_segment;
	}

	public String getGym_name() {
		return gym_name;
	}

	public String getFirst_score() {
		return first_score;
	}

	public String getSecond_score() {
		return second_score;
	}

	public String getThird_score() {
		return third_score;
	}

	public String getVictor_speech() {
		return victor_speech;
	}
}
