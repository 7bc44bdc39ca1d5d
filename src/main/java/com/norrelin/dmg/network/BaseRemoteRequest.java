/*
 * Gives subclasses three ways to start a DmgHttpPost, one per constructor; each builds the request
 * and calls run at once. The httpPost field keeps only the latest request and is replaced on every
 * call. Results arrive through the given Handler as a Message whose what is msgWhat.
 */
package com.norrelin.dmg.network;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

/**
 * 网络请求基类
 */
public class BaseRemoteRequest {

    private DmgHttpPost httpPost;

    /**
     * Uses the defaults: login fields are added to map and the connect timeout is 60000 ms.
     */
    protected void startHttpRequst(boolean isSync, Activity activity, boolean isValidateUserId, Handler handler, String connectUrl,
                                   int msgWhat, Map<String, String> map) {
        httpPost = new DmgHttpPost(isSync, activity, isValidateUserId, handler, connectUrl, msgWhat, map);
        httpPost.run();
    }

    /**
     * flag chooses whether token, check_userid and appname are added to map before sending.
     */
    protected void startHttpRequst(boolean isSync, Activity activity, boolean isValidateUserId, Handler handler, String connectUrl,
                                   int msgWhat, Map<String, String> map, boolean flag) {
        httpPost = new DmgHttpPost(isSync, activity, isValidateUserId, handler, connectUrl, msgWhat, map, flag);
        httpPost.run();
    }

    /**
     * timeOut is the connect timeout in milliseconds. A value of 0 is passed on and means no
     * connect timeout in HttpClient.
     */
    protected void startHttpRequst(boolean isSync, Activity activity, boolean isValidateUserId, Handler handler, String connectUrl,
                                   int msgWhat, Map<String, String> map, boolean flag, int timeOut) {
        httpPost = new DmgHttpPost(isSync, activity, isValidateUserId, handler, connectUrl, msgWhat, map, flag, timeOut);
        httpPost.run();
    }
}
