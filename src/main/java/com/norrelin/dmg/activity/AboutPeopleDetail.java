/*
 * Shows one partner activity's details and lets the current user sign up for it or cancel a
 * sign-up. onCreate reads the intent extras and sends a details request. Each reply comes back to
 * UIHandler, which picks the branch from the request code in msg.what. A GETDETAILS reply is
 * passed to fillData, which fills the views and sets the submit button's text, state and the
 * isCancel flag. Tapping the button opens a confirm dialog, then posts a sign-up (BAOMINGFLAG) or
 * a cancellation (CANCELSIGNUP). The loaded apdm and reg_user_id are shared by fillData, onClick
 * and finish; before the first successful load, apdm is null and those paths fall back.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.snsbean.About_people_details_map;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.BaseShell;
import com.norrelin.dmg.json.shell.Sns_about_people_details_shell;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.pushdispose.PushCount;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.utils.GetActivityInn;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 约伴报名详情
 * 
 */
public class AboutPeopleDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes sent with each call and read back as msg.what in UIHandler. GETDETAILS (0),
	 * BAOMINGFLAG (1) and CANCELSIGNUP (180) must stay distinct, or replies would be parsed as the
	 * wrong kind.
	 */
	private static final int GETDETAILS = 0;

	/**
	 * 报名标识
	 */
	private static final int BAOMINGFLAG = 1;

	/**
	 * 取消报名标识
	 */
	private static final int CANCELSIGNUP = 180;

	/**
	 * Receives every network reply for this screen; it is created in initData and must exist
	 * before getAboutDetailsData passes it on.
	 */
	private UIHandler handler;
	/**
	 * 约伴id
	 */
	private String id;
	private Button btn_submit;
	/**
	 * Starts from the intent's "cancel" extra and may be overwritten by fillData. onClick reads it
	 * to choose between cancelling and signing up.
	 */
	private boolean isCancel;

	/**
	 * Slot views for up to four participants; each is shown only when fillData has a participant
	 * at that index.
	 */
	private RoundImageView image_head;
	/**
	 * 参与圆形头像
	 */
	private LinearLayout ll_people_image_head_1;
	private LinearLayout ll_people_image_head_2;
	private LinearLayout ll_people_image_head_3;
	private LinearLayout ll_people_image_head_4;

	private RoundImageView people_image_head_1;
	private RoundImageView people_image_head_2;
	private RoundImageView people_image_head_3;
	private RoundImageView people_image_head_4;

	/**
	 * 报名参与者昵称
	 */
	private TextView people_name_1;
	private TextView people_name_2;
	private TextView people_name_3;
	private TextView people_name_4;
	/** 到报名详情 */
	private LinearLayout linear_watchDetail;
	/** 约全部人布局 */
	private LinearLayout linear_personal;
	/** 分隔线 */
	private View view_line;

	/**
	 * title_bar
	 */
	private ImageView iv_back;// 标题栏的返回按钮
	private ImageView img_top_share;

	/**
	 * top_view
	 */
	private ImageView img_gym;// 球房图片
	private TextView txt_title, tv_gym_name_and_address, txt_dateinfo,
			txt_price, txt_p_num, txt_time, txt_level, people_detail;

	private TextView text_content;

	/**
	 * Taken from the intent; when it is non-empty after a state restore, the activity push counter
	 * is cleared.
	 */
	private String from;

	/**
	 * 约伴详情数据，分享时需要
	 */
	private About_people_details_map apdm;

	/**
	 * 发起人的id
	 */
	private String reg_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_people_detail);
		// initData must run before getAboutDetailsData, because it sets both the id and the
		// handler that the request uses.
		initView();
		initData();
		getAboutDetailsData();
		setListening();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only id, reg_user_id and from survive a restore. isCancel is read again from the intent
		// when onCreate reruns, and apdm is filled again by the next details reply.
		outState.putString("id", id);
		outState.putString("reg_user_id", reg_user_id);
		outState.putString("from", from);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		id = savedInstanceState.getString("id");
		reg_user_id = savedInstanceState.getString("reg_user_id");
		from = savedInstanceState.getString("from");
		if (!TextUtils.isEmpty(from)) {
			PushCount.getInstance(mContext).clear(PushCount.ACTIVITYPUSH);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		from = intent.getStringExtra("from");
		isCancel = intent.getBooleanExtra("cancel", false);
		handler = new UIHandler(this);
	}

	/** view初始化 */
	public void initView() {
		view_line = findViewById(R.id.view_line);
		linear_watchDetail = (LinearLayout) findViewById(R.id.linear_watchDetail);
		linear_personal = (LinearLayout) findViewById(R.id.linear_personal);
		ll_people_image_head_4 = (LinearLayout) findViewById(R.id.ll_people_image_head_4);
		ll_people_image_head_3 = (LinearLayout) findViewById(R.id.ll_people_image_head_3);
		ll_people_image_head_2 = (LinearLayout) findViewById(R.id.ll_people_image_head_2);
		ll_people_image_head_1 = (LinearLayout) findViewById(R.id.ll_people_image_head_1);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		img_top_share = (ImageView) findViewById(R.id.img_top_share);
		image_head = (RoundImageView) findViewById(R.id.image_head);
		/** 参与者的头像显示 */
		people_image_head_1 = (RoundImageView) findViewById(R.id.people_image_head_1);
		people_image_head_2 = (RoundImageView) findViewById(R.id.people_image_head_2);
		people_image_head_3 = (RoundImageView) findViewById(R.id.people_image_head_3);
		people_image_head_4 = (RoundImageView) findViewById(R.id.people_image_head_4);

		txt_title = (TextView) findViewById(R.id.txt_title);

		txt_dateinfo = (TextView) findViewById(R.id.txt_dateinfo);
		text_content = (TextView) findViewById(R.id.text_content);
		img_gym = (ImageView) findViewById(R.id.img_gym);
		tv_gym_name_and_address = (TextView) findViewById(R.id.tv_gym_name_and_address);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_p_num = (TextView) findViewById(R.id.txt_people_num);
		txt_level = (TextView) findViewById(R.id.txt_level);
		people_detail = (TextView) findViewById(R.id.people_detail);
		people_name_1 = (TextView) findViewById(R.id.people_name_1);
		people_name_2 = (TextView) findViewById(R.id.people_name_2);
		people_name_3 = (TextView) findViewById(R.id.people_name_3);
		people_name_4 = (TextView) findViewById(R.id.people_name_4);
	}

	/***
	 * 添加事件处理
	 */
	private void setListening() {
		btn_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		img_top_share.setOnClickListener(this);
		linear_watchDetail.setOnClickListener(this);
	}

	/**
	 * Sends the details request. The progress dialog stays up until UIHandler dismisses it on the
	 * reply; the button's success path calls this again to refresh the screen.
	 */
	private void getAboutDetailsData() {
		CustomProgressDialogUtils.showDialog(this);
		TennisSnsRequest tsr = new TennisSnsRequest(this, false);
		tsr.getAboutPersonDetail(GETDETAILS, handler, DMGApplication.getId(),
				DMGApplication.getToken(), id);
	}

	private void fillData(Sns_about_people_details_shell shell) {
		apdm = shell.map;
		reg_user_id = apdm.reg_user_id;
		Log.e("test", "fillData reg_user_id is " + reg_user_id);
		// The button is made visible before any state is set. If user_id_is_baoming is empty, the
		// whole branch below is skipped and the button keeps its layout text and state.
		btn_submit.setVisibility(View.VISIBLE);
		if (imageLoader != null) {
			// gymPhoto holds comma-separated paths and only the first is shown; for example,
			// "a.jpg,b.jpg" loads "a.jpg".
			imageLoader.displayImage(apdm.gymPhoto.split(",")[0], img_gym);
		}
		if (!TextUtils.isEmpty(apdm.user_id_is_baoming)) {
			// Sign-up mode. Already signed up gives a disabled "已报名". Full and not signed up gives
			// a selected, unclickable "已满员". Otherwise the button is an enabled "我要报名".
			if (!isCancel) {// 没有取消报名，即要报名
				if (shell.map.is_full.equals("1")) {// 等于1时，表示活动满员
					if (apdm.user_id_is_baoming.equals("yes")) {// 是否已报名
						btn_submit.setText("已报名");
						btn_submit.setEnabled(false);
					} else {
						btn_submit.setText("已满员");
						btn_submit.setClickable(false);
						btn_submit.setSelected(true);
					}

				} else {
					if (apdm.user_id_is_baoming.equals("yes")) {// 是否已报名
						btn_submit.setText("已报名");
						btn_submit.setEnabled(false);
					} else {
						btn_submit.setText("我要报名");
						btn_submit.setEnabled(true);
					}
				}
				// A finished activity (is_history "1") overrides any text chosen above, so its
				// check must come after the full and signed-up branches.
				if (shell.map.is_history.equals("1")) {
					btn_submit.setText("已结束");
					btn_submit.setEnabled(false);
				}
			} else {
				if (shell.map.is_full.equals("1")) {// 等于1时，表示活动满员
					if (apdm.user_id_is_baoming.equals("yes")) {// 是否已报名
						btn_submit.setText("取消报名");
						isCancel = true;
						btn_submit.setSelected(true);
					} else {
						isCancel = false;
						btn_submit.setText("已满员");
						btn_submit.setClickable(false);
						btn_submit.setSelected(true);
					}

				} else {
					if (apdm.user_id_is_baoming.equals("yes")) {// 是否已报名
						btn_submit.setText("取消报名");
						isCancel = true;
						btn_submit.setSelected(true);
					} else {
						isCancel = false;
						btn_submit.setText("我要报名");
						btn_submit.setEnabled(true);
					}
				}
				if (shell.map.is_history.equals("1")) {
					btn_submit.setText("已结束");
					btn_submit.setEnabled(false);
				}
			}

		}
		if (!TextUtils.isEmpty(apdm.userPhoto)) {
			if (imageLoader != null) {
				imageLoader.displayImage(apdm.userPhoto, image_head);
			}
		}

		// A null content array counts as zero participants, which hides the participant row, the
		// detail link and the divider.
		int length = 0;
		if (shell.content != null) {
			length = shell.content.length;
		}
		Log.e("action", "-------------------------length is " + length);
		if (length != 0) {
			linear_personal.setVisibility(View.VISIBLE);
			linear_watchDetail.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);

			// Only indexes 0 to 3 have slots. Any further participants fall into the default case
			// and are not shown.
			for (int x = 0; x < length; x++) {
				switch (x) {
				case 0:
					imageLoader.displayImage(shell.content[0].userPhoto,
							people_image_head_1);
					people_name_1.setText(shell.content[0].username);
					ll_people_image_head_1.setVisibility(View.VISIBLE);
					break;
				case 1:
					imageLoader.displayImage(shell.content[1].userPhoto,
							people_image_head_2);
					people_name_2.setText(shell.content[1].username);
					ll_people_image_head_2.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageLoader.displayImage(shell.content[2].userPhoto,
							people_image_head_3);
					people_name_3.setText(shell.content[2].username);
					ll_people_image_head_3.setVisibility(View.VISIBLE);
					break;

				case 3:
					imageLoader.displayImage(shell.content[3].userPhoto,
							people_image_head_4);
					people_name_4.setText(shell.content[3].username);
					ll_people_image_head_4.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		} else {
			linear_personal.setVisibility(View.GONE);
			linear_watchDetail.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}
		txt_title.setText(apdm.real_name);

		txt_dateinfo.setText(apdm.reg_time);
		txt_price.setText(String.valueOf(apdm.price) + "元/人");
		txt_p_num.setText(String.valueOf(apdm.person_limit) + "人");
		// The description view is hidden when the title is empty, but its text is still set so it
		// stays current on the next refresh.
		if (TextUtils.isEmpty(apdm.title)) {
			text_content.setVisibility(View.GONE);
		} else {
			text_content.setVisibility(View.VISIBLE);
		}
		text_content.setText(apdm.title);

		tv_gym_name_and_address.setText(apdm.gym_name + "\n" + apdm.gym_address);
		txt_time.setText(apdm.date + " " + apdm.begin_time + "-"
				+ apdm.end_time);
		txt_level.setText("Lv " + apdm.play_level);
		// Remaining places are person_limit minus person_num. For example, a limit of 8 with 3
		// joined shows "已参加3人,还有5个名额".
		try {
			people_detail.setText("已参加" + apdm.person_num + "人,还有"
					+ (apdm.person_limit - apdm.person_num) + "个名额");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity through a weak reference, so replies that arrive after the activity is
	 * gone are dropped without touching views.
	 */
	private class UIHandler extends Handler {
		WeakReference<AboutPeopleDetail> weakReference;

		public UIHandler(AboutPeopleDetail activity) {
			weakReference = new WeakReference<AboutPeopleDetail>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AboutPeopleDetail activity = weakReference.get();
			if (activity != null) {
				// Every reply, whatever its kind, closes the progress dialog opened by the request
				// that caused it.
				CustomProgressDialogUtils.dismissDialog();
				String value = null;
				if (msg.obj != null) {
					value = msg.obj.toString();
					Log.e("value", "" + value);
				}
				if (value != null) {
					// Raw replies of exactly "998" or "999" are handled before any JSON parsing:
					// "998" shows a client-error toast and "999" asks the user to log in again.
					if (value.equals("998")) {
						MyToastUtils.ToastShow(mContext, "客户端错误！");
					} else if (value.equals("999")) {
						noticeReLogin();
					} else {
						JsonParseUtil util = new JsonParseUtil();
						switch (msg.what) {
						case GETDETAILS:
							Sns_about_people_details_shell shell = util.parse(
									value,
									Sns_about_people_details_shell.class);
							if (shell != null) {
								// On code "0", fillData runs inside a try/catch, so a missing or
								// malformed field cannot crash the handler; the views may then be
								// left only partly filled.
								if (shell.code.equals("0")) {// 成功
									switch (msg.what) {
									case GETDETAILS:// 解析（补全信息）
										try {
											fillData(shell);
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									}
								} else if (shell.code.equals("998")) {
									MyToastUtils.ToastShow(mContext, "客户端错误！");
								} else if (shell.code.equals("999")) {
									noticeReLogin();
								} else if (shell.code.equals("1")) {

									MyToastUtils.ToastShow(mContext,
											"服务器异常！");
								}
							} else {
								// When parsing fails, the parser's own state code is checked for
								// the same "999" and "998" cases. Any other failure is silent.
								String stateCode = util.getStateCode();
								if (!TextUtils.isEmpty(stateCode)) {
									if ("999".equals(stateCode)) {
										noticeReLogin();
									} else if ("998"
											.equals(stateCode)) {
										MyToastUtils.ToastShow(mContext,
												"客户端错误！");
									}
								}
							}
							break;
						case BAOMINGFLAG:
							BaseShell baseShell = util.parse(value,
									BaseShell.class);
							if (baseShell != null) {
								// On success, the button is disabled and the detail link is shown
								// at once, and the details are fetched again so the button and
								// counts come from the server.
								if (baseShell.code.equals("0")) {
									MyToastUtils.ToastShow(
											getApplicationContext(), "约人报名成功！");
									getAboutDetailsData();
									btn_submit.setEnabled(false);
									linear_watchDetail
											.setVisibility(View.VISIBLE);
								} else if (baseShell.code.equals("1")) {
									MyToastUtils.ToastShow(
											getApplicationContext(), "服务器异常！");

								} else if (baseShell.code.equals("2")) {
									MyToastUtils.ToastShow(
											getApplicationContext(),
											"您已经参加该约人，无需再次报名!");
									btn_submit.setText("已报名");
									btn_submit.setEnabled(false);
								} else if (baseShell.code.equals("3")) {
									MyToastUtils.ToastShow(
											mContext,
											"真抱歉，活动太火了，名额满啦~");
								}
							}
							break;

						case CANCELSIGNUP:
							BaseShell base = util.parse(value, BaseShell.class);
							// A successful cancel closes the screen through the overridden finish,
							// which may return a result to the caller or open Home.
							if (base != null && base.code.equals("0")) {
								Log.d("TAG", "成功.....");
								activity.finish();
							} else {
								MyToastUtils.ToastShow(
										getApplicationContext(), "取消失败!");
							}
							break;
						}

					}

				}
			}

		}

	}

	/**
	 * 若当前 Activity 是唯一一个，返回时回到首页；否则满员时回传位置与人数
	 */
	@Override
	public void finish() {

		// When this is the only activity in the task, Home is started with NEW_TASK and CLEAR_TOP
		// so the back action has a screen to land on.
		if (GetActivityInn.getActivityNum(this) == 1) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mContext, Home.class);
			startActivity(intent);
		} else {

			// A result is set only when the loaded activity is full. It passes back the caller's
			// "position" extra and the current person_num as sum_member; otherwise no result is
			// set.
			if (apdm != null
					&& "1".equals(apdm.is_full)) {
				setResult(Activity.RESULT_OK,
						new Intent().putExtra("position", getIntent()
								.getStringExtra("position")).putExtra(
								"sum_member", apdm.person_num));

			}

		}

		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.img_top_share:

			if (apdm != null) {

				// Sharing needs both the loaded details and a non-empty shareUrl; if either is
				// missing, the same toast is shown.
				String urlPath = apdm.shareUrl;
				if (TextUtils.isEmpty(urlPath)) {
					MyToastUtils.ToastShow(mContext, "数据不完整，暂不能分享！");
					return;
				}
				FenXiangUtils.showShare(this, apdm.title, apdm.comment,
						ConnectIP.logoImage, urlPath, "photo");
			} else {
				MyToastUtils.ToastShow(mContext, "数据不完整，暂不能分享！");
			}

			break;
		case R.id.linear_watchDetail:
			// "and" is the number of free places and "has" is the number joined, both sent as
			// strings. For example, a limit of 6 with 2 joined sends "4" and "2". Both default to
			// "0" if the details have not loaded.
			String and = "0";
			String has = "0";
			if (apdm != null) {
				and = apdm.person_limit - apdm.person_num + "";
				has = apdm.person_num + "";
			}
			Intent intent = new Intent(mContext, SignUpDetails.class);
			intent.putExtra("activity_id", id);
			intent.putExtra("and", and);
			intent.putExtra("has", has);
			intent.putExtra("reg_user_id", reg_user_id);
			startActivity(intent);
			break;
		case R.id.btn_submit:
			// The confirm dialog runs cancelSignUp only after the user confirms.
			if (isCancel) {
				AlertDialogUtil.showDialogInThread(
						LayoutInflater.from(this), v, new Do_Confirm() {
							@Override
							public void doConfirm() {
								cancelSignUp();
							}
						}, "确认取消该约人报名吗?");

			} else {
				// With no id there is nothing to join, so the tap does nothing.
				if (id != null) {
					AlertDialogUtil.showDialogInThread(
							getLayoutInflater(),
							v,
							new Do_Confirm() {
								@Override
								public void doConfirm() {
									CustomProgressDialogUtils
											.showDialog(AboutPeopleDetail.this);
									// The sign-up form sends the current user's id as both user_id
									// and check_userid. The reply comes back to the handler as
									// BAOMINGFLAG.
									Map<String, String> partmers = new HashMap<String, String>();
									partmers.put("activity_id", id);
									partmers.put("user_id",
											DMGApplication.getId());
									partmers.put("token",
											DMGApplication.getToken());
									partmers.put("check_userid",
											DMGApplication.getId());
									new DmgHttpPost(false,
											AboutPeopleDetail.this, true,
											handler,
											ConnectIP.book_activity_jointo,
											BAOMINGFLAG, partmers).run();
								}
							}, "为了方便联系您，发起者会看到您的联系方式噢~");
				}
			}
			break;
		}
	}

	/**
	 * Sends the cancel request for this activity id. Its reply is handled under CANCELSIGNUP,
	 * which closes the screen on code "0" and shows a failure toast otherwise.
	 */
	private void cancelSignUp() {
		CustomProgressDialogUtils.showDialog(this);
		TennisSnsRequest tsr = new TennisSnsRequest(this, false);
		tsr.cancelSignUp(CANCELSIGNUP, handler, DMGApplication.getId(),
				DMGApplication.getToken(), id);
	}
}
