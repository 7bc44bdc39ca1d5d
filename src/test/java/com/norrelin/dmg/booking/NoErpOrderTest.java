/*
 * At gym 104, picking a slot and pressing next opens the request screen instead of the confirm
 * screen. That screen needs a name, and the server refuses the request while the slot is held by a
 * seeded order. Once that order is cleared, the request is stored as an order of type "unerp" and
 * the screen finishes.
 */
package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.NoERPOrder;

import org.junit.Test;

import java.util.Map;

/** At a gym without an online system the picked slots go to the server as a request the gym calls back about. */
public class NoErpOrderTest extends BookingCase {
	@Test
	public void requestIsStoredAsAnOrder() {
		loginAs("13800000001");
		GymYardERP grid = gridTomorrow("104");
		cell(grid, 0, 2).performClick();
		click(grid, R.id.tv_next);
		Intent i = nextStarted();
		assertEquals(NoERPOrder.class.getName(), i.getComponent().getClassName());
		NoERPOrder a = launch(NoERPOrder.class, i);
		View root = a.getWindow().getDecorView();
		// One cell is accepted here, and its 100.00 is the whole amount.
		assertEquals("￥100.00", text(root, R.id.order_confirm_money_num));
		assertEquals("13800000001", text(root, R.id.noerp_order_phone));

		click(a, R.id.noerp_order_book);
		assertEquals("请输入您的姓名", toast());
		type(a, R.id.noerp_order_name, "张伟");
		// This order holds court 1041 at 10:00, the slot picked above, so the next request clashes
		// with it.
		taken("2", "104", "1041", tomorrow(), "10:00");
		click(a, R.id.noerp_order_book);
		waitFor("refusal", () -> "场地已被预订".equals(toast()));

		// Clearing every order removes the clash and also makes lastOrder return the request
		// itself.
		server.list("orders").clear();
		click(a, R.id.noerp_order_book);
		waitFor("stored", () -> a.isFinishing());
		assertEquals("订单已提交，稍后我们工作人员会电话联系您", toast());
		Map<String, Object> o = lastOrder();
		assertEquals("unerp", o.get("type"));
		assertEquals("张伟", o.get("userName"));
		assertEquals("男", o.get("userSex"));
		assertEquals("100.00", o.get("amount"));
		assertTrue(((java.util.List<?>) o.get("subs")).size() == 1);
	}
}
