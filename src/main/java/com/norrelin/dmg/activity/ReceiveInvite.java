/*
 * Shows one invitation to play ball in one of two modes picked by the is_my_invitation extra: the
 * inviter's view, which lists friends' replies, or the invitee's view, which shows the invitation
 * text and a reply form. onCreate picks the layout and sends one DmgHttpPost for the details. The
 * answer comes back to UIHandler tagged MY or FIRSTSET, and a sent reply comes back tagged
 * HUIFUFLAG. UIHandler fills the text views, or replaces replyList and rebuilds MyAdapter, so the
 * friend list appears only after the MY response. The radio buttons only set reply_choice and
 * reply_object, which are read when the confirm dialog is accepted.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收到的邀请
 * 
 */
public class ReceiveInvite extends BaseActivity implements View.OnClickListener {

	private TextView tv_details;
	private ListView lv_details;
	private TextView textdeatil, textcomment;
	private EditText edit_comment;
	private View back_father;
	/**
	 * Message code for the reply POST; 3 keeps it apart from FIRSTSET (1) and MY (2) in
	 * UIHandler's switch.
	 */
	private final int HUIFUFLAG = 3;
	private String invitation_id, user_id, titleFlag;
	private static final int FIRSTSET = 0x01; // 首次加载数据标志
	private static final int MY = 0x02; // 我发起的邀请详情标志
	/**
	 * Replies to my invitation, one map per friend with the keys photo, real_name, reply_choice
	 * and reply_comment as MyAdapter reads them; the MY response replaces the whole list.
	 */
	private List<Map<String, String>> replyList = new ArrayList<Map<String, String>>();
	private MyAdapter adapter;
	private String reply_choice, reply_object;
	/**
	 * Shared by both modes; all three request codes arrive here.
	 */
	private Handler handler;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			invitation_id = intent.getStringExtra("id");
			titleFlag = intent.getStringExtra("is_my_invitation");
			// Must exist before mySendToWeb or othersSendToWeb passes it to DmgHttpPost.
			handler = new UIHandler(ReceiveInvite.this);
			// "yes" opens my own invitation with its reply list; any other value opens the received
			// invitation and its reply form. A missing extra or any other failure during setup goes
			// to RestartProgram.
			if (titleFlag.equals("yes")) {
				setContentView(R.layout.my_invite);
				// 邀请像别人发起的邀请
				tv_details = (TextView) findViewById(R.id.tv_details);
				lv_details = (ListView) findViewById(R.id.lv_details);// 回复邀请的好友列表
				mySendToWeb();
			} else {
				// 他人发来的邀请
				setContentView(R.layout.yueqiuyou_view2_shoudaodeyaoqing);
				// Logged-in user's id, sent as reply_user_id; set only in this mode.
				user_id = DMGApplication.getId();
				// Sent if the user never taps a radio button: "1" replies to all and means going.
				reply_object = "1";
				reply_choice = "1";
				textdeatil = (TextView) findViewById(R.id.textdeatil);
				textcomment = (TextView) findViewById(R.id.textcomment);
				edit_comment = (EditText) findViewById(R.id.edit_comment);
				findViewById(R.id.btn_huifuyaoqing).setOnClickListener(this);
				findViewById(R.id.radio_choice_yes).setOnClickListener(this);
				findViewById(R.id.radio_choice_no).setOnClickListener(this);
				findViewById(R.id.radio_toall_yes).setOnClickListener(this);
				findViewById(R.id.radio_toall_no).setOnClickListener(this);
				othersSendToWeb();
			}
			// Both layouts carry back_father, so the back control is wired after either branch.
			back_father = findViewById(R.id.back_father);
			back_father.setOnClickListener(this);
		} catch (Exception e) {
			new RestartProgram(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two values read from the intent are kept; onRestoreInstanceState runs after
		// onCreate, so onCreate still reads the intent when the screen is recreated.
		outState.putString("invitation_id", invitation_id);
		outState.putString("titleFlag", titleFlag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		invitation_id = savedInstanceState.getString("invitation_id");
		titleFlag = savedInstanceState.getString("titleFlag");
	}

	/**
	 * 向list集合中填充数据
	 */
	private void fillData() {
		// A new adapter is built on each MY response and reads replyList directly, so the list
		// must be replaced before this runs.
		adapter = new MyAdapter();
		lv_details.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发起人邀请打球信息的回复详情
	 */
	private void mySendToWeb() {

		CustomProgressDialogUtils.showDialog(ReceiveInvite.this);
		Map<String, String> partmers = new HashMap<String, String>();
		partmers.put("invitation_id", invitation_id);
		// The result reaches UIHandler under MY; the handler dismisses the progress dialog shown
		// above on any message it receives.
		new DmgHttpPost(false, ReceiveInvite.this, true, handler, ConnectIP.book_invitation_fromme_detail, MY, partmers).run();
	}

	/**
	 * 他人发来的邀请详情
	 */
	private void othersSendToWeb() {
		CustomProgressDialogUtils.showDialog(ReceiveInvite.this);
		Map<String, String> partmers = new HashMap<String, String>();
		partmers.put("invitation_id", invitation_id);
		// The reply arrives in the handler under FIRSTSET.
		new DmgHttpPost(false, ReceiveInvite.this, true, handler, ConnectIP.book_invitation_tome_detail, FIRSTSET, partmers).run();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_father:
			finish();
			break;
		case R.id.radio_choice_yes: // 是否去
			reply_choice = "1";
			break;
		case R.id.radio_choice_no:
			reply_choice = "0";
			break;
		case R.id.radio_toall_yes: // 去否是公开
			reply_object = "1";
			break;
		case R.id.radio_toall_no:
			reply_object = "0";
			break;
		case R.id.btn_huifuyaoqing:
			// The reply is sent only after the confirm dialog is accepted. reply_choice and
			// reply_object start at "1" and change when a radio button is clicked.
			AlertDialogUtil.showDialogInThread(getLayoutInflater(), v,
					new Do_Confirm() {

						@Override
						public void doConfirm() {
							CustomProgressDialogUtils.showDialog(ReceiveInvite.this);
							String strComment = edit_comment.getText()
									.toString();
							Map<String, String> postMap = new HashMap<String, String>();
							postMap.put("reply_object", reply_object); // 是否公开此次回复
							postMap.put("invitation_id", invitation_id); // 邀请id
							postMap.put("reply_comment", strComment); // 评语
							postMap.put("reply_choice", reply_choice); // 是否去
							postMap.put("reply_user_id", user_id); // user_id
							postMap.put("os","android");
							// The six fields are serialised into one JSON string and sent as the
							// single postJson parameter, e.g. reply_choice "0" and reply_object
							// "1" for a public reply of not going.
							Gson gson = new Gson();
							String postJson = gson.toJson(postMap);
							Map<String, String> partmers = new HashMap<String, String>();
							partmers.put("postJson", postJson);
							new DmgHttpPost(false, ReceiveInvite.this, true, handler,
									ConnectIP.book_invitation_tome_reply,
									HUIFUFLAG, partmers).run();
						}
					}, "确定发送回复");
			break;
		}

	}

	/**
	 * Read-only view over replyList; getItem and getItemId return placeholders, so callers must
	 * index replyList themselves.
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			// Returns 0 for an empty list, the same value size() would give.
			return replyList.isEmpty() ? 0 : replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// holder is a field reset on every call; it carries only this row's views.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.my_invite_others, null);
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Photo URL is imageRoot followed by the stored path.
			DMGImageLoader.getInstance().display(
					ConnectIP.imageRoot
							+ replyList.get(position).get("photo"),
					holder.iv_photo, true);
			holder.tv_name.setText(replyList.get(position).get("real_name"));
			
			String state = replyList.get(position).get("reply_choice");
			String comment = replyList.get(position).get("reply_comment");
			if (comment == null) {
				comment = "";
			}
			// A missing or empty reply_choice shows 未回复; "1" shows 去 plus the comment; any other
			// value shows 不去. For example, "0" with no comment gives "不去: ".
			if(state == null || state.equals("")){
			holder.tv_state.setText("未回复 ");
			}else{
			if (state.equals("1"))
				holder.tv_state.setText("去: "+comment);
			else
				holder.tv_state.setText("不去: "+comment);
			}
			return convertView;
		}

	}

	/**
	 * Holds the activity weakly and returns right after dismissing the dialog once the activity is
	 * gone; parsing goes through NormalModelJsonForResultDispose, and a null result skips every
	 * case.
	 */
	private class UIHandler extends Handler {

		private WeakReference<ReceiveInvite> activity;

		public UIHandler(ReceiveInvite act) {
			activity = new WeakReference<ReceiveInvite>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog();
			if(activity.get() == null){
				return;
			}
			NormalModel result = new NormalModelJsonForResultDispose(
					ReceiveInvite.this).forResultDispose(msg);
			if(result!=null){
				switch (msg.what) {
				case FIRSTSET:
					// Code "0" means the invitation was found. The sentence reads like
					// "A邀请B于<date>的9:00-11:00在<gym>打球。", and the allview container is made visible
					// only in this case; String.valueOf turns a missing real_name into "null".
					if ("0".equals(result.getCode())) {
						String strDeatil = new StringBuilder(
								String.valueOf(result.getReal_name())).append("邀请")
								.append(result.getPerson_names().toString().trim())
								.append("于")
								.append(result.getDate().toString().trim()).append("的")
								.append(result.getBegin_time()).append("-")
								.append(result.getEnd_time()).append("在")
								.append(result.getGym_name()).append("打球。")
								.toString();
						textdeatil.setText(strDeatil);
						textcomment.setText(result.getComment());
						findViewById(R.id.allview).setVisibility(View.VISIBLE);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "未检索到信息");
					}
					break;
				case MY:
					// Fields come from the model's generic map, so a missing key puts "null" into
					// the text.
					if (result != null && result.getCode().equals("0")) {
						tv_details.setText("　　本人邀请"
								+ result.getNomalMap().get("person_names")
								+ "于"
								+ result.getNomalMap().get("date")
								+ " "
								+ result.getNomalMap().get("begin_time")
								+ "~"
								+ result.getNomalMap().get("end_time")
								+ "在"
								+ result.getNomalMap().get("gym_name")
								+ "打球。"
								+ result.getNomalMap().get("comment"));
						// replyList is swapped for the server's list before fillData builds the
						// adapter on it.
						replyList = result.getReply();
						fillData();
					} 
					break;
				case HUIFUFLAG:
					if ("0".equals(result.getCode())) {
						MyToastUtils
								.ToastShow(getApplicationContext(), "您已成功回复朋友");
						// A successful reply closes the screen; a failed one leaves the form open
						// for another try.
						finish();
					} else {

						MyToastUtils.ToastShow(getApplicationContext(), "回复失败");
					}
					break;
				default:
					break;
				}
			}
		}

	}
}
