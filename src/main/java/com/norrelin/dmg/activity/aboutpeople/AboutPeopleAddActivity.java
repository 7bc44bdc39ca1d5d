/*
 * A form for creating a new "about people" activity. The user picks a time through YardTimeSelect
 * and a venue through GymSelector (results return to onActivityResult under codes 1 and 2), and
 * picks level and head count through dialogs that write into the shared NewActivitySendBean nasb.
 * Submitting runs validateParames, which checks fields in a fixed order, stops at the first
 * missing one with a toast, and copies the text inputs into nasb. When logged in, a confirmation
 * leads to posting the bean's trimmed fields through TennisSnsRequest, whose reply arrives in
 * handler tagged POST.
 */
package com.norrelin.dmg.activity.aboutpeople;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.GymSelector;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.send.NewActivitySendBean;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.BaseShell;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.NewAboutPeopleNTRPLevelDialog;
import com.norrelin.dmg.viewutils.NewAboutPeoplePeoplesNumDialog;
import com.norrelin.dmg.viewutils.YardTimeSelect;

public class AboutPeopleAddActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tag passed to postAboutPerson and matched against msg.what in handler.
	 */
	private static final int POST = 1;
	private TextView editdidian;
	private TextView edittime;
	private View btn_daqiujibie;
	private EditText daqiujibie;
	private Button btn_fayhuodong;
	private View back_father;
	/**
	 * Set from the time picker's result; validateParames requires all three to be non-empty.
	 */
	private String date, begin_time, end_time;
	private EditText title;
	private EditText person_limit;
	private EditText price;
	private EditText comment;
	/**
	 * Builds up the request: filled by activity results, the level and head-count dialogs, and
	 * validateParames.
	 */
	private NewActivitySendBean nasb;
	private String strTitle, strPrice;
	/**
	 * Set only when GymSelector returns data; until then validation stops at the venue step.
	 */
	private String gym_id;

	/**
	 * 开启配置
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueqiu_view2_xinhuodong2_0);
		findViewById(R.id.iv_add).setVisibility(View.GONE);

		back_father = findViewById(R.id.back_father);
		back_father.setOnClickListener(this);

		btn_fayhuodong = (Button) findViewById(R.id.btn_fayhuodong);
		btn_fayhuodong.setOnClickListener(this);

		edittime = (TextView) findViewById(R.id.edittime);
		editdidian = (TextView) findViewById(R.id.editdidian);
		editdidian.setOnClickListener(this);

		edittime = (TextView) findViewById(R.id.edittime);

		daqiujibie = (EditText) findViewById(R.id.daqiujibie);
		daqiujibie.setOnClickListener(this);

		btn_daqiujibie = findViewById(R.id.btn_daqiujibie);
		btn_daqiujibie.setOnClickListener(this);

		edittime.setOnClickListener(this);
		findViewById(R.id.imagtime).setOnClickListener(this);
		findViewById(R.id.btn_editdidian).setOnClickListener(this);

		person_limit = (EditText) findViewById(R.id.person_limit);

		LinearLayout ll_person_limit = (LinearLayout) findViewById(R.id.ll_person_limit);
		ll_person_limit.setOnClickListener(this);

		title = (EditText) findViewById(R.id.title);
		title.addTextChangedListener(new MyEditTextLimit(this, title, 300));

		price = (EditText) findViewById(R.id.price);
		comment = (EditText) findViewById(R.id.comment);

		nasb = new NewActivitySendBean();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// A successful return without data clears the chosen time in both the fields and
				// nasb, so validation will ask for a new pick.
				if (data == null) {
					nasb.setDate("");
					nasb.setBegin_time("");
					nasb.setEnd_time("");
					date = "";
					begin_time = "";
					end_time = "";
					edittime.setText("");
				} else {
					Bundle bundle = data.getExtras();
					// The label joins the formatted date with the times, e.g. date D, begin
					// "09:00" and end "10:00" show as "D 09:00-10:00".
					date = DateFormatUtils
							.resultDate(bundle.getString("year"), 0);
					begin_time = bundle.getString("beginTime");
					end_time = bundle.getString("endTime");
					edittime.setText(date + " " + begin_time + "-" + end_time);
					nasb.setDate(date);
					nasb.setBegin_time(begin_time);
					nasb.setEnd_time(end_time);
				}
			}

			if (requestCode == 2) {
				// 选择场馆结果
				if (data != null) {
					Bundle bundle = data.getExtras();
					gym_id = bundle.getString("id");
					nasb.setGym_id(gym_id);
					editdidian.setText(bundle.getString("name"));
				}
			}
		}
	}

	/**
	 * 发出新约人提交前的数据封装及前台验证
	 */
	private void validateParames() {

		/**
		 * 标题  title
		 */
		strTitle = title.getText().toString();
		// Checks run in order title, time, venue, head count, level, price; each failure returns
		// early, so only the first missing field is reported.
		if (TextUtils.isEmpty(strTitle)) {
			MyToastUtils.ToastShow(mContext, "请填写标题！");
			return;
		} else {
			nasb.setTitle(strTitle);
		}

		/**
		 * 时间  date begin_time end_time
		 */
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(begin_time)
				|| TextUtils.isEmpty(end_time)) {
			MyToastUtils.ToastShow(mContext, "选择活动的时间！");
			return;
		} else {
			// Only date is copied here; begin and end times are already in nasb from
			// onActivityResult.
			nasb.setDate(date);
		}

		/**
		 * 场馆id  gym_id
		 */
		if (TextUtils.isEmpty(gym_id)) {
			MyToastUtils.ToastShow(mContext, "请选择活动场馆！");
			return;
		} else {
			nasb.setGym_id(gym_id);
		}

		/**
		 * 参加人数限制    person_limit
		 * 取“人”字之前的部分
		 */
		String limit = person_limit.getText().toString();
		if (TextUtils.isEmpty(limit)) {
			MyToastUtils.ToastShow(mContext, "请填写人数限制！");
			return;
		} else {
			// Keeps the text before the first 人, e.g. "4人" becomes "4"; text without 人 is sent
			// unchanged.
			nasb.setPerson_limit(limit.split("人")[0]);
		}

		/**
		 * 级别 play_level，由NTRP级别选择对话框写入
		 */
		if (TextUtils.isEmpty(nasb.getPlay_level())) {
			MyToastUtils.ToastShow(mContext, "请选择级别！");
			return;
		}

		/**
		 * 费用   price
		 */
		strPrice = price.getText().toString();
		if (TextUtils.isEmpty(strPrice)) {
			MyToastUtils.ToastShow(mContext, "请填写价格！");
			return;
		} else {
			nasb.setPrice(strPrice);
		}

		// The login check comes only after every field has passed.
		if (DMGApplication.isLogin()) {
			postToWeb();
		} else {
			noticeLogin();
		}
	}

	/**
	 * 确认后提交新约人
	 */
	protected void postToWeb() {
		// The request starts only after the user confirms; the progress dialog shown here is
		// dismissed first thing in handler.
		AlertDialogUtil.showDialogInThread(getLayoutInflater(),
				btn_fayhuodong, new Do_Confirm() {

					@Override
					public void doConfirm() {
						CustomProgressDialogUtils
								.showDialog(AboutPeopleAddActivity.this);
						TennisSnsRequest tsr = new TennisSnsRequest(
								AboutPeopleAddActivity.this, false);
						// Every bean field is trimmed, and the city comes from DMGApplication
						// rather than the form.
						tsr.postAboutPerson(POST, handler,
								DMGApplication.getId(),
								DMGApplication.getToken(), nasb.getDate()
										.trim(), nasb.getBegin_time().trim(),
								nasb.getEnd_time().trim(), nasb.getGym_id()
										.trim(), nasb.getPerson_limit().trim(),
								nasb.getTitle().trim(), nasb.getPrice().trim(),
								nasb.getPlay_level().trim(), DMGApplication
										.getCity().trim());
					}
				}, "确定要发起新约人吗？");

	}

	/**
	 * A null msg.obj shows a network failure toast; "998" shows a client error toast; "999" calls
	 * noticeReLogin; any other reply to POST is parsed as BaseShell, where code "0" means success
	 * and "1" a server failure, and other codes give no feedback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog();
			String errorMsg = null;
			if (msg.obj != null) {
				errorMsg = msg.obj.toString();
			}
			if (errorMsg != null) {
				if (errorMsg.equals("998")) {
					MyToastUtils.ToastShow(mContext, "客户端错误！");
					return;
				} else if (errorMsg.equals("999")) {
					noticeReLogin();
					return;
				}
				JsonParseUtil util = new JsonParseUtil();
				switch (msg.what) {
				case POST:
					if (!TextUtils.isEmpty(errorMsg)) {
						BaseShell shell = util.parse(errorMsg, BaseShell.class);
						// On success a refresh broadcast is sent so receivers of
						// ACTION_ABOUTREFRESH_FLAG can reload their lists.
						if (shell.code.equals("0")) {
							dialogShow();
							sendBroadcast(new Intent(
									Constants.ACTION_ABOUTREFRESH_FLAG));
						} else if (shell.code.equals("1")) {
							MyToastUtils.ToastShow(mContext, "服务器异常，发布失败！");
						}
					}
					break;
				default:
					break;
				}
			} else {
				MyToastUtils.ToastShow(mContext, "网络连接失败，请重试！");
			}
		}
	};

	/**
	 * 提交成功后的提示框<br>
	 * 
	 * 取消：关闭当前页面<br>
	 * 确定：返回首页<br>
	 */
	private void dialogShow() {
		// Cannot be dismissed by touching outside, so the user must choose one of the two buttons.
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		View view = mInflater.inflate(R.layout.mynotification, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_notification = (TextView) view
				.findViewById(R.id.tv_notification);
		/* 取消 */
		RelativeLayout rl_canel = (RelativeLayout) view
				.findViewById(R.id.rl_canel);
		rl_canel.setOnClickListener(new View.OnClickListener() {// 取消
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						finish();
					}
				});
		/* 确定 */
		RelativeLayout rl_ok = (RelativeLayout) view.findViewById(R.id.rl_ok);
		rl_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(AboutPeopleAddActivity.this,
						Home.class);// 跳转界面
				Bundle bundle = new Bundle();
				bundle.putInt("index", 0);
				intent.putExtras(bundle);
				// CLEAR_TOP with index 0 returns to an existing Home and drops the screens above
				// it, including this form.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		// The button labels are rewritten for this success case on the shared mynotification
		// layout.
		tv_title.setText("发布成功");
		tv_notification.setText("球友约上啦！\n场地还没有呢");
		tv_ok.setText("去订场地");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_father:
			finish();
			break;
		case R.id.edittime:
		case R.id.imagtime:
			Intent intent = new Intent();
			intent.setClass(AboutPeopleAddActivity.this, YardTimeSelect.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_editdidian:
		case R.id.editdidian:
			Intent gymIntent = new Intent();
			gymIntent.putExtra("isFromNewActivity", true);
			gymIntent.setClass(AboutPeopleAddActivity.this, GymSelector.class);
			startActivityForResult(gymIntent, 2);
			break;
		case R.id.daqiujibie:
		case R.id.btn_daqiujibie:
			// daqiujibie is an EditText, so the keyboard is closed before the level dialog opens
			// over it.
			KeyBoardUtils.closeKeyBoard(this, v);
			new NewAboutPeopleNTRPLevelDialog(mContext, daqiujibie, nasb)
					.show();
			break;
		case R.id.btn_fayhuodong:
			validateParames();
			break;
		case R.id.ll_person_limit:
			NewAboutPeoplePeoplesNumDialog dialog =
					new NewAboutPeoplePeoplesNumDialog(mContext, person_limit, nasb);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes at once, like back_father, without asking about unsaved input.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
