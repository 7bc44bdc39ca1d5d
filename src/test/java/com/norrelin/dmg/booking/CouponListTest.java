package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.MyCouponActivity;

import org.junit.Test;

/** Job 24: my coupons, all of them from the side menu, with the used and expired ones marked. */
public class CouponListTest extends BookingCase {
	@Test
	public void couponsByState() {
		loginAs("13800000001");
		// As the side menu opens it: type 0 lists every state.
		MyCouponActivity a = launch(MyCouponActivity.class, new Intent(app, MyCouponActivity.class).putExtra("type", 0));
		ListView lv = list(a, R.id.coupon_listView);
		waitFor("coupons", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
		int h = lv.getHeaderViewsCount();
		View usable = lv.getAdapter().getView(h, null, lv), used = lv.getAdapter().getView(h + 1, null, lv);
		assertEquals("20", text(usable, R.id.coupon_item_money));
		assertEquals("有效期至2099-12-31 ", text(usable, R.id.coupon_item_time));
		assertEquals(View.GONE, usable.findViewById(R.id.coupon_item_used).getVisibility());
		assertEquals(View.VISIBLE, used.findViewById(R.id.coupon_item_used).getVisibility());
	}

	@Test
	public void userWithoutCouponsSeesTheEmptyNote() {
		loginAs("13800000003");
		MyCouponActivity a = launch(MyCouponActivity.class, new Intent(app, MyCouponActivity.class).putExtra("type", 0));
		waitFor("empty", () -> a.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);
	}
}
