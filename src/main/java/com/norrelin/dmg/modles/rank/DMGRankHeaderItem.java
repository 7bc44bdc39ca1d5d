package com.norrelin.dmg.modles.rank;

import java.io.Serializable;

/**
 * One leaderboard row. It has the same fields and the same toString text as DMGUserOrder, so a log
 * line does not show which of the two it came from. Serializable without a declared
 * serialVersionUID, so field changes alter the derived id and break earlier serialized copies.
 */
public class DMGRankHeaderItem implements Serializable {

	/** 排名编号 */
	private String id;
	/** 排名排位 */
	private String ranking;
	/** 姓名 */
	private String name;
	/** 分数 */
	private String score;
	/** 升降变化 */
	private String change;
	/** 会员类别 */
	private String dmg_level;
	/** 性别 1-男 2-女 */
	private String sex;
	/** 是否有比赛 1-有比赛 0-未比赛 */
	private String busy_state;
	/** 用户id */
	private String user_id;

	@Override
	public String toString() {
		// Null fields print as the text null; the concatenation does not throw.
		return "MatchUserOrderView [id=" + id + ", ranking=" + ranking
				+ ", name=" + name + ", score=" + score + ", change=" + change
				+ ", dmg_level=" + dmg_level + ", sex=" + sex + ", busy_state="
				+ busy_state + ", user_id=" + user_id + "]";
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
	 * @return the ranking
	 */
	public String getRanking() {
		return ranking;
	}

	/**
	 * @param ranking
	 *            the ranking to set
	 */
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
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
	 * @return the change
	 */
	public String getChange() {
		return change;
	}

	/**
	 * @param change
	 *            the change to set
	 */
	public void setChange(String change) {
		this.change = change;
	}

	/**
	 * @return the dmg_level
	 */
	public String getDmg_level() {
		return dmg_level;
	}

	/**
	 * @param dmg_level
	 *            the dmg_level to set
	 */
	public void setDmg_level(String dmg_level) {
		this.dmg_level = dmg_level;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @return the busy_state
	 */
	public String getBusy_state() {
		return busy_state;
	}

	/**
	 * @param busy_state
	 *            the busy_state to set
	 */
	public void setBusy_state(String busy_state) {
		this.busy_state = busy_state;
	}

	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * @param user_id
	 *            the user_id to set
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
