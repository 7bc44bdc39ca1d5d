package com.norrelin.dmg.modles.push;

/**
 * 广播的参数
 */
public class PushResult {
	
	/** 
	 * 消息类型
	 * 消息类型，即serviceType。0：会员消息；1：爆座消息；2：赛事消息推送;3：健身宝消息推送
	 */
	public int messageType;
	
	/** 消息内容 */
	public String message;
	
	/**
	 * 会员消息独有的:
	 * @title
	 * 
	 * <p> [tip]
	 * <p> 标题
	 * <p>-----------------------------------------------</p>
	 */
	public String title;
	
	/**
	 * 会员消息独有的:
	 * @content
	 * 
	 * <p> [tip]
	 * <p> 内容
	 * <p>-----------------------------------------------</p>
	 */
	public String content;
	
	/**
	 * 探爆座消息独有的:
	 * @resourceId
	 * 
	 * <p> [tip]
	 * <p> 爆座ID
	 * <p>-----------------------------------------------</p>
	 */
	public long resourceId;
	
	/**
	 *  探爆座消息独有的:
	 * @serviceType
	 * 
	 * <p> [tip]
	 * <p> 运动类型(判断是斯诺克还是台球  0：斯诺克 1：台球)
	 * <p>-----------------------------------------------</p>
	 */
	public int serviceType;
	
	/**
	 * 赛事消息独有的: 结构为 { action : ""; }
	 */
	public String action;
}
