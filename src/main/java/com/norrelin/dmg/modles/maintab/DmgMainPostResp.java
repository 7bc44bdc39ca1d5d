/*
 * Main page post list response: the inherited response fields plus a list of post views.
 */
package com.norrelin.dmg.modles.maintab;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 *@功能描述：┊主页综合帖子列表
 */
public class DmgMainPostResp extends DMGResponseResultModel {

	/**
	 * Starts as an empty ArrayList, so callers get an empty list, not null, until the setter
	 * replaces it.
	 */
	private List<DmgMainHotPostView> topicList = new ArrayList<DmgMainHotPostView>();

	public List<DmgMainHotPostView> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<DmgMainHotPostView> topicList) {
		this.topicList = topicList;
	}
}
