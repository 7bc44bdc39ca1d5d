/*
 * Shows the coach booking slots held in ApplicationData and submits them as one order. disposeData
 * turns the map of slot maps into a sorted list, takes coach_id out of the slots, and builds the
 * order header with coach_id and the user id. fillData draws one row per slot and then the comment
 * box, which submitOrder reads. submitOrder wraps the header and slots in an OrderModel, sends it
 * as JSON through DmgHttpPost, and the handler marks payment success and closes the screen when
 * the code is "0". The success flag is carried across instance-state saves.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.model.OrderModel;
import com.norrelin.dmg.utils.CoachOrderSort;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachOrder extends Activity implements View.OnClickListener {

	private TextView tv_next;
	private ImageView iv_back;
	private EditText et_comment;
	private String coach_id;
	private Map<String, String> gym_order;
	private Map<String, Map<String, String>> coachOrder;
	private LinearLayout ll_order;
	private static final int ORDERSUBMIT = 0;
	private List<Map<String, String>> gym_order_sub;

	private Handler handler = new Handler() {
		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(CoachOrder.this);
			result = new NormalModelJsonForResultDispose(CoachOrder.this)
					.forResultDispose(msg);
			// A null result shows no toast and leaves the screen open, so the user can submit
			// again.
			if (result != null) {
				if (result.getCode().equals("0")) {
					MyToastUtils.ToastShow(getApplicationContext(), "预约成功,等待教练接单");
					ApplicationData.setPaySucess(true);
					finish();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(), "预约失败,请重试");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_order);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the global flag so onRestoreInstanceState can put it back into ApplicationData.
		outState.putBoolean("paySucess", ApplicationData.isPaySucess());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ApplicationData.setPaySucess(savedInstanceState.getBoolean("paySucess"));
	}

	private void initView() {
		try {
			this.ll_order = (LinearLayout) findViewById(R.id.ll_order);
			this.iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			this.tv_next = (TextView) findViewById(R.id.tv_next);
			tv_next.setOnClickListener(this);
			coachOrder = ApplicationData.getCoachOrder();
			disposeData(coachOrder);
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	private void disposeData(Map<String, Map<String, String>> coachOrder) {
		CoachOrderSort cos = new CoachOrderSort();
		gym_order_sub = new ArrayList<Map<String, String>>();
		gym_order = new HashMap<String, String>();
		// Each slot map loses coach_id, comment and user_id, because those belong to the header.
		// When several slots are present, coach_id ends up as the last entry's value.
		for (Map.Entry<String, Map<String, String>> entry : coachOrder
				.entrySet()) {
			coach_id = entry.getValue().get("coach_id");
			entry.getValue().remove("coach_id");
			entry.getValue().remove("comment");
			entry.getValue().remove("user_id");
			gym_order_sub.add(entry.getValue());
		}
		// The slots are ordered by CoachOrderSort, and that order is used both for the rows and
		// for the submitted list.
		Collections.sort(gym_order_sub, cos);
		gym_order.put("coach_id", coach_id);
		gym_order.put("user_id", ApplicationData.getId());
		fillData(gym_order_sub);
	}

	private void fillData(List<Map<String, String>> gym_order_sub) {
		View editextView = getLayoutInflater().inflate(R.layout.editext, null);
		this.ll_order.removeAllViews();
		int sum = gym_order_sub.size();
		for (int x = 0; x < sum; x++) {
			View view = getLayoutInflater().inflate(
					R.layout.gym_and_coach_order_item, null);
			ImageView iv_gym_or_caoch = (ImageView) view
					.findViewById(R.id.iv_gym_or_caoch);
			iv_gym_or_caoch.setBackgroundResource(R.drawable.coach);
			TextView tv_gym_or_coach_name = (TextView) view
					.findViewById(R.id.tv_gym_or_coach_name);
			tv_gym_or_coach_name.setText(gym_order_sub.get(x).get("name"));
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			String date = gym_order_sub.get(x).get("date");
			// The end is one hour after the start hour, padded to two digits: "09:00" gives
			// "10:00" and "08:30" gives "09:00". The minutes are dropped.
			int time = Integer.parseInt((gym_order_sub.get(x).get("time")).split(":")[0])+1;
			String times = null;
			if (time < 10) {
				times = "0" + time + ":00";
			} else {
				times = time + ":00";
			}
			tv_date.setText(date + " "
					+ DateFormatUtils.formatWeek(date, 0) + " "
					+ gym_order_sub.get(x).get("time")+"-"+times);
			ll_order.addView(view);
		}
		// The comment box is added after all the slot rows, so it sits last. submitOrder depends
		// on et_comment, so fillData must run first.
		et_comment = (EditText) editextView.findViewById(R.id.et_comment);
		et_comment.setTextColor(getResources().getColor(R.color.black));
		ll_order.addView(editextView);
	}

	private void submitOrder() {
		// The comment is written into the header map just before it is serialized.
		gym_order.put("comment", new StringBuilder(
				String.valueOf(this.et_comment.getText().toString())).toString());
		OrderModel order = new OrderModel();
		order.setGym_order(this.gym_order);
		order.setGym_order_sub(this.gym_order_sub);
		// Gson turns the header and the sorted slot list into the single postJson parameter.
		String postJson = new Gson().toJson(order);
		Map<String, String> map = new HashMap<String, String>();
		map.put("postJson", postJson);
		map.put("os", "android");
		new DmgHttpPost(this, true, handler, "/book_coach_order_add.jsp", ORDERSUBMIT,
				map).run();
		CustomProgressDialogUtils.showDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_next:
			submitOrder();
			break;
		}
	}
}
