/*
 * Shows a paged list of comments left on the signed-in user's posts, with pull-down to reload and
 * pull-up to fetch the next page of 20. getComment queues a request through VolleyManager, and its
 * "what" code decides how onTaskSuccess handles the reply: 0 replaces the adapter's list, 1
 * appends to it, and 99 marks one comment read. mCurrentPage holds the last page asked for and is
 * stepped back when an append request fails. Tapping a row clears its unread flag, tells the
 * optional CountChangeListener to lower its comment count, and opens the post's details screen.
 * The first load happens when the fragment becomes visible while isRefresh is still true.
 */
package com.norrelin.dmg.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.snsbean.MyTopicInfo;
import com.norrelin.dmg.db.bean.snsbean.ReplayMeContentResp;
import com.norrelin.dmg.db.bean.huitie.TopicPhoto;
import com.norrelin.dmg.modles.common.CommentUpdateParm;
import com.norrelin.dmg.modles.coupon.CouponPrm;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyMessageCommentFrag extends Fragment implements
		DMGOnTaskFinishListener {

	/**
	 * Host activity, set by the cast in onAttach, so this fragment can only be attached to a
	 * MyMessage_copy. It is also the Context for requests, inflation and dialogs, and it receives
	 * noticeLogin on error code "999".
	 */
	private MyMessage_copy mContext;
	private View commentView;
	private PullToRefreshListView toRefreshListView;
	private CommentAdapter adapter;
	/**
	 * Page number of the last list request. It is reset to 1 on pull-down and raised before each
	 * pull-up request. It is lowered again in onTaskFault or onTaskException when that append
	 * (what 1) fails.
	 */
	public int mCurrentPage = 1;
	private LinearLayout ll_nulldata;
	/**
	 * Stays true until the first successful reply of any kind, so setUserVisibleHint only triggers
	 * a load while nothing has been received yet.
	 */
	private boolean isRefresh = true;
	private CountChangeListener changeListener;
	/**
	 * Display options for the pictures attached to comments, built in onCreate. RGB_565 and
	 * power-of-two sampling cut the memory each decoded bitmap takes. One default drawable stands
	 * in while loading, on failure and for an empty URL.
	 */
	private DisplayImageOptions opt;
	private PicImageLoadingListener picImageLoadingListener;
	/**
	 * Created lazily for the first row that has pictures and then shared by every picture in the
	 * list, so its width and padding come from that first call.
	 */
	private PicImageLoadingListener RecommendpicImageLoadingListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.gym_photo_default1)
				.showImageOnLoading(R.drawable.gym_photo_default1)
				.showImageOnFail(R.drawable.gym_photo_default1);
		opt = builder.build();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = (MyMessage_copy) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		commentView = inflater.inflate(R.layout.messge_comment_layout,
				container, false);
		initView();
		return commentView;
	}

	private void initView() {

		ll_nulldata = (LinearLayout) commentView.findViewById(R.id.ll_nulldata);

		toRefreshListView = (PullToRefreshListView) commentView
				.findViewById(R.id.refresh_listview);
		// Pull-up loading starts enabled. Loading on scroll to the end stays off until
		// onTaskSuccess finds a full page.
		toRefreshListView.setPullLoadEnabled(true);
		toRefreshListView.setScrollLoadEnabled(false);
		adapter = new CommentAdapter(mContext);
		ListView mListView = toRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		// The literal 00000000 is the int 0, a fully transparent color, so tapped rows show no
		// selection highlight.
		mListView.setSelector(new ColorDrawable(00000000));
		mListView.setDividerHeight(0);
		toRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The request is queued from doInBackground, and onPostExecute ends the pull
				// indicator once getComment has returned. The list itself is updated later, in
				// onTaskSuccess with what 0.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						mCurrentPage = 1;
						getComment("1", "20", 0);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						toRefreshListView.setLastUpdatedLabel(DateFormatUtils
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
						// The page is advanced before the request, and the failure handlers step
						// it back, so a retry asks for the same page. For example, at page 2 a
						// failed pull-up goes to 3 and then back to 2.
						mCurrentPage += 1;
						getComment(String.valueOf(mCurrentPage), "20", 1);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						toRefreshListView.setLastUpdatedLabel(DateFormatUtils
								.formatDateTime());
						toRefreshListView.onPullUpRefreshComplete();
					}
				}.execute();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Builds the paging parameters with the current user's id and token and queues a request to
	 * the comment-list address. The what value comes back in the result Message, where 0 means
	 * replace and 1 means append. The progress dialog shown here is dismissed in each of the three
	 * callbacks.
	 */
	private void getComment(String pageNum, String pageSize, int what) {
		CustomProgressDialogUtils.showDialog(mContext);
		CouponPrm couponPrm = new CouponPrm();
		couponPrm.setCheck_userid(DMGApplication.getId());
		couponPrm.setToken(DMGApplication.getToken());
		couponPrm.setPageNum(pageNum);
		couponPrm.setPageSize(pageSize);
		VolleyManager
				.getInstance(mContext)
				.addRequest(what, ConnectIP.URL_NEWCOMMENTLIST, couponPrm,
						ReplayMeContentResp.class, MyMessageCommentFrag.this);

	}

	/**
	 * Row adapter over the MyTopicInfo list. The list reference is replaced on a reload and grown
	 * in place on an append. It stays null until the first reply, and until then getCount reports
	 * 0.
	 */
	private class CommentAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private List<MyTopicInfo> myTopicInfoList;
		private DisplayImageOptions option = null;
		private CommentClick commentClick;

		public CommentAdapter(Context mContext) {
			this.mContext = mContext;
			this.inflater = LayoutInflater.from(mContext);
			// Avatar options: cached in memory and on disk, with one default photo for loading,
			// failure and empty URLs.
			option = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.default_photo)
					.showImageOnLoading(R.drawable.default_photo)
					.showImageOnFail(R.drawable.default_photo).build();
			commentClick = new CommentClick();
		}

		public List<MyTopicInfo> getMyTopicInfoList() {
			return myTopicInfoList;
		}

		public void setMyTopicInfoList(List<MyTopicInfo> myTopicInfoList) {
			this.myTopicInfoList = myTopicInfoList;
		}

		@Override
		public int getCount() {
			return myTopicInfoList == null ? 0 : myTopicInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the MyTopicInfo; rows reach their data through the
			// tag_second view tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// Rows are reused, and the ViewHold stored as the default tag spares reused rows the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.mymessge_comment_item_layout, null);
				viewHold = new ViewHold();
				viewHold.userImageView = (RoundImageView) convertView
						.findViewById(R.id.message_comment_item_useriamge);
				viewHold.userName = (TextView) convertView
						.findViewById(R.id.messge_comment_item_subname);
				viewHold.userAction = (TextView) convertView
						.findViewById(R.id.messge_comment_item_action);
				viewHold.userTime = (TextView) convertView
						.findViewById(R.id.messge_comment_item_time);
				viewHold.userUnread = convertView
						.findViewById(R.id.messge_comment_item_unread);
				viewHold.usbContent = (TextView) convertView
						.findViewById(R.id.messge_comment_item_subcontent);
				viewHold.userImageLayout = (LinearLayout) convertView
						.findViewById(R.id.messge_comment_item_subcontentpic_layout);
				viewHold.parentContent = (TextView) convertView
						.findViewById(R.id.messge_comment_item_parentcontent);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			MyTopicInfo myTopicInfo = myTopicInfoList.get(position);

			// The row's item is kept under tag_second so the shared CommentClick can tell which
			// comment was tapped. It is reset on every bind because a reused row moves to other
			// positions.
			convertView.setTag(R.id.tag_second, myTopicInfo);
			convertView.setOnClickListener(commentClick);
			ImageLoader.getInstance().displayImage(myTopicInfo.getPhoto(),
					viewHold.userImageView, option);
			viewHold.userName.setText(myTopicInfo.getRealName());
			viewHold.userTime.setText(CommonUtil.getMyCircleTime(myTopicInfo
					.getCreateTime()));
			// A red flag of "1" marks an unread comment and shows the dot. Any other value hides
			// it, and hiding must be explicit because a reused row may still show the dot.
			if (myTopicInfo.getRedFlag().equals("1")) {
				viewHold.userUnread.setVisibility(View.VISIBLE);
			} else {
				viewHold.userUnread.setVisibility(View.GONE);
			}
			viewHold.usbContent.setText(myTopicInfo.getCommentContent());
			
			addCommenImage(myTopicInfo.getPhotoList(),
					viewHold.userImageLayout);
			// The parent post's text is shown after a fixed label.
			viewHold.parentContent.setText("原帖:" + myTopicInfo.getTopicContent());
			return convertView;
		}

	}

	/**
	 * Fills a row's picture strip from the comment's photos, or hides the strip when there are
	 * none. Each image first gets a placeholder box the full available width and half as tall; for
	 * example, a 1080 px screen at density 3 gives 1080 − 102 = 978 px wide, 489 px tall and a 15
	 * px top margin. The shared listener resizes the box once the bitmap arrives.
	 */
	private void addCommenImage(List<TopicPhoto> commentPhotos,
			LinearLayout linear_content) {
		if (commentPhotos == null || commentPhotos.size() == 0) {
			linear_content.setVisibility(View.GONE);
			return;
		}
		int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 34);
		int paddingTop = CommonUtil.dip2px(mContext, 5);
		if (RecommendpicImageLoadingListener == null) {
			RecommendpicImageLoadingListener = new PicImageLoadingListener(width, paddingTop);
		}
		// Clears images left from the row's previous item, since the layout belongs to a reused
		// row view.
		linear_content.removeAllViews();
		for (int i = 0; i < commentPhotos.size(); i++) {

			TopicPhoto info = commentPhotos.get(i);
			// Photos with an empty URL are skipped. If every photo is skipped, the strip is still
			// shown, just with no children.
			if (TextUtils.isEmpty(info.getPicUrl())) {
				continue;
			}

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_invitation_image, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_show_item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width / 2);
			params.setMargins(0, paddingTop, 0, 0);
			imageView.setLayoutParams(params);
			ImageViewAware imagetViewAware = new ImageViewAware(imageView,
					false);
			ImageLoader.getInstance().displayImage(info.getPicUrl(),
					imagetViewAware, opt, RecommendpicImageLoadingListener);
			linear_content.addView(view);
		}
		linear_content.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds one row's child views and is stored as the row's default tag.
	 */
	private class ViewHold {
		private RoundImageView userImageView;
		private TextView userName;
		private TextView userAction;
		private TextView userTime;
		private View userUnread;
		private TextView usbContent;
		private LinearLayout userImageLayout;
		private TextView parentContent;
	}

	/**
	 * One click handler shared by all rows; it reads the tapped row's comment from tag_second.
	 */
	private class CommentClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MyTopicInfo commenTopic = (MyTopicInfo) v
					.getTag(R.id.tag_second);
			if (commenTopic != null) {
				// Only an unread comment sends the read-marking request (what 99, which
				// onTaskSuccess sends to its default branch) and lowers the listener's comment
				// count. Tapping the same row again does neither.
				if (commenTopic.getRedFlag().equals("1")) {
					CommentUpdateParm parm = new CommentUpdateParm();
					parm.setCheck_userid(DMGApplication.getId());
					parm.setToken(DMGApplication.getToken());
					parm.setCommentId(commenTopic.getId());
					VolleyManager
							.getInstance(mContext)
							.addRequest(99, ConnectIP.URL_COMMENTUPDATE, parm,
									ReplayMeContentResp.class,
									MyMessageCommentFrag.this);

					if (changeListener != null) {
						changeListener.subtract(CountChangeListener.TYPE_COMMENT);
					}
				}
				// The local flag is cleared at once, without waiting for the server, and
				// notifyDataSetChanged redraws the row without its unread dot.
				commenTopic.setRedFlag("0");
				Intent intent = new Intent(mContext,
						InvitationDetailsActivity.class);
				intent.putExtra("invitationServerId", commenTopic.getTopicId());
				adapter.notifyDataSetChanged();
				startActivity(intent);
				MobclickAgent.onEvent(getActivity().getApplicationContext(), "CircleComment");
			}
		}
	}

	public CountChangeListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(CountChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Runs for every successful request, with what choosing the branch. After any branch,
	 * isRefresh becomes false, which stops setUserVisibleHint from reloading.
	 */
	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();

		switch (result.what) {
		case 0:
			ReplayMeContentResp response = (ReplayMeContentResp) result.obj;
			// The empty view is shown for a null or empty list.
			if (response.getMyTopicInfoList() == null
					|| response.getMyTopicInfoList().size() == 0) {
				ll_nulldata.setVisibility(View.VISIBLE);
				toRefreshListView.setVisibility(View.GONE);
			} else {
				ll_nulldata.setVisibility(View.GONE);
				toRefreshListView.setVisibility(View.VISIBLE);
				adapter.setMyTopicInfoList(response.getMyTopicInfoList());
				adapter.notifyDataSetChanged();
				// A multiple of 20 means more pages may exist, so scroll loading is turned on: 20
				// or 40 items enable it, while 13 disables it.
				if (adapter.getCount() % 20 == 0) {
					toRefreshListView.setScrollLoadEnabled(true);
				} else {
					toRefreshListView.setScrollLoadEnabled(false);
				}
			}
			break;
		case 1:
			response = (ReplayMeContentResp) result.obj;
			if (changeListener != null) {
				// The count from the append response is passed to the listener under TYPE_COMMENT.
				changeListener.onChange(CountChangeListener.TYPE_COMMENT, response.getCount());
			}
			// On an append, the new page is added to the existing list in place. If nothing was
			// loaded yet, the reply's list becomes the adapter's list, even when it is null.
			if (adapter.getMyTopicInfoList() != null) {
				if (response.getMyTopicInfoList() != null) {
					adapter.getMyTopicInfoList().addAll(
							response.getMyTopicInfoList());
				}
			} else {
				adapter.setMyTopicInfoList(response.getMyTopicInfoList());
			}
			// Only a full page of exactly 20 keeps scroll loading on. A shorter or missing page
			// turns it off, which ends further automatic fetches.
			if (response.getMyTopicInfoList() != null
					&& response.getMyTopicInfoList().size() == 20) {
				toRefreshListView.setScrollLoadEnabled(true);
			} else {
				toRefreshListView.setScrollLoadEnabled(false);
			}

			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		isRefresh = false;
	}

	@Override
	public void onTaskFault(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		if (result != null && result.what == 1) {
			mCurrentPage -= 1;
		}
	}

	@Override
	public void onTaskException(String exception, Message result) {
		CustomProgressDialogUtils.dismissDialog();
		if (result != null && result.what == 1) {
			mCurrentPage -= 1;
		}
		// Error code "999" makes the host activity prompt the user to sign in, after the page
		// rollback above.
		if (exception.equals("999")) {
			mContext.noticeLogin();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isRefresh) {
			getComment(mCurrentPage + "", "20", 0);
		}
	}

	/**
	 * 图片加载类
	 * 
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener {

		/**
		 * Widest size an image may take, in pixels; both constructors overwrite the 480 default.
		 */
		int ViewMaxWidth = 480;
		/**
		 * Screen density from the display metrics, used to scale bitmap pixel sizes. If it were 0,
		 * the raw bitmap sizes would be used instead.
		 */
		private float scale_px;

		/**
		 * Uses a fixed 15 dp top margin instead of taking one as an argument.
		 */
		public PicImageLoadingListener(int viewMaxWidth) {
			scale_px = 0;
			this.ViewMaxWidth = viewMaxWidth;

			paddingTop = CommonUtil.dip2px(mContext, 15);

			scale_px = mContext.getResources().getDisplayMetrics().density;
		}

		int paddingTop;

		public PicImageLoadingListener(int viewMaxWidth, int paddingTop) {
			scale_px = 0;
			this.ViewMaxWidth = viewMaxWidth;
			this.paddingTop = paddingTop;

			scale_px = mContext.getResources().getDisplayMetrics().density;
		}

		/**
		 * Resizes the ImageView to fit the loaded bitmap. The bitmap's pixel size is multiplied by
		 * density and kept if it fits within ViewMaxWidth; otherwise the width becomes
		 * ViewMaxWidth and the height keeps the proportion. With density 3 and a maximum of 978, a
		 * 300×200 bitmap becomes 900×600, while a 400×300 one becomes 1200×900, too wide, so 978
		 * wide and 978/(1200/900) ≈ 733 tall.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Skips recycled or missing bitmaps and a missing view, so nothing is drawn from an
			// unusable bitmap.
			if (loadedImage != null && !loadedImage.isRecycled() && view != null) {

				int picWid = 0;
				int picHei = 0;
				if (scale_px > 0) {
					picWid = (int) (loadedImage.getWidth() * scale_px);
					picHei = (int) (loadedImage.getHeight() * scale_px);
				} else {
					picWid = loadedImage.getWidth();
					picHei = loadedImage.getHeight();
				}
				if (ViewMaxWidth >= picWid) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWid, picHei);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					// The view is cast to ImageView, so this listener only suits loads into
					// ImageViews, as in addCommenImage.
					BitmapDrawable bbb = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bbb);
				} else {
					int viewHeight = (int) (ViewMaxWidth / (picWid * 1.0 / picHei));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewMaxWidth,
							viewHeight);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					BitmapDrawable bbb = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bbb);
				}
			}
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	}
}
