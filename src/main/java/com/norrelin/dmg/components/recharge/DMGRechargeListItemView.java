/*
 * Renders one recharge list row for an adapter. The top view is hidden, and the bottom view shows
 * a recharge-and-bonus line plus the item's name. Background and text colours come from the parity
 * of the row position. A click on allView, a view from the base class, passes the bound item and
 * that parity value to an optional listener.
 */
package com.norrelin.dmg.components.recharge;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.common.DMGBaseAdapter;
import com.norrelin.dmg.components.recharge.common.DMGRechargeBaseItemView;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel;

public class DMGRechargeListItemView extends DMGRechargeBaseItemView implements DMGBaseAdapter.DMGItemInterface<DMGRechargeListResultModel.DMGRechargeResultPack>,View.OnClickListener{

    private LayoutInflater inflater;

    private DMGRechargeItemTopView topView;

    private DMGRechargeItemBottomView bottomView;

    private DMGRechargeListResultModel.DMGRechargeResultPack item;

    private DMGAllOnClickListener clickListener;

    private int pos;

    public DMGRechargeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DMGRechargeListItemView(Context context) {
        super(context);
        init(context);
    }

    private void init (Context context) {
        inflater = LayoutInflater.from(context);
        // allView and context come from the base class and are read here after super has returned.
        allView.setOnClickListener(this);
    }

    @Override
    protected View getTitleView() {
        topView = new DMGRechargeItemTopView(context);
        topView.setVisibility(View.GONE);
        return topView;
    }

    @Override
    protected View getBottomView() {
        bottomView = new DMGRechargeItemBottomView(context);
        return bottomView;
    }

    @Override
    public void updateItemView(DMGRechargeListResultModel.DMGRechargeResultPack item, int position) {
        this.item = item;
        // For non-negative positions pos is 0 or 1, alternating the two backgrounds. It is also
        // the value onClick passes to the listener, not the raw position.
        pos = position % 2;
        if (pos == 0) {
            setBackGroundBg(R.drawable.recharge_rectange_bg_1);
            bottomView.setTextColors(R.color.white);
            bottomView.setTextColorValues(R.color.white);
        }else if(1 == pos) {
            setBackGroundBg(R.drawable.recharge_rectange_bg_2);
            bottomView.setTextColors(R.color.white);
            bottomView.setTextColorValues(R.color.white);
        }else if (2 == pos) {
            setBackGroundBg(R.drawable.recharge_rectange_bg_blue);
            middleView.setBackgroundResource(R.drawable.invest_dashed_blue_bg);
            bottomView.setRechargeViewBitMap(R.drawable.recharge_blue);
            bottomView.setTextColors(R.color.recharge_item_yellow_color);
            bottomView.setTextColorValues(R.color.recharge_item_yellow_color);
        }
        String rechargeAmount = String.valueOf(item.rechargeAmount);
        String extraAmount = String.valueOf(item.extraAmount);
        // For rechargeAmount 100 and extraAmount 20, this gives the two labels with the amounts
        // between them, in plain text as String.valueOf renders the model's values.
        String oneText= "充 " + rechargeAmount + " 送 " + extraAmount;
        SpannableString newAmount = new SpannableString(oneText);
        newAmount.setSpan(new AccountCharacterStyle(), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        newAmount.setSpan(new AccountCharacterStyle(), rechargeAmount.length() + 3, rechargeAmount.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // objectName as the second text decides the bottom layout: a null or empty name gives the
        // single enlarged line, and any other name gives two labelled lines.
        bottomView.setTextInfo2TextView(oneText, item.objectName);
    }


    /**
     * Declared as an inner class so it can read the enclosing view's resources; it enlarges the
     * covered characters and draws them fake-bold.
     */
    class AccountCharacterStyle extends CharacterStyle {

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setTextSize(getResources().getDimension(R.dimen.text_size_big));
            tp.setFakeBoldText(true);
        }
    }

    @Override
    public View getClickView() {
        return bottomView;
    }


    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped; item is whatever the last updateItemView bound,
        // or null before the first bind.
        if (clickListener != null) {
            clickListener.onClick(item, pos);
        }
    }

    public void setClickListener (DMGAllOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface DMGAllOnClickListener {
        void onClick (DMGRechargeListResultModel.DMGRechargeResultPack item,int pso);
    }
}
