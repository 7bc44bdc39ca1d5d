/*
 * Gson-mapped entry pairing two posts as TopicBaseInfo objects, the replied-to content and the
 * reply, with the topic id they belong to.
 */
package com.norrelin.dmg.db.bean.huitie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我被回复的帖子
 * 
 */
public class MyReplayContentView implements Serializable {

	@Expose(serialize = true)
	@SerializedName("beRepliedContent")
	public TopicBaseInfo beRepliedContent;
	@Expose(serialize = true)
	@SerializedName("myReplyContent")
	public TopicBaseInfo myReplyContent;
	@Expose(serialize = true)
	@SerializedName("topicId")
	public String topicId;

}
