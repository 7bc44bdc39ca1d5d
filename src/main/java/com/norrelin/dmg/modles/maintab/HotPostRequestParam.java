package com.norrelin.dmg.modles.maintab;

/**
 *@功能描述：┊综合(热帖)请求
 */
public class HotPostRequestParam {

	/**
	 * Boxed Long, so it is null when unset, while the int paging fields default to 0.
	 */
	public Long check_userid;	//自己ID
	public int pageNum;			//页
	public int pageSize;			//页记录数
	
}
