/*
 * Shows the recharge selection screen: the current balance, up to two preset recharge offers
 * loaded from the server, and a row for typing a free amount. initView takes the balance from the
 * launching intent or requests it, and initDate requests the first five offers. onTaskSuccess
 * routes each response by its request code, either to the balance text or to the offer rows. The
 * offer rows start hidden and are shown only once filled, and resultList keeps the loaded offers
 * so taps on row one or two can read the matching index. The submit button opens the order page
 * with either the selected offer or the typed amount.
 */
package com.norrelin.dmg.activity.business.recharge;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGBaseActivity;
import com.norrelin.dmg.components.recharge.DMGRechargeView;
import com.norrelin.dmg.components.recharge.DMGRechargeView.DMGOnLeftClickListener;
import com.norrelin.dmg.components.recharge.DMGRechargeView.EditClickBack;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.modles.recharge.DMGRechargeListRequestModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel.DMGRechargeResultPack;
import com.norrelin.dmg.modles.wallet.BalanceResponse;
import com.norrelin.dmg.network.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EditClickBack so that threeRechargeView can call onClickBack on this activity.
 */
public class DMGRechargeActivity_copy extends DMGBaseActivity implements EditClickBack {

	/**
	 * Request codes are given to VolleyManager.addRequest and matched against Message.what in
	 * onTaskSuccess and onTaskFault. They must differ so the balance and offer responses are
	 * routed apart.
	 */
	private static final int NET_RECHARGE_WORK = 1;// 拉取个数
	private static final int NET_FOR_BALANCE = 0x999;// 拉取余额
	private DMGRechargeView oneRechargeView;
	private DMGRechargeView twoRechargeView;
	private DMGRechargeView threeRechargeView;
	/**
	 * Holds the offers from the last list response, in server order; index 0 feeds oneRechargeView
	 * and index 1 feeds twoRechargeView. It is null until that response arrives.
	 */
	private List<DMGRechargeResultPack> resultList;
	/**
	 * Holds the balance, taken either from the intent extra or from the balance response.
	 */
	private BalanceResponse responseModel;
	private TextView currentAmountView;
	private TextView moreFavour;
	private EditText inputview;
	private TextView rechargeSubmitView;
	private View contentView;
	private LinearLayout recharge_tips;

	@Override
	protected void initTitleRight() {

	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		contentView = inflater.inflate(R.layout.activity_recharge_select, null);
		oneRechargeView = (DMGRechargeView) contentView
				.findViewById(R.id.one_recharge_view);
		twoRechargeView = (DMGRechargeView) contentView
				.findViewById(R.id.two_recharge_view);
		threeRechargeView = (DMGRechargeView) contentView
				.findViewById(R.id.input_recharge_view);
		recharge_tips = (LinearLayout) contentView
				.findViewById(R.id.recharge_tips);
		// The amount EditText lives inside the third recharge view, so it is looked up there
		// rather than in contentView.
		inputview = (EditText) threeRechargeView.findViewById(R.id.input_view);
		rechargeSubmitView = (TextView) contentView
				.findViewById(R.id.recharge);
		currentAmountView = (TextView) contentView
				.findViewById(R.id.current_amount_view);
		moreFavour = (TextView) contentView.findViewById(R.id.more_favour);
		// The two preset rows stay hidden until setDate2DMGRechargeView fills them, so a row
		// without an offer is never shown.
		oneRechargeView.setVisibility(View.GONE);
		twoRechargeView.setVisibility(View.GONE);
		threeRechargeView.setEditClickBack(this);
		// setListener also registers this activity on the same button. A view keeps only one click
		// listener, so whichever registration runs last handles the tap.
		rechargeSubmitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return contentView;
	}

	@Override
	protected void initView() {
		// A balance passed by the launching screen avoids a network call; without it the balance
		// is fetched and written in onTaskSuccess. Both paths show the balance followed by 元.
		responseModel = (BalanceResponse) getIntent().getSerializableExtra(
				"responseModel");
		if (responseModel != null) {
			currentAmountView.setText(new StringBuilder().append(
					responseModel.balance).append("元").toString());
		} else {
			netWorkForBalance();
		}
	}

	@Override
	protected void initDate() {
		// Asks for page 1 with five offers and showFlag 2, while the full list page sends showFlag
		// 1. Only the first two offers are displayed here.
		showProgressDailog();
		String url = "recharge/load.dmg";
		url = URLAddress.BASE_URL_NO_DMG + url;
		DMGRechargeListRequestModel requestModel = new DMGRechargeListRequestModel();
		requestModel.pageNum = "1";
		requestModel.pageSize = "5";
		requestModel.showFlag = "2";
		VolleyManager.getInstance(mContext).addRequest(NET_RECHARGE_WORK, url,
				requestModel, DMGRechargeListResultModel.class, this);
	}

	@Override
	protected void setListener() {
		moreFavour.setOnClickListener(this);
		rechargeSubmitView.setOnClickListener(this);
		// Each left-click listener reads a fixed index of resultList. A GONE view gets no taps,
		// and a row becomes visible only after that index was filled, so the index exists whenever
		// the row can be tapped.
		oneRechargeView
				.setOnLeftClickListener(new DMGOnLeftClickListener() {

					@Override
					public void onLeftClick() {
						Log.d("dding", "第一个--左侧点击事件");
						jump2DetailPage(resultList.get(0));
					}
				});
		twoRechargeView
				.setOnLeftClickListener(new DMGOnLeftClickListener() {

					@Override
					public void onLeftClick() {
						Log.d("dding", "第二个--左侧点击事件");
						jump2DetailPage(resultList.get(1));
					}
				});
	}

	/**
	 * 跳入详情页面
	 * 
	 * @param item
	 */
	private void jump2DetailPage(DMGRechargeResultPack item) {
		Intent intent = new Intent(mContext, DMGRechargeListDetailActivity.class);
		intent.putExtra("DMGRechargeResultPack", item);
		startActivity(intent);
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
	public void onTaskSuccess(Message result) {
		closeProgressDailog();
		// Both responses close the progress dialog, since either request opened one.
		switch (result.what) {
		case NET_RECHARGE_WORK:
			setDate2View((DMGRechargeListResultModel) result.obj);
			break;
		case NET_FOR_BALANCE:
			closeProgressDailog();
			BalanceResponse response = (BalanceResponse) result.obj;
			responseModel = response;
			// An empty balance leaves the previous text in place.
			if (!TextUtils.isEmpty(response.balance)) {
				String amount = "￥余额：" + response.balance;
				SpannableString spanText = new SpannableString(amount);
				currentAmountView.setText(new StringBuilder().append(
						responseModel.balance).append("元").toString());
			}
			break;
		}
	}

	@Override
	public void onTaskFault(Message result) {
		super.onTaskFault(result);
		switch (result.what) {
		case NET_RECHARGE_WORK:
			// When the offers fail to load, the input row is selected and enabled so an amount can
			// still be entered.
			threeRechargeView.setIsSelected(true);
			threeRechargeView.setCanUse(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.more_favour:
			Intent intent = new Intent(mContext, DMGRechargeListActivity.class);
			startActivity(intent);
			break;
		case R.id.recharge:
			// Selection is checked in the order one, two, three; the first selected row decides
			// what is sent. With none selected, nothing is started.
			boolean oneItem = oneRechargeView.isSelect();
			boolean twoItem = twoRechargeView.isSelect();
			boolean threeItem = threeRechargeView.isSelect();
			// 当点击了充值按钮时，需要跳转到一个充值执行页面
			Intent payIntent = new Intent(mContext,
					DMGRechargeOrderDetailActivity.class);
			if (oneItem) {
				payIntent.putExtra("DMGRechargeResultPack",
						resultList.get(0));
				// resourceFlag 0 tells the order page that an offer pack was passed; 1 means a
				// typed amount was passed in inputAmount.
				payIntent.putExtra("resourceFlag", 0);
				startActivity(payIntent);
			} else if (twoItem) {
				payIntent.putExtra("DMGRechargeResultPack",
						resultList.get(1));
				payIntent.putExtra("resourceFlag", 0);
				startActivity(payIntent);
			} else if (threeItem) {
				String threeText = threeRechargeView.getContentViewText(1, 0);
				// Empty input or exactly "0" shows a toast and stops; input such as "50" is sent
				// on as text.
				if (!TextUtils.isEmpty(threeText) && !threeText.equals("0")) {
					payIntent.putExtra("inputAmount", threeText);
					payIntent.putExtra("resourceFlag", 1);
					startActivity(payIntent);
				} else {
					Toast.makeText(mContext, "请输入充值金额",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			break;
		}
	}

	/**
	 * 处理充值数组信息，设置到各自的充值控件上
	 * 
	 * @param resultModel
	 */

	private void setDate2View(DMGRechargeListResultModel resultModel) {
		// Only the first two offers fill rows, and the first is preselected. A single offer fills
		// only row one, and an empty list leaves both rows hidden with nothing selected.
		List<DMGRechargeResultPack> list = resultModel.rechargeInfoList;
		resultList = list;

		if (list.size() > 1) {
			DMGRechargeResultPack firstDate = list.get(0);
			DMGRechargeResultPack twoDate = list.get(1);
			setDate2DMGRechargeView(oneRechargeView, firstDate);
			setDate2DMGRechargeView(twoRechargeView, twoDate);

			oneRechargeView.setIsSelected(true);
		} else if (list.size() == 1) {
			DMGRechargeResultPack firstDate = list.get(0);
			setDate2DMGRechargeView(oneRechargeView, firstDate);
			oneRechargeView.setIsSelected(true);
		}
	}

	/**
	 * 设置数据到控件上
	 * 
	 * @param view
	 * @param pack
	 */
	private void setDate2DMGRechargeView(DMGRechargeView view,
			DMGRechargeResultPack pack) {
		// The list order (recharge amount, extra amount, then object name) is the order in which
		// setTextInfo2View receives them. The view becomes visible only after its text is set.
		List<String> list = new ArrayList<String>();
		list.add(String.valueOf(pack.rechargeAmount));
		list.add(String.valueOf(pack.extraAmount));
		list.add(pack.objectName);
		view.setTextInfo2View(list);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		super.onTaskException(errorCode, result);
	}

	@Override
	public void onClickBack() {
		// Called back by threeRechargeView through EditClickBack. It reveals the tips layout, and
		// nothing in this class hides it again.
		recharge_tips.setVisibility(View.VISIBLE);
	}

	/**
	 * 拉取余额
	 */
	private void netWorkForBalance() {
		// Sends no request body; the result comes back to onTaskSuccess under NET_FOR_BALANCE.
		showProgressDailog();
		VolleyManager.getInstance(this).addRequest(NET_FOR_BALANCE,
				URLAddress.URL_BALANCE, null, BalanceResponse.class, this);

	}

}
