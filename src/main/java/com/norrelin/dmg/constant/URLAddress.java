/*
 * Builds endpoint URLs by joining ConnectIP.root with paths when the class is initialized, so a
 * later change to the root does not reach these fields.
 */
package com.norrelin.dmg.constant;

import com.norrelin.dmg.utils.ConnectIP;

/**
 * 所有的URL地址
 * 
 */
public class URLAddress {
    // =========================辅助地址==================== //
    private static final String URL_APPEND = "dmg/";
    public static String BASE_URL_NO_DMG = ConnectIP.root;

    // =========================login==================== //
    public static final String URL_BANNER = ConnectIP.root +
            "advert/load.dmg";// 广告

    /**
     * The account endpoints put URL_APPEND between the root and the path; the banner URL does not.
     */
    public static final String URL_BALANCE = ConnectIP.root +
            URL_APPEND + "2_1/app/book_my_dmg_balance_2_1_0.jsp";// 我的资金

    public static final String URL_MY_ORDER = ConnectIP.root +
    		URL_APPEND + "2_1/app/book_my_finance_list_2_1_0.jsp";// 我的订单
    
	public static final String URL_MY_FIELD_CARD = ConnectIP.root +
			URL_APPEND + "2_1/app/book_member_has_gym_list_2_1_0.jsp";//--我的场馆

}
