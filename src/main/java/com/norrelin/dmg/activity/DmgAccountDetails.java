/*
 * Shows the user's wallet: the balance, the total spent and a list of payment records. onCreate
 * binds the views, and any exception during that setup is passed to RestartProgram. onResume
 * requests the bill list for the logged-in user each time the screen returns, so coming back from
 * the SelectPay screen refreshes the numbers. The handler writes the totals, replaces dmgPayList
 * and notifies MyAdapter, which draws each record as a row that cannot be clicked.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DMG账户详情
 */
public class DmgAccountDetails extends BaseActivity {
	private TextView tv_account_type;
	private TextView tv_fund;
	private ImageView iv_back;
	private TextView shengyu;
	private TextView xiaofeizonge;
	private View view_horizontal_line;

	private LinearLayout ll_account_name;
	/**
	 * Null until the first successful reply; getCount treats null as zero rows.
	 */
	private List<Map<String, String>> dmgPayList;

	private ListView lv_gym_pay_list;
	private MyAdapter adapter;
	private UIHanlder handler;
	private static final int DMGPAYLIST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details);
		// Hides the address header that the shared account_details layout contains.
		this.findViewById(R.id.ll_head_address).setVisibility(View.GONE);
		handler = new UIHanlder(DmgAccountDetails.this);
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(DmgAccountDetails.this);
		}
	}

	private void initView() {
		ll_account_name = (LinearLayout) findViewById(R.id.ll_account_name);
		// The account-name row and its divider are hidden, and the type label is fixed to the
		// wallet name.
		ll_account_name.setVisibility(View.GONE);
		view_horizontal_line = findViewById(R.id.view_horizontal_line);
		view_horizontal_line.setVisibility(View.GONE);
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		tv_account_type.setText("大满贯钱包");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_fund = (TextView) findViewById(R.id.tv_fund);
		tv_fund.setVisibility(View.VISIBLE);
		tv_fund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SelectPay.class));

			}
		});
		shengyu = (TextView) findViewById(R.id.shengyu);
		xiaofeizonge = (TextView) findViewById(R.id.xiaofeizonge);
		lv_gym_pay_list = (ListView) findViewById(R.id.lv_gym_pay_list);
		lv_gym_pay_list.setDividerHeight(0);
		adapter = new MyAdapter();
		lv_gym_pay_list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, not once in onCreate, so a top-up made on another screen shows
		// when the user returns.
		getDmgPayList();
	}

	private void getDmgPayList() {
		CustomProgressDialogUtils.showDialog(this);

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, DmgAccountDetails.this, true, handler, ConnectIP.book_payment_bill_list, DMGPAYLIST,
				map).run();

	}

	private class UIHanlder extends Handler {
		WeakReference<DmgAccountDetails> weakReference;
		private NormalModel result;

		public UIHanlder(DmgAccountDetails coachInfo) {
			weakReference = new WeakReference<DmgAccountDetails>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DmgAccountDetails coachInfo = weakReference.get();
			if (coachInfo != null) {
				// The dialog is dismissed for any reply that arrives while the activity is still
				// alive.
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {

				case DMGPAYLIST:
					result = new NormalModelJsonForResultDispose(DmgAccountDetails.this).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							shengyu.setText(result.getBalance() + "元");
							// A missing or empty sum shows the fixed text "￥0元". Otherwise the sum
							// is shown with "元" appended.
							if (result.getPayment_sum() == null || "".equals(result.getPayment_sum())) {
								xiaofeizonge.setText("￥0元");
							} else {
								xiaofeizonge.setText(result.getPayment_sum() + "元");
							}

							// The whole list is replaced. A reply with a non-zero code leaves the
							// earlier balance, total and rows untouched.
							dmgPayList = result.getContent();
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;
		private String state;

		@Override
		public int getCount() {
			// Returns the list size, or 0 when no list has loaded yet.
			return dmgPayList == null || dmgPayList.size() == 0 ? 0 : dmgPayList.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so the list only displays records and does not react to taps.
			return false;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates its views once and stores the holder as the view's tag; a
			// recycled row gets its holder back from the tag.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.gym_pay_list_item, null);
				holder.zhifu_time = (TextView) convertView.findViewById(R.id.zhifu_time);
				holder.zhifu_type = (TextView) convertView.findViewById(R.id.zhifu_type);
				holder.zhifu_jine = (TextView) convertView.findViewById(R.id.zhifu_jine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.e("dmgPayList", dmgPayList.get(position).get("time"));
			holder.zhifu_time.setText(dmgPayList.get(position).get("time"));
			// State 0 is an online top-up (+), 1 is a balance payment (-), 2 is a refund (+) and 3
			// is a reward (+). Other states leave the type and amount text empty.
			state = dmgPayList.get(position).get("state");
			// Both texts are cleared first because a recycled row still shows the previous
			// record's values, and an unknown state would otherwise keep them.
			holder.zhifu_type.setText("");
			holder.zhifu_jine.setText("");
			if ("0".equals(state)) {
				holder.zhifu_type.setText("在线充值");
				holder.zhifu_jine.setText("+" + dmgPayList.get(position).get("amount") + "元");
			}
			if ("1".equals(state)) {
				holder.zhifu_type.setText("余额支付");
				holder.zhifu_jine.setText("-" + dmgPayList.get(position).get("amount") + "元");
			}
			if ("2".equals(state)) {
				holder.zhifu_type.setText("订单退款");
				holder.zhifu_jine.setText("+" + dmgPayList.get(position).get("amount") + "元");
			}
			if ("3".equals(state)) {
				holder.zhifu_type.setText("活动奖励");
				holder.zhifu_jine.setText("+" + dmgPayList.get(position).get("amount") + "元");
			}

			return convertView;
		}

	}

}
