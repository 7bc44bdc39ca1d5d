/*
 * Builds a form for publishing a new partner-finding activity and sends it to the server. The time
 * comes back from YardTimeSelect as request 1 and the venue from GymSelector as request 2; the
 * level and person-limit dialogs receive the shared NewActivitySendBean. validateParames checks
 * the fields in a fixed order and requires login, then postToWeb asks for confirmation before
 * posting through TennisSnsRequest. The anonymous handler reads the reply: success opens a dialog
 * that can jump to Home's booking tab.
 */
package com.norrelin.dmg.activity;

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

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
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

import java.lang.ref.WeakReference;

public class NewActivity extends BaseActivity implements View.OnClickListener {
	private EditText title, person_limit, daqiujibie, price, comment;
	private View back_father, btn_daqiujibie;
	private TextView editdidian, edittime;
	private Button btn_fayhuodong;
	private String gym_id;
	/**
	 * Collects every value that is posted. The level and person-limit dialogs are given this
	 * object, and the play level is only ever read back from it.
	 */
	private NewActivitySendBean nasb;

	/**
	 * The request code passed to postAboutPerson and matched against msg.what in the handler.
	 */
	private static final int POST = 1;
	/**
	 * Mirrors the time values kept in nasb; validateParames checks these fields, not the bean.
	 */
	private String date, begin_time, end_time;
	private String strTitle, strPrice;
	/**
	 * The progress dialog is dismissed before anything else. Only "999" stops processing early;
	 * after "998" the toast shows and the switch still runs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog();
			String result = null;
			if (msg.obj != null) {
				result = msg.obj.toString();
			}
			if (result != null) {
				if (result.equals("998")) {
					MyToastUtils.ToastShow(NewActivity.this.mContext, "客户端错误！");
				} else if (result.equals("999")) {
					noticeReLogin();
					return;
				}
				JsonParseUtil util = new JsonParseUtil();
				switch (msg.what) {
				case POST:
					// Code "0" opens the success dialog and "1" shows a server-error toast; any
					// other code shows nothing.
					if (!TextUtils.isEmpty(result)) {
						BaseShell ds = util.parse(result, BaseShell.class);
						if (ds.code.equals("0")) {
							dialogShow();
						} else if (ds.code.equals("1")) {
							MyToastUtils.ToastShow(NewActivity.this.mContext, "服务器异常，发布失败！");
						}
					}
					break;
				default:
					break;
				}
			} else {

				// A message with no object is treated as a network failure.
				MyToastUtils.ToastShow(NewActivity.this.mContext, "网络连接失败，请重试！");
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueqiu_view2_xinhuodong2_0);
		findViewById(R.id.iv_add).setVisibility(View.GONE);
		back_father = findViewById(R.id.back_father);
		back_father.setOnClickListener(this);
		btn_fayhuodong = (Button) findViewById(R.id.btn_fayhuodong);
		btn_fayhuodong.setOnClickListener(this);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, so a cancelled pick keeps the previous time or
		// venue.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// A null reply to the time picker clears the time everywhere, so validation fails
				// until a new time is chosen.
				if (data == null) {
					nasb.setDate("");
					nasb.setBegin_time("");
					nasb.setEnd_time("");
					date = "";
					begin_time = "";
					end_time = "";
					edittime.setText("");
				} else {
					Bundle b = data.getExtras();
					// The date is formatted by DateFormatUtils from the "year" extra. With begin
					// "09:00" and end "11:00", the label reads "<date> 09:00-11:00".
					date = DateFormatUtils.resultDate(b.getString("year"), 0);
					begin_time = b.getString("beginTime");
					end_time = b.getString("endTime");

					edittime.setText(date + " " + begin_time + "-" + end_time);
					nasb.setDate(date);
					nasb.setBegin_time(begin_time);
					nasb.setEnd_time(end_time);
				}
			}
			if (requestCode == 2) {
				// A null reply to the venue picker leaves the earlier venue in place.
				if (data != null) {
					Bundle b = data.getExtras();
					gym_id = b.getString("id");
					nasb.setGym_id(gym_id);
					editdidian.setText(b.getString("name"));
				}
			}
		}
	}

	/**
	 * Checks title, time, venue, person limit, level and price in that order; the first missing
	 * value shows a toast and stops. Only a complete form reaches the login check.
	 */
	private void validateParames() {
		strTitle = title.getText().toString();
		if (TextUtils.isEmpty(strTitle)) {
			MyToastUtils.ToastShow(mContext, "请填写标题！");
			return;
		} else {
			nasb.setTitle(strTitle);
		}
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(begin_time) || TextUtils.isEmpty(end_time)) {
			MyToastUtils.ToastShow(mContext, "选择活动的时间！");
			return;
		} else {
			nasb.setDate(date);
		}
		if (TextUtils.isEmpty(gym_id)) {
			MyToastUtils.ToastShow(mContext, "请选择活动场馆！");
			return;
		} else {
			nasb.setGym_id(gym_id);
		}
		String limit = person_limit.getText().toString();
		if (TextUtils.isEmpty(limit)) {
			MyToastUtils.ToastShow(mContext, "请填写人数限制！");
			return;
		} else {
			// Keeps the text before the first "人", so "8人" becomes "8". Text without "人" is kept
			// whole.
			limit = limit.split("人")[0];
			nasb.setPerson_limit(limit);
		}
		if (TextUtils.isEmpty(nasb.getPlay_level())) {
			MyToastUtils.ToastShow(mContext, "请选择级别！");
			return;
		}
		strPrice = price.getText().toString();
		if (TextUtils.isEmpty(strPrice)) {
			MyToastUtils.ToastShow(mContext, "请填写价格！");
			return;
		} else {
			nasb.setPrice(strPrice);
		}
		// A user who is not logged in is sent to noticeLogin and no request is made.
		if (DMGApplication.isLogin()) {
			postToWeb();
		} else {
			noticeLogin();
		}
	}

	protected void postToWeb() {
		// Nothing is posted until the user confirms the dialog. Every value is trimmed and sent
		// with the stored user id, token and city.
		AlertDialogUtil.showDialogInThread(getLayoutInflater(), btn_fayhuodong, new Do_Confirm() {
			@Override
			public void doConfirm() {
				CustomProgressDialogUtils.showDialog(NewActivity.this);
				TennisSnsRequest tsr = new TennisSnsRequest(NewActivity.this, false);
				tsr.postAboutPerson(POST, handler, DMGApplication.getId(), DMGApplication.getToken(),
						nasb.getDate().trim(), nasb.getBegin_time().trim(), nasb.getEnd_time().trim(),
						nasb.getGym_id().trim(), nasb.getPerson_limit().trim(), nasb.getTitle().trim(),
						nasb.getPrice().trim(), nasb.getPlay_level().trim(),
						DMGApplication.getCity().trim());
			}
		}, "确定要发起新约人吗？");
	}

	private void dialogShow() {
		final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		View myView = mInflater.inflate(R.layout.mynotification, null);
		dialog.setContentView(myView);
		// Outside taps are ignored, so the user must choose cancel, which closes this screen, or
		// OK, which opens Home.
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title, tv_notification, tv_ok;
		tv_title = (TextView) myView.findViewById(R.id.tv_title);
		tv_notification = (TextView) myView
				.findViewById(R.id.tv_notification);
		RelativeLayout rl_canel = (RelativeLayout) myView
				.findViewById(R.id.rl_canel);
		rl_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				NewActivity.this.finish();
			}
		});
		RelativeLayout rl_ok = (RelativeLayout) myView.findViewById(R.id.rl_ok);
		rl_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(NewActivity.this,Home.class);
				Bundle bundle = new Bundle();
				// "index" 1 opens Home's booking tab. CLEAR_TOP reuses an existing
				// Home instead of stacking a new one.
				bundle.putInt("index",1);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK is added alongside CLEAR_TOP before Home is started, and this screen
				// then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				NewActivity.this.finish();
			}
		});
		tv_ok = (TextView) myView.findViewById(R.id.tv_ok);
		tv_title.setText("发布成功");
		tv_notification.setText("球友约上啦！\n场地还没有呢");
		tv_ok.setText("去订场地");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_father:
			this.finish();
			break;
		case R.id.edittime:
		case R.id.imagtime:
			intent = new Intent();
			intent.setClass(this, YardTimeSelect.class);
			// The time label and the clock icon both open the picker with request code 1, which
			// onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case R.id.editdidian:
		case R.id.btn_editdidian:
			// 选择场馆
			intent = new Intent();
			// The venue label and its button both open GymSelector with this flag, using request
			// code 2.
			intent.putExtra("isFromNewActivity",true);
			intent.setClass(this, GymSelector.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.daqiujibie:
		case R.id.btn_daqiujibie:
			// The level field is an EditText, so the keyboard is closed before the level dialog
			// opens.
			KeyBoardUtils.closeKeyBoard(NewActivity.this, v);
			NewAboutPeopleNTRPLevelDialog napd = new NewAboutPeopleNTRPLevelDialog(mContext, daqiujibie, nasb);
			napd.show();
			break;
		case R.id.ll_person_limit:
			NewAboutPeoplePeoplesNumDialog nappnd = new NewAboutPeoplePeoplesNumDialog(mContext, person_limit, nasb);
			nappnd.show();
			break;
		case R.id.btn_fayhuodong:
			validateParames();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes the screen and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class UIHanlder extends Handler {
		WeakReference<NewActivity> weakReference;

		public UIHanlder(NewActivity coachInfo) {
			weakReference = new WeakReference<NewActivity>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewActivity naa = weakReference.get();
		}
	}

}
