/*
 * Callback pair: one reports a changed local order, the other reports a message id that has been
 * read.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import com.norrelin.dmg.modles.order.LocaOrderinfo;

public interface OrderStatusChangeCallBack {

	public void onChange(LocaOrderinfo order);
	
	public void onRead(String MessageId);
}
