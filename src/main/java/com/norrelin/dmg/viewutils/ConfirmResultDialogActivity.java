/*
 * Asks the user to confirm or reject a match result, chosen by the "operateType" extra, and
 * returns the trimmed text of the message box under "message". "canel" sets up a rejection prompt
 * that needs a non-empty reason, and "ok" sets up a confirmation whose message may be empty. An
 * outside down-touch is consumed rather than passed to the base activity.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;

public class ConfirmResultDialogActivity extends BaseActivity {
	private EditText et_message;
	private int resultCode;
	private String operateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_result_dialog);

		Intent data = getIntent();
		// operateType must be non-null, since initView calls equals on it. Values other than
		// "canel" and "ok" leave the title unset and the confirm button doing nothing.
		operateType = data.getStringExtra("operateType");

		initView();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		et_message = (EditText) findViewById(R.id.et_message);

		TextView tv_canel = (TextView) findViewById(R.id.tv_canel);
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		if (operateType.equals("canel")) {
			tv_title.setText("真的要否决比赛结果吗？");
			et_message.setHint("输入否决理由");
			resultCode = 1;

			tv_ok.setBackgroundResource(R.drawable.bg_enter_yes_1x);
			tv_canel.setBackgroundResource(R.drawable.bg_enter_yes_1x);
		}
		if (operateType.equals("ok")) {
			tv_title.setText("确定比赛结果？");
			et_message.setHint("友谊第一，比赛第二，留个言吧！");
			resultCode = 2;

			tv_ok.setBackgroundResource(R.drawable.bg_enter_yes_1x);
		}

		// Finishing without setResult leaves the caller with RESULT_CANCELED.
		tv_canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmResultDialogActivity.this.finish();
			}
		});

		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = et_message.getText().toString().trim();
				Intent intent = new Intent();
				intent.putExtra("message", message);
				if (operateType.equals("canel")) {
					// A rejection with an empty or whitespace-only reason shows a toast and keeps
					// the dialog open.
					if (!TextUtils.isEmpty(message)) {
						setResult(RESULT_OK, intent);
						ConfirmResultDialogActivity.this.finish();
					} else {
						Toast.makeText(mContext, "请输入否决原因!", Toast.LENGTH_SHORT).show();
					}
				} else if (operateType.equals("ok")) {
					setResult(RESULT_OK, intent);
					ConfirmResultDialogActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 判断touch的位置是否在本窗口的范围内
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming an outside ACTION_DOWN keeps the base onTouchEvent from closing the
			// activity on it.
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
		// Only points beyond the decor view's edges by more than the scaled window touch slop
		// count as outside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
