package com.norrelin.dmg.modles.rank;

import java.io.Serializable;
import java.util.List;

/**
 * One score entry in the rank feed. Serializable without a declared serialVersionUID, so the JVM
 * derives one from the class shape; adding, removing or retyping a field makes earlier serialized
 * copies unreadable.
 */
public class DMGRankDynamicItem implements Serializable {

	/** 编号 */
	private String id;
	/** 挑战台号：1:新成员挑战考核-3:会员排名（用户报名录入）4-赛事E级赛事*/
	private String tile;
	/** 成绩 */
	private String score;
	/** 录入时间 */
	private String date;
	/** 成绩录入描述 */
	private String msg;
	/** 用户1名称 */
	private String user1Name;
	/** 用户1头像 */
	private String user1Icon1;
	/** 用户1等级 */
	private String user1Level;
	/** 用户2名称 */
	private String user2Name;
	/** 用户2头像 */
	private String user2Icon2;
	/** 用户2等级 */
	private String user2Level;
	/** 挑战结果: 1-胜 2-负 3-平 0-弃权*/
	private String match_result;
	
	/**
	 * Null until set. The setter keeps the caller's list rather than a copy, so later changes to
	 * that list show here.
	 */
	private List<DMGRankDynamicPhoto> matchPhoto;
	/** 用户1ID */
	private String user1Id;
	/** 用户2ID */
	private String user2Id;

	@Override
	public String toString() {
		// Output is labelled MatchResultView and lists every field in declaration order.
		// Concatenation turns a null field, including matchPhoto, into the text null, so this
		// never throws.
		return "MatchResultView [id=" + id + ", tile=" + tile + ", score="
				+ score + ", date=" + date + ", msg=" + msg + ", user1Name="
				+ user1Name + ", user1Icon1=" + user1Icon1 + ", user1Level="
				+ user1Level + ", user2Name=" + user2Name + ", user2Icon2="
				+ user2Icon2 + ", user2Level=" + user2Level + ", match_result="
				+ match_result + ", matchPhoto=" + matchPhoto + ", user1Id="
				+ user1Id + ", user2Id=" + user2Id + "]";
	}

	/**
	 * @return the tile
	 */
	public String getTile() {
		return tile;
	}

	/**
	 * @param tile
	 *            the tile to set
	 */
	public void setTile(String tile) {
		this.tile = tile;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the score
	 */
	public String getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the user1Name
	 */
	public String getUser1Name() {
		return user1Name;
	}

	/**
	 * @param user1Name
	 *            the user1Name to set
	 */
	public void setUser1Name(String user1Name) {
		this.user1Name = user1Name;
	}

	/**
	 * @return the user1Icon1
	 */
	public String getUser1Icon1() {
		return user1Icon1;
	}

	/**
	 * @param user1Icon1
	 *            the user1Icon1 to set
	 */
	public void setUser1Icon1(String user1Icon1) {
		this.user1Icon1 = user1Icon1;
	}

	/**
	 * @return the user1Level
	 */
	public String getUser1Level() {
		return user1Level;
	}

	/**
	 * @param user1Level
	 *            the user1Level to set
	 */
	public void setUser1Level(String user1Level) {
		this.user1Level = user1Level;
	}

	/**
	 * @return the user2Name
	 */
	public String getUser2Name() {
		return user2Name;
	}

	/**
	 * @param user2Name
	 *            the user2Name to set
	 */
	public void setUser2Name(String user2Name) {
		this.user2Name = user2Name;
	}

	/**
	 * @return the user2Icon2
	 */
	public String getUser2Icon2() {
		return user2Icon2;
	}

	/**
	 * @param user2Icon2
	 *            the user2Icon2 to set
	 */
	public void setUser2Icon2(String user2Icon2) {
		this.user2Icon2 = user2Icon2;
	}

	/**
	 * @return the user2Level
	 */
	public String getUser2Level() {
		return user2Level;
	}

	/**
	 * @param user2Level
	 *            the user2Level to set
	 */
	public void setUser2Level(String user2Level) {
		this.user2Level = user2Level;
	}

	/**
	 * @return the matchPhoto
	 */
	public List<DMGRankDynamicPhoto> getMatchPhoto() {
		return matchPhoto;
	}

	/**
	 * @param matchPhoto
	 *            the matchPhoto to set
	 */
	public void setMatchPhoto(List<DMGRankDynamicPhoto> matchPhoto) {
		this.matchPhoto = matchPhoto;
	}

	/**
	 * @return the match_result
	 */
	public String getMatch_result() {
		return match_result;
	}

	/**
	 * @param match_result
	 *            the match_result to set
	 */
	public void setMatch_result(String match_result) {
		this.match_result = match_result;
	}

	/**
	 * @return the user1Id
	 */
	public String getUser1Id() {
		return user1Id;
	}

	/**
	 * @param user1Id
	 *            the user1Id to set
	 */
	public void setUser1Id(String user1Id) {
		this.user1Id = user1Id;
	}

	/**
	 * @return the user2Id
	 */
	public String getUser2Id() {
		return user2Id;
	}

	/**
	 * @param user2Id
	 *            the user2Id to set
	 */
	public void setUser2Id(String user2Id) {
		this.user2Id = user2Id;
	}

}
