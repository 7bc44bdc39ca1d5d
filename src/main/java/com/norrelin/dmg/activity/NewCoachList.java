/*
 * Shows a paged, pull-to-refresh list of coaches from the server, filtered by city, sex, level and
 * keyword. Each reload goes through sendToWeb, which posts the filters through DmgHttpPost. The
 * reply reaches UIHanlder as message COACH. On page 1 the handler replaces provincesList; on a
 * later page it appends, or steps pagination back when that page fails or is empty. MyAdapter
 * draws provincesList, and the item-click handler reads it by position to open CoachInfo. Filter
 * changes, a returned city, a submitted search and onResume all reset pagination to 1 before
 * calling sendToWeb.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.MyToast;
import com.norrelin.dmg.viewutils.PoPouWindowUtil;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.cityutils.CitySaveSelectorActivity;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that owns the list state (pagination, keyWords, the filter slots and provincesList)
 * shared by the click handlers, the pull-to-refresh tasks, UIHanlder and MyAdapter.
 */
public class NewCoachList extends BaseActivity implements View.OnClickListener {

	/**
	 * Request id handed to DmgHttpPost and matched by the switch in UIHanlder.handleMessage; the
	 * handler acts on no other message code.
	 */
	private static final int COACH = 0;
	
	private LayoutInflater inflater;
	private UIHanlder handler;
	
	private ImageView iv_back;
	private TextView tv_city;

	private EditText et_keywords;
	private ImageView iv_clear;
	
	private RelativeLayout rl_sex;
	private TextView tv_sex;
	private RelativeLayout rl_level;
	private TextView tv_level;
	
	private RelativeLayout rl_search;
	private TextView tv_search_label;
	
	private RelativeLayout rl_tool_search;
	
	private String keyWords;
	
	private PullToRefreshListView refresh_listview;
	private MyAdapter adapter;
	/**
	 * One-based page index sent to the server. The value 1 tells the handler to replace the list
	 * instead of appending to it.
	 */
	private int pagination;
	

	PopupWindow city_popupWindow;
	PopupWindow jibie_popupWindow;
	private PopupWindow xingbie_popupWindow;
	
	/**
	 * One-element arrays, so the popup builder and the anonymous callbacks share one mutable slot.
	 * doConfirm reads element 0 when it runs. sex[0] starts as "", the same code as the first
	 * entry of getSex.
	 */
	private String[] sex=new String[1];	
	/**
	 * dcity[0] is read by sendToWeb from this field directly, not passed in as a parameter.
	 */
	private String[] dcity = new String[1];
	/**
	 * level[0] is not assigned in onCreate, so it stays null until the level popup sets it.
	 */
	private String[] level=new String[1];

	
	private String user_id;//会员编号
	private String codecity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_coachlist);
		// Any exception during setup hands control to RestartProgram instead of leaving a
		// half-built screen.
		try{
			sex[0]= "";
			// The starting city code comes from CityHelper, the same source onActivityResult
			// rereads after a new city is picked.
			dcity[0]= new CityHelper(NewCoachList.this).getCityCode();
			inflater = getLayoutInflater();
			handler = new UIHanlder(NewCoachList.this);			
			initView();
		}catch (Exception e) {
			new RestartProgram(NewCoachList.this);
		}
	}

	private void initView() {
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		tv_search_label=(TextView) findViewById(R.id.tv_search_label);

		
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		// The listener refers to iv_clear, which is looked up a few lines below. It only runs on
		// later edits, after initView has finished.
		et_keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming makes a field holding only the tab inserted by rl_search or iv_clear
				// count as empty, so the clear icon hides.
				String text = et_keywords.getText().toString().trim();
				if (text == null || text.equals("")) {
					iv_clear.setVisibility(View.GONE);
				}else{
					iv_clear.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		
		
		rl_tool_search=(RelativeLayout) findViewById(R.id.rl_tool_search);
		rl_tool_search.setOnClickListener(this);
		
		rl_search=(RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		
		rl_sex=(RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		
		rl_level=(RelativeLayout) findViewById(R.id.rl_level);
		rl_level.setOnClickListener(this);
		tv_level=(TextView) findViewById(R.id.tv_level);
		
		keyWords="";
		adapter = new MyAdapter();
		pagination = 1;
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Only an explicit pull-up fetches the next page; reaching the bottom by scrolling does
		// not.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		refresh_listview.setBottom(0);
		
		ListView mListView=refresh_listview.getRefreshableView();
		
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1. This path and pull-up pass isSync true to DmgHttpPost,
				// unlike the other callers, and run it off the main thread.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Setting page 1 before the request makes UIHanlder clear the old rows
						// when the reply arrives.
						pagination = 1;
						sendToWeb(pagination, keyWords,sex[0],level[0],true);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Runs once doInBackground returns: it stamps the refresh time and stops
						// the pull-down indicator.
						refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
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
						// The page is raised on the main thread before the request. The handler
						// lowers it again if that page comes back empty or fails.
						pagination++;
					}

					@Override
					protected Void doInBackground(Void... params) {
						sendToWeb(pagination, keyWords,sex[0],level[0],true);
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
		
		
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(new CityHelper(NewCoachList.this).getCityName());
		tv_city.setOnClickListener(this);

		// position indexes provincesList, the same list MyAdapter draws. So row n opens the coach
		// whose map is at provincesList index n.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(getApplicationContext(),CoachInfo.class);
				intent.putExtra("coach_id",provincesList.get(position).get("coach_id"));
				intent.putExtra("real_name",provincesList.get(position).get("real_name"));
				startActivity(intent);
			}
		});
		
		
	}//initView

	@Override
	public void onResume(){
		super.onResume();
		// Every return to the foreground reloads the list from page 1 with the current
		// filters.
		pagination = 1;
		sendToWeb(pagination, keyWords,sex[0],level[0],false);
	}
	
	/**
	 * Builds the form fields and posts them to the coach-list endpoint. The parameters shadow the
	 * fields of the same name, but dcity comes from the field. The user id is read again from
	 * DMGApplication on every call. The page goes out as decimal text, so page 3 is sent as "3".
	 * UIHanlder dismisses the progress dialog shown here once a reply is handled.
	 */
	private void sendToWeb(int pagination,String keyWords,String sex,String level,boolean isSync) {
		CustomProgressDialogUtils.showDialog(NewCoachList.this);
		user_id = DMGApplication.getId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("keywords", keyWords);
		map.put("dcity", dcity[0]);
		map.put("level", level);
		map.put("sex", sex);
		map.put("pagination", pagination+"");
		new DmgHttpPost(isSync,NewCoachList.this,false, handler, ConnectIP.book_newcoach_list_1_3_0, COACH, map).run();
	}
	
	/**
	 * Request code 0 is the city selector started from onClick. On RESULT_OK the city name and
	 * code are read back from CityHelper, the label and dcity[0] are updated, and page 1 is
	 * loaded. A cancelled selector leaves everything as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CityHelper cityHelper = new CityHelper(NewCoachList.this);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				pagination = 1;
				tv_city.setText(cityHelper.getCityName());
				dcity[0]=cityHelper.getCityCode();
				sendToWeb(1, keyWords,sex[0],level[0],false);
				break;
			}
			
		}
	}
	
	
  	/**
  	 * Single click dispatcher for every view registered with setOnClickListener(this) in initView.
  	 */
  	@Override
	public void onClick(View v) {
  		switch(v.getId()){
  		case R.id.iv_back:
  			finish();
  			break;
  		case R.id.tv_city:	
  			Intent intent = new Intent(getApplicationContext(),CitySaveSelectorActivity.class);
			startActivityForResult(intent, 0);
			break;
  		case R.id.rl_sex:
  			// Each filter popup is built once, on first tap, and then reused; later taps toggle it
  			// between shown and dismissed.
  			if (xingbie_popupWindow == null) {
  				xingbie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(inflater, new Do_Confirm() {
  					@Override
  					public void doConfirm() {
  						// Confirming a choice restarts at page 1 with the updated slot value.
  						pagination = 1;
  						sendToWeb(pagination, keyWords,sex[0],level[0],false);
  					}
  				}, getSex(),tv_sex,R.layout.popup_jiaolian_sex_danxuan,sex);
  			}
  			if (xingbie_popupWindow.isShowing()) {
  				xingbie_popupWindow.dismiss();
  			} else {
  				xingbie_popupWindow.showAsDropDown(v);
  			}
  			break;
  		case R.id.rl_level:
  			if (jibie_popupWindow == null) {
  				jibie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(inflater, new Do_Confirm() {
  					@Override
  					public void doConfirm() {
  						pagination = 1;
  						sendToWeb(pagination, keyWords,sex[0],level[0],false);
  					}
  				}, getJiBie(),tv_level,R.layout.popup_jiaolian_jibie_danxuan,level);
  				
  			}
  			if (jibie_popupWindow.isShowing()) {
  				jibie_popupWindow.dismiss();
  			} else {
  				jibie_popupWindow.showAsDropDown(v);
  			}
  			break;
  		// Switches the header from the filter bar to the search box. The sex and level buttons,
  		// the search button and the v2/v3 views are hidden; the tool bar is shown, the keyboard
  		// opened and the cursor put after any previous keyword.
  		case R.id.rl_search:
  			rl_sex.setVisibility(View.GONE);
  			rl_level.setVisibility(View.GONE);
  			rl_search.setVisibility(View.GONE);
  			findViewById(R.id.v2).setVisibility(View.GONE);
  			findViewById(R.id.v3).setVisibility(View.GONE);

  			
  			rl_tool_search.setVisibility(View.VISIBLE);
  			// The tab prefix is removed again by the trim when the search is submitted.
  			et_keywords.setText("	"+keyWords);
  			et_keywords.setSelection(et_keywords.getText().length());
  			et_keywords.setFocusable(true);
			et_keywords.requestFocus();
  			KeyBoardUtils.openKeyBoard(NewCoachList.this, rl_search);
  			break;

  		// Submitting a search restores the filter bar and stores the trimmed text as the keyword.
  		// The label shows the keyword, or "搜索" when it is empty, and page 1 is loaded. For
  		// example, a field of tab plus "abc" sends keywords "abc".
  		case R.id.rl_tool_search:  			
  			findViewById(R.id.v2).setVisibility(View.VISIBLE);
  			findViewById(R.id.v3).setVisibility(View.VISIBLE);
  			
  			rl_sex.setVisibility(View.VISIBLE);
  			rl_level.setVisibility(View.VISIBLE);

  			rl_tool_search.setVisibility(View.GONE);
  			rl_search.setVisibility(View.VISIBLE);
  			keyWords = et_keywords.getText().toString().trim();
  			if(keyWords.equals("")){
  				tv_search_label.setText("搜索");
  			}else{
  				tv_search_label.setText(keyWords);
  			}
  			
  			pagination =1;
  			sendToWeb(pagination, keyWords,sex[0],level[0],false);
  			KeyBoardUtils.closeKeyBoard(NewCoachList.this, rl_tool_search);  
  			break;
  			
  		// Clearing resets the stored keyword and the field but sends no request. The rows shown
  		// stay until the next search or reload.
  		case R.id.iv_clear:
  			keyWords = "";
  			tv_search_label.setText("");
  			et_keywords.setText("	");
  			iv_clear.setVisibility(View.GONE);
  			et_keywords.setSelection(et_keywords.getText().length());
  			tv_search_label.setText("搜索");
  			break;
  		}
  	}
	
	
	
	
  	private List<Map<String, String>> cityConten;
	private String oldCity="00001";
  	
	/**
	 * Sex options. "mc" is the label shown and "dm" is the code stored in sex[0] and sent to the
	 * server. In MyAdapter, code 00001 draws the boy icon.
	 */
	private List<Map<String, String>> getSex() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mc", "不限性别");
		map.put("dm", "");
		list.add(map);
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("mc", "男");
		map1.put("dm", "00001");
		list.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("mc", "女");
		map2.put("dm", "00002");
		list.add(map2);

		return list;
	}
	
	/**
	 * Level options. Codes 00001 to 00012 map to labels 1.0 to 7.0, the same mapping MyAdapter
	 * applies to top_level, so any change has to be made in both places.
	 */
	public static List<Map<String, String>> getJiBie() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mc", "不限级别");
		map.put("dm", "");
		list.add(map);

		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("mc", "初学者");
		map0.put("dm", "00000");
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("mc", "1.0");
		map1.put("dm", "00001");
		list.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("mc", "1.5");
		map2.put("dm", "00002");
		list.add(map2);

		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("mc", "2.0");
		map3.put("dm", "00003");
		list.add(map3);

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("mc", "2.5");
		map4.put("dm", "00004");
		list.add(map4);

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("mc", "3.0");
		map5.put("dm", "00005");
		list.add(map5);

		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("mc", "3.5");
		map6.put("dm", "00006");
		list.add(map6);

		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("mc", "4.0");
		map7.put("dm", "00007");
		list.add(map7);

		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("mc", "4.5");
		map8.put("dm", "00008");
		list.add(map8);

		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("mc", "5.0");
		map9.put("dm", "00009");
		list.add(map9);

		Map<String, String> map10 = new HashMap<String, String>();
		map10.put("mc", "5.5");
		map10.put("dm", "00010");
		list.add(map10);

		Map<String, String> map11 = new HashMap<String, String>();
		map11.put("mc", "6.0");
		map11.put("dm", "00011");
		list.add(map11);

		Map<String, String> map12 = new HashMap<String, String>();
		map12.put("mc", "7.0");
		map12.put("dm", "00012");
		list.add(map12);

		return list;
	}
  	
	/**
	 * Rows from the server, one map each. The keys read here are coach_id, real_name, photo, sex,
	 * top_level and comment1. Only UIHanlder changes this list.
	 */
	private List<Map<String, String>> provincesList = new ArrayList<Map<String, String>>();
	/**
	 * Receives DmgHttpPost results on the main thread. It holds the activity in a WeakReference
	 * and does nothing once that reference has been cleared.
	 */
	private class UIHanlder extends Handler {

		WeakReference<NewCoachList> weakReference;
		private NormalModel result;

		public UIHanlder(NewCoachList coachInfo) {
			weakReference = new WeakReference<NewCoachList>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final NewCoachList coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				// A null result from NormalModelJsonForResultDispose goes to the last branch and
				// is shown as a connection failure.
				result = new NormalModelJsonForResultDispose(NewCoachList.this)
						.forResultDispose(msg);
				switch (msg.what) {
				case COACH:
					if (result != null) {
						// Code "0" is success. With content, page 1 replaces the rows and a later
						// page appends. With no content, a later page steps pagination back, so a
						// pull-up from page 2 that raised it to 3 drops to 2 and the next pull-up
						// asks for 3 again; page 1 clears the rows and shows the empty notice.
						if (result.getCode().equals("0")) {
							if (result.getContent() != null) {
								findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
								if(pagination==1){
									provincesList.clear();
								}
								List<Map<String, String>> provincesList2 = result.getContent();
								provincesList.addAll(provincesList2);
							} else {
								if(pagination!=1){
									pagination--;
								}else{
									provincesList.clear();
									findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
								}
							}
							// The adapter is refreshed only on a success code; on a failure the
							// rows shown stay as they were.
							adapter.notifyDataSetChanged();
						} else {
							// A non-zero code steps back the page raised by pull-up, as in the
							// empty case, and shows a load-failure toast.
							if(pagination!=1){
								pagination--;
							}
							MyToast.myTost(NewCoachList.this, "场地列表加载失败!");
						}
					} else {
						if(pagination!=1){
							pagination--;
						}
						MyToast.myTost(NewCoachList.this, "网络连接失败,请重试!");
					}
					break;
				}
			}
		}
	}

	/**
	 * Draws provincesList rows. getItem and getItemId return placeholders, so the click handler
	 * works from the position alone.
	 */
	class MyAdapter extends BaseAdapter {

		private ViewHolder holder;
		@Override
		public int getCount() {
			return provincesList != null && provincesList.size() != 0 ? provincesList.size()
					: 0;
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
			// Row views are recycled through the tag, so every field below is set on each call to
			// clear what the previous row left.
			holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.coach_list_item, null);
				holder = new ViewHolder();
				holder.rl_coach_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_coach_list_item);
				holder.iv_coach = (ImageView) convertView.findViewById(R.id.iv_coach);
				holder.tv_coach_name = (TextView) convertView.findViewById(R.id.tv_coach_name);
				holder.iv_coach_sex = (ImageView) convertView.findViewById(R.id.iv_coach_sex);
				holder.tv_coach_grade = (TextView) convertView.findViewById(R.id.tv_coach_grade);
				holder.tv_coach_price = (TextView) convertView.findViewById(R.id.tv_coach_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String real_name = provincesList.get(position).get("real_name");
			if(real_name==null){
				real_name = "匿名";
			}
			holder.tv_coach_name.setText(real_name);

			// The photo path is appended to ConnectIP.imageRoot. With no path, any pending Picasso
			// load for this recycled ImageView is cancelled, so an earlier row's image cannot
			// arrive late, and the default photo is shown.
			if (provincesList.get(position).get("photo") != null && !provincesList.get(position).get("photo").equals("")) {
				Picasso.with(NewCoachList.this).load(ConnectIP.imageRoot+provincesList.get(position).get("photo")).into(holder.iv_coach);
			} else {
				Picasso.with(NewCoachList.this).cancelRequest(holder.iv_coach);
				holder.iv_coach.setImageDrawable(null);
				holder.iv_coach.setBackgroundResource(R.drawable.default_photo);
			}

			// Trimmed sex code 00001 shows the boy icon, any other non-empty code the girl icon,
			// and a missing or blank code clears the icon with resource 0.
			String sex = provincesList.get(position).get("sex");
			if(sex!=null){
				sex = sex.trim();
			}
			if(sex!=null&&!sex.equals("")){
				if(sex.equals("00001")){
					holder.iv_coach_sex.setBackgroundResource(R.drawable.boy);
				}else{
					holder.iv_coach_sex.setBackgroundResource(R.drawable.girl);
				}
			}else{
				holder.iv_coach_sex.setBackgroundResource(0);
			}

			String grade = provincesList.get(position).get("top_level");
			if(grade==null){
				grade="未知";
			}else{
				// Only codes 00001 to 00012 are turned into labels here. Any other code is shown
				// as received, and a missing level shows "未知".
				if(grade.equals("00001")){grade="1.0";};
				if(grade.equals("00002")){grade="1.5";};
				if(grade.equals("00003")){grade="2.0";};
				if(grade.equals("00004")){grade="2.5";};
				if(grade.equals("00005")){grade="3.0";};
				if(grade.equals("00006")){grade="3.5";};
				if(grade.equals("00007")){grade="4.0";};
				if(grade.equals("00008")){grade="4.5";};
				if(grade.equals("00009")){grade="5.0";};
				if(grade.equals("00010")){grade="5.5";};
				if(grade.equals("00011")){grade="6.0";};
				if(grade.equals("00012")){grade="7.0";};
			}
			holder.tv_coach_grade.setText(grade);
			
			// The price text comes from comment1, trimmed; a missing or blank value shows "未知".
			String price=provincesList.get(position).get("comment1");
			if(price!=null){
				price = price.trim();
			}
			if(price==null||price.equals("")){
				price="未知";
			}
			holder.tv_coach_price.setText(price);
			return convertView;
		}

	}

}
