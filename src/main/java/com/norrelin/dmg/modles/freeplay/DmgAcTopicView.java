package com.norrelin.dmg.modles.freeplay;

import com.norrelin.dmg.db.bean.huitie.TopicPhoto;

import java.util.List;

/**
 * A topic posted in a free-play activity.
 */
public class DmgAcTopicView {
	private Long topicId;
	private Long userId;
	private String userPhoto;
	private String username;
	private String userLevel;
	private String time;
	private Integer topFlag;
	private Integer hotFlag;
	private String title;
	private String content;
	private int isExistPhoto;
	private List<TopicPhoto> topicPhotos;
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

	public String getUserLevel() {
		return userLevel;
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

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}
