/*
 * Shows a bottom-anchored popup with a seven-entry wheel and mirrors the selection into an
 * optional label while it scrolls. When the popup closes, the chosen index is converted to a
 * numeric code and stored as the filter's time. The confirm callback then runs and the marker
 * image is hidden. formatDisplay and getDataCurrent share one index order from 0 to 6, so the two
 * must be edited together.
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
import com.norrelin.dmg.viewutils.yardtime.AboutPeopleTimeWheelAdapter;
import com.norrelin.dmg.viewutils.yardtime.OnWheelChangedListener;
import com.norrelin.dmg.viewutils.yardtime.OnWheelClickedListener;
import com.norrelin.dmg.viewutils.yardtime.WheelView;

public class AboutPeopleTimeSelectlDialog {
	private WheelView wheelView;
	private Context mContext;
	private AboutPeopleTimeWheelAdapter aboutPeopleTimeWheelAdapter;
	private View mView;
	private PopupWindow pw;
	private TextView textView;
	private Do_Confirm do_confirm;
	private ImageView displayWhoImage;
	private AboutPeopleFilter apf;
	private String initCurrent;

	/**
	 * strFlag is ignored; with no filter or initial label, the wheel opens at index 0 and
	 * dismissal stores no time.
	 */
	public AboutPeopleTimeSelectlDialog(Context mContext, View v,
			TextView textView, String strFlag, ImageView displayWhoImage,
			Do_Confirm do_confirm) {
		this.mContext = mContext;
		this.textView = textView;
		this.mView = v;
		this.displayWhoImage = displayWhoImage;
		this.do_confirm = do_confirm;
		initView();
	}

	public AboutPeopleTimeSelectlDialog(Context mContext, View v,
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
		// mContext must be an Activity because the layout is inflated through its inflater.
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.peoples_ntrp_level_dialog_layout, null);
		view.findViewById(R.id.rl_operate).setVisibility(View.GONE);
		// The height is one third of the screen, so the wheel's visible area scales with the
		// device.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				CommonUtil.getScreenWidth(mContext),
				CommonUtil.getScreenHeigth(mContext) / 3);
		RelativeLayout rl_dialog_height = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_height);
		// Tapping the dimmed backdrop closes the popup and so commits the current selection.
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
					apf.setTime(formatDisplay(wheelView.getCurrentItem(), true));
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
		aboutPeopleTimeWheelAdapter = new AboutPeopleTimeWheelAdapter(mContext,
				1, 7);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (textView != null)
					textView.setText(formatDisplay(wheelView.getCurrentItem(),
							false));
			}
		});
		wheelView
				.setViewAdapter(aboutPeopleTimeWheelAdapter);
		// A label that matches none of the seven entries gives -1, and the wheel falls back to
		// index 0.
		if (getDataCurrent(initCurrent) != -1)
			wheelView.setCurrentItem(getDataCurrent(initCurrent));
		else
			wheelView.setCurrentItem(0);
		// Tapping an item animates the wheel to it, and the change listener then updates the
		// label.
		wheelView.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});

	}

	/**
	 * Pairs with onDismiss: the marker image shows while the popup is open.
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
	 * When flag is true the method returns the time code, otherwise the label. For example, index
	 * 4 gives "7" or "7天内", and index 0 gives "" or 不限. Out-of-range indexes give "".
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
			case 3:
				str = "3";
				break;
			case 4:
				str = "7";
				break;
			case 5:
				str = "15";
				break;
			case 6:
				str = "30";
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
				str = "今天";
				break;
			case 2:
				str = "明天";
				break;
			case 3:
				str = "3天内";
				break;
			case 4:
				str = "7天内";
				break;
			case 5:
				str = "15天内";
				break;
			case 6:
				str = "30天内";
				break;
			default:
				break;
			}
		}
		return str;
	}

	/**
	 * Maps a label back to its wheel index, so "15天内" gives 5. Only exact matches count; anything
	 * else returns -1.
	 */
	private int getDataCurrent(String str) {
		int flag = -1;
		if (str != null && !str.equals("")) {
			if (str.equals("不限"))
				flag = 0;
			else if (str.equals("今天"))
				flag = 1;
			else if (str.equals("明天"))
				flag = 2;
			else if (str.equals("3天内"))
				flag = 3;
			else if (str.equals("7天内"))
				flag = 4;
			else if (str.equals("15天内"))
				flag = 5;
			else if (str.equals("30天内"))
				flag = 6;
		}

		return flag;
	}
}
