/*
 * Shows a paged list of coaches for the current city, fetched from a server endpoint and filtered
 * by keyword, sex and level. Pull gestures, onResume, the city picker, the search bar and the two
 * filter popups all set the shared pagination counter and call sendToWeb. sendToWeb posts user id,
 * keywords, city code, level, sex and page number. The handler merges the reply into
 * provincesList, which MyAdapter renders and the item click reads. The sex and level filters live
 * in one-element arrays that are handed to the popup helper, and each request reads element 0 at
 * send time.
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

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.MyToast;
import com.norrelin.dmg.viewutils.PoPouWindowUtil;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener; onClick dispatches on the view id for the back button,
 * city label, search bars, clear icon and both filter rows.
 */
public class NewCoachList extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_search_label;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private TextView tv_city, tv_sex, tv_level;
	private String user_id;
	private PullToRefreshListView refresh_listview;
	/**
	 * This is a 1-based page number sent to the server. A value of 1 tells the handler to replace
	 * the list rather than append to it.
	 */
	private int pagination;
	private String[] sex = new String[1];
	private String[] dcity = new String[1];
	private String[] level = new String[1];
	private RelativeLayout rl_search, rl_sex;
	private EditText et_keywords;
	private String keyWords;
	private RelativeLayout  rl_level;
	private ImageView iv_clear;
	private String oldCity = "00001";
	private String codecity;
	/**
	 * This is the request code given to DmgHttpPost and matched against msg.what in the handler.
	 */
	private static final int COACH = 0;
	private RelativeLayout rl_tool_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_coachlist);
		try {
			// An empty sex code means no sex filter, matching the first getSex option. level[0] is
			// never set here, so it stays null until a level is chosen.
			sex[0] = "";
			// The initial city code comes from CityHelper; onActivityResult reads it again after
			// the city picker returns.
			dcity[0] = new CityHelper(NewCoachList.this).getCityCode();
			inflater = getLayoutInflater();
			initView();
		} catch (Exception e) {
			// Any exception thrown while reading the city or building the views is handled by
			// constructing RestartProgram.
			new RestartProgram(NewCoachList.this);
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_search_label = (TextView) findViewById(R.id.tv_search_label);
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		et_keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming means a field that holds only the leading tab inserted by the rl_search
				// branch counts as empty, so the clear icon stays hidden.
				String text = et_keywords.getText().toString().trim();
				if (text != null && !text.equals("")) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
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
		rl_tool_search = (RelativeLayout) findViewById(R.id.rl_tool_search);
		rl_tool_search.setOnClickListener(this);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		rl_level.setOnClickListener(this);
		tv_level = (TextView) findViewById(R.id.tv_level);
		// The keyword starts empty, so the first requests carry no keyword filter.
		keyWords = "";
		adapter = new MyAdapter();
		pagination = 1;
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		refresh_listview.setPullLoadEnabled(true);
		// Pull-up loads the next page, and scroll-to-end loading is off, so further pages arrive
		// only through an explicit pull.
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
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
						// doInBackground does nothing. The work is in onPostExecute, which runs on
						// the UI thread after the gesture callback has returned.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// Resetting to 1 makes the handler clear the old rows before
								// adding the fresh first page.
								pagination = 1;
								sendToWeb(pagination, keyWords, sex[0],
										level[0]);
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								// The refresh indicator is closed as soon as sendToWeb returns,
								// whatever the handler later receives.
								refresh_listview.onPullDownRefreshComplete();
							}
						}.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// The page is advanced before the request. If that page comes back
								// empty or fails, the handler steps it back: page 3 with no
								// content returns pagination to 2, so the next pull-up asks for 3
								// again.
								pagination = pagination + 1;
								sendToWeb(pagination, keyWords, sex[0],
										level[0]);
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								refresh_listview.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(new CityHelper(NewCoachList.this).getCityName());
		tv_city.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes provincesList directly, and the coach_id and
				// real_name of that row are passed to CoachInfo.
				Intent mIntent = new Intent(getApplicationContext(),
						CoachInfo.class);
				mIntent.putExtra("coach_id",
						provincesList.get(position).get("coach_id"));
				mIntent.putExtra("real_name",
						provincesList.get(position).get("real_name"));
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list from the first page.
		pagination = 1;
		// The current keyword and filters are reused, so coming back from CoachInfo keeps the same
		// search. Because onResume follows onCreate, this is also the first load.
		sendToWeb(pagination, keyWords, sex[0], level[0]);
	}

	private void sendToWeb(int pagination, String keyWords, String sex,
			String level) {
		// The user id is read again on every request rather than cached.
		user_id = ApplicationData.getId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("keywords", keyWords);
		map.put("dcity", dcity[0]);
		map.put("level", level);
		map.put("sex", sex);
		// The page number goes to the server as a decimal string, for example "2".
		map.put("pagination", pagination + "");
		// Tagging the request with COACH routes its reply to the COACH case of the handler.
		new DmgHttpPost(this, false, handler,
				"/book_newcoach_list_1_3_0.jsp", COACH, map).run();
		// The progress dialog is dismissed at the top of handleMessage for every message, whatever
		// its code.
		CustomProgressDialogUtils.showDialog(this);
	}

	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs on the UI thread, where the list and the views may be touched.
	 */
	private Handler handler = new Handler() {
		private NormalModel result;

		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(NewCoachList.this);
			// A null result means the reply could not be turned into a NormalModel, and it leads
			// to the network-failure toast below.
			result = new NormalModelJsonForResultDispose(NewCoachList.this).forResultDispose(msg);
			switch (msg.what) {
			case COACH:
				if (result != null) {
					// Code "0" is success. Success with null content means the requested page has
					// no rows.
					if (result.getCode().equals("0")) {
						if (result.getContent() != null) {
							findViewById(R.id.tv_notafiction).setVisibility(
									View.GONE);
							// Page 1 replaces the rows and any later page appends to them.
							if (pagination == 1) {
								provincesList.clear();
							}
							// This local variable shadows the field, so the rows are appended
							// through NewCoachList.this.
							List<Map<String, String>> provincesList = (List<Map<String, String>>) result
									.getContent();
							NewCoachList.this.provincesList
									.addAll(provincesList);
						} else {
							// An empty later page undoes the pull-up increment and leaves the rows
							// as they are. An empty first page clears the list and shows the
							// no-data view.
							if (pagination != 1) {
								pagination--;
							} else {
								provincesList.clear();
								findViewById(R.id.tv_notafiction)
										.setVisibility(View.VISIBLE);
							}
						}
						// The adapter is notified only on success; on failure the rows already
						// shown stay unchanged.
						adapter.notifyDataSetChanged();
					} else {
						// A non-zero code undoes the page increment and shows a load-failure
						// toast.
						if (pagination != 1) {
							pagination--;
						}
						MyToast.myTost(NewCoachList.this, "场地列表加载失败!");
					}
				} else {
					// With no parsed result, the page is rolled back the same way and a
					// connection-failure toast is shown.
					if (pagination != 1) {
						pagination--;
					}
					MyToast.myTost(NewCoachList.this, "网络连接失败,请重试!");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CityHelper cityHelper = new CityHelper(NewCoachList.this);
		// Only an OK result for request code 0, the city picker started in onClick, is handled.
		// The new name and code are read back from CityHelper.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				pagination = 1;
				tv_city.setText(cityHelper.getCityName());
				dcity[0] = cityHelper.getCityCode();
				// The literal 1 matches the pagination reset just above, so the handler replaces
				// the list.
				sendToWeb(1, keyWords, sex[0], level[0]);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rows are built straight from provincesList. getItem and getItemId return placeholders
	 * because the item click reads the list itself.
	 */
	class MyAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			// The count is the list size, or 0 for a null or empty list.
			return provincesList != null && provincesList.size() != 0 ? provincesList
					.size() : 0;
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
			// Recycled rows reuse the ViewHolder stored in the tag, so the lookups by id run once
			// per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.coach_list_item, null);
				holder = new ViewHolder();
				holder.rl_coach_list_item = (RelativeLayout) convertView
						.findViewById(R.id.rl_coach_list_item);
				holder.iv_coach = (ImageView) convertView
						.findViewById(R.id.iv_coach);
				holder.tv_coach_name = (TextView) convertView
						.findViewById(R.id.tv_coach_name);
				holder.iv_coach_sex = (ImageView) convertView
						.findViewById(R.id.iv_coach_sex);
				holder.tv_coach_grade = (TextView) convertView
						.findViewById(R.id.tv_coach_grade);
				holder.tv_coach_price = (TextView) convertView
						.findViewById(R.id.tv_coach_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String real_name = (String) provincesList.get(position).get(
					"real_name");
			// A row with no real_name shows an anonymous placeholder name.
			if (real_name == null) {
				real_name = "匿名";
			}
			holder.tv_coach_name.setText(real_name);

			// 显示教练头像
			if (provincesList.get(position).get("photo") != null
					&& !provincesList.get(position).get("photo").equals("")) {
				// The photo value is a path appended to ConnectIP.imageRoot to form the image URL.
				Picasso.with(NewCoachList.this)
						.load(ConnectIP.imageRoot
								+ provincesList.get(position).get("photo"))
						.into(holder.iv_coach);
			} else {
				// Cancelling the pending load stops a recycled row from later showing a photo
				// meant for an earlier position. The drawable is then cleared so the default
				// background shows through.
				Picasso.with(NewCoachList.this).cancelRequest(holder.iv_coach);
				holder.iv_coach.setImageDrawable(null);
				holder.iv_coach.setBackgroundResource(R.drawable.default_photo);
			}

			// Trimming means a padded " 00001 " still counts as the boy code.
			String sex = provincesList.get(position).get("sex");
			if (sex != null) {
				sex = sex.trim();
			}
			// Any non-empty sex code other than 00001 shows the girl icon. A null or blank code
			// clears the icon.
			if (sex != null && !sex.equals("")) {
				if (sex.equals("00001")) {
					holder.iv_coach_sex.setBackgroundResource(R.drawable.boy);
				} else {
					holder.iv_coach_sex.setBackgroundResource(R.drawable.girl);
				}
			} else {
				// Resource 0 removes any icon left over from the recycled row.
				holder.iv_coach_sex.setBackgroundResource(0);
			}

			// Level codes 00001 to 00012 map to the labels getJiBie uses. For example, "00004"
			// becomes "2.5". Any other code is shown as the raw string.
			String grade = provincesList.get(position).get("top_level");
			if (grade == null) {
				// A row with no top_level shows a placeholder text instead of a level.
				grade = "未知";
			} else {
				if (grade.equals("00001")) {
					grade = "1.0";
				}
				if (grade.equals("00002")) {
					grade = "1.5";
				}
				if (grade.equals("00003")) {
					grade = "2.0";
				}
				if (grade.equals("00004")) {
					grade = "2.5";
				}
				if (grade.equals("00005")) {
					grade = "3.0";
				}
				if (grade.equals("00006")) {
					grade = "3.5";
				}
				if (grade.equals("00007")) {
					grade = "4.0";
				}
				if (grade.equals("00008")) {
					grade = "4.5";
				}
				if (grade.equals("00009")) {
					grade = "5.0";
				}
				if (grade.equals("00010")) {
					grade = "5.5";
				}
				if (grade.equals("00011")) {
					grade = "6.0";
				}
				if (grade.equals("00012")) {
					grade = "7.0";
				}
			}
			holder.tv_coach_grade.setText(grade);

			// The value of comment1 is shown in the price field, and a null or blank value falls
			// back to a placeholder text.
			String price = (String) provincesList.get(position).get("comment1");
			if (price != null) {
				price = price.trim();
			}
			if (price == null || price.equals("")) {
				price = "未知";
			}
			holder.tv_coach_price.setText(price);

			return convertView;
		}
	}

	private List<Map<String, String>> cityConten;

	/**
	 * Each map is one coach row. The handler writes to this list, and the adapter and the item
	 * click read it. It is created at declaration, so it is never null.
	 */
	private List<Map<String, String>> provincesList = new ArrayList<Map<String, String>>();
	/**
	 * The popup windows are created on the first tap of their row and reused after that.
	 */
	PopupWindow city_popupWindow;

	PopupWindow jibie_popupWindow;
	private PopupWindow xingbie_popupWindow;

	@Override
	public void onClick(View v) {
		Intent in = null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_city:
			in = new Intent(getApplicationContext(), CitySelectorActivity.class);
			// Request code 0 is the one onActivityResult handles.
			startActivityForResult(in, 0);
			break;
		// This commits the search. The filter row comes back, the edit bar is hidden, and the
		// trimmed text becomes the keyword; trim strips the leading tab, so "\tabc" becomes "abc".
		// The label shows the keyword, or the default label when it is empty, and page 1 is
		// requested.
		case R.id.rl_tool_search:
			findViewById(R.id.v2).setVisibility(View.VISIBLE);
			findViewById(R.id.v3).setVisibility(View.VISIBLE);
			rl_sex.setVisibility(View.VISIBLE);
			rl_level.setVisibility(View.VISIBLE);
			rl_tool_search.setVisibility(View.GONE);
			rl_search.setVisibility(View.VISIBLE);
			keyWords = et_keywords.getText().toString().trim();
			if (keyWords.equals("")) {
				tv_search_label.setText("搜索");
			} else {
				tv_search_label.setText(keyWords);
			}
			pagination = 1;
			sendToWeb(pagination, keyWords, sex[0], level[0]);
			KeyBoardUtils.closeKeyBoard(NewCoachList.this, rl_tool_search);
			break;
		// Clearing resets the keyword and leaves a single tab in the field with the caret after
		// it. No request is sent, so the rows stay until the next load, which will carry no
		// keyword.
		case R.id.iv_clear:
			keyWords = "";
			tv_search_label.setText("");
			et_keywords.setText("\t");
			iv_clear.setVisibility(View.GONE);
			et_keywords.setSelection(et_keywords.getText().length());
			tv_search_label.setText("搜索");
			break;
		// This opens the editor. The filter rows are hidden, the field is prefilled with a tab
		// plus the current keyword, the caret is moved to the end and the keyboard is shown.
		case R.id.rl_search:
			rl_sex.setVisibility(View.GONE);
			rl_level.setVisibility(View.GONE);
			rl_search.setVisibility(View.GONE);
			findViewById(R.id.v2).setVisibility(View.GONE);
			findViewById(R.id.v3).setVisibility(View.GONE);
			rl_tool_search.setVisibility(View.VISIBLE);
			et_keywords.setText("\t" + keyWords);
			et_keywords.setSelection(et_keywords.getText().length());
			et_keywords.setFocusable(true);
			et_keywords.requestFocus();
			KeyBoardUtils.openKeyBoard(NewCoachList.this, rl_search);
			break;
		case R.id.rl_sex:
			// The popup is built once with the sex options, the tv_sex label and the sex array.
			// Its confirm callback reloads page 1 with whatever sex[0] and level[0] then hold.
			if (xingbie_popupWindow == null) {
				xingbie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(
						inflater, new Do_Confirm() {
							@Override
							public void doConfirm() {
								pagination = 1;
								sendToWeb(pagination, keyWords, sex[0],
										level[0]);
							}
						}, getSex(), tv_sex,
						R.layout.popup_jiaolian_sex_danxuan, sex);
			}
			// Tapping the row while its popup is showing closes it instead of opening it again.
			if (xingbie_popupWindow.isShowing()) {
				xingbie_popupWindow.dismiss();
			} else {
				xingbie_popupWindow.showAsDropDown(v);
			}
			break;
		case R.id.rl_level:
			// The level popup works the same way as the sex popup, using the getJiBie options, the
			// tv_level label and the level array.
			if (jibie_popupWindow == null) {
				jibie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(
						inflater, new Do_Confirm() {
							@Override
							public void doConfirm() {
								pagination = 1;
								sendToWeb(pagination, keyWords, sex[0],
										level[0]);
							}
						}, getJiBie(), tv_level,
						R.layout.popup_jiaolian_jibie_danxuan, level);
			}
			if (jibie_popupWindow.isShowing()) {
				jibie_popupWindow.dismiss();
			} else {
				jibie_popupWindow.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * In each option, "mc" is the displayed name and "dm" is the code sent to the server. The
	 * empty code in the first option means no filter, and 00001 is the code the adapter shows with
	 * the boy icon.
	 */
	private List<Map<String, String>> getSex() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mc", "不限性别");
		hashMap.put("dm", "");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "男");
		hashMap.put("dm", "00001");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "女");
		hashMap.put("dm", "00002");
		list.add(hashMap);
		return list;
	}

	/**
	 * Public and static, so it can be called without an instance. The returned list holds thirteen
	 * entries: the no-limit option with an empty code, then codes 00001 to 00012 in order,
	 * matching the grade labels the adapter shows.
	 */
	public static List<Map<String, String>> getJiBie() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mc", "不限级别");
		hashMap.put("dm", "");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "初学者");
		hashMap.put("dm", "00000");
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "1.0");
		hashMap.put("dm", "00001");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "1.5");
		hashMap.put("dm", "00002");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "2.0");
		hashMap.put("dm", "00003");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "2.5");
		hashMap.put("dm", "00004");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "3.0");
		hashMap.put("dm", "00005");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "3.5");
		hashMap.put("dm", "00006");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "4.0");
		hashMap.put("dm", "00007");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "4.5");
		hashMap.put("dm", "00008");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "5.0");
		hashMap.put("dm", "00009");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "5.5");
		hashMap.put("dm", "00010");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "6.0");
		hashMap.put("dm", "00011");
		list.add(hashMap);
		hashMap = new HashMap<String, String>();
		hashMap.put("mc", "7.0");
		hashMap.put("dm", "00012");
		list.add(hashMap);
		return list;
	}
}
