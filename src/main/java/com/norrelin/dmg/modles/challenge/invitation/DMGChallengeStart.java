/*
 * Request wrapper whose only field holds a JSON string.
 */
package com.norrelin.dmg.modles.challenge.invitation;

public class DMGChallengeStart {
	public String json;
}
