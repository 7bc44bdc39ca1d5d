/*
 * Player detail response: one profile pack and a list of record packs, both null until assigned.
 */
package com.norrelin.dmg.modles.individualdetail;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

/**
 *@功能描述：选手个人详细信息（查看他人）返回实体类
 */
public class DMGPlayerDetailResultModel extends DMGResponseResultModel {
	public DMGPlayerDetailResultInfoPack matchUser; //用户信息包
	public List<DMGPlayerDetailResultModelPack> trackList; //约战记录信息 列表
}
