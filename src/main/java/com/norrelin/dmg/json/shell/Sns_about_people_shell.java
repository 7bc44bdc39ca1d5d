/*
 * Response whose content key holds About_people entries, read into a List rather than an array.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.About_people;

import java.util.List;

public class Sns_about_people_shell extends BaseShell {

	@SerializedName("content")
	@Expose(serialize = true)
	public List<About_people> content;
}
