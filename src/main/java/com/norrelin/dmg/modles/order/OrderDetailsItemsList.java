package com.norrelin.dmg.modles.order;

/**
 * All fields are strings, so the numeric codes below compare as text, for example "1".
 */
public class OrderDetailsItemsList {
	/**
	 * 球馆名称
	 */
	public String name;
	/**
	 * 预订时间
	 */
	public String time;
	/**
	 * 预定日期
	 */
	public String date;
	/**0 标准桌 ，1 多功能桌 ，2 俱乐部 , 3 全部*/
	public String yard_type;
	public String price;
	public String count_card_number;
	/**是否半场，1：半场，0不是半场*/
	public String is_half;
	public String order_sub_type;
	/**
	 * 预约状态     0为：待付款     1为：已付款     2为：应约执行中
	3为：应约完成  

	 */
	public String subState;
	public String is_count_order; //0:时长卡预订的半场   1： 单次预订的的半场
	
}
