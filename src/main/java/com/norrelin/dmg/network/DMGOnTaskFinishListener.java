/*
 * Callback for three task outcomes: success and fault receive the Message, while the exception
 * case also receives a loginToken.
 */
package com.norrelin.dmg.network;

import android.os.Message;

public interface DMGOnTaskFinishListener {



    // 任务执行成功
    void onTaskSuccess(Message message);
    // 任务执行错误返回
    void onTaskFault(Message message);
    // 任务执行出错
    void onTaskException(String loginToken, Message msg);
}
