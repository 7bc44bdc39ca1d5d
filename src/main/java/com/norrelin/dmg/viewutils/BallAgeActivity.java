/*
 * Lets the user pick a year, month and day on three wheels, starting from the app's current date,
 * and returns a year to the caller. The month and year wheels share one listener that rebuilds the
 * day wheel through updateDays, so its range matches the chosen month. On confirm, the chosen year
 * is rebuilt by rolling the base date, joined with month and day into a date, and compared with
 * the base date to decide which year goes into the "year" extra. Every exit path sets RESULT_OK.
 */
package com.norrelin.dmg.viewutils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.viewutils.yardtime.ArrayWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.NumericWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.OnWheelChangedListener;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BallAgeActivity extends BaseActivity {
	/**
	 * Row height for wheel items, read from the width dimension and applied in both adapters'
	 * configureTextView.
	 */
	private int btn_hight;
	private Date date;// 临时存储 接受的 date 时间
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ball_age_layout);

		btn_hight = (int) getResources().getDimension(R.dimen.width);

		// If the app's date string does not parse, the device's current date becomes the base
		// instead.
		try {
			date = new SimpleDateFormat("yyyy-MM-dd")
					.parse(DMGApplication.getNowDate());
		} catch (ParseException e) {
			date = new Date();
		}

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		final WheelView month = (WheelView) findViewById(R.id.month);
		final WheelView year = (WheelView) findViewById(R.id.year);
		final WheelView day = (WheelView) findViewById(R.id.day);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};
		int curMonth = calendar.get(Calendar.MONTH);
		String months[] = new String[] { "1月", "2月", "3月", "4月", "5月", "6月",
				"7月", "8月", "9月", "10月", "11月", "12月" };
		month.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
		month.setCurrentItem(curMonth);
		month.addChangingListener(listener);
		Date dd = null;
		try {
			dd = new SimpleDateFormat("yyyy").parse("1980");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar jj = Calendar.getInstance();
		jj.setTime(dd);
		// yy is the base year's offset from 1980, which is the year wheel's index for the base
		// year; for base year 2024 it is 44.
		final int yy = calendar.get(Calendar.YEAR) - jj.get(Calendar.YEAR);
		int curYear = calendar.get(Calendar.YEAR);
		// The year wheel lists 1980 through the base year, so index i stands for 1980 + i, which
		// updateDays relies on.
		year.setViewAdapter(new DateNumericAdapter(this, 1980, curYear, 0, "年"));
		year.setCurrentItem(-(year.getCurrentItem() - yy));

		year.addChangingListener(listener);

		// Days are built before the day index is set, so the index lands in a range that fits the
		// current month and year.
		updateDays(year, month, day);
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		Button btn_queding = (Button) findViewById(R.id.btn_queding);
		Button btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
		btn_queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Calendar newCalendar1 = Calendar.getInstance();
				newCalendar1.setTime(date);
				// This rolls the base date's year by (index − yy). For example, index 40 with
				// yy 44 gives the base year − 4.
				newCalendar1.roll(Calendar.YEAR,
						year.getCurrentItem() - yy);
				Intent intent = new Intent();

				// Month and day indexes are 0-based, hence the +1. Year 2020, month index 4 and
				// day index 9 give "2020-5-10", which the lenient yyyy-MM-dd parser still accepts.
				String resultDate = newCalendar1.get(Calendar.YEAR) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);

				Calendar cal1 = Calendar.getInstance();
				Calendar cal2 = Calendar.getInstance();

				cal1.setTime(date);
				try {
					cal2.setTime(new SimpleDateFormat("yyyy-MM-dd")
							.parse(resultDate));
				} catch (ParseException e) {
					cal2.setTime(date);
				}

				// A picked date on or before the base date returns the picked year, and a later
				// one returns the base date's year. If parsing failed, cal2 holds the base date,
				// so the picked year is returned.
				if (cal1.after(cal2) || cal1.equals(cal2)) {
					intent.putExtra("year", newCalendar1.get(Calendar.YEAR));
				}

				if (cal1.before(cal2)) {
					intent.putExtra("year", Integer.parseInt(new SimpleDateFormat(
							"yyyy").format(date)));
				}

				setResult(RESULT_OK, intent);
				BallAgeActivity.this.finish();
			}
		});
		btn_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel and a tap on the background both return RESULT_OK with no data, so
				// callers see RESULT_OK with a null intent.
				setResult(RESULT_OK, null);
				BallAgeActivity.this.finish();
			}
		});
		findViewById(R.id.main_time_view).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_OK, null);
						BallAgeActivity.this.finish();
					}

				});
	}

	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day is set to 1 first so that setting a shorter month can't spill over; from the 31st,
		// setting February would otherwise roll into March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR,
				1980 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar
				.get(Calendar.DAY_OF_MONTH) - 1, "日"));
		// The previous day is kept when it fits, else clamped: index 30 (the 31st) in February
		// 2020 gives min(29, 31) = 29, which is index 28.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current, String format) {
			super(context, minValue, maxValue, format);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextAppearance(context, R.style.time_day_time);
			// Each item gets the shared text style and a fixed height of btn_hight.
			view.setHeight(btn_hight);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextAppearance(context, R.style.time_day_time);
			view.setHeight(btn_hight);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
