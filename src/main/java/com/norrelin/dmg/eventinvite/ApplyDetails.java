/*
 * Lists the people who signed up for one activity. onCreate binds the views and builds the
 * adapter, and each onResume requests the list with the DETAILS code. The handler keeps a reply
 * whose code is "0" and calls fillData, which attaches the adapter and shows the applicant count.
 * The adapter reads every row straight from result's content, treating each entry as a map with
 * real_name, phone and order_time keys.
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ApplyDetails extends Activity {
	//布局管理器
	private LayoutInflater inflater;
	private ImageView iv_back;
	private ListView lv;
	private MyAdapter adapter;
	private NormalModel result;
	private String activity_id;
	private TextView tv_over_num;
	/**
	 * what code for the list reply; it is the only request this screen sends.
	 */
	private static final int DETAILS = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoming_xiangqing);
		try {
		inflater = this.getLayoutInflater();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApplyDetails.this.finish();
			}
		});
		tv_over_num = (TextView) findViewById(R.id.tv_over_num);
		activity_id = getIntent().getStringExtra("activity_id");
		lv = (ListView) findViewById(R.id.lv_list);
		lv.setDividerHeight(0);
		// The adapter is created here but attached only in fillData, after a successful reply.
		adapter = new MyAdapter();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("activity_id", activity_id);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		activity_id = savedInstanceState.getString("activity_id");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sendToWeb();
	}

	private void fillData() {
		lv.setAdapter(adapter);
		// A null content list counts as zero applicants; three entries would show "报名人数：3".
		if (result.getContent() == null) {
			tv_over_num.setText("报名人数：" + 0);
		} else {
			tv_over_num.setText("报名人数：" + result.getContent().size());
		}
	}

	/**
	 * Only the activity id is sent; the handler receives the reply under DETAILS.
	 */
	private void sendToWeb() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("activity_id", activity_id);
		DmgHttpPost httpClient = new DmgHttpPost(this, true, handler,
				"/book_activity_order_detail.jsp",DETAILS,map);
		httpClient.run();
		CustomProgressDialogUtils.showDialog(this);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(ApplyDetails.this);
			NormalModelJsonForResultDispose ba = new NormalModelJsonForResultDispose(ApplyDetails.this);
			NormalModel model = ba.forResultDispose(msg);
			// A null model is ignored, so an earlier list stays on screen.
			if(model != null){
				if (model.getCode().equals("0")) {
					result = model;
					fillData();
				} else {
					MyToastUtils.ToastShow(getApplicationContext(),"获取报名详情失败");
				}
			}
		};
	};
	//定义ListView适配器
	private class MyAdapter extends BaseAdapter {
		/**
		 * A single holder field is shared by all rows and reassigned on every getView call.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			// The count is 0 until a successful reply sets result, so the list stays empty before
			// then.
			if (result == null || result.getContent() == null) {
				return 0;
			} else {
				return result.getContent().size();
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Every row is disabled, so rows cannot be clicked or selected.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public Object getItem(int position) {
			// getView reads result directly, so items and ids are never needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			// A new row view is inflated only when no recycled view is given; recycled views carry
			// their holder in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.apply_details_items, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv_tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv_tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each content entry is cast to a Map and read by key; a missing key gives null.
			String real_name = (String) ((Map) result.getContent().get(position)).get("real_name");
			String phone = (String) ((Map) result.getContent().get(position)).get("phone");
			String order_time = (String) ((Map) result.getContent().get(position)).get("order_time");
			// The real name is shown when non-empty, otherwise the phone; with an empty name,
			// phone P and time T the line reads "P  T".
			if (real_name != null && !real_name.equals("")) {
				holder.tv1.setText(real_name + "  " + order_time);
			} else {
				holder.tv1.setText(phone + "  " + order_time);
			}
			// An empty or missing phone leaves just the "联系电话:" label.
			if (phone != null && !phone.equals("")) {
				holder.tv2.setText("联系电话:" + phone);
			} else {
				holder.tv2.setText("联系电话:");
			}
			return convertView;
		}

	}
	
}
