/*
 * Shows the gyms where the signed-in user holds an account, with a fixed header row above them.
 * onResume builds a fresh adapter and, unless ApplicationData's refresh flag is off, posts a
 * request whose reply reaches the handler, which replaces gymList and redraws the list. The
 * adapter reads gymList directly, so the header row and the list rows share one index scheme
 * offset by one. Tapping the header opens DmgAccountDetails, and tapping a gym row opens
 * GymAccountDetails with that row's fields passed as extras.
 */
package com.norrelin.dmg.myaccount;

import android.app.Activity;
import android.content.Intent;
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

public class MyAllAccount extends Activity implements View.OnClickListener {
	private ListView lv_list;
	private MyAdapter adapter;
	private ImageView iv_back;
	/**
	 * Server rows keyed by field name; it stays null until the first successful reply, and the
	 * adapter reports zero rows while it is null.
	 */
	private List<Map<String, String>> gymList;
	/**
	 * Request code passed to DmgHttpPost; the handler does not check it, so every message is
	 * treated as a list reply.
	 */
	private static final int GYMLIST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_account);
		try {
			initView();
		} catch (Exception e) {
			new RestartProgram(MyAllAccount.this);
		}
	}
	private void initView() {
		// Header row; it carries its own click listener, so the item listener below only acts on
		// gym rows.
		View view = getLayoutInflater().inflate(R.layout.dmg_account,null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), DmgAccountDetails.class);// 跳转到账户详情界面
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setDividerHeight(0);
		lv_list.addHeaderView(view);
		// 给ListView绑定一个监听器，看用户选择了那一项
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(MyAllAccount.this,GymAccountDetails.class);
				// The header takes list position 0, so gym row n sits at position n + 1; tapping
				// the first gym gives position 1 and reads gymList index 0.
				intent.putExtra("gym_name", gymList.get(position - 1).get("gym_name"));
				intent.putExtra("card_name",gymList.get(position - 1).get("card_type_name"));
				intent.putExtra("surplus_money",gymList.get(position - 1).get("surplus_money"));
				intent.putExtra("surplus_time",gymList.get(position - 1).get("surplus_time"));
				intent.putExtra("member_type",gymList.get(position - 1).get("member_type"));
				intent.putExtra("card_number",gymList.get(position - 1).get("card_number"));
				intent.putExtra("card_type_name",gymList.get(position - 1).get("card_type_name"));
				intent.putExtra("gym_member_card_id",gymList.get(position - 1).get("gym_member_card_id"));
				intent.putExtra("gym_member_id",gymList.get(position - 1).get("gym_member_id"));
				intent.putExtra("gym_id",gymList.get(position - 1).get("gym_id"));
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 如果目标Activity已在栈中，则将其移到栈顶
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter on each resume still reads the current gymList, so the old list stays
		// visible until a new reply arrives.
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
		// When the flag is off, this resume skips the fetch and turns the flag back on, so only
		// the next resume fetches again.
		if(ApplicationData.isFefresh())
			sendToWeb();
		else
			ApplicationData.setFefresh(true);
	}

	/**
	 * Built on the thread that creates the activity, so handleMessage runs there and may touch the
	 * list views.
	 */
	private Handler handler = new Handler() {
		private NormalModel result;

		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every reply, including failures, before the
			// result is parsed.
			CustomProgressDialogUtils.dismissDialog(MyAllAccount.this);
			result = new NormalModelJsonForResultDispose(MyAllAccount.this).forResultDispose(msg);
			if (result != null) {
				// Only code "0" replaces the list; any other code shows a toast and keeps the
				// previous rows, and a null result does nothing.
				if (result.getCode().equals("0")) {
					gymList = (List<Map<String, String>>) result.getContent();
					adapter.notifyDataSetChanged();
				}else{
					MyToastUtils.ToastShow(getApplicationContext(),
							"获取账户列表失败!");
				}
			}
		}
	};

	private void sendToWeb() {
		Map<String, String> map = new HashMap<String, String>();
		// gym_id is sent empty and mtype is fixed, so the request always covers the user's whole
		// account list.
		map.put("user_id", ApplicationData.getId());
		map.put("gym_id", "");
		map.put("mtype", "00001");
		ApplicationData.close = true;
		new DmgHttpPost(MyAllAccount.this, true, handler,
				"/book_member_has_gym_list_1_2_2.jsp", GYMLIST, map).run();
		// The dialog opened here is closed in handleMessage once the reply arrives.
		CustomProgressDialogUtils
		.showDialog(MyAllAccount.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 结束
			finish();
			// Clears the background flag the same way the hardware back key does in onKeyDown.
			ApplicationData.setBackGround(false);
			break;

		default:
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * One holder field is shared across getView calls and reset at the start of each call.
		 */
		ViewHolder viewHolder;

		@Override
		public int getCount() {
			// Returning 0 while gymList is null keeps getView from indexing a missing list.
			if(gymList != null && gymList.size() != 0)
				return gymList.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click listener reads gymList directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder = null;
			// 之前的缓存中没有数据，就把布局文件读下来
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.all_account_item, null);
				viewHolder.tv_account_name = (TextView) convertView
						.findViewById(R.id.tv_account_name);
				viewHolder.tv_account_type = (TextView) convertView
						.findViewById(R.id.tv_account_type);
				viewHolder.rl_dmg_acount = (RelativeLayout) convertView
						.findViewById(R.id.rl_dmg_acount);
				convertView.setTag(viewHolder);
			} else {
				// A recycled row reuses the TextViews found when it was first inflated, avoiding
				// repeated findViewById calls.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_account_type.setText(gymList.get(position).get("card_type_name"));
			viewHolder.tv_account_name.setText(gymList.get(position).get("gym_name"));
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ApplicationData.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

}
