/*
 * Fetches city data by passing an allFlag parameter, with this object's Activity and sync flag, to
 * the shared startHttpRequst of BaseRemoteRequest.
 */
package com.norrelin.dmg.network.businesslogic;

import android.app.Activity;
import android.os.Handler;

import com.norrelin.dmg.network.BaseRemoteRequest;
import com.norrelin.dmg.utils.ConnectIP;

import java.util.HashMap;
import java.util.Map;

public class OtherNetworkRequst extends BaseRemoteRequest {
	private Activity activity;
	/**
	 * Passed unchanged to startHttpRequst, which decides what synchronous means.
	 */
	private boolean isSync;

	public OtherNetworkRequst(Activity activty, boolean isSync) {
		this.activity = activty;
		this.isSync = isSync;
	}

	/**
	 * 获得城市数据
	 * 
	 */
	public void getCityData(int msgWhat, String allFlag, Handler handler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("allFlag", allFlag);
		// The user-id validation argument is always false here.
		startHttpRequst(isSync, activity, false, handler,
				ConnectIP.URL_CITY_DATA, msgWhat, map);
	}
}
