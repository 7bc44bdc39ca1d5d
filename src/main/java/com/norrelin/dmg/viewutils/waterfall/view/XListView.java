/*
 * Calls its listener's onRefresh for a long downward drag that starts and ends at the top, and
 * onLoadMore for a long upward drag at the bottom or when scrolling reaches the end. Each request
 * sets a busy flag that blocks both kinds until stopRefresh or stopLoadMore clears it, so the
 * listener must call the matching method when its work ends.
 */
package com.norrelin.dmg.viewutils.waterfall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its listener to refresh when pulled down at the top and to load more at the bottom.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {

		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private float mDownY;
	private boolean mDownAtTop;
	private boolean mDownAtBottom;
	private int mPullDistance;
	private int mLastFirstVisible;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels, for example 150 px at density 3; shorter drags do nothing on release.
		mPullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtBottom() {
		int count = getChildCount();
		// The last row must end within the bottom padding; an empty list counts as at the bottom.
		return getLastVisiblePosition() >= getCount() - 1
				&& (count == 0 || getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	private void startRefresh() {
		if (mEnablePullRefresh && !mPullRefreshing && !mPullLoading && mListViewListener != null) {
			mPullRefreshing = true;
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && mListViewListener != null) {
			mPullLoading = true;
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownAtTop = isAtTop();
			// Both ends are checked at the down point, so a drag that only scrolls into an end on
			// its way there does not count.
			mDownAtBottom = isAtBottom();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (dy >= mPullDistance && mDownAtTop && isAtTop()) {
				startRefresh();
			} else if (-dy >= mPullDistance && mDownAtBottom && isAtBottom()) {
				startLoadMore();
			}
			break;
		}
		// Every event is still passed on, so the list scrolls and handles clicks as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && isAtBottom()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when the list has just been scrolled to its end; the listener runs after the layout that reports it.
		boolean moved = firstVisibleItem != mLastFirstVisible;
		mLastFirstVisible = firstVisibleItem;
		// firstVisibleItem > 0 leaves out lists whose rows all fit. The moved check leaves out
		// repeat reports at the same position, such as after a load leaves the list at its end.
		if (moved && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			post(new Runnable() {
				@Override
				public void run() {
					startLoadMore();
				}
			});
		}
	}
}
