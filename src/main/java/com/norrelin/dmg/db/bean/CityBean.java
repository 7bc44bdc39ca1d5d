/*
 * Extends BaseBean with a public na field that Gson maps to the JSON key "na".
 */
package com.norrelin.dmg.db.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityBean extends BaseBean{
	//别名
	@Expose(serialize=true)
	@SerializedName("na")
	public String na;
}
