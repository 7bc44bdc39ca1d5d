/*
 * Shows the details of one invitation in one of two layouts, picked by the Intent extra
 * "is_my_invitation": "yes" shows an invitation the user sent with a list of replies, and anything
 * else shows an invitation received from someone else with a form for replying. onCreate starts
 * one detail request, and a progress dialog stays up until the shared Handler gets the answer. The
 * Handler uses the message's what code (FIRSTSET, MY or HUIFUFLAG) to pick which views to fill.
 * The reply form keeps the chosen options in fields that onClick updates and that the confirm
 * dialog later sends as JSON.
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收到的邀请/发送的邀请
 */
public class ReceiveInvite extends Activity implements View.OnClickListener {

	/** 当前用户ID */
	private String user_id;
	/** 邀请ID */
	private String invitation_id;
	/** 邀请回复状态 */
	private String reply_choice;
	/** 回复对象 */
	private String reply_object;

	/**
	 * Handler code for the received-invitation detail request; MY and HUIFUFLAG do the same for
	 * the sent-invitation detail and the reply submission.
	 */
	private final static int FIRSTSET = 0x01;
	private final static int MY = 0x02;
	private final int HUIFUFLAG = 0x03;

	/** 他人邀请详情 */
	private TextView textdeatil;
	/** 邀请备注 */
	private TextView textcomment;
	/** 回复邀请 */
	private Button btn_huifuyaoqing;
	private EditText edit_comment;
	private View back_father;
	/**
	 * Holds the replies to a sent invitation; the MY response replaces it and the adapter reads it
	 * by position.
	 */
	private List<Map<String, String>> replyList = new ArrayList<Map<String, String>>();
	/** 我发出的邀请详情 */
	private TextView tv_details;
	private ListView lv_details;
	private String titleFlag;

	private TextView text_jiaolianname;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			invitation_id = intent.getStringExtra("id");
			titleFlag = intent.getStringExtra("is_my_invitation");
			// A missing "is_my_invitation" extra makes titleFlag null, and equals throws; the
			// catch below then hands off to RestartProgram.
			if (titleFlag.equals("yes")) {
				// 若true,代表我发送的邀请
				setContentView(R.layout.my_invite);

				tv_details = (TextView) findViewById(R.id.tv_details);

				lv_details = (ListView) findViewById(R.id.lv_details);
				mySendToWeb();
			} else {
				// 若false,代表他人发来的邀请
				setContentView(R.layout.yueqiuyou_view2_shoudaodeyaoqing);

				text_jiaolianname = (TextView) findViewById(R.id.text_jiaolianname);

				user_id = ApplicationData.getId();
				// Both options start at "1", so a reply sent without touching the radio buttons
				// counts as going and goes to everyone.
				reply_object = "1";
				reply_choice = "1";
				textdeatil = (TextView) findViewById(R.id.textdeatil);
				textcomment = (TextView) findViewById(R.id.textcomment);
				btn_huifuyaoqing = (Button) findViewById(R.id.btn_huifuyaoqing);
				edit_comment = (EditText) findViewById(R.id.edit_comment);
				btn_huifuyaoqing.setOnClickListener(this);

				RadioButton radio_choice_yes = (RadioButton) findViewById(R.id.radio_choice_yes);
				radio_choice_yes.setOnClickListener(this);

				RadioButton radio_choice_no = (RadioButton) findViewById(R.id.radio_choice_no);
				radio_choice_no.setOnClickListener(this);

				RadioButton radio_toall_yes = (RadioButton) findViewById(R.id.radio_toall_yes);
				radio_toall_yes.setOnClickListener(this);

				RadioButton radio_toall_no = (RadioButton) findViewById(R.id.radio_toall_no);
				radio_toall_no.setOnClickListener(this);

				othersSendToWeb();
			}
			// Looked up after either layout is set, so both layouts must contain back_father.
			back_father = findViewById(R.id.back_father);
			back_father.setOnClickListener(this);
		} catch (Exception e) {
			new RestartProgram(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these two values from the Intent. This callback runs after onCreate, so
		// restored values only overwrite the fields afterwards and do not change which layout was
		// chosen.
		outState.putString("invitation_id", invitation_id);
		outState.putString("titleFlag", titleFlag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		invitation_id = savedInstanceState.getString("invitation_id");
		titleFlag = savedInstanceState.getString("titleFlag");
	}

	private void fillData() {
		// A new adapter is built on each response; notifyDataSetChanged just after setAdapter only
		// asks for a redraw of the same data.
		adapter = new MyAdapter();
		lv_details.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Draws one row per replyList entry with photo, name and reply status; getItem and getItemId
	 * are not used for lookups.
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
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
			// The holder is a shared field, so it is reset on each call and then either created
			// for a new row or taken from a recycled row's tag.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.my_invite_others, null);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The photo URL is the image root followed by the entry's "photo" value.
			Picasso.with(getApplicationContext()).load(ConnectIP.imageRoot + replyList.get(position).get("photo")).into(holder.iv_photo);
			holder.tv_name.setText(replyList.get(position).get("real_name"));
			String state = replyList.get(position).get("reply_choice");

			String comment = replyList.get(position).get("reply_comment");

			if (comment == null) {
				comment = "";
			}
			// A null or empty choice means no reply yet. "1" means going, so with comment "好" the
			// row reads "去: 好"; any other non-empty value, such as "0", reads as not going.
			if (state == null || state.equals("")) {
				holder.tv_state.setText("未回复 ");
			} else {
				if (state.equals("1")) {
					holder.tv_state.setText("去: " + comment);
				} else {
					holder.tv_state.setText("不去: " + comment);
				}
			}

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// The radio cases only store the choice; nothing is sent until the reply button is
		// confirmed.
		switch (v.getId()) {
		case R.id.back_father:
			finish();
			break;
		case R.id.radio_choice_yes:
			reply_choice = "1";
			break;
		case R.id.radio_choice_no:
			reply_choice = "0";
			break;
		case R.id.radio_toall_yes:
			reply_object = "1";
			break;
		case R.id.radio_toall_no:
			reply_object = "0";
			break;

		case R.id.btn_huifuyaoqing:
			// Asks for confirmation first; only doConfirm builds and sends the request.
			AlertDialogUtil.showDialogInThread(getLayoutInflater(), v, new Do_Confirm() {

				@Override
				public void doConfirm() {
					String strComment = edit_comment.getText().toString();
					Map<String, String> postMap = new HashMap<String, String>();
					
					postMap.put("reply_object", reply_object);//回复对象
					postMap.put("invitation_id", invitation_id);//邀请ID
					postMap.put("reply_comment", strComment);//回复备注
					postMap.put("reply_choice", reply_choice);//回复状态
					postMap.put("reply_user_id", user_id);//回复者 ID
					postMap.put("os", "android");
					Gson gson = new Gson();
					// The server gets one form field, "postJson", whose value is the whole reply
					// map serialized by Gson.
					String postJson = gson.toJson(postMap);

					Map<String, String> partmers = new HashMap<String, String>();
					partmers.put("postJson", postJson);

					// Passing HUIFUFLAG routes the response to the reply case in the Handler.
					DmgHttpPost dhp = new DmgHttpPost(ReceiveInvite.this, true, handler, "/book_invitation_tome_reply.jsp", HUIFUFLAG, partmers);
					dhp.run();
					CustomProgressDialogUtils.showDialog(ReceiveInvite.this);
				}
			}, "确定发送回复");

			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before parsing, so it closes even when the result is null
			// and nothing else happens.
			CustomProgressDialogUtils.dismissDialog(ReceiveInvite.this);
			NormalModelJsonForResultDispose nmjd = new NormalModelJsonForResultDispose(ReceiveInvite.this);
			NormalModel result = nmjd.forResultDispose(msg);

			if (result != null) {
				switch (msg.what) {
				case FIRSTSET:// 邀请部分
					if ("0".equals(result.getCode())) {
						StringBuilder strDeatil = new StringBuilder();
						strDeatil.append(result.getReal_name());
						strDeatil.append("邀请");
						// Builds a sentence of the form "<inviter> invites <names> on <date>
						// <begin>-<end> at <gym> to play"; the views used here exist only in the
						// received-invitation layout.
						strDeatil.append(result.getPerson_names().toString().trim());
						strDeatil.append("于");
						strDeatil.append(result.getDate().toString().trim());
						strDeatil.append("的");
						strDeatil.append(result.getBegin_time()).append("-").append(result.getEnd_time());
						strDeatil.append("在");
						strDeatil.append(result.getGym_name());
						strDeatil.append("打球。");
						textdeatil.setText(strDeatil.toString());
						textcomment.setText(result.getComment());
						// The content container stays hidden until a successful response fills it.
						findViewById(R.id.allview).setVisibility(View.VISIBLE);

					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "未检索到信息");
					}
					break;

				case MY:
					// 自己发出的邀请详情
					if ((result != null) && (result.getCode().equals("0"))) {
						// Reads the fields from the model's general map rather than its typed
						// getters, and appends the comment to the end of the sentence.
						tv_details.setText("　　本人邀请" + result.getNomalMap().get("person_names") + "于" + result.getNomalMap().get("date") + " "
								+ result.getNomalMap().get("begin_time") + "~" + result.getNomalMap().get("end_time") + "在" + result.getNomalMap().get("gym_name")
								+ "打球。" + result.getNomalMap().get("comment"));
						replyList = result.getReply();
						fillData();
					}
					break;
				case HUIFUFLAG:
					if ("0".equals(result.getCode())) {
						MyToastUtils.ToastShow(getApplicationContext(), "您已成功回复朋友");
						// Closes the screen after a successful reply; on failure it stays open so
						// the user can try again.
						finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(), "回复失败");
					}
					break;
				}
			}
		}

	};

	/**
	 * 获取我发出的邀请详情
	 */
	private void mySendToWeb() {
		Map<String, String> partmers = new HashMap<String, String>();

		partmers.put("invitation_id", invitation_id);// 邀请活动Id

		// Marked with MY so the Handler fills the sent-invitation layout.
		DmgHttpPost dhp = new DmgHttpPost(this, true, handler, "/book_invitation_fromme_detail.jsp", MY, partmers);
		dhp.run();
		CustomProgressDialogUtils.showDialog(this);

	}

	/**
	 * 获取他人发来的邀请详情
	 */
	private void othersSendToWeb() {
		Map<String, String> partmers = new HashMap<String, String>();

		partmers.put("invitation_id", invitation_id);// 邀请活动Id

		// Marked with FIRSTSET so the Handler fills the received-invitation text and shows the
		// content.
		DmgHttpPost dhp = new DmgHttpPost(this, true, handler, "/book_invitation_tome_detail.jsp", FIRSTSET, partmers);
		dhp.run();
		CustomProgressDialogUtils.showDialog(this);
	}

}
