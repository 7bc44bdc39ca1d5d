/*
 * Runnable that, when run, scrolls the one view it was built with to the stored offset: a
 * ScrollView jumps vertically, a HorizontalScrollView scrolls smoothly sideways.
 */
package com.norrelin.dmg.utils;

import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class DingWei_Runnable implements Runnable {

	private HorizontalScrollView toolbar;
	private ScrollView sv;
	private int position;

	public DingWei_Runnable(HorizontalScrollView toolbar, int position) {
		this.toolbar = toolbar;
		this.position = position;
	}

	public DingWei_Runnable(ScrollView sv, int position) {
		this.sv = sv;
		this.position = position;
	}

	@Override
	public void run() {
		// Each constructor sets only one view field, so at most one branch acts.
		if (sv != null) {
			Log.e("sc-position", position + "");
			sv.scrollTo(0, position);
		}
		if (toolbar != null) {
			toolbar.smoothScrollTo(position, 0);
		}

	}

}
