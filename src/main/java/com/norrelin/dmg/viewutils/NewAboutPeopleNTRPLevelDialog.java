/*
 * Bottom dialog with one NTRP level wheel. OK writes the selected level's code to the bean and its
 * display text to the field, Cancel clears both, and neither is touched until a button is pressed.
 * The bean may be null, in which case only the text field is updated. The context must be an
 * Activity, because it is cast to reach the inflater and the display size.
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

import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.send.NewActivitySendBean;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.viewutils.yardtime.NTRPLevelWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

// 底部的 NTRP 级别滚轮（Lv 1.0 到 Lv 7.0）：级别代码写入 play_level，名称写入输入框
public class NewAboutPeopleNTRPLevelDialog {
	private Dialog dialog;
	private WheelView wv_ntrp_level;
	private NTRPLevelWheelAdapter adapter;

	public NewAboutPeopleNTRPLevelDialog(Context context, final EditText editText,
			final NewActivitySendBean nasb) {
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.peoples_ntrp_level_dialog_layout, null);
		view.findViewById(R.id.tv_canel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nasb != null) {
					nasb.setPlay_level("");
				}
				editText.setText("");
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel index picks the level: formatDisplay(true, …) gives its code and
				// formatDisplay(false, …) gives its display text.
				int current = wv_ntrp_level.getCurrentItem();
				if (nasb != null) {
					nasb.setPlay_level(adapter.formatDisplay(true, current));
				}
				editText.setText(adapter.formatDisplay(false, current));
				dialog.dismiss();
			}
		});
		RelativeLayout rl_dialog_height = (RelativeLayout) view.findViewById(R.id.rl_dialog_height);
		// The wheel area spans the screen width and a third of the screen height.
		rl_dialog_height.setLayoutParams(new LinearLayout.LayoutParams(
				CommonUtil.getScreenWidth(context), CommonUtil.getScreenHeigth(context) / 3));
		wv_ntrp_level = (WheelView) view.findViewById(R.id.wv_ntrp_level);
		// 12 个级别，代码 00001 到 00012
		adapter = new NTRPLevelWheelAdapter(context, 0, 11);
		wv_ntrp_level.setViewAdapter(adapter);

		dialog.setContentView(view, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window w = dialog.getWindow();
		w.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.x = 0;
		// y is set to the display height so the window sits at the bottom of the screen.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Touches outside do not close the dialog, so the buttons decide what is written.
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		dialog.show();
	}
}
