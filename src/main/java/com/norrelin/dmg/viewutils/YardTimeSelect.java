/*
 * Activity that lets the user pick a day and an hour range and returns them to its caller.
 * onCreate fills four wheels (start hour 0 to 23, end hour shown 1 to 24, and two minute wheels),
 * presets the hour wheels to one hour after now, and fills a day wheel with today plus the next 14
 * days. The confirm button checks that the start comes before the end and, for today, is not
 * before the next hour, then returns the day and hour strings as extras with RESULT_OK.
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

public class YardTimeSelect extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time2_layout);
		
		overridePendingTransition(R.anim.photo_dialog_in_anim, R.anim.photo_dialog_out_anim);
		
		// 开始时间：小时 0-23
		final WheelView hours = (WheelView) findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(":00", this, 0, 23);
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);
		
		final WheelView mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		minAdapter.setItemResource(R.layout.wheel_text_item);
		minAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);
		
		// 结束时间：小时 1-24
		final WheelView hours2 = (WheelView) findViewById(R.id.hour2);
		// Item index i on this wheel shows hour i+1, so the end hour read later is always
		// getCurrentItem()+1.
		NumericWheelAdapter hourAdapter2 = new NumericWheelAdapter(":00", this, 1, 24);
		hourAdapter2.setItemResource(R.layout.wheel_text_item);
		hourAdapter2.setItemTextResource(R.id.text);
		hours2.setViewAdapter(hourAdapter2);
		
		final WheelView mins2 = (WheelView) findViewById(R.id.mins2);
		NumericWheelAdapter minAdapter2 = new NumericWheelAdapter(this, 0, 59, "%02d");
		minAdapter2.setItemResource(R.layout.wheel_text_item);
		minAdapter2.setItemTextResource(R.id.text);
		mins2.setViewAdapter(minAdapter2);
		mins2.setCyclic(true);

		// set current time   默认显示当前时间 
		final Calendar calendar = Calendar.getInstance(Locale.US);
		String nowDate = null;
		//回跳显示上一次预约的时间
		boolean backBook = false;
		String nowTime = null;
		if (backBook && !"".equals(nowDate)) { //获取上次时间  不能设置day 数字最大为31 超过会往后添加
			String[] dateStrs = nowDate.split("-");
			int year = Integer.parseInt(dateStrs[0]);
			int month = Integer.parseInt(dateStrs[1]) - 1;
			int day = Integer.parseInt(dateStrs[2]);
			if (backBook && !"".equals(nowTime)) {
				int nowTimeInt = Integer.parseInt(nowTime);
				calendar.set(year, month, day, nowTimeInt, 0);
			} else {
				calendar.set(year, month, day);
			}

		}
		
		/**
		 * hour默认当前时间向前各滚动1个小时
		 */
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY)+1);
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
		
		// Both hour wheels get the index after the current hour: at 14:30 the start wheel shows
		// 15:00 and this wheel, at index 15, shows 16:00.
		hours2.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY)+1);
		mins2.setCurrentItem(calendar.get(Calendar.MINUTE));
	

		// 设置浮标默认显示时间为回跳时间或者当前时间
		final WheelView day = (WheelView) findViewById(R.id.day);
		// The adapter keeps this calendar, so the day wheel's dates count from the moment the
		// screen opened.
		final DayArrayAdapter adapter = new DayArrayAdapter(this, calendar);
		day.setViewAdapter(adapter);
		
		Button btn_queding = (Button) findViewById(R.id.btn_queding);
		Button btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
		btn_queding.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The start index must be below the shown end hour: start index 10 (10:00) with
				// end index 9 (shown 10:00) gives 10 >= 10 and is rejected. The next branch limits
				// only today (day index 0): at 14:xx, a start below 15:00 is rejected.
				if(hours.getCurrentItem()>=(hours2.getCurrentItem()+1)){
					MyToastUtils.ToastShow(mContext, "时间设置有误！开始时间不能小于或等于结束时间！");
				} else if(day.getCurrentItem()==0 && (hours.getCurrentItem()<(calendar.get(Calendar.HOUR_OF_DAY)+1))){
					MyToastUtils.ToastShow(mContext, "时间设置错误！开始时间不能小于当前时间！");
				} else{
					Intent intent = new Intent();
					DebugLog.error("date", calendar.getTime().toString()+"");
					intent.putExtra("year", DateFormatUtils.resultDate(calendar.getTime(),day.getCurrentItem()));
					//回传当前位置
					intent.putExtra("dateIndex", day.getCurrentItem()+"");
					intent.putExtra("date", adapter.getItemText(day.getCurrentItem()));
					// Start index 9 gives "09:00"; end index 10 gives "11:00" because that wheel
					// is offset by one.
					intent.putExtra("beginTime", String.format("%02d",hours.getCurrentItem())+":00");
					intent.putExtra("endTime", String.format("%02d", hours2.getCurrentItem()+1)+":00");
					setResult(RESULT_OK, intent);
					YardTimeSelect.this.finish();
				}
			}
		});
		btn_quxiao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel also reports RESULT_OK, but with a null intent, so the caller gets no extras.
				setResult(RESULT_OK, null);
				YardTimeSelect.this.finish();
			}
		});
		findViewById(R.id.main_time_view).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only records the empty result; the activity stays open.
				setResult(RESULT_OK, null);
			}
		});
	}

	
	/**
	 * Day wheel labels, where an item index is the number of days after the stored calendar.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		// Count of days to be shown
		private final int daysCount = 14;

		// Calendar
		Calendar calendar;

		/**
		 * Constructor
		 */
		protected DayArrayAdapter(Context context, Calendar calendar) {
			super(context, R.layout.time2_day, 0);
			this.calendar = calendar;
			setItemTextResource(R.id.time2_monthday);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Calendar
			Calendar newCalendar = (Calendar) calendar.clone();
			// Works on a clone so the shared calendar stays unchanged for the confirm handler's
			// hour check and date.
			newCalendar.add(Calendar.DAY_OF_YEAR, index);

			View view = super.getItem(index, cachedView, parent);
			
			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
			// Today's row shows no weekday; other rows use the default locale's short weekday
			// name.
			if (index == 0) {
				weekday.setText("");
			} else {
				SimpleDateFormat sdf1 = new SimpleDateFormat("EEE");
				weekday.setText(sdf1.format(newCalendar.getTime()));
			}
			
			TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
			// Example: March 5 is shown as "03月05日".
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			monthday.setText(sdf.format(newCalendar.getTime()));

			return view;
		}
		
		@Override
		public int getItemsCount() {
			// Gives 15 items: today plus the 14 following days.
			return daysCount+1;
		}
		
		/**
		 * Same date text as the row label; the confirm handler returns it as the "date" extra.
		 */
		@Override
		protected CharSequence getItemText(int index) {
			// Calendar
			Calendar newCalendar = (Calendar) calendar.clone();
			newCalendar.add(Calendar.DAY_OF_YEAR, index);
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			return sdf.format(newCalendar.getTime());
		}
	}
}
