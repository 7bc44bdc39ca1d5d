/*
 * Lets the user pick entries from a paged, searchable list of their own friends and hand the picks
 * back through DMGApplication. sendToWeb posts the current pagination and keywords. UIHanlder
 * takes the MYFRIEND reply, replaces resultFriendList for page 1 or appends to it for later pages,
 * and refreshes Myadapter. Tapping a row toggles that row's map in list. The confirm button stores
 * list with setFriendSelectList and then finishes. Pulling down restarts at page 1, pulling up
 * asks for the next page, and a failed or empty page steps pagination back.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendSelector extends BaseActivity implements View.OnClickListener {
	private ImageView iv_search;
	private TextView tv_search;
	private ImageView iv_clear;
	/**
	 * An image button that opens NewMyFriend while flag is MYFRIEND.
	 */
	private ImageView tv_operate;
	private EditText et_keywords;
	private ImageView iv_tianjia;// 确认选择
	private ImageView iv_back;// 后退
	private Myadapter adapter;// 适配器
	private PullToRefreshListView refresh_listview;// 下拉刷新头部
	private ListView mListView;// 链表

	private UIHanlder handler;// 类文件_接收到响应后处理方式
	private RelativeLayout.LayoutParams params;
	/**
	 * The activity itself, passed to DmgHttpPost.
	 */
	private FriendSelector instence;

	// 显示的页数
	private int pagination;
	// 查询的关键字模糊查询
	private String keywords;

	private final static int MYGYM = 0;// 我的健身房
	private final static int MYCOACH = 1;// 我的教练查询
	private final static int MYFRIEND = 2;// 我的球友查询
	/**
	 * Set to MYFRIEND in initView. sendToWeb, getCount and the new-friend button act only on that
	 * value.
	 */
	private int flag;
	private static ImageView[] imageViews;
	private static ImageView[] iViews;
	private boolean[] isSelects;
	private CheckBox cbs[];
	/*
	 * 用于记录是否显示再次刷新那个页面
	 */
	private static boolean isOnResum;
	/**
	 * The chosen friends, held as the map objects from resultFriendList. contains and remove use
	 * Map equality (same entries), so a row still counts as chosen after a reload returns equal
	 * maps.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueqiuyou_view3_xuanzeqiuyou);
		try {
			isOnResum = false;
			instence = this;
			keywords = "";
			handler = new UIHanlder(this);
			initView();
		} catch (Exception e) {
			new RestartProgram(FriendSelector.this);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
		case R.id.tv_search:
			// The search sends the trimmed text and starts again from page 1.
			keywords = et_keywords.getText().toString().trim();
			pagination = 1;
			sendToWeb(pagination, flag);
			break;
		case R.id.iv_clear:
			// Clearing writes the same whitespace character that initView uses. The watcher trims
			// it, so iv_clear hides, and keywords is reset to "" directly. The cursor then moves
			// after the character.
			et_keywords.setText("	");
			keywords = "";
			et_keywords.setSelection(et_keywords.getText().length());
			break;
		}
	}

	private void initView() {
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		et_keywords.setText("	");
		et_keywords.setSelection(et_keywords.getText().length());
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_clear.setVisibility(View.GONE);
		et_keywords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// iv_clear is shown only while the trimmed text is non-empty.
				if (!et_keywords.getText().toString().trim().equals("")) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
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
		iv_tianjia = (ImageView) findViewById(R.id.iv_tianjia);
		iv_tianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection only shows a toast and the screen stays open.
				if(list.isEmpty()){
				MyToastUtils.ToastShow(getApplicationContext(), "您没有选择任何球友");
				}else{
					DMGApplication.setFriendSelectList(list);
					finish();
				}
			}
		});
		tv_operate = (ImageView) findViewById(R.id.btn_xinzengqiuyou);
		tv_operate.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				// Ensures the list can be reloaded by onResume on return from NewMyFriend, subject
				// to the refresh flag.
				isOnResum = true;
				switch (flag) {	
				case MYFRIEND:
					intent = new Intent(getApplicationContext(), NewMyFriend.class);
					startActivity(intent);
					break;
				}
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh_listview = (PullToRefreshListView) this
				.findViewById(R.id.refresh_listview);
		// 设置模式为上拉加载
		refresh_listview.setPullLoadEnabled(true);
		// 设置没有底部即有没有了之类的提示消息
		refresh_listview.setScrollLoadEnabled(false);
		// 设置更新显示标签
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		// 获得listview
		mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// 设置监听事件
		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// doInBackground does nothing. The request is sent from onPreExecute on
						// the UI thread, and onPostExecute only updates the label and ends the
						// pull indicator. Filling the list is left to UIHanlder.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								pagination = 1;
								sendToWeb(pagination, flag);
							}

							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}

							protected void onPostExecute(Void result) {
								// 设置更新显示标签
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
								// The page is incremented before sending. If that page comes back
								// empty or fails, UIHanlder steps it back: for example 3 becomes 4
								// and then 3 again, so the next pull asks for page 4 again.
								pagination++;
								sendToWeb(pagination, flag);
							}

							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}

							protected void onPostExecute(Void result) {
								// 设置更新显示标签
								refresh_listview
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								refresh_listview.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
			// Must be set before sendToWeb; otherwise the switch there matches nothing and no
			// request is sent.
			flag=MYFRIEND;
			adapter = new Myadapter();
			mListView.setAdapter(adapter);
			pagination = 1;
			sendToWeb(pagination, flag);	
	}

	@Override
	protected void onResume() {
		// The page counter goes back to 1 only when the list is requested again.
		if(isOnResum){
			if (DMGApplication.isFefresh()) {
				pagination = 1;
				sendToWeb(pagination, flag);
			} else {
				DMGApplication.setFefresh(true);
			}
		}
		// Set after the check, so from the second resume on, the refresh flag decides whether the
		// list reloads.
		isOnResum=true;
		super.onResume();
	}
	/**
	 * user_id and pagination, as a string, are built for any flag, but a request is sent only for
	 * MYFRIEND, together with keywords, which may be "".
	 */
	private void sendToWeb(int pagination, int flag) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("pagination", pagination + "");
		switch (flag) {
		case MYFRIEND:
			CustomProgressDialogUtils.showDialog(this);
			map.put("keywords", keywords);
			new DmgHttpPost(false, instence, true, handler,
					ConnectIP.book_friend_mine_list, MYFRIEND, map).run();
			break;
		}
	}


	private class Myadapter extends BaseAdapter {
		private RelativeLayout rl_group_friend_list_item;
		private ImageView iv_group_friend_photo;
		private TextView tv_group_friend_name;
		private ImageView iv_select;
		int size;
		int resid = R.drawable.attendance;

		@Override
		public int getCount() {
			switch (flag) {
			case MYFRIEND:
				// resultFriendList starts as an empty list, so the count is 0 until a reply fills
				// it.
				if (resultFriendList != null) {
					size = resultFriendList.size();
					return resultFriendList.size();
				}

				break;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return resultFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the adapter's view fields
			// refer only to the row built last.
			View view = getLayoutInflater().inflate(
					R.layout.my_group_friend_item, null);
			rl_group_friend_list_item = (RelativeLayout) view
					.findViewById(R.id.rl_group_friend_list_item);
			iv_group_friend_photo = (ImageView) view
					.findViewById(R.id.iv_group_friend_photo);
			tv_group_friend_name = (TextView) view
					.findViewById(R.id.tv_group_friend_name);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			
			// An empty photo value shows the attendance drawable. Otherwise the value is appended
			// to ConnectIP.imageRoot to form the picture URL.
			if (resultFriendList.get(position).get("photo").equals("")) {
				iv_group_friend_photo.setBackgroundResource(resid);
			} else {
				String picUrl = ConnectIP.imageRoot
						+ resultFriendList.get(position).get("photo");
				DMGImageLoader.getInstance().display(picUrl,
						iv_group_friend_photo, true);
			}
			tv_group_friend_name.setText(resultFriendList.get(position).get(
					"nick_name"));
			// The check icon reflects whether this row's map is in list.
			if(list.contains(resultFriendList.get(position))){
				iv_select.setBackgroundResource(R.drawable.checked);
			}else{
				iv_select.setBackgroundResource(R.drawable.uncheck);
			}
			rl_group_friend_list_item
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap toggles this row's map in list. notifyDataSetChanged then
							// redraws every row so the icon updates.
							Map<String, String> oneMap=resultFriendList.get(position);
							Log.e("", new Gson().toJson(oneMap));
							if(list.contains(oneMap)){
								list.remove(oneMap);
								Log.e("操作", "删除");
							}else{
								list.add(oneMap);
								Log.e("操作", "添加");
							}
							adapter.notifyDataSetChanged();
						}
						
					});
			return view;
		}
	}

	/**
	 * The rows the adapter shows, accumulated across pages. It is initialized with the other
	 * fields, so it exists before initView creates the adapter.
	 */
	private List<Map<String, String>> resultFriendList = new ArrayList<Map<String, String>>();

	private class UIHanlder extends Handler {
		WeakReference<FriendSelector> weakReference;
		private NormalModel result;

		public UIHanlder(FriendSelector coachInfo) {
			weakReference = new WeakReference<FriendSelector>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final FriendSelector coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				// Every message is parsed before its code is checked.
				result = new NormalModelJsonForResultDispose(FriendSelector.this)
						.forResultDispose(msg);
				switch (msg.what) {
				/**
				 * 查询好友球友成功
				 */
				case MYFRIEND:
					if (result != null) {
						if ("0".equals(result.getCode())) {
							if (result.getContent() != null) {
								findViewById(R.id.tv_notafiction).setVisibility(
										View.GONE);
								// Page 1 replaces the rows and later pages append. For example,
								// page 1 with 10 rows and then page 2 with 10 rows gives 20.
								if (pagination == 1) {
									resultFriendList.clear();
								}
								resultFriendList.addAll(result.getContent());
							} else {
								// No content moves pagination back so the next pull-up retries the
								// same page. With a keyword set, the list resets to page 1 and
								// clears, and the empty notice is shown. Example: a search with no
								// match at page 1 goes to 0, then back to 1.
								pagination--;
								if (!keywords.equals("")) {
									pagination = 1;
									resultFriendList.clear();
									findViewById(R.id.tv_notafiction)
											.setVisibility(View.VISIBLE);
								}
							}
	
						} else {
							// A failure code also steps the page back, so the next pull-up asks
							// for the same page again.
							pagination--;
							MyToastUtils.ToastShow(getApplicationContext(),
									"查询我的教练失败,请重试!");
						}
						// Runs only when a reply parsed, so a null result leaves the list as it
						// was.
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
/**
 * Passes every key to the default handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	return super.onKeyDown(keyCode, event);
}
	
}
