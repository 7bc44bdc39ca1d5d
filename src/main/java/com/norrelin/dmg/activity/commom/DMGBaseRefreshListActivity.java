/*
 * Builds a paged pull-to-refresh list screen on top of the base content hooks. onCreateContentView
 * assembles a RelativeLayout with an optional top view or list header, an optional bottom view,
 * and the refresh view placed between them. initDate schedules the first page request after 300
 * ms. The subclass starts each request in loadDate. Results are expected in onTaskSuccess or
 * onTaskFault with Message.what equal to the request code, which selects replace or append
 * handling. currentPageNum and isFirstLoad are shared across these paths: refresh resets the page
 * to 1, load more advances it, and a failed load more rolls it back.
 */
package com.norrelin.dmg.activity.commom;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.common.DMGBaseAdapter;
import com.norrelin.dmg.components.pulltorefreshview.DMGPullToRefreshView;
import com.norrelin.dmg.modles.common.DMGResponseResultModel;
import com.norrelin.dmg.utils.keyboardutils.DMGKeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DMGBaseRefreshListActivity
 * @Description: 自定义activity，使用ListView作为内容，进行下拉刷新和上拉加载更多
 */
public abstract class DMGBaseRefreshListActivity extends DMGBaseActivity implements DMGPullToRefreshView.DMGPullToRefreshListener {

    /**
     * 刷新
     */
    private static final int REFRASH_REEQUEST_CODE = 1;
    /**
     * 加载更多
     */
    private static final int LOAD_MORE_REEQUEST_CODE = 2;
    /**
     * 内容
     */
    private RelativeLayout contentView;

    /**
     * top
     */
    private View topView;
    /**
     * bottom
     */
    private View bottomView;
    /**
     * Set only when setTopView2ContentView actually adds a view. Header mode leaves it false.
     */
    private boolean haveTopView = false;
    /**
     * Set only when getBottomView returns a view.
     */
    private boolean haveBottomView = false;
    /**
     * listview
     */
    private DMGPullToRefreshView refreshView;
    /**
     * Stays null until a successful response creates it. From then on, results go to
     * notifyDateSetChange instead of setDateToView.
     */
    private DMGBaseAdapter<?> adapter;
    /**
     * request code
     */
    private int currentRequestCode = -1;
    /**
     * page
     */
    private int currentPageNum = 1;

    /**
     * 是否首次加载数据，用于判断网络请求首页数据失败时是否显示无数据效果
     */
    private boolean isFirstLoad = true;


    /**
     * pagesize
     */
    private int defaultPageSize = 20;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Reuses contentView if it already exists, then fills it below.
        creatContentShowView();
        refreshView = new DMGPullToRefreshView(mContext);
        // A null type leaves the refresh view's own default in place.
        DMGPullToRefreshView.ViewType viewType = getRefreshViewType();
        if (viewType != null) {
            refreshView.setViewType(viewType);
        }
        // setHeaderOrTopView feeds one of two slots. In header mode its view scrolls as the list
        // header. Otherwise it is pinned above the list.
        if (isSetHeaderView()) {
            refreshView.addHeaderView(setHeaderOrTopView());
        } else {
            setTopView2ContentView();
        }
        setBottomView2Content();
        // Runs after the top and bottom views are added, because it places the list by the child
        // count they leave.
        setListView2Content(haveTopView, haveBottomView);
        return contentView;
    }

    @Override
    protected void initView() {
        refreshView.setNoDateText(isDistinguishQuery(), emptyDateShowInfo());
    }

    @Override
    protected void initDate() {
        // A non-positive page size keeps the default of 20.
        if (getPageSize() > 0) {
            defaultPageSize = getPageSize();
        }
        // The first request goes through netWorkRequest(true): it is delayed 300 ms and shows the
        // progress dialog.
        if (isNetWork()) {
            netWorkRequest(true);
        }
    }

    @Override
    protected void setListener() {
        refreshView.setOnPullToRefreshListener(this);
    }

    @Override
    protected boolean istTitleLeftBackIconViewShow() {
        return true;
    }

    @Override
    protected boolean isTitleRightViewShow() {
        return true;
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh reloads page 1 without the progress dialog, since the refresh view
        // shows its own indicator.
        isFirstLoad = false;//是否第一次进入该页面
        currentPageNum = 1;
        netWorkForLoadDate(String.valueOf(currentPageNum), String.valueOf(defaultPageSize), REFRASH_REEQUEST_CODE, false);
    }

    @Override
    public void onLoadMore() {
        isFirstLoad = false;
        // The page advances before the request and is rolled back if it fails. For example, from
        // page 3 this requests page 4, and a failure returns to 3.
        currentPageNum = currentPageNum + 1;
        netWorkForLoadDate(String.valueOf(currentPageNum), String.valueOf(defaultPageSize), LOAD_MORE_REEQUEST_CODE, false);
    }

    @Override
    public void onTaskSuccess(Message result) {
        // Responses with any other what value are ignored here, so the progress dialog stays open.
        switch (result.what) {
            case REFRASH_REEQUEST_CODE:
                dealNetRequestSuccess((DMGResponseResultModel) result.obj, false);
                break;
            case LOAD_MORE_REEQUEST_CODE:
                dealNetRequestSuccess((DMGResponseResultModel) result.obj, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFault(Message result) {
        // super closes the progress dialog and toasts the message before the page state is
        // repaired.
        super.onTaskFault(result);
        switch (result.what) {
            case REFRASH_REEQUEST_CODE:
                currentPageNum = 1;
                Log.d("dding","请求网络--isFirstLoad-失败--；" + isFirstLoad);
                // isFirstLoad is cleared only by pull gestures, never by a successful first load.
                // A failed initial request therefore hands null data to the view for its no-data
                // display, while later refresh failures only stop the indicator.
                if(isFirstLoad){
                    refreshView.setDateToView(null, null, null);
                }else{
                    refreshView.stopRefresh(false);
                }
                break;
            case LOAD_MORE_REEQUEST_CODE:
                // The rollback is clamped so the page never drops below 1.
                currentPageNum = currentPageNum - 1;
                if (currentPageNum < 1) {
                    currentPageNum = 1;
                }
                refreshView.stopRefresh(true);
                break;
            default:
                break;
        }
    }

    /**
     * 是否设置HeaderView
     *
     * @return
     */
    protected boolean isSetHeaderView() {
        return true;
    }

    /**
     * @return true to show the top view when it is added to the content
     */
    protected boolean isShowTopViewWhileNeting() {
        return true;
    }

    /**
     * 初始化时是否请求网络
     *
     * @return
     */
    protected boolean isNetWork() {
        return true;
    }

    /**
     * @return default page size ，default is 20
     */
    protected int getPageSize() {
        return 20;
    }

    /**
     * The isLoadMore flag comes from the request code, so a refresh replaces data and a load more
     * appends it.
     */
    private void dealNetRequestSuccess(DMGResponseResultModel resultModel, boolean isLoadMore) {

        Log.d("dding","resultModel-success-:" + resultModel);

        // A null result only closes the progress dialog and stops the refresh indicator.
        if (resultModel != null) {
            // The bottom view is hidden until the first non-null response and is shown from then
            // on.
            hideOrShowView(bottomView, true);
            // The subclass reads the whole response before the list and total are taken out of it.
            getRequestResult(resultModel);
            List<?> listData = getNetResultList(resultModel);
            String totalNum = getNetResultTotalNum(resultModel);
            Log.d("dding","dealNetRequestSuccess-:");

            // An adapter is created for a non-empty list, or, when
            // isShowBottomAndHeaderViewWhenLoadSuccess is true, for an empty list with null
            // replaced by an empty one. Otherwise the adapter stays null, and the next success
            // takes this first-load branch again.
            if (adapter == null) {
                if (listData != null && listData.size() > 0) {
                    adapter = createAdapter();
                } else {
                    if (isShowBottomAndHeaderViewWhenLoadSuccess()) {
                        if (listData == null) {
                            listData = new ArrayList<Object>();
                        }
                        adapter = createAdapter();
                        hideOrShowView(bottomView, true);
                    }
                }

                refreshView.setDateToView(listData, adapter, totalNum);
                // Clears the refresh view's background once the first result has been handed to
                // it.
                refreshView.setBackgroundDrawable(null);
            } else {
                Log.d("dding","dealNetRequestSuccess-22:");
                refreshView.notifyDateSetChange(listData, totalNum, isLoadMore);
            }

            closeProgressDailog();
        } else {
            // A null response only closes the dialog and stops the indicator for the matching
            // direction.
            closeProgressDailog();
            refreshView.stopRefresh(isLoadMore);
        }
    }

    /**
     * 网络请求
     *
     * @param isDelayed 是否延迟
     */
    protected void netWorkRequest(boolean isDelayed) {
        // Requests currentPageNum as it stands, without resetting it, under the refresh code. The
        // delayed path posts to the looper of the calling thread.
        if (isDelayed) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    netWorkRequest(REFRASH_REEQUEST_CODE);
                }

            }, 300);
        } else {
            Log.d("dding","请求网络---正常--");
            netWorkRequest(REFRASH_REEQUEST_CODE);
        }

    }

    private void netWorkRequest(int requestCode) {
        currentRequestCode = requestCode;
        netWorkForLoadDate(String.valueOf(currentPageNum), String.valueOf(defaultPageSize), requestCode, true);
    }

    /**
     * Only the netWorkRequest path shows the progress dialog. Pull gestures pass false.
     */
    private void netWorkForLoadDate(String pageIndex, String pageSize, int requestCode, boolean isShowProgressDialog) {
        if (isShowProgressDialog) {
            showProgressDailog();
        }
        currentRequestCode = requestCode;
        loadDate(pageIndex, pageSize, requestCode);
    }

    /**
     * The top view gets the fixed id R.id.top_id so the list can be placed BELOW it. It is visible
     * or GONE according to isShowTopViewWhileNeting.
     */
    private void setTopView2ContentView() {
        View tempView = setHeaderOrTopView();
        if (tempView != null) {
            topView = tempView;
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tempView.setId(R.id.top_id);
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentView.addView(tempView, topParams);
            hideOrShowView(tempView, isShowTopViewWhileNeting());
            haveTopView = true;
        }
    }

    /**
     * The bottom view gets R.id.bottom_id and starts GONE until a response arrives.
     */
    private void setBottomView2Content() {
        View tempView = getBottomView();
        if (tempView != null) {
            bottomView = tempView;
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tempView.setId(R.id.bottom_id);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.addView(tempView, bottomParams);
            hideOrShowView(tempView, false);
            haveBottomView = true;
        }
    }

    /**
     * The child count decides the anchors. With no children the list fills the container. With one
     * child it anchors below the top view or above the bottom view, whichever exists. With two
     * children it sits between both. The margins are raw pixel values.
     */
    private void setListView2Content(boolean isTopView, boolean isBootomView) {
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isSetMargin()) {
            refreshView.setBackgroundColor(getResources().getColor(R.color.white));
            centerParams.leftMargin = 15;
            centerParams.rightMargin = 15;
            centerParams.topMargin = 20;
        }
        if (contentView.getChildCount() < 1) {
            contentView.addView(refreshView, centerParams);
        } else if (contentView.getChildCount() == 1) {
            if (isTopView) {
                centerParams.addRule(RelativeLayout.BELOW, topView.getId());
            }
            if (isBootomView) {
                centerParams.addRule(RelativeLayout.ABOVE, bottomView.getId());
            }
            contentView.addView(refreshView, centerParams);
        } else {
            centerParams.addRule(RelativeLayout.BELOW, topView.getId());
            centerParams.addRule(RelativeLayout.ABOVE, bottomView.getId());
            contentView.addView(refreshView, centerParams);
        }
    }

    /**
     * The touch listener hides the keyboard and returns false, so the event is not consumed.
     */
    private RelativeLayout creatContentShowView() {
        if (contentView == null) {
            contentView = new RelativeLayout(mContext);
        }
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentParams);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DMGKeyBoardUtils.hideKeyBoard(DMGBaseRefreshListActivity.this);
                return false;
            }
        });
        return contentView;
    }

    protected boolean isSetMargin() {
        return false;
    }

    /**
     * contentView exists only after onCreateContentView, so calling this earlier throws a
     * NullPointerException.
     */
    protected void setContentBackGroundColor(int color) {
        contentView.setBackgroundColor(color);
    }

    protected abstract DMGBaseAdapter<?> createAdapter();

    protected abstract String[] emptyDateShowInfo();

    /**
     * Must start the request and deliver its result with Message.what equal to requestCode.
     * Otherwise onTaskSuccess ignores it.
     */
    protected abstract void loadDate(String pageIndex, String pageSize, int requestCode);

    protected abstract View setHeaderOrTopView();

    protected abstract View getBottomView();

    protected abstract void getRequestResult(DMGResponseResultModel resultModel);

    protected abstract List<?> getNetResultList(DMGResponseResultModel resultModel);

    protected abstract String getNetResultTotalNum(DMGResponseResultModel resultModel);

    /**
     * 数据为空时是否仍创建适配器并显示底部view
     */
    protected boolean isShowBottomAndHeaderViewWhenLoadSuccess() {
        // Returning true builds an adapter even for an empty or null first page.
        return false;
    }


    /**
     * 加载默认ViewType.PULLTOREFRESHLISTVIEW，可重写更换
     */
    protected DMGPullToRefreshView.ViewType getRefreshViewType() {
        return DMGPullToRefreshView.ViewType.PULLTOREFRESHLISTVIEW;
    }

    /**
     * 传给无数据提示的标志
     */
    protected boolean isDistinguishQuery() {
        return false;
    }
}
