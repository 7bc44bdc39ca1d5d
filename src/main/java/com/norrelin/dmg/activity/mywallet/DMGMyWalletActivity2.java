/*
 * Runs the wallet screen through the base activity's hooks. onCreateContentView inflates and keeps
 * rootView, initView adds the balance card, and setListener wires the three entries. Each onResume
 * requests the balance, and onTaskSuccess writes it into the card and keeps the reply. Recharge
 * passes the last reply on to the recharge screen.
 */
package com.norrelin.dmg.activity.mywallet;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.MyChangGuangCard;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeActivity;
import com.norrelin.dmg.activity.commom.DMGBaseActivity;
import com.norrelin.dmg.components.mywallet.DMGMyWalletItemView;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.modles.wallet.BalanceResponse;
import com.norrelin.dmg.network.VolleyManager;

// 我的钱包：余额卡片，充值、账单明细和场馆卡入口
public class DMGMyWalletActivity2 extends DMGBaseActivity {
	/**
	 * Request code, returned as msg.what in onTaskSuccess.
	 */
	private static final int NET_FOR_BALANCE = 1;
	private View rootView;
	private DMGMyWalletItemView balanceView;
	private BalanceResponse balanceResponse;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Kept so that initView and setListener can find views in it; both depend on this having
		// run first.
		rootView = inflater.inflate(R.layout.activity_my_wallet2, null);
		return rootView;
	}

	@Override
	protected void initView() {
		balanceView = new DMGMyWalletItemView(this);
		balanceView.setGymName("大满贯钱包");
		((LinearLayout) rootView.findViewById(R.id.wallet_balance_container)).addView(balanceView);
	}

	@Override
	protected void initDate() {
	}

	@Override
	protected void setListener() {
		rootView.findViewById(R.id.recharge_button).setOnClickListener(this);
		rootView.findViewById(R.id.wallet_detail_rl).setOnClickListener(this);
		rootView.findViewById(R.id.venue_card).setOnClickListener(this);
	}

	/**
	 * 每次回到钱包都重新查询余额，充值后能看到新余额
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The progress dialog is closed in onTaskSuccess.
		showProgressDailog();
		VolleyManager.getInstance(this).addRequest(NET_FOR_BALANCE, URLAddress.URL_BALANCE,
				null, BalanceResponse.class, this);
	}

	@Override
	public void onTaskSuccess(Message msg) {
		closeProgressDailog();
		switch (msg.what) {
		case NET_FOR_BALANCE:
			balanceResponse = (BalanceResponse) msg.obj;
			// An empty or null balance shows "￥0.00". Other values are shown as sent, so "12.5"
			// becomes "￥12.5" with no formatting.
			balanceView.setTextInfo2TextView("￥" + (TextUtils.isEmpty(balanceResponse.balance) ? "0.00" : balanceResponse.balance), null);
			balanceView.setBottomLeftInfoAndValidityDate("累计消费：￥"
					+ (TextUtils.isEmpty(balanceResponse.payment_sum) ? "0.00" : balanceResponse.payment_sum), null);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recharge_button:
			Intent intent = new Intent(this, DMGRechargeActivity.class);
			// Until the first reply arrives, balanceResponse is still null, and null is what is
			// passed.
			intent.putExtra("responseModel", balanceResponse);
			startActivity(intent);
			break;
		case R.id.wallet_detail_rl:
			startActivity(new Intent(this, DMGMyWalletDetail.class));
			break;
		case R.id.venue_card:
			startActivity(new Intent(this, MyChangGuangCard.class));
			break;
		}
	}

	@Override
	protected String getMainTitleText() {
		return "我的钱包";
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
	protected void initTitleRight() {
	}
}
