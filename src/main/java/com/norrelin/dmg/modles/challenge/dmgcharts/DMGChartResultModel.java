/*
 * Chart response holding a list of ranked rows and one separate match-user entry, with isMatchUser
 * as a string flag. Neither the list nor the entry is initialized, so either can be null.
 */
package com.norrelin.dmg.modles.challenge.dmgcharts;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

public class DMGChartResultModel extends DMGResponseResultModel {
	public List<DMGChartsListModelPack> orderList;
	public DMGChartsMatchUserModelPack matchUserOrder;

	public String isMatchUser;
}
