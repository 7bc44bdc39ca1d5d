// Stand-in for ShareSDK's ShareSDK: sharing goes through Android's share sheet, which needs no setup.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
