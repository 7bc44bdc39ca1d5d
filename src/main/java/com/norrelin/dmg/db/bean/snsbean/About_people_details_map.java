/*
 * Gson-mapped detail of one meet-up activity. It holds the summary fields of About_people and adds
 * the gym address and photos, the organiser's real name, a share link, a post time and small image
 * URLs. Its flag fields are string codes, in the same way as the summary bean.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class About_people_details_map extends BaseBean {

	@Expose(serialize = true)
	@SerializedName("begin_time")
	public String begin_time;// 活动开始时间
	@Expose(serialize = true)
	@SerializedName("comment")
	public String comment;// 说点什么
	@Expose(serialize = true)
	@SerializedName("date")
	public String date;// 日期（预留，保持NULL）
	@Expose(serialize = true)
	@SerializedName("enabled")
	public String enabled;// 活动是否有效1（是）2（否）
	@Expose(serialize = true)
	@SerializedName("end_time")
	public String end_time;// 活动结束时间
	/**
	 * gymPhoto and smallGymPhoto are two separate URLs, and the same goes for userPhoto and
	 * smallUserPhoto; nothing here derives one from the other.
	 */
	@Expose(serialize = true)
	@SerializedName("gymPhoto")
	public String gymPhoto;// 地址头像
	@Expose(serialize = true)
	@SerializedName("gym_address")
	public String gym_address;// 地址
	@Expose(serialize = true)
	@SerializedName("gym_name")
	public String gym_name;//场地名称
	@Expose(serialize = true)
	@SerializedName("id")
	public String id;// 活动ID
	@Expose(serialize = true)
	@SerializedName("is_full")
	public String is_full;// 是否满员（是）（否）
	@Expose(serialize = true)
	@SerializedName("is_history")
	public String is_history;//是否是历史的活动1（是）；2（否）
	@Expose(serialize = true)
	@SerializedName("real_name")
	public String real_name;//真实姓名
	@Expose(serialize = true)
	@SerializedName("name")
	public String name;// 消息发起人
	/**
	 * person_limit, person_num and sum_member are separate ints that the server fills in; no sum
	 * or limit check happens in this class.
	 */
	@Expose(serialize = true)
	@SerializedName("person_limit")
	public int person_limit;// 人数限制
	/**
	 * Defaults to 0 if the JSON leaves it out.
	 */
	@Expose(serialize = true)
	@SerializedName("person_num")
	public int person_num;// 人数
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
	@Expose(serialize = true)
	@SerializedName("user_id_is_baoming")
	public String user_id_is_baoming;// 是否报名(0没有报名；1报名)
	/**
	 * Passed on as received, never built or checked here.
	 */
	@Expose(serialize = true)
	@SerializedName("shareUrl")
	public String shareUrl;// 分享链接
	@Expose(serialize = true)
	@SerializedName("reg_time")
	public String reg_time;// 发消息时间
	@Expose(serialize = true)
	@SerializedName("smallGymPhoto")
	public String smallGymPhoto;//小头像
	@Expose(serialize = true)
	@SerializedName("smallUserPhoto")
	public String smallUserPhoto;//小头像
	
	
}
