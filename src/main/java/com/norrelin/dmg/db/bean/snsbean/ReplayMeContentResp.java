/*
 * Response for posts that others replied to: a list of MyTopicInfo and a count, added to the
 * shared result fields.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复我的帖子
 */
public class ReplayMeContentResp extends DMGResponseResultModel implements Serializable {
	/**
	 * Fixed so that objects already serialized still load after compatible changes to the class.
	 */
	private static final long serialVersionUID = 28416841L;

	private List<MyTopicInfo> myTopicInfoList = new ArrayList<MyTopicInfo>();

	/**
	 * Set on its own and may be null; nothing ties it to the size of myTopicInfoList.
	 */
	private Integer count;
	public List<MyTopicInfo> getMyTopicInfoList() {
		return myTopicInfoList;
	}

	/**
	 * Accepts null, which replaces the initial empty list.
	 */
	public void setMyTopicInfoList(List<MyTopicInfo> myTopicInfoList) {
		this.myTopicInfoList = myTopicInfoList;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
