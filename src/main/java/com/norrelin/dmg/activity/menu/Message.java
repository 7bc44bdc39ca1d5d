/*
 * Lists the user's notifications in a pull-to-refresh list, ten per page, and reloads page 1 every
 * time the screen resumes. getMessage moves currentPage, then sends the request with a new
 * UIHandler that remembers whether it was a refresh or a load. The handler holds the activity
 * weakly, stops the pull indicators, parses the reply, and passes code "0" to fillData. Error
 * codes and empty or unparseable replies undo a load's page increment. Tapping a row opens the
 * related post with the topic id and the message id.
 */
package com.norrelin.dmg.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.snsbean.Sns_Message;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_Message_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class Message extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView refresh_listview;
	private ListView mListView; 
	private MyAdapter adapter;
	/**
	 * Application context, set in onCreate, used for the details intent and the toasts.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Sns_Message> pushMsgList;
	private LinearLayout ll_nulldata;
	private final int request_count = 10;
	/**
	 * Page last requested. getMessage moves it before sending, and replies roll it back after a
	 * failed or empty load.
	 */
	private int currentPage = 1;
	private final int GETMESSAGE = 0;
	
	/**
	 * Stamps the last-updated label, then ends whichever pull indicators are enabled.
	 */
	private void disposeLisview(){
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		inflater = getLayoutInflater();
		mContext = getApplicationContext();
		
		initView();
		initData();
		setListening();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Reloads page 1 each time the screen comes to the foreground, including right after
		// onCreate, so the first load happens here.
		getMessage(true);
	}
	
	private void initData() {
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setPullRefreshEnabled(true);
		pushMsgList = new ArrayList<Sns_Message>();
		mListView = refresh_listview.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDividerHeight(0);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}
	
	private void setListening() {
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("action", "onPullDownToRefresh");
				getMessage(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("action", "onPullUpToRefresh");
				getMessage(false);
			}
		});
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes pushMsgList directly. The details screen receives the topic id
				// and the message id.
				if(pushMsgList!= null){
					Intent intent=new Intent(mContext,InvitationDetailsActivity.class);
					intent.putExtra("invitationServerId", pushMsgList.get(position).tipicId);
					intent.putExtra("msgId" , pushMsgList.get(position).id);
					startActivity(intent);
				}
			}
		});
	}
	
	private void initView() {
		ll_nulldata= (LinearLayout) findViewById(R.id.ll_nulldata);
		ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
	}

	private void getMessage(boolean isRefrash) {
		Log.e("mine", "isRefrash is " + isRefrash);
		// Each request gets its own handler carrying its refresh flag, so every reply is judged by
		// the gesture that asked for it.
		UIHandler handler = new UIHandler(this);
		// For example, currentPage 2 becomes 3 on a pull-up, and 1 on a pull-down or resume.
		if(isRefrash)
			currentPage = 1;
		else
			currentPage++;
		
		CustomProgressDialogUtils.showDialog(this);
		TennisSnsRequest tsr = new TennisSnsRequest(this, false);
		// The flag is set before the request is sent, so the reply is handled with it.
		handler.setIsRefrash(isRefrash);
		// The count and page are sent as strings, for example "10" and "3".
		tsr.postMessage(GETMESSAGE, handler, DMGApplication.getId(), DMGApplication.getToken(), String.valueOf(request_count), String.valueOf(currentPage));
	}
	
	private void fillData(Sns_Message_shell shell, boolean isFrash) {
		if(isFrash) {
			pushMsgList.clear();
		} else {
			// An empty later page undoes the increment so the next pull-up asks for the same page.
			// For example, an empty page 3 leaves currentPage at 2.
			if(shell.pushMsgList == null || shell.pushMsgList.length == 0)
				currentPage--;
		}
		// A null array adds nothing. On a refresh the list was still cleared, so the empty message
		// shows.
		if(shell.pushMsgList != null)
			Collections.addAll(pushMsgList, shell.pushMsgList);
		if ( pushMsgList != null && pushMsgList.size() > 0) {
			ll_nulldata.setVisibility(View.GONE);
			refresh_listview.setVisibility(View.VISIBLE);
		} else {
			ll_nulldata.setVisibility(View.VISIBLE);
			refresh_listview.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return (pushMsgList != null)? pushMsgList.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return pushMsgList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			holder = null;
			
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.my_message_item, null);
				//标题题目
				holder.tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
				
				//动作类型
				holder.tv_action = (TextView) view.findViewById(R.id.tv_action);
				
				//时间
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				
				//评论回复内容
				holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				
				//原文的提示语
				holder.tv_what = (TextView) view.findViewById(R.id.tv_what);
				
				//原文本
				holder.tv_what_content = (TextView) view.findViewById(R.id.tv_what_content);
				
				//是否是新消息
				holder.iv_is_new = (ImageView) view.findViewById(R.id.iv_is_new);
				
				view.setTag(holder);
			} else {
				// A recycled row is blanked and its unread marker hidden before the new data is
				// bound.
				holder = (ViewHolder) view.getTag();
				holder.tv_message_title.setText(null);
				holder.tv_action.setText(null);
				holder.tv_time.setText(null);
				holder.tv_content.setText(null);
				holder.tv_what.setText(null);
				holder.tv_what_content.setText(null);
				holder.iv_is_new.setVisibility(View.GONE);
			}
			// readState "0" marks an unread message. Values other than "0" and "1" leave the
			// marker as the reset or the layout left it.
			if(pushMsgList.get(position).readState .equals("0")){
				holder.iv_is_new.setVisibility(View.VISIBLE);
			}else if(pushMsgList.get(position).readState .equals("1")){
				holder.iv_is_new.setVisibility(View.GONE);
			}
			
			Sns_Message data = pushMsgList.get(position);
			if (!TextUtils.isEmpty(data.senderName)) {
				holder.tv_message_title.setText(data.senderName);
			}
			
			// Type "1" sets only the two labels, and types "2" and "3" also show the topic title.
			// Unknown or empty types leave all three fields blank.
			if (!TextUtils.isEmpty(data.messageType)) {
				if(data.messageType.equals("1")) {
					//评论主题
					holder.tv_action.setText("评论了你:");
					holder.tv_what.setText("帖子:");
				}
				else if(data.messageType.equals("2")) {
					//评论别人
					holder.tv_action.setText("评论了你:");
					holder.tv_what.setText("帖子:");
					holder.tv_what_content.setText(data.topicTitle);
				}
				else if(data.messageType.equals("3")) {
					//回复别人
					holder.tv_action.setText("回复了你:");
					holder.tv_what.setText("帖子:");
					holder.tv_what_content.setText(data.topicTitle);
				}
			}
			holder.tv_time.setText(CommonUtil.getMyTime(data.sendTime));
			holder.tv_content.setText(data.content);
			return view;
		} 
	}
	
	private class ViewHolder {
		public TextView tv_message_title;
		public TextView tv_action;
		public TextView tv_time;		
		public TextView tv_content;
		public TextView tv_what;
		public TextView tv_what_content;
		public ImageView iv_is_new;
	}
	/**
	 * Handles one reply through a weak reference to the activity, so a pending reply does not keep
	 * a finished screen alive.
	 */
	private class UIHandler extends Handler {
		WeakReference<Message> activityWeakReference;
		boolean isRefrash = false;
		
		/**
		 * getMessage always passes this, so the reference is set for every handler created there.
		 */
		public UIHandler(Message activity) {
			if(activity != null)
				activityWeakReference = new WeakReference<Message>(activity);
		}
		
		public void setIsRefrash(boolean isRefrash) {
			this.isRefrash = isRefrash;
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			CustomProgressDialogUtils.dismissDialog();
			String message = null;
			// If the activity has been collected, the reply is dropped once the dialog is
			// dismissed.
			final Message activity = activityWeakReference.get();
			if (activity != null) {
				activity.disposeLisview();
				if(msg.obj != null)
					message = msg.obj.toString();
				// An empty reply only ends the pull indicators and, for a load, rolls back the page.
				if(TextUtils.isEmpty(message) && !isRefrash)
					currentPage--;
				if(!TextUtils.isEmpty(message)) {
					JsonParseUtil jpu = new JsonParseUtil();
					switch (msg.what) {
					case GETMESSAGE:
						Sns_Message_shell sms = jpu.parse(message, Sns_Message_shell.class);
						if (sms != null) {
							// Codes 998, 999 and 1 roll back a load's page before their toast or
							// re-login prompt. Code 0 fills the list, and any other code changes
							// nothing.
							if (sms.code.equals("998")) {
								if(!isRefrash) {
									currentPage--;
								}
								MyToastUtils.ToastShow(mContext, "客户端错误！");
							} else if (sms.code.equals("999")) {
								if(!isRefrash) {
									currentPage--;
								}
								activity.noticeReLogin();
							} else if (sms.code.equals("1")) {
								if(!isRefrash) {
									currentPage--;
								}
								MyToastUtils.ToastShow(mContext, "服务器异常！");
							} else if (sms.code.equals("0")) {
								activity.fillData(sms, isRefrash);
							}
						} else {
							// An unparseable reply only rolls back the page of a load.
							if(!isRefrash) {
									currentPage--;
								}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
