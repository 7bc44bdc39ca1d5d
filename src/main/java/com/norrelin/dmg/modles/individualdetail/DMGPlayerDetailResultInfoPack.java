/*
 * Plain holder for one player's profile as shown to others: every field is a public string, counts
 * and levels included, so numbers arrive unparsed. The toString lists all fields for logging.
 */
package com.norrelin.dmg.modles.individualdetail;

/**
 *@功能描述：对手个人详细信息信息包
 */
public class DMGPlayerDetailResultInfoPack {

	public String name; // 姓名
	public String ranking; // 排名
	public String score; // 兵力
	public String dmg_level; // DMG选手等级
	public String tennis_age; // 打网球年限
	public String ntrp_level; // ntrp水平
	public String city; // 城市
	/**
	 * Counts are strings, so any arithmetic such as a win rate must parse them first.
	 */
	public String aunch_num; // 发起次数
	public String join_num; // 参与人次
	public String succ_num; // 胜利次数
	public String fail_num; // 失败次数
	public String info; // 个人说明
	public String state; // 状态
	public String photo; // 头像缩略图
	public String sex; // 性别
	public String invite_state; // 邀战状态
	public String remark; // 备注
	public String age; // 年龄

	/**
	 * Wraps each value in single quotes; a null field prints as 'null', which tells it apart from
	 * an empty string, shown as ''.
	 */
	@Override
	public String toString() {
		return "DMGPlayerDetailResultInfoPack{" +
				"name='" + name + '\'' +
				", ranking='" + ranking + '\'' +
				", score='" + score + '\'' +
				", dmg_level='" + dmg_level + '\'' +
				", tennis_age='" + tennis_age + '\'' +
				", ntrp_level='" + ntrp_level + '\'' +
				", city='" + city + '\'' +
				", aunch_num='" + aunch_num + '\'' +
				", join_num='" + join_num + '\'' +
				", succ_num='" + succ_num + '\'' +
				", fail_num='" + fail_num + '\'' +
				", info='" + info + '\'' +
				", state='" + state + '\'' +
				", photo='" + photo + '\'' +
				", sex='" + sex + '\'' +
				", invite_state='" + invite_state + '\'' +
				", remark='" + remark + '\'' +
				", age='" + age + '\'' +
				'}';
	}
}
