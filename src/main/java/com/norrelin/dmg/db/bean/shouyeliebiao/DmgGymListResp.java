/*
 * Gym list reply whose code is kept as text, unlike the numeric code in JsonResp.
 */
package com.norrelin.dmg.db.bean.shouyeliebiao;

import java.util.List;

/**
 * Gym list reply.
 */
public class DmgGymListResp {
	private String code;
	/**
	 * Null when no list was filled in.
	 */
	private List<DmgGym> list;

	public String getCode() {
		return code;
	}

	public List<DmgGym> getList() {
		return list;
	}
}
