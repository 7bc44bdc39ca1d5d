/*
 * Confirmation dialog whose text and button actions are chosen by a string flag. The flags cover
 * cases such as re-login, logout, account activation, phone dialing, update download and
 * abandoning a post. The constructor stores the flag and message array, builds the view, fills the
 * text from the flag and attaches the listeners. message[0] is usually the text shown; message[1]
 * either overrides close or carries extra data for the flag. On a click, onClick branches on the
 * flag again to navigate, clear session state through DMGApplication or call back into the host,
 * and it dismisses the dialog on every path.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.LeftMenu;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.Complete_Info;
import com.norrelin.dmg.activity.DmgRanklist;
import com.norrelin.dmg.activity.PersonalInformation;
import com.norrelin.dmg.activity.ValidateAccount;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.activity.menu.More;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.network.DownLoadNewSoft;
import com.norrelin.dmg.utils.LocalInfoUtils;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;

public class NotificationDialog extends Dialog implements View.OnClickListener {
	private TextView tv_notification;
	private Context context;
	/**
	 * When true, some branches also finish the host activity. It is set by the constructor and may
	 * be overridden by message[1].
	 */
	private boolean close;
	private String phone;
	private String[] message;
	private String flag;
	private String messageStr;
	private RelativeLayout rl_ok;
	private RelativeLayout rl_canel;
	private TextView tv_ok;

	/**
	 * Optional hook run on confirm for the "tiezi", "huati" and "search" flags; when it is null,
	 * those flags just close.
	 */
	private PositiveCallback positiveCallback;

	public interface PositiveCallback {
		void onPositive(View view);
	}

	public PositiveCallback getPositiveCallback() {
		return positiveCallback;
	}

	public void setPositiveCallback(PositiveCallback positiveCallback) {
		this.positiveCallback = positiveCallback;
	}

	public NotificationDialog(boolean close, Context context, String flag,
			String[] message) {
		super(context, R.style.Notification);
		CustomProgressDialogUtils.dismissDialog();
		this.flag = flag;
		this.message = message;
		this.context = context;
		this.close = close;
		init();
	}

	private void init() {
		// The no-title feature has to be requested before setContentView, which initView calls, or
		// Android throws. initData must follow initView because it writes into the views found
		// there.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		setContentView(R.layout.mynotification);
		rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		rl_canel = (RelativeLayout) findViewById(R.id.rl_canel);
		tv_notification = (TextView) findViewById(R.id.tv_notification);
	}

	private void setListener() {
		rl_ok.setOnClickListener(this);
		rl_canel.setOnClickListener(this);
	}

	private void initData() {
		// 提示的内容处理
		if (message != null && message.length > 0) {
			messageStr = message[0];
			// Any second element other than "true" sets close to false. That includes "dial",
			// where message[1] is also the phone number.
			if (message.length > 1) {
				if (message[1].equals("true")) {
					close = true;
				} else {
					close = false;
				}
			}
		}
		if (flag.equals("Relogin")) {
			tv_notification.setText("为了您的信息安全,请您按确认重新登录!");
			// 清空token
			DMGApplication.setToken("");
			DMGApplication.setId("");
		} else if (flag.equals("unlogin")) {
			tv_notification.setText("确认退出登录?");
		} else if (flag.equals("activite")) {
			tv_notification.setText("您的账号未激活,是否激活您的账号?");
		} else if (flag.equals("login")) {
			tv_notification.setText("您还未登录,请按确认登录!");
		} else if (flag.equals("validateSucess")) {
			// One-button variant: the cancel button and its divider are hidden, and message[0] is
			// shown as is.
			rl_canel.setVisibility(View.GONE);
			findViewById(R.id.view1).setVisibility(View.GONE);
			tv_notification.setText(message[0]);
		} else if (flag.equals("dial")) {
			// Needs a message array with at least two elements; the number is dialled later, on
			// confirm.
			phone = message[1];
			tv_notification.setText(messageStr);
		} else if (flag.equals("match_nodate")) {
			tv_ok.setText("我要开启");
			tv_notification.setText(messageStr);
		} else if (flag.equals("go_match")) {
			tv_ok.setText("开启");
			tv_notification.setText(messageStr);
		} else if (flag.equals("to400")) {
			tv_notification.setText("暂时只支持电话预订");
			tv_ok.setText("拨打电话");
		} else if (flag.equals("tiezi")) {
			tv_notification.setText("您要放弃发帖嘛？");
			tv_ok.setText("放弃");
		} else if (flag.equals("huati")) {
			tv_notification.setText("您要放弃发布话题嘛？");
			tv_ok.setText("放弃");
		} else {
			// Flags without a case of their own, such as "mustUpdate", "change_tip" or "search",
			// show message[0]. With a null or empty array, messageStr stays null.
			tv_notification.setText(messageStr);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_ok:
			if (flag.equals("Relogin")) {
				dismiss();
				((Activity) context).startActivity(new Intent(context,
						LoginActivity.class));
			} else if (flag.equals("mustUpdate")) {
				dismiss();
				if (More.instance != null) {
					More.instance.finish();
				}
				// message[0] is passed to the download together with rl_ok; More.instance is
				// finished first if it exists.
				DownLoadNewSoft.downLoadAndInstall(((Activity) context),
						messageStr, rl_ok);
			} else if (flag.equals("dial")) {
				if (message != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("tel:" + phone));
					((Activity) context).startActivity(intent);
				}
				dismiss();
			} else if (flag.equals("unlogin")) {
				// Finishes every tracked activity except PersonalInformation and clears the
				// session. It then turns off auto-login both in the "user_info" preferences and
				// through LocalInfoUtils, and finishes the host.
				if (DMGApplication.activityStack != null
						&& DMGApplication.activityStack.size() > 0) {
					for (Activity activity : DMGApplication.activityStack) {
						if (!(activity instanceof PersonalInformation)) {
							activity.finish();
						}
					}
				}
				// 清空token
				DMGApplication.setToken("");
				DMGApplication.setId("");
				SharedPreferences sp = ((Activity) context)
						.getSharedPreferences("user_info",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("autoLogin", false);
				editor.commit();
				new LocalInfoUtils((Activity) context).saveIt(LocalInfoUtils.LOGINED, false);
				((Activity) context).finish();

			} else if (flag.equals("activite")) {
				dismiss();
				DMGApplication.setGosToAcitivite(true);
				// Expects the account in message[0] and the password in message[1], and hands both
				// to ValidateAccount.
				String account = message[0];
				String password = message[1];
				Intent intent = new Intent(context, ValidateAccount.class);
				intent.putExtra("flag", "activite");
				intent.putExtra("name", account);
				intent.putExtra("password", password);
				((Activity) context).startActivity(intent);
			} else if (flag.equals("login")) {
				dismiss();
				((Activity) context).startActivity(new Intent(context,
						LoginActivity.class));
			} else if (flag.equals("change_tip")) {
				((Activity) context).startActivityForResult(new Intent(context,
						CitySelectorActivity.class), 6);
				// The city picker starts with request code 6 here and 1 for "conmplete_info", so
				// the host's onActivityResult can tell the two apart.
				dismiss();
			} else if (flag.equals("conmplete_info")) {
				// 进入城市选择界面
				((Activity) context).startActivityForResult(new Intent(context,
						CitySelectorActivity.class), 1);
				dismiss();
			} else if (flag.equals("match_nodate")) {
				((Activity) context).startActivity(new Intent(context, Complete_Info.class));
				// The host is finished only when close is set and the host is not Home.
				if (close && !(context instanceof Home)) {
					((Activity) context).finish();
				}
				dismiss();
			} else if (flag.equals("validateSucess")) {
				dismiss();
				// 验证成功,关闭页面
				((Activity) context).finish();
			} else if (flag.equals("go_match")) {
				((Activity) context).startActivity(new Intent(context,
						DmgRanklist.class));
				((Activity) context).finish();
				dismiss();
			} else if (flag.equals("to400")) {
				Intent toPhoneintent = new Intent();
				toPhoneintent.setAction(Intent.ACTION_DIAL);
				toPhoneintent.addCategory(Intent.CATEGORY_DEFAULT);
				toPhoneintent.setData(Uri.parse("tel:" + "4000000000"));
				((Activity) context).startActivity(toPhoneintent);
				dismiss();
			} else if (flag.equals("tiezi") || flag.equals("huati")) {
				// The callback runs before the host activity is finished, so it can still act
				// while the host is alive.
				if (positiveCallback != null) {
					positiveCallback.onPositive(view);
				}
				dismiss();
				((Activity) context).finish();
			} else if (flag.equals("search")) {
				if (positiveCallback != null) {
					positiveCallback.onPositive(view);
				}
				dismiss();
			}
			break;
		case R.id.rl_canel:
			if (flag.equals("mustUpdate")) {
				dismiss();
				((Activity) context).finish();
			} else if (flag.equals("login")) {
				// With close false nothing happens here and the final dismiss below closes the
				// dialog. With close true the session fields are cleared and the host finishes.
				if (context != null && close) {
					// 清空token
					DMGApplication.setToken("");
					DMGApplication.setId("");
					DMGApplication.setLogin(false);
					DMGApplication.setMatchDcity("");
					DMGApplication.setMatchFlag("");
					DMGApplication.setMatchScore("");
					DMGApplication.setDmgLevel("");

					dismiss();
					((Activity) context).finish();
				}
			} else if (flag.equals("Relogin")) {
				if (context != null) {
					// 清空token
					DMGApplication.setToken("");
					DMGApplication.setId("");
					DMGApplication.setLogin(false);
					DMGApplication.setMatchDcity("");
					DMGApplication.setMatchFlag("");
					DMGApplication.setMatchScore("");
					DMGApplication.setDmgLevel("");
					if (LeftMenu.instance != null) {
						LeftMenu.instance.notLogin();
					}
					dismiss();
				}
			} else {
				dismiss();
			}
			break;
		default:
			dismiss();
		}
		// Runs after every branch, so the dialog closes even on paths that never call dismiss,
		// such as "unlogin". Calling dismiss again on a closed Dialog has no effect.
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the DMGApplication login flag as well as closing the dialog, then still
		// passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DMGApplication.setLogin(false);
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
}
