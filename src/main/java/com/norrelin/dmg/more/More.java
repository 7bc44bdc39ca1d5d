/*
 * Runs a menu screen with back, about, statement and version-check controls. A shared touch
 * listener tints each control while pressed, and clicks open AboutUs or Statement or post the
 * installed version to /book_version_validated.jsp. The reply reaches handler, which dismisses the
 * progress dialog, parses a NormalModel and, by is_mandatory_update, opens Notification, offers an
 * update dialog or shows a toast.
 */
package com.norrelin.dmg.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.DownLoadNewSoft;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.Notification;

import java.util.HashMap;
import java.util.Map;

public class More extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private RelativeLayout rl_aboutus, rl_statement, rl_checkver;

	/**
	 * Set in onCreate and never cleared in this class, so it can outlive the activity it points
	 * to.
	 */
	public static More instance = null;

	private DownLoadNewSoft dns;

	private Intent intent;

	/**
	 * Passed to DmgHttpPost with the version request; handleMessage does not look at msg.what, so
	 * every message is treated as a version reply.
	 */
	private static final int CHECKVERSION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		try {
			instance = this;
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		setOntouchListing(iv_back);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		rl_aboutus.setOnClickListener(this);
		setOntouchListing(rl_aboutus);
		rl_statement = (RelativeLayout) findViewById(R.id.rl_statement);
		rl_statement.setOnClickListener(this);
		setOntouchListing(rl_statement);
		rl_checkver = (RelativeLayout) findViewById(R.id.rl_checkver);
		rl_checkver.setOnClickListener(this);
		setOntouchListing(rl_checkver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			// This path and the back key in onKeyDown both clear the flag before leaving.
			ApplicationData.setBackGround(false);
			break;
		case R.id.rl_aboutus:
			startActivity(new Intent(getApplicationContext(), AboutUs.class));
			break;
		case R.id.rl_statement:
			startActivity(new Intent(getApplicationContext(), Statement.class));
			break;
		case R.id.rl_checkver:
			// Sends versionCode as version and versionName alongside, plus a fixed android
			// platform tag; getProgramInfo is called once per value.
			Map<String, String> map = new HashMap<String, String>();
			map.put("version",
					(String) AndroidSystemHelper.getProgramInfo(
							getApplicationContext()).get("versionCode"));
			map.put("sysversion", "android");
			map.put("versionName",
					(String) AndroidSystemHelper.getProgramInfo(
							getApplicationContext()).get("versionName"));
			DmgHttpPost hp = new DmgHttpPost(this, false, handler, "/book_version_validated.jsp",
					CHECKVERSION, map);
			hp.run();
			// Shown after run() returns and dismissed as the first step of handleMessage, whatever
			// the reply holds.
			CustomProgressDialogUtils.showDialog(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 为视图添加触摸监听
	 * 
	 * @param view
	 *            当前需要处理的视图
	 */
	public void setOntouchListing(View view) {
		// Only ACTION_DOWN and ACTION_UP change the look: down swaps in back_two or a translucent
		// black with alpha 0x16, up restores back_one or colour 0, fully transparent; other
		// actions leave it as is.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				/* 键被按下 */
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					switch (view.getId()) {
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_two);
						break;
					case R.id.rl_aboutus:
						rl_aboutus.setBackgroundColor(0x16000000);
						break;
					case R.id.rl_statement:
						rl_statement.setBackgroundColor(0x16000000);
						break;
					case R.id.rl_checkver:
						rl_checkver.setBackgroundColor(0x16000000);
					default:
						break;
					}
				}
				/* 键松开 */
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					switch (view.getId()) {
					case R.id.iv_back:
						iv_back.setImageResource(R.drawable.back_one);
						break;
					case R.id.rl_aboutus:
						rl_aboutus.setBackgroundColor(0);
						break;
					case R.id.rl_statement:
						rl_statement.setBackgroundColor(0);
						break;
					case R.id.rl_checkver:
						rl_checkver.setBackgroundColor(0);
					default:
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs and onClick fires.
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ApplicationData.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数据控制类，接收Handler发送的异步消息，进行处理
	 */
	private Handler handler = new Handler() {
		// Overwritten by each message; a null parse result ends handling with only the dialog
		// dismissed.
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(More.this);
			result = new NormalModelJsonForResultDispose(More.this)
					.forResultDispose(msg);
			if (result != null) {
				// Any codeupdate other than 0, or an is_mandatory_update other than yes, no or
				// nono, shows nothing further.
				if ("0".equals(result.getCodeupdate())) {
					final String download_path = result.getDownload_path();
					if ("yes".equals(result.getIs_mandatory_update())) {
						intent = new Intent(getApplicationContext(),
								Notification.class);
						intent.putExtra("message", result.getUpdate_message());
						intent.putExtra("flag", "mustUpdate");
						intent.putExtra("path", download_path);
						startActivity(intent);
					} else if ("no".equals(result.getIs_mandatory_update())) {
						// The first callback downloads and installs from download_path, passing
						// iv_back along; the second is empty.
						AlertDialogUtil.showDialogOk_Cance_View(
								getLayoutInflater(), rl_checkver,
								new Do_Confirm() {
									@Override
									public void doConfirm() {
										DownLoadNewSoft.downLoadAndInstall(
												More.this, download_path,
												iv_back);
									}
								}, new Do_Confirm() {
									@Override
									public void doConfirm() {
									}
								}, result.getUpdate_message(), "发现新版本", "稍后再说",
								"立即更新");
					} else if ("nono".equals(result.getIs_mandatory_update())) {
						// For nono no update is offered; only the message from the reply is shown.
						MyToastUtils.ToastShow(getApplicationContext(),
								result.getUpdate_message());
					}
				}
			}
		}
	};
}
