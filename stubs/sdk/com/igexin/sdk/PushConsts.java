// Stand-in for the Getui push SDK's PushConsts: its broadcast to the app's receiver, the extras it carries and their action types.
package com.igexin.sdk;

public class PushConsts {
	/** The broadcast: extra CMD_ACTION holds GET_MSG_DATA (with KEY_PAYLOAD) or GET_CLIENTID (with KEY_CLIENT_ID). */
	public static final String ACTION_BROADCAST = "com.igexin.sdk.action.MESSAGE";
	public static final String CMD_ACTION = "action";
	public static final String KEY_PAYLOAD = "payload";
	public static final String KEY_CLIENT_ID = "clientid";
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;
}
