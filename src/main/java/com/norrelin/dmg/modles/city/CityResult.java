/*
 * City list response: the inherited response fields plus a CityCode list.
 */
package com.norrelin.dmg.modles.city;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

/**
 *@功能描述：城市列表返回实体类
 */
public class CityResult extends DMGResponseResultModel {

	public List<CityCode> citys;
}
