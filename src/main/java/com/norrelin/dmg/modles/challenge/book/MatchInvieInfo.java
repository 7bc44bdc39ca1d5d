/*
 * Serializable holder for one match invitation: its dates, times, reserved time segment, venue
 * name and address, note, role and fee type, all kept as strings. Each field is private and is
 * reached only through a plain getter and setter pair. No setter checks its input, so any string,
 * including an empty string or null, is stored as given.
 */
package com.norrelin.dmg.modles.challenge.book;

import java.io.Serializable;

public class MatchInvieInfo implements Serializable {
	// 开始日期
	private String begin_date;

	// 结束日期
	private String end_date;

	// 开始时间
	private String begin_time;

	// 结束时间
	private String end_time;

	// 预留时间段
	private String time_segment;

	// 比赛场地
	private String gym_name;

	// 比赛地址
	private String gym_address;
	// 附加说明
	private String message;

	// 我在该关系中角色
	private String match_role;

	// 费用类型
	private String fee_type;

	/**
	 * Prints every field for logging, but gym_address comes after match_role instead of in
	 * declaration order. A field that was never set prints as the text null.
	 */
	@Override
	public String toString() {
		return "MatchInvieInfo [begin_date=" + begin_date + ", end_date="
				+ end_date + ", begin_time=" + begin_time + ", end_time="
				+ end_time + ", time_segment=" + time_segment + ", gym_name="
				+ gym_name + ", message=" + message + ", match_role="
				+ match_role + ", gym_address=" + gym_address + ", fee_type="
				+ fee_type + "]";
	}

	public String getGym_address() {
		return gym_address;
	}

	public void setGym_address(String gym_address) {
		this.gym_address = gym_address;
	}

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}



	/**
	 * The times are stored apart from the dates, so a caller that needs a full timestamp must join
	 * begin_date with begin_time, or end_date with end_time, itself.
	 */
	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getMatch_role() {
		return match_role;
	}

	public void setMatch_role(String match_role) {
		this.match_role = match_role;
	}





	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getTime_segment() {
		return time_segment;
	}

	public void setTime_segment(String time_segment) {
		this.time_segment = time_segment;
	}

	public String getGym_name() {
		return gym_name;
	}

	public void setGym_name(String gym_name) {
		this.gym_name = gym_name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
