/*
 * Callbacks a screen implements so that reply handling can prompt it to ask for a login.
 */
package com.norrelin.dmg.utils;

/**
 * 请求结果status为999 提示重新登录，回调接口
 */
public interface LoginTimeOutInterface {
	public void noticeLogin();
	
	public void noticeReLogin();
}
