/*
 * Dialog-style activity that lets the user pick either a time slot or a match format, depending on
 * the "operate" extra, and returns the choice to the caller. onCreate loads the layout for "time"
 * or "format" and routes every option's click to onClick. onClick puts the matching code into a
 * result Intent, sets RESULT_OK and finishes. A touch that starts far outside the window is
 * consumed instead of being passed on.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;

/**
 * 时间段或赛制选择弹窗
 */
public class NewGauntletSelectors extends BaseActivity implements
		View.OnClickListener {
	private Intent intent;
	private TextView tv_nomal;
	private TextView tv_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// The "operate" extra must be present, since equals is called on it. "time" and "format"
		// each pick a layout; any other value sets no content view.
		String operate = intent.getStringExtra("operate");
		if (operate.equals("time")) {
			setContentView(R.layout.my_time_selector_layout);
			TextView tv_any = (TextView) findViewById(R.id.tv_anyone);
			tv_any.setOnClickListener(this);
			TextView tv_am = (TextView) findViewById(R.id.tv_am);
			tv_am.setOnClickListener(this);
			TextView tv_pm = (TextView) findViewById(R.id.tv_pm);
			tv_pm.setOnClickListener(this);
			TextView tv_night = (TextView) findViewById(R.id.tv_night);
			tv_night.setOnClickListener(this);
		}
		if (operate.equals("format")) {
			setContentView(R.layout.format);
			tv_nomal = (TextView) findViewById(R.id.tv_nomal);
			tv_nomal.setOnClickListener(this);
			tv_other = (TextView) findViewById(R.id.tv_other);
			tv_other.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each option maps to a string code under one key: format "1" for the normal option and
		// "2" for the other, and time "0" to "3" for any, morning, afternoon and night. An
		// unlisted id still returns RESULT_OK with an empty Intent.
		switch (v.getId()) {
		case R.id.tv_nomal:
			intent.putExtra("format", "1");
			break;
		case R.id.tv_other:
			intent.putExtra("format", "2");
			break;
		case R.id.tv_anyone:
			intent.putExtra("time", "0");
			break;
		case R.id.tv_am:
			intent.putExtra("time", "1");
			break;
		case R.id.tv_pm:
			intent.putExtra("time", "2");
			break;
		case R.id.tv_night:
			intent.putExtra("time", "3");
			break;
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming an ACTION_DOWN outside the window keeps it from reaching
		// Activity.onTouchEvent, which can finish a dialog-themed activity on an outside touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Touch coordinates are relative to the window. A point counts as outside when it lies more
	 * than the system window touch slop beyond any edge of the decor view; e.g. with a slop of 16,
	 * x = -20 is outside but x = -10 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
