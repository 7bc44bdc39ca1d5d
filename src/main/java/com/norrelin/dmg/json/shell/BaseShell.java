/*
 * Status envelope shared by the response shells: code, message and success, each a String from the
 * same-named JSON key.
 */
package com.norrelin.dmg.json.shell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseShell {
	
	@SerializedName("code")
	@Expose(serialize = true)
	public String code;
	
	@SerializedName("message")
	@Expose(serialize = true)
	public String message;

	@SerializedName("success")
	@Expose(serialize = true)
	public String success;
}
