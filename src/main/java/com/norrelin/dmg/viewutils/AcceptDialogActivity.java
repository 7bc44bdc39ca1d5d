/*
 * Shows a challenge prompt picked by the "operate" extra and returns the user's choice to the
 * caller through setResult. onCreate wires the buttons first, then reads the extra to set the
 * title, the hint and which containers show. "accept" and "refuse" offer a message box, and any
 * other value shows a fixed notice with a single confirm button. The touch override keeps a
 * down-touch outside the window from reaching the base activity's handling.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.utils.MyEditTextLimit;

public class AcceptDialogActivity extends BaseActivity {
	private EditText et_message;
	private String operate;
	private TextView tv_title;
	private TextView tv_canel;
	private RelativeLayout rl_message;
	private RelativeLayout rl_ok_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_dialog_activity);

		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		rl_ok_1 = (RelativeLayout) findViewById(R.id.rl_ok_1);
		// The single confirm button returns RESULT_OK with an empty intent, so on this path the
		// caller gets no "message" extra.
		rl_ok_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				AcceptDialogActivity.this.finish();
			}
		});

		et_message = (EditText) findViewById(R.id.et_message);
		// Registered as a text watcher on the message box, taking the activity, the box and 100.
		et_message.addTextChangedListener(new MyEditTextLimit(
				AcceptDialogActivity.this, et_message, 100));

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_canel = (TextView) findViewById(R.id.tv_canel);
		// Finishing without setResult leaves the caller with RESULT_CANCELED.
		tv_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns the trimmed text under "message"; it may be empty, since nothing here
				// checks it.
				intent.putExtra("message", et_message.getText().toString()
						.trim() + "");
				setResult(RESULT_OK, intent);
				AcceptDialogActivity.this.finish();
			}
		});

		Intent data = getIntent();
		// operate must be non-null, because equals is called on it directly.
		operate = data.getStringExtra("operate");
		if (operate.equals("accept")) {
			rl_message.setVisibility(View.VISIBLE);
			rl_ok_1.setVisibility(View.GONE);
			et_message.setHint("顺便回个信，杀杀他的锐气！");
			tv_title.setText("确定接受挑战？");
		} else if (operate.equals("refuse")) {
			rl_ok_1.setVisibility(View.GONE);
			tv_title.setText("真的要拒绝挑战吗？");
			et_message.setHint("请输入拒绝理由！");
		} else {
			rl_message.setVisibility(View.VISIBLE);
			rl_ok_1.setVisibility(View.VISIBLE);
			tv_title.setText("温馨提示");
			rl_message.setBackgroundColor(Color.parseColor("#00000000"));
			// Made non-focusable so the notice text set below can't be edited.
			et_message.setFocusable(false);
			et_message
					.setText("获胜者录入成绩并上传现场照片，以确保比赛真实性，共同营造良好气围！");
		}

	}

	/**
	 * 判断touch的位置是否在本窗口的范围内
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning true consumes the down event, so the base onTouchEvent, which can finish
			// an activity on an outside touch, never sees it.
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// A point counts as outside only past the slop margin: with slop 16 and width 600, x = -20
		// is outside while x = 610 is still inside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
