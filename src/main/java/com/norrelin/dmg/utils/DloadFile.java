package com.norrelin.dmg.utils;

import com.norrelin.dmg.application.DMGApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads a picture once into the app's folder and finds it there on later calls. Call off the main thread.
public class DloadFile {

	/**
	 * The file downloaded earlier for url, or null.
	 */
	public File getCacheFile(String url) {
		File file = fileFor(url);
		return file.exists() ? file : null;
	}

	public File loadImageFromUrl(String url) throws IOException {
		File file = fileFor(url);
		File part = new File(file.getPath() + ".part");
		save(url, part);
		part.renameTo(file);
		return file;
	}

	/**
	 * Writes what url answers into file.
	 */
	public static void save(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private File fileFor(String url) {
		File dir = new File(DMGApplication.getSaveRootPath() + "/dmg/image/download/");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()));
	}
}
