package com.norrelin.dmg.modles.freeplay;

/**
 *@功能描述：约打动态请求//综合(免费约打)动态列表请求
 */
public class FreePlayInfoRequest {

	
	/**
	 * Primitive fields default to 0, so an unset request sends 0 for the id, page number and page
	 * size.
	 */
	public long activityId; //(免陪)约打ID
	public int pageNum; //页号
	public int pageSize; //每页记录数
	
}
