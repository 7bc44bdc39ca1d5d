/*
 * Response model that adds a list of DmgActivityListInfo rows to the shared DMGResponseResultModel
 * fields.
 */
package com.norrelin.dmg.db.bean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

public class DmgActivityListResp  extends DMGResponseResultModel{
	/**
	 * Not initialised, so the getter returns null until setDmgActivityList runs.
	 */
	private List<DmgActivityListInfo> dmgActivityList;

	@Override
	public String toString() {
		return "DmgActivityListResp [dmgActivityList=" + dmgActivityList + "]";
	}


	public List<DmgActivityListInfo> getDmgActivityList() {
		return dmgActivityList;
	}

	public void setDmgActivityList(List<DmgActivityListInfo> dmgActivityList) {
		this.dmgActivityList = dmgActivityList;
	}
	
}
