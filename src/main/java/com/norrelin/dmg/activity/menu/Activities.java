/*
 * Lists the activities the logged-in user started or joined in a pull-to-refresh list, paged by
 * server request. A request is posted with the user id, token and current page; its reply comes
 * back through the handler, which either replaces the list (page 1) or appends to it (later
 * pages). Failed or empty replies step the page counter back so the same page is asked for again
 * next time. When nothing is left to show, the list is hidden and a placeholder image with a
 * message is built into a frame instead.
 */
package com.norrelin.dmg.activity.menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AboutPeopleDetail;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.aboutpeople.AboutPeopleAddActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NTRPLevel;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase.OnRefreshListener;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class Activities extends BaseActivity implements OnClickListener {
	private PullToRefreshListView refresh_listview;
	/**
	 * Message code that ties each request to its reply branch in the handler.
	 */
	private static final int GETACTIVITIES = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitys);
		try {
			initView();
			getMyActivities(pagination);
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	/** 无活动时显示提示内容的容器 */
	private FrameLayout venueCardView;

	/** 显示无结果的提示图片和文字 */
	private void gymNoResult(String info) {

		// Sizes here are raw pixel values: the placeholder sits 180 px from the top, the image is
		// 250 by 250 px, and the optional text sits 80 px below it.
		int wide = LayoutParams.WRAP_CONTENT;
		// 定义gym的显示参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wide,
				wide);
		// 为其设置显示位置
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = 180;

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams imaLayoutParams = new LinearLayout.LayoutParams(
				250, 250);
		imaLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundResource(R.drawable.gym_no_result);
		layout.addView(imageView, imaLayoutParams);

		// The text line is added only when a non-empty message is given; with null or an empty
		// string only the image shows.
		if (!TextUtils.isEmpty(info)) {
			TextView infoView = new TextView(mContext);
			int wid = LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					wid, LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = 80;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			infoView.setTextSize(16f);
			infoView.setText(info);
			infoView.setTextColor(Color.parseColor("#c1c0c0"));
			layout.addView(infoView, layoutParams);
		}
		// Clearing first keeps repeated empty replies from stacking several placeholders in the
		// frame.
		venueCardView.removeAllViews();
		venueCardView.addView(layout, params);
	}

	private MyAdapter adapter;

	/**
	 * Must run before the first request, because it sets the starting page to 1 while the field
	 * would otherwise still be 0.
	 */
	private void initView() {
		venueCardView = (FrameLayout) findViewById(R.id.venue_card);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		ListView mListView = refresh_listview.getRefreshableView();

		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		// The add button is hidden, but its listener still checks login before opening the add
		// screen.
		iv_add.setVisibility(View.GONE);
		iv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DMGApplication.isLogin()) {
					startActivity(new Intent(mContext,
							AboutPeopleAddActivity.class));
				} else {
					noticeLogin();
				}
			}
		});

		adapter = new MyAdapter();
		mListView.setCacheColorHint(0);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAdapter(adapter);

		refresh_listview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull down always restarts from page 1, which the handler treats as a
						// full replacement of the list.
						pagination = 1;
						getMyActivities(pagination);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull up advances the page before asking, e.g. from 3 to 4; if page 4
						// comes back empty the handler steps it back to 3.
						pagination++;
						getMyActivities(pagination);
					}
				});

		pagination = 1;

	}

	/**
	 * Shared page counter: the refresh listeners change it, requests read it, and the handler uses
	 * it to choose between replace and append and rolls it back on failure.
	 */
	private int pagination;

	private void getMyActivities(int pagination) {
		CustomProgressDialogUtils.showDialog(this);
		TennisSnsRequest tsr = new TennisSnsRequest(this, false);
		tsr.postActivities(GETACTIVITIES, handler, DMGApplication.getId(),
				DMGApplication.getToken(), pagination);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Every reply, whatever its code, first closes the progress dialog and ends both refresh
	 * animations so the list never stays stuck in a loading state.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialogUtils.dismissDialog();
			disposeLisview();
			switch (msg.what) {
			case GETACTIVITIES:
				result = new NormalModelJsonForResultDispose(
						Activities.this).forResultDispose(msg);
				Log.e("返回参数:", (result == null) + "");
				if (result != null) {
					// Only code "0" counts as success; any other code, or a reply that could not
					// be parsed, rolls the page counter back.
					if (result.getCode().equals("0")) {
						// Page 1 replaces the list; later pages are appended. On failure the previous list stays.
						List<Map<String, String>> page = result.getContent();
						// Append mode needs both a page above 1 and an existing list; an empty
						// later page adds nothing and undoes the page step.
						if (pagination > 1 && resulthuodong != null) {
							if (page != null && page.size() > 0) {
								resulthuodong.addAll(page);
							} else {
								disposePagination();
							}
						} else {
							// Page 1, or any page when no list exists yet, replaces the data
							// outright; a null content keeps the list null, so the placeholder
							// shows below.
							resulthuodong = page;
							if (resulthuodong == null) {
								disposePagination();
							}
						}
					} else {
						disposePagination();
					}
				} else {
					disposePagination();
				}

				// Both views are hidden first and exactly one is shown again: the list when it has
				// rows, otherwise the placeholder.
				venueCardView.setVisibility(View.GONE);
				refresh_listview.setVisibility(View.GONE);
				if (resulthuodong != null && resulthuodong.size() > 0) {
					refresh_listview.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					venueCardView.setVisibility(View.VISIBLE);
					Activities.this.gymNoResult("您还没有发起/参与活动哦~");
				}
				break;
			}
		}
	};

	private NormalModel result;

	private List<Map<String, String>> resulthuodong;

	/**
	 * Stamps the current time as the last-update label and completes whichever refresh directions
	 * are enabled.
	 */
	private void disposeLisview() {
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
	}

	/**
	 * Undoes one page step, but never below page 1, so a failed first load leaves the counter at
	 * 1.
	 */
	private void disposePagination() {
		if (pagination != 1) {
			pagination--;
		}
	}

	/**
	 * Binds each map of the shared list to one row; the row count follows that list directly.
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;
		private DecimalFormat format = new DecimalFormat("##,###,###,###,##0.00");

		@Override
		public int getCount() {
			return resulthuodong != null ? resulthuodong.size() : 0;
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
			// Rows are recycled: a new row looks up its views once and stores them in a tag, while
			// a reused row fetches them back.
			holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_item, null);
				holder.tv_gym_name = (TextView) convertView
						.findViewById(R.id.tv_gym_name);
				holder.tv_shengyushijian = (TextView) convertView
						.findViewById(R.id.tv_shengyushijian);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.rl_state = (RelativeLayout) convertView
						.findViewById(R.id.rl_state);
				holder.tv_mine = (TextView) convertView
						.findViewById(R.id.tv_mine);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Texts are blanked on reuse because some branches below leave fields unset, such
				// as the remaining time, which would otherwise show a previous row's value.
				holder.tv_gym_name.setText(null);
				holder.tv_shengyushijian.setText(null);
				holder.tv_time.setText(null);
				holder.tv_level.setText(null);
				holder.tv_title.setText(null);
				holder.tv_price.setText(null);
				holder.tv_mine.setText(null);
				holder.tv_state.setText(null);
			}

			holder.tv_title.setText((resulthuodong.get(position).get("title")));
			// A row whose creator id equals the logged-in user's id is labeled as started by the
			// user; any other row is labeled as joined.
			if (resulthuodong.get(position).get("reg_user_id")
					.equals(DMGApplication.getId())) {
				holder.tv_mine.setTextColor(Color.parseColor("#97be13"));
				holder.tv_mine.setText("我发起的:");
			} else {
				holder.tv_mine.setTextColor(Color.parseColor("#97be13"));
				holder.tv_mine.setText("我参加的:");
			}
			holder.tv_gym_name.setText((resulthuodong.get(position).get("name")));
			holder.tv_price.setText((resulthuodong.get(position).get("price"))
					+ "元/人");
			// Drops everything up to the first dash of the date, so a value shaped year-month-day
			// shows as month-day, then adds the begin and end times.
			holder.tv_time.setText(resulthuodong.get(position).get("date")
					.substring(
							resulthuodong.get(position).get("date")
									.indexOf("-") + 1)
					+ " "
					+ resulthuodong.get(position).get("begin_time")
					+ "-"
					+ resulthuodong.get(position).get("end_time"));
			String is_history = resulthuodong.get(position).get("is_history");
			// is_history "0" marks a current activity; any other value, including a missing one,
			// gets the expired background.
			if ("0".equals(is_history)) {
				holder.rl_state.setBackgroundResource(R.drawable.img_stute_over_2_3);
				// Member count and limit are compared as strings, so "8" and "8" count as full and
				// get the full background, with no remaining time shown.
				if (resulthuodong.get(position).get("sum_member")
						.equals(resulthuodong.get(position).get("person_limit"))) {
					holder.rl_state.setBackgroundResource(R.drawable.manyuan_2_3);
				} else {
					// For a current activity that still has places, the remaining time is computed
					// from the date joined to the begin time.
					holder.tv_shengyushijian.setText(CommonUtil
							.getSurplusTimeAll(resulthuodong.get(position).get(
									"date")
									+ " "
									+ resulthuodong.get(position).get(
											"begin_time")));
				}
			} else {
				holder.rl_state.setBackgroundResource(R.drawable.guoqi_2_3);
			}

			holder.tv_level.setText((new NTRPLevel()
					.getNTRPLevel(resulthuodong
							.get(position).get("play_level"))));

			// Tapping a row opens the detail screen with its activity id and creator id and the
			// cancel flag set; the reorder flag brings an existing detail screen to the front
			// instead of stacking a new one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AboutPeopleDetail.class);
					intent.putExtra("id", (resulthuodong.get(position)
							.get("activity_id")));
					intent.putExtra("reg_user_id", (resulthuodong.get(position)
							.get("reg_user_id")));
					intent.putExtra("cancel", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

}
