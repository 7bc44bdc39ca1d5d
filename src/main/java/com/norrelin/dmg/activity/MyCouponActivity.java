/*
 * Lists coupons page by page in a pull-to-refresh list, and in choice mode lets a tap return the
 * tapped coupon to the caller. onCreate builds the views, then parseIntent reads type and choice
 * from the launching Intent and loads page 1. Pull-down reloads page 1, and pull-up requests the
 * next page. Every request goes through getCouponList, whose what value (0 replace, 1 append)
 * comes back in onTaskSuccess, onTaskFault or onTaskException. mCurrentPage, hasGet and isFirst
 * are shared between the refresh listeners, onResume and these callbacks.
 */
package com.norrelin.dmg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.coupon.Coupon;
import com.norrelin.dmg.modles.coupon.CouponPrm;
import com.norrelin.dmg.modles.coupon.CouponResp;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.pushdispose.PushCount;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.util.List;

public class MyCouponActivity extends BaseActivity implements DMGOnTaskFinishListener{

	private LinearLayout ll_nulldata; //无数据布局
	private ImageView backView;

	private PullToRefreshListView toRefreshListView;

	/**
	 * Last page requested. It is advanced before a pull-up request and stepped back when that
	 * request fails, so the next pull-up asks for the same page again.
	 */
	public int mCurrentPage;

	private CouponAdapter adapter;
	
	/**
	 * Coupon state filter sent with each request; 0 sends no state. It is set from the Intent's
	 * "type" extra.
	 */
	private int type = 1;
	
	/**
	 * When true, rows are clickable and return the chosen Coupon, and closing via the back icon
	 * reports RESULT_OK.
	 */
	private boolean choice = false;
	
	/**
	 * Turns true after any successful reply.
	 */
	private boolean hasGet = false;
	
	/**
	 * Turns false after any reply, whether it succeeded or failed.
	 */
	private boolean isFirst = true;
	@Override
	protected void onResume() {
		// Reloads only when an earlier request has finished without any success, so returning to
		// the screen retries a failed load. On the first resume after onCreate no reply has been
		// handled yet, so isFirst is still true and the initial request is not repeated.
		if(!hasGet && !isFirst){
			parseIntent();
		}
		// Clears the COUPON entry in PushCount each time the screen is shown.
		PushCount.getInstance(mContext).clear(PushCount.COUPON);
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initView();
		parseIntent();
	}

	//初始化控件
	private void initView(){
		ll_nulldata = (LinearLayout)findViewById(R.id.ll_nulldata);
		backView = (ImageView)findViewById(R.id.coupon_back);
		toRefreshListView = (PullToRefreshListView) findViewById(R.id.coupon_listView);
		// Pull-up loading is triggered only by the pull gesture, not by scrolling to the end.
		toRefreshListView.setPullLoadEnabled(true);
		toRefreshListView.setScrollLoadEnabled(false);

		mCurrentPage = 1;

		adapter = new CouponAdapter(this);

		ListView mListView = toRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setDividerHeight(0);

		// 下拉、上拉刷新list
		toRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// 下拉刷新
				new AsyncTask<Void, Void, Void>() {

					// The request is queued from onPreExecute on the main thread and
					// doInBackground does nothing. As a result, onPostExecute closes the refresh
					// indicator right after the request is queued, without waiting for the reply.
					@Override
					protected void onPreExecute() {
						mCurrentPage = 1;
						// what 0 makes onTaskSuccess replace the whole list with this first page.
						getCouponList("1","20",type,0);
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

				// 上拉读取更多
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						// Incremented before the request: with page 1 loaded, the first pull-up
						// asks for page 2. onTaskFault and onTaskException undo the increment.
						mCurrentPage++;
						// what 1 makes onTaskSuccess append the reply to the current list.
						getCouponList(String.valueOf(mCurrentPage),"20",type,1);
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
			public void onClick(View arg0) {
				// Outside choice mode the back icon finishes without setting a result.
				if(choice){
					setResult(RESULT_OK);
				}
				MyCouponActivity.this.finish();
			}
		});
	}
	
	//初始化数据
	private void parseIntent(){
		// A missing "type" gives 0, which requests coupons of every state.
		type = getIntent().getIntExtra("type", 0);
		
		choice = getIntent().getBooleanExtra("choice", false);
		//加载列表
		getCouponList("1", "20", type, 0);
	}
	
	/**
	 * 获取优惠券列表
	 * @param requestCode 优惠券状态,0为全部
	 * @param what 请求标识
	 */
	private void getCouponList(String pageNum,String pageSize,int requestCode, int what) {
		// The dialog is dismissed in whichever callback receives the reply.
		CustomProgressDialogUtils.showDialog(this);
		CouponPrm couponPrm = new CouponPrm();
		couponPrm.setCheck_userid(DMGApplication.getId());
		couponPrm.setToken(DMGApplication.getToken());
		couponPrm.setPageNum(pageNum);
		couponPrm.setPageSize(pageSize);
		// For example, requestCode 1 sends state "1"; 0 leaves state unset, so every state is
		// returned.
		if (requestCode != 0){//状态筛选,0为全部显示
			couponPrm.setState(String.valueOf(requestCode));
		}
		VolleyManager.getInstance(this).addRequest(what, ConnectIP.URL_COUPON_LIST, couponPrm, CouponResp.class, this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always reports RESULT_OK, whether or not choice mode is on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onTaskSuccess(Message result) {
		hasGet = true;
		isFirst = false;
		CustomProgressDialogUtils.dismissDialog();
		CouponResp response = (CouponResp) result.obj;
		switch (result.what){
			case 0://请求到的结果
				//首次打开无数据
				if(response.getCouponList() == null ||  (response.getCouponList().size() == 0 && adapter.getCount() == 0)){
					ll_nulldata.setVisibility(View.VISIBLE);
					toRefreshListView.setVisibility(View.GONE);
				}else{
					ll_nulldata.setVisibility(View.GONE);
					toRefreshListView.setVisibility(View.VISIBLE);
					// The adapter keeps the reply's list object, so later pull-up pages are
					// appended into it.
					adapter.setCoupons(response.getCouponList());
					adapter.notifyDataSetChanged();
				}
				break;
			case 1://上拉加载数据
				// Appends in place when both lists exist. If the adapter has no list yet it adopts
				// the reply's list, and a null reply list with an existing list leaves the rows
				// unchanged.
				if(adapter.getCoupons() != null && response.getCouponList() != null)
					adapter.getCoupons().addAll(response.getCouponList());
				else if(adapter.getCoupons() == null)
					adapter.setCoupons(response.getCouponList());
				adapter.notifyDataSetChanged();
				break;
		}
	}

	
	@Override
	public void onTaskFault(Message result) {
		System.err.println(result);
		isFirst = false;
		// Only a failed pull-up (what 1) rolls back the page counter.
		if(result != null && result.what == 1){
			mCurrentPage--;
		}
		CustomProgressDialogUtils.dismissDialog();
	}

	
	@Override
	public void onTaskException(String internalCode, Message result) {
		System.err.println(internalCode);
		isFirst = false;
		if(result != null && result.what == 1){
			mCurrentPage--;
		}
		CustomProgressDialogUtils.dismissDialog();
		// Internal code "999" also calls noticeLogin after the dialog is dismissed.
		if(internalCode.equals("999")){
			noticeLogin();
		}
	}
	
	//优惠券列表适配器
	private class CouponAdapter extends BaseAdapter{

		private Context mContext;
		private LayoutInflater mInflater;
		private OnItemClick itemClick;
		private List<Coupon> coupons;
		
		public CouponAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(context);
			itemClick = new OnItemClick();
		}

		public List<Coupon> getCoupons() {
			return coupons;
		}

		public void setCoupons(List<Coupon> coupons) {
			this.coupons = coupons;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be attached before any data arrives.
			return (coupons == null) ? 0 : coupons.size();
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
			if(convertView == null){
				viewHold = new ViewHold();
				convertView = mInflater.inflate(R.layout.activity_coupon_item, null);
				viewHold.itemLayout = (LinearLayout) convertView.findViewById(R.id.coupon_item_layout);
				viewHold.money = (TextView) convertView.findViewById(R.id.coupon_item_money);
				viewHold.title = (TextView) convertView.findViewById(R.id.coupon_item_title);
				viewHold.time = (TextView) convertView.findViewById(R.id.coupon_item_time);
				viewHold.toast = (TextView) convertView.findViewById(R.id.coupon_item_toast);
				viewHold.used = convertView.findViewById(R.id.coupon_item_used);
				// Each newly inflated row gets its size from initLayoutParam, and recycled rows
				// keep that size.
				viewHold.itemLayout.setLayoutParams(initLayoutParam(mContext));
				viewHold.used.setVisibility(View.GONE);
				convertView.setTag(viewHold);
			}else{
				viewHold = (ViewHold) convertView.getTag();
			}
			// The amount is shown as its int part, so 12.8 is displayed as "12".
			Coupon tempCoupon = coupons.get(position);
			
			// Click handling is attached only in choice mode; OnItemClick reads the Coupon back
			// from this tag.
			if(choice){
				viewHold.itemLayout.setTag(tempCoupon);
				viewHold.itemLayout.setOnClickListener(itemClick);
			}
			
			//优惠券金额
			viewHold.money.setText(new StringBuilder(String.valueOf((int) tempCoupon.getAmount())).toString());
			viewHold.money.setVisibility(View.VISIBLE);
			//优惠券类型
			switch (tempCoupon.getType()) {
			case 1:
				viewHold.title.setText("订场优惠券");
				break;
			default:
				viewHold.title.setText("订场优惠券");
				break;
			}
			//优惠券状态
			switch (tempCoupon.getStatus()) {
			// Status 1 shows the active background with no stamp. Statuses 20 and 21 use the
			// second background plus a visible stamp, coupon_item_used or coupon_item_over. The
			// date text is the first 11 characters of getEffective().
			case 1:
				viewHold.itemLayout.setBackgroundResource(R.drawable.coupon_item_back1);
				viewHold.time.setText("有效期至" + tempCoupon.getEffective().substring(0, 11));
				viewHold.used.setVisibility(View.GONE);
				break;
			case 20:
				viewHold.itemLayout.setBackgroundResource(R.drawable.coupon_item_back2);
				viewHold.time.setText("有效期至" + tempCoupon.getEffective().substring(0, 11));
				viewHold.used.setVisibility(View.VISIBLE);
				viewHold.used.setBackgroundResource(R.drawable.coupon_item_used);
				break;
			case 21:
				viewHold.itemLayout.setBackgroundResource(R.drawable.coupon_item_back2);
				viewHold.time.setText("有效期至" + tempCoupon.getEffective().substring(0, 11));
				viewHold.used.setBackgroundResource(R.drawable.coupon_item_over);
				viewHold.used.setVisibility(View.VISIBLE);
				break;
			}
			return convertView;
		}

		//初始化布局参数
		private LinearLayout.LayoutParams initLayoutParam(Context context) {
			// Width is the screen width less 20dp, and the height keeps a fixed proportion. For
			// example, a width of 1025 pixels gives 1025 / 3.9078… ≈ 262 pixels.
			int wid = CommonUtil.getScreenWidth(context) - CommonUtil.dip2px(context, 20);
			int hei = (int) (wid / 3.9078947368421052631578947368421);
			return new LinearLayout.LayoutParams(wid, hei);
		}
	}
	
	private class ViewHold{
		private LinearLayout itemLayout;//优惠券布局
		private TextView money;//金额
		private TextView title;//标题
		private TextView time;//有效期
		private TextView toast;//提示信息
		private View used;//使用状态
	}
	
	//项的点击事件
	private class OnItemClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// The tag is the Coupon set in getView. It is returned under the "Coupon" extra with
			// RESULT_OK, and then the screen closes.
			Coupon coupon = (Coupon) arg0.getTag();
			Intent intent = new Intent();
			intent.putExtra("Coupon", coupon);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
