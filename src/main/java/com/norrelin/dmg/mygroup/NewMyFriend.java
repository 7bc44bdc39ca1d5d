/*
 * Shows the user's friends as a paged, keyword-searchable list and opens a friend's profile when a
 * row is tapped. sendToWeb posts the user id, page number and keywords and shows a progress
 * dialog. handler takes the reply, replaces or appends to resultFriendList, and refreshes
 * Myadapter. pagination and keyWords are shared: search, pull-down and onResume restart at page 1,
 * pull-up adds one, and failures step it back. onResume reloads only while ApplicationData's
 * refresh flag is set, so one return to the screen is skipped whenever that flag has been cleared.
 */
package com.norrelin.dmg.mygroup;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMyFriend extends Activity implements View.OnClickListener {

	/**
	 * Request identifier passed to DmgHttpPost with each friend list request.
	 */
	private static final int FRIENDLIST = 0;
	private PullToRefreshListView refresh_listview;
	private EditText et_keywords;
	private ImageView iv_back,iv_search,iv_clear;
	private ListView mListView ;
	private TextView tv_search;
	/**
	 * 1-based number of the last page requested; handler uses it to choose between replacing the
	 * list and appending to it.
	 */
	private int pagination;
	private Myadapter adapter;
	/**
	 * Rows for Myadapter, each keyed by server field name such as id, nick_name and photo.
	 */
	private List<Map<String, String>> resultFriendList = new ArrayList<Map<String,String>>();
	private String keyWords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friend_list);
		// Any exception during setup hands over to RestartProgram. No request is sent here; the
		// first page comes from onResume.
		try{
		pagination = 1;
		keyWords = "";
		initView();
		}catch (Exception e) {
			new RestartProgram(NewMyFriend.this);
		}
	}// onCreate方法结束
	
	// 初始化控件
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_search= (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setVisibility(View.GONE);
		iv_clear.setOnClickListener(this);
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		et_keywords.setOnClickListener(this);
		// The field shows a leading tab before the keywords; with keyWords empty it holds only the
		// tab.
		et_keywords.setText("\t"+keyWords);
		et_keywords.setSelection(et_keywords.getText().length());
		et_keywords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This is an exact comparison, not a trim test, so the clear button is hidden only
				// for the bare tab; for example "\t " still shows it.
				if(et_keywords.getText().toString().equals("\t")){
					iv_clear.setVisibility(View.GONE);
				}else{
					iv_clear.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		adapter = new Myadapter();
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull-up loads the next page; loading on scroll is disabled.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setBottom(0);
		mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		mListView.setAdapter(adapter);
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The request goes out from onPreExecute. With an empty doInBackground,
				// onPostExecute stops the indicator without waiting on background work.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						// Pull-down restarts at page 1 with the last submitted keywords.
						pagination = 1;
						sendToWeb(pagination,keyWords);
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						refresh_listview
								.setLastUpdatedLabel(DateFormatUtils
										.formatDateTime());
						refresh_listview.onPullDownRefreshComplete();

					}
				}.execute();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						// Advances to the next page before sending, for example 1 to 2; handler
						// returns it to 1 if page 2 fails or comes back empty.
						pagination += 1;
						sendToWeb(pagination,keyWords);
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						refresh_listview
								.setLastUpdatedLabel(DateFormatUtils
										.formatDateTime());
						refresh_listview.onPullUpRefreshComplete();
					}
				}.execute();

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Data comes from resultFriendList by position, since getItem returns null; mine
				// is always sent as no from this screen.
				Intent intent = new Intent(getApplicationContext(),FriendInfo.class);
				intent.putExtra("friend_id", resultFriendList.get(position).get("id"));
				intent.putExtra("photo", resultFriendList.get(position).get("photo"));
				intent.putExtra("name", resultFriendList.get(position).get("nick_name"));
				intent.putExtra("mine", "no");
				startActivity(intent);
				
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the flag is set, each resume reloads page 1. If it was cleared, this resume sends
		// nothing and sets it again, so only one reload is skipped.
		if (ApplicationData.isFefresh()) {
			pagination = 1;
			sendToWeb(pagination,keyWords);
		} else {
			ApplicationData.setFefresh(true);
		}
	}//onResume结束

	/**
	 * Created as a field of the activity, so it is bound to the main thread and may update views
	 * and the list directly.
	 */
	private Handler handler = new Handler() {
		
	private NormalModel result;

		public void handleMessage(Message msg) {

			CustomProgressDialogUtils.dismissDialog(NewMyFriend.this);
			result = new  NormalModelJsonForResultDispose(
					NewMyFriend.this).forResultDispose(msg);
				if (result != null) {
					if ("0".equals(result.getCode())) {
						if(result.getContent()!=null){
							findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
							// Page 1 replaces the list; later pages are appended to it.
							if(pagination == 1){
								resultFriendList.clear();
								}
								resultFriendList.addAll(result.getContent());
								
							}else{
								// Missing content on a later page steps pagination back so the
								// next pull-up asks for that page again. On page 1 it empties the
								// list and shows the empty notice.
								if (pagination != 1) {
									pagination -= 1;
								} else {
									resultFriendList.clear();
									findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
								}
							}
					} else {
							// On a non-zero code a page-up attempt is undone and a toast reports
							// the failure.
							if (pagination != 1) {
								pagination -= 1;
							}
						MyToastUtils.ToastShow(getApplicationContext(),
								"查询我的球友失败,请重试!");

					}
					// Redraws after any parsed reply, success or not; an unparsable reply only
					// rolls back pagination.
					adapter.notifyDataSetChanged();
				} else {
					if (pagination != 1) {
						pagination -= 1;
					}
				}
		}// Handler类中handleMessage方法结束
	};

	// handler类结束

	/*
	 * @功能 刷新或者加载更多请求后台
	 * @参数 请求页面的页码
	 */
	private void sendToWeb(int pagination,String keyWords) {
		// Only the user id, page number and keywords are sent, with no city or location.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ApplicationData.getId());
		map.put("pagination", new StringBuilder().append(pagination).toString());
		map.put("keywords", keyWords);
		// The outcome arrives in handler tagged FRIENDLIST; the dialog shown next is dismissed
		// there.
		new DmgHttpPost(NewMyFriend.this, true, handler,
				"/book_friend_new_list.jsp", FRIENDLIST, map).run();
		CustomProgressDialogUtils.showDialog(NewMyFriend.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
		case R.id.tv_search:
			// Trimming drops the leading tab, so keyWords holds only the typed text.
			keyWords = et_keywords.getText().toString().trim();
			pagination = 1;
			sendToWeb(pagination, keyWords);
			break;
		case R.id.et_keywords:
			// Tapping the field rewrites it to the tab plus the last submitted keywords,
			// discarding unsubmitted edits, and puts the caret at the end.
			et_keywords.setText("\t"+keyWords);
			et_keywords.setSelection(et_keywords.getText().length());
			et_keywords.setFocusable(true);
			break;
		case R.id.iv_clear:
			// Resets the keywords and the field but sends no request; the list changes on the next
			// search or refresh.
			keyWords = "";
			et_keywords.setText("\t");
			et_keywords.setSelection(et_keywords.getText().length());
			break;
		default:
			break;
		}

	}

	private class Myadapter extends BaseAdapter {

		ViewHolder holder;

		@Override
		public int getCount() {
			return resultFriendList != null ? resultFriendList.size() : 0;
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
			// Row views are recycled through the ViewHolder tag; new ones are inflated only when
			// nothing is recycled.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.my_group_friend_item, null);
				holder.rl_group_friend_list_item = (RelativeLayout) convertView
						.findViewById(R.id.rl_group_friend_list_item);
				holder.iv_group_friend_photo = (ImageView) convertView
						.findViewById(R.id.iv_group_friend_photo);
				holder.tv_group_friend_name = (TextView) convertView
						.findViewById(R.id.tv_group_friend_name);
				holder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The selection mark in the row layout is always hidden on this screen.
			holder.iv_select.setVisibility(View.GONE);
			// With a photo, the image loads from ConnectIP.imageRoot plus the photo value. Without
			// one, any pending load is cancelled and the image cleared, so a recycled row does not
			// keep another friend's picture.
			if(resultFriendList.get(position).get("photo")!=null
					&&!resultFriendList.get(position).get("photo").equals("")){
			Picasso.with(getApplicationContext())
					.load(new StringBuilder().append(ConnectIP.imageRoot).append(resultFriendList.get(position).get("photo")).toString())
					.into(holder.iv_group_friend_photo);
			}else{
				Picasso.with(getApplicationContext()).cancelRequest(holder.iv_group_friend_photo);
				holder.iv_group_friend_photo.setImageDrawable(null);
			}
			holder.tv_group_friend_name
					.setText(resultFriendList.get(position).get("nick_name"));

			return convertView;
		}

	}

}
