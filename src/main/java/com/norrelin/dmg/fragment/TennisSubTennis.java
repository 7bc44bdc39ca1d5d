/*
 * Shows a pull-to-refresh list of circles with a swipeable, auto-advancing banner as the list
 * header. When the view is created, it builds the list and header, then sends two Volley requests:
 * one for banner ads and one for the circle home data. Both replies come back through this
 * fragment's listener callbacks, which tell them apart by the request code in msg.what. Circle
 * data is stored in circleList, which the inner adapter reads directly. Tapping a row opens a
 * detail screen for a result, and the counts it returns are written back into circleList in place.
 */
package com.norrelin.dmg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.circle.CircleDetailActivity;
import com.norrelin.dmg.adapter.banner.BannerPagerAdapter;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.db.bean.snsbean.CircleIndexResp;
import com.norrelin.dmg.db.bean.snsbean.CircleView;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.modles.banner.BannerRequest;
import com.norrelin.dmg.modles.banner.BannerResponseResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.ViewPagerAutoChange;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 网球圈
 * 
 * 
 */
public class TennisSubTennis extends BaseFragment implements
		DMGOnTaskFinishListener
{
	private Context mContext;
	/**
	 * Request code for the detail screen. onActivityResult only acts on results carrying this
	 * code.
	 */
	public static final int REQUEST_CIRCLE_DETAIL = 19;
	private View tennisView;
	private LayoutInflater mInflater;
	/**
	 * Shared between the network callback, which replaces it, the adapter, which reads it, and
	 * refreshList, which edits entries in place. It is null until the first successful circle
	 * response.
	 */
	List<CircleView> circleList;
	/**
	 * Request code for the circle home call. It comes back as msg.what in onTaskSuccess, as does
	 * REQUEST_BANNER, so the two values must stay distinct.
	 */
	private static final int CIRCLEGROUP = 0x00;
	private TennisAdater tennisAdater; // 列表adapter

	// view
	private PullToRefreshListView refresh_listview;
	private View mHeaderView; // 添加头布局
										// banner
	private List<BannerItem> bannerItem; // bannervo
	private static final int REQUEST_BANNER = 180;

	// ImageLoader
	protected ImageLoader imageLoader;
	private DisplayImageOptions opt1;
	public	ViewPagerAutoChange viewPagerAutoChange;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions.Builder builder1 = new DisplayImageOptions.Builder();
		builder1.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnLoading(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo);
		opt1 = builder1.build();
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflate order matters: initView must run first, because the two network calls below
		// assume refresh_listview and mHeaderView already exist when their callbacks fire.
		tennisView = inflater.inflate(R.layout.tennis_group, null);
		mContext = getActivity();
		mInflater = inflater;
		initView();
		initBanner();
		getCircleGroupInfo();
		
		return tennisView;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		DMGApplication.setBackGround(true);
	}

	private void initView()
	{
		refresh_listview = (PullToRefreshListView) tennisView
				.findViewById(R.id.refresh_listview);
		View view = View.inflate(getActivity(),
				R.layout.banner_header_item, null);
		// The header's banner container is hidden by updateBanner when the banner list is null or
		// empty, and shown again when a non-empty list arrives.
		mHeaderView = view.findViewById(R.id.banner_container);

		// listview Adapter
		if (tennisAdater == null)
		{
			tennisAdater = new TennisAdater();
			ListView listView = refresh_listview.getRefreshableView();
			mHeaderView = view.findViewById(R.id.banner_container);
			ViewPager viewPager = (ViewPager) mHeaderView.findViewById(R.id.view_pager);
			// 防止触发父控件的点击事件
			viewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					PointF downP = new PointF();
					PointF curP = new PointF();
					int act = event.getAction();
					// On down, move and up events, the pager asks its parents not to intercept, so
					// the pull-to-refresh list does not take over horizontal swipes. Returning
					// false still lets the ViewPager handle the event itself.
					if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE || act == MotionEvent.ACTION_UP) {     
					    ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);  
					    if (downP.x == curP.x && downP.y == curP.y) { 

						}     
					}  
					return false;
				}
			});
			// The header is added before setAdapter, so it sits above every circle row.
			listView.addHeaderView(view);
			listView.setAdapter(tennisAdater);
			listView.setSelector(R.drawable.listview_def_selecor);
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);

			// Only pull-down refresh is enabled. That is why the pull-up callback below is left
			// empty.
			refresh_listview.setPullLoadEnabled(false);
			refresh_listview.setPullRefreshEnabled(true);
			refresh_listview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
					{

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView)
						{
							getCircleGroupInfo();
						}
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView)
						{
						}

					});
		}

	}

	/**
	 * 初始化banner
	 */
	private void initBanner()
	{
		// Stops any running auto-changer before the new banner request. updateBanner only creates
		// a changer when this field is null, so without this step a reload would keep the old one.
		if(viewPagerAutoChange != null)
		{
			viewPagerAutoChange.destory();
			viewPagerAutoChange = null;
		}
		
		BannerRequest request = new BannerRequest();
		// The ad flag is sent as the string "2".
		request.adFlag = String.valueOf(2);
		VolleyManager.getInstance(getActivity()).addRequest(
				REQUEST_BANNER, URLAddress.URL_BANNER,
				request, BannerResponseResult.class, this);
	}

	@Override
	public void noticeLoadData()
	{
	}

	public void getCircleGroupInfo()
	{
		// The request body is null. The reply is parsed as CircleIndexResp and routed back with
		// msg.what set to CIRCLEGROUP. Pull-down refresh calls this again.
		VolleyManager.getInstance(getActivity()).addRequest(CIRCLEGROUP,
				ConnectIP.URL_CIRCLE_HOME, null, CircleIndexResp.class, this);

	}

	@Override
	public void onDestroyView()
	{
		tennisAdater = null;
		// Stops the banner's automatic paging when the view goes away, before its ViewPager is
		// released.
		if (viewPagerAutoChange != null)
		{
			viewPagerAutoChange.destory();
			viewPagerAutoChange = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onTaskSuccess(Message msg)
	{
		// Both refresh indicators are reset for every reply, banner or circle, so a banner reply
		// arriving first also ends a pull-down refresh still waiting on circle data.
		refresh_listview.onPullDownRefreshComplete();
		refresh_listview.onPullUpRefreshComplete();
		switch (msg.what)
		{
		case CIRCLEGROUP:
			CircleIndexResp circleIndexResp = (CircleIndexResp) msg.obj;
			// The list is only replaced when code is "0". For any other code, the previous
			// circleList stays on screen.
			if (circleIndexResp.code.equals("0"))
			{
				circleList = circleIndexResp.getList();
				showData();
			}
			break;

		case REQUEST_BANNER:
			BannerResponseResult response = (BannerResponseResult) msg.obj;
			if (response != null)
			{
				updateBanner(response.advertList);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onTaskFault(Message msg)
	{
		refresh_listview.onPullDownRefreshComplete();
		refresh_listview.onPullUpRefreshComplete();
	}

	@Override
	public void onTaskException(String exceptionMsg, Message msg)
	{
		refresh_listview.onPullDownRefreshComplete();
		refresh_listview.onPullUpRefreshComplete();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Detail results are handled only when the result is RESULT_OK and the extra "isChange" is
		// true. Otherwise the list is left as it is.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_CIRCLE_DETAIL:
				boolean isChange = data.getBooleanExtra("isChange", false);
				if(isChange)
				{
					String communicationRangeId = data.getStringExtra("communicationRangeId");
					String topicNum = data.getStringExtra("topicNum");
					String comeNum = data.getStringExtra("comeNum");
					refreshList(communicationRangeId, topicNum, comeNum);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新圈子列表
	 * 
	 * @param communicationRangeId
	 * @param topicSum
	 * @param jionSum
	 */
	private void refreshList(String communicationRangeId, String topicSum,
			String jionSum)
	{
		// An id that is null or empty, or a list that has not loaded yet, leaves the list
		// unchanged.
		if (communicationRangeId == null
				|| communicationRangeId.equals("")
				|| circleList == null)
			return;
		for (int i = 0; i < circleList.size(); i++)
		{
			// Ids are compared as strings. For example, a circle whose getId() is 42 matches only
			// communicationRangeId "42". Only the first match is updated.
			String id = String.valueOf(circleList.get(i).getId());
			if (communicationRangeId.equals(id))
			{
				circleList.get(i).setTopicNum(
						topicSum == null ? 0 : Integer.valueOf(topicSum));
				circleList.get(i).setComeNum(
						jionSum == null ? 0 : Integer.valueOf(jionSum));
				tennisAdater.notifyDataSetChanged();
				break;
			}
		}

	}

	/**
	 * Holds the row views of one inflated item and is stored as the row's default tag, so a
	 * recycled row skips the findViewById lookups.
	 */
	class ViewHold
	{
		RoundImageView imageView;
		TextView title;
		TextView content;
		TextView tiezicount;
		TextView jioncount;
	}

	private class TennisAdater extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// An empty or null list still reports one row, which getView fills with a blank View.
			// For example, a null list gives a count of 1, while 3 circles give 3.
			return circleList == null || circleList.size() == 0 ? 1 : circleList
					.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (position == 0
					&& (circleList == null || circleList.size() == 0))
			{
				return new View(mContext);
			}
			ViewHold hold;
			// The blank placeholder row has no tag, so when it is recycled, a real row layout is
			// inflated instead of casting a null tag.
			if (convertView == null || convertView.getTag() == null)
			{
				hold = new ViewHold();
				convertView = mInflater.inflate(R.layout.tennis_item_quanzi,
						null);
				hold.imageView = (RoundImageView) convertView
						.findViewById(R.id.tennis_item_quanzi_image);
				hold.title = (TextView) convertView
						.findViewById(R.id.tennis_item_quanzi_title);
				hold.content = (TextView) convertView
						.findViewById(R.id.tennis_item_quanzi_content);
				hold.tiezicount = (TextView) convertView
						.findViewById(R.id.tennis_item_quanzi_tiezicount);
				hold.jioncount = (TextView) convertView
						.findViewById(R.id.tennis_item_quanzi_jioncount);
				convertView.setTag(hold);
			}
			else
			{
				hold = (ViewHold) convertView.getTag();
			}
			CircleView circleView = circleList.get(position);
			// The circle is stored under a second tag key, so ItemClick can find it from the
			// clicked view without disturbing the ViewHold tag.
			convertView.setTag(R.id.tag_second, circleView);
			convertView.setOnClickListener(itemClick);
			if (circleView != null)
			{
				imageLoader.displayImage(circleView.getPicUrl(),
						hold.imageView);
				hold.title.setText(circleView.getName());
				hold.content.setText(circleView.getTopicTitle());
				hold.tiezicount.setText("发帖数 " + circleView.getTopicNum());
				hold.jioncount.setText("参与人数 " + circleView.getComeNum());
			}
			else
			{
				// A null entry clears every field, so a recycled row does not keep showing the
				// previous circle's image and text.
				imageLoader.displayImage(null, hold.imageView);
				hold.title.setText(null);
				hold.content.setText(null);
				hold.tiezicount.setText(null);
				hold.jioncount.setText(null);
			}
			return convertView;
		}

		/**
		 * One listener instance is shared by every row. It works per row only through the
		 * tag_second value.
		 */
		private ItemClick itemClick = new ItemClick();
	}

	class ItemClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			CircleView circleView = (CircleView) v
					.getTag(R.id.tag_second);
			if (circleView != null)
			{
				Intent intent = CircleDetailActivity.createIntent(mContext,
						String.valueOf(circleView.getId()));
				// The detail screen is started for a result with REQUEST_CIRCLE_DETAIL, which
				// routes its returned counts back to onActivityResult and then to refreshList.
				startActivityForResult(intent, REQUEST_CIRCLE_DETAIL);
			}
		}
	}

	private void showData()
	{
		if (tennisAdater == null)
		{
			// When no adapter exists and the fragment has no view, for example after
			// onDestroyView, the new data is kept in circleList but not shown.
			if (getView() == null)
				return;
			tennisAdater = new TennisAdater();
			ListView listView = refresh_listview.getRefreshableView();
			listView.setAdapter(tennisAdater);
		}
		else
		{
			tennisAdater.notifyDataSetChanged();
		}
	}

	/**
	 * 更新Banner广告位
	 * @param bannerItem
	 */
	private void updateBanner(List<BannerItem> bannerItem) 
	{
		// A null or empty list hides the whole banner header instead of showing an empty pager.
		if (bannerItem != null && !bannerItem.isEmpty())
		{
			mHeaderView.setVisibility(View.VISIBLE);
			ImageView[] imageViews;
			LinearLayout ll_dot = (LinearLayout)mHeaderView.findViewById(R.id.ll_dot);
			// Old dots are cleared first, so a repeated banner reply does not add duplicate dots.
			ll_dot.removeAllViews();
			
			// Each dot is 5dp square and has a 3dp left margin, converted to pixels by
			// CommonUtil.dip2px.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(CommonUtil.dip2px(getActivity(), 5),
					CommonUtil.dip2px(getActivity(), 5));
			llp.setMargins(CommonUtil.dip2px(getActivity(), 3), 0, 0, 0);
			ViewPager viewPager = (ViewPager) mHeaderView.findViewById(R.id.view_pager);
			// The pager's height keeps a 720:285 ratio to the screen width, using integer
			// division. For example, a width of 1080 gives 1080*285/720 = 427 pixels.
			viewPager.setLayoutParams(new FrameLayout.LayoutParams(
					CommonUtil.getScreenWidth(getActivity()), CommonUtil
							.getScreenWidth(getActivity()) * 285 / 720));
			imageViews = new ImageView[bannerItem.size()];
			for (int x = 0; x < imageViews.length; x++)
			{
				imageViews[x] = new ImageView(getActivity());
				imageViews[x].setLayoutParams(llp);
				imageViews[x]
						.setBackgroundResource(R.drawable.dot_normal);
				// The first dot starts highlighted, matching page 0 as the initial page.
				if (x == 0)
				{
					imageViews[0].setBackgroundResource(R.drawable.hot_bg_passed);
				}
				ll_dot.addView(imageViews[x]);
			}

			// 加载图片
			BannerPagerAdapter viewPagerAdapter = new BannerPagerAdapter(
					bannerItem);
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{

				@Override
				public void onPageSelected(int position)
				{

					// Exactly one dot is highlighted, the one whose index equals the selected
					// page. All the others are reset to the normal drawable.
					for (int x = 0; x < imageViews.length; x++)
					{
						if (position == x)
						{
							imageViews[x]
									.setBackgroundResource(R.drawable.hot_bg_passed);
						}
						else
						{
							imageViews[x]
									.setBackgroundResource(R.drawable.dot_normal);
						}
					}

				}

				@Override
				public void onPageScrolled(int i, float v, int i2)
				{

				}

				@Override
				public void onPageScrollStateChanged(int i)
				{

				}

			});
			
			
			// A changer is created only when none exists. It gets the dot count as its page count
			// and 2000 as its last argument, and it is started right away.
			if(viewPagerAutoChange == null)
			{
				viewPagerAutoChange = new ViewPagerAutoChange(viewPager,
						imageViews.length, true, 2*1000);
				viewPagerAutoChange.start();
			}
		}
		else 
		{
			mHeaderView.setVisibility(View.GONE);
		}
	}
}
