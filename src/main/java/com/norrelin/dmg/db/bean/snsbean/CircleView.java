/*
 * Describes one circle for display, with its name, picture, topic title and two counts.
 */
package com.norrelin.dmg.db.bean.snsbean;

/**
 * A circle of the tennis tab with its counts.
 */
public class CircleView {
	/**
	 * Boxed types are used, so any field may be null.
	 */
	private Long id;
	private String name;
	private String picUrl;
	private String topicTitle;
	/**
	 * Only the two counts have setters, so they can be updated in place while the other fields
	 * stay read-only.
	 */
	private Integer topicNum;
	private Integer comeNum;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public Integer getTopicNum() {
		return topicNum;
	}

	public Integer getComeNum() {
		return comeNum;
	}

	public void setTopicNum(Integer topicNum) {
		this.topicNum = topicNum;
	}

	public void setComeNum(Integer comeNum) {
		this.comeNum = comeNum;
	}
}
