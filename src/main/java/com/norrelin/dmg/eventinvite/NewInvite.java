/*
 * Builds an invitation to a gym at a chosen date and time for chosen friends and posts it as JSON
 * to "/book_invitation_fromme_new.jsp". Time and gym come back through onActivityResult (request
 * codes 1 and 2). Friends are picked in FriendSelector, which is started without a result, and are
 * read from the app-wide list ApplicationData.getFriendSelectList() each time onResume runs.
 * Sending asks for confirmation, then posts with message code HUIFUFLAG; handler reacts only to
 * that code and closes the screen when the reply code is "0". onDestroy clears the shared friend
 * list.
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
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
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.YardTimeSelect;

import java.util.HashMap;
import java.util.Map;

public class NewInvite extends Activity implements View.OnClickListener {
	//选择日期 时间
	private String date;
	private String begin_time;
	private String end_time;
	//选择人
	private StringBuffer friendName = new StringBuffer();
	
	/**
	 * Built in step with friendName, one id per selected friend in the same order, so names and
	 * ids line up after joining.
	 */
	private StringBuffer friendIds = new StringBuffer();
	/**
	 * Read once in onCreate and posted as reg_user_id.
	 */
	private String user_id;
	// 请求码参数
    private final int HUIFUFLAG = 3;
	private TextView edittime;
	private TextView editdidian;
	private View btn_editdidian;
	private TextView editren;
	private View btn_editren;
	//发起活动
	private Button btn_fayaoqing;
	private String gym_id;
	//邀请评论
	private String comment;
	//被邀请人
	private String person_ids;
	//被邀请人名字
	private String person_names;
	private View back_father;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueqiuyou_view2_xinyaoqing);
		// Any exception during view lookup or listener setup is handed to RestartProgram.
		try {
			user_id = ApplicationData.getId();
			
			back_father = this.findViewById(R.id.back_father);
			back_father.setOnClickListener(this);
			
			//发起邀请
			btn_fayaoqing = (Button)this.findViewById(R.id.btn_fayaoqing);
			btn_fayaoqing.setOnClickListener(this);
			//请求开始时间
			edittime = (TextView)this.findViewById(R.id.edittime);
			//请求场地信息
			editdidian = (TextView)this.findViewById(R.id.editdidian);
			btn_editdidian = this.findViewById(R.id.btn_editdidian);
			
			//请求加入好友名字，id
			editren = (TextView)this.findViewById(R.id.editren);
			btn_editren = this.findViewById(R.id.btn_editren);
			
			edittime = (TextView)this.findViewById(R.id.edittime);
			edittime.setOnClickListener(this);
			editdidian.setOnClickListener(this);
			btn_editdidian.setOnClickListener(this);
			editren.setOnClickListener(this);
			btn_editren.setOnClickListener(this);
			
		} catch (Exception e) {
			new RestartProgram(NewInvite.this);
		}
	}
	/**
	 * Dismisses the progress dialog for every message, but only a message whose what equals
	 * HUIFUFLAG and whose parsed result is non-null leads to a toast.
	 */
	private Handler handler = new Handler() {

		private NormalModel relult;
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(NewInvite.this);
			relult = new NormalModelJsonForResultDispose(NewInvite.this).forResultDispose(msg);
			switch (msg.what) {
				//发起邀请
				case HUIFUFLAG:
					if(relult != null) {
						if ("0".equals(relult.getCode())) {
							
							MyToastUtils.ToastShow(getApplicationContext(), "成功发送邀请");
							btn_fayaoqing.setVisibility(View.GONE);
							finish();
						} else {
							MyToastUtils.ToastShow(getApplicationContext(), "邀请发送失败");
						}
					}
					break;
				}
			}
		};
	/*
	 * 返回日期
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used; code 1 is the time picker and code 2 the gym picker,
		// the same codes onClick starts them with.
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {
				// An empty successful result clears the date and times, so the send check then
				// fails on the empty date.
				if (data == null) {
					date = "";
					begin_time = "";
					end_time = "";
					edittime.setText(null);
				} else {
					Bundle bData = data.getExtras();
					date = DateFormatUtils.resultDate(bData.getString("year"), 0);
					begin_time = bData.getString("beginTime");
					end_time = bData.getString("endTime");
					edittime.setText(date + " " + begin_time+"-"+end_time);
				}
			}
			if(requestCode == 2){
				if (data == null) {
					gym_id= null;
					editdidian.setText(null);
				}else{
					Bundle bData = data.getExtras();
					gym_id = bData.getString("id");
					editdidian.setText(bData.getString("name"));
				}
			}
		

		}
	}
	

	
	/**
	 * 1.2 被邀请人信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The buffers are emptied before each rebuild; without this, every return to the screen
		// would append the same friends again.
		if (friendName.length() != 0) {
			friendName.delete(0, friendName.length());
			friendIds.delete(0, friendIds.length());
		}
		// Reads the shared list, since FriendSelector is started with startActivity and returns no
		// result; for an empty list nothing is appended and the else branch below clears the names
		// and ids.
		if (!ApplicationData.getFriendSelectList().isEmpty()) {
			for (Map<String, String> map : ApplicationData.getFriendSelectList()) {
				friendName.append(","
						+ (String) map.get("nick_name"));
				friendIds.append(","
						+ (String) map.get("id"));
			}
		}
		// Each entry adds a leading comma and subSequence(1) drops the first one: friends A (id 7)
		// and B (id 9) build ",A,B" and ",7,9", giving "A,B" and "7,9". With an empty list, the
		// names and ids are cleared.
		if(friendName != null && !friendName.toString().equals("")){
			CharSequence temp1 = friendName.toString().subSequence(1,
					friendName.toString().length());
			CharSequence temp2 = friendIds.toString().subSequence(1,
					friendIds.toString().length());
			editren.setText(temp1);
			person_names = temp1.toString();
			person_ids = temp2.toString();
		} else {
			editren.setText(null);
			person_names = null;
			person_ids = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_father:
			finish();
			onDestroy();
			break;
		//时间选择
		case R.id.edittime:
			Intent intent = new Intent();
			intent.setClass(NewInvite.this, YardTimeSelect.class);
			startActivityForResult(intent, 1);
			break;
		//场地选择
		case R.id.editdidian:
		case R.id.btn_editdidian:
			Intent intent2 = new Intent();
			intent2.setClass(NewInvite.this, GymSelector.class);
			startActivityForResult(intent2, 2);
			break;
		//被邀请人选择
		case R.id.editren:
		case R.id.btn_editren:
			Intent intent3 = new Intent();
			intent3.setClass(NewInvite.this, FriendSelector.class);
			// No request code is used: the picks reach this screen only through ApplicationData's
			// friend list, which onResume reads.
			startActivity(intent3);
			break;
		//发起邀请
		case R.id.btn_fayaoqing:
			// Sending requires non-empty person_names, date and gym_id; the times and the comment
			// are not part of this check.
			if(person_names != null && 
					!"".equals(person_names) &&date != null &&
					!"".equals(date) && gym_id != null&&
					!"".equals(gym_id)){
				AlertDialogUtil.showDialogInThread(getLayoutInflater(), v,new Do_Confirm() {
					@Override
					public void doConfirm() {
						Map<String, String> postMap = new HashMap<String, String>();
						postMap.put("date", date);
						postMap.put("begin_time", begin_time);
						postMap.put("end_time", end_time);
						String reg_user_id=user_id;
						postMap.put("reg_user_id", reg_user_id);
						postMap.put("person_ids", person_ids);
						postMap.put("gym_id", gym_id);
						// The comment is read from its EditText at confirm time, trimmed, and may
						// be empty.
						String comment = ((EditText)findViewById(R.id.comment)).getText().toString().trim();
						postMap.put("comment", comment);
						// person_ids and person_names are both comma-joined strings, such as "7,9"
						// and "A,B", as built in onResume.
						postMap.put("person_names", person_names);
						postMap.put("os", "android");
						Gson gson = new Gson();
						String postJson=gson.toJson(postMap);
						Map<String, String> partmers = new HashMap<String, String>();
						partmers.put("postJson", postJson);
						// HUIFUFLAG is the message code that handler's switch matches, and handler
						// dismisses the progress dialog shown next.
						new DmgHttpPost(NewInvite.this, true, handler, "/book_invitation_fromme_new.jsp",HUIFUFLAG, partmers).run();
						CustomProgressDialogUtils.showDialog(NewInvite.this);
					}
				},"确定发布新邀请？");
				}else{
					Toast.makeText(NewInvite.this, "请填写必要信息", 2000).show();
				}
			break;
			default:
			break;
		}
	}
	/**
	 * 重写onDestroy方法
	 */
	protected void onDestroy() {
		// Because onResume rebuilds the names from this app-wide list, clearing it here means a
		// later NewInvite starts with no friends selected.
		super.onDestroy();
		//关闭activity时，清空这里的选择结果
		ApplicationData.getFriendSelectList().clear();
	}
}
