/*
 * Message-list response: the pushMsgList array plus a count, boxed as Integer so a missing key
 * stays null instead of 0.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.Sns_Message;

public class Sns_Message_shell extends BaseShell {

	@SerializedName("pushMsgList")
	@Expose(serialize = true)
	public Sns_Message pushMsgList[];

	@SerializedName("count")
	@Expose(serialize = true)
	public Integer count;
}
