/*
 * Search response that lists the matched users. The list is created empty at construction, so a
 * result with no users can be iterated safely.
 */
package com.norrelin.dmg.modles.challenge.searchresult;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class DMGSearchPlayerResultModel extends DMGResponseResultModel {
	/**
	 * 搜索到的用户列表
	 */
	public List<DMGSearchResultUserModelPack> matchUserList = new ArrayList<DMGSearchResultUserModelPack>();
}
