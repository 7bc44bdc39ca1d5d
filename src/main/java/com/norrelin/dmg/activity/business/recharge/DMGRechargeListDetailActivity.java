/*
 * Shows one recharge offer in detail and lets the user start paying for it. initView reads the
 * offer and its list position from the intent. It then draws a top banner sized from the screen
 * width, with the background and text layout chosen by position. initDate requests the offer's
 * full record by id. A successful response stores that record for the submit button and reveals
 * the benefit and note text. Both back paths log the same analytics event before leaving.
 */
package com.norrelin.dmg.activity.business.recharge;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGBaseActivity;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.modles.recharge.DMGRechargeListDetailRequestModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListDetailResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel.DMGRechargeResultPack;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class DMGRechargeListDetailActivity extends DMGBaseActivity {
	/**
	 * Request code passed to addRequest and matched against Message.what in the callbacks.
	 */
	private static final int NET_FOR_RECHARGE_DETAIL = 1;
	private View rootView;
	private TextView rechargeView;
	private LinearLayout topLayout;
	private LinearLayout topLine1, topLine2;
	private TextView topValue1, topValue2;
	private TextView toplable1, toplable2;
	private TextView welfareView;
	private TextView reminderView;
	/**
	 * Set from the intent pack in initView and sent as the request id in initDate.
	 */
	private String rechargeId;
	private ScrollView contentView;
	/**
	 * The full offer from the detail response. It stays null until that response succeeds, and it
	 * is what the submit button forwards.
	 */
	private DMGRechargeResultPack packValue;
	/**
	 * Row position from the list page, defaulting to 0. It picks the banner style and is passed on
	 * to the order page.
	 */
	private int position = 0;

	@Override
	protected void initTitleRight() {
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.activity_recharge_list_detail,
				null);
		return rootView;
	}

	@Override
	protected void initView() {
		topLayout = (LinearLayout) rootView.findViewById(R.id.topView);
		topLine1 = (LinearLayout) rootView.findViewById(R.id.line1);
		topLine2 = (LinearLayout) rootView.findViewById(R.id.line2);
		toplable1 = (TextView) rootView.findViewById(R.id.one_left_info);
		topValue1 = (TextView) rootView.findViewById(R.id.one_info);
		toplable2 = (TextView) rootView.findViewById(R.id.two_left_info);
		topValue2 = (TextView) rootView.findViewById(R.id.two_info);
		rechargeView = (TextView) rootView.findViewById(R.id.recharge_submit);
		welfareView = (TextView) rootView.findViewById(R.id.recharge_welfare);
		reminderView = (TextView) rootView.findViewById(R.id.recharge_reminder);
		contentView = (ScrollView) rootView
				.findViewById(R.id.middle_content_view);
		// The middle text stays hidden until a response brings a benefit or a note.
		contentView.setVisibility(View.INVISIBLE);
		DMGRechargeListResultModel.DMGRechargeResultPack pack = (DMGRechargeResultPack) getIntent()
				.getSerializableExtra("DMGRechargeResultPack");
		if (pack != null) {
			rechargeId = pack.id;
		}
		position = getIntent().getIntExtra("position", 0);
		Log.d("dding", "rechargeId:" + pack);
		// 当前数字
		String rechargeAmount = String.valueOf(pack.rechargeAmount);
		String extraAmount = String.valueOf(pack.extraAmount);
		// For amounts that print as 500 and 100, value reads 充 500 送 100; newAmount is the same
		// text with the two spans applied.
		String value = "充 " + rechargeAmount + " 送 " + extraAmount;
		SpannableString newAmount = new SpannableString(value);
		// Index 0 is "充". The second span's offset depends on the amount string's length; for
		// "500" it covers character 6, "送".
		newAmount.setSpan(new AccountCharacterStyle(), 0, 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		newAmount.setSpan(new AccountCharacterStyle(),
				rechargeAmount.length() + 3, rechargeAmount.length() + 4,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// 显示类型的高宽由屏幕宽高决定，3.0接近得为原图的高宽/原图的高宽
		int width = CommonUtil.getScreenWidth(this)
				- CommonUtil.dip2px(this, 14f);
		// The banner is as wide as the screen minus 14dp, and its height is that width divided by
		// the fixed ratio. For example, a width of 1000px gives 1000 / 3.027… = 330.33, which is
		// truncated to 330.
		int height = (int) (width / 3.0272108843537415);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		topLayout.setLayoutParams(layoutParams);
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Positions 0 and 1 get their own background; for any other position no background or
		// banner text is set.
		if (position == 0) {
			topLayout.setBackgroundResource(R.drawable.recharge_rectange_detil_1);
			if (TextUtils.isEmpty(pack.objectName)) {
				toplable1.setVisibility(View.GONE);
				topLine2.setVisibility(View.GONE);
				topValue1.setText(value);// 充值+馈赠
				topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			} else {
				toplable1.setVisibility(View.VISIBLE);
				topLine2.setVisibility(View.VISIBLE);
				topValue1.setText(newAmount);
				String zenzhong1 = "福利1：";
				toplable1.setText(zenzhong1);
				toplable1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

				topValue1.setText(newAmount);// 充值+馈赠
				topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

				String zenzhong2 = "福利2：";
				toplable2.setText(zenzhong2);
				topValue2.setText(pack.objectName);
				topValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}

		} else if (1 == position) {
			topLayout.setBackgroundResource(R.drawable.recharge_rectange_detil_2);
			// Uses the same layout as position 0, except that the single-line text is 28sp.
			if (TextUtils.isEmpty(pack.objectName)) {
				toplable1.setVisibility(View.GONE);
				topLine2.setVisibility(View.GONE);
				topValue1.setText(value);// 充值+馈赠
				topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			} else {
				toplable1.setVisibility(View.VISIBLE);
				topLine2.setVisibility(View.VISIBLE);
				topValue1.setText(newAmount);
				String zenzhong1 = "福利1：";
				toplable1.setText(zenzhong1);

				topValue1.setText(newAmount);// 充值+馈赠
				topValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

				String zenzhong2 = "福利2：";
				toplable2.setText(zenzhong2);
				topValue2.setText(pack.objectName);
				topValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
		}
	}

	@Override
	protected void initDate() {
		showProgressDailog();
		String url = "recharge/info.dmg";
		url = URLAddress.BASE_URL_NO_DMG + url;
		DMGRechargeListDetailRequestModel requestModel = new DMGRechargeListDetailRequestModel();
		requestModel.rechargeId = rechargeId;
		VolleyManager.getInstance(mContext).addRequest(NET_FOR_RECHARGE_DETAIL,
				url, requestModel, DMGRechargeListDetailResultModel.class, this);
	}

	@Override
	protected void setListener() {
		rechargeView.setOnClickListener(this);
	}

	@Override
	protected String getMainTitleText() {
		return "详情";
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
		switch (result.what) {
		case NET_FOR_RECHARGE_DETAIL:
			closeProgressDailog();
			DMGRechargeListDetailResultModel resultModel = (DMGRechargeListDetailResultModel) result.obj;
			if (resultModel != null && resultModel.rechargeInfo != null) {
				DMGRechargeResultPack pack = resultModel.rechargeInfo;
				packValue = pack;
				// When both benifit and note are empty, the middle section stays invisible. If
				// either has text, both views are set.
				if (TextUtils.isEmpty(pack.benifit)
						&& TextUtils.isEmpty(pack.note)) {

				} else {
					contentView.setVisibility(View.VISIBLE);
					// 设置福利信息和说明信息
					welfareView.setText(pack.benifit);
					reminderView.setText(pack.note);
				}
			}
			break;
		}
	}

	@Override
	public void onTaskFault(Message result) {
		super.onTaskFault(result);
		switch (result.what) {
		case NET_FOR_RECHARGE_DETAIL:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recharge_submit:
			Log.d("dding", "立即充值啦-----");
			Intent intent = new Intent(mContext,
					DMGRechargeOrderDetailActivity.class);
			// Forwards the pack from the detail response, not the intent pack, together with the
			// list position.
			intent.putExtra("DMGRechargeResultPack", packValue);
			intent.putExtra("position", position);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Span style for the 充 and 送 characters in the banner: it applies the big text size from
	 * resources and fake bold. As an inner class, it reads resources through the enclosing
	 * activity.
	 */
	class AccountCharacterStyle extends CharacterStyle {
		@Override
		public void updateDrawState(TextPaint tp) {
			// 设置文本的大小
			tp.setTextSize(getResources().getDimension(R.dimen.text_size_big));
			// 设置字体为粗体
			tp.setFakeBoldText(true);
		}
	}

	@Override
	protected void onLeftBackViewClick() {
		// Both the title back button and the system back key record couponDetailsPage before
		// leaving, so either exit path is counted.
		MobclickAgent.onEvent(getApplicationContext(), "couponDetailsPage");
		super.onLeftBackViewClick();
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(getApplicationContext(), "couponDetailsPage");
		super.onBackPressed();
	}
}
