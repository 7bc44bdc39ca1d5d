/*
 * Response for replies to the user's own posts: a list of MyReplayContentView entries, added to
 * the result fields inherited from DMGResponseResultModel.
 */
package com.norrelin.dmg.db.bean.huitie;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我被回复的帖子
 * 
 */
public class MyReplayContentResp extends DMGResponseResultModel implements Serializable {

	private List<MyReplayContentView> myReplayContentList = new ArrayList<MyReplayContentView>();

	public List<MyReplayContentView> getMyReplayContentList() {
		return myReplayContentList;
	}

	public void setMyReplayContentList(List<MyReplayContentView> myReplayContentList) {
		// A null argument is ignored, so the list keeps its previous value, which starts out as an
		// empty list.
		if (myReplayContentList != null) {
			this.myReplayContentList = myReplayContentList;
		}
	}

}
