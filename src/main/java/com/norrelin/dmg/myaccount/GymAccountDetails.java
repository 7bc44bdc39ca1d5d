/*
 * Shows one gym membership card account: gym name, card name, the remaining amount, the spending
 * total and the card's bill list. The card's details arrive as Intent extras read in initView.
 * member_type "1" switches every label, total and row amount to hours; any other value shows money
 * in yuan. initView ends by posting one bill-list request, and the handler fills the total and
 * hands the rows to MyAdapter. The card values are also written to and read back from the
 * instance-state Bundle.
 */
package com.norrelin.dmg.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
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
public class GymAccountDetails extends Activity {
	private ImageView iv_back;
	private TextView tv_fund;

	private TextView account_name;
	private TextView tv_account_type;
	private TextView xiaofeizonge;
	private TextView zhanghu_yuehuoshijian;
	private TextView shengyu;
	// gym支付列表
	private List<Map<String, String>> gymPayList;

	/**
	 * These fields hold the Intent extras read in initView. They are saved and restored under the
	 * same keys and sent as request parameters.
	 */
	private Intent intent;
	private String card_name;
	private String gym_name;
	private String surplus_money;
	private String surplus_time;
	private String card_number;
	private String card_type_name;
	private String gym_member_card_id;
	private String gym_member_id;
	private String member_type;
	private String user_id;
	private String gym_id;

	// 列表的adapter
	private MyAdapter adapter;
	private ListView lv_gym_pay_list;// 支付列表
	private TextView tv_payall;
	private TextView tv_account_name;
	private static final int GYMPAYLIST = 0;// gym详情
	/**
	 * Nothing changes unless the result is non-null with code "0". When the content is null or
	 * empty, the total is set to zero in the card's unit and a toast is shown, but gymPayList
	 * keeps whatever rows it already held.
	 */
	private Handler handler = new Handler() {
		private NormalModel result;

		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(GymAccountDetails.this);
			switch (msg.what) {
			case GYMPAYLIST:

				result = new NormalModelJsonForResultDispose(
						GymAccountDetails.this).forResultDispose(msg);

				if (result != null && result.getCode().equals("0")) {
					if (result.getContent() != null
							&& result.getContent().size() > 0) {

						gymPayList = result.getContent();
						adapter.notifyDataSetChanged();

						// For example, payment_sum "3" shows as "3 小时" when member_type is "1",
						// and as "￥3 元" otherwise.
						if (member_type.equals("1")) {
							xiaofeizonge.setText(result.getPayment_sum()
									+ " 小时");// 消费总额
						} else {
							xiaofeizonge.setText("￥" + result.getPayment_sum()
									+ " 元");// 消费总额
						}
						adapter.notifyDataSetChanged();
					} else {
						if (member_type.equals("1")) {
							xiaofeizonge.setText("0  小时");// 消费总额
						} else {
							xiaofeizonge.setText("0  元");// 消费总额
						}
						MyToastUtils.ToastShow(getApplicationContext(),
								"没有消费记录！");
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details);
		try {
			// Any exception while building the views is handed to RestartProgram.
			initView();
		} catch (Exception e) {
			new RestartProgram(GymAccountDetails.this);
		}
	}

	private void initView() {
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_account_name.setText("场馆名称 ：");
		tv_payall = (TextView) findViewById(R.id.tv_payall);
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		// Read here because getGmyPayList sends it as user_id.
		user_id = ApplicationData.getId();
		account_name = (TextView) findViewById(R.id.account_name);
		xiaofeizonge = (TextView) findViewById(R.id.xiaofeizonge);

		zhanghu_yuehuoshijian = (TextView) findViewById(R.id.zhanghu_yuehuoshijian);
		shengyu = (TextView) findViewById(R.id.shengyu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_fund = (TextView) findViewById(R.id.tv_fund);
		// In this screen a tap on tv_fund does nothing, and its visibility is left as the layout
		// sets it.
		tv_fund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		intent = getIntent();
		card_name = intent.getStringExtra("card_name");
		gym_name = intent.getStringExtra("gym_name");
		surplus_money = intent.getStringExtra("surplus_money");

		surplus_time = intent.getStringExtra("surplus_time");
		card_number = intent.getStringExtra("card_number");
		card_type_name = intent.getStringExtra("card_type_name");
		gym_member_card_id = intent.getStringExtra("gym_member_card_id");
		gym_member_id = intent.getStringExtra("gym_member_id");
		member_type = intent.getStringExtra("member_type");
		// The screen closes only when all nine extras are absent. gym_id is read afterwards and is
		// not part of this check, and the return skips the request.
		if (card_name == null && gym_name == null && surplus_money == null
				&& surplus_time == null && card_number == null
				&& card_type_name == null && gym_member_card_id == null
				&& gym_member_id == null && member_type == null) {
			finish();
			return;
		}
		gym_id = intent.getStringExtra("gym_id");

		// The card type picks both the wording and the source field: surplus_time with hours, or
		// surplus_money with the ￥ sign.
		if (member_type.equals("1")) {
			tv_payall.setText("已用小时 ：");
			zhanghu_yuehuoshijian.setText("剩余小时 ：");
			shengyu.setText(surplus_time + " 小时");
		} else {
			tv_payall.setText("消费总额 ：");
			zhanghu_yuehuoshijian.setText("账户余额 ：");
			shengyu.setText("￥" + surplus_money + " 元");
		}
		account_name.setText(gym_name);
		tv_account_type.setText(card_name);
		lv_gym_pay_list = (ListView) findViewById(R.id.lv_gym_pay_list);
		lv_gym_pay_list.setDividerHeight(0);
		adapter = new MyAdapter();
		lv_gym_pay_list.setAdapter(adapter);

		// This is the only place the list is requested. onResume does not call it, so returning to
		// this screen does not reload the bills.
		getGmyPayList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the ten card values under the same keys used for the Intent extras.
		super.onSaveInstanceState(outState);
		outState.putString("card_name", card_name);
		outState.putString("gym_name", gym_name);
		outState.putString("surplus_money", surplus_money);
		outState.putString("surplus_time", surplus_time);
		outState.putString("card_number", card_number);
		outState.putString("card_type_name", card_type_name);
		outState.putString("gym_member_card_id", gym_member_card_id);
		outState.putString("gym_member_id", gym_member_id);
		outState.putString("member_type", member_type);
		outState.putString("gym_id", gym_id);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The framework calls this after onCreate, so these saved values replace the ones initView
		// already read from the Intent.
		super.onRestoreInstanceState(savedInstanceState);
		card_name = savedInstanceState.getString("card_name");
		gym_name = savedInstanceState.getString("gym_name");
		surplus_money = savedInstanceState.getString("surplus_money");

		surplus_time = savedInstanceState.getString("surplus_time");
		card_number = savedInstanceState.getString("card_number");
		card_type_name = savedInstanceState.getString("card_type_name");
		gym_member_card_id = savedInstanceState.getString("gym_member_card_id");
		gym_member_id = savedInstanceState.getString("gym_member_id");
		member_type = savedInstanceState.getString("member_type");
		gym_id = savedInstanceState.getString("gym_id");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (gymPayList != null && gymPayList.size() != 0) ? gymPayList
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
			// A new row inflates gym_pay_list_item and caches its three TextViews in the tag. A
			// recycled row reuses them from the tag.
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

			// 1.支付时间，
			holder.zhifu_time.setText(gymPayList.get(position).get("time"));

			// 2.支付类型，
			state = gymPayList.get(position).get("state");

			/**
			 * 0 : 场地消费 1:教练消费 2:场地退款 3:教练退款 4:充值 5:商品消费 6:商品退款 7: 场地教练消费 8:
			 * 场地教练退款
			 */
			if (state.equals("0")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "小时");
				} else {
					holder.zhifu_type.setText("场地消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "元");
				}

			}
			if (state.equals("1")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "小时");
				} else {
					holder.zhifu_type.setText("教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "元");
				}
			}
			if (state.equals("2")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "小时");
				} else {
					holder.zhifu_type.setText("场地退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "元");
				}
			}
			if (state.equals("3")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("教练退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "小时");
				} else {
					holder.zhifu_type.setText("教练退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "元");
				}
			}
			if (state.equals("4")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("充值");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "小时");
				} else {
					holder.zhifu_type.setText("充值");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "元");
				}
			}
			if (state.equals("5")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("商品消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "小时");
				} else {
					holder.zhifu_type.setText("商品消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "元");
				}
			}
			if (state.equals("6")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("商品退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "小时");
				} else {
					holder.zhifu_type.setText("商品退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "元");
				}
			}
			if (state.equals("7")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地和教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "小时");
				} else {
					holder.zhifu_type.setText("场地和教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get(
							"amount")
							+ "元");
				}
			}
			if (state.equals("8")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地和教练退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "小时");
				} else {
					holder.zhifu_type.setText("场地和教练退款");
					holder.zhifu_jine.setText("+"
							+ gymPayList.get(position).get("amount") + "元");
				}
			}

			return convertView;
		}

	}

	/**
	 * Sends the card's identifiers with a fixed mtype value, tagged GYMPAYLIST so the handler can
	 * route the reply. The dialog opened after the post is closed by that handler.
	 */
	private void getGmyPayList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("member_type", member_type);
		map.put("mtype", "00001");
		map.put("gym_member_id", gym_member_id);
		map.put("gym_id", gym_id);
		new DmgHttpPost(GymAccountDetails.this, true, handler,
				"/book_payment_bill_list_gym_ka_1_2_2.jsp", GYMPAYLIST, map)
				.run();
		CustomProgressDialogUtils.showDialog(GymAccountDetails.this);
	}
}
