/*
 * Supplies a plain GridView as the refreshable view; the only constructor passes no attributes, so
 * the grid is set up in code.
 */
package com.norrelin.dmg.viewutils.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh wrapper around a GridView made in code.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context);
	}
}
