/*
 * Holds the reply code as text and the match detail, using this package's MatchDetailModel.
 */
package com.norrelin.dmg.db.bean;

/**
 * Match detail reply.
 */
public class GameDetailsModel {
	private String code;
	private MatchDetailModel matchDetail;

	public String getCode() {
		return code;
	}

	public MatchDetailModel getMatchDetail() {
		return matchDetail;
	}
}
