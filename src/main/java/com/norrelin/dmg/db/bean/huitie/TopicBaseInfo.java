/*
 * Gson-mapped core data of one post (text, title, time, photos), shared by both sides of a
 * MyReplayContentView pair.
 */
package com.norrelin.dmg.db.bean.huitie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子基础信息组合
 * 
 */
public class TopicBaseInfo implements Serializable {

	@Expose(serialize = true)
	@SerializedName("content")
	public String content;// 主题内容
	/**
	 * Integer rather than int, so a missing JSON value stays null instead of 0; code that unboxes
	 * it must check for null first.
	 */
	@Expose(serialize = true)
	@SerializedName("isTopic")
	public Integer isTopic;// 主题或回复 //1主题，2回复
	/**
	 * Starts empty so a bean built in code has a usable list, though Gson may still replace it
	 * with null when the JSON holds null.
	 */
	@Expose(serialize = true)
	@SerializedName("photoList")
	public List<TopicPhoto> photoList = new ArrayList<TopicPhoto>();
	@Expose(serialize = true)
	@SerializedName("time")
	public String time;// 发布时间
	@Expose(serialize = true)
	@SerializedName("title")
	public String title;// 标题

}
