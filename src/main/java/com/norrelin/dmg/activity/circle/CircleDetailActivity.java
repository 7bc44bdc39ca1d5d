/*
 * Shows one discussion circle: a header with the circle's owner, post count, name, description and
 * picture, a stack of pinned posts, and a pull-to-refresh list of ordinary posts fetched page by
 * page. Each fetch runs through a ContentTask. Its constructor moves the shared currentPage, its
 * request delivers the JSON reply to a main-thread Handler, and that handler splits pinned from
 * ordinary posts before updateHeadView and setData fill the screen. A title popup picks the
 * showStatus filter and restarts from page 1, the write button opens the post editor, and row
 * clicks open the post detail screen. Results from those screens refresh the list or patch a row's
 * praise and comment counts, and leaving the screen returns the circle's counts and follow-change
 * flag to the caller.
 */
package com.norrelin.dmg.activity.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.invitation.InvitationAddActivity2_5;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.snsbean.Sns_communicationRange;
import com.norrelin.dmg.db.bean.snsbean.Sns_imageInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.BaseShell;
import com.norrelin.dmg.json.shell.Sns_tennis_detail_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.RoundCornersImageView;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.norrelin.dmg.viewutils.waterfall.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the XListView listener through onRefresh and onLoadMore, and as the click listener for
 * the back, write and title views; communicationRangeId from the launching intent identifies the
 * circle for every request.
 */
public class CircleDetailActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private static final String TAG = "CircleDetailActivity";
    /**
     * Request codes that separate the post editor result (reload the list) from the post detail
     * result (patch one row's counts) in onActivityResult; MSG_FOLLOW is the message what that
     * FollowHandle reacts to.
     */
    private static final int REQUEST_CODE_PUB = 180;
    private static final int REQUEST_CODE_DETAIL = 190;
    private static final int MSG_FOLLOW = 105;
    /**
     * Backing list for TennisAdapter: cleared on refresh, appended on load more, and indexed
     * directly by the position that comes back from the detail screen.
     */
    private ArrayList<Sns_postInfo> dataList;

    /**
     * Values of attendFlag and mCircleFollow: "1" means followed, "0" means not followed.
     */
    private static final String CIRCLE_STATUS_FOLLOW = "1";
    private static final String CIRCLE_STATUS_UNFOLLOW = "0";

    private PullToRefreshListView mCircleDetailListView;
    private TennisAdapter adapter;


    private TennisSnsRequest mRequest;
    private FollowHandle mFollowHandle;
    private String communicationRangeId;

    private View mHeaderView;
    private ImageView mBack;
    private TextView mWrite;
    private LinearLayout mTitleLayout;
    private TextView mTitle;
    private ImageView mTitleSel;

    private PicImageLoadingListener RecommendpicImageLoadingListener;
    private PicImageLoadingListener RecommendpicImageLoadingListenerSmat;

    private DisplayImageOptions opt;
    private DisplayImageOptions opt1;

    private RoundImageView image_head_bg;// 头像
    private TextView mUserName, mVoteCount, mCircleName, mCircleDes;
    private LinearLayout mTopDetailContainer;

    /**
     * Cleared by FollowHandle once a follow reply has been handled.
     */
    private volatile boolean isSending;
    /**
     * Page sent with each request. Refresh paths and ContentTask's REFRESH constructor set it to
     * 1, its LOADMORE constructor raises it by one, and it is lowered again when a load-more fetch
     * fails or returns no posts.
     */
    private int currentPage = 1;
    private ContentTask task = null;
    private final int ACTION_REFRASH = 1;
    private final int ACTION_LOADMORE = 2;

    /**
     * Becomes true once a detail reply parses; only then do the back paths read currentRange to
     * build the result intent.
     */
    private boolean isGetSuccess;
    private Sns_communicationRange currentRange;
    /**
     * Flipped on each successful follow toggle, so following and then unfollowing returns it to
     * false and the caller sees no change.
     */
    private boolean isChange = false;
    /**
     * Screen density, filled in onCreate; PicImageLoadingListener multiplies bitmap sizes by it.
     */
    private float scale_px;
    private String mCircleFollow; // same as attendFlag
    /**
     * Filter sent with each request and chosen in the title popup: "0" for all posts, "2" for
     * featured posts, "1" for newest posts, matching the popup labels.
     */
    private String showStatus = "0";
    private PopupWindow popupWindow;
    DecimalFormat df = new DecimalFormat("#0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_detail);

        Intent intent = getIntent();
        // Circle id. When it is empty, no request is made and no progress dialog is shown.
        communicationRangeId = intent.getStringExtra("communicationRangeId");

        // Order matters: the header view must exist before initListView adds it, and the list must
        // exist before initData sets its adapter and starts the first fetch.
        init();
        initTopView();
        initHeadView();
        initListView();
        if (!TextUtils.isEmpty(communicationRangeId)) {
            CustomProgressDialog.createDialog(this).show();
        }
        initData();
        // opt is used for post thumbnails and opt1 for author avatars. Both cache in memory and on
        // disk, decode as RGB_565 with power-of-two subsampling, and show a placeholder while
        // loading, on failure or for an empty URI.
        DisplayImageOptions.Builder builder11 = new DisplayImageOptions.Builder();
        builder11.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true).showImageForEmptyUri(R.drawable.gym_photo_default1)
                .showImageOnLoading(R.drawable.gym_photo_default1).showImageOnFail(R.drawable.gym_photo_default1);
        opt = builder11.build();
        if (scale_px == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            scale_px = dm.density;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true).showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnLoading(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo);
        opt1 = builder.build();
        // The loader is assigned after the first fetch starts. The reply is handled on the main
        // looper after onCreate returns, so images are only drawn once the loader exists.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * mRequest is built here, while list fetches build their own TennisSnsRequest inside
     * ContentTask. FollowHandle keeps only a weak reference to this activity.
     */
    private void init() {
        mRequest = new TennisSnsRequest(this, false);
        mFollowHandle = new FollowHandle(this);
    }

    private void initTopView() {
        mBack = (ImageView) findViewById(R.id.circle_detail_back);
        mTitleLayout = (LinearLayout) findViewById(R.id.circle_detial_titlelayout);
        mTitle = (TextView) findViewById(R.id.circle_detail_top_title);
        mTitleSel = (ImageView) findViewById(R.id.circle_detail_top_title_select);
        mWrite = (TextView) findViewById(R.id.circle_detail_top_write);

        mBack.setOnClickListener(this);
        mWrite.setOnClickListener(this);
        mTitleLayout.setOnClickListener(this);
        
        // Starts on the all-posts label, matching the initial showStatus "0".
        mTitle.setText("全部帖子");
        mTitleSel.setSelected(false);
    }

    private void initHeadView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.circle_detail_header, null);
        image_head_bg = (RoundImageView) mHeaderView.findViewById(R.id.image_head_bg);
        mTopDetailContainer = (LinearLayout) mHeaderView.findViewById(R.id.circle_detail_header_container);
        mUserName = (TextView) mHeaderView.findViewById(R.id.circle_detail_hold);
        mVoteCount = (TextView) mHeaderView.findViewById(R.id.circle_detail_vote);
        mCircleName = (TextView) mHeaderView.findViewById(R.id.circle_detail_name);
        mCircleDes = (TextView) mHeaderView.findViewById(R.id.circle_detail_desc);
        RelativeLayout rl_photo = (RelativeLayout) mHeaderView.findViewById(R.id.rl_photo);
        // The photo area takes the full screen width and a third of it as height; a 1080 px wide
        // screen gives 1080 by 360.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mContext), CommonUtil.getScreenWidth(mContext)/3);
        rl_photo.setLayoutParams(params);
    }

    private void initListView() {
        mCircleDetailListView = (PullToRefreshListView) findViewById(R.id.circle_detail_listView);
        // Enables pull-up load more in addition to pull-down refresh.
        mCircleDetailListView.setPullLoadEnabled(true);
        android.widget.ListView mListView = mCircleDetailListView.getRefreshableView();
        mListView.setSelector(R.drawable.listview_def_selecor);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        // Pinned posts and circle info live in this header, so they scroll with the posts.
        mListView.addHeaderView(mHeaderView);
        mCircleDetailListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                // Pull-down restarts from the first page; ContentTask's REFRESH constructor also
                // resets the page.
                currentPage = 1;
                AddItemToContainer(ACTION_REFRASH, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                currentPage = currentPage++;
                // The page number sent for load more is advanced by ContentTask's LOADMORE
                // constructor.
                AddItemToContainer(ACTION_LOADMORE, false);
            }
        });
    }

    private void initData() {
        // dataList must exist before the adapter, because getCount and addDataSource read it.
        dataList = new ArrayList<Sns_postInfo>();
        adapter = new TennisAdapter();
        android.widget.ListView mListView = mCircleDetailListView.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        // The first fetch passes true, so doInBackground sends refresh flag "0"; every later fetch
        // passes false and sends "1".
        if (!TextUtils.isEmpty(communicationRangeId)) {
            task = new ContentTask(mContext, ACTION_REFRASH, true);
            AddItemToContainer(ACTION_REFRASH, true);
        }
    }

    /**
     * XListView callbacks that do the same as the pull-to-refresh listener above.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        AddItemToContainer(ACTION_REFRASH, false);
    }

    @Override
    public void onLoadMore() {
        currentPage = currentPage++;
        AddItemToContainer(ACTION_LOADMORE, false);
    }

    /**
     * Builds the launch intent; onCreate reads the id back under the same "communicationRangeId"
     * key.
     */
    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra("communicationRangeId", id);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.circle_detail_back:
        	MobclickAgent.onEvent(getApplicationContext(), "tennisDetailsPage");
            // currentRange is set only on a successful load, so the caller gets the circle's visit
            // and topic counts, its id and whether the follow state changed; otherwise no result
            // is set before finishing.
            if (isGetSuccess) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("comeNum", currentRange.comeNum)
                        .putExtra("topicNum", currentRange.topicNum)
                        .putExtra("communicationRangeId", communicationRangeId).putExtra("isChange", isChange));
            }
            finish();
            break;
        case R.id.circle_detial_titlelayout:
			// Opens the filter popup under the title and marks the arrow selected; the popup's
			// dismiss listener clears the mark again.
			showPopupWindow(v);
			mTitleSel.setSelected(true);	
			break;
        case R.id.circle_detail_top_write:
        	MobclickAgent.onEvent(getApplicationContext(), "createPost");
            // Posting requires login. The editor's result arrives under REQUEST_CODE_PUB and
            // triggers a refresh.
            if (!DMGApplication.isLogin()) {
                noticeLogin();
            } else {
                startActivityForResult(InvitationAddActivity2_5.createIntent(this, communicationRangeId, "tiezi"),
                        REQUEST_CODE_PUB);
            }
            break;
            
        }

    }

    /**
     * Starts a fetch for the given action. The ContentTask constructor adjusts currentPage before
     * execute, so REFRESH asks for page 1 and LOADMORE for the next page. The task delivers its
     * results through its handler, not through onPostExecute.
     */
    private void AddItemToContainer(int nowPage, boolean pHasRequestedOnce) {
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            ContentTask currentTask = new ContentTask(mContext, nowPage, pHasRequestedOnce);
            currentTask.execute("");
        }
    }

    /**
     * Applies one parsed page. REFRESH clears dataList and then appends, LOADMORE only appends,
     * and both stop the matching pull indicator. Afterwards the header text and picture are
     * refreshed from currentRange.
     */
    private void setData(int mType, List<Sns_postInfo> result) {
        if (mType == ACTION_REFRASH) {
            dataList.clear();
            adapter.addDataSource(result);
            mCircleDetailListView.onPullDownRefreshComplete();

        } else if (mType == ACTION_LOADMORE) {
            mCircleDetailListView.onPullUpRefreshComplete();

            // An empty load-more page gives back the page the LOADMORE constructor took, so the
            // next pull asks for the same page again. For example, if page 3 comes back empty,
            // currentPage returns to 2 and the next pull requests 3.
            if (result.size() == 0) {
                currentPage--;

            }
            adapter.addDataSource(result);
        }
        if (currentRange != null) {
            mUserName.setText(currentRange.ownerName);
            mVoteCount.setText(currentRange.topicNum);
            mCircleName.setText(currentRange.name);
            mCircleDes.setText(currentRange.circleInfo);

            // The picture is loaded only for a non-empty URL and once the loader exists.
            if (!TextUtils.isEmpty(currentRange.picUrl)&&imageLoader!=null) {
                imageLoader.displayImage(currentRange.picUrl, image_head_bg);
            }

            if (!TextUtils.isEmpty(currentRange.attendFlag)) {
                if (CIRCLE_STATUS_FOLLOW.equals(currentRange.attendFlag)) {
                }
            }
        }
    }

    /**
     * Called by FollowHandle after a successful follow request. It flips the local follow state
     * between "1" and "0" and flips isChange. mCircleFollow must already be set from a loaded
     * reply, since equals is called on it.
     */
    private void switchFollowStatus() {
        isChange = !isChange;
        if (mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)) {
            mCircleFollow = CIRCLE_STATUS_UNFOLLOW;
        } else {
            mCircleFollow = CIRCLE_STATUS_FOLLOW;
        }
        updateFollowText();
    }

    @SuppressWarnings("unused")
    private void updateFollowText() {
        if (mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)) {
            String followText = getResources().getString(R.string.circle_follow_text);
        } else {
            String followText = getResources().getString(R.string.circle_no_follow_text);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same guard as the back button, but this result carries the circle's serviceId
        // under "ID" instead of communicationRangeId.
        if (isGetSuccess) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("comeNum", currentRange.comeNum)
                    .putExtra("topicNum", currentRange.topicNum).putExtra("isChange", isChange).putExtra("ID", currentRange.serviceId));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued follow replies so that none is handled after the screen is gone.
        if (mFollowHandle != null)
            mFollowHandle.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("test", "requestCode is " + requestCode + " resultCode is " + resultCode);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {

            case REQUEST_CODE_PUB:
                // A new post was published, so the list reloads from page 1.
                onRefresh();
                break;
            case REQUEST_CODE_DETAIL:
                // position is the adapter index passed by a row click. Header rows and the
                // comment-count button pass "", which the isEmpty check skips. For example, "4"
                // writes the returned praise and comment counts into dataList index 4.
                String position = data.getStringExtra("position");
                if (!position.isEmpty()) {
                    String praiseNum = data.getStringExtra("praiseNum");
                    String commentNum = data.getStringExtra("commentNum");
                    int list_pos = Integer.parseInt(position);
                    Sns_postInfo postInfo = dataList.get(list_pos);
                    postInfo.praiseNum = praiseNum;
                    postInfo.commentNum = commentNum;

                    adapter.notifyDataSetChanged();
                }
                break;
            }

        }
    }

    /**
     * Appends one row per pinned post to the header container. Rows are added, not replaced, so
     * the REFRESH handler empties the container first. The previous last row gets its divider back
     * and the new last row hides its divider, so only the bottom row has none.
     */
    public void updateHeadView(ArrayList<Sns_postInfo> postInfo) {

        if (postInfo != null && postInfo.size() != 0) {
            final int headerSize = postInfo.size();
            int childCount = mTopDetailContainer.getChildCount();
            if (childCount != 0) {
                mTopDetailContainer.getChildAt(childCount - 1).findViewById(R.id.circle_detail_header_top_divider).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < headerSize; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.circle_detail_header_top, null);
                Sns_postInfo item = postInfo.get(i);
                final String serviceId = item.serviceId;
                final String userId = item.userId;
                TextView mTopText = (TextView) view.findViewById(R.id.circle_detail_header_top_text);
                mTopText.setText(item.title);
                if (i == (headerSize - 1)) {
                    view.findViewById(R.id.circle_detail_header_top_divider).setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Header rows pass an empty position, so onActivityResult does not patch
                        // any list row for them.
                        startActivityForResult(InvitationDetailsActivity.createIntent(CircleDetailActivity.this, serviceId, userId, ""),
                                REQUEST_CODE_DETAIL);
                    }
                });
                mTopDetailContainer.addView(view);
            }
        }
    }

    /**
     * One fetch of a page of posts. The constructor updates currentPage, onPreExecute shows the
     * progress dialog and builds a main-looper Handler, and doInBackground hands that handler to
     * the request. The reply is processed in handleMessage, not in onPostExecute.
     */
    private class ContentTask extends AsyncTask<String, Integer, List<Sns_postInfo>> {
        private int mType = ACTION_REFRASH;
        private boolean isFirst = true;
        private ArrayList<Sns_postInfo> normalData;
        private ArrayList<Sns_postInfo> topData;

        private Handler handler;

        /**
         * Runs on the caller's thread before execute. REFRESH sets page 1 and stamps the
         * last-updated label; LOADMORE moves to the next page.
         */
        public ContentTask(Context context, int type, boolean tmpIsFirst) {
            mContext = context;
            mType = type;
            isFirst = tmpIsFirst;
            if (ACTION_REFRASH == type) {
                currentPage = 1;
                mCircleDetailListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
            } else if (ACTION_LOADMORE == type) {
                currentPage = currentPage + 1;
            }
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected void onPreExecute() {
        	CustomProgressDialog.createDialog(mContext).show();
            // Fresh lists for each task, so pinned and ordinary posts from earlier fetches are not
            // mixed in.
            normalData = new ArrayList<Sns_postInfo>();
            topData = new ArrayList<Sns_postInfo>();
            // Bound to the main looper, so the parsing and every view update below run on the UI
            // thread, whichever thread the request replies from.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                	// The dialog is dismissed for every reply, whether or not it parses.
                	CustomProgressDialog.dismissDialog();
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        JsonParseUtil util = new JsonParseUtil();
                        Sns_tennis_detail_shell result = util.parse(msg.obj.toString(), Sns_tennis_detail_shell.class);
                        if (result != null) {
                            // isGetSuccess and currentRange are set together, which the back paths
                            // rely on.
                            isGetSuccess = true;
                            currentRange = result.range;

                            // The follow state starts from the server's attendFlag.
                            mCircleFollow = currentRange.attendFlag;
                            updateFollowText();
                            // Pinned rows are replaced only on refresh; a load-more page appends
                            // its pinned posts below the existing header rows.
                            if (mType == ACTION_REFRASH) {
                                mTopDetailContainer.removeAllViews();
                            }
                            // Splits the page: topFlag "1" is appended to topData, "2" goes to the
                            // front of topData, and anything else goes to the list. For example,
                            // flags 1, 2, 0, 1 on posts a, b, c, d give topData b, a, d and
                            // normalData c.
                            for (int i = 0; i < result.postInfo.length; i++) {
                                Sns_postInfo tmpinfo = result.postInfo[i];
                                if (tmpinfo != null) {
                                	if (tmpinfo.topFlag.equals("1")) {
                                        topData.add(tmpinfo);
                                    } else if(tmpinfo.topFlag.equals("2")){
                                    	topData.add(0, tmpinfo);
                                    }else {
                                        normalData.add(tmpinfo);
                                    }
                                }
                            }
                            updateHeadView(topData);
                            setData(mType, normalData);

                        } else {
                            // The reply is present but did not parse. Load more gives back its
                            // page, and the pull indicator stops. A state code, if any, selects
                            // the error message.
                            if (ACTION_LOADMORE == mType) {
                                currentPage = currentPage - 1;
                                mCircleDetailListView.onPullUpRefreshComplete();
                            } else {
                                mCircleDetailListView.onPullDownRefreshComplete();
                            }
                            if (!TextUtils.isEmpty(util.getStateCode())) {
                            	String stateCode = util.getStateCode();
                    			dealError(stateCode);
                            }
                        }
                    } else {
                		// The reply has no body. A no-network or unknown-error toast is shown,
                		// then the page is undone and the indicator stopped as above.
                		dealOtherError();
                        if (ACTION_LOADMORE == mType) {
                            currentPage = currentPage - 1;
                            mCircleDetailListView.onPullUpRefreshComplete();
                        } else {
                            mCircleDetailListView.onPullDownRefreshComplete();
                        }
                    }
                }
            };
        }

        @Override
        protected List<Sns_postInfo> doInBackground(String... params) {
            // Builds its own request from the task's context, which must be an Activity because of
            // the cast.
            TennisSnsRequest mTmpRequest = new TennisSnsRequest((Activity) mContext, true);
            // "0" marks the first load of the screen, "1" any later fetch.
            String refreshFlag = isFirst ? "0" : "1";
            // Requests page currentPage with 20 posts, filtered by showStatus, for the logged-in
            // user; the reply reaches handler.
            mTmpRequest.getCircleDetail(-1, handler, DMGApplication.getId(), DMGApplication.getToken(), communicationRangeId,showStatus, currentPage, 20,
                    refreshFlag);
            // Returns null because the result comes through the handler.
            return null;
        }

    }

    /**
     * 设置各项的填充图片
     */
    class TennisAdapter extends BaseAdapter {

        public TennisAdapter() {
        }

        /**
         * Appends and redraws. A null list is ignored, and an empty list still triggers a redraw.
         */
        public void addDataSource(List<Sns_postInfo> data) {
            if (data != null) {
                dataList.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // An empty list still reports one row, which getView draws as an empty placeholder
            // view.
            return (dataList != null && dataList.size() != 0) ? dataList.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; click handling reads the post from view tags instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One shared listener for every row and button; it tells its targets apart by view id.
         */
        ItemClick itemClick = new ItemClick();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// The empty-state placeholder is a plain View with no tag, so a later real row will
        	// not reuse it as convertView.
        	if (position == 0
                    && (dataList == null || dataList.size() == 0)) {
                convertView = new View(mContext);
            } else {
                ViewHold hold = null;
                // Recycled rows are reused only when they carry a ViewHold tag.
                if ((convertView == null) || (convertView.getTag() == null)) {
                    hold = new ViewHold();
                    convertView = mInflater.inflate(R.layout.changda_infoa_item, null);
                    hold.titleLayout = (LinearLayout) convertView.findViewById(R.id.changda_info_item_layout);
                    hold.userImage = (RoundImageView) convertView.findViewById(R.id.changda_info_item_photo);
                    hold.userName = (TextView) convertView.findViewById(R.id.changda_info_item_name);
                    hold.userPrade = (TextView) convertView.findViewById(R.id.changda_info_item_prade);
                    hold.userPublishTime = (TextView) convertView.findViewById(R.id.changda_info_item_publishtime);
                    hold.publishTitle = (TextView) convertView.findViewById(R.id.changda_info_item_title);
                    hold.publishContent = (TextView) convertView.findViewById(R.id.changda_info_item_content);
                    hold.imageLayout = (LinearLayout) convertView.findViewById(R.id.changda_info_image_layout);
                    hold.heartNum = (TextView) convertView.findViewById(R.id.changda_info_heart_num);
                    hold.commentNum = (TextView) convertView.findViewById(R.id.changda_info_comment_num);
                    hold.shareImageTV = (TextView) convertView.findViewById(R.id.changda_info_share_tv);
                    hold.shareImage = (ImageView) convertView.findViewById(R.id.changda_info_share);
                    convertView.setTag(hold);
                } else {
                    hold = (ViewHold) convertView.getTag();
                }
                // The title layout is hidden for every row.
                if (position == 0) {
                    hold.titleLayout.setVisibility(View.GONE);
                } else {
                    hold.titleLayout.setVisibility(View.GONE);
                }
                Sns_postInfo acTopicView = dataList.get(position);
                // Row tags carry the post and its adapter position for ItemClick's default branch;
                // tag_threed becomes the position extra sent to the detail screen.
                convertView.setTag(R.id.tag_second, acTopicView);
                convertView.setTag(R.id.tag_threed, position);
                imageLoader.displayImage(acTopicView.userPhoto, hold.userImage, opt1);
                hold.userName.setText(acTopicView.username);
                hold.userPublishTime.setText(null);
                hold.userPublishTime.setText(CommonUtil.getMyCircleTime(acTopicView.time));
                // The title is rebuilt from scratch: badge spans first, then the post title.
                hold.publishTitle.setText(null);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Each badge is one character plus a space. The ImageSpan covers only the
                // character, so the icon replaces it and the space follows. With an empty builder,
                // "顶 " gives length 2 and span 0 to 1; a following "精 " gives length 4 and span 2
                // to 3.
                if (!TextUtils.isEmpty(acTopicView.topFlag) && ("1").equals(acTopicView.topFlag + "")) {// 顶
                    int wid = CommonUtil.dip2px(mContext, 33);
                    int hei = CommonUtil.dip2px(mContext, (float) (18.5));
                    Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_top_s);
                    drawable.setBounds(0, 0, wid, hei);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.append("顶 ");
                    builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(acTopicView.hotFlag) && ("1").equals(acTopicView.hotFlag + "")) {// 精
                    int wid = CommonUtil.dip2px(mContext, (float) (15));
                    int hei = CommonUtil.dip2px(mContext, (float) (18.5));
                    Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_jing_s);
                    drawable.setBounds(0, 0, wid, hei);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.append("精 ");
                    builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                hold.publishTitle.setText(builder);
                // setText and then append keeps the builder's spans in front of the plain title; a
                // null title adds nothing.
                hold.publishTitle.append(acTopicView.title == null ? "" : acTopicView.title);
                hold.publishContent.setText(acTopicView.content);

                // Old thumbnails are cleared because recycled rows may still hold another post's
                // images.
                hold.imageLayout.removeAllViews();
                // The strip is shown when the post flags a photo or carries images. itemShowPic
                // returns early when there are no images, which leaves the strip empty.
                if (acTopicView.isExistPhoto.equals("1") || (acTopicView.images != null && acTopicView.images.length > 0)) {
                    hold.imageLayout.setVisibility(View.VISIBLE);
                    itemShowPic(hold.imageLayout, acTopicView.images);
                } else {
                    hold.imageLayout.setVisibility(View.GONE);
                }


                // Shows the author's level label derived from ntrp.
                hold.userPrade.setText(getLV(acTopicView.ntrp));
                hold.heartNum.setText(acTopicView.praiseNum);
                hold.commentNum.setText(acTopicView.commentNum);

                // Each clickable view gets the data ItemClick reads: the row and the comment count
                // get the post under tag_second, and the share icon and text get it as their plain
                // tag.
                convertView.setOnClickListener(itemClick);

                hold.commentNum.setTag(R.id.tag_second, acTopicView);
                hold.commentNum.setOnClickListener(itemClick);

                hold.shareImage.setTag(acTopicView);
                hold.shareImage.setOnClickListener(itemClick);

                hold.shareImageTV.setTag(acTopicView);
                hold.shareImageTV.setOnClickListener(itemClick);

            }
            return convertView;
        }

        /**
         * Fills the strip with up to four square thumbnails. Each side is the screen width minus
         * 54 dp, divided by four: at 1080 px and density 3 that is (1080 - 162) / 4 = 229 px.
         * Every thumbnail after the first gets an 8 dp left margin.
         */
        private void itemShowPic(LinearLayout layout, Sns_imageInfo[] topicPhotos) {
            if (topicPhotos == null || topicPhotos.length <= 0) {
                return;
            }
            int wid = (CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 54))/4;
            int paddingTop = CommonUtil.dip2px(mContext, 0);
            int paddingLeft = CommonUtil.dip2px(mContext, 8);
            if (RecommendpicImageLoadingListener == null) {
                RecommendpicImageLoadingListener = new PicImageLoadingListener(wid);
            }
            layout.removeAllViews();
            // Only the first four images are shown: six images give four thumbnails, two images
            // give two.
            int picCount = 4 ;
            if (topicPhotos.length > picCount) {
                picCount = 4;
            } else {
                picCount = topicPhotos.length;
            }
            for (int i = 0; i < picCount; i++) {
                Sns_imageInfo tmpdata = topicPhotos[i];
                // Entries with an empty URL are skipped, so fewer thumbnails than picCount can
                // appear.
                if (!TextUtils.isEmpty(tmpdata.picUrl)) {
                    View childView = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
                    RoundCornersImageView passImageView = (RoundCornersImageView) childView.findViewById(R.id.image_show_item);
                    int childLeft = (i == 0) ? 0 : 1;
                    if (topicPhotos.length > 1) {
                        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(wid, wid);
                        para.setMargins(childLeft * paddingLeft, paddingTop, 0, 0);
                        passImageView.setLayoutParams(para);
                        passImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Passing false turns off the actual-view-size check in Universal Image
                        // Loader's ImageViewAware.
                        ImageViewAware imagetViewAware = new ImageViewAware(passImageView, false);
                        imageLoader.displayImage(tmpdata.picUrl, imagetViewAware, opt, null);
                    } else {
                        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(wid, wid);
                        para.setMargins(childLeft * paddingLeft, paddingTop, 0, 0);
                        passImageView.setLayoutParams(para);
                        passImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageViewAware imagetViewAware = new ImageViewAware(passImageView, false);
                        imageLoader.displayImage(tmpdata.picUrl, imagetViewAware, opt, null);
                    }
                    layout.addView(childView);
                }
            }
        }
        
        /**
         * Maps ntrp codes to labels. Null, empty, or anything not starting with "0000" gives
         * "未填写". "00000" gives "初学者", "00001" through "00009" give LV 1.0 to 5.0 in half steps,
         * and "000010" to "000012" give LV 5.5, 6.0 and 7.0. Any other code with the prefix, such
         * as "000013", is returned unchanged.
         */
        private String getLV(String playLevel) {
			if (playLevel == null || playLevel.equals("") || !playLevel.startsWith("0000")) {
				return "未填写";
			}
			if (playLevel.equals("00001"))
				playLevel = "LV 1.0";
			if (playLevel.equals("00002"))
				playLevel = "LV 1.5";
			if (playLevel.equals("00003"))
				playLevel = "LV 2.0";
			if (playLevel.equals("00004"))
				playLevel = "LV 2.5";
			if (playLevel.equals("00005"))
				playLevel = "LV 3.0";
			if (playLevel.equals("00006"))
				playLevel = "LV 3.5";
			if (playLevel.equals("00007"))
				playLevel = "LV 4.0";
			if (playLevel.equals("00008"))
				playLevel = "LV 4.5";
			if (playLevel.equals("00009"))
				playLevel = "LV 5.0";
			if (playLevel.equals("000010"))
				playLevel = "LV 5.5";
			if (playLevel.equals("000011"))
				playLevel = "LV 6.0";
			if (playLevel.equals("000012"))
				playLevel = "LV 7.0";
			if (playLevel.equals("00000"))
				playLevel = "初学者";
			return playLevel;
		}


    }

    /**
     * Handles follow and unfollow replies. It keeps only a weak reference, so a queued message
     * does not keep a closed activity alive, and messages arriving after the activity is collected
     * are dropped.
     */
    private static class FollowHandle extends Handler {

        private WeakReference<CircleDetailActivity> mActivity;

        public FollowHandle(CircleDetailActivity activity) {
            mActivity = new WeakReference<CircleDetailActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first, then the reply is handled here.
            super.dispatchMessage(msg);
            CircleDetailActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                case MSG_FOLLOW:
                    if (msg.obj != null) {
                        JsonParseUtil util = new JsonParseUtil();
                        BaseShell result = util.parse(msg.obj.toString(), BaseShell.class);
                        Log.d(TAG, msg.obj.toString());
                        if (result != null) {
                            // On success the state is flipped first, so the toast reflects the new
                            // state: "1" now means the follow succeeded, otherwise the unfollow
                            // succeeded.
                            if (util.isSuccess(result)) {
                                activity.switchFollowStatus();
                                if (activity.mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)) {
                                    Toast.makeText(activity, R.string.success_circle_follow_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.success_cancel_circle__follow_text, Toast.LENGTH_SHORT).show();
                                }

                                activity.isSending = false;
                                break;
                            } else if (("999").equalsIgnoreCase(result.code)) {
                            	activity.noticeReLogin();
                                break;
                            }
                        }
                    }

                    // Any other outcome lands here with the state unchanged: if the circle is
                    // still followed the unfollow failed, otherwise the follow failed.
                    Log.d(TAG, msg.obj == null ? "null" : msg.obj.toString());
                    if (activity.mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)) {
                        Toast.makeText(activity, R.string.failed_cancel_circle__follow_text, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.failed_follow_circle__follow_text, Toast.LENGTH_SHORT).show();
                    }
                    activity.isSending = false;
                    break;
                }
            }
        }

    }

    /**
     * Per-row view cache stored as the row's plain tag, which lets getView tell an inflated row
     * from the empty placeholder.
     */
    class ViewHold {
        TextView userName; // 用户名
       
        TextView userPrade;// 用户等级
        TextView userInfolable;
        TextView userPublishTime;
        TextView publishTitle;
        TextView publishContent;
        TextView heartNum;
        TextView commentNum;
        TextView shareImageTV;

        ImageView shareImage;
        LinearLayout imageLayout;

        RoundImageView userImage;
        LinearLayout titleLayout;
    }

    /**
     * Routes clicks by view id. The comment button opens the detail screen with its input shown
     * and no position. The share icon and text open the share sheet with the post's title,
     * content, the app logo and shareUrl. Any other view is a row and opens the details with its
     * position, so the returned counts can be written back.
     */
    class ItemClick implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.changda_info_comment_num:
                Sns_postInfo acTopicViewc = (Sns_postInfo) v.getTag(R.id.tag_second);
                if(acTopicViewc != null){
                    Intent intent = InvitationDetailsActivity.createIntent(CircleDetailActivity.this, acTopicViewc.serviceId + "",
                            acTopicViewc.userId + "", "");
                    intent.putExtra("isShowInput", true);
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                }
                
                break;
            case R.id.changda_info_share_tv:
            case R.id.changda_info_share:
                Sns_postInfo acTopicView1 = (Sns_postInfo) v.getTag();
                if (acTopicView1 != null) {
                    String urlPath = acTopicView1.shareUrl;
                    FenXiangUtils.showShare(v.getContext(), acTopicView1.title, acTopicView1.content, ConnectIP.logoImage, urlPath,
                            "photo");
                }
                break;

            default: // listitem的点击事件
                Sns_postInfo acTopicView = (Sns_postInfo) v.getTag(R.id.tag_second);
                int position = (Integer) (v.getTag(R.id.tag_threed));
                if(acTopicView != null){
                    startActivityForResult(InvitationDetailsActivity.createIntent(CircleDetailActivity.this, acTopicView.serviceId + "",
                            acTopicView.userId + "",position+""), REQUEST_CODE_DETAIL);
                }
                    
                break;
            }
        }
    }
    
	/**
	 * Turns the server state code into a message: "998" shows a bad-argument toast and "999" a
	 * login prompt; other codes show nothing.
	 */
	private void dealError(String stateCode){
		if (("998").equalsIgnoreCase(stateCode)) {
			dealInvalidateArgs();
		}
		if (("999").equalsIgnoreCase(stateCode)) {
			dealInvalidateToken();
		}
	}
	
	private void dealInvalidateArgs() {
		Toast.makeText(getApplicationContext(), R.string.error_invalidate_argument, Toast.LENGTH_SHORT).show();
	}
	
	private void dealInvalidateToken() {
	    noticeLogin();
	}
	
	/**
	 * Used when a reply has no body. It checks the active network to choose between a no-network
	 * toast and an unknown-error toast.
	 */
	private void dealOtherError(){
	    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {// 无网状态
            Toast.makeText(getApplicationContext(), R.string.error_no_network, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.error_unkown, Toast.LENGTH_SHORT).show();
        }
	}
	
	 @Override
     protected void onPause() {
         super.onPause();
         // Closes the shared progress dialog when the screen is finishing, so a dialog shown for a
         // pending fetch does not stay up.
         if(isFinishing()){
        	 CustomProgressDialog.dismissDialog();
         }
     }
	
	/**
	 * Resizes the target view to the loaded bitmap. Sizes are scaled by screen density and kept if
	 * the width fits ViewMaxWidth; otherwise they are fitted to that width, keeping the aspect
	 * ratio.
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener {
		int ViewMaxWidth = 480;
		int paddingTop;

		public PicImageLoadingListener(int pViewMaxWidth) {
			ViewMaxWidth = pViewMaxWidth;
			paddingTop = CommonUtil.dip2px(mContext, 5);
		}
		
		public PicImageLoadingListener(int pViewMaxWidth, int paddingTop){
			ViewMaxWidth = pViewMaxWidth;
			this.paddingTop = paddingTop;
		}
		
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !loadedImage.isRecycled() && view != null) {
				int picWid;
				int picHei;
				if (scale_px > 0) {
					picWid = (int) (loadedImage.getWidth() * scale_px);
					picHei = (int) (loadedImage.getHeight() * scale_px);
				} else {
					picWid = loadedImage.getWidth();
					picHei = loadedImage.getHeight();
				}
				if (ViewMaxWidth >= picWid) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWid, picHei);
					layoutParams.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(layoutParams);
					BitmapDrawable bbb = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bbb);
				} else {
					// For example, a 300 by 200 bitmap at density 2 becomes 600 by 400, and with a
					// 229 px limit the height is 229 / 1.5 = 152 px.
					int viewHeight = (int) (ViewMaxWidth / ((double) picWid * 1.0 / (double) picHei));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewMaxWidth, viewHeight);
					layoutParams.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(layoutParams);
					BitmapDrawable bbb = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bbb);
				}
			}
			// The base listener is called after resizing.
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	}
	

	
	/**
	 * Builds the filter popup once and reuses it. Each option selects itself, sets showStatus,
	 * resets to page 1, starts a REFRESH fetch, updates the title and closes the popup.
	 */
	private void showPopupWindow(View view) {
		if (popupWindow == null) {
			// 加载popupWindow的布局文件
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = layoutInflater.inflate(R.layout.circle_detail_title_popupwindow, null);

			final TextView tv0 = (TextView) contentView.findViewById(R.id.circle_title_pop_tv0);
			final TextView tv1 = (TextView) contentView.findViewById(R.id.circle_title_pop_tv1);
			final TextView tv2 = (TextView) contentView.findViewById(R.id.circle_title_pop_tv2);
			
			tv0.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
						tv0.setSelected(true);
						tv1.setSelected(false);
						tv2.setSelected(false);
						showStatus = "0";
						currentPage = 1;
						AddItemToContainer(ACTION_REFRASH, false);
						mTitle.setText("全部帖子");
						popupWindow.dismiss();
					
			}});
			tv1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					tv0.setSelected(false);
					tv1.setSelected(true);
					tv2.setSelected(false);
					showStatus = "2";	
					currentPage = 1;
					AddItemToContainer(ACTION_REFRASH, false);
					mTitle.setText("精华帖子");
					popupWindow.dismiss();
			}});
			tv2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					tv0.setSelected(false);
					tv1.setSelected(false);
					tv2.setSelected(true);
					showStatus = "1";
					currentPage = 1;
					AddItemToContainer(ACTION_REFRASH, false);
					mTitle.setText("最新帖子");
					popupWindow.dismiss();
			}});
			int wid = CommonUtil.dip2px(mContext, 150);
			int hei = CommonUtil.dip2px(mContext, (float) (125));
			popupWindow = new PopupWindow(contentView, wid, hei);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clears the arrow highlight however the popup closes.
					mTitleSel.setSelected(false);				
				}
			});
		}
		// Offset that centres the 150 dp popup under the anchor: an anchor 600 px wide at density
		// 3 gives 300 - 225 = 75 px.
		int dist = view.getWidth()/2-CommonUtil.dip2px(mContext, 150)/2;
			
		// 设置点击屏幕和返回键可以消失的效果
		popupWindow.setFocusable(true);
		// Focusable, outside-touchable and a background drawable together let outside touches and
		// the back key dismiss the popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(view,dist, 0);
	}
}
