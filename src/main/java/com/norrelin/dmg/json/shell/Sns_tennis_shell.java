/*
 * Response with three arrays: snsAttends and snsRecoms both hold Sns_communicationRange entries,
 * while the snsActivitys key fills the sns_activty array of Sns_activty; absent keys leave null
 * arrays.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.snsbean.Sns_activty;
import com.norrelin.dmg.db.bean.snsbean.Sns_communicationRange;

public class Sns_tennis_shell extends BaseShell {
	
	@SerializedName("snsAttends")
	@Expose(serialize = true)
	public Sns_communicationRange snsAttends[];
	
	@SerializedName("snsRecoms")
	@Expose(serialize = true)
	public Sns_communicationRange snsRecoms[];
	
	@SerializedName("snsActivitys")
	@Expose(serialize = true)
	public Sns_activty sns_activty[];
	
}
