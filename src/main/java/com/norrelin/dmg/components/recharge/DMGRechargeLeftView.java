/*
 * Shows up to three amount lines taken from a list of strings, putting a fixed label in front of
 * each and colouring everything after the first character orange. It also parses the first two
 * entries back into numbers for the caller. setText2TextView stores the list, and getValues reads
 * that stored list, so getValues needs an earlier call with at least two numeric entries.
 */
package com.norrelin.dmg.components.recharge;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

import java.math.BigDecimal;
import java.util.List;

public class DMGRechargeLeftView extends LinearLayout {

    private View rootView;
    /**
     * Maps list positions 0, 1 and 2 to the three text views; entries past index 2 are ignored.
     */
    private int[] ids;

    public static final int MODEL_RECHARGE = 1;
    public static final int MODEL_PRESENT = 2;
    public static final int MODEL_ALL = 3;

    private List<String> valueList;
    /**
     * One instance is shared by every span set below; it changes only the paint colour.
     */
    private CharacterStyle style = new CharacterStyle() {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(Color.parseColor("#FC9C07"));
        }
    };
    public DMGRechargeLeftView(Context context) {
        super(context);
        init(context);
    }

    public DMGRechargeLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recharge_select_left,this);
        ids = new int[]{R.id.one_left_tv,R.id.one_right_tv,R.id.two_tv};
    }

    public void setText2TextView(List<String> list){
        // A null or empty list returns early and keeps the previously stored list for getValues.
        if (list == null || list.size() == 0)   return;
        valueList = list;
        for (int i = 0; i < list.size() ; i++) {
            // Empty first or second entries are skipped, so their views keep whatever they showed
            // before. An empty third entry hides its view.
            if (i >= ids.length || (i != 2 && TextUtils.isEmpty(list.get(i))))    continue;

            TextView tempTextView = (TextView)rootView.findViewById(ids[i]);
            if (i == 0) {
                String oneText= "充 " +list.get(i) +"元 ";
                SpannableString span = new SpannableString(oneText);
                // The span runs from index 1 to the end, so only the leading label character keeps
                // the default colour. For the amount 100 the text is seven characters long and the
                // span covers indices 1 to 7.
                span.setSpan(style,1,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tempTextView.setText(span);
            }else if(i == 1){
                String twoText = "送 "+ list.get(i);
                SpannableString span = new SpannableString(twoText);
                span.setSpan(style,1,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tempTextView.setText(span);
            }else if (i == 2) {
                if (TextUtils.isEmpty(list.get(i))) {
                    tempTextView.setVisibility(GONE);
                    // Returning here ends the loop, but index 2 is the last handled position, so
                    // only ignored entries are skipped.
                    return;
                }
                String threeText = "送 "+ list.get(i);
                SpannableString span = new SpannableString(threeText);
                span.setSpan(style,1,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tempTextView.setText(span);
                tempTextView.setVisibility(VISIBLE);
            }
        }
    }

    /*
     mode 1:只使用充值金额 2: 使用赠送金额 3:使用充值金额 和赠送金额
     */
    public double getValues(int mode){
        // Throws if no list has been stored or it has fewer than two entries, and parseDouble
        // throws NumberFormatException for text that is not a number.
        String reChargeValue = valueList.get(0).toString();
        String presentValue = valueList.get(1).toString();
        double tempReChargeValue = Double.parseDouble(reChargeValue);
        double tempPresentValue = Double.parseDouble(presentValue);
        switch (mode) {
            case MODEL_RECHARGE:
                return tempReChargeValue;
            case MODEL_PRESENT:
                return tempPresentValue;
            case MODEL_ALL:
                // new BigDecimal(double) keeps each double's exact binary value, and the sum is
                // turned back into the nearest double; for 100 and 20 the result is 120.0.
                BigDecimal bigDecimal = new BigDecimal(tempReChargeValue);
                BigDecimal resultDecimal = bigDecimal.add(new BigDecimal(tempPresentValue));
                return resultDecimal.doubleValue();
        }
        // Any mode other than the three constants falls back to the recharge amount.
        return tempReChargeValue;
    }

}
