package com.norrelin.dmg.modles.challenge.invitation;

/**
 * message, match_role and fee_type default to "", "1" and "1". Every other field starts null.
 */
public class DMGChallengeStartItem {
	// 开始日期
	public String begin_date;

	// 开始时间
	public String begin_time;

	// 结束时间
	public String end_time;

	// 比赛场地ID
	public String gym_id;

	// 附加说明
	public String message = "";

	// 我在该关系中角色
	public String match_role = "1";

	// 费用类型
	public String fee_type = "1";

	// 目标用户
	public String dest_user;
}
