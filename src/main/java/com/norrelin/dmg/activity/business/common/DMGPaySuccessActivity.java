/*
 * Shows the result screen after a recharge or a payment. The int extra "resultType" selects both
 * the body text and the title, and the two buttons lead to the wallet screen or to the home
 * screen. The title and the body both branch on the resultType field, which initDate fills from
 * the intent.
 */
package com.norrelin.dmg.activity.business.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGBaseActivity;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletActivity2;

/**
 * 支付成功
 */
public class DMGPaySuccessActivity extends DMGBaseActivity {
	
	/**
	 *0，充值
	 */
	public static final int RESULT_TYPE_RECHARGE_SUCCESS = 0;
	/**
	 * 支付
	 */
	public static final int RESULT_TYPE_PAY_SUCCESS = 1;

	private View rootView;
	
	/**
	 * 支付信息
	 */
	private TextView payInfoView;
	
	/**
	 * 我的钱包
	 */
	private TextView myWalletView;
	
	/**
	 * 预定场馆
	 */
	private TextView bookGymView;
	
	/**
	 * Defaults to recharge, and initDate overwrites it from the intent. A missing extra also falls
	 * back to recharge.
	 */
	private int resultType = RESULT_TYPE_RECHARGE_SUCCESS;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.activity_pay_sucess, null);
		return rootView;
	}

	@Override
	protected void initView() {
		payInfoView = (TextView)rootView.findViewById(R.id.pay_info);
		myWalletView = (TextView)rootView.findViewById(R.id.my_wallet);
		bookGymView = (TextView)rootView.findViewById(R.id.book_gym);
	}

	@Override
	protected void initDate() {
		// Any value other than 0 or 1 leaves showText empty, so the info view shows nothing.
		resultType = getIntent().getIntExtra("resultType", RESULT_TYPE_RECHARGE_SUCCESS);
		
		String showText = "";
		
		if(resultType == RESULT_TYPE_RECHARGE_SUCCESS){
			showText = "恭喜您充值成功,返现金额已在\n\"我的钱包\"中,请查收~";
		}else if(resultType == RESULT_TYPE_PAY_SUCCESS){
			showText = "恭喜您充值成功";
		}
		
		payInfoView.setText(showText);
	}

	@Override
	protected void setListener() {
		myWalletView.setOnClickListener(this);
		bookGymView.setOnClickListener(this);
	}

	@Override
	protected String getMainTitleText() {
		String showText = "";
		
		// Reads the field that initDate sets. A value outside the two constants gives an empty
		// title.
		if(resultType == RESULT_TYPE_RECHARGE_SUCCESS){
			showText = "充值成功";
		}else if(resultType == RESULT_TYPE_PAY_SUCCESS){
			showText = "支付成功";
		}
		
		return showText;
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
	
	@Override
	public void onTaskSuccess(Message msg){
		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.my_wallet:
			Intent it = new Intent(mContext,DMGMyWalletActivity2.class);
			// CLEAR_TOP makes Android finish the activities above an existing wallet instance in
			// this task and bring that instance forward, instead of stacking a second copy.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			break;
		
		case R.id.book_gym:
			Intent homeIntent = new Intent(mContext, Home.class);
			Bundle mBundle = new Bundle();  
			// The tab to open is passed under "index": 1 is the booking tab.
			mBundle.putInt("index", 1);
            homeIntent.putExtras(mBundle); 
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Combined with CLEAR_TOP, this returns to an existing Home and drops the screens
            // above it, including this one, rather than pushing a new Home on top.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
			break;

		default:
			break;
		}
		
	}
}
