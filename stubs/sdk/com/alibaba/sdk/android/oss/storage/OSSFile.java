// Stand-in for the Alibaba OSS 1.x SDK's OSSFile: uploads a file with an HTTP PUT to dmg.root + "oss/" + bucket + "/" + objectKey.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSFile {
	private final OSSBucket bucket;
	private final String objectKey;
	private File file;
	private String contentType;

	public OSSFile(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		File file = new File(path);
		if (!file.isFile())
			throw new FileNotFoundException(path);
		this.file = file;
		this.contentType = contentType;
	}

	/**
	 * This stub keeps no record of bytes already sent, so every call PUTs the whole file from the
	 * start, whereas the SDK's resumable upload can continue an interrupted one.
	 */
	public void ResumableUploadInBackground(final SaveCallback callback) {
		new Thread(() -> {
			try {
				upload(callback);
				callback.onSuccess(objectKey);
			} catch (IOException e) {
				callback.onFailure(objectKey, new OSSException(e));
			}
		}).start();
	}

	private void upload(SaveCallback callback) throws IOException {
		URL url = new URL(System.getProperty("dmg.root") + "oss/" + bucket.getBucketName() + "/" + objectKey);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		int total = (int) file.length();
		connection.setRequestMethod("PUT");
		connection.setRequestProperty("Content-Type", contentType);
		connection.setDoOutput(true);
		connection.setFixedLengthStreamingMode(total);
		try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
			byte[] buffer = new byte[8192];
			int sent = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				sent += n;
				callback.onProgress(objectKey, sent, total);
			}
		}
		int code = connection.getResponseCode();
		connection.disconnect();
		if (code / 100 != 2)
			throw new IOException("HTTP " + code + " for " + url);
	}
}
