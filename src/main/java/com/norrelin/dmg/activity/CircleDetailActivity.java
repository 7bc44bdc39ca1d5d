/*
 * Shows one discussion circle: a header with the circle's details and pinned posts, then a paged
 * list of normal posts, plus a button to follow or unfollow the circle. onCreate reads the circle
 * id, builds the views and starts a ContentTask. The task asks TennisSnsRequest for one page, and
 * the JSON reply arrives on a main-looper Handler. That handler splits the posts by topFlag, sends
 * pinned ones to updateHeadView and the rest to setData. currentPage, dataList, currentRange and
 * mCircleFollow are shared by the task, its handler, the adapter and the follow code. A follow
 * reply reaches FollowHandle, which flips the local status; isChange decides whether closing
 * returns RESULT_OK.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.BaseActivity;
import com.norrelin.dmg.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.snsbean.Sns_communicationRange;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.BaseShell;
import com.norrelin.dmg.json.shell.Sns_tennis_detail_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.waterfall.view.XListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own pull-to-refresh listener for the list and as the click listener for the back,
 * write and follow views.
 */
public class CircleDetailActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private static final String TAG = "CircleDetailActivity";
	/**
	 * A RESULT_OK coming back under either request code makes onActivityResult reload the list
	 * from page 1.
	 */
	private static final int REQUEST_CODE_PUB = 180;
	private static final int REQUEST_CODE_DETAIL = 190;
	/**
	 * Compared against attendFlag and mCircleFollow, and also sent to followCircle as the
	 * requested new state.
	 */
	private static final String CIRCLE_STATUS_FOLLOW = "1";
	private static final String CIRCLE_STATUS_UNFOLLOW = "0";

    /**
     * FollowHandle only reacts to messages whose what equals this value.
     */
    private static final int MSG_FOLLOW = 105;

	private TextView mCircleDes;
	private TextView mCircleName;
	private TextView mDetailCount;
	private ImageView mBack;
	private TextView mTitle;
	private TextView mWrite;
	private TextView mUserName;
	private TextView mVoteCount;
	private TextView mFollow;
    private FollowHandle mFollowHandle;

    /**
     * Page numbers start at 1. The ContentTask constructor sets this to 1 for a refresh and adds
     * one for a load-more; failed or empty load-more replies subtract that one again.
     */
    private int currentPage = 1;

	private XListView mCircleDetailListView;
	private Adapter adapter;
	private ArrayList<Sns_postInfo> dataList;
	/**
	 * Stays null when no circle id was given, so AddItemToContainer never starts a fetch and pull
	 * actions do nothing.
	 */
	private ContentTask task = null;
	private View mHeaderView;
	private LinearLayout mTopDetailContainer;
	/**
	 * Null until the first parsed reply; until then setData leaves the header text untouched.
	 */
	private Sns_communicationRange currentRange;
	private TennisSnsRequest mRequest;
	private ImageView image_head_bg;
	/** 当前圈子的ID. */
	private String communicationRangeId;
    /** 当前圈子的关注状态. */
	private String mCircleFollow;

    /** 是否正在发出关注圈子请求. */
    private volatile boolean isSending;


	private final int ACTION_REFRASH = 1;
	private final int ACTION_LOADMORE = 2;
	/**
	 * Toggled rather than set on each successful follow change, so following and then unfollowing
	 * leaves it false and no RESULT_OK is returned.
	 */
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_detail);
		// Only createIntent puts this extra; without it no progress dialog appears and nothing is
		// loaded.
		communicationRangeId = getIntent().getStringExtra("communicationRangeId");

		init();
		initTopView();
		initHeadView();
		initListView();
		if (!TextUtils.isEmpty(communicationRangeId)) {
			CustomProgressDialog.createDialog(this).show();
		}
		// Must run after initListView, because the header view has to be added before the adapter
		// is set.
		initData();
	}

    private void init(){
        mRequest = new TennisSnsRequest(this, false);
        mFollowHandle = new FollowHandle(this);
    }

	private void initTopView() {
		mBack = (ImageView) findViewById(R.id.circle_detail_back);
		mTitle = (TextView) findViewById(R.id.circle_detail_top_title);
		mWrite = (TextView) findViewById(R.id.circle_detail_top_write);

		mBack.setOnClickListener(this);
		mWrite.setOnClickListener(this);
	}

	private void initHeadView() {
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.circle_detail_header, null);
		image_head_bg = (ImageView) mHeaderView.findViewById(R.id.image_head_bg);
		mTopDetailContainer = (LinearLayout) mHeaderView
		        .findViewById(R.id.circle_detail_header_container);
		mUserName = (TextView) mHeaderView.findViewById(R.id.circle_detail_username);
		mDetailCount = (TextView) mHeaderView.findViewById(R.id.circle_detail_count);
		mVoteCount = (TextView) mHeaderView.findViewById(R.id.circle_detail_vote);
		mFollow = (TextView) mHeaderView.findViewById(R.id.circle_detail_header_follow);
		mCircleName = (TextView) mHeaderView.findViewById(R.id.circle_detail_name);
		mCircleDes = (TextView) mHeaderView.findViewById(R.id.circle_detail_desc);

        mFollow.setOnClickListener(this);

		RelativeLayout rl_photo = (RelativeLayout) mHeaderView.findViewById(R.id.rl_photo);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil
		        .getScreenWidth(mContext), CommonUtil.getScreenWidth(mContext) / 3);
		rl_photo.setLayoutParams(params);
	}

	private void initListView() {
		mCircleDetailListView = (XListView) findViewById(R.id.circle_detail_listView);
		mCircleDetailListView.setPullLoadEnable(true);
		mCircleDetailListView.setXListViewListener(this);
		// Passing false makes the header not selectable, so taps on it don't count as list item
		// clicks.
		mCircleDetailListView.addHeaderView(mHeaderView, null, false);
	}

	private void initData() {
		dataList = new ArrayList<Sns_postInfo>();
		adapter = new Adapter();
		mCircleDetailListView.setAdapter(adapter);

		if (!TextUtils.isEmpty(communicationRangeId)) {
			// This refresh-type task is never executed; it only makes task non-null so
			// AddItemToContainer will start the real one. Its constructor already sets currentPage
			// to 1 and the refresh time.
			task = new ContentTask(mContext, 1);
			AddItemToContainer(ACTION_REFRASH);
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		AddItemToContainer(ACTION_REFRASH);
	}

	@Override
	public void onLoadMore() {
		// The page actually advances in the ContentTask constructor that AddItemToContainer
		// creates with ACTION_LOADMORE.
		currentPage = currentPage++;
		AddItemToContainer(ACTION_LOADMORE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.circle_detail_back:
				if (isChange) {
					setResult(RESULT_OK);
				}
				finish();
				break;

			case R.id.circle_detail_top_write:
				if (!DMGApplication.isLogin()) {
					noticeLogin();
					return;
				}
				startActivityForResult(
						InvitationAddActivity.createIntent(this, communicationRangeId),
	                    REQUEST_CODE_PUB);
				break;

            // Needs a loaded follow status, a logged-in user and no request in flight; isSending
            // is cleared only by FollowHandle.
            case R.id.circle_detail_header_follow:/** 关注按钮事件. */
                if (TextUtils.isEmpty(mCircleFollow)) {
                    return;
                }

                if (!DMGApplication.isLogin()) {
                    noticeLogin();
                    return;
                }

                if (isSending) {
                    return;
                }
                isSending = true;

                String userId = DMGApplication.getId();
                String token = DMGApplication.getToken();
                String whichFlag;
                // Requests the opposite of the current status; mCircleFollow itself changes only
                // after the server reports success.
                if (mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)) {
                    whichFlag = CIRCLE_STATUS_UNFOLLOW;
                }else {
                    whichFlag = CIRCLE_STATUS_FOLLOW;
                }

                mRequest.followCircle(MSG_FOLLOW, mFollowHandle, userId, token,
                                      communicationRangeId, whichFlag);

				break;

			default:
				break;
		}
	}

	private void AddItemToContainer(int actionType) {
		// Ignores the call while the current task is RUNNING; the new task's constructor adjusts
		// currentPage before execute.
		if (task != null && task.getStatus() != AsyncTask.Status.RUNNING) {
			ContentTask asyncTask = new ContentTask(mContext, actionType);
			task = asyncTask;
			asyncTask.execute("");
		}
	}

	/**
	 * A refresh clears the rows and then appends; a load-more appends. An empty load-more page
	 * rolls back the page, e.g. an empty page 3 resets it to 2, so the next load-more asks for 3
	 * again.
	 */
	private void setData(int mType, List<Sns_postInfo> result) {
		if (mType == ACTION_REFRASH) {
			dataList.clear();
			adapter.addDataSource(result);
			mCircleDetailListView.stopRefresh();
		} else if (mType == ACTION_LOADMORE) {
			mCircleDetailListView.stopLoadMore();
			if (result.size() == 0) {
				currentPage--;
			}
			adapter.addDataSource(result);
		}

		// Header fields are refilled from the last parsed circle on every reply.
		if (currentRange != null) {
			mTitle.setText(currentRange.name);
			mUserName.setText(currentRange.ownerName);
			mDetailCount.setText(currentRange.comeNum);
			mVoteCount.setText(currentRange.topicNum);
			mCircleName.setText(currentRange.name);
			mCircleDes.setText(currentRange.circleInfo);

            if (!TextUtils.isEmpty(currentRange.picUrl) && imageLoader != null) {
                imageLoader.displayImage(currentRange.picUrl, image_head_bg);
            }

            // The reply handler runs updateFollowText before setData, so these fixed labels
            // replace its resource text but keep the background it chose.
            if (!TextUtils.isEmpty(currentRange.attendFlag) && CIRCLE_STATUS_FOLLOW.equals(currentRange.attendFlag)) {
                mFollow.setText("已关注");
            } else {
                mFollow.setText("关注");
            }
		}
	}

	/**
	 * Builds the intent carrying the id extra that onCreate reads.
	 */
	public static Intent createIntent(Context context, String circleId) {
		Intent mIntent = new Intent(context, CircleDetailActivity.class);
		mIntent.putExtra("communicationRangeId", circleId);
		return mIntent;
	}

    /** 变换本地关注状态和文字. */
    private void switchFollowStatus() {
        isChange = !isChange;
        // mCircleFollow is non-null here, because follow clicks return early while it is empty.
        if (mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)) {
            mCircleFollow = CIRCLE_STATUS_UNFOLLOW;
        } else {
            mCircleFollow = CIRCLE_STATUS_FOLLOW;
        }
        updateFollowText();
    }

    /** 更新文字. */
    private void updateFollowText(){
        String showText;
        int followBg;
        // A followed circle gets the follow_bg background and no icon; otherwise the follow_no_bg
        // background with the circle_detail_follow icon on the left.
        if (mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)) {
            showText = getResources().getString(R.string.circle_follow_text);
            followBg = R.drawable.follow_bg;
            mFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else {
            showText = getResources().getString(R.string.circle_no_follow_text);
            followBg = R.drawable.follow_no_bg;
            mFollow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_detail_follow), null, null, null);
        }
        mFollow.setText(showText);
        mFollow.setBackgroundResource(followBg);
    }

	@Override
	public void onBackPressed() {
		// Same result rule as the back button, so either way of leaving reports a changed follow
		// state.
		if (isChange) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	/**
	 * The visible work happens in the handler built in onPreExecute: doInBackground only sends the
	 * request with that handler and returns null, so onPostExecute receives nothing.
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<Sns_postInfo>> {
		private Handler handler;
		private int mType = 1;
		private ArrayList<Sns_postInfo> normalData;
		private ArrayList<Sns_postInfo> topData;

		public ContentTask(Context context, int type) {
			// Assigns the activity's mContext field; the task declares none of its own.
			mContext = context;
			mType = type;
			if (ACTION_REFRASH == type) {
				// These page and refresh-time updates happen at construction, even for a task that
				// is never executed.
				currentPage = 1;
				mCircleDetailListView.setRefreshTime(DateFormatUtils.formatDateTime());
			} else if (ACTION_LOADMORE == type) {
				currentPage++;
			}
		}

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(mContext).show();
			normalData = new ArrayList<Sns_postInfo>();
			topData = new ArrayList<Sns_postInfo>();
			// Bound to the main looper, so the reply's view updates run on the UI thread whatever
			// thread delivers the message.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					CustomProgressDialog.dismissDialog();
					super.handleMessage(msg);
					if (msg.obj != null) {
						JsonParseUtil mParseUtil = new JsonParseUtil();
						Sns_tennis_detail_shell tennis_detail_shell = mParseUtil.parse(msg.obj
						        .toString(), Sns_tennis_detail_shell.class);
						if (tennis_detail_shell != null) {
							currentRange = tennis_detail_shell.range;
						    mCircleFollow = currentRange.attendFlag;
                            updateFollowText();

							if (mType == ACTION_REFRASH) {
								// A refresh drops the old pinned rows, while a load-more keeps
								// them and appends the page's pinned posts after them.
								mTopDetailContainer.removeAllViews();
							}

							for (int i = 0; i < tennis_detail_shell.postInfo.length; i++) {
								Sns_postInfo data = tennis_detail_shell.postInfo[i];
								if (data != null) {
									// Posts with topFlag "1" become header rows; all other
									// non-null posts go to the list.
									if (data.topFlag.equals("1")) {
										topData.add(data);
									} else {
										normalData.add(data);
									}
								}
							}
							updateHeadView(topData);
							setData(mType, normalData);
						} else {
							// On a parse failure the load-more page is rolled back, and a state
							// code from the parser goes to dealError.
							if (ACTION_LOADMORE == mType) {
								currentPage--;
							}
							if (!TextUtils.isEmpty(mParseUtil.getStateCode())) {
								String errorCode = mParseUtil.getStateCode();
								dealError(errorCode);
							}
						}
					} else {
						// With no reply body, the matching list spinner is stopped and a
						// connectivity-based message is shown.
						if (ACTION_LOADMORE == mType) {
							currentPage--;
							mCircleDetailListView.stopLoadMore();
						} else {
							mCircleDetailListView.stopRefresh();
						}
						dealOtherError();
					}
				}
			};
		}

		@Override
		protected List<Sns_postInfo> doInBackground(String... params) {
			// Requests page currentPage with 20 posts per page; the reply goes to the main-looper
			// handler.
			TennisSnsRequest mRequest = new TennisSnsRequest((Activity) mContext, true);
			mRequest.getCircleDetail(-1, handler, DMGApplication.getId(), DMGApplication.getToken(),
			        communicationRangeId, currentPage, 20);
			return null;
		}
	}

	private static class ViewHolder {
		TextView time;
		ImageView image_head;
		TextView username;
		TextView content;
		TextView messageCount;
		TextView loveCount;
	}

	public class Adapter extends BaseAdapter {
		int width = CommonUtil.dip2px(mContext, 5.0F);

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void addDataSource(List<Sns_postInfo> list) {
			if (list != null) {
				dataList.addAll(list);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int[] height = new int[1];
			final Sns_postInfo data = dataList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_detail_item,
				        null);
				viewHolder = new ViewHolder();

				viewHolder.image_head = (ImageView) convertView
				        .findViewById(R.id.circle_detail_item_user_icon);
				// Fresh and recycled rows both start from the default avatar and empty texts, so a
				// reused row never shows the previous post's data.
				viewHolder.image_head.setImageResource(R.drawable.img_defualt);
				viewHolder.username = (TextView) convertView
				        .findViewById(R.id.circle_detail_item_user_name);
				viewHolder.time = (TextView) convertView
				        .findViewById(R.id.circle_detail_item_user_time);
				viewHolder.content = (TextView) convertView
				        .findViewById(R.id.circle_detail_item_content);
				viewHolder.messageCount = (TextView) convertView
				        .findViewById(R.id.circle_detail_message);
				viewHolder.loveCount = (TextView) convertView.findViewById(R.id.circle_detail_love);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

				viewHolder.image_head.setImageResource(R.drawable.img_defualt);
				viewHolder.username.setText("");
				viewHolder.time.setText("");
				viewHolder.content.setText("");
				viewHolder.messageCount.setText("0");
				viewHolder.loveCount.setText("0");
			}

			if (!TextUtils.isEmpty(data.userPhoto)) {
				imageLoader.displayImage(data.userPhoto, viewHolder.image_head);
			}
			setText(viewHolder.username, data.username);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			setText(viewHolder.time, CommonUtil.getMyTime(data.time));
			setText(viewHolder.content, data.title);
			setText(viewHolder.messageCount, data.commentNum);
			setText(viewHolder.loveCount, data.praiseNum);

			// A new listener on each bind captures this row's post; closing the detail screen with
			// RESULT_OK reloads the list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(InvitationDetails.createIntent(CircleDetailActivity.this,
					        data.serviceId, data.userId), REQUEST_CODE_DETAIL);
				}
			});
			return convertView;
		}

		/**
		 * Null or empty content clears the view instead of leaving older text.
		 */
		private void setText(TextView textView, String content) {
			if (!TextUtils.isEmpty(content)) {
				textView.setText(content);
			} else {
				textView.setText("");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("test", "requestCode is " + requestCode + " resultCode is " + resultCode);
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_CODE_DETAIL == requestCode || REQUEST_CODE_PUB == requestCode) {
				onRefresh();
			}
		}
	}

	/**
	 * Appends one row per pinned post, with the last row's divider hidden. If rows already exist,
	 * the current last row's divider is shown first; e.g. 2 existing and 3 new rows leave dividers
	 * on rows 1 to 4 and none on row 5.
	 */
	public void updateHeadView(ArrayList<Sns_postInfo> postInfo) {
		if (postInfo == null || postInfo.size() == 0) {
			return;
		}
		final int headerSize = postInfo.size();
		int childCount = mTopDetailContainer.getChildCount();
		if (childCount != 0) {
			mTopDetailContainer.getChildAt(childCount - 1)
			        .findViewById(R.id.circle_detail_header_top_divider).setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < headerSize; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.circle_detail_header_top, null);
			Sns_postInfo data = postInfo.get(i);
			final String serviceId = data.serviceId;
			final String userId = data.userId;
			TextView mTopText = (TextView) view.findViewById(R.id.circle_detail_header_top_text);
			mTopText.setText(data.title);
			if (i == headerSize - 1) {
				view.findViewById(R.id.circle_detail_header_top_divider).setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(InvitationDetails.createIntent(CircleDetailActivity.this,
					        serviceId, userId), REQUEST_CODE_DETAIL);
				}
			});
			mTopDetailContainer.addView(view);
		}
	}

	private void dealError(String errorCode) {
		// Code 998 shows the invalid-argument message and 999 asks the user to log in; any other
		// code is ignored.
		if ("998".equalsIgnoreCase(errorCode))
			dealInvalidateArgs();
		else if ("999".equalsIgnoreCase(errorCode)) {
			dealInvalidateToken();
		}
	}

	private void dealInvalidateArgs() {
		Toast.makeText(getApplicationContext(), R.string.error_invalidate_argument,
		        Toast.LENGTH_SHORT).show();
	}

	private void dealInvalidateToken() {
		noticeLogin();
	}

	private void dealOtherError() {
		ConnectivityManager mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_info = mConnManager.getActiveNetworkInfo();
		// With an active connection the failure is reported as unknown, otherwise as no network.
		if (net_info != null && net_info.isConnected()) {
			Toast.makeText(getApplicationContext(), R.string.error_unkown, Toast.LENGTH_SHORT)
			        .show();
		} else {
			Toast.makeText(getApplicationContext(), R.string.error_no_network, Toast.LENGTH_SHORT)
			        .show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the shared progress dialog only when the screen is really closing, not on a
		// plain pause.
		if (isFinishing()) {
			CustomProgressDialog.dismissDialog();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFollowHandle != null){
            // Drops pending follow replies so none are handled after the activity is destroyed.
            mFollowHandle.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, holding only a weak reference, so a queued reply does not keep a destroyed activity
     * alive.
     */
    private static class FollowHandle extends Handler{
        private WeakReference<CircleDetailActivity> mActivity;

        public FollowHandle(CircleDetailActivity activity){
            mActivity = new WeakReference<CircleDetailActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // handleMessage is not overridden, so super only runs any message callback; the follow
            // reply is handled below.
            super.dispatchMessage(msg);

            CircleDetailActivity mContext = mActivity.get();
            if (mContext == null){
                return;
            }

            switch (msg.what){
                case MSG_FOLLOW:
                    if (msg.obj != null){
                        JsonParseUtil util = new JsonParseUtil();
                        BaseShell info = util.parse(msg.obj.toString(), BaseShell.class);
                        Log.d(TAG, msg.obj.toString());
                        if (info != null){
                            // On success the local status flips first, so the toast below
                            // describes the new state.
                            if (util.isSuccess(info)){ // 网络请求成功状态.
                                mContext.switchFollowStatus();
                                if (mContext.mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)){
                                    Toast.makeText(mContext, R.string.success_circle_follow_text, Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mContext, R.string.success_cancel_circle__follow_text, Toast.LENGTH_SHORT).show();
                                }
                                mContext.isSending = false;
                                return;

                            } else if ("999".equalsIgnoreCase(info.code)){ // TOKEN无效.
                                // A 999 code asks for a new login and leaves the follow status
                                // unchanged.
                                mContext.noticeReLogin();
                                mContext.isSending = false;
                                return;
                            }
                        }
                    }

                    // 网络请求失败.
                    if (mContext.mCircleFollow.equals(CIRCLE_STATUS_FOLLOW)){
                        // The status is unchanged after a failure: if still followed, the unfollow
                        // request failed; otherwise the follow failed.
                        Toast.makeText(mContext, R.string.failed_cancel_circle__follow_text, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, R.string.failed_follow_circle__follow_text, Toast.LENGTH_SHORT).show();
                    }
                    // Clearing isSending on every MSG_FOLLOW reply path lets the next follow click
                    // send again.
                    mContext.isSending = false;

                    break;
            }
        }

    }

}
