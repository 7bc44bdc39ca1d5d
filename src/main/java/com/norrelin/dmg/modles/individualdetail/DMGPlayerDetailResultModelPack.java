package com.norrelin.dmg.modles.individualdetail;

/**
 *@功能描述：对手个人详细信息约战记录信息包
 */
public class DMGPlayerDetailResultModelPack {

	public String trackType; //类型
	public String trackDate; //时间
	public String trackDesc; //记录描述
	/**
	 * Held as text, unlike the int ids used in PushMsgList.
	 */
	public String relationId; //赛事id
}
