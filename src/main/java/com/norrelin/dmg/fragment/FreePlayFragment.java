/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, and opens a detail
 * screen when a row is tapped. initView wires up the list, adapter and handler and shows a
 * progress dialog. onResume then requests the first page while the list is empty. Each reply goes
 * through UIHandler, which closes the dialog, parses the reply and passes it to getAreaList.
 * There, mCurrentPage decides whether the page replaces or extends dmgActivityList. Pulling down
 * resets the page to 1 and pulling up advances it, and the adapter reads dmgActivityList directly,
 * so notifyDataSetChanged redraws whatever getAreaList left there.
 */
package com.norrelin.dmg.fragment;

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
import com.norrelin.dmg.activity.FreePlayInfoAct;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.DmgActivityListInfo;
import com.norrelin.dmg.db.bean.DmgActivityListResp;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.RoundCornersImageView;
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

/**
 * 放肆玩界面的内容
 */
public class FreePlayFragment extends BaseFragment {
	/**
	 * Kept from onCreateView so the adapter can inflate row layouts with it.
	 */
	private LayoutInflater inflater;
	private int ID;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * One-based page number sent as pageNum. A pull up advances it before the request, and
	 * getAreaList steps it back when that page brings nothing usable.
	 */
	private int mCurrentPage;
	private boolean isfirst; // 判断是否加载
	private GoodPlayAdapter adapter;
	/**
	 * Shared by the adapter and getAreaList and created in initView, so onResume relies on
	 * initView having run before it calls size().
	 */
	private List<DmgActivityListInfo> dmgActivityList;
	private View mGoodPlayView;
	private TextView mTv_location;
	private UIHandler handler;
	private TextView tip_empty_area;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// initView must run before returning, because onResume uses the views, the list and the
		// handler it creates.
		mGoodPlayView = inflater.inflate(R.layout.goodplayfrag, null);
		initView();
		return mGoodPlayView;
	}

	/**
	 * Asks for one page of 20 items, using the current mCurrentPage. The reply reaches handler
	 * with what MSGWHAT_FREEPLAY. The pull paths pass true and run this on an AsyncTask worker;
	 * onResume passes false from the main thread.
	 */
	private void requestData(boolean isSync) {
		String user_id = DMGApplication.getId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("check_userid", user_id);
		// The page travels as text, so page 3 becomes "3"; pageSize is fixed at 20.
		map.put("pageNum", mCurrentPage + "");
		map.put("pageSize", "20");

		new DmgHttpPost(isSync, getActivity(), false, handler,
				ConnectIP.URL_FREEPLAY_STRING, Constants.MSGWHAT_FREEPLAY, map).run();
	}

	/**
	 * 初始化基本view
	 */
	private void initView() {
		tip_empty_area = (TextView) mGoodPlayView
				.findViewById(R.id.tip_empty_area);
		tip_empty_area.setText("哎呀，没有畅打活动...");
		mTv_location = (TextView) mGoodPlayView.findViewById(R.id.tv_location);
		mTv_location.setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) mGoodPlayView
				.findViewById(R.id.refresh_listview);
		// Pulling at the bottom loads the next page, while scrolling alone does not, so later
		// pages load only on an explicit pull up.
		mPullRefreshListView.setPullLoadEnabled(true);
		mPullRefreshListView.setScrollLoadEnabled(false);
		ListView mListView = mPullRefreshListView.getRefreshableView();
		mListView.setSelector(R.drawable.listview_def_selecor);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								// Resetting to 1 makes the reply take the clear-and-refill branch
								// in getAreaList instead of appending duplicates.
								mCurrentPage = 1;
								requestData(true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// onPostExecute runs on the main thread, so the label and the end
								// of the header animation are applied after the worker returns.
								mPullRefreshListView
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								mPullRefreshListView.onPullDownRefreshComplete();
							}
						}.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								// Going from page 2 to 3 before the request means that if page 3
								// brings nothing, getAreaList steps back to 2 and the next pull
								// asks for 3 again.
								mCurrentPage++;
								requestData(true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mPullRefreshListView
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								mPullRefreshListView.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
		// 填充listview
		adapter = new GoodPlayAdapter();
		// The adapter is attached before this list exists only briefly, and its getCount treats a
		// null list as empty.
		dmgActivityList = new ArrayList<DmgActivityListInfo>();
		mListView.setAdapter(adapter);
		// 设置起始页码
		mCurrentPage = 1;
		// Created here, before any requestData call from onResume or a pull, because every request
		// posts its reply to it.
		handler = new UIHandler(this);
		// Stays open until UIHandler receives the first reply and dismisses it.
		CustomProgressDialog.createDialog(getActivity()).show();
	}

	/**
	 * Code "0" is success. Page 1 clears and refills the list; later pages append. Any other code
	 * rolls the page back unless it is already 1, and so does a null result.
	 */
	private void getAreaList(DmgActivityListResp result) {
		// Worked example: on page 2, a reply with code "0" and five items appends them to the
		// existing list. A null result or any other code instead moves the page back to 1.
		if (result != null) {
			if (result.code.equals("0")) {
				if (result.getDmgActivityList() != null) {
					if (mCurrentPage == 1) {
						dmgActivityList.clear();
						dmgActivityList.addAll(result.getDmgActivityList());
					} else {
						dmgActivityList.addAll(result.getDmgActivityList());
					}
				} else if (mCurrentPage != 1) {
					mCurrentPage--;
				}
				// Exactly one of the empty tip and the list is visible after every successful
				// reply.
				if (dmgActivityList == null || dmgActivityList.isEmpty()) {
					tip_empty_area.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				} else {
					tip_empty_area.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				if (mCurrentPage != 1) {
					mCurrentPage--;
				}
			}
		} else if (mCurrentPage != 1) {
			mCurrentPage--;
		}
	}

	/**
	 * Static with a weak reference, so a queued reply does not keep a closed fragment alive. Once
	 * the fragment is gone, its messages are dropped.
	 */
	private static class UIHandler extends Handler {
		private WeakReference<FreePlayFragment> weakReference;

		public UIHandler(FreePlayFragment goodPlayFragment) {
			weakReference = new WeakReference<FreePlayFragment>(
					goodPlayFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FreePlayFragment goodPlayFragment = weakReference.get();
			if (goodPlayFragment != null) {
				// Closes the progress dialog shown in initView before the reply is parsed.
				CustomProgressDialog.createDialog(goodPlayFragment.getActivity())
						.dismiss();
				NormalModelJsonForResultDispose normalModelJsonForResultDispose = new NormalModelJsonForResultDispose(
						goodPlayFragment.getActivity());
				// 转换
				DmgActivityListResp result = normalModelJsonForResultDispose
						.forResultDispose(msg, DmgActivityListResp.class);

				CustomProgressDialogUtils.dismissDialog();
				// Only MSGWHAT_FREEPLAY is handled; other message codes are parsed and then
				// ignored.
				switch (msg.what) {
				case Constants.MSGWHAT_FREEPLAY:
					goodPlayFragment.getAreaList(result);
					break;
				}
			}
		}
	}

	private class GoodPlayAdapter extends BaseAdapter {
		/**
		 * One option set per adapter, showing the same placeholder for an empty address, while
		 * loading and on failure, and caching in memory and on disk.
		 */
		private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.good_play_default)
				.showImageOnLoading(R.drawable.good_play_default)
				.showImageOnFail(R.drawable.good_play_default).build();

		@Override
		public int getCount() {
			return (dmgActivityList == null ? 0 : dmgActivityList.size());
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
			// Reuses the recycled row and its holder, so findViewById runs once per row view
			// rather than once per bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_goodplay, null);
				holder.mIv_goodplayimg = (RoundCornersImageView) convertView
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

			final DmgActivityListInfo dmgActivityListInfo = dmgActivityList
					.get(position);

			// Stores the item bound now on the view itself, so the click listener below reads the
			// current item even after the row is recycled for another position.
			convertView.setTag(R.id.tag_second, dmgActivityListInfo);
			holder.mTv_goodplay_title.setText(dmgActivityListInfo.getAcTitle());
			holder.mTv_location.setText(dmgActivityListInfo.getAcAddress());
			// Produces text like "MM月dd日  HH:mm-HH:mm": the date comes from the start time, and
			// only the hour and minute are taken from the stop time.
			String dateString = DateFormatUtils.formatDateTime(
					dmgActivityListInfo.getAcBeginTime(),
					new SimpleDateFormat("MM月dd日"));
			String begainString = DateFormatUtils.formatDateTime(
					dmgActivityListInfo.getAcBeginTime(),
					new SimpleDateFormat("HH:mm"));
			String stopString = DateFormatUtils.formatDateTime(
					dmgActivityListInfo.getAcStopTime(),
					new SimpleDateFormat("HH:mm"));
			holder.mTv_play_time.setText(dateString + "  " + begainString + "-"
					+ stopString);
			// The closed label shows only when getAcCloseTime equals "1"; every other value hides
			// it, which resets recycled rows.
			holder.mTv_isend.setVisibility(dmgActivityListInfo.getAcCloseTime()
					.equals("1") ? View.VISIBLE : View.GONE);

			String publisherFlag = dmgActivityListInfo.getPublisherFlag();
			switch (publisherFlag) {
			case "1":
				holder.mIv_goodplay_from
						.setImageResource(R.drawable.goodplay_item_official);
				break;
			case "2":
				holder.mIv_goodplay_from
						.setImageResource(R.drawable.goodplay_item_daren);
				break;
			// Flags other than "1" and "2" clear the badge, so a recycled row does not keep the
			// previous row's badge.
			default:
				holder.mIv_goodplay_from.setImageBitmap(null);
				break;
			}

			ImageLoader.getInstance().displayImage(
					dmgActivityListInfo.getAcPhoto(), holder.mIv_goodplayimg,
					mOption);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DmgActivityListInfo dmgActivityListInfo = (DmgActivityListInfo) v
							.getTag(R.id.tag_second);
					// The detail screen receives the item's id under the "ID" key.
					if (dmgActivityListInfo != null) {
						Intent intent = new Intent(getActivity(),
								FreePlayInfoAct.class);
						intent.putExtra("ID", dmgActivityListInfo.getId());
						startActivity(intent);
					}

				}
			});

			return convertView;
		}
	}

	private class ViewHolder {
		private TextView mTv_goodplay_title, mTv_play_time, mTv_location,
				mTv_isend;
		private RoundCornersImageView mIv_goodplayimg;
		private ImageView mIv_goodplay_from;
	}

	@Override
	public void onResume() {
		super.onResume();
		mTv_location.setText("畅打活动（"+new CityHelper(getActivity()).getCityName()+"）");
		// Requests the first page only while the list is empty, so coming back to the screen after
		// data has loaded does not fetch it again.
		if (dmgActivityList.size() <= 0 && isfirst == false) {
			requestData(false);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before onCreateView, so visibility changes made that early are skipped.
		if (getView() == null) {
			return;
		}
		getView().setVisibility(menuVisible ? getView().VISIBLE : getView().GONE);
	}
	
	/**
	 * Left empty; loading here is driven by onResume and the pull gestures instead.
	 */
	@Override
	public void noticeLoadData() {
		
	}
}
