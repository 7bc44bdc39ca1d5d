/*
 * Shows a paged news list whose header holds an auto-rotating carousel of hot items. sendToWeb
 * posts the page number, and the handler's INFORMATION case parses the reply. A success code
 * replaces the hot items and rebuilds the carousel. Page 1 replaces the list, while later pages
 * append to it. An empty page or a failed parse rolls the static pagination counter back.
 * Pull-down resets to page 1 and pull-up moves to the next page. Both stop the carousel timer and
 * send from an AsyncTask background thread. MyTimer posts AUTOCHANGE messages every 3000 ms, and
 * the handler turns them into ViewPager page changes on the UI thread.
 */
package com.norrelin.dmg.activity.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.InformationDetails;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 资讯
 *
 */
public class Information extends BaseActivity {

	/**
	 * Request code for list pages and the what value the handler uses for their replies;
	 * AUTOCHANGE marks carousel timer ticks.
	 */
	private static final int INFORMATION = 0;// 资讯
	private static final int AUTOCHANGE = 1;

	private List<Map<String, String>> informationLists = new ArrayList<Map<String, String>>();// 资讯数据源

	/**
	 * Static, so it outlives any one screen. The refresh callbacks change it, sendToWeb sends it,
	 * and the handler rolls it back.
	 */
	public static int pagination;// 页数
	private ImageView[] gymPhotos;
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;

	private LayoutInflater inflater;

	private PullToRefreshListView refresh_listview;

	private View top;
	private TextView tv_all_sum;// 总页数
	private TextView tv_position;// 当前页

	private int time;// 时间
	/**
	 * Carousel position counter. The timer increments it and takes it modulo photoSum, and
	 * onPageSelected resets it after a manual swipe.
	 */
	private int index;// 下标
	private int photoSum;// 热门资讯图片总数

	private List<Map<String, String>> hotContent = new ArrayList<Map<String, String>>();// 热门资讯数据源
	private MyAdapter adapter;
	/**
	 * Set in initView and cleared in onDestroy only if it still points to this screen, so a newer
	 * instance is not wiped out.
	 */
	public static Information instance;
	private TextView tv_hot_title;// 热门资讯的标题

	public MyTimer myTimer;

	private android.os.Message msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);

		initView();
	}

	private void initView() {
		try {
			ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			adapter = new MyAdapter();
			myTimer = new MyTimer();

			// Reset here because the static value may still hold a page number from an earlier
			// screen.
			pagination = 1;
			instance = this;
			inflater = getLayoutInflater();
			// The header is inflated once and added as list row 0, so data rows start at list
			// position 1.
			top = inflater.inflate(R.layout.information_top, null);
			refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
			refresh_listview.setPullLoadEnabled(true);// 上拉加载更多
			refresh_listview.setScrollLoadEnabled(false);// 滚动到底自动加载

			refresh_listview
					.setLastUpdatedLabel(DateFormatUtils.formatDateTime());// 上次更新时间标签
			ListView mListView = refresh_listview.getRefreshableView();

			mListView.addHeaderView(top);
			mListView.setAdapter(adapter);
			mListView.setDividerHeight(0);
			mListView.setVerticalScrollBarEnabled(false);

			refresh_listview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						// 下拉刷新
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {

							// Reloads page 1 on a background thread with isSync set to true; the
							// label and the completion call run on the UI thread in onPostExecute.
							new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {

									pagination = 1;
									// The carousel is stopped before reloading; fillDataViewPager
									// starts it again only if the reply carries hot items.
									if (myTimer.getTimer() != null) {
										myTimer.stopTimer();
									}
									sendToWeb(pagination, true);
									return null;
								}

								protected void onPostExecute(Void result) {
									refresh_listview
											.setLastUpdatedLabel(DateFormatUtils
													.formatDateTime());
									refresh_listview.onPullDownRefreshComplete();
								};
							}.execute();
						}

						// 上拉刷新
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {

							new AsyncTask<Void, Void, Void>() {

								@Override
								protected void onPreExecute() {
									// Increments on the UI thread before the request. If the page
									// comes back empty or fails, the handler decrements it, so
									// requesting page 3 with no content leaves pagination at 2.
									pagination++;
								}

								@Override
								protected Void doInBackground(Void... params) {

									if (myTimer.getTimer() != null) {
										myTimer.stopTimer();
									}

									sendToWeb(pagination, true);// 发送加载更多请求

									return null;

								}

								protected void onPostExecute(Void result) {
									refresh_listview
											.setLastUpdatedLabel(DateFormatUtils
													.formatDateTime());
									refresh_listview.onPullUpRefreshComplete();
								};
							}.execute();

						}
					});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 头部视图占据第0项
					if (position < 1 || position > informationLists.size()) {
						return;
					}
					// Subtracts the header row, so list position 1 maps to informationLists index
					// 0.
					String information_id = informationLists.get(position - 1)
							.get("id");
					Intent intent = new Intent(Information.this,
							InformationDetails.class);
					intent.putExtra("information_id", information_id);
					startActivity(intent);
				}
			});

			// The first load runs with isSync set to false, straight from onCreate.
			sendToWeb(pagination, false);// 加载数据

		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	/**
	 * 填充数据
	 */
	private void fillDataViewPager() {

		tv_position = (TextView) top.findViewById(R.id.tv_position);// 当前页
		tv_all_sum = (TextView) top.findViewById(R.id.tv_all_sum);// 总页数
		// Needs a non-empty hotContent because of get(0); the handler calls this method only in
		// that case.
		tv_all_sum.setText("/" + hotContent.size());
		tv_hot_title = (TextView) top.findViewById(R.id.tv_hot_title);// 标题
		tv_hot_title.setText(hotContent.get(0).get("title"));
		tv_position.setText("1");

		photoSum = hotContent.size();

		List<View> lists = new ArrayList<View>();
		ImageView[] gymPhotos = new ImageView[photoSum];

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				CommonUtil.dip2px(getApplicationContext(), 5),
				CommonUtil.dip2px(getApplicationContext(), 5));
		layoutParams.setMargins(CommonUtil.dip2px(getApplicationContext(), 3),
				CommonUtil.dip2px(getApplicationContext(), 10),
				CommonUtil.dip2px(getApplicationContext(), 3),
				CommonUtil.dip2px(getApplicationContext(), 10));

		for (int x = 0; x < photoSum; x++) {// 加载图片

			gymPhotos[x] = new ImageView(getApplicationContext());// 实例化图片

			gymPhotos[x]
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));// 设置布局
			gymPhotos[x].setScaleType(ImageView.ScaleType.FIT_XY);
			// Each click opens the item for the pager's current page, not for the loop index x.
			gymPhotos[x]
					.setOnClickListener(new View.OnClickListener() {// 设置热门资讯的点击

								@Override
								public void onClick(View v) {
									String information_id = hotContent.get(
											viewPager.getCurrentItem()).get("id");
									Intent intent = new Intent(
											Information.this,
											InformationDetails.class);
									intent.putExtra("information_id",
											information_id);
									startActivity(intent);
								}
							});

			Picasso.with(getApplicationContext())
					.load(ConnectIP.imageRoot
							+ hotContent.get(x).get("picture"))
					.into(gymPhotos[x]);
			lists.add(gymPhotos[x]);
		}
		viewPager = (ViewPager) top.findViewById(R.id.view_pager);
		vpa = new ViewPagerAdapter(lists);
		// Each refresh with hot items replaces the adapter and its page views entirely.
		viewPager.setAdapter(vpa);
		// 自定义监听事件，当viewPager改变的时候
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Updates the title and the 1-based counter, and syncs index so the next timer
				// tick continues from the swiped page.
				tv_hot_title.setText(hotContent.get(position).get("title"));
				tv_position.setText((position + 1) + "");
				index = position;
				time = 5;

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The first tick fires at once and increments index first. With photoSum 4, index goes
		// from 3 to 4, and 4 % 4 = 0, so the carousel starts on the first page.
		index = photoSum - 1;
		myTimer.startTimer();// 开启轮循
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets the application background flag to true whenever this screen pauses.
		DMGApplication.setBackGround(true);
	}

	public void sendToWeb(int pagination, boolean isSync) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pagination", pagination + "");
		// The page number is sent as a string; isSync tells DmgHttpPost whether the call comes
		// from a background thread.
		new DmgHttpPost(isSync, this, false, handler, ConnectIP.book_zx_list,
				INFORMATION, map).run();
	}

	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case INFORMATION:
				// A null result means the reply could not be turned into a NormalModel, and it is
				// handled like an empty page.
				NormalModel result = new NormalModelJsonForResultDispose(
						Information.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {

						if (result.getContenthot() != null
								&& !result.getContenthot().isEmpty()) {
							// Hot items are replaced only when the reply has some; otherwise the
							// existing carousel stays.
							hotContent = result.getContenthot();// 热门

							fillDataViewPager();
						}

						// Page 1 starts the list over, so a pull-down does not duplicate rows.
						if (pagination == 1) {
							informationLists.clear();
						}

						if (result.getContent() != null) {
							informationLists.addAll(result.getContent());
						} else {
							if (pagination != 1)
								pagination--;

						}

					} else {
						MyToastUtils.ToastShow(Information.this, "加载失败");
					}
					// Runs for both success and failure codes, so the list always redraws after a
					// parsed reply.
					adapter.notifyDataSetChanged();
				} else {
					if (pagination != 1)
						pagination--;
				}
				break;
			case AUTOCHANGE:
				// The timer thread sends the index as a string; this handler belongs to the main
				// looper, so setCurrentItem runs on the UI thread.
				int currentItem = Integer.parseInt((String) msg.obj);
				viewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stopping first means no ticks are posted after the screen is gone.
		myTimer.stopTimer();
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Row count follows informationLists. getItem and getItemId return placeholders because the
	 * click handler reads the list by position itself.
	 */
	private class MyAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return (!informationLists.isEmpty() ? informationLists.size() : 0);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a new view stores its child views in a ViewHolder tag, and a
			// reused view reads them back.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.information_item, null);
				holder.ll_information_item = (LinearLayout) convertView
						.findViewById(R.id.ll_information_item);

				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);

				holder.tv_information_title = (TextView) convertView
						.findViewById(R.id.tv_information_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String photo = informationLists.get(position).get("picture");// 图片
			// The image is loaded only when the item has a picture path, prefixed with
			// ConnectIP.imageRoot.
			if (photo != null) {
				Picasso.with(Information.this)
						.load(ConnectIP.imageRoot + photo)
						.into(holder.iv_photo);
			}
			holder.tv_information_title.setText(informationLists.get(position)
					.get("title"));// 资讯标题
			return convertView;
		}
	}

	/**
	 * Serves prebuilt page views. instantiateItem adds the view and returns it as its own key,
	 * which isViewFromObject matches by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public ViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * Wraps one java.util.Timer. startTimer cancels any running timer first, so at most one
	 * carousel timer runs at a time.
	 */
	class MyTimer {
		private Timer timer;

		public void startTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					index++;
					android.os.Message msg = handler.obtainMessage();
					msg.what = AUTOCHANGE;
					// The modulo keeps the page in range; photoSum is set in fillDataViewPager
					// before that method starts the timer.
					msg.obj = ((index % photoSum) + "");
					handler.sendMessage(msg);

				}
			}, 0, 3000);
		}

		/**
		 * Safe to call repeatedly; getTimer returns null after this, which the refresh callbacks
		 * check.
		 */
		public void stopTimer() {
			if (timer != null)
				timer.cancel();
			timer = null;
		}

		public Timer getTimer() {
			return timer;
		}
	}

}
