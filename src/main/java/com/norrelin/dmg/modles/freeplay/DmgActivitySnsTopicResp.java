/*
 * Response holding a list of activity topics, with a toString that prints the list.
 */
package com.norrelin.dmg.modles.freeplay;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 *@功能描述：┊约打话题列表返回实体类
 */
public class DmgActivitySnsTopicResp extends DMGResponseResultModel {
	
	/**
	 * Starts empty rather than null; setTopicList can replace it with any list, null included.
	 */
	private List<DmgAcTopicView> topicList = new ArrayList<DmgAcTopicView>();

	@Override
	public String toString() {
		return "DmgActivitySnsTopicResp [topicList=" + topicList + "]";
	}

	public List<DmgAcTopicView> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<DmgAcTopicView> topicList) {
		this.topicList = topicList;
	}
}
