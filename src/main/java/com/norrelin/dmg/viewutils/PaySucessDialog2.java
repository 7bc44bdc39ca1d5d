/*
 * Full-screen order-complete dialog shown after a booking payment. Its back icon slides the
 * content out to the right and dismisses the dialog when the animation ends. Every dismissal
 * finishes the host activity. The dialog and its listeners are built once in the constructor
 * through initView, and show skips a second show while the dialog is visible.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletDetailBookGym;

public class PaySucessDialog2 {
	private Dialog dialog;
	private Context mContext;
	private View view;
	private ImageView dialog_complete_back;
	private TextView dialog_complete_detail;
	private String gymid;

	public PaySucessDialog2(Context context,String gymid) {
		this.mContext = context;
		this.gymid = gymid;
		initView();
	}

	/**
	 * @categories 显示dialog
	 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * @categories 初始化控件的操作
	 */
	private void initView() {
		dialog  = new Dialog(mContext, R.style.Dialog_Fullscreen);
		view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.order_complete, null);
		dialog_complete_back = (ImageView) view.findViewById(R.id.dialog_complete_back);
		dialog_complete_detail = (TextView) view.findViewById(R.id.dialog_complete_detail);
		dialog_complete_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			     // The exit animation plays on the content view, then the dialog is dismissed.
			     Animation exitAnim = AnimationUtils.loadAnimation(mContext, R.anim.outtoright);
			     // setFillAfter keeps the content at its final off-screen position until the
			     // dialog goes away, so it does not snap back for a frame before dismiss runs.
			     exitAnim.setFillAfter(true);
			     exitAnim.setAnimationListener(new Animation.AnimationListener() {
			         @Override
			         public void onAnimationStart(Animation animation) {
			         }

			         @Override
			         public void onAnimationRepeat(Animation animation) {
			         }

			         @Override
			         public void onAnimationEnd(Animation animation) {
			             // Dismissing here, and not right after startAnimation, lets the slide
			             // finish before the window disappears.
			             dialog.dismiss();
			         }
			     });
			     view.startAnimation(exitAnim);
			}
		});
		
		dialog_complete_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, DMGMyWalletDetailBookGym.class);
			}
		});
		
		// Dismissal by any path finishes the activity passed as context. That context must be an
		// Activity, because of the cast here and in initView.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				((Activity)mContext).finish();
			}
		});
		dialog.setContentView(view);
	}

	
	public boolean dialogIsShowing(){
		return dialog.isShowing();
	}
}
