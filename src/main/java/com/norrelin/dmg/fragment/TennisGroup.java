/*
 * Shows the tennis-circle tab: a pull-to-refresh list whose only content is one header view
 * holding a rotating banner, the circles the user has joined and the recommended circles.
 * onCreateView inflates the layout once and then starts two requests. The circle data comes back
 * through handler's CIRCLEGROUP case, and the banner comes back through the
 * DMGOnTaskFinishListener callbacks; each reply rebuilds its own part of the header. Pull-down
 * refresh repeats both requests, and a changed result from the circle detail screen repeats the
 * circle request. Because the fragment is retained, the layout, the static instance and
 * viewPagerAutoChange outlive activity recreation and are reused.
 */
package com.norrelin.dmg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.circle.CircleDetailActivity;
import com.norrelin.dmg.adapter.banner.BannerPagerAdapter;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.db.bean.snsbean.Sns_communicationRange;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_tennis_shell;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.modles.banner.BannerRequest;
import com.norrelin.dmg.modles.banner.BannerResponseResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.ViewPagerAutoChange;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TennisGroup extends BaseFragment implements DMGOnTaskFinishListener {
	/**
	 * Request code for opening CircleDetailActivity; onActivityResult handles only results
	 * carrying this code.
	 */
	public static final int REQUEST_CIRCLE_DETAIL = 19;
	private View tennisGroupLayout;
	private View tennisGroupView;
	private LayoutInflater inflater;
	private PullToRefreshListView refresh_listview;
	private LinearLayout ll_dot;
	private LinearLayout mMeCircleContainer;
	/**
	 * Set in onCreate; getCircleGroupInfo reaches the activity through it, so that method must not
	 * run before onCreate.
	 */
	public static TennisGroup instance;
	private Context mContext;
	private static final String TAG = "TennisGroup";
	/**
	 * msg.what of the circle-data reply: passed to getTennisSnsHomeData and matched in handler.
	 */
	private static final int CIRCLEGROUP = 0;
	/**
	 * Request id handed to VolleyManager for the banner request.
	 */
	private static final int REQUEST_BANNER = 180;
	public ViewPagerAutoChange viewPagerAutoChange;
	private View mRecommendContainer;
	private View mMeCircleTitleContainer;
	/**
	 * Holds the people and post count views of the last tapped circle card under "people_num" and
	 * "post_num"; refreshPart writes the counts returned by the detail screen into them.
	 */
	private Map<String, TextView> clickViewMap = new HashMap<String, TextView>();
	/**
	 * msg.obj is the reply text, or null when the server could not be reached, which goes to
	 * dealOtherError.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CIRCLEGROUP:

				// Stops the progress dialog and the pull-down spinner before the reply is
				// examined, so both end on every outcome, including unparsable text.
				CustomProgressDialog.dismissDialog();
				refreshListViewDispose();
				if (msg.obj != null) {
					String result = msg.obj.toString();
					JsonParseUtil jsonParseUtil = new JsonParseUtil();
					Sns_tennis_shell sns_tennis_shell = jsonParseUtil.parse(
							result, Sns_tennis_shell.class);
					// An unparsable reply ends here without any message to the user.
					if (sns_tennis_shell == null)
						break;
					if (jsonParseUtil.isSuccess(sns_tennis_shell)) {
						// 已成功加入的网球圈
						initMyTennisGroup(sns_tennis_shell.snsAttends);
						// 初始化推荐的网球圈
						initRecommendTennisGroup(sns_tennis_shell.snsRecoms);
					} else {
						// Known state codes: "998" shows the invalid-argument toast, "999" shows
						// the login dialog and "9" shows the unknown-error toast. Any other code,
						// or an empty one, shows nothing.
						if (!TextUtils.isEmpty(jsonParseUtil.getStateCode())) {
							String errorCode = jsonParseUtil.getStateCode();
							if ("998".equalsIgnoreCase(errorCode)) {
								dealInvalidateArgs();
							} else if ("999".equalsIgnoreCase(errorCode)) {
								dealInvalidateToken();
							} else if ("9".equalsIgnoreCase(errorCode)) {
								dealError();
							}
						}
					}
				} else {
					// 连接服务器失败
					dealOtherError();
				}
				break;

			default:
				break;
			}
		}
	};
	protected DisplayImageOptions options;
	protected DisplayImageOptions.Builder builder;
	protected ImageLoader imageLoader;
	protected File cacheFileDir;
	/**
	 * Image cache directory under the app's save root; initImageLoader wraps it in cacheFileDir.
	 */
	protected final String VIDEO_THUMBIL_PATH = String.valueOf(DMGApplication
			.getSaveRootPath()).concat("/dmg/image/imageCach/");

	/**
	 * Retaining the instance keeps every field, including tennisGroupLayout, across activity
	 * recreation, which lets onCreateView reuse the built layout instead of requesting again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置fragment 永存
		setRetainInstance(true);
		// fragment实例
		instance = this;
	}

	@Override
	public void noticeLoadData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取application context
		mContext = this.getActivity().getApplicationContext();
		// A retained layout still has the parent from the previous activity. It is detached first,
		// because a view that already has a parent cannot be added to a new container.
		if (tennisGroupLayout != null) {
			ViewGroup vg = (ViewGroup) tennisGroupLayout.getParent();
			if (vg != null) {
				vg.removeView(tennisGroupLayout);
			}
			return tennisGroupLayout;
		} else {
			// inflater is kept because initMyTennisGroup and initRecommendTennisGroup inflate
			// their cards with it later, when the replies arrive.
			this.inflater = inflater;
			// 初始化布局
			initView();
			// 初始化ImageLoader
			initImageLoader();
			// 请求服务端拿数据，将请求结果填入布局中
			getCircleGroupInfo();
			// The banner request runs alongside the circle request; its reply arrives in
			// onTaskSuccess, onTaskFault or onTaskException.
			initBanner();
			return tennisGroupLayout;
		}
	}

	private void initBanner() {
		BannerRequest bannerRequest = new BannerRequest();
		bannerRequest.adFlag = String.valueOf(2);
		VolleyManager.getInstance(getActivity()).addRequest(REQUEST_BANNER,
				URLAddress.URL_BANNER, bannerRequest, BannerResponseResult.class, this);
	}

	public void getCircleGroupInfo() {
		// Uses instance rather than this; the two are the same object once onCreate has run.
		TennisSnsRequest tsr = new TennisSnsRequest(instance.getActivity(),false);
		tsr.getTennisSnsHomeData(CIRCLEGROUP, handler, DMGApplication.getId(),
				DMGApplication.getToken(), DMGApplication.getCityCode());
	}

	/**
	 * 初始化图片加载工具
	 */
	private void initImageLoader() {

		cacheFileDir = new File(VIDEO_THUMBIL_PATH);
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnLoading(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo);
		options = builder.build();
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		CustomProgressDialogUtils.showDialog(getActivity());
		tennisGroupLayout = inflater.inflate(R.layout.tennis_group, null);
		tennisGroupView = inflater.inflate(R.layout.tennis_group_view, null);
		refresh_listview = (PullToRefreshListView) tennisGroupLayout
				.findViewById(R.id.refresh_listview);
		// Only pull-down refresh is used. With pull-up disabled, refreshListViewDispose completes
		// only the pull-down state.
		refresh_listview.setPullLoadEnabled(false);
		ListView mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		// The whole page lives in this header. The list has no adapter items, so it only supplies
		// scrolling and pull-to-refresh.
		mListView.addHeaderView(tennisGroupView);
		mListView.setAdapter(null);
		// 不显示滚动条
		mListView.setVerticalScrollBarEnabled(false);
		// 推荐的网球圈子布局视图
		mRecommendContainer = tennisGroupView.findViewById(R.id.circle_recommend);
		mMeCircleTitleContainer = tennisGroupLayout.findViewById(R.id.circle_me_title_container);
		mMeCircleContainer = (LinearLayout) tennisGroupView.findViewById(R.id.ll_my_tennis_group);
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The old rotation is destroyed and cleared so that the banner reply which follows
				// can build a new one, because initViewPager only creates one when the field is
				// null.
				if (viewPagerAutoChange != null){
					viewPagerAutoChange.destory();
					viewPagerAutoChange = null;
				}
				getCircleGroupInfo();
				initBanner();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

		});
		
	}
	/**
	 * 初始化上方banner，构造viewpage
	 */
	private void initViewPager(List<BannerItem> bannerItem) {
		// A null or empty list, which the fault and exception callbacks pass on purpose, hides the
		// whole banner area.
		if(bannerItem == null || bannerItem.isEmpty()){
			tennisGroupLayout.findViewById(R.id.banner_container).setVisibility(View.GONE);
			return;
		}
		tennisGroupLayout.findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
		ll_dot = (LinearLayout) tennisGroupView.findViewById(R.id.ll_dot);
		// 先清除dot图片
		ll_dot.removeAllViews();
		// Dots are square, dip2px(5) on a side, with a left gap of dip2px(3) before each one.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				CommonUtil.dip2px(mContext, 5), CommonUtil.dip2px(mContext, 5));
		llp.setMargins(CommonUtil.dip2px(mContext, 3), 0, 0, 0);
		ViewPager viewPager = (ViewPager) tennisGroupView
				.findViewById(R.id.view_pager);
		// Height is screen width * 285 / 720 in integer math: a 720 px screen gives 285 px, and a
		// 1080 px screen gives 427 px.
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(CommonUtil.getScreenWidth(getActivity()), CommonUtil.getScreenWidth(getActivity()) * 285 / 720));
		// There is one dot per banner item, and the first starts highlighted to match page 0.
		ImageView[] imageViews = new ImageView[bannerItem.size()];
		for (int x = 0; x < imageViews.length; x++) {
			imageViews[x] = new ImageView(mContext);
			imageViews[x].setLayoutParams(llp);
			imageViews[x].setBackgroundResource(R.drawable.dot_normal);
			if (x == 0) {
				imageViews[x].setBackgroundResource(R.drawable.hot_bg_passed);
			}
			ll_dot.addView(imageViews[x]);

		}
		BannerPagerAdapter viewPagerAdapter = new BannerPagerAdapter(bannerItem, "circle");
		viewPager.setAdapter(viewPagerAdapter);
		// Every page change re-highlights the dots through disposeDot.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				disposeDot(imageViews, position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Created only when none exists; pull-down refresh and the detail result clear the field
		// first so that the next reply starts a fresh rotation.
		if (viewPagerAutoChange == null) {
				viewPagerAutoChange = new ViewPagerAutoChange(viewPager,
						imageViews.length, true, 2000);
			viewPagerAutoChange.start();
		}
	}

	/**
	 * 
	 * @param imageViews
	 *            dot图片
	 * @param position
	 *            当前viewpage位置
	 */
	private void disposeDot(ImageView[] imageViews, int position) {
		// 处理dot图片
		for (int x = 0; x < imageViews.length; x++) {
			// Example: with three banners, position 1 highlights the middle dot and resets the
			// other two to dot_normal.
			if (position == x) {
				imageViews[x].setBackgroundResource(R.drawable.hot_bg_passed);
			} else {
				imageViews[x].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * 初始化我加入的网球圈子
	 * 
	 * @param meCircle
	 */
	private void initMyTennisGroup(Sns_communicationRange[] meCircle) {
		// No joined circles hides both the title row and the card container.
		if(null == meCircle || meCircle.length == 0){
			mMeCircleTitleContainer.setVisibility(View.GONE);
			mMeCircleContainer.setVisibility(View.GONE);
			return;
		}
		if(mMeCircleTitleContainer.getVisibility() == View.GONE){
			mMeCircleTitleContainer.setVisibility(View.VISIBLE);
		}
		if(mMeCircleContainer.getVisibility() == View.GONE){
			mMeCircleContainer.setVisibility(View.VISIBLE);
		}
		TextView tv_my_tennis_num = (TextView) tennisGroupView
				.findViewById(R.id.tv_my_tennis_num);
		tv_my_tennis_num.setText(String.valueOf(meCircle.length));
		// 先清除之前的布局
		mMeCircleContainer.removeAllViews();
		Sns_communicationRange item = null;
		// Each card is screen width by a third of that; a 1080 px screen gives 360 px. The first
		// card uses this params object; later cards get their own copy with a top margin.
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
				CommonUtil.getScreenWidth(mContext), CommonUtil.getScreenWidth(mContext) / 3);
		// Cards are rebuilt on every reply; the removeAllViews above keeps a second reply from
		// adding duplicates.
		for (int x = 0; x < meCircle.length; x++) {
			item = meCircle[x];
			View myTennisGrpup = inflater.inflate(R.layout.my_tennis_group,
					null);
			final String circleId = item.serviceId;
			RelativeLayout rl_parent = (RelativeLayout) myTennisGrpup
					.findViewById(R.id.rl_parent);
			if (x != 0) {
				RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(
						parentParams.width, parentParams.height);
				marginParams.setMargins(0, CommonUtil.dip2px(mContext, 7), 0, 0);
				rl_parent.setLayoutParams(marginParams);
			} else {
				rl_parent.setLayoutParams(parentParams);
			}
			TextView tv_tennis_name = (TextView) myTennisGrpup
					.findViewById(R.id.tv_tennis_name);
			final TextView tv_tennis_people_num = (TextView) myTennisGrpup
					.findViewById(R.id.tv_tennis_people_num);
			final TextView tv_tennis_post_num = (TextView) myTennisGrpup
					.findViewById(R.id.tv_tennis_post_num);

			ImageView iv_image = (ImageView) myTennisGrpup
					.findViewById(R.id.iv_image);
			iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(item.picUrl, iv_image);
			tv_tennis_name.setText(item.name);
			tv_tennis_people_num.setText(item.comeNum);
			tv_tennis_post_num.setText(item.topicNum);
			// The whole card frame is the click target. It records this card's count views before
			// opening the detail screen, so onActivityResult can update exactly these views.
			rl_parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickViewMap.put("people_num", tv_tennis_people_num);
					clickViewMap.put("post_num", tv_tennis_post_num);
					Log.d(TAG, "circleId:"+circleId);
					startActivityForResult(
							CircleDetailActivity.createIntent(mContext, circleId),
							REQUEST_CIRCLE_DETAIL);
				}
			});
			mMeCircleContainer.addView(myTennisGrpup);
		}
	}

	/**
	 * 初始化推荐的网球圈子
	 * 
	 * @param recommendCircle
	 */
	private void initRecommendTennisGroup(
			Sns_communicationRange[] recommendCircle) {
		// 设置推荐网球圈子容器可见
		mRecommendContainer.setVisibility(View.VISIBLE);
		LinearLayout ll_recommend_tennis_group_left = (LinearLayout) tennisGroupView
				.findViewById(R.id.ll_recommend_tennis_group_left);
		// 清除左边数据
		ll_recommend_tennis_group_left.removeAllViews();
		LinearLayout ll_recommend_tennis_group_right = (LinearLayout) tennisGroupView
				.findViewById(R.id.ll_recommend_tennis_group_right);
		// 清除右边数据
		ll_recommend_tennis_group_right.removeAllViews();
		// The columns are cleared before this check, so an empty reply leaves no stale cards
		// behind the hidden container.
		if(null == recommendCircle || recommendCircle.length == 0){
			mRecommendContainer.setVisibility(View.GONE);
			return;
		}
		int num = recommendCircle.length;
		// 设置推荐的网球圈子个数
		TextView tv_recommend_tennis_group = (TextView) tennisGroupView
				.findViewById(R.id.tv_recommend_tennis_group);
		tv_recommend_tennis_group.setText(String.valueOf(recommendCircle.length));
		String name;
		String comeNumber;
		String topicNumber;
		String imageUrl;
		Sns_communicationRange item = null;
		// Card width is the left column's current width, and height is width / 3 * 2 in integer
		// math; for example, 500 px gives 166 * 2 = 332 px.
		int width = ll_recommend_tennis_group_left.getWidth();
		int heigth = width / 3 * 2;
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, heigth);
		// x runs from 1 to num, so x % 2 == 1 marks an odd position. Odd positions go to the left
		// column and even ones to the right; with five circles, 1, 3 and 5 go left and 2 and 4 go
		// right.
		for (int x = 1; x <= num; x++) {
			item = recommendCircle[x - 1];
			name = item.name;
			comeNumber = item.comeNum;
			topicNumber = item.topicNum;
			final String circleId = item.serviceId;
			View recommendTennisGroup = inflater.inflate(
					R.layout.recommend_tennis_group, null);
			RelativeLayout rl_parent = (RelativeLayout) recommendTennisGroup
					.findViewById(R.id.rl_parent);
			// Cards beyond the first row (x > 2) get a top margin of dip2px(5); params is the one
			// object handed to every card.
			if(x > 2){
				params.setMargins(0, CommonUtil.dip2px(mContext, 5), 0, 0);
			}
			rl_parent.setLayoutParams(params);

			final TextView tv_recommend_tennis_group_name = (TextView) recommendTennisGroup
					.findViewById(R.id.tv_recommend_tennis_group_name);
			final TextView tv_recommend_tennis_people_num = (TextView) recommendTennisGroup
					.findViewById(R.id.tv_recommend_tennis_people_num);
			final TextView tv_recommend_tennis_post_num = (TextView) recommendTennisGroup
					.findViewById(R.id.tv_recommend_tennis_post_num);

			ImageView iv_image = (ImageView) recommendTennisGroup
					.findViewById(R.id.iv_image);
			iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageUrl = item.smallPicUrl;
			imageLoader.displayImage(imageUrl, iv_image);
			// 当网球圈子为奇数时
			if (num % 2 == 1) {
				// 当位置为奇数时
				if (x % 2 == 1) {
					// 当到最后一个时
					if (x == num) {
						setNumber(name, comeNumber, topicNumber,
								tv_recommend_tennis_group_name,
								tv_recommend_tennis_people_num,
								tv_recommend_tennis_post_num);
					} else {
						setNumber(name, comeNumber, topicNumber,
								tv_recommend_tennis_group_name,
								tv_recommend_tennis_people_num,
								tv_recommend_tennis_post_num);
					}
					// 往左边添加容器
					ll_recommend_tennis_group_left
							.addView(recommendTennisGroup);
				} else {
					// 当位置为偶数时
					setNumber(name, comeNumber, topicNumber,
							tv_recommend_tennis_group_name,
							tv_recommend_tennis_people_num,
							tv_recommend_tennis_post_num);
					// 往右边添加容器
					ll_recommend_tennis_group_right
							.addView(recommendTennisGroup);
				}
			} else {
				if (x % 2 == 1) {
					// 当位置为奇数时
					setNumber(name, comeNumber, topicNumber,
							tv_recommend_tennis_group_name,
							tv_recommend_tennis_people_num,
							tv_recommend_tennis_post_num);
					// 往左边添加容器
					ll_recommend_tennis_group_left
							.addView(recommendTennisGroup);
				} else {
					// 当位置为偶数时
					setNumber(name, comeNumber, topicNumber,
							tv_recommend_tennis_group_name,
							tv_recommend_tennis_people_num,
							tv_recommend_tennis_post_num);
					// 往右边添加容器
					ll_recommend_tennis_group_right
							.addView(recommendTennisGroup);
				}
			}
			// Here the click target is the inflated card root, not rl_parent as it is for joined
			// circles.
			recommendTennisGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickViewMap.put("people_num", tv_recommend_tennis_people_num);
					clickViewMap.put("post_num", tv_recommend_tennis_post_num);
					startActivityForResult(
							CircleDetailActivity.createIntent(mContext, circleId),
							REQUEST_CIRCLE_DETAIL);
					
				}
			});
		}
	}

	private void setNumber(String name, String comeNumber,
			String topicNumber, TextView tv_recommend_tennis_group_name,
			TextView tv_recommend_tennis_people_num,
			TextView tv_recommend_tennis_post_num) {
		tv_recommend_tennis_group_name.setText(name);
		tv_recommend_tennis_people_num.setText(comeNumber);
		tv_recommend_tennis_post_num.setText(topicNumber);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		// Only RESULT_OK is handled; any other result leaves the page as it is.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case REQUEST_CIRCLE_DETAIL:
				if (viewPagerAutoChange != null){
					viewPagerAutoChange.destory();
					viewPagerAutoChange = null;
				}
				// isChange true means the detail screen changed the circle data, so the circle
				// lists are requested again. The tapped card's counts are updated either way.
				boolean isChange = data.getBooleanExtra("isChange", false);
				if(isChange){
					getCircleGroupInfo();
				}
				refreshPart(data);
				break;
			}
				
		}
	}
	/**
	 * 刷新布局的部分数据
	 * @param data intent
	 */
	
	private void refreshPart(Intent data) {
		// Uses the views stored by the last card click and reads the topicNum and comeNum extras
		// from the returned intent.
		clickViewMap.get("post_num").setText(data.getStringExtra("topicNum"));
		clickViewMap.get("people_num").setText(data.getStringExtra("comeNum"));
	}
	@Override
	public void onTaskSuccess(Message msg) {
		// The banner request was registered with BannerResponseResult.class, so msg.obj is cast to
		// that type.
		BannerResponseResult bannerResponseResult = (BannerResponseResult) msg.obj;
		initViewPager(bannerResponseResult.advertList);
	}
	@Override
	public void onTaskFault(Message msg) {
		// A failed banner request hides the banner area by passing null.
		initViewPager(null);
	}

	@Override
	public void onTaskException(String errorCode, Message msg) {
		initViewPager(null);
	}
	/**
	 * 刷新ListView后的一些dispose
	 */
	private void refreshListViewDispose() {
		// Each complete call is guarded by its enabled flag. Pull-up is off, so only the pull-down
		// call runs here.
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		refresh_listview
				.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the root view whenever the fragment's menu is not visible and shows it again when
		// the menu is.
		if (getView() != null)
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the banner rotation while the fragment is paused.
		if (viewPagerAutoChange != null) {
			viewPagerAutoChange.pause();
		}
	}
	
	/**
	 * 参数无效
	 * 
	 */
	private void dealInvalidateArgs() {
		Toast.makeText(getActivity().getApplicationContext(),
				R.string.error_invalidate_argument, Toast.LENGTH_SHORT).show();
	}

	/**
	 * token失效
	 * 
	 */
	private void dealInvalidateToken() {
		NotificationDialog notificationDialog = new NotificationDialog(false,
				mContext, "login", null);
		CustomProgressDialogUtils.dismissDialog();
		notificationDialog.show();
	}

	/**
	 * 服务器返回未知错误
	 * 
	 */
	private void dealError() {
		Toast.makeText(getActivity().getApplicationContext(),
				R.string.error_unkown, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络错误或者其他原因无法请求
	 * 
	 */
	private void dealOtherError() {
		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo actNetInfo = manager.getActiveNetworkInfo();
		// No active or connected network shows the no-network toast; otherwise the failure is
		// reported as an unknown error.
		if (actNetInfo == null || !actNetInfo.isConnected()) {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.error_no_network, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.error_unkown, Toast.LENGTH_SHORT).show();
		}
	}

}
