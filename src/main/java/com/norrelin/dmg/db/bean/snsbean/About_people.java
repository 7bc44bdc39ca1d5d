/*
 * Gson-mapped summary of a meet-up activity for a list: times, place name, organiser, limits,
 * price and the current user's sign-up state. Flags such as enabled, is_history and
 * user_id_is_baoming are strings holding codes, so comparisons must use string values like "1",
 * not ints.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class About_people extends BaseBean {

	/**
	 * Times stay strings as received; nothing here parses them, so ordering or comparing them
	 * needs the caller's own parsing.
	 */
	@Expose(serialize = true)
	@SerializedName("begin_time")
	public String begin_time;// 活动开始时间
	@Expose(serialize = true)
	@SerializedName("comment")
	public String comment;// 说点什么
	@Expose(serialize = true)
	@SerializedName("date")
	public String date;// 日期（预留，保持NULL）
	/**
	 * A string, so test it with "1".equals(enabled) rather than a number comparison.
	 */
	@Expose(serialize = true)
	@SerializedName("enabled")
	public String enabled;// 活动是否有效1（是）2（否）
	@Expose(serialize = true)
	@SerializedName("end_time")
	public String end_time;// 活动结束时间
	@Expose(serialize = true)
	@SerializedName("gym_name")
	public String gym_name;// 地址
	@Expose(serialize = true)
	@SerializedName("id")
	public String id;// 活动ID
	@Expose(serialize = true)
	@SerializedName("is_full")
	public String is_full;// 是否满员（是）（否）
	@Expose(serialize = true)
	@SerializedName("is_history")
	public String is_history;//是否是历史活动1（是）；2（否）
	@Expose(serialize = true)
	@SerializedName("name")
	public String name;// 消息发起人
	/**
	 * person_limit and sum_member are primitive ints, so a missing value reads as 0, and 0 cannot
	 * be told apart from absent.
	 */
	@Expose(serialize = true)
	@SerializedName("person_limit")
	public int person_limit;// 人数限制
	@Expose(serialize = true)
	@SerializedName("play_level")
	public String play_level;// 级别
	@Expose(serialize = true)
	@SerializedName("price")
	public String price;// 参加花费
	@Expose(serialize = true)
	@SerializedName("reg_user_id")
	public String reg_user_id;// 发起人ID
	@Expose(serialize = true)
	@SerializedName("sum_member")
	public int sum_member;// 参加人数
	@Expose(serialize = true)
	@SerializedName("title")
	public String title;// 活动主题
	@Expose(serialize = true)
	@SerializedName("userPhoto")
	public String userPhoto;// 头像（发起人）
	/**
	 * Holds "0" or "1" as text; a null value means the field was missing from the JSON.
	 */
	@Expose(serialize = true)
	@SerializedName("user_id_is_baoming")
	public String user_id_is_baoming;// 是否报名(0没有报名；1报名)
}
