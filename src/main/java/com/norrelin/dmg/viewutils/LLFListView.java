/*
 * Keeps no data observer, so the rows change only when setAdapter or bindLinearLayout runs.
 */
package com.norrelin.dmg.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * LinearLayout that shows every row of an adapter, rebuilt by bindLinearLayout().
 */
public class LLFListView extends LinearLayout {

	private BaseAdapter adapter;

	public LLFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}

	/**
	 * Creates every row anew, with no recycling; an adapter must already be set.
	 */
	public void bindLinearLayout() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
