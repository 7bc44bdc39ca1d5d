/*
 * Shows one activity's details, lets the user sign up or withdraw, and offers an applicant list
 * and sharing. onCreate reads intent extras, fills in defaults and binds the views. Each onResume
 * calls sendToWeb, whose reply reaches the handler with what=1; the handler fills the text views
 * and sets the buttons from state, from, full and the server's sign-up flag. The sign-up and
 * withdraw buttons each ask for confirmation, then post to the same handler with their own what
 * codes. Sharing reads the kept result field, so it opens only after a details reply with code "0"
 * has arrived.
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.guide.FirstActivity;
import com.norrelin.dmg.activity.ApplyDetails;
import com.norrelin.dmg.activity.Login;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.utils.GetActivityInn;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityDetails extends Activity implements OnClickListener {
	private String reg_user_id, activity_id;
	private ImageView baomingxiangqing;// 分享
	private TextView tv_baoming_xiangqing;// 报名详情
	private Button btn_baoming, btn_tuichuhuodong;// 参加赛事
	/**
	 * After onCreate, from is "bookBall" unless given, full is "" and state is "0"; activity_flag
	 * may stay null.
	 */
	private String from, full, state, activity_flag;
	/**
	 * Message what codes for the join and withdraw replies; they differ from 1, the code used for
	 * the details reply, so the handler can tell the replies apart.
	 */
	private final int BAOMINGFLAG = 3;// 参加活动
	private final int EXITACTIVITY = 4;// 退出活动
	private ActivityDetails ctx;
	private TextView edittitle, text_jibie, edittime, editdidian, text_jiage,
			text_faburen, text_regtime, text_renshulimit, text_renshu_now,
			comment;
	private View back_father;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 绑定资源
		setContentView(R.layout.yueqiu_view2_huodongxiangqing);
		super.onCreate(savedInstanceState);
		// Any exception during setup hands control to RestartProgram instead of leaving a
		// half-bound screen.
		try {
			ctx = this;
			Intent intent = getIntent();
			reg_user_id = intent.getStringExtra("reg_user_id");
			// The default id matters in onResume, where the applicant link is shown only when this
			// id equals the logged-in user's id.
			if (reg_user_id == null) {
				reg_user_id = "dmg365";
			}
			tv_baoming_xiangqing = (TextView) findViewById(R.id.tv_baoming_xiangqing);
			tv_baoming_xiangqing.setOnClickListener(this);
			// 画线操作
			tv_baoming_xiangqing.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			activity_id = intent.getStringExtra("activity_id");
			from = intent.getStringExtra("from");
			if (from == null) {
				from = "bookBall";
			}
			full = intent.getStringExtra("full");
			if (full == null) {
				full = "";
			}
			state = intent.getStringExtra("state");// 活动状态，"0"表示有效
			if (state == null) {
				state = "0";
			}
			activity_flag = intent.getStringExtra("activity_flag");
			back_father = findViewById(R.id.back_father);
			back_father.setOnClickListener(this);
			baomingxiangqing = (ImageView) findViewById(R.id.baomingxiangqing);
			baomingxiangqing.setOnClickListener(this);
			btn_baoming = (Button) findViewById(R.id.btn_baoming);
			btn_baoming.setOnClickListener(this);
			btn_tuichuhuodong = (Button) findViewById(R.id.btn_tuichuhuodong);
			btn_tuichuhuodong.setOnClickListener(this);

			// "wofachude" hides sign-up; "wocanjaide" also shows the withdraw button. A null flag
			// matches neither, so both buttons keep their layout visibility.
			if ("wofachude".equals(activity_flag)) {
				btn_baoming.setVisibility(View.GONE);
			} else if ("wocanjaide".equals(activity_flag)) {
				// 该用户不是自己发布的，但是这个用户已经报名参加了此活动，那其详情界面不显示报名，显示取消报名
				btn_baoming.setVisibility(View.GONE);
				btn_tuichuhuodong.setVisibility(View.VISIBLE);
			}

			edittitle = (TextView) findViewById(R.id.edittitle);
			text_jibie = (TextView) findViewById(R.id.text_jibie);
			edittime = (TextView) findViewById(R.id.edittime);
			editdidian = (TextView) findViewById(R.id.editdidian);
			text_jiage = (TextView) findViewById(R.id.text_jiage);
			text_faburen = (TextView) findViewById(R.id.text_faburen);
			text_regtime = (TextView) findViewById(R.id.text_regtime);
			text_renshulimit = (TextView) findViewById(R.id.text_renshulimit);
			text_renshu_now = (TextView) findViewById(R.id.text_renshu_now);
			comment = (TextView) findViewById(R.id.comment);
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same six fields are read back in onRestoreInstanceState, which runs after onCreate,
		// so restored values replace the ones built from the intent.
		outState.putString("reg_user_id", reg_user_id);
		outState.putString("from", from);
		outState.putString("full", full);
		outState.putString("state", state);
		outState.putString("activity_id", activity_id);
		outState.putString("activity_flag", activity_flag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		reg_user_id = savedInstanceState.getString("reg_user_id");
		from = savedInstanceState.getString("from");
		full = savedInstanceState.getString("full");
		state = savedInstanceState.getString("state");
		activity_id = savedInstanceState.getString("activity_id");
		activity_flag = savedInstanceState.getString("activity_flag");
	}

	/**
	 * Posts the activity id and current user id with what=1. The progress dialog shown here is
	 * dismissed by the handler on any reply.
	 */
	private void sendToWeb() {
		Map<String, String> partmers = new HashMap<String, String>();
		partmers.put("activity_id", activity_id);
		partmers.put("user_id", ApplicationData.getId());
		DmgHttpPost httpClient = new DmgHttpPost(false, ctx, false, handler,
				ConnectIP.root + "/book_activity_detail.jsp",
				1, partmers);
		httpClient.run();
		CustomProgressDialogUtils.showDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendToWeb();
		// Only the user who registered the activity sees the underlined applicant-details link.
		if (reg_user_id.equals(ApplicationData.getId())) {
			tv_baoming_xiangqing.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 处理结果
	 */
	private NormalModel result;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(ActivityDetails.this);
			NormalModelJsonForResultDispose disposeResult = new NormalModelJsonForResultDispose(
					ActivityDetails.this);
			// Only a loaded details reply is kept in the result field, whose title and comment the
			// share button later reads.
			NormalModel result = disposeResult.forResultDispose(msg);
			// A null result means forResultDispose rejected the message; only the dialog is
			// dismissed and no view changes.
			if (result != null) {
				switch (msg.what) {
				case 1:
					System.out.println(result.toString());
					if (result.getCode().equals("0")) {
						ActivityDetails.this.result = result;
						text_jibie.setText(result.getPlay_level());
						editdidian.setText(result.getGym_name());
						edittitle.setText(result.getTitle());
						text_renshu_now.setText(result.getPerson_num());
						text_regtime.setText(result.getReg_time());
						text_jiage.setText(result.getPrice() + "元/人");
						text_faburen.setText(result.getReal_name());
						comment.setText(result.getComment());
						text_renshulimit.setText(result.getPerson_limit());
						// For a date D, begin 19:00 and end 21:00 this shows "D 19:00-21:00".
						edittime.setText(result.getDate() + " "
								+ result.getBegin_time() + "-"
								+ result.getEnd_time());
						// The detail block becomes visible only after a successful reply.
						findViewById(R.id.view_all).setVisibility(View.VISIBLE);

						// Only state "0" allows signing up; every other value goes to the closed
						// branch.
						if (state.equals("0")) {// 有效的情况下
							btn_baoming.setEnabled(true);
							btn_baoming.setText("报名");
							if ("yes"
									.equals(result.getUser_id_is_baoming()))// 当前用户是否报名，两种状态：报名了，显示已报名
							{
								// Coming from the booking list, an already signed-up user sees a
								// disabled "您已报名" button; from any other source the withdraw
								// button is shown instead.
								if (from.equals("bookBall")) {
									btn_baoming.setVisibility(View.VISIBLE);
									btn_baoming.setText("您已报名");
									btn_baoming.setEnabled(false);
									btn_baoming
											.setBackgroundColor(getResources()
													.getColor(
															R.color.ff7f00));
								} else {// 来自于活动里面的参加的活动
									btn_tuichuhuodong.setVisibility(View.VISIBLE);
									btn_tuichuhuodong.setText("取消报名");
								}
							} else {// 当前用户是否报名，两种状态：没报名，显示报名
								btn_baoming.setVisibility(View.VISIBLE);
								btn_baoming.setText("报名");
								btn_baoming.setBackgroundColor(getResources().getColor(R.color.a69bd));
							}
							// This check runs after the sign-up branch, so a full activity
							// replaces the button's text, color and enabled state even for a user
							// who has already signed up.
							if (full != null && full.equals("full")) {
								btn_baoming.setEnabled(false);
								btn_baoming.setBackgroundColor(getResources().getColor(R.color.ff7f00));
								btn_baoming.setText("已满员");
							}
						} else {// 无效的情况下
							btn_baoming.setVisibility(View.VISIBLE);
							btn_baoming.setEnabled(false);
							btn_baoming.setBackgroundResource(R.drawable.button_applicable_no);
							btn_baoming.setText("报名已结束");
						}
					} else {
						MyToastUtils.ToastShow(ActivityDetails.this
								.getApplicationContext(), "获取数据失败了");
					}
					break;
				// On success the button is hidden and details are requested again, and the what=1
				// reply then sets the buttons from the server's current flag. Code "2" means the
				// user had already joined.
				case BAOMINGFLAG:
					if ("0".equals(result.getCode())) {
						MyToastUtils.ToastShow(ActivityDetails.this
								.getApplicationContext(), "约球报名成功！");
						btn_baoming.setVisibility(View.GONE);
						sendToWeb();
					} else if ("2".equals(result.getCode())) {
						MyToastUtils.ToastShow(ActivityDetails.this
								.getApplicationContext(), "您已经参加该约球，无需再次报名");
					} else {
						MyToastUtils.ToastShow(ActivityDetails.this
								.getApplicationContext(), "报名失败，请重试");
					}
					break;
				// Only code "0" changes the screen; any other code leaves the buttons as they were
				// and shows nothing.
				case EXITACTIVITY:
					if (result.getCode().equals("0")) {
						MyToastUtils.ToastShow(
								ActivityDetails.this.getApplicationContext(),
								"您退出了此约球");
						btn_baoming.setVisibility(View.VISIBLE);
						btn_tuichuhuodong.setVisibility(View.GONE);
						btn_baoming.setText("报名");
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_father:
			this.finish();
			break;
		// 分享
		case R.id.baomingxiangqing:
			String urlPath = ConnectIP.imageRoot
					+ "/dmg/huodong_share.jsp?activity_id=" + activity_id;
			// The share image is written to imagePath before the result check, so the file is
			// rewritten even when sharing stops below; an IOException is only printed.
			Bitmap photoBm = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.share_push)).getBitmap();
			try {
				FenXiangUtils.saveFile(photoBm, imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (result == null || result.getTitle() == null) {
				break;
			}
			// An empty comment is replaced by the title in the kept result, so the share text
			// below is never empty when a title exists.
			if (result.getComment() == null || "".equals(result.getComment())) {
				result.setComment(result.getTitle());
			}
			// The share text is at most the first 20 characters: a 35-character comment gives its
			// first 20, and a 12-character comment is sent whole.
			FenXiangUtils.showShare(this, result.getTitle(), 
					result.getComment().substring(0, result.getComment().length() > 20 ? 20 : result.getComment().length()),
					imagePath, urlPath, "ActivityDetails");
			break;

		case R.id.tv_baoming_xiangqing:
			Intent intent = new Intent(getApplicationContext(),
					ApplyDetails.class);
			intent.putExtra("activity_id", activity_id);
			startActivity(intent);
			break;
		// 参加赛事
		case R.id.btn_baoming:
			// With no logged-in id the user is sent to Login and no request is made.
			if (ApplicationData.getId() == null
					|| "".equals(ApplicationData.getId())) {// 未登录跳转至登录页
				startActivity(new Intent(this, Login.class));
			} else {
				// The join request is sent only when the user confirms the dialog; its reply comes
				// back as BAOMINGFLAG.
				AlertDialogUtil.showDialogInThread(getLayoutInflater(), v,
						new Do_Confirm() {
							@Override
							public void doConfirm() {
								Map<String, String> partmers = new HashMap<String, String>();
								partmers.put("activity_id", activity_id);
								partmers.put("user_id", ApplicationData.getId());
								DmgHttpPost httpClient = new DmgHttpPost(false, ctx,
										false, handler,
										ConnectIP.root + "/book_activity_jointo.jsp", BAOMINGFLAG,
										partmers);
								httpClient.run();
								CustomProgressDialogUtils
										.showDialog(ActivityDetails.this);
							}
						}, "确定参加该约球吗？");
			}
			break;
		// 退出活动
		case R.id.btn_tuichuhuodong:
			AlertDialogUtil.showDialogInThread(getLayoutInflater(), v,
					new Do_Confirm() {
						@Override
						public void doConfirm() {
							// 取消参加此活动
							Map<String, String> partmers = new HashMap<String, String>();
							partmers.put("activity_id", activity_id);
							partmers.put("user_id", ApplicationData.getId());
							// The withdraw request sends the fixed value "2" as state along with
							// the activity and user ids.
							partmers.put("state", "2");
							DmgHttpPost httpClient = new DmgHttpPost(false,
									ActivityDetails.this, true, handler,
									ConnectIP.root + "/book_delete_activity_order.jsp",
									EXITACTIVITY, partmers);
							httpClient.run();
							CustomProgressDialogUtils
									.showDialog(ActivityDetails.this);
						}
					}, "确定放弃参加约球吗？");
			break;
		default:
			break;
		}
	}

	/**
	 * A single fixed file at the root of external storage, so each share overwrites the previous
	 * image.
	 */
	private String imagePath = Environment.getExternalStorageDirectory()
			+ "/dmgfenxiang.jpg";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 处理返回按钮事件
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Opened from a push notification and reported by GetActivityInn as the only activity,
		// closing this screen starts the launch screen instead of leaving no screen.
		if (from.equals("push")) {//点击推送信息跳转到该页面
			if (GetActivityInn.getActivityNum(this) == 1) {//如果这是最后一个活动，跳转到启动页面
				startActivity(new Intent(getApplicationContext(),
						FirstActivity.class));
			}
		}
	}
}
