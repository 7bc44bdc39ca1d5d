/*
 * Response carrying a content array of About_people_userList entries and a single
 * About_people_details_map object under the key map, beside the inherited status fields.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.About_people_details_map;
import com.norrelin.dmg.db.bean.snsbean.About_people_userList;

public class Sns_about_people_details_shell extends BaseShell {

	@SerializedName("content")
	@Expose(serialize = true)
	public About_people_userList content[];
	
	@SerializedName("map")
	@Expose(serialize = true)
	public About_people_details_map map;
	
}
