package com.alipay.android.app.sdk;

/**
 * Class containing all the permissions names
 */
public final class Manifest {
    /**
     * Permission names as string constants; the last one ends with this app's package name,
     * com.norrelin.dmg.
     */
    public static final class permission {
        public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final java.lang.String ACCESS_DOWNLOAD_MANAGER = "android.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final java.lang.String dmg = "getui.permission.GetuiService.com.norrelin.dmg";
    }
}
