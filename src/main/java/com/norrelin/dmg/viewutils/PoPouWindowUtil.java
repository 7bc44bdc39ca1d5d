package com.norrelin.dmg.viewutils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.CommonUtil;

import java.util.List;
import java.util.Map;

// Single-choice drop-down for the list filters (sex, level, date).
public class PoPouWindowUtil {

	/**
	 * One row per item, showing its "mc". A tap writes "mc" into textView and "dm" into selected[0],
	 * closes the popup and runs doConfirm (which may be null).
	 */
	public static PopupWindow getDanXuanPopupWindow(LayoutInflater inflater, final Do_Confirm doConfirm,
			List<Map<String, String>> list, final TextView textView, int layoutId, final String[] selected) {
		ViewGroup layout = (ViewGroup) inflater.inflate(layoutId, null);
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		int padding = CommonUtil.dip2px(inflater.getContext(), 12);
		for (final Map<String, String> item : list) {
			TextView row = new TextView(inflater.getContext());
			row.setText(item.get("mc"));
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(item.get("mc"));
					selected[0] = item.get("dm");
					popupWindow.dismiss();
					if (doConfirm != null) {
						doConfirm.doConfirm();
					}
				}
			});
			layout.addView(row);
		}
		return popupWindow;
	}
}
