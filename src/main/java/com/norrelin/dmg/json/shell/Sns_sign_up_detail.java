/*
 * Response with two arrays read from the keys content and usercontent, holding
 * Sns_sign_up_detail_content and Sns_sign_up_detail_usercontent entries respectively, beside the
 * inherited status fields.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.Sns_sign_up_detail_content;
import com.norrelin.dmg.db.bean.snsbean.Sns_sign_up_detail_usercontent;

public class Sns_sign_up_detail extends BaseShell {
	@SerializedName("content")
	@Expose(serialize = true)
	public Sns_sign_up_detail_content content[];
	@SerializedName("usercontent")
	@Expose(serialize = true)
	public Sns_sign_up_detail_usercontent usercontent[];
}
