/*
 * Player search parameters: a keyword, page number, page size and city code, all sent as strings,
 * numbers included.
 */
package com.norrelin.dmg.modles.challenge.searchresult;

import java.io.Serializable;

public class DMGSearchPlayerParamsModel implements Serializable {
	/**
	 * 搜索关键字
	 */
	public String keyword;
	/**
	 * 页码
	 */
	public String pageNum;
	/**
	 * 页数据量
	 */
	public String pageSize;
	/**
	 * 城市代码
	 */
	public String cityCode;
}
