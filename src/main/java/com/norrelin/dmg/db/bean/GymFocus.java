/*
 * Response model holding a list of FocusUser entries on top of DMGResponseResultModel; the setter
 * replaces the whole list.
 */
package com.norrelin.dmg.db.bean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class GymFocus extends DMGResponseResultModel{
	
	//关注球馆列表
	private List<FocusUser> gymFocusUserList = new ArrayList<FocusUser>();

	public List<FocusUser> getGymFocusUserList() {
		return gymFocusUserList;
	}

	public void setGymFocusUserList(List<FocusUser> gymFocusUserList) {
		this.gymFocusUserList = gymFocusUserList;
	}

}
