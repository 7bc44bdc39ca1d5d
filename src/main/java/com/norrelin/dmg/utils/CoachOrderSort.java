/*
 * Orders order maps by their "date" value in yyyy-MM-dd form, then by the hour part of their
 * "time" value.
 */
package com.norrelin.dmg.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class CoachOrderSort implements Comparator<Map<String, String>>{

	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public int compare(Map<String, String> smap, Map<String, String> tmap) {
		int flag = 0;
		Date sdate;
		Date tdate;
		try {
			sdate = df.parse(smap.get("date"));
			tdate = df.parse(tmap.get("date"));
			
			long s = sdate.getTime();
			long t = tdate.getTime();
			
			// Minutes are ignored, so "09:10" and "09:45" compare equal; a non-numeric hour throws
			// NumberFormatException.
			int hs = Integer.parseInt(smap.get("time").split(":")[0]);
			int ht = Integer.parseInt(tmap.get("time").split(":")[0]);
			
			if( s != t ){
				if(s>t){
					flag = 1;
				}else{
					flag = -1;
				}
			}
			else{
				if(hs != ht){
					if(hs > ht){
						flag = 1;
					}else{
						flag = -1;
					}
				}
				else{
					flag = 0;
				}
			}
		} catch (ParseException e) {
			// An unparsable date leaves flag at 0, so the pair counts as equal.
			e.printStackTrace();
		}
		
		return flag;
	}
}
