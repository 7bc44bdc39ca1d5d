/*
 * Request body that names one match by its match_id string.
 */
package com.norrelin.dmg.modles.challenge.book;

public class ChallengeBookRequest {
	public String match_id;
}
