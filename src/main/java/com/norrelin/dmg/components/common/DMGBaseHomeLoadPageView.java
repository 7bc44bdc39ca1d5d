/*
 * Frame that shows one of three children (error, empty or loaded content) according to a load
 * state derived from data passed to showRunningInMainThread. The error and empty views are built
 * during construction. The loaded view is created lazily by createdLoadedView the first time a
 * result succeeds. checkLoadResult, which subclasses may override, maps null or non-List data to
 * ERROR, an empty List to EMPTY and any other List to SUCCEED.
 */
package com.norrelin.dmg.components.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;

import java.util.List;

public abstract class DMGBaseHomeLoadPageView extends FrameLayout {

	public static final int STATE_UNLOADED = 0;

	public static final int STATE_LOADING = 1;

	public static final int STATE_ERROR = 3;

	public static final int STATE_EMPTY = 4;

	public static final int STATE_SUCCEED = 5;

	public enum LoadResult {

		ERROR(STATE_ERROR), EMPTY(STATE_EMPTY), SUCCEED(STATE_SUCCEED);

		int id;

		LoadResult(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	private int currentState = STATE_UNLOADED;

	private View loadedView;

	private View errorView;

	private View emptyView;

	private String emptyText;

	private String emptyQueryText;

	private TextView emptyTextView;

	private boolean isQuery;

	public DMGBaseHomeLoadPageView(Context context) {
		super(context);
		initView(context);
	}

	public DMGBaseHomeLoadPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	protected void setEmptyText(boolean isLessonQuery, String emptyText,
			String emptyQueryText) {
		this.emptyText = emptyText;
		this.emptyQueryText = emptyQueryText;
		this.isQuery = isLessonQuery;
	}

	/**
	 * Runs from the superclass constructors, so subclass overrides of createErrorView and
	 * createEmptyView execute before subclass field initializers. emptyText is still null at this
	 * point, so the empty view keeps the layout's own text until showCurrentView sets one.
	 */
	private void initView(Context context) {
		errorView = createErrorView(context);
		emptyView = createEmptyView(context);
		if (errorView != null)
			addView(errorView);
		if (emptyView != null)
			addView(emptyView);
		showOrHideView(errorView, false);
	}

	protected View createEmptyView(Context context) {
		return initCreateTextView(context, emptyText);
	}

	/**
	 * Inflates common_view_empty only once and caches both the view and its text view, so later
	 * calls only update the text.
	 */
	private View initCreateTextView(Context context, String tips) {
		if (emptyView == null)
			emptyView = LayoutInflater.from(context).inflate(
					R.layout.common_view_empty, null);
		if (emptyTextView == null)
			emptyTextView = (TextView) emptyView
					.findViewById(R.id.review_emptyview);
		setEmptyViewText(tips);
		return emptyView;
	}

	protected void showRunningInMainThread(final Object obj) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				show(obj);
			}
		});
	}

	protected void setEmptyViewText(String tips) {
		if (!TextUtils.isEmpty(tips)) {
			if (emptyTextView != null) {
				emptyText = tips;
				emptyTextView.setText(emptyText);
			}
		}
	}

	public int getCurrentState() {
		return currentState;
	}

	/**
	 * The state is re-evaluated only while unloaded or after an error; once it is EMPTY or
	 * SUCCEED, later data is not checked and the current view is simply shown again. For example,
	 * null and then a two-item list gives ERROR and then SUCCEED, but an empty list and then a
	 * two-item list stays EMPTY.
	 */
	private void show(Object obj) {
		if (currentState != STATE_UNLOADED && currentState != STATE_ERROR) {
			showCurrentView();
		} else {
			currentState = STATE_LOADING;
			LoadResult result = checkLoadResult(obj);
			currentState = result.getId();
			showCurrentView();
		}
	}

	/**
	 * Picks emptyQueryText or emptyText according to the flag from setEmptyText before toggling
	 * visibility; setEmptyViewText ignores empty strings.
	 */
	private void showCurrentView() {

		if (!isQuery)
			setEmptyViewText(emptyText);
		else
			setEmptyViewText(emptyQueryText);

		showOrHideView(errorView, currentState == STATE_ERROR);
		showOrHideView(emptyView, currentState == STATE_EMPTY);
		if (loadedView != null) {
			showOrHideView(loadedView, currentState == STATE_SUCCEED);
			showOrHideView(errorView, false);
		}
		if (currentState == STATE_SUCCEED && loadedView == null) {
			loadedView = createdLoadedView();
			addView(loadedView);
			showOrHideView(errorView, false);
		}
		if (currentState == STATE_SUCCEED) {
			showOrHideView(loadedView, true);
			showOrHideView(errorView, false);
		}
	}

	protected LoadResult checkLoadResult(Object obj) {

		if (obj == null) {
			return LoadResult.ERROR;
		} else {
			if (obj instanceof List) {
				List<?> list = (List<?>) obj;
				if (list.size() == 0) {
					return LoadResult.EMPTY;
				} else {
					return LoadResult.SUCCEED;
				}
			} else {
				return LoadResult.ERROR;
			}
		}
	}

	protected abstract View createErrorView(Context context);

	/**
	 * Compares the current thread id with the main-thread id that DMGApplication records; off the
	 * main thread the work is posted to this view's message queue.
	 */
	private void runInMainThread(Runnable runnable) {
		if (isRunInMainThread())
			runnable.run();
		else
			post(runnable);
	}

	protected abstract View createdLoadedView();

	private boolean isRunInMainThread() {
		return android.os.Process.myTid() == getMainThreadId();
	}

	private long getMainThreadId() {
		return DMGApplication.getMainThreadId();
	}

	private void showOrHideView(View view, boolean isShow) {
		if (view != null)
			view.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
