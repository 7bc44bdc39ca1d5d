/*
 * Creates the three order fragments and links them before handing them to initTabs. The all-orders
 * and free-play tabs report changes to the unpaid tab, and the unpaid tab reports to both of them.
 * The links are set before initTabs, so they are in place before any fragment is attached.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGTabActivity;

// 我的订单：全部、待支付、自由约三个标签页；一页里订单的支付、关闭、已读同步到其他页
public class MyOrderActivity2 extends DMGTabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyOrderFragment allFrag = new MyOrderFragment();
		MyOrderFragmentUnPay unPayFrag = new MyOrderFragmentUnPay();
		MyOrderFragmentFreePlay freePlayFrag = new MyOrderFragmentFreePlay();
		allFrag.setOrderStatusChangeCallBack(unPayFrag);
		freePlayFrag.setOrderStatusChangeCallBack(unPayFrag);
		unPayFrag.addOrderStatusChangeCallBack(allFrag);
		unPayFrag.addOrderStatusChangeCallBack(freePlayFrag);
		initTabs(R.layout.activity_my_order, "我的订单", new String[] { "全部", "待支付", "自由约" },
				new Fragment[] { allFrag, unPayFrag, freePlayFrag });
	}
}
