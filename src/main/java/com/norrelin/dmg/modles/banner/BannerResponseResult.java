/*
 * Response model that carries the banner items.
 */
package com.norrelin.dmg.modles.banner;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class BannerResponseResult extends DMGResponseResultModel {
    /**
     * The list is created empty when the object is constructed, so a new result can be iterated
     * without a null check.
     */
    public List<BannerItem> advertList = new ArrayList<>();
}
