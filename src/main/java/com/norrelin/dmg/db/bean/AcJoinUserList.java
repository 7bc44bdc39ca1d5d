/*
 * Response model that adds a list of DmgActivityJoinUser entries and a pubUserId to the shared
 * DMGResponseResultModel fields, and reads or replaces each through a getter and setter.
 */
package com.norrelin.dmg.db.bean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;
import com.norrelin.dmg.modles.freeplay.DmgActivityJoinUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class AcJoinUserList extends  DMGResponseResultModel{
	/**
	 * Starts as an empty list, so getJoinUserList returns a list rather than null until a setter
	 * passes null.
	 */
	private List<DmgActivityJoinUser> joinUserList = new ArrayList<DmgActivityJoinUser>();
	private Long pubUserId;
	
	public List<DmgActivityJoinUser> getJoinUserList() {
		return joinUserList;
	}

	public void setJoinUserList(List<DmgActivityJoinUser> joinUserList) {
		this.joinUserList = joinUserList;
	}

	public Long getPubUserId() {
		return pubUserId;
	}

	public void setPubUserId(Long pubUserId) {
		this.pubUserId = pubUserId;
	}
	
}
