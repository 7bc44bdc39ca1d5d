package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.MyCouponActivity;

import org.junit.Test;

/** My coupons, all of them from the side menu, with the used and expired ones marked; a user without any sees the empty note. */
public class CouponListTest extends BookingCase {
	@Test
	public void couponsByState() {
		loginAs("13800000001");
		MyCouponActivity a = mine();
		ListView lv = list(a, R.id.coupon_listView);
		waitFor("coupons", () -> rows(lv) == 3);
		View usable = row(lv, 0), used = row(lv, 1);
		assertEquals("20", text(usable, R.id.coupon_item_money));
		assertEquals("有效期至2099-12-31 ", text(usable, R.id.coupon_item_time));
		assertEquals(View.GONE, usable.findViewById(R.id.coupon_item_used).getVisibility());
		assertEquals(View.VISIBLE, used.findViewById(R.id.coupon_item_used).getVisibility());

		loginAs("13800000003");
		MyCouponActivity none = mine();
		waitFor("empty", () -> none.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);
	}

	/** As the side menu opens it: type 0 lists every state. */
	private MyCouponActivity mine() {
		return launch(MyCouponActivity.class, new Intent(app, MyCouponActivity.class).putExtra("type", 0));
	}
}
