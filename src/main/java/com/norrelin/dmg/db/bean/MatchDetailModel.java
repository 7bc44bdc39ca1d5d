package com.norrelin.dmg.db.bean;

import java.util.List;
import java.util.Map;

/**
 * Detail of one ranked match as the match page reads it: the common detail plus the viewer's role and the photos.
 */
public class MatchDetailModel extends com.norrelin.dmg.modles.challenge.detail.MatchDetailModel {
	private String match_role;
	private List<Map<String, String>> matchPhoto;

	public String getMatch_role() {
		return match_role;
	}

	public List<Map<String, String>> getMatchPhoto() {
		return matchPhoto;
	}
}
