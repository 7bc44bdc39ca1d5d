/*
 * Lists every image in the MediaStore, newest first, in a grid. The paths chosen earlier are
 * passed in as the selection. The same checkList goes to PhotoWallAdapter, which calls returnData
 * so the Done label shows the current count. Done sends checkList back under "datalist" and closes
 * this screen.
 */
package com.norrelin.dmg.addimg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.invitation.InvitationAddActivity2_5;

import java.util.ArrayList;

// 相册选图：图片墙列出手机里的图片，完成时把选中的路径以 "datalist" 送回发帖页
public class PhotoAlbumActivity extends Activity implements View.OnClickListener,
		PhotoWallAdapter.SelectedListenner {
	/**
	 * Every image path from the query, in the order it is shown.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();
	/**
	 * The same list object is given to the adapter, and returnData reads its size.
	 */
	private ArrayList<String> checkList;
	private TextView topbar_right_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addimg_photo_wall);
		// Stores the screen size in ScreenUtils' static fields before the grid is built.
		ScreenUtils.initScreen(this);
		// 已选的图片带进来，图片墙上显示为选中
		checkList = getIntent().getStringArrayListExtra("datalist");
		// With no extra, the selection starts empty.
		if (checkList == null) {
			checkList = new ArrayList<String>();
		}
		findViewById(R.id.topbar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_tv)).setText("相册");
		topbar_right_btn = (TextView) findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setOnClickListener(this);

		// 最新的图片排在前面
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// The query can return null, which leaves an empty wall.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column in the projection.
				imagePathList.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView photo_wall_grid = (GridView) findViewById(R.id.photo_wall_grid);
		photo_wall_grid.setAdapter(new PhotoWallAdapter(this, imagePathList, checkList, this));
		// Sets the first label; with two preselected paths it reads "完成(2)".
		returnData();
	}

	@Override
	public void returnData() {
		topbar_right_btn.setText("完成(" + checkList.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;
		case R.id.topbar_right_btn:
			// 回到已打开的发帖页，由它的 onNewIntent 接收
			Intent intent = new Intent(this, InvitationAddActivity2_5.class);
			// With both flags, the existing post screen is reused and any activities above it are
			// removed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putStringArrayListExtra("datalist", checkList);
			startActivity(intent);
			finish();
			break;
		}
	}
}
