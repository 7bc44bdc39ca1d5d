/*
 * Shows one person's player profile and lets the user add them as a friend or remove them. The
 * name, photo path, friend_id and the "mine" flag come from intent extras. onResume requests the
 * profile by friend_id through DmgHttpPost, and UIHanlder parses the FRIENDLIST reply into result
 * and calls fillData to fill the views. The tv_add button sends an add or a delete request
 * depending on isMyFriend. A successful ADD or DELETE reply flips isMyFriend and the button text,
 * so the next tap sends the opposite request.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.RoundBitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 球友信息
 */
public class FriendInfo extends BaseActivity {
	/**
	 * Created in onCreate before initView. All three request kinds deliver their replies here,
	 * told apart by msg.what.
	 */
	private UIHanlder handler;
	private ImageView iv_back;
	/**
	 * Overwritten by every parsed reply, whatever its kind. fillData reads it only right after a
	 * FRIENDLIST reply.
	 */
	private NormalModel result;
	private String photo;// 照片路径
	private TextView tv_add;

	private String name;// 昵称
	private String friend_id;// 球友ID
	/**
	 * "yes" means the person is already a friend. initView calls equals on it, so the extra must
	 * be present.
	 */
	private String mine;

	private ImageView iv_friend_photo;
	private TextView tv_year_pro;
	private TextView tv_grade_ball;
	private TextView tv_friend_introduction;
	private TextView tv_name_sex;
	private TextView tv_sex;
	private TextView tv_age;
	
	/**
	 * Request codes passed to DmgHttpPost and returned as msg.what in UIHanlder. The ones this
	 * class sends are FRIENDLIST, DELETE and ADD.
	 */
	private static final int FRIENDLIST = 0;
	private static final int PHOTO = 1;
	private static final int DELETE = 2;
	private static final int ADD = 3;
	
	/**
	 * Set from mine in initView. After that it changes only on a successful ADD or DELETE reply,
	 * and sendToWeb reads it to choose the request.
	 */
	private boolean isMyFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info);
		// Any exception while reading extras or building views, such as a missing "mine" extra
		// failing in initView, hands over to RestartProgram.
		try {
			Intent intent = getIntent();
			name=intent.getStringExtra("name");
			photo = intent.getStringExtra("photo");
			friend_id=intent.getStringExtra("friend_id");
			mine=intent.getStringExtra("mine");
			handler=new UIHanlder(this);
			initView();
		} catch (Exception e) {
			new RestartProgram(FriendInfo.this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", name);
		outState.putString("photo", photo);
		outState.putString("friend_id", friend_id);
		outState.putString("mine", mine);
	}

	/**
	 * Android calls this after onCreate and before onResume, so restored values replace the intent
	 * values before getFriendList uses friend_id.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		name = savedInstanceState.getString("name");
		photo = savedInstanceState.getString("photo");
		friend_id = savedInstanceState.getString("friend_id");
		mine = savedInstanceState.getString("mine");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tv_add=(TextView) findViewById(R.id.tv_add);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendToWeb();
			}
		});
		if(mine.equals("yes")){
			isMyFriend=true;
			tv_add.setText("删除球友");
		}else{
			isMyFriend=false;
			tv_add.setText("添加球友");
		}
		
		
		iv_friend_photo = (ImageView) findViewById(R.id.iv_friend_photo);
		// The round default picture stays in place when photo is null or empty, because fillData
		// only loads a picture for a non-empty path.
		iv_friend_photo.setImageBitmap(RoundBitmap.toRoundBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.default_photo)));
		tv_year_pro = (TextView) findViewById(R.id.tv_year_pro);
		tv_grade_ball = (TextView) findViewById(R.id.tv_grade_ball);
		tv_friend_introduction = (TextView) findViewById(R.id.tv_friend_introduction);
		tv_name_sex = (TextView) findViewById(R.id.tv_name_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		// The trim is used only for the test, so a name of spaces alone shows the placeholder
		// text.
		if (name != null && !name.trim().equals("")) {
			tv_name_sex.setText(name);
		} else {
			tv_name_sex.setText("未填写姓名");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the application's refresh flag is set, the profile is fetched again. When it is
		// cleared, this resume skips the request and sets the flag back. Example: flag false gives
		// no request and the flag becomes true, so the next onResume fetches.
		if (DMGApplication.isFefresh()) {
			getFriendList();
		} else {
			DMGApplication.setFefresh(true);
		}
	}
	
	/**
	 * 添加好友给服务器发请求
	 */
	private void sendToWeb() {
		// UIHanlder dismisses the dialog when any reply arrives.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("friend_id", friend_id);
		map.put("user_id", DMGApplication.getId());
		// A stranger is added and a friend deleted; the reply comes back as ADD or DELETE in UIHanlder.
		if(!isMyFriend){
			new DmgHttpPost(false, FriendInfo.this, true, handler, ConnectIP.book_friend_addtome, ADD, map).run();
		}else{
			new DmgHttpPost(false, FriendInfo.this, true, handler, ConnectIP.book_delete_member_friend, DELETE, map).run();
		}
	}

	/**
	 * 查看个人信息给服务器发请求
	 */
	private void getFriendList() {
		// Fetches one person's profile, sending friend_id under the key "id". The reply returns as
		// FRIENDLIST.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", friend_id);
		new DmgHttpPost(false, FriendInfo.this, true, handler,
				ConnectIP.book_member_information, FRIENDLIST, map).run();
	}

	/**
	 * 信息显示
	 */
	private void fillData() {
		try {
			// The picture path comes from the intent, not from the reply, and is shown with round
			// display turned on.
			if (photo != null && !photo.equals("")) {
				DMGImageLoader.getInstance().setRound(true);
				DMGImageLoader.getInstance().display(photo, iv_friend_photo,
						true);
			}
			String yearPro = result.getSport_age();
			String gradeBall = result.getPlay_level();
			String sex = result.getSex();
			String age = result.getAge();
			// An empty age hides its view. Sport age and play level are checked only for null, so
			// an empty value shows "球龄:" with nothing after it.
			if (age != null && !age.equals("")) {
				tv_age.setText(age + "岁");
			} else {
				tv_age.setVisibility(View.GONE);
			}
			String introduction = result.getIntroduction();
			if (yearPro != null) {
				tv_year_pro.setText("球龄:" + yearPro);
			} else {
				tv_year_pro.setText("球龄:未填写");
			}
			if (gradeBall != null) {
				tv_grade_ball.setText("球技级别:" + gradeBall);
			} else {
				tv_grade_ball.setText("球技级别:未填写");
			}
			if (introduction != null && !introduction.trim().equals("")) {
				// The introduction is placed after two line breaks and indented with two
				// full-width spaces.
				tv_friend_introduction.setText("自我介绍：" + "\n" + "\n"+"　　"+ introduction);
			} else {
				tv_friend_introduction.setText("未填写个人简介");
			}
			if (sex != null) {

				// Only "00002" shows 女. Any other non-null value, including an empty string, shows
				// 男.
				if (sex.equals("00002")) {
					tv_sex.setText("女");
				} else {
					tv_sex.setText("男");
				}
			} else {
				tv_sex.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
		}
	}

	/**
	 * 收到请求后进行的操作
	 * 
	 */
	private class UIHanlder extends Handler {
		WeakReference<FriendInfo> weakReference;

		public UIHanlder(FriendInfo coachInfo) {
			weakReference = new WeakReference<FriendInfo>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final FriendInfo coachInfo = weakReference.get();
			if (coachInfo != null) {
				// Dismissed before the switch, so the dialog closes for every reply code.
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				/**
				 * 查询球友信息成功
				 */
				case FRIENDLIST:
					result = new NormalModelJsonForResultDispose(
							FriendInfo.this).forResultDispose(msg);
					if (result != null) {
						// Code "0" means success. Writing the comparison this way makes a null
						// code count as failure.
						if ("0".equals(result.getCode())) {
							fillData();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"查询失败喽!");
						}
					}
					break;
				/**
				 * 删除我的球友成功
				 */
				case DELETE:
					// 处理得到的数据
					result = new NormalModelJsonForResultDispose(
							FriendInfo.this).forResultDispose(msg);
					if (result != null) {
						// Flipping both the text and the flag makes the next tap send an ADD
						// request.
						if (result.getCode().equals("0")) {
							tv_add.setText("添加球友");
							isMyFriend=false;
							MyToastUtils.ToastShow(getApplicationContext(), "删除我的球友成功");
						} else {
							MyToastUtils.ToastShow(getApplicationContext(), "删除我的球友失败");
						}
					}
					break;
				/**
				 * 添加为我的球友成功
				 */
				case ADD:
					// 处理得到的数据
					result = new NormalModelJsonForResultDispose(
							FriendInfo.this).forResultDispose(msg);
					if (result != null) {
						// Flipping both the text and the flag makes the next tap send a DELETE
						// request.
						if (result.getCode().equals("0")) {
							tv_add.setText("删除球友");
							isMyFriend=true;
							MyToastUtils.ToastShow(getApplicationContext(), "添加为我的球友成功");
						} else {
							MyToastUtils.ToastShow(getApplicationContext(), "添加为我的球友失败");
						}
					}
					break;
				}
			}
		}
	}
}
