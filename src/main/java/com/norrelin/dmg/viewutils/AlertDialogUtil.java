/*
 * Builds full-screen, focusable PopupWindows from layouts, fills in title, message and button
 * text, and hooks button clicks to Do_Confirm callbacks before centering the popup over the given
 * parent view. Each helper repeats the same steps: inflate, wrap in a PopupWindow, look up views
 * by id, set listeners that run a callback and then dismiss, set a background and the
 * outside-touch flag, then show. The variants differ in layout, in which buttons run callbacks and
 * in the guard before showing: some check the inflater's context, and networkLoseConnection checks
 * the parent.
 */
package com.norrelin.dmg.viewutils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.myinterface.Do_Confirm;

/**
 * Each helper builds its own full-screen popup, and its listeners close that popup.
 */
public class AlertDialogUtil {

	/**
	 * Only the confirm button runs a callback; the cancel button and a tap on the root view just
	 * dismiss.
	 */
	public static void showDialogInThread(LayoutInflater inflater, View parent,
			final Do_Confirm do_Confirm, String msg) {
		View view = inflater
				.inflate(R.layout.shrew_exit_dialog, null, true);
		// FILL_PARENT in both directions makes the popup cover the window, and the true flag makes
		// it focusable so it receives key input such as back.
		final PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// A click that reaches the root view, meaning one not taken by a child with its own
		// listener, dismisses the popup.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				popup.dismiss();
			}
		});
		TextView ok = (TextView) view.findViewById(R.id.btn_ok);
		TextView contextText = (TextView) view
				.findViewById(R.id.alertContentText);
		contextText.setText(msg);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				do_Confirm.doConfirm();
				// The callback runs first. If it opens another dialog through this class, this
				// still closes the popup this listener belongs to.
				popup.dismiss();
			}
		});
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// A background drawable is set so the popup honours outside touches and back-key
		// dismissal; setOutsideTouchable then lets a touch outside its bounds close it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * Each button runs its own callback before dismissing, and a tap on the root view dismisses
	 * without calling either.
	 */
	public static void showDialogOk_Cance(LayoutInflater inflater,
			View parent, final Do_Confirm ok_Confirm,
			final Do_Confirm cance_Confirm, String msg) {
		View view = inflater
				.inflate(R.layout.shrew_exit_dialog, null, true);
		final PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		TextView ok = (TextView) view.findViewById(R.id.btn_ok);
		TextView contextText = (TextView) view
				.findViewById(R.id.alertContentText);
		contextText.setText(msg);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				ok_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				cance_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * @param inflater
	 *            Context的场景符
	 * @param parent
	 *            父视图
	 * @param ok_Confirm
	 *            确认的回调方法
	 * @param cance_Confirm
	 *            取消的回调方法
	 * @param msg
	 *            提示内容
	 * @param headline
	 *            标题内容
	 * @param btnLeft
	 *            左边按钮的文字
	 * @param btnRight
	 *            右边按钮的文字
	 */
	public static void showDialogOk_Cance_View(LayoutInflater inflater,
			View parent, final Do_Confirm ok_Confirm,
			final Do_Confirm cance_Confirm, String msg, String headline,
			String btnLeft, String btnRight) {
		DebugLog.error("内容啊", msg);
		View view = inflater
				.inflate(R.layout.shrew_exit_dialog, null, true);
		// Unlike the two helpers above, no listener is set on the root view, so from inside the
		// popup only the buttons close it.
		final PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		TextView ok = (TextView) view.findViewById(R.id.btn_ok);
		TextView title = (TextView) view.findViewById(R.id.title);
		// An empty headline falls back to the title "提示"; headline must be non-null because equals
		// is called on it.
		if (headline.equals("")) {
			title.setText("提示");
		} else {
			title.setText(headline);
		}

		TextView contextText = (TextView) view
				.findViewById(R.id.alertContentText);
		contextText.setText(msg);
		// An empty btnRight keeps the layout's own button text and size, and any other value
		// replaces the text and sets size 20. btnLeft works the same way for the cancel button
		// below.
		if (!btnRight.equals("")) {
			ok.setTextSize(20);
			ok.setText(btnRight);
		}
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				ok_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
		if (!btnLeft.equals("")) {
			cancel.setTextSize(20);
			cancel.setText(btnLeft);
		}
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				cance_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);

		// With no context the popup is built but never shown.
		if(inflater.getContext() == null){
			return;
		}
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * @param inflater
	 *            Context的场景符
	 * @param parent
	 *            父视图
	 * @param ok_Confirm
	 *            确认的回调方法
	 * @param cance_Confirm
	 *            取消的回调方法
	 * @param msg
	 *            提示内容
	 * @param headline
	 *            标题内容
	 * @param btnLeft
	 *            左边按钮的文字
	 * @param btnRight
	 *            右边按钮的文字
	 */
	public static void showDialogUpdate(LayoutInflater inflater,
			View parent, final Do_Confirm ok_Confirm,
			final Do_Confirm cance_Confirm, String msg, String headline,
			String btnLeft, String btnRight) {
		// Same flow as showDialogOk_Cance_View but on the update layout, whose tv_content view is
		// made visible before the message is set.
		View view = inflater.inflate(R.layout.update_dialog, null, true);
		final PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		TextView ok = (TextView) view.findViewById(R.id.btn_ok);
		TextView title = (TextView) view.findViewById(R.id.title);
		if (headline.equals("")) {
			title.setText("提示");
		} else {
			title.setText(headline);
		}

		TextView contextText = (TextView) view.findViewById(R.id.tv_content);
		contextText.setVisibility(View.VISIBLE);
		contextText.setText(msg);
		if (!btnRight.equals("")) {
			ok.setTextSize(20);
			ok.setText(btnRight);
		}
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				ok_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
		if (!btnLeft.equals("")) {
			cancel.setTextSize(20);
			cancel.setText(btnLeft);
		}
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				cance_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);

		if(inflater.getContext() == null){
			return;
		}
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	public static void networkLoseConnection(LayoutInflater inflater,
			View parent, final Do_Confirm ok_Confirm,
			final Do_Confirm cance_Confirm, String msg, String headline,
			String btnLeft, String btnRight) {
		View view = inflater.inflate(
				R.layout.network_lose_connection, null, true);
		final PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// Only the confirm button gets a listener here. The title and button text follow the same
		// empty-string rules as showDialogOk_Cance_View.
		TextView ok = (TextView) view.findViewById(R.id.btn_ok);
		TextView title = (TextView) view.findViewById(R.id.title);
		if (headline.equals("")) {
			title.setText("提示");
		} else {
			title.setText(headline);
		}

		TextView contextText = (TextView) view
				.findViewById(R.id.alertContentText);
		contextText.setText(msg);
		if (!btnRight.equals("")) {
			ok.setTextSize(20);
			ok.setText(btnRight);
		}
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				ok_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		// A null parent leaves the popup built but not shown.
		if(parent!=null){
			popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * @param inflater
	 *            Context的场景符
	 * @param parent
	 *            父视图
	 * @param ok_Confirm
	 *            确认的回调方法
	 * @param cance_Confirm
	 *            取消的回调方法
	 * @param msg
	 *            提示内容
	 */
	public static void showDialog_Phone_View(LayoutInflater inflater,
			View parent, final Do_Confirm ok_Confirm,
			final Do_Confirm cance_Confirm, String msg) {
		DebugLog.error("内容啊", msg);
		// Same two-callback flow as showDialogOk_Cance but on the phone layout, with no root-view
		// listener and with the context check before showing.
		View view = inflater.inflate(R.layout.show_phone_dialog, null, true);
		final PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		TextView ok = (TextView) view.findViewById(R.id.btn_ok);
		TextView contextText = (TextView) view
				.findViewById(R.id.alertContentText);
		contextText.setText(msg);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				ok_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 要执行的方法
				 */
				cance_Confirm.doConfirm();
				popup.dismiss();
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		if(inflater.getContext() == null){
			return;
		}
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

}
