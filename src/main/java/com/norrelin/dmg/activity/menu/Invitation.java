/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, ten per page. Pull-down reloads
 * page 1 and replaces the list, while pull-up asks for the next page and appends it. Each request
 * shows a progress dialog, and the reply comes back through handler, which stops the pull
 * indicators and parses the JSON. A reply with code "0" goes through fillData; any other outcome
 * rolls the page number back. Tapping a row opens the post's details, and the returned praise and
 * comment counts are written into that row.
 */
package com.norrelin.dmg.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_my_invitation_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的帖子
 */
public class Invitation extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private PullToRefreshListView refresh_listview;
	private ListView mListView;
	/**
	 * Page last requested, starting at 1. A pull-up advances it before sending, and
	 * setPageSizeDispose rolls it back when that request yields nothing usable.
	 */
	private int pageNum;
	
	/**
	 * Posts from every loaded page, in order. The adapter reads it, and onActivityResult indexes
	 * it by the returned position.
	 */
	private ArrayList<Sns_postInfo> shellList;
	/**
	 * Page size sent with each request.
	 */
	private final int request_count = 10;
	private final int pageSize = 10;
	/**
	 * Set by the last pull gesture and read by fillData: true replaces the list, false appends to
	 * it.
	 */
	private boolean isRefresh = true;
	private LinearLayout ll_nulldata;
	/**
	 * Used as msg.what for the request and matched in the handler.
	 */
	private static final int MYINVITATION = 0;
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation);
		// initView must run first, because initData reads the inner ListView of refresh_listview.
		initView();
		initData();
		initListening();
		
		// The first load uses page 1, set by initData, with isRefresh still at its initial true.
		getMyInvitation(pageNum);
	}
	
	private void initView() {
		ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);
		((TextView)findViewById(R.id.tv_tishiyu)).setText("您还没有发帖哦~");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setPullRefreshEnabled(true);
	}
	
	private void initListening() {
		iv_back.setOnClickListener(this);
		
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and marks the reply to replace the list.
				isRefresh = true;
				pageNum=1;
				getMyInvitation(pageNum);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the next page. For example, after pages 1 and 2 pageNum becomes
				// 3, and that reply is appended.
				isRefresh = false;
				pageNum=pageNum+1;
				getMyInvitation(pageNum);
			}
		});
	}
	
	
	

	
	private void initData() {
		pageNum=1;
		mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		shellList = new ArrayList<Sns_postInfo>();
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}
	
	private void fillData(Sns_my_invitation_shell shell) {
		// Clearing only on refresh keeps the earlier pages when a later page is appended.
		if (isRefresh) {
			shellList.clear();
		}
	
		// Requires shell.postInfo to be a non-null array; an empty array adds nothing.
		for(Sns_postInfo postInfo :shell.postInfo){
			shellList.add(postInfo);
		}
		
		// Both views are hidden, then exactly one is shown: the list when it holds posts,
		// otherwise the empty-data message set in initView.
		ll_nulldata.setVisibility(View.GONE);
		refresh_listview.setVisibility(View.GONE);
		if (shellList.size() > 0) {
			refresh_listview.setVisibility(View.VISIBLE);
		} else {
			ll_nulldata.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void getMyInvitation(int pageNum) {
		// The dialog is dismissed at the start of handleMessage, whatever the reply holds.
		CustomProgressDialogUtils.showDialog(this);
		TennisSnsRequest tsr = new TennisSnsRequest(this, false);
		tsr.getMeInvitation(MYINVITATION, handler, DMGApplication.getId(), DMGApplication.getToken(), pageNum, request_count);
	}
	
	
	/**
	 * Undoes a pull-up increment so the failed page is asked for again. For example, if page 3
	 * fails, pageNum returns to 2 and the next pull-up requests 3 again. Page 1 is never lowered.
	 */
	private void setPageSizeDispose() {
		if (pageNum != 1) {
			pageNum--;
		}
	}
	
	/**
	 * Ends whichever pull indicators are enabled (both, as set in initView) and stamps the current
	 * time as the last-updated label.
	 */
	private void refreshListViewDispose() {
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			CustomProgressDialogUtils.dismissDialog();
			switch (msg.what) {
			case MYINVITATION:
				// The indicators stop on every reply, including failures, so the list can be
				// pulled again.
				refreshListViewDispose();
				
				if (msg.obj != null) {
					String oldDate = msg.obj.toString();
					JsonParseUtil jpu = new JsonParseUtil();
					Sns_my_invitation_shell sms = jpu.parse(oldDate, Sns_my_invitation_shell.class);
					
					if (sms != null) {
						// Only code "0" changes the list. Every other code leaves the list
						// untouched and rolls back the page.
						if (!sms.code.equals("0")) {
							setPageSizeDispose();
						}
						if (sms.code.equals("0")) {
							fillData(sms);
						} else if (sms.code.equals("-1")) {
							MyToastUtils.ToastShow(mContext, "服务器异常！");
						} else if (sms.code.equals("998")) {
							MyToastUtils.ToastShow(mContext, "客户端错误！");
						} else if (sms.code.equals("999")) {
							// Code 999 prompts a re-login. Codes with no branch here only roll
							// back the page.
							noticeReLogin();
						}
					} else {
						// An unparseable reply shows the empty message when the list holds
						// nothing and rolls back the page.
						if (shellList.isEmpty()) {
							ll_nulldata.setVisibility(View.VISIBLE);
						}
						setPageSizeDispose();
					}
				} else {
					// A reply with no payload only rolls back the page.
					setPageSizeDispose();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Request code that onActivityResult checks before it trusts the returned extras.
	 */
	private static final int REQUEST_CODE_DETAIL = 16902;
	private void goToInvitationDetails(String id, int position) {
		Intent intent = new Intent(mContext, InvitationDetailsActivity.class);
		
		intent.putExtra("invitationServerId", id);
		// The position travels as a string and comes back in the result, where it is parsed to
		// index shellList.
		intent.putExtra("position", position+"");
		
		startActivityForResult(intent, REQUEST_CODE_DETAIL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The outer switch is on resultCode. Only RESULT_OK results from the details request are
		// applied.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == REQUEST_CODE_DETAIL) {
				String position = data.getStringExtra("position");
				// Relies on shellList keeping the order it had when details opened. For example,
				// position "4" updates the fifth post's counts in place, with no network reload.
				Sns_postInfo info = shellList.get(Integer.parseInt(position));
				info.praiseNum = data.getStringExtra("praiseNum");
				info.commentNum = data.getStringExtra("commentNum");
				
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		/**
		 * A single holder reference shared by the adapter and reassigned on each getView call.
		 */
		private InvitationItemHolder holder;
		
		@Override
		public int getCount() {
			return shellList == null ? 0 : shellList.size();
		}

		@Override
		public Object getItem(int position) {
			return shellList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View cv, ViewGroup parent) {
			holder = null;
			if (cv == null) {
				holder = new InvitationItemHolder();
				cv = mInflater.inflate(R.layout.item_fatie, null);
				
				holder.rl_nb = (RelativeLayout) cv.findViewById(R.id.rl_nb);
				holder.tv_invitation_name = (TextView) cv.findViewById(R.id.tv_invitation_name);
				holder.tv_time = (TextView) cv.findViewById(R.id.tv_time);
				holder.tv_exchange = (TextView) cv.findViewById(R.id.tv_exchange);
				holder.tv_favorite = (TextView) cv.findViewById(R.id.tv_favorite);
				holder.ll_picture = (LinearLayout) cv.findViewById(R.id.ll_picture);
				holder.iv_praise = (ImageView) cv.findViewById(R.id.invitation_me_praise_icon);
				holder.hs_picture = (HorizontalScrollView) cv.findViewById(R.id.hs_picture);
				
				cv.setTag(holder);
			} else {
				// A recycled row is blanked first so that values from its previous post don't show
				// through.
				holder = (InvitationItemHolder) cv.getTag();
				holder.rl_nb.setVisibility(View.GONE);
				holder.tv_invitation_name.setText("");
				holder.tv_time.setText("");
				holder.tv_exchange.setText("");
				holder.tv_favorite.setText("");
				holder.ll_picture.setVisibility(View.GONE);
			}
			
			final Sns_postInfo postInfo = shellList.get(position);
			
			// hotFlag "1" shows the rl_nb block; any other value hides it.
			if (postInfo.hotFlag.equals("1")) {
				holder.rl_nb.setVisibility(View.VISIBLE);
			} else {
				holder.rl_nb.setVisibility(View.GONE);
			}
			
			holder.tv_invitation_name.setText(postInfo.title);
			holder.tv_time.setText(CommonUtil.getMyTime(postInfo.time));
			holder.tv_exchange.setText(postInfo.praiseNum);
			holder.tv_favorite.setText(postInfo.commentNum);
			
			// Without images the scroller is hidden, and ll_picture keeps the reset state set
			// above.
			if (postInfo.images.length == 0) {
				holder.hs_picture.setVisibility(View.GONE);
			} else {
				holder.hs_picture.setVisibility(View.VISIBLE);
				// Old children are removed first, since a recycled row still holds the previous
				// post's thumbnails.
				holder.ll_picture.removeAllViews();
				holder.ll_picture.setVisibility(View.VISIBLE);
				
				for (int x = 0; x < postInfo.images.length; x++) {
					ImageView img = new ImageView(mContext);
					// Each thumbnail is 100dp wide with 10dp top and right margins, converted to
					// pixels by dip2px.
					int width = CommonUtil.dip2px(mContext, 100);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, CommonUtil.dip2px(mContext, 10), CommonUtil.dip2px(mContext, 10), 0);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageLoader.displayImage(postInfo.images[x].picUrl, img, options);
					holder.ll_picture.addView(img);
				}
			}
			
			// Both the row and the picture strip open this post's details, passing its list
			// position.
			cv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToInvitationDetails(postInfo.id, position);
				}
			});
			
			cv.findViewById(R.id.ll_picture).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToInvitationDetails(postInfo.id, position);
				}
			});
			
			// praised is compared case-insensitively with "true"; any other value, null included,
			// shows the not-praised icon.
			if ("true".equalsIgnoreCase(postInfo.praised)) {
				holder.iv_praise.setImageResource(R.drawable.favorite_num);
			} else {
				holder.iv_praise.setImageResource(R.drawable.huitielist_favorite_num_no);
			}
			
			return cv;
		}
	}
	
	/**
	 * Caches the row's views, found once at inflation and kept in the row's tag.
	 */
	private class InvitationItemHolder {
		RelativeLayout rl_nb;
		TextView tv_invitation_name;
		TextView tv_time;
		TextView tv_exchange;
		TextView tv_favorite;
		ImageView iv_praise;
		LinearLayout ll_picture;
		HorizontalScrollView hs_picture;
	}
}
