/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list and opens a details screen for
 * a tapped order. Every load goes through sendToWeb, which posts the user id and a page number.
 * The reply reaches the handler, which merges it into orderList and tells MyAdapter to redraw. The
 * pagination field and orderList are shared by onResume, both refresh callbacks and the handler. A
 * request for page 1 replaces the list, later pages append to it, and an empty or failed reply
 * steps the page counter back.
 */
package com.norrelin.dmg.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.MyOrderDetails;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.network.DmgHttpPost;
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

public class MyOrder extends Activity {
	private ImageView	iv_back;// 返回键

	private PullToRefreshListView	mPullListView;// 刷新
	private boolean	background;// 是否在后台
	/**
	 * Page number of the last request; the handler reads this field, not the argument passed to
	 * sendToWeb, to decide whether to replace or append rows.
	 */
	private int	pagination;// 分页
	private MyAdapter	adapter;// 适配器
	private SimpleDateFormat	mDateFormat	= new SimpleDateFormat(
			"MM-dd HH:mm");// 设置刷新时间

	/**
	 * Each map is one order row keyed by the server's field names (name, id, state, amount,
	 * order_time, photo and so on); the adapter and the click listener both index into it by list
	 * position.
	 */
	private List<Map<String, String>>	orderList	= new ArrayList<Map<String, String>>();
	private static final int	ORDERLIST	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		try {
			initView();
		} catch (Exception e) {
			// If any view setup throws, control is handed to RestartProgram instead of leaving a
			// half-built screen.
			new RestartProgram(MyOrder.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		background = false;
		pagination = 1;
		// Runs on every return to the foreground, including coming back from the details screen,
		// so the list is reloaded from page 1 each time.
		sendToWeb(pagination);
	}

	@Override
	protected void onPause() {
		super.onPause();
		background = true;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 返回按钮
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrder.this.finish();
				// Clears the app-wide background flag before leaving, the same as the hardware
				// back key does in onKeyDown.
				ApplicationData.setBackGround(false);
			}
		});

		pagination=1;//分页

		adapter = new MyAdapter();
		// 获得Listview的实例
		mPullListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// 设置支持下拉刷新，上拉加载更多
		mPullListView.setPullLoadEnabled(true);
		// More rows load only by pulling up past the end, not automatically while scrolling.
		mPullListView.setScrollLoadEnabled(false);// 滚动中不允许刷新
		// 状态栏显示
		mPullListView
				.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		// 获得列表实例
		ListView mListView = mPullListView
				.getRefreshableView();
		// 适配器
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);// item分割线
		mListView.setVerticalScrollBarEnabled(false);// 不显示滑动条
		// 列表刷新事件监听
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pagination =1;//分页
						sendToWeb(pagination);
						// The background step does nothing, so onPostExecute runs almost at once:
						// the pull header is closed and the time label updated right after the
						// request starts, independent of when the reply arrives.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(
									Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mPullListView
										.setLastUpdatedLabel(DateFormatUtils
												.formatDateTime());
								mPullListView
										.onPullDownRefreshComplete();
								mPullListView
										.onPullUpRefreshComplete();
							}
						}.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advanced before the reply; the handler steps it back if the page comes
						// back empty or with an error. Example: at page 2 a pull-up asks for 3, an
						// empty reply sets it back to 2, and the next pull-up requests 3 again.
						pagination = pagination + 1;// 分页
						sendToWeb(pagination);// 网络传送
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(
									Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mPullListView
										.onPullDownRefreshComplete();
								mPullListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
								mPullListView.onPullUpRefreshComplete();
								
							}
						}.execute();
					}
				});
		// 列表点击事件监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// All detail fields are copied from the row map as strings, so the details screen
				// needs no second lookup.
				Intent intent = new Intent(getApplicationContext(),MyOrderDetails.class);
				intent.putExtra("gym_name", orderList.get(position).get("name"));
				intent.putExtra("order_id", orderList.get(position).get("id"));
				intent.putExtra("state", orderList.get(position).get("state"));
				intent.putExtra("amount", orderList.get(position).get("amount"));
				intent.putExtra("order_time", orderList.get(position).get("order_time"));
				intent.putExtra("longitude", orderList.get(position).get("longitude"));
				intent.putExtra("latitude", orderList.get(position).get("latitude"));
				intent.putExtra("address", orderList.get(position).get("address"));
				// If a details activity is already in the task it is brought to the front rather
				// than a second one being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    startActivity(intent);  
			}
		});

		setLastUpdateTime();// 设置刷新时间
	}
	/**
	 * 格式化时间
	 */
	private String formatDateTime(long time) {
		// Zero is treated as no time and yields an empty label instead of a 1970 date.
		if (0 == time) {
			return "";
		}

		// Pattern MM-dd HH:mm, so 5 March at 14:07 shows as 03-05 14:07.
		return mDateFormat
				.format(new Date(time));
	}

	/**
	 * 刷新列表时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	/**
	 * web传送
	 */
	private void sendToWeb(int pagination){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ApplicationData.getId());
		// Sent as a decimal string, e.g. "3".
		map.put("pagination",pagination+"");// 分页
		ApplicationData.close=true;
		new DmgHttpPost(false, MyOrder.this, true, handler, ConnectIP.root + "/book_myorder_list.jsp", ORDERLIST, map)
				.run();
		// The dialog is closed at the top of handleMessage, so every reply, success or not,
		// removes it.
		CustomProgressDialogUtils.showDialog(this);// 展示dialog
	}
	/**
	 * web传送返回handler
	 */
	private Handler handler = new Handler() {
		private NormalModel	result;
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(MyOrder.this);// 关闭dialog
			// Turns the message into a NormalModel; when this is null the list is left untouched
			// and the adapter is not notified.
			result=new NormalModelJsonForResultDispose(MyOrder.this).forResultDispose(msg);
			if(result!=null){
				// Code "0" means the query succeeded; any other code counts as a failure.
				if(result.getCode().equals("0")){
					if(result.getContent()!=null){
						// Page 1 replaces the list so a pull-down or resume does not duplicate
						// rows; later pages append.
						if (pagination==1) {
							orderList.clear();
						}
						List<Map<String, String>> resultList=result.getContent();
						orderList.addAll(resultList);
					}else{
						// No content on a later page steps the counter back so that page can be
						// asked for again; on page 1 the list is emptied so an empty first page
						// shows no rows.
						if(pagination!=1){
							pagination--;
						}else{
							orderList.clear();
						}
						MyToastUtils.ToastShow(getApplicationContext(),"没有订单了!");
					}	
				}else{
					// Stepped back on every failure, including on page 1, where it becomes 0 until
					// the next pull-down or resume resets it to 1.
					pagination--;
					MyToastUtils.ToastShow(getApplicationContext(),"订单查询失败,请重试!");
				}
				adapter.notifyDataSetChanged();// 刷新
			}
		}
	};
	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * Shared across rows; getView fetches it from the recycled view's tag or builds a new one.
		 */
		private ViewHolder	holder;
		private	String state;

		@Override
		public int getCount() {
			return orderList==null?0:orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            holder=null;
			// A row is inflated and its child views cached in the holder only when there is no
			// recycled view to reuse.
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.my_order_list_item,
						null);
				holder = new ViewHolder();
				holder.rl_order_info = (RelativeLayout) convertView.findViewById(R.id.rl_order_info);
				holder.iv_order_photo = (ImageView) convertView.findViewById(R.id.iv_order_photo);
				holder.tv_order_gym_name = (TextView)convertView.findViewById(R.id.tv_order_gym_name);
				holder.tv_order_time= (TextView)convertView.findViewById(R.id.tv_order_time);
				holder.tv_order_price = (TextView)convertView.findViewById(R.id.tv_order_price);
				holder.tv_order_state= (TextView)convertView.findViewById(R.id.tv_order_state);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			
			// The photo field is a path appended to the image root URL; Picasso loads it
			// asynchronously into the row's image view.
			Picasso.with(getApplicationContext()).load(ConnectIP.imageRoot+orderList.get(position).get("photo")).into(holder.iv_order_photo);
			holder.tv_order_gym_name.setText(orderList.get(position).get("name"));
			
			holder.tv_order_time.setText(orderList.get(position).get("order_time"));
			// Count-card orders show hours, others a price in yuan: is_count_order "1" with
			// count_card_number "2" shows "2 小时", otherwise amount "50" shows "50 元".
			if(orderList.get(position).get("is_count_order").equals("1")){
				holder.tv_order_price.setText(orderList.get(position).get("count_card_number")+" 小时");
			}else{
				holder.tv_order_price.setText(orderList.get(position).get("amount")+" 元");
			}
			
			holder.tv_order_state.setText(orderList.get(position).get(""));
			// State codes map to labels: 0 unpaid, 1 and -1 paid, 2 cancelled; any other value
			// keeps the text set just above.
			state=orderList.get(position).get("state");
			if ("0".equals(state)) {
				holder.tv_order_state.setText("未付款");
			}
			if ("1".equals(state)) {
				holder.tv_order_state.setText("已付款");
			}
			if ("2".equals(state)) {
				holder.tv_order_state.setText("已取消");
			}
			if (state.equals("-1")) {
				holder.tv_order_state.setText("已付款");
			}
				
			return convertView;
		}
	}
	/**
	 * 返回键的方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also clears the background flag, then the default handling closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				) {// 按的是返回键
			ApplicationData.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
