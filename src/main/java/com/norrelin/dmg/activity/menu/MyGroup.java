/*
 * An Android screen with three tabs: the user's gyms, coaches and friends. Each tab loads a paged
 * list from the server into a shared pull-to-refresh list. Choosing a tab sets `flag`, clears the
 * other tabs' rows, installs a new `Myadapter` and requests page 1 through `sendToWeb`. Each
 * response arrives in `handler`, which matches it to a tab by `msg.what`, appends or replaces that
 * tab's rows, and rolls `pagination` back when a page brings nothing. `flag` and `pagination` are
 * shared by the listeners, the handler and the adapter, so all three must agree on which tab is
 * active.
 */
package com.norrelin.dmg.activity.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.FriendInfo;
import com.norrelin.dmg.activity.GymSelector;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.NewMyFriend;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item taps and the top-right action only react on the gym and friend tabs; the coach tab has no
 * case in either switch.
 */
public class MyGroup extends BaseActivity {
	private PullToRefreshListView refresh_listview;
	private static final int MYGYM = 0;
	private static final int MYCOACH = 1;
	private static final int MYFRIEND = 2;
	/**
	 * Holds MYGYM, MYCOACH or MYFRIEND and decides which list, layout, request and item action are
	 * used everywhere in this class.
	 */
	private int flag;
	private ImageView iv_back;
	private RadioButton rb_my_gym;
	private RadioGroup rg_my_group;
	private TextView tv_operate;
	/**
	 * Last page requested for the current tab, starting at 1; pull-up raises it before the request
	 * and the handler lowers it again when that page yields no rows.
	 */
	private int pagination;
	private int select_code = 78943;
	private ListView mListView;
	private Myadapter adapter;
	/**
	 * One row list per tab, each row a field-name to value map taken from the server content; the
	 * lists are never reassigned, only cleared and refilled.
	 */
	private List<Map<String, String>> resultGymList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> resultCoachList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> resultFriendList = new ArrayList<Map<String, String>>();
	/**
	 * Static, so the value is shared by every instance of this screen; it makes the first onResume
	 * after onCreate skip a reload because the initial tab check already fetched page 1.
	 */
	private static boolean isOnResum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group);
		try {
			isOnResum = false;
			initView();
		} catch (Exception e) {
			// Any exception while building the views is handed to RestartProgram with this
			// activity.
			new RestartProgram(this);
		}
	}

	/**
	 * The active tab is saved so it can be read back when the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("flag", flag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		flag = savedInstanceState.getInt("flag");
	}

	private void initView() {
		tv_operate = (TextView) findViewById(R.id.tv_operate);
		tv_operate.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				// Marks that the next onResume should consider a reload, since the started screen
				// may have changed this list.
				isOnResum=true;
				switch (flag) {
				case MYGYM:
					intent = new Intent(mContext, GymSelector.class);
					// REORDER_TO_FRONT brings an existing instance of the target activity forward
					// instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("flag", "addmygym");
					startActivity(intent);
					break;
				case MYFRIEND:
					intent = new Intent(mContext, NewMyFriend.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				}
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// The back button press in onKeyDown makes the same setBackGround(false) call, so
				// both exits behave alike.
				DMGApplication.setBackGround(false);
			}
		});
		rb_my_gym = (RadioButton) findViewById(R.id.rb_my_gym);
		rb_my_gym.setText("我的主场");
		rg_my_group = (RadioGroup) findViewById(R.id.rg_my_group);
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Rows are loaded by pulling up, not by scrolling to the end automatically.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		mListView = refresh_listview.getRefreshableView();
		// 去掉分隔线
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts the current tab at page 1; the request runs off the
						// UI thread with isSync true, and the refresh indicator is closed in
						// onPostExecute.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								pagination = 1;
								sendToWeb(pagination, flag, true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								refresh_listview.onPullDownRefreshComplete();
							}
						}.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								// Runs on the UI thread before the request, so a pull-up from page
								// 2 asks for page 3; the handler steps back to 2 if page 3 is
								// empty.
								pagination++;
							}

							@Override
							protected Void doInBackground(Void... params) {
								sendToWeb(pagination, flag, true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								refresh_listview.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
		// Each case clears the two other tabs' lists; the chosen tab's own list is cleared only
		// when its page 1 response comes in.
		rg_my_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_my_gym:
							resultFriendList.clear();
							resultCoachList.clear();
							flag = MYGYM;
							// A new adapter is set on every tab switch because each tab inflates a
							// different row layout, and ListView drops views it kept for reuse
							// when its adapter is replaced.
							adapter = new Myadapter();
							mListView.setAdapter(adapter);
							pagination = 1;
							((TextView) findViewById(R.id.tv_notafiction)).setText("哎呀，没有相关场地信息...");
							sendToWeb(pagination, flag, false);
							break;
						case R.id.rb_my_coach:
							resultGymList.clear();
							resultFriendList.clear();
							flag = MYCOACH;
							adapter = new Myadapter();
							mListView.setAdapter(adapter);
							pagination = 1;
							((TextView) findViewById(R.id.tv_notafiction)).setText("哎呀，没有相关教练信息...");
							sendToWeb(pagination, flag, false);
							break;
						case R.id.rb_my_friend:
							resultGymList.clear();
							resultCoachList.clear();
							flag = MYFRIEND;
							adapter = new Myadapter();
							mListView.setAdapter(adapter);
							pagination = 1;
							((TextView) findViewById(R.id.tv_notafiction)).setText("哎呀，没有相关球友信息...");
							sendToWeb(pagination, flag, false);
							break;
						}
					}
				});
		// Checking the gym button fires the listener registered above, which performs the screen's
		// first load; it must come after setOnCheckedChangeListener.
		rb_my_gym.setChecked(true);
		// getItem returns null, so taps read the row map directly from the active tab's list by
		// position.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 页面跳转--
				switch (flag) {
				case MYGYM:
					Intent intent = new Intent(getApplicationContext(),GymYardERP.class);
					intent.putExtra("gym_id", resultGymList.get(position).get("id"));
					intent.putExtra("name",resultGymList.get(position).get("name"));
					intent.putExtra("photo", resultGymList.get(position).get("photo"));
					intent.putExtra("longitude", resultGymList.get(position).get("longitude"));
					intent.putExtra("latitude", resultGymList.get(position).get("latitude"));
					intent.putExtra("reserveDay",resultGymList.get(position).get("reserve_day"));
					intent.putExtra("diffPrice",resultGymList.get(position).get("diffPrice"));
					intent.putExtra("existCoach",resultGymList.get(position).get("existCoach"));
					intent.putExtra("gym_type",resultGymList.get(position).get("gym_type"));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				case MYFRIEND:
					// 好友详情
					Intent intent2 = new Intent(getApplicationContext(),FriendInfo.class);
					intent2.putExtra("friend_id",resultFriendList.get(position).get("id"));
					intent2.putExtra("photo", resultFriendList.get(position).get("photo"));
					intent2.putExtra("name",resultFriendList.get(position).get("nick_name"));
					// Marks the friend as one of the user's own when FriendInfo opens.
					intent2.putExtra("mine", "yes");
					intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent2);
					break;
				}
			}
		});
	}
	
	/**
	 * After the first resume, a resume reloads page 1 of the active tab only when
	 * DMGApplication.isFefresh() is true; otherwise that one reload is skipped and the value is
	 * set back to true.
	 */
	@Override
	protected void onResume() {
		if(isOnResum){
			if(DMGApplication.isFefresh()){
				pagination=1;
				sendToWeb(pagination, flag, false);
			}else{
				DMGApplication.setFefresh(true);
			}
		}
		isOnResum = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the value true so that later resumes, such as a return from another screen, take
		// the reload path.
		isOnResum = true;
	}
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * the views; the progress dialog shown by sendToWeb is closed on every message.
	 */
	private Handler handler = new Handler() {
		private NormalModel result;
		public void handleMessage(android.os.Message msg) {
			CustomProgressDialogUtils.dismissDialog();
			result = new NormalModelJsonForResultDispose(MyGroup.this)
				.forResultDispose(msg);
			// `msg.what` carries the tab constant that sendToWeb passed to DmgHttpPost, so rows
			// reach the list of the tab that made the request.
			switch (msg.what) {
			case MYGYM:
				if (result == null) {
					// A null result undoes the page advance, on every tab.
					if (pagination != 1) {
						pagination -= 1;
					}
					break;
				}
				// A code of "0" is success; page 1 replaces the gym rows and later pages append to
				// them.
				if ("0".equals(result.getCode())) {
					if (result.getContent() != null) {
						findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
						if (pagination == 1) {
							resultGymList.clear();
						}
						resultGymList.addAll(result.getContent());
					} else {
						if (pagination == 1) {
							// An empty page 1 drops the rows shown.
							resultGymList.clear();
							findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
						} else {
							// An empty later page rolls back the page count, e.g. pagination 3
							// goes back to 2 so the next pull-up asks for page 3 again.
							pagination -= 1;
						}
					}
					// The gym tab refreshes the view on every success, while the coach and friend
					// tabs refresh only when rows were added or page 1 came back empty.
					adapter.notifyDataSetChanged();
				} else {
					// On a failure code the page is rolled back unless it is page 1, and a toast
					// asks the user to retry.
					if (pagination != 1) {
						pagination -= 1;
					}
					MyToastUtils.ToastShow(getApplicationContext(), "查询我的主场失败,请重试!");
				}
				break;
			case MYCOACH:
				if (result == null) {
					if (pagination != 1) {
						pagination -= 1;
					}
					break;
				}
				if ("0".equals(result.getCode())) {
					if (result.getContent() != null) {
						findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
						if (pagination == 1) {
							resultCoachList.clear();
						}
						resultCoachList.addAll(result.getContent());
						adapter.notifyDataSetChanged();
					} else {
						if (pagination == 1) {
							resultCoachList.clear();
							adapter.notifyDataSetChanged();
							findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
						} else {
							pagination -= 1;
						}
					}
				} else {
					// This failure branch decrements pagination even when it is 1.
					pagination -= 1;
					MyToastUtils.ToastShow(getApplicationContext(), "查询我的教练失败,请重试!");
				}
				break;
			case MYFRIEND:
				if (result == null) {
					if (pagination != 1) {
						pagination -= 1;
					}
					break;
				}
				if ("0".equals(result.getCode())) {
					if (result.getContent() != null) {
						findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
						if (pagination == 1) {
							resultFriendList.clear();
						}
						resultFriendList.addAll(result.getContent());
						adapter.notifyDataSetChanged();
					} else {
						if (pagination == 1) {
							resultFriendList.clear();
							adapter.notifyDataSetChanged();
							findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
						} else {
							pagination -= 1;
						}
					}
				} else {
					pagination -= 1;
					MyToastUtils.ToastShow(getApplicationContext(), "查询我的教练失败,请重试!");
				}
				break;
			}
		};
	};

	/**
	 * The `pagination` and `flag` parameters shadow the fields of the same name; callers pass the
	 * field values.
	 */
	private void sendToWeb(int pagination, int flag, boolean isSync) {
		CustomProgressDialogUtils.showDialog(MyGroup.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		// Every tab sends user_id and the page number as strings; the tab then adds its own fields
		// and endpoint.
		map.put("pagination", pagination + "");
		switch (flag) {
		case MYGYM:
			String longitude = DMGApplication.getLongitude();
			String latitude = DMGApplication.getLatitude();
			// A latitude or longitude whose text equals "4.9E-324" causes both coordinates to be
			// sent as null.
			if ("4.9E-324".equals(latitude) || "4.9E-324".equals(longitude)) {
				longitude = null;
				latitude = null;
			}
			map.put("longitude", longitude);
			map.put("token", DMGApplication.getToken());
			map.put("latitude", latitude);
			map.put("dcity", DMGApplication.getCityCode());
			map.put("myFlag","1");
			// The tab constant given here comes back as msg.what in handler; isSync is true for
			// pull refreshes and false for tab switches and resumes.
			new DmgHttpPost(isSync, this, true, handler,
					ConnectIP.book_gmgym_list, MYGYM, map).run();
			break;
		case MYCOACH:
			// Coach and friend lists are requested with an empty keywords filter.
			map.put("keywords", "");
			new DmgHttpPost(isSync, this, true, handler,
					ConnectIP.book_my_coach_list, MYCOACH, map).run();
			break;
		case MYFRIEND:
			map.put("keywords", "");
			new DmgHttpPost(isSync, this, true, handler,
					ConnectIP.book_friend_mine_list, MYFRIEND, map).run();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DMGApplication.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	// -----------------------------listView适配器---------------------------------------//
	private class Myadapter extends BaseAdapter {
		/**
		 * `holder` is a field reused across getView calls and reassigned on each one; `resid` is
		 * the placeholder drawable for friends with no photo.
		 */
		int resid = R.drawable.attendance;
		ViewHolder holder;
		private RelativeLayout.LayoutParams params;
		
		/**
		 * Every photo image gets the same fixed size: screen width minus 10dp wide and one third
		 * of that high, e.g. 1080px minus a 30px margin gives 1050 by 350.
		 */
		public Myadapter(){
			//动态的改变listview 每个item 布局 imageview的高度
			int width =CommonUtil.getScreenWidth(mContext)-CommonUtil.dip2px(mContext,10);
			int heigth=width/3;
			params=new RelativeLayout.LayoutParams(width, heigth);
		}
		
		@Override
		public int getCount() {
			// Returns the size of the active tab's list only, so the list shows nothing from the
			// other tabs even before they are cleared.
			switch (flag) {
			case MYGYM:
				if (resultGymList != null) {
					return resultGymList.size();
				}
				break;
			case MYCOACH:
				if (resultCoachList != null) {
					return resultCoachList.size();
				}
				break;
			case MYFRIEND:
				if (resultFriendList != null) {
					return resultFriendList.size();
				}
				break;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each tab inflates its own row layout; a flag outside the three tabs returns a null
			// view.
			switch (flag) {
			case MYGYM:
				holder = null;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.gym_list_item_2_0, null);
					holder = new ViewHolder();
					holder.rl_gym_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_gym_list_item);
					holder.iv_gym_photo = (ImageView) convertView.findViewById(R.id.iv_gym);
					holder.rl_gym_name = (TextView) convertView.findViewById(R.id.tv_gym_name);
					holder.tv_gym_all_period_time = (TextView) convertView.findViewById(R.id.tv_gym_all_period_time);
					holder.tv_gym_price = (TextView) convertView.findViewById(R.id.tv_gym_price);
					holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
					holder.tv_state=(TextView)convertView.findViewById(R.id.statu);
					holder.iv_vip=(ImageView)convertView.findViewById(R.id.iv_vip);
					holder.tv_vip_txt=(TextView)convertView.findViewById(R.id.textView);
					holder.ad_container=convertView.findViewById(R.id.area_ad_container);
					holder.iv_half_lucency=(ImageView)convertView.findViewById(R.id.iv_half_lucency);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					// A reused gym row hides the half-transparent overlay; a newly inflated row
					// keeps the layout's own visibility.
					holder.iv_half_lucency.setVisibility(View.GONE);
				}
				Map<String, String> item = resultGymList.get(position);
				holder.rl_gym_name.setText(item.get("name"));
				// The promo text fills the period-time view; when it is empty the whole ad
				// container is hidden.
				String ad=item.get("xuanchuanyu");
				if(TextUtils.isEmpty(ad)){
					holder.ad_container.setVisibility(View.GONE);
				}else{
					holder.ad_container.setVisibility(View.VISIBLE);
					holder.tv_gym_all_period_time.setText(ad);
				}
				
				holder.rl_gym_name.setText(resultGymList.get(position).get("name"));
				if (!TextUtils.isEmpty(item.get("min_price"))) {
					holder.tv_gym_price.setText(item.get("min_price")+"元起");
				}else{
					holder.tv_gym_price.setText("");
				}
				//--场馆距离
				if (resultGymList.get(position).get("distance") != null && !"".equals(resultGymList.get(position).get("distance"))) {
					holder.tv_distance.setText(resultGymList.get(position).get("distance") + "km");
				} else {
					holder.tv_distance.setText(null);
				}
				// The photo and its overlay both take the size computed in the constructor.
				holder.iv_gym_photo.setLayoutParams(params);
				holder.iv_half_lucency.setLayoutParams(params);
				String url = ConnectIP.imageRoot
						+ resultGymList.get(position).get("photo");
				DMGImageLoader.getInstance().display(url, holder.iv_gym_photo,true);
				//场馆状态
				String nubmer=item.get("avilable_number");
				// A missing or empty available count counts as "0", so the row shows the fully
				// booked label; any other value shows the bookable label.
				if(TextUtils.isEmpty(nubmer)){
					nubmer="0";
				}
				if("0".equalsIgnoreCase(nubmer)){
					holder.tv_state.setText("已约满");
					holder.tv_state.setBackgroundResource(R.drawable.area_over_status);
				}else{
					holder.tv_state.setText("可预订");
					holder.tv_state.setBackgroundResource(R.drawable.img_stute_over);
				}
				
				// Only a vipFlag of "1" shows the VIP icon and text; both are hidden otherwise, so
				// reused rows do not keep them.
				if("1".equalsIgnoreCase(item.get("vipFlag"))){
					//显示VIP图标和文字
					holder.iv_vip.setVisibility(View.VISIBLE);
					holder.tv_vip_txt.setVisibility(View.VISIBLE);
				}else{
					//不显示
					holder.iv_vip.setVisibility(View.GONE);
					holder.tv_vip_txt.setVisibility(View.GONE);
				}
				break;
			case MYCOACH:
				holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					Log.e("convertView", "null");
					convertView = getLayoutInflater().inflate(R.layout.my_group_coach_item, null);
					holder.rl_group_coach_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_group_coach_list_item);
					holder.iv_coach_photo = (ImageView) convertView.findViewById(R.id.iv_coach_photo);
					holder.tv_coach_name = (TextView) convertView.findViewById(R.id.tv_coach_name);
					holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
					holder.tv_coach_level = (TextView) convertView.findViewById(R.id.tv_coach_level);
					holder.tv_coach_price = (TextView) convertView.findViewById(R.id.tv_coach_price);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					// The old photo is cleared on reuse, so a recycled row does not show the
					// previous coach while the new image loads or when no photo is given.
					holder.iv_coach_photo.setImageBitmap(null);
				}
				String sex = resultCoachList.get(position).get("sex");
				if (sex != null && !sex.equals("")) {
					// A sex of "00001" gets the boy drawable and any other non-empty value gets
					// the girl drawable; an empty value leaves the recycled row's image as it was.
					if (sex.equals("00001")) {
						holder.iv_sex.setBackgroundResource(R.drawable.boy);
					} else {
						holder.iv_sex.setBackgroundResource(R.drawable.girl);
					}
				}
				String level = resultCoachList.get(position).get("level");
				if (level != null && !level.equals("")) {
					// Level codes 00001 to 00011 map to 1.0 through 6.0 in steps of 0.5 and 00012
					// maps to 7.0; any other non-empty code is shown as it arrives, and an empty
					// one as unknown.
					if (level.equals("00001")) {
						level = "1.0";
					}
					if (level.equals("00002")) {
						level = "1.5";
					}
					if (level.equals("00003")) {
						level = "2.0";
					}
					if (level.equals("00004")) {
						level = "2.5";
					}
					if (level.equals("00005")) {
						level = "3.0";
					}
					if (level.equals("00006")) {
						level = "3.5";
					}
					if (level.equals("00007")) {
						level = "4.0";
					}
					if (level.equals("00008")) {
						level = "4.5";
					}
					if (level.equals("00009")) {
						level = "5.0";
					}
					if (level.equals("00010")) {
						level = "5.5";
					}
					if (level.equals("00011")) {
						level = "6.0";
					}
					if (level.equals("00012")) {
						level = "7.0";
					}
				} else {
					level = "未知";
				}
				holder.tv_coach_level.setText("等级: " + level);
				// The price comes from the "comment1" field.
				String price = resultCoachList.get(position).get("comment1");
				if (price != null && !price.equals("")) {
					holder.tv_coach_price.setText("价格: " + price);
				} else {
					holder.tv_coach_price.setText("价格:");
				}
				// The coach image is loaded from imageRoot plus the photo path only when the path
				// is not empty.
				if (!resultCoachList.get(position).get("photo").equals("")) {
					String picUrl = ConnectIP.imageRoot+ resultCoachList.get(position).get("photo");
					DMGImageLoader.getInstance().display(picUrl, holder.iv_coach_photo, true);
				}
				holder.tv_coach_name.setText(resultCoachList.get(position)
						.get("real_name"));
				break;
			case MYFRIEND:
				holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.my_group_friend_item, null);
					holder.rl_group_friend_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_group_friend_list_item);
					holder.iv_group_friend_photo = (ImageView) convertView.findViewById(R.id.iv_group_friend_photo);
					holder.tv_group_friend_name = (TextView) convertView.findViewById(R.id.tv_group_friend_name);
					holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					holder.iv_group_friend_photo.setImageBitmap(null);
				}
				// The selection marker is always hidden in this list.
				holder.iv_select.setVisibility(View.GONE);
				// An empty photo path shows the placeholder drawable as the background; otherwise
				// the image is loaded from imageRoot plus the path.
				if (resultFriendList.get(position).get("photo").equals("")) {
					holder.iv_group_friend_photo.setBackgroundResource(resid);
				} else {
					String imgUrl = ConnectIP.imageRoot+ resultFriendList.get(position).get("photo");
					DMGImageLoader.getInstance().display(imgUrl, holder.iv_group_friend_photo, true);
				}
				holder.tv_group_friend_name.setText(resultFriendList.get(position).get("nick_name"));
				break;
			default:
				return null;
			}
			return convertView;
		}
	}
}
