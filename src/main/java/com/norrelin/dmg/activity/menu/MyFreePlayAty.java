/*
 * Shows a paged list of activities the signed-in user has joined, fetched from the server and
 * bound into a pull-to-refresh list. initView wires the list, creates the handler and requests
 * page 1 behind a progress dialog; pull-down resets to page 1 and pull-up moves mCurrentPage
 * forward before requesting. Each reply reaches UIHandler, which parses it and calls getAreaList
 * to replace or append rows and to switch between the list and the empty tip. mCurrentPage is
 * shared by the refresh tasks, requestData and getAreaList, which steps it back when a reply
 * brings no rows or fails, so the next pull-up asks for that page again.
 */
package com.norrelin.dmg.activity.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.FreePlayInfoAct;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.DmgActivityListInfo;
import com.norrelin.dmg.db.bean.DmgActivityListResp;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.norrelin.dmg.constant.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFreePlayAty extends BaseActivity{

	private PullToRefreshListView mPullRefreshListView;

	private LayoutInflater inflater;
	/**
	 * Same object as this; used as the Context for requests, the adapter's click Intent and the
	 * handler.
	 */
	private MyFreePlayAty instance;
	
	private GoodPlayAdapter adapter;
	private List<DmgActivityListInfo> dmgActivityList;
	
	private UIHandler handler;
	
	/**
	 * One-based page number sent as pageNum; getAreaList reads it to decide between replacing and
	 * appending rows.
	 */
	private int mCurrentPage = 1;
	
	private ImageView mIv_back;
	
	private TextView tip_empty_area;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView and initView run before super.onCreate, so the first request is sent
		// before BaseActivity's own onCreate runs.
		instance = this;
		inflater = LayoutInflater.from(instance);
		setContentView(R.layout.goodplayfrag);
		instance = this;
		initView();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Asks for page mCurrentPage with a fixed size of 20. The reply comes back to the handler with
	 * what MSGWHAT_MYFREEPLAY, which UIHandler routes to getAreaList. The refresh tasks pass true
	 * from their background threads; the first load passes false.
	 */
	private void requestData(boolean isSync) {
		String user_id = DMGApplication.getId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("check_userid", user_id);
		map.put("pageNum", mCurrentPage+"");
		map.put("pageSize", "20");
		DmgHttpPost post = new DmgHttpPost(isSync, instance, false, handler, ConnectIP.URL_MYFREEPLAY_STRING, Constants.MSGWHAT_MYFREEPLAY, map);
		post.run();
	}
	
	private void initView() {
		
		tip_empty_area = (TextView) findViewById(R.id.tip_empty_area);
		tip_empty_area.setText("哎呀，没有参加活动哦...");
		
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mIv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
		
		//为下拉刷新控件listview设置
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		mPullRefreshListView.setPullLoadEnabled(true);
		mPullRefreshListView.setScrollLoadEnabled(false);

		final ListView mListView = mPullRefreshListView.getRefreshableView();
		mListView.setSelector(R.drawable.listview_def_selecor);
		mListView.setDividerHeight(0);

		mListView.setVerticalScrollBarEnabled(false);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>(){
					
					@Override
					protected Void doInBackground(Void... params) {
						// Resetting to 1 makes getAreaList clear the old rows instead of appending
						// the fresh first page below them.
						mCurrentPage = 1;
						requestData(true);
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Stamps the refresh time and ends the pull-down animation on the UI
						// thread once requestData has returned.
						mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						mPullRefreshListView.onPullDownRefreshComplete();
					}
				}.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>(){
					
					@Override
					protected void onPreExecute() {
						// onPreExecute runs on the UI thread before doInBackground, so the request
						// already reads the next page: after page 1 this asks for page 2.
						mCurrentPage++;
					}

					@Override
					protected Void doInBackground(Void... params) {
						requestData(true);
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						// Ends the pull-up animation; if the page came back empty, getAreaList has
						// already stepped mCurrentPage back.
						mPullRefreshListView.onPullUpRefreshComplete();
					}
				}.execute();
			}
		});
		
		adapter = new GoodPlayAdapter();
		
		dmgActivityList = new ArrayList<DmgActivityListInfo>();

		mListView.setAdapter(adapter);
		mCurrentPage = 1;
		// Must exist before the first requestData call, because requestData hands it to
		// DmgHttpPost as the target for the reply.
		handler = new UIHandler(instance);
		// UIHandler closes this dialog when a message arrives, whatever its content.
		CustomProgressDialogUtils.showDialog(this);
		requestData(false);
	}
	
	private class GoodPlayAdapter extends BaseAdapter {
		
		private DisplayImageOptions mOption;
		
		public GoodPlayAdapter() {
			mOption = new DisplayImageOptions.Builder()
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.showImageForEmptyUri(R.drawable.good_play_default)
								.showImageOnLoading(R.drawable.good_play_default)
								.showImageOnFail(R.drawable.good_play_default)
								.build();
		}

		@Override
		public int getCount() {
			// Guards against a null list so the ListView sees zero rows rather than failing.
			return dmgActivityList == null ? 0 : dmgActivityList.size();
		}

		@Override
		public Object getItem(int position) {
			return dmgActivityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_goodplay, null);
				holder.mIv_goodplayimg = (ImageView) convertView
						.findViewById(R.id.iv_goodplayimg);
				holder.mIv_goodplay_from = (ImageView) convertView
						.findViewById(R.id.iv_goodplay_from);
				holder.mTv_goodplay_title = (TextView) convertView
						.findViewById(R.id.tv_goodplay_title);
				holder.mTv_play_time = (TextView) convertView
						.findViewById(R.id.tv_play_time);
				holder.mTv_location = (TextView) convertView
						.findViewById(R.id.tv_location);
				holder.mTv_isend = (TextView) convertView
						.findViewById(R.id.tv_isend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DmgActivityListInfo activityListInfo = dmgActivityList.get(position);
			// Storing the row's item on the view lets the click listener read the item now shown
			// in a recycled view, not the one it first held.
			convertView.setTag(R.id.tag_second, activityListInfo);
			holder.mTv_goodplay_title.setText(activityListInfo.getAcTitle());
			holder.mTv_location.setText(activityListInfo.getAcAddress());
			
			// The row reads as the begin date in the month-day pattern, two spaces, then begin and
			// stop times joined by a dash.
			String dateString = DateFormatUtils.formatDateTime(activityListInfo.getAcBeginTime(), new SimpleDateFormat("MM月dd日"));
			String begainString = DateFormatUtils.formatDateTime(activityListInfo.getAcBeginTime(), new SimpleDateFormat("HH:mm"));
			String stopString = DateFormatUtils.formatDateTime(activityListInfo.getAcStopTime(), new SimpleDateFormat("HH:mm"));
			holder.mTv_play_time.setText(dateString + "  " + begainString + "-" + stopString);
			// Only the value "1" shows the ended label; any other value hides it, which also
			// resets a recycled row.
			holder.mTv_isend.setVisibility(activityListInfo.getAcCloseTime().equals("1") ? View.VISIBLE : View.GONE);
			String publisherFlag = activityListInfo.getPublisherFlag();
			// publisherFlag must be non-null, since a switch on a null String throws
			// NullPointerException.
			switch (publisherFlag) {
			case "1":
				holder.mIv_goodplay_from.setImageResource(R.drawable.goodplay_item_official);
				break;
			case "2":
				holder.mIv_goodplay_from.setImageResource(R.drawable.goodplay_item_daren);
				break;
			default:
				// Clears the badge so a recycled row does not keep the previous item's badge.
				holder.mIv_goodplay_from.setImageBitmap(null);
				break;
			}
			// Empty URIs, loading and failed loads all show the same default drawable set in the
			// constructor.
			ImageLoader.getInstance().displayImage(activityListInfo.getAcPhoto(), holder.mIv_goodplayimg, mOption);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DmgActivityListInfo activityListInfo = (DmgActivityListInfo) v.getTag(R.id.tag_second);	
					if (activityListInfo!=null) {
						Intent intent = new Intent(instance, FreePlayInfoAct.class);
						// FreePlayInfoAct receives the activity id under the key "ID".
						intent.putExtra("ID", activityListInfo.getId());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}
	
	private class ViewHolder {
		private ImageView mIv_goodplayimg;
		private TextView mTv_goodplay_title;
		private TextView mTv_location;
		private TextView mTv_play_time;
		private ImageView mIv_goodplay_from;
		private TextView mTv_isend;
	}
	
	/**
	 * Merges one parsed reply into the list. Example: page 1 succeeds, so rows are replaced; page
	 * 3 succeeds, so rows are appended; page 3 returns a non-"0" code, so mCurrentPage drops back
	 * to 2; page 1 fails, so it stays 1.
	 */
	private void getAreaList(DmgActivityListResp result) {
		if (result!=null) {
			// Assumes code is non-null; only "0" counts as success.
			if (result.code.equals("0")) {
				if (result.getDmgActivityList() != null) {
					if (mCurrentPage == 1) {
						dmgActivityList.clear();
						dmgActivityList.addAll(result.getDmgActivityList());
					} else {
						dmgActivityList.addAll(result.getDmgActivityList());
					}
				}else{//当没有数据返回的时候
					// A reply with no list undoes the page step so the same page is asked for on
					// the next pull-up.
					mCurrentPage--;
				}
				// With no rows the tip is shown and the list hidden; otherwise the reverse.
				if(dmgActivityList!=null&&!dmgActivityList.isEmpty()){
					tip_empty_area.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}else{
					tip_empty_area.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}
					// Runs after every successful reply, including an empty one, so the ListView
					// matches the list.
					adapter.notifyDataSetChanged();
				}else {
					if (mCurrentPage != 1) {
						mCurrentPage--;
					}
				}
		} else if (mCurrentPage != 1) {
			mCurrentPage--;
		}
		
	}
	
	/**
	 * Static and holding only a weak reference, so messages still queued do not keep a finished
	 * activity alive.
	 */
	private static class UIHandler extends Handler {
		private WeakReference<MyFreePlayAty> weakReference;

		public UIHandler(MyFreePlayAty goodPlayFragment) {
			 weakReference = new WeakReference<MyFreePlayAty>(goodPlayFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyFreePlayAty goodPlayFragment = weakReference.get();
			// Dismissed before the activity check, so the dialog closes even when the activity is
			// already gone.
			CustomProgressDialogUtils.dismissDialog();
			if (goodPlayFragment != null) {
				// Every message is parsed as a DmgActivityListResp before its what is checked.
				DmgActivityListResp result = new NormalModelJsonForResultDispose(goodPlayFragment).forResultDispose(msg, DmgActivityListResp.class);
				switch (msg.what) {
				case Constants.MSGWHAT_MYFREEPLAY:
					goodPlayFragment.getAreaList(result);
					break;

				default:
					break;
				}
			}
			
		}
	}
	

}
