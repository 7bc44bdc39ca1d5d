/*
 * Shows a paged, pull-to-refresh list of comment messages for the signed-in user, with avatar,
 * name, time, unread dot, comment text, photos and the text of the post each comment belongs to.
 * Pages of 20 are fetched through VolleyManager. Request code 0 asks for a fresh load whose answer
 * replaces the adapter list, and code 1 asks for the next page, which is appended; both answers
 * arrive in onTaskSuccess. mCurrentPage is shared by the pull handlers, the visibility hook and
 * the failure callbacks, which step it back when a next-page request fails. Tapping an unread row
 * reports it read, lowers the count held by the optional CountChangeListener and opens the post's
 * detail screen.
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
import com.norrelin.dmg.activity.invitation.HuaTiDetailAty;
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

/**
 * 我的消息的自由球评论
 */
public class MyMessageFreePlayFrag extends Fragment implements DMGOnTaskFinishListener {

	/**
	 * Host activity, set in onAttach. It is the Context for dialogs, requests and inflation, and
	 * the target of noticeLogin.
	 */
	private MyMessage_copy mContext;
	private View commentView;
	private CommentAdapter adapter;
	private PullToRefreshListView toRefreshListView;
	private LinearLayout ll_nulldata;
	/**
	 * Optional, since every use is null-checked, so the fragment works when nothing has been
	 * registered.
	 */
	private CountChangeListener changeListener;
	/**
	 * Display options for the photos under each comment, built once in onCreate and shared by
	 * every row.
	 */
	private DisplayImageOptions opt;
	private PicImageLoadingListener picImageLoadingListener;
	/**
	 * Created for the first row that has photos and reused after that, so its width and top margin
	 * stay fixed to the values computed at that moment.
	 */
	private PicImageLoadingListener RecommendpicImageLoadingListener;

	/**
	 * Number of the last page asked for; the page size is always 20.
	 */
	public int mCurrentPage = 1;
	/**
	 * Stays true until the first successful answer, so only the first time the page becomes
	 * visible triggers the automatic load in setUserVisibleHint.
	 */
	private boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// RGB_565 uses two bytes per pixel instead of four, and the power-of-two sample size
		// decodes large photos at reduced size. The same default drawable covers empty, loading
		// and failed URLs.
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
		// The host must be a MyMessage_copy; any other activity makes this cast throw
		// ClassCastException.
		mContext = (MyMessage_copy) activity;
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
		ll_nulldata = (LinearLayout) commentView
				.findViewById(R.id.ll_nulldata);
		toRefreshListView = (PullToRefreshListView) commentView
				.findViewById(R.id.refresh_listview);
		// Pull-up loading is on from the start, but scroll loading starts off; onTaskSuccess turns
		// scroll loading on only when a page came back full.
		toRefreshListView.setPullLoadEnabled(true);
		toRefreshListView.setScrollLoadEnabled(false);
		adapter = new CommentAdapter(mContext);
		ListView mListView = toRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		// The transparent selector and zero divider leave row spacing and press feedback to the
		// item layout.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setDividerHeight(0);
		toRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// Resetting the counter makes later pull-ups continue from page 1
								// after a refresh.
								mCurrentPage = 1;
								// Code 0 makes onTaskSuccess replace the whole list instead of
								// appending to it.
								getComment("1", "20", 0);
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
							protected void onPreExecute() {
								// Incremented in onPreExecute, on the UI thread, before the
								// request goes out. For example, 1 becomes 2 so page 2 is
								// requested, and rollBackPage returns it to 1 if that request
								// fails.
								mCurrentPage++;
							}

							@Override
							protected Void doInBackground(Void... params) {
								// Code 1 makes onTaskSuccess append this page to the current list.
								getComment(String.valueOf(mCurrentPage), "20",
										1);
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
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getComment(String pageNum, String pageSize, int what) {
		// Each of the three listener callbacks dismisses this dialog, whichever way the request
		// ends.
		CustomProgressDialogUtils.showDialog(mContext);
		CouponPrm couponPrm = new CouponPrm();
		couponPrm.setCheck_userid(DMGApplication.getId());
		couponPrm.setToken(DMGApplication.getToken());
		couponPrm.setPageNum(pageNum);
		couponPrm.setPageSize(pageSize);
		// The what code travels with the request and comes back as Message.what, which is how
		// onTaskSuccess tells fresh loads from next pages.
		VolleyManager.getInstance(mContext).addRequest(what,
				ConnectIP.FREEPLAY_MESSAGE_LIST, couponPrm,
				ReplayMeContentResp.class, this);
	}

	private class CommentAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private CommentClick commentClick;
		private DisplayImageOptions option = null;
		/**
		 * Null until a page is set, and getCount then reports 0 rows.
		 */
		private List<MyTopicInfo> myTopicInfoList;

		public CommentAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			inflater = LayoutInflater.from(mContext);
			option = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.default_photo)
					.showImageOnLoading(R.drawable.default_photo)
					.showImageOnFail(R.drawable.default_photo).build();
			commentClick = new CommentClick();
		}

		public List<MyTopicInfo> getMyTopicInfoList() {
			return myTopicInfoList;
		}

		/**
		 * Stores the reference as given, so later appends in onTaskSuccess grow this same list.
		 */
		public void setMyTopicInfoList(List<MyTopicInfo> myTopicInfoList) {
			this.myTopicInfoList = myTopicInfoList;

		}

		@Override
		public int getCount() {
			return myTopicInfoList == null ? 0 : myTopicInfoList.size();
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
			ViewHold viewHold;
			// Holder pattern: child views are looked up once per inflated row and reused when
			// ListView recycles the row.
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
			// The item is stored under its own tag key so it does not overwrite the ViewHold held
			// in the default tag; CommentClick reads it back from this key.
			convertView.setTag(R.id.tag_second, myTopicInfo);
			convertView.setOnClickListener(commentClick);
			// 用户头像
			ImageLoader.getInstance().displayImage(myTopicInfo.getPhoto(),
					viewHold.userImageView, option);
			// 用户名称
			viewHold.userName.setText(myTopicInfo.getRealName());
			// 评论时间
			viewHold.userTime.setText(CommonUtil.getMyCircleTime(myTopicInfo
					.getCreateTime()));
			// 是否是未读
			if (myTopicInfo.getRedFlag().equals("1")) {
				// A red flag of "1" shows the dot. CommentClick sets the flag to "0" after opening
				// the row, so the dot disappears on the next redraw.
				viewHold.userUnread.setVisibility(View.VISIBLE);
			} else {
				viewHold.userUnread.setVisibility(View.GONE);
			}
			// 评论内容
			viewHold.usbContent.setText(myTopicInfo.getCommentContent());
			// 评论下的动弹图片
			addCommenImage(myTopicInfo.getPhotoList(),
					viewHold.userImageLayout);
			viewHold.parentContent.setText("原帖:"
					+ myTopicInfo.getTopicContent());
			return convertView;
		}

	}

	private void addCommenImage(List<TopicPhoto> commentPhotos,
			LinearLayout linear_content) {
		// A null or empty photo list hides the container, so a recycled row never shows another
		// item's pictures.
		if (commentPhotos == null || commentPhotos.size() == 0) {
			linear_content.setVisibility(View.GONE);
		} else {

			// Photo width is the screen width minus 34 dp converted to pixels. For example, if
			// that margin comes to 102 on a 1080-pixel screen, photos are 978 wide and start as
			// 978 by 489 boxes.
			int width = CommonUtil.getScreenWidth(mContext)
					- CommonUtil.dip2px(mContext, 34);
			int paddingTop = CommonUtil.dip2px(mContext, 5);

			if (RecommendpicImageLoadingListener == null) {
				RecommendpicImageLoadingListener = new PicImageLoadingListener(
						width, paddingTop);
			}
			// Clearing first matters because a recycled row may still hold the previous item's
			// photos.
			linear_content.removeAllViews();
			for (int i = 0; i < commentPhotos.size(); i++) {
				TopicPhoto info = commentPhotos.get(i);
				// Entries with an empty URL are skipped, and the container is still made visible
				// afterwards even if every entry was skipped.
				if (!TextUtils.isEmpty(info.getPicUrl())) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.item_invitation_image, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.image_show_item);
					// Starts as a 2:1 box of the full width so the row has a height before the
					// bitmap arrives; the loading listener replaces these params once it does.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width, width / 2);
						params.setMargins(0, paddingTop, 0, 0);
					imageView.setLayoutParams(params);
					// 这个保证的是:每一张图片都在各自的ImageView 不发生冲撞
					ImageViewAware imagetViewAware = new ImageViewAware(
							imageView, false);
					ImageLoader.getInstance().displayImage(info.getPicUrl(),
							imagetViewAware, opt, RecommendpicImageLoadingListener);
					linear_content.addView(view);
				}
			}
			linear_content.setVisibility(View.VISIBLE);
		}

	}

	private class ViewHold {
		/** 用户头像 */
		private RoundImageView userImageView;
		/** 用户姓名 */
		private TextView userName;
		/** 评论动作 */
		private TextView userAction;
		/** 评论时间 */
		private TextView userTime;
		/** 评论下的动弹图片 */
		private LinearLayout userImageLayout;
		/** 用户评论内容 */
		private TextView usbContent;
		/** 父节点 的内容 */
		private TextView parentContent;
		/** 是否未读 */
		private View userUnread;
	}

	private class CommentClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the item that getView attached under tag_second; a view without it does
			// nothing.
			MyTopicInfo info = (MyTopicInfo) v.getTag(R.id.tag_second);
			if (info != null) {
				// Only unread items report to the server and lower the unread count; read items
				// just open the detail screen.
				if (info.getRedFlag().equals("1")) {
					CommentUpdateParm updateParm = new CommentUpdateParm();
					updateParm.setCheck_userid(DMGApplication.getId());
					updateParm.setToken(DMGApplication.getToken());
					updateParm.setCommentId(info.getCommentId());
					// Request code 99 has no case in onTaskSuccess's switch, so its answer only
					// dismisses the dialog and clears isRefresh.
					VolleyManager.getInstance(mContext).addRequest(99,
							ConnectIP.URL_COMMENTUPDATE, updateParm,
							ReplayMeContentResp.class, MyMessageFreePlayFrag.this);
					if (changeListener != null)
						changeListener.subtract(1);
				}
				// Marking the item read locally lets the following notifyDataSetChanged hide the
				// dot without waiting for the server.
				info.setRedFlag("0");
				Intent intent = new Intent(
						mContext,
						HuaTiDetailAty.class);
				// The detail screen receives the topic id under the "invitationServerId" extra.
				intent.putExtra("invitationServerId",
						info.getTopicId());
				adapter.notifyDataSetChanged();
				startActivity(intent);
				// Logs the "CircleComment" event through Umeng analytics.
				MobclickAgent.onEvent(getActivity()
						.getApplicationContext(), "CircleComment");
			}
		}
	}

	public CountChangeListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(CountChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		// Message.what is the code passed to getComment: 0 for a replacing load, 1 for an appended
		// page.
		switch (result.what) {
		case 0:
			ReplayMeContentResp response = (ReplayMeContentResp) result.obj;

			// The empty placeholder appears when the list is null or empty.
			if (response.getMyTopicInfoList() == null
					|| response.getMyTopicInfoList().size() == 0) {
				ll_nulldata.setVisibility(View.VISIBLE);
				toRefreshListView.setVisibility(View.GONE);
			} else {
				ll_nulldata.setVisibility(View.GONE);
				toRefreshListView.setVisibility(View.VISIBLE);
				adapter.setMyTopicInfoList(response.getMyTopicInfoList());
				adapter.notifyDataSetChanged();

				// A full page turns scroll loading on. With 20 items, 20 % 20 == 0, so more can
				// load; with 13 items the remainder is 13 and it turns off.
				if (adapter.getCount() % 20 == 0) {
					toRefreshListView.setScrollLoadEnabled(true);
				} else {
					toRefreshListView.setScrollLoadEnabled(false);
				}
			}
			break;
		case 1:
			ReplayMeContentResp response1 = (ReplayMeContentResp) result.obj;
			if (changeListener != null) {
				// Reports the response's count under key 1 to the listener, and only for appended
				// pages.
				changeListener.onChange(1, response1.getCount());
			}
			// If no list exists yet, the page becomes the list; otherwise a null page is ignored
			// rather than appended.
			if (adapter.getMyTopicInfoList() != null) {
				if (response1.getMyTopicInfoList() != null) {
					adapter.getMyTopicInfoList()
							.addAll(response1.getMyTopicInfoList());
				}
			} else {
				adapter.setMyTopicInfoList(response1.getMyTopicInfoList());
			}
			// Only exactly 20 new items keep scroll loading on; a shorter or null page marks the
			// end.
			if (response1.getMyTopicInfoList() != null
					&& response1.getMyTopicInfoList().size() == 20) {
				toRefreshListView.setScrollLoadEnabled(true);
			} else {
				toRefreshListView.setScrollLoadEnabled(false);
			}
			adapter.notifyDataSetChanged();

			break;
		}
		// Cleared after any success, including the code-99 read update, so the visibility hook
		// stops loading.
		isRefresh = false;
	}

	@Override
	public void onTaskFault(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		rollBackPage(result);
	}

	private void rollBackPage(Message result) {
		// Only a failed next-page request (code 1) steps the counter back, and never below 1. For
		// example, a failed page 3 leaves mCurrentPage at 2, so the next pull-up asks for page 3
		// again.
		if (result != null && result.what == 1 && mCurrentPage > 1) {
			mCurrentPage--;
		}
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		CustomProgressDialogUtils.dismissDialog();
		rollBackPage(result);
		// Only error code "999" goes on to the host's noticeLogin; any other code just closes the
		// dialog and rolls back the page.
		if (errorCode.equals("999"))
			mContext.noticeLogin();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads with code 0 and the current page number, so the first visible moment replaces the
		// list. Once isRefresh is false, returning to this page loads nothing.
		if (isVisibleToUser && isRefresh) {
			getComment(mCurrentPage + "", "20", 0);
		}
	}
	
	/**
	 * 推荐图片加载监听器
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener {

		/**
		 * Widest the photo may be drawn, in pixels; both constructors overwrite the 480 default.
		 */
		int ViewMaxWidth = 480;
		int paddingTop;
		/**
		 * Screen density, used to scale bitmap pixels up to display pixels; 0 leaves sizes
		 * unscaled.
		 */
		private float scale_px = 0;

		public PicImageLoadingListener(int ViewMaxWidth) {
			this.ViewMaxWidth = ViewMaxWidth;
			// The one-argument form uses a fixed 15 dp top margin instead of one passed in.
			paddingTop = CommonUtil.dip2px(mContext, 15);
			scale_px = mContext.getResources().getDisplayMetrics().density;
		}

		public PicImageLoadingListener(int ViewMaxWidth, int paddingTop) {
			this.ViewMaxWidth = ViewMaxWidth;
			this.paddingTop = paddingTop;
			scale_px = mContext.getResources().getDisplayMetrics().density;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Null or recycled bitmaps and null views skip resizing and go straight to the
			// superclass.
			if (loadedImage != null && !loadedImage.isRecycled()
					&& view != null) {
				int picWid, picHei;

				// Bitmap size is multiplied by density, so a 300 by 200 bitmap at density 2
				// becomes 600 by 400.
				if (scale_px > 0) {
					picWid = (int) (loadedImage.getWidth() * scale_px);
					picHei = (int) (loadedImage.getHeight() * scale_px);
				} else {
					picWid = loadedImage.getWidth();
					picHei = loadedImage.getHeight();
				}

				// Images that fit are shown at their scaled size; wider ones are shrunk to
				// ViewMaxWidth with the aspect ratio kept.
				if (ViewMaxWidth >= picWid) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							picWid, picHei);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							loadedImage);

					((ImageView) view).setImageDrawable(bitmapDrawable);
				} else {
					// Height follows the aspect ratio. With ViewMaxWidth 978 and a scaled 1200 by
					// 600 image, the ratio is 2.0, giving a height of 489.
					int viewHeight = (int) (ViewMaxWidth / (picWid * 1.0 / picHei));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewMaxWidth, viewHeight);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							loadedImage);

					((ImageView) view).setImageDrawable(bitmapDrawable);
				}

			}
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	}
}
