/*
 * Serializable profile summary of one user in a match booking. It holds identity, photo, sex,
 * ranking, score, levels, city, counts of launched, joined, succeeded and failed matches, a busy
 * state and an invite state. The counts and states are ints, so they read 0 when never set, while
 * the text fields read null. Every field is private and has a plain getter and setter that store
 * the value without any check.
 */
package com.norrelin.dmg.modles.challenge.book;

import java.io.Serializable;

public class MatchUserPreview implements Serializable {
	// 用户ID
	private String userId;
	// 用户名称
	private String name;
	// 头像
	private String photo;
	// 性别
	private String sex;
	// 用户排名
	private int ranking;
	// 用户积分
	private int score;
	// 德马格等级
	private String dmg_level;
	// 网球年龄
	private int tennis_age;
	// NTRP等级
	private String ntrp_level;
	// 城市代码
	private String city;
	// 发起HB赛次数
	private int launch_num;
	// 参加HB赛次数
	private int join_num;
	// 成功HB赛次数
	private int succ_num;
	// 失败HB赛次数
	private int fail_num;
	// 个人
	private String info;
	// 忙状态
	private int state;
	// 自邀状态
	private int invite_state;
	// 昵称备注
	private String remark;

	/**
	 * Prints every field for logging, but photo and sex appear near the end instead of in
	 * declaration order. Text fields that were never set print as null.
	 */
	@Override
	public String toString() {
		return "MatchUserPreview [userId=" + userId + ", name=" + name
				+ ", ranking=" + ranking + ", score=" + score + ", dmg_level="
				+ dmg_level + ", tennis_age=" + tennis_age + ", ntrp_level="
				+ ntrp_level + ", city=" + city + ", launch_num=" + launch_num
				+ ", join_num=" + join_num + ", succ_num=" + succ_num
				+ ", fail_num=" + fail_num + ", info=" + info + ", state="
				+ state + ", photo=" + photo + ", sex=" + sex
				+ ", invite_state=" + invite_state + ", remark=" + remark + "]";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Ranking is an int here, while the chart row models carry ranking as a string, so moving a
	 * value between them needs a conversion.
	 */
	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDmg_level() {
		return dmg_level;
	}

	public void setDmg_level(String dmg_level) {
		this.dmg_level = dmg_level;
	}

	public int getTennis_age() {
		return tennis_age;
	}

	public void setTennis_age(int tennis_age) {
		this.tennis_age = tennis_age;
	}

	public String getNtrp_level() {
		return ntrp_level;
	}

	public void setNtrp_level(String ntrp_level) {
		this.ntrp_level = ntrp_level;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLaunch_num() {
		return launch_num;
	}

	public void setLaunch_num(int launch_num) {
		this.launch_num = launch_num;
	}

	public int getJoin_num() {
		return join_num;
	}

	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}

	/**
	 * succ_num and fail_num are set independently, and nothing keeps their sum in line with
	 * join_num or launch_num.
	 */
	public int getSucc_num() {
		return succ_num;
	}

	public void setSucc_num(int succ_num) {
		this.succ_num = succ_num;
	}

	public int getFail_num() {
		return fail_num;
	}

	public void setFail_num(int fail_num) {
		this.fail_num = fail_num;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Returns the raw busy-state code; this class defines no meaning for the codes, and an unset
	 * value reads 0.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Returns the raw invite-state code, which is 0 when it was never set.
	 */
	public int getInvite_state() {
		return invite_state;
	}

	public void setInvite_state(int invite_state) {
		this.invite_state = invite_state;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
