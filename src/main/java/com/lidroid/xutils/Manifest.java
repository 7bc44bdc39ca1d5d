/*
 * Holds the same permission name strings as constants in a nested permission class, referenced by
 * field instead of literal.
 */
package com.lidroid.xutils;

public final class Manifest {
	public static final class permission {
		public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
		public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
		public static final String dmg="getui.permission.GetuiService.com.norrelin.dmg";
	}
}
