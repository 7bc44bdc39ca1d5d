/*
 * Orders booking maps by "date" with the newest first, then by the integer "yardType" ascending,
 * then by "time" ascending.
 */
package com.norrelin.dmg.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class GymCoachOrderSort implements Comparator<Map<String, String>>{
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式  
	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		int result = 0;
		try {
			Date bd = df.parse(lhs.get("date"));
			Date ad = df.parse(rhs.get("date"));
			long bl = bd.getTime();
			long al = ad.getTime();
			// The hour and minute parts are joined and read as one number, e.g. "09:30" gives 930
			// and "14:05" gives 1405, so later times compare larger.
			int bt = Integer.parseInt(lhs.get("time").split(":")[0]+lhs.get("time").split(":")[1]);
			int at = Integer.parseInt(rhs.get("time").split(":")[0]+rhs.get("time").split(":")[1]);
			int bty = Integer.parseInt(lhs.get("yardType"));
			int aty = Integer.parseInt(rhs.get("yardType"));
			if(bl != al){
				return bl > al ? -1 : 1;
			}
			if(bty != aty){
				return bty > aty ? 1 : -1;
			}
			if(bt != at){
				return bt > at ? 1 : -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
