/*
 * Shows a paged, pull-to-refresh list of the users who joined one activity, and lets the viewer
 * dial other participants when allowed. onCreate reads the activity details from the launching
 * intent and requests page 1. Pull-down asks for page 1 again with request code 0, and pull-up
 * asks for the next page with code 1. onTaskSuccess uses that code to either replace or extend the
 * adapter's list, and records the publisher's user id and whether the current user is in the list.
 * getView reads those values and the sign-up deadline check to choose which badges and call
 * buttons each row shows.
 */
package com.norrelin.dmg.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.AcJoinUserList;
import com.norrelin.dmg.modles.coupon.CouponPrm;
import com.norrelin.dmg.modles.freeplay.DmgActivityInfoResp;
import com.norrelin.dmg.modles.freeplay.DmgActivityJoinUser;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 参与者名单 */

public class ParticipantsList extends BaseActivity implements DMGOnTaskFinishListener {
	
	/** 返回按钮 */
	private ImageView                   backView;
	private String gymId;
	/** 数据为空提示信息 **/
	private LinearLayout                nodataImageView;
	/** 列表控件 */
	private PullToRefreshListView  toRefreshListView;
	/** 参与者列表适配器 */
	private ParticipantsListAdapter adapter;
	/** 当前页面 **/
	public  int                         mCurrentPage;
	/**活动详情**/
	private DmgActivityInfoResp activityInfoResp;
	/**
	 * Activity id sent with every list request, taken from the intent's activity details.
	 */
	private Long activityId;
	private DisplayImageOptions mOption;
	private View singup_item_space;
	/**
	 * Sign-up deadline and server time strings from the activity details; isActivityStop compares
	 * them each time a row is drawn.
	 */
	private String acStopTime;
	private String sysTime;
	/**
	 * Set only from a replace-mode response (code 0) that has rows, and true when those rows
	 * contain the current user's id; the call button can only appear while it is true.
	 */
	private boolean isJoinAc;
	/**
	 * Publisher's user id as a string, overwritten by every successful response; getView compares
	 * it with the current user's id and each row's user id.
	 */
	private String pubUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participants_list);
		gymId = getIntent().getStringExtra("gym_id");
		// The extra must be present, because the following lines dereference it with no null
		// check.
		activityInfoResp = (DmgActivityInfoResp) getIntent().getSerializableExtra("DmgActivityInfoResp");
		Log.e("activityInfoResp", " "+activityInfoResp.getActivityInfo().getActivityId());
		activityId = activityInfoResp.getActivityInfo().getActivityId();
		acStopTime = activityInfoResp.getActivityInfo().getAcStopTime();
		sysTime = activityInfoResp.getActivityInfo().getSysTime();
		initView();
		// The placeholder image shows while loading, on failure and for an empty URI; RGB_565
		// keeps each pixel in two bytes instead of four.
		mOption = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.default_photo)
		.showImageOnLoading(R.drawable.default_photo)
		.showImageOnFail(R.drawable.default_photo)
		.build();
		// 获取参与活动的人员列表
		getFocusUserList("1", "30", 0);
	}
	
	/**
	 * Binds the views, adapter and refresh listener; mCurrentPage starts at 1, so the first
	 * pull-up asks for page 2.
	 */
	private void initView() {
		backView = (ImageView) findViewById(R.id.iv_back);
		nodataImageView = (LinearLayout) findViewById(R.id.ll_nodata);
		toRefreshListView = (PullToRefreshListView) findViewById(R.id.my_order_listView);
		toRefreshListView.setPullLoadEnabled(true);
		toRefreshListView.setScrollLoadEnabled(false);
		mCurrentPage = 1;

		adapter = new ParticipantsListAdapter(this);
		ListView mListView = toRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		// A transparent selector and a zero divider height stop rows from drawing a press
		// highlight or separator lines.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setDividerHeight(0);
		// 上拉下拉刷新
		toRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request is sent from onPreExecute on the UI thread and doInBackground does
				// nothing, so onPostExecute ends the refresh animation at once rather than when
				// the response arrives.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						mCurrentPage = 1;
						getFocusUserList("1", "30", 0);
					}
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						toRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						toRefreshListView.onPullDownRefreshComplete();
					}
				}.execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						// The page advances before sending, e.g. from 1 to 2; if a code-1 request
						// fails, onTaskFault and onTaskException step it back so the same page is
						// asked for next time.
						mCurrentPage++;
						getFocusUserList(String.valueOf(mCurrentPage), "30", 1);
					}
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						toRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						toRefreshListView.onPullUpRefreshComplete();
					}
				}.execute();
			}
		});

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * 服务器获取活动参与者信息列表
	 * @param pageNum
	 * @param pageSize
	 * @param what
	 */
	private void getFocusUserList(String pageNum, String pageSize, int what) {
		 //网络加载框
		CustomProgressDialogUtils.showDialog(this);
		// The request carries the current user's id and token plus the activity id and paging
		// values; the what code passed to addRequest comes back as Message.what in the callbacks,
		// where 0 means replace and 1 means append.
		CouponPrm couponPrm = new CouponPrm();
		couponPrm.setCheck_userid(DMGApplication.getId());
		couponPrm.setToken(DMGApplication.getToken());
		couponPrm.setActivityId(activityId);
		couponPrm.setPageNum(pageNum);
		couponPrm.setPageSize(pageSize);
		VolleyManager.getInstance(this).addRequest(what, ConnectIP.FREEPLAY_USER_LIST, couponPrm, AcJoinUserList.class, this);
	}
	
	/**
	 * 解析报名截止时间和系统时间，返回是否已截止
	 * @param stopDate 截止时间
	 * @param nowDate 当前时间
	 * @return
	 */
	private boolean isActivityStop(String stopDate, String nowDate) {
	    // Returns true only when the server time is strictly later than the deadline, so equal
	    // times count as still open; both strings must match this pattern.
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	    try {
	        Date endTime = df.parse(stopDate);
	        Date sysTime = df.parse(nowDate);
	        return sysTime.getTime() > endTime.getTime();
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    // If either date cannot be parsed, the sign-up is treated as still open.
	    return false;
	}
	
	@Override
	public void onTaskSuccess(Message result) {
		// The loading dialog is closed first in both modes.
		CustomProgressDialogUtils.dismissDialog();
		AcJoinUserList response = (AcJoinUserList) result.obj;
		// Recorded from every response, append pages included, and used when rows are drawn.
		pubUserId = String.valueOf(response.getPubUserId());
		switch (result.what) {
		case 0:
			// A null list always shows the no-data view. An empty list shows it only when the
			// adapter is also empty; otherwise the else branch replaces the current rows with the
			// empty list.
			if (response.getJoinUserList() == null || (response.getJoinUserList().size() == 0 && adapter.getCount() == 0)) {
				nodataImageView.setVisibility(View.VISIBLE);
				toRefreshListView.setVisibility(View.GONE);
			} else {
				nodataImageView.setVisibility(View.GONE);
				toRefreshListView.setVisibility(View.VISIBLE);
				adapter.setUserList(response.getJoinUserList());
				adapter.notifyDataSetChanged();
				// Recomputed only here, so appended pages never change whether the viewer counts
				// as joined.
				isJoinAc = isMeJoinAc(response.getJoinUserList());
			}
			break;
		case 1:
			// A null page list is read as the end of the data and only a toast is shown.
			if (response.getJoinUserList() != null) {
				// New rows are added to the adapter's existing list object, which is the list from
				// an earlier response.
				if (adapter.getUserList() != null) {
					adapter.getUserList().addAll(response.getJoinUserList());
				} else {
					adapter.setUserList(response.getJoinUserList());
				}
				adapter.notifyDataSetChanged();
			}else {
				MyToastUtils.ToastShow(ParticipantsList.this, "到底了哦~~~！！！");
			}
			break;
		}
	}
	@Override
	public void onTaskFault(Message result) {
		System.err.println(result);
		// Only failed append requests roll mCurrentPage back; a failed refresh leaves it
		// unchanged.
		if (result != null && result.what == 1) {
			mCurrentPage--;
		}
		CustomProgressDialogUtils.dismissDialog();
	}
	
	/** 指定任务异常处理回调 */
	@Override
	public void onTaskException(String errorCode, Message result) {
		System.err.println(errorCode);
		if (result != null && result.what == 1) {
			mCurrentPage--;
		}
		CustomProgressDialogUtils.dismissDialog();
		// Error code "999" makes the screen call noticeLogin.
		if (errorCode.equals("999")) {
			noticeLogin();
		}
	}
	
	/**
	 * 判断自己是否参加这个活动
	 * @param list
	 * @return
	 */
	private boolean isMeJoinAc(List<DmgActivityJoinUser> list) {
		// Scans until the first row whose user id equals the current user's id; the caller only
		// passes a non-null list.
		boolean isJoin = false;
		for(int i = 0; i< list.size(); i++) {
			if(list.get(i).getUserId().equals(DMGApplication.getId())) {
				isJoin = true;
				break;
			}
		}
		return isJoin;
	}
	
	/**
	 * 获取水平等级
	 * @param playLevel
	 * @return
	 */
	private String getLevel(String playLevel) {
		// Null, empty or any value not starting with "0000" gives "未填写". Listed codes map to
		// labels, e.g. "00004" gives "LV 2.5" and "000010" gives "LV 5.5". A value that starts
		// with "0000" but matches no listed code is returned unchanged.
		if (playLevel == null) {
			playLevel = "未填写";
		} else if (playLevel.equals("")) {
			playLevel = "未填写";
		} else if (playLevel.startsWith("0000")) {
			if (playLevel.equals("00001")) {
				playLevel = "LV 1.0";
			}
			if (playLevel.equals("00002")) {
				playLevel = "LV 1.5";
			}
			if (playLevel.equals("00003")) {
				playLevel = "LV 2.0";
			}
			if (playLevel.equals("00004")) {
				playLevel = "LV 2.5";
			}
			if (playLevel.equals("00005")) {
				playLevel = "LV 3.0";
			}
			if (playLevel.equals("00006")) {
				playLevel = "LV 3.5";
			}
			if (playLevel.equals("00007")) {
				playLevel = "LV 4.0";
			}
			if (playLevel.equals("00008")) {
				playLevel = "LV 4.5";
			}
			if (playLevel.equals("00009")) {
				playLevel = "LV 5.0";
			}
			if (playLevel.equals("000010")) {
				playLevel = "LV 5.5";
			}
			if (playLevel.equals("000011")) {
				playLevel = "LV 6.0";
			}
			if (playLevel.equals("000012")) {
				playLevel = "LV 7.0";
			}
			if (playLevel.equals("00000")) {
				playLevel = "初学者";
			}
		} else {
			playLevel = "未填写";
		}
		return playLevel;
	}
	
	/**
	 * 参加活动的人员列表adapter
	 */
	private class ParticipantsListAdapter extends BaseAdapter {
		
		private Context mContext;
		private LayoutInflater mInflater;
		
		/**
		 * Rows shown by the list. It stays null until the first response arrives, and getCount
		 * reports 0 while it is null.
		 */
		private List<DmgActivityJoinUser> userList;
		
		public ParticipantsListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		public List<DmgActivityJoinUser> getUserList() {
			return userList;
		}
		
		public void setUserList(List<DmgActivityJoinUser> userList) {
			this.userList = userList;
		}
		@Override
		public int getCount() {
			return userList == null ? 0 : userList.size();
		}
		@Override
		public Object getItem(int position) {
			// Assumes a list has already been set.
			return userList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.participants_list_item, null);
				holder.singup_item_space = convertView.findViewById(R.id.singup_item_space);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.singup_item_promoter = (ImageView) convertView.findViewById(R.id.singup_item_promoter);
				holder.focus_item_name = (TextView) convertView.findViewById(R.id.focus_item_name);
				holder.focus_item_sex = (ImageView) convertView.findViewById(R.id.focus_item_sex);
				holder.focus_item_level_text = (TextView) convertView.findViewById(R.id.focus_item_level_text);
				holder.contact_user = (ImageView) convertView.findViewById(R.id.contact_user);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.focus_item_name.setText(userList.get(position).getRealName());
			holder.focus_item_level_text.setText(getLevel(userList.get(position).getNtrp()));
			// Sex codes "00001" and "00002" choose the male or female icon, and any other value
			// leaves the icon's previous background; the icon is then made invisible in every
			// case.
			switch (userList.get(position).getUserSex()) {
			case "00001":
				holder.focus_item_sex.setBackgroundResource(R.drawable.icon_male);
				break;
			case "00002":
				holder.focus_item_sex.setBackgroundResource(R.drawable.icon_female);
				break;
			}	
			holder.focus_item_sex.setVisibility(View.INVISIBLE);
			String url = userList.get(position).getUserPhoto();
			// Only an exactly empty URL skips the image loader; any other value is passed to it.
			if ("".equalsIgnoreCase(url)) {
				holder.iv_photo.setImageResource(R.drawable.default_photo);
			} else {
				ImageLoader.getInstance().displayImage(url, holder.iv_photo,options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						((ImageView) view).setImageResource(R.drawable.default_photo);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						((ImageView) view).setImageResource(R.drawable.default_photo);
					}
					@Override
					public void onLoadingComplete(String imageUri, final View view,final Bitmap loadedImage) {
						if (view != null) {
							// Wraps the loaded bitmap so it can be set as the row's drawable.
							BitmapDrawable bbb = new BitmapDrawable(loadedImage);
							((ImageView) view).setImageDrawable(bbb);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			
			String userId = userList.get(position).getUserId();
			
			// All three views are reset first because a recycled row keeps the visibility it had
			// at its earlier position.
			holder.singup_item_promoter.setVisibility(View.GONE);
			holder.singup_item_space.setVisibility(View.GONE);
			holder.contact_user.setVisibility(View.GONE);
			
			// When the viewer is the publisher, their own row gets the badge and spacer and every
			// other row gets a call button. When the viewer is not the publisher, only the
			// publisher's row gets the badge, spacer and call button.
			if (pubUserId.equals(DMGApplication.getId())) {
				if (userId.equals(DMGApplication.getId())) {
					holder.singup_item_promoter.setVisibility(View.VISIBLE);
					holder.singup_item_space.setVisibility(View.VISIBLE);
					holder.contact_user.setVisibility(View.GONE);
				} else {
					holder.contact_user.setVisibility(View.VISIBLE);
				}
			} else if (pubUserId.equals(userId)) {
				holder.singup_item_promoter.setVisibility(View.VISIBLE);
				holder.singup_item_space.setVisibility(View.VISIBLE);
				holder.contact_user.setVisibility(View.VISIBLE);
			} else {
				holder.contact_user.setVisibility(View.GONE);
			}
			
			// Final gate: the call button is hidden on every row unless the viewer has joined and
			// the deadline has not passed.
			if (!isJoinAc ||isActivityStop(acStopTime, sysTime)) {
				holder.contact_user.setVisibility(View.GONE);
			}
			
			holder.contact_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phone number is read when the button is clicked, using this row's
					// position. ACTION_DIAL opens the dialer with the number filled in but does
					// not place the call.
					String phoneNum = userList.get(position).getUserPhone();
					Intent toPhoneintent = new Intent();
					toPhoneintent.setAction("android.intent.action.DIAL");
					toPhoneintent.addCategory("android.intent.category.DEFAULT");
					toPhoneintent.setData(Uri.parse("tel:" + phoneNum));
					startActivity(toPhoneintent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the child views of one inflated row so that getView can reuse them.
	 */
	public class ViewHolder {
		public ImageView iv_photo;
		public ImageView singup_item_promoter;
		private View singup_item_space;
		public TextView focus_item_name;
		public ImageView focus_item_sex;
		public TextView focus_item_level_text;
		public ImageView contact_user;
	}
}
