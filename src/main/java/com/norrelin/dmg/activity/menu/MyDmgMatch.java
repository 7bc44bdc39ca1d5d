/*
 * Shows the signed-in user's own matches as a pull-to-refresh list, loading pages of ten rows from
 * the server and opening a different screen for each match state when a row is tapped. onResume
 * and pull-down reset pagination to 1 and reload, while pull-up increments it first. Each request
 * reports back through handler, which replaces matchList on page 1, appends on later pages, steps
 * pagination back when a later page comes back empty, and then refreshes the adapter. The adapter
 * and the click listener both read the same matchList maps by position, so pagination and
 * matchList are the state shared by every path here.
 */
package com.norrelin.dmg.activity.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.ConfirmResult;
import com.norrelin.dmg.activity.Game_Detail;
import com.norrelin.dmg.activity.Gauntlet_Info;
import com.norrelin.dmg.activity.InputResult;
import com.norrelin.dmg.activity.NewGauntlet;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDmgMatch extends BaseActivity {
	private LayoutInflater inflater;
	private ListView mListView;
	private MyAdapter adapter;
	private PullToRefreshListView refresh_listview;
	/**
	 * Page number sent as page_no, starting at 1. Example: after two pull-ups it is 3, and if page
	 * 3 returns no rows the handler sets it back to 2, so the next pull-up asks for page 3 again.
	 */
	private int pagination = 1;
	private static final int GETMYDMGMATCH = 0;
	private NormalModel result;
	/**
	 * One map per match row, keyed by server field names such as id, state, user1Id, user2Name and
	 * match_result. Rows are only added or cleared inside the handler, followed by
	 * notifyDataSetChanged, so the adapter count matches the list it draws.
	 */
	private List<Map<String, String>> matchList = new ArrayList<Map<String, String>>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CustomProgressDialogUtils.dismissDialog();
			switch (msg.what) {
			case GETMYDMGMATCH:
				// When parsing gives null, all branches are skipped and only the adapter refresh
				// below runs.
				result = new NormalModelJsonForResultDispose(MyDmgMatch.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						if (result.getMatchList() != null && !result.getMatchList().isEmpty()) {
							// Page 1 is a full reload, so old rows are dropped before the new ones
							// are added. Without this, every resume would append a duplicate copy
							// of the first ten rows.
							if (pagination == 1) {
								matchList.clear();
							}
							matchList.addAll(result.getMatchList());
						} else {
							// An empty later page means there is no more data, so the increment
							// made by the pull-up is undone.
							if (pagination != 1) {
								pagination--;
								MyToastUtils.ToastShow(getApplicationContext(), "数据加载完毕");
							}else{
								// An empty first page clears any rows still shown from an earlier
								// load and shows the no-data message.
								if (matchList!=null) {
									matchList .clear();
								}
								Toast.makeText(mContext, getString(R.string.str_match_nodata), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "服务器异常");
					}

				}
				// Runs even when the result is null or the code is not "0", so the list shows
				// whatever matchList holds at that point.
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_match_layout);
		inflater = getLayoutInflater();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and reloads page 1, so the fetched page replaces the list.
		if (DMGApplication.isLogin()) {
			DMGApplication.getMatchFlag();
			pagination = 1;
			getMatchMyDmgList(pagination, false);
		} else {
			noticeLogin();
		}

	}

	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Loading the next page is enabled, but only by an explicit pull-up, because loading on
		// scroll is turned off.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());

		adapter = new MyAdapter();
		mListView = refresh_listview.getRefreshableView();
		mListView.setFooterDividersEnabled(true);
		mListView.setHeaderDividersEnabled(false);
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.divider));
		mListView.setDivider(sage);
		mListView.setDividerHeight(2);
		mListView.setAdapter(adapter);
		mListView.setVerticalScrollBarEnabled(false);

		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// doInBackground runs on a worker thread and passes true for isSync, while
				// onResume passes false. onPostExecute runs after the request call returns and
				// updates the label and ends the pull-down animation on the main thread.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						pagination = 1;
						getMatchMyDmgList(pagination, true);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						refresh_listview.setLastUpdatedLabel(DateFormatUtils
								.formatDateTime());
						refresh_listview.onPullDownRefreshComplete();
					}
				}.execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						// onPreExecute runs on the main thread before the request, so the next
						// page number is already set when doInBackground reads it.
						pagination++;
					}

					@Override
					protected Void doInBackground(Void... params) {
						getMatchMyDmgList(pagination, true);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						refresh_listview.setLastUpdatedLabel(DateFormatUtils
								.formatDateTime());
						refresh_listview.onPullUpRefreshComplete();
					}
				}.execute();

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = matchList.get(position);

				String matchResult = map.get("match_result");
				String state = matchList.get(position).get("state");
				String invite_user_id = map.get("invite_user_id");
				String user1Id = map.get("user1Id");
				boolean isCurrentUserIsChangller = false;

				// True when the inviter is the player stored as user1. For state "0" this is
				// combined with user1 being the logged-in user to pick the target screen.
				if (user1Id.equals(invite_user_id)) {
					isCurrentUserIsChangller = true;
				}
				Log.e("state", state);
				// State "0" opens the schedule form only when the logged-in user is both user1 and
				// the inviter. Every other state "0" row opens the challenge details. States "-2"
				// and "2" match no branch below, so tapping them does nothing.
				if ("0".equals(state)) {
					boolean isLogin = DMGApplication.isLogin();
					boolean firstUserIsMe = false;
					if (isLogin) {
						if (user1Id.equals(DMGApplication.getId())) {
							firstUserIsMe = true;
						}
					}
					if (firstUserIsMe && isCurrentUserIsChangller) {
						// 填写赛程
						Intent intent = new Intent(getApplicationContext(),
								NewGauntlet.class);
						intent.putExtra("matchId", matchList.get(position).get("id"));
						intent.putExtra("userName",
								matchList.get(position).get("user2Name"));
						intent.putExtra("userLevel",
								matchList.get(position).get("user2Level"));
						intent.putExtra("whereFlag", "MyDmgMatch");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								Gauntlet_Info.class);
						intent.putExtra("matchId", matchList.get(position).get("id"));
						intent.putExtra("invite_user_id",
								matchList.get(position).get("invite_user_id"));
						startActivity(intent);

					}

				} else if ("-1".equals(state)) {// 待确认
					// 挑战信详情页
					Intent intent = new Intent(getApplicationContext(),
							Gauntlet_Info.class);
					intent.putExtra("matchId", matchList.get(position).get("id"));
					// The opponent's name is passed. If the logged-in user sent the invite, the
					// opponent is user2. Otherwise it is user1. isMe tells the details screen
					// which side the user is on.
					if (matchList.get(position).get("invite_user_id")
							.equals(DMGApplication.getId())) {
						intent.putExtra("name",
								matchList.get(position).get("user2Name"));
						intent.putExtra("isMe", true);
					} else {
						intent.putExtra("name",
								matchList.get(position).get("user1Name"));
						intent.putExtra("isMe", false);
					}
					intent.putExtra("state", matchList.get(position).get("state"));
					intent.putExtra("whereFlag", "MyDmgMatch");
					startActivity(intent);

				} else if ("1".equals(state) || "4".equals(state)) {// 待登记
					// 录入比赛结果
					Intent intent = new Intent(mContext, InputResult.class);
					// Both players' id, name, level and icon are passed together with the match
					// id, inviter and match_role, so the result screen can show both sides without
					// fetching them again.
					intent.putExtra("user1Id",
							matchList.get(position).get("user1Id"));
					intent.putExtra("name1", matchList.get(position).get("user1Name"));
					intent.putExtra("level1",
							matchList.get(position).get("user1Level"));

					intent.putExtra("user1Icon",
							matchList.get(position).get("user1Icon"));

					intent.putExtra("user2Id",
							matchList.get(position).get("user2Id"));
					intent.putExtra("name2", matchList.get(position).get("user2Name"));
					intent.putExtra("level2",
							matchList.get(position).get("user2Level"));

					intent.putExtra("user2Icon",
							matchList.get(position).get("user2Icon"));

					intent.putExtra("matchId", matchList.get(position).get("id"));
					intent.putExtra("invite_user_id",
							matchList.get(position).get("invite_user_id"));
					intent.putExtra("match_role",
							matchList.get(position).get("match_role"));
					startActivity(intent);
				}else if ("3".equals(state)) {// 待确认
					//确认比赛结果界面
						Intent intent = new Intent(mContext,ConfirmResult.class);
						// Sends the row's match_result unchanged along with the match id and role,
						// so the confirmation screen can show what was entered.
						intent.putExtra("matchId",map.get("id"));
						intent.putExtra("invite_user_id",invite_user_id);
						intent.putExtra("matchResult",matchResult);
						intent.putExtra("match_role",matchList.get(position).get("match_role"));
						startActivity(intent);
				}else if ("5".equals(state)) {
					// The extra key here is match_id, while the other targets receive matchId.
					Intent intent = new Intent(getApplicationContext(), Game_Detail.class);
					intent.putExtra("match_id", matchList.get(position).get("id"));
					intent.putExtra("match_role", matchList.get(position).get("match_role"));
					startActivity(intent);
				}
			}
		});
		fillData();
	}

	private void fillData() {

	}

	/**
	 * The pagination parameter shadows the field. Each request asks for page_size 10 and the given
	 * page_no. The dialog shown here is dismissed by handler when the reply arrives as message
	 * GETMYDMGMATCH.
	 */
	private void getMatchMyDmgList(int pagination, boolean isSync) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page_size", "10");
		map.put("page_no", pagination + "");

		CustomProgressDialogUtils.showDialog(MyDmgMatch.this);
		new DmgHttpPost(isSync, MyDmgMatch.this, true, handler,
				ConnectIP.dmg_match_mydmg_list_1_4_0, GETMYDMGMATCH, map).run();
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Shared across calls and reassigned at the start of every getView, so it only holds the
		 * row currently being bound.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			// Returns 0 when the list is empty or null, so an empty list shows no rows.
			return (matchList != null && !matchList.isEmpty()) ? matchList.size() : 0;
		}

		@Override
		public Map<String, String> getItem(int position) {
			return matchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			// A new row inflates the layout and stores its child views in the tag. A recycled row
			// instead clears both photos and hides both waiver marks, so images and marks from the
			// row it showed before do not remain when this row has no icon or no waiver.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.my_competition_item,
						null);

				View viewVs = convertView.findViewById(R.id.layout_vs);
				holder.iv_waiver_top_right = (ImageView) viewVs
						.findViewById(R.id.iv_waiver_top_right);
				holder.iv_waiver_top_left = (ImageView) viewVs
						.findViewById(R.id.iv_waiver_top_left);

				holder.iv_photo1 = (RoundImageView) convertView
						.findViewById(R.id.iv_photo1);
				holder.iv_photo2 = (RoundImageView) convertView
						.findViewById(R.id.iv_photo2);

				holder.tv_name_left = (TextView) convertView
						.findViewById(R.id.tv_name_left);// 挑战人姓名
				holder.tv_name_right = (TextView) convertView
						.findViewById(R.id.tv_name_right);// 受挑战人姓名

				holder.tv_grade_left = (TextView) convertView
						.findViewById(R.id.tv_grade_left);// 挑战人等级
				holder.tv_grade_right = (TextView) convertView
						.findViewById(R.id.tv_grade_right);// 受挑战人等级

				holder.tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.rl_result = (RelativeLayout) convertView
						.findViewById(R.id.rl_result);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.iv_photo1.setImageBitmap(null);
				holder.iv_photo2.setImageBitmap(null);
				holder.iv_waiver_top_right.setVisibility(View.GONE);
				holder.iv_waiver_top_left.setVisibility(View.GONE);
			}

			// True when the inviter is user1. This only decides the order in which the two halves
			// of score are shown.
			boolean inviteUserIdIsMe = false;
			if (matchList.get(position).get("invite_user_id")
					.equals(matchList.get(position).get("user1Id"))) {
				inviteUserIdIsMe = true;
			}
			Map<String, String> map = matchList.get(position);
			String user2Icon = map.get("user2Icon");
			String user1Icon = map.get("user1Icon");
			BitmapFactory.Options optionsTemp = null;
			// An empty icon name skips loading, so the photo stays blank. If the image is already
			// in the disc cache, the decode sample size is computed for a 50dp square. The result
			// is set on the shared builder just before build, so each displayImage call uses the
			// options for its own icon.
			if (!"".equals(user1Icon)) {
				optionsTemp = new BitmapFactory.Options();
				optionsTemp.inPreferredConfig = options.getDecodingOptions().inPreferredConfig;
				UnlimitedDiscCache cacheDiscUtils = new UnlimitedDiscCache(
						cacheFileDir);
				File cacheFile = cacheDiscUtils.get(ConnectIP.imageRoot
						+ user1Icon);
				if (cacheFile != null) {
					String path = cacheFile.getAbsolutePath();
					int width = CommonUtil.dip2px(mContext, 50f);
					optionsTemp = Utils.compliteSampleSize(path,
							optionsTemp, width, width);
				}
				builder.decodingOptions(optionsTemp);
				imageLoader.displayImage(ConnectIP.imageRoot
						+ user1Icon, holder.iv_photo1, builder.build());
			}

			// Same steps as the user1 icon, for the right-hand photo.
			if (!"".equals(user2Icon)) {
				optionsTemp = new BitmapFactory.Options();
				optionsTemp.inPreferredConfig = options.getDecodingOptions().inPreferredConfig;
				UnlimitedDiscCache cacheDiscUtils = new UnlimitedDiscCache(
						cacheFileDir);
				File cacheFile = cacheDiscUtils.get(ConnectIP.imageRoot
						+ user2Icon);
				if (cacheFile != null) {
					String path = cacheFile.getAbsolutePath();
					int width = CommonUtil.dip2px(mContext, 50f);
					optionsTemp = Utils.compliteSampleSize(path,
							optionsTemp, width, width);
				}
				builder.decodingOptions(optionsTemp);
				imageLoader.displayImage(ConnectIP.imageRoot
						+ user2Icon, holder.iv_photo2, builder.build());
			}

			holder.tv_name_left.setText(matchList.get(position).get("user1Name"));
			holder.tv_name_right.setText(matchList.get(position).get("user2Name"));

			holder.tv_grade_left.setVisibility(View.VISIBLE);
			// Levels are wrapped in parentheses. For example, level 3 shows as "(3)".
			holder.tv_grade_left.setText("("
					+ matchList.get(position).get("user1Level") + ")");

			holder.tv_grade_right.setVisibility(View.VISIBLE);
			holder.tv_grade_right.setText("("
					+ matchList.get(position).get("user2Level") + ")");

			holder.tv_time.setText(matchList.get(position).get("datetime"));

			// ... 0挑战：-1待确认 -2失败 1待比赛 4比赛结果不同 2等待再输入比赛结果 3待确认比赛结果 5已查看详情

			String state = matchList.get(position).get("state");

			// These state checks only set the badge background and text colour. The badge text
			// itself comes from the title field set at the end of this method.
			if (state.equals("-1")) {
				holder.rl_result.setBackgroundResource(R.drawable.wait_conform);
				holder.tv_state.setTextColor(Color.parseColor("#222222"));
			}
			if (state.equals("-2")) {
				holder.rl_result.setBackgroundResource(R.drawable.wait_conform);
				holder.tv_state.setTextColor(Color.parseColor("#222222"));
			}
			// For a new challenge, the user who is user1 sees the waiting badge with dark text.
			// The other player sees the new-challenge badge with white text.
			if (state.equals("0")) {
				if (matchList.get(position).get("user1Id")
						.equals(DMGApplication.getId())) {
					holder.rl_result.setBackgroundResource(R.drawable.wait_conform);
					holder.tv_state.setTextColor(Color.parseColor("#222222"));
				} else {
					holder.rl_result.setBackgroundResource(R.drawable.new_challenge);
					holder.tv_state.setTextColor(Color.parseColor("#ffffff"));
				}
			}

			// match_result "3" or "4" shows no score. Otherwise score is split on ":". When the
			// inviter is user1 it shows in order, so "3:1" becomes "3 : 1". Otherwise the halves
			// are swapped, so "3:1" becomes "1 : 3". A score with no colon, or a null score,
			// throws inside the try, and the score is then left blank.
			String matchResult = matchList.get(position).get("match_result");
			if (inviteUserIdIsMe) {
				if (matchResult.equals("3") || matchResult.equals("4")) {
					holder.tv_score.setText("");
				} else {
					String score = matchList.get(position).get("score");
					try {
						String s1 = score.split(":")[0];
						String s2 = score.split(":")[1];
						holder.tv_score.setText(s1 + " : " + s2);
					} catch (Exception e) {
						holder.tv_score.setText("");
					}
				}
			} else {
				if (matchResult.equals("3") || matchResult.equals("4")) {
					holder.tv_score.setText("");
				} else {
					String score = matchList.get(position).get("score");
					try {
						String s2 = score.split(":")[1];
						String s1 = score.split(":")[0];
						holder.tv_score.setText(s2 + " : " + s1);
					} catch (Exception e) {
						holder.tv_score.setText("");
					}
				}
			}

			// State "1" is the only state that uses the wait_play background.
			if (state.equals("1")) {
				holder.rl_result.setBackgroundResource(R.drawable.wait_play);
				holder.tv_state.setTextColor(Color.parseColor("#222222"));
			}
			if (state.equals("2")) {
				holder.rl_result.setBackgroundResource(R.drawable.wait_conform);
				holder.tv_state.setTextColor(Color.parseColor("#222222"));
			}
			if (state.equals("3")) {
				holder.rl_result.setBackgroundResource(R.drawable.wait_conform);
				holder.tv_state.setTextColor(Color.parseColor("#222222"));
			}
			if (state.equals("4")) {
				holder.rl_result.setBackgroundResource(R.drawable.wait_conform);
				holder.tv_state.setTextColor(Color.parseColor("#222222"));
			}
			// A finished match starts with the waiting badge and then switches on match_result.
			// "1" gives victory, "2" gives loser, and "3" or "4" gives waiver. A "3" also shows
			// the left waiver mark and a "4" the right one. Result "0", or any other value, keeps
			// the waiting badge.
			if (state.equals("5")) {
				holder.rl_result.setBackgroundResource(R.drawable.wait_conform);
				holder.tv_state.setTextColor(Color.parseColor("#222222"));

				if (!matchResult.equals("0")) {
					if (matchResult.equals("1")) {
						holder.rl_result.setBackgroundResource(R.drawable.victory);
						holder.tv_state.setTextColor(Color.parseColor("#ffffff"));
					} else if (matchResult.equals("2")) {
						holder.rl_result.setBackgroundResource(R.drawable.loser);
						holder.tv_state.setTextColor(Color.parseColor("#ffffff"));
					} else if (matchResult.equals("3")
							|| matchResult.equals("4")) {
						holder.rl_result.setBackgroundResource(R.drawable.waiver);
						holder.tv_state.setTextColor(Color.parseColor("#ffffff"));
						if (matchResult.equals("3")) {
							holder.iv_waiver_top_left
									.setVisibility(View.VISIBLE);
						}
						if (matchResult.equals("4")) {
							holder.iv_waiver_top_right
									.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// The badge text is the server's title for every state, whichever background was
			// chosen above.
			holder.tv_state.setText(matchList.get(position).get("title"));

			return convertView;
		}

	}
}
