/*
 * Date picker for a challenge's dates: the year wheel spans this year and next, and it starts on
 * today.
 */
package com.norrelin.dmg.viewutils;

import com.norrelin.dmg.R;

import java.util.Calendar;

// 挑战的起止日期选择：今年和明年，从今天开始；带 "after" 时早于今天的日期按今天返回
public class GauntletDateActivity extends DateActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.gauntle_date_layout;
	}

	@Override
	protected int getMinYear() {
		return today.get(Calendar.YEAR);
	}

	@Override
	protected int getMaxYear() {
		return today.get(Calendar.YEAR) + 1;
	}

	@Override
	protected Calendar getStartDate() {
		return today;
	}

	@Override
	protected Calendar limit(Calendar chosen) {
		// Without the "after" extra, past dates are returned unchanged.
		if (getIntent().getStringExtra("after") != null && chosen.before(today)) {
			return today;
		}
		return chosen;
	}
}
