// Stand-in for XG push's XGPushTextMessage: a message delivered to the app.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
	private final String title;
	private final String content;
	private final String customContent;

	XGPushTextMessage(Intent intent) {
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
