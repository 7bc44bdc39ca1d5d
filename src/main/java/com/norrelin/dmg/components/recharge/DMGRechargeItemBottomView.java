/*
 * Inflates a fixed layout into this RelativeLayout and exposes setters for two benefit lines, a
 * bottom label, a validity date, a recharge image and text colours. init caches every child view
 * once, and each setter only updates those cached views. setTextInfo2TextView switches between two
 * labelled lines and a single enlarged line, depending on whether the second text is present.
 */
package com.norrelin.dmg.components.recharge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.CommonUtil;

public class DMGRechargeItemBottomView extends RelativeLayout {

    private TextView oneInfoView;

    private TextView twoInfoView;

    private TextView oneLeftInfoView;

    private TextView twoLeftInfoView;

    private TextView bottomLeftInfoView;

    private Context mContext;

    private TextView validityDateView;

    private View bottomView;

    private ImageView rechargeView;

    private LinearLayout twoInfoLayout;

    public DMGRechargeItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DMGRechargeItemBottomView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With this view passed as the root, the inflated children attach directly to it, and the
        // returned view is this view, so the lookups below search its own children.
        View view =LayoutInflater.from(context).inflate(R.layout.recharge_item_bottom_view,this);
        oneInfoView = (TextView)view.findViewById(R.id.one_info);
        twoInfoView = (TextView)view.findViewById(R.id.two_info);
        rechargeView = (ImageView)view.findViewById(R.id.recharge);
        oneLeftInfoView = (TextView)view.findViewById(R.id.one_left_info);
        twoLeftInfoView = (TextView)view.findViewById(R.id.two_left_info);
        bottomLeftInfoView = (TextView)view.findViewById(R.id.left_info_view);
        validityDateView = (TextView)view.findViewById(R.id.validity_date);
        twoInfoLayout = (LinearLayout)view.findViewById(R.id.two_left_info_layout);
        bottomView = view.findViewById(R.id.bottomViewParent);
    }

    public void hideBottomView () {
        bottomView.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty or null oneInfo leaves the first line's earlier text in place. twoInfo picks the
     * layout. A non-empty value shows both labelled lines at 17sp with no padding. An empty value
     * hides the second line and the first label, enlarges the first value to 24sp and adds 10dp of
     * top padding. Example: ("X", null) gives one 24sp line, while ("X", "Y") gives two labelled
     * 17sp lines.
     */
    public void setTextInfo2TextView(CharSequence oneInfo, CharSequence twoInfo) {
        Log.d("dding","oneInfo--->:" + oneInfo);
        if (!TextUtils.isEmpty(oneInfo)) {
            oneInfoView.setText(oneInfo);
        }
        if(!TextUtils.isEmpty(twoInfo)){
            twoInfoView.setText(twoInfo);
            oneLeftInfoView.setText("福利1：");
            oneLeftInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            oneInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            twoLeftInfoView.setText("福利2：");

            twoInfoLayout.setVisibility(View.VISIBLE);
            oneLeftInfoView.setVisibility(View.VISIBLE);
            // Clears the top padding that the single-line branch may have set on an earlier call
            // to this reused view.
            oneInfoView.setPadding(0,0,0,0);

        }else {
            twoInfoLayout.setVisibility(View.GONE);
            oneLeftInfoView.setVisibility(View.GONE);
            oneInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            int paddintTop = CommonUtil.dip2px(mContext,10);
            oneInfoView.setPadding(0,paddintTop,0,0);
        }
    }

    /**
     * A null or empty leftValue falls back to a fixed label. The validity line is shown and the
     * recharge image hidden only when a date is given. With no date, neither view's visibility
     * changes, so the state from an earlier call stays.
     */
    public void setBottomLeftInfoAndValidityDate (String leftValue,String validityDate) {
        String s = TextUtils.isEmpty(leftValue) ? "超级白金会员卡" : leftValue;
        bottomLeftInfoView.setText(s);
        if (!TextUtils.isEmpty(validityDate)) {
            validityDateView.setText("有效期至:" + validityDate + "前");
            validityDateView.setVisibility(View.VISIBLE);
            rechargeView.setVisibility(View.GONE);
        }
    }

    /**
     * color here and in the two setters below is a colour resource id, resolved through
     * getResources().getColor, not an ARGB value.
     */
    public void setBottomTextViewColor (int color) {
        bottomLeftInfoView.setTextColor(getResources().getColor(color));
        validityDateView.setTextColor(getResources().getColor(color));
    }

    public void setTextColors(int color) {
        oneLeftInfoView.setTextColor(getResources().getColor(color));
        twoLeftInfoView.setTextColor(getResources().getColor(color));
    }

    public void setTextColorValues(int color) {
        oneInfoView.setTextColor(getResources().getColor(color));
        twoInfoView.setTextColor(getResources().getColor(color));
    }

    public void hideBottomView2Tittle(){
        oneLeftInfoView.setVisibility(View.GONE);
        twoLeftInfoView.setVisibility(View.GONE);
    }

    public void setRechargeViewBitMap(int res) {
        rechargeView.setBackgroundResource(res);
    }



}
