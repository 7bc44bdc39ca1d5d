/*
 * Response holding the myReplayContentList entries as a List of MyReplayContentView, beside the
 * inherited code, message and success fields.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.huitie.MyReplayContentView;

import java.util.List;

public class Sns_my_huitie_shell extends BaseShell {

	@SerializedName("myReplayContentList")
	@Expose(serialize = true)
	public List<MyReplayContentView> myReplayContentList;

}
