/*
 * Load-page view that shows a list, a grid or a DMGXListView with pull-down refresh and pull-up
 * load more, chosen by viewType. createdLoadedView builds the widget from the enable flags and
 * header views stored by the setters, so those setters must be called before it runs.
 * setDateToView hands data to the base load page and, when its state is SUCCEED, attaches the
 * adapter and refresh listeners. Later pages go through notifyDateSetChange, which merges them
 * into the shared sourceList. Pull gestures reach the caller through DMGPullToRefreshListener.
 */
package com.norrelin.dmg.components.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.common.DMGBaseAdapter;
import com.norrelin.dmg.components.common.DMGBaseHomeLoadPageView;
import com.norrelin.dmg.components.xlistview.DMGXListView;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshGridView;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.util.List;

/**
 * 下拉刷新和加载更多的view
 * 
 */
public class DMGPullToRefreshView extends DMGBaseHomeLoadPageView {

	private ListView listView;
	private GridView gridView;
	private Context context;
	// 声明刷新的view
	private PullToRefreshListView pullToRefreshListView;
	private PullToRefreshGridView pullToRefreshGridView;
	private DMGXListView dmgxListView;
	/**
	 * Defaults to the pull-to-refresh list. It must match the type that createdLoadedView built,
	 * since each switch uses the widget field of that type.
	 */
	private ViewType viewType = ViewType.PULLTOREFRESHLISTVIEW;
	private boolean loadMoreEnable = true;
	private boolean pullDownEnable = true;
	private View headerView;
	private DMGBaseAdapter<?> mAdapter;
	/**
	 * The same list object passed to setDateToView. Refreshes clear it and load-mores append to it
	 * in place, so it must be mutable.
	 */
	private List<?> sourceList;
	private DMGPullToRefreshListener onPullToRefreshListener;
	/**
	 * Set true the first time setDateToView sees the SUCCEED state, and nothing in this class
	 * resets it. It gates merging in notifyDateSetChange and, for the grid, stopRefresh.
	 */
	private boolean isSucess;
	private List<View> headerViewList;

	// 定义枚举类：判断是显示哪一个view
	public enum ViewType {
		PULLTOREFRESHLISTVIEW, PULLTOREFRESHGRIDVIEW, XLISTVIEW;
	}

	public DMGPullToRefreshView(Context context) {
		super(context);
		this.context = context;
	}
	public DMGPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	// 设置指定的view类型
	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}
	// 添加头视图
	public void addHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public void addHeaderViewList(List<View> headerViewList) {
		this.headerViewList = headerViewList;
	}
	// 是否可以滑动刷新更多
	public void setLoadMoreEnable(boolean loadMoreEnable) {
		this.loadMoreEnable = loadMoreEnable;
	}
	// 是否可以下拉刷新
	public void setPullDownEnable(boolean pullDownEnable) {
		this.pullDownEnable = pullDownEnable;
	}
	// 设置刷新监听器
	public void setOnPullToRefreshListener(DMGPullToRefreshListener onPullToRefreshListener) {
		this.onPullToRefreshListener = onPullToRefreshListener;
	}
	// 创建布局view
	@Override
	public View createdLoadedView() {
		View view = null;
		switch (viewType) {
		case PULLTOREFRESHLISTVIEW:
		case PULLTOREFRESHGRIDVIEW:
			view = createSucessLoadedView(viewType);
			break;
		case XLISTVIEW:
			dmgxListView = new DMGXListView(context);
			view = dmgxListView;
			initDMGXlistView(dmgxListView);
			Log.d("dding", "创建了XLISTvIEW");
			break;
		}
		return view;
	}
	// 失败的视图
	@Override
	protected View createErrorView(Context context) {
		View errorView = LayoutInflater.from(context).inflate(R.layout.common_view_empty, null);
		((TextView) errorView.findViewById(R.id.review_emptyview)).setText("网络在开小差,请稍后再试吧!");
		return errorView;
	}
	// 查询数据为空时
	public void setNoDateText(boolean isDistinguishQuery,String[] strs) {
		// With isDistinguishQuery false, one string is needed and the second text is empty; with
		// true, two are needed. A null or too-short array changes nothing: for example, {"No
		// orders"} with true returns without setting any text.
		switch (viewType) {
		case PULLTOREFRESHLISTVIEW:
		case PULLTOREFRESHGRIDVIEW:
		case XLISTVIEW:
			if(!isDistinguishQuery){
				if (strs == null || strs.length < 1) {
					return;
				}
				setEmptyText(isDistinguishQuery,strs[0], "");
			}else {
				if(strs == null || strs.length < 2){
					return;
				}	
				setEmptyText(isDistinguishQuery,strs[0],strs[1]);
			}
			break;
		}
	}

	public void setDateToView(Object date,
			DMGBaseAdapter<?> adapter,String totalNum) {
		Log.d("dding", "setDateToView--:--viewType:"+viewType);
		switch (viewType) {
		case PULLTOREFRESHLISTVIEW:
		case PULLTOREFRESHGRIDVIEW:
		case XLISTVIEW:
				
			// The base view decides the state from the data. Only a SUCCEED result stores the
			// data, which must then be a List, and wires the adapter.
			showRunningInMainThread(date);
			if (getCurrentState() == LoadResult.SUCCEED.getId()) {
				Log.d("dding", "DMGPullToRefreshView---成功且有数据");
				isSucess = true;
				sourceList = (List<?>) date;
				mAdapter = adapter;
				setAdapterToPullDownAndLoadMoreView(sourceList, mAdapter);
			}
			break;
		}
	}

	/**
	 * Wires the adapter directly without checking state. It does not record the adapter in
	 * mAdapter or the list in sourceList, and does not set isSucess, so later notifyDateSetChange
	 * calls for list and grid do not merge data.
	 */
	public void setAdapter(DMGBaseAdapter<?> adapter, List<?> list) {
		setAdapterToPullDownAndLoadMoreView(list, adapter);
	}


	/**
	 * Ends the pull-up or pull-down animation that matches isLoadMore, then merges obj. For list
	 * and grid, both steps are skipped until isSucess is true; the XListView handles the whole
	 * call itself.
	 */
	public void notifyDateSetChange(Object obj,String totalNum, boolean isLoadMore) {
		switch (viewType) {
		case PULLTOREFRESHLISTVIEW:
			Log.d("dding", "notifyDateSetChange-isSucess-:"+isSucess);
			if (isSucess) {
				if (isLoadMore) {
					pullToRefreshListView.onPullUpRefreshComplete();
				} else {
					pullToRefreshListView.onPullDownRefreshComplete();
				}
				DealNotifyChangedSucess(obj, isLoadMore);
			}
			break;
		case PULLTOREFRESHGRIDVIEW:
			if (isSucess) {
				if (isLoadMore) {
					pullToRefreshGridView.onPullUpRefreshComplete();
				} else {
					pullToRefreshGridView.onPullDownRefreshComplete();
				}
				DealNotifyChangedSucess(obj, isLoadMore);
			}
			break;
		case XLISTVIEW:
			dmgxListView.notifyDateSetChange(obj,totalNum,isLoadMore);
			break;
		}
	}

	/**
	 * Ends the refresh animation without touching data. The list type does so even before a
	 * successful load, the grid only after one.
	 */
	public void stopRefresh(boolean isLoadMore) {
		switch (viewType) {
		case PULLTOREFRESHLISTVIEW:
			if (isLoadMore) {
				pullToRefreshListView.onPullUpRefreshComplete();
			} else {
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			break;
		case PULLTOREFRESHGRIDVIEW:
			if (isSucess) {
				if (isLoadMore) {
					pullToRefreshGridView.onPullUpRefreshComplete();
				} else {
					pullToRefreshGridView.onPullDownRefreshComplete();
				}
			}
			break;
		case XLISTVIEW:
			dmgxListView.stopRefreshView(isLoadMore);
			break;
		}
	}


	/**
	 * A null obj does nothing. For a List, an empty page turns pull-up loading off and a non-empty
	 * one turns it on, overriding loadMoreEnable; other objects leave the data alone and turn it
	 * on. Example: 10 shown items plus a 5-item load more gives 15, while a 5-item refresh gives 5
	 * and scrolls to the top.
	 */
	private void DealNotifyChangedSucess(Object obj, boolean isLoadMore) {
		if (obj == null) {
		} else {
			boolean canLoadMore = true;
			if (obj instanceof List<?>) {
				List list = (List) obj;
				if (list == null || list.size() == 0) {
					canLoadMore = false;
				}

				if (mAdapter != null) {
					if (!isLoadMore) {
						sourceList.clear();
					}
					sourceList.addAll(list);
					mAdapter.updateList(sourceList);

					if (!isLoadMore) {
						switch (viewType) {
						case PULLTOREFRESHLISTVIEW:
							listView.setSelection(0);
							break;
						case PULLTOREFRESHGRIDVIEW:
							gridView.setSelection(0);
							break;
						}
					}
				}
			}
			switch (viewType) {
			case PULLTOREFRESHLISTVIEW:
				pullToRefreshListView.setPullLoadEnabled(canLoadMore);
				break;
			case PULLTOREFRESHGRIDVIEW:
				pullToRefreshGridView.setPullLoadEnabled(canLoadMore);
				break;
			}
		}
	}
	// 刷新回调接口
	public interface DMGPullToRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Both forwarders do nothing while no listener is set.
	 */
	private void onRefresh() {
		if (onPullToRefreshListener != null) {
			onPullToRefreshListener.onRefresh();
		}
	}

	private void onLoadMore() {
		if (onPullToRefreshListener != null) {
			onPullToRefreshListener.onLoadMore();
		}
	}
	// 将适配器设置给ListView
	private void setAdapterToPullDownAndLoadMoreView(List<?> list, DMGBaseAdapter<?> adapter) {
		// Needs the widget that createdLoadedView created for the current type. The list path also
		// applies initListView styling and headers, while the grid adds no headers.
		switch (viewType) {
		case PULLTOREFRESHLISTVIEW:
			listView = pullToRefreshListView.getRefreshableView();
			listView = initListView(listView);
			listView.setAdapter(adapter);
			adapter.updateList(list);
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
							onRefresh();

						}
						@Override
						public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
							onLoadMore();
						}
					});
			break;
		case PULLTOREFRESHGRIDVIEW:
			gridView = pullToRefreshGridView.getRefreshableView();
			gridView.setAdapter(adapter);
			adapter.updateList(list);
			pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					onRefresh();
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					onLoadMore();
				}
			});
			break;
		case XLISTVIEW:
			dmgxListView.setAdapterAndUpdate(list,adapter);
			dmgxListView.setOnRefreshListener(new DMGXListView.DMGXlistViewListener() {
				
				@Override
				public void onRefresh() {
					 // Qualified with the outer class because a bare onRefresh here would call
					 // this anonymous method itself and recurse.
					 DMGPullToRefreshView.this.onRefresh();
				}
				
				@Override
				public void onLoadMore() {
					DMGPullToRefreshView.this.onLoadMore();
				}
			});
			break;
		}
	}
	// 创建view的类型
	private PullToRefreshBase<?> createSucessLoadedView(ViewType viewType) {
		// Only the list and grid types reach here, and the created widget is also kept in its
		// typed field for later calls.
		PullToRefreshBase<?> refreshView = null;
		switch (viewType) {
		case PULLTOREFRESHLISTVIEW:
			refreshView = new PullToRefreshListView(context);
			pullToRefreshListView = (PullToRefreshListView) refreshView;
			break;
		case PULLTOREFRESHGRIDVIEW:
			refreshView = new PullToRefreshGridView(context);
			pullToRefreshGridView = (PullToRefreshGridView) refreshView;
			break;
		}
		setCanLoadMoreOrPullDown(refreshView);
		return refreshView;
	}
	// 设置是否能够上拉下拉的方法
	private void setCanLoadMoreOrPullDown(PullToRefreshBase<?> refreshBaseView) {
		refreshBaseView.setPullLoadEnabled(loadMoreEnable);// 上拉加载更多开关
		refreshBaseView.setPullRefreshEnabled(pullDownEnable);// 下拉刷新开关
		// Automatic load at the bottom is off, so more data loads only on an explicit pull-up.
		refreshBaseView.setScrollLoadEnabled(false);// 滚动到底自动加载更多
	}

	/**
	 * Passes both header settings to the DMGXListView, unlike the list path, which uses
	 * headerViewList only when no single header is set.
	 */
	private DMGXListView initDMGXlistView(DMGXListView listView) {
		if (listView == null) {
			listView = null;
		} else {
			listView.setLoadMoreEnable(loadMoreEnable);// 上拉加载更多开关
			listView.setPullDownEnable(pullDownEnable);// 下拉刷新开关
			listView.addHeaderView(headerView);
			listView.addHeaderViewList(headerViewList);
			
		}
		return listView;
	}

	private ListView initListView(ListView listView) {
		if (listView == null) {
			listView = null;
		} else {
			listView.setDividerHeight(0);
			// 隐藏滑动的滚动条
			listView.setVerticalScrollBarEnabled(false);
			// 去除黑色阴影背景
			listView.setCacheColorHint(0);
			// 去除listView边线
			listView.setDivider(null);
			// A single headerView takes priority; headerViewList is added only when no single
			// header was set.
			boolean haveAddHeaderView = false;
			if (headerView != null) {
				listView.addHeaderView(headerView);
				haveAddHeaderView = true;
			}
			if (!haveAddHeaderView) {
				if (headerViewList != null && headerViewList.size() > 0) {
					for (View view : headerViewList) {
						listView.addHeaderView(view);
					}
				}
			}
		}
		return listView;
	}
}
