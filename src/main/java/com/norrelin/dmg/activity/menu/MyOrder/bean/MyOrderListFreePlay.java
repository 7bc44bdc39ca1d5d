/*
 * Response model whose dmgAcOrderList holds MyOrderFreePlay entries. It starts as an empty list,
 * so a read before any set returns an empty list rather than null.
 */
package com.norrelin.dmg.activity.menu.MyOrder.bean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListFreePlay extends DMGResponseResultModel {

	private List<MyOrderFreePlay> dmgAcOrderList =new ArrayList<MyOrderFreePlay>();

	public List<MyOrderFreePlay> getDmgAcOrderList() {
		return dmgAcOrderList;
	}

	public void setDmgAcOrderList(List<MyOrderFreePlay> dmgAcOrderList) {
		this.dmgAcOrderList = dmgAcOrderList;
	}

	
}
