/*
 * Request wrapper whose only field holds a JSON string.
 */
package com.norrelin.dmg.modles.challenge.status;

public class DMGChallengStatusRequest {

	public String json;
}
