/*
 * Response for one activity's detail: the activity bean and the list of users who joined, with a
 * toString over both.
 */
package com.norrelin.dmg.modles.freeplay;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 *@功能描述：获取免费约打具体信息返回实体类
 */
public class DmgActivityInfoResp extends DMGResponseResultModel {
	
	private DmgActivityInfo activityInfo;
	/**
	 * Starts as an empty ArrayList, so the getter returns an empty list rather than null unless
	 * setJoinUserList is given null.
	 */
	private List<DmgActivityJoinUser> joinUserList = new ArrayList<DmgActivityJoinUser>();
	
	
	@Override
	public String toString() {
		return "DmgActivityInfoResp [activityInfo=" + activityInfo
				+ ", joinUserList=" + joinUserList + "]";
	}
	
	
	public DmgActivityInfo getActivityInfo() {
		return activityInfo;
	}
	public void setActivityInfo(DmgActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}
	public List<DmgActivityJoinUser> getJoinUserList() {
		return joinUserList;
	}
	/**
	 * Stores the given list reference itself; later changes to that list show through this
	 * response.
	 */
	public void setJoinUserList(List<DmgActivityJoinUser> joinUserList) {
		this.joinUserList = joinUserList;
	}
	
	
}
