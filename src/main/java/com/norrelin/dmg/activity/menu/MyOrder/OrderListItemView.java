/*
 * Renders one order row in a list. An adapter calls updateItemView with a response item, which
 * fills the status badge, price, payment, saving and invoice texts and keeps the item. Clicks
 * anywhere on the row go through onClick to an optional DMGOnClickListener, which receives that
 * kept item. The row therefore reports whichever order it last displayed.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.common.DMGBaseAdapter;
import com.norrelin.dmg.modles.order.OrderList;

import java.text.DecimalFormat;

public class OrderListItemView extends LinearLayout implements DMGBaseAdapter.DMGItemInterface<OrderList.ResponseItem>, View.OnClickListener{
	private TextView mOrderSaveMoney;
	private TextView mOrderID;
	/**
	 * Last item passed to updateItemView. It is null until the first bind, so a click before then
	 * hands null to the listener.
	 */
	private OrderList.ResponseItem item;
	private TextView mOderStatus;
	private TextView mOderTransient;
	private TextView mOderPrice;
	private TextView mOderPayType;
	private TextView mOrderTime;
	private TextView mOrderAddress;
	/**
	 * Prints two decimals and at least one integer digit: 3.5 becomes 3.50 and .5 becomes 0.50.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DMGOnClickListener mListener;
	public OrderListItemView(Context context) {
		super(context);
		initView();
	}
	public OrderListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	/**
	 * Shared by both constructors. Inflates the row layout into this LinearLayout as its parent
	 * and caches the text views that each updateItemView call fills.
	 */
	private void initView(){
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#dfdfdf"));
		LayoutInflater.from(getContext()).inflate(R.layout.my_order_list_item_2_0, this);
		mOrderSaveMoney = (TextView) findViewById(R.id.order_save_money);
		mOrderID = (TextView) findViewById(R.id.order_id);
		mOderStatus = (TextView) findViewById(R.id.order_state);
		mOderTransient = (TextView) findViewById(R.id.order_transient_type);
		mOderPrice = (TextView) findViewById(R.id.order_price);
		mOderPayType = (TextView) findViewById(R.id.order_pay_type);
		mOrderTime = (TextView) findViewById(R.id.order_time);
		mOrderAddress = (TextView) findViewById(R.id.order_address);
		setOnClickListener(this);
	}
	@Override
	public void updateItemView(OrderList.ResponseItem t, int position) {
		item = t;
		mOrderID.setText(String.valueOf(t.orderId.longValue()));
		// States 0 and 1 get white text, each on its own background. State 2 gets the cancel
		// background. States 3 and 4 use the order_no background with color e, and the final else
		// gives that same look to every other value, negatives included.
		if(t.orderState == 0){
			mOderStatus.setText("未付款");
			mOderStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no));
			mOderStatus.setTextColor(getResources().getColor(R.color.white));
		}else if(t.orderState == 1){
			mOderStatus.setText("已付款");
			mOderStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_yes));
			mOderStatus.setTextColor(getResources().getColor(R.color.white));
		}else if(t.orderState == 2){
			mOderStatus.setText("已取消");
			mOderStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_cancel));
			mOderStatus.setTextColor(getResources().getColor(R.color.e));
		}else if(t.orderState == 3){
			mOderStatus.setText("已删除");
			mOderStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no));
			mOderStatus.setTextColor(getResources().getColor(R.color.e));
		}else if(t.orderState == 4){
			mOderStatus.setText("部分支付");
			mOderStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no));
			mOderStatus.setTextColor(getResources().getColor(R.color.e));
		}else{
			mOderStatus.setText("部分取消");
			mOderStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no));
			mOderStatus.setTextColor(getResources().getColor(R.color.e));
		}
		mOderTransient.setText(t.transactionType);
		mOderPrice.setText(t.transactionMoney);
		// Sets the field explicitly even when it is empty, so a payment type from an earlier bind
		// of this view does not remain.
		if(!TextUtils.isEmpty(t.paymentType)){
			mOderPayType.setText(t.paymentType);
		}else{
			mOderPayType.setText("");
		}

		// The saving shows only for a paid order (state 1) with couponState 1. saveMoney must then
		// parse as a double: "3.5" is shown as 省3.50元.
		if(t.orderState == 1 && t.couponState == 1){
			mOrderSaveMoney.setText("省"+df.format(Double.parseDouble(t.saveMoney))+"元");
		}else{
			mOrderSaveMoney.setText("");
		}

		// Runs after the payment type has been set, so for orderType 12 this invoice prompt
		// replaces whatever was written there.
		if(t.orderType == 12){
			String s1 = "请拨打 ";
			String s2 = "400－000－0000";
			String s3 = " 索要发票";
			String s = s1 + s2 + s3;
			SpannableString txt=new SpannableString(s);
			// Colors only the middle part. s1 is four characters and s2 is twelve, so the span
			// covers indices 4 to 16 and the text on either side keeps the default color.
			txt.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f00")),s1.length(), s1.length() + s2.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mOderPayType.setText(txt);
		}
		mOrderTime.setText(t.time);
		mOrderAddress.setText(t.gymName);
	}

	@Override
	public View getClickView() {
		return this;
	}
	
	/**
	 * Row-level callback that receives the bound order rather than the clicked View.
	 */
	public static interface DMGOnClickListener{
		void onClick(OrderList.ResponseItem any);
	}
	
	public void setClickListener(DMGOnClickListener l){
		mListener = l;
	}
	@Override
	public void onClick(View v) {
		// With no listener set, clicks on the row do nothing.
		if(null != mListener){
			mListener.onClick(item);
		}
	}
}
