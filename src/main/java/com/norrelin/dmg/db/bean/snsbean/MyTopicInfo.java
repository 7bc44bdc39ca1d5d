/*
 * Describes one comment on a topic, together with the topic text, the author and photos.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.norrelin.dmg.db.bean.huitie.TopicPhoto;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on one of my topics.
 */
public class MyTopicInfo implements Serializable {
	/**
	 * The ids are kept as strings, not numbers.
	 */
	private String id;
	private String commentId;
	private String topicId;
	private String topicContent;
	private String commentContent;
	private String createTime;
	private String realName;
	private String photo;
	/**
	 * May be null when no photos were filled in.
	 */
	private List<TopicPhoto> photoList;
	/**
	 * redFlag is the only field with a setter, so it can be changed in place. Serializable lets
	 * the whole object travel inside a Bundle or an Intent extra.
	 */
	private String redFlag;

	public String getId() {
		return id;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRealName() {
		return realName;
	}

	public String getPhoto() {
		return photo;
	}

	public List<TopicPhoto> getPhotoList() {
		return photoList;
	}

	public String getRedFlag() {
		return redFlag;
	}

	public void setRedFlag(String redFlag) {
		this.redFlag = redFlag;
	}
}
