/*
 * Standard dialog built from the dialog_ordinary layout: a title, left and right bottom buttons,
 * an optional icon with a flag view, and an optional close icon. The base constructor inflates the
 * layout and looks up every view, so the text setters work right after construction. Visibility
 * flags are stored and applied only in show. Button clicks are forwarded to a
 * DMGOnBottomClickListener, while the close icon dismisses the dialog.
 */
package com.norrelin.dmg.components.dialog.general;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.dialog.common.DMGBaseDialog;

public class DMGOrdinaryDialog extends DMGBaseDialog implements View.OnClickListener{
	  
    private boolean isShowIconView = false;
    private boolean isShowCloseView = false;
    private boolean isShowBottomView = true;
    private ImageView iconView;
    private View flagView;
    private ImageView closeIconView;
    private TextView titleInfoView;
    private TextView leftView;
    private TextView rightView;
    private View bottomParentView;
    
    /**
     * Assigned from the base constructor through onAddContentView. It has no initializer, so the
     * value survives the subclass field initialization that follows super().
     */
    private View rootView;
    public DMGOrdinaryDialog(Context context) {
		super(context);
	}
    
    public void setShowIconView(boolean isShowIconView) {
		this.isShowIconView = isShowIconView;
	}
    public void setShowCloseView(boolean isShowCloseView) {
		this.isShowCloseView = isShowCloseView;
	}
    public void setShowBottomView(boolean isShowBottomView) {
		this.isShowBottomView = isShowBottomView;
	}
    
	@Override
	protected View onAddContentView() {
		rootView = inflateView(R.layout.dialog_ordinary);
		return rootView;
	}

	@Override
	protected void initView() {
		titleInfoView = (TextView) rootView.findViewById(R.id.title_info);
		leftView = (TextView) rootView.findViewById(R.id.leftView);
		rightView = (TextView) rootView.findViewById(R.id.rightView);
		iconView = (ImageView) rootView.findViewById(R.id.dialog_icon);
		closeIconView = (ImageView) rootView.findViewById(R.id.closeIconView);
		flagView = rootView.findViewById(R.id.flagView);
		bottomParentView = rootView.findViewById(R.id.bottomViewParent);
	}

	@Override
	protected void initDate() {

	}

	@Override
	protected void setListener() {
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		closeIconView.setOnClickListener(this);
	}
	
	
	/**
	 * The visibility set here is overridden in show by isShowIconView, so the icon stays visible
	 * only if setShowIconView(true) was also called.
	 */
	protected void setIconViewResource(int res){
		if(iconView != null){
			iconView.setBackgroundResource(res);
			iconView.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void show() {
		showOrHideView(iconView, isShowIconView);
		showOrHideView(flagView, isShowIconView);
		showOrHideView(closeIconView, isShowCloseView);
		showOrHideView(bottomParentView, isShowBottomView);
		super.show();
	}
	
	public void setTitleViewInfo(CharSequence chars){
		if(titleInfoView != null){
			titleInfoView.setText(chars);
		}
	}
	
	public void setTitleViewInfo(String chars){
		if(titleInfoView != null){
			titleInfoView.setText(chars);
		}
	}
	
	/**
	 * A null or empty argument keeps the button's current text, so one side can be changed alone.
	 */
	public void setLeftAndRightButtonText(String leftText,String rightText){
		if(!TextUtils.isEmpty(leftText)){
			leftView.setText(leftText);
		}
		if(!TextUtils.isEmpty(rightText)){
			rightView.setText(rightText);
		}
	}

	private void showOrHideView(View view,boolean isShow){
		if(view != null){
			view.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}
	
	private DMGOnBottomClickListener onBottomClickListener;
	
	public void setOnBottomClickListener(DMGOnBottomClickListener onBottomClickListener) {
		this.onBottomClickListener = onBottomClickListener;
	}

	public interface DMGOnBottomClickListener{
        public void onLeftViewClick();
        public void onRightViewClick();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftView:
			Log.d("dding", "左侧按钮点击了。。。。。");
			if(onBottomClickListener != null){
					onBottomClickListener.onLeftViewClick();
				}
				break;
			case R.id.rightView:
				Log.d("dding", "点击了右侧的按钮");
				if(onBottomClickListener != null){
					onBottomClickListener.onRightViewClick();
				}
				break;
			case R.id.closeIconView:
				dismiss();
				break;
			default:
				break;
			}
	}
	
}
