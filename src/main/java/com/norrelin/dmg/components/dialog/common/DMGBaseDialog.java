/*
 * Base dialog that wraps subclass content in a full-width, wrap-height RelativeLayout and sets it
 * as the dialog's content during construction. The constructor runs the subclass hooks in a fixed
 * order: onAddContentView, initView, initDate, then setListener. Because this happens inside the
 * super constructor, the hooks run before any subclass field initializers execute. Cancel
 * behaviour is kept in two flags, both false by default, and is applied only when show is called.
 */
package com.norrelin.dmg.components.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrelin.dmg.R;

/**
 * dialog基类
 *
 */
public abstract class DMGBaseDialog extends Dialog {
	
	/**
	 * Read only in show, so a change made while the dialog is showing takes effect on the next
	 * show.
	 */
	private boolean isCancleOutside = false;  
	private boolean isCancelAble = false;  
	private Context mContext;
	private RelativeLayout contentView;
	private LayoutInflater inflater;
	
	public void setCancleOutside(boolean isCancleOutside){
		this.isCancleOutside = isCancleOutside;
	}
	public void setCancelAble(boolean isCancelAble){
		this.isCancelAble = isCancelAble;
	}
	public DMGBaseDialog(Context context) {
		super(context,R.style.dialog_normal);
		init(context);
	}
	
	public DMGBaseDialog(Context context,int theme) {
		super(context,theme);
		init(context);
	}
	
	private void init(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = new RelativeLayout(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        setContentView(contentView);
		initBaseView();
	}
	/**
	 * Clears the container first so it holds only the view returned by onAddContentView. A null
	 * return leaves it empty, but the other hooks still run.
	 */
	private void initBaseView() {
		contentView.removeAllViews();
		if(onAddContentView()!=null){
			contentView.addView(onAddContentView());
		}
		initView();
		initDate();
		setListener();
    }
	
	protected View inflateView(int resId) {
        return inflater.inflate(resId, null);
    }
	
	
	 protected abstract View onAddContentView();
	 
	    protected abstract void initView();

	    protected abstract void initDate();

	    protected abstract void setListener();
	    
	    
	    @Override
	    public void show() {
	    	setCancelable(isCancelAble);  
		    setCanceledOnTouchOutside(isCancleOutside);  
	    	super.show();
	    }
	  
}
