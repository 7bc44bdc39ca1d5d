/*
 * Shows the user's free-play activity orders in a pull-to-refresh list, loaded page by page from
 * the server and updated in place when an order's state changes. Every load goes through loadDate
 * to VolleyManager with a mode number that comes back as Message.what in the callbacks: 0 replaces
 * the list, 1 appends the next page, and 111, used for a single order's detail, is not handled on
 * return. mCurrentPage is the shared page counter: the pull gestures move it, and a failed append
 * steps it back. Tapping a row opens the detail screen, or the payment choice screen for unpaid
 * orders. The LocaOrderinfo sent back from either screen arrives in onActivityResult, is passed to
 * an outside callback, and patches the state of the matching row.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.menu.MyOrder.bean.MyOrderFreePlay;
import com.norrelin.dmg.activity.menu.MyOrder.bean.MyOrderListFreePlay;
import com.norrelin.dmg.activity.order.FreePlayPayChoice;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.fragment.BaseFragment;
import com.norrelin.dmg.modles.order.FreePlayOrderDetailsRequest;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.modles.order.OrderDetailFreePlay;
import com.norrelin.dmg.modles.order.OrderList;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements the network listener to receive list and detail results, and
 * OrderStatusChangeCallBack so state or read changes can also be pushed in from outside through
 * onChange and onRead.
 */
public class MyOrderFragmentFreePlay extends BaseFragment implements DMGOnTaskFinishListener,OrderStatusChangeCallBack{

	View contentView;
	
	private PullToRefreshListView toRefreshListView;
	private MyAdapter adapter;
	/**
	 * Page 1 with 20 items; these two fields are read only by the reload that runs when the
	 * fragment becomes visible.
	 */
	private int currentPageNum = 1;
	private int defaultPageSize = 20;
	
	private boolean isFirst = true;
	
	/**
	 * 1-based page that the next append requests. Pull-down resets it to 1, and pull-up raises it
	 * before sending. A failed append (what == 1) lowers it again, so the same page is retried: if
	 * page 2 fails, the counter falls back to 1 and the next pull-up asks for page 2 again.
	 */
	public int mCurrentPage;

	/**
	 * Stays true until the first successful response of any mode; until then, every time the
	 * fragment becomes visible it reloads page 1.
	 */
	private Boolean isRefresh = true;
	
	//活动Id
	private Long activityId;
	//订单Id
	private Long orderId;
	/**
	 * These row fields are overwritten by getView for each row it binds, so they hold the values
	 * of the most recently bound row, not of any selected order.
	 */
	private Double  dmgAcAmount;
	private String dmgAcJoinTime;
	private String acTitle;
	private Integer orderState;
	
	/**
	 * Outside listener that receives each LocaOrderinfo returned in onActivityResult; it may be
	 * null, in which case only this list is updated.
	 */
	private OrderStatusChangeCallBack orderStatusChangeCallBack;
	//失效时间
	private String  invalidDate;
	
	/**
	 * Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	
	private LinearLayout ll_nodata;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		contentView = inflater.inflate(R.layout.my_order_frag,null);
		initView();
		return contentView;
	}

	private void initView() {
		TextView tv_tishiyu = (TextView) contentView.findViewById(R.id.tv_tishiyu);
		tv_tishiyu.setText("您还没有订单哦~");
		
		ll_nodata = (LinearLayout) contentView.findViewById(R.id.ll_nodata);
		
		toRefreshListView = (PullToRefreshListView)contentView.findViewById(R.id.my_order_listView);
		
		toRefreshListView.setPullLoadEnabled(true);
		toRefreshListView.setScrollLoadEnabled(false);
		
		mCurrentPage = 1;
		
		adapter = new MyAdapter(getActivity());
		
		ListView mListView = toRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight(0);
		
		toRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// doInBackground changes the page counter off the main thread, and onPostExecute
				// runs on the main thread only after it returns, so the load below always sees the
				// updated value.
				new AsyncTask<Void, Void, Void>(){
					protected Void doInBackground(Void... params) {
						mCurrentPage = 1;
						return null;
					};

					@Override
					protected void onPostExecute(Void result) {
						// Always requests page 1 with 20 items in mode 0, so the response replaces
						// the whole list. The refresh indicator is closed as soon as the request
						// is queued, not when the response arrives.
						loadDate(String.valueOf(1), String.valueOf(20), 0);
						toRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						toRefreshListView.onPullDownRefreshComplete();
					}
				}.execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>(){
					protected Void doInBackground(Void... params) {
						mCurrentPage ++ ;
						return null;
					};

					@Override
					protected void onPostExecute(Void result) {
						// Mode 1 makes onTaskSuccess append this page to the rows already shown,
						// instead of replacing them.
						loadDate(String.valueOf(mCurrentPage), String.valueOf(20), 1);
						toRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						toRefreshListView.onPullUpRefreshComplete();
					}
				}.execute();
			}
		});
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// When the user is not logged in, validateIsLogin has already shown the login
				// prompt, and the tap does nothing more.
				if(validateIsLogin()){
					// Indexes the adapter's list directly by the tapped position.
					MyOrderFreePlay order = adapter.getMyOrderList().get(position);
					String state = String.valueOf(order.getOrderState());
					String orderId =String.valueOf(order.getOrderId());
					String invalidDate = order.getInvalidDate();
					
					//跳转到订单详情界面
					Intent intent = new Intent(getActivity(), MyOrderDetailFreeplay.class);
					intent.putExtra("order_id", Long.valueOf(orderId));
					intent.putExtra("order_from", "my_order_freeplay");
					intent.putExtra("invalid_time", invalidDate);
					LocaOrderinfo locaOrderinfo = new LocaOrderinfo();
					locaOrderinfo.setHasChange(false);
					locaOrderinfo.setOrderID(orderId);
					locaOrderinfo.setStatus(state);
					intent.putExtra("LocaOrderinfo",locaOrderinfo );
					// Request code 1; onActivityResult does not check the request code, so results
					// from this screen and from the payment screen (code 2) are handled the same
					// way.
					startActivityForResult(intent, 1);
					
				}
			}
			
		});
	}
	
	
	private void loadDate(String page,String count,int mode) {
		
		// Every request path ends in onTaskSuccess, onTaskFault or onTaskException, and each of
		// them dismisses this dialog.
		CustomProgressDialogUtils.showDialog(getActivity());
		
		OrderList.RequestParam param = new OrderList.RequestParam();
		
		param.pagination = page;
		param.pageSize = count;
		// mode is sent as the request id and comes back as Message.what, which is how the
		// callbacks tell a replace from an append.
		VolleyManager.getInstance(getActivity()).addRequest(mode, ConnectIP.FREEPLAY_ORDER_LIST, param, MyOrderListFreePlay.class, this);
	}
	
	
	
	/**
	 * Shows no progress dialog. Its response arrives with what 111, which the switch in
	 * onTaskSuccess passes to default, so the result is not used here.
	 */
	public void getDetail(Long orderid){
		
		FreePlayOrderDetailsRequest params=new FreePlayOrderDetailsRequest();
		params.orderId=String.valueOf(orderid);
		
        VolleyManager.getInstance(getActivity()).addRequest(111, ConnectIP.FREEPLAY_ORDER_DETAIL, params, OrderDetailFreePlay.class, this);
	}
	
	@Override
	public void noticeLoadData() {
		
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialogUtils.dismissDialog();
		// Dispatches on the mode passed to loadDate: 0 replaces the list, 1 appends to it, and any
		// other value only dismisses the dialog and clears isRefresh.
		switch (result.what) {
		
		case 0:
			MyOrderListFreePlay resopnse = (MyOrderListFreePlay)result.obj;
			// The empty view is shown when the server sends no list, or an empty page.
			if(resopnse.getDmgAcOrderList() ==null || resopnse.getDmgAcOrderList().size() == 0){
				
				ll_nodata.setVisibility(View.VISIBLE);
				toRefreshListView.setVisibility(View.GONE);
			}else{
				ll_nodata.setVisibility(View.GONE);
				toRefreshListView.setVisibility(View.VISIBLE);
				// The adapter keeps the response's own list object, and later appends add into
				// that same list.
				adapter.setMyOrderList(resopnse.getDmgAcOrderList());
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			MyOrderListFreePlay tempResopnse = (MyOrderListFreePlay)result.obj;
			// Appends when rows already exist. If none do, the page's list (possibly null) is set
			// as the list, and getCount then treats null as zero rows.
			if(adapter.getMyOrderList() != null){
				if(tempResopnse.getDmgAcOrderList() != null){
					adapter.getMyOrderList().addAll(tempResopnse.getDmgAcOrderList());
				}
			}else{
				adapter.setMyOrderList(tempResopnse.getDmgAcOrderList());
			}
			adapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
		// Reached after any successful response, which stops setUserVisibleHint from reloading
		// again; pull-down then becomes the only way to reload.
		isRefresh = false ;
	}

	
	
	@Override
	public void onTaskFault(Message result) {
		System.err.println(result);
		isFirst = false;
		// Only a failed append moves the page counter back; a failed replace leaves it alone.
		if(result != null && result.what == 1){
			mCurrentPage -- ;
		}
		CustomProgressDialogUtils.dismissDialog();
	}
	
	
	@Override
	public void onTaskException(String errorCode, Message result) {
		System.err.println(errorCode);
		isFirst = false;
		if(result != null && result.what == 1){
			mCurrentPage -- ;
		}
		CustomProgressDialogUtils.dismissDialog();
		
		// Error code "999" brings up the same login prompt that validateIsLogin uses; other codes
		// are only printed.
		if (errorCode.equals("999")) {
			String[] str = { "您还未登录,请按确认登录!" };
			NotificationDialog notificationDialog = new NotificationDialog(
					false, getActivity(), "login", str);
			notificationDialog.show();
		}
	}
	
	
	/**
	 * 判断是否已经登录
	 * */
	private boolean validateIsLogin(){
		// Returns true only when DMGApplication reports a login; otherwise it shows the login
		// dialog and returns false.
		boolean flag = false;
		if (!DMGApplication.isLogin()) {
			String[] str = { "您还未登录,请按确认登录!" };
			NotificationDialog notificationDialog = new NotificationDialog(
					false, getActivity(), "login", str);
			notificationDialog.show();
		}else{
			flag = true;
		}
		return flag;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data is used; cancelled screens change nothing.
		if (resultCode == Activity.RESULT_OK) {
			if(data != null){
				LocaOrderinfo locaOrderinfo = (LocaOrderinfo)data.getSerializableExtra("LocaOrderinfo");
				// The outside callback is called before the null check, so it can receive a null
				// LocaOrderinfo.
				if(orderStatusChangeCallBack != null){
					orderStatusChangeCallBack.onChange(locaOrderinfo);
				}
				if(locaOrderinfo != null){
					changeStatus(locaOrderinfo);
				}
			}
		}
		
	}
	
	/**
	 * Acts only when hasChange is set. Status "1" sets the matching row to state 1 (paid), and
	 * "-1" sets it to state 2 (closed); any other status is ignored. Rows are matched by comparing
	 * the order id as a string, and only the first match is changed, e.g. orderID "42" with status
	 * "-1" turns row 42 into "已过时".
	 */
	private void changeStatus(LocaOrderinfo locaOrderinfo){
		
		if(locaOrderinfo != null && adapter != null && adapter.getCount() > 0){
			if(locaOrderinfo.isHasChange()){
				if(locaOrderinfo.getStatus().equals("1")){
					for(int i = 0; i < adapter.getCount(); i++){
						if(String.valueOf(adapter.getMyOrderList().get(i).getOrderId()).equals(locaOrderinfo.getOrderID())){
							adapter.getMyOrderList().get(i).setOrderState(1);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}else if(locaOrderinfo.getStatus().equals("-1")){
					for(int i = 0; i < adapter.getCount(); i++){
						if(String.valueOf(adapter.getMyOrderList().get(i).getOrderId()).equals(locaOrderinfo.getOrderID())){
							adapter.getMyOrderList().get(i).setOrderState(2);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
	
	
	@Override
	public void onChange(LocaOrderinfo locaOrderinfo) {
		changeStatus(locaOrderinfo);
		
	}
	
	public OrderStatusChangeCallBack getOrderStatusChangeCallBack() {
		return orderStatusChangeCallBack;
	}

	public void setOrderStatusChangeCallBack(
			OrderStatusChangeCallBack orderStatusChangeCallBack) {
		this.orderStatusChangeCallBack = orderStatusChangeCallBack;
	}

	/**
	 * Binds each MyOrderFreePlay to a reused row view through ViewHolder, and routes taps on
	 * unpaid rows to CommentClick.
	 */
	private class MyAdapter extends BaseAdapter {
		
		private List<MyOrderFreePlay> myOrderList;

		public List<MyOrderFreePlay> getMyOrderList() {
			return myOrderList;
		}

		public void setMyOrderList(List<MyOrderFreePlay> myOrderList) {
			this.myOrderList = myOrderList;
		}

		private Context mContext;
		private LayoutInflater mInflater;
		private CommentClick commentClick;

		public MyAdapter(Context cont) {
			mContext = cont;
			mInflater = LayoutInflater.from(mContext);
			commentClick = new CommentClick();
		}

		@Override
		public int getCount() {
			// Null-safe, so changeStatus and changeRead can check for "no rows" before any list
			// has been loaded.
			return myOrderList == null ? 0 : myOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return myOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, since rows have no stable id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// A new row view is inflated only when there is none to recycle; its child views are
			// looked up once and kept in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.my_order_list_item_all, null);
				viewHolder.order_id_iv = (ImageView)convertView.findViewById(R.id.order_id_iv);
				viewHolder.order_id = (TextView) convertView.findViewById(R.id.order_id);
				viewHolder.order_to_detail = (TextView) convertView.findViewById(R.id.order_to_detail);
				viewHolder.order_type_text = (TextView) convertView.findViewById(R.id.order_type_text);
				viewHolder.order_price = (TextView) convertView.findViewById(R.id.order_price);
				viewHolder.order_time_text = (TextView) convertView.findViewById(R.id.order_time_text);
				viewHolder.order_state = (TextView) convertView.findViewById(R.id.order_state);
				viewHolder.order_deadline = (TextView)convertView.findViewById(R.id.order_deadline);
				viewHolder.order_to_pay = (ImageView) convertView.findViewById(R.id.order_to_pay);
				viewHolder.order_unread = (ImageView) convertView.findViewById(R.id.my_order_unread);
				viewHolder.order_businessState = (TextView) convertView.findViewById(R.id.order_businessState);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			MyOrderFreePlay orderFreePlay = myOrderList.get(position);
			
			// Writes into the fragment's shared fields; everything below reads this row's values
			// through them.
			activityId = orderFreePlay.getActivityId();
			orderId = orderFreePlay.getOrderId();
			dmgAcAmount = orderFreePlay.getDmgAcAmount();
			dmgAcJoinTime = orderFreePlay.getDmgAcJoinTime();
			acTitle = orderFreePlay.getAcTitle();
			orderState = orderFreePlay.getOrderState();
			invalidDate = orderFreePlay.getInvalidDate();
			
			// Both views carry this row's invalid date, which the state-0 branch checks below.
			viewHolder.order_to_pay.setTag(invalidDate);
			viewHolder.order_businessState.setTag(invalidDate);
			
			viewHolder.order_id_iv.setVisibility(View.GONE);
			
			viewHolder.order_id.setText(acTitle);
			viewHolder.order_type_text.setText("畅打活动");
			viewHolder.order_price.setText("¥"+df.format(dmgAcAmount));
			viewHolder.order_time_text.setText(dmgAcJoinTime);
			// Convert views are recycled, so the color, the pay button and the row tap are reset on
			// every bind before the switch changes them for this row's state.
			viewHolder.order_businessState.setTextColor(getResources().getColor(R.color.order_state_text_green));
			viewHolder.order_to_pay.setVisibility(View.GONE);
			convertView.setTag(R.id.tag_second, null);
			convertView.setOnClickListener(null);
			// View.setOnClickListener makes a view clickable even when given null, so
			// setClickable(false) must come after it. Without it, a recycled row would swallow
			// taps, and onItemClick would not fire for paid or closed orders.
			convertView.setClickable(false);
			// State 0 is unpaid, 1 is paid and 2 is closed or expired; only unpaid rows show the
			// deadline and the pay button.
			switch (orderState) {
			
			case 0:
				viewHolder.order_state.setText("未付款");
				viewHolder.order_deadline.setVisibility(View.VISIBLE);
				viewHolder.order_deadline.setText("订单将在"+invalidDate+"失效");
				// The tag was set from this same row's invalid date a few lines up, so the first
				// branch is the one taken, showing the pay button instead of the status text.
				if(viewHolder.order_to_pay.getTag().equals(orderFreePlay.getInvalidDate())){
					viewHolder.order_businessState.setVisibility(View.GONE);
					viewHolder.order_to_pay.setVisibility(View.VISIBLE);
				}else{
					viewHolder.order_to_pay.setVisibility(View.GONE);
				}

				// Storing the order under tag_second and giving the row its own click listener
				// sends taps on unpaid rows to CommentClick instead of onItemClick.
				convertView.setTag(R.id.tag_second, orderFreePlay);
				convertView.setOnClickListener(commentClick);
				break;
				
			case 1:
				viewHolder.order_state.setText("已付款");
				viewHolder.order_deadline.setVisibility(View.GONE);
				viewHolder.order_businessState.setVisibility(View.VISIBLE);
				viewHolder.order_businessState.setText("交易完成");
				break;
				
			case 2:
				viewHolder.order_state.setText("已过时");
				viewHolder.order_deadline.setVisibility(View.GONE);
				viewHolder.order_businessState.setVisibility(View.VISIBLE);
				viewHolder.order_businessState.setTextColor(getResources().getColor(R.color.order_state_text));
				viewHolder.order_businessState.setText("交易关闭");
				break;
			}
			
			return convertView;
		}
	}

	// holder
	private class ViewHolder {
		private TextView order_id;
		private ImageView order_id_iv;
		private TextView order_to_detail;
		private TextView order_type_text;
		private TextView order_price;
		private TextView order_time_text;
		private TextView order_state;
		private TextView order_deadline;
		private ImageView order_to_pay;
		private ImageView order_unread;
		private TextView order_businessState;
	}
	
	private class CommentClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the order stored by getView; rows without a stored order are ignored.
			MyOrderFreePlay info = (MyOrderFreePlay)v.getTag(R.id.tag_second);
			if(info != null){
				int state = info.getOrderState();
				switch (state) {
				// Unpaid orders open the payment choice screen with request code 2 and, at the
				// same time, request the order's detail through getDetail.
				case 0:
					Intent intent=new Intent(getActivity(),FreePlayPayChoice.class);
					intent.putExtra("acTitle", info.getAcTitle());
					intent.putExtra("orderId", info.getOrderId());
					intent.putExtra("acAmout", info.getDmgAcAmount());
					intent.putExtra("dmgActivityId", info.getActivityId());
					LocaOrderinfo locaOrderinfo1 = new LocaOrderinfo();
					locaOrderinfo1.setHasChange(false);
					locaOrderinfo1.setOrderID(String.valueOf(info.getOrderId()));
					locaOrderinfo1.setStatus("0");
					intent.putExtra("LocaOrderinfo",locaOrderinfo1 );
					startActivityForResult(intent,2);
					getDetail(info.getOrderId());
					break;

				// Covers an order whose state is no longer 0 when tapped, opening the same detail
				// screen as onItemClick with request code 1.
				default:
					Intent intent1 = new Intent(MyOrderFragmentFreePlay.this.getActivity(), MyOrderDetailFreeplay.class);
					intent1.putExtra("order_id", Long.valueOf(info.getOrderId()));
					intent1.putExtra("order_from", "my_order_freeplay");
					intent1.putExtra("invalid_time", info.getInvalidDate());
					LocaOrderinfo locaOrderinfo2 = new LocaOrderinfo();
					locaOrderinfo2.setHasChange(false);
					locaOrderinfo2.setOrderID(String.valueOf(info.getOrderId()));
					locaOrderinfo2.setStatus(String.valueOf(state));
					intent1.putExtra("LocaOrderinfo",locaOrderinfo2 );
					startActivityForResult(intent1, 1);
					break;
				}
			}
		}
	}
	
	/**
	 * Finds the row with this id and only redraws the list; no order field is changed here.
	 */
	private void changeRead(String orderID){
		if(orderID != null && adapter != null && adapter.getCount() > 0){
				for(int i = 0; i < adapter.getCount(); i++){
					if(String.valueOf(adapter.getMyOrderList().get(i).getOrderId()).equals(orderID)){
						adapter.notifyDataSetChanged();
						break;
					}
				}
		}
	}


	@Override
	public void onRead(String orderID) {
		changeRead(orderID);
	}


	/**
	 * 可见时刷新数据，不可见不刷新
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Reloads page 1 in replace mode every time the fragment becomes visible, until the
			// first successful response clears isRefresh.
			if(isRefresh){
				loadDate(String.valueOf(currentPageNum), String.valueOf(defaultPageSize), 0);
			}
		}
	}
	
}
