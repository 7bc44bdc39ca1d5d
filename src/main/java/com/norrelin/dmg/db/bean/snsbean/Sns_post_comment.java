/*
 * Gson-mapped comment on a sports-circle post, with optional photos and an optional nested parent
 * comment it answers.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

/**
 * 运动圈评论详情记录实体
 */
public class Sns_post_comment extends BaseBean{

	@Expose(serialize = true)
	@SerializedName("commentId")
	public String commentId;//评论id
	/**
	 * Null when the JSON has no photos; check before taking the length.
	 */
	@Expose(serialize = true)
	@SerializedName("commentPhotos")
	public Sns_imageInfo [] commentPhotos;//评论图片list
	@Expose(serialize = true)
	@SerializedName("content")
	public String content;//评论信息内容
	/**
	 * A String here but an int in Sns_comment_repeate.
	 */
	@Expose(serialize = true)
	@SerializedName("floorNum")
	public String floorNum;//楼层
	/**
	 * Present only when the comment answers another one; otherwise null.
	 */
	@Expose(serialize = true)
	@SerializedName("parentComment")
	public Sns_comment_repeate parentComment;//被回复的评论
	@Expose(serialize = true)
	@SerializedName("parentCommentId")
	public String parentCommentId;//关联提问ID
	@Expose(serialize = true)
	@SerializedName("photo")
	public String photo;//图片
	@Expose(serialize = true)
	@SerializedName("tennisYear")
	public String tennisYear;//网球年限
	@Expose(serialize = true)
	@SerializedName("time")
	public String time;//回复时间
	@Expose(serialize = true)
	@SerializedName("userId")
	public String userId;//用户ID
	@Expose(serialize = true)
	@SerializedName("username")
	public String username;//用户

	@Expose(serialize = true)
	@SerializedName("ntrp")
	public String ntrp;//等级
}
