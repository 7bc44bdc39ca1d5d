package com.norrelin.dmg.viewutils.autolistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that refreshes when pulled down and loads the next page at its last row until a page comes back short.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private int pageSize = 10;
	private boolean isLoadFull;
	private boolean isLoading;
	private boolean isRefreshing;
	private float downY;
	private boolean downAtTop;
	private int pullDistance;
	private int lastFirstVisible;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** Size of the page just received: a short page means there is nothing more to load. */
	public void setResultSize(int resultSize) {
		isLoadFull = resultSize < pageSize;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void load() {
		if (!isLoadFull && !isLoading && !isRefreshing && onLoadListener != null) {
			isLoading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downAtTop = isAtTop();
			break;
		case MotionEvent.ACTION_UP:
			if (ev.getY() - downY >= pullDistance && downAtTop && isAtTop() && !isRefreshing && !isLoading
					&& onRefreshListener != null) {
				isRefreshing = true;
				onRefreshListener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when the list has just been scrolled to its end; the listener runs after the layout that reports it.
		boolean moved = firstVisibleItem != lastFirstVisible;
		lastFirstVisible = firstVisibleItem;
		if (moved && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			post(new Runnable() {
				@Override
				public void run() {
					load();
				}
			});
		}
	}
}
