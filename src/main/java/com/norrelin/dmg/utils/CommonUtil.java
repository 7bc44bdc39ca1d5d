package com.norrelin.dmg.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// Screen sizes, dp/px conversion and the time texts of posts and activities.
public class CommonUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeigth(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Today's date and time in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * A server time "yyyy-MM-dd HH:mm:ss" as its age: "刚刚", "5分钟前", "3小时前", "2天前", up to "30天前".
	 */
	public static String getMyTime(String time) {
		return TimerUtils.getTimeText(time);
	}

	/**
	 * Post times in the circles: the age within today, "昨天 HH:mm" for yesterday, "MM-dd HH:mm"
	 * earlier this year, else "yyyy-MM-dd". Text that is no time is shown as it is.
	 */
	public static String getMyCircleTime(String time) {
		Date date = parse(time, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days <= 0) {
			return TimerUtils.getTimeText(date.getTime());
		}
		if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/**
	 * Time left until "yyyy-MM-dd HH:mm": "剩余2天", "剩余5小时", "剩余30分钟", or "已过期" once it has
	 * passed.
	 */
	public static String getSurplusTimeAll(String time) {
		Date date = parse(time, "yyyy-MM-dd HH:mm");
		if (date == null) {
			return "";
		}
		long minutes = (date.getTime() - System.currentTimeMillis()) / 60000;
		if (minutes <= 0) {
			return "已过期";
		}
		if (minutes >= 24 * 60) {
			return "剩余" + minutes / (24 * 60) + "天";
		}
		if (minutes >= 60) {
			return "剩余" + minutes / 60 + "小时";
		}
		return "剩余" + minutes + "分钟";
	}

	private static Date parse(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
