/*
 * Handles the string a network Handler places in Message.obj, either returning it raw or parsing
 * it with Gson into a response bean, after checking a few fixed status strings. The parsing
 * methods share one order: an optional early exit when isValidateReturnParam is set, then "998"
 * logs a debug error, "999" clears the application refresh flag and asks the login callback to
 * re-login, "991" shows a phone-number toast, and any other non-empty string is parsed as JSON. A
 * null or empty result shows a network toast instead. The login callback is chosen in the
 * constructor from the activity's type and can be replaced later through setLoginTimeOut.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGymListResp;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.modles.maintab.DmgMainGymListResp;
import com.norrelin.dmg.modles.maintab.HotGymListResp;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.reflect.Type;

/**
 * @Description json转为Normal类的对象并做处理
 */
public class NormalModelJsonForResultDispose {

	/**
	 * Used for toasts and dialogs; it is null-checked only on the empty-result path, so the "991"
	 * branch needs a non-null activity.
	 */
	private Activity activity;
	/**
	 * When true, a null result or a "998"/"999" result returns null at once, after at most
	 * dismissing the progress dialog, with no logging, toast or re-login.
	 */
	private boolean isValidateReturnParam;
	private boolean goToNext;
	/**
	 * Stays null unless the constructor or setLoginTimeOut sets it; relogin then does nothing.
	 */
	private LoginTimeOutInterface loginInterface;

	/**
	 * A Home activity always registers itself as the login callback; a BaseActivity registers only
	 * when isNeedJugeLogin() is true; any other activity leaves the callback null.
	 */
	public NormalModelJsonForResultDispose(Activity activity) {
		this.activity = activity;
		this.isValidateReturnParam = false;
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

	/**
	 * Same callback choice as the one-argument constructor, with the early-exit mode set by the
	 * caller.
	 */
	public NormalModelJsonForResultDispose(Activity activity,
			boolean isValidateReturnParam) {
		this.activity = activity;
		this.isValidateReturnParam = isValidateReturnParam;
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

	/**
	 * Replaces any callback chosen by the constructor.
	 */
	public void setLoginTimeOut(LoginTimeOutInterface login) {
		this.loginInterface = login;
	}

	/**
	 * Reached only from the "999" branches.
	 */
	private void relogin() {
		if (loginInterface != null) {
			loginInterface.noticeReLogin();
		}
	}

	/**
	 * 不在此处显示dialog
	 */
	public String returnResult(Message msg) {
		// msg.obj must be a String here, or the cast throws. Unlike the View overload, this
		// version never dismisses the progress dialog.
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
				return null;
			} else if (((String) msg.obj)
					.equals("999")) {
				// The refresh flag is cleared before the re-login notice, so the callback sees it
				// already false.
				DMGApplication.setFefresh(false);
				relogin();
				return null;
			} else {
				return (String) msg.obj;
			}
		} else {
			if (activity != null) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"网络在开小差,稍后再试吧！");
			}
			return null;
		}
	}

	/** 对返回结果进行处理 **/
	public NormalModel forResultDispose(Message msg) {
		NormalModel model = null;
		// In this mode an empty string is not caught here; it falls through to the network toast
		// below.
		if (isValidateReturnParam) {
			if (msg.obj == null) {
				return model;
			} else if (((String) msg.obj).equals("998")
					|| ((String) msg.obj).equals("999")) {
				CustomProgressDialogUtils.dismissDialog();
				return model;
			}
		}
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998")) {
				DebugLog.error("参数异常", "提交得参数不正确");
			} else if (((String) msg.obj).equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
				CustomProgressDialogUtils.dismissDialog();
			} else if (((String) msg.obj).equals("991")) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"手机号码不正确");
				CustomProgressDialogUtils.dismissDialog();
			} else {
				// Parsing happens only after every status string has been ruled out; Gson throws
				// on malformed JSON, and that is not caught in this method.
				Type type = new TypeToken<NormalModel>() {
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
	 * Same flow as the NormalModel version, but the target type comes from the caller's Class, so
	 * one method serves any bean type without a TypeToken.
	 */
	public <T> T forResultDispose(Message msg,
			@SuppressWarnings("rawtypes") Class<T> class1) {

		T model = null;
		if (isValidateReturnParam) {
			if (msg.obj == null) {
				return model;
			} else if (((String) msg.obj).equals("998")
					|| ((String) msg.obj).equals("999")) {
				CustomProgressDialogUtils.dismissDialog();
				return model;
			}
		}
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
			} else if (((String) msg.obj)
					.equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
				CustomProgressDialogUtils.dismissDialog();
			} else if (((String) msg.obj).equals("991")) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"手机号码不正确");
				CustomProgressDialogUtils.dismissDialog();
			} else {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				model = gson.fromJson((String) msg.obj, class1);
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
	 * Same status handling as forResultDispose, fixed to the DmgGymListResp type.
	 */
	public DmgGymListResp forResultDispose_24(Message msg) {

		DmgGymListResp model = null;
		if (isValidateReturnParam) {
			if (msg.obj == null) {
				return model;
			} else if (((String) msg.obj).equals("998")
					|| ((String) msg.obj).equals("999")) {
				CustomProgressDialogUtils.dismissDialog();
				return model;
			}
		}
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998")) {
				DebugLog.error("参数异常", "提交得参数不正确");
			} else if (((String) msg.obj).equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
				CustomProgressDialogUtils.dismissDialog();
			} else if (((String) msg.obj).equals("991")) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"手机号码不正确");
				CustomProgressDialogUtils.dismissDialog();
			} else {
				Type type = new TypeToken<DmgGymListResp>() {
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
	 * Same status handling, fixed to the HotGymListResp type.
	 */
	public HotGymListResp forHotGymDispose(Message msg) {

		HotGymListResp model = null;
		if (isValidateReturnParam) {
			if (msg.obj == null) {
				return model;
			} else if (((String) msg.obj).equals("998")
					|| ((String) msg.obj).equals("999")) {
				CustomProgressDialogUtils.dismissDialog();
				return model;
			}
		}
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998")) {
				DebugLog.error("参数异常", "提交得参数不正确");
			} else if (((String) msg.obj).equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
				CustomProgressDialogUtils.dismissDialog();
			} else if (((String) msg.obj).equals("991")) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"手机号码不正确");
				CustomProgressDialogUtils.dismissDialog();
			} else {
				Type type = new TypeToken<HotGymListResp>() {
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
	 * Same status handling, fixed to the DmgMainGymListResp type.
	 */
	public DmgMainGymListResp forResultDispose_26(Message msg) {

		DmgMainGymListResp model = null;
		if (isValidateReturnParam) {
			if (msg.obj == null) {
				return model;
			} else if (((String) msg.obj).equals("998")
					|| ((String) msg.obj).equals("999")) {
				CustomProgressDialogUtils.dismissDialog();
				return model;
			}
		}
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
			} else if (((String) msg.obj)
					.equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
				CustomProgressDialogUtils.dismissDialog();
			} else if (((String) msg.obj).equals("991")) {
				MyToastUtils.ToastShow(activity.getApplicationContext(),
						"手机号码不正确");
				CustomProgressDialogUtils.dismissDialog();
			} else {
				Type type = new TypeToken<DmgMainGymListResp>() {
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
		// For a non-empty result this matches returnResult(Message), except that "999" also
		// dismisses the progress dialog; only the empty case uses where and view.
		if (msg.obj != null && !((String) msg.obj).equals("")) {
			if (((String) msg.obj).equals("998")){
				DebugLog.error("参数异常", "提交得参数不正确");
				return null;
			} else if (((String) msg.obj)
					.equals("999")) {
				DMGApplication.setFefresh(false);
				relogin();
				CustomProgressDialogUtils.dismissDialog();
				return null;
			} else {
				return (String) msg.obj;
			}
		} else {
			// Only where equal to "QIDONG" shows the connection-failure dialog; any other value
			// returns null silently. where must be non-null when this branch is reached.
			if (activity != null && where.equals("QIDONG")) {
				AlertDialogUtil.networkLoseConnection(
						activity.getLayoutInflater(), view, new Do_Confirm() {
							@Override
							public void doConfirm() {
								// Confirming the dialog closes the current activity; the second
								// handler is empty.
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
