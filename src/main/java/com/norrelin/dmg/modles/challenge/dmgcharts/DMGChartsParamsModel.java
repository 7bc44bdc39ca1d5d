package com.norrelin.dmg.modles.challenge.dmgcharts;

import java.io.Serializable;

/**
 * 排行榜参数模型
 */
public class DMGChartsParamsModel implements Serializable {

	/**
	 * 判断第一次是刷新还是加载下一页
	 */
	public String pageflag;
	
	/**
	 * 城市ID
	 */
	public String city_code;

	/** 当前页 */
	public String page_no;

	/** 每页数量 */
	public String page_size;
}
