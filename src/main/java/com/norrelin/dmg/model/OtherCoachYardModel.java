/*
 * Wraps a code string and a nowTime string with a list of OtherCoachModel entries; the plain
 * accessors store and return each value as given, including null.
 */
package com.norrelin.dmg.model;

import java.util.List;

public class OtherCoachYardModel {
	
	private String nowTime;

	private String code;
	
	private List<OtherCoachModel> content;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public List<OtherCoachModel> getContent() {
		return content;
	}

	public void setContent(List<OtherCoachModel> content) {
		this.content = content;
	}



}
