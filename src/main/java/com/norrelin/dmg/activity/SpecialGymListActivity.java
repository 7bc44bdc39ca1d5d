/*
 * Lists gyms of one category in a pull-to-refresh list. The gymType extra chooses the title and
 * the endpoint: 0 uses the on-sale list, 1 uses the hot list, and any other value sends no
 * request. loadGymData builds the query map (user, city, location, page number and page size) and
 * posts it with DmgHttpPost, passing a message code that tells UIHandler whether to replace the
 * list or append to it. UIHandler parses each reply with forResultDispose_24 and feeds MyAdapter,
 * which formats prices, distance and image. Tapping a row starts GymYardERP with that gym's fields
 * as extras.
 */
package com.norrelin.dmg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGymListResp;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialGymListActivity extends BaseActivity {

	/**
	 * Message code for the first load and pull-down refresh, where the reply replaces the list.
	 * Pull-up loads use code 1, where the reply is appended.
	 */
	private static final int GET_AREA_LIST = 0;
	private int defaultPageSize = 20;
	private Handler handler;
	/**
	 * Pull-down resets this to 1. Pull-up increments it before sending the request, so it always
	 * holds the last page requested.
	 */
	public int mCurrentPage = 1;
	private boolean isFirst = true;
	private TextView tv_title;

	private ImageView iv_back;
	private int type;
	private int currentPageNum = 1;
	private boolean isRefresh = true;

	private PullToRefreshListView toRefreshListView;

	private DecimalFormat df = new DecimalFormat("#0.00");
	private MyAdapter mAdapter;
	private List<DmgGym> gymList;
	private LinearLayout ll_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialgym_list);
		// With the default of 3, no title is set and loadGymData sends no request.
		type = getIntent().getIntExtra("gymType", 3);

		handler = new UIHandler(this);
		initView();

		// The first load passes isAsync false. The pull gestures pass true.
		loadGymData(mCurrentPage, GET_AREA_LIST, false);
	}

	/**
	 * The type parameter hides the field: it only becomes the message code sent to the handler,
	 * while the endpoint is chosen by this.type.
	 */
	private void loadGymData(final int pageNum, final int type,boolean isAsync) {
		CustomProgressDialogUtils.showDialog(this);
		String user_id = DMGApplication.getId();
		String longitude = DMGApplication.getLongitude();
		String latitude = DMGApplication.getLatitude();
		// An unset location is reported as Double.MIN_VALUE
		if ((Double.MIN_VALUE + "").equals(latitude) || (Double.MIN_VALUE + "").equals(longitude)) {
			longitude = null;
			latitude = null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", user_id);
		map.put("dcity",DMGApplication.getCityCode());
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("pageNo", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(defaultPageSize));
		switch (this.type) {
		case 0:
			// 特价场馆
			new DmgHttpPost(isAsync,this, false, handler, ConnectIP.ONSALE_GYM_LIST, type, map).run();
			break;
		case 1:
			// 热门场馆
			new DmgHttpPost(isAsync,this, false, handler, ConnectIP.HOT_GYM_LIST, type, map).run();
			break;

		default:
			break;
		}

	}

	private void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		switch (type) {
		case 0:
			tv_title.setText("特价场馆");
			break;
		case 1:
			tv_title.setText("热门场馆");
			break;

		default:
			break;
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		// listview
		toRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull-up loading is on and scroll loading is off, so the next page is fetched only
		// through the pull-up gesture.
		toRefreshListView.setPullLoadEnabled(true);
		toRefreshListView.setScrollLoadEnabled(false);
		mCurrentPage = 1;
		ListView mListView = toRefreshListView.getRefreshableView();
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		// A transparent selector and zero divider height leave the row layout to draw its own
		// spacing.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setDividerHeight(0);
		toRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// loadGymData runs in doInBackground. onPostExecute updates the label and
						// ends the refresh animation once that call returns.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								mCurrentPage = 1;
								loadGymData(mCurrentPage, GET_AREA_LIST, true);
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

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								mCurrentPage = mCurrentPage + 1;
								// Code 1 makes UIHandler append this page to the current list.
								loadGymData(mCurrentPage, 1, true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								toRefreshListView
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								toRefreshListView.onPullUpRefreshComplete();
							}

						}.execute();
					}
				});

		mListView
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				DmgGym gym = mAdapter.getList().get(position);
				Intent intent = new Intent(mContext, GymYardERP.class);
				intent.putExtra("gym_id", gym.getId());
				intent.putExtra("name", gym.getName());
				intent.putExtra("photo", gym.getShowImage());
				intent.putExtra("reserveDay", gym.getReserveDay());
				intent.putExtra("is_half", gym.getIsHalf());
				intent.putExtra("existCoach", gym.getExistCoach());
				intent.putExtra("latitude", gym.getLatitude().toString());
				intent.putExtra("longitude", gym.getLongitude().toString());
				intent.putExtra("diffPrice", gym.getMinsaleprice()+"");
				intent.putExtra("gym_type", gym.getGymType());
				// isSigned is true only when the gym type is exactly "00001". A null type gives
				// false.
				String signedFlag = gym.getGymType();
				if("00001".equals(signedFlag)){
					intent.putExtra("isSigned", true);
				}else{
					intent.putExtra("isSigned", false);
				}
				
				startActivity(intent);

			}
		});

	}

	class MyAdapter extends BaseAdapter {

		private DecimalFormat df = new DecimalFormat("#0.00");
		private DecimalFormat df1 = new DecimalFormat("#0.0");

		private List<DmgGym> list;
		private ItemViewHold holder;
		/**
		 * Images are cached in memory and on disk and decoded as RGB_565. The same default gym
		 * picture is shown for an empty URI, while loading, and on failure.
		 */
		private com.nostra13.universalimageloader.core.DisplayImageOptions mOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.changguan_default_img)
				.showImageOnLoading(R.drawable.changguan_default_img)
				.showImageOnFail(R.drawable.changguan_default_img)
				.build();

		public MyAdapter() {

		}
		
		public List<DmgGym> getList() {
			return list;
		}

		public void setList(List<DmgGym> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so rows exist only after setList.
			return list == null || list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			if (convertView == null) {
				holder = new ItemViewHold();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.gym_list_item_2_4, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.gym_list_item_iamge);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.gym_list_item_name);
				holder.favorableView = (TextView) convertView
						.findViewById(R.id.gym_list_item_favorable);
				holder.gym_list_item_favorable_old = (TextView) convertView
						.findViewById(R.id.gym_list_item_favorable_old);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.gym_list_item_distance);
				holder.gym_list_item_focusnum = (TextView) convertView
						.findViewById(R.id.gym_list_item_focusnum);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHold) convertView.getTag();
			}
			DmgGym item = list.get(position);
			holder.nameView.setText(item.getName());
			double redprice, grayprice;
			String tempPrice;
			int tempInt;
			// An agreement state of 0 shows only minscj as the price and hides the old-price view.
			// Any other state shows minsaleprice as the main price and minscj as the
			// struck-through old price with "起".
			if (item.getAgreementState().shortValue() == 0) {
				redprice = item.getMinscj().doubleValue();
				holder.gym_list_item_favorable_old.setVisibility(View.GONE);
			} else {
				holder.gym_list_item_favorable_old.setVisibility(View.VISIBLE);
				redprice = item.getMinsaleprice().doubleValue();
				grayprice = item.getMinscj().doubleValue();
				tempPrice = df.format(grayprice);
				// Formatting with two decimals and then cutting at ".00" drops whole-number cents:
				// 120.0 becomes "120.00" and is shown as "￥120", while 99.5 becomes "99.50" and is
				// shown in full.
				tempInt = tempPrice.indexOf(".00");
				holder.gym_list_item_favorable_old
						.setText("￥"
								+ ((tempInt > 0) ? tempPrice.substring(0,
										tempInt) : tempPrice) + "起");
			}
			// The main price uses the same trimming: for example, 45.0 is shown as "￥45".
			tempPrice = df.format(redprice);
			tempInt = tempPrice.indexOf(".00");
			holder.favorableView.setText("￥"
					+ ((tempInt > 0) ? tempPrice.substring(0, tempInt)
							: tempPrice));

			holder.gym_list_item_favorable_old.getPaint().setFlags(
					holder.gym_list_item_favorable_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			holder.gym_list_item_focusnum.setText(item.getFocusNum() + "人关注");

			// Distance uses one decimal place, so 2.36 is shown as "2.4km".
			holder.distanceView.setText(df1.format(item.getDistance()
					.doubleValue()) + "km");

			String url = ConnectIP.imageRoot
					+ list.get(position).getShowImage();
			// A null or empty image name becomes an empty URL, which makes mOption show its
			// empty-URI picture.
			if (list.get(position).getShowImage() == null
					|| list.get(position).getShowImage().isEmpty())
				url = "";
			ImageLoader.getInstance().displayImage(url,
					holder.imageView, mOption);
			return convertView;
		}
	}

	class ItemViewHold {
		private ImageView imageView;
		private TextView nameView;
		private TextView favorableView;
		private TextView gym_list_item_favorable_old;
		private TextView distanceView;
		private TextView gym_list_item_focusnum;
	}

	private class UIHandler extends Handler {
		private WeakReference<SpecialGymListActivity> weakReference;

		public UIHandler(SpecialGymListActivity gymListActivity) {
			super();
			weakReference = new WeakReference<SpecialGymListActivity>(
					gymListActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SpecialGymListActivity gymListActivity = weakReference.get();
			if (gymListActivity != null) {
				// The reply is parsed before the dialog is dismissed and before msg.what decides
				// between replacing and appending.
				DmgGymListResp result = new NormalModelJsonForResultDispose(
						SpecialGymListActivity.this).forResultDispose_24(msg);
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case GET_AREA_LIST:
					// On code "0" the adapter gets the new list when it has items. An empty or
					// null list instead shows ll_nodata.
					if (result != null && result.getCode().equals("0")) {
						gymList = result.getList();
						if (gymList != null && gymList.size() != 0) {
							ll_nodata.setVisibility(View.GONE);
							mAdapter.setList(gymList);
							mAdapter.notifyDataSetChanged();
						} else {
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 1:
					// Append replies are not checked for a result code. Only a missing result or
					// list is skipped.
					if (result == null || result.getList() == null) {
						break;
					}
					// Pages after the first are added in place to the adapter's existing list. The
					// list is set directly only when none exists yet.
					if (mAdapter.getList() != null) {
						mAdapter.getList().addAll(result.getList());
					} else {
						mAdapter.setList(result.getList());
					}
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

			}
		}
	}

}
