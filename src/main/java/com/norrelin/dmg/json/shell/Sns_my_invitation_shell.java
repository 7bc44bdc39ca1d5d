/*
 * Response whose topicList array of Sns_postInfo entries is read into the postInfo field.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;

public class Sns_my_invitation_shell extends BaseShell {
	
	@SerializedName("topicList")
	@Expose(serialize = true)
	public Sns_postInfo postInfo[];
	
}
