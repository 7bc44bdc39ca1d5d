/*
 * Request parameters for viewing another player's detail; paging values are strings.
 */
package com.norrelin.dmg.modles.individualdetail;

import java.io.Serializable;

/**
 *@功能描述：选手个人详细信息（查看他人）请求参数
 *
 */
public class DMGPlayerDetailRequestParamsModel implements Serializable {

	public String view_userid; // 用户ID
	public String page_no; // 页号
	public String page_size; // 每页记录数
}
