/*
 * Request for the city list; allFlag starts as the string "1".
 */
package com.norrelin.dmg.modles.city;

/**
 *@功能描述：城市请求实体类
 */
public class CityRequest {

	public String allFlag = "1";
}
