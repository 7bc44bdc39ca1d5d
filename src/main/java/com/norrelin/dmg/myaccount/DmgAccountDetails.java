/*
 * Shows the wallet balance, total spending and a list of payment records for the user in
 * ApplicationData. onCreate builds the views through initView, and any exception there is passed
 * to RestartProgram. Each onResume posts the user id to the bill-list endpoint, tagged DMGPAYLIST
 * and answered through the shared handler. The handler parses the reply, fills the two totals,
 * swaps in dmgPayList and notifies MyAdapter, which reads each row's "time", "state" and "amount"
 * keys. The progress dialog is shown after each post and dismissed by the handler.
 */
package com.norrelin.dmg.myaccount;

import android.app.Activity;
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

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 帐号详情
 * 
 */
public class DmgAccountDetails extends Activity {
	private ImageView iv_back;
	private TextView tv_fund;

	private TextView tv_account_type;

	private LinearLayout ll_account_name;
	private View view_horizontal_line;

	// dmg支付列表
	private List<Map<String, String>> dmgPayList;

	// 列表的adapter
	private MyAdapter adapter;
	private ListView lv_gym_pay_list;// 支付列表
	private static final int DMGPAYLIST = 0;// dmg详情
	/**
	 * Every message dismisses the progress dialog first, even one with an unhandled what. Views
	 * change only when the parsed result is non-null and its code is "0"; otherwise the previous
	 * figures stay on screen.
	 */
	private Handler handler = new Handler() {
		private NormalModel result;

		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(DmgAccountDetails.this);
			switch (msg.what) {
			case DMGPAYLIST:
				result = new NormalModelJsonForResultDispose(
						DmgAccountDetails.this).forResultDispose(msg);
				if (result != null && result.getCode().equals("0")) {
					shengyu.setText("￥" + result.getBalance() + "元");
					// A null or empty payment sum shows as "￥0元" instead of the literal text
					// "null" or a bare "￥元".
					if (result.getPayment_sum() != null
							&& !"".equals(result.getPayment_sum())) {
						xiaofeizonge.setText("￥" + result.getPayment_sum()
								+ "元");
					} else {
						xiaofeizonge.setText("￥0元");
					}
					// The adapter reads this field directly, so it needs the notify call below
					// before the list shows the new rows.
					dmgPayList = result.getContent();
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	private TextView shengyu;
	private TextView xiaofeizonge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details);
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(DmgAccountDetails.this);
		}
	}

	private void initView() {
		ll_account_name = (LinearLayout) findViewById(R.id.ll_account_name);
		// The shared account_details layout also serves GymAccountDetails. The wallet view hides
		// the account-name row and its divider.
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
		// tv_fund is made visible here and opens SelectPay.
		tv_fund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						SelectPay.class));
			}
		});

		shengyu = (TextView) findViewById(R.id.shengyu);// 剩余
		xiaofeizonge = (TextView) findViewById(R.id.xiaofeizonge);// 消费总额
		lv_gym_pay_list = (ListView) findViewById(R.id.lv_gym_pay_list);
		lv_gym_pay_list.setDividerHeight(0);
		adapter = new MyAdapter();
		lv_gym_pay_list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched on every resume, so figures are reloaded when the user comes back
		// from SelectPay.
		getDmgPayList();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows, so getView never runs before the first successful
			// reply.
			return (dmgPayList != null && dmgPayList.size() != 0) ? dmgPayList
					.size() : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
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

		private String state;
		ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gym_pay_list_item, null);
				holder.zhifu_time = (TextView) convertView
						.findViewById(R.id.zhifu_time);
				holder.zhifu_type = (TextView) convertView
						.findViewById(R.id.zhifu_type);
				holder.zhifu_jine = (TextView) convertView
						.findViewById(R.id.zhifu_jine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Log.e("dmgPayList", dmgPayList.get(position).get("time"));
			// 1.支付时间，
			holder.zhifu_time.setText(dmgPayList.get(position).get("time"));

			// 2.支付类型，
			state = dmgPayList.get(position).get("state");
			// Both texts are cleared first because a recycled row may still hold the previous
			// row's text. A state outside "0" to "3" leaves both blank.
			holder.zhifu_type.setText("");
			holder.zhifu_jine.setText("");
			// Only state "1" is shown as money going out. For example, state "1" with amount "20"
			// gives "-20元", while states "0", "2" and "3" get a "+" prefix.
			if ("0".equals(state)) {
				holder.zhifu_type.setText("在线充值");
				holder.zhifu_jine.setText("+"
						+ dmgPayList.get(position).get("amount") + "元");
			}
			if ("1".equals(state)) {
				holder.zhifu_type.setText("余额支付");
				holder.zhifu_jine.setText("-"
						+ dmgPayList.get(position).get("amount") + "元");
			}
			if ("2".equals(state)) {
				holder.zhifu_type.setText("订单退款");
				holder.zhifu_jine.setText("+"
						+ dmgPayList.get(position).get("amount") + "元");
			}
			if ("3".equals(state)) {
				holder.zhifu_type.setText("活动奖励");
				holder.zhifu_jine.setText("+"
						+ dmgPayList.get(position).get("amount") + "元");
			}

			return convertView;
		}

	}

	private void getDmgPayList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ApplicationData.getId());
		new DmgHttpPost(DmgAccountDetails.this, true, handler,
				"/book_payment_bill_list.jsp", DMGPAYLIST, map).run();
		// This dialog is closed by the handler when the DMGPAYLIST message arrives.
		CustomProgressDialogUtils.showDialog(DmgAccountDetails.this);
	}
}
