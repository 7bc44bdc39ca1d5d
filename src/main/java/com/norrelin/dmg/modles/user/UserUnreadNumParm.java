/*
 * Holds a user id and token for a request; the field names match the check_userid and token keys
 * that DmgHttpPost adds to request maps.
 */
package com.norrelin.dmg.modles.user;

public class UserUnreadNumParm {
	private long check_userid;
	private String token;

	public long getCheck_userid() {
		return check_userid;
	}

	public void setCheck_userid(long check_userid) {
		this.check_userid = check_userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
