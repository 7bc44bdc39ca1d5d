package com.norrelin.dmg.modles.rank;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * orderList starts empty and matchUserOrder starts null. orderList is package-private, so code
 * outside this package reaches it only through the getter and setter.
 */
public class DMGRankHeaderResult extends DMGResponseResultModel {

	/** 会员成绩排行榜 */
	List<DMGRankHeaderItem> orderList = new ArrayList<DMGRankHeaderItem>();
	/** 匹配用户排名排位 */
	private DMGUserOrder matchUserOrder;

	@Override
	public String toString() {
		return "MatchUserOrderViewResp [orderList=" + orderList
				+ ", isMatchUser=, matchUserOrder=" + matchUserOrder + "]";
	}

	/**
	 * @return the orderList
	 */
	public List<DMGRankHeaderItem> getOrderList() {
		return orderList;
	}

	/**
	 * @param orderList
	 *            the orderList to set
	 */
	public void setOrderList(List<DMGRankHeaderItem> orderList) {
		this.orderList = orderList;
	}

	/**
	 * @return the matchUserOrder
	 */
	public DMGUserOrder getMatchUserOrder() {
		return matchUserOrder;
	}

	/**
	 * @param matchUserOrder
	 *            the matchUserOrder to set
	 */
	public void setMatchUserOrder(DMGUserOrder matchUserOrder) {
		this.matchUserOrder = matchUserOrder;
	}

}
