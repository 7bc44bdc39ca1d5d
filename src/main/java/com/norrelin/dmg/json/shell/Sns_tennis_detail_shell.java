/*
 * Response pairing one Sns_communicationRange, read from the key circleDetail into range, with the
 * topicList array read into postInfo.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.Sns_communicationRange;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;

public class Sns_tennis_detail_shell extends BaseShell {

	@SerializedName("circleDetail")
	@Expose(serialize = true)
	public Sns_communicationRange range;

	@SerializedName("topicList")
	@Expose(serialize = true)
	public Sns_postInfo postInfo[];
}
