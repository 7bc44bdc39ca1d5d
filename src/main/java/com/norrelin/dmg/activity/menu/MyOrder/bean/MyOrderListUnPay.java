/*
 * Response model shaped like MyOrderListAll: a content list of MyOrderBookGym entries. It is
 * initialized empty, so it is non-null until set otherwise.
 */
package com.norrelin.dmg.activity.menu.MyOrder.bean;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListUnPay extends DMGResponseResultModel {

	private List<MyOrderBookGym> content =new ArrayList<MyOrderBookGym>();

	public List<MyOrderBookGym> getContent() {
		return content;
	}

	public void setContent(List<MyOrderBookGym> content) {
		this.content = content;
	}


	
	
}
