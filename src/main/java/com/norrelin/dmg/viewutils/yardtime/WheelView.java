/*
 * Shows five rows centred on currentItem and lets the user move the selection by dragging or
 * tapping. buildItems rebuilds every row from the adapter whenever the adapter, currentItem or
 * cyclic mode changes, recording in rowItems which index each row shows. The touch code reads
 * rowItems and row heights to choose the new item and goes through setCurrentItem, which notifies
 * the change listeners. The wheel takes every touch away from its rows.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: the current item among its neighbours; drag to move it, tap a row to select it.
 */
public class WheelView extends LinearLayout {

	/**
	 * An odd count, so row VISIBLE_ITEMS / 2 (row 2) is the centre row that shows currentItem.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	// Adapter index shown in each row, -1 for a blank row past either end.
	private int[] rowItems = new int[VISIBLE_ITEMS];
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private float downY;
	private float lastY;
	private int dragRowHeight;
	private int touchSlop;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. The change is shown at once, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps in both directions: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			// Loops over a copy, so a listener may add listeners while it is being notified.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		buildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		View[] rows = new View[VISIBLE_ITEMS];
		int rowHeight = 0;
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			// With 12 items and currentItem 0 the rows want indexes -2 to 2. A cyclic wheel shows
			// 10, 11, 0, 1, 2; otherwise the first two rows are blank.
			int index = currentItem + i - VISIBLE_ITEMS / 2;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			rowItems[i] = index >= 0 && index < count ? index : -1;
			if (rowItems[i] >= 0) {
				// Rows are made fresh each time with no convertView, so no view is reused here.
				rows[i] = viewAdapter.getItem(index, null, this);
				rows[i].measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				rowHeight = Math.max(rowHeight, rows[i].getMeasuredHeight());
			}
		}
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			View row = rows[i] != null ? rows[i] : new View(getContext());
			if (rows[i] == null || row.getLayoutParams() == null) {
				// Blank rows take the tallest measured row height, so the wheel keeps its size
				// near the ends; real rows without params wrap their content.
				row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, rows[i] != null ? LayoutParams.WRAP_CONTENT : rowHeight));
			}
			row.setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
			addView(row);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Always intercepting keeps row views from handling touches; taps are resolved in
		// onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragRowHeight = getChildAt(VISIBLE_ITEMS / 2).getHeight();
			if (getParent() != null) {
				// Stops a scrolling parent from taking the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Counts whole rows only, truncated toward zero. With rows 40 px high, a 95 px drag
			// down gives 2 steps and lastY moves 80, carrying 15 px into the next move.
			int steps = dragRowHeight > 0 ? (int) ((event.getY() - lastY) / dragRowHeight) : 0;
			if (steps != 0) {
				lastY += steps * dragRowHeight;
				// Dragging down moves to earlier items; a non-cyclic wheel stops at the first or
				// last item.
				int target = currentItem - steps;
				if (!isCyclic) {
					target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, target));
				}
				setCurrentItem(target);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap selects the row under the finger. Click listeners are told even when that row
			// is already current; change listeners only hear of an actual change.
			if (Math.abs(event.getY() - downY) < touchSlop) {
				for (int i = 0; i < getChildCount(); i++) {
					View row = getChildAt(i);
					if (rowItems[i] >= 0 && event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
						int index = rowItems[i];
						setCurrentItem(index);
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(this, index);
						}
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
