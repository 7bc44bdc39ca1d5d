/*
 * Holds a match's state, a feedback message and its match_id, all as strings.
 */
package com.norrelin.dmg.modles.challenge.status;

public class DMGChallengStatus {
	public String state;
	public String feedback_msg;
	public String match_id;

}
