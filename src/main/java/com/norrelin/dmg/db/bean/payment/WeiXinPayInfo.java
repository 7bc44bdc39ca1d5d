/*
 * Holds the payment parameters as strings, readable only through getters.
 */
package com.norrelin.dmg.db.bean.payment;

import java.io.Serializable;

/**
 * 微信支付时需要的参数
 */
public class WeiXinPayInfo implements Serializable {

	/**
	 * There is no setter or constructor, so every field stays null unless filled by reflection or
	 * by deserialization, which Serializable allows.
	 */
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String packageStr;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageStr() {
		return packageStr;
	}

	public String getSign() {
		return sign;
	}
}
