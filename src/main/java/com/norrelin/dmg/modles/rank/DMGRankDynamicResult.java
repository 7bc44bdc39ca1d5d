/*
 * Response that holds a list of ranking-feed entries on top of the common success, code and
 * message fields.
 */
package com.norrelin.dmg.modles.rank;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class DMGRankDynamicResult extends DMGResponseResultModel {

	/** 会员成绩排行榜 */
	private List<DMGRankDynamicItem> matchResultList = new ArrayList<DMGRankDynamicItem>();

	@Override
	public String toString() {
		return "MatchResultViewResp [matchResultList=" + matchResultList + ", success=" + success + ", code=" + code
				+ ", message=" + message + "]";
	}

	/**
	 * @return the matchResultList
	 */
	public List<DMGRankDynamicItem> getMatchResultList() {
		return matchResultList;
	}

	/**
	 * @param matchResultList
	 *            the matchResultList to set
	 */
	public void setMatchResultList(List<DMGRankDynamicItem> matchResultList) {
		// Stores the caller's list as it is, so passing null replaces the empty default and later
		// reads return null.
		this.matchResultList = matchResultList;
	}

}
