/*
 * Gson-mapped summary of a parent comment, nested inside Sns_post_comment.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class Sns_comment_repeate extends BaseBean {

	@Expose(serialize = true)
	@SerializedName("content")
	public String content;// 评论信息内容
	/**
	 * An int here, whereas Sns_post_comment keeps floorNum as a String, so code moving values
	 * between the two must convert.
	 */
	@Expose(serialize = true)
	@SerializedName("floorNum")
	public int floorNum;// 楼层
	@Expose(serialize = true)
	@SerializedName("username")
	public String username;// 用户
}
