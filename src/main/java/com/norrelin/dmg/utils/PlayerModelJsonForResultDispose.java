/*
 * Handles a Handler's Message.obj string for PlayerModel results with the same status checks as
 * the Normal model handler, but with no early-exit mode. Every public method dismisses the
 * progress dialog first, whatever the outcome, and the "999" path calls noticeLogin on the login
 * callback.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.PlayerModel;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.reflect.Type;

/**
 * @Description json转为PlayerModel类的对象并做处理
 * 
 */
public class PlayerModelJsonForResultDispose {

	/**
	 * Null-checked only on the empty-result path; the "991" branch needs it non-null.
	 */
	private Activity activity;
	private boolean goToNext;
	/**
	 * Set by the constructor for Home, or for a BaseActivity whose isNeedJugeLogin() is true;
	 * otherwise null, and relogin does nothing.
	 */
	private LoginTimeOutInterface loginInterface;

	public PlayerModelJsonForResultDispose(Activity activity) {
		this.activity = activity;
		if (activity instanceof Home) {
			Home home = (Home) activity;
			setLoginTimeOut(home);
		} else if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			if (baseActivity.isNeedJugeLogin()) {
				setLoginTimeOut(baseActivity);
			}
		}
	}

	public void setLoginTimeOut(LoginTimeOutInterface login) {
		this.loginInterface = login;
	}

	/**
	 * Unlike the Normal model handler, this calls noticeLogin rather than noticeReLogin.
	 */
	private void relogin() {
		if (loginInterface != null) {
			loginInterface.noticeLogin();
		}
	}

	/**
	 * 不在此处显示dialog
	 */
	public String returnResult(Message msg) {
		// Dismissed before any check, so callers need not close the dialog on any branch.
		CustomProgressDialogUtils.dismissDialog();
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998"))
				DebugLog.error("参数异常", "提交得参数不正确");
			else if (((String) msg.obj)
					.equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
			} else {
				return (String) msg.obj;
			}
			// Reached after "998" or "999"; only other non-empty strings are returned.
			return null;
		} else {
			if (activity != null) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"网络在开小差,稍后再试吧！");

			}
			return null;
		}
	}

	/** 对返回结果进行处理 **/
	public PlayerModel forResultDispose(Message msg) {
		PlayerModel model = null;
		// Returns null for "998", "999", "991", null or empty input; otherwise the parsed
		// PlayerModel.
		CustomProgressDialogUtils.dismissDialog();
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998"))
				DebugLog.error("参数异常", "提交得参数不正确");
			else if (((String) msg.obj)
					.equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
			} else if (((String) msg.obj)
					.equals("991")) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"手机号码不正确");
			} else {
				Type type = new TypeToken<PlayerModel>() {
				}.getType();
				Gson gson = new Gson();
				model = gson.fromJson((String) msg.obj, type);
			}
		} else {
			if (activity != null) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"网络在开小差,稍后再试吧！");

			}
		}
		return model;
	}

	/**
	 * @param where
	 *            QIDONG:第一次请求网络检测
	 * */
	public String returnResult(Message msg, final String where, View view) {

		// The progress dialog is dismissed first here too, even on the empty-result path that may
		// then show a dialog.
		CustomProgressDialogUtils.dismissDialog();
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998"))
				DebugLog.error("参数异常", "提交得参数不正确");
			else if (((String) msg.obj)
					.equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
			} else {
				return (String) msg.obj;
			}
			return null;
		} else {
			// Only where equal to "QIDONG" shows the failure dialog, whose confirm button finishes
			// the activity; where must be non-null here.
			if (activity != null && where.equals("QIDONG")) {
				AlertDialogUtil.networkLoseConnection(
						activity.getLayoutInflater(), view, new Do_Confirm() {
							@Override
							public void doConfirm() {
								activity.finish();
							}
						}, new Do_Confirm() {
							@Override
							public void doConfirm() {

							}
						}, "网络连接失败", "", "", "确定");

			}
			return null;
		}
	}

}
