/*
 * Gson-mapped post of a sports circle: content, author details, counters, flags for hot, pinned
 * and liked, and an array of Sns_imageInfo pictures. Counters and flags are strings, so they are
 * compared as text and parsed before arithmetic.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class Sns_postInfo  extends BaseBean{

	/**
	 * Counts are strings; parsing them throws on null or non-numeric text.
	 */
	@Expose(serialize = true)
	@SerializedName("commentNum")
	public String commentNum;//评论数目
	@Expose(serialize = true)
	@SerializedName("content")
	public String content;//主题信息内容
	@Expose(serialize = true)
	@SerializedName("hotFlag")
	public String hotFlag;//是否热帖(1为热帖)
	@Expose(serialize = true)
	@SerializedName("id")
	public String id;//id具体帖子信息的内容
	/**
	 * The Java name images differs from the JSON key topicPhotos; the array is null when the key
	 * is missing, so check it before indexing.
	 */
	@Expose(serialize = true)
	@SerializedName("topicPhotos")
	public Sns_imageInfo [] images;   //上传的图片
	/**
	 * Sent separately from the array; it is not worked out from the length of images.
	 */
	@Expose(serialize = true)
	@SerializedName("isExistPhoto")
	public String isExistPhoto;//1有图片,0没有图片
	@Expose(serialize = true)
	@SerializedName("ntrp")
	public String ntrp;//主题拥有人的等级
	@Expose(serialize = true)
	@SerializedName("praiseNum")
	public String praiseNum;//点赞数目
	/**
	 * "1" or "0" as text; a toggle has to update praised and praiseNum together.
	 */
	@Expose(serialize = true)
	@SerializedName("praised")
	public String praised;//1为已赞，0为未赞
	@Expose(serialize = true)
	@SerializedName("shareUrl")
	public String shareUrl;//活动广播链接
	@Expose(serialize = true)
	@SerializedName("tennisYear")
	public String tennisYear;//网球年限
	@Expose(serialize = true)
	@SerializedName("topFlag")
	public String topFlag;//是否置顶(1为置顶贴)
	@Expose(serialize = true)
	@SerializedName("topicId")
	public String topicId;//帖子所属类别
	@Expose(serialize = true)
	@SerializedName("userId")
	public String userId;//用户ID(也就是发表贴子的用户id)
	@Expose(serialize = true)
	@SerializedName("userPhoto")
	public String userPhoto;//发表帖子的人的头像
	@Expose(serialize = true)
	@SerializedName("username")
	public String username;//用户姓名
	@Expose(serialize = true)
	@SerializedName("viewNum")
	public String viewNum;//帖子浏览数目
	
	@Expose(serialize = true)
	@SerializedName("title")
	public String title;//活动的标题
	
	@Expose(serialize = true)
	@SerializedName("time")
	public String time;//发送评论的时间
}
