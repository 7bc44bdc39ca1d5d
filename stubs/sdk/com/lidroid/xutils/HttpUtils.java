// Stand-in for xUtils 2's HttpUtils: downloads a file with HttpURLConnection on a worker thread, reporting on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// The target is always written whole under its own name: autoResume and autoRename are not acted on.
	public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		mainHandler.post(callBack::onStart);
		new Thread(() -> {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				int code = connection.getResponseCode();
				if (code / 100 != 2)
					throw new IOException("HTTP " + code + " for " + url);
				long total = connection.getContentLengthLong();
				File file = new File(target);
				file.getParentFile().mkdirs();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					long current = 0;
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						current += n;
						final long loaded = current;
						mainHandler.post(() -> callBack.onLoading(total, loaded, false));
					}
				}
				mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (IOException e) {
				mainHandler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		}).start();
		return new HttpHandler<File>();
	}
}
