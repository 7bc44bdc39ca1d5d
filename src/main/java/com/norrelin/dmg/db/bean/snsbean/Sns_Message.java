/*
 * Gson-mapped notification message: content, type code, read state, sender, time and the related
 * circle.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class Sns_Message extends BaseBean {

	@Expose(serialize = true)
	@SerializedName("content")
	public String content;// 消息内容
	@Expose(serialize = true)
	@SerializedName("id")
	public String id;// 消息ID
	/**
	 * A string code from "1" to "18", so compare with string values; the list in the existing
	 * comment has to be kept in step with the server.
	 */
	@Expose(serialize = true)
	@SerializedName("messageType")
	public String messageType;// 消息类型：发布话题(1),关注(2),评论(3),投票(4),私信聊天(5),点赞(6),转发(7),名圈邀请(8),申请加入运动圈(9),申请成功(10),关注人发起活动(11),关注人参与活动(12),参与名场比赛(13),申请赞助(14),赞助成功(15),新体育馆(16),新动态(17),其他运动圈消息(18)
	@Expose(serialize = true)
	@SerializedName("readState")
	public String readState;// 阅读状态
	@Expose(serialize = true)
	@SerializedName("relationId")
	public String relationId;// 关联Id
	@Expose(serialize = true)
	@SerializedName("sendTime")
	public String sendTime;// 发送时间
	@Expose(serialize = true)
	@SerializedName("senderName")
	public String senderName;// 发送人姓名
	/**
	 * The JSON key is spelled "tipicId"; it has to match the server's key exactly or the value is
	 * left null.
	 */
	@Expose(serialize = true)
	@SerializedName("tipicId")
	public String tipicId;// 运动圈ID
	@Expose(serialize = true)
	@SerializedName("topicTitle")
	public String topicTitle;// 运动圈名称
}
