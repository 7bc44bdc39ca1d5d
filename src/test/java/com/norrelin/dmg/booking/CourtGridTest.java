/*
 * Drives gym 101's court grid for tomorrow through the BookingCase helpers. A slot seeded as
 * another user's paid order shows as booked and refuses a tap. A lone free slot is refused at
 * next, while two adjacent ones show the next bar with their summed price and start the confirm
 * screen. The grid also ignores taps once it has resumed after a paid order, and its coach tab
 * swaps the column headers and prices.
 */
package com.norrelin.dmg.booking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.order.ActivityOrderConfirm;
import com.norrelin.dmg.application.DMGApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

/** A gym's courts by slot for a day, with prices and taken slots; picking free slots leads to the order. */
public class CourtGridTest extends BookingCase {
	@Test
	public void freeSlotsLeadToTheOrderAndTakenOnesShow() {
		loginAs("13800000001");
		// The seeded 09:00 order on court 1011 lands in cell (0, 2), so slot 4 is 10:00 and slot 5
		// is 10:30.
		taken("2", "101", "1011", tomorrow(), "09:00");
		GymYardERP a = gridTomorrow("101");
		assertEquals("室内", text(((ViewGroup) a.findViewById(R.id.topLinner)).getChildAt(0), R.id.tv_gym_type));
		assertEquals("已预订", text(cell(a, 0, 2), R.id.tv_yard));
		assertEquals("75.00", text(cell(a, 0, 4), R.id.tv_yard));

		cell(a, 0, 2).performClick();
		assertEquals("此场地已被预订,您不可再去预订", toast());
		cell(a, 0, 4).performClick();
		click(a, R.id.tv_next);
		// One half-hour cell is below the one-hour minimum the toast names, so no confirm screen
		// starts.
		assertEquals("场地预订，至少连续一个小时噢！", toast());
		cell(a, 0, 5).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_next).getVisibility());
		// Two adjacent 75.00 cells: 75.00 + 75.00 = ¥150.00.
		assertEquals("¥150.00", text(a.getWindow().getDecorView(), R.id.tennishall_bottom_money));

		click(a, R.id.tv_next);
		Intent next = nextStarted();
		assertEquals(ActivityOrderConfirm.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("gym_id"));
		// The app's shared order map holds one entry per picked cell, here 4 and 5.
		assertEquals(2, DMGApplication.getOrder().get("gym").size());
	}

	/** Back on the grid after a paid order (no reload): a tap on a free court is ignored, not a crash. */
	@Test
	public void tapAfterPaymentReturnIsIgnored() {
		GymYardERP a = gridTomorrow("101");
		DMGApplication.setPaySucess(true);
		// Resuming with the pay flag set stands for coming back from payment without a reload.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		cell(a, 0, 4).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.rl_next).getVisibility());
	}

	@Test
	public void coachesOfTheGymShowOnTheirTab() {
		GymYardERP a = gridTomorrow("101");
		ViewGroup top = a.findViewById(R.id.topLinner);
		// Emptying the headers first makes the wait below pass only once the coach tab has filled
		// them.
		top.removeAllViews();
		click(a, R.id.radio_2);
		waitFor("coaches", () -> top.getChildCount() > 0);
		assertEquals("王教练", text(top.getChildAt(0), R.id.tv_gym_type));
		assertEquals("100.00", text(cell(a, 0, 0), R.id.tv_yard));
	}
}
