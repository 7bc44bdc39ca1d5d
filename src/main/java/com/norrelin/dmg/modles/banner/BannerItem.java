/*
 * One serializable banner entry with its title, text, picture URLs and activity URL; advertType is
 * meant to hold one of the TYPE_ constants, which skip the value 5.
 */
package com.norrelin.dmg.modles.banner;

import java.io.Serializable;

/**
 * 轮播按钮项
 */
public class BannerItem implements Serializable {

    public static final int TYPE_INVITATION = 1; // 邀请赛
    public static final int TYPE_URL = 2; // 链接
    public static final int TYPE_ONE_MONEY_ACTIVITY = 3; // 一元活动
    public static final int TYPE_PAY_AD = 4; // 广告
    public static final int TYPE_SHAREACTION = 6; // 分享活动
    public static final int TYPE_FREEPLAYCTION = 7; // 免费打活动

    public long resourceId;
    public String title;
    public String content;
    public String picUrl;
    public String smallPicUrl;
    public String activityUrl;
    /**
     * Nothing here checks that this value matches a TYPE_ constant.
     */
    public int advertType;


}
