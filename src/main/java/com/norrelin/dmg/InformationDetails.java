/*
 * Shows one news item fetched by its id. onCreate reads "information_id" from the launching
 * intent, then initView wires the back and share buttons, sizes the photo and calls sendToWeb. The
 * server reply reaches the handler, which parses it with Gson into a string map; on code "0",
 * fillData writes the title, time, view count, photo and body. The share button reads the same
 * map, so it does nothing until a detail has loaded. The id is also saved to and restored from
 * instance state.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯详情界面
 * 
 */
public class InformationDetails extends Activity {
	private ImageView iv_share;
	private TextView tv_title;
	private TextView tv_info;
	private TextView tv_scan;
	private ImageView tv_photo;
	private TextView tv_content;
	private String information_id;
	private Intent intent;
	private final static int INFORMATIONDETAILS = 0;
	/**
	 * Stays null until a reply has been parsed; the share button checks it before use.
	 */
	private Map<String, String> result;
	private String temp;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(InformationDetails.this);

			switch (msg.what) {
			case INFORMATIONDETAILS:
				// returnResult yields the reply as JSON text, which is parsed as a flat map of
				// strings.
				temp = new NormalModelJsonForResultDispose(InformationDetails.this)
						.returnResult(msg);
				Type resultType = new TypeToken<Map<String, String>>() {
				}.getType();
				Gson gson = new Gson();
				result = gson.fromJson(temp, resultType);
				if (result != null) {
					if (result.get("code").equals("0")) {
						fillData();
						System.out.println(temp);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取资讯信息失败,请返回重试");
					}

				}
				break;
			default:
				break;
			}
		}
	};
	private String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_details);

		try {

			intent = getIntent();
			information_id = intent.getStringExtra("information_id");
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("information_id", information_id);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring happens after onCreate, so the first request has already used the intent's id.
		information_id = savedInstanceState.getString("information_id");
	}

	private void initView() {

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 详情尚未加载成功时无内容可分享
				if (result == null || result.get("content") == null) {
					return;
				}
				// The share link points to the share page on the same root as images, keyed by
				// this item's id.
				String urlPath = ConnectIP.imageRoot
						+ "/dmg/zixun_share.jsp?zx_news_id="
						+ information_id;
				tv_photo.getDrawingCache();
				// An image is shared only when the detail included a picture.
				String imagePath = photo != null ? ConnectIP.imageRoot + photo : null;
				// The share text is the first 20 characters of the content, or all of it if
				// shorter. For example, a 12-character body gives substring(0, 12).
				FenXiangUtils
						.showShare(
								InformationDetails.this,
								result.get("title"),
								result.get("content").substring(
										0,
										(result.get("content").length() > 20 ? 20
												: result.get("content")
														.length())), imagePath,
								urlPath, "InformationDetails");
			}
		});

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_photo = (ImageView) findViewById(R.id.tv_photo);
		// The photo is screen width minus 15 dp wide, with a height of three quarters of that
		// width. Division comes first in integers: for example, 1035 px wide gives 1035 / 4 = 258,
		// then 258 * 3 = 774 px tall.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				ApplicationData.getPhone_width()
						- CommonUtil.dip2px(getApplicationContext(), 15),
				(ApplicationData.getPhone_width() - CommonUtil
						.dip2px(getApplicationContext(), 15)) / 4 * 3);
		tv_photo.setLayoutParams(llParams);

		tv_content = (TextView) findViewById(R.id.tv_content);

		sendToWeb();
	}

	private void fillData() {
		tv_title.setText(result.get("title"));
		String temp =result.get("show_time");
		tv_info.setText(temp);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		tv_scan.setText("阅(" + result.get("clicked")+")");
		photo = result.get("picture");
		if(photo!=null){
			// The drawing cache is enabled only when a photo will be loaded.
			tv_photo.setDrawingCacheEnabled(true);
			Picasso
			.with(getApplicationContext())
			.load(ConnectIP.imageRoot + photo)
			.into(tv_photo);
		}else{
			// With no picture the photo area is removed from the layout entirely.
			tv_photo.setVisibility(View.GONE);
		}
		
		tv_content.setText(result.get("content"));
	}

	/**
	 * 请求资讯详情
	 */
	private void sendToWeb() {
		Map<String, String> map = new HashMap<String, String>();
		// The request carries the item id as "zx_news_id", and the reply returns to the handler as
		// INFORMATIONDETAILS.
		map.put("zx_news_id", information_id);
		DmgHttpPost dmgHttpPost = new DmgHttpPost(InformationDetails.this, false,
				handler, "/book_zx_detail.jsp", INFORMATIONDETAILS, map);
		dmgHttpPost.run();
		CustomProgressDialogUtils.showDialog(this);
	}

}
