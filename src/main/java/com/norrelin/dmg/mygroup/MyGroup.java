/*
 * Shows one of three lists for the current user (home gyms, coaches or friends), chosen by a radio
 * group, fetched page by page from a server and shown in a pull-to-refresh list. Checking a radio
 * button sets flag, resets pagination to 1 and calls sendToWeb, which posts the user id and page
 * number to the endpoint for that list and hands the reply to handler. The handler merges each
 * reply into the matching list: on page 1 it replaces the rows, on later pages it appends them,
 * and it steps pagination back when a later page brings nothing. Myadapter reads flag on every
 * call to pick the list and row layout, so flag, the three lists and pagination are state shared
 * by the listeners, the adapter and the handler. Tapping a row opens a detail screen for that
 * entry, and the operate text opens the NewGymList, NewCoachList or NewMyFriend screen that
 * matches flag.
 */
package com.norrelin.dmg.mygroup;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.CoachYard;
import com.norrelin.dmg.GymYard;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroup extends Activity {

	/**
	 * Each of these values serves as flag, as the what code that sendToWeb passes to DmgHttpPost,
	 * and as the case chosen in the adapter and the handler, so the three must stay distinct.
	 */
	private final static int MYGYM = 0;  //我的场馆
	
	private final static int MYCOACH = 1; //我的教练
	
	private final static int MYFRIEND = 2; //我的球友
	
	private TextView tv_operate; //添加修改功能
	
	private ImageView iv_back; //返回按钮

	private RadioButton rb_my_gym; //我的场馆
	
	private RadioGroup rg_my_group; //我的小组列表
	
	private PullToRefreshListView refresh_listview;
	
	private ListView mListView;
	
	/**
	 * Static, so it is shared by every instance of this activity. onCreate sets it false so that
	 * the first onResume does not load again, since checking the gym button already requests page
	 * 1. onPause and onResume then set it true so that later resumes may reload.
	 */
	private static boolean isOnResum = false;
	
	/**
	 * Read by the adapter, both click listeners and the refresh listener to decide which list to
	 * use; it is also saved across recreation.
	 */
	private int flag; //标记位
	
	private Myadapter adapter;
	
	/**
	 * Each row is a string map taken from the reply content. Switching tab clears the other two
	 * lists, so only the list matching flag holds rows.
	 */
	private List<Map<String,String>> resultGymList = new ArrayList<>();
	
	private List<Map<String,String>> resultCoachList = new ArrayList<>();
	
	private List<Map<String,String>> resultFriendList = new ArrayList<>();
	
    /**
     * Page number of the last request, starting at 1. If a later page returns null content, the
     * handler lowers it again, so the next pull-up asks for the same page. Example: page 3 comes
     * back empty, pagination drops to 2, and the next pull-up requests 3 again.
     */
    private int pagination;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group);
		// Any exception while building the views is handed to RestartProgram instead of
		// propagating out of onCreate.
		try{
			isOnResum = false; //设置刷新
			initView(); //初始化视图
		}catch(Exception ex){
			new RestartProgram(this);//重新启动
		}
	}
	
    //当Activity进行旋转或是被回收时保存曾经的数据  
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only flag is saved; the three lists and pagination are not.
		outState.putInt("flag", flag);
	}
	
    //当Activity再次回到最前端时恢复保存的数据  
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// By the Android lifecycle this runs after onCreate, so it overwrites the MYGYM value that
		// initView set when it checked the gym button.
		flag = savedInstanceState.getInt("flag");
	}

	private void initView() {
		
		tv_operate = (TextView)findViewById(R.id.tv_operate);
		
		// Setting isOnResum first lets the next onResume reload page 1 after the user returns from
		// the screen opened here.
		tv_operate.setOnClickListener(new View.OnClickListener() {
			
			private Intent intent;

			@Override
			public void onClick(View v) {
				isOnResum = true;	
				switch(flag){
				  case MYGYM:
	  		            intent = new Intent(getApplicationContext(),NewGymList.class);
			
	  		            // REORDER_TO_FRONT brings an existing instance of the target activity
	  		            // forward instead of stacking a second one.
	  		            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	  		            
			            startActivity(intent);					
					break;
				  case MYCOACH:
					  intent = new Intent(getApplicationContext(),NewCoachList.class);
							
					  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					  
					  startActivity(intent);						
					break;
				  case MYFRIEND:
					  intent = new Intent(getApplicationContext(),NewMyFriend.class);
							
					  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					  
					  startActivity(intent);						
					break;
				   default:
					break;
				}	
			}
		});
				
		iv_back = (ImageView)findViewById(R.id.iv_back);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hardware back key clears the same ApplicationData background setting in
				// onKeyDown.
				MyGroup.this.finish();
				ApplicationData.setBackGround(false);
			}
		});
		
		rb_my_gym = (RadioButton)findViewById(R.id.rb_my_gym);
		rb_my_gym.setText("我的主场");
		
		rg_my_group = (RadioGroup)findViewById(R.id.rg_my_group);
	
		refresh_listview = (PullToRefreshListView)findViewById(R.id.refresh_listview);
				
		// Pull-up loads the next page. Scroll loading is off, so a new page is requested only by
		// an explicit pull.
		refresh_listview.setPullLoadEnabled(true); //允许上拉刷新
		refresh_listview.setScrollLoadEnabled(false); //禁止滚动加载
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		refresh_listview.setBottom(0);
		
		mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// Both directions wrap sendToWeb in an AsyncTask. Its onPreExecute runs on the UI thread,
		// changes pagination and sends the request, doInBackground does nothing, and onPostExecute
		// updates the label and ends the refresh animation.
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected void onPreExecute() {
						// Pull-down always restarts at page 1, so the handler replaces the rows
						// instead of appending them.
						pagination = 1;
						
						sendToWeb(pagination, flag);
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						refresh_listview.onPullDownRefreshComplete();
					}					
				}.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>(){
	
					@Override
					protected void onPreExecute() {
						
						// Raised before sending. If that page comes back empty, the handler lowers
						// it back.
						pagination++;
						
						sendToWeb(pagination, flag);
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						refresh_listview.onPullUpRefreshComplete();
					}
					
				}.execute();
			}
		});
		
    	// Each tab clears the other two lists, sets flag, installs a fresh adapter, resets to page
    	// 1, sets the empty-list message and requests the first page. The list for the new tab is
    	// not cleared here; the page-1 reply replaces it.
    	rg_my_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				  case R.id.rb_my_gym:
					  resultFriendList.clear();
					  resultCoachList.clear();
					  flag = MYGYM;					  
					  // A new adapter makes the ListView discard its recycled rows, so getView is
					  // never handed a row built with another tab's layout, whose holder lacks
					  // this tab's views.
					  adapter = new Myadapter();
					  mListView.setAdapter(adapter);	
					  pagination = 1;
					  ((TextView)findViewById(R.id.tv_notafiction)).setText("哎呀，没有相关场地信息...");
					  sendToWeb(pagination,flag);
					break;
				  case R.id.rb_my_coach:					  
					  resultGymList.clear();
					  resultFriendList.clear();
					  flag = MYCOACH;					  
					  adapter = new Myadapter();
					  mListView.setAdapter(adapter);
					  pagination = 1;
					  ((TextView)findViewById(R.id.tv_notafiction)).setText("哎呀，没有相关教练信息...");
					  sendToWeb(pagination,flag);
					break;
				  case R.id.rb_my_friend:					 
					  resultGymList.clear();
					  resultCoachList.clear();
					  flag = MYFRIEND;					  
					  adapter = new Myadapter();
					  mListView.setAdapter(adapter);
					  pagination = 1;
					  ((TextView)findViewById(R.id.tv_notafiction)).setText("哎呀，没有相关球友信息...");
					  sendToWeb(pagination,flag);				  
					break;
				   default:
					break;
				}
			}
		});	   
		
		// This must come after setOnCheckedChangeListener, because checking the button fires that
		// listener, which sets flag to MYGYM and loads page 1 when the activity is created.
		rb_my_gym.setChecked(true);
		
		// position is used directly as the index into the list matching flag. Each branch copies
		// that row's fields into extras for the detail screen.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch(flag){
                  case MYGYM:
                	  Intent intent = new Intent(getApplicationContext(),GymYard.class);
                	  intent.putExtra("gym_id", resultGymList.get(position).get("gym_id"));
					  intent.putExtra("name", resultGymList.get(position).get("name"));
					  intent.putExtra("photo", resultGymList.get(position).get("photo"));
					  intent.putExtra("longitude", resultGymList.get(position).get("longitude"));
					  intent.putExtra("latitude", resultGymList.get(position).get("latitude"));
					  intent.putExtra("reserveDay", resultGymList.get(position).get("reserve_day"));
					  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					  startActivity(intent);
                	break;
                  case MYCOACH:
  		              Intent intentCoach = new Intent(getApplicationContext(),CoachYard.class);	
  		   			  intentCoach.putExtra("coach_id", resultCoachList.get(position).get("coach_id"));
  		   			  intentCoach.putExtra("real_name", resultCoachList.get(position).get("real_name"));
  		   			  intentCoach.putExtra("sex", resultCoachList.get(position).get("sex"));
  		   			  intentCoach.putExtra("photo", resultCoachList.get(position).get("photo"));
  		   			  intentCoach.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  		   			  startActivity(intentCoach);	  
                	break;
                  case MYFRIEND:
                	  Intent intentFriend = new Intent(getApplicationContext(),FriendInfo.class);
                	  intentFriend.putExtra("friend_id", resultFriendList.get(position).get("id"));
                	  intentFriend.putExtra("photo", resultFriendList.get(position).get("photo"));
                	  intentFriend.putExtra("name", resultFriendList.get(position).get("nick_name"));
                	  intentFriend.putExtra("mine", "yes");
                	  intentFriend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                	  startActivity(intentFriend);
                	break;
                   default:
                	break;
                }
			}
		});
	}
	
	@Override
	protected void onResume() { 
		// This is skipped on the first resume after onCreate. On later resumes page 1 is reloaded
		// when ApplicationData.isFefresh() is true. Otherwise that setting is set back to true, so
		// only this one resume skips the reload.
		if(isOnResum)
		{
			if(ApplicationData.isFefresh())
			{
				pagination = 1;
				sendToWeb(pagination,flag);
			}else{
				ApplicationData.setFefresh(true);
			}
		}
		isOnResum = true;
		super.onResume();
	}
	
    @Override
     protected void onPause() { 
 	super.onPause();
 	// Records that the activity has been shown, so that the next onResume may reload.
 	isOnResum = true;
     }
	
	/**
	 * Serves whichever list flag selects. The handler calls notifyDataSetChanged after it changes
	 * a list.
	 */
	private class Myadapter extends BaseAdapter{
		
		/**
		 * Drawable used as the background of friend rows whose photo is empty.
		 */
		int resid = R.drawable.attendance;
		
		/**
		 * Shared across getView calls; each branch sets it before use.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			switch(flag){
			  case MYGYM:
				if(resultGymList != null){
					return resultGymList.size();
				}		  
				break;
			  case MYCOACH:
				if(resultCoachList != null){
					return resultCoachList.size();
				}		  
				break;
			  case MYFRIEND:
				if(resultFriendList != null){
					return resultFriendList.size();
				}		  
				break;
			   default:
				break;
			}	  
			// Any other flag value gives an empty list.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// The item click listener reads rows from the lists by position, not through getItem
			// or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Stays null when flag matches none of the three cases.
			View view = null;
			switch(flag){
			  case MYGYM:
				// Each branch inflates its own row layout once and stores the looked-up child
				// views in the tag, so a recycled row skips findViewById.
				holder = null;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.my_group_gym_item, null);  
					holder.rl_group_gym_list_item = (RelativeLayout)convertView.findViewById(R.id.rl_group_gym_list_item);
					holder.iv_gym_photo = (ImageView)convertView.findViewById(R.id.iv_gym_photo);
					holder.tv_gym_name = (TextView)convertView.findViewById(R.id.tv_gym_name);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}	  
				// The row's photo path is appended to ConnectIP.imageRoot to form the URL that
				// Picasso loads into the row's image.
				Picasso.with(getApplicationContext()).load(ConnectIP.imageRoot + resultGymList.get(position).get("photo")).into(holder.iv_gym_photo);
				holder.tv_gym_name.setText(resultGymList.get(position).get("name"));
				view = convertView;
				break;
			  case MYCOACH:
				holder = null;
				if(convertView == null){
					holder = new ViewHolder();
					Log.e("convertView", "null");
					convertView = getLayoutInflater().inflate(R.layout.my_group_coach_item, null);
					holder.rl_group_coach_list_item = (RelativeLayout)convertView.findViewById(R.id.rl_group_coach_list_item);
					holder.iv_coach_photo = (ImageView)convertView.findViewById(R.id.iv_coach_photo);
					holder.tv_coach_name = (TextView)convertView.findViewById(R.id.tv_coach_name);					
					holder.iv_sex = (ImageView)convertView.findViewById(R.id.iv_sex);					
					holder.tv_coach_level = (TextView)convertView.findViewById(R.id.tv_coach_level);
					holder.tv_coach_price = (TextView)convertView.findViewById(R.id.tv_coach_price);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				
				// A code of 00001 shows the boy drawable, and any other non-empty code shows the
				// girl one. A null or empty code leaves whatever background the recycled view
				// already had.
				String sex = resultCoachList.get(position).get("sex");
				
				if(sex != null && !sex.equals("")){				  
					if(sex.equals("00001")){
						holder.iv_sex.setBackgroundResource(R.drawable.boy);
					}else{
						holder.iv_sex.setBackgroundResource(R.drawable.girl);
					}
				}  
				
				// Codes 00001 to 00011 become 1.0 to 6.0 in steps of 0.5, and 00012 becomes 7.0.
				// Any other non-empty code is shown as it stands, and a null or empty one is shown
				// as 未知. Example: 00004 gives 等级: 2.5.
				String level = resultCoachList.get(position).get("level");
				
				if(level != null && !level.equals(""))
				{
					if(level.equals("00001"))
					{
						level = "1.0";
					}
					if(level.equals("00002"))
					{
						level = "1.5";
					}
					if(level.equals("00003"))
					{
						level = "2.0";
					}
					if(level.equals("00004"))
					{
						level = "2.5";
					}
					if(level.equals("00005"))
					{
						level = "3.0";
					}
					if(level.equals("00006"))
					{
						level = "3.5";
					}
					if(level.equals("00007"))
					{
						level = "4.0";
					}
					if(level.equals("00008"))
					{
						level = "4.5";
					}
					if(level.equals("00009"))
					{
						level = "5.0";
					}
					if(level.equals("00010"))
					{
						level = "5.5";
					}
					if(level.equals("00011"))
					{
						level = "6.0";
					}
					if(level.equals("00012"))
					{
						level = "7.0";
					}	
				}else{
					level = "未知";
				}
				
				holder.tv_coach_level.setText("等级: " + level);
				
				// The price is read from the comment1 field. With no value, the label appears
				// alone.
				String price = resultCoachList.get(position).get("comment1");
				if(price != null && !price.equals(""))
				{
					holder.tv_coach_price.setText("价格: " + price);
				}else{
					holder.tv_coach_price.setText("价格:");
				}	
							
				// With an empty photo, Picasso is not called, so a recycled row keeps its previous
				// image.
				if(!resultCoachList.get(position).get("photo").equals("")){
				  Picasso.with(getApplicationContext()).load(ConnectIP.imageRoot + resultCoachList.get(position).get("photo")).into(holder.iv_coach_photo);
				}
				
				holder.tv_coach_name.setText(resultCoachList.get(position).get("real_name"));
				view = convertView;
				break;
			  case MYFRIEND:
				holder = null;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.my_group_friend_item, null);  
					holder.rl_group_friend_list_item = (RelativeLayout)convertView.findViewById(R.id.rl_group_friend_list_item);
					holder.iv_group_friend_photo = (ImageView)convertView.findViewById(R.id.iv_group_friend_photo);
					holder.tv_group_friend_name = (TextView)convertView.findViewById(R.id.tv_group_friend_name);
					holder.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}		
				// The shared friend row layout carries a selection mark, which this list always
				// hides.
				holder.iv_select.setVisibility(View.GONE);
				if(resultFriendList.get(position).get("photo").equals("")){
					holder.iv_group_friend_photo.setBackgroundResource(resid);
				}else{
					Picasso.with(getApplicationContext()).load(ConnectIP.imageRoot + resultFriendList.get(position).get("photo")).into(holder.iv_group_friend_photo);
				}
				
				holder.tv_group_friend_name.setText(resultFriendList.get(position).get("nick_name"));
				view = convertView;
				break;
			   default:
				break;
			}
			return view;
		}		
	}
	
	/**
	 * Dismisses the progress dialog that sendToWeb showed, then turns the message into a
	 * NormalModel through NormalModelJsonForResultDispose. A code of "0" means the list was
	 * fetched.
	 */
	private Handler handler = new Handler(){
		
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(MyGroup.this);
			result = new NormalModelJsonForResultDispose(MyGroup.this).forResultDispose(msg);	
			// The cases match the codes that sendToWeb passes to DmgHttpPost. On code 0 with
			// content, the rows are replaced on page 1 and appended on later pages. On code 0 with
			// null content, later pages step pagination back. A null result steps back unless the
			// request was for page 1.
			switch(msg.what){
			   case MYGYM:
				  if(result != null){
					  if("0".equals(result.getCode())){  //获取列表成功
						  if(result.getContent() != null){
							  findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
							  if(pagination == 1){
							    resultGymList.clear();
							  }
							  resultGymList.addAll(result.getContent());
						  }else{
							  // A null content on page 1 drops the rows shown.
							  if(pagination == 1){
								  resultGymList.clear();
								  findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
							  }else{
								  pagination --;
							  }
						  }						  
						  // In the gym case, this single notify covers both the appended rows and
						  // the cleared list.
						  adapter.notifyDataSetChanged();					  
					  }else{
						  // A server error code steps back a later page and shows a retry toast.
						  if(pagination != 1){
							 pagination --; //回退一页
						  }
						  MyToastUtils.ToastShow(getApplicationContext(), "查询我的主场失败,请重试!");
					  }
				  }else{
					  if(pagination != 1){
						 pagination --; //回退一页
					  }
				  }
				break;
			   case MYCOACH:
				  if(result != null){
					  if("0".equals(result.getCode())){  //获取列表成功
						  if(result.getContent() != null){
							  findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
							  if(pagination == 1){
								 resultCoachList.clear();
							  }
							  resultCoachList.addAll(result.getContent());							  
							  adapter.notifyDataSetChanged();					  
						  }else{
							  if(pagination == 1){
								  resultCoachList.clear();
								  adapter.notifyDataSetChanged();
								  findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
							  }else{
								  pagination --;
							  }						  
						  }					  
					  }else{
						  pagination --; //回退一页
						  MyToastUtils.ToastShow(getApplicationContext(), "查询我的教练失败,请重试!");					  
					  }
				  }else{
					  if(pagination != 1){
						 pagination --; //回退一页
					  }
				  }
				break;
			   case MYFRIEND:
				  if(result != null){
					  if("0".equals(result.getCode())){  //获取列表成功
						  if(result.getContent() != null){
							  findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
							  if(pagination == 1){
							     resultFriendList.clear();
							  }
							  resultFriendList.addAll(result.getContent());
							  adapter.notifyDataSetChanged();					  
						  }else{
							  if(pagination == 1){
								  resultFriendList.clear();
								  adapter.notifyDataSetChanged();
								  findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
							  }else{
								  pagination --;
							  }						  
						  }					  
					  }else{
						  pagination --; //回退一页
						  MyToastUtils.ToastShow(getApplicationContext(), "查询我的教练失败,请重试!");					  
					  }
				  }else{
					  if(pagination != 1){
						 pagination --; //回退一页
					  }
				  }
				break;
			   default:
				break;
			}
		}
	};
	
	/**
	 * 发送查询讯息到server端
	 * @param flag 用于区分获取列表
	 */
	
	private void sendToWeb(int pagination, int flag){
				
		ApplicationData.close = true;
		
		Map<String,String> map = new HashMap<String,String>();	
		
		map.put("user_id", ApplicationData.getId());
		map.put("pagination", pagination + "");
		
		switch(flag)
		{
		  case MYGYM:  //我的场馆
			  new DmgHttpPost(this, true, handler, "/book_gmgym_list.jsp", MYGYM, map).run();
			break;
		  case MYCOACH: //我的教练
			  map.put("keywords", "");
			  new DmgHttpPost(this, true, handler, "/book_my_coach_list_1_3_0.jsp", MYCOACH, map).run();
		    break;
		  case MYFRIEND: //我的球友
			  map.put("keywords", "");
			  new DmgHttpPost(this, true, handler, "/book_friend_mine_list.jsp", MYFRIEND, map).run();
			break;	
		   default:
			break;
		}	
		
		// The dialog shown here is dismissed at the start of handler.handleMessage.
		CustomProgressDialogUtils.showDialog(this);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// The back key clears the ApplicationData background setting, as the back image does, then
    	// passes the key on to the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
		{
    		ApplicationData.setBackGround(false);
		}	
    	return super.onKeyDown(keyCode, event);
    }
}
