/*
 * Places an AbsListView made by the subclass between a header and a footer LoadingText, and turns
 * vertical drags at either end into refresh or load requests. onInterceptTouchEvent takes over a
 * gesture once pullModeFor sees a drag past the touch slop at a ready end. onTouchEvent then moves
 * the matching indicator through its pull and release texts; on a release past mPullDistance it
 * sets the indicator REFRESHING and calls the listener. While either indicator is REFRESHING no
 * new pull starts, so callers must call onPullDownRefreshComplete or onPullUpRefreshComplete when
 * their work ends.
 */
package com.norrelin.dmg.viewutils.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Layout holding a refreshable view: pull down at the top to refresh, pull up (or scroll-load) at the bottom to load more.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnRefreshListener<V extends AbsListView> {

		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private LoadingText mHeaderLayout;
	private LoadingText mFooterLayout;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private int mTouchSlop;
	private int mPullDistance;
	private float mDownY;
	// 1 while pulling down, -1 while pulling up, 0 otherwise.
	private int mPullMode;
	private int mLastFirstVisible;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, so 120 px at density 2: the drag needed before a release starts a
		// refresh or load.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingText(context, "下拉可以刷新", "松开后刷新", "正在刷新...");
		mFooterLayout = new LoadingText(context, "上拉可以加载更多", "松开后加载更多", "正在加载...");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the list all the space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		// Only turning scroll loading on attaches the listener; turning it off leaves the listener
		// in place, and loadOnScroll then checks the flag.
		if (scrollLoadEnabled) {
			mRefreshableView.setOnScrollListener(this);
		}
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.label = label;
	}

	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
	}

	public void onPullUpRefreshComplete() {
		mFooterLayout.setState(ILoadingLayout.State.RESET);
	}

	private boolean isRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING
				|| mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	private void startRefreshing() {
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * Returns 1 for a downward drag beyond the slop with refresh enabled and the list at its top,
	 * -1 for the mirror case at the bottom with pull loading enabled, and 0 otherwise. For
	 * example, with a slop of 16 at the top, dy 20 gives 1 and dy 10 gives 0.
	 */
	private int pullModeFor(float dy) {
		if (isRefreshing()) {
			return 0;
		}
		if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
			return 1;
		}
		if (-dy > mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPullMode = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mPullMode == 0) {
			// The mode is decided once per gesture; later moves keep it even if the drag reverses.
			mPullMode = pullModeFor(event.getY() - mDownY);
		}
		// Returning true hands the rest of the gesture to onTouchEvent, and the list receives a
		// cancel.
		return mPullMode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPullMode = 0;
			// Returning true on down keeps the later events of a gesture that began outside the
			// list, such as on a visible indicator.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullMode == 0) {
				mPullMode = pullModeFor(dy);
			}
			if (mPullMode != 0) {
				(mPullMode > 0 ? mHeaderLayout : mFooterLayout).onPull(mPullMode * dy / mPullDistance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullMode > 0) {
				// A cancel never starts a refresh, even past the distance; the indicator just
				// resets.
				if (dy >= mPullDistance && event.getAction() == MotionEvent.ACTION_UP) {
					startRefreshing();
				} else {
					mHeaderLayout.setState(ILoadingLayout.State.RESET);
				}
			} else if (mPullMode < 0) {
				if (-dy >= mPullDistance && event.getAction() == MotionEvent.ACTION_UP) {
					startLoading();
				} else {
					mFooterLayout.setState(ILoadingLayout.State.RESET);
				}
			}
			mPullMode = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && isReadyForPullUp()) {
			loadOnScroll();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when the list has just been scrolled to its end: a list that fits on screen, or one
		// that stays at its end after a load, waits for a gesture.
		boolean moved = firstVisibleItem != mLastFirstVisible;
		mLastFirstVisible = firstVisibleItem;
		// For example, with 20 items and 6 rows shown, a load starts when the first visible item
		// changes to 14. firstVisibleItem > 0 leaves out a list whose rows all fit on screen.
		if (moved && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Called while the list lays out, so the listener runs after that.
			post(new Runnable() {
				@Override
				public void run() {
					loadOnScroll();
				}
			});
		}
	}

	private boolean isReadyForPullDown() {
		T list = mRefreshableView;
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean isReadyForPullUp() {
		T list = mRefreshableView;
		int count = list.getChildCount();
		// The last row must end inside the bottom padding; an empty list counts as ready.
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& (count == 0 || list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	private void loadOnScroll() {
		// Skipped while either end is REFRESHING, so a scroll load does not repeat until the
		// matching complete method resets that end.
		if (mScrollLoadEnabled && !isRefreshing()) {
			startLoading();
		}
	}

	// Indicator text for one end: hidden at rest, shows the pull, release and refreshing texts.
	private static class LoadingText extends TextView implements ILoadingLayout {

		private final String[] texts;
		private State state = State.NONE;
		CharSequence label;

		LoadingText(Context context, String... texts) {
			super(context);
			this.texts = texts;
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			setPadding(0, padding, 0, padding);
			setGravity(Gravity.CENTER);
			setVisibility(GONE);
		}

		@Override
		public void setState(State state) {
			this.state = state;
			// PULL_TO_REFRESH picks the first text, RELEASE_TO_REFRESH the second, and every other
			// state the third. RESET and NONE also hide the view, so their text is never seen.
			int text = state == State.PULL_TO_REFRESH ? 0 : state == State.RELEASE_TO_REFRESH ? 1 : 2;
			// The label set through setLastUpdatedLabel goes on a second line when it is not
			// empty.
			setText(TextUtils.isEmpty(label) ? texts[text] : texts[text] + "\n" + label);
			setVisibility(state == State.RESET || state == State.NONE ? GONE : VISIBLE);
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public void onPull(float scale) {
			setState(scale >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}

		@Override
		public int getContentSize() {
			return getHeight();
		}
	}
}
