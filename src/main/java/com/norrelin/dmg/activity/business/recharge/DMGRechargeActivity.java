/*
 * Recharge selection screen. initDate requests one page of five recharge offers. onTaskSuccess
 * passes them to showRechargeList, which inflates at most three item views through RechargeAdapter
 * into actionLayout. ItemClick keeps a single selection by storing a Boolean under tag_second on
 * each view, or clears every selection when the amount field is tapped. The recharge button then
 * opens the order detail screen with either the selected offer (read from tag_first, resourceFlag
 * 0) or the typed amount (resourceFlag 1).
 */
package com.norrelin.dmg.activity.business.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGBaseActivity;
import com.norrelin.dmg.components.recharge.DMGRechargeView;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.modles.recharge.DMGRechargeListRequestModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel;
import com.norrelin.dmg.modles.wallet.BalanceResponse;
import com.norrelin.dmg.network.VolleyManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DMGRechargeActivity extends DMGBaseActivity implements DMGRechargeView.EditClickBack {

	/**
	 * 充值列表接口
	 */
	private static final int NET_RECHARGE_WORK = 1;
	
	/**
	 * Request code that routes balance responses to their own case in onTaskSuccess.
	 */
	private static final int NET_FOR_BALANCE = 2457;
	private View contentView;
	private LinearLayout actionLayout;
	private EditText editText;
	private TextView rechargeButton;
	/**
	 * Item views in adapter order, so index i is list position i. onClick relies on this to pick
	 * the analytics event for the selected slot.
	 */
	private ArrayList<View> rechargeViews;
	private RechargeAdapter adapter;
	private ItemClick itemClick;
	private List<DMGRechargeListResultModel.DMGRechargeResultPack> resultList;
	/**
	 * Starts as the "responseModel" intent extra, which is null if the extra is absent. A balance
	 * response replaces it.
	 */
	private BalanceResponse responseModel;
	
	
	
	@Override
	protected void initTitleRight() {
		
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		contentView = inflater.inflate(R.layout.activity_recharge_select_230, null);
		return contentView;
	}

	@Override
	protected void initView() {
		actionLayout = (LinearLayout) contentView.findViewById(R.id.recharge_action_layout);
		editText = (EditText) contentView.findViewById(R.id.recharge_edit);
		rechargeButton = (TextView) contentView.findViewById(R.id.recharge_button);
		responseModel = (BalanceResponse) getIntent().getSerializableExtra("responseModel");
	}

	@Override
	protected void initDate() {	
		showProgressDailog();
		String url = "recharge/load.dmg";
		url = URLAddress.BASE_URL_NO_DMG + url;
		DMGRechargeListRequestModel rRequestModel = new DMGRechargeListRequestModel();
		// Asks for five offers, but showRechargeList displays at most three.
		rRequestModel.pageNum = "1";
		rRequestModel.pageSize = "5";
		rRequestModel.showFlag = "2";
		VolleyManager.getInstance(mContext).addRequest(NET_RECHARGE_WORK, url, rRequestModel,DMGRechargeListResultModel.class,this);
	}

	@Override
	protected void setListener() {
		rechargeButton.setOnClickListener(this);
	}
	
	private void jump2DetailPage(DMGRechargeListResultModel.DMGRechargeResultPack ppp){
		//jump to detail page
		Intent it = new Intent(mContext,DMGRechargeListDetailActivity.class);
		it.putExtra("DMGRechargeResultPack", ppp);
		startActivity(it);
	}

	@Override
	protected String getMainTitleText() {
		return "充值";
	}

	@Override
	protected boolean istTitleLeftBackIconViewShow() {
		return true;
	}

	@Override
	protected boolean isTitleRightViewShow() {
		return false;
	}
	
	@Override
	public void onTaskSuccess(Message msg) {
		// Runs for every request code before branching, so each response dismisses the dialog that
		// its request showed.
		closeProgressDailog();
		switch (msg.what) {
		case NET_RECHARGE_WORK:
			DMGRechargeListResultModel info = (DMGRechargeListResultModel) msg.obj;
			// 网络数据处理
			if(info != null && info.rechargeInfoList != null && info.rechargeInfoList.size() > 0){
				showRechargeList(info.rechargeInfoList);
			}else{
				showRechargeList(null);
			}
			break;
		case NET_FOR_BALANCE:
			closeProgressDailog();
			BalanceResponse respon = (BalanceResponse) msg.obj;
			responseModel = respon;
			if (!TextUtils.isEmpty(respon.balance)) {
				String content = "￥余额：" + respon.balance	;
				Spanned sp = new SpannableString(content);
			}
			break;
		}
	}
	
	@Override
	public void onTaskFault(Message msg) {
		super.onTaskFault(msg);
		switch (msg.what) {

		default:
			break;
		}
	}
	
	private void showRechargeList(List<DMGRechargeListResultModel.DMGRechargeResultPack> rechargeInfoList) {
		if (rechargeInfoList != null) {
			// The adapter, the view list and one shared ItemClick are created on the first
			// non-null list. The EditText shares this listener, so tapping it clears any offer
			// selection.
			if (adapter == null) {
				adapter = new RechargeAdapter(this);

				rechargeViews = new ArrayList<View>();
				itemClick = new ItemClick();
				editText.setOnClickListener(itemClick);
			}
			adapter.setRechargeInfoList(rechargeInfoList);
			adapter.notifyDataSetChanged();

			// Rebuilt on every call so that view indexes keep matching adapter positions.
			rechargeViews.clear();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Zero width with weight 1 splits the row evenly among the added items, for
				// example thirds when three are shown.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;
				// With a null convertView, getView inflates a fresh view each time. The view
				// carries its offer under tag_first.
				View view = adapter.getView(i, null, null);
				rechargeViews.add(i,view);
				view.setOnClickListener(itemClick);
				actionLayout.addView(view, layoutParams);
				
				// 最多放三个
				if(i > 1){
					break;
				}
			}
		} else {
			actionLayout.removeAllViews();
		}
	}

	private void setDate2View(DMGRechargeListResultModel info){
		List<DMGRechargeListResultModel.DMGRechargeResultPack> list = info.rechargeInfoList;
		if(list.size() > 1){
			DMGRechargeListResultModel.DMGRechargeResultPack pack1 = list.get(0);
			DMGRechargeListResultModel.DMGRechargeResultPack pack2 = list.get(1);
		}
	}
	
	/**
	 * Fills the view in the order recharge amount, extra amount, object name, then makes it
	 * visible.
	 */
	private void setDate2DMGRechargeView(DMGRechargeView v,DMGRechargeListResultModel.DMGRechargeResultPack pack){
		List<String> text = new ArrayList<String>();
		text.add(String.valueOf(pack.rechargeAmount));
		text.add(String.valueOf(pack.extraAmount));
		text.add(pack.objectName);
		v.setTextInfo2View(text);
		v.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onTaskException(String msg, Message message) {
		super.onTaskException(msg, message);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.more_favour:
			Intent intent = new Intent(mContext, DMGRechargeListActivity.class);
			startActivity(intent);
			break;
		case R.id.recharge_button:
			Intent it = new Intent(mContext,DMGRechargeOrderDetailActivity.class);

			// The loop stops after index 2, which matches the three entries in the event-name
			// array indexed by i.
			Boolean flag = false;
			if (rechargeViews != null) {
				for (int i = 0; i < rechargeViews.size(); i++) {
					if(i > 2){
						break;
					}
					// tag_second stays unset (null) until an item or the field is clicked, so the
					// cast can yield null, and the check covers that case.
					flag = (Boolean) rechargeViews.get(i).getTag(R.id.tag_second);
					if (flag != null && flag) {
						it.putExtra("DMGRechargeResultPack",
								(DMGRechargeListResultModel.DMGRechargeResultPack) rechargeViews.get(i).getTag(R.id.tag_first));
						it.putExtra("resourceFlag", 0);
						
						startActivity(it);
						String[] onEvent = new String[]{"oneAndOne","twoAndTwo","threeAndThree"};
						MobclickAgent.onEvent(getApplicationContext(),onEvent[i]); 
						
						// Returning here skips the typed-amount path, so a selected offer takes
						// precedence.
						return;
					}
				}
			}
			String preValue = editText.getText().toString().trim();
			// Only empty input and the literal "0" are rejected here. The trimmed text is
			// forwarded as a string.
			if (!TextUtils.isEmpty(preValue) && !preValue.equals("0")) {
				
				MobclickAgent.onEvent(getApplicationContext(),"");
				
				it.putExtra("inputAmount", preValue);
				it.putExtra("resourceFlag", 1);
				startActivity(it);
			} else {
				Toast.makeText(mContext, "请输入充值金额", Integer.MIN_VALUE).show();
			}
			break;
		}
	}

	private class RechargeAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<DMGRechargeListResultModel.DMGRechargeResultPack> rechargeInfoList;

		public RechargeAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}
		
		public List<DMGRechargeListResultModel.DMGRechargeResultPack> getRechargeInfoList() {
			return rechargeInfoList;
		}

		public void setRechargeInfoList(List<DMGRechargeListResultModel.DMGRechargeResultPack> rechargeInfoList) {
			this.rechargeInfoList = rechargeInfoList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero items, so the loop in showRechargeList adds nothing.
			return rechargeInfoList == null ? 0 : rechargeInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the offer. The offer itself travels on the view under
			// tag_first.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.recharge_item, null);
				itemView = new ItemView();
				itemView.itemLayout = (LinearLayout) convertView.findViewById(R.id.recharge_item_layout);
				itemView.lable0 = (TextView) convertView.findViewById(R.id.recharge_item_lable1);
				itemView.lable1 = (TextView) convertView.findViewById(R.id.recharge_item_lable2);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			
			DMGRechargeListResultModel.DMGRechargeResultPack rechargeResultPack = rechargeInfoList.get(position);
			// The recharge button later reads this tag to forward the selected offer.
			convertView.setTag(R.id.tag_first, rechargeResultPack);
			itemView.lable0.setText("充 "+rechargeResultPack.rechargeAmount);
			itemView.lable1.setText("送 "+rechargeResultPack.extraAmount);
			return convertView;
		}
	}

	private class ItemView {
		private LinearLayout itemLayout;
		private TextView lable0, lable1;
	}

	private class ItemClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A tap on the amount field means free entry, so every item is shown unselected and
			// flagged false.
			if (v instanceof EditText) {
				MobclickAgent.onEvent(getApplicationContext(),"rechargeRandom");
				for (int i = 0; rechargeViews != null && i < rechargeViews.size(); i++) {
					rechargeViews.get(i).findViewById(R.id.recharge_item_layout).setBackgroundResource(R.drawable.dmg_recharge_style2);
					rechargeViews.get(i).setTag(R.id.tag_second, false);
				}
			} else {
				// A tap on an item clears the typed amount, hides the keyboard, and marks only the
				// tapped view as selected. As a result, at most one view ever has tag_second true.
				editText.setText(null);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				editText.clearFocus();
				// rechargeViews is non-null here because item views get this listener only after
				// showRechargeList has created the list.
				for (int i = 0; i < rechargeViews.size(); i++) {
					if (v == rechargeViews.get(i)) {
						v.findViewById(R.id.recharge_item_layout).setBackgroundResource(R.drawable.dmg_recharge_style1);
						v.setTag(R.id.tag_second, true);
					} else {
						rechargeViews.get(i).findViewById(R.id.recharge_item_layout).setBackgroundResource(R.drawable.dmg_recharge_style2);
						rechargeViews.get(i).setTag(R.id.tag_second, false);
					}
				}
			}
		}
	}

	@Override
	public void onClickBack() {		
	}
	
	/**
	 * Sends no request body. The response arrives in onTaskSuccess under NET_FOR_BALANCE and
	 * replaces responseModel.
	 */
	private void netWorkForBalance() {
		showProgressDailog();
		VolleyManager.getInstance(DMGRechargeActivity.this).addRequest(NET_FOR_BALANCE , URLAddress.URL_BALANCE, null,
				BalanceResponse.class, this);
	}

}
