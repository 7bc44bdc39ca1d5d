/*
 * Shows a pull-to-refresh list of topics fetched page by page, with an auto-cycling banner
 * carousel as the list header. onCreateView builds the list and header, then requests banners
 * (request code 200) and page 1 of topics (request code 100). Both answers return through
 * onTaskSuccess, which dispatches on Message.what either to updateBanner or to appending topics
 * and calling showData. Pulling down clears topicList and reloads page 1; pulling up asks for the
 * next page, and pull-up is enabled only after a full page of 20 arrives. TennisAdapter renders
 * each TopicView row and routes taps through one shared ItemClick, which opens the detail
 * activity, the share sheet or a host-supplied callback.
 */
package com.norrelin.dmg.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.adapter.banner.BannerPagerAdapter;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.db.bean.snsbean.CircleMyPubTopicResp;
import com.norrelin.dmg.db.bean.huitie.TopicPhoto;
import com.norrelin.dmg.db.bean.snsbean.TopicView;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.modles.banner.BannerRequest;
import com.norrelin.dmg.modles.banner.BannerResponseResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.RoundCornersImageView;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.ViewPagerAutoChange;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛事 分站页 附近邀约类 明细页
 */
public class TennisSubInvitation extends BaseFragment implements DMGOnTaskFinishListener{

    /**
     * Host activity, captured in onCreateView; the adapter, image sizing and topic requests all
     * use it, so it is only usable after onCreateView has run.
     */
    private Context mContext;
    private View invitationView;
    private LayoutInflater mInflater;
    /**
     * Wrapper around the ListView; every network callback stops its pull-down and pull-up
     * indicators.
     */
    private PullToRefreshListView refresh_listview;
    /**
     * Null means the list has not been configured yet: initView and showData build and attach an
     * adapter only when this is null, and onDestroyView resets it.
     */
    private TennisAdapter tennisAdapter;
    
    /**
     * Banner container inside the list header; updateBanner hides it when no banners come back.
     */
    private View mHeaderView;
    /**
     * At most one cycler exists at a time: initBanner and onDestroyView destroy it and set it to
     * null, and updateBanner creates one only when this is null.
     */
    public ViewPagerAutoChange viewPagerAutoChange;
    
    /**
     * Stays null until the first successful topic response, then holds every page loaded since the
     * last refresh; getCount and getView treat null or empty as the placeholder state.
     */
    private List<TopicView> topicList;
    /**
     * Passed with every launch of the detail activity; onActivityResult only forwards it to super.
     */
    private static final int REQUEST_CODE_DETAIL = 9;
    /**
     * Supplied by the host through the setter; while null, tapping the "more" area does nothing.
     */
    private ToOtherFragmentClick toOtherFragmentClick;
    
    /**
     * Sent with every topic request; initDate rewrites pageNum before each send.
     */
    private Parameter parameter;//参数
    /**
     * Created lazily by itemShowPic with the cell width of its first call and reused after that.
     */
    private PicImageLoadingListener RecommendpicImageLoadingListener;// 图片监听
    private PicImageLoadingListener RecommendpicImageLoadingListenerSmat;// 图片监听
    
    protected ImageLoader imageLoader;
    private DisplayImageOptions opt;//邀约图片配置
    private DisplayImageOptions opt1;//用户头像图片配置
    
    /**
     * Screen density, read once in onCreate while still 0; PicImageLoadingListener multiplies
     * bitmap sizes by it.
     */
    private float scale_px;
    DecimalFormat df = new DecimalFormat("#0.00");
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Both option sets cache in memory and on disk, decode as RGB_565 (2 bytes per pixel
        // instead of 4) and downsample by powers of two; one drawable serves for an empty URI,
        // while loading and on failure.
        builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.gym_photo_default1)
                .showImageOnLoading(R.drawable.gym_photo_default1)// 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.gym_photo_default1);// 设置图片加载/解码过程中错误时候显示的图片;
        opt = builder.build();
       
        // 缩放倍率；
        if (scale_px == 0.0F) {
            scale_px = getResources().getDisplayMetrics().density;
        }
        
         DisplayImageOptions.Builder builder1 = new DisplayImageOptions.Builder();
        builder1.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnLoading(R.drawable.default_photo)// 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.default_photo);// 设置图片加载/解码过程中错误时候显示的图片;
        opt1 = builder1.build();
        
        // 得到ImageLoader 对象；
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        invitationView = inflater.inflate(R.layout.tennis_group, null);
        mContext = getActivity();
        mInflater = inflater;

        // initView must run before initBanner and initDate, because their responses touch
        // refresh_listview and mHeaderView.
        initView();
        initBanner();
        //参数
        parameter = new Parameter();
        // The page size of 20 has to match the 20 hard-coded in initDate's page arithmetic and in
        // onTaskSuccess's full-page check.
        parameter.setPageSize(20);
        parameter.setPageNum(1);
        // 加载数据
        initDate(true);
        return invitationView;
    }
    
    /**
     * Finds the list and inflates the banner header; wiring of header, adapter and refresh
     * listener happens only when no adapter exists, i.e. on first creation or after onDestroyView.
     */
    private void initView() {
        refresh_listview = (PullToRefreshListView)invitationView.findViewById(R.id.refresh_listview);
        View view = View.inflate(getActivity(), R.layout.banner_header_item, null);
        // Assigned outside the branch, so mHeaderView always points at this inflation's header,
        // even when the header is not added to the list.
        mHeaderView = view.findViewById(R.id.banner_container);
        if (tennisAdapter == null) {
            tennisAdapter = new TennisAdapter();
            ListView listView = refresh_listview.getRefreshableView();
            mHeaderView = view.findViewById(R.id.banner_container);
            ViewPager viewPager = (ViewPager) mHeaderView.findViewById(R.id.view_pager);
            
            // 在轮播图上滑动时不让外层列表拦截触摸事件
            View.OnTouchListener oTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PointF downP = new PointF();
                    PointF curP = new PointF();

                    int act = event.getAction();
                    // On down, move and up the ViewPager asks its ancestors, the list among them,
                    // not to intercept, so horizontal swipes reach the pager instead of scrolling
                    // the list; returning false leaves the event to the pager's own handling.
                    if ((act == MotionEvent.ACTION_DOWN) || (act == MotionEvent.ACTION_MOVE) || (act == MotionEvent.ACTION_UP)) {
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                        if (downP.x == curP.x && downP.y == curP.y) {
                            return false;
                        }
                        
                    }

                    return false;
                }
            };
            viewPager.setOnTouchListener(oTouchListener);
            listView.addHeaderView(view);
            listView.setAdapter(tennisAdapter);
            // Pull-up starts disabled; onTaskSuccess turns it on once a full page has arrived.
            refresh_listview.setPullLoadEnabled(false);
            refresh_listview.setPullRefreshEnabled(true);
            refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    initDate(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    initDate(false);
                }
            });
            listView.setAdapter(tennisAdapter);
        }

    }
    
    /**
     *  获取banner列表
     */
    private void initBanner() {
        // 释放一下资源
        if (viewPagerAutoChange != null) {
            // Dropping the old cycler lets updateBanner, which creates one only when the field is
            // null, start a fresh one sized to the new banner list.
            viewPagerAutoChange.destory();
            viewPagerAutoChange = null;
        }
        BannerRequest bannerReq = new BannerRequest();
        bannerReq.adFlag = String.valueOf(2);
        // Request code 200 comes back as Message.what and selects the banner branch of
        // onTaskSuccess; this fragment receives the result.
        VolleyManager.getInstance(getActivity()).addRequest(200, URLAddress.URL_BANNER , bannerReq, BannerResponseResult.class, this);
    }
    
    /**
     * Picks the page to request. A refresh, or a null or empty list, resets to page 1 and clears
     * held topics at once, so the placeholder shows until the answer arrives; a null list always
     * takes this path, so the else branch never sees null. Otherwise the next page is ceil(size /
     * 20) + 1, e.g. 40 held topics give ceil(2.0) + 1 = 3.
     */
    private void initDate(boolean isRefresh) {
        //下拉
        if (isRefresh || (topicList == null || topicList.size() == 0)) {
            parameter.setPageNum(1);
            if (tennisAdapter != null) {
                if ( topicList != null) {
                    topicList.clear();
                    tennisAdapter.notifyDataSetChanged();
                }
            }
        } else {
            //加载更多
            int num = (int)(Math.ceil(topicList.size()*1.0 / 20) + 1);
            parameter.setPageNum(num);
        }
        // Request code 100 routes the response to the topic branch of onTaskSuccess.
        VolleyManager.getInstance(mContext).addRequest(100, ConnectIP.HotTopicList_InCircle ,parameter, CircleMyPubTopicResp.class, this);  
    }

    /**
     * Refreshes the list after topics arrive: builds an adapter if none exists, otherwise notifies
     * the existing one.
     */
    private void showData() {
        // getView() is null when the response lands after the view is destroyed; returning here
        // avoids building an adapter for a gone layout.
        if (getView() == null) {
            return;
        }
        // This branch attaches an adapter and refresh listener but adds no banner header, unlike
        // initView.
        if (tennisAdapter == null) {
            tennisAdapter = new TennisAdapter();
            ListView listView = refresh_listview.getRefreshableView();
            
            listView.setAdapter(tennisAdapter);
            refresh_listview.setPullLoadEnabled(false);
            refresh_listview.setPullRefreshEnabled(true);
            refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    initDate(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    initDate(false);
                }
            });
            listView.setAdapter(tennisAdapter);
        } else {
            tennisAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling the adapter makes the next onCreateView's initView rebuild header, adapter and
        // listener on the new list; stopping the cycler keeps it from driving a detached pager.
        tennisAdapter = null;
        if (viewPagerAutoChange != null) {
            viewPagerAutoChange.destory();
            viewPagerAutoChange = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void noticeLoadData() {

    }

    @Override
    public void onTaskSuccess(Message result) {
        // Both indicators are stopped for every response, whichever request it answers.
        refresh_listview.onPullDownRefreshComplete();
        refresh_listview.onPullUpRefreshComplete();
        switch (result.what) {
            case 100:
                CustomProgressDialog.dismissDialog();
                CircleMyPubTopicResp circleMyPubTopicResp = (CircleMyPubTopicResp) result.obj;
                // "0" marks a successful topic list; any other code leaves the list and the
                // pull-up state unchanged.
                if (circleMyPubTopicResp.code.equals("0")) {
                    if (topicList == null) {
                        topicList = new ArrayList<TopicView>();
                    }
                    if (circleMyPubTopicResp.getTopicList() != null) {
                        // Appends; on a refresh initDate already cleared the list, so page 1
                        // replaces the old rows rather than adding to them.
                        topicList.addAll(circleMyPubTopicResp.getTopicList());
                    }
                    // A full page of 20 or more means more may exist, e.g. 20 topics enable
                    // pull-up, 7 or a missing list disable it.
                    if (circleMyPubTopicResp.getTopicList() != null && circleMyPubTopicResp.getTopicList().size() >= 20) {
                        refresh_listview.setPullLoadEnabled(true);
                    }else {
                        refresh_listview.setPullLoadEnabled(false);
                    }
                    showData();
                }
            break;
            case 200:
                // A null banner result skips the update, leaving the header as it was.
                BannerResponseResult bannerRsp = (BannerResponseResult) result.obj;
                if (bannerRsp != null) {
                    updateBanner(bannerRsp.advertList);
                }
                break;
        }
        System.err.println(result.toString());
    }

    @Override
    public void onTaskFault(Message result) {
        // Failures only stop the indicators; topics and paging state stay as they were.
        refresh_listview.onPullDownRefreshComplete();
        refresh_listview.onPullUpRefreshComplete();
    }

    @Override
    public void onTaskException(String exception, Message result) {
        // Same handling as onTaskFault: indicators stopped, data untouched.
        refresh_listview.onPullDownRefreshComplete();
        refresh_listview.onPullUpRefreshComplete();
    }
    
    /**
     * Rebuilds the carousel for a new banner list: hides the header when the list is null or
     * empty, otherwise sizes the pager, creates one indicator dot per banner, attaches the adapter
     * and starts auto-cycling.
     */
    private void updateBanner(List<BannerItem> bannerItem) {
        if (bannerItem == null || bannerItem.isEmpty()) {
            mHeaderView.setVisibility(View.GONE);
            return;
        }
        
        mHeaderView.setVisibility(View.VISIBLE);
        
        LinearLayout ll_dot = (LinearLayout) mHeaderView.findViewById(R.id.ll_dot);
        // Clears dots from an earlier banner list so they don't accumulate.
        ll_dot.removeAllViews();
        // Dots are 5dp squares, each with a 3dp left margin.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                CommonUtil.dip2px(getActivity(), 5), CommonUtil.dip2px(getActivity(), 5));
        llp.setMargins(CommonUtil.dip2px(getActivity(), 3), 0, 0, 0);
        ViewPager viewPager = (ViewPager) mHeaderView.findViewById(R.id.view_pager);
        // Pager height keeps a 720:285 ratio to screen width, e.g. 1080px gives 1080 × 285 / 720 =
        // 427.5, truncated to 427.
        FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(CommonUtil.getScreenWidth(getActivity()),
                CommonUtil.getScreenWidth(getActivity()) * 285 / 720);
        viewPager.setLayoutParams(llp1);
        
        // One dot per banner; the first starts highlighted because the pager opens on page 0.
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
        // 注意需要设置监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                // Highlights the dot whose index equals the selected page and resets the others,
                // e.g. selecting page 2 of 4 lights the third dot only.
                for (int x = 0; x < imageViews.length; x++) {
                    if (arg0 == x) {
                        imageViews[x].setBackgroundResource(R.drawable.hot_bg_passed);
                    } else {
                        imageViews[x].setBackgroundResource(R.drawable.dot_normal);
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
               
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
               
            }
        });
        
        // Created only when none exists; initBanner clears the field before each fetch. Per the
        // inline comment the arguments are pager, image count, auto-change on and a period of
        // 2*1000.
        if (viewPagerAutoChange == null) {
            // viewPager, int imgNum, boolean autoChanged, int timePeriod
            viewPagerAutoChange = new ViewPagerAutoChange(viewPager, imageViews.length, true, 2*1000);
            viewPagerAutoChange.start();// 启动轮诀机制
        }
    }
    
    public ToOtherFragmentClick getToOtherFragmentClick() {
        return toOtherFragmentClick;
    }

    public void setToOtherFragmentClick(ToOtherFragmentClick toOtherFragmentClick) {
        this.toOtherFragmentClick = toOtherFragmentClick;
    }

    /**
     * Adapter over topicList; shows a single blank placeholder row while the list is null or
     * empty, otherwise one row per topic.
     */
    class TennisAdapter extends BaseAdapter{
        
        /**
         * One listener serves every row and child view; ItemClick tells them apart by view id.
         */
        ItemClick itemClick = new ItemClick();

        public TennisAdapter() {
        }
        
        @Override
        public int getCount() {
            // Never returns 0, so the empty state still has the placeholder row at position 0.
            return (topicList != null && topicList.size() != 0) ? topicList.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the TopicView; click handling reads the TopicView from
            // view tags instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(position == 0 && (topicList == null || topicList.size() == 0)) {
                // The placeholder is a bare View with no tag, so it is never reused as a
                // holder-backed row.
                convertView = new View(mContext);
            } else {
                ViewHold viewHold = null;
                // Reuse a recycled view only if it carries a ViewHold tag; the untagged
                // placeholder fails this check and a fresh row is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    viewHold = new ViewHold();
                    convertView = mInflater.inflate(R.layout.changda_infoa_item, null);
                    
                    viewHold.titleLayout = (LinearLayout)convertView.findViewById(R.id.changda_info_item_layout);
                    viewHold.userImage = (RoundImageView)convertView.findViewById(R.id.changda_info_item_photo);
                    viewHold.userName = (TextView)convertView.findViewById(R.id.changda_info_item_name);
                    viewHold.userPrade = (TextView)convertView.findViewById(R.id.changda_info_item_prade);
                    // Same id as userPrade, so both fields point at one TextView, which later gets
                    // the circle label.
                    viewHold.userInfolable = (TextView)convertView.findViewById(R.id.changda_info_item_prade);
                    viewHold.userPublishTime = (TextView)convertView.findViewById(R.id.changda_info_item_publishtime);
                    viewHold.publishTitle = (TextView)convertView.findViewById(R.id.changda_info_item_title);
                    viewHold.publishContent = (TextView)convertView.findViewById(R.id.changda_info_item_content);
                    viewHold.imageLayout = (LinearLayout)convertView.findViewById(R.id.changda_info_image_layout);
                    viewHold.heartNum = (TextView)convertView.findViewById(R.id.changda_info_heart_num);
                    viewHold.commentNum = (TextView)convertView.findViewById(R.id.changda_info_comment_num);
                    viewHold.shareImageTV = (TextView)convertView.findViewById(R.id.changda_info_share_tv);
                    viewHold.shareImage = (ImageView)convertView.findViewById(R.id.changda_info_share);
                    viewHold.tomoreLayout = (LinearLayout)convertView.findViewById(R.id.changda_info_more_layout);
                    convertView.setTag(viewHold);
                } else {
                    viewHold = (ViewHold) convertView.getTag();
                }

                if (position == 0) {
                    // The title layout is hidden in both branches, for every row.
                    viewHold.titleLayout.setVisibility(View.GONE);
                } else {
                    viewHold.titleLayout.setVisibility(View.GONE);
                }
                //赋值
                TopicView acTopicView = topicList.get(position);
                
                // Read back by ItemClick's default branch when the row itself is tapped.
                convertView.setTag(R.id.tag_second, acTopicView);
                convertView.setTag(R.id.tag_threed, position);
                
                imageLoader.displayImage(acTopicView.getUserPhoto(), viewHold.userImage, opt1);
                viewHold.userName.setText(acTopicView.getUsername());
                viewHold.userPublishTime.setText(CommonUtil.getMyCircleTime(acTopicView.getTime()));
                
                // Cleared before rebuilding so a recycled row doesn't keep the previous topic's
                // title.
                viewHold.publishTitle.setText(null);
                // 主题
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The flag is turned into a string whatever its type; "1" or "2" prefixes a "top"
                // badge image.
                if ((!"".equals(acTopicView.getTopFlag()+"") && "1".equals(acTopicView.getTopFlag()+"")) || ("2".equals(acTopicView.getTopFlag()+""))) {
                    int wid = CommonUtil.dip2px(mContext, 33);
                    int hei = CommonUtil.dip2px(mContext, 18.5f);
                    Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_top_s);
                    drawable.setBounds(0, 0, wid, hei);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.append("顶 ");
                    // The span covers only the character just appended (length-2 to length-1), so
                    // the image replaces that glyph and the trailing space stays as a gap, e.g.
                    // after "顶 " the span is [0,1).
                    builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // A hot flag of "1" adds a second badge after any top badge; with both, the text
                // is "顶 精 " with image spans [0,1) and [2,3).
                if ((!"".equals(acTopicView.getHotFlag()+"") && "1".equals(acTopicView.getHotFlag()+""))) {
                    int wid = CommonUtil.dip2px(mContext, 15);
                    int hei = CommonUtil.dip2px(mContext, 18.5f);
                    Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_jing_s);
                    drawable.setBounds(0, 0, wid, hei);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.append("精 ");
                    builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                viewHold.publishTitle.setText(builder);
                // Title follows the badges; a null title leaves only the badges.
                viewHold.publishTitle.append((acTopicView.getTitle()== null) ? "" : acTopicView.getTitle());
                viewHold.publishContent.setText(acTopicView.getContent());
                // Photo cells from a recycled row are removed before new ones are added.
                viewHold.imageLayout.removeAllViews();
                // Shown when the photo flag is 1 or photos exist; with the flag set and no photo
                // list, itemShowPic adds nothing and the layout stays visible but empty.
                if (acTopicView.getIsExistPhoto() == 1 || (acTopicView.getTopicPhotos() != null && acTopicView.getTopicPhotos().size() > 0)) {
                    viewHold.imageLayout.setVisibility(View.VISIBLE);
                    itemShowPic(viewHold.imageLayout,acTopicView.getTopicPhotos());
                } else {
                    viewHold.imageLayout.setVisibility(View.GONE);
                }
                
                //查看更多
                if (position == 7) {
                    viewHold.tomoreLayout.setVisibility(View.VISIBLE);
                    viewHold.tomoreLayout.setOnClickListener(itemClick);
                } else {
                    viewHold.tomoreLayout.setVisibility(View.GONE);
                }
               
                viewHold.heartNum.setText(acTopicView.getPraiseNum()+"");
                viewHold.commentNum.setText(acTopicView.getCommentNum()+"");
                
                //点击跳转至邀约详情页
                convertView.setOnClickListener(itemClick);
                viewHold.userInfolable.setText("网球圈：");
                viewHold.userInfolable.append(acTopicView.getAlongName());
                
                // The comment count and both share views carry the TopicView in their plain tag
                // for ItemClick.
                viewHold.commentNum.setTag(acTopicView);
                viewHold.commentNum.setOnClickListener(itemClick);
                
                viewHold.shareImage.setTag(acTopicView);
                viewHold.shareImage.setOnClickListener(itemClick);
                viewHold.shareImageTV.setTag(acTopicView);
                viewHold.shareImageTV.setOnClickListener(itemClick);
            }
            return convertView;
        }
        
        /**
         * Lays out up to the first four photos as square cells of width (screen − 54dp) / 4, e.g.
         * a 1080px screen at density 3 gives (1080 − 162) / 4 = 229px; entries with empty URLs are
         * skipped.
         */
        private void itemShowPic(LinearLayout layout,List<TopicPhoto> topicPhotos) {
            if (topicPhotos != null && topicPhotos.size()>0) {
            	int ivWidth = (CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 54.0F)) / 4;
                int mgTop = CommonUtil.dip2px(mContext, 0);
                int mgLef = CommonUtil.dip2px(mContext, 8);
                // Created once with the first computed width and kept for later calls.
                if (RecommendpicImageLoadingListener == null) {// 图片监听器；
                    RecommendpicImageLoadingListener = new PicImageLoadingListener(ivWidth);
                }
                
                layout.removeAllViews();
                // num becomes min(size, 4), so at most four cells are shown.
                int num = 4;
                if (topicPhotos.size() > 4) {
                	num = 4;
                } else {
                	num = topicPhotos.size();
                }
                for (int i = 0; i < num; i++) {
                	TopicPhoto info = topicPhotos.get(i);
                    if (TextUtils.isEmpty(info.getPicUrl())) {
                        continue;
                    }
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
                    
                    RoundCornersImageView imageView = (RoundCornersImageView)view.findViewById(R.id.image_show_item);
                    if (topicPhotos.size() > 1) {
                    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivWidth, ivWidth);
                    	// Margin depends on the list index i, so index 0 gets no left margin and
                    	// later cells get 8dp; if photo 0 has an empty URL, the first cell shown
                    	// still gets 8dp.
                    	params.setMargins( (i == 0 ? 0 : 1) * mgLef, mgTop, 0, 0); // (left,top,right,bottom)
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 按图片的比例，放大图片；（图片的尺寸 >=
                                                                    // View的尺寸）
                        ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
                        imageLoader.displayImage(info.getPicUrl(), imagetViewAware, opt, null);
                    } else {
                    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivWidth, ivWidth);
                    	params.setMargins( (i == 0 ? 0 : 1) * mgLef, mgTop, 0, 0); // (left,top,right,bottom)
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 按图片的比例，放大图片；（图片的尺寸 >=
                                                                    // View的尺寸）
                        ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
                        imageLoader.displayImage(info.getPicUrl(), imagetViewAware, opt, null);
                    }
                    layout.addView(view);
                }
            }
        }
    }
    
    /**
     * Dispatches taps by view id: the comment count opens details with the input shown, share
     * views open the share sheet, the "more" area calls the host, and anything else is treated as
     * a whole row.
     */
    class ItemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.changda_info_comment_num:// 回复
                    TopicView acTopicViewComment = (TopicView)v.getTag();
                    if (acTopicViewComment != null) {
                    	// Topic and user ids are converted to strings; isShowInput true asks the
                    	// detail screen to show its input.
                    	Intent intent = InvitationDetailsActivity.createIntent(mContext, acTopicViewComment.getTopicId()+"", acTopicViewComment.getUserId()+"", "");
                    	intent.putExtra("isShowInput", true);
                    	startActivityForResult(intent,REQUEST_CODE_DETAIL);
                    }
                    break;
                case R.id.changda_info_share:// 分享
                case R.id.changda_info_share_tv:// 分享
                    TopicView acTopicViewShare = (TopicView)v.getTag();
                    if (acTopicViewShare != null) {
                        String urlPath = acTopicViewShare.getShareUrl();
                        // Shares title, content, the app logo and the topic's share URL, with
                        // "photo" as the last argument.
                        FenXiangUtils.showShare(v.getContext(), acTopicViewShare.getTitle(), acTopicViewShare.getContent(), ConnectIP.logoImage, urlPath, "photo");
                    }
                    break;
                case R.id.changda_info_more_layout:// 查看更多
                	if (toOtherFragmentClick != null) {
                		toOtherFragmentClick.click(v);
                	}
                    break;
                default:
                    // Only item rows get this listener and both tags are set in getView before it
                    // is attached, so the cast and unboxing see set values.
                    TopicView acTopicView = (TopicView)v.getTag(R.id.tag_second);
                    int pos = (Integer)v.getTag(R.id.tag_threed);

                    if (acTopicView != null) {
                        startActivityForResult(InvitationDetailsActivity.createIntent(mContext, acTopicView.getTopicId()+"", acTopicView.getUserId()+"", ""), REQUEST_CODE_DETAIL);
                    }
                    break;
            }
        }
    }
    
    /**
     * Cached on each row view's tag so recycled rows skip findViewById.
     */
    class ViewHold {
        LinearLayout titleLayout;//标题布局
        RoundImageView userImage;//用户头像
        TextView userName;//用户名称
        TextView userPublishTime;//发表时间
        TextView userPrade;//用户点赞率，此处已修改为展示用户归属网球圈
        TextView userInfolable;//用户label,此处已修改为展示用户归属网球圈
        
        TextView publishTitle;//邀约标题
        TextView publishContent;//邀约明细搜
        LinearLayout imageLayout;//邀约图片布局
        TextView heartNum;//点赞数
        TextView commentNum;//回复数
        ImageView shareImage;//分享
        TextView shareImageTV;//分享
        
        LinearLayout tomoreLayout;//查看更多布局
    }
    
    /**
     * Request body for topic pages; pageSize stays 20 and initDate sets pageNum before each
     * request.
     */
    class Parameter{
        public int pageSize;
        public int pageNum;
        
        public int getPageSize() {
            return pageSize;
        }
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
        public int getPageNum() {
            return pageNum;
        }
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
    
    /**
     * Host callback for the "more" area, receiving the tapped view.
     */
    interface ToOtherFragmentClick{
    	void click(View v);
    }
    
    /**
     * Sizes a loaded bitmap to its view: the bitmap is scaled by screen density, used as-is when
     * that fits ViewMaxWidth, otherwise shrunk to ViewMaxWidth with the aspect ratio kept;
     * paddingTop becomes a top margin.
     */
    private class PicImageLoadingListener extends SimpleImageLoadingListener {

        /**
         * 480 is only a default; both constructors overwrite it.
         */
        int ViewMaxWidth = 480;
        int paddingTop;

        public PicImageLoadingListener(int viewMaxWidth) {
            this.ViewMaxWidth = viewMaxWidth;
            // Default top margin of 5dp when none is given.
            paddingTop = CommonUtil.dip2px(mContext, 5f);
        }

        public PicImageLoadingListener(int viewMaxWidth, int paddingTop) {
            this.ViewMaxWidth = viewMaxWidth;
            this.paddingTop = paddingTop;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A null or recycled bitmap or a missing view skips resizing; super is still called.
            if (loadedImage != null && !loadedImage.isRecycled() && view != null) {
                int picWid = 0, picHei = 0;
                // e.g. a 100×80 bitmap at density 2 becomes 200×160.
                if (scale_px > 0F) {// 按百分比缩放；
                    picWid = (int)(loadedImage.getWidth() * scale_px);
                    picHei = (int)(loadedImage.getHeight() * scale_px);

                } else {
                    picWid = loadedImage.getWidth();
                    picHei = loadedImage.getHeight();
                }

                // Fits within the maximum: the view takes the scaled size exactly.
                if (ViewMaxWidth >= picWid) {
                	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWid, picHei);
                	params.setMargins(0, paddingTop, 0, 0);
                    view.setLayoutParams(params);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                    ((ImageView)view).setImageDrawable(bitmapDrawable);
                } else {
                    // Too wide: width is clamped and height keeps the ratio, e.g. max 150 with
                    // 200×160 gives 150 / (200 / 160) = 120.
                    int viewHeight = (int)(ViewMaxWidth / ((picWid * 1.0) / picHei));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewMaxWidth, viewHeight);
                    params.setMargins(0, paddingTop, 0, 0);
                    view.setLayoutParams(params);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                    ((ImageView)view).setImageDrawable(bitmapDrawable);
                }
            }

            // The base listener is still notified after the resize.
            super.onLoadingComplete(imageUri, view, loadedImage);
        }
    }

}
