/*
 * Runs one form POST on its own thread and hands the response to a Handler. A constructor adds
 * login fields to the caller's map and prefixes the path with ConnectIP.root. start() then runs
 * run(), which either sends the request or opens the Notification login screen. The request is
 * skipped only when user ID checking is on and the session holds an empty id and the token dmg365.
 * Each map entry becomes a body parameter, and the response string, or null on failure, arrives as
 * a Message whose what is msgWhat. timeOut stays 0 unless the last constructor sets it, and 0
 * selects the 15000 ms default.
 */
package com.norrelin.dmg.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.debugutils.DebugLog;
import com.norrelin.dmg.debugutils.DebugMapLog;
import com.norrelin.dmg.viewutils.Notification;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class DmgHttpPost extends Thread {
	private Handler handler;
	private String connectIP;
	private Map<String, String> map;
	private Activity activity;
	private boolean isValidateUserId = false;
	private int msgWhat;
	private Message message;
	private int timeOut;

	public DmgHttpPost(Activity activity, boolean isValidateUserId,
			Handler handler, String connectIP, int msgWhat,
			Map<String, String> map) {
		this.isValidateUserId = isValidateUserId;
		this.handler = handler;
		this.connectIP = ConnectIP.root + connectIP;
		this.msgWhat = msgWhat;
		this.activity = activity;
		// The caller's map is changed in place. A null map is allowed here, and it gets no login
		// fields and sends an empty body.
		if (map != null) {
			map.put("token", ApplicationData.getToken());
			map.put("check_userid", ApplicationData.getId());
			map.put("appname", "dmg");
		}
		DebugMapLog.mapLog(map);
		this.map = map;
	}

	// 用于未登录状态下访问
	public DmgHttpPost(Activity activity, boolean isValidateUserId,
			Handler handler, String connectIP, int msgWhat,
			Map<String, String> map, boolean flag) {
		this.isValidateUserId = isValidateUserId;
		this.handler = handler;
		this.connectIP = ConnectIP.root + connectIP;
		this.msgWhat = msgWhat;
		this.activity = activity;
		// 用于区分非登陆状态下的访问
		if (flag) {
			map.put("token", ApplicationData.getToken());
			map.put("check_userid", ApplicationData.getId());
			map.put("appname", "dmg");
		} else {
			map.put("token", "dmg365");
			map.put("check_userid", "");
		}
		DebugMapLog.mapLog(map);
		this.map = map;
	}

	// 用于未登录状态下访问
	public DmgHttpPost(Activity activity, boolean isValidateUserId,
			Handler handler, String connectIP, int msgWhat,
			Map<String, String> map, boolean flag, int timeOut) {
		this.isValidateUserId = isValidateUserId;
		this.handler = handler;
		this.connectIP = ConnectIP.root + connectIP;
		this.msgWhat = msgWhat;
		this.activity = activity;
		this.timeOut = timeOut;
		// 用于区分非登陆状态下的访问
		if (flag) {
			map.put("token", ApplicationData.getToken());
			map.put("check_userid", ApplicationData.getId());
			map.put("appname", "dmg");
		} else {
			// Unlike the constructor above, the anonymous case here sends an empty token rather
			// than dmg365.
			map.put("token", "");
			map.put("check_userid", "");
		}
		DebugMapLog.mapLog(map);
		this.map = map;
	}

	@Override
	public void run() {
		if (isValidateUserId) {
			// This pair equals the defaults LoginLocalInfoUtils.getIt returns for TOKEN and ID
			// when nothing is saved. When it matches, the login screen opens and the handler never
			// gets a Message for this request.
			if (ApplicationData.getId().equals("")
					&& ApplicationData.getToken().equals("dmg365")) {
				Intent intent = new Intent(activity.getApplicationContext(),
						Notification.class);
				intent.putExtra("flag", "login");
				ApplicationData.activity = activity;
				activity.startActivity(intent);
			} else {
				// A timeOut of 0 means none was given, so the 15000 ms variant is used.
				if (timeOut == 0) {
					receiveData(connectIP);
				} else {
					receiveData(connectIP, timeOut);
				}
			}
		} else {
			if (timeOut == 0) {
				receiveData(connectIP);
			} else {
				receiveData(connectIP, timeOut);
			}
		}
	}

	@Override
	public void interrupt() {
		super.interrupt();
	}

	private void receiveData(String connectIP) {
		try {
			// The Message is obtained before the request is sent and kept in a field, so each
			// callback fills and sends that same instance.
			message = handler.obtainMessage();
			message.what = msgWhat;
			RequestParams params = new RequestParams();
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {

					params.addBodyParameter(entry.getKey(), entry.getValue());
				}
			}

			HttpUtils http = new HttpUtils(15000);

			http.send(HttpRequest.HttpMethod.POST, connectIP, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							DebugLog.error("返回的json串", responseInfo.result);
							message.obj = responseInfo.result;
							// sendMessage queues the Message, so the handler processes it on its
							// own looper thread.
							handler.sendMessage(message);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							DebugLog.error("返回的json串失败", error.toString());
							// A null obj is the only failure signal, so handlers must null-check
							// it before parsing the response as JSON.
							message.obj = null;
							handler.sendMessage(message);
						}
					});
		} catch (Exception e) {
			// An exception thrown while building or sending the request shows a toast, and no
			// Message is sent to the handler.
			MyToastUtils.ToastShow(activity.getApplicationContext(),
					"数据异常，请返回重试");
		}
	}

	/**
	 * Works like the other receiveData but has no try/catch, so an exception here escapes run()
	 * and the thread ends.
	 */
	private void receiveData(String connectIP, int timeOut) {
		message = handler.obtainMessage();
		message.what = msgWhat;
		RequestParams params = new RequestParams();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {

				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}

		HttpUtils http = new HttpUtils(timeOut);

		http.send(HttpRequest.HttpMethod.POST, connectIP, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DebugLog.error("返回的json串", responseInfo.result);
						message.obj = responseInfo.result;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DebugLog.error("返回的json串失败", error.toString());
						message.obj = null;
						handler.sendMessage(message);
					}
				});
	}
}
