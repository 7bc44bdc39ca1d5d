/*
 * Shows a paged, searchable list of gyms and lets the user pick one, either returning its id and
 * name to the caller or opening its detail page when the launching intent's "flag" extra is
 * "addmygym". Every load goes through sendToWeb, which builds a POST from the shared filter fields
 * (city code, date, begin/end time, keywords, location) plus the current page. Responses come back
 * on UIHanlder, keyed GYMLIST or REFRESHTIME, which fills provincesList for MyAdapter and corrects
 * pagination when a page fails or comes back empty. Picking a time first fetches the server time,
 * then opens YardTimeSelect (request code 0); the city picker uses request code 1.
 */
package com.norrelin.dmg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.BitmapUtils;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.YardTimeSelect;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable fields here are shared by click handlers, pull-to-refresh tasks, onActivityResult and
 * the handler. pagination is 1-based and is moved forward or back by several of them.
 */
public class GymSelector extends BaseActivity implements View.OnClickListener {
	private LayoutInflater inflater;
	private ImageView iv_clear;
	private TextView tv_city, tv_time, tv_line;
	private EditText et_keywords;
	private UIHanlder handler;
	private static final int GYMLIST = 0;
	private static final int REFRESHTIME = 1;
	private List<Map<String, String>> provincesList = new ArrayList<Map<String, String>>();
	private MyAdapter adapter;
	private String dcity;
	private String user_id;
	private int pagination;
	private String dateParm;
	private String beginTime;
	private String endTime;
	private String keyWords;
	private String longitude;
	private String latitude;
	private View mCleanKey;
	private PullToRefreshListView refresh_listview;
	private LinearLayout ll_select_time;
	private RelativeLayout rl_tool_search, rl_search;
	private TextView tv_search_label;
	private Intent intent;
	private View mAreaShadow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_gym_xzq);
		dcity = DMGApplication.getCityCode();
		handler = new UIHanlder(this);
		// Corner radius in pixels for rounding loaded gym photos; it replaces the field's initial
		// value of 5.
		roundPx = CommonUtil.dip2px(this, 2.5f);
		// Row image width is the screen width less 12dp. The height divides it by a fixed ratio: a
		// 1068px width gives 1068 / 3.287… ≈ 324px.
		picWidth = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(this, 12);
		picHeight = (int) (picWidth / 3.2872340425531914);
		// Any exception during view setup or the first load hands off to RestartProgram instead of
		// leaving a half-built screen.
		try {
			inflater = getLayoutInflater();
			dcity = new CityHelper(this).getCityCode();
			initView();
			// The clear icon on the collapsed search bar drops the active keyword, swaps back to
			// the search icon and reloads page 1 unfiltered.
			findViewById(R.id.iv_show_clear).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rl_tool_search.setVisibility(View.GONE);
					tv_search_label.setText(null);
					et_keywords.setText("");
					keyWords = "";
					v.setVisibility(View.GONE);
					findViewById(R.id.iv_show_search).setVisibility(View.VISIBLE);
					pagination = 1;
					sendToWeb(pagination,keyWords,false);
					
				}
			});
			initData();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	/**
	 * Caches the selected city across instance state changes.
	 * */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("city", dcity);
	}

	/**
	 * Restores the cached city.
	 * */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dcity = savedInstanceState.getString("city");
	}

	/**
	 * initialize controls
	 */
	private void initView() {
		mCleanKey = findViewById(R.id.tv_search);
		mCleanKey.setOnClickListener(this);
		// keyWords and pagination get defined values before initData issues the first request with
		// them.
		keyWords = "";
		adapter = new MyAdapter();
		pagination = 1;

		// Kept so that sendToWeb and the item click can check the "flag" extra; it must be set
		// before the first sendToWeb call.
		intent = getIntent();

		tv_time = (TextView) findViewById(R.id.tv_time);
		mAreaShadow = findViewById(R.id.area_shadow);
		tv_line = (TextView) findViewById(R.id.tv_line);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(new CityHelper(this).getCityName());
		tv_city.setOnClickListener(this);
		ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
		ll_select_time.setOnClickListener(this);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		rl_tool_search = (RelativeLayout) findViewById(R.id.rl_tool_search);
		rl_tool_search.setOnClickListener(this);
		tv_search_label = (TextView)findViewById(R.id.tv_search_label);
		findViewById(R.id.back_father).setOnClickListener(this);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
	
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		et_keywords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is trimmed, so a field holding only whitespace (such as the "\t" set in
				// onClick) still hides the clear button.
				if (et_keywords.getText().toString().trim().equals("")) {
					iv_clear.setVisibility(View.GONE);
				} else {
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

		// listener for the editext of keyword
		et_keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action reuses the rl_tool_search click path. Returning
				// false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					rl_tool_search.performClick();
				}
				return false;
			}
		});

		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Loading more is triggered only by an explicit pull-up, not by scrolling to the end.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		ListView mListView = refresh_listview.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// Pull-to-refresh handlers
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1, so the handler clears provincesList before adding
				// the fresh rows. The request runs off the UI thread with isSync true, and the
				// refresh header is closed in onPostExecute.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						pagination = 1;
						sendToWeb(pagination, keyWords,true);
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
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						// The page number is advanced on the UI thread before the request. If that
						// page comes back empty or fails, the handler steps it back.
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
		rl_search.setVisibility(View.VISIBLE);
		ll_select_time.setVisibility(View.VISIBLE);
		rl_tool_search.setVisibility(View.GONE);
		et_keywords.setText(keyWords);
		et_keywords.setSelection(et_keywords.getText().length());
		et_keywords.setFocusable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In "addmygym" mode a tap opens the gym's detail screen and this activity stays
				// open.
				if("addmygym".equals(intent.getStringExtra("flag"))){
					// This local intent shadows the intent field within this block.
					Intent intent = new Intent(getApplicationContext(), GymInfoDetailed.class);
					intent.putExtra("gym_id", provincesList.get(position).get("id"));
					intent.putExtra("name", provincesList.get(position).get("name"));
					startActivity(intent);
				}else{
					// In picker mode the tapped row's id and name are returned as RESULT_OK, after
					// the keyboard is closed and this activity finishes.
					Intent intent = new Intent();
					intent.putExtra("id", provincesList.get(position).get("id"));
					intent.putExtra("name", provincesList.get(position).get("name"));
					// When selected yards, hide keyboard
					KeyBoardUtils.closeKeyBoard(GymSelector.this, ll_select_time);
					setResult(RESULT_OK, intent);
					GymSelector.this.finish();
				}
			}
		});

	}

	private void initData() {
		// First load: page 1, empty keyword, no date filter.
		sendToWeb(pagination, keyWords,false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_time:
			// Only fetches the server time. The REFRESHTIME branch of the handler opens the time
			// selector once that answer arrives.
			refreshTime(false);
			break;
		case R.id.tv_city:
			Intent intent = new Intent(mContext, CitySelectorActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_search:
			// Switches the header into editing mode: hides the summary bar and time row, shows the
			// input prefilled with the current keyword, dims the list and opens the keyboard.
			rl_search.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
			ll_select_time.setVisibility(View.GONE);
			rl_tool_search.setVisibility(View.VISIBLE);
			et_keywords.setText(keyWords);
			et_keywords.setSelection(et_keywords.getText().length());
			et_keywords.setFocusable(true);
			et_keywords.requestFocus();
			mAreaShadow.setVisibility(View.VISIBLE);
			KeyBoardUtils.openKeyBoard(this, rl_search);
			break;
		case R.id.rl_tool_search:
			rl_tool_search.setVisibility(View.GONE);
			tv_line.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.VISIBLE);
			ll_select_time.setVisibility(View.VISIBLE);
			// Commits the trimmed input as the active keyword and mirrors it in the collapsed
			// label. The list then reloads from page 1 with the new filter.
			keyWords = et_keywords.getText().toString().trim();
			if(keyWords.equals("")){
				tv_search_label.setText(null);
				findViewById(R.id.iv_show_clear).setVisibility(View.GONE);
				findViewById(R.id.iv_show_search).setVisibility(View.VISIBLE);
			}else{
				tv_search_label.setText(keyWords);
				if(TextUtils.isEmpty(keyWords)){
					findViewById(R.id.iv_show_clear).setVisibility(View.GONE);
					findViewById(R.id.iv_show_search).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.iv_show_clear).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_show_search).setVisibility(View.GONE);
				}
			}
			pagination = 1;
			CustomProgressDialogUtils.showDialog(GymSelector.this);
			sendToWeb(pagination, keyWords,false);
			KeyBoardUtils.closeKeyBoard(this, rl_tool_search);
			mAreaShadow.setVisibility(View.GONE);
			break;
		case R.id.tv_search:
			rl_tool_search.setVisibility(View.GONE);
			tv_line.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.VISIBLE);
			ll_select_time.setVisibility(View.VISIBLE);
			// Cancels the search: the keyword becomes empty and page 1 reloads. The "\t" placed in
			// the field trims to empty, so the clear button stays hidden.
			keyWords = "";
			findViewById(R.id.iv_show_clear).setVisibility(View.GONE);
			findViewById(R.id.iv_show_search).setVisibility(View.VISIBLE);
			tv_search_label.setText("");
			et_keywords.setText("\t");
			pagination = 1;
			sendToWeb(pagination, keyWords,false);
			break;
		case R.id.iv_clear:
			findViewById(R.id.iv_show_clear).setVisibility(View.GONE);
			findViewById(R.id.iv_show_search).setVisibility(View.VISIBLE);
			// Clears the keyword and the label without reloading. The list keeps its current rows
			// until the next request.
			keyWords = "";
			tv_search_label.setText("");
			et_keywords.setText("\t");
			et_keywords.setSelection(et_keywords.getText().length());
			tv_search_label.setText(null);
			break;
		case R.id.back_father:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			/* Select time results to return */
			if (requestCode == 0) {
				if (data == null) {
					dateParm = "";
					beginTime = "";
					endTime = "";
					tv_time.setText(null);
					DMGApplication.setBeginDate("");
				} else {
					Bundle bundle = data.getExtras();
					bundle.getString("date");
					// The selected year becomes the "date" parameter, and beginTime/endTime form
					// the label, e.g. " 09:00-11:00". pagination goes back to 1 for the next
					// request.
					beginTime = bundle.getString("beginTime");
					endTime = bundle.getString("endTime");
					String year = bundle.getString("year");
					String dateIndex = bundle.getString("dateIndex");
					if("0".equals(dateIndex)){
						
					}
					tv_time.setText(" " + beginTime + "-"
							+ endTime);
					dateParm = year;
					DMGApplication.setBeginDate(year);
					pagination = 1;
				}
				DMGApplication.setBeginTime(beginTime);
				DMGApplication.setEndTime(endTime);
			}
			/* Select cities to return */
			if (requestCode == 1) {
				// A new city code resets the keyword and time filters, then reloads page 1 for
				// that city.
				if (data != null) {
					pagination = 1;
					Bundle bundle = data.getExtras();
					tv_city.setText(bundle.getString("cityName"));
					dcity = bundle.getString("cityCode");
					Log.e("cityCode", dcity+"");
					keyWords = "";
					et_keywords.setText(null);
					findViewById(R.id.iv_show_clear).setVisibility(View.GONE);
					tv_search_label.setText(null);
					dateParm = "";
					beginTime = "";
					endTime = "";
					tv_time.setText(null);
					sendToWeb(pagination, keyWords,false);
				}
			}
		}
	}

	/**
	 * Through the network to obtain relevant information
	 * */
	public void sendToWeb(int pagination, String keyWords,boolean isSync) {
		// User id and coordinates are re-read from DMGApplication on every call, so location
		// updates apply to the next page.
		user_id = DMGApplication.getId();
		longitude = DMGApplication.getLongitude();
		latitude = DMGApplication.getLatitude();
		// "4.9E-324" is how Double.MIN_VALUE prints; coordinates with that text are sent as null
		// instead.
		if ("4.9E-324".equals(latitude) || "4.9E-324".equals(longitude)) {
			longitude = null;
			latitude = null;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Null filters are sent as empty strings, so the request always carries the date,
		// begin_time and end_time keys.
		if (dateParm == null) {
			dateParm = "";
		}
		map.put("date", dateParm);
		if (beginTime == null) {
			beginTime = "";
		}
		map.put("begin_time", beginTime);
		if (endTime == null) {
			endTime = "";
		}
		map.put("end_time", endTime);
		map.put("user_id", user_id);
		map.put("keywords", keyWords);
		map.put("dcity", dcity);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// The pagination parameter shadows the field of the same name. Callers pass the field, and
		// the handler later reads the field, not this argument.
		map.put("pagination", pagination + "");
		map.put("myFlag", "0");
		CustomProgressDialogUtils.showDialog(GymSelector.this);
		// The "flag" extra selects between two list endpoints. Both post the same map and report
		// back as GYMLIST.
		if("addmygym".equals(intent.getStringExtra("flag"))){
			DmgHttpPost post = new DmgHttpPost(isSync, this, false, this.handler, ConnectIP.book_gym_new_list, GYMLIST,
					map);
			post.run();
		}else{
			// Get gym list
			DmgHttpPost post = new DmgHttpPost(isSync, this, false, this.handler, ConnectIP.book_gym_list2_0_0, GYMLIST,
					map);
			post.run();
		}
		
		
	}

	public void refreshTime(boolean isSync) {

		// Request the server time
		Map<String, String> map = new HashMap<String, String>();
		// Sends an empty parameter map. The reply is delivered as REFRESHTIME, whose handler
		// branch opens the time selector.
		DmgHttpPost post = new DmgHttpPost(isSync, this, false, this.handler, ConnectIP.book_get_system_time_date, REFRESHTIME,
				map);
		post.run();
		CustomProgressDialogUtils.showDialog(GymSelector.this);
	}

	@SuppressLint("HandlerLeak")
	private class UIHanlder extends Handler {
		WeakReference<GymSelector> weakReference;

		public UIHanlder(GymSelector coachInfo) {
			weakReference = new WeakReference<GymSelector>(coachInfo);
		}
		private NormalModel result = null;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GymSelector coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				NormalModelJsonForResultDispose resultDispose = new NormalModelJsonForResultDispose(GymSelector.this);
				result = resultDispose.forResultDispose(msg);
				switch (msg.what) {
				case GYMLIST:
					/* Get data */
					if (result != null) {
						if (result.getCode().equals("0")) {
							if (result.getContent() != null) {
								findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
								// Page 1 replaces the list; later pages append. For example, page
								// 3 adds its rows after those of pages 1 and 2.
								if (pagination == 1) {
									provincesList.clear();
								}
								List<Map<String, String>> provincesList = result.getContent();
								GymSelector.this.provincesList.addAll(provincesList);
							} else {
								// No content means the requested page is past the end. If a
								// pull-up had moved to page 3, it goes back to 2 so the next pull
								// asks for 3 again.
								if(pagination != 0){
									pagination = pagination-1;
								}
								// With no keyword this is reported as "all data loaded". With a
								// keyword, the list is emptied and the no-results view is shown.
								if (keyWords.equals("")) {
									MyToastUtils.ToastShow(getApplicationContext(), "数据加载完毕!");
								} else {
									provincesList.clear();
									findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
								}
							}
						}else{
							// A non-zero result code also undoes the page advance, without a
							// message.
							pagination = pagination-1;
						}
						adapter.notifyDataSetChanged();
					} else {
						// An unparsable reply (null result) undoes the page advance and shows the
						// same "data loaded" toast.
						pagination = pagination-1;
						MyToastUtils.ToastShow(getApplicationContext(), "数据加载完毕!");
					}
					break;
				case REFRESHTIME:
					if (result != null) {
						if (result.getCode().equals("0")) {
							// The server's current date, hour and minute are stored in
							// DMGApplication before YardTimeSelect starts. Its result returns with
							// request code 0.
							DMGApplication.setNowDate(result.getNowDate());
							DMGApplication.setNowTime(result.getNowTime());
							DMGApplication.setNowMinute(result.getNowMinute());
							Intent intent = new Intent(GymSelector.this, YardTimeSelect.class);
							GymSelector.this.startActivityForResult(intent, 0);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ItemViewHold {
		private TextView nameView;
		private TextView titleView;
		private TextView favorableView;
		private TextView distanceView;
		private View favorable_icon;
		private LinearLayout line1;
		private RelativeLayout imageLayout;
		private ImageView imageView;
	}

	class MyAdapter extends BaseAdapter {
		private ItemViewHold holder;
		private RelativeLayout.LayoutParams params;
		private DisplayImageOptions mOption;

		public MyAdapter() {
			int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 10);
			int heigth = width / 3;
			params = new RelativeLayout.LayoutParams(width, heigth);

			// Photos are cached in memory and on disk, decoded as RGB_565, and show the default
			// gym photo while loading, on failure or for an empty URI.
			mOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.gym_photo_default)
					.showImageOnLoading(R.drawable.gym_photo_default).showImageOnFail(R.drawable.gym_photo_default)
					.build();
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, otherwise the list size. Rows are read straight
			// from provincesList by position, not through getItem.
			return provincesList == null || provincesList.size() == 0 ? 0 : provincesList.size();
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
			holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gym_list_item_2_1_1, null);
				holder = new ItemViewHold();
				// The image area is sized once per inflated row from the dimensions computed in
				// onCreate; recycled rows keep that size.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
				holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.gym_list_item_iamgelayout);
				holder.imageLayout.setLayoutParams(layoutParams);
				holder.imageView = (ImageView) convertView.findViewById(R.id.gym_list_item_iamge);
				holder.favorable_icon = convertView.findViewById(R.id.gym_list_favorable_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.gym_list_item_name);
				holder.line1 = (LinearLayout) convertView.findViewById(R.id.gym_list_line1);
				holder.titleView = (TextView) convertView.findViewById(R.id.gym_list_item_title);
				holder.favorableView = (TextView) convertView.findViewById(R.id.gym_list_item_favorable);
				holder.distanceView = (TextView) convertView.findViewById(R.id.gym_list_item_distance);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHold) convertView.getTag();
			}
			Map<String, String> item = provincesList.get(position);
			holder.nameView.setText(item.get("name"));
			String ad = item.get("xuanchuanyu");
			// The promo-line row is hidden when the "xuanchuanyu" value is null or empty.
			if (TextUtils.isEmpty(ad)) {
				holder.line1.setVisibility(View.GONE);
			} else {
				holder.line1.setVisibility(View.VISIBLE);
				holder.titleView.setText(ad);
			}
			String favorable = item.get("diffPrice");
			// A non-null diffPrice other than "0.00" shows the per-hour discount and its icon.
			// Otherwise the starting hourly price from min_price is shown. For example, "5.00"
			// reads as a 5-yuan-per-hour reduction.
			if (favorable != null && !favorable.equals("0.00")) {
				holder.favorableView.setText("立减：￥" + favorable + "/小时");
				holder.favorable_icon.setVisibility(View.VISIBLE);
			} else {
				holder.favorableView.setText("￥" + item.get("min_price") + "起/小时");
				holder.favorable_icon.setVisibility(View.GONE);
			}
			holder.distanceView.setText(item.get("distance") + "km");

			// The photo path is appended to ConnectIP.imageRoot; a missing "photo" value makes the
			// URL end in "null".
			String url = ConnectIP.imageRoot + provincesList.get(position).get("photo");
			ImageLoader.getInstance().displayImage(url, holder.imageView, mOption, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Once loading completes, the bitmap is rounded with roundPx and set on the
					// view that requested it, replacing the image the loader had shown.
					Bitmap bitmap = BitmapUtils.toRoundCorner(loadedImage, roundPx);
					if (view != null) {
						BitmapDrawable bbb = new BitmapDrawable(bitmap);
						((ImageView) view).setImageDrawable(bbb);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			return convertView;
		}
	}
	/**
	 * Corner radius used by getView. onCreate sets it, along with picWidth and picHeight, before
	 * the adapter renders any row.
	 */
	private int roundPx = 5 ;
	  
	  private int picWidth = 0;
	  private int picHeight = 0;
}
