/*
 * Folder names that DMGApplication and BaseActivity join into the image cache path.
 */
package com.norrelin.dmg;

public class Constants {
	public static final String APP_FOLDER = "dmg";

	public static final String APP_CACH_DATA_FOLDER = "imageCach";
}
