/*
 * Shows another player's profile in a list header and that player's match records as a paged list
 * below it, and offers a button to challenge that player. onCreate reads view_userid and builds
 * the views. onResume and both pull gestures call getPlayerInfo, and its reply comes back to
 * UIHandler as GETPLAYERINFO. The handler merges profile fields into matchUser and rows into
 * matchResultList, then fillData updates the header and sets the button mode in operate. When
 * operate is 2 and the viewer is logged in, a click calls getMyinfo, and its GETMYINFO reply opens
 * NewGauntlet or Complete_Info.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.PlayerModel;
import com.norrelin.dmg.db.bean.PlayerPhotoModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.PlayerModelJsonForResultDispose;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player extends BaseActivity {
	/**
	 * Request codes passed to DmgHttpPost as the message id; UIHandler.handleMessage switches on
	 * msg.what to tell the profile-page reply from the own-info reply.
	 */
	private static final int GETPLAYERINFO = 0;
	private static final int GETMYINFO = 1;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so
	 * destroying an older Player never clears a newer one's reference.
	 */
	public static Player instance = null;

	private Handler handler;
	private TextView tv_name;
	private TextView tv_position;
	private TextView tv_dmg_level;
	private TextView tv_score;
	private TextView tv_ntrp;
	private TextView tv_sport_age;
	private TextView tv_city;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_info;
	private TextView tv_opeate_info;

	private RelativeLayout rl_operate;
	private ImageView iv_player_photo;
	private ImageView iv_sex;

	// 加载图片分页
	private int pagination = 1;

	private MyAdapter adapter;
	private String view_userid;

	/**
	 * Profile fields of the viewed player from the latest reply, read by fillData and by the
	 * GETMYINFO branch (name, dmg_level); putAll merges later pages over earlier keys.
	 */
	private Map<String, String> matchUser = new HashMap<>();
	private Map<String, String> matchUserInfo = new HashMap<>();
	/**
	 * Rows shown by MyAdapter; row i sits at ListView position i + 1 because the profile header
	 * takes position 0.
	 */
	private List<PlayerPhotoModel> matchResultList = new ArrayList<>();
	private LayoutInflater inflater;
	private String inviteState;
	/**
	 * Button mode set by fillData: 0 when state is "1", 1 when invite_state is "0", 2 when a
	 * challenge can be started or the viewer is not logged in; only 2 reacts to a click.
	 */
	private int operate = 0;
	private String state;
	private String info;
	private String matchUserScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_info);

		instance = this;

		// Replies from DmgHttpPost are delivered through this handler, so it must exist before
		// initView or onResume start any request.
		handler = new UIHandler(this);

		inflater = getLayoutInflater();

		// Must be set before initView, which compares it with the logged-in id to decide whether
		// the challenge bar is shown.
		view_userid = getIntent().getStringExtra("view_userid");

		DMGApplication.getMatchScore();

		operate = 0;

		initView();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate but before onResume, so the restored id is the one sent by the
		// page-1 request in onResume.
		view_userid = savedInstanceState.getString("view_userid");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("view_userid", view_userid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen and reloads from page 1, so the handler clears
		// the old rows before adding the new ones.
		pagination = 1;
		getPlayerInfo(pagination, false);
	}

	private void initView() {
		// 返回按钮
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Player.this.finish();
			}
		});
		View playInfoHead = getLayoutInflater().inflate(
				R.layout.player_info_head, null);
		iv_player_photo = (ImageView) playInfoHead
				.findViewById(R.id.iv_player_photo);

		tv_info = (TextView) playInfoHead.findViewById(R.id.tv_info);
		tv_name = (TextView) playInfoHead.findViewById(R.id.tv_name);
		iv_sex = (ImageView) playInfoHead.findViewById(R.id.iv_sex);
		tv_position = (TextView) playInfoHead.findViewById(R.id.tv_position);
		tv_dmg_level = (TextView) playInfoHead.findViewById(R.id.tv_dmg_level);
		tv_score = (TextView) playInfoHead.findViewById(R.id.tv_score);
		tv_ntrp = (TextView) playInfoHead.findViewById(R.id.tv_ntrp);
		tv_sport_age = (TextView) playInfoHead.findViewById(R.id.tv_sport_age);
		tv_city = (TextView) playInfoHead.findViewById(R.id.tv_city);
		tv_one = (TextView) playInfoHead.findViewById(R.id.tv_one);
		tv_two = (TextView) playInfoHead.findViewById(R.id.tv_two);
		tv_three = (TextView) playInfoHead.findViewById(R.id.tv_three);
		tv_four = (TextView) playInfoHead.findViewById(R.id.tv_four);

		rl_operate = (RelativeLayout) findViewById(R.id.rl_operate);
		tv_opeate_info = (TextView) findViewById(R.id.tv_operate_info);
		// Placeholder label until fillData sets the button text from the reply.
		tv_opeate_info.setText("发起挑战");

		rl_operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Modes 0 and 1 fall through without action; fillData also disables the bar in
				// those modes.
				switch (operate) {
				case 2:
					if (DMGApplication.isLogin()) {
						getMyinfo();
					} else {
						noticeLogin();

					}
					break;
				}
			}
		});

		// Viewing one's own profile hides the challenge bar.
		if (view_userid.equals(DMGApplication.getId())) {
			rl_operate.setVisibility(View.GONE);
		} else {
			rl_operate.setVisibility(View.VISIBLE);
		}

		PullToRefreshListView refresh_listview = (PullToRefreshListView) this
				.findViewById(R.id.refresh_listview);
		refresh_listview.setPullLoadEnabled(true);// 设置向上滑动刷新
		refresh_listview.setScrollLoadEnabled(false);// 设置滑动刷新
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());// 最后更新时间

		adapter = new MyAdapter();
		ListView mListView = refresh_listview.getRefreshableView();

		mListView.setDividerHeight(0);// 隐藏listview分隔线
		// Adding the profile header makes it ListView position 0, which shifts every row index by
		// one in the item-click handler.
		mListView.addHeaderView(playInfoHead);
		mListView.setAdapter(adapter);
		mListView.setVerticalScrollBarEnabled(false);// 隐藏滚动条
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent toWhere = new Intent(getApplicationContext(),
						Player.class);
			}
		});

		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... voids) {
								// Resetting to page 1 makes UIHandler clear matchUser and
								// matchResultList before adding the fresh reply.
								pagination = 1;
								getPlayerInfo(pagination, true);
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
						// 上拉加载更多
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								// Incremented on the UI thread before the background request reads
								// it; if the reply fails, UIHandler decrements it so the next pull
								// asks for the same page again.
								pagination++;
							}

							@Override
							protected Void doInBackground(Void... voids) {
								getPlayerInfo(pagination, true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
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
				// Position 0 is the header, so only rows open Game_Detail, using position - 1 to
				// index matchResultList.
				if (position != 0) {
					Intent intent = new Intent(Player.this, Game_Detail.class);
					intent.putExtra("match_id",
							matchResultList.get(position - 1).getId());
					startActivity(intent);
				}

			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Shared across calls; each getView assigns it from a new ViewHolder or from the recycled
		 * view's tag before using it.
		 */
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return (matchResultList == null && matchResultList.isEmpty()) ? 0
					: matchResultList.size();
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

			// A new row is inflated and its views cached in the tag; a recycled row instead has
			// its images cleared and waiver markers hidden so data from its previous position does
			// not show through.
			if (convertView == null) {
				holder = new ViewHolder();
				// 排行类型 对战记录
				convertView = inflater
						.inflate(R.layout.dmg_ranked_match_item, null);
				View view = convertView
						.findViewById(R.id.layout_my_competition_item);
				holder.iv_waiver_top_right = (ImageView) view
						.findViewById(R.id.iv_waiver_top_right);
				holder.iv_waiver_top_left = (ImageView) view
						.findViewById(R.id.iv_waiver_top_left);
				holder.ll_picture = (LinearLayout) view
						.findViewById(R.id.ll_picture);
				holder.iv_picture1 = (ImageView) view
						.findViewById(R.id.iv_picture1);
				holder.iv_picture2 = (ImageView) view
						.findViewById(R.id.iv_picture2);
				holder.iv_picture3 = (ImageView) view
						.findViewById(R.id.iv_picture3);
				holder.tv_sign = (TextView) view.findViewById(R.id.tv_sign);
				holder.iv_photo1 = (RoundImageView) view
						.findViewById(R.id.iv_photo1);
				holder.iv_photo2 = (RoundImageView) view
						.findViewById(R.id.iv_photo2);
				holder.tv_name_left = (TextView) view
						.findViewById(R.id.tv_name_left);
				holder.tv_name_right = (TextView) view
						.findViewById(R.id.tv_name_right);
				holder.tv_grade_left = (TextView) view
						.findViewById(R.id.tv_grade_left);
				holder.tv_grade_right = (TextView) view
						.findViewById(R.id.tv_grade_right);
				holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
				holder.rl_result = (RelativeLayout) view
						.findViewById(R.id.rl_result);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

				holder.iv_photo1.setImageBitmap(null);
				holder.iv_photo2.setImageBitmap(null);
				holder.iv_picture1.setImageBitmap(null);
				holder.iv_picture2.setImageBitmap(null);
				holder.iv_picture3.setImageBitmap(null);

				// 胜败标识
				holder.iv_waiver_top_left.setVisibility(View.GONE);
				holder.iv_waiver_top_right.setVisibility(View.GONE);
			}

			PlayerPhotoModel data = matchResultList.get(position);

			String user2Icon = data.getUser2Icon2();
			String user1Icon = data.getUser1Icon1();
			// The left avatar loads only for a non-empty icon path. If the image is already in the
			// disk cache, the decode options get a sample size computed from the cached file for a
			// 50dp square in pixels; otherwise the default preferred config is used unchanged.
			if (!"".equals(user1Icon)) {
				BitmapFactory.Options optionsTemp = new BitmapFactory.Options();
				optionsTemp.inPreferredConfig = options.getDecodingOptions().inPreferredConfig;
				UnlimitedDiscCache cache = new UnlimitedDiscCache(
						cacheFileDir);
				File file = cache
						.get(ConnectIP.imageRoot + user1Icon);
				if (file != null) {
					int width = CommonUtil.dip2px(mContext, 50);
					optionsTemp = Utils.compliteSampleSize(
							file.getAbsolutePath(), optionsTemp, width, width);
				}
				builder.decodingOptions(optionsTemp);
				imageLoader.displayImage(
						ConnectIP.imageRoot + user1Icon,
						holder.iv_photo1, builder.build());
			}
			// Same loading steps as the left avatar, applied to the right player's icon.
			if (!"".equals(user2Icon)) {
				BitmapFactory.Options optionsTemp = new BitmapFactory.Options();
				optionsTemp.inPreferredConfig = options.getDecodingOptions().inPreferredConfig;
				UnlimitedDiscCache cache = new UnlimitedDiscCache(
						cacheFileDir);
				File file = cache
						.get(ConnectIP.imageRoot + user2Icon);
				if (file != null) {
					int width = CommonUtil.dip2px(mContext, 50);
					optionsTemp = Utils.compliteSampleSize(
							file.getAbsolutePath(), optionsTemp, width, width);
				}
				builder.decodingOptions(optionsTemp);
				imageLoader.displayImage(
						ConnectIP.imageRoot + user2Icon,
						holder.iv_photo2, builder.build());
			}

			holder.tv_name_left.setText(matchResultList.get(position)
					.getUser1Name());
			holder.tv_name_right.setText(matchResultList.get(position)
					.getUser2Name());
			holder.tv_grade_left.setVisibility(View.VISIBLE);
			holder.tv_grade_left.setText("("
					+ matchResultList.get(position).getUser1Level() + ")");
			holder.tv_grade_right.setVisibility(View.VISIBLE);
			holder.tv_grade_right.setText("("
					+ matchResultList.get(position).getUser2Level() + ")");

			holder.rl_result.setBackgroundResource(R.drawable.victory);

			holder.tv_time.setText(matchResultList.get(position).getDate());

			String matchResult = matchResultList.get(position).getMatch_result();
			// The score text is split on ':' and shown with spaces, e.g. "6:3" becomes "6 : 3"; it
			// is only displayed for results "1" and "2".
			String[] score = matchResultList.get(position).getScore()
					.split(":");
			holder.tv_score.setText("");
			// Result codes: "1" shows a win with the victory drawable and "2" a loss with the
			// loser drawable, both with the score. "3" and "4" both show unfinished with the
			// waiver drawable and differ only in which top corner marker is made visible: left for
			// "3", right for "4".
			if (matchResult.equals("1")) {
				// 胜利
				holder.tv_state.setText("战胜");
				holder.tv_score.setText(score[0] + " : " + score[1]);
				holder.tv_state.setBackgroundResource(R.drawable.victory);
			} else if (matchResult.equals("2")) {
				// 落败
				holder.tv_state.setText("落败");
				holder.tv_score.setText(score[0] + " : " + score[1]);
				holder.tv_state.setBackgroundResource(R.drawable.loser);
			} else if (matchResult.equals("3")) {
				// 未完成
				holder.tv_state.setText("未完成");
				holder.tv_state.setBackgroundResource(R.drawable.waiver);
				holder.iv_waiver_top_left.setVisibility(View.VISIBLE);
			} else if (matchResult.equals("4")) {
				// 未完成
				holder.tv_state.setText("未完成");
				holder.tv_state.setBackgroundResource(R.drawable.waiver);
				holder.iv_waiver_top_right.setVisibility(View.VISIBLE);
			}
			holder.tv_sign.setText("获胜感言: "
					+ matchResultList.get(position).getMsg());

			// With a photo list, the sign text is shown only for a non-empty message; without one
			// it is always shown.
			if (matchResultList.get(position).getMatchPhoto() != null) {

				// 获胜感言
				if (matchResultList.get(position).getMsg() != null
						&& !"".equals(matchResultList.get(position).getMsg())) {
					holder.tv_sign.setVisibility(View.VISIBLE);
				} else {
					holder.tv_sign.setVisibility(View.GONE);
				}
				// Photos map in reverse order: index 0 goes to iv_picture3, 1 to iv_picture2, 2 to
				// iv_picture1. Indices above 2 match no case, and null or empty photo entries are
				// skipped.
				for (int x = 0; x < matchResultList.get(position)
						.getMatchPhoto().size(); x++) {
					if (matchResultList.get(position).getMatchPhoto().get(x)
							.get("photo") != null
							&& !matchResultList.get(position).getMatchPhoto()
									.get(x).get("photo").equals("")) {
						switch (x) {

						case 0:
							DMGImageLoader.getInstance().display(
									ConnectIP.imageRoot
											+ matchResultList.get(position)
													.getMatchPhoto().get(x)
													.get("photo"),
									holder.iv_picture3, true);
							break;
						case 1:
							DMGImageLoader.getInstance().display(
									ConnectIP.imageRoot
											+ matchResultList.get(position)
													.getMatchPhoto().get(x)
													.get("photo"),
									holder.iv_picture2, true);
							break;
						case 2:
							DMGImageLoader.getInstance().display(
									ConnectIP.imageRoot
											+ matchResultList.get(position)
													.getMatchPhoto().get(x)
													.get("photo"),
									holder.iv_picture1, true);
							break;

						}
					}
				}
				return convertView;
			} else {
				holder.tv_sign.setVisibility(View.VISIBLE);
				return convertView;
			}
		}
	}

	private class UIHandler extends Handler {

		/**
		 * Held weakly so a message that arrives after the activity is collected does no UI work;
		 * handleMessage checks it before every branch.
		 */
		private WeakReference<Player> activity;

		private PlayerModel result;

		public UIHandler(Player activity) {
			this.activity = new WeakReference<Player>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every reply, including a null parse, so the dialog shown by
			// getPlayerInfo or getMyinfo never stays up.
			CustomProgressDialogUtils.dismissDialog();
			if (activity.get() != null) {
				switch (msg.what) {

				case GETPLAYERINFO:
					result = new PlayerModelJsonForResultDispose(Player.this)
							.forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {

							// 获取对手信息
							if (pagination == 1) {
								matchUser.clear();
								matchResultList.clear();
							}

							if (result.getMatchUser() != null) {
								matchUser.putAll(result.getMatchUser());
							}

							if (result.getMatchResultList() != null) {
								matchResultList.addAll(result
										.getMatchResultList());
							}

							// fillData reads the merged matchUser and runs only on code "0"; the
							// header is left as it was on an error reply.
							fillData();
						} else {
							// A non-zero code undoes the pull-up increment, e.g. a failed page 3
							// leaves pagination at 2 so the next pull asks for page 3 again.
							if (pagination != 1) {
								pagination--;
							}
							MyToastUtils.ToastShow(getApplicationContext(),
									"服务器异常");
						}
						// Called for every parsed reply so the list redraws from matchResultList,
						// whether or not rows changed.
						adapter.notifyDataSetChanged();
					} else {
						// A reply that failed to parse also undoes the increment, on the same rule
						// as an error code.
						if (pagination != 1) {
							pagination--;
						}
					}
					break;

				case GETMYINFO: {
					result = new PlayerModelJsonForResultDispose(Player.this)
							.forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							// When match info is present, its values are stored application-wide
							// and the challenge screen opens with the opponent's name and level
							// taken from matchUser. When it is absent, Complete_Info opens
							// instead.
							if (result.getMatchUserInfo() != null) {
								DMGApplication.setMatchDcity(result
										.getMatchUserInfo().get("cityCode"));
								DMGApplication.setMatchFlag(result
										.getMatchUserInfo().get("match_flag"));
								DMGApplication.setMatchScore(result
										.getMatchUserInfo().get("score"));
								DMGApplication.setDmgLevel(result
										.getMatchUserInfo().get("dmg_level"));
								Intent intent = new Intent(
										getApplicationContext(),
										NewGauntlet.class);
								intent.putExtra("userName",
										matchUser.get("name"));
								intent.putExtra("userLevel",
										matchUser.get("dmg_level"));
								intent.putExtra("view_userid", view_userid);
								intent.putExtra("whereFlag", "Player");
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										Complete_Info.class);
								startActivity(intent);
							}

						}
					}
				}
					break;
				}
			}

		}
	}

	/**
	 * The request carries no parameters; its reply arrives as GETMYINFO and decides which screen
	 * opens next.
	 */
	private void getMyinfo() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(false, Player.this, true, handler,
				ConnectIP.dmg_match_user_info_1_4_0, GETMYINFO, map, true)
				.run();
	}

	/**
	 * Fills the header from matchUser and picks the button mode. It calls equals on state,
	 * invite_state and ntrp_level, so those keys must be present in the reply. The login check at
	 * the end runs last so it can override the mode chosen from state.
	 */
	private void fillData() {
		state = matchUser.get("state");
		info = matchUser.get("info");

		String url = ConnectIP.imageRoot + matchUser.get("photo");
		DMGImageLoader.getInstance().display(url, iv_player_photo, true);
		tv_name.setText(matchUser.get("name"));
		if (matchUser.get("sex") == null || matchUser.get("sex").equals("")) {
			iv_sex.setVisibility(View.GONE);
		} else {
			// Sex codes "00001" and "00002" choose the boy and girl badges; any other non-empty
			// value leaves the badge as it is.
			if (matchUser.get("sex").equals("00001")) {
				iv_sex.setBackgroundResource(R.drawable.rank_boy);
			}
			if (matchUser.get("sex").equals("00002")) {
				iv_sex.setBackgroundResource(R.drawable.rank_girl);
			}
		}
		String playerDmgLevel = matchUser.get("dmg_level");
		tv_position.setText(matchUser.get("ranking"));
		tv_dmg_level.setText(playerDmgLevel);
		matchUserScore = matchUser.get("score");
		tv_score.setText(matchUserScore);

		// 判断操作
		inviteState = matchUser.get("invite_state");
		// state "1" greys the bar, shows info as the button text and disables it. Otherwise
		// invite_state "0" does the same but hides the header info line. Any other invite_state
		// moves info into the header, turns the bar green and enables the challenge button.
		if (state.equals("1")) {
			rl_operate.setBackgroundColor(Color.parseColor("#999999"));
			operate = 0;

			tv_opeate_info.setTextSize(15);
			tv_opeate_info.setText(info);
			rl_operate.setEnabled(false);
		} else {
			if (inviteState.equals("0")) {
				tv_info.setVisibility(View.GONE);
				operate = 1;

				tv_opeate_info.setTextSize(15);
				tv_opeate_info.setText(info);
				rl_operate.setBackgroundColor(Color.parseColor("#999999"));
				rl_operate.setEnabled(false);

			} else {
				// The divider and info line are shown only for non-empty info; an empty value
				// keeps their current visibility.
				if (info != null && !info.equals("")) {
					findViewById(R.id.v_info).setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
				}

				tv_opeate_info.setTextSize(15);
				tv_info.setText(info);
				rl_operate.setBackgroundColor(Color.parseColor("#1ecf67"));
				operate = 2;

				tv_opeate_info.setTextSize(20);
				tv_opeate_info.setText("发起挑战");
				rl_operate.setEnabled(true);
			}
		}

		// The beginner suffix is cut from the NTRP text, e.g. "1.5(初学者)" shows as "1.5".
		tv_ntrp.setText(matchUser.get("ntrp_level").replace("(初学者)", ""));
		String tennisAge = matchUser.get("tennis_age");
		tv_sport_age.setText(tennisAge);

		tv_city.setText(matchUser.get("city"));
		tv_one.setText(matchUser.get("launch_num"));
		tv_two.setText(matchUser.get("join_num"));
		tv_three.setText(matchUser.get("succ_num"));
		tv_four.setText(matchUser.get("fail_num"));

		// A viewer who is not logged in always sees an orange, visible challenge bar in mode 2, so
		// a click reaches noticeLogin instead of getMyinfo.
		if (!DMGApplication.isLogin()) {
			rl_operate.setVisibility(View.VISIBLE);
			rl_operate.setBackgroundColor(Color.parseColor("#ff6600"));
			tv_opeate_info.setTextSize(20);
			tv_opeate_info.setText("发起挑战");
			operate = 2;
		}
	}

	/**
	 * Requests one page of five match records for view_userid. The parameter shadows the field, so
	 * callers pass the page they want to load. onResume passes isSync false, while the pull
	 * listeners call it from doInBackground with true, and either way the reply is handled as
	 * GETPLAYERINFO.
	 */
	private void getPlayerInfo(int pagination, boolean isSync) {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("view_userid", view_userid);
		map.put("page_size", "5");
		map.put("page_no", pagination + "");

		new DmgHttpPost(isSync, Player.this, false, handler,
				ConnectIP.dmg_match_user_preview_1_4_0, GETPLAYERINFO, map,
				true).run();
	}

}
