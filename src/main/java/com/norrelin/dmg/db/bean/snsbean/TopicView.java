/*
 * Describes one topic for a list, with its author, flags, text, photos, counts and share link.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.norrelin.dmg.db.bean.huitie.TopicPhoto;

import java.io.Serializable;
import java.util.List;

/**
 * A topic of a circle's list; the home page's hot posts and an activity's topics have the same fields.
 */
public class TopicView implements Serializable {
	/**
	 * Ids are boxed Longs, so they may be null.
	 */
	private Long topicId;
	private Long userId;
	private String userPhoto;
	private String username;
	private String alongName;
	private String time;
	/**
	 * The two flags are boxed Integers, so null is possible and callers must check before
	 * unboxing. isExistPhoto is a primitive int that defaults to 0, and nothing here ties it to
	 * topicPhotos.
	 */
	private Integer topFlag;
	private Integer hotFlag;
	private String title;
	private String content;
	private int isExistPhoto;
	private List<TopicPhoto> topicPhotos;
	/**
	 * The two counts are primitive ints that default to 0.
	 */
	private int praiseNum;
	private int commentNum;
	private String shareUrl;

	public Long getTopicId() {
		return topicId;
	}

	public Long getUserId() {
		return userId;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getUsername() {
		return username;
	}

	public String getAlongName() {
		return alongName;
	}

	public String getTime() {
		return time;
	}

	public Integer getTopFlag() {
		return topFlag;
	}

	public Integer getHotFlag() {
		return hotFlag;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getIsExistPhoto() {
		return isExistPhoto;
	}

	public List<TopicPhoto> getTopicPhotos() {
		return topicPhotos;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * Only the praise and comment counts have setters. A list can raise or lower them in place
	 * after a praise or a comment, without reloading the topic.
	 */
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}
