/*
 * Message list response: the inherited response fields plus a message list.
 */
package com.norrelin.dmg.modles.message;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

/**
 *@功能描述：┊获取消息返回数据对象
 */
public class MessageResult extends DMGResponseResultModel {

	public List<PushMsgList> pushMsgList;
}
