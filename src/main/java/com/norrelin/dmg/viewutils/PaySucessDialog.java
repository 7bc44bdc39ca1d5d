/*
 * Dialog anchored to the bottom of the screen and shown after a payment, displaying the given
 * message and venue address. Tapping the navigation row copies the address to the clipboard and
 * shows a toast. The close icon dismisses the dialog, and any dismissal finishes the host
 * activity. All views and listeners are built once in the constructor through initView; show and
 * dialogIsShowing only act on that dialog.
 */
package com.norrelin.dmg.viewutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;

public class PaySucessDialog {
	private Dialog dialog;
	private Context mContext;
	private View view;
	private String content; 
	private String address;
	private String latitude;
	private String longitude;

	public PaySucessDialog(Context context, final String content,
			final String address, final String lat, final String lon) {
		this.mContext = context;
		this.content = content;
		this.address = address;
		this.latitude = lat;
		this.longitude = lon;
		initView();
	}

	/**
	 * @categories 显示dialog
	 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * @categories 初始化控件的操作
	 */
	private void initView() {
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.dialog_paysuccess, null);

		TextView tv_sucesse_message = (TextView) view
				.findViewById(R.id.tv_sucesse_message);
		TextView tv_gym_address = (TextView) view
				.findViewById(R.id.tv_gym_address);
		RelativeLayout rl_navigation = (RelativeLayout) view
				.findViewById(R.id.rl_navigation);
		rl_navigation.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// Copies the plain address text; the dialog stays open afterwards.
				ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(address);
				Toast.makeText(mContext, "地址信息已复制", Integer.MIN_VALUE).show();
			}
		});
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		tv_sucesse_message.setText(content);
		tv_gym_address.setText(address);

		// Any dismissal, including the close icon, also finishes the activity passed as context.
		// That context must be an Activity, since it is cast here and in initView.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				((Activity)mContext).finish();
			}
		});
		dialog.setContentView(view, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window w = dialog.getWindow();
		w.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.x = 0;
		// Setting y to the display height moves the window to the bottom of the screen, at full
		// width and the height of its content.
		wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Touches outside the dialog do not close it, so the user has to close it on purpose.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public boolean dialogIsShowing(){
		return dialog.isShowing();
	}
}
