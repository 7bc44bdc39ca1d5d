/*
 * Builds a home screen as a pull-to-refresh list. Its header holds an ad banner pager, five
 * quick-entry icons and a two-page gym pager, and the rows below it are hot posts. On creation,
 * loadData compares the saved last-start time with today. On a new day it asks the server for the
 * banner, quick entries, gyms and the first page of posts. On the same day it reads them back from
 * serialized files in the app cache directory and only fetches what is missing. Gym and praise
 * replies come through UIHandler, and the others through the onTask* callbacks; each success
 * writes its cache file before updating views. The page counter mCurrentPage is shared by
 * pull-down, pull-up and the failure callbacks, and initView must run before loadData because both
 * load paths use the adapter, the gym fragments and the refresh view that it creates.
 */
package com.norrelin.dmg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.SpecialGymListActivity;
import com.norrelin.dmg.activity.WebActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeListActivity;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.adapter.banner.BannerPagerAdapter;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.db.bean.huitie.TopicPhoto;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.modles.banner.BannerRequest;
import com.norrelin.dmg.modles.banner.BannerResponseResult;
import com.norrelin.dmg.modles.maintab.DmgMainGymListResp;
import com.norrelin.dmg.modles.maintab.DmgMainHotPostView;
import com.norrelin.dmg.modles.maintab.DmgMainPostResp;
import com.norrelin.dmg.modles.maintab.HotPostRequestParam;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.RoundCornersImageView;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.ViewPagerAutoChange;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase.OnRefreshListener;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the header widgets and the row title bars, and as the result
 * listener for every VolleyManager request it issues. Results are told apart by the
 * MIANTAB_REQUEST_* code passed as the request type.
 */
public class MainTab extends BaseFragment implements OnClickListener, DMGOnTaskFinishListener {

	ListView mListView;

	private View mHeaderView;
	/**
	 * Overwritten by each new instance in onCreate, so it points at the most recently created
	 * fragment.
	 */
	public static MainTab instance;
	private UIHandler handler;

	/**
	 * Static, so these lists outlive the fragment instance; they are filled from the cache files
	 * or from the gym reply and are then handed to the two gym pages.
	 */
	private static List<DmgGym> specialGymList;
	private static List<DmgGym> hotGymList;
	private LinearLayout ll_dot;
	private View mainTabView;

	protected ImageLoader imageLoader;
	private ImageView[] imageButtons = null;
	private ImageView maintab_iv_active0;
	private ImageView maintab_iv_active1;
	private ImageView maintab_iv_active2;
	private ImageView maintab_iv_active3;
	private ImageView maintab_iv_active4;
	private LayoutInflater inflater;
	private View headerView;
	private ImageView gym_onsale_dot;
	private TextView gym_onsale_text;
	private ImageView gym_hot_dot;
	private TextView gym_hot_text;
	private RelativeLayout radio_1;
	private RelativeLayout radio_2;
	public ViewPagerAutoChange viewPagerAutoChange;
	private ViewPager maintab_gym_viewpager;
	private LinearLayout maintab_gym_tab;
	private RelativeLayout maintab_gym_more;
	private LinearLayout maintab_hotgym_more;
	private TextView maintab_gym_more_text;
	private RelativeLayout maintab_hotgym_rl;
	private View maintab_devide_line;
	private boolean isFirstRefresh = true;

	private PullToRefreshListView mPullRefreshListView;
	private HotPostAdapter mAdapter;
	private DisplayImageOptions opt;
	private DisplayImageOptions opt1;
	private PicImageLoadingListener RecommendpicImageLoadingListener;
	private float scale_px;
	private List<DmgMainHotPostView> postList;

	/**
	 * One-based page number for the post list: reset to 1 on pull-down, raised by one on pull-up,
	 * and lowered again when a load-more request fails.
	 */
	private int mCurrentPage = 1;

	/**
	 * Set by a heart click and read later by UIHandler when the praise reply arrives, so only the
	 * latest clicked post is updated.
	 */
	private DmgMainHotPostView clickedPostView;
	private int clickedPosition;
	/**
	 * Directory under which every cache file (adverData, quickEntryData, specialGymData,
	 * hotGymData, postListData) is written and read.
	 */
	private String mCacheDir;
	List<BannerItem> quickEntryList;

	/**
	 * Request codes shared by VolleyManager requests, DmgHttpPost and the praise request; the
	 * callbacks switch on Message.what to route each reply.
	 */
	private static final int MIANTAB_REQUEST_BANNER = 1;
	private static final int MIANTAB_REQUEST_ENTRY = 2;
	private static final int MIANTAB_REQUEST_GYM = 3;
	private static final int MIANTAB_REQUEST_POST_REFRESH = 5;
	private static final int MIANTAB_REQUEST_POST_MORE = 6;
	private static final int MIANTAB_REQUEST_PRAISE = 7;

	/**
	 * Both gym pages are created in setGymView and fed in setGymData and loadDataFromLocal, so
	 * setGymView(true) must have run before either of those.
	 */
	MainTabGymFragment onSaleGym;
	MainTabGymFragment hotGym;
	/**
	 * Backing list for MyViewPagerAdapter; its order decides which page is index 0 (sale gyms) and
	 * index 1 (hot gyms).
	 */
	private List<BaseFragment> gymFragList = new ArrayList<BaseFragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance through the static field before any view exists.
		instance = this;

		// opt is used for post thumbnails and opt1 for user avatars; both cache in memory and on
		// disk, decode as RGB_565 with power-of-two sampling, and show the same default drawable
		// for an empty URI, while loading and on failure.
		DisplayImageOptions.Builder builder1 = new DisplayImageOptions.Builder();
		builder1.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.gym_photo_default1).showImageOnLoading(R.drawable.gym_photo_default1).showImageOnFail(R.drawable.gym_photo_default1);
		opt = builder1.build();

		// Needs an attached activity, so onCreate must not run before attachment.
		mCacheDir = getActivity().getCacheDir().getPath();

		// Screen density is cached once here; PicImageLoadingListener multiplies bitmap sizes by
		// it when it is above zero.
		if (scale_px == 0) {
			scale_px = getResources().getDisplayMetrics().density;
		}

		DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
		builder2.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.default_photo).showImageOnLoading(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo);
		opt1 = builder2.build();

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh handler is made on every view creation, but the requests started from the first
		// creation still hold the earlier handler.
		handler = new UIHandler(this);
		// The root view is built once and reused; when the fragment's view is recreated, the old
		// root is detached from its former parent, because a view can have only one parent. In
		// that case initView and loadData are not run again.
		if (mainTabView != null) {
			ViewGroup parent = (ViewGroup) mainTabView.getParent();
			if (parent != null) {
				parent.removeView(mainTabView);
			}
		} else {
			this.inflater = inflater;
			mainTabView = inflater.inflate(R.layout.book_maintab, null);
			initView();
			loadData();
		}

		return mainTabView;
	}

	/**
	 * Chooses between a server load and a cache load by calendar day. The last start time is
	 * written here on first run and again in onDestroy. If both the stored and the current time
	 * format to the same yyyy-MM-dd string in the default time zone, cached data is used;
	 * otherwise all four requests go out.
	 */
	private void loadData() {
		SharedPreferences sp = this.getActivity().getSharedPreferences("start_time", Activity.MODE_PRIVATE);
		long startTime = sp.getLong("last_start_time", 0);
		Date lastDate = new Date(startTime);
		Date nowDate = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// A stored value of 0 means the preference was never written, which is taken as a first
		// start.
		if (startTime == 0) {
			// First start: remember the time and load everything from the server
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("last_start_time", System.currentTimeMillis());
			editor.commit();
			initBanner();
			getGymData(false);
			getQuickEntryData();
			getPostData(10, mCurrentPage, MIANTAB_REQUEST_POST_REFRESH);
		} else {

			String lastTime = df.format(lastDate);
			String nowTime = df.format(nowDate);

			if (lastTime.equals(nowTime)) {
				// Same day as the last start: use the cached data
				loadDataFromLocal();
			} else {
				initBanner();
				getGymData(false);
				getQuickEntryData();
				getPostData(10, mCurrentPage, MIANTAB_REQUEST_POST_REFRESH);
			}

		}
	}

	/**
	 * Finds the header widgets, sets up the gym pager through setGymView(true), then attaches the
	 * header and the post adapter to the list. The header must be added before setAdapter so it
	 * sits at position 0 above the post rows.
	 */
	private void initView() {
		headerView = View.inflate(getActivity(), R.layout.book_maintab_header, null);
		maintab_iv_active0 = (ImageView) headerView.findViewById(R.id.maintab_iv_active0);
		maintab_iv_active1 = (ImageView) headerView.findViewById(R.id.maintab_iv_active1);
		maintab_iv_active2 = (ImageView) headerView.findViewById(R.id.maintab_iv_active2);
		maintab_iv_active3 = (ImageView) headerView.findViewById(R.id.maintab_iv_active3);
		maintab_iv_active4 = (ImageView) headerView.findViewById(R.id.maintab_iv_active4);
		// The five quick-entry icons in display order; quick-entry item i is bound to
		// imageButtons[i] in initQuickEntryView.
		imageButtons = new ImageView[] { maintab_iv_active0, maintab_iv_active1, maintab_iv_active2, maintab_iv_active3, maintab_iv_active4 };

		radio_1 = (RelativeLayout) headerView.findViewById(R.id.radio_1);
		radio_2 = (RelativeLayout) headerView.findViewById(R.id.radio_2);

		maintab_devide_line = headerView.findViewById(R.id.maintab_devide_line);

		gym_onsale_dot = (ImageView) headerView.findViewById(R.id.gym_onsale_dot);
		gym_onsale_text = (TextView) headerView.findViewById(R.id.gym_onsale_text);

		gym_hot_dot = (ImageView) headerView.findViewById(R.id.gym_hot_dot);
		gym_hot_text = (TextView) headerView.findViewById(R.id.gym_hot_text);

		maintab_gym_viewpager = (ViewPager) headerView.findViewById(R.id.maintab_gym_viewpager);
		maintab_gym_tab = (LinearLayout) headerView.findViewById(R.id.maintab_gym_tab);

		maintab_hotgym_rl = (RelativeLayout) headerView.findViewById(R.id.maintab_hotgym_rl);
		maintab_hotgym_more = (LinearLayout) headerView.findViewById(R.id.maintab_hotgym_more);
		maintab_gym_more = (RelativeLayout) headerView.findViewById(R.id.maintab_gym_more);
		maintab_gym_more_text = (TextView) headerView.findViewById(R.id.maintab_gym_more_text);
		maintab_hotgym_more.setOnClickListener(this);
		maintab_gym_more.setOnClickListener(this);

		radio_1.setOnClickListener(this);
		radio_2.setOnClickListener(this);

		// Always called with true here, so both gym pages and the two-tab switcher are in place.
		setGymView(true);

		mPullRefreshListView = (PullToRefreshListView) mainTabView.findViewById(R.id.refresh_listview);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.addHeaderView(headerView);
		mAdapter = new HotPostAdapter();
		mListView.setAdapter(mAdapter);

		// Pull-up loading starts enabled and is turned off later whenever a page comes back with
		// fewer than ten posts.
		mPullRefreshListView.setPullLoadEnabled(true);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// All four reloads are started from onPreExecute. onPostExecute ends the pull
				// state once these calls return, and that can be before any response has arrived.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						// Pull-down always restarts paging from page 1, so its reply replaces the
						// list instead of appending to it.
						mCurrentPage = 1;
						initBanner();
						getGymData(false);
						getQuickEntryData();
						getPostData(10, mCurrentPage, MIANTAB_REQUEST_POST_REFRESH);
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						mPullRefreshListView.onPullDownRefreshComplete();
					}
				}.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						// The page number advances on the main thread before the request is sent.
						// The response handler appends whatever comes back without checking which
						// page it was.
						mCurrentPage += 1;
					}

					@Override
					protected Void doInBackground(Void... params) {
						getPostData(10, mCurrentPage, MIANTAB_REQUEST_POST_MORE);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						mPullRefreshListView.onPullDownRefreshComplete();
					}
				}.execute();
			}
		});

	}

	/**
	 * Restores each header section and the post list from its cache file and falls back to a
	 * server request for every section whose file is missing, unreadable or empty. For gyms, the
	 * request is made only when both lists are null; if just one is null, the null list is passed
	 * to its page as it is.
	 */
	private void loadDataFromLocal() {
		List<BannerItem> bannerItemList = (List<BannerItem>) load(mCacheDir + "/" + "adverData");

		if (bannerItemList != null && bannerItemList.size() != 0) {
			updateBanner(bannerItemList);
		} else {
			initBanner();
		}

		quickEntryList = (List<BannerItem>) load(mCacheDir + "/" + "quickEntryData");
		if (quickEntryList != null && quickEntryList.size() != 0) {
			initQuickEntryView(quickEntryList);
		} else {
			getQuickEntryData();
		}

		specialGymList = (List<DmgGym>) load(mCacheDir + "/" + "specialGymData");
		hotGymList = (List<DmgGym>) load(mCacheDir + "/" + "hotGymData");

		if (specialGymList == null && hotGymList == null) {
			getGymData(false);
		} else {
			onSaleGym.setData(specialGymList);
			hotGym.setData(hotGymList);
		}

		postList = (List<DmgMainHotPostView>) load(mCacheDir + "/" + "postListData");
		// Pull-up loading is allowed only when the cached list holds at least ten posts: for
		// example, a cache of 7 posts turns it off and a cache of 10 leaves it on.
		if (postList != null && postList.size() > 0) {
			mAdapter.setHotPostList(postList);
			mAdapter.notifyDataSetChanged();
			if ((postList != null) && (postList.size() < 10)) {
				mPullRefreshListView.setPullLoadEnabled(false);
			} else {
				mPullRefreshListView.setPullLoadEnabled(true);
			}
		} else {
			getPostData(10, mCurrentPage, MIANTAB_REQUEST_POST_REFRESH);
		}

	}

	/**
	 * Asks for gym lists with page 1 and page size 2. The reply is sent to handler with code
	 * MIANTAB_REQUEST_GYM and is parsed in UIHandler, not in onTaskSuccess.
	 */
	private void getGymData(boolean isAsync) {
		CustomProgressDialogUtils.showDialog(getActivity());
		String userId = DMGApplication.getId();
		String longitude = DMGApplication.getLongitude();
		String latitude = DMGApplication.getLatitude();
		// When either coordinate equals this literal string, both are sent as null, so the server
		// gets no location instead of that value.
		if (("4.9E-324").equals(latitude) || ("4.9E-324").equals(longitude)) {
			longitude = null;
			latitude = null;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("dcity", DMGApplication.getCityCode());
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// Values go in as strings, and a null user id, city or coordinate is put into the map as a
		// null value.
		map.put("pageNo", "1");
		map.put("pageSize", "2");

		DmgHttpPost dmgHttpPost = new DmgHttpPost(isAsync, getActivity(), false, handler, ConnectIP.MAINTAB_GYM_LIST, MIANTAB_REQUEST_GYM, map);
		dmgHttpPost.run();
	}

	/**
	 * Stops and drops the current auto-scroller before asking for the banner again, so
	 * updateBanner, which creates an auto-scroller only when the field is null, will start a new
	 * one for the new pages.
	 */
	private void initBanner() {
		if (viewPagerAutoChange != null) {// stop the running auto-scroll before the banner is reloaded
			viewPagerAutoChange.destory();
			viewPagerAutoChange = null;
		}

		CustomProgressDialogUtils.showDialog(getActivity());
		BannerRequest bannerRequest = new BannerRequest();
		// Banner and quick entries use the same URL and response type and differ only in adFlag: 1
		// here and 8 for quick entries.
		bannerRequest.adFlag = String.valueOf(1);
		VolleyManager.getInstance(getActivity()).addRequest(MIANTAB_REQUEST_BANNER, URLAddress.URL_BANNER, bannerRequest, BannerResponseResult.class, this);
	}

	private void getQuickEntryData() {
		CustomProgressDialogUtils.showDialog(getActivity());
		BannerRequest bannerRequest = new BannerRequest();
		// Uses adFlag 8 against the banner URL; the reply arrives as MIANTAB_REQUEST_ENTRY.
		bannerRequest.adFlag = String.valueOf(8);
		VolleyManager.getInstance(getActivity()).addRequest(MIANTAB_REQUEST_ENTRY, URLAddress.URL_BANNER, bannerRequest, BannerResponseResult.class, this);
	}

	/**
	 * The type argument doubles as the request code, so the same URL serves both a fresh load
	 * (POST_REFRESH) and an appended page (POST_MORE).
	 */
	private void getPostData(int pageSize, int pageNum, int type) {
		HotPostRequestParam requestPramaram = new HotPostRequestParam();
		requestPramaram.pageSize = pageSize;
		requestPramaram.pageNum = pageNum;
		VolleyManager.getInstance(getActivity()).addRequest(type, ConnectIP.MAINTAB_HOTPOST_LIST, requestPramaram, DmgMainPostResp.class, this);
	}

	/**
	 * Pushes the static gym lists into both pages and asks each to reload; it depends on onSaleGym
	 * and hotGym having been created by setGymView(true).
	 */
	public void setGymData() {

		onSaleGym.setData(specialGymList);
		onSaleGym.noticeLoadData();

		hotGym.setData(hotGymList);
		hotGym.noticeLoadData();

	}

	/**
	 * With true, builds the two pages and shows the tab switcher. With false, it empties the page
	 * list, adds one page and shows the single hot-gym header instead. The tab highlight always
	 * resets to the first tab afterwards.
	 */
	public void setGymView(boolean hasOnSaleGym) {
		if (hasOnSaleGym) {
			onSaleGym = new MainTabGymFragment(getActivity());
			hotGym = new MainTabGymFragment(getActivity());

			gymFragList.add(onSaleGym);
			gymFragList.add(hotGym);

			// A new adapter is set each time, so the pager reads the current contents of
			// gymFragList.
			maintab_gym_viewpager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));
			maintab_gym_viewpager.setCurrentItem(0);
			maintab_gym_tab.setVisibility(View.VISIBLE);
			maintab_hotgym_rl.setVisibility(View.GONE);
		} else {
			// This local page shadows the hotGym field, so the field keeps pointing at whatever
			// page setGymView(true) created earlier.
			MainTabGymFragment hotGym = new MainTabGymFragment(getActivity());
			gymFragList.clear();
			gymFragList.add(hotGym);
			maintab_gym_viewpager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));
			maintab_gym_viewpager.setCurrentItem(0);
			maintab_gym_tab.setVisibility(View.GONE);
			maintab_hotgym_rl.setVisibility(View.VISIBLE);
			maintab_gym_more_text.setText("\u66f4\u591a\u70ed\u95e8");

		}

		// The first tab is marked selected to match setCurrentItem(0); onPageSelected keeps the
		// marks in step after that.
		gym_onsale_dot.setImageResource(R.drawable.onsale_gym_p);
		gym_onsale_text.setTextColor(getResources().getColor(R.color.tab_text_green));
		gym_hot_dot.setImageResource(R.drawable.hot_gym_n);
		gym_hot_text.setTextColor(getResources().getColor(R.color.my_order_text_n));

		maintab_gym_viewpager.setCurrentItem(0);
		maintab_gym_viewpager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF downP = new PointF();
				PointF curP = new PointF();
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE || act == MotionEvent.ACTION_UP) {
					// keep the parent list from taking over the horizontal swipe
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if (downP.x == curP.x && downP.y == curP.y) {
					}
				}

				// Returning false lets the pager itself still handle the swipe; the listener only
				// stops the parent list from intercepting it.
				return false;
			}
		});

		// Page 0 highlights the sale tab and page 1 the hot tab; the more-link text switches
		// between the two strings to match.
		maintab_gym_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					gym_onsale_dot.setImageResource(R.drawable.onsale_gym_p);
					gym_onsale_text.setTextColor(getResources().getColor(R.color.tab_text_green));
					gym_hot_dot.setImageResource(R.drawable.hot_gym_n);
					gym_hot_text.setTextColor(getResources().getColor(R.color.my_order_text_n));
					maintab_gym_more_text.setText("\u66f4\u591a\u7279\u4ef7");
				} else {
					gym_onsale_dot.setImageResource(R.drawable.onsale_gym_n);
					gym_onsale_text.setTextColor(getResources().getColor(R.color.my_order_text_n));
					gym_hot_dot.setImageResource(R.drawable.hot_gym_p);
					gym_hot_text.setTextColor(getResources().getColor(R.color.tab_text_green));
					maintab_gym_more_text.setText("\u66f4\u591a\u70ed\u95e8");

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Rebuilds the banner: one indicator dot per item, a pager sized to the screen width, and an
	 * auto-scroller. A null or empty list hides the whole banner container instead.
	 */
	private void updateBanner(List<BannerItem> bannerItem) {
		if (bannerItem == null || bannerItem.isEmpty()) {
			headerView.findViewById(R.id.banner_container).setVisibility(View.GONE);
			return;
		}
		headerView.findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
		ll_dot = (LinearLayout) headerView.findViewById(R.id.ll_dot);
		ll_dot.removeAllViews();
		// Each dot is 5 dp square with a 3 dp left margin.
		LinearLayout.LayoutParams llp = new LayoutParams(CommonUtil.dip2px(getActivity(), 5), CommonUtil.dip2px(getActivity(), 5));
		llp.setMargins(CommonUtil.dip2px(getActivity(), 3), 0, 0, 0);
		ViewPager viewPager = (ViewPager) headerView.findViewById(R.id.view_pager);
		// The pager keeps a fixed 720:285 shape; with a 1080 px wide screen its height is 1080 *
		// 285 / 720 = 427 after integer division.
		FrameLayout.LayoutParams lmp = new FrameLayout.LayoutParams(CommonUtil.getScreenWidth(getActivity()), CommonUtil.getScreenWidth(getActivity()) * 285 / 720);
		viewPager.setLayoutParams(lmp);
		// Final so the page listener below can reach the dots; the first dot starts out
		// highlighted because the pager opens on page 0.
		final ImageView[] imageViews = new ImageView[bannerItem.size()];
		for (int x = 0; x < imageViews.length; x++) {
			imageViews[x] = new ImageView(getActivity());
			imageViews[x].setLayoutParams(llp);
			imageViews[x].setBackgroundResource(R.drawable.dot_normal);
			if (x == 0) {
				imageViews[x].setBackgroundResource(R.drawable.hot_bg_passed);
			}
			ll_dot.addView(imageViews[x]);
		}
		BannerPagerAdapter viewPagerAdapter = new BannerPagerAdapter(bannerItem);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Exactly one dot, the one matching the selected page, is highlighted.
				for (int x = 0; x < imageViews.length; x++) {
					if (position == x) {
						imageViews[x].setBackgroundResource(R.drawable.hot_bg_passed);
					} else {
						imageViews[x].setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Skipped when an auto-scroller already exists; initBanner clears the field before each
		// request, so a fresh banner normally gets a new one built with the page count and 2000.
		if (viewPagerAutoChange == null) {
			viewPagerAutoChange = new ViewPagerAutoChange(viewPager, imageViews.length, true, 2000);
			viewPagerAutoChange.start();
		}
	}

	/**
	 * Clears the listeners on all five icons first, so an icon with no matching entry stays inert,
	 * then loads an image and attaches this fragment as listener for each entry. The entry count
	 * must not exceed the five icons.
	 */
	private void initQuickEntryView(List<BannerItem> bannerItem) {

		for (int i = 0; i < 5; i++) {
			imageButtons[i].setOnClickListener(null);
		}

		if (bannerItem.size() > 0) {
			for (int i = 0; i < bannerItem.size(); i++) {
				imageLoader.displayImage(bannerItem.get(i).picUrl, imageButtons[i]);
				imageButtons[i].setOnClickListener(this);
			}

		}
	}

	/**
	 * Hides the root view whenever the fragment is marked not visible and shows it again when it
	 * is marked visible.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null)
			getView().setVisibility(menuVisible ? getView().VISIBLE : getView().GONE);
	}

	/**
	 * Handles header clicks and the per-row title bar, which HotPostAdapter wires to this
	 * listener. Icons 1 to 4 go through jumpTo with their own index; icon 0 switches the host tab
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_gym_more:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SpecialGymListActivity.class);
			// The pager's current page picks the list type: page 0 sends gymType 0 and page 1
			// sends gymType 1; any other index sends no extra.
			switch (maintab_gym_viewpager.getCurrentItem()) {
			case 0:
				intent.putExtra("gymType", 0);
				break;
			case 1:
				intent.putExtra("gymType", 1);
				break;

			default:
				break;
			}
			startActivity(intent);
			break;

		// Assumes the host activity is Home and switches its bottom tab group to the gym booking
		// tab; a different host activity would fail the cast.
		case R.id.maintab_iv_active0:
			Home activity = (Home) getActivity();
			RadioGroup tabContainer = (RadioGroup) activity.findViewById(R.id.tab_container);
			tabContainer.check(R.id.rb_book_gym);
			break;

		// Clicking a post's title bar switches the Home tab group to the ball tab.
		case R.id.changda_info_item_layout:
			activity = (Home) getActivity();
			tabContainer = (RadioGroup) activity.findViewById(R.id.tab_container);
			tabContainer.check(R.id.rb_book_ball);
			break;

		case R.id.radio_1:
			maintab_gym_viewpager.setCurrentItem(0);
			break;
		case R.id.radio_2:
			maintab_gym_viewpager.setCurrentItem(1);
			break;
		case R.id.maintab_iv_active1:
			jumpTo(1);
			break;
		case R.id.maintab_iv_active2:
			jumpTo(2);
			break;
		case R.id.maintab_iv_active3:
			jumpTo(3);
			break;
		case R.id.maintab_iv_active4:
			jumpTo(4);
			break;
		default:
			break;
		}
	}

	/**
	 * index comes from the clicked icon and stays below quickEntryList.size(), because listeners
	 * are only attached for existing entries. advertType TYPE_URL and TYPE_SHAREACTION open
	 * WebActivity, TYPE_PAY_AD opens the recharge list, and any other type does nothing.
	 */
	public void jumpTo(int index) {
		String webUrl = quickEntryList.get(index).activityUrl;
		String sharContent = quickEntryList.get(index).content;
		String title = quickEntryList.get(index).title;
		int type = quickEntryList.get(index).advertType;

		switch (type) {
		case BannerItem.TYPE_URL:
		case BannerItem.TYPE_SHAREACTION:
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", webUrl);
			intent.putExtra("content", sharContent);
			intent.putExtra("title", title);
			intent.putExtra("type", type);
			startActivity(intent);
			break;

		case BannerItem.TYPE_PAY_AD:
			Intent rechargeIntent = new Intent(getActivity(), DMGRechargeListActivity.class);
			startActivity(rechargeIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles replies to the VolleyManager requests; every branch also writes the new data to its
	 * cache file so a same-day start can restore it.
	 */
	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialog.dismissDialog();
		switch (result.what) {
		case MIANTAB_REQUEST_BANNER:

			// The advert list is saved before updateBanner, so an empty list is cached as well and
			// makes the next same-day start request the banner again.
			BannerResponseResult response = (BannerResponseResult) result.obj;
			saveObject(response.advertList, mCacheDir + "/" + "adverData");
			updateBanner(response.advertList);
			break;

		case MIANTAB_REQUEST_ENTRY:
			BannerResponseResult bannerResult = (BannerResponseResult) result.obj;
			saveObject(bannerResult.advertList, mCacheDir + "/" + "quickEntryData");
			quickEntryList = bannerResult.advertList;
			initQuickEntryView(bannerResult.advertList);

			break;
		// A fresh load replaces the list with the reply's topic list. Pull-up loading is disabled
		// when fewer than ten posts arrive; for example, 4 posts turns it off.
		case MIANTAB_REQUEST_POST_REFRESH:
			DmgMainPostResp topicResp = (DmgMainPostResp) result.obj;
			if (postList == null) {
				postList = new ArrayList<DmgMainHotPostView>();
			}
			// The old list is cleared and then the field is pointed at the reply's list, so the
			// adapter gets the new list object.
			postList.clear();
			postList = topicResp.getTopicList();

			if ((postList != null) && (postList.size() < 10)) {
				mPullRefreshListView.setPullLoadEnabled(false);
			} else {
				mPullRefreshListView.setPullLoadEnabled(true);
			}

			// Only the first page is cached; appended pages are not written to postListData.
			saveObject(topicResp.getTopicList(), mCacheDir + "/" + "postListData");
			mAdapter.setHotPostList(postList);
			mAdapter.notifyDataSetChanged();
			break;
		// Appends the next page to the current list, or takes it as the list when none exists yet.
		// The same rule about fewer than ten posts decides whether more pulls are allowed.
		case MIANTAB_REQUEST_POST_MORE:
			DmgMainPostResp postResponse = (DmgMainPostResp) result.obj;
			if ((postResponse != null) && (postResponse.getTopicList() != null)) {
				if ((postResponse.getTopicList() != null) && (postResponse.getTopicList().size() < 10)) {
					mPullRefreshListView.setPullLoadEnabled(false);
				} else {
					mPullRefreshListView.setPullLoadEnabled(true);
				}

				if (postList != null) {
					postList.addAll(postResponse.getTopicList());
				} else {
					postList = postResponse.getTopicList();
				}

			}

			mAdapter.setHotPostList(postList);
			mAdapter.notifyDataSetChanged();

			// Both pull states are ended here, because the reply can arrive after the AsyncTask
			// that started the pull has already finished.
			mPullRefreshListView.onPullDownRefreshComplete();
			mPullRefreshListView.onPullUpRefreshComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes the page increment made by a failed load-more, so the next pull-up asks for the same
	 * page again; failures of other requests leave the counter unchanged.
	 */
	@Override
	public void onTaskFault(Message result) {
		CustomProgressDialog.dismissDialog();
		if (result != null && result.what == MIANTAB_REQUEST_POST_MORE) {
			mCurrentPage -= 1;
		}
		mPullRefreshListView.onPullDownRefreshComplete();
		mPullRefreshListView.onPullUpRefreshComplete();
	}

	/**
	 * Same recovery as onTaskFault: a failed load-more rolls the page number back by one and the
	 * pull states are ended.
	 */
	@Override
	public void onTaskException(String errorCode, Message result) {
		CustomProgressDialog.dismissDialog();
		if (result != null && result.what == MIANTAB_REQUEST_POST_MORE) {
			mCurrentPage -= 1;
		}
		mPullRefreshListView.onPullDownRefreshComplete();
		mPullRefreshListView.onPullUpRefreshComplete();
	}

	/**
	 * Lets outside code trigger a fresh gym request.
	 */
	@Override
	public void noticeLoadData() {
		getGymData(false);
	}

	/**
	 * Serves the fragments in gymFragList by position; its page count follows that list's size.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return gymFragList.get(position);
		}

		@Override
		public int getCount() {
			return gymFragList.size();
		}

	}

	/**
	 * Deletes any old file first, then serializes the object with Java serialization. Any error,
	 * such as a type that is not Serializable, is only printed, so the cache may be missing
	 * afterwards. A null object is written as a serialized null.
	 */
	private void saveObject(java.lang.Object obj, String fileName) {
		File one = new File(fileName);
		if (one.exists()) {
			one.delete();
		}
		try {
			FileOutputStream f = new FileOutputStream(one);
			ObjectOutputStream os = new ObjectOutputStream(f);
			os.writeObject(obj);
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the deserialized object, or null when the file is absent, its class cannot be found,
	 * or reading fails; callers cast the result to the list type they expect.
	 */
	public static Object load(String fileName) {
		Object result = null;
		File one = new File(fileName);
		try {
			if (one.exists()) {
				FileInputStream fi = new FileInputStream(one);
				ObjectInputStream oi = new ObjectInputStream(fi);
				try {
					result = oi.readObject();
				} catch (ClassNotFoundException e) {
				}
				oi.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Receives the gym-list and praise replies. It keeps only a weak reference to the fragment, so
	 * a reply arriving after the fragment is gone is dropped.
	 */
	private class UIHandler extends Handler {
		private WeakReference<MainTab> weakReference;

		public UIHandler(MainTab mainTab) {
			weakReference = new WeakReference<MainTab>(mainTab);
		}

		@Override
		public void handleMessage(Message msg) {
			MainTab mainTab = weakReference.get();
			if (mainTab != null) {
				NormalModelJsonForResultDispose resultDispose = new NormalModelJsonForResultDispose(mainTab.getActivity());
				// Every message is parsed into a gym-list response before the switch, and the
				// praise branch also relies on that parse for its code check.
				DmgMainGymListResp result = resultDispose.forResultDispose_26(msg);
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case MIANTAB_REQUEST_GYM:
					// A code of "0" is the only one treated as success; with any other code, or no
					// parsed result, the gym pages are left as they were.
					if (result != null && result.getCode().equals("0")) {
						if (result.getSpecialGymList() != null && !result.getSpecialGymList().isEmpty()) {
							specialGymList = result.getSpecialGymList();
							saveObject(specialGymList, mCacheDir + "/" + "specialGymData");
						} else {
							// An empty list from the server is stored and cached as null, so a
							// later same-day start sees null for that list.
							specialGymList = null;
							saveObject(specialGymList, mCacheDir + "/" + "specialGymData");
						}

						if (result.getHotGymList() != null && !result.getHotGymList().isEmpty()) {
							hotGymList = result.getHotGymList();
							saveObject(hotGymList, mCacheDir + "/" + "hotGymData");
						} else {
							hotGymList = null;
							saveObject(hotGymList, mCacheDir + "/" + "hotGymData");
						}

						setGymData();
					}

					break;

				case MIANTAB_REQUEST_PRAISE:
					if (result != null && result.getCode().equals("0")) {

						MyToastUtils.ToastShow(getActivity(), "\u70b9\u8d5e\u6210\u529f");
						// Updates the count locally instead of reloading: a post showing 5 praises
						// becomes 6 at the remembered position and is marked praised.
						int newPraiseNum = clickedPostView.getPraiseNum() + 1;
						if ((mAdapter.getHotPostList() != null) && (mAdapter.getHotPostList().size() > 0)) {
							mAdapter.getHotPostList().get(clickedPosition).setPraiseNum(newPraiseNum);
							mAdapter.getHotPostList().get(clickedPosition).setPraised(true);
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Holds the views of one post row, so a recycled row can be bound without repeated
	 * findViewById calls.
	 */
	class ViewHold {

		RelativeLayout titleLayout;
		RoundImageView userImage;
		TextView userName;
		TextView userPrade;
		TextView circleName;
		TextView userPublishTime;
		TextView publishTitle;
		TextView publishContent;
		LinearLayout imageLayout;
		LinearLayout changda_info_heart_ll;
		LinearLayout changda_info_comment_ll;
		ImageView heart;
		TextView heartNum;
		TextView commentNum;
		TextView shareImageTV;
		ImageView shareImage;
	}

	/**
	 * Lists hot posts below the header. When there are no posts it still reports one row, which
	 * getView draws as an empty placeholder view.
	 */
	public class HotPostAdapter extends BaseAdapter {

		private List<DmgMainHotPostView> hotPostList;
		ItemClick itemClick = new ItemClick();

		public List<DmgMainHotPostView> getHotPostList() {
			return hotPostList;
		}

		/**
		 * Stores the given list by reference, so later changes to postList show up after
		 * notifyDataSetChanged.
		 */
		public void setHotPostList(List<DmgMainHotPostView> hotPostList) {
			this.hotPostList = hotPostList;
		}

		@Override
		public int getCount() {
			if (hotPostList == null || hotPostList.size() == 0) {
				return 1;
			} else {
				return hotPostList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The placeholder case checks the fragment's postList field rather than hotPostList; a
			// placeholder view has no tag, so it is never reused as a post row.
			if (position == 0 && (postList == null || postList.size() == 0)) {
				convertView = new View(getActivity());
				return convertView;
			}

			ViewHold viewHold;
			// Reuses a recycled row only when it carries a ViewHold tag; otherwise a new row is
			// inflated and tagged.
			if ((convertView != null) && (convertView.getTag() != null)) {
				viewHold = (ViewHold) convertView.getTag();
			} else {
				viewHold = new ViewHold();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hot_post_item, null);
				viewHold.titleLayout = (RelativeLayout) convertView.findViewById(R.id.changda_info_item_layout);
				viewHold.userImage = (RoundImageView) convertView.findViewById(R.id.changda_info_item_photo);
				viewHold.userName = (TextView) convertView.findViewById(R.id.changda_info_item_name);
				viewHold.userPrade = (TextView) convertView.findViewById(R.id.changda_info_item_prade);
				viewHold.circleName = (TextView) convertView.findViewById(R.id.changda_info_item_circle);
				viewHold.userPublishTime = (TextView) convertView.findViewById(R.id.changda_info_item_publishtime);
				viewHold.publishTitle = (TextView) convertView.findViewById(R.id.changda_info_item_title);
				viewHold.publishContent = (TextView) convertView.findViewById(R.id.changda_info_item_content);
				viewHold.imageLayout = (LinearLayout) convertView.findViewById(R.id.changda_info_image_layout);
				viewHold.changda_info_heart_ll = (LinearLayout) convertView.findViewById(R.id.changda_info_heart_ll);
				viewHold.changda_info_comment_ll = (LinearLayout) convertView.findViewById(R.id.changda_info_comment_ll);

				viewHold.heart = (ImageView) convertView.findViewById(R.id.changda_info_heart);
				viewHold.heartNum = (TextView) convertView.findViewById(R.id.changda_info_heart_num);
				viewHold.commentNum = (TextView) convertView.findViewById(R.id.changda_info_comment_num);

				viewHold.shareImageTV = (TextView) convertView.findViewById(R.id.changda_info_share_tv);
				viewHold.shareImage = (ImageView) convertView.findViewById(R.id.changda_info_share);

				convertView.setTag(viewHold);
			}

			// Only the first post shows the title bar, which acts as the section header for the
			// list.
			if (position == 0) {
				viewHold.titleLayout.setVisibility(View.VISIBLE);
			} else {
				viewHold.titleLayout.setVisibility(View.GONE);
			}

			// The post and its position are stored as tags on the row so ItemClick's default
			// branch can open the post that was tapped.
			DmgMainHotPostView hotPostView = hotPostList.get(position);
			convertView.setTag(R.id.tag_second, hotPostView);
			convertView.setTag(R.id.tag_threed, position);

			imageLoader.displayImage(hotPostView.getUserPhoto(), viewHold.userImage, opt1);

			viewHold.userName.setText(hotPostView.getUsername());

			viewHold.circleName.setText(hotPostView.getAlongName());

			// When the list holds a single post, the publish time is left blank.
			if (getCount() == 1) {
				viewHold.userPublishTime.setText(null);
			} else {
				viewHold.userPublishTime.setText(CommonUtil.getMyCircleTime(hotPostView.getTime()));
			}

			// title, prefixed with the "top" and "hot" badges
			viewHold.publishTitle.setText(null);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// Each flag is compared as a string, so both numeric values and null work; a top flag
			// of 1 or 2 adds the top badge and a hot flag of 1 adds the second badge.
			if (!TextUtils.isEmpty(hotPostView.getTopFlag() + "") && ("1".equals(hotPostView.getTopFlag() + "") || "2".equals(hotPostView.getTopFlag() + ""))) {
				int wid = CommonUtil.dip2px(getActivity(), 33);
				int hei = CommonUtil.dip2px(getActivity(), 18.5f);

				Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_top_s);
				drawable.setBounds(0, 0, wid, hei);
				ImageSpan imageSpan = new ImageSpan(drawable);
				builder.append("\u9876 ");
				// Two characters were just appended, and the span covers the first of them, from
				// length - 2 to length - 1; that character is drawn as the badge image and the
				// trailing space stays as a gap before the title.
				builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			if (!TextUtils.isEmpty(hotPostView.getHotFlag() + "") && "1".equals(hotPostView.getHotFlag() + "")) {
				int wid = CommonUtil.dip2px(getActivity(), 15);
				int hei = CommonUtil.dip2px(getActivity(), 18.5f);

				Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_jing_s);
				drawable.setBounds(0, 0, wid, hei);
				ImageSpan imageSpan = new ImageSpan(drawable);
				builder.append("\u7cbe ");
				builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			viewHold.publishTitle.setText(builder);
			// Appending keeps the badge spans already set on the text; a null title adds nothing.
			viewHold.publishTitle.append(hotPostView.getTitle() == null ? "" : hotPostView.getTitle());

			viewHold.publishContent.setText(hotPostView.getContent());

			viewHold.imageLayout.removeAllViews();
			// The image area is shown when the post is flagged as having photos or actually
			// carries some; itemShowPic returns early when the list is null or empty.
			if (hotPostView.getIsExistPhoto() == 1 || ((hotPostView.getTopicPhotos() != null) && (hotPostView.getTopicPhotos().size() > 0))) {
				viewHold.imageLayout.setVisibility(View.VISIBLE);
				itemShowPic(viewHold.imageLayout, hotPostView.getTopicPhotos());
			} else {
				viewHold.imageLayout.setVisibility(View.GONE);
			}

			viewHold.heartNum.setText(hotPostView.getPraiseNum() + "");

			viewHold.commentNum.setText(hotPostView.getCommentNum() + "");

			convertView.setOnClickListener(itemClick);

			viewHold.shareImage.setTag(hotPostView);
			viewHold.shareImage.setOnClickListener(itemClick);
			viewHold.shareImageTV.setTag(hotPostView);
			viewHold.shareImageTV.setOnClickListener(itemClick);
			// The heart icon and heart area carry both the post and its position, which ItemClick
			// reads to remember which row to update after a praise succeeds.
			viewHold.heart.setTag(R.id.tag_first, position);
			viewHold.heart.setTag(hotPostView);
			viewHold.heart.setOnClickListener(itemClick);
			viewHold.changda_info_heart_ll.setOnClickListener(itemClick);
			viewHold.changda_info_heart_ll.setTag(hotPostView);
			viewHold.changda_info_heart_ll.setTag(R.id.tag_first, position);
			// The title bar goes to the fragment's own onClick, not to ItemClick.
			viewHold.titleLayout.setOnClickListener(MainTab.this);
			viewHold.changda_info_comment_ll.setOnClickListener(itemClick);
			viewHold.changda_info_comment_ll.setTag(hotPostView);

			return convertView;
		}

		/**
		 * Fills the row with up to four square thumbnails, skipping photos whose URL is empty.
		 */
		private void itemShowPic(LinearLayout layout, List<TopicPhoto> topicPhotos) {
			if (null == topicPhotos || topicPhotos.size() <= 0) {
				return;
			}
			// Four thumbnails share the screen width minus 54 dp; if the screen is 1080 px and 54
			// dp comes to 162 px, each one is (1080 - 162) / 4 = 229 px square.
			int width = (CommonUtil.getScreenWidth(getActivity()) - CommonUtil.dip2px(getActivity(), 54)) / 4;
			int paddingTop = CommonUtil.dip2px(getActivity(), 0);
			int paddingLeft = CommonUtil.dip2px(getActivity(), 8);
			// The loading listener is created once, on the first row that has photos, with the
			// thumbnail width as its maximum.
			if (RecommendpicImageLoadingListener == null) {
				RecommendpicImageLoadingListener = new PicImageLoadingListener(width);
			}
			layout.removeAllViews();
			// at most four thumbnails per post
			int len;
			if (topicPhotos.size() > 4) {
				len = 4;
			} else {
				len = topicPhotos.size();
			}
			for (int i = 0; i < len; i++) {
				TopicPhoto info = topicPhotos.get(i);
				if (TextUtils.isEmpty(info.picUrl)) {
					continue;
				}
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_invitation_image, null);
				RoundCornersImageView imageView = (RoundCornersImageView) view.findViewById(R.id.image_show_item);
				// Either branch gives each thumbnail a width-by-width cell cropped to fill it,
				// with an 8 dp left gap before every thumbnail except the first.
				if (topicPhotos.size() > 1) {
					LayoutParams params = new LayoutParams(width, width);
					params.setMargins(i == 0 ? 0 : 1 * paddingLeft, paddingTop, 0, 0);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
					imageLoader.displayImage(info.picUrl, imagetViewAware, opt, null);

				} else {
					LayoutParams params = new LayoutParams(width, width);
					params.setMargins(i == 0 ? 0 : 1 * paddingLeft, paddingTop, 0, 0);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
					imageLoader.displayImage(info.picUrl, imagetViewAware, opt, null);
				}
				layout.addView(view);
			}

		}

	}

	/**
	 * Returns false and shows a login prompt dialog when the user is not logged in; callers must
	 * stop when it returns false.
	 */
	private boolean validateIsLogin() {
		boolean ok = true;
		if (!DMGApplication.isLogin()) {
			String[] messages = new String[1];
			messages[0] = "\u60a8\u8fd8\u672a\u767b\u5f55,\u8bf7\u6309\u786e\u8ba4\u767b\u5f55!";
			NotificationDialog notificationDialog = new NotificationDialog(false, getActivity(), "login", messages);
			notificationDialog.show();
			ok = false;
		}
		return ok;
	}

	/**
	 * One shared listener for all post rows; it tells the clicked views apart by view id and reads
	 * the post from the view's tag.
	 */
	class ItemClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.changda_info_share:
			case R.id.changda_info_share_tv:
				DmgMainHotPostView hotPostView1;
				hotPostView1 = (DmgMainHotPostView) v.getTag();
				if (hotPostView1 != null) {
					String urlPath = hotPostView1.getShareUrl();
					FenXiangUtils.showShare(v.getContext(), hotPostView1.getTitle(), hotPostView1.getContent(), ConnectIP.logoImage, urlPath, "photo");
				}
				break;

			case R.id.changda_info_heart_ll:
			case R.id.changda_info_heart:
				// The post and its position are stored in fields before the login check, because
				// UIHandler reads them when the praise reply comes back.
				clickedPostView = (DmgMainHotPostView) v.getTag();
				clickedPosition = (Integer) v.getTag(R.id.tag_first);

				if (!validateIsLogin()) {
					return;
				}
				// A post already marked praised only shows a message; otherwise a praise request
				// is sent with the current user's id and token and the topic id.
				if (clickedPostView.getPraised()) {
					MyToastUtils.ToastShow(getActivity(), "\u60a8\u5df2\u7ecf\u70b9\u8fc7\u8d5e");
				} else {
					CustomProgressDialogUtils.showDialog(getActivity());
					TennisSnsRequest tsr = new TennisSnsRequest(getActivity(), false);
					// The reply goes to handler with code MIANTAB_REQUEST_PRAISE, where the local
					// count is raised.
					tsr.praiseHuaTi(MIANTAB_REQUEST_PRAISE, handler, DMGApplication.getId(), DMGApplication.getToken(), String.valueOf(clickedPostView.getTopicId()));
				}

				break;
			case R.id.changda_info_comment_ll:
				DmgMainHotPostView hotPostView2;
				hotPostView2 = (DmgMainHotPostView) v.getTag();
				Log.e("changda_info_comment_ll", "changda_info_comment_ll");

				Intent intent2 = new Intent(getActivity(), InvitationDetailsActivity.class);
				intent2.putExtra("invitationServerId", hotPostView2.getTopicId() + "");
				intent2.putExtra("isShowInput", true);
				startActivity(intent2);
				break;
			case R.id.changda_info_item_more:
				Log.e("changda_info_item_more", "changda_info_item_more");
				break;

			default:
				DmgMainHotPostView hotPostView;
				// Any other view is a whole post row, and it opens the post through the tags set
				// in getView; the position tag must be present because it is unboxed to int.
				hotPostView = (DmgMainHotPostView) v.getTag(R.id.tag_second);
				int tag_third = (Integer) v.getTag(R.id.tag_threed);

				if (hotPostView != null) {
					Intent intent = new Intent(getActivity(), InvitationDetailsActivity.class);
					intent.putExtra("invitationServerId", hotPostView.getTopicId() + "");

					startActivity(intent);
				}

				break;
			}
		}
	}

	/**
	 * Resizes a loaded image's view to the bitmap size scaled by screen density, shrinking it to
	 * ViewMaxWidth while keeping its aspect ratio when it would be wider.
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener {

		/**
		 * The 480 default is always replaced by the constructor argument.
		 */
		int ViewMaxWidth = 480;
		int paddingTop;

		public PicImageLoadingListener(int viewMaxWidth) {
			super();
			ViewMaxWidth = viewMaxWidth;
			paddingTop = CommonUtil.dip2px(getActivity(), 5);
		}

		public PicImageLoadingListener(int viewMaxWidth, int paddingTop) {
			super();
			ViewMaxWidth = viewMaxWidth;
			this.paddingTop = paddingTop;
		}

		/**
		 * Does nothing when the bitmap is null or recycled or when there is no view, and in every
		 * case still calls the parent method.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			int picWid, picHei;
			if (loadedImage != null && !loadedImage.isRecycled()) {
				if (view != null) {
					// With a density of 2, a 200 x 100 bitmap is laid out as 400 x 200.
					if (scale_px > 0) {
						picWid = (int) (loadedImage.getWidth() * scale_px);
						picHei = (int) (loadedImage.getHeight() * scale_px);
					} else {
						picWid = loadedImage.getWidth();
						picHei = loadedImage.getHeight();
					}
					// Images no wider than the maximum keep their scaled size; wider ones are
					// shrunk below.
					if (ViewMaxWidth >= picWid) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWid, picHei);
						params.setMargins(0, paddingTop, 0, 0);
						view.setLayoutParams(params);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
						((ImageView) view).setImageDrawable(bitmapDrawable);
					} else {
						// scale down to the maximum width, keeping the aspect ratio
						double rat = (picWid * 1.0) / (picHei);
						// For a 400 x 200 image and a maximum of 229, the ratio is 2.0 and the
						// height is 229 / 2.0 = 114 after truncation.
						int viewHeight = (int) (ViewMaxWidth / rat);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewMaxWidth, viewHeight);
						params.setMargins(0, paddingTop, 0, 0);
						view.setLayoutParams(params);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
						((ImageView) view).setImageDrawable(bitmapDrawable);
					}
				}
			}
			super.onLoadingComplete(imageUri, view, loadedImage);
		}

	}

	/**
	 * Records the current time as the last start, which loadData compares with the next start's
	 * date to choose between the cache and the server.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences sp = this.getActivity().getSharedPreferences("start_time", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("last_start_time", System.currentTimeMillis());
		editor.commit();
	}
}
