/*
 * Shows year, month and day wheels, keeps the day wheel sized to the chosen year and month, and on
 * confirm returns the picked date as extras "year", "month" (1 to 12) and "day" after passing it
 * through limit(). onCreate reads the hooks getLayoutId, getMinYear, getMaxYear, getStartDate and
 * limit after today is set, so a subclass can change the range, start and clamping based on that
 * date. Cancelling from either button or the background view finishes without a result.
 */
package com.norrelin.dmg.viewutils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.viewutils.yardtime.NumericWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.OnWheelChangedListener;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// 生日选择：年月日滚轮，返回 int 型的 year、month（1-12）、day；晚于今天的日期按今天返回
public class DateActivity extends BaseActivity {
	private int btn_hight;
	/** 服务器日期（yyyy-MM-dd），取不到时用本机日期 */
	protected Calendar today = Calendar.getInstance();
	private int minYear;
	private WheelView year;
	private WheelView month;
	private WheelView day;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Row height for every wheel item, applied in DateNumericAdapter.configureTextView.
		btn_hight = (int) getResources().getDimension(R.dimen.width);
		// today must be settled before the hooks below run, since the range and start date are
		// derived from it; on a parse failure it keeps the local current time.
		try {
			today.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(DMGApplication.getNowDate()));
		} catch (ParseException e) {
		}
		Calendar start = getStartDate();
		minYear = getMinYear();

		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		year.setViewAdapter(new DateNumericAdapter(this, minYear, getMaxYear(), "年"));
		// Year items are indexed from minYear, so the selected year is minYear plus the item
		// index, and item 0 is 1930 here.
		year.setCurrentItem(start.get(Calendar.YEAR) - minYear);
		month.setViewAdapter(new DateNumericAdapter(this, 1, 12, "月"));
		// Calendar months count from 0, which matches the month wheel's item index.
		month.setCurrentItem(start.get(Calendar.MONTH));
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listeners are attached only after the initial positions are set. updateDays then
		// runs once by hand so the day wheel has an adapter before its start day is selected.
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		updateDays();
		day.setCurrentItem(start.get(Calendar.DAY_OF_MONTH) - 1);

		findViewById(R.id.btn_queding).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar chosen = Calendar.getInstance();
				chosen.clear();
				// clear() zeroes the time fields, so chosen is midnight of the picked day.
				chosen.set(minYear + year.getCurrentItem(), month.getCurrentItem(),
						day.getCurrentItem() + 1);
				chosen = limit(chosen);
				Intent intent = new Intent();
				intent.putExtra("year", chosen.get(Calendar.YEAR));
				// Adding one turns Calendar's 0-based month into 1 to 12.
				intent.putExtra("month", chosen.get(Calendar.MONTH) + 1);
				intent.putExtra("day", chosen.get(Calendar.DAY_OF_MONTH));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		OnClickListener cancel = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.btn_quxiao).setOnClickListener(cancel);
		findViewById(R.id.main_time_view).setOnClickListener(cancel);
	}

	protected int getLayoutId() {
		return R.layout.time3_layout;
	}

	protected int getMinYear() {
		return 1930;
	}

	protected int getMaxYear() {
		return today.get(Calendar.YEAR);
	}

	protected Calendar getStartDate() {
		Calendar start = (Calendar) today.clone();
		start.add(Calendar.YEAR, -20);
		return start;
	}

	/**
	 * 生日不能晚于今天
	 */
	protected Calendar limit(Calendar chosen) {
		return chosen.after(today) ? today : chosen;
	}

	/**
	 * 按所选年月的天数重建日滚轮，如 31 日切到 30 天的月份变为 30 日
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The first of the month is used so that setting the date cannot roll into the next month
		// before the month's length is read.
		calendar.set(minYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, "日"));
		day.setCurrentItem(curDay - 1, true);
	}

	private class DateNumericAdapter extends NumericWheelAdapter {

		public DateNumericAdapter(Context context, int minValue, int maxValue, String format) {
			super(context, minValue, maxValue, format);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextAppearance(context, R.style.time_day_time);
			view.setHeight(btn_hight);
		}
	}
}
