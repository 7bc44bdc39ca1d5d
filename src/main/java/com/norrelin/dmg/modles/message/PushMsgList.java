package com.norrelin.dmg.modles.message;

/**
 *@功能描述：┊消息对象
 */
public class PushMsgList {

	public String content; // 内容
	/**
	 * The int fields default to 0 if never set, while the String fields default to null.
	 */
	public int id; // 消息记录id
	public int messageType; // 消息类型
	public int readState; // 消息读取状态
	public String relationId; // 赛事id
	public String sendTime; // 发送时间
	public String senderName; // 发送人
	public int serviceType; // 业务类型
}
