/*
 * Shows a paged news list from the server, with a swiping banner of hot items above it, and opens
 * the detail screen when a row or banner page is tapped. onCreateView builds the view once, reuses
 * it on later calls and asks for page 1 through sendToWeb. The reply reaches the handler, which
 * rebuilds the banner from any hot content, clears the list for page 1 and appends the page's
 * rows, then refreshes MyAdapter. Pull-down resets pagination to 1, pull-up increments it, and a
 * failed load past page 1 steps it back. MyTimer sends AUTOCHANGE ticks that the same handler
 * turns into banner page changes, and the timer is stopped before each reload and on destroy.
 */
package com.norrelin.dmg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.CommonUtil;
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
import java.util.Timer;
import java.util.TimerTask;

public class Information extends Fragment {

	/**
	 * Rows of the news list; each map is read for "id", "title" and "picture". The handler fills
	 * it and the adapter and row click listener read it.
	 */
	private List<Map<String, String>> informationLists = new ArrayList<Map<String, String>>();

	private MyAdapter adapter;
	private final static int INFORMATION = 0;
	private View informaitionView;
	public static Information instance = null;
	private PullToRefreshListView refresh_listview;
	/**
	 * Current page number, shared statically; page 1 replaces the list contents while any higher
	 * page appends to them.
	 */
	public static int pagination;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private ImageView[] gymPhotos;
	private int photoSum;
	/**
	 * Banner tick counter; the timer increments it and the page shown is index % photoSum.
	 */
	private int index;
	public MyTimer myTimer;
	private Message msg;
	private View top;
	private TextView tv_hot_title, tv_all_sum, tv_position;
	private int time;
	private List<Map<String, String>> hotContent = new ArrayList<Map<String, String>>();
	// 自动变化
	private static final int AUTOCHANGE = 1;
	/**
	 * One handler serves both server replies (INFORMATION) and timer ticks (AUTOCHANGE), and it
	 * dismisses the progress dialog on every message, ticks included.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(getActivity());
			switch (msg.what) {
			case INFORMATION:
				NormalModel result = new NormalModelJsonForResultDispose(
						getActivity()).forResultDispose(msg);
				if (result != null) {
					// Code "0" is the success value; any other code only shows the failure toast.
					if (result.getCode().equals("0")) {
						// 是否有头内容
						if (result.getContenthot() != null
								&& !result.getContenthot().isEmpty()) {
							// The banner is rebuilt whenever a reply carries hot items, so a
							// pull-up page that also returns them resets the banner.
							hotContent = result.getContenthot();
							// 填充头
							fillDataViewPager();
						}

						// 当前是否为第一页，第一页要清空数据
						if (pagination == 1) {
							informationLists.clear();
						}

						if (result.getContent() != null) {
							informationLists.addAll(result.getContent());
						} else {
							// 加载失败，分页回退
							if (pagination != 1) {
								// Rolling back lets the next pull-up ask for the same page again.
								// For example, a failed page 3 sets pagination to 2, so the next
								// pull-up requests 3 once more.
								pagination--;
							}
						}

					} else {

						MyToastUtils.ToastShow(getActivity(), "加载失败");
					}
					// The list is refreshed whenever a result was parsed, even when its code
					// reports a failure.
					adapter.notifyDataSetChanged();
				} else {
					// 加载失败，分页回退
					if (pagination != 1) {
						pagination--;
					}
				}
				break;
			case AUTOCHANGE:

				// The timer stores the target page as the string of index % photoSum, so this
				// always parses to a page from 0 to photoSum - 1.
				int temp = Integer.parseInt((String) msg.obj);
				// 自动切换热门图片
				viewPager.setCurrentItem(temp);

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance, with its adapter, list and built view, is kept across activity
		// re-creation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		try {
			// The adapter and timer are created only once and kept for the fragment's lifetime.
			if (adapter == null) {
				adapter = new MyAdapter();
			}
			if (myTimer == null) {
				myTimer = new MyTimer();
			}
			// Pagination is reset on every call, even when the existing list and view are kept.
			pagination = 1;
			instance = this;

			// On a repeat call the kept view is detached from its old parent so it can be returned
			// again. No new request is sent in that case, so only the first build loads page 1.
			if (informaitionView != null) {

				ViewGroup parent = (ViewGroup) informaitionView.getParent();
				if (parent != null) {
					parent.removeView(informaitionView);
				}
			} else {
				this.inflater = inflater;
				informaitionView = inflater.inflate(
						R.layout.information, null);

				// 列表头部
				top = inflater.inflate(R.layout.information_top, null);

				refresh_listview = (PullToRefreshListView) informaitionView
						.findViewById(R.id.refresh_listview);
				// 设置上拉加载更多可用
				refresh_listview.setPullLoadEnabled(true);
				// 关闭滚动到底自动加载
				refresh_listview.setScrollLoadEnabled(false);
				refresh_listview.setLastUpdatedLabel(DateFormatUtils
						.formatDateTime());
				refresh_listview.setBottom(0);

				final ListView mListView = refresh_listview.getRefreshableView();

				// The header is added before setAdapter, which older Android versions require.
				mListView.addHeaderView(top);

				mListView.setAdapter(adapter);
				mListView.setDividerHeight(0);
				mListView
						.setVerticalScrollBarEnabled(false);
				refresh_listview
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// 下拉刷新
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(
											Void... params) {
										pagination = 1;
										// Stopping the banner timer before the request matters
										// because fillDataViewPager restarts it when the reply has
										// hot content.
										if (myTimer.getTimer() != null) {
											myTimer.stopTimer();
										}

										sendToWeb(pagination);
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
								// 上拉刷新
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(
											Void... params) {
										if (myTimer.getTimer() != null) {
											myTimer.stopTimer();
										}
										// The page is incremented before the request, and the
										// handler undoes this if the load fails.
										pagination += 1;
										sendToWeb(pagination);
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

				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 头部和底部不对应资讯条目
								if (position < 1 || position > informationLists.size()) {
									return;
								}
								String information_id = informationLists.get(
										position - 1).get("id");

								Intent intent = new Intent(getActivity(),
										InformationDetails.class);
								intent.putExtra("information_id", information_id);
								startActivity(intent);
							}
						});

				sendToWeb(pagination);
			}

		} catch (Exception e) {
			new RestartProgram(getActivity());
		}

		return informaitionView;
	}

	// 填充热门数据
	private void fillDataViewPager() {
		// Builds one full-size ImageView per hot item, shows the first title and the counter "1"
		// and "/n", then restarts the timer. The handler only calls this with a non-empty
		// hotContent.
		tv_position = (TextView) top.findViewById(R.id.tv_position);
		tv_all_sum = (TextView) top.findViewById(R.id.tv_all_sum);
		tv_all_sum.setText("/" + hotContent.size());
		tv_hot_title = (TextView) top.findViewById(R.id.tv_hot_title);
		tv_hot_title.setText(hotContent.get(0).get("title"));
		tv_position.setText("1");

		// 开始动态设置布局
		photoSum = hotContent.size(); // 图片的总数
		List<View> lists = new ArrayList<View>();

		ImageView[] gymPhotos = new ImageView[photoSum];

		// 点的params
		LinearLayout.LayoutParams pointsParams = new LinearLayout.LayoutParams(
				CommonUtil.dip2px(getActivity().getApplicationContext(), 5),
				CommonUtil.dip2px(getActivity().getApplicationContext(), 5));
		pointsParams.setMargins(CommonUtil.dip2px(getActivity()
				.getApplicationContext(), 3), CommonUtil.dip2px(getActivity()
				.getApplicationContext(), 10), CommonUtil.dip2px(getActivity()
				.getApplicationContext(), 3), CommonUtil.dip2px(getActivity()
				.getApplicationContext(), 10));

		// 为每条热门资讯创建图片页，并设置点击事件
		for (int x = 0; x < photoSum; x++) {
			// 设置viewPager中每个界面
			gymPhotos[x] = new ImageView(getActivity()
					.getApplicationContext());
			gymPhotos[x].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			gymPhotos[x].setScaleType(ImageView.ScaleType.FIT_XY);

			// Every page shares this lookup by the page currently shown, not by the loop
			// variable.
			gymPhotos[x].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Looking up the current page means a tap opens whichever hot item is on
					// screen.
					String information_id = hotContent.get(viewPager.getCurrentItem()).get("id");

					Intent intent = new Intent(getActivity(),
							InformationDetails.class);
					intent.putExtra("information_id", information_id);
					startActivity(intent);
				}
			});

			// 加载热门图片
			Picasso.with(getActivity().getApplicationContext())
					.load(ConnectIP.imageRoot + hotContent.get(x).get("picture"))
					.into(gymPhotos[x]);

			lists.add(gymPhotos[x]);
		}

		viewPager = (ViewPager) top.findViewById(R.id.view_pager);

		// viewPage加载的数据
		vpa = new ViewPagerAdapter(lists);
		viewPager.setAdapter(vpa);
		// Setting index to the selected page makes the next tick continue from where the user
		// swiped.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// 更新标题和当前位置
				tv_hot_title
						.setText(hotContent.get(position).get("title"));
				tv_position.setText(position + 1 + "");
				index = position;
				time = 5;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 自动变化开始
		index = photoSum;
		// With index at photoSum, the first tick gives (photoSum + 1) % photoSum. For example, 4
		// items move to page 1, the second image.
		myTimer.startTimer();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Flags the app as being in the background whenever this fragment pauses.
		ApplicationData.setBackGround(true);
	}

	/**
	 * Wraps a single java.util.Timer. startTimer cancels any previous one, so at most one tick
	 * stream runs at a time.
	 */
	class MyTimer {

		private Timer timer;

		public void startTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			// The first tick fires after 3000 ms and then repeats every 3000 ms. run executes on
			// the timer's own thread and posts to the handler rather than touching views.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					index = index + 1;
					Message msg = handler.obtainMessage();
					msg.what = AUTOCHANGE;
					msg.obj = index % photoSum + "";
					handler.sendMessage(msg);
				}
			}, 3000, 3000);
		}

		public void stopTimer() {
			if (timer != null) {
				timer.cancel();
			}
			timer = null;
		}

		public Timer getTimer() {
			return timer;
		}
	}

	/**
	 * 请求资讯列表
	 * 
	 * @param pagination
	 */
	public void sendToWeb(int pagination) {
		// The page is sent as a string under "pagination". The reply is routed to the handler with
		// what = INFORMATION.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pagination", pagination + "");
		DmgHttpPost dmgHttpPost = new DmgHttpPost(getActivity(), false,
				handler, "/book_zx_list.jsp", INFORMATION, map);
		dmgHttpPost.run();
		// The dialog is dismissed in handleMessage when the reply arrives.
		CustomProgressDialogUtils.showDialog(getActivity());
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		// Hides the fragment's view whenever the host reports it as not visible.
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myTimer != null) {
			myTimer.stopTimer();
		}
		// Drops any queued ticks so none reach the ViewPager after destroy.
		handler.removeMessages(AUTOCHANGE);
	}

	private class MyAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return informationLists.isEmpty() ? 0 : informationLists.size();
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
			// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
			// only for newly inflated rows.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.information_item, null);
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
			
			String photo = informationLists.get(position).get("picture");
			if(photo!=null){
				Picasso
				.with(getActivity())
				.load(ConnectIP.imageRoot + photo)
				.into(holder.iv_photo);
			}
			
			holder.tv_information_title.setText(informationLists.get(position)
					.get("title"));

			return convertView;
		}
	}

	/**
	 * Serves a fixed list of page views. Each position returns the same View object it adds, which
	 * is why isViewFromObject compares by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<View> pages = null;

		public ViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		/**
		 * 从ViewPager中删除集合中对应索引的View对象
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		/**
		 * 往ViewPager添加View
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));

			return pages.get(position);
		}

		/**
		 * 获得当前界面数
		 */
		@Override
		public int getCount() {
			return pages.size();
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
