/*
 * Player page reply. The profile and own match info are string maps, the recent results are
 * PlayerPhotoModel items, and each is null when the reply omits it.
 */
package com.norrelin.dmg.db.bean;

import java.util.List;
import java.util.Map;

/**
 * Player page reply: match profile, own match info and recent results.
 */
public class PlayerModel {
	private String code;
	private Map<String, String> matchUser;
	private Map<String, String> matchUserInfo;
	private List<PlayerPhotoModel> matchResultList;

	public String getCode() {
		return code;
	}

	public Map<String, String> getMatchUser() {
		return matchUser;
	}

	public Map<String, String> getMatchUserInfo() {
		return matchUserInfo;
	}

	public List<PlayerPhotoModel> getMatchResultList() {
		return matchResultList;
	}
}
