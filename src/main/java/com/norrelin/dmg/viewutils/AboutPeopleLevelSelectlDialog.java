/*
 * Shows a bottom-anchored popup with a wheel of 13 level entries, indexes 0 to 12, and keeps an
 * optional label in step with the wheel while it scrolls. On any dismissal the selected index is
 * turned into a filter code and written to the filter. The confirm callback then runs and the
 * marker image is hidden. formatDisplay and getDataCurrent share one index order: label to index
 * when the dialog opens, index to label or code afterwards.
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
import com.norrelin.dmg.viewutils.yardtime.AboutPeopleNTRPLevelWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.OnWheelChangedListener;
import com.norrelin.dmg.viewutils.yardtime.OnWheelClickedListener;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

public class AboutPeopleLevelSelectlDialog {
	private WheelView wheelView;
	private Context mContext;
	private AboutPeopleNTRPLevelWheelAdapter aboutPeopleNTRPLevelWheelAdapter;
	private View mView;
	private PopupWindow pw;
	private TextView textView;
	private Do_Confirm do_confirm;
	private ImageView displayWhoImage;
	private AboutPeopleFilter apf;
	/**
	 * A label string such as "Lv 3.0" that picks the starting wheel position; null or an unknown
	 * label starts at index 0.
	 */
	private String initCurrent;

	/**
	 * Leaves the filter and the initial label null, so dismissal writes nothing to a filter and
	 * the wheel opens at index 0.
	 */
	public AboutPeopleLevelSelectlDialog(Context mContext, View v,
			TextView textView, ImageView displayWhoImage, Do_Confirm do_confirm) {
		this.mContext = mContext;
		this.textView = textView;
		this.mView = v;
		this.displayWhoImage = displayWhoImage;
		this.do_confirm = do_confirm;
		initView();
	}

	public AboutPeopleLevelSelectlDialog(Context mContext, View v,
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
		// The cast requires mContext to be an Activity; any other Context throws
		// ClassCastException here.
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.peoples_ntrp_level_dialog_layout, null);
		view.findViewById(R.id.rl_operate).setVisibility(View.GONE);
		// The wheel panel is sized to the full screen width and one third of the screen height.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				CommonUtil.getScreenWidth(mContext),
				CommonUtil.getScreenHeigth(mContext) / 3);
		RelativeLayout rl_dialog_height = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_height);
		// Tapping the backdrop dismisses the popup, which runs the dismiss listener below like any
		// other dismissal.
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

			// Every dismissal, whether by backdrop tap, outside touch or back key, commits the
			// current wheel index. There is no cancel path. displayWhoImage must be non-null or
			// this throws.
			@Override
			public void onDismiss() {
				if (apf != null)
					apf.setLevel(formatDisplay(wheelView.getCurrentItem(),
							true));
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
		aboutPeopleNTRPLevelWheelAdapter = new AboutPeopleNTRPLevelWheelAdapter(
				mContext, 1, 13);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (textView != null)
					textView.setText(formatDisplay(wheelView.getCurrentItem(),
							false));
			}
		});
		wheelView
				.setViewAdapter(aboutPeopleNTRPLevelWheelAdapter);
		// getDataCurrent returns -1 for null, empty or unrecognised labels, so those fall back to
		// index 0.
		if (getDataCurrent(initCurrent) != -1)
			wheelView.setCurrentItem(getDataCurrent(initCurrent));
		else
			wheelView.setCurrentItem(0);
		// Tapping an item scrolls the wheel to it with animation, which also triggers the change
		// listener.
		wheelView.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});

	}

	/**
	 * Shows the popup under the anchor view and reveals the marker image, which onDismiss hides
	 * again.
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
	 * When flag is true the method returns the filter code, otherwise the display label. For
	 * example, index 4 gives "00004" or "Lv 2.5". Index 0 gives an empty code and the label 不限,
	 * and any index outside 0 to 12 gives "".
	 */
	private String formatDisplay(int location, boolean flag) {
		String str = "";
		if (flag) {
			switch (location) {
			case 0:
				str = "";
				break;
			case 1:
				str = "00001";
				break;
			case 2:
				str = "00002";
				break;
			case 3:
				str = "00003";
				break;
			case 4:
				str = "00004";
				break;
			case 5:
				str = "00005";
				break;
			case 6:
				str = "00006";
				break;
			case 7:
				str = "00007";
				break;
			case 8:
				str = "00008";
				break;
			case 9:
				str = "00009";
				break;
			case 10:
				str = "00010";
				break;
			case 11:
				str = "00011";
				break;
			case 12:
				str = "00012";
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
				str = "Lv 1.0";
				break;
			case 2:
				str = "Lv 1.5";
				break;
			case 3:
				str = "Lv 2.0";
				break;
			case 4:
				str = "Lv 2.5";
				break;
			case 5:
				str = "Lv 3.0";
				break;
			case 6:
				str = "Lv 3.5";
				break;
			case 7:
				str = "Lv 4.0";
				break;
			case 8:
				str = "Lv 4.5";
				break;
			case 9:
				str = "Lv 5.0";
				break;
			case 10:
				str = "Lv 5.5";
				break;
			case 11:
				str = "Lv 6.0";
				break;
			case 12:
				str = "Lv 7.0";
				break;
			default:
				break;
			}
		}
		return str;
	}

	/**
	 * The reverse of the label side of formatDisplay: "Lv 3.0" gives 5. Matching is exact, so a
	 * label with different spacing returns -1.
	 */
	private int getDataCurrent(String str) {
		int flag = -1;
		if (str != null && !str.equals("")) {
			if (str.equals("不限"))
				flag = 0;
			else if (str.equals("Lv 1.0"))
				flag = 1;
			else if (str.equals("Lv 1.5"))
				flag = 2;
			else if (str.equals("Lv 2.0"))
				flag = 3;
			else if (str.equals("Lv 2.5"))
				flag = 4;
			else if (str.equals("Lv 3.0"))
				flag = 5;
			else if (str.equals("Lv 3.5"))
				flag = 6;
			else if (str.equals("Lv 4.0"))
				flag = 7;
			else if (str.equals("Lv 4.5"))
				flag = 8;
			else if (str.equals("Lv 5.0"))
				flag = 9;
			else if (str.equals("Lv 5.5"))
				flag = 10;
			else if (str.equals("Lv 6.0"))
				flag = 11;
			else if (str.equals("Lv 7.0"))
				flag = 12;
		}

		return flag;
	}
}
