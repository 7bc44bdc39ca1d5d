/*
 * Reads the first task that ActivityManager.getRunningTasks(1) reports and returns its top
 * activity, its base activity or its activity count. The two name methods return the ComponentName
 * in toString form, or null when the task list itself is null.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 *获得当前Activity栈，和查看栈中个数
 */
public class GetActivityInn {
	 //Activity栈顶的Activity
	 public static String getTopActivity(Activity activity) {
	        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
	        // Only a null list is handled here; an empty list would make get(0) throw.
	        if (runningTaskInfos != null)
	            return (runningTaskInfos.get(0).topActivity).toString();
	        else
	            return null;
	    }
	 //Activity栈的底部的Activity
	 public static String getBottomActivity(Activity activity) {
	        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
	        if (runningTaskInfos != null)
	            return (runningTaskInfos.get(0).baseActivity).toString();
	        else
	            return null;
	 }
	//获取栈中Activity的个数
	 public static int getActivityNum(Activity activity) {
		        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		        // There is no null check here, so the task list must be non-null and non-empty.
		        ActivityManager.RunningTaskInfo info =  runningTaskInfos.get(0);
		         return info.numActivities;
	 }
	
}
