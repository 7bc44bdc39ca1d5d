/*
 * Shows a paged, searchable list of gyms fetched from the server and opens a gym's detail screen
 * when a row is tapped. sendToWeb builds the request from the fragment's filter fields and
 * ApplicationData, then posts it through DmgHttpPost with this handler and the GYMLIST code. The
 * handler merges each page into provincesList, which backs MyAdapter. The static pagination
 * counter is shared by every path: search, pull-down and a new time filter reset it to 1, pull-up
 * advances it, and the handler steps it back when a page brings nothing. The time filter works in
 * two steps: refreshTime fetches the server time, the handler opens YardTimeSelect, and
 * onActivityResult applies the choice and reloads.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.ProvincesListSelect;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.YardTimeSelect;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookGym extends Fragment implements View.OnClickListener {

	private View bookGymView;
	private String user_id;
	private String longitude;
	private String latitude;
	private static final int GYMLIST = 0;
	private static final int REFRESHTIME = 1;
	private TextView tv_time;
	private TextView tv_notafiction;
	public static BookGym instance;
	private ProvincesListSelect pls;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	public static int pagination;
	private List<Map<String, String>> provincesList = new ArrayList<Map<String, String>>();
	private PullToRefreshListView refresh_listview;
	private String beginTime;
	private String date;
	private LinearLayout ll_select_time;
	private String endTime;
	private String dateParm;
	private RelativeLayout rl_search;
	private RelativeLayout rl_tool_search;
	private EditText et_keywords;
	public static String keyWords;
	private TextView tv_search_label;
	private ImageView iv_clear;
	private boolean backGround;
	private String dm;

	/**
	 * Receives the replies to both requests, and msg.what is the code given to DmgHttpPost. The
	 * progress dialog is dismissed first on every reply, whatever its outcome.
	 */
	private Handler handler = new Handler() {
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(getActivity());
			result = new NormalModelJsonForResultDispose(getActivity()).forResultDispose(msg);
			switch (msg.what) {
			case GYMLIST:
				if (result != null) {
					if (result.getCode().equals("0")) {
						if (result.getContent() != null) {
							tv_notafiction.setVisibility(View.GONE);
							// Page 1 replaces the list and later pages append to it. For example,
							// page 1 with 10 rows clears the list and shows 10, then page 2 with
							// 10 rows makes 20. An empty first page shows tv_notafiction.
							if (pagination == 1) {
								provincesList.clear();
								if (result.getContent().size() == 0) {
									tv_notafiction.setVisibility(View.VISIBLE);
								}
							}
							List<Map<String, String>> provincesList2 = result.getContent();
							provincesList.addAll(provincesList2);
						} else {
							// No content on a later page steps the counter back, so the next
							// pull-up asks for the same page again: pulling to page 3 returns
							// pagination to 2. On page 1, old rows are cleared only when a keyword
							// is set, the city code is "00001", or a begin time is set. Otherwise
							// the previous rows stay.
							if (pagination != 1) {
								pagination--;
							} else if ((keyWords != null && !keyWords.equals("")) || 
									ApplicationData.getCodecity().equals("00001"))  {
								provincesList.clear();
							} else if (beginTime != null && !beginTime.equals("")) {
								provincesList.clear();
							}
							System.out.println("恩恩"+pagination);
						}
					}else {
						// A non-zero code undoes the advance made before the request.
						pagination--;
					}
					System.out.println("最后"+pagination);
					// Runs for every non-null result, so a cleared list or an appended page is
					// redrawn.
					adapter.notifyDataSetChanged();
				} else {
					// A null result keeps the rows and only undoes a pull-up advance.
					if (pagination != 1) {
						pagination--;
					}
				}
				break;
			case REFRESHTIME:
				// The server's date and time are stored in ApplicationData before YardTimeSelect
				// opens. The picker's answer comes back in onActivityResult under request code
				// GYMLIST.
				if (result != null && result.getCode().equals("0")) {
					ApplicationData.setNowDate(result.getNowDate());
					ApplicationData.setNowTime(result.getNowTime());
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), YardTimeSelect.class);
					startActivityForResult(intent, GYMLIST);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment object and its fields across configuration changes, so onCreateView
		// can find bookGymView already built.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			instance = this;
			// The retained view may still be attached to the container it had before. A View can
			// have only one parent, and adding an attached view again throws
			// IllegalStateException.
			if (bookGymView != null) {
				ViewGroup parent = (ViewGroup) bookGymView.getParent();
				if (parent != null) {
					parent.removeView(bookGymView);
				}
			} else {
				this.inflater = inflater;
				bookGymView = inflater.inflate(R.layout.book_gym, null);
				initView();
			}
		} catch (Exception e) {
			// Any failure while building the view hands control to RestartProgram.
			new RestartProgram(getActivity());
		}
		return bookGymView;
	}

	/**
	 * Runs only when a new view is inflated. It resets keyWords to "" and pagination to 1, wires
	 * the listeners, and issues the first request.
	 */
	private void initView() {
		this.tv_time = (TextView) bookGymView.findViewById(R.id.tv_time);
		keyWords = "";
		adapter = new MyAdapter();
		pagination = 1;
		this.tv_notafiction = (TextView) bookGymView.findViewById(R.id.tv_notafiction);
		this.ll_select_time = (LinearLayout) bookGymView.findViewById(R.id.ll_select_time);
		ll_select_time.setOnClickListener(this);
		this.rl_search = (RelativeLayout) bookGymView.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		this.rl_tool_search = (RelativeLayout) bookGymView.findViewById(R.id.rl_tool_search);
		rl_tool_search.setOnClickListener(this);
		tv_search_label = (TextView) bookGymView.findViewById(R.id.tv_search_label);
		iv_clear = (ImageView) bookGymView.findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		et_keywords = (EditText) bookGymView.findViewById(R.id.et_keywords);
		et_keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon shows only when the trimmed text is non-empty. The lone "\t"
				// written by iv_clear trims to "", so the icon hides.
				if (BookGym.this.et_keywords.getText().toString().trim()
						.equals("")) {
					BookGym.this.iv_clear.setVisibility(View.GONE);
				} else {
					BookGym.this.iv_clear.setVisibility(View.VISIBLE);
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
		this.refresh_listview = (PullToRefreshListView) bookGymView.findViewById(R.id.refresh_listview);
		// Later pages load only through the pull-up gesture, never by scrolling to the bottom.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setBottom(0);
		ListView mListView = refresh_listview.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets to page 1 and sends the request from the background
						// thread. The reply still goes through handler.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								tv_notafiction.setVisibility(View.GONE);
							}

							@Override
							protected Void doInBackground(Void... params) {
								pagination = 1;
								sendToWeb(pagination, keyWords);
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
								// The counter is advanced on the main thread before the request.
								// The handler undoes this when the page is empty or fails.
								pagination++;
							}

							@Override
							protected Void doInBackground(Void... params) {
								sendToWeb(pagination, keyWords);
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
		
		// position indexes provincesList directly, because the adapter returns no item, so the
		// rows must stay in step with the list. The row's fields go to GymYard as extras.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), GymYard.class);
				intent.putExtra("gym_id",
						provincesList.get(position).get("id"));
				intent.putExtra("name",
						provincesList.get(position).get("name"));
				intent.putExtra(
						"photo",
						provincesList.get(position).get(
								"photo"));
				intent.putExtra("reserveDay",
						provincesList.get(position).get("reserve_day"));
				intent.putExtra("latitude",provincesList.get(position).get("latitude"));
				intent.putExtra("longitude",provincesList.get(position).get("longitude"));
				startActivity(intent);
			}
		});
		// Initial load of page 1 with an empty keyword.
		sendToWeb(pagination, keyWords);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.backGround = false;
		// Coming back restarts paging at 1 only while no page is held, so a pull-up continues after
		// the pages already shown.
		if (provincesList.isEmpty()) {
			pagination = 1;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The background flag is set both globally in ApplicationData and on this fragment.
		ApplicationData.setBackGround(true);
		this.backGround = true;
	}

	/**
	 * Sends an empty parameter map. Only the REFRESHTIME reply matters, because the handler uses
	 * it to open the time picker.
	 */
	public void refreshTime() {
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(getActivity(), false, this.handler, "/book_get_system_time_date.jsp",
				REFRESHTIME, map).run();
		CustomProgressDialogUtils.showDialog(getActivity());
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
			if (getView() != null) {
				getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
			}
	}

	/**
	 * The parameters shadow the static fields of the same names. Null filter fields become "" and
	 * are stored back, so later calls send "" as well. user_id, longitude and latitude go into the
	 * map as ApplicationData returns them, and may be null.
	 */
	void sendToWeb(int pagination, String keyWords) {
		user_id = ApplicationData.getId();
		longitude = ApplicationData.getLongitude();
		latitude = ApplicationData.getLatitude();
		// "4.9E-324" (Double.MIN_VALUE) marks an unknown location
		if ("4.9E-324".equals(latitude)
				|| "4.9E-324".equals(longitude)) {
			longitude = null;
			latitude = null;
		}
		Map<String, String> map = new HashMap<String, String>();
		if (this.dateParm == null) {
			this.dateParm = "";
		}
		map.put("date", dateParm);
		if (this.beginTime == null) {
			this.beginTime = "";
		}
		map.put("begin_time", beginTime);
		if (this.endTime == null) {
			this.endTime = "";
		}
		map.put("end_time", endTime);
		map.put("user_id", user_id);
		map.put("keywords", keyWords);
		map.put("dcity", ApplicationData.getCodecity());
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// The page number is sent as a decimal string, for example "2".
		map.put("pagination", pagination + "");
		new DmgHttpPost(getActivity(), false, this.handler, "/book_gym_list_1_3_0.jsp",
				GYMLIST, map).run();
		CustomProgressDialogUtils.showDialog(getActivity());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves every filter unchanged. A new or cleared filter reloads the list
		// from page 1.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == GYMLIST) {
				// RESULT_OK without data clears the whole time filter and resets the label.
				if (data==null) {
					this.dateParm = "";
					this.beginTime = "";
					this.endTime = "";
					this.tv_time.setText("选择时间");
					ApplicationData.setBeginDate("");
				} else {
					Bundle bundle = data.getExtras();
					bundle.getString("date");
					this.beginTime = bundle.getString("beginTime");
					this.endTime = bundle.getString("endTime");
					// The "year" extra is used as the date sent to the server.
					String date = bundle.getString("year");
					String dateIndex = bundle.getString("dateIndex");
					if ("0".equals(dateIndex)) {
						
					}
					// For year "Y", begin "08:00" and end "10:00", the label reads "Y
					// 08:00-10:00".
					tv_time.setText(date + " " + this.beginTime + "-" + this.endTime);
					this.dateParm = date;
					ApplicationData.setBeginDate(date);
				}
				// Both branches publish the times to ApplicationData, including the cleared ""
				// values.
				ApplicationData.setBeginTime(this.beginTime);
				ApplicationData.setEndTime(this.endTime);
				pagination = 1;
				sendToWeb(pagination, keyWords);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirms a search: the edit bar closes, the trimmed keyword becomes the label (or the
		// default label when empty), and page 1 reloads.
		case R.id.rl_tool_search:
			this.rl_tool_search.setVisibility(View.GONE);
			this.rl_search.setVisibility(View.VISIBLE);
			this.ll_select_time.setVisibility(View.VISIBLE);
			keyWords = et_keywords.getText().toString().trim();
			if (keyWords.equals("")) {
				tv_search_label.setText("搜索");
			} else {
				tv_search_label.setText(keyWords);
			}
			pagination = 1;
			sendToWeb(pagination, keyWords);
			KeyBoardUtils.closeKeyBoard(getActivity(), rl_tool_search);
			break;
		// Clears the keyword and the label without reloading. The next request sends an empty
		// keyword. The "\t" text makes the watcher hide the icon, and the cursor is put after it.
		case R.id.iv_clear:
			keyWords = "";
			tv_search_label.setText("");
			et_keywords.setText("\t");
			et_keywords.setSelection(et_keywords.getText().length());
			tv_search_label.setText("搜索");
			break;
		case R.id.ll_select_time:
			refreshTime();
			break;
		case R.id.rl_search:
			// Opens the edit bar prefilled with "\t" plus the current keyword, places the cursor
			// at the end, and shows the keyboard.
			this.rl_search.setVisibility(View.GONE);
			this.ll_select_time.setVisibility(View.GONE);
			this.rl_tool_search.setVisibility(View.VISIBLE);
			et_keywords.setText("\t"+keyWords);
			et_keywords.setSelection(et_keywords.getText().length());
			et_keywords.setFocusable(true);
			et_keywords.requestFocus();
			KeyBoardUtils.openKeyBoard(getActivity(), rl_search);
			break;
		}
	}

	/**
	 * Backs the ListView with provincesList. getItem returns null and getItemId returns 0, so
	 * callers read rows from provincesList by position.
	 */
	class MyAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			if (provincesList == null || provincesList.size() == 0) {
				return 0;
			} else {
				return provincesList.size();
			}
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
			// Recycled rows keep their holder in the view tag, so findViewById runs only for newly
			// inflated rows.
			holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gym_list_item, null);
				holder = new ViewHolder();
				holder.rl_gym_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_gym_list_item);
				holder.iv_gym_photo = (ImageView) convertView
						.findViewById(R.id.iv_gym);
				holder.rl_gym_name = (TextView) convertView
						.findViewById(R.id.tv_gym_name);
				holder.tv_gym_all_period_time = (TextView) convertView
						.findViewById(R.id.tv_gym_all_period_time);
				holder.tv_gym_price = (TextView) convertView
						.findViewById(R.id.tv_gym_price);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.rl_gym_name.setText(provincesList.get(position).get("name"));
			String pritceInterval = provincesList.get(position).get("xuanchuanyu");
			holder.tv_gym_all_period_time.setText(pritceInterval);
			// A missing avilable_number leaves the text empty, so a recycled row shows no stale
			// count.
			if (provincesList.get(position).get("avilable_number")!=null) {
				holder.tv_gym_price.setText("今日剩余"+provincesList.get(position).get("avilable_number")+"小时可预订时间段");
			}else {
				holder.tv_gym_price.setText("");
			}
			// A missing or empty distance is cleared. Otherwise "km" is appended, so "1.2" shows
			// "1.2km".
			if (provincesList.get(position).get("distance")!=null&&!"".equals(provincesList.get(position).get("distance"))) {
				holder.tv_distance.setText(provincesList.get(position).get("distance")+"km");
			}else {
				holder.tv_distance.setText(null);
			}
			// The image URL is ConnectIP.imageRoot followed by the row's photo value.
			Picasso.with(getActivity().getApplicationContext()).load(ConnectIP.imageRoot+provincesList.get(position).get("photo"))
			.into(holder.iv_gym_photo);
			return convertView;
		}
	}

}
