/*
 * Response holder that pairs a string result code and the current time as a string with a list of
 * OtherCoachModel entries.
 */
package com.norrelin.dmg.db.bean;

import java.util.List;

public class OtherCoachYardModel {
	private String code;// 1:失败2:无需填写订单3:成功
    private String nowTime;//当前系统时间
    /**
     * Not initialised, so getContent returns null until setContent is called.
     */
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
