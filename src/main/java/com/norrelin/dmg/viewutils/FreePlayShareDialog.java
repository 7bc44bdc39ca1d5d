/*
 * After a successful sign-up, prompts the user to share an event link. Either button closes the
 * prompt, and when close is set the host activity finishes as well.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.FenXiangUtils;

// 自由约报名成功后的分享提示；close 为 true 时关闭提示也关闭所在页面
public class FreePlayShareDialog extends Dialog implements View.OnClickListener {
	private boolean close;
	private Activity activity;
	private String url;
	private String title;
	private String content;

	public FreePlayShareDialog(boolean close, Activity activity, String url,
			String title, String content) {
		super(activity, R.style.Notification);
		// Closes any request spinner still open, so it does not stay over this prompt.
		CustomProgressDialogUtils.dismissDialog();
		this.close = close;
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.content = content;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.freepaly_sharedalog);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_canel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_ok) {
			// When content is null, the title is used as the share text.
			FenXiangUtils.showShare(activity, title, content == null ? title : content,
					ConnectIP.logoImage, url, "photo");
		}
		dismiss();
		if (close) {
			activity.finish();
		}
	}
}
