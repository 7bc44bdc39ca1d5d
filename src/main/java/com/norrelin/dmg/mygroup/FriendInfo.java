/*
 * Shows another user's profile as a friend, with one button that adds or removes that user from
 * the current user's friends. onCreate reads the friend's name, photo URL, id and a "mine" flag
 * from the Intent, and initView labels the button from that flag. onResume asks the server for the
 * profile when ApplicationData's refresh flag allows it. The shared handler dismisses the progress
 * dialog, parses each reply into the shared result field, and then either fills the views or flips
 * isMyFriend and the button text. isMyFriend decides which request sendToWeb sends next.
 */
package com.norrelin.dmg.mygroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.PicassoUtils;
import com.norrelin.dmg.viewutils.RoundBitmap;

import java.util.HashMap;
import java.util.Map;

public class FriendInfo extends Activity {
	private static final int FRIENDLIST = 0;//获取球友的信息
	private static final int PHOTO = 1;
	private static final int DELETE = 2;//删除球友
	private static final int ADD = 3;//添加为我的球友
	
	private ImageView iv_back;
	private ImageView iv_friend_photo;
	private TextView tv_age;
	private TextView tv_year_pro;
	private TextView tv_grade_ball;
	private TextView tv_friend_introduction;
	private TextView tv_name_sex;
	private TextView tv_sex;
	private TextView tv_add;
	
	private boolean isMyFriend;
	// 存放朋友的id,好友的图像,好友的名字
	private String photo;
	private String name;
	private String mine;
	private String friend_id;
	
	private NormalModel result;
	/**
	 * Every message first dismisses the progress dialog, whatever its what code. A null parse
	 * result gets no toast here, and only code "0" counts as success.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(FriendInfo.this);
			switch (msg.what) {
			case FRIENDLIST:// 获取球友的信息
				result = new NormalModelJsonForResultDispose(FriendInfo.this).forResultDispose(msg);
				if (null != result) {
					if("0".equals(result.getCode())){
						fillData();
					}else{
						MyToastUtils.ToastShow(getApplicationContext(), "查询失败喽!");
					}
				}
				break;
			case DELETE:// 删除我的球友接口
				result = new NormalModelJsonForResultDispose(FriendInfo.this).forResultDispose(msg);
				if (null != result) {
					if (result.getCode().equals("0")) {
						tv_add.setText("添加球友");
						// State changes only on success, so a failed delete leaves the button
						// still offering delete.
						isMyFriend = false;
						MyToastUtils.ToastShow(getApplicationContext(), "删除我的球友成功");
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "删除我的球友失败");
					}
				}
				break;
			case ADD://添加我的球友
				result=new NormalModelJsonForResultDispose(FriendInfo.this).forResultDispose(msg);
				if(null!=result){
					if (result.getCode().equals("0")) {
						tv_add.setText("删除球友");
						isMyFriend = true;
						MyToastUtils.ToastShow(getApplicationContext(), "添加为我的球友成功");
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "添加为我的球友失败");
					}
				}
				break;
			}
			
		};
	};
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info);
		// Any exception while reading extras or building views hands control to RestartProgram
		// instead of showing a half-built screen.
		try{
			Intent intent = getIntent();
			name = intent.getStringExtra("name");// 好友的名字
			photo = intent.getStringExtra("photo");// 好友的头像
			friend_id = intent.getStringExtra("friend_id");// 好友的id
			// "yes" means the friend is already the user's friend; any other non-null value is
			// treated as not a friend.
			mine = intent.getStringExtra("mine");//判断是否是我的球友
			initView();
		}catch(Exception ex){
			new RestartProgram(this);
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", name);
		outState.putString("photo", photo);
		outState.putString("friend_id", friend_id);
		outState.putString("mine", mine);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and before onResume, so the restored friend_id is the one the next
		// profile request sends.
		super.onRestoreInstanceState(savedInstanceState);
		name = savedInstanceState.getString("name");
		photo = savedInstanceState.getString("photo");
		friend_id = savedInstanceState.getString("friend_id");
		mine = savedInstanceState.getString("mine");
	}
	private void initView() {
		tv_add = (TextView) findViewById(R.id.tv_add);
		
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendToWeb();
			}
		});
		// Sets the starting button text and the starting isMyFriend value to match, so the first
		// tap sends the request the label promises.
		if(mine.equals("yes")){
			isMyFriend = true;
			tv_add.setText("删除球友");
		}else{
			isMyFriend = false;
			tv_add.setText("添加球友");
		}
		
		iv_friend_photo = (ImageView) findViewById(R.id.iv_friend_photo);
		// A rounded default avatar shows until fillData loads the real photo.
		iv_friend_photo.setImageBitmap(RoundBitmap.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_photo)));
		tv_year_pro = (TextView) findViewById(R.id.tv_year_pro);
		tv_grade_ball = (TextView) findViewById(R.id.tv_grade_ball);
		tv_friend_introduction = (TextView) findViewById(R.id.tv_friend_introduction);
		tv_name_sex = (TextView) findViewById(R.id.tv_name_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		
		// A null, empty or whitespace-only name shows the placeholder text.
		if (name != null && !name.trim().equals("")) {
			tv_name_sex.setText(name);
		} else {
			tv_name_sex.setText("未填写姓名");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//需要刷新时请求服务器端，否则重新打开刷新标志
		if (ApplicationData.isFefresh()) {
			getFriendList();
		} else {
			ApplicationData.setFefresh(true);
		}
	}
	/**
	 * 删除或添加该球友
	 */
	private void sendToWeb() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("friend_id", friend_id);//好友的id
		map.put("user_id", ApplicationData.getId());
		// Both requests send the same map. Only the endpoint and the what code differ, and the
		// handler uses that code to tell the replies apart.
		if(isMyFriend){
			new DmgHttpPost(this, true, handler, "/book_delete_member_friend.jsp",DELETE, map).run();
		}else{
			new DmgHttpPost(this, true, handler, "/book_friend_addtome.jsp",ADD, map).run();
		}
		CustomProgressDialogUtils.showDialog(this);
	}
	/**
	 * 获取球友的信息
	 */
	private void getFriendList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", friend_id);
		// The profile endpoint takes the friend's id under the key "id", not "friend_id".
		new DmgHttpPost(this, true, handler, "/book_member_information_1_3_0.jsp",FRIENDLIST, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}
	/**
	 * Reads the fields from the result left by the FRIENDLIST reply. Any exception while filling
	 * the views is caught and shown as one generic toast.
	 */
	private void fillData(){
		try{
			if(photo != null&&!photo.equals("")){
				//从网络获取图片，并设置图片的圆角效果
				PicassoUtils.setImageToRoundBitmap(this,photo, iv_friend_photo);
			}
			String yearPro = result.getSport_age();
			String gradeBall = result.getPlay_level();
			String sex = result.getSex();
			String age =result.getAge();
			// A missing or empty age hides the view; for example "25" shows as "25岁".
			if(age == null||age.equals("")){
				tv_age.setVisibility(View.GONE);
			}else{
				tv_age.setText(age+"岁");
			}
			String introduction = result.getIntroduction();
			
			// Unlike age, an empty string is not treated as missing here, so "" shows "球龄:" with
			// nothing after it.
			if(yearPro !=null){
				tv_year_pro.setText("球龄:"+yearPro);
			}else{
				tv_year_pro.setText("球龄:未填写");
			}
			
			if(gradeBall != null){
				tv_grade_ball.setText("球技级别:"+gradeBall);
			}else{
				tv_grade_ball.setText("球技级别:未填写");
			}
			
			if(introduction ==null||introduction.trim().equals("")){
				tv_friend_introduction.setText("未填写个人简介");
			}else{
				// The introduction starts on a new paragraph and is indented with a full-width
				// space.
				tv_friend_introduction.setText("自我介绍：\n\n　　"+introduction);
			}
			
			if(sex !=null){
				// A sex code equal to "00002" shows 女, any other non-null code shows 男, and null
				// hides the view.
				if(sex.equals("00002")){
					tv_sex.setText("女");
				}else{
					tv_sex.setText("男");
				}
			}else{
				tv_sex.setVisibility(View.GONE);
			}
		}catch(Exception ex){
			MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
		}
	}
}
