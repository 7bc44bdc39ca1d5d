/*
 * Shows a dialog anchored to the bottom of the screen, with a wheel for picking a head count from
 * 1 to 50. It writes the choice back to the caller's EditText and, when a NewActivitySendBean is
 * given, to the bean's person limit. The constructor inflates the layout and wires the cancel and
 * confirm buttons. It then calls initView to size the panel and fill the wheel, and finally pins
 * the window to the bottom at full width. Wheel positions are zero-based, so every value read from
 * the wheel adds one: position 0 is 1 人 and position 49 is 50 人.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.send.NewActivitySendBean;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.viewutils.yardtime.NumericWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.OnWheelChangedListener;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

public class NewAboutPeoplePeoplesNumDialog {
	private WheelView wv_peoples_num;
	private NumericAdapter numericAdapter;
	private Dialog dialog;
	private Context mContext;
	private int btn_hight;
	private View view;
	private NewActivitySendBean nasb;

	private String limite;

	public NewAboutPeoplePeoplesNumDialog(Context context,
			final EditText editText, NewActivitySendBean nasb) {
		this.mContext = context;
		this.nasb = nasb;
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.peoples_num_dialog_layout, null);
		TextView tv_canel = (TextView) view.findViewById(R.id.tv_canel);
		tv_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel clears both targets: the bean's limit becomes an empty string and the
				// EditText is emptied, so an earlier choice does not survive.
				if (NewAboutPeoplePeoplesNumDialog.this.nasb != null) {
					NewAboutPeoplePeoplesNumDialog.this.nasb
							.setPerson_limit("");
				}
				editText.setText("");
				dialog.dismiss();
			}
		});
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// wv_peoples_num is assigned in initView, which the constructor runs before the
				// dialog can be shown. The bean gets the bare number and the EditText gets the
				// number plus " 人"; e.g. position 4 stores "5" and shows "5 人".
				if (NewAboutPeoplePeoplesNumDialog.this.nasb != null) {
					NewAboutPeoplePeoplesNumDialog.this.nasb
							.setPerson_limit((wv_peoples_num.getCurrentItem() + 1)
									+ "");
				}
				editText.setText((wv_peoples_num.getCurrentItem() + 1) + " 人");
				dialog.dismiss();
			}
		});
		dialog.setContentView(view, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initView();
		Window w = dialog.getWindow();
		w.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = w.getAttributes();
		// Setting y to the full display height pushes the window down to the bottom edge of the
		// screen.
		wl.x = 0;
		wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		dialog.show();
	}

	private void initView() {
		// btn_hight must be read before the adapter is created, because configureTextView uses it
		// as the height of every wheel row.
		btn_hight = (int) mContext.getResources().getDimension(R.dimen.width);

		// The panel holding the wheel gets the screen width and a third of the screen height; e.g.
		// a 1920-pixel-tall screen gives a 640-pixel panel.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtil.getScreenWidth(mContext),
				CommonUtil.getScreenHeigth(mContext) / 3);
		RelativeLayout rl_dialog_height = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_height);
		rl_dialog_height.setLayoutParams(params);
		wv_peoples_num = (WheelView) view.findViewById(R.id.wv_peoples_num);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePeoplesNum(wheel);
			}
		};
		int start = 1;
		int current = 1;
		// Labels run from start (1) to 50, each with " 人" appended. current is stored by the
		// adapter but does not choose the starting position.
		this.numericAdapter = new NumericAdapter(mContext, start, 50, current,
				" 人");
		wv_peoples_num.setViewAdapter(this.numericAdapter);
		wv_peoples_num.addChangingListener(listener);

		// Position 2 makes the wheel open on 3 人.
		wv_peoples_num.setCurrentItem(2);
	}

	/**
	 * Runs on every wheel change. It reattaches the adapter and scrolls, with animation, to the
	 * current position capped at 50 people. For example, position 49 gives val 50 and scrolls back
	 * to 49, so within the 50 entries the wheel stays where it stopped.
	 */
	void updatePeoplesNum(WheelView peoplesNum) {
		peoplesNum.setViewAdapter(this.numericAdapter);
		int val = Math.min(50, peoplesNum.getCurrentItem() + 1);
		peoplesNum.setCurrentItem(val - 1, true);
	}

	/**
	 * Numeric wheel adapter that styles each row with the peoples_num text appearance and the
	 * btn_hight height. It also records in currentItem the index of the last row it was asked to
	 * build.
	 */
	private class NumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

		public NumericAdapter(Context context, int minValue, int maxValue,
				int current, String last) {
			super(context, minValue, maxValue, last);
			currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextAppearance(mContext, R.style.peoples_num);
			view.setHeight(btn_hight);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
