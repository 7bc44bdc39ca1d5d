/*
 * Response carrying praiseNum as a String, so any numeric use needs parsing by the caller.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sns_invitationPraise_shell extends BaseShell {

	@SerializedName("praiseNum")
	@Expose(serialize = true)
	public String praiseNum;
}
