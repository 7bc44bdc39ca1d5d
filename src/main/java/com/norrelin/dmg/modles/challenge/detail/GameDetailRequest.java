/*
 * Request body that identifies one match by its match_id string.
 */
package com.norrelin.dmg.modles.challenge.detail;

public class GameDetailRequest {
	public String match_id;
}
