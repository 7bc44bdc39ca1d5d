/*
 * Serializable base bean whose public serviceId Gson writes and reads under the JSON key "id",
 * defaulting to an empty string.
 */
package com.norrelin.dmg.db.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BaseBean implements Serializable, Type{ 
	//服务器返回的查询主键
	@Expose(serialize=true)
	@SerializedName("id")
	public String serviceId = "";
}
