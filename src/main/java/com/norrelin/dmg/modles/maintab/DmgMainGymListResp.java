package com.norrelin.dmg.modles.maintab;

import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;

import java.util.List;

/**
 * Home page gyms: the special offers and the hot ones.
 */
public class DmgMainGymListResp {
	private String code;
	private List<DmgGym> specialGymList;
	private List<DmgGym> hotGymList;

	public String getCode() {
		return code;
	}

	public List<DmgGym> getSpecialGymList() {
		return specialGymList;
	}

	public List<DmgGym> getHotGymList() {
		return hotGymList;
	}
}
