/*
 * Gson-mapped sports-circle entry: name, owner, photos, member and post counts, and the current
 * user's join state.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class Sns_communicationRange extends BaseBean {

	/**
	 * Codes other than "1" and "2" mean the user may still apply.
	 */
	@Expose(serialize = true)
	@SerializedName("attendFlag")
	public String attendFlag;// 是否可以申请名圈，除此之外，全部可以申请。1：申请名圈 2：已申请，等待名圈审批
	@Expose(serialize = true)
	@SerializedName("circleInfo")
	public String circleInfo;
	@Expose(serialize = true)
	@SerializedName("circlePhoto")
	public String circlePhoto;// 名圈头像
	/**
	 * comeNum and topicNum are strings, so numeric use needs parsing, which fails on null or
	 * non-digit text.
	 */
	@Expose(serialize = true)
	@SerializedName("comeNum")
	public String comeNum;// 人数
	@Expose(serialize = true)
	@SerializedName("name")
	public String name;// 名圈名称
	@Expose(serialize = true)
	@SerializedName("ownerName")
	public String ownerName;// 名圈拥有人名称
	@Expose(serialize = true)
	@SerializedName("picUrl")
	public String picUrl;// 大图地址
	@Expose(serialize = true)
	@SerializedName("smallPicUrl")
	public String smallPicUrl;// 小图地址
	@Expose(serialize = true)
	@SerializedName("topicNum")
	public String topicNum;// 帖子数量
}
