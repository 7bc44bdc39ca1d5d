/*
 * Request body that holds a single string flag for the banner query.
 */
package com.norrelin.dmg.modles.banner;

public class BannerRequest {

    public String adFlag;
}
