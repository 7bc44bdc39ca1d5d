/*
 * Shows the details of one match: both players and their levels, the result, the date range, the
 * time of day, the gym, per-game scores, the winner's speech and up to three photos. On every
 * resume it shows a progress dialog and posts the match id to the server, tagged with the request
 * code GAMEDETAIL. The UIHanlder handler parses the reply, stores the match detail and photo list
 * in fields, and then calls initView to look up the views and fill them. Nothing is bound until a
 * reply with code "0" arrives.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.GameDetailsModel;
import com.norrelin.dmg.db.bean.MatchDetailModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.GameDetailsModelJsonForResultDispose;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game_Detail extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code passed with each request and matched against msg.what in handleMessage to pick
	 * the parsing branch.
	 */
	private final static int GAMEDETAIL = 0;
	private String match_role;
	private TextView tv_state;
	private LinearLayout ll_waiver;
	private TextView tv_waiver_info;
	private TextView note1;
	private TextView note1_text;
	private TextView note2;
	private TextView note2_text;
	private TextView note3;
	private TextView note3_text;
	private TextView note4;
	private TextView name1;
	private TextView name2;
	private TextView name1_1;
	private TextView name1_2;
	private TextView name2_1;
	private TextView name2_2;
	private TextView name3_1;
	private TextView name3_2;
	private TextView tv_score1;
	private TextView tv_score2;
	private TextView name11;
	private TextView name22;
	private String result;
	private String match_id;
	/**
	 * Starts as an empty model and is replaced by the parsed reply, so initView must only run
	 * after the handler has assigned it.
	 */
	private MatchDetailModel matchDetail = new MatchDetailModel();
	/**
	 * Each entry is a map whose "photo" key holds a path that is appended to ConnectIP.imageRoot
	 * when loading.
	 */
	private List<Map<String, String>> matchPhoto = new ArrayList<Map<String, String>>();
	private ImageView image_detailOne;
	private ImageView image_detailTwo;
	private ImageView image_detailThree;

	private LinearLayout linear_image_area;

	private UIHanlder hanlder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_game_detail);
		findViewById(R.id.back_father).setOnClickListener(this);
		Intent intent = getIntent();
		match_id = intent.getStringExtra("match_id");//从上一个界面传过来的比赛ID，加载这场比赛的信息
		match_role = intent.getStringExtra("match_role");//从上一个界面传过来的当前用户在这场ID的角色
		hanlder = new UIHanlder(this);

		linear_image_area = (LinearLayout) findViewById(R.id.linear_image_area);
		image_detailOne = (ImageView) findViewById(R.id.image_detailOne);
		image_detailTwo = (ImageView) findViewById(R.id.image_detailTwo);
		image_detailThree = (ImageView) findViewById(R.id.image_detailThree);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only match_id is restored here, and onResume then reloads the match with it.
		match_id = savedInstanceState.getString("match_id");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("match_id", match_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the fetch runs on every resume, returning to this screen refetches and rebinds
		// the match.
		getGameDetail();
	}

	private void initView() {
		// When the server reports match role "2", the second and third game rows are hidden.
		if ("2".equals(matchDetail.getMatch_role())) {
			findViewById(R.id.ll_two).setVisibility(View.GONE);
			findViewById(R.id.ll_three).setVisibility(View.GONE);
		}
		ll_waiver = (LinearLayout) findViewById(R.id.ll_waiver);
		tv_waiver_info = (TextView) findViewById(R.id.tv_waiver_info);
		tv_state = (TextView) findViewById(R.id.tv_state);
		note1 = (TextView) findViewById(R.id.note1);
		note1_text = (TextView) findViewById(R.id.note1_text);
		note2 = (TextView) findViewById(R.id.note2);
		note2_text = (TextView) findViewById(R.id.note2_text);
		note3 = (TextView) findViewById(R.id.note3);
		note3_text = (TextView) findViewById(R.id.note3_text);
		note4 = (TextView) findViewById(R.id.note4);
		name1 = (TextView) findViewById(R.id.tv_name1);
		name2_1 = (TextView) findViewById(R.id.name2_1);
		name2_2 = (TextView) findViewById(R.id.name2_2);
		name3_1 = (TextView) findViewById(R.id.name3_1);
		name3_2 = (TextView) findViewById(R.id.name3_2);
		tv_score1 = (TextView) findViewById(R.id.tv_score1);
		name11 = (TextView) findViewById(R.id.name11);
		name2 = (TextView) findViewById(R.id.tv_name2);
		tv_score2 = (TextView) findViewById(R.id.tv_score2);
		name22 = (TextView) findViewById(R.id.name22);
		name1_1 = (TextView) findViewById(R.id.name1_1);
		name11.setText(matchDetail.getUser1Name());
		name2.setText(matchDetail.getUser2Name());
		name22.setText(matchDetail.getUser2Name());
		name1_2 = (TextView) findViewById(R.id.name1_2);
		name1.setText(matchDetail.getUser1Name());
		name1_2.setText(matchDetail.getUser2Name() + "(" + matchDetail.getUser2Level() + ")");
		
		// Results "1" and "2" show won and lost badges. Results "3" and "4" hide ll_waiver and
		// name the player who forfeited, user1 or user2 respectively. Any other value leaves the
		// state label as laid out.
		result = matchDetail.getResult();
		if (result.equals("1")) {
			tv_state.setBackgroundResource(R.drawable.victory);
			tv_state.setTextColor(Color.parseColor("#ffffff"));
			tv_state.setText("战胜");
		}
		if (result.equals("2")) {
			tv_state.setBackgroundResource(R.drawable.loser);
			tv_state.setTextColor(Color.parseColor("#ffffff"));
			tv_state.setText("落败");
		}
		if (result.equals("3")) {
			ll_waiver.setVisibility(View.INVISIBLE);
			tv_waiver_info.setVisibility(View.VISIBLE);
			tv_state.setBackgroundResource(R.drawable.vs);
			tv_state.setTextColor(Color.parseColor("#222222"));
			tv_state.setText("VS");
			tv_waiver_info.setText(matchDetail.getUser1Name() + "弃权!");
		}
		if (result.equals("4")) {
			ll_waiver.setVisibility(View.INVISIBLE);
			tv_waiver_info.setVisibility(View.VISIBLE);
			tv_state.setBackgroundResource(R.drawable.vs);
			tv_state.setTextColor(Color.parseColor("#222222"));
			tv_state.setText("VS");
			tv_waiver_info.setText(matchDetail.getUser2Name() + "弃权!");
		}
		note1_text.setText(matchDetail.getBegin_date() + " 至 "
				+ matchDetail.getEnd_date());
		// Time segments "0" to "3" mean any time, morning, afternoon and evening; any other value
		// leaves the label unchanged.
		if (matchDetail.getTime_segment().equals("0")) {
			note2_text.setText("任何时段");
		}
		if (matchDetail.getTime_segment().equals("1")) {
			note2_text.setText("上午");
		}
		if (matchDetail.getTime_segment().equals("2")) {
			note2_text.setText("下午");
		}
		if (matchDetail.getTime_segment().equals("3")) {
			note2_text.setText("晚上");
		}

		note3_text.setText(matchDetail.getGym_name());
		tv_score1.setText("(" + matchDetail.getUser1Level() + ")");
		tv_score2.setText("(" + matchDetail.getUser2Level() + ")");
		// Each game score holds both players' points joined by a colon, and getScore takes side 1
		// or 2. An empty or missing score clears both cells.
		String first_score = matchDetail.getFirst_score();
		if (first_score == null || first_score.equals("")) {
			name1_1.setText("");
			name1_2.setText("");
		} else {
			name1_1.setText(getScore(first_score, 1));
			name1_2.setText(getScore(first_score, 2));
		}

		String second_score = matchDetail.getSecond_score();
		if (second_score == null || second_score.equals("")) {
			name2_1.setText("");
			name2_2.setText("");
		} else {
			name2_1.setText(getScore(second_score, 1));
			name2_2.setText(getScore(second_score, 2));
		}

		String three_score = matchDetail.getThird_score();
		if (three_score == null || three_score.equals("")) {
			name3_1.setText("");
			name3_2.setText("");
		} else {
			name3_1.setText(getScore(three_score, 1));
			name3_2.setText(getScore(three_score, 2));
		}

		// With no winner's speech, both the speech line and the view with id "view" are removed
		// from the layout.
		if (matchDetail.getVictor_speech() == null
				|| matchDetail.getVictor_speech().equals("")) {
			note4.setVisibility(View.GONE);
			findViewById(R.id.view).setVisibility(View.GONE);
		} else {
			note4.setText("获胜感言：" + matchDetail.getVictor_speech());
			findViewById(R.id.view).setVisibility(View.VISIBLE);
		}

		if (matchPhoto != null && matchPhoto.size() > 0) {
			int width = DMGApplication.getPhone_width();
			// Photo height is worked out in dp and then converted back to px. The screen width in
			// dp, less 20dp of margin, is divided by 4 and multiplied by 3 using integer division.
			// For a 360dp screen this gives (360 - 20) / 4 * 3 = 85 * 3 = 255dp.
			int height = (CommonUtil.px2dip(mContext, width) - 10 * 2) / 4 * 3;
			height = CommonUtil.dip2px(mContext, height);

			image_detailOne.getLayoutParams().height = height;
			image_detailTwo.getLayoutParams().height = height;
			image_detailThree.getLayoutParams().height = height;
			List<ImageView> viewList = new ArrayList<ImageView>();
			viewList.add(image_detailOne);
			viewList.add(image_detailTwo);
			viewList.add(image_detailThree);
			// builder, options and imageLoader are not declared in this class, so they are
			// inherited. Images are cached in memory and on disk, decoded as RGB_565, and show the
			// default image while empty, loading or failed.
			builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.image_default_f)
					.showImageOnLoading(R.drawable.image_default_f)
					.showImageOnFail(R.drawable.image_default_f);

			options = builder.build();
			
			linear_image_area.setVisibility(View.VISIBLE);
			// Photos are loaded only when there are at most three, matched in order to the three
			// ImageViews; with four or more, none are loaded even though the area is made visible.
			// Entries with an empty path are skipped and their view keeps its layout visibility.
			if (matchPhoto.size() < 4) {
				for (int i = 0; i < matchPhoto.size(); i++) {
					String small_photo = matchPhoto.get(i).get("photo");
					if (!TextUtils.isEmpty(small_photo)) {
						ImageView image = viewList.get(i);
						image.setVisibility(View.VISIBLE);
						imageLoader.displayImage(ConnectIP.imageRoot
								+ small_photo, image, options);
					}
				}
			}
		}
	}

	private void getGameDetail() {
		// The dialog is dismissed in handleMessage once a message reaches a still-reachable
		// activity.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("match_id", match_id);
		// The handler and GAMEDETAIL are passed so the reply can be matched in handleMessage's
		// switch on msg.what.
		new DmgHttpPost(false, this, false, hanlder,
				ConnectIP.dmg_match_show_1_4_0, GAMEDETAIL, map, false).run();
	}

	private class UIHanlder extends Handler {

		/**
		 * Holds the activity weakly, and handleMessage does nothing once the referent has been
		 * cleared.
		 */
		WeakReference<Game_Detail> weakReference;
		private GameDetailsModel result;

		public UIHanlder(Game_Detail coachInfo) {
			this.weakReference = new WeakReference<Game_Detail>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Game_Detail coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case GAMEDETAIL:
					// A null parse result drops the message with no toast. Otherwise code "0"
					// means success, and any other code shows the server-error toast.
					result = new GameDetailsModelJsonForResultDispose(
							Game_Detail.this).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							matchDetail = result.getMatchDetail();
							matchPhoto = matchDetail.getMatchPhoto();
							// Binding reads many reply fields directly, so a missing field such as
							// a null result or time segment throws. The exception is logged and a
							// server-error toast is shown instead of the screen crashing.
							try {
								initView();
							} catch (Exception e) {
								Log.e("Game_Detail", "initView failed", e);
								MyToastUtils.ToastShow(
										Game_Detail.this.getApplicationContext(),
										"服务器异常");
							}
						} else {
							MyToastUtils.ToastShow(
									Game_Detail.this.getApplicationContext(),
									"服务器异常");
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Maps item 1 to index 0 and item 2 to index 1 of the colon-split string; any other item, or a
	 * string without a colon, gives "". For example, "21:15" with item 2 returns "15".
	 */
	private String getScore(String str, int item) {
		if (str.contains(":")) {
			if (str.split(":").length > 0) {
				switch (item) {
				case 1:
					item = 0;
					break;
				case 2:
					item = 1;
					break;
				default:
					return "";
				}
			} else {
				return "";
			}
			return str.split(":")[item];
		} else {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_father:
			// The back arrow uses the superclass back-press handling, the same as the system back
			// key.
			super.onBackPressed();
			break;
		}
	}

}
