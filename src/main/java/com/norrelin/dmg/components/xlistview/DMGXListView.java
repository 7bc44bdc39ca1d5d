/*
 * Puts a pull-to-refresh XListView inside the base load-page view. Load-more, pull-down and header
 * settings are read only when the list is created, so they must be set first. setDateToListView
 * passes data to the base state handling and, on SUCCEED, keeps the list and adapter and binds
 * them. After that, notifyDateSetChange replaces the data on refresh or appends it on load-more.
 * Refresh and load-more gestures are forwarded to the registered DMGXlistViewListener.
 */
package com.norrelin.dmg.components.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norrelin.dmg.components.common.DMGBaseAdapter;
import com.norrelin.dmg.components.common.DMGBaseHomeLoadPageView;
import com.norrelin.dmg.viewutils.waterfall.view.XListView;

import java.util.Iterator;
import java.util.List;

public class DMGXListView extends DMGBaseHomeLoadPageView {
	private boolean isSucess;
	private List<?> sourceList;
	private DMGBaseAdapter<?> mAdapter;
	private View headerView;
	private List<View> headerViewList;
	private XListView listView;
	private Context context;
	private boolean loadMoreEnable = true; // 是否需要上拉加载
	private boolean pullDownEnable = true; // 是否需要下拉加载

	public DMGXListView(Context context) {
		super(context);
		this.context = context;
	}

	public DMGXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 那些页面的上拉加载是调用这个方法禁止加载的
	 * 
	 * @param flag
	 */
	public void setLoadMoreEnable(boolean flag) {
		// This is read when the list is created, and notifyDateSetChange uses it again as the
		// upper limit when it re-enables load-more.
		this.loadMoreEnable = flag;
	}

	/**
	 * 禁止某些页面的下拉加载
	 * 
	 * @param flag
	 */
	public void setPullDownEnable(boolean flag) {
		this.pullDownEnable = flag;
	}

	/**
	 * 添加header的视图
	 * 
	 * @param view
	 */
	public void addHeaderView(View view) {
		// A single header set here takes precedence, and the header list is then ignored.
		this.headerView = view;
	}

	/**
	 * 添加header的视图列表
	 * 
	 * @param viewList
	 */
	public void addHeaderViewList(List<View> viewList) {
		this.headerViewList = viewList;
	}

	@Override
	protected View createErrorView(Context context) {
		return null;
	}

	@Override
	protected View createdLoadedView() {
		// The result is kept in a field because every later method works on this same list.
		listView = createContentXListView();
		Log.d("dding", "createdLoadedView()--listView:" + listView);
		return listView;
	}

	private XListView createContentXListView() {
		XListView listView = new XListView(context);
		listView.setPullLoadEnable(loadMoreEnable);// 设置是否需要加载更多
		listView.setPullRefreshEnable(pullDownEnable);// 设置是否需要下拉刷新
		listView.setCacheColorHint(0);

		boolean haveAddHeaderView = false;
		if (headerView != null) {
			Log.d("dding", "设置xlistview的header");
			listView.addHeaderView(headerView);
			haveAddHeaderView = true;
		}

		// The header list is added only when no single header was given.
		if (!haveAddHeaderView && headerViewList != null
				&& headerViewList.size() > 0) {
			for (Iterator<View> iterator = headerViewList.iterator(); iterator
					.hasNext();) {
				View children = iterator.next();
				listView.addHeaderView(children);
			}

		}

		return listView;
	}

	/**
	 * 绑定数据源和适配器
	 * 
	 * @param date
	 * @param adapter
	 */
	public void setDateToListView(Object date, final DMGBaseAdapter<?> adapter,
			String totalNum) {
		// The state check below depends on this call having already updated the current state.
		showRunningInMainThread(date);
		// 加载成功且有数据,则keep住数据源
		if (getCurrentState() == LoadResult.SUCCEED.getId()) {
			Log.d("dding", "DMGXListView---成功且有数据=-");
			isSucess = true;
			// sourceList keeps the caller's own list object, so later clear and addAll calls
			// change that list.
			sourceList = (List<?>) date;
			mAdapter = adapter;
			// 重新布局
			setListViewAdapter((List<?>) date, listView, mAdapter);
		}
	}

	/**
	 * 通知adapter更新数据
	 * 
	 * @param obj
	 *            更新的数据
	 * @param totalNum
	 *            总页数
	 */
	public void notifyDateSetChange(Object obj, String totalNum,
			boolean isLoadMore) {
		// Updates are ignored until a successful setDateToListView has stored the adapter and
		// data.
		if (!isSucess) {
			return;
		}
		// The matching indicator is stopped even when obj is null.
		if (isLoadMore) {
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
		}

		if (obj != null) {
			// Example with load-more allowed: a refresh that returns 0 items clears the data and
			// turns load-more off, and a later page of 20 turns it back on.
			boolean loadMore = loadMoreEnable;

			if (obj instanceof List<?>) {
				List<?> list = (List<?>) obj;

				// An empty page turns load-more off. A non-empty page, or a non-List result, turns
				// it back on if the page allows load-more.
				if (list == null || list.size() == 0) {
					loadMore = false;
				}

				if (mAdapter != null) {
					if (!isLoadMore) {
						// A refresh replaces the data, while load-more keeps the existing items
						// and appends.
						sourceList.clear();
					}

					((List) sourceList).addAll(list);
					mAdapter.updateList(sourceList);

					if (!isLoadMore) {
						// Only a refresh returns the scroll position to the top.
						listView.setSelection(0);
					}
				}
			}

			listView.setPullLoadEnable(loadMore);
		}

	}

	/**
	 * 停止刷新
	 * 
	 * @param isLoadMore
	 *            是否为加载更多
	 */
	public void stopRefreshView(boolean isLoadMore) {
		if (isLoadMore) {
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
		}
	}

	/**
	 * 设置提示文本
	 * 
	 * @param str
	 *            提示文本
	 */
	public void setNoDateText(boolean isDistinguishQuery, String[] str) {
		// Without distinction one text is needed, and with distinction two are needed; fewer makes
		// the method return silently.
		if (!isDistinguishQuery) {
			if (str == null || str.length < 1)
				return;
			setEmptyText(isDistinguishQuery, str[0], "");
		} else {
			if (str == null || str.length < 2)
				return;
			setEmptyText(isDistinguishQuery, str[0], str[1]);
		}
	}

	/**
	 * 计算总条数和是否可以加载更多
	 * 
	 * @param totalNum
	 * @param list
	 */
	private void canLoadMoreListView(XListView listview, List<?> list,
			String totalNum) {
		// Load-more is enabled only while the loaded count is below the total. For example, 20
		// items with "45" enables it, and 20 with "20" disables it. A non-numeric total makes
		// Integer.parseInt throw NumberFormatException.
		if (listview == null || (list == null) || list.size() == 0)
			return;

		if (TextUtils.isEmpty(totalNum)) {
			listview.setPullLoadEnable(false);
			return;
		}

		int totalNumArr = Integer.parseInt(totalNum);

		int size = list.size();

		boolean flag = size < totalNumArr ? true : false;

		listview.setPullLoadEnable(flag);
	}

	/**
	 * listview要设置的适配器
	 * 
	 * @param date
	 *            数据
	 * @param listView
	 *            控件
	 * @param adapter
	 *            适配器
	 */
	private void setListViewAdapter(final List<?> date, XListView listView,
			DMGBaseAdapter<?> adapter) {
		setAdapterAndUpdate(date, adapter);
		// The gesture listener is installed only after the first successful bind.
		listView.setXListViewListener(listener);
	}

	/**
	 * XListView刷新状态流程控制
	 */
	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh();
			}
		}

		@Override
		public void onLoadMore() {
			if (onRefreshListener != null) {
				onRefreshListener.onLoadMore();
			}
		}
	};

	private DMGXlistViewListener onRefreshListener;

	public void setOnRefreshListener(DMGXlistViewListener listener) {
		this.onRefreshListener = listener;
	}

	public interface DMGXlistViewListener {
		/** 刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();
	}

	/**
	 * 设置适配器并更新数据
	 * 
	 * @param songList
	 *            新适配器的数据源
	 * @param adapter
	 *            当前适配器
	 */
	public void setAdapterAndUpdate(List<?> songList, DMGBaseAdapter<?> adapter) {
		Log.d("dding", "listView==:" + listView);
		Log.d("dding", "adapter==:" + adapter);
		// A list is created if none exists yet, so setAdapter always has a target.
		if (listView == null) {
			listView = createContentXListView();
		}
		listView.setAdapter(adapter);
		// The adapter is attached before it receives its data.
		adapter.updateList(songList);
	}

}
