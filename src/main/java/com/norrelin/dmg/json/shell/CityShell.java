/*
 * Holds the city entries read from the JSON key citys; with no BaseShell parent it has no status
 * fields.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.CityBean;

public class CityShell {
	@SerializedName("citys")
	@Expose(serialize = true)
	public CityBean cityList[];
}
