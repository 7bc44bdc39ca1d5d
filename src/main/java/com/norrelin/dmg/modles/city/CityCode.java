/*
 * One city entry: a string id and a string na.
 */
package com.norrelin.dmg.modles.city;

/**
 *@功能描述：城市实体类
 */
public class CityCode {

	public String id;
	public String na;
}
