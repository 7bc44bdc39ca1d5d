/*
 * Sends a form-encoded POST and delivers the response body as a String in a Message to the
 * caller's Handler. A constructor stores the arguments through init, which may add login fields to
 * the caller's map. run then checks that the Activity is still alive and, when login is required,
 * that the user is logged in. receiveData then performs the request either on the calling thread
 * or on a new worker thread. httpPost does the network work and yields null on any failure, and
 * actionRequset puts that value into message.obj with what set to msgWhat.
 */
package com.norrelin.dmg.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.debugutils.DebugMapLog;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络投射类
 * 使用方法1：传入activity的构建方法需要写activity的上下文用于在非登录状态下判断是否弹出登录提示框
 * 其他方式：普通调用
 */
public class DmgHttpPost {
    private boolean isSync = false;
    private Handler handler;
    private Message message;
    private String connectIP;
    private Map<String, String> map;
    /**
     * Held weakly so this object does not keep the Activity alive. Once the Activity is collected,
     * run and receiveData do nothing and no Message is sent.
     */
    private WeakReference<Activity> mActivityrWeakRef;
    private boolean isValidateUserId;                           //用户是否已经登录，若为true则表示如果没有登录不能进行后续的动作。否则反之
    private int msgWhat;

    /**
     * thread, looper and localHandler are used only in asynchronous mode: the worker stores its
     * Looper here, and localHandler quits it after the request.
     */
    private Thread thread;
    private Looper looper;
    private Handler localHandler;

    /**
     * 3 * 6000 = 18000 ms, passed to HttpClient as the socket read timeout (SO_TIMEOUT).
     */
    private final int readTimeOut = 3 * 6000;//读取超时 18秒

    private boolean loginFlag = true;               //请求数据时是否需要补充登录信息标识，true为需要(补充)登录信息，false为不需要(补充)登录信息
    /**
     * 6 * 10000 = 60000 ms, the connect timeout used by the constructors that take none; init
     * overwrites it with timeOut.
     */
    private int requetTime = 6 * 10000;         //连接响应超时时间

    /**
     * 使用方法1：传入activity的构建方法需要写activity的上下文用于在非登录状态下判断是否弹出登录提示框。Post方式
     *
     * @param isSync           true是同步请求，false是异步请求
     * @param activity         用户当前的上下文（请检查是否正确，只能使用activity类型的上下文）
     * @param isValidateUserId true代表需要用户登录，false代表不需要用户登录
     * @param handler          回传给用户的handler
     * @param connectIP        请求地址
     * @param msgWhat          请求标志，回调使用
     * @param map              请求的map集合
     */
    public DmgHttpPost(boolean isSync, Activity activity, boolean isValidateUserId, Handler handler, String connectIP, int msgWhat, Map<String, String> map) {
        // Field initializers have already run here, so this passes loginFlag true and requetTime
        // 60000 as the defaults.
        this.init(isSync, activity, isValidateUserId, handler, connectIP, msgWhat, map, loginFlag, requetTime);
    }


    /**
     * 使用方法2：isValidateUserId为true代表需要用户登录，false代表不需要用户登录。Post方式
     *
     * @param isSync           true是同步请求，false是异步请求
     * @param isValidateUserId true代表需要用户登录，false代表不需要用户登录
     * @param handler          回传给用户的handler
     * @param connectIP        请求地址
     * @param msgWhat          请求标志，回调使用
     * @param map              请求的map集合
     * @param loginFlag        是否需要补充登录信息
     */
    public DmgHttpPost(boolean isSync, Activity activity, boolean isValidateUserId, Handler handler, String connectIP, int msgWhat, Map<String, String> map, boolean loginFlag) {
        // Passes the default 60000 ms connect timeout together with the caller's loginFlag.
        this.init(isSync, activity, isValidateUserId, handler, connectIP, msgWhat, map, loginFlag, requetTime);
    }


    /**
     * 使用方法2：isValidateUserId为true代表需要用户登录，false代表不需要用户登录。Post方式
     *
     * @param isSync           true是同步请求，false是异步请求
     * @param isValidateUserId true代表需要用户登录，false代表不需要用户登录
     * @param handler          回传给用户的handler
     * @param connectIP        请求地址
     * @param msgWhat          请求标志，回调使用
     * @param map              请求的map集合
     * @param loginFlag        是否需要补充登录信息
     * @param timeOut          连接响应超时时间
     */
    public DmgHttpPost(boolean isSync, Activity activity, boolean isValidateUserId, Handler handler, String connectIP, int msgWhat, Map<String, String> map, boolean loginFlag, int timeOut) {
        this.init(isSync, activity, isValidateUserId, handler, connectIP, msgWhat, map, loginFlag, timeOut);

    }


    /**
     * Constructors only store state, so a caller must call run to send anything. It returns
     * without sending any Message when the Activity is gone, or when login is required and the
     * user is not logged in. In those cases the Handler never hears back.
     */
    public void run() {
        Activity activity = mActivityrWeakRef.get();
        if (activity != null) {
            if (isValidateUserId) {

                if (!DMGApplication.isLogin()) {
                    // Not logged in: closes any shared progress dialog and shows a login prompt
                    // instead of sending; the caller's handler receives nothing.
                    CustomProgressDialogUtils.dismissDialog();//如果要关线程，dialog统一关
                    NotificationDialog notificationDialog = new NotificationDialog(false, activity, "login", null);
                    notificationDialog.show();
                    return;
                } else {
                    // Both branches end in the same call, because receiveData(connectIP) forwards
                    // requetTime. A zero timeout therefore reaches HttpClient, where zero means no
                    // connect timeout.
                    if (requetTime == 0) {
                        receiveData(connectIP);
                    } else {
                        receiveData(connectIP, requetTime);
                    }
                }
            } else {
                if (requetTime == 0) {
                    receiveData(connectIP);
                } else {
                    receiveData(connectIP, requetTime);
                }
            }
        }
    }

    /**
     * Forwards the stored requetTime, so it behaves exactly like the two-argument form.
     */
    private void receiveData(String connectIP) {
        receiveData(connectIP, requetTime);
    }

    /**
     * Shared by all three constructors; the timeOut value replaces the 60000 ms default.
     */
    private void init(boolean isSync, Activity activity, boolean isValidateUserId, Handler handler, String connectIP, int msgWhat, Map<String, String> map, boolean loginFlag, int timeOut) {
        this.handler = handler;
        this.mActivityrWeakRef = new WeakReference<Activity>(activity);
        this.isSync = isSync;
        this.isValidateUserId = isValidateUserId;
        this.connectIP = connectIP;
        this.msgWhat = msgWhat;
        this.requetTime = timeOut;
        this.loginFlag = loginFlag;
        // 补充身份信息
        if (loginFlag && map != null) {
            map.put("token", DMGApplication.getToken());
            map.put("check_userid", DMGApplication.getId());
            map.put("appname", "dmg");
        }
        DebugMapLog.mapLog(map);
        this.map = map;

        // Only asynchronous requests need localHandler. The no-argument Handler binds to the
        // Looper of the thread running the constructor, so its handleMessage runs on that thread.
        if (!isSync) {
            // 请求完成后退出子线程的Looper
            localHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Quits the worker's Looper saved in receiveData and drops the thread
                    // reference; a null looper means no worker has stored one yet.
                    if (looper != null) {
                        looper.quit();
                        thread = null;
                    }
                }
            };
        }
    }

    private void receiveData(final String connectIP, final int timeOut) {
        if (mActivityrWeakRef.get() == null) {
            return;
        }
        // Synchronous mode blocks the calling thread for the whole request: up to the connect
        // timeout, plus the 18000 ms read timeout for each wait on data.
        if (isSync) {
            actionRequset(connectIP, timeOut);
        } else {
            thread = new Thread() {
                @Override
                public void run() {
                    // Prepares a Looper so this thread has one to store in looper for localHandler
                    // to quit later. super.run() does nothing here because the Thread was created
                    // without a Runnable.
                    Looper.prepare();
                    looper = Looper.myLooper();
                    super.run();
                    actionRequset(connectIP, timeOut);
                    // Tells the creating thread that the request is finished; the result Message
                    // has already been sent by then.
                    if (localHandler != null)
                        localHandler.sendEmptyMessage(0);
                }
            };
            thread.start();
        }
    }

    private void actionRequset(String connectIP, int timeOut) {
        // With no handler there is nobody to receive the result, so the request is not sent at
        // all.
        if (handler == null) {
            return;
        }
        message = handler.obtainMessage();
        message.what = msgWhat;
        // obj is the body String or null, and what is the caller's msgWhat, which lets one handler
        // tell several requests apart. The message field is overwritten on each call.
        message.obj = httpPost(connectIP, map, timeOut);
        handler.sendMessage(message);
    }

    /**
     * http请求
     *
     * @param url
     * @param map
     * @param timeOut 连接超时时间
     * @return 响应内容，失败时为null
     */
    private String httpPost(String url, Map<String, String> map, int timeOut) {

        String result = null;

        // 只记录参数名，避免token写入日志
        Log.d("test", String.valueOf(map == null ? null : map.keySet()));
        Log.d("test", url);
        try {
            // A null map, or an empty one (for example loginFlag false with no entries), returns
            // null with no network call. This is the same result a failed request gives.
            if (map == null || map.size() <= 0) {
                return null;
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Set<String> keySet = map.keySet();
            // Copies each entry into a form pair in the map's own iteration order.
            for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = map.get(key);
                params.add(new BasicNameValuePair(key, value));
            }
            //设置编码
            UrlEncodedFormEntity requestHttpEntity = new UrlEncodedFormEntity(params, "utf-8");
            requestHttpEntity.setChunked(true);
            //获取请求发送实体
            HttpPost requestPost = new HttpPost(url);
            requestPost.setEntity(requestHttpEntity);
            // Asks the server to close the connection after this response; each call builds a
            // fresh client anyway.
            requestPost.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_CLOSE);

            requestPost.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded;charset=UTF-8");

            //获取响应信息
            HttpClient client = new DefaultHttpClient();//创建一个HttpClient对象
            try {
            HttpParams httpParameters = client.getParams();
            // Connect timeout in milliseconds from the constructor (60000 by default); the read
            // timeout is always 18000 ms.
            httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
            httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeOut);
            HttpResponse response = client.execute(requestPost);
            //如果状态吗为200，就是正确返回
            if (response != null) {
                HttpEntity entity = response.getEntity();//获取响应实体
                //记录响应信息，状态码
                int responseCode = response.getStatusLine().getStatusCode();
                // Only status 200 yields a body. Any other status leaves result null, so callers
                // cannot tell a server error from a network failure.
                if (HttpStatus.SC_OK == responseCode) {
                    InputStream stream = null;
                    try {
                        stream = entity.getContent();
                        // Reads the whole body into a String; a read error is printed and leaves
                        // result null.
                        result = Utils.inputStream2String(stream);
                        Log.e("test", "http result is " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println(e.toString());
                    } finally {
                        // Closing happens in finally, and its own exceptions are swallowed so they
                        // cannot replace a result already read.
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (final Exception e) {
            // Any exception from building, sending or shutting down ends here, and the method
            // returns null.
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
