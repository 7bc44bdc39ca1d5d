/*
 * Downloads a file with xUtils HttpUtils and reports the outcome to the caller's Handler:
 * message.what is the caller's flag, and message.obj is either the saved file path or the string
 * "fail". Both public entry points delegate to private workers. Each worker builds the target
 * path, deletes any file already there, starts the download and fills the message from the
 * callbacks. The callbacks read everything from static fields, so only one download should be
 * pending at a time; a new call replaces the message, path and file that an earlier download's
 * callbacks will read.
 */
package com.norrelin.dmg.network;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.norrelin.dmg.debugutils.DebugLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DmgHttpDownFile {

    /**
     * Static state shared by both download methods and read by the callbacks when they fire, not
     * when the download starts.
     */
    private static HttpUtils http;
    private static HttpHandler httpHandler;
    private static String diskPath;
    private static Message message;
    private static File file;
    private Handler handler;

    /**
     * 下载文件具体实现
     *
     * @param urlPath 从服务器下载文件路径
     * @param name    下载文件保存到磁盘路径
     * @param handler 线程 用于数据显示同步
     * @param flag    与ui界面约定的标志位
     */
    public static void getDownFilePath(String urlPath, String name, Handler handler, int flag) {
        downFile(urlPath, name, handler, flag);
    }

    /**
     * Used by getDownFilePath. Unlike down, it appends name straight to the external storage root
     * and leaves auto-rename off.
     */
    private static void downFile(String urlPath, String name, final Handler handler, final int flag) {
        message = handler.obtainMessage();
        message.what = flag;
        // No separator is added, so name must begin with '/': root /storage/emulated/0 and name
        // /dmg/app.apk give /storage/emulated/0/dmg/app.apk.
        diskPath = Environment.getExternalStorageDirectory().toString() + name;
        file = new File(diskPath);
        // Any existing file at the target is removed first, so the download starts from an empty
        // target.
        if (file.exists()) {
            file.delete();
        }
        // For a null or empty URL the path is cleared after the delete, so download is handed a
        // null target.
        if (urlPath == null || urlPath.equals("")) {
            diskPath = null;
        }
        // 新建一个 httpUtils
        http = new HttpUtils();
        // 下载文件

        httpHandler = http.download(urlPath,
                diskPath, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        DebugLog.error("开始下载", "onStart");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        DebugLog.error("正在下载", "onLoading");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        DebugLog.error("下载成功", diskPath);

                        // Reports the path built before the download, read from the static field
                        // at the moment the callback runs.
                        message.obj = diskPath;
                        // handleMessage is called directly, not through sendMessage, so the
                        // handler code runs inside this callback on whichever thread delivers it.
                        handler.handleMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A receiver tells failure apart from success by comparing obj with
                        // "fail". The target file is left in place here, unlike in down.
                        message.obj = "fail";
                        handler.handleMessage(message);
                        DebugLog.error("下载失败", "onFailure");
                    }
                });
    }

    /**
     * 下载文件到磁盘
     *
     * @param rootSavePath 保存在sdcard的根目录
     * @param urlPath      从服务器下载文件路径
     * @param fileName     文件名称
     * @param handler      线程 用于数据显示同步
     * @param flag         与ui界面约定的标志位
     */
    public static void downFileToDisk(String rootSavePath, String urlPath,
                                      String fileName, Handler handler, int flag) {
        down(rootSavePath, urlPath, fileName, handler, flag);
    }

    /**
     * Used by downFileToDisk. It saves under rootSavePath/dmg/imageCach/ and lets a file name
     * taken from the response replace fileName.
     */
    private static void down(String rootSavePath, String urlPath,
                             String fileName, final Handler handler, final int flag) {
        message = handler.obtainMessage();
        message.what = flag;
        // 指定保存路径
        diskPath = rootSavePath + "/dmg/imageCach/" + fileName;
        file = new File(diskPath);
        System.out.println("diskPath" + diskPath);
        if (file.exists()) {
            file.delete();
        }
        // Same empty-URL rule as downFile: the target passed to download becomes null.
        if (urlPath == null || urlPath.equals("")) {
            diskPath = null;
        }

        // 新建一个 httpUtils
        http = new HttpUtils();
        // 下载文件
        httpHandler = http.download(urlPath,
                diskPath,
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Reports the path of the file the callback delivers. That path reflects
                        // any rename made from the response's file name, so it can differ from
                        // diskPath.
                        message.obj = responseInfo.result.getPath();
                        handler.handleMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Removes a partial file at the original path before reporting "fail".
                        if (file.exists()) {
                            file.delete();
                        }
                        message.obj = "fail";
                        handler.handleMessage(message);
                    }
                });
    }
}
