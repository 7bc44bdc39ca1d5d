/*
 * Shows a searchable, paged list of gyms for the stored city and opens a gym's detail screen when
 * a row is tapped. Every load goes through sendToWeb, which posts the page number, keyword and
 * city code; the reply arrives as a GYMLIST message at UIHanlder, which replaces resultList on
 * page 1, appends on later pages and steps pagination back when a later page brings nothing or
 * fails. MyAdapter and the item click read resultList directly, so the handler calls
 * notifyDataSetChanged after changing it. Loads start from onResume, the search buttons, a city
 * choice and pull gestures; pulls reuse the last submitted keyWords, not the live text.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.cityutils.CitySaveSelectorActivity;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @function: 通过关键字搜索球馆，点击球馆进入球馆详细信息
 */
public class NewGymList extends BaseActivity implements View.OnClickListener{
	private TextView tv_city,tv_search;
	private MyAdapter adapter;
	private ListView mListView;
	private ImageView iv_back,iv_search,iv_clear;
	private UIHanlder handler;
	/**
	 * Single slot holding the city code sent as "dcity"; filled in onCreate and replaced only
	 * after a city is chosen.
	 */
	private String[] dcity = new String[1];
	/**
	 * Server rows, each map read by the keys "id", "name", "reserve_day" and "photo"; shared by
	 * the adapter, the item click and the handler.
	 */
	private List<Map<String,String>> resultList = new ArrayList<Map<String,String>>();
	private static final int GYMLIST = 0;
	private PullToRefreshListView refresh_listview;
	/**
	 * Current 1-based page; page 1 tells the handler to replace the list instead of appending.
	 */
	private int pagination;
	private String keyWords;
	private EditText et_keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_gym_list);
		try
		{
			keyWords = "";
			pagination = 1;
			// The city code is read once here; later changes come only through onActivityResult.
			dcity[0] = new CityHelper(this).getCityCode();
			handler = new UIHanlder(this);
			initView();
		}
		catch(Exception e)
		{
			// Any exception during setup is handed to RestartProgram instead of leaving a
			// half-built screen.
			new RestartProgram(this);
		}
	}
	/**
	 * @function: 初始化View
	 */
	private void initView()
	{
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_city.setText(new CityHelper(this).getCityName());
		
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_clear.setVisibility(View.GONE);
		
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		// The field starts with a single tab and the cursor after it; trimmed, that is empty, so
		// the clear icon stays hidden.
		et_keywords.setText("	");
		et_keywords.setSelection(et_keywords.getText().length());
		et_keywords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming makes whitespace-only text count as empty, so the clear icon only shows
				// for real input.
				if(et_keywords.getText().toString().trim().equals(""))
				{
					iv_clear.setVisibility(View.GONE);
				}
				else
				{
					iv_clear.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pulling up loads the next page; loading on scroll to the bottom is off.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		mListView = refresh_listview.getRefreshableView();
		adapter = new MyAdapter();
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Pull-down restarts at page 1 so the handler clears the list before
						// adding the reply.
						pagination=1;
						// Passes true as the sync flag, while the main-thread callers pass false.
						sendToWeb(pagination, keyWords, true);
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
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						// The page is advanced on the main thread before the request; on an empty
						// or failed reply the handler decrements it again.
						pagination++;
					}
					@Override
					protected Void doInBackground(Void... params) {
						sendToWeb(pagination, keyWords,true);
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(getApplicationContext(),GymInfoDetailed.class);
				// The row position indexes resultList directly; its id, name and reserve_day go to
				// GymInfoDetailed as extras.
				intent.putExtra("gym_id", resultList.get(position).get("id"));
				intent.putExtra("name", resultList.get(position).get("name"));
				intent.putExtra("reserveDay", resultList.get(position).get("reserve_day"));
				startActivity(intent);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 with the current keyword each time the screen comes back to the front.
		pagination = 1;
		sendToWeb(pagination, keyWords,false);
	}
	/**
	 * @function: 请求网络数据
	 * @param pagination： 页码
	 * @param keywords： 关键字
	 * @param isSync ：  传给 DmgHttpPost 的同步标志
	 */
	private void sendToWeb(int pagination,String keywords,boolean isSync) {
		// One progress dialog per request; the handler dismisses it when a reply reaches a live
		// activity.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		// The page is sent as a decimal string, e.g. page 3 becomes "3".
		map.put("pagination",	pagination+"");
		map.put("keywords", keywords);
		map.put("dcity", dcity[0]);
		// Date, time and location filters are sent empty and myFlag fixed at "1"; only user, page,
		// keyword and city vary.
		map.put("date", "");
		map.put("begin_time", "");
		map.put("end_time", "");
		map.put("longitude", "");
		map.put("latitude", "");
		map.put("myFlag", "1");
		new DmgHttpPost(isSync,this, true, handler, ConnectIP.book_gym_new_list,
				GYMLIST, map).run();
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_city:
				startActivityForResult(new Intent(this.getApplicationContext(), CitySaveSelectorActivity.class), 0);
				break;
			case R.id.tv_search:
			case R.id.iv_search:
				// Search stores the trimmed text as keyWords, the value later pulls reuse, and
				// restarts at page 1.
				keyWords = et_keywords.getText().toString().trim();
				pagination = 1;
				sendToWeb(pagination, keyWords,false);
				KeyBoardUtils.closeKeyBoard(this, tv_search);
				break;
			case R.id.iv_clear:
				// Clearing resets keyWords and the field but does not reload; the list stays until
				// the next search or resume.
				keyWords = "";
				et_keywords.setText("	");
				et_keywords.setSelection(et_keywords.getText().length());
				break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the selector returns OK, the name and code are reread from CityHelper rather than
		// from the result intent.
		CityHelper cityHelper = new CityHelper(this);
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				// Request code 0 is the city selector launched from tv_city.
				case 0:
					pagination = 1;
					tv_city.setText(cityHelper.getCityName());
					this.dcity[0] = cityHelper.getCityCode();
					sendToWeb(pagination, keyWords,false);
					break;
			}
		}
	}
	private class UIHanlder extends Handler
	{

		WeakReference<NewGymList> weakReference;
		public UIHanlder(NewGymList user) {
			weakReference= new WeakReference<NewGymList>(user);
		}
		private NormalModel result;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies arriving after the activity is gone are ignored, without dismissing the
			// dialog.
			NewGymList user = weakReference.get();
			if(user != null)
			{
				CustomProgressDialogUtils.dismissDialog();
				// forResultDispose turns the message into a NormalModel; null is handled below
				// like a failed reply.
				result = new NormalModelJsonForResultDispose(NewGymList.this).forResultDispose(msg);
				if(result != null)
				{
					if("0".equals(result.getCode()))
					{
						if(result.getContent() != null)
						{
							findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
							// Page 1 replaces the list; e.g. page 3 appends its rows after those
							// of pages 1 and 2.
							if(pagination == 1)
								resultList.clear();
							resultList.addAll(result.getContent());
						}
						else
						{
							// No content on a later page means no more rows, so the page steps
							// back, e.g. 4 to 3, and the next pull-up asks for 4 again; on page 1
							// the list empties and the no-result view shows.
							if(pagination != 1)
							{
								pagination--;
							}
							else
							{
								resultList.clear();
								findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
							}
						}
						adapter.notifyDataSetChanged();
					}
					else
					{
						// A non-zero code gets the same rollback, leaving the list and views
						// untouched.
						if(pagination != 1)
						{
							pagination--;
						}
					}
					
				}
				else
				{
					if(pagination != 1)
					{
						pagination--;
					}
				}
			}
		}
		
	}
	private class MyAdapter extends BaseAdapter
	{
		/**
		 * One holder field shared by all rows, reassigned on each getView call.
		 */
		ViewHolder holder;
		@Override
		public int getCount() {
			return resultList!=null?resultList.size():0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.my_group_gym_item, null);
				holder = new ViewHolder();
				holder.rl_group_gym_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_group_gym_list_item);
				holder.iv_gym_photo = (ImageView) convertView.findViewById(R.id.iv_gym_photo);
				holder.tv_gym_name = (TextView) convertView.findViewById(R.id.tv_gym_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's "photo" path is appended to ConnectIP.imageRoot to form the image address.
			String url = ConnectIP.imageRoot + resultList.get(position).get("photo");
			DMGImageLoader.getInstance().display(url,holder.iv_gym_photo,true);
			holder.tv_gym_name.setText(resultList.get(position).get("name"));
			return convertView;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen directly and consumes the event.
		switch(event.getKeyCode()){
    	case KeyEvent.KEYCODE_BACK:
    		finish();
    		return true;
    }
    return super.onKeyDown(keyCode, event);
	}
}
