/*
 * Two-button segmented switch, with left at position 0 and right at 1, that tracks which button is
 * selected and reports taps to a TopClickListener. Tapping the unselected button moves the
 * selection and calls onTopClick, while tapping the selected one calls onReClick. Taps within 500
 * ms of the last accepted one are dropped. setSelect changes the selection without notifying,
 * while performTopClick goes through the same click path.
 */
package com.norrelin.dmg.components.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrelin.dmg.R;

public class DMGTopSwitchButton extends LinearLayout implements View.OnClickListener {

	private long delay = 500;
	private long lastTime = 0L;
	private Button bt_left;
	private Button bt_right;
	private Button cur_select_view;
	public static final int MODE_NORMAL = 1; // 普通模式
	public static final int MODE_SELECT = 2; // 选择模式
	private Context mContext;

	public DMGTopSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public DMGTopSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public DMGTopSwitchButton(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		setFocusable(true);
		setClickable(true);
		LayoutInflater.from(mContext).inflate(R.layout.view_top_switch, this);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		// The left button starts selected, which matches getSelectPos returning 0 before any tap.
		bt_left.setSelected(true);
		cur_select_view = bt_left;
	}

	/**
	 * Both modes use the same background selectors and differ only in the text color state list.
	 * Any mode other than MODE_SELECT is treated as MODE_NORMAL.
	 */
	public void setMode(int mode) {
		int rs_bt_left, rs_bt_right, tv_color;

		if (mode == MODE_SELECT) {
			rs_bt_left = R.drawable.top_switch_btn_bg_selector_left;
			rs_bt_right = R.drawable.top_switch_btn_bg_selector_right;
			tv_color = R.color.text_grey_blue_select;
		} else {
			rs_bt_left = R.drawable.top_switch_btn_bg_selector_left;
			rs_bt_right = R.drawable.top_switch_btn_bg_selector_right;
			tv_color = R.color.text_blue_grey_select;
		}

		bt_left.setBackgroundResource(rs_bt_left);
		bt_right.setBackgroundResource(rs_bt_right);
		bt_left.setTextColor(getResources().getColorStateList(tv_color));
		bt_right.setTextColor(getResources().getColorStateList(tv_color));
	}

	@Override
	public void onClick(View v) {
		if (!isClickLock()) {
			if (v == cur_select_view) {
				if (mTopClickListener != null) {
					mTopClickListener.onReClick(cur_select_view.getText().toString(), v == bt_left ? 0 : 1);

				}
			} else {
				if (cur_select_view != null) {
					cur_select_view.setSelected(false);
				}
				cur_select_view = (Button) v;
				cur_select_view.setSelected(true);
				if (mTopClickListener != null) {
					mTopClickListener.onTopClick(cur_select_view.getText().toString(), v == bt_left ? 0 : 1);
				}
			}
		}
	}

	/**
	 * Indices other than 0 and 1 do nothing. The click still passes through the isClickLock
	 * debounce, so it can be dropped.
	 */
	public void performTopClick(int index) {
		if (index == 0 && bt_left != null) {
			Log.d("_+_+_+_+", "到这里啦000");
			bt_left.performClick();
		} else if (index == 1 && bt_right != null) {
			Log.d("_+_+_+_+", "到这里啦111");
			bt_right.performClick();
		}
	}

	/**
	 * The timestamp moves only when a click is accepted. A click at 1000 ms blocks clicks until
	 * 1500 ms: one at 1400 is dropped, and one at 1500 passes because 1000 + 500 is not greater
	 * than 1500.
	 */
	private boolean isClickLock() {
		long newlastTime = System.currentTimeMillis();
		boolean isLocked = lastTime + delay > newlastTime;
		if (!isLocked) {
			lastTime = newlastTime;
		}
		return isLocked;
	}

	public void setButtonText(String leftText, String rightText) {
		bt_left.setText(leftText);
		bt_right.setText(rightText);
	}

	/**
	 * Positions other than 0 and 1 leave the selection unchanged.
	 */
	public void setSelect(int pos) {
		if (pos == 0) {
			bt_left.setSelected(true);
			bt_right.setSelected(false);
			cur_select_view = bt_left;
		} else if (pos == 1) {
			bt_left.setSelected(false);
			bt_right.setSelected(true);
			cur_select_view = bt_right;
		}
	}

	/**
	 * Any selection other than the left button reports 1.
	 */
	public int getSelectPos() {
		return cur_select_view == bt_left ? 0 : 1;
	}

	private TopClickListener mTopClickListener;

	public void setTopClickListener(TopClickListener listener) {
		this.mTopClickListener = listener;
	}

	public interface TopClickListener {
		void onTopClick(String text, int pos);

		void onReClick(String text, int pos);
	}
}
