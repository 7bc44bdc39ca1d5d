/*
 * Shows one coach's details. On every resume it posts the coach and user ids to the server, and
 * the shared handler parses the JSON reply into a map that fills the text fields, the favorite
 * icon and a paged photo strip with position dots. Tapping the favorite icon sends an add or a
 * delete request, chosen by the current favorite flag. The same handler flips the icon and flag
 * only when the reply code is "0". Tapping the phone row asks for confirmation, then opens the
 * dialer.
 */
package com.norrelin.dmg.mygroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.CoachInfoModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachInfo extends Activity implements OnClickListener{
	private ViewPager viewPager;
	/**
	 * One dot per photo. When there is exactly one photo the entries stay null, which is why every
	 * dot access first checks the photo count.
	 */
	private ImageView[] dots;
	/**
	 * Index of the dot currently drawn as focused, so the next page change can reset it to normal.
	 */
	private int oldPosition = 0;
	private LinearLayout ll_dot;
	
	private TextView coach_name;
	private String[] photoUrls;
	private ImageView iv_back;
	private ImageView iv_favorite;
	
	private String grade;
	private String sportAge;
	/**
	 * Kept as a field because onClick reads it later to build the dial intent.
	 */
	private String phone;
	private String price;
	
	private TextView tv_grade;
	private TextView tv_sportage;
	private TextView tv_phone;
	private TextView tv_price;
	private TextView tv_sign;
	private TextView tv_experience;
	private TextView tv_train;
	private LinearLayout ll_phone;
	
	private String coachId;
	private String coachName;
	/**
	 * Starts empty and is replaced wholesale by the server content; fillData and
	 * displayViewPagerImage both read it.
	 */
	private Map<String,String> resultCoachMap = new HashMap<String, String>();
	private boolean favorite;//false=不是我的教练，true=是我的教练

	private static final int GYMINFO = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		private String strJson;

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before anything else, so the progress dialog closes even when the reply is
			// empty or carries an error code.
			CustomProgressDialogUtils.dismissDialog(CoachInfo.this);
			strJson = new NormalModelJsonForResultDispose(CoachInfo.this).returnResult(msg);
			if(strJson!=null&&!"".equals(strJson)){
				// Every reply, whatever the request, is parsed into the same model type, and a
				// code of "0" means success.
				Type resultType = new TypeToken<CoachInfoModel>(){}.getType();
				Gson gson = new Gson();
				CoachInfoModel resultCoachModel = gson.fromJson(strJson, resultType);
				switch(msg.what){
				case GYMINFO:
					if(resultCoachModel!=null){
						if(resultCoachModel.getCode().equals("0")){
							resultCoachMap = resultCoachModel.getContent();
							// The labels are filled before the photos, and both read the map that
							// was just assigned.
							fillData();
							displayViewPagerImage();
						}else{
							MyToastUtils.ToastShow(getApplicationContext(), "获取"+coachName+"教练的详细信息失败");
						}
					}
					break;
				case DELETEMYCOACH:
					if(resultCoachModel!=null){
						if(resultCoachModel.getCode().equals("0")){
							MyToastUtils.ToastShow(getApplicationContext(), "删除我的教练成功");
							iv_favorite.setBackgroundResource(R.drawable.favorite_no);
							// Apart from fillData, only these two success branches change the
							// flag, so a failed request leaves the icon and the next tap's action
							// unchanged.
							favorite = false;
						}else{
							MyToastUtils.ToastShow(getApplicationContext(), "删除我的教练失败");
						}
					}
					break;
				case ADDMYCOACH:
					if(resultCoachModel!=null){
							if(resultCoachModel.getCode().equals("0")){
								MyToastUtils.ToastShow(getApplicationContext(), "添加为我的教练成功");
								iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
								favorite = true;
							}else{
								MyToastUtils.ToastShow(getApplicationContext(), "添加为我的教练失败");
							}
					}
					break;
				}
			}
		}
	};
	private static final int DELETEMYCOACH = 1;
	private static final int ADDMYCOACH = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_info);
		try{
			Intent intent = getIntent();
			// The name is shown right away in initView, while the id is sent with each request.
			coachId = intent.getStringExtra("coach_id");
			coachName = intent.getStringExtra("real_name");
			initView();
		}catch(Exception e){
			new RestartProgram(CoachInfo.this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under keys that differ from the intent extras, and read back only in
		// onRestoreInstanceState.
		outState.putString("coachId", coachId);
		outState.putString("coachName", coachName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		coachId = savedInstanceState.getString("coachId");
		coachName = savedInstanceState.getString("coachName");
	}

	private void initView(){
		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		ll_dot = (LinearLayout) this.findViewById(R.id.ll_dot);
		tv_grade = (TextView) this.findViewById(R.id.tv_grade);
		tv_sportage = (TextView) this.findViewById(R.id.tv_sportage);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_sign = (TextView) this.findViewById(R.id.tv_sign);
		tv_experience = (TextView) this.findViewById(R.id.tv_experience);
		tv_train = (TextView) this.findViewById(R.id.tv_train);
		ll_phone = (LinearLayout) this.findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);
		
		coach_name = (TextView) this.findViewById(R.id.coach_name);
		// Set from the intent, so the title appears before the server reply arrives.
		coach_name.setText(coachName);
		
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_favorite = (ImageView) this.findViewById(R.id.iv_favorite);
		iv_favorite.setOnClickListener(this);
	}

	private void fillData(){
		try{
			//设置是不是我的教练
			String mycoach = resultCoachMap.get("user_id_is_mycoach");
			// Only "yes" or "no" changes the icon and flag; any other value keeps the previous
			// state.
			if(mycoach!=null&&!mycoach.equals("")){
				if(mycoach.equals("yes")){
					iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
					favorite = true;
				}
				if(mycoach.equals("no")){
					iv_favorite.setBackgroundResource(R.drawable.favorite_no);
					favorite = false;
				}
			}
			//教练等级
			grade = resultCoachMap.get("level");
			// Level codes are mapped to labels, for example "00003" to "2.0" and "00000" to the
			// beginner label. An unlisted code such as "00010" is shown unchanged, giving
			// "L:00010".
			if(grade!=null&&!grade.equals("")){
				if(grade.equals("00001")){
					grade= "1.0";
				}
				if(grade.equals("00002")){
					grade= "1.5";
				}
				if(grade.equals("00003")){
					grade= "2.0";
				}
				if(grade.equals("00004")){
					grade= "2.5";
				}
				if(grade.equals("00005")){
					grade= "3.0";
				}
				if(grade.equals("00006")){
					grade= "3.5";
				}
				if(grade.equals("00007")){
					grade= "4.0";
				}
				if(grade.equals("00008")){
					grade= "4.5";
				}
				if(grade.equals("00009")){
					grade= "5.0";
				}
				if(grade.equals("00000")){
					grade= "初学者";
				}
			}else{
				grade= "";
			}
			// A null or empty level gives just "L:".
			tv_grade.setText("L:"+grade);
			
			//球龄
			sportAge = resultCoachMap.get("sport_age");
			if(sportAge!=null&&!sportAge.equals("")){
				// A sport_age of "5" is shown as "球龄:5年"; a missing value leaves only the prefix.
				tv_sportage.setText("球龄:"+sportAge+"年");
			}else{
				tv_sportage.setText("球龄:");
			}
			
			//手机
			phone = resultCoachMap.get("phone");
			if(phone!=null&&!phone.equals("")){
				tv_phone.setText(phone);
			}else{
				tv_phone.setText("未填写");
			}
			//价格
			price = resultCoachMap.get("comment1");
			if(price!=null&&!price.equals("")){
				tv_price.setText(price+"元");
			}else{
				tv_price.setText("暂无价格");
			}
			//签名
			String sign = resultCoachMap.get("comment4");
			if(sign!=null&&!sign.equals("")){
				tv_sign.setText(sign);
			}else{
				tv_sign.setText("未填写");
			}
			//履历
			String experience = resultCoachMap.get("comment2");
			if(experience!=null&&!experience.equals("")){
				tv_experience.setText(experience);
			}else{
				tv_experience.setText("未填写");
			}
			//课程
			String train = resultCoachMap.get("comment3");
			if(train!=null&&!train.equals("")){
				tv_train.setText(train);
			}else{
				tv_train.setText("未填写");
			}
		}catch(Exception e){
			MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
		}
	}
	
	/**
	 * 显示ViewPager的图片
	 */
	private void displayViewPagerImage(){
		// Without a photo entry the pager is left untouched and only a toast is shown.
		if(resultCoachMap.get("photo")!=null){
			// For example "a.jpg,b.jpg" yields two pages and two dots, each image loaded from
			// ConnectIP.imageRoot plus its name.
			photoUrls = resultCoachMap.get("photo").split(",");
			dots = new ImageView[photoUrls.length];
			ImageView[] gymPhotos = new ImageView[photoUrls.length];
			List<View> lists = new ArrayList<View>();
			
			// Each dot is 5dp square with 3dp side margins and 10dp top and bottom margins,
			// converted to pixels for this device.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(getApplicationContext(), 5), CommonUtil.dip2px(getApplicationContext(), 5));
			params.setMargins(CommonUtil.dip2px(getApplicationContext(), 3), CommonUtil.dip2px(getApplicationContext(), 10), CommonUtil.dip2px(getApplicationContext(), 3), CommonUtil.dip2px(getApplicationContext(), 10));
			
			// onResume refetches every time, so the old dots are removed first; otherwise each
			// return to the screen would add another row of them.
			ll_dot.removeAllViews();
			// the new adapter starts at page 0
			oldPosition = 0;
			
			for(int x = 0;x<photoUrls.length;x++){
				gymPhotos[x] = new ImageView(this.getApplicationContext());
				gymPhotos[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				gymPhotos[x].setScaleType(ScaleType.FIT_XY);
				
				// A single photo gets no dot indicator.
				if(photoUrls.length!=1){
					dots[x] = new ImageView(this.getApplicationContext());
					dots[x].setLayoutParams(params);
					dots[x].setBackgroundResource(R.drawable.dot_normal);
					ll_dot.addView(dots[x]);
				}
				Picasso.with(getApplicationContext()).load(ConnectIP.imageRoot+photoUrls[x]).into(gymPhotos[x]);
				lists.add(gymPhotos[x]);
			}
			ViewPagerAdapter adapter = new ViewPagerAdapter(lists);
			viewPager.setAdapter(adapter);
			
			
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Guards against the null dot entries left when there is only one photo.
					if(photoUrls.length!=1){
					if(photoUrls.length!=0){
					dots[oldPosition].setBackgroundResource(R.drawable.dot_normal);
					dots[position].setBackgroundResource(R.drawable.dot_focused);
					oldPosition = position;
					}
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// The first page starts out focused to match the pager's starting position.
			if(photoUrls.length!=1){
			dots[0].setBackgroundResource(R.drawable.dot_focused);
			}
		}else{
			MyToastUtils.ToastShow(getApplicationContext(), "此场馆没有图片!");
		}
	}
	
	/**
	 * The progress dialog is shown after the request is started and is closed by the handler.
	 */
	private void getCoachInfo(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("coach_id", coachId);
		map.put("user_id", ApplicationData.getId());//用户id
		new DmgHttpPost(this, false, handler, "/book_coach_info_1_3_0.jsp", GYMINFO, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		getCoachInfo();
	}

	@Override
	public void onClick(View v) {
		Map<String,String> map;
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_favorite:
			// The flag picks the request: if the coach is already a favorite, tapping removes it;
			// otherwise it adds it.
			if(favorite == true){
				//删除为我的教练
				map = new HashMap<String, String>();
				map.put("coach_id", coachId);  
				map.put("user_id", ApplicationData.getId());
				new DmgHttpPost(this, true, handler, "/book_delete_member_coach.jsp", DELETEMYCOACH, map).run();
				CustomProgressDialogUtils.showDialog(this);
			}else{
				//添加为我的教练
				map = new HashMap<String, String>();
				map.put("coach_id", coachId);  
				map.put("user_id", ApplicationData.getId());
				new DmgHttpPost(this, true, handler, "/book_newcoach_add.jsp", ADDMYCOACH, map).run();
				CustomProgressDialogUtils.showDialog(this);
			}
			break;
		case R.id.ll_phone:
			//拨打电话
			if(phone!=null&&!phone.equals("")){
				AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(), ll_phone, new Do_Confirm(){

					@Override
					public void doConfirm() {
						Intent intent = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in and leaves
						// placing the call to the user.
						intent.setAction(Intent.ACTION_DIAL);  
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("tel:" + phone));
						CoachInfo.this.startActivity(intent);
					}
					
				}, new Do_Confirm(){

					@Override
					public void doConfirm() {
					}
					
				}, "电话" + phone, "拨打电话", "取消", "确定");
			}else{
				MyToastUtils.ToastShow(getApplicationContext(), "此教练未留下电话");
			}
			break;
		}
	}
	/**
	 * Serves a fixed list of prebuilt image views, adding and removing the same instances instead
	 * of creating new ones.
	 */
	public class ViewPagerAdapter extends PagerAdapter{
		
		private List<View> pages;
		public ViewPagerAdapter(List<View> pages2){
			this.pages = pages2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity holds because instantiateItem returns the same view object it adds to the
			// container.
			return arg0 == arg1;
		}
		
	}
	
}
