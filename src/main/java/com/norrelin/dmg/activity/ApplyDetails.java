/*
 * Shows the people signed up for one activity. onCreate wires the views and reads the activity id
 * from the launching intent. Every onResume posts that id to the order-detail endpoint behind a
 * progress dialog. UIHandler turns the reply into a NormalModel, stores it in result and calls
 * fillData, which attaches the adapter and shows the count. The adapter reads result directly, so
 * the list stays empty until a reply arrives with code "0". Any exception during view setup hands
 * control to RestartProgram.
 */
package com.norrelin.dmg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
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
import java.util.Map;

/**
 * 活动报名详情
 */
public class ApplyDetails   extends BaseActivity {
	private LayoutInflater inflater;
	private MyAdapter adapter;
	/**
	 * Request code passed to DmgHttpPost; handleMessage does not switch on msg.what, so every
	 * reply is treated as a detail reply.
	 */
	private static final int DETAILS=0;
	private ImageView iv_back;
	private String activity_id;
	private ListView lv;
	private TextView tv_over_num;
	private UIHandler handler;
	private NormalModel result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoming_xiangqing);
		handler=new UIHandler(this);
		try {
			inflater = getLayoutInflater();
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_over_num=(TextView) findViewById(R.id.tv_over_num);
			// If the extra is absent, this stays null and is put into the request map as a null
			// value.
			activity_id=getIntent().getStringExtra("activity_id");
			lv=(ListView) findViewById(R.id.lv_list);
			lv.setDividerHeight(0);
			// Created here but only attached in fillData, so nothing is listed before the first
			// successful reply.
			adapter=new MyAdapter();
		} catch (Exception e) {
			new RestartProgram(this);
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the id across recreation; without it a rebuilt activity would rely only on the
		// intent extra.
		outState.putString("activity_id", activity_id);
	};
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and before onResume, so the restored id is the one sendToWeb posts.
		activity_id=savedInstanceState.getString("activity_id");
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including a return from another screen, so the list reflects
		// the latest sign-ups.
		sendToWeb();
	}
	
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		@Override
		public int getCount() {
			// Depends entirely on the shared result field; both a null model and null content give
			// 0 rows.
			return result!=null && result.getContent()!=null?result.getContent().size():0;
			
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
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.apply_details_items, null);
				holder.tv1 = (TextView)convertView.findViewById(R.id.tv_tv1);
				holder.tv2 = (TextView)convertView.findViewById(R.id.tv_tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each content entry is cast to a Map read by the keys real_name, phone and
			// order_time; missing keys yield null.
			String real_name=(String) ((Map) result.getContent().get(position)).get("real_name");
			String phone=(String) ((Map) result.getContent().get(position)).get("phone");
			String order_time=(String) ((Map) result.getContent().get(position)).get("order_time");
			// The first line falls back to the phone when the name is null or empty. For example,
			// real_name "" with phone "P" and order_time "T" shows "P  T".
			if(real_name!=null && !real_name.equals("")){
				holder.tv1.setText(real_name+"  "+order_time);
			}else{
				holder.tv1.setText(phone+"  "+order_time);
			}
			// An empty or null phone still shows the label, so the second line never shows the
			// text "null".
			if(phone!=null&&!phone.equals("")){
				holder.tv2.setText("联系电话:"+phone);
			}else{
				holder.tv2.setText("联系电话:");
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the activity weakly, and handleMessage does nothing once the activity is gone.
	 */
	private class  UIHandler  extends Handler {
		WeakReference<ApplyDetails> weakReference;

		public UIHandler(ApplyDetails activity) {
			weakReference=new WeakReference<ApplyDetails>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ApplyDetails activity=weakReference.get();
			if(activity!=null){
				CustomProgressDialogUtils.dismissDialog();
				// A successful parsed result replaces the field that the adapter reads; a null result
				// leaves the screen as it was, and a non-"0" code only shows a toast.
				NormalModel model=new NormalModelJsonForResultDispose(ApplyDetails.this).forResultDispose(msg);
				if(model!=null){
					if(model.getCode().equals("0")){
						result=model;
						fillData();
					}else{
						MyToastUtils.ToastShow(getApplicationContext(), "获取报名详情失败");
					}
				}
			}
			
		}
	}
	
	/**
	 * Calling setAdapter again on every success rebinds the list to the new result. The count
	 * label uses the content size, or 0 when the content is null.
	 */
	private void fillData() {
		lv.setAdapter(adapter);
		if(result.getContent()==null){
			tv_over_num.setText("报名人数：0");
		}else{
			tv_over_num.setText("报名人数："+result.getContent().size());
		}
	}
	private void sendToWeb() {
		// Shown before the request starts; handleMessage dismisses it whatever the outcome.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("activity_id", activity_id);
		new DmgHttpPost(false,this,true,handler, ConnectIP.book_activity_order_detail, DETAILS, map).run();
	}
	
}
