/*
 * Activity that lets the user pick a day from today through fourteen days later and a whole-hour
 * start and end inside a window, then returns the choice to the caller. onCreate reads the
 * window's first and last hours from the launching intent, builds hour, minute and day wheels
 * whose indices are offset from startT, and preselects them from the current time. The confirm
 * handler refuses a start hour that is not before the end hour. It also refuses, when today is
 * chosen, a start hour earlier than the next hour. Otherwise it returns the date and hours as
 * intent extras. One Calendar holding the current time is shared by the day list and both checks.
 */
package com.norrelin.dmg.viewutils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.yardtime.AbstractWheelTextAdapter;
import com.norrelin.dmg.viewutils.yardtime.NumericWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class YardTimeSelect_240 extends BaseActivity{

	private String timeEnd;
	private String timeStart;
	/**
	 * Read from the launching intent with a default of 0 and passed back unchanged in the result.
	 */
	private long tag;
	/**
	 * Hour parsed from the first two characters of timeStart; index i of the start-hour wheel
	 * stands for hour startT + i.
	 */
	private int startT;
	/**
	 * Hour parsed from the first two characters of timeEnd, e.g. "22:00" gives 22.
	 */
	private int endT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time2_layout);

		timeStart = getIntent().getStringExtra("timeStart");
		timeEnd = getIntent().getStringExtra("timeEnd");
		tag = getIntent().getLongExtra("tag", 0);
		// Both extras must be present and start with two digits or this throws; "08:00" parses to
		// 8.
		startT = Integer.valueOf(timeStart.substring(0, 2));
		endT = Integer.valueOf(timeEnd.substring(0, 2));
		overridePendingTransition(R.anim.photo_dialog_in_anim,
				R.anim.photo_dialog_out_anim);
		final WheelView hours = (WheelView) findViewById(R.id.hour);
		// Start-hour wheel; the confirm handler reads index i as hour startT + i, so with startT 8
		// index 3 means 11:00.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				":00", this, startT, (endT -1));
		numericWheelAdapter1.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter1.setItemTextResource(R.id.text);
		hours.setViewAdapter(numericWheelAdapter1);

		final WheelView mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 0, 59, "%02d");
		numericWheelAdapter2.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter2.setItemTextResource(R.id.text);
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);

		final WheelView hours2 = (WheelView) findViewById(R.id.hour2);
		// End-hour wheel begins one hour later, so index j is read as hour startT + 1 + j; with
		// startT 8, j = 2 also means 11:00.
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				":00", this, (startT + 1), endT);
		numericWheelAdapter3.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter3.setItemTextResource(R.id.text);
		hours2.setViewAdapter(numericWheelAdapter3);

		final WheelView mins2 = (WheelView) findViewById(R.id.mins2);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(
				this, 0, 59, "%02d");
		numericWheelAdapter4.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter4.setItemTextResource(R.id.text);
		mins2.setViewAdapter(numericWheelAdapter4);
		mins2.setCyclic(true);
		int d = 0;
		int tmin = 0;
		int year = 0;
		int month = 0;
		String nowDate = null;
		int i = 0;
		String nowTime = null;
		// Current date and time; it is the base date of the day list and the reference for the
		// today check on confirm.
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (d != 0 && !"".equals(nowDate)) {
			String[] dateStrs = nowDate.split("-");
			year = Integer.parseInt(dateStrs[0]);
			month = Integer.parseInt(dateStrs[1]) - 1;
			d = Integer.parseInt(dateStrs[2]);
			if (i != 0 && !"".equals(nowTime)) {
				tmin = Integer.parseInt(nowTime);
				calendar.set(year, month, d, tmin, 0);
			} else {
				calendar.set(year, month, d);
			}
		}

		// Preselect the hour after the current one: at 14:20 with startT 8 the index is 14 + 1 - 8
		// = 7, which is 15:00 on the start wheel.
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY) + 1 - startT);
		// Minute wheels run from 0, so the current minute is its own index.
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
		// The same index on the end wheel stands for one hour later, 16:00 in that example.
		hours2.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY) + 1 - startT);
		mins2.setCurrentItem(calendar.get(Calendar.MINUTE));

		final WheelView day = (WheelView) findViewById(R.id.day);
		// The adapter keeps this same Calendar and clones it per row, so the confirm handler still
		// sees the unshifted current time.
		final DayArrayAdapter adapter = new DayArrayAdapter(this, calendar);
		day.setViewAdapter(adapter);

		Button btn_queding = (Button) findViewById(R.id.btn_queding);
		Button btn_quxiao = (Button) findViewById(R.id.btn_quxiao);

		btn_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start hour is startT + h1 and end hour is startT + 1 + h2, so start >= end
				// reduces to h1 >= h2 + 1; choosing 11:00 for both gives 3 >= 3 and is refused.
				if (hours.getCurrentItem() >= (hours2.getCurrentItem() + 1)) {
					MyToastUtils.ToastShow(mContext, "时间设置有误！开始时间不能小于或等于结束时间！");
				} else if (day.getCurrentItem() == 0
						&& (hours.getCurrentItem() + startT) < (calendar.get(Calendar.HOUR_OF_DAY)+1)) {
					// Reached when day index 0 (today) is chosen and the start hour is before the
					// hour after now: at 14:30 a 14:00 start gives 14 < 15 and lands here, while
					// 15:00 passes.
					MyToastUtils.ToastShow(mContext, "时间设置错误！开始时间不能小于当前时间！");
				} else {
					Intent i = new Intent();
					DebugLog.error("date",calendar.getTime().toString()+"");
					i.putExtra("year",DateFormatUtils.resultDate(calendar.getTime(), day.getCurrentItem()));
					i.putExtra("dateIndex",day.getCurrentItem()+"");
					// Taken from getItemText so the returned label matches the visible day row.
					i.putExtra("date",adapter.getItemText(day.getCurrentItem()));
					// Hours go back zero-padded on the hour, e.g. startT 8 with start index 1
					// gives "09:00" and end index 1 gives "10:00".
					i.putExtra("beginTime", String.format("%02d",(hours.getCurrentItem() + startT))+":00");
					i.putExtra("endTime", String.format("%02d",(hours2.getCurrentItem() + startT+1))+":00");
					i.putExtra("tag", tag);
					setResult(RESULT_OK, i);
					finish();
				}

			}

		});

		btn_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the screen with RESULT_OK and no data intent.
				setResult(RESULT_OK, null);
				finish();
			}

		});
		
		findViewById(R.id.main_time_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, null);
			}
		});

	}
	/**
	 * Row n shows the shared calendar's date plus n days.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		private final int daysCount = 14;
		Calendar calendar;

		protected DayArrayAdapter(Context context, Calendar calendar) {
			super(context, R.layout.time2_day, 0);
			this.calendar = calendar;

			setItemTextResource(R.id.time2_monthday);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Clone before adding days so the shared Calendar used by the confirm handler is never
			// shifted.
			Calendar calendar2 = (Calendar) calendar.clone();
			calendar2.add(Calendar.DAY_OF_YEAR, index);
			View view = super.getItem(index, cachedView, parent);
			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
			// Row 0 leaves the weekday blank; later rows show the short weekday name in the
			// default locale.
			if (index == 0) {
				weekday.setText("");
			} else {
				SimpleDateFormat sdf_weekyday = new SimpleDateFormat("EEE");
				weekday.setText(sdf_weekyday.format(calendar2.getTime()));
			}
			TextView day = (TextView) view.findViewById(R.id.time2_monthday);
			SimpleDateFormat sdf_day = new SimpleDateFormat("MM月dd日");
			day.setText(sdf_day.format(calendar2.getTime()));
			return view;
		}

		@Override
		public int getItemsCount() {
			// The base date plus daysCount days after it, so 15 rows.
			return daysCount + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Same format as the row built in getItem, so text and view agree for each index.
			Calendar calendar2 = (Calendar) calendar.clone();
			calendar2.add(Calendar.DAY_OF_YEAR, index);
			SimpleDateFormat sdf_day = new SimpleDateFormat("MM月dd日");
			return sdf_day.format(calendar2.getTime());
		}
	}
}
