/*
 * Parses "yyyy-MM-dd" strings with one shared formatter, shifts them by a number of days through
 * Calendar, and rebuilds zero-padded text. Other methods give a Chinese weekday name, a signed day
 * difference, or reformat date-time strings. The day-shifting methods write month and day text
 * into the static fields before joining it, so the fields hold whatever the last call left. Errors
 * are caught inside each method, which then returns null, an empty string or 0.
 */
package com.norrelin.dmg.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
	
	/**
	 * Shared by every day-based method, so input must match this pattern; the formatter carries no
	 * time of day.
	 */
	static DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private static Date parsedDate;
	private static String dayText;
	private static String monthText;
	private static int betweenDays;
	
	/**
	 * 计算某一天的月日（MM-dd）
	 */
	public static String formatDate(String inDate, int add){
		// Stays null on any failure, whereas both resultDate overloads fall back to "".
		String returnDate = null;
		try {
			Date parsedDate = df.parse(inDate);
			Calendar cal = Calendar.getInstance();			
			cal.setTime(parsedDate);			
			// Calendar.add rolls over month and year boundaries, e.g. month 1 day 31 plus 1
			// becomes month 2 day 1, returned as "02-01".
			cal.add(Calendar.DATE, add); 
			
			int year = cal.get(Calendar.YEAR);		
			int month = (cal.get(Calendar.MONTH)+1);
			int day = cal.get(Calendar.DATE);
			if(month < 10){
				monthText = "0"+month;
			}else{
				monthText = month + "";
			}
			if(day < 10){
				dayText = "0"+day;
			}else{
				dayText = day + "";
			}
			returnDate = monthText + "-" + dayText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDate;
	}
	
	/**
	 * 计算某一天的年月日
	 */
	public static String resultDate(String inDate, int add){
		String returnDate =  "";
		try {
			parsedDate = df.parse(inDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parsedDate);
			calendar.add(Calendar.DAY_OF_MONTH, add);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH)+1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if(month < 10){
				monthText = "0"+month;
			}else{
				monthText = month + "";
			}
			if(day < 10){
				dayText = "0"+day;
			}else{
				dayText = day + "";
			}
			returnDate = year + "-" + monthText + "-" + dayText;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnDate;
	}
	
	/**
	 * 获取某一天的年月日
	 */
	public static String resultDate(Date date, int add){
		String returnDate = "";
		try {
			// Formatting and reparsing through df drops the time of day, so the shift starts from
			// midnight.
			parsedDate = df.parse(df.format(date));
			Calendar cal = Calendar.getInstance();
			cal.setTime(parsedDate);
			cal.add(Calendar.DATE, add);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH)+1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			if(month < 10){
				monthText = "0"+month;
			}else{
				monthText = month + "";
			}
			if(day < 10){
				dayText = "0"+day;
			}else{
				dayText = day + "";
			}
			returnDate = year + "-" + monthText + "-" + dayText;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnDate;
	}
	
	/**
	 * 计算日期是星期几
	 */
	public static String formatWeek(String date, int add){
		String [] day = {"日","一","二","三","四","五","六"};
		// Remains null when the date cannot be parsed, since the catch block is empty.
		String week = null;
		Date d;
		try {
			d = df.parse(date);
			// getDay gives 0 for Sunday; the second modulo keeps the index in 0..6 for negative
			// shifts, e.g. Monday (1) with add -3 gives ((-2)%7+7)%7 = 5, which maps to 五.
			int num = ((d.getDay()+add)%7+7)%7;
			week = "星期"+day[num];
		} catch (ParseException e) {
		}
		return week;
	}
	
	/**
	 * 计算两个日期差的天数
	 */
	public static int resultSubtractDay(String sysTime, String endTime){
		try {
			Date minuendDate = df.parse(sysTime);
			Date subtrahendDate = df.parse(endTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(minuendDate);
			long time1 = cal.getTimeInMillis();
			cal.setTime(subtrahendDate);
			long time2 = cal.getTimeInMillis();
			// One day is 86,400,000 ms and the quotient is rounded to the nearest whole day. The result is
			// positive when sysTime is later than endTime, e.g. sysTime three days after endTime
			// gives 3.
			betweenDays = (int) Math.round((time1 - time2) / (1000.0 * 3600 * 24));
		} catch (ParseException e) {
			// A parse failure returns 0, the same value as two equal dates.
			betweenDays = 0;
			e.printStackTrace();
		}
		return betweenDays;
	}
	
	/**
	 * 获取当前的时间（日期和时间）
	 */
	public static String formatDateTime(){
		if (0 == System.currentTimeMillis()) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
				System.currentTimeMillis()));
	}
	
	/**
	 * 时间日期格式化到年月日时分
	 */
	public static String formatDateTime(String date){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String s = "";
		try {
			// Parsing then formatting pads single-digit fields, e.g. hour 9 becomes "09";
			// unparsable input yields "".
			Date data = sf.parse(date);
			s = sf.format(data);
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间按指定格式输出
	 */
	public static String formatDateTime(String date, SimpleDateFormat format){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = "";
		try {
			// Input must include seconds; the caller's format decides the output shape, and
			// failure yields "".
			Date data = sf.parse(date);
			s = format.format(data);
		} catch (Exception e) {
		}
		return s;
	}
}
