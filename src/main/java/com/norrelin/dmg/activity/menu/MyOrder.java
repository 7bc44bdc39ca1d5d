/*
 * Shows the signed-in user's order records in a pull-to-refresh list, loaded page by page from the
 * server. Every load goes through sendToWeb, which posts the user id and a page number through
 * DmgHttpPost; the reply comes back as a message to the handler. The handler parses the reply,
 * replaces or extends orderList, and refreshes MyAdapter, which draws one row per map. The
 * pagination field is shared: onResume and pull-down reset it to 1, pull-up advances it, and the
 * handler reads it to choose between replacing and appending, stepping it back when a later page
 * is empty or fails.
 */
package com.norrelin.dmg.activity.menu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.BaseActivity;
import com.norrelin.dmg.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.MyOrderDetails;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心 预定记录
 * 
 */
public class MyOrder extends BaseActivity {
	private static final int ORDERLIST = 0;// 获取预定记录
	/**
	 * Page number of the most recently requested page, starting at 1; the handler reads this
	 * field, not the value passed to sendToWeb, to decide how to merge a reply.
	 */
	private int pagination;
	private ImageView iv_back;
	private PullToRefreshListView mPullListView;
	private MyAdapter adapter;
	/**
	 * Used only by formatDateTime, so the refresh label shows month, day, hours and minutes, for
	 * example "03-07 14:05".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	/**
	 * Each map is one order as parsed from the server, keyed by field name; the adapter, the row
	 * click listener and the handler all index this same list.
	 */
	private List<Map<String, String>> orderList=new ArrayList<Map<String, String>>();
	/**
	 * Written true in onPause and false in onResume.
	 */
	private boolean background;//是否最小化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		try {
			initView();
		} catch ( Exception e) {
			// Any exception while wiring the views hands control to RestartProgram instead of
			// leaving a half-built screen.
			new RestartProgram(this);
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		background = false;
		// Each return to the screen, including the first, reloads from page 1, so the handler
		// clears the old rows before adding the new ones.
		pagination = 1;
		sendToWeb(pagination,false);
	}
	@Override
	protected void onPause() {
		super.onPause();
		background = true;
	}
	private void initView() {
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrder.this.finish();
				// Same application-wide flag that onKeyDown clears when the back key is pressed,
				// so both ways of leaving behave alike.
				DMGApplication.setBackGround(false);
			}
		});
		pagination = 1;
		adapter = new MyAdapter();
		mPullListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull-up loading is on and scroll-to-bottom loading is off, so a further page is only
		// requested by an explicit pull.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		final ListView mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// Pull-down always restarts from page 1, which makes the handler
								// replace the list rather than append to it.
								pagination = 1;
								sendToWeb(pagination,true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mPullListView
										.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
								// Both the pull-down and pull-up indicators are closed once the
								// task ends, whichever gesture started it.
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}
						}.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								// The counter is advanced on the main thread before the request.
								// The handler steps it back if that page comes back empty or
								// fails, so the next pull asks for the same page again.
								pagination++;
							}

							@Override
							protected Void doInBackground(Void... params) {
								sendToWeb(pagination,true);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mPullListView.onPullDownRefreshComplete();
								mPullListView.setLastUpdatedLabel(DateFormatUtils
										.formatDateTime());
								mPullListView.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes orderList directly, matching the order in which the
				// adapter drew the rows, and the chosen fields are passed as string extras to
				// MyOrderDetails.
				Intent intent = new Intent(getApplicationContext(),
						MyOrderDetails.class);
				intent.putExtra("is_half", orderList.get(position).get("is_half"));
				intent.putExtra("gym_name", orderList.get(position).get("name"));
				intent.putExtra("order_id", orderList.get(position).get("id"));
				intent.putExtra("state", orderList.get(position).get("state"));
				intent.putExtra("amount", orderList.get(position).get("amount"));
				intent.putExtra("order_time", orderList.get(position).get("order_time"));
				intent.putExtra("longitude", orderList.get(position).get("longitude"));
				intent.putExtra("latitude", orderList.get(position).get("latitude"));
				intent.putExtra("address", orderList.get(position).get("address"));
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		// Replaces the label set earlier in initView with the local "MM-dd HH:mm" format.
		setLastUpdateTime();
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a 1970 date.
		return (0 == time) ? "" : mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * The parameter shadows the pagination field; it only sets the value sent to the server, as a
	 * decimal string such as "2".
	 */
	private void sendToWeb(int pagination,boolean isSync) {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("pagination", pagination + "");
		// The reply is routed to handler with the ORDERLIST code; isSync is true for pull gestures
		// and false for onResume.
		new DmgHttpPost(isSync,this, true, handler,
				ConnectIP.book_myorder_list, ORDERLIST, map).run();
	}
	
	private NormalModel result;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog opened in sendToWeb is closed first, whatever the reply.
			CustomProgressDialogUtils.dismissDialog();
			// A null result leaves the list and adapter untouched.
			result = new NormalModelJsonForResultDispose(MyOrder.this).forResultDispose(msg);
			if(result!=null){
				if (result.getCode().equals("0")) {
					if(result.getContent()!=null){
						// On page 1 the list is cleared so a reload replaces it; on later pages
						// rows are appended, for example 10 rows from page 1 plus 10 from page 2
						// give 20.
						if(pagination==1){
							orderList.clear();
						}
						List<Map<String, String>> result2 = result.getContent(); 
							orderList.addAll(result2);
					}else{
						// An empty later page undoes the pull-up increment, for example 3 back to
						// 2, so the next pull asks for page 3 again; an empty page 1 means the
						// user has no orders, so the list is emptied.
						if(pagination!=1){
							pagination--;
						}else{
							orderList.clear();
						}
						MyToastUtils.ToastShow(getApplicationContext(),"没有订单了!");
					}
				}else{
					// A non-"0" code also steps the page back so the failed page is requested
					// again.
					pagination--;
					MyToastUtils.ToastShow(getApplicationContext(),"订单查询失败,请重试!");
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			DMGApplication.setBackGround(false);
		}return super.onKeyDown(keyCode, event);
	}
	private class MyAdapter extends BaseAdapter {
		private ViewHolder holder;
		@Override
		public int getCount() {
			// The row count follows orderList, so notifyDataSetChanged in the handler is enough to
			// redraw the list.
			return orderList==null ? 0 : orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		private String state;

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused: a new holder is created and tagged only when inflating,
			// otherwise the tagged one is read back.
			holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.my_order_list_item_2_0,
						null);
				holder = new ViewHolder();

				holder.rl_order_info = (RelativeLayout) convertView
						.findViewById(R.id.rl_order_info);
				holder.iv_order_photo = (ImageView) convertView.findViewById(R.id.iv_order_photo);
				holder.tv_order_gym_name = (TextView) convertView
						.findViewById(R.id.tv_order_gym_name);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
				holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
				holder.tv_card_name = (TextView) convertView.findViewById(R.id.tv_order_id);
				holder.tv_order_type = (TextView) convertView.findViewById(R.id.order_type);
				holder.tv_order_payment_type = (TextView) convertView.findViewById(R.id.order_payment_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The photo URL is ConnectIP.imageRoot followed by the row's "photo" value.
			Picasso.with(MyOrder.this.getApplicationContext()).load(ConnectIP.imageRoot+orderList.get(position).get("photo")).into(holder.iv_order_photo);
			holder.tv_card_name.setText("订单号:"+ orderList.get(position).get("id"));
			holder.tv_order_gym_name.setText(orderList.get(position).get("name"));
			holder.tv_order_time.setText(orderList.get(position).get("order_time"));
			// Rows with is_count_order "1" show count_card_number in hours, for example "2 小时";
			// other rows show the amount in yuan, for example "50 元".
			if(orderList.get(position).get("is_count_order").equals("1")){
				holder.tv_order_price.setText(orderList.get(position).get("count_card_number") +" 小时");
			}else{
				holder.tv_order_price.setText(orderList.get(position).get("amount") + " 元");
			}
			holder.tv_order_state.setText(orderList.get(position).get(""));
			state = orderList.get(position).get("state");
			// State "0" is shown as unpaid, "1" and "-1" as paid, and "2" as cancelled, each with
			// its own background.
			if("0".equals(state)){
				holder.tv_order_state.setText("未付款");
				holder.tv_order_state.setBackgroundResource(R.drawable.order_no);
			}if("1".equals(state)){
				holder.tv_order_state.setText("已付款");
				holder.tv_order_state.setBackgroundResource(R.drawable.order_yes);
			}if("2".equals(state)){
				holder.tv_order_state.setText("已取消");
				holder.tv_order_state.setBackgroundResource(R.drawable.order_refuse);
			}if("-1".equals(state)){
				holder.tv_order_state.setText("已付款");
				holder.tv_order_state.setBackgroundResource(R.drawable.order_yes);
			}
			String orderType = "";
			// Order type "1" is a venue booking, "2" a coach booking and "3" both; any other value
			// shows empty text.
			if("1".equalsIgnoreCase(orderList.get(position).get("order_type"))){
				orderType = "订场地";
			}else if("2".equalsIgnoreCase(orderList.get(position).get("order_type"))){
				orderType = "约教练";
			}else if("3".equalsIgnoreCase(orderList.get(position).get("order_type"))){
				orderType = "订场地 + 约教练";
			}
			holder.tv_order_type.setText(orderType);
			holder.tv_order_payment_type.setText(orderList.get(position).get("payment"));
			return convertView;
		}
	}

}
