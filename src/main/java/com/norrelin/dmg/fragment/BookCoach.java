/*
 * Shows a paged, filterable list of coaches fetched from the server and opens a coach's detail
 * screen when a row is tapped. sendToWeb packs the keyword, sex code, level code, city code and
 * page number into a POST map and runs DmgHttpPost, which reports back to handler with what =
 * COACH. The handler parses the reply, then replaces, appends to or keeps provincesList and
 * adjusts pagination before MyAdapter redraws. Filter state lives in static fields (pagination,
 * keyWords, sex[0], level[0]), and every new query must set pagination to 1 before calling
 * sendToWeb, because the handler reads that value to decide whether to clear the list.
 */
package com.norrelin.dmg.fragment;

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

import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.CoachYard;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.PoPouWindowUtil;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCoach extends BaseFragment implements View.OnClickListener {
	/**
	 * Points at the fragment whose view was most recently created, since onCreateView assigns it
	 * on every call.
	 */
	public static BookCoach instance;
	private LayoutInflater inflater;
	private PullToRefreshListView refresh_listview;
	private MyAdapter adapter;
	private View bookCoachView;

	private TextView tv_notafiction;
	private TextView tv_province;

	private RelativeLayout rl_tool_search;
	private EditText et_keywords;
	private ImageView iv_clear;

	private RelativeLayout rl_search;
	private PopupWindow xingbie_popupWindow;
	private TextView tv_sex;
	private RelativeLayout rl_sex;

	private PopupWindow jibie_popupWindow;
	private RelativeLayout rl_level;
	private TextView tv_level;

	private static final int COACH = 0;

	private boolean background;
	/**
	 * One-based page number shared by all instances. A fresh query sets it to 1 and pull-up
	 * increments it. When the handler gets an empty or failed page beyond the first, it steps the
	 * number back.
	 */
	public static int pagination = 1;

	private String user_id;
	private String codecity;

	private ListView mListView;

	private String[] dcity = new String[1];
	/**
	 * Single-element holders handed to the popup builder along with their label views; the confirm
	 * callbacks then read element 0. An empty string means no filter, as in the first entry of
	 * getSex and getJiBie.
	 */
	public static String[] sex = new String[1];
	public static String[] level = new String[1];
	/**
	 * Trimmed search text sent as "keywords"; onCreateView resets it to empty only when the view
	 * is first built.
	 */
	public static String keyWords;
	private TextView tv_search_label;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment is not destroyed on a configuration change, so the cached
		// bookCoachView and provincesList carry over to the new activity.
		setRetainInstance(true);
	}

	@Override
	public void noticeLoadData() {
		// Re-requests the current page with the current filters.
		sendToWeb(pagination, keyWords, sex[0], level[0], false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			 // Sex and level reset to "no filter" only when the view is first built, not when the
			 // cached view is returned below.
			 if (bookCoachView == null) {
			 sex[0]="";
			 level[0]="";
			 }
			instance = this;
			// A view can have only one parent, so the cached view is detached from its old
			// container before being returned; otherwise adding it again would throw
			// IllegalStateException.
			if (bookCoachView != null) {
				ViewGroup parent = (ViewGroup) bookCoachView.getParent();
				if (parent != null) {
					parent.removeView(bookCoachView);
				}
				return bookCoachView;
			}
			this.inflater = inflater;
			bookCoachView = inflater.inflate(R.layout.book_coach, null);

			tv_notafiction = (TextView) bookCoachView
					.findViewById(R.id.tv_notafiction);

			tv_search_label = (TextView) bookCoachView
					.findViewById(R.id.tv_search_label);

			et_keywords = (EditText) bookCoachView
					.findViewById(R.id.et_keywords);// 教练搜索框

			// Whitespace-only text counts as empty, so the lone tab put into the box by the search
			// and clear actions keeps the clear button hidden.
			et_keywords.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (et_keywords.getText().toString().trim().equals("")) {
						iv_clear.setVisibility(View.GONE);
					} else {
						iv_clear.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Assigned after the watcher is registered, which works because the watcher only reads
			// it when the text later changes.
			iv_clear = (ImageView) bookCoachView.findViewById(R.id.iv_clear);
			iv_clear.setVisibility(View.GONE);
			iv_clear.setOnClickListener(this);

			rl_tool_search = (RelativeLayout) bookCoachView
					.findViewById(R.id.rl_tool_search);// 搜索框
			rl_tool_search.setOnClickListener(this);

			rl_search = (RelativeLayout) bookCoachView
					.findViewById(R.id.rl_search);// 查询窗口
			rl_search.setOnClickListener(this);

			rl_sex = (RelativeLayout) bookCoachView.findViewById(R.id.rl_sex);
			rl_sex.setOnClickListener(this);

			tv_sex = (TextView) bookCoachView.findViewById(R.id.tv_sex);
			
			rl_level = (RelativeLayout) bookCoachView
					.findViewById(R.id.rl_level);

			rl_level.setOnClickListener(this);

			tv_level = (TextView) bookCoachView.findViewById(R.id.tv_level);
			keyWords = "";

			adapter = new MyAdapter();

			refresh_listview = (PullToRefreshListView) bookCoachView
					.findViewById(R.id.refresh_listview);
			// Pulling up loads the next page; loading on reaching the bottom by scrolling is
			// turned off.
			refresh_listview.setPullLoadEnabled(true);
			refresh_listview.setScrollLoadEnabled(false);
			// 设置上次更新的时间标签
			refresh_listview.setLastUpdatedLabel(DateFormatUtils
					.formatDateTime());
			mListView = refresh_listview.getRefreshableView();
			mListView.setAdapter(adapter);
			mListView.setDividerHeight(0);
			mListView.setVerticalScrollBarEnabled(false);
			// 设置刷新监听
			refresh_listview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {// 下拉刷新的回调
							new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {
									// Resetting to 1 makes the handler replace the list rather
									// than append to it.
									pagination = 1;
									sendToWeb(pagination, keyWords,
											sex[0], level[0], true);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									// 更新刷新时间
									refresh_listview
											.setLastUpdatedLabel(DateFormatUtils
													.formatDateTime());
									// 加载完毕
									refresh_listview
											.onPullDownRefreshComplete();
								}

							}.execute();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {// 上拉加载的回调
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected void onPreExecute() {
									// The page advances on the main thread before the request. For
									// example, page 2 becomes 3 and stays 3 only if page 3 returns
									// content.
									pagination++;
								}

								@Override
								protected Void doInBackground(Void... params) {
									sendToWeb(pagination, keyWords,
											sex[0], level[0], true);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									// 更新刷新时间
									refresh_listview
											.setLastUpdatedLabel(DateFormatUtils
													.formatDateTime());
									// 加载完毕
									refresh_listview.onPullUpRefreshComplete();
								}

							}.execute();
						}

					});

			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// position indexes provincesList directly, and four fields of that row
							// are passed to CoachYard.
							Intent intent = new Intent(getActivity()
									.getApplicationContext(),
									CoachYard.class);
							intent.putExtra("coach_id",
									provincesList.get(position).get("coach_id"));
							intent.putExtra("real_name", provincesList.get(position).get("real_name"));
							intent.putExtra("sex", provincesList.get(position).get("sex"));
							intent.putExtra("photo", provincesList.get(position).get("photo"));
							BookCoach.this.startActivity(intent);
						}
					});

			tv_province = (TextView) bookCoachView.findViewById(R.id.tv_city);

			// Initial request with the filters just reset above and whatever page number the
			// static field currently holds.
			sendToWeb(pagination, keyWords, sex[0], level[0], false);
		} catch (Exception e) {
			// Any exception while building the view is passed to RestartProgram; the method still
			// returns bookCoachView, which may then be null or only partly set up.
			new RestartProgram(getActivity());
		}
		return bookCoachView;

	}

	@Override
	public void onResume() {
		super.onResume();
		background = false;
		// Resuming resets paging only while no page is held, so a pull-up continues after the
		// pages already shown.
		if (provincesList.isEmpty()) {
			pagination = 1;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		background = true;
		// Publishes the paused state to the application object.
		DMGApplication.setBackGround(background);
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Ties the root view's visibility to the menu-visibility flag; before the view exists
		// nothing is changed.
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void sendToWeb(int pagination, String keyWords, String sex,
			String level, boolean isSync) {

		user_id = DMGApplication.getId();

		// A missing or empty city code falls back to "00001" and is written back to the
		// application. This makes the handler's no-filter check, which compares against "00001",
		// match.
		if (DMGApplication.getCityCode() != null
				&& !DMGApplication.getCityCode().equals("")) {
			codecity = DMGApplication.getCityCode();
		} else {
			codecity = "00001";
			DMGApplication.setCityCode(codecity);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("keywords", keyWords);
		map.put("dcity", DMGApplication.getCityCode());
		map.put("level", level);
		map.put("sex", sex);
		// Sent as text, e.g. page 3 becomes "3".
		map.put("pagination", pagination + "");
		new DmgHttpPost(isSync, getActivity(), false, handler,
				ConnectIP.book_coach_list_1_3_0, COACH, map).run();

	}

	/**
	 * One map per coach row, read by the adapter and the click listener through the keys coach_id,
	 * real_name, sex, photo, top_level and comment1.
	 */
	private List<Map<String, String>> provincesList = new ArrayList<Map<String, String>>();
	private Handler handler = new Handler() {
		private NormalModel result;

		public void handleMessage(Message msg) {
			// Every message is parsed before the switch, but only COACH is acted on. A null
			// result, or any code other than "0", leaves the list untouched and only steps a later
			// page back.
			result = new NormalModelJsonForResultDispose(getActivity())
					.forResultDispose(msg);
			switch (msg.what) {
			case COACH:
				if (result != null) {
					if (result.getCode().equals("0")) {
						if (result.getContent() != null) {
							// Page 1 replaces the list and later pages append. For example, 10
							// rows on page 1 followed by 10 on page 2 leaves 20 rows.
							if (pagination == 1) {
								provincesList.clear();
							}
							tv_notafiction.setVisibility(View.GONE);
							// This local shadows the field of the same name, so the field is
							// reached through BookCoach.this.
							List<Map<String, String>> provincesList = result
									.getContent();
							BookCoach.this.provincesList.addAll(provincesList);
						} else {
							if (pagination != 1) {
								// An empty page after the first steps back, so the next pull-up
								// asks for the same page again. For example, an empty page 3 sets
								// pagination to 2, and the next pull-up requests 3 once more.
								pagination--;
							} else {
								// 无筛选条件时保留原列表
								if ((keyWords == null || keyWords.equals(""))
										&& DMGApplication.getCityCode().equals(
												"00001")
										&& level[0].equals("")
										&& sex[0]
												.equals("")) {
								} else {
									// With any filter active, an empty first page clears the list
									// and shows the no-result notice.
									provincesList.clear();
									tv_notafiction.setVisibility(View.VISIBLE);
								}
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						if (pagination != 1) {
							pagination--;
						}
					}
				} else {
					if (pagination != 1) {
						pagination--;
					}
				}
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sex:
			// Each popup is built once, on first click, and later clicks toggle it. Its confirm
			// callback restarts from page 1 with the current keyword and both filter codes.
			if (xingbie_popupWindow == null) {
				xingbie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(
						inflater, new Do_Confirm() {

							@Override
							public void doConfirm() {
								pagination = 1;
								sendToWeb(pagination, keyWords, sex[0], level[0],
										false);
							}
						}, getSex(), tv_sex,
						R.layout.bookcoach_sex_selector, sex);
			}
			if (xingbie_popupWindow.isShowing()) {
				xingbie_popupWindow.dismiss();
			} else {
				xingbie_popupWindow.showAsDropDown(v);
			}
			break;

		case R.id.rl_level:
			if (jibie_popupWindow == null) {
				jibie_popupWindow = PoPouWindowUtil.getDanXuanPopupWindow(
						inflater, new Do_Confirm() {

							@Override
							public void doConfirm() {
								pagination = 1;
								sendToWeb(pagination, keyWords, sex[0], level[0],
										false);
							}
						}, getJiBie(),
						tv_level, R.layout.popup_jiaolian_jibie_danxuan,
						level);
			}
			if (jibie_popupWindow.isShowing()) {
				jibie_popupWindow.dismiss();
			} else {
				jibie_popupWindow.showAsDropDown(v);
			}
			break;

		case R.id.rl_search:
			// Switches the bar to edit mode by hiding the filters and dividers and showing the
			// input box. The box is prefilled with a tab plus the current keyword, with the caret
			// at the end and the keyboard opened.
			rl_sex.setVisibility(View.GONE);
			rl_level.setVisibility(View.GONE);
			rl_search.setVisibility(View.GONE);
			bookCoachView.findViewById(R.id.v1).setVisibility(View.GONE);
			bookCoachView.findViewById(R.id.v2).setVisibility(View.GONE);
			bookCoachView.findViewById(R.id.v3).setVisibility(View.GONE);
			rl_tool_search.setVisibility(View.VISIBLE);
			et_keywords.setText("\t"+keyWords);
			et_keywords.setSelection(et_keywords.getText().length());
			et_keywords.setFocusable(true);

			et_keywords.requestFocus();
			KeyBoardUtils.openKeyBoard(getActivity(), rl_search);
			break;

		case R.id.rl_tool_search:

			// Leaves edit mode and restores the filter bar, then takes the box text as the new
			// keyword.
			bookCoachView.findViewById(R.id.v1).setVisibility(View.VISIBLE);
			bookCoachView.findViewById(R.id.v2).setVisibility(View.VISIBLE);
			bookCoachView.findViewById(R.id.v3).setVisibility(View.VISIBLE);

			rl_sex.setVisibility(View.VISIBLE);
			rl_level.setVisibility(View.VISIBLE);
			rl_tool_search.setVisibility(View.GONE);
			rl_search.setVisibility(View.VISIBLE);
			
			// trim() also removes the leading tab added on entering edit mode; for example,
			// "\tabc" becomes "abc".
			keyWords = et_keywords.getText().toString().trim();
			if(keyWords.equals("")){
				tv_search_label.setText("搜索");
			}else{
				tv_search_label.setText(keyWords);	
			}

			pagination = 1;
			sendToWeb(pagination, keyWords, sex[0], level[0], false);

			KeyBoardUtils.closeKeyBoard(getActivity(), rl_tool_search);

			break;

		case R.id.iv_clear:
			// Clears the keyword and the box but sends no request; the empty keyword is used by
			// the next search or filter confirm.
			keyWords = "";
			tv_search_label.setText("");
			et_keywords.setText("\t");
			et_keywords.setSelection(et_keywords.getText().length());	
			tv_search_label.setText("搜索");
			break;

		}

	}

	/**
	 * Sex options for the popup: "mc" is the label shown and "dm" the code sent to the server,
	 * with "" meaning any. The adapter treats "00001" as the boy icon.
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
	 * Level options in the same "mc"/"dm" shape: "" for any, then codes "00001" to "00012" mapped
	 * to the labels "1.0" through "7.0", which getView reproduces for top_level.
	 */
	public static List<Map<String, String>> getJiBie() {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("mc", "不限级别");
		map.put("dm", "");
		list.add(map);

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
	 * Renders provincesList directly. getItem and getItemId return placeholders because the click
	 * listener reads provincesList itself.
	 */
	class MyAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return provincesList == null || provincesList.size() == 0 ? 0
					: provincesList.size();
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
			// The holder comes from the recycled view's tag, or is created and tagged when a new
			// row is inflated.
			holder = null;
			if (convertView == null) {
				convertView = BookCoach.this.inflater.inflate(
						R.layout.coach_list_item, null);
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
			String real_name = provincesList.get(position).get("real_name");
			if (real_name == null) {
				real_name = "匿名";
			}
			holder.tv_coach_name.setText(real_name);

			// The photo value is appended to ConnectIP.imageRoot to form the URL. Without a photo,
			// any pending Picasso load on this recycled ImageView is cancelled so an image from an
			// earlier row cannot land in it, and the image is then cleared.
			if (provincesList.get(position).get("photo") != null) {
				Picasso.with(getActivity())
						.load(ConnectIP.imageRoot
								+ provincesList.get(position).get("photo"))
						.into(holder.iv_coach);
			} else {
				Picasso.with(getActivity()).cancelRequest(holder.iv_coach);
				holder.iv_coach.setImageDrawable(null);
			}

			String sex = provincesList.get(position).get("sex");
			if (sex != null) {
				sex = sex.trim();
			}
			// A blank or missing sex clears the icon. Any non-empty value other than
			// "00001" shows the girl icon.
			if (sex == null || sex.equals("")) {
				holder.iv_coach_sex.setBackgroundResource(0);
			} else {
				if (sex.equals("00001")) {
					holder.iv_coach_sex.setBackgroundResource(R.drawable.boy);
				} else {
					holder.iv_coach_sex.setBackgroundResource(R.drawable.girl);
				}
			}

			// Codes "00001" to "00012" are shown as the same labels getJiBie uses. Any other
			// non-null value is shown unchanged, and a missing one as 未知.
			String grade = provincesList.get(position).get("top_level");
			if (grade == null) {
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

			// The price text comes from the "comment1" key and is trimmed; blank or missing shows
			// 未知.
			String price = provincesList.get(position).get("comment1");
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
}
