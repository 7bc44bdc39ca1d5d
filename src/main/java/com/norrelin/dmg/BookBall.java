/*
 * Shows a paged, filterable list of events in a pull-to-refresh list and opens an event's details
 * when a row is tapped. Each load starts by fetching the server's current time (refreshTime), and
 * the handler's REFRESHTIME branch stores it and then requests the event list (sendToWeb), whose
 * GYMLIST reply is merged into provincesList and drawn by MyAdapter. The keyword, date-limit and
 * city filters and the page number are shared fields that the search bar, date popup, city picker
 * and pull gestures change before they trigger a new request. A page that comes back failed or
 * empty is undone by stepping pagination back.
 */
package com.norrelin.dmg;

import android.annotation.SuppressLint;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.eventinvite.ActivityDetails;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.PoPouWindowUtil;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class BookBall extends Fragment implements View.OnClickListener{
	/**
	 * Root view, built once and kept across view re-creations because the fragment is retained.
	 */
	private View bookBallView;
	private MyAdapter adapter;
	/**
	 * Set to the latest fragment once its view is built; static, so it stays reachable after the
	 * fragment goes away.
	 */
	public static BookBall instance;
	/**
	 * Page to request next; 1 means the list is rebuilt from scratch, and higher pages are
	 * appended.
	 */
	public static int pagination = 1;
	/**
	 * Current search keyword, sent with every list request; an empty string means no keyword
	 * filter.
	 */
	public static String keyWords = "";
	/**
	 * One-element array holding the date-limit code, handed to the date popup helper; sendToWeb
	 * reads element 0 each time it builds a request.
	 */
	private String[] date_limit = new String[1];
	/**
	 * One-element array holding the city code, read by sendToWeb and refreshed from CityHelper on
	 * view creation and after city selection.
	 */
	public String[] dcity = new String[1];
	private ListView mListView;
	private LayoutInflater inflater;
	private PullToRefreshListView refresh_listview;
	/**
	 * Grouped, two-decimal price format, so a price of 1234.5 shows as "1,234.50".
	 */
	private DecimalFormat format = new DecimalFormat("##,###,###,###,##0.00");
	private PopupWindow popup_riqi;
	/**
	 * Rows shown by the adapter, one map of server fields per event; cleared only when page 1 is
	 * reloaded.
	 */
	private List<Map<String, String>> provincesList = new ArrayList<Map<String,String>>();
	public TextView btn_time1,btn_didian1;
	//定义控件
	private LinearLayout ll_select_didian,ll_select_time;
	private RelativeLayout rl_search,rl_tool_search;
	private ImageView iv_clear;
	public TextView tv_search_label;
	private EditText  et_keywords;
	/**
	 * Server time truncated to the hour ("yyyy-MM-dd HH"), set in the REFRESHTIME branch and used
	 * as the start point for each row's countdown.
	 */
	private String nowTime;
	private long between,day1,hour1;
	private Date end,begin;
	public boolean display;
	private static final int GYMLIST = 0;
	private static final int REFRESHTIME = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps bookBallView and the list data across configuration
		// changes, which is what lets onCreateView reuse the old view.
		this.setRetainInstance(true);
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try{
		// The date filter is reset only when the view is first built; the city is re-read on every call.
		if (bookBallView == null) {
			date_limit[0] = "";
		}
		CityHelper cityHelper = new CityHelper(getActivity());
		dcity[0] = cityHelper.getCityCode();
		// A reused view may still be attached to its previous container, and a view can have only
		// one parent, so it is detached before being returned again.
		if(bookBallView != null){
			ViewGroup parent = (ViewGroup) bookBallView.getParent();
			if(parent != null){
				parent.removeView(bookBallView);
			}
			
		}else{
			this.inflater = inflater;
			bookBallView = inflater.inflate(R.layout.book_ball, null);
			ll_select_didian =(LinearLayout) bookBallView.findViewById(R.id.ll_select_didian);
			ll_select_time =(LinearLayout) bookBallView.findViewById(R.id.ll_select_time);
			ll_select_time.setOnClickListener(this);ll_select_didian.setOnClickListener(this);
			rl_search = (RelativeLayout) bookBallView.findViewById(R.id.rl_search);
			//搜索的工具栏
			rl_tool_search = (RelativeLayout) bookBallView.findViewById(R.id.rl_tool_search);
			rl_tool_search.setOnClickListener(this);
			//搜索标签
			tv_search_label = (TextView) bookBallView.findViewById(R.id.tv_search_label);
			btn_time1 = (TextView) bookBallView.findViewById(R.id.btn_time1);
			btn_didian1 = (TextView) bookBallView.findViewById(R.id.btn_didian1);
			btn_didian1.setText(new CityHelper(getActivity()).getCityName());
			rl_search.setOnClickListener(this);
			
			iv_clear = (ImageView) bookBallView.findViewById(R.id.iv_clear);
			iv_clear.setOnClickListener(this);
			//搜索关键字
			keyWords = "";
			et_keywords = (EditText) bookBallView.findViewById(R.id.et_keywords);
			et_keywords.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Trimmed text decides visibility, so the tab placed in the field by the
					// search and clear actions still counts as empty.
					if(et_keywords.getText().toString().trim().equals("")){
						iv_clear.setVisibility(View.GONE);
					}else{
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
			adapter = new MyAdapter();
			refresh_listview = (PullToRefreshListView) bookBallView.findViewById(R.id.refresh_listview);
			// 设置加载模式
			refresh_listview.setPullLoadEnabled(true);
			refresh_listview.setScrollLoadEnabled(false);
			// Inside the task, pagination is reset on the worker thread and then refreshTime
			// starts the time request; the list itself updates later, when the handler receives
			// the replies.
			refresh_listview.setBottom(0);
			// 更新显示的label
			refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
			// 初始化ListView对象
			mListView = refresh_listview.getRefreshableView();
			mListView.setDividerHeight(0);
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setAdapter(adapter);
			// 为ListView设置上拉和下拉监听事件
			refresh_listview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
							// 下拉完成时执行的事情
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									pagination = 1;
									refreshTime();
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
						public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
							// 上拉完成时执行的任务
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected void onPreExecute() {
									// The page number is raised on the UI thread before the
									// background request, so the REFRESHTIME reply asks for the
									// next page; a failed or empty reply steps it back.
									pagination++;
								}

								@Override
								protected Void doInBackground(Void... params) {
									refreshTime();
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
			// The date popup lists the getRiQi options, writes the chosen label to btn_time1 and
			// is given date_limit; on confirm it reloads from page 1 without fetching the server
			// time again.
			popup_riqi = PoPouWindowUtil.getDanXuanPopupWindow(inflater,
					//确定按钮执行的操作
					new Do_Confirm() {
						@Override
						public void doConfirm() {
							pagination = 1;
							sendToWeb(pagination,keyWords);
						}
					},
					//赋值的值和TextView对应
					getRiQi(), btn_time1,
					//pop布局
					R.layout.popup_huodong_riqi_danxuan,
					//选中的map中加入什么
					date_limit);
			instance = this;
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity().getApplicationContext(),ActivityDetails.class);
					// Rows and provincesList share indices, so the tapped position picks that
					// event's id for the details screen.
					intent.putExtra("activity_id",provincesList.get(position).get("id"));
					startActivity(intent);
				}
			});
		}
		}catch(Exception e){
			// Any failure while building the view is handled by restarting the program, and the
			// possibly null view is still returned.
			new RestartProgram(getActivity());
		}
		return bookBallView;
	}

	/**
	 * Posts an empty request for the server time; the reply arrives in the handler as REFRESHTIME,
	 * which then loads the list.
	 */
	public void refreshTime(){//刷新系统时间
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(false, getActivity(), false, handler,
				ConnectIP.root + "/book_get_system_time_date.jsp", REFRESHTIME, map ).run();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads from page 1, starting with the time request so
		// countdowns use fresh server time.
		pagination =1;
		refreshTime();
	}
	@Override
	public void onPause() {
		super.onPause();
		ApplicationData.setBackGround(true);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		private NormalModel result;
		private Date dt;
		private DateFormat df;
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the progress dialog opened in sendToWeb, whatever its type or
			// outcome.
			CustomProgressDialogUtils.dismissDialog(getActivity());
			result = new NormalModelJsonForResultDispose(getActivity()).forResultDispose(msg);
			switch (msg.what) {
			case GYMLIST:// 活动列表
				// The empty-result notice is hidden first and shown again only when a filtered
				// page-1 request returns no content.
				bookBallView.findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
				if (null != result) {
					if (result.getCode().equals("0")) {
						if (null != result.getContent()) {
							if (pagination == 1) {
								provincesList.clear();
							}
							// This local list shadows the field: server rows are annotated here
							// and then appended to the field at the end.
							List<Map<String, String>> provincesList = result.getContent();
							for (Map<String, String> map : provincesList) {
								// The countdown is computed at hour precision: nowTime and the
								// event's date plus the hour part of begin_time (text before the
								// first ':') are both parsed with dfs.
								for (int x = 0; x < map.size(); x++) {
									try {
										begin = dfs.parse(nowTime);
										end = dfs.parse(map.get("date") + " "
												+ map.get("begin_time").split(":")[0]);
										between = (end.getTime() - begin.getTime()) / 1000;//除以1000是为了转换成秒
										// Example: 28 hours ahead gives between = 100800, day1 =
										// 1, hour1 = 4; the day text overrides the hour text, so
										// "还有1天" is stored.
										day1 = between / (24 * 3600);
										hour1 = between % (24 * 3600) / 3600;
										String day = "";
										if (hour1 > 0) {
											day = "还有" + hour1 + "小时";
										}
										if (day1 > 0) {
											day = "还有" + day1 + "天";
										}
										// Only events 0 to 2 whole days away with at least one
										// leftover hour get a label; 2 days and 0 hours, 3 days,
										// or a past start (negative values) all store an empty
										// "day".
										if (day1 > 3) {
											day = "";
										}
										if (day1 <= 2 && day1 >= 0 && hour1 >= 1) {
											map.put("day", day);
										} else {
											map.put("day", "");
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
							BookBall.this.provincesList.addAll(provincesList);
						} else {
							// An empty page beyond the first is rolled back, so the next pull-up
							// asks for the same page again.
							if (pagination != 1) {
								pagination--;
							} else {
								// On page 1 the list is cleared and the notice shown only if some
								// filter is set; with no keyword, date or city the previous rows
								// stay.
								if (!keyWords.equals("") || (date_limit[0] != null && !date_limit[0].equals(""))||(dcity[0] != null && !dcity[0].equals(""))) {
									BookBall.this.provincesList.clear();
									bookBallView.findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
								}
							}
						}
					} else {
						// A non-zero result code also undoes a pull-up's page increment, leaving
						// the shown rows as they were.
						if (pagination != 1) {
							pagination--;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					if (pagination != 1) {
						pagination--;
					}
				}
				break;
			case REFRESHTIME://后台校正系统时间
				// Server date and time are stored app-wide, then re-parsed and formatted to the
				// hour so nowTime matches the "yyyy-MM-dd HH" format the countdown uses.
				if(result != null){
					if(result.getCode().equals("0")){
						ApplicationData.setNowDate(result.getNowDate());
						ApplicationData.setNowTime(result.getNowTime());
						df = new SimpleDateFormat("yyyy-MM-dd HH");
						try {
							dt = df.parse(ApplicationData.getNowDate() + " "
									+ ApplicationData.getNowTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						nowTime = df.format(dt);
						// The list request always follows a successful time reply, using whatever
						// page the caller set (1 on resume or pull-down, incremented on pull-up).
						sendToWeb(pagination,keyWords);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Hour-precision format for parsing nowTime and event start times; it is set before any list
	 * reply can arrive.
	 */
	private SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH");
	// 获取活动列表
	public void sendToWeb(int pagination,String keyWord) {
		Map<String, String> partmers = new HashMap<String, String>();
		partmers.put("pagination", pagination + "");
		partmers.put("keywords", keyWord);
		partmers.put("date_limit", date_limit[0]);
		partmers.put("dcity", dcity[0]);
		new DmgHttpPost(false, getActivity(), false, handler,ConnectIP.root + "/book_activity_list_1_3_0.jsp", GYMLIST, partmers).run();
		CustomProgressDialogUtils.showDialog(getActivity());
	}

	/**
	 * Binds provincesList rows to item views, reusing recycled views through a ViewHolder kept in
	 * the view's tag.
	 */
	class MyAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			if (provincesList != null && provincesList.size() != 0) {
				return provincesList.size();
			} else {
				return 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.my_group_wdhuodong_item, null);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tv_coach_brief = (TextView) convertView.findViewById(R.id.detail);
				holder.tv_gym_name = (TextView) convertView.findViewById(R.id.tv_gym_name);
				holder.tv_coach_name = (TextView) convertView.findViewById(R.id.tv_shengyushijian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_gym_name.setText(provincesList.get(position).get("title"));
			// Disabled events ("enabled" equal to "0") get a grey background on the detail line.
			if ("0".equals(provincesList.get(position).get("enabled"))) {
				holder.tv_coach_brief.setBackgroundColor(0xFF999999);
			}
			String grading = "";
			// play_level codes "00001" to "00009" map to levels 1.0 to 5.0 in steps of 0.5; any
			// other code leaves the level blank.
			if ("00001".equals(provincesList.get(position).get("play_level"))) {
				grading = "1.0";
			} else if ("00002".equals(provincesList.get(position).get("play_level"))) {
				grading = "1.5";
			} else if ("00003".equals(provincesList.get(position).get("play_level"))) {
				grading = "2.0";
			} else if ("00004".equals(provincesList.get(position).get("play_level"))) {
				grading = "2.5";
			} else if ("00005".equals(provincesList.get(position).get("play_level"))) {
				grading = "3.0";
			} else if ("00006".equals(provincesList.get(position).get("play_level"))) {
				grading = "3.5";
			} else if ("00007".equals(provincesList.get(position).get("play_level"))) {
				grading = "4.0";
			} else if ("00008".equals(provincesList.get(position).get("play_level"))) {
				grading = "4.5";
			} else if ("00009".equals(provincesList.get(position).get("play_level"))) {
				grading = "5.0";
			}
			// Keeps the text after the first '-', so a "yyyy-MM-dd" date shows as "MM-dd".
			String date = provincesList.get(position).get("date").
			substring(provincesList.get(position).get("date").indexOf("-")+1);
			// "is_history" equal to "0" marks an open event; any other value shows it as ended and
			// hides the countdown.
			if ("0".equals(provincesList.get(position).get("is_history"))) {
				holder.tv_distance.setText("报名中");
				holder.tv_coach_name.setText(provincesList.get(position).get("day"));
				holder.tv_coach_name.setVisibility(View.VISIBLE);
				holder.tv_distance.setBackgroundResource(R.drawable.entry_ing);
				// The event counts as full only when the two fields are equal as strings, and then
				// the countdown is hidden.
				if(provincesList.get(position).get("sum_member").equals(provincesList.get(position).get("person_limit"))){
					holder.tv_distance.setText("已满员");
					holder.tv_coach_name.setVisibility(View.GONE);
					holder.tv_distance.setBackgroundColor(getResources().getColor(R.color.ff7f00));
				}
			} else {
				holder.tv_distance.setText("已结束");
				holder.tv_coach_name.setVisibility(View.GONE);
				holder.tv_distance.setBackgroundResource(R.drawable.button_applicable_no);
			}
			holder.tv_coach_brief.setText(date + " "
					+ provincesList.get(position).get("begin_time") + " L:" + grading
					+ " ¥"
					+ format.format(Double.parseDouble(provincesList.get(position).get("price")))
					+ "元/人   " + provincesList.get(position).get("sum_member") + "/"
					+ provincesList.get(position).get("person_limit"));
			return convertView;
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirms the search: restores the filter bar, takes the trimmed text (dropping the
		// leading tab) as the keyword, and reloads from page 1.
		case R.id.rl_tool_search://点击搜索的工具栏
			rl_tool_search.setVisibility(View.GONE);
			rl_search.setVisibility(View.VISIBLE);
			ll_select_didian.setVisibility(View.VISIBLE);
			ll_select_time.setVisibility(View.VISIBLE);
			keyWords  =et_keywords.getText().toString().trim();
			if(keyWords.equals("")){
				tv_search_label.setText("搜索");
			}else{
				tv_search_label.setText(keyWords);
			}
			pagination = 1;
			sendToWeb(pagination,keyWords);
			KeyBoardUtils.closeKeyBoard(getActivity(), rl_tool_search);
			break;
		case R.id.iv_clear:
			// Clearing resets the keyword and label but does not reload; the field gets a tab,
			// which the trimmed checks treat as empty.
			keyWords = "";
			tv_search_label.setText("");
			et_keywords.setText("\t");
			et_keywords.setSelection(et_keywords.getText().length());
			tv_search_label.setText("搜索");
			break;
		case R.id.ll_select_didian:
			startActivityForResult(new Intent(getActivity(), CitySelectorActivity.class), 0);
			break;
		case R.id.ll_select_time:
		case R.id.btn_time1:
			if (popup_riqi.isShowing()) {
				popup_riqi.dismiss();
			} else {
				popup_riqi.showAsDropDown(v);
			}
			break;
		// Opens the search bar prefilled with a tab and the current keyword, with the cursor at
		// the end and the keyboard shown.
		case R.id.rl_search://点击搜索按钮之后弹出搜索工具栏
			rl_search.setVisibility(View.GONE);
			ll_select_didian.setVisibility(View.GONE);
			ll_select_time.setVisibility(View.GONE);
			rl_tool_search.setVisibility(View.VISIBLE);
			et_keywords.setText(("\t" + keyWords));
			et_keywords.setSelection(et_keywords.getText().length());
			et_keywords.setFocusable(true);
			et_keywords.requestFocus();
			KeyBoardUtils.openKeyBoard(getActivity(), rl_search);
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 0 is the city picker; the chosen city is read back from CityHelper rather than
	 * from the result intent, and the list reloads from page 1.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CityHelper cityHelper = new CityHelper(getActivity());
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:// 选择地点
				btn_didian1.setText(cityHelper.getCityName());
				dcity[0] = cityHelper.getCityCode();
				pagination = 1;
				sendToWeb(pagination,keyWords);
			}
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the whole root view while the fragment is not the visible menu page, and shows it
		// again when it is.
		if (getView() != null) {
			getView().setVisibility(
					menuVisible ? getView().VISIBLE : getView().GONE);
		}
	}

	/**
	 * Date-limit options for the popup: "mc" is the label and "dm" the code sent as date_limit,
	 * where an empty code means no limit and the numbers are day counts.
	 */
	private List<Map<String, String>> getRiQi() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String,String>();
		map.put("mc", "不限日期");
		map.put("dm", "");
		list.add(map);
		Map<String, String> map1 = new HashMap<String,String>();
		map1.put("mc", "今天");
		map1.put("dm", "0");
		list.add(map1);
		Map<String, String> map2 = new HashMap<String,String>();
		map2.put("mc", "明天");
		map2.put("dm", "1");
		list.add(map2);
		Map<String, String> map3 = new HashMap<String,String>();
		map3.put("mc", "3日内");
		map3.put("dm", "3");
		list.add(map3);
		Map<String, String> map4 = new HashMap<String,String>();
		map4.put("mc", "7日内");
		map4.put("dm", "7");
		list.add(map4);
		Map<String, String> map5 = new HashMap<String,String>();
		map5.put("mc", "15日内");
		map5.put("dm", "15");
		list.add(map5);
		Map<String, String> map6 = new HashMap<String,String>();
		map6.put("mc", "30日内");
		map6.put("dm", "30");
		list.add(map6);
		return list;
	}
}
