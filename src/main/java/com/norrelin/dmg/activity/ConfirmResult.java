/*
 * Shows one match's result and lets the current user cancel or confirm it. onCreate reads the
 * match id, result code, role and inviting user id from the intent and decides whether the
 * logged-in user is the challenger. initView binds the views, sets the bottom bar from those
 * intent values and requests the match detail. The handler stores the returned detail in
 * matchDetail and fillData draws it. The cancel or confirm button opens a dialog activity; its
 * returned message is posted with a state, and a successful reply closes the screen.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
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
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.modles.challenge.detail.MatchDetailModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.ConfirmResultDialogActivity;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConfirmResult extends BaseActivity {
	/**
	 * Receives both network replies, told apart by msg.what: RESULTINFO for the detail load and
	 * RESULTIT for the feedback post.
	 */
	private UIHanlder handler;

	/**
	 * Request codes passed to DmgHttpPost and matched in UIHanlder.handleMessage.
	 */
	private static final int RESULTINFO = 0;
	private static final int RESULTIT = 1;

	private String matchId;
	private String matchResult;
	/**
	 * Starts as an empty model and is replaced by the server's detail before fillData reads it.
	 */
	private MatchDetailModel matchDetail = new MatchDetailModel();
	private boolean currentUserIsChallenger = false;// 当前用户是否是挑战者
	private String invite_user_id;
	private String match_role;

	private TextView tv_canel, tv_ok, tv_date, tv_gym;
	private ImageView iv_back;
	/**
	 * message and state are filled in onActivityResult just before resultIt sends them as "msg"
	 * and "state".
	 */
	private String message;
	private String state;
	private String level1;
	private TextView name1_1, name1_2, name2_1, name2_2, name3_1, name3_2;
	private String level2;
	private String name1;
	private String name2;
	private TextView name11;
	private TextView name22;
	private LinearLayout ll_match_result;
	private TextView tv_match_result;
	private TextView tv_state;
	private TextView tv_name1;
	private TextView tv_score1;
	private TextView tv_name2;
	private TextView tv_score2;
	private TextView tv_time;
	private TextView tv_date_result;
	private TextView tv_gym_result;
	private TextView tv_victory_message;
	private LinearLayout linear_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_result);
		Intent intent = getIntent();
		matchId = intent.getStringExtra("matchId");
		matchResult = intent.getStringExtra("matchResult");
		match_role = intent.getStringExtra("match_role");
		invite_user_id = intent.getStringExtra("invite_user_id");
		// Stays false when the extra is missing or empty, or when it differs from the logged-in id
		// from DMGApplication.getId().
		if (!TextUtils.isEmpty(invite_user_id)) {
			if (invite_user_id.equals(DMGApplication.getId())) {
				currentUserIsChallenger = true;
			}
		}

		// The handler must exist before initView, because initView starts the request whose reply
		// is posted to it.
		handler = new UIHanlder(ConfirmResult.this);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_match_result = (LinearLayout) findViewById(R.id.ll_match_result);// 谁赢谁输

		// 比赛状态及胜负
		tv_match_result = (TextView) findViewById(R.id.tv_match_result);
		tv_state = (TextView) findViewById(R.id.tv_state);

		// 姓名
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_score1 = (TextView) findViewById(R.id.tv_score1);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_score2 = (TextView) findViewById(R.id.tv_score2);

		// 日期及时间
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);

		// 场馆
		tv_gym = (TextView) findViewById(R.id.tv_gym);

		name11 = (TextView) findViewById(R.id.name11);
		name22 = (TextView) findViewById(R.id.name22);
		// 比分
		name1_1 = (TextView) findViewById(R.id.name1_1);
		name1_2 = (TextView) findViewById(R.id.name1_2);
		name2_1 = (TextView) findViewById(R.id.name2_1);
		name2_2 = (TextView) findViewById(R.id.name2_2);
		name3_1 = (TextView) findViewById(R.id.name3_1);
		name3_2 = (TextView) findViewById(R.id.name3_2);

		// 日期时间、场馆
		tv_date_result = (TextView) findViewById(R.id.tv_date_result);
		tv_gym_result = (TextView) findViewById(R.id.tv_gym_result);
		tv_victory_message = (TextView) findViewById(R.id.tv_victory_message);
		// 取消&确认
		tv_canel = (TextView) findViewById(R.id.tv_canel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);

		// 取消&确认的父布局
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);

		// Visibility is decided here from intent values alone, before the detail arrives.
		jugeResultView();

		getResultInfo();
	}

	/**
	 * Shows the cancel/confirm bar only to the side expected to answer: the challenger for results
	 * 2 and 3, the other player for 1 and 4. For example, matchResult "1" with the challenger
	 * viewing gives GONE. Any other value, including null, keeps the layout's own visibility.
	 */
	private void jugeResultView() {
		if ("2".equals(matchResult) && currentUserIsChallenger == false) {
			linear_bottom.setVisibility(View.GONE);
		} else if ("2".equals(matchResult) && currentUserIsChallenger == true) {
			linear_bottom.setVisibility(View.VISIBLE);
		} else if ("1".equals(matchResult) && currentUserIsChallenger == true) {
			linear_bottom.setVisibility(View.GONE);
		} else if ("1".equals(matchResult) && currentUserIsChallenger != true) {
			linear_bottom.setVisibility(View.VISIBLE);
		} else if ("3".equals(matchResult)) {
			if (currentUserIsChallenger != true) {
				linear_bottom.setVisibility(View.GONE);
			} else {
				// 可以取消、确认
				linear_bottom.setVisibility(View.VISIBLE);
			}
		} else if ("4".equals(matchResult)) {
			if (currentUserIsChallenger != true) {
				// 可以取消、确认
				linear_bottom.setVisibility(View.VISIBLE);
			} else {
				linear_bottom.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Runs only after a detail reply with code "0". When match_role is "2", rows two and three are
	 * hidden and their scores are left unfilled.
	 */
	private void fillData() {
		if ("2".equals(match_role)) {
			findViewById(R.id.ll_two).setVisibility(View.GONE);
			findViewById(R.id.ll_three).setVisibility(View.GONE);
		}

		String result = matchDetail.getResult();// 结果
		if (result.equals("1")) {
			tv_state.setBackgroundResource(R.drawable.victory);
			tv_state.setText("战胜");
		} else if (result.equals("2")) {
			tv_state.setBackgroundResource(R.drawable.loser);
			tv_state.setText("落败");
		} else if (result.equals("3")) {// 挑战者弃权
			tv_state.setBackgroundResource(R.drawable.waiver);
			tv_state.setText("弃权");
		} else if (result.equals("4")) {// 应战者弃权
			tv_state.setBackgroundResource(R.drawable.waiver);
			tv_state.setText("弃权");
		}

		// The result panel uses INVISIBLE, so it keeps its space while the forfeit text is shown.
		// The text changes with who is viewing: for result 3 the challenger reads "我弃权！", and
		// anyone else reads user 2's name.
		if (result.equals("3") && currentUserIsChallenger == true) {
			ll_match_result.setVisibility(View.INVISIBLE);
			tv_match_result.setText("我弃权！");
		} else if (result.equals("3") && currentUserIsChallenger != true) {
			ll_match_result.setVisibility(View.INVISIBLE);
			tv_match_result.setText(matchDetail.getUser2Name() + "弃权！");
		} else if (result.equals("4") && currentUserIsChallenger == true) {
			ll_match_result.setVisibility(View.INVISIBLE);
			tv_match_result.setText(matchDetail.getUser2Name() + "弃权！");
		} else if (result.equals("4") && currentUserIsChallenger != true) {
			ll_match_result.setVisibility(View.INVISIBLE);
			tv_match_result.setText("我弃权！");
		}
		Log.e("result", result + "");
		Log.e("currentUserIsChallenger", currentUserIsChallenger + "");

		tv_name1.setText(matchDetail.getUser1Name());
		tv_score1.setText("(" + matchDetail.getUser1Level() + ")");
		tv_name2.setText(matchDetail.getUser2Name());
		tv_score2.setText("(" + matchDetail.getUser2Level() + ")");

		tv_date.setText(matchDetail.getBegin_date() + " 至 " + matchDetail.getEnd_date());

		// Segments "0" to "3" map to any time, morning, afternoon and evening. Any other value
		// leaves tv_time as it was.
		if (matchDetail.getTime_segment().equals("0")) {
			tv_time.setText("任何时段");
		}
		if (matchDetail.getTime_segment().equals("1")) {
			tv_time.setText("上午");
		}
		if (matchDetail.getTime_segment().equals("2")) {
			tv_time.setText("下午");
		}
		if (matchDetail.getTime_segment().equals("3")) {
			tv_time.setText("晚上");
		}

		tv_gym.setText(matchDetail.getGym_name());// 场馆

		// 运动员
		name11.setText(matchDetail.getUser1Name());
		name22.setText(matchDetail.getUser2Name());

		// 第1局比分
		String ss = matchDetail.getFirst_score();
		// A score is stored as "a:b". For "21:15", the first part "21" goes to the first player's
		// cell and "15" to the second's.
		if (ss != null && !ss.equals("")) {
			name1_1.setText(matchDetail.getFirst_score().split(":")[0]);
			name1_2.setText(matchDetail.getFirst_score().split(":")[1]);
		} else {
			name1_1.setText("");
			name1_2.setText("");
		}

		// 第2局比分
		ss = matchDetail.getSecond_score();
		if (!"2".equals(match_role)) {
			if (ss != null && !ss.equals("")) {
				name2_1.setText(matchDetail.getSecond_score().split(":")[0]);
				name2_2.setText(matchDetail.getSecond_score().split(":")[1]);
			} else {
				name2_1.setText("");
				name2_2.setText("");
			}
		}

		// 第3局比分
		ss = matchDetail.getThird_score();
		if (!"2".equals(match_role)) {
			if (ss != null && !"".equals(ss)) {
				// When the third score has no colon, split gives a single element, so [1] throws
				// and both cells are blanked.
				try {
					name3_1.setText(ss.split(":")[0]);
					name3_2.setText(ss.split(":")[1]);
				} catch (Exception e) {
					name3_1.setText("");
					name3_2.setText("");
				}
			} else {
				name3_1.setText("");
				name3_2.setText("");
			}
		}

		// 战斗具体日期时间
		tv_date_result.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

		// 战斗场馆
		tv_gym_result.setText(matchDetail.getGym_name());

		if (matchDetail.getVictor_speech() != null && !"".equals(matchDetail.getVictor_speech())) {
			tv_victory_message.setText("获胜感言:" + matchDetail.getVictor_speech());
		}

		tv_canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 (cancel) and 2 (ok) select the state that onActivityResult sends.
				Intent intent = new Intent(getApplicationContext(), ConfirmResultDialogActivity.class);
				intent.putExtra("operateType", "canel");
				ConfirmResult.this.startActivityForResult(intent, 1);
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ConfirmResultDialogActivity.class);
				intent.putExtra("operateType", "ok");
				ConfirmResult.this.startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying data is sent. Cancel sends state "4" and confirm
		// sends "5", each with the dialog's "message" extra.
		if (resultCode == RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			String messageResult = extras.getString("message");

			switch (requestCode) {
			case 1:
				message = messageResult;
				state = "4";
				resultIt();
				break;
			case 2:
				message = messageResult;
				state = "5";
				resultIt();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shows a progress dialog that the handler dismisses when the reply arrives, then posts only
	 * match_id.
	 */
	private void getResultInfo() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("match_id", matchId);
		new DmgHttpPost(false, ConfirmResult.this, true, handler, ConnectIP.dmg_match_show_1_4_0, RESULTINFO, map,
				true).run();
	}

	/**
	 * Expects state and message to be set already. It posts them with match_id, and the reply
	 * comes back as RESULTIT.
	 */
	private void resultIt() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("match_id", matchId);
		map.put("state", state);
		map.put("msg", message);
		new DmgHttpPost(false, ConfirmResult.this, true, handler, ConnectIP.dmg_match_score_feedback, RESULTIT, map,
				true).run();
	}

	private class UIHanlder extends Handler {
		WeakReference<ConfirmResult> weakReference;
		private NormalModel result;

		public UIHanlder(ConfirmResult coachInfo) {
			weakReference = new WeakReference<ConfirmResult>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity has been collected, the reply is dropped and the progress dialog is
			// not dismissed here.
			ConfirmResult coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case RESULTINFO:
					result = new NormalModelJsonForResultDispose(ConfirmResult.this).forResultDispose(msg);
					if (result != null) {
						// Code "0" means success; any other code shows a toast. A null parse
						// result shows nothing here.
						if (result.getCode().equals("0")) {
							matchDetail = result.getMatchDetail();
							fillData();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(), "服务器异常");
						}
					}
					break;
				case RESULTIT:
					result = new NormalModelJsonForResultDispose(ConfirmResult.this).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							MyToastUtils.ToastShow(getApplicationContext(), "操作成功");

							// Closes the screen only after the server accepts the feedback; on
							// failure the user stays and can retry.
							ConfirmResult.this.finish();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(), "服务器异常,操作失败");
						}
					}
					break;
				}
			}
		}
	}
}
