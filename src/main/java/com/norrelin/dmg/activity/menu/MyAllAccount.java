/*
 * Lists the user's gym accounts below a fixed header row that opens the DMG account details. Each
 * resume installs a fresh adapter and, when DMGApplication's refresh flag is set, posts the user
 * id to the member gym list endpoint; when the flag is not set, it only sets the flag back to
 * true, so that one resume skips the request. The handler stores the returned content in gymList
 * and tells the adapter to redraw. Tapping a gym row copies that row's fields into extras for
 * GymAccountDetails.
 */
package com.norrelin.dmg.activity.menu;

import android.annotation.SuppressLint;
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

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.DmgAccountDetails;
import com.norrelin.dmg.activity.GymAccountDetails;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户所有帐号列表
 */
public class MyAllAccount extends BaseActivity implements View.OnClickListener
{
	/**
	 * Request code sent with the gym list request; handleMessage does not check msg.what.
	 */
	private static final int GYMLIST = 0;
	private ImageView iv_back;
	private ListView lv_list;
	/**
	 * Null until the first successful reply; the adapter and the item click listener both read it
	 * directly.
	 */
	private List<Map<String, String>> gymList;
	/**
	 * Replaced on every onResume; the handler notifies whichever adapter is current at reply time.
	 */
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_account);
		try
		{
			initView();
		}
		catch (Exception e)
		{
			new RestartProgram(this);
		}
	}

	@SuppressLint("InflateParams")
	private void initView()
	{
		// Inflated with a null parent, so the root layout params of the header layout are not
		// applied; its own click listener opens DmgAccountDetails.
		final View view = getLayoutInflater().inflate(R.layout.dmg_account,
				null);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent =new Intent(getApplicationContext(), DmgAccountDetails.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lv_list = (ListView) findViewById(R.id.lv_list);
		
		lv_list.setDividerHeight(0);
		// Added before any adapter is set, which older ListView versions require. The header takes
		// position 0 and shifts every gym row down by one.
		lv_list.addHeaderView(view);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				System.out.println("position=" + position);
				Intent intent = new Intent(MyAllAccount.this,
						GymAccountDetails.class);
				// Position counts the header, so row n maps to gymList index n - 1; e.g. tapping
				// the first gym row gives position 1 and reads gymList.get(0).
				intent.putExtra("gym_name", gymList.get(position - 1).get(
						"gym_name"));
				// card_name and card_type_name both carry the map's card_type_name value.
				intent.putExtra("card_name", gymList.get(position - 1).get(
						"card_type_name"));
				intent.putExtra("surplus_money", gymList.get(position - 1).get(
						"surplus_money"));
				intent.putExtra("surplus_time", gymList.get(position - 1).get(
						"surplus_time"));
				intent.putExtra("member_type", gymList.get(position - 1).get(
						"member_type"));
				intent.putExtra("card_number", gymList.get(position - 1).get(
						"card_number"));
				intent.putExtra("card_type_name", gymList.get(position - 1).get(
						"card_type_name"));
				intent.putExtra("gym_member_card_id", gymList.get(position - 1)
						.get("gym_member_card_id"));
				intent.putExtra("gym_member_id", gymList.get(position - 1).get(
						"gym_member_id"));
				intent.putExtra("gym_id", gymList.get(position - 1).get(
						"gym_id"));
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The new adapter still reads the gymList kept from the last reply, so the old rows show
		// until new data arrives.
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
		// When the flag is false, this resume skips the request and sets the flag again, so the
		// next resume fetches.
		if (DMGApplication.isFefresh())
		{
			sendToWeb();
		}else{
			DMGApplication.setFefresh(true);
		}
	}

	/**
	 * 发送参数到后台
	 */
	private void sendToWeb()
	{
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DMGApplication.getId());
		map.put("gym_id", "");
		map.put("mtype", "00001");
		// Same DmgHttpPost call shape as the More screen's version check, but with the third flag
		// true; the reply goes to the handler below.
		new DmgHttpPost(false, this, true, handler, ConnectIP.book_member_has_gym_list,
				GYMLIST, map).run();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			this.finish();
			// Cleared after finish() is requested, matching the hardware back path in onKeyDown.
			DMGApplication.setBackGround(false);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key clears the background flag; every key still passes on to
		// super.onKeyDown.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			DMGApplication.setBackGround(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler()
	{
		private NormalModel result;

		public void handleMessage(Message msg)
		{
			// Closes the dialog opened in sendToWeb before parsing, whatever the outcome.
			CustomProgressDialogUtils.dismissDialog();
			result = new NormalModelJsonForResultDispose(MyAllAccount.this)
					.forResultDispose(msg);
			if (result != null)
			{
				// Code "0" replaces gymList with the reply content; any other code keeps the old
				// list and shows a failure toast, and a null result does neither.
				if (result.getCode().equals("0"))
				{
					gymList = result.getContent();
					adapter.notifyDataSetChanged();
				}else{
					MyToastUtils.ToastShow(getApplicationContext(), "获取账户列表失败!");
				}
			}

		}
	};

	private class MyAdapter extends BaseAdapter
	{
		ViewHolder viewHolder;

		@Override
		public int getCount()
		{

			// Returns 0 both before any reply (gymList null) and for an empty list, so getView is
			// not asked for rows before data exists.
			return gymList != null && gymList.size() != 0 ? gymList.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			// getItem and getItemId return placeholders; the click listener reads gymList by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The holder field is reset on each call; a recycled row gets back, through its tag,
			// the holder created when that row was first inflated.
			viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.all_account_item, null);
				viewHolder.tv_account_name = (TextView) convertView
						.findViewById(R.id.tv_account_name);
				viewHolder.tv_account_type = (TextView) convertView
						.findViewById(R.id.tv_account_type);
				viewHolder.rl_dmg_acount = (RelativeLayout) convertView.findViewById(R.id.rl_dmg_acount);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Here position is the data index and does not count the header, so it reads gymList
			// directly without an offset.
			viewHolder.tv_account_type
					.setText(gymList.get(position).get("card_type_name"));
			viewHolder.tv_account_name.setText(gymList.get(position).get(
					"gym_name"));
			return convertView;
		}

	}
	
}
