/*
 * Paging request for messages: page number and page size.
 */
package com.norrelin.dmg.modles.message;

/**
 *@功能描述：┊-----------获取消息请求数据对象
 */
public class MessageRequest {

	public int pageNum; // 页号
	public int pageSize; // 每页记录数
}
