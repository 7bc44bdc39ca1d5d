/*
 * Shows one news item: the id arrives as the "information_id" extra, sendToWeb posts it to the
 * detail endpoint, and UIHanlder parses the reply into the shared result map and calls fillData
 * when its code is "0". The share button reads that same map and the photo path set by fillData,
 * so it does nothing until a successful reply has been handled. Only the id is kept in the
 * instance state bundle.
 */
package com.norrelin.dmg.activity;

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
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：资讯详情
 */
public class InformationDetails extends BaseActivity {
	private Intent intent;
	//消息标识符
	private static final int INFORMATIONDETAILS = 0;
	//标题
	private TextView tv_title;
	//发布时间
	private TextView tv_info;
	//浏览量
	private TextView tv_scan;
	//照片
	private ImageView tv_photo;
	//内容
	private TextView tv_content;
	//分享
	private ImageView iv_share;     
	//消息处理器
	private UIHanlder handler;
	//接口返回的json字符串
	private String temp;
	//资讯ID
	private String information_id;
	//分享图片提取
	private String photo; 
	//json解析得到存放的资讯内容和标题
	private Map<String,String> result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_details);
		handler = new UIHanlder(this);
		// Any exception while reading the extra or building the views hands the activity to
		// RestartProgram instead of crashing.
		try {
			intent = getIntent();
			information_id = intent.getStringExtra("information_id");
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}
	//状态保存防止进程被系统回收
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the id is saved; the fetched result map and photo path are not.
		outState.putString("information_id", information_id);
	}
	//状态恢复
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		information_id = savedInstanceState.getString("information_id");
	}

	private void initView() {
		//分享
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing is ignored until a reply has been parsed into result and that reply
				// carries content.
				if (result == null || result.get("content") == null) {
					return;
				}
				String urlPath = ConnectIP.imageRoot+"/dmg/zixun_share.jsp?zx_news_id="+information_id;
				tv_photo.getDrawingCache();
				String imagePath = photo!=null?ConnectIP.imageRoot+photo:null;
				// The share text is the first 20 characters of the content: a 50-character body is
				// cut to 20, a 12-character one is passed whole.
				FenXiangUtils.showShare(InformationDetails.this, result.get("title"), result.get("content").substring(0,result.get("content").length()>20?20:result.get("content").length()), imagePath, urlPath, "InformationDetails");
			}
		});
		//返回按钮
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_info = (TextView)findViewById(R.id.tv_info);
		tv_photo = (ImageView)findViewById(R.id.tv_photo);
		// The photo fills the screen width less 15dp at a 4:3 ratio with integer division: if
		// dip2px returns 45 on a 1080-pixel-wide screen, width is 1035 and height is 1035/4*3 =
		// 258*3 = 774.
		LinearLayout.LayoutParams ll_ImageParams = new LinearLayout.LayoutParams(DMGApplication.getPhone_width()-CommonUtil.dip2px( getApplicationContext(), 15), (DMGApplication.getPhone_width()-CommonUtil.dip2px( getApplicationContext(), 15))/4*3);
		tv_photo.setLayoutParams(ll_ImageParams);
		tv_content = (TextView)findViewById(R.id.tv_content);
		sendToWeb();
	}
	//填充资讯数据
	private void fillData() {
		tv_title.setText(result.get("title"));
		String temp = result.get("show_time");
		tv_info.setText(temp);
		tv_scan = (TextView)findViewById(R.id.tv_scan);
		tv_scan.setText("阅("+result.get("clicked")+")");
		
		// The relative picture path is kept so the share button can build its image URL from
		// ConnectIP.imageRoot plus this value.
		photo =  result.get("picture");
		if(photo!=null){
			tv_photo.setDrawingCacheEnabled(true);
			Picasso.with(getApplicationContext())
            .load(ConnectIP.imageRoot+photo)
            .into(tv_photo);
		}else{
			tv_photo.setVisibility(View.GONE);
		}
		
		tv_content.setText(result.get("content"));
	}
	//联网请求
	private void sendToWeb() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("zx_news_id", information_id);//id
		
		// The reply comes back through handler with what set to INFORMATIONDETAILS.
		new DmgHttpPost(false, this, false, handler, ConnectIP.book_zx_detail, INFORMATIONDETAILS, map).run();
		//显示进度条
		CustomProgressDialogUtils.showDialog(this);		
	}	
	//消息处理器,区分不同的消息
	private class UIHanlder extends Handler {
		WeakReference<InformationDetails> weakReference;
		public UIHanlder(InformationDetails activity) {
			weakReference = new WeakReference<InformationDetails>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The weak reference lets the activity be collected; if it is gone the message is
			// dropped.
			final InformationDetails activity = weakReference.get();
			if (activity != null) {
				//每次接受到消息隐藏进度条
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case INFORMATIONDETAILS:
					// returnResult turns the message into a JSON string, which Gson reads as a
					// flat string-to-string map, so title, content, clicked and code all arrive as
					// strings.
					temp = new NormalModelJsonForResultDispose(InformationDetails.this).returnResult(msg);
					Type type = new TypeToken<Map<String, String>>(){}.getType();
					Gson myGson = new Gson();
					result = myGson.fromJson(temp, type);
					// A null map shows neither the page nor a toast; any code other than "0" shows
					// the failure toast.
					if (result != null) {
						if (result.get("code").equals("0")) {
							fillData();
						}else{
							MyToastUtils.ToastShow(getApplicationContext(), "获取资讯信息失败,请返回重试");
						}
					}
					break;

				default:
					break;
				}
			}
		}

	}
}
