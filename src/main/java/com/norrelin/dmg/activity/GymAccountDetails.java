/*
 * Shows one member's account at a gym. The header is filled from extras on the launching Intent:
 * gym name, card name, and remaining hours or balance. A list of payment records is then fetched
 * from the server. initView reads the extras, fills the header and sends one POST request, and the
 * reply comes back to UIHanlder as a message with code GYMPAYLIST. The handler fills the gym
 * contact block through fillData, stores the rows in gymPayList and tells MyAdapter to redraw.
 * member_type decides everywhere whether figures are shown in hours ("1") or in yuan (any other
 * value).
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:场馆账户明细
 */
public class GymAccountDetails extends BaseActivity{

	/**
	 * Message code given to DmgHttpPost and matched again in UIHanlder.handleMessage to route the
	 * payment-list reply.
	 */
	private static final int GYMPAYLIST = 0;
	private UIHanlder handler;
	private Intent intent;
	private MyAdapter adapter;
	private TextView tv_account_name;//场馆名称
	private TextView tv_payall;//已用小时-消费总额
	private TextView tv_account_type;//账户类型
	private ImageView iv_back;//返回
	private TextView tv_fund;//充值
	private String flag;


	private String card_name;
	private String surplus_time;
	private String card_number;
	private String gym_id;
	private String gym_member_card_id;//会籍id
	private String gym_member_id;
	private String member_type;//会籍类型，1为计时会籍
	private String gym_name;
	private String surplus_money;
	private String user_id;
	private String card_type_name;
	

	
	private TextView account_name;
	
	private TextView address_gym_info;

	/**
	 * Rows of the payment list, each a map read by MyAdapter under the keys "time", "state" and
	 * "amount". It stays null until the handler gets a non-empty list, so getCount returns 0 until
	 * then.
	 */
	private List<Map<String, String>> gymPayList;

	private ListView lv_gym_pay_list;

	private TextView xiaofeizonge;//消费总额
	
	private TextView zhanghu_yuehuoshijian;//剩余小时   余额
	
	private TextView shengyu;//剩余小时或余额

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details);
		// Any exception thrown while building the screen is handed to RestartProgram instead of
		// reaching the system. One example is a NullPointerException from member_type.equals when
		// only that extra is absent.
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(GymAccountDetails.this);
		}
		
	}
	

	/*
	 * 初始化view
	 */
	private void initView() {
		
		// The handler must exist before getGmyPayList runs, because the request's result is
		// delivered to it.
		handler = new UIHanlder(GymAccountDetails.this);
		address_gym_info = (TextView) findViewById(R.id.address_gym_info);
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_account_name.setText("场馆名称 ：");
		tv_payall = (TextView) findViewById(R.id.tv_payall);
		tv_account_type=(TextView) findViewById(R.id.tv_account_type);
		
		// The user id comes from the application object and is sent with the payment-list request.
		user_id = DMGApplication.getId();
		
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
		
		tv_fund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不做处理
			}
		});
		

		flag="";
		

		//读取传入的数据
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
		intent.getStringExtra("flag");
		
		// The screen closes only when all nine of these extras are missing, and the return stops
		// initView so no views are set up and no request is sent. gym_id is not part of this
		// check.
		if (card_name==null&&gym_name==null&&surplus_money==null&&surplus_time==null&&
				card_number==null&&card_type_name==null&&gym_member_card_id==null&&gym_member_id==null&&member_type==null) {
			finish();
			return;
		}
		
		gym_id = intent.getStringExtra("gym_id");

		// member_type "1" shows hours used and remaining hours taken from surplus_time. Any other
		// value shows total spent and balance taken from surplus_money; for example, surplus_money
		// "120.5" displays "120.5 元".
		if (member_type.equals("1")) {
			tv_payall.setText("已用小时 ");
			zhanghu_yuehuoshijian.setText("剩余小时 ");
			shengyu.setText(surplus_time+" 小时");
		}else{
			tv_payall.setText("消费总额 ");
			zhanghu_yuehuoshijian.setText("账户余额 ");
			shengyu.setText(surplus_money+" 元");
		}
		
		//场馆名称
		account_name.setText(gym_name);
		//账户类型
		tv_account_type.setText(card_name);
		
		
		lv_gym_pay_list = (ListView) findViewById(R.id.lv_gym_pay_list);
		// Rows are drawn without dividers between them.
		lv_gym_pay_list.setDividerHeight(0);
		// The adapter is attached before the request, so the list shows no rows until the reply
		// fills gymPayList.
		adapter = new MyAdapter();
		lv_gym_pay_list.setAdapter(adapter);
		

		
		// The request is sent last, after every view that the reply updates has been found.
		getGmyPayList();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves the same values under the same keys that the Intent uses.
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

	/*
	 * 获取消费记录列表
	 */
	private void getGmyPayList() {
		// The dialog shown here is dismissed in handleMessage, but only when a reply arrives while
		// the activity is still reachable.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("member_type",member_type);
		// A fixed "mtype" value is sent with every request.
		map.put("mtype", "00001");
		map.put("gym_member_id",gym_member_id);
		map.put("gym_id", gym_id);

		
		// Passing the handler and GYMPAYLIST makes the result return as a Message whose what field
		// is GYMPAYLIST; run() is invoked directly on the new object.
		new DmgHttpPost(false, this, true, handler, ConnectIP.book_payment_bill_list_gym_ka_1_2_2, GYMPAYLIST,
				map).run();
	}

	//填充数据
	private void fillData(NormalModel result) {
		
		// Builds a three-line block: gym name, address, phone. A missing name or address still
		// adds its line break, so the following lines keep their positions; for example, name "A",
		// empty address and phone "123" give "A\n\n123".
		String gy_name;
		if (!TextUtils.isEmpty(gym_name)) {
			gy_name = gym_name + "\n";
		} else {
			gy_name = "\n";
		}
		
		String gy_address;
		if (!TextUtils.isEmpty(result.getGym_address())) {
			gy_address = gy_name + result.getGym_address() + "\n";
		} else {
			gy_address = gy_name + "\n";
		}

		String gy_phone;
		if (!TextUtils.isEmpty(result.getGym_phone())) {
			gy_phone = gy_address + result.getGym_phone();
		} else {
			gy_phone = gy_address;
		}
		
		
		address_gym_info.setText(gy_phone);
		
	}
	
	/*
	 * 消费列表
	 */
	private class MyAdapter extends BaseAdapter {
		
		/**
		 * Holds the state code of the row most recently drawn; it is overwritten on every getView
		 * call.
		 */
		private String state;

		/**
		 * Together with isEnabled, this makes every row unselectable and not clickable.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		/**
		 * Shared holder field, reassigned on every getView call either to a new holder or to the
		 * one tagged on the recycled view.
		 */
		ViewHolder holder = null;
		@Override
		public int getCount() {
			if (gymPayList != null) {
				if (gymPayList.size() == 0) {
					return 0;
				}
				return gymPayList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Neither getItem nor getItemId is used for display; getView reads gymPayList directly
			// by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when none is recycled. Its TextViews are cached in a
			// ViewHolder stored as the view's tag, so recycled rows skip findViewById.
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
			
			//订单支付时间
			String time = gymPayList.get(position).get("time");
			holder.zhifu_time.setText(time);
			
			//0“场馆消费”1“教练消费”2“场馆退款”3“教练退款”4“充值”5“商品消费”6“商品退款”7"场馆和教练消费”8"场馆和教练退款"
			state = gymPayList.get(position).get("state");
			
			// The amount comes from the row's "amount" entry, with a unit set by member_type. A
			// state outside 0 to 8 leaves both texts empty.
			holder.zhifu_type.setText("");
			holder.zhifu_jine.setText("");
			// Each state from 0 to 8 maps to one label. For example, state "4" with amount "50"
			// and member_type "2" shows "充值" and "50元".
			if (state.equals("0")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("场地消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("1")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("2")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("场地退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("3")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("教练退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("教练退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("4")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("充值");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("充值");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("5")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("商品消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("商品消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("6")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("商品退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("商品退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("7")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地和教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("场地和教练消费");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			if (state.equals("8")) {
				if (member_type.equals("1")) {
					holder.zhifu_type.setText("场地和教练退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"小时");
				}else{
					holder.zhifu_type.setText("场地和教练退款");
					holder.zhifu_jine.setText(gymPayList.get(position).get("amount")+"元");
				}
			}
			
			return convertView;
		}
	}

	/*
	 * handler
	 */
	private static class UIHanlder extends Handler {
		/**
		 * Holding the activity weakly keeps pending messages from retaining a finished activity.
		 * If it has been collected, the message is dropped without touching any view.
		 */
		WeakReference<GymAccountDetails> weakReference;
		private NormalModel result;

		public UIHanlder(GymAccountDetails coachInfo) {
			weakReference = new WeakReference<GymAccountDetails>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GymAccountDetails coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case GYMPAYLIST:
					// The reply is parsed into a NormalModel. A null result or a code other than
					// "0" leaves the screen as it is.
					result = new NormalModelJsonForResultDispose(
							coachInfo).forResultDispose(msg);
					// 请求成功
					if (result != null && result.getCode().equals("0")) {

						// The gym contact block is filled on every successful reply, even when the
						// record list is empty.
						coachInfo.fillData(result);
						
						// 填充列表数据
						if (result.getContent() != null
								&& result.getContent().size() > 0) {
							// Replaces the list reference with the server's rows. The adapter
							// reads it on the next redraw.
							coachInfo.gymPayList = result.getContent();
							
							//消费总数
							if (coachInfo.member_type.equals("1")) {
								// Total from payment_sum, with the unit chosen by member_type; for
								// example, "30" with member_type "1" shows "30 小时".
								coachInfo.xiaofeizonge.setText(result.getPayment_sum()+" 小时");
							}else{
								coachInfo.xiaofeizonge.setText(result.getPayment_sum()+" 元");
							}
							
							// Makes the ListView call getCount and getView again for the new rows.
							coachInfo.adapter.notifyDataSetChanged();
							
						}else {
							// With no records, the total shows zero in the matching unit and a
							// toast reports that there is no spending. gymPayList keeps whatever
							// value it had before.
							if (coachInfo.member_type.equals("1")) {
								coachInfo.xiaofeizonge.setText("0  小时");
							}else{								
								coachInfo.xiaofeizonge.setText("0  元");
							}
							MyToastUtils.ToastShow(coachInfo.getApplicationContext(), "没有消费记录！");
						}

					}
					break;

				default:
					break;
				}

			}

		}

	}

}
