/*
 * Collects a time, a gym and friends for a new invitation and posts it once the user confirms.
 * Time and gym return through onActivityResult from YardTimeSelect (request 1) and GymSelector
 * (request 2); FriendSelector is started without a result, and onResume rebuilds comma-joined
 * names and ids from DMGApplication.getFriendSelectList(). The send button checks that names, date
 * and gym are filled, asks for confirmation, then posts all fields as one JSON string under
 * "postJson". UIHandler reads the HUIFUFLAG reply, shows a toast and finishes on code "0";
 * onDestroy clears the shared friend list.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.YardTimeSelect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @function: 新邀请界面
 *
 */
public class NewInvite extends BaseActivity implements View.OnClickListener {

	private View back_father; // 返回键
	private Button btn_fayaoqing; // 发出邀请
	/**
	 * All start null; the send check treats null and empty alike.
	 */
	private String begin_time,end_time,comment,person_names,gym_id,date,person_ids;// 输入的起始时间、场馆、约球人
	private String user_id;
	private TextView  editren,edittime,editdidian;
	private View btn_editren,btn_editdidian ;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueqiuyou_view2_xinyaoqing);
		try
		{
			user_id = DMGApplication.getId() ;
			back_father = findViewById(R.id.back_father);
			back_father.setOnClickListener(this);
			btn_fayaoqing = (Button) findViewById(R.id.btn_fayaoqing);
			btn_fayaoqing.setOnClickListener(this);
			
			edittime = (TextView) findViewById(R.id.edittime);
			editdidian = (TextView) findViewById(R.id.editdidian);
			btn_editdidian = findViewById(R.id.btn_editdidian);
			editren = (TextView) findViewById(R.id.editren);
			btn_editren = findViewById(R.id.btn_editren);
			edittime = (TextView) findViewById(R.id.edittime);
			edittime.setOnClickListener(this);
			
			editdidian.setOnClickListener(this);
			btn_editdidian.setOnClickListener(this);
			editren.setOnClickListener(this);
			btn_editren.setOnClickListener(this);
			
			// Set up last, so a failure in any earlier step goes to RestartProgram.
			handler = new UIHandler(this);
		}catch(Exception e)
		{
			new RestartProgram(this);
		}
	}
	private class UIHandler extends Handler
	{
		private WeakReference<NewInvite> act;
		private NormalModel relult;
		public UIHandler(NewInvite newInvite) {
			act = new WeakReference<NewInvite>(newInvite);
		}
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the weak reference is checked, so it closes even once
			// the activity is gone.
			CustomProgressDialogUtils.dismissDialog();
			if(act.get() != null)
			{
				relult = new NormalModelJsonForResultDispose(NewInvite.this).forResultDispose(msg);
				switch (msg.what) {
				// Only the invitation reply is handled; a null parsed result shows no toast.
				case HUIFUFLAG:	
					if (relult != null) {
						if ("0".equals(relult.getCode())) {
							MyToastUtils.ToastShow(getApplicationContext(),"成功发送邀请");
							btn_fayaoqing.setVisibility(View.GONE);
							finish();
						}else {
							MyToastUtils.ToastShow(getApplicationContext(),"邀请发送失败");
						}
					}
					break;
				}
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {// 判断返回的resultCode是否为结果通过，是则进行下一步
			if (requestCode == 1) {
				// OK with no data clears the time, so the send check rejects the invitation until
				// a time is picked again.
				if( data == null )
				{
					edittime.setText(null);
					date = "";
					begin_time = "";
					end_time = "";
				}
				else
				{
					Bundle bundle = data.getExtras();
					// The date comes from the "year" extra through DateFormatUtils.resultDate with
					// 0; the display reads "date begin-end".
					date = DateFormatUtils.resultDate(bundle.getString("year"), 0);
					begin_time = bundle.getString("beginTime");
					end_time = bundle.getString("endTime");
					edittime.setText(date+" "+begin_time+"-"+end_time);
				}
			}
			if (requestCode == 2) {// 选择场馆
				if(data == null )
				{
					editdidian.setText(null);
					// An empty gym result clears the choice, which also blocks sending.
					gym_id = null;
				}
				else
				{
					Bundle bundle = data.getExtras();
					gym_id = bundle.getString("id");
					editdidian.setText(bundle.getString("name"));
				}
			}
		}
	}
	
	/**
	 * Message code for the invitation post, matched in UIHandler.
	 */
	private final int HUIFUFLAG = 3; 	
	private StringBuffer friendName = new StringBuffer();
	private StringBuffer friendIds = new StringBuffer();
	protected void onResume() {
		super.onResume();
		// Rebuilt from scratch on each resume, so returning from FriendSelector shows the current
		// selection.
		if (friendName.length() != 0) {
			friendName.delete(0, friendName.length());
			friendIds.delete(0, friendIds.length());
		}
		if(!DMGApplication.getFriendSelectList().isEmpty())
		{
			for(Map<String,String> email:DMGApplication.getFriendSelectList())
			{
				// Each entry is prefixed with a comma; e.g. friends A and B give ",A,B", trimmed
				// below to "A,B", and the ids likewise.
				friendName.append(","+email.get("nick_name"));
				friendIds.append(","+email.get("id"));
			}
		}
		if (friendName != null && !friendName.toString().equals("")) {
			CharSequence temp1 = friendName.toString().subSequence(1,
					friendName.toString().length());
			CharSequence temp2 = friendIds.toString().subSequence(1,
					friendIds.toString().length());
			editren.setText(temp1);
			person_names = temp1.toString();
			person_ids = temp2.toString();
		} else {
			// No friends leaves names and ids empty, so the send check fails.
			editren.setText(null);
			person_names = "";
			person_ids = "";
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_father:// 返回键
			NewInvite.this.finish();
			break;
		case R.id.edittime:// 设置可用时间
			Intent intent = new Intent();
			intent.setClass(NewInvite.this, YardTimeSelect.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.editdidian:
		case R.id.btn_editdidian:
			Intent mintent = new Intent();
			mintent.setClass(NewInvite.this,GymSelector.class);
			startActivityForResult(mintent, 2);
			break;
		case R.id.editren:
		case R.id.btn_editren:
			Intent intent1 = new Intent();
			intent1.setClass(NewInvite.this,FriendSelector.class);
			startActivity(intent1);
			break;
		case R.id.btn_fayaoqing:// 发布邀请

			// begin_time and end_time are not checked; the comment is optional.
			if(person_names == null || "".equals(person_names) || date == null 
					|| "".equals(date) || gym_id ==null ||"".equals(gym_id)  )
			{
				Toast.makeText(this, "请填写必要信息", Toast.LENGTH_LONG).show();
				break;
			}
			
			AlertDialogUtil.showDialogInThread(getLayoutInflater(), v,
					new Do_Confirm() {

						@Override
						public void doConfirm() {
							// 调用发布邀请网络接口
							CustomProgressDialogUtils.showDialog(NewInvite.this);
							Map<String, String> postMap = new HashMap<String, String>();
							postMap.put("date", date);
							postMap.put("begin_time", begin_time);
							postMap.put("end_time", end_time);
							postMap.put("reg_user_id", user_id);
							postMap.put("person_ids", person_ids);
							postMap.put("gym_id", gym_id);
							// The comment is read from the field at confirm time, not kept
							// earlier.
							String comment =   ((EditText)findViewById(R.id.comment)).getText().toString().trim();
							postMap.put("comment",comment);
							postMap.put("person_names", person_names);
							postMap.put("os", "android");
							Gson gson = new Gson();
							// Gson turns the map into one JSON string, sent as the only form field
							// "postJson".
							String postJson = gson.toJson(postMap);
							Map<String, String> partmers = new HashMap<String, String>();
							partmers.put("postJson", postJson);
							new DmgHttpPost(false,NewInvite.this, true, handler,
									ConnectIP.book_invitation_fromme_new, HUIFUFLAG, partmers)
									.run();
						}
					}, "确定发布新邀请？");
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection lives in the application object, so it is emptied here to keep it from
		// carrying into the next invitation.
		DMGApplication.getFriendSelectList().clear();
	}
}
