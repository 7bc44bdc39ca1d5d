/*
 * Builds a recharge item card by inflating a shared two-part layout into itself, sizing its outer
 * area from the screen width and filling the title and bottom slots with views from the subclass.
 * Both constructors run initView, so getTitleView and getBottomView are called while the
 * superclass is still being constructed; subclass fields are not yet initialized at that point.
 */
package com.norrelin.dmg.components.recharge.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.CommonUtil;

public abstract class DMGRechargeBaseItemView extends LinearLayout {

    protected Context context;
    protected RelativeLayout allView; // 整个区域
    private FrameLayout tittleView; // 上半部分
    public FrameLayout bottomView;
    protected ImageView logoBgView;
    public View middleView;

    public DMGRechargeBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public DMGRechargeBaseItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // The width is the screen width minus 18dp, and the height keeps a fixed ratio. For
        // example, a 1080 px screen where 18dp converts to 54 px gives width 1026 and height 1026
        // / 2.4917… ≈ 411.77, which the int cast truncates to 411.
        int width = CommonUtil.getScreenWidth(context)
                - CommonUtil.dip2px(context, 18.0F);
        int height = (int) (width / 2.4917127071823204);
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.investment_twohalfcircle_view, this);
        // 初始化整个区域布局
        allView = (RelativeLayout) inflate
                .findViewById(R.id.investment_item_all);
        // LayoutParams resolves to LinearLayout.LayoutParams here because this class extends
        // LinearLayout.
        LayoutParams params = new LayoutParams(width, height);
        allView.setLayoutParams(params);

        // 初始化标题和内容区域
        tittleView = (FrameLayout) inflate.findViewById(R.id.title);
        bottomView = (FrameLayout) inflate.findViewById(R.id.bottom);
        logoBgView = (ImageView) inflate.findViewById(R.id.logo_bg);
        middleView = inflate.findViewById(R.id.line_middle);

        // The slots must be looked up before this point, because each abstract result is added as
        // a child of one of them.
        tittleView.addView(getTitleView());
        bottomView.addView(getBottomView());
    }

    /**
     * This relies on allView being set, which both constructors guarantee by calling initView.
     */
    protected void setBackGroundBg(int resID) {
        allView.setBackgroundDrawable(getResources().getDrawable(resID));
    }

    protected abstract View getTitleView(); // 标题

    protected abstract View getBottomView(); // 下半部分

}
