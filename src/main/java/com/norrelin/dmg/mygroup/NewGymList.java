/*
 * Shows a paged, searchable list of gyms for the chosen city and opens a gym's detail screen when
 * a row is tapped. Every load goes through sendToWeb, which posts the page number, keywords and
 * city code and shows a progress dialog. The reply arrives in handler, which replaces or extends
 * resultList and tells MyAdapter to redraw. pagination, keyWords and dcity are shared by all these
 * paths. Pull-down, search, city change and onResume reset pagination to 1, and pull-up raises it
 * by one. A failed or empty later page lowers it again, so the next pull-up asks for the same
 * page.
 */
package com.norrelin.dmg.mygroup;

import android.app.Activity;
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

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGymList extends Activity implements View.OnClickListener {

	/**
	 * Request identifier passed to DmgHttpPost with each gym list request.
	 */
	private static final int GYMLIST = 0;
	private EditText et_keywords;
	private TextView tv_city,tv_search;
	private ImageView iv_search, iv_back,iv_clear;
	private PullToRefreshListView refresh_listview;
	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * City code sent as dcity; read from CityHelper in onCreate and again after the city selector
	 * returns.
	 */
	private String[] dcity = new String[1];
	private String keyWords;
	/**
	 * 1-based number of the last page requested; handler relies on it to decide whether a reply
	 * replaces the list (page 1) or is appended to it.
	 */
	private int pagination ;
	/**
	 * Rows shown by MyAdapter, each a map from server field name (id, name, photo, reserve_day) to
	 * value.
	 */
	private List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_gym_list);
		// Any exception during setup hands over to RestartProgram rather than leaving the screen
		// half initialised.
		try {
			keyWords = "";
			pagination = 1;
			dcity[0] = new CityHelper(NewGymList.this).getCityCode();
			initView();
		} catch (Exception e) {
			new RestartProgram(NewGymList.this);
		}
	}

	// 初始化控件
	private void initView() {
	
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_city.setText(new CityHelper(NewGymList.this).getCityName());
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
		// The field starts with a single tab rather than empty. The watcher trims before testing,
		// so a tab-only field counts as empty and keeps iv_clear hidden, and the search trims the
		// tab away before use.
		et_keywords.setText("\t");
		// Places the caret after the tab so typed text follows it.
		et_keywords.setSelection(et_keywords.getText().length());
		et_keywords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only when the field holds something besides
				// whitespace; for example "\tabc" shows it and "\t" hides it.
				if(et_keywords.getText().toString().trim().equals("")){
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
		
		//滑动刷新的listview
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull-up loads the next page; scroll-triggered loading is off, so more pages come only
		// from an explicit pull.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview
				.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		refresh_listview.setBottom(0);
		mListView = refresh_listview
				.getRefreshableView();
		adapter = new MyAdapter();
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The request is sent from onPreExecute on the UI thread; doInBackground
						// does nothing, so onPostExecute stops the refresh indicator without
						// waiting on any background work.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								// Pull-down always restarts at page 1 with the last submitted
								// keywords, not with unsubmitted text in the field.
								pagination = 1;
								sendToWeb(pagination,keyWords);
							}

							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								refresh_listview
										.onPullDownRefreshComplete();

							}
						}.execute();
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								// Advances before sending, so 2 becomes 3 and page 3 is requested;
								// handler steps it back to 2 if that page fails or comes back
								// empty.
								pagination += 1;
								sendToWeb(pagination,keyWords);
							}

							@Override
							protected Void doInBackground(
									Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								refresh_listview
										.onPullUpRefreshComplete();
							}
						}.execute();

						
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						GymInfo.class);
				// Rows are read from resultList by position because MyAdapter.getItem returns
				// null.
				intent.putExtra("gym_id", resultList.get(position).get("id"));
				intent.putExtra("name", resultList.get(position).get("name"));
				intent.putExtra("reserveDay",resultList.get(position).get("reserve_day"));
				startActivity(intent);

			}
		});
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread and handleMessage can
	 * touch views and resultList directly.
	 */
	private Handler handler = new Handler() {
		private NormalModel result;
	
		public void handleMessage(Message msg) {		
			// Dismisses the dialog that sendToWeb showed, on every reply including failures.
			CustomProgressDialogUtils.dismissDialog(NewGymList.this);
			result = new NormalModelJsonForResultDispose(
					NewGymList.this).forResultDispose(msg);
			if (result != null) {
				if ("0".equals(result.getCode())) {
					if(result.getContent()!=null){
						findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
						// Page 1 replaces the list and any later page is appended; for example, 10
						// rows from page 1 plus 10 from page 2 gives 20.
						if(pagination == 1){
							resultList.clear();
							}
							resultList.addAll(result.getContent());
							
						}else{
							// No content on a later page steps pagination back so the next pull-up
							// repeats the same page number. No content on page 1 empties the list
							// and shows the empty notice.
							if (pagination != 1) {
								pagination -= 1;
							} else {
								resultList.clear();
								findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
							}
						}
					// Redraws only on a success code; on failure the list is left as it was.
					adapter.notifyDataSetChanged();
				} else {
					// A non-zero code or an unparsable reply undoes a page-up attempt, while page
					// 1 stays at 1.
					if (pagination != 1) {
						pagination -= 1;
					}
				}
			}else{
				if (pagination != 1) {
					pagination -= 1;
				}
			}

		}
	};

	/*
	 * @功能 刷新以及加载更多请求后台
	 * @参数 页码
	 */
	private void sendToWeb(int pagination,String KeyWords) {
		// All ten parameters are always sent; date, time range and coordinates go as empty
		// strings.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ApplicationData.getId());
		map.put("pagination", new StringBuilder().append(pagination).toString());
		map.put("keywords", KeyWords);
		map.put("dcity", dcity[0]);	
		map.put("date", "");
		map.put("begin_time", "");
		map.put("end_time", "");
		map.put("longitude", "");
		map.put("latitude", "");
		// DmgHttpPost hands its outcome to handler tagged GYMLIST; the progress dialog shown next
		// is closed in handleMessage.
		new DmgHttpPost(NewGymList.this, true, handler, "/book_gym_new_list.jsp",GYMLIST, map).run();
		CustomProgressDialogUtils.showDialog(NewGymList.this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// This is also where the first page is loaded, since onCreate sends no request. It runs on
		// every return to the foreground, restarting at page 1 with the current keywords.
		pagination = 1;
		sendToWeb(pagination,keyWords);
	}

	/*
	 * @功能 listview的adapter
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return resultList != null ? resultList.size():0;
			}

		@Override
		public Object getItem(int position) {
			// Returns null, and getItemId returns 0; callers read resultList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when none is recycled. Its child views are kept in a
			// ViewHolder tag so reused rows skip the lookups.
			if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.my_group_gym_item, null);
					holder = new ViewHolder();
					holder.rl_group_gym_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_group_gym_list_item);
					holder.iv_gym_photo = (ImageView) convertView.findViewById(R.id.iv_gym_photo);
					holder.tv_gym_name = (TextView) convertView.findViewById(R.id.tv_gym_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The photo URL is ConnectIP.imageRoot followed by the row's photo value.
				Picasso.with(getApplicationContext())
				.load(new StringBuilder().append(ConnectIP.imageRoot).append(resultList.get(position).get("photo")).toString())
				.into(holder.iv_gym_photo);
				holder.tv_gym_name.setText(resultList.get(position).get("name"));
		
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_city:
			Intent intent_select = new Intent(getApplicationContext(),
					CitySelectorActivity.class);
			startActivityForResult(intent_select, 0);
			break;
		case R.id.iv_search:
		case R.id.tv_search:
			// keyWords is taken from the field only here, trimmed so the leading tab is dropped;
			// later pulls, resumes and city changes reuse this value.
			keyWords = et_keywords.getText().toString().trim();
			pagination = 1;
			sendToWeb(pagination, keyWords);
			KeyBoardUtils.closeKeyBoard(NewGymList.this,tv_search);
			break;
		case R.id.iv_clear:
			// Clearing resets keyWords and the field to the tab placeholder but sends no request;
			// the shown list stays until the next search or refresh.
			keyWords = "";
			et_keywords.setText("\t");
			et_keywords.setSelection(et_keywords.getText().length());
			break;
		default:
			break;
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the selector returns, the city name and code are read back from a fresh
		// CityHelper.
		CityHelper cityHelper = new CityHelper(NewGymList.this);
		// Only RESULT_OK with request code 0, the city selector, triggers a reload; other results
		// are ignored.
		switch (resultCode) {

		case RESULT_OK:
			switch (requestCode) {

			case 0:
				// A city change restarts at page 1 and keeps the current keywords.
				pagination = 1;
				tv_city.setText(cityHelper.getCityName());
				dcity[0] = cityHelper.getCityCode();
				
				sendToWeb(pagination,keyWords);
				break;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flage =false;
		switch (event.getKeyCode()){
		// Back finishes the activity and reports the key as handled; any other key goes to the
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			flage = true;
			finish();
			break;
		default:
			flage = super.onKeyDown(keyCode, event);
			break;
		}
		return flage;
	}

}
