/*
 * Match record for a photo view, with date, id, message, score, title and result as strings, a
 * name, icon and level for each of two users, and a list of photo maps. Every field is read and
 * written through a plain getter and setter.
 */
package com.norrelin.dmg.db.bean;

import java.util.List;
import java.util.Map;

public class PlayerPhotoModel {
	/**
	 * The date is an unparsed string.
	 */
	private String date;
	private String id;// 比赛id
	private String msg;
	/**
	 * The score is kept as a string, so any numeric use needs parsing by the caller.
	 */
	private String score;
	private String tile;// 比赛主题
	private String match_result;
	/**
	 * The two users' fields are parallel sets, user1Icon1, user1Name and user1Level against
	 * user2Icon2, user2Name and user2Level, and the accessor names match them exactly.
	 */
	private String user1Icon1;
	private String user1Name;
	private String user1Level;
	private String user2Icon2;
	private String user2Name;
	private String user2Level;
	/**
	 * Each photo is a string map whose keys this class does not define; null until setMatchPhoto
	 * runs.
	 */
	private List<Map<String, String>> matchPhoto;

	public String getMatch_result() {
		return match_result;
	}

	public void setMatch_result(String match_result) {
		this.match_result = match_result;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Map<String, String>> getMatchPhoto() {
		return matchPhoto;
	}

	public void setMatchPhoto(List<Map<String, String>> matchPhoto) {
		this.matchPhoto = matchPhoto;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public String getUser1Icon1() {
		return user1Icon1;
	}

	public void setUser1Icon1(String user1Icon1) {
		this.user1Icon1 = user1Icon1;
	}

	public String getUser1Level() {
		return user1Level;
	}

	public void setUser1Level(String user1Level) {
		this.user1Level = user1Level;
	}

	public String getUser1Name() {
		return user1Name;
	}

	public void setUser1Name(String user1Name) {
		this.user1Name = user1Name;
	}

	public String getUser2Icon2() {
		return user2Icon2;
	}

	public void setUser2Icon2(String user2Icon2) {
		this.user2Icon2 = user2Icon2;
	}

	public String getUser2Level() {
		return user2Level;
	}

	public void setUser2Level(String user2Level) {
		this.user2Level = user2Level;
	}

	public String getUser2Name() {
		return user2Name;
	}

	public void setUser2Name(String user2Name) {
		this.user2Name = user2Name;
	}

}
