/*
 * Sends the text typed into et_feed to the server as user feedback. A submit click sends the
 * request only when the trimmed text is non-empty, and UIHanlder closes the screen after a success
 * reply. Leaving through the back icon or the back key clears the application's background flag.
 */
package com.norrelin.dmg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈界面
 */
public class FeedBack extends BaseActivity {
	/**
	 * Action code sent with the request; no other code is used in this file.
	 */
	private static final int FEEDBACK = 0;
	private ImageView iv_back;
	// 意见输入框
	private EditText et_feed;
	private TextView tv_submit;
	private UIHanlder handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		handler = new UIHanlder(this);
		// If building the views throws, RestartProgram is called instead of showing a half-built
		// screen.
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	// 初始化控件
	private void initView() {
		et_feed = (EditText) findViewById(R.id.et_feed);
		// 销毁此activity,返回前activity
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBack.this.finish();
				// The flag is cleared right after finish, matching what onKeyDown does for the
				// back key.
				DMGApplication.setBackGround(false);
			}
		});
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of spaces counts as empty and no request is
				// sent.
				String feed = et_feed.getText().toString().trim();
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", DMGApplication.getId());
				if (feed.equals("")) {
					MyToastUtils.ToastShow(getApplicationContext(), "反馈意见不能为空");
				} else {
					map.put("message", feed);
					CustomProgressDialogUtils.showDialog(FeedBack.this);
					// The reply comes back to UIHanlder; the progress dialog shown just above is
					// closed there.
					new DmgHttpPost(false, FeedBack.this, false, handler, ConnectIP.book_opinion_add, FEEDBACK, map).run();
				}
			}
		});
	}

	// Handler处理从服务器端接收到的事物
	private class UIHanlder extends Handler {
		WeakReference<FeedBack> weakReference;
		private NormalModel result;

		public UIHanlder(FeedBack coachInfo) {
			weakReference = new WeakReference<FeedBack>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FeedBack coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				result = new NormalModelJsonForResultDispose(FeedBack.this).forResultDispose(msg);
				if (result != null) {
					// Written as "0".equals so that a null code counts as a failure rather than
					// throwing.
					if ("0".equals(result.getCode())) {
						MyToastUtils.ToastShow(getApplicationContext(), "感谢您的意见,我们会更加努力!");
						// The screen closes only on success; after a failure the typed text stays
						// in place so it can be sent again.
						FeedBack.this.finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "发送失败,请重试!");
					}
				} else {
					// A null parse result is reported as a network failure.
					MyToastUtils.ToastShow(getApplicationContext(), "网络连接失败,请重试!");
				}
			}
		}
	}

	// 在监听到点击返回时,把后台运行标记置为false
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key clears the flag; every key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DMGApplication.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

}
