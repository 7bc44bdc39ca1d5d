/*
 * Copies each scroll position of this view onto the MyScrollView linked with setScrollView.
 */
package com.norrelin.dmg.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that scrolls a linked ScrollView along with it.
 */
public class MyScrollView extends ScrollView {

	private MyScrollView scrollView;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(MyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollView != null) {
			// A two-way link does not loop, because scrolling a view to where it already is
			// reports no change.
			scrollView.scrollTo(l, t);
		}
	}
}
