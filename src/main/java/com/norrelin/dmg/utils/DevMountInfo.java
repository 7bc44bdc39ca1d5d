package com.norrelin.dmg.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

// Finds the storage root the app keeps its folder (dmg/) on.
public class DevMountInfo {
	private static DevMountInfo instance = new DevMountInfo();
	private String sdCardPath = "";

	public static DevMountInfo getInstance() {
		return instance;
	}

	/**
	 * external true: the shared external storage root; false: the app's own external files folder.
	 * The path stays empty when that storage is missing.
	 */
	public void init(Context context, boolean external) {
		File root = external ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir(null);
		sdCardPath = root == null ? "" : root.getAbsolutePath();
	}

	public String getSDCardPath() {
		return sdCardPath;
	}
}
