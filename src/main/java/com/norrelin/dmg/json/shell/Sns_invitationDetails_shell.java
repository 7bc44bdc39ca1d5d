/*
 * Response pairing one Sns_postInfo, read from the JSON key topicInfo into postInfo, with the
 * commentList array of comments.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_post_comment;

public class Sns_invitationDetails_shell extends BaseShell {
	
	@SerializedName("topicInfo")
	@Expose(serialize = true)
	public Sns_postInfo postInfo;
	
	@SerializedName("commentList")
	@Expose(serialize = true)
	public Sns_post_comment commentList[];
}
