/*
 * Shows the signed-in user's unpaid orders in a pull-to-refresh list that loads 20 orders per page
 * over the network. The first load happens when the fragment becomes visible to the user; a
 * pull-down reloads page 1 and replaces the list, and a pull-up requests the next page and appends
 * it. The request code sent with each request (0 = replace, 1 = append) is matched against
 * result.what in the success and failure callbacks. Tapping a row marks it read, tells every
 * registered OrderStatusChangeCallBack, and opens a detail screen. The returned order record is
 * passed on to the same callbacks and applied to this list.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.menu.MyOrder.bean.MyOrderBookGym;
import com.norrelin.dmg.activity.menu.MyOrder.bean.MyOrderListUnPay;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.fragment.BaseFragment;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.modles.order.OrderDetailsRequest;
import com.norrelin.dmg.modles.order.OrderList;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOrderFragmentUnPay extends BaseFragment implements DMGOnTaskFinishListener, OrderStatusChangeCallBack {

    /**
     * Highest page requested through the pull handlers. It goes up before a pull-up request and is
     * rolled back by one when that request fails.
     */
    public int mCurrentPage;
    View contentView;
    private LinearLayout ll_nodata;
    private PullToRefreshListView toRefreshListView;
    private MyAdapter adapter;


    // 第几页
    private int currentPageNum = 1;
    // 每页显示的条数
    private int defaultPageSize = 20;
    private boolean isFirst = true;
    /**
     * Stays true until the first successful response, so setUserVisibleHint keeps retrying the
     * first load until one succeeds.
     */
    private boolean isRefresh = true;

    /**
     * Created lazily by addOrderStatusChangeCallBack and stays null until something registers, so
     * every notify loop checks for null first.
     */
    private ArrayList<OrderStatusChangeCallBack> orderStatusChangeCallBacks;

    /**
     * "#0.00" always keeps two decimals and at least one integer digit, e.g. 12.5 becomes "12.50"
     * and 0 becomes "0.00".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");// 格式化小数

    private OrderDetailsRequest request;
    private int isRead;


    private static final int UPDATE_READ_STATE = 1;

    /**
     * Handles only message code 22, whose obj must be a String; it is written to the error log.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 22:
                    String response = (String) msg.obj;
                    Log.e("", response);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.my_order_frag, null);
        initView();
        return contentView;
    }

    private void initView() {
        ((TextView) contentView.findViewById(R.id.tv_tishiyu)).setText("您还没有未支付订单哦~");
        ll_nodata = (LinearLayout) contentView.findViewById(R.id.ll_nodata);

        toRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.my_order_listView);
        toRefreshListView.setPullLoadEnabled(true);
        toRefreshListView.setScrollLoadEnabled(false);// 不显示隐藏的拉动更多

        // Each new view starts paging from page 1, so the first pull-up after creation asks for
        // page 2.
        mCurrentPage = 1;

        // The adapter starts with a null list and shows zero rows until the first response calls
        // setMyOrderUnPayList.
        adapter = new MyAdapter(getActivity());
        ListView mListView = toRefreshListView.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(0);
        // 为ListView设置下拉刷新监听器，这里要实现PullToRefreshListView.OnRefreshListener
        toRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新业务
                // Resets the counter so the next pull-up continues from page 2 instead of
                // from the last page loaded.
                mCurrentPage = 1;
                // Request code 0 makes onTaskSuccess replace the adapter's list rather than append
                // to it.
                loadDate("1", "20", 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 上拉加载更多业务
                // The page counter moves forward before the request is sent, so the first
                // pull-up after a refresh asks for page 2.
                mCurrentPage = mCurrentPage + 1;
                loadDate(String.valueOf(mCurrentPage), "20", 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each read goes through the adapter's current list, so position must still be
                // valid in that list when the click arrives.
                String lastId = adapter.getMyOrderUnPayList().get(position).getId();
                String invalid_time = adapter.getMyOrderUnPayList().get(position).getInvalidDate();
                String buissnessState = adapter.getMyOrderUnPayList().get(position).getBusinessState();
                String state = adapter.getMyOrderUnPayList().get(position).getObjectType();
                //判断订单是否已读，已读不做操作，未读存储已读
                int isRead = adapter.getMyOrderUnPayList().get(position).getIsRead();
                // Only unread orders notify the callbacks. The row is marked read locally only
                // when the callback list exists, because the local update sits inside the null
                // check.
                if (isRead == 0) {

                    if (orderStatusChangeCallBacks != null) {
                        for (int i = 0; i < orderStatusChangeCallBacks.size(); i++) {
                            orderStatusChangeCallBacks.get(i).onRead(lastId);
                        }
                        adapter.getMyOrderUnPayList().get(position).setIsRead(1);
                        adapter.notifyDataSetChanged();
                    }
                }
                Intent intent = new Intent();
                // The order id must parse as a long, or Long.valueOf throws NumberFormatException
                // before the detail screen opens.
                intent.putExtra("order_id", Long.valueOf(lastId));
                intent.putExtra("order_from", "my_order");
                intent.putExtra("invalid_time", invalid_time);
                intent.putExtra("buissnessState", buissnessState);
                // hasChange starts false. changeStatus ignores the record returned from the detail
                // screen unless that screen sets it to true.
                LocaOrderinfo locaOrderinfo = new LocaOrderinfo();
                locaOrderinfo.setHasChange(false);
                locaOrderinfo.setOrderID(adapter.getMyOrderUnPayList().get(position).getId());
                locaOrderinfo.setStatus(adapter.getMyOrderUnPayList().get(position).getState());
                intent.putExtra("LocaOrderinfo", locaOrderinfo);
                // Object type "2" opens MyOrderDetailFreeplay; every other type, including
                // unexpected values, opens MyOrderToPay.
                switch (state) {
                    case "2":
                        intent.setClass(getActivity(), MyOrderDetailFreeplay.class);
                        break;
                    default:
                        intent.setClass(getActivity(), MyOrderToPay.class);
                        break;
                }


                // onActivityResult does not check this request code; any RESULT_OK result that
                // carries data is treated as an order update.
                startActivityForResult(intent, 2);

                MobclickAgent.onEvent(getActivity().getApplicationContext(), "orderNotPayDetail");
            }
        });
    }

    /**
     * Shows the progress dialog and queues one paged request. Every success, failure or exception
     * callback dismisses the dialog and ends the pull animation.
     */
    private void loadDate(String pagination, String pageSize, int requestCode) {

        CustomProgressDialogUtils.showDialog(getActivity());

        OrderList.RequestParam param = new OrderList.RequestParam();
        param.pagination = pagination;
        param.pageSize = pageSize;
        // The request code chooses what happens to the result: onTaskSuccess replaces the list for
        // 0 and appends for 1, and the failure paths undo the page increment only for 1.
        VolleyManager.getInstance(getActivity()).addRequest(requestCode, ConnectIP.book_myorder_unpay,
                param, MyOrderListUnPay.class, this);

    }

    @Override
    public void noticeLoadData() {
    }

    /**
     * Ends both the pull-down and the pull-up indicators, because the callbacks do not track which
     * gesture started the request. It returns early if the view has not been created yet.
     */
    private void completeRefresh() {
        if (toRefreshListView == null) {
            return;
        }
        toRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
        toRefreshListView.onPullDownRefreshComplete();
        toRefreshListView.onPullUpRefreshComplete();
    }


    /**
     * Cases 0 and 1 match the request codes passed to loadDate. Any other result.what still
     * dismisses the dialog and clears isRefresh without touching the list.
     */
    @Override
    public void onTaskSuccess(android.os.Message result) {
        CustomProgressDialogUtils.dismissDialog();
        completeRefresh();
        // result.obj must be a MyOrderListUnPay, the response class given to addRequest.
        MyOrderListUnPay resopnse = (MyOrderListUnPay) result.obj;
        switch (result.what) {
            case 0:
                // Request code 0 replaces the whole list. Null content or an empty page shows the
                // empty panel.
                if (resopnse.getContent() == null || resopnse.getContent().size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    toRefreshListView.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    toRefreshListView.setVisibility(View.VISIBLE);
                    adapter.setMyOrderUnPayList(resopnse.getContent());
                    adapter.notifyDataSetChanged();
                }
                break;
            // Appends to the same list object the adapter already holds. If the adapter has no
            // list yet, the response content is adopted instead. An empty page adds nothing and
            // leaves mCurrentPage advanced.
            case 1:
                if (adapter.getMyOrderUnPayList() != null && resopnse.getContent() != null) {
                    adapter.getMyOrderUnPayList().addAll(resopnse.getContent());
                } else if (adapter.getMyOrderUnPayList() == null) {
                    adapter.setMyOrderUnPayList(resopnse.getContent());
                }
                adapter.notifyDataSetChanged();
                break;
        }
        // Cleared after any success so that later visibility changes no longer trigger the
        // first-page load.
        isRefresh = false;
    }

    @Override
    public void onTaskFault(android.os.Message result) {
        System.err.println(result);
        isFirst = false;
        CustomProgressDialogUtils.dismissDialog();
        // Worked example: after pages 1 to 3 are loaded, mCurrentPage is 3 and a pull-up sends 4.
        // If that fails, the value returns to 3, so the next pull-up asks for 4 again.
        if (result != null && result.what == 1) {
            mCurrentPage = mCurrentPage - 1;
        }
        completeRefresh();

    }

    /**
     * Same page rollback as onTaskFault, but it also handles server error codes.
     */
    @Override
    public void onTaskException(String errorCode, Message result) {
        System.err.println(errorCode);
        isFirst = false;
        CustomProgressDialogUtils.dismissDialog();
        if (result != null && result.what == 1) {
            mCurrentPage = mCurrentPage - 1;
        }
        completeRefresh();
        // Code "999" opens the login prompt. errorCode must be non-null because equals is called
        // on it.
        if (errorCode.equals("999")) {
            String[] messageContent = {"您还未登录,请按确认登录!"};
            NotificationDialog notificationDialog = new NotificationDialog(false,
                    getActivity(), "login", messageContent);
            notificationDialog.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may carry no "LocaOrderinfo" extra. The callbacks still receive the possibly null
        // record, but changeStatus is called only when it is non-null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            LocaOrderinfo locaOrderinfo = (LocaOrderinfo) data.getSerializableExtra("LocaOrderinfo");
            if (orderStatusChangeCallBacks != null) {
                for (int i = 0; i < orderStatusChangeCallBacks.size(); i++) {
                    orderStatusChangeCallBacks.get(i).onChange(locaOrderinfo);
                }
            }
            if (locaOrderinfo != null) {
                changeStatus(locaOrderinfo);
            }

        }
    }

    /**
     * Shows the same login dialog that onTaskException uses for code "999", and returns false when
     * DMGApplication reports no login.
     */
    private boolean validateIsLogin() {
        if (!DMGApplication.isLogin()) {
            String[] messageContent = {"您还未登录,请按确认登录!"};
            NotificationDialog notificationDialog = new NotificationDialog(false,
                    getActivity(), "login", messageContent);
            notificationDialog.show();
            return false;
        }
        return true;
    }

    private void changeStatus(LocaOrderinfo locaOrderinfo) {
        // Does nothing for an empty list or a record whose hasChange flag is false.
        if (locaOrderinfo == null || adapter == null || adapter.getCount() <= 0 || !locaOrderinfo.isHasChange()) {
            return;
        }

        // Status "1" removes the matching order from this list. getStatus() must be non-null.
        if (locaOrderinfo.getStatus().equals("1")) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getMyOrderUnPayList().get(i).getId().equals(locaOrderinfo.getOrderID())) {
                    adapter.getMyOrderUnPayList().remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (locaOrderinfo.getStatus().equals("-1")) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getMyOrderUnPayList().get(i).getId().equals(locaOrderinfo.getOrderID())) {
                    adapter.getMyOrderUnPayList().get(i).setState("6");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Marks the first row with a matching id as read and stops. Unknown ids change nothing.
     */
    private void changeRead(String orderID) {
        if (orderID == null || adapter == null || adapter.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getMyOrderUnPayList().get(i).getId().equals(orderID)) {
                adapter.getMyOrderUnPayList().get(i).setIsRead(1);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Duplicate registrations are kept, so a callback added twice is notified twice.
     */
    public void addOrderStatusChangeCallBack(OrderStatusChangeCallBack orderStatusChangeCallBack) {
        if (orderStatusChangeCallBacks == null) {
            orderStatusChangeCallBacks = new ArrayList<>();
        }
        orderStatusChangeCallBacks.add(orderStatusChangeCallBack);
    }

    /**
     * Called by other listeners of the same order; it applies the change here without notifying
     * this fragment's own callbacks, so updates do not bounce back.
     */
    @Override
    public void onChange(LocaOrderinfo locaOrderinfo) {
        changeStatus(locaOrderinfo);
    }

    @Override
    public void onRead(String orderID) {
        changeRead(orderID);
    }

    /**
     * Holds the order list by reference. The fragment changes that list in place (addAll, remove,
     * setIsRead) and must call notifyDataSetChanged after each change.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<MyOrderBookGym> myOrderUnPayList;

        public List<MyOrderBookGym> getMyOrderUnPayList() {
            return myOrderUnPayList;
        }

        public void setMyOrderUnPayList(
                List<MyOrderBookGym> myOrderUnPayList) {
            this.myOrderUnPayList = myOrderUnPayList;
        }

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * A null list counts as empty, which lets the ListView render before any data has arrived.
         */
        @Override
        public int getCount() {

            return myOrderUnPayList == null ? 0 : myOrderUnPayList.size();
        }

        @Override
        public Object getItem(int position) {

            return myOrderUnPayList.get(position);
        }

        /**
         * Returns the row position because the order ids are strings.
         */
        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses recycled rows through ViewHolder, so every view whose look depends on the order
         * is reset or set below.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.my_order_list_item_all, null);
                holder.order_id_iv = (ImageView) convertView.findViewById(R.id.order_id_iv);
                holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.order_to_detail = (TextView) convertView.findViewById(R.id.order_to_detail);
                holder.order_type_text = (TextView) convertView.findViewById(R.id.order_type_text);
                holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
                holder.order_time_text = (TextView) convertView.findViewById(R.id.order_time_text);
                holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
                holder.order_deadline = (TextView) convertView.findViewById(R.id.order_deadline);
                holder.order_to_pay = (ImageView) convertView.findViewById(R.id.order_to_pay);
                holder.order_unread = (ImageView) convertView.findViewById(R.id.my_order_unread);
                holder.order_businessState = (TextView) convertView.findViewById(R.id.order_businessState);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyOrderBookGym activity = myOrderUnPayList.get(position);
            activity.getBusinessState();
            // Resets the optional views to their defaults, because a recycled row may still show
            // the deadline, pay icon or business state of an earlier order.
            holder.order_deadline.setVisibility(View.INVISIBLE);
            holder.order_to_pay.setVisibility(View.GONE);
            holder.order_businessState.setVisibility(View.GONE);
            holder.order_businessState.setTextColor(getResources()
                    .getColor(R.color.order_state_text_green));
            // Type "2" rows show no icon and the plain name. Other types show the icon, with two
            // leading spaces to separate the name from it.
            switch (activity.getObjectType()) {
                case "2":
                    holder.order_id_iv.setVisibility(View.GONE);

                    holder.order_id.setText(activity.getName());
                    break;
                default:
                    holder.order_id_iv.setVisibility(View.VISIBLE);

                    holder.order_id.setText("  " + activity.getName());
                    break;
            }
            holder.order_type_text.setText(activity.getOrderType());
            holder.order_time_text.setText(activity.getOrderTime());

            // "0" shows a money amount, e.g. 35 becomes "¥35.00"; "1" shows a count-card number of
            // hours.
            switch (activity.getIsCountOrder()) {
                    case "0":
                        holder.order_price.setText("¥" + df.format(activity.getAmount()));
                        break;
                    case "1":
                        holder.order_price.setText(activity.getCountCardNumber() + "小时");
                        break;
                }
            // State "0" shows the unpaid label, the expiry time and the pay icon. State "6" is the
            // expired look that changeStatus sets.
            switch (activity.getState()) {
                case "0":
                    holder.order_state.setText("未付款");
                    holder.order_deadline.setVisibility(View.VISIBLE);
                    holder.order_deadline.setText("订单将在" + activity.getInvalidDate() + "失效");
                    holder.order_to_pay.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    holder.order_state.setText("已过时");
                    holder.order_deadline.setVisibility(View.INVISIBLE);

                    holder.order_to_pay.setVisibility(View.GONE);
                    holder.order_businessState.setVisibility(View.VISIBLE);
                    holder.order_businessState.setTextColor(getResources().getColor(R.color.order_state_text));
                    holder.order_businessState.setText("交易关闭");
                    break;
            }
            // The unread badge shows for any isRead value other than 1.
            if (activity.getIsRead() == 1) {
                holder.order_unread.setVisibility(View.GONE);
            } else {
                holder.order_unread.setVisibility(View.VISIBLE);
            }
            return convertView;

        }

    }

    /**
     * Keeps the row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView order_id_iv;
        private TextView order_id;
        private TextView order_to_detail;
        private TextView order_type_text;
        private TextView order_price;
        private TextView order_time_text;
        private TextView order_state;
        private TextView order_deadline;
        private ImageView order_to_pay;
        private ImageView order_unread;
        private TextView order_businessState;
    }

    /**
     * Loads page currentPageNum (1) with defaultPageSize (20) using request code 0 each time the
     * page becomes visible, until a load succeeds and clears isRefresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isRefresh) {// 可见且尚未成功加载过时加载第一页
            loadDate(String.valueOf(currentPageNum),
                    String.valueOf(defaultPageSize), 0);

        }
    }

}
