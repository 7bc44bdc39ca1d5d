package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bottom popup for picking a photo. Results come back to the activity's onActivityResult with
 * request 1 (album, the picture in data.getData()), 2 (camera, the picture at
 * getTakePictureSavePath()) and 3 (crop, the picture at the Uri startPhotoZoom returned).
 */
public class SettingPhoto {
	private static final int ALBUM = 1;
	private static final int CAMERA = 2;
	private static final int CROP = 3;

	private Activity activity;
	private PopupWindow popupWindow;
	private String takePictureSavePath;

	public SettingPhoto(Activity activity, View parent) {
		this.activity = activity;
		View layout = activity.getLayoutInflater().inflate(R.layout.dialog_choise_pic, null);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		layout.findViewById(R.id.tv_from_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				SettingPhoto.this.activity.startActivityForResult(intent, ALBUM);
			}
		});
		layout.findViewById(R.id.tv_from_camer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				File file = newImageFile("");
				takePictureSavePath = file.getAbsolutePath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				SettingPhoto.this.activity.startActivityForResult(intent, CAMERA);
			}
		});
		layout.findViewById(R.id.tv_my_exitcancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Where the camera writes its picture; null until the camera was chosen.
	 */
	public String getTakePictureSavePath() {
		return takePictureSavePath;
	}

	/**
	 * Starts the system crop of uri to a width x height picture and returns the Uri the crop is
	 * written to.
	 */
	public Uri startPhotoZoom(Uri uri, int width, int height) {
		Uri output = Uri.fromFile(newImageFile("crop_"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, CROP);
		return output;
	}

	/**
	 * The file path behind a picked picture: a file Uri's own path, else the media store's DATA
	 * column.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	// The app's image folder, as BaseActivity names it: <root>/dmg/image/imageCach/.
	private File newImageFile(String prefix) {
		File dir = new File(DMGApplication.getSaveRootPath() + "/dmg/image/imageCach/");
		dir.mkdirs();
		return new File(dir, prefix + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
	}
}
