/*
 * Response carrying a list of CircleView entries along with the shared result fields.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class CircleIndexResp extends DMGResponseResultModel {

	private List<CircleView> list = new ArrayList<CircleView>();

	public List<CircleView> getList() {
		return list;
	}

	/**
	 * Unlike MyReplayContentResp, this setter also accepts null, so readers of getList should
	 * check for it.
	 */
	public void setList(List<CircleView> list) {
		this.list = list;
	}

}
