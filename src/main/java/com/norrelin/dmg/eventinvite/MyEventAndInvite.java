/*
 * Shows the signed-in user's own activities or received invitations in a pull-to-refresh list,
 * chosen by a radio group. Every load goes through two requests: refreshTime asks the server for
 * its current date and hour, and the handler then calls sendToWeb for the current page and flag.
 * Replies arrive on the shared handler, which replaces or appends to one of two lists and tells
 * the adapter to redraw. The adapter reads the same flag to pick the list and the row layout. The
 * handler steps pagination back when a page comes back empty or fails.
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.NewActivity;
import com.norrelin.dmg.activity.NewInvite;
import com.norrelin.dmg.activity.ReceiveInvite;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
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

public class MyEventAndInvite extends Activity {

	private PullToRefreshListView refresh_listview;
	private ListView mListView;
	private RadioGroup rg_my_group;
	/**
	 * Page number sent to the server, starting at 1; pulling up advances it before the request,
	 * and the handler steps it back when that page is empty or fails, so the next pull asks for
	 * the same page again.
	 */
	private int pagination = 1;

	private static final int MYHUODONG = 0;
	private static final int REFRESHTIME = 1;
	private static final int MYYAOQING = 2;
	/**
	 * Rows for the activities tab, each a map of server fields plus a "day" countdown text added
	 * by the handler.
	 */
	private List<Map<String, String>> resulthuodong = new ArrayList<Map<String, String>>();
	/**
	 * Rows for the invitations tab, kept as received from the server.
	 */
	private List<Map<String, String>> resultyaoqing = new ArrayList<Map<String, String>>();
	private long day1;
	private long hour1;
	private long minute1;
	private Date end;
	private long between;
	private Date begin;
	private RadioButton rb_my_huodong;
	private ImageButton imageButton_add;
	private MyEventAndInvite instence;
	private Myadapter adapter;
	/**
	 * Current tab: 0 for activities, 2 for invitations, the same values as MYHUODONG and
	 * MYYAOQING; sendToWeb, the add button and the adapter all branch on it.
	 */
	private int flag;
	/**
	 * Grouping every three digits with two fixed decimals, so a price of 1234.5 shows as 1,234.50.
	 */
	private DecimalFormat format = new DecimalFormat("##,###,###,###,##0.00");
	private ImageView iv_back;
	/**
	 * Set in onPause and read in onResume, so coming back to this screen reloads page 1, but the
	 * first resume after onCreate does not.
	 */
	private boolean isOnResume;
	private boolean background;

	/**
	 * Receives the replies of both requests; each reply first closes the progress dialog and is
	 * turned into a NormalModel, which is null when the reply could not be used.
	 */
	private Handler handler = new Handler() {

		private NormalModel result;

		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(MyEventAndInvite.this);
			result = new NormalModelJsonForResultDispose(MyEventAndInvite.this)
					.forResultDispose(msg);
			switch (msg.what) {

			// The server time reply; only a code of "0" stores the time and goes on to request the
			// list, so a failed time request never loads the list.
			case REFRESHTIME:
				if (result != null) {
					if (result.getCode().equals("0")) {
						ApplicationData.setNowDate(result.getNowDate());
						ApplicationData.setNowTime(result.getNowTime());
						// Hour precision only: the server date and time are joined and cut to
						// "yyyy-MM-dd HH", so minutes play no part in the countdown below.
						df = new SimpleDateFormat("yyyy-MM-dd HH");
						try {
							dt = df.parse(ApplicationData.getNowDate() + " "
									+ ApplicationData.getNowTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						nowTime = df.format(dt);

						sendToWeb(pagination, flag);
					}
				}
				break;

			case MYHUODONG:
				if (result != null) {
					if ("0".equals(result.getCode())) {
						if (result.getContent() != null) {
							// Page 1 replaces the list and later pages append to it.
							if (pagination == 1) {
								resulthuodong.clear();
							}
							List<Map<String, String>> list = result.getContent();

							for (Map<String, String> map : list) {

								// For each row the countdown from server hour to event start hour
								// is worked out and stored under "day"; only the hour part of
								// begin_time, before the ":", is used.
								for (int x = 0; x < map.size(); x++) {
									try {
										begin = dfs.parse(nowTime);
										end = dfs.parse(map.get("date") + " "
												+ map.get("begin_time").split(
														":")[0]);
										between = (end.getTime() - begin
												.getTime()) / 1000;
										// Example: start 53 hours after now gives between 190800
										// s, day1 2 and hour1 5, so day becomes the day text for 2
										// days and is kept since day1 is at most 2 and hour1 is at
										// least 1. Start 3 hours ahead gives day1 0, hour1 3 and
										// the hour text.
										day1 = between / (24 * 3600);
										hour1 = between % (24 * 3600) / 3600;
										String day = "";
										if (hour1 > 0) {
											day = "还有" + hour1 + "小时";
										}
										if (day1 > 0) {
											day = "还有" + day1 + "天";
										}
										if (day1 > 3) {
											day = "";
										}

										// A whole number of days, such as exactly 24 hours ahead
										// (hour1 0), stores an empty text; a start in the past
										// makes hour1 zero or negative and also stores an empty
										// text.
										if (day1 <= 2 && day1 >= 0
												&& hour1 >= 1) {
											map.put("day", day);
										} else {
											map.put("day", "");
										}

									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}

							// The radio listener normally sets the adapter before any reply; this
							// covers a reply arriving without one.
							if (adapter == null) {
								adapter = new Myadapter();
								mListView.setAdapter(adapter);
							}
							resulthuodong.addAll(list);
						} else {
							// An empty content marks the end of the data: a later page rolls
							// pagination back, page 1 empties the list, and a toast says
							// everything is loaded.
							if (pagination != 1) {
								pagination--;
							} else {
								resulthuodong.clear();
							}
							MyToastUtils.ToastShow(getApplicationContext(),
									"信息全部加载完毕了！");
						}
						adapter.notifyDataSetChanged();
					} else {
						// A non-zero code keeps the rows already shown and only undoes the page
						// advance.
						if (pagination != 1) {
							pagination--;
						}
						MyToastUtils.ToastShow(getApplicationContext(),
								"加载我的活动失败!");
					}
				}
				break;
			case MYYAOQING:
				if (result != null) {
					if ("0".equals(result.getCode())) {
						if (result.getContent() != null) {
							if (pagination == 1) {
								resultyaoqing.clear();
							}
							// Invitation rows are appended as they come, with no countdown added.
							resultyaoqing.addAll(result.getContent());
						} else {
							if (pagination != 1) {
								pagination--;
							}
							MyToastUtils.ToastShow(getApplicationContext(),
									"信息全部加载完毕了!");

						}
						adapter.notifyDataSetChanged();
					} else {
						if (pagination != 1) {
							pagination--;
						} else {
							resulthuodong.clear();
						}
						MyToastUtils.ToastShow(getApplicationContext(),
								"加载我的邀请失败!");
					}
				}
				break;

			}
		}
	};
	/**
	 * Server time cut to the hour, written by the REFRESHTIME case and parsed with dfs as the
	 * countdown start.
	 */
	String nowTime;
	private SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH");
	Date dt;
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_eventandinvite);
		try {
			isOnResume = false;
			instence = this;
			initView();
			// Checking the activities button, if it was not already checked, goes through the
			// group listener, which performs the first load.
			rb_my_huodong.setChecked(true);
		} catch (Exception e) {

			new RestartProgram(this);
		}
	}

	private void initView() {
		rb_my_huodong = (RadioButton) findViewById(R.id.rb_my_huodong);
		imageButton_add = (ImageButton) findViewById(R.id.imageButton_add);
		imageButton_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add button opens the new-activity screen on the activities tab and the
				// new-invite screen on the invitations tab.
				if (flag == 0) {
					Intent intent = new Intent(instence, NewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(instence, NewInvite.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}

			}
		});
		rg_my_group = (RadioGroup) findViewById(R.id.rg_my_group);

		rg_my_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching tabs empties both lists, sets flag, installs a fresh adapter
						// and restarts from page 1 with a new server time request.
						switch (checkedId) {
						case R.id.rb_my_huodong:
							resulthuodong.clear();
							resultyaoqing.clear();
							flag = 0;
							adapter = new Myadapter();
							mListView.setAdapter(adapter);
							pagination = 1;
							refreshTime();
							break;
						case R.id.rb_my_yaoqing:
							resulthuodong.clear();
							resultyaoqing.clear();
							flag = 2;
							adapter = new Myadapter();
							mListView.setAdapter(adapter);
							pagination = 1;
							refreshTime();
							break;
						default:
							break;
						}
					}
				});

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				ApplicationData.setBackGround(false);
			}
		});
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pulling up loads the next page; loading on scroll is turned off, so more pages come only
		// from the pull gesture.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		refresh_listview.setBottom(0);
		mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						new AsyncTask<Void, Void, Void>() {
							// The request starts here on the UI thread, and doInBackground does
							// nothing, so the pull indicator closes in onPostExecute without
							// waiting for the server reply, which reaches the list later through
							// the handler.
							@Override
							protected void onPreExecute() {
								pagination = 1;
								refreshTime();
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
								// Call onRefreshComplete when the list has been
								// refreshed.
								refresh_listview.onPullDownRefreshComplete();
							}
						}.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								// Advances to the next page before asking; the handler undoes this
								// if the page turns out empty or failed.
								pagination++;
								refreshTime();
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
								// Call onRefreshComplete when the list has been
								// refreshed.
								refresh_listview.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 only after a pause, for example when coming back from a detail or
		// new-item screen.
		if (isOnResume) {
			pagination = 1;
			refreshTime();
			isOnResume = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnResume = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isOnResume = false;
	}

	/**
	 * Sends an empty form to the server time endpoint with REFRESHTIME as the reply code and shows
	 * the progress dialog, which the handler closes.
	 */
	public void refreshTime() {
		Map<String, String> map = new HashMap<String, String>();
		DmgHttpPost dHttpPost = new DmgHttpPost(false, this, false, handler,
				ConnectIP.root + "/book_get_system_time_date.jsp", REFRESHTIME, map);
		dHttpPost.run();
		CustomProgressDialogUtils.showDialog(this);

	}

	/**
	 * Posts user_id and pagination to the list endpoint that matches flag; replies come back as
	 * MYHUODONG or MYYAOQING.
	 */
	private void sendToWeb(int pagination, int flag) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ApplicationData.getId());
		map.put("pagination", pagination + "");
		ApplicationData.close = true;
		switch (flag) {
		case 0:
			DmgHttpPost dHttpPost = new DmgHttpPost(false, this, true, handler,
					ConnectIP.root + "/book_my_activity_list_1_3_0.jsp", MYHUODONG, map);
			dHttpPost.run();
			break;

		case 2:
			DmgHttpPost dHttpPost1 = new DmgHttpPost(false, this, true, handler,
					ConnectIP.root + "/book_my_all_invitation_list_1_3_0.jsp", MYYAOQING, map);
			dHttpPost1.run();
			break;

		// Any other flag sends no request, yet the dialog below is still shown.
		default:
			break;
		}

		CustomProgressDialogUtils.showDialog(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key, like the back image, sets the background flag to false before normal key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ApplicationData.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Serves whichever list flag selects; getItem and getItemId return fixed values, so rows are
	 * addressed only by position in getView.
	 */
	private class Myadapter extends BaseAdapter {
		ViewHolder holder;
		int resid = R.drawable.attendance;

		@Override
		public int getCount() {
			// Count follows the current tab, so changing flag and calling notifyDataSetChanged
			// switches what the list shows.
			switch (flag) {

			case 0:
				if (resulthuodong != null) {
					return resulthuodong.size();
				}
				break;
			case 2:
				if (resultyaoqing != null) {
					return resultyaoqing.size();
				}
				break;

			default:
				return 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;

			switch (flag) {

			case 0:
				// Each tab inflates its own row layout and keeps its views in a ViewHolder stored
				// as the row's tag, so recycled rows skip findViewById.
				holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.my_group_wdhuodong_item, null);
					holder.tv_distance = (TextView) convertView
							.findViewById(R.id.tv_distance);
					holder.tv_coach_brief = (TextView) convertView
							.findViewById(R.id.detail);
					holder.tv_gym_name = (TextView) convertView
							.findViewById(R.id.tv_gym_name);
					holder.tv_coach_name = (TextView) convertView
							.findViewById(R.id.tv_shengyushijian);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.tv_gym_name.setText(resulthuodong.get(position).get(
						"title"));

				String is_history = resulthuodong.get(position).get(
						"is_history");

				// An is_history of "0" marks an open activity, showing the countdown; the full
				// check compares sum_member and person_limit as strings, so "10" and "10" match
				// but "10" and "10.0" do not.
				if ("0".equals(is_history)) {
					holder.tv_distance.setText("报名中");
					holder.tv_coach_name.setText(resulthuodong.get(position)
							.get("day"));
					holder.tv_coach_name.setVisibility(View.VISIBLE);
					holder.tv_distance.setBackgroundResource(R.drawable.entry_ing);
					// 报名人数达到上限时显示已满员
					if (resulthuodong.get(position).get("sum_member")
							.equals(resulthuodong.get(position)
									.get("person_limit"))) {
						holder.tv_distance.setText("已满员");
						holder.tv_coach_name.setVisibility(View.GONE);
						holder.tv_distance.setBackgroundColor(getResources()
								.getColor(R.color.ff7f00));
					}
				} else {
					holder.tv_distance.setText("已结束");
					holder.tv_coach_name.setVisibility(View.GONE);
					holder.tv_distance
							.setBackgroundResource(R.drawable.button_applicable_no);
				}

				String state = resulthuodong.get(position).get("enabled");
				if ("0".equals(state)) {
					// 判断是否有取消该活动
					holder.tv_coach_brief.setBackgroundColor(0xFF999999);
				}
				String play_level = "";

				// Codes 00001 to 00009 map to levels 1.0 to 5.0 in steps of 0.5; any other code
				// leaves the level empty.
				String temp = resulthuodong.get(position).get("play_level");
				if ("00001".equals(temp)) {
					play_level = "1.0";
				} else if ("00002".equals(temp)) {
					play_level = "1.5";
				} else if ("00003".equals(temp)) {
					play_level = "2.0";
				} else if ("00004".equals(temp)) {
					play_level = "2.5";
				} else if ("00005".equals(temp)) {
					play_level = "3.0";
				} else if ("00006".equals(temp)) {
					play_level = "3.5";
				} else if ("00007".equals(temp)) {
					play_level = "4.0";
				} else if ("00008".equals(temp)) {
					play_level = "4.5";
				} else if ("00009".equals(temp)) {
					play_level = "5.0";
				}
				// Drops the text up to the first "-", so a date in "yyyy-MM-dd" form shows as
				// "MM-dd".
				String date = resulthuodong
						.get(position)
						.get("date")
						.substring(
								resulthuodong.get(position).get("date")
										.indexOf("-") + 1);
				// The detail line joins date, start time, level, price, member count and limit;
				// price must parse as a number, for example "80" becomes 80.00.
				String detail = date
						+ " "
						+ resulthuodong.get(position).get("begin_time")
						+ " L:"
						+ play_level
						+ " ¥"
						+ format.format(Double.parseDouble(resulthuodong.get(
								position).get("price")))
						+ "元/人   "
						+ resulthuodong.get(position).get("sum_member") + "/"
						+ resulthuodong.get(position).get("person_limit")
						+ " 人";

				holder.tv_coach_brief.setText(detail);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the activity details screen with the row's activity id, state and
						// owner id, read from the list when tapped.
						Intent intent = new Intent(instence,
								ActivityDetails.class);
						intent.putExtra("activity_id",
								resulthuodong.get(position).get("activity_id"));
						intent.putExtra("activity_flag", "wofachude");
						intent.putExtra("state",
								resulthuodong.get(position).get("is_history"));
						intent.putExtra("from", "myEvent");
						intent.putExtra("reg_user_id", resulthuodong.get(position).get("reg_user_id"));
						
						System.out.println("resulthuodong.get(position).get(\"id\")="+resulthuodong.get(position).get("id"));
						
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});

				view = convertView;
				break;

			case 2:
				holder = null;
				// Invitation rows use their own layout and reuse only the name and time fields of
				// the holder.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.my_invitention, null);

					holder.tv_group_friend_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.tv_coach_brief = (TextView) convertView
							.findViewById(R.id.tv_time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				String is_my_invitation = resultyaoqing.get(position).get(
						"is_my_invitation");

				if (!"yes".equals(is_my_invitation)) {
				}

				holder.tv_group_friend_name.setText(resultyaoqing
						.get(position).get("real_name")
						+ "的邀请");

				// Splits the date on "-" and keeps the second and third parts, so a "yyyy-MM-dd"
				// date shows as "MM-dd" followed by two spaces and the start time.
				String date1 = resultyaoqing
						.get(position)
						.get("date")
						.split("-")[1]
						+ "-"
						+ resultyaoqing.get(position).get("date")
								.split("-")[2]
						+ "  "
						+ resultyaoqing.get(position).get("begin_time");
				holder.tv_coach_brief.setText(date1);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the received invitation screen with the row's id and
						// is_my_invitation value.
						Intent intent = new Intent(MyEventAndInvite.this,
								ReceiveInvite.class);
						intent.putExtra("id",
								resultyaoqing.get(position).get("id"));
						intent.putExtra(
								"is_my_invitation",
								resultyaoqing.get(position).get(
										"is_my_invitation"));
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
				view = convertView;
				break;

			}
			// For a flag other than 0 or 2 no row is built and null is returned.
			return view;
		}
	}
}
