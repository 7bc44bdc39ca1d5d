/*
 * Wallet card item built on the recharge item base view, made of a top view with the gym logo and
 * no right-side view, plus a recharge bottom view. getTitleView and getBottomView create these two
 * views and store them in topView and bottomView. The public setters delegate to those views, so
 * they need those hooks to have run first.
 */
package com.norrelin.dmg.components.mywallet;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.recharge.DMGRechargeItemBottomView;
import com.norrelin.dmg.components.recharge.DMGRechargeItemTopView;
import com.norrelin.dmg.components.recharge.common.DMGRechargeBaseItemView;

public class DMGMyWalletItemView extends DMGRechargeBaseItemView{

	private DMGRechargeItemTopView topView;
	private DMGRechargeItemBottomView bottomView;
	
	public DMGMyWalletItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor makes the logo background visible; the attribute constructor leaves it
	 * as the base sets it.
	 */
	public DMGMyWalletItemView(Context context) {
		super(context);
		logoBgView.setVisibility(View.VISIBLE);
	}

	@Override
	protected View getTitleView() {
		topView = new DMGRechargeItemTopView(context);
		topView.setLeftImageView(R.drawable.gym_name_logo);
		topView.hideRightView();
		return topView;
	}

	@Override
	protected View getBottomView() {
		bottomView = new DMGRechargeItemBottomView(context);
		return bottomView;
	}

	public void setGymName(String name) {
		topView.setGymName(name);
	}
	
	
	/**
	 * Also hides the bottom view's second title, so the two texts appear without it.
	 */
	public void setTextInfo2TextView(CharSequence oneInfo ,CharSequence twoInfo){
		Log.d("dding", "oneInfo-sss-->:"+oneInfo);
		bottomView.setTextInfo2TextView(oneInfo, twoInfo);
		bottomView.hideBottomView2Tittle();
	}

	public void setBottomLeftInfoAndValidityDate(String vipValue,String validityDate) {
		bottomView.setBottomLeftInfoAndValidityDate(vipValue, validityDate);
	}
	/**
	 * Span style that enlarges text to the big size dimension and draws it fake-bold whenever it
	 * is applied to a spannable string.
	 */
	private CharacterStyle amountSize = new CharacterStyle() {

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setTextSize(getResources().getDimension(R.dimen.text_size_big_super_ss));
			tp.setFakeBoldText(true);
		}
	};

	@Override
	public void setBackGroundBg(int resId) {
		setBackgroundResource(resId);
	}

	public void setMiddleViewBackgroundResource(int id) {
		middleView.setBackgroundResource(id);
	}
	
	public void setRechargeViewBitMap(int reId) {
		bottomView.setRechargeViewBitMap(reId);
	}
	
	public void setTextColors(int color) {
		bottomView.setTextColors(color);
	}
	public void setTextColorValues(int color) {
		bottomView.setTextColorValues(color);
	}
	public void setBottomTextViewColor(int color) {
		bottomView.setBottomTextViewColor(color);
	}
	
}
