/*
 * Shows the signed-in user's wallet transactions as a paged, pull-to-refresh list and opens a
 * detail screen when a row is tapped. getFinanceList posts a page request whose what code (0
 * replace, 1 append) comes back in onTaskSuccess, which fills WalletDetailAdapter or shows the
 * empty view. mCurrentPage is shared by the pull handlers and the failure callbacks, which step it
 * back when an append fails. Each row carries its bill under the R.id.tag_second key, and
 * ItemClickListener reads that tag to choose which screen to start.
 */
package com.norrelin.dmg.activity.mywallet;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderDetailFreeplay;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.coupon.CouponPrm;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.modles.wallet.DmgWalletBillResp;
import com.norrelin.dmg.modles.wallet.DmgWalletBillView;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.List;

public class DMGMyWalletDetail extends BaseActivity implements
		DMGOnTaskFinishListener {

	private ImageView backView;
	private WalletDetailAdapter adapter;
	private PullToRefreshListView toRefreshListView;
	private LinearLayout nodataImageView;
	/**
	 * Last page asked for, counting from 1; raised before each pull-up request and lowered again
	 * if that request fails.
	 */
	public int mCurrentPage;
	private boolean isFirst = true;
	/**
	 * Two fixed decimals with at least one integer digit, so 5 prints "5.00" and 0.5 prints
	 * "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_detail);
		initView();
		// First load asks for page 1 with 20 rows using what code 0, so the result replaces the
		// adapter list.
		getFinanceList("1", "20", 0);
	}

	private void initView() {
		backView = (ImageView) findViewById(R.id.wallet_detail_back);
		nodataImageView = (LinearLayout) findViewById(R.id.wallet_detail_nodata);
		toRefreshListView = (PullToRefreshListView) findViewById(R.id.wallet_detail_listView);
		// Only pull-up loading is on; scrolling to the bottom does not fetch the next page.
		toRefreshListView.setPullLoadEnabled(true);
		toRefreshListView.setScrollLoadEnabled(false);

		mCurrentPage = 1;
		adapter = new WalletDetailAdapter(this);
		ListView mListView = toRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight(0);
		toRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The background step does no work, so onPostExecute closes the pull
						// header as soon as the request is queued; the list itself changes later
						// in onTaskSuccess.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								// Resetting to 1 makes the next pull-up ask for page 2 again after
								// a refresh.
								mCurrentPage = 1;
								getFinanceList("1", "20", 0);
							}

							@Override
							protected Void doInBackground(Void... params) {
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
								// The page is raised before the request so the callbacks can undo
								// it; for example, on page 2 a pull-up asks for "3", and a failure
								// puts it back to 2 so the next pull-up asks for "3" again.
								mCurrentPage++;
								getFinanceList(mCurrentPage + "", "20", 1);
							}

							@Override
							protected Void doInBackground(Void... params) {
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

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Every call shows the progress dialog, which each of the three callbacks dismisses; the what
	 * value comes back in the result Message and picks replace (0) or append (1).
	 */
	private void getFinanceList(String pageNum, String pageSize, int what) {
		CustomProgressDialogUtils.showDialog(this);
		CouponPrm couponPrm = new CouponPrm();
		// The request carries the user id and token held by DMGApplication along with the page
		// values.
		couponPrm.setCheck_userid(DMGApplication.getId());
		couponPrm.setToken(DMGApplication.getToken());
		couponPrm.setPageNum(pageNum);
		couponPrm.setPageSize(pageSize);
		VolleyManager.getInstance(this).addRequest(what,
				ConnectIP.financeList, couponPrm, DmgWalletBillResp.class,
				this);
	}

	@Override
	public void onTaskSuccess(Message result) {
		isFirst = false;
		CustomProgressDialogUtils.dismissDialog();
		DmgWalletBillResp response = (DmgWalletBillResp) result.obj;
		switch (result.what) {
		// The empty view is shown when the list is null or empty.
		case 0:
			if (response.getWalletBillList() == null
					|| response.getWalletBillList().size() == 0) {
				nodataImageView.setVisibility(View.VISIBLE);
				toRefreshListView.setVisibility(View.GONE);
			} else {
				nodataImageView.setVisibility(View.GONE);
				toRefreshListView.setVisibility(View.VISIBLE);
				adapter.setWalletBillViewLists(response.getWalletBillList());
				adapter.notifyDataSetChanged();
			}
			break;
		// Append path: a null page adds nothing, and the page becomes the whole list only when the
		// adapter has none yet; the empty view is not touched here, so an empty later page leaves
		// the shown list as it is.
		case 1:
			if (adapter.getWalletBillViewLists() != null
					&& response.getWalletBillList() != null) {
				adapter.getWalletBillViewLists().addAll(
						response.getWalletBillList());
			} else if (adapter.getWalletBillViewLists() == null) {
				adapter.setWalletBillViewLists(response.getWalletBillList());
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskFault(Message result) {
		System.err.println(result);
		isFirst = false;
		// Only a failed append rolls the page back; a failed refresh leaves it at 1.
		if (result != null && result.what == 1) {
			mCurrentPage--;
		}
		CustomProgressDialogUtils.dismissDialog();
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		System.err.println(errorCode);
		isFirst = false;
		if (result != null && result.what == 1) {
			mCurrentPage--;
		}
		CustomProgressDialogUtils.dismissDialog();
		// Error code "999" calls noticeLogin, inherited from BaseActivity.
		if (errorCode.equals("999")) {
			noticeLogin();
		}
	}

	/**
	 * Holds the bill list by reference, so onTaskSuccess can append to the list returned by
	 * getWalletBillViewLists and then call notifyDataSetChanged. One ItemClickListener is shared
	 * by all rows.
	 */
	private class WalletDetailAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<DmgWalletBillView> walletBillViewLists;
		private ItemClickListener clickListener;

		public List<DmgWalletBillView> getWalletBillViewLists() {
			return walletBillViewLists;
		}

		public void setWalletBillViewLists(
				List<DmgWalletBillView> walletBillViewLists) {
			this.walletBillViewLists = walletBillViewLists;
		}

		public WalletDetailAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			clickListener = new ItemClickListener();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return walletBillViewLists == null ? 0 : walletBillViewLists.size();
		}

		@Override
		public Object getItem(int position) {
			return walletBillViewLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows inflate the item layout and keep their child views in a ViewHolder under
			// the default tag; recycled rows reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_my_wallet_item, null);

				viewHolder.wallet_detail_iv = (ImageView) convertView
						.findViewById(R.id.wallet_detail_iv);
				viewHolder.wallet_detail_active = (ImageView) convertView
						.findViewById(R.id.wallet_detail_active);
				viewHolder.wallet_detail_type = (TextView) convertView
						.findViewById(R.id.wallet_detail_type);
				viewHolder.wallet_detail_time = (TextView) convertView
						.findViewById(R.id.wallet_detail_time);
				viewHolder.wallet_detail_total = (TextView) convertView
						.findViewById(R.id.wallet_detail_total);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DmgWalletBillView bill = walletBillViewLists.get(position);
			// The bill goes under a keyed tag so it does not replace the ViewHolder stored with
			// setTag(viewHolder).
			convertView.setTag(R.id.tag_second, bill);
			convertView.setOnClickListener(clickListener);

			// A bill with no transaction type gets blank fields and a null keyed tag, so
			// ItemClickListener ignores taps on it; this also keeps the later unboxing of the type
			// from seeing null.
			if (bill.getTransactionType() == null) {
				viewHolder.wallet_detail_iv.setImageDrawable(null);
				viewHolder.wallet_detail_type.setText(null);
				viewHolder.wallet_detail_time.setText(null);
				viewHolder.wallet_detail_total.setText(null);
				convertView.setTag(R.id.tag_second, null);
			} else {
				viewHolder.wallet_detail_active.setVisibility(View.GONE);
				// Positive amounts get "+¥"; zero and negative amounts get "-¥" with the absolute
				// value, so -12.5 shows "-¥12.50" and 0 shows "-¥0.00".
				if(bill.getTransactionMoney() > 0){
					viewHolder.wallet_detail_total.setText("+¥"+ df.format(bill.getTransactionMoney()));
				}else{
					viewHolder.wallet_detail_total.setText("-¥"+ df.format(Math.abs(bill.getTransactionMoney())));
				}
				// Types 0 and 3 share one icon, and type 3 also shows the active badge; type 4
				// always shows a minus sign, replacing the text set above even for a positive
				// amount.
				switch (bill.getTransactionType()) {
				case 0:
					viewHolder.wallet_detail_iv
							.setImageResource(R.drawable.wallet_item_recharge);
					break;
				case 1:
					viewHolder.wallet_detail_iv
							.setImageResource(R.drawable.wallet_item_gymbook);
					break;
				case 2:
					viewHolder.wallet_detail_iv
							.setImageResource(R.drawable.wallet_item_refund);
					break;
				case 3:
					viewHolder.wallet_detail_iv
							.setImageResource(R.drawable.wallet_item_recharge);
					viewHolder.wallet_detail_active.setVisibility(View.VISIBLE);
					break;
				case 4:
					viewHolder.wallet_detail_iv
							.setImageResource(R.drawable.wallet_item_freeplay);
					// INVISIBLE, unlike the GONE set for other rows, keeps the badge's space in
					// the layout.
					viewHolder.wallet_detail_active.setVisibility(View.INVISIBLE);
					viewHolder.wallet_detail_total.setText("-¥"+ df.format(Math.abs(bill.getTransactionMoney())));
					break;
				}
				viewHolder.wallet_detail_type.setText(bill.getTransactionDesc());
				viewHolder.wallet_detail_time.setText(bill
						.getTransactionTime());
			}
			return convertView;
		}

	}

	/**
	 * Caches the five child views of one row so getView does not call findViewById when a row is
	 * recycled.
	 */
	private class ViewHolder {
		private ImageView wallet_detail_iv;
		private ImageView wallet_detail_active;
		private TextView wallet_detail_type;
		private TextView wallet_detail_time;
		private TextView wallet_detail_total;
	}

	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the bill that getView stored on the row; null means the row had no transaction
			// type.
			DmgWalletBillView billView = (DmgWalletBillView) v
					.getTag(R.id.tag_second);
			if (billView != null) {
				Intent intent = null;
				int transactionType = billView.getTransactionType();
				long order_id = billView.getOrderId();
				long transactionId = billView.getTransactionId();
				int type = billView.getTransactionType();
				// Types 0 and 3 open the recharge detail with the transaction id; types 1 and 2
				// open the booking detail marked as coming from the wallet; type 4 opens the
				// free-play order detail; any other type does nothing.
				switch (transactionType) {
				case 0:
					intent = new Intent(DMGMyWalletDetail.this,
							DMGMyWalletDetailRecharge.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("transaction_type", type);
					intent.putExtra("transaction_id", transactionId);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(DMGMyWalletDetail.this,
							DMGMyWalletDetailBookGym.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("transaction_type", type);
					intent.putExtra("order_from", "my_wallet");
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(DMGMyWalletDetail.this,
							DMGMyWalletDetailBookGym.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("transaction_type", type);
					intent.putExtra("order_from", "my_wallet");
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(DMGMyWalletDetail.this,
							DMGMyWalletDetailRecharge.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("transaction_type", type);
					intent.putExtra("transaction_id", transactionId);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(DMGMyWalletDetail.this,
							MyOrderDetailFreeplay.class);
					intent.putExtra("order_id", billView.getOrderId());
					intent.putExtra("order_from", "my_order_freeplay");
					// The free-play screen also receives an order record flagged as unchanged, and
					// it is started for a result with request code 1.
					LocaOrderinfo locaOrderinfo = new LocaOrderinfo();
					locaOrderinfo.setHasChange(false);
					locaOrderinfo.setOrderID(""+billView.getOrderId());
					intent.putExtra("LocaOrderinfo", locaOrderinfo);
					startActivityForResult(intent, 1);
					break;
				}
			}
		}
	}
}
