package com.norrelin.dmg.pushdispose;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PushCount {
	public static final int SYSTEMPUSH = 0;
	public static final int MATCHPUSH = 1;
	public static final int CIRCLEPUSH = 2;
	public static final int ACTIVITYPUSH = 3;
	public static final int ORDERPUSH = 4;
	public static final int COUPON = 5;
	public static final int ALLMESSAGE = 6;
	
	private static PushCount pc = new PushCount();
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	
	private  String systemCount = "systemCount";
	private  String matchCount = "matchCount";
	private  String circleCount = "circleCount";
	private  String activityCount = "activityCount";
	private  String orderCount = "orderCount";
	private  String coupon = "coupon";
	
	public static PushCount getInstance(Context context){
		sp = context.getSharedPreferences("push_count", Context.MODE_PRIVATE);
		editor = sp.edit();
		return pc;
	}

	
	public void addOne(int msgflag){
		int i  = 0;
		switch(msgflag){
		case SYSTEMPUSH:
				i = sp.getInt(systemCount, 0);
				editor.putInt(systemCount, ++i);
			break;
			
		case MATCHPUSH:
				i = sp.getInt(matchCount, 0);
				editor.putInt(matchCount, ++i);
			break;
			
		case CIRCLEPUSH:
				i = sp.getInt(circleCount, 0);
				editor.putInt(circleCount, ++i);
			break;
			
		case ACTIVITYPUSH:
				i = sp.getInt(activityCount, 0);
				editor.putInt(activityCount, ++i);
			break;
			
		case ORDERPUSH:
				i = sp.getInt(orderCount, 0);
				editor.putInt(orderCount, ++i);
			break;
			
		case COUPON:
				i = sp.getInt(coupon, 0);
				editor.putInt(coupon, ++i);
			break;
			
		}
		editor.commit();
		Log.e("sp.的数目",sp.getInt(circleCount, 0)+"条");
	}
	
	public int getCount(int msgflag){
		int i  = 0;
		switch(msgflag){
		case SYSTEMPUSH:
				i = sp.getInt(systemCount, 0);
			break;
			
		case MATCHPUSH:
				i = sp.getInt(matchCount, 0);
			break;
			
		case CIRCLEPUSH:
				i = sp.getInt(circleCount, 0);
			break;
			
		case ACTIVITYPUSH:
				i = sp.getInt(activityCount, 0);
			break;
			
		case ORDERPUSH:
				i = sp.getInt(orderCount, 0);
			break;
			
		case COUPON:
				i = sp.getInt(coupon, 0);
			break;
			
		case ALLMESSAGE:
			i = getMessageCount();
			break;
		}
		return i;
	}
	
	public void clearAll(){
		editor.putInt(systemCount, 0);
		editor.putInt(matchCount, 0);
		editor.putInt(circleCount, 0);
		editor.putInt(activityCount, 0);
		editor.putInt(orderCount, 0);
		editor.putInt(coupon, 0);
		editor.commit();
	}
	
	public void clear(int msgflag){
		switch(msgflag){
		case SYSTEMPUSH:
			editor.putInt(systemCount, 0);
			break;
			
		case MATCHPUSH:
			editor.putInt(matchCount, 0);
			break;
			
		case CIRCLEPUSH:
			editor.putInt(circleCount, 0);
			break;
			
		case ACTIVITYPUSH:
			editor.putInt(activityCount, 0);
			break;
			
		case ORDERPUSH:
			editor.putInt(orderCount, 0);
			break;
		case COUPON:
			editor.putInt(coupon, 0);
			break;
		}
		editor.commit();
	}
	public int getMessageCount(){
		return getCount(0)+getCount(1)+getCount(2)+getCount(4);
	}
}
