/*
 * Collects a feedback message and posts it with the current user id; the Handler shows a toast for
 * the result and closes the screen only when the server returns code "0". Both the back icon and
 * the hardware back key reset ApplicationData's background flag before leaving.
 */
package com.norrelin.dmg.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBack extends Activity {
	private ImageView iv_back;
	private EditText et_feed;
	private TextView tv_submit;

	/**
	 * The only request code this screen uses; the Handler does not check msg.what.
	 */
	private final static int FEEDBACK = 0x00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		try {
			initView();
		} catch (Exception e) {
			// Any exception during view setup hands off to RestartProgram.
			new RestartProgram(this);
		}

	}

	private void initView() {
		et_feed = (EditText) findViewById(R.id.et_feed);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBack.this.finish();
				// The background flag is reset here and in onKeyDown, so both ways of leaving
				// behave the same.
				ApplicationData.setBackGround(false);
			}
		});

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and is
				// rejected with a toast.
				String feed = et_feed.getText().toString().trim();
				

				Map<String, String> map = new HashMap<String, String>();
				// The user id is added before the empty check, but the map is only sent when there
				// is text.
				map.put("user_id", ApplicationData.getId());

				if (feed.equals("")) {
					MyToastUtils.ToastShow(getApplicationContext(), "反馈意见不能为空");
				} else {
					map.put("message", feed);

					// Unlike the invitation screen, this request passes false as the second
					// argument.
					DmgHttpPost dhp = new DmgHttpPost(FeedBack.this, false, handler, "/book_opinion_add.jsp", FEEDBACK, map);
					dhp.run();
					CustomProgressDialogUtils.showDialog(FeedBack.this);
				}

			}
		});
	}

	private Handler handler = new Handler() {
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(FeedBack.this);
			NormalModelJsonForResultDispose nmjd = new NormalModelJsonForResultDispose(FeedBack.this);
			result = nmjd.forResultDispose(msg);
			// A null parse result is shown as a network failure, and a non-"0" code as a send
			// failure; in both cases the screen stays open.
			if (result != null) {
				if ("0".equals(result.getCode())) {
					MyToastUtils.ToastShow(getApplicationContext(), "感谢您的意见,我们会更加努力!");
					FeedBack.this.finish();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(), "发送失败,请重试!");
				}
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "网络连接失败,请重试!");
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ApplicationData.setBackGround(false);

		}

		// The key event still goes to the superclass, so back keeps its normal behaviour after the
		// flag is reset.
		return super.onKeyDown(keyCode, event);

	}

}
