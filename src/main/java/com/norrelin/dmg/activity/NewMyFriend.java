/*
 * Shows the signed-in user's friends as a paged, searchable list, and opens a friend's profile on
 * tap. Every load goes through sendToWeb, which posts the user id, page number and keywords. The
 * reply comes back to UIHandler, which rebuilds or extends resultFriendList and refreshes the
 * adapter that draws it. The fields pagination and keyWords are shared by the search box, the
 * pull-to-refresh callbacks and the handler. A search or pull-down resets the page to 1, a pull-up
 * advances it, and the handler steps it back when a page brings nothing.
 */
package com.norrelin.dmg.activity;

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

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的好友
 * 
 */
public class NewMyFriend extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private PullToRefreshListView refresh_listview;
	private ListView mListView;
	private Myadapter adapter;

	/**
	 * Backing data for both the adapter and item clicks; each map is one friend row read by the
	 * keys "id", "photo" and "nick_name". It is cleared only when page 1 is loaded.
	 */
	private List<Map<String, String>> resultFriendList = new ArrayList<Map<String, String>>();

	private static final int FRIENDLIST = 0;
	private UIHandler handler;

	private TextView tv_search;
	private EditText et_keywords;
	private ImageView iv_search;
	private ImageView iv_clear;
	private String keyWords;
	/**
	 * Page currently requested, starting at 1. It is read by UIHandler after the reply arrives, so
	 * it must still hold the page that was sent.
	 */
	private int pagination;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friend_list);
		// Any exception while building the screen hands control to RestartProgram instead of
		// leaving a half-built activity.
		try {
			pagination = 1;
			keyWords = "";
			initView();
			// Created after initView, so no request can be sent before this point; every sendToWeb
			// call comes from later callbacks or onResume.
			handler = new UIHandler(this);
		} catch (Exception e) {
			new RestartProgram(this);
		}

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);

		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setVisibility(View.GONE);
		iv_clear.setOnClickListener(this);

		et_keywords = (EditText) findViewById(R.id.et_keywords);
		et_keywords.setOnClickListener(this);
		// The box always starts with a tab before the keywords, so an "empty" box holds just "\t".
		et_keywords.setText("\t" + keyWords);
		et_keywords.setSelection(et_keywords.getText().length());
		et_keywords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Because of the leading tab, the clear icon shows only when something beyond that
				// tab is typed; for example "\t" hides it and "\ta" shows it.
				if (et_keywords.getText().toString().equals("\t")) {
					iv_clear.setVisibility(View.GONE);
				} else {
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
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setBottom(0);
		mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());

		mListView.setAdapter(adapter);

		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The request runs in the background with isSync true, and onPostExecute
						// closes the pull-down header only after sendToWeb returns.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								pagination = 1;
								sendToWeb(pagination, keyWords, true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								refresh_listview.setLastUpdatedLabel(DateFormatUtils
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
								// Incremented on the UI thread before the request. If page 2 comes
								// back empty or fails, UIHandler decrements it back to 1, so the
								// next pull-up asks for page 2 again.
								pagination++;
							}

							@Override
							protected Void doInBackground(Void... params) {
								sendToWeb(pagination, keyWords, true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {

								refresh_listview.setLastUpdatedLabel(DateFormatUtils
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

				// The clicked position indexes resultFriendList directly. "mine" set to "no" is
				// passed along with the friend's id, photo and name.
				Intent intent = new Intent(getApplicationContext(),
						FriendInfo.class);
				intent.putExtra("friend_id",
						resultFriendList.get(position).get("id"));
				intent.putExtra("photo",
						resultFriendList.get(position).get("photo"));
				intent.putExtra("name",
						resultFriendList.get(position).get("nick_name"));
				intent.putExtra("mine", "no");
				startActivity(intent);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Normally reloads page 1 on every resume. When the global flag is false, this one resume
		// skips the reload and sets the flag back to true, so the following resume reloads again.
		if (DMGApplication.isFefresh()) {
			pagination = 1;
			sendToWeb(pagination, keyWords, false);
		} else {
			DMGApplication.setFefresh(true);
		}
	}

	private void sendToWeb(int pagination, String keyWords, boolean isSync) {
		// The dialog opened here is dismissed in UIHandler.handleMessage when the reply arrives.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();

		map.put("user_id", DMGApplication.getId());
		map.put("pagination", String.valueOf(pagination));
		map.put("keywords", keyWords);

		// The reply is delivered to handler with what set to FRIENDLIST. isSync is true from the
		// pull-to-refresh tasks and false from search and onResume.
		new DmgHttpPost(isSync, this, true, handler,
				ConnectIP.book_friend_new_list, FRIENDLIST, map).run();
	}

	/**
	 * 按键事件的处理方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
		case R.id.iv_search:
			// trim() drops the leading tab and outer spaces; for example "\t Li " becomes "Li".
			// The search always restarts at page 1.
			keyWords = et_keywords.getText().toString().trim();
			pagination = 1;
			sendToWeb(pagination, keyWords, false);
			break;
		case R.id.et_keywords:
			// Tapping the box resets its text to the last searched keywords, which discards any
			// typed but unsearched text.
			et_keywords.setText("\t" + keyWords);
			et_keywords.setSelection(et_keywords.getText().length());
			et_keywords.setFocusable(true);
			break;
		case R.id.iv_clear:
			// Clearing empties the keywords and the box but sends no request. The list changes
			// only on the next search, refresh or resume.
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

		public Myadapter() {
		}

		@Override
		public int getCount() {
			// Guards a null list, so an empty or missing list draws zero rows.
			return resultFriendList != null ? resultFriendList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// Item clicks read resultFriendList directly, so getItem and getItemId are not used by
			// this screen.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			// Views are inflated once and recycled through the ViewHolder stored in the tag.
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
			
			// The selection mark is hidden on every row.
			holder.iv_select.setVisibility(View.GONE);
			
			// A non-empty photo path is appended to ConnectIP.imageRoot to form the image URL.
			if (resultFriendList.get(position).get("photo") != null
					&& !resultFriendList.get(position).get("photo")
							.equals("")) {
				String url = ConnectIP.imageRoot
						+ resultFriendList.get(position).get("photo");
				
				DMGImageLoader.getInstance().display(url,
						holder.iv_group_friend_photo, true);
			} else {
				// Without this, a recycled row would keep the previous friend's photo.
				holder.iv_group_friend_photo.setImageDrawable(null);
			}
			holder.tv_group_friend_name.setText(resultFriendList.get(position)
					.get("nick_name"));

			return convertView;
		}

	}

	private class UIHandler extends Handler {
		/**
		 * Weak reference lets handleMessage stop once the activity has been collected.
		 */
		private WeakReference<NewMyFriend> act;
		private NormalModel result;

		public UIHandler(NewMyFriend context) {
			act = new WeakReference<NewMyFriend>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any other check, so the progress dialog closes even when the
			// activity is gone or the reply is bad.
			CustomProgressDialogUtils.dismissDialog();
			if (act.get() == null) {
				return;
			}

			// Parses the message into a NormalModel; a null result means there is nothing usable,
			// and only the page is rolled back.
			result = new NormalModelJsonForResultDispose(NewMyFriend.this)
					.forResultDispose(msg);

			if (result != null) {
				if ("0".equals(result.getCode())) {

					if (result.getContent() != null) {
						findViewById(R.id.tv_notafiction).setVisibility(
								View.GONE);
						// Page 1 replaces the list, while later pages append to it.
						if (pagination == 1) {
							resultFriendList.clear();
						}
						resultFriendList.addAll(result.getContent());
					} else {
						// An empty later page only undoes the pull-up increment. An empty page 1
						// empties the list and shows the no-data notice.
						if (pagination != 1) {
							pagination--;
						} else {
							resultFriendList.clear();
							findViewById(R.id.tv_notafiction).setVisibility(
									View.VISIBLE);
						}
					}
				} else {
					// A non-"0" code also undoes the increment, so the failed page can be
					// requested again, and shows a failure toast.
					if (pagination != 1) {
						pagination--;
					}
					MyToastUtils.ToastShow(getApplicationContext(),
							"查询我的球友失败,请重试!");
				}
				adapter.notifyDataSetChanged();
			} else {
				// No notifyDataSetChanged here, because the list was not touched.
				if (pagination != 1) {
					pagination--;
				}
			}
		}
	}

}
