/*
 * Shows the More menu screen, whose rows open the feedback, about and statement screens or run an
 * update check. Tapping the check-version row shows a progress dialog and posts the app's version
 * code and name, the CHECKVERSION code and the handler to DmgHttpPost. The handler then dismisses
 * the dialog, parses the reply and, when the reply's update code is "0", shows a forced-update
 * dialog, an optional-update prompt or a toast. The back arrow and the hardware back key both
 * clear the application's background flag.
 */
package com.norrelin.dmg.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.FeedBack;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.DownLoadNewSoft;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * More菜单
 */

public class More extends BaseActivity implements View.OnClickListener
{
	/**
	 * Back arrow; it is also passed to DownLoadNewSoft.downLoadAndInstall as its view argument
	 * when an optional update is started.
	 */
	private ImageView iv_back;

	private RelativeLayout rl_feedback, rl_checkver, rl_aboutus, rl_statement;

	/**
	 * Request code sent with the update check; handleMessage never reads msg.what, so every
	 * message reaching the handler is treated as a version reply.
	 */
	private static final int CHECKVERSION = 0;

	/**
	 * Set on every onCreate and cleared in onDestroy if it still points at that activity, so it
	 * holds the most recently created instance that is not yet destroyed.
	 */
	public static More instance;

	private DownLoadNewSoft dns;

	/**
	 * Only the feedback row uses this field; the other rows build their intents inline.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		this.setActionRelogin(false);
		setContentView(R.layout.more);
		try
		{
			// Assigned before initView, so instance is already set even if view setup throws and
			// RestartProgram runs.
			instance = this;
			initView();
		}
		catch (Exception e)
		{
			// Any exception during the view lookups, such as a null from a missing id, goes to
			// RestartProgram instead of crashing the activity.
			new RestartProgram(this);
		}
	}

	private void initView()
	{
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		rl_aboutus.setOnClickListener(this);

		rl_statement = (RelativeLayout) findViewById(R.id.rl_statement);
		rl_statement.setOnClickListener(this);

		rl_checkver = (RelativeLayout) findViewById(R.id.rl_checkver);
		rl_checkver.setOnClickListener(this);

		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			// Runs after finish(), which only requests the close, so the flag is still cleared on
			// this click.
			DMGApplication.setBackGround(false);
			break;
		case R.id.rl_feedback:
			intent = new Intent(mContext, FeedBack.class);
			// REORDER_TO_FRONT brings an existing FeedBack activity in the task to the front
			// instead of stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.rl_aboutus:
			startActivity(new Intent(getApplicationContext(), AboutUs.class));
			break;
		case R.id.rl_statement:
			startActivity(new Intent(getApplicationContext(), Statement.class));
			break;
		case R.id.rl_checkver:
			// The dialog stays up until handleMessage dismisses it when the reply comes back.
			CustomProgressDialogUtils.showDialog(this);
			Map<String, String> map = new HashMap<String, String>();
			// Both version values come from getProgramInfo's string map.
			map.put("version", AndroidSystemHelper.getProgramInfo(
					getApplicationContext()).get("versionCode"));
			map.put("sysversion", "android");
			map.put("versionName", AndroidSystemHelper.getProgramInfo(
					getApplicationContext()).get("versionName"));
			// Sends the map to the version-check endpoint with this activity's handler, so the
			// reply is processed in handleMessage below.
			new DmgHttpPost(false, this, false, handler, ConnectIP.book_version_validated,
					CHECKVERSION, map).run();
			break;
		}

	}

	/**
	 * handler加载
	 */
	private Handler handler = new Handler()
	{
		private NormalModel result;
		public void handleMessage(Message msg)
		{
			// Dismissed first so the progress dialog closes whatever the reply holds.
			CustomProgressDialogUtils.dismissDialog();
			result = new NormalModelJsonForResultDispose(More.this)
					.forResultDispose(msg);
			if (result != null)
			{
				// Only a codeupdate of "0" leads to any prompt; any other value, or a null result,
				// leaves the screen unchanged.
				if ("0".equals(result.getCodeupdate()))
				{
					final String download_path = result.getDownload_path();
					// Branches on is_mandatory_update: "yes" shows the forced-update dialog, "no"
					// offers a choice, "nono" only shows the server's message; any other value
					// does nothing.
					if ("yes".equals(result.getIs_mandatory_update()))
					{
						String[] data = {download_path};
						// The download path travels as the single element of the data array,
						// together with the "mustUpdate" mode string.
						NotificationDialog dialog = new NotificationDialog(false,mContext, "mustUpdate", data);
						dialog.show();
					}
					else if ("no".equals(result.getIs_mandatory_update()))
					{
							// rl_checkver is passed as the anchor view; the first callback
							// downloads and installs from download_path, the second callback is
							// empty, and the strings supply the message, the title and the two
							// button labels.
							AlertDialogUtil.showDialogOk_Cance_View(
									getLayoutInflater(), rl_checkver,
									new Do_Confirm()
									{
										@Override
										public void doConfirm()
										{
											DownLoadNewSoft.downLoadAndInstall(More.this,
												download_path, iv_back);
										}
									}, new Do_Confirm()
									{
										@Override
										public void doConfirm()
										{
										}
									}, result.getUpdate_message(), "发现新版本",
									"稍后再说", "立即更新");
					}
					else if ("nono".equals(result.getIs_mandatory_update()))
					{
						MyToastUtils.ToastShow(
								getApplicationContext(),
								result.getUpdate_message());
					}
				}
			}
		}
	};

	//返回键处理
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// KEYCODE_BACK is a static constant read through the event; only the back key clears the
		// flag, and every key still passes on to super.onKeyDown.
		if(event.KEYCODE_BACK==keyCode){
			DMGApplication.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// Clears the field only if it still points here, so destroying an older More does not drop
		// the reference to a newer one.
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}
	
}
