/*
 * Shows a bottom-anchored popup with a three-entry wheel and keeps an optional label in step while
 * it scrolls. On any dismissal the selected index is written to the filter's cost as a code, the
 * confirm callback runs, and the marker image is hidden. The labels 不限, 免费 and 均摊 map to indexes 0
 * to 2 in both formatDisplay and getDataCurrent.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.filter.AboutPeopleFilter;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.viewutils.yardtime.AboutPeoplePayWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.OnWheelChangedListener;
import com.norrelin.dmg.viewutils.yardtime.OnWheelClickedListener;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

public class AboutPeoplePaySelectlDialog {
	private WheelView wheelView;
	private Context mContext;
	private AboutPeoplePayWheelAdapter aboutPeoplePayWheelAdapter;
	private View mView;
	private PopupWindow pw;
	private TextView textView;
	private Do_Confirm do_confirm;
	private ImageView displayWhoImage;
	private AboutPeopleFilter apf;
	private String initCurrent;

	/**
	 * strFlag is not stored; this form leaves the filter and the initial label null, so the wheel
	 * opens at index 0 and dismissal writes no cost.
	 */
	public AboutPeoplePaySelectlDialog(Context mContext, View v,
			TextView textView, String strFlag, ImageView displayWhoImage,
			Do_Confirm do_confirm) {
		this.mContext = mContext;
		this.textView = textView;
		this.mView = v;
		this.displayWhoImage = displayWhoImage;
		this.do_confirm = do_confirm;
		initView();
	}

	public AboutPeoplePaySelectlDialog(Context mContext, View v,
			TextView textView, String initCurrent, AboutPeopleFilter apf,
			ImageView displayWhoImage, Do_Confirm do_confirm) {
		this.mContext = mContext;
		this.textView = textView;
		this.mView = v;
		this.displayWhoImage = displayWhoImage;
		this.initCurrent = initCurrent;
		this.do_confirm = do_confirm;
		this.apf = apf;
		initView();
	}

	private void initView() {
		// The cast requires mContext to be an Activity.
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.peoples_ntrp_level_dialog_layout, null);
		view.findViewById(R.id.rl_operate).setVisibility(View.GONE);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				CommonUtil.getScreenWidth(mContext),
				CommonUtil.getScreenHeigth(mContext) / 3);
		RelativeLayout rl_dialog_height = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_height);
		// A backdrop tap dismisses the popup, and that dismissal runs the listener below.
		view.findViewById(R.id.ll_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		rl_dialog_height.setLayoutParams(lParams);
		pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (apf != null)
					apf.setCost(formatDisplay(wheelView.getCurrentItem(), true));
				if (do_confirm != null)
					do_confirm.doConfirm();
				displayWhoImage.setVisibility(View.GONE);
			}
		});
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new PaintDrawable(mContext.getResources()
				.getColor(R.color.half_lucency)));
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.about_people_animstyle);
		wheelView = (WheelView) view.findViewById(R.id.wv_ntrp_level);
		aboutPeoplePayWheelAdapter = new AboutPeoplePayWheelAdapter(mContext,
				1, 3);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (textView != null)
					textView.setText(formatDisplay(wheelView.getCurrentItem(),
							false));
			}
		});
		wheelView
				.setViewAdapter(aboutPeoplePayWheelAdapter);
		// An unknown, empty or null label gives -1, and the wheel then falls back to index 0.
		if (getDataCurrent(initCurrent) != -1)
			wheelView.setCurrentItem(getDataCurrent(initCurrent));
		else {
			// The wheel ends at index 0 either way. The step through index 1 happens after the
			// change listener is attached, so any change notice the wheel sends on the move back
			// to 0 reaches the label.
			wheelView.setCurrentItem(1);
			wheelView.setCurrentItem(0);
		}
		// Tapping an item scrolls to it with animation.
		wheelView.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});

	}

	/**
	 * The marker image shown here is hidden again in onDismiss.
	 */
	public void show() {
		pw.showAsDropDown(mView);
		pw.update();
		displayWhoImage.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		return pw.isShowing();
	}

	public void dismiss() {
		if (isShowing())
			pw.dismiss();
	}

	/**
	 * When flag is true the method returns the cost code, otherwise the label. For example, index
	 * 1 gives "0" or 免费. Indexes outside 0 to 2 give "".
	 */
	private String formatDisplay(int location, boolean flag) {
		String str = "";
		if (flag) {
			switch (location) {
			case 0:
				str = "";
				break;
			case 1:
				str = "0";
				break;
			case 2:
				str = "1";
				break;
			default:
				break;
			}

		} else {
			switch (location) {
			case 0:
				str = "不限";
				break;
			case 1:
				str = "免费";
				break;
			case 2:
				str = "均摊";
				break;
			default:
				break;
			}
		}
		return str;
	}

	/**
	 * The reverse of the label side of formatDisplay: 均摊 gives 2 and anything else unmatched gives
	 * -1.
	 */
	private int getDataCurrent(String str) {
		int flag = -1;
		if (str != null && !str.equals("")) {
			if (str.equals("不限"))
				flag = 0;
			else if (str.equals("免费"))
				flag = 1;
			else if (str.equals("均摊"))
				flag = 2;
		}

		return flag;
	}
}
