/*
 * Sends Volley requests whose JSON replies are parsed into a DMGResponseResultModel subtype and
 * handed to a DMGOnTaskFinishListener as an android Message tagged with the caller's request code.
 * getInstance lazily builds one shared manager holding a single RequestQueue, and addRequest and
 * cancleRequest both work on that queue. addRequest merges four session keys taken from
 * DMGApplication with the fields of a parameter object. It tags each request with its URL, so
 * cancleRequest can drop every pending request for that URL.
 */
package com.norrelin.dmg.network;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.common.DMGResponseResultModel;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

public class VolleyManager {
	private static final String TAG = "VolleyManager";
	/**
	 * Shared manager, created by the first getInstance call under the class lock and never
	 * replaced afterwards.
	 */
	private static VolleyManager instance;

	private RequestQueue mRequestQueue;

	private VolleyManager(Context context) {
		if (mRequestQueue == null) {
			synchronized (VolleyManager.class) {
				if (mRequestQueue == null) {
					// The application context is used, so the queue does not keep the Activity or
					// Service passed in alive.
					mRequestQueue = Volley.newRequestQueue(context
							.getApplicationContext());
				}
			}
		}
	}

	/**
	 * Only the first call uses its context to build the queue; on later calls the argument is
	 * ignored and the existing instance is returned.
	 */
	public static VolleyManager getInstance(Context context) {
		if (instance == null) {
			synchronized (VolleyManager.class) {
				if (instance == null) {
					instance = new VolleyManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 向服务器发起请求
	 * 
	 * @param requestCode
	 *            回调消息的what
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数对象，其字段会作为请求参数
	 * @param clazz
	 *            请求成功后解析Json所转换的Model类型
	 * @param onTaskFinishListener
	 *            监听器
	 */
	public <T extends DMGResponseResultModel> void addRequest(
			final int requestCode, String url, Object param, Class<T> clazz,
			DMGOnTaskFinishListener onTaskFinishListener) {
		// The listener is held weakly, so a screen that has been collected before the reply
		// arrives is not kept alive; both callbacks then do nothing.
		final WeakReference<DMGOnTaskFinishListener> weakReference = new WeakReference<DMGOnTaskFinishListener>(
				onTaskFinishListener);
		Response.Listener<T> listener = new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				DMGOnTaskFinishListener listener = weakReference.get();
				if (listener != null) {
					Message msg = Message.obtain();
					msg.what = requestCode;
					Log.d(TAG, "isSuccess" + response.success);
					// A reply counts as success when its success flag is true or its code is "0",
					// and the parsed model itself becomes msg.obj; otherwise only the server
					// message text goes to onTaskException along with the code.
					if (listener != null
							&& (response.success || response.code
									.equalsIgnoreCase("0"))) {
						msg.obj = response;
						listener.onTaskSuccess(msg);
					} else {
						msg.obj = response.message;
						listener.onTaskException(response.code, msg);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DMGOnTaskFinishListener listener = weakReference.get();
				Log.d(TAG, "error");
				Log.d(TAG, listener == null ? "null" : "not null");
				if (listener != null && listener != null) {
					Message msg = Message.obtain();
					msg.what = requestCode;
					// A freshly obtained Message has no obj set, so the fixed network-failure text
					// is what reaches onTaskFault; the VolleyError itself is not passed on.
					if (msg.obj == null || msg.obj.equals("")) {
						msg.obj = "网络连接失败,请检查你的网络";
					}
					listener.onTaskFault(msg);
				}
			}
		};
		// Session keys go in first, so a parameter field with the same name, such as token or
		// user_id, overwrites them.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token_userid", DMGApplication.getId());
		map.put("check_userid", DMGApplication.getId());
		map.put("token", DMGApplication.getToken());
		map.put("user_id", DMGApplication.getId());
		// Only fields declared directly on the parameter's class are read, not inherited ones. For
		// example, an object with fields page=2 and name=null adds page "2" and name "".
		if (param != null) {
			Class<?> clazzT = param.getClass();
			Field en[] = clazzT.getDeclaredFields(); // 表示获取对象的所有成员变量
			for (Field f : en) {
				String key = f.getName();// 获取字段名
				String value = "";
				try {
					if (f.get(param) == null) {
						value = "";

					} else
						value = String.valueOf(f.get(param));// 获取字段值,

				} catch (Exception e) {
					key = TextUtils.isEmpty(key) ? "" : key;
					value = "";
				}
				map.put(key, value);
			}
			// 只记录参数名，避免把token写进日志
			Log.d(TAG, "request map" + map.keySet());
		}
		GsonRequest<T> request = new GsonRequest<T>(url, map, clazz, listener,
				errorListener);
		// Tagging by URL means that several requests to the same address share one tag.
		request.setTag(url);
		mRequestQueue.add(request);
	}

	/**
	 * Cancels every queued or running request whose tag equals this URL, which covers all requests
	 * added with that URL.
	 */
	public void cancleRequest(String url) {
		mRequestQueue.cancelAll(url);
	}
}
