// Stand-in for the Baidu map SDK's BaiduMapNavigation: fails as on a phone without the map app.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
		throw new IllegalStateException("the map app is not installed");
	}
}
