/*
 * Adds a topic list to its base type.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

/**
 * Topic list of a circle.
 */
public class CircleMyPubTopicResp extends DMGResponseResultModel {
	/**
	 * There is no setter, so this stays null unless it is filled from outside.
	 */
	private List<TopicView> topicList;

	public List<TopicView> getTopicList() {
		return topicList;
	}
}
