/*
 * Builds a recharge detail header from a top view whose right text is hidden and a bottom view
 * whose lower section is invisible, and forwards text, colour and image calls to them. The topView
 * and bottomView fields are assigned only inside getTitleView and getBottomView, so every
 * forwarding method here depends on those overrides having already run.
 */
package com.norrelin.dmg.components.recharge;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.recharge.common.DMGRechargeBaseItemView;

public class DMGRechargeDetailTopView extends DMGRechargeBaseItemView {

    private DMGRechargeItemTopView topView;

    private DMGRechargeItemBottomView bottomView;

    public DMGRechargeDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMGRechargeDetailTopView(Context context) {
        super(context);
    }

    @Override
    protected View getTitleView() {
        // Each call creates a new top view and replaces the field, so later setters act on the
        // instance returned most recently.
        topView = new DMGRechargeItemTopView(context);
        topView.hideRightView();
        return topView;
    }

    @Override
    protected View getBottomView() {
        // As with the title view, the field always points at the newest bottom view this override
        // produced.
        bottomView = new DMGRechargeItemBottomView(context);
        bottomView.hideBottomView();
        return bottomView;
    }

    private CharacterStyle amountSize = new CharacterStyle() {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setTextSize(getResources().getDimension(R.dimen.text_size_big_super_ss));
            tp.setFakeBoldText(true);
        }
    };


    public void setTextInfo2TextView(CharSequence oneInfo, String twoInfo) {
        bottomView.setTextInfo2TextView(oneInfo, twoInfo);
    }

    @Override
    public void setBackGroundBg(int resId) {
       // Sets the background on this whole view rather than on one of its child views.
       this.setBackgroundResource(resId);
    }

    public void setMiddleViewBackgroundResource(int id){
        middleView.setBackgroundResource(id);
    }

    public void setRechargeViewBitMap(int id){
        bottomView.setRechargeViewBitMap(id);
    }

    public void setTextColors (int color) {
       bottomView.setTextColors(color);
    }
    public void setTextColorValues (int color) {
        bottomView.setTextColorValues(color);
    }

    public void setTopViewVis (boolean b) {
        // False uses GONE rather than INVISIBLE, so the hidden top view also gives up its space in
        // the layout.
        topView.setVisibility(b ? View.VISIBLE :View.GONE);
    }
}
