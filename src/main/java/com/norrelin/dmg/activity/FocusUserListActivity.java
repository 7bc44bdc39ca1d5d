/*
 * Shows the users who follow one gym, whose id comes from the "gym_id" intent extra, as a paged
 * pull-to-refresh list of 30 per page. Every load goes through getFocusUserList, which shows a
 * progress dialog and queues a VolleyManager request tagged 0 (replace) or 1 (append). The answer
 * comes back through the DMGOnTaskFinishListener callbacks, which close the dialog and either fill
 * or extend the adapter's list. Pull-down resets mCurrentPage to 1 and pull-up advances it, so the
 * page requested always follows that shared counter. The adapter draws each user's name, a sex
 * icon, a level label from getLevel and a photo through Universal Image Loader.
 */
package com.norrelin.dmg.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.FocusUser;
import com.norrelin.dmg.db.bean.GymFocus;
import com.norrelin.dmg.modles.coupon.CouponPrm;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class FocusUserListActivity extends BaseActivity implements
		DMGOnTaskFinishListener {
	private ImageView backView;
	private LinearLayout nodataImageView;
	private PullToRefreshListView toRefreshListView;
	private FocusListAdapter adapter;
	private String gymId;
	private DisplayImageOptions mOption;
	/**
	 * Page number of the last request: set to 1 in initView and on pull-down, and raised by one
	 * before each pull-up request.
	 */
	public int mCurrentPage;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_list);
		gymId = getIntent().getStringExtra("gym_id");
		initView();
		// Caches photos in memory and on disk, decodes them as RGB_565 (2 bytes per pixel instead
		// of 4), and shows default_photo while loading, on failure and for an empty URI.
		mOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnLoading(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo).build();
		// First load: page 1, 30 rows, tag 0, so onTaskSuccess replaces the list or shows the
		// empty placeholder.
		getFocusUserList("1", "30", 0);
	}

	private void initView() {
		backView = (ImageView) findViewById(R.id.iv_back);
		nodataImageView = (LinearLayout) findViewById(R.id.ll_nodata);
		toRefreshListView = (PullToRefreshListView) findViewById(R.id.my_order_listView);
		toRefreshListView.setPullLoadEnabled(true);// 是否可以上拉加载
		toRefreshListView.setScrollLoadEnabled(false);// 滚动到底部时是否自动加载
		mCurrentPage = 1;
		adapter = new FocusListAdapter(this);
		ListView mListView = toRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight(0);
		toRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// doInBackground only queues the request; onPostExecute then runs on the
						// UI thread to stamp the time and end the pull-down indicator.
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								mCurrentPage = 1;
								getFocusUserList("1", "30", 0);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								toRefreshListView
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								toRefreshListView.onPullDownRefreshComplete();
							}
						}.execute();
					}

					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								// The counter is raised before the request and is never lowered.
								// For example, after the first load it is 1, so the first pull-up
								// asks for page "2", and the next pull-up asks for "3" even if
								// page 2 was empty.
								mCurrentPage = mCurrentPage + 1;
								getFocusUserList(
										String.valueOf(mCurrentPage), "30", 1);
								return null;
							}

							protected void onPostExecute(Void result) {
								toRefreshListView
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								toRefreshListView.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows a dialog that each of the three callbacks dismisses. The what value is the tag that
	 * onTaskSuccess switches on: 0 replaces the list and 1 appends to it.
	 */
	private void getFocusUserList(String pageNum, String pageSize, int what) {
		CustomProgressDialogUtils.showDialog(this);
		CouponPrm couponPrm = new CouponPrm();
		couponPrm.setGymId(gymId);
		couponPrm.setPageNum(pageNum);
		couponPrm.setPageSize(pageSize);
		VolleyManager.getInstance(this).addRequest(what,
				ConnectIP.book_gym_app_focusList_2_4_0, couponPrm,
				GymFocus.class, this);
	}

	/**
	 * Holds the reference it is given rather than a copy, so appends in onTaskSuccess grow that
	 * same list.
	 */
	private class FocusListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<FocusUser> focusUserList;

		public FocusListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public List<FocusUser> getFocusUserList() {
			return focusUserList;
		}

		public void setFocusUserList(List<FocusUser> focusUserList) {
			this.focusUserList = focusUserList;
		}

		@Override
		public int getCount() {

			// Before the first response the list is null, and the adapter reports zero rows.
			return focusUserList == null ? 0 : focusUserList.size();
		}

		@Override
		public Object getItem(int position) {

			// Only called for positions below getCount, so the list is already set here.
			return focusUserList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHloder;
			// Inflates a row and its ViewHolder only when no recycled view is offered; otherwise
			// it reuses the holder stored in the tag.
			if (convertView == null) {
				viewHloder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_focus_list_item, null);
				viewHloder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				viewHloder.focus_item_name = (TextView) convertView
						.findViewById(R.id.focus_item_name);
				viewHloder.focus_item_sex = (ImageView) convertView
						.findViewById(R.id.focus_item_sex);
				viewHloder.focus_item_level_text = (TextView) convertView
						.findViewById(R.id.focus_item_level_text);
				convertView.setTag(viewHloder);
			} else {
				viewHloder = (ViewHolder) convertView.getTag();
			}
			viewHloder.focus_item_name.setText(focusUserList.get(position)
					.getRealName());
			// Null becomes "", because a switch on a null String throws NullPointerException.
			String s = focusUserList.get(position).getUserSex() == null ? ""
					: focusUserList.get(position).getUserSex();
			switch (s) {
			case "00001":
				viewHloder.focus_item_sex
						.setBackgroundResource(R.drawable.icon_male);
				break;
			case "00002":
				viewHloder.focus_item_sex
						.setBackgroundResource(R.drawable.icon_female);
				break;
			// Clearing the background with resource 0 stops a recycled row from keeping the
			// previous user's sex icon.
			default:
				viewHloder.focus_item_sex.setBackgroundResource(0);
				break;
			}
			viewHloder.focus_item_level_text.setText(getLevel(focusUserList
					.get(position).getNtrp()));
			String url = focusUserList.get(position).getUserPhoto();
			// An empty URL shows icon_user_def at once; any other value, null included, goes to
			// the image loader.
			if ("".equalsIgnoreCase(url)) {
				viewHloder.iv_photo.setImageResource(R.drawable.icon_user_def);
			} else {
				ImageLoader.getInstance().displayImage(url,
						viewHloder.iv_photo, mOption,
						new ImageLoadingListener() {

							// Puts icon_user_def into the view when loading starts and again on
							// failure, so a recycled row never shows the previous user's photo
							// meanwhile.
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								((ImageView) view)
										.setImageResource(R.drawable.icon_user_def);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								((ImageView) view)
										.setImageResource(R.drawable.icon_user_def);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (view != null) {
									BitmapDrawable bbb = new BitmapDrawable(
											loadedImage);
									((ImageView) view).setImageDrawable(bbb);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}

			return convertView;
		}

	}

	/**
	 * Caches one row's four child views so getView skips findViewById on recycled rows.
	 */
	public class ViewHolder {
		public ImageView iv_photo;
		public TextView focus_item_name;
		public ImageView focus_item_sex;
		public TextView focus_item_level_text;
	}

	@Override
	public void onTaskSuccess(Message result) {
		isFirst = false;
		CustomProgressDialogUtils.dismissDialog();
		GymFocus response = (GymFocus) result.obj;
		// Tag 0 replaces the list. The placeholder shows only when the server list is null, or
		// when it is empty and the adapter is empty too. For example, a refresh that returns an
		// empty list while 5 rows are shown swaps in the empty list and leaves the list view
		// visible with 0 rows.
		switch (result.what) {
		case 0:
			if (response.getGymFocusUserList() == null
					|| (response.getGymFocusUserList().size() == 0 && adapter
							.getCount() == 0)) {
				nodataImageView.setVisibility(View.VISIBLE);
				toRefreshListView.setVisibility(View.GONE);
				
			} else {
				nodataImageView.setVisibility(View.GONE);
				toRefreshListView.setVisibility(View.VISIBLE);
				adapter.setFocusUserList(response.getGymFocusUserList());
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			// Tag 1 appends to the existing list, or adopts the new one if none is set yet. Only a
			// null server list shows the end-of-list toast; an empty list appends nothing and
			// shows no message.
			if (response.getGymFocusUserList() != null) {
				if (adapter.getFocusUserList() != null)
					adapter.getFocusUserList().addAll(
							response.getGymFocusUserList());
				else
					adapter.setFocusUserList(response.getGymFocusUserList());
				adapter.notifyDataSetChanged();
			} else {
				MyToastUtils.ToastShow(FocusUserListActivity.this, "到底了哦~~~！！！");
			}
			break;
		}
	}

	@Override
	public void onTaskFault(Message result) {
		System.err.println(result);
		isFirst = false;
		CustomProgressDialogUtils.dismissDialog();
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		System.err.println(errorCode);
		isFirst = false;
		CustomProgressDialogUtils.dismissDialog();
		// Error code "999" calls noticeLogin from BaseActivity.
		if (errorCode.equals("999"))
			noticeLogin();
	}

	/**
	 * Maps a level code to a label only when it is non-null, non-empty and starts with "0000". For
	 * example, "00003" gives "LV 2.0", "000010" gives "LV 5.5" and "00000" gives "初学者". A "0000"
	 * code not listed, such as "000013", is returned unchanged, and any other input, null
	 * included, gives "未填写".
	 */
	private String getLevel(String playLevel) {
		if (playLevel != null && !playLevel.equals("")
				&& playLevel.startsWith("0000")) {
			if (playLevel.equals("00001")) {
				playLevel = "LV 1.0";
			}
			if (playLevel.equals("00002")) {
				playLevel = "LV 1.5";
			}
			if (playLevel.equals("00003")) {
				playLevel = "LV 2.0";
			}
			if (playLevel.equals("00004")) {
				playLevel = "LV 2.5";
			}
			if (playLevel.equals("00005")) {
				playLevel = "LV 3.0";
			}
			if (playLevel.equals("00006")) {
				playLevel = "LV 3.5";
			}
			if (playLevel.equals("00007")) {
				playLevel = "LV 4.0";
			}
			if (playLevel.equals("00008")) {
				playLevel = "LV 4.5";
			}
			if (playLevel.equals("00009")) {
				playLevel = "LV 5.0";
			}
			if (playLevel.equals("000010")) {
				playLevel = "LV 5.5";
			}
			if (playLevel.equals("000011")) {
				playLevel = "LV 6.0";
			}
			if (playLevel.equals("000012")) {
				playLevel = "LV 7.0";
			}
			if (playLevel.equals("00000")) {
				playLevel = "初学者";
			}
		} else {
			playLevel = "未填写";
		}
		return playLevel;
	}
}
