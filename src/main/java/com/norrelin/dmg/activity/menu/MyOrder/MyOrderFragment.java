/*
 * Shows the logged-in user's orders in a pull-to-refresh list and lets the user open or pay an
 * order. Orders are paged from the server twenty rows at a time. Requests go out through loadDate
 * with a tag of 0 or 1; onTaskSuccess replaces the adapter's list for tag 0 and appends for tag 1,
 * and advances mCurrentPage only on an append. The adapter's list is the shared state: item
 * clicks, results from the detail and payment screens, and the OrderStatusChangeCallBack methods
 * all edit its entries by order id and then redraw. The first load waits until the page becomes
 * visible to the user.
 */
package com.norrelin.dmg.activity.menu.MyOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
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
import com.norrelin.dmg.activity.menu.MyOrder.bean.MyOrderListAll;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletDetailBookGym;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.fragment.BaseFragment;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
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
import java.util.List;

/**
 * Receives its own network replies and also implements OrderStatusChangeCallBack, so read and
 * status changes can be pushed into its list through the public onRead and onChange methods.
 */
public class MyOrderFragment extends BaseFragment implements DMGOnTaskFinishListener, OrderStatusChangeCallBack {
    View contentView;
    private LinearLayout ll_nodata;
    private PullToRefreshListView toRefreshListView;

    private MyAdapter adapter;

    /**
     * Page number used only by the load that runs when the fragment becomes visible;
     * pull-to-refresh paging uses mCurrentPage instead.
     */
    private int currentPageNum = 1;
    // 每次查询条数
    private int defaultPageSize = 20;

    private boolean isFirst = true;

    /**
     * Stays true until the first successful response, so each time the fragment becomes visible
     * before that it asks for the first page again; failures leave it true.
     */
    private Boolean isRefresh = true;

    /**
     * Optional listener told when an order here is read or changes status; every use checks it for
     * null first.
     */
    private OrderStatusChangeCallBack orderStatusChangeCallBack;

    /**
     * 当前页数
     */
    public int mCurrentPage;

    /**
     * Formats with two decimal places and at least one integer digit, so an amount of 12.5 shows
     * as 12.50 and 0.3 shows as 0.30.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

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
        TextView tvTip = (TextView) contentView.findViewById(R.id.tv_tishiyu);
        tvTip.setText("您还没有订单哦~");

        ll_nodata = (LinearLayout) contentView.findViewById(R.id.ll_nodata);
        toRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.my_order_listView);
        // Pulling up past the end fetches the next page; reaching the bottom by scrolling alone
        // does not.
        toRefreshListView.setPullLoadEnabled(true);
        toRefreshListView.setScrollLoadEnabled(false);
        // Page 1 counts as the last loaded page until an append succeeds.
        mCurrentPage = 1;
        adapter = new MyAdapter(getActivity());
        ListView mListView = toRefreshListView.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(0);

         toRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
             @Override
             public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                 // The background step is empty, so onPostExecute runs the request setup on the
                 // main thread on a later turn rather than inside the pull callback.
                 new AsyncTask<Void, Void, Void>() {

                     @Override
                     protected Void doInBackground(Void... params) {
                         return null;
                     }

                     @Override
                     protected void onPostExecute(Void result) {
                         // A pull-down starts over at page 1; tag 0 makes the reply replace the
                         // whole list rather than add to it.
                         mCurrentPage = 1;
                         loadDate(String.valueOf(mCurrentPage), "20", 0);
                         toRefreshListView.setLastUpdatedLabel(DateFormatUtils
                                 .formatDateTime());
                         // The pull header is closed right after the request is queued, not when
                         // the reply arrives; the progress dialog shown by loadDate covers the
                         // wait.
                         toRefreshListView.onPullDownRefreshComplete();

                     }

                 }.execute();
             }

             @Override
             public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                 new AsyncTask<Void, Void, Void>() {
                     @Override
                     protected Void doInBackground(Void... params) {
                         return null;
                     }

                     @Override
                     protected void onPostExecute(Void result) {
                         // Pull-up asks for the next page; the counter advances when that response
                         // (tag 1) arrives and is appended.
                         loadDate(String.valueOf(mCurrentPage + 1), "20", 1);
                         toRefreshListView.setLastUpdatedLabel(DateFormatUtils
                                 .formatDateTime());
                         toRefreshListView.onPullUpRefreshComplete();
                     }
                 }.execute();
             }
         });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the user is not logged in, validateIsLogin has already shown the login
                // dialog, so the click does nothing more.
                if (validateIsLogin()) {
//                    检查是否登录
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "orderAllDetail");
                    // Position indexes the adapter's list directly, so it must line up with the
                    // rows the list view shows.
                    final MyOrderBookGym order = adapter.getMyOrderList().get(position);
                    String state = order.getState();
                    String orderId = order.getId();
                    String buissnessState = order.getBusinessState();

                    int isRead = order.getIsRead();
                    // An unread order is marked read here and the listener is told its id; with no
                    // listener set, the order stays unread and the dot stays.
                    if (isRead == 0 && orderStatusChangeCallBack != null) {
                        orderStatusChangeCallBack.onRead(orderId);
                        order.setIsRead(1);
                        adapter.notifyDataSetChanged();
                    }

                    String invalidDate = order.getInvalidDate();
                    // State "0" means unpaid. It opens the payment screen with request code 1 and
                    // a LocaOrderinfo whose hasChange starts false, so onActivityResult can tell
                    // whether that screen changed the order. Any other state opens the detail
                    // screen with request code 2.
                    if ("0".equals(state)) {
//                        未付款
                        Intent toMySchedule = new Intent(getActivity(), MyOrderToPay.class);
                        // Long.valueOf needs the id to be a numeric string; otherwise it throws.
                        toMySchedule.putExtra("order_id", Long.valueOf(orderId));
                        toMySchedule.putExtra("order_from", "my_order");
                        toMySchedule.putExtra("invalid_time", invalidDate);
                        toMySchedule.putExtra("buissnessState", buissnessState);
                        LocaOrderinfo locaOrderinfo = new LocaOrderinfo();
                        locaOrderinfo.setHasChange(false);
                        locaOrderinfo.setOrderID(order.getId());
                        locaOrderinfo.setStatus(order.getState());
                        toMySchedule.putExtra("LocaOrderinfo", locaOrderinfo);
                        startActivityForResult(toMySchedule, 1);
                    } else {
                        Intent toAllOrderDetail = new Intent(getActivity(), DMGMyWalletDetailBookGym.class);
                        toAllOrderDetail.putExtra("order_id", Long.valueOf(orderId));
                        toAllOrderDetail.putExtra("order_from", "my_order");
                        toAllOrderDetail.putExtra("buissnessState", buissnessState);

                        startActivityForResult(toAllOrderDetail, 2);
                    }
                }
             }
         });
    }

    /**
     * Shows the progress dialog and posts a page request for the order list. The msg argument is
     * the tag that onTaskSuccess switches on: 0 replaces the list and 1 appends to it. Page and
     * size are passed as strings, for example "2" and "20" for the second page of twenty.
     */
    private void loadDate(String currentPage, String defaultSize, int msg) {
        CustomProgressDialogUtils.showDialog(getActivity());
        OrderList.RequestParam param = new OrderList.RequestParam();
        param.pagination = currentPage;
        param.pageSize = defaultSize;
        VolleyManager
                .getInstance(getActivity())
                .addRequest(
                        msg,
                        ConnectIP.book_myorder_yes,
                        param,
                        MyOrderListAll.class,
                        MyOrderFragment.this);
    }

    @Override
    public void noticeLoadData() {

    }

    /**
     * The progress dialog from loadDate is closed first, then the reply is applied according to
     * its tag.
     */
    @Override
    public void onTaskSuccess(Message msg) {
        CustomProgressDialogUtils.dismissDialog();
        MyOrderListAll resopnse = (MyOrderListAll) msg.obj;
        switch (msg.what) {
            case 0:
                // The empty view is shown when the response has no content list or an empty one.
                if (resopnse.getContent()==null||resopnse.getContent().size()==0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    toRefreshListView.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    toRefreshListView.setVisibility(View.VISIBLE);
                    // The adapter takes the response's list itself, so later appends and state
                    // edits go into that same list.
                    adapter.setMyOrderList(resopnse.getContent());
                    adapter.notifyDataSetChanged();
                }

                break;
            case 1:
                // The counter moves forward even when the reply has no rows. After page 1, a
                // pull-up asks for page 2, and its reply sets mCurrentPage to 2, so the next
                // pull-up asks for page 3.
                mCurrentPage = mCurrentPage + 1;
                // If a list already exists, the new rows are added to its end. If there is no list
                // yet, the reply's list becomes the list. If the reply has no content and a list
                // exists, nothing is added.
                if (adapter.getMyOrderList() != null && resopnse.getContent() != null) {
                    adapter.getMyOrderList().addAll(resopnse.getContent());
                } else if (adapter.getMyOrderList() == null) {
                    adapter.setMyOrderList(resopnse.getContent());
                }
                adapter.notifyDataSetChanged();
                break;
        }
        // After any successful reply, becoming visible again no longer triggers a reload.
        isRefresh = false;
    }

    @Override
    public void onTaskFault(Message msg) {
        System.err.println(msg);
        isFirst = false;
        // On failure only the dialog is closed; the list and the page counter are left as they
        // were, and isRefresh stays true.
        CustomProgressDialogUtils.dismissDialog();
    }

    @Override
    public void onTaskException(String errorCode, Message msg) {
        System.err.println(errorCode);
        isFirst = false;
        CustomProgressDialogUtils.dismissDialog();
        // Error code "999" is the one this code treats as not logged in and answers with the login
        // dialog; other codes only close the dialog.
        if (errorCode.equals("999")) {
            String[] messages = { "您还未登录,请按确认登录!", };
            NotificationDialog notificationDialog = new NotificationDialog(false,
                    getActivity(), "login", messages);
            notificationDialog.show();
        }
    }

    /**
     * 检查是否在登录状态
     */
    private boolean validateIsLogin() {
        // Returns true only when the application reports a login; otherwise it shows the login
        // dialog and returns false, so callers need not show it themselves.
        boolean isLogin = false;
        if (!DMGApplication.isLogin()) {
            String[] messages = { "您还未登录,请按确认登录!", };
            NotificationDialog notificationDialog = new NotificationDialog(false,
                    getActivity(), "login", messages);
            notificationDialog.show();
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only when the screen returned RESULT_OK with data; a cancelled
        // screen leaves the list unchanged.
        if (Activity.RESULT_OK == resultCode && null != data) {
            // Request code 2 is the detail screen. A missing order_id reads as 0, which matches no
            // row, and a missing order_state reads as 2.
            if (requestCode == 2) {
                long order_id = data.getLongExtra("order_id", 0);
                int order_state = data.getIntExtra("order_state", 2);
                chanageOrderState(order_id, order_state);
            } else {
                // Every other request code, here the payment screen with code 1, returns a
                // LocaOrderinfo. The listener hears about it first, then this list applies it
                // through changeStatus, which skips it when hasChange is false.
                LocaOrderinfo locaOrderinfo = (LocaOrderinfo) data.getSerializableExtra("LocaOrderinfo");

                if (orderStatusChangeCallBack != null) {
                    orderStatusChangeCallBack.onChange(locaOrderinfo);
                }
                if (locaOrderinfo != null) {
                    changeStatus(locaOrderinfo);
                }
            }
        }
    }

    /**
     * 用户更改订单状态
     * @param orderId
     */
    private void chanageOrderState(long orderId, int orderState) {
        // Nothing is updated before the first page has arrived or when the list is empty.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i ++) {
            // Ids are kept as strings, so the numeric id is turned into text for the comparison.
            // Every matching row gets the given state and the refunded label, because the loop
            // does not stop at the first match.
            if (adapter.getMyOrderList().get(i).getId().equals(String.valueOf(orderId))) {
                adapter.getMyOrderList().get(i).setState(String.valueOf(orderState));
                adapter.getMyOrderList().get(i).setBusinessState("已退款");
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Binds order rows to the list view. The list it holds is the same object the fragment edits
     * in place, so each edit is followed by notifyDataSetChanged to redraw.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<MyOrderBookGym> myOrderList;

        public MyAdapter(Context ctx) {
            mContext = ctx;
            mInflater = LayoutInflater.from(ctx);

        }

        public List<MyOrderBookGym> getMyOrderList() {
            return myOrderList;
        }

        public void setMyOrderList(List<MyOrderBookGym> myOrderList) {
            this.myOrderList = myOrderList;
        }

        @Override
        public int getCount() {
            // An adapter with no list yet reports zero rows, which the empty checks elsewhere rely
            // on.
            return myOrderList == null ? 0 : myOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return myOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates the layout once and keeps its views in a ViewHolder on the tag. A
            // recycled row reuses those views, so every field set below must be set again for each
            // order.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.my_order_list_item_all, null);
                viewHolder.order_id = (TextView) convertView
                        .findViewById(R.id.order_id);
                viewHolder.order_to_detail = (TextView) convertView
                        .findViewById(R.id.order_to_detail);
                viewHolder.order_type_text = (TextView) convertView
                        .findViewById(R.id.order_type_text);
                viewHolder.order_price = (TextView) convertView
                        .findViewById(R.id.order_price);
                viewHolder.order_time_text = (TextView) convertView
                        .findViewById(R.id.order_time_text);
                viewHolder.order_state = (TextView) convertView
                        .findViewById(R.id.order_state);
                viewHolder.order_deadline = (TextView) convertView
                        .findViewById(R.id.order_deadline);
                viewHolder.order_to_pay = (ImageView) convertView
                        .findViewById(R.id.order_to_pay);
                viewHolder.order_unread = (ImageView) convertView
                        .findViewById(R.id.my_order_unread);
                viewHolder.order_businessState = (TextView) convertView
                        .findViewById(R.id.order_businessState);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final MyOrderBookGym orderVo = myOrderList.get(position);
            // Tags both views with the order's name; the unpaid branch compares against this tag
            // before showing the pay button.
            viewHolder.order_to_pay.setTag(orderVo.getName());
            viewHolder.order_businessState.setTag(orderVo.getName());

            viewHolder.order_id.setText("  " + orderVo.getName());
            viewHolder.order_type_text.setText(orderVo.getOrderType());
            viewHolder.order_time_text.setText(orderVo.getOrderTime());
            // The green colour is reset on every bind because the expired case switches to another
            // colour, and a recycled row would otherwise keep it.
            viewHolder.order_businessState.setTextColor(getResources()
                    .getColor(R.color.order_state_text_green));
            // isCountOrder "0" shows a money amount formatted by df, for example ¥12.50. "1" shows
            // the count card number followed by the hours unit. Any other value leaves whatever
            // price text the recycled row had.
            switch (orderVo.getIsCountOrder()) {
                case "0":
//                    金额
                    viewHolder.order_price.setText("¥" + df.format(orderVo.getAmount()));
                    break;
                case "1":
//                    次卡
                    viewHolder.order_price.setText(orderVo.getCountCardNumber()+"小时");
                    break;
            }
            // State must be a numeric string. Values outside 0 to 6 fall through the switch and
            // keep the previous texts of a recycled row.
            int state = Integer.valueOf(orderVo.getState());
            // The pay button is hidden first so a row recycled from an unpaid order does not keep
            // it; only the unpaid case shows it again.
            viewHolder.order_to_pay.setVisibility(View.GONE);
            switch (state) {
                case 0:
                    viewHolder.order_state.setText("未付款");
                    viewHolder.order_deadline.setVisibility(View.VISIBLE);
                    viewHolder.order_deadline.setText(orderVo.getOrderTime());
                    // For unpaid orders the deadline row shows when the order lapses, and the
                    // business state gives way to the pay button.
                    viewHolder.order_deadline.setText("订单将在"+orderVo.getInvalidDate()+"失效");
                    if (viewHolder.order_to_pay.getTag().equals(
                            orderVo.getName())) {
                        viewHolder.order_businessState.setVisibility(View.GONE);

                        viewHolder.order_to_pay.setVisibility(View.VISIBLE);
                        viewHolder.order_to_pay
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
//                                        未付款订单立即支付
                                        Intent toMySchedule = new Intent(getActivity(), MyOrderToPay.class);
                                        toMySchedule.putExtra("order_id", Long.valueOf(orderVo.getId()));
                                        toMySchedule.putExtra("order_from", "my_order");
                                        toMySchedule.putExtra("invalid_time", orderVo.getInvalidDate());
                                        toMySchedule.putExtra("buissnessState", orderVo.getBusinessState());
                                        int isRead = orderVo.getIsRead();
                                        // Paying from the list also marks the order read and tells
                                        // the listener, just as tapping the row does.
                                        if (isRead == 0 && orderStatusChangeCallBack != null) {
                                            orderStatusChangeCallBack.onRead(orderVo.getId());
                                            orderVo.setIsRead(1);
                                            adapter.notifyDataSetChanged();
                                        }
                                        LocaOrderinfo locaOrderinfo = new LocaOrderinfo();
                                        locaOrderinfo.setHasChange(false);
                                        locaOrderinfo.setOrderID(orderVo.getId());
                                        locaOrderinfo.setStatus(orderVo.getState());
                                        toMySchedule.putExtra("LocaOrderinfo", locaOrderinfo);
                                        // Uses request code 1, so the result takes the
                                        // LocaOrderinfo path in onActivityResult, the same as an
                                        // item tap on an unpaid order.
                                        startActivityForResult(toMySchedule, 1);
                                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "listPayNow");
                                    }
                                });

                    } else {
                        viewHolder.order_to_pay.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    viewHolder.order_state.setText("已付款");
                    viewHolder.order_deadline.setVisibility(View.GONE);
                    viewHolder.order_businessState.setVisibility(View.VISIBLE);
                    viewHolder.order_businessState.setText(orderVo.getBusinessState());
                    break;
                case 2:
                    viewHolder.order_state.setText("已取消");
                    viewHolder.order_deadline.setVisibility(View.GONE);
                    viewHolder.order_businessState.setVisibility(View.VISIBLE);
                    viewHolder.order_businessState.setText(orderVo.getBusinessState());
                    break;
                case 3:
                    viewHolder.order_state.setText("已删除");
                    viewHolder.order_deadline.setVisibility(View.GONE);
                    viewHolder.order_businessState.setVisibility(View.VISIBLE);
                    viewHolder.order_businessState.setText(orderVo.getBusinessState());
                    break;
                case 4:
                    viewHolder.order_state.setText("部分支付");
                    viewHolder.order_deadline.setVisibility(View.GONE);
                    viewHolder.order_businessState.setVisibility(View.VISIBLE);
                    viewHolder.order_businessState.setText(orderVo.getBusinessState());
                    break;
                case 5:
                    viewHolder.order_state.setText("部分取消");
                    viewHolder.order_deadline.setVisibility(View.GONE);
                    viewHolder.order_businessState.setVisibility(View.VISIBLE);
                    viewHolder.order_businessState.setText(orderVo.getBusinessState());
                    break;
                case 6:
                    viewHolder.order_state.setText("已过时");
                    viewHolder.order_deadline.setVisibility(View.GONE);
                    viewHolder.order_businessState.setVisibility(View.VISIBLE);
                    // Only the expired state uses this colour; the reset near the top of getView
                    // restores green for the next bind.
                    viewHolder.order_businessState.setTextColor(getResources()
                            .getColor(R.color.order_state_text));
                    viewHolder.order_businessState.setText(orderVo.getBusinessState());
                    break;
            }
            // The unread dot shows for every value other than 1.
            if (orderVo.getIsRead() == 1) {
                viewHolder.order_unread.setVisibility(View.GONE);
            } else {
                viewHolder.order_unread.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's views so a recycled row does not need to look them up again.
     */
    private class ViewHolder {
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

    public OrderStatusChangeCallBack getOrderStatusChangeCallBack() {
        return orderStatusChangeCallBack;
    }

    public void setOrderStatusChangeCallBack(OrderStatusChangeCallBack orderStatusChangeCallBack) {
        this.orderStatusChangeCallBack = orderStatusChangeCallBack;
    }

    /**
     * Public entry through the callback interface that pushes a status change into this list.
     */
    @Override
    public void onChange(LocaOrderinfo locaOrderinfo) {
        changeStatus(locaOrderinfo);
    }

    /**
     * Applies a change only when hasChange is set. Status "1" marks matching rows as paid and
     * complete. Status "-1" moves them to state 6 with the closed label, which getView shows as
     * expired. Other statuses are ignored.
     */
    private void changeStatus(LocaOrderinfo locaOrderinfo) {
        if (locaOrderinfo == null || adapter == null || adapter.getCount() <= 0) {
            return;
        }

        if (locaOrderinfo.isHasChange()) {
//                        执行过更改状态的操作
            if (locaOrderinfo.getStatus().equals("1")) {
//                            已支付
                for (int i = 0; i < adapter.getCount(); i ++) {
                    if (adapter.getMyOrderList().get(i).getId().equals(locaOrderinfo.getOrderID())) {
                        adapter.getMyOrderList().get(i).setState("1");
                        adapter.getMyOrderList().get(i).setBusinessState("交易完成");
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (locaOrderinfo.getStatus().equals("-1")) {
//                            交易关闭
                for (int i = 0; i < adapter.getCount(); i ++) {
                    if (adapter.getMyOrderList().get(i).getId().equals(locaOrderinfo.getOrderID())) {
                        adapter.getMyOrderList().get(i).setState("6");
                        adapter.getMyOrderList().get(i).setBusinessState("交易关闭");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Marks the first row with this id as read and stops; a null id or an empty list does nothing.
     */
    private void changeRead(String orderID) {
        if (orderID == null || adapter == null || adapter.getCount() <= 0) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i ++) {
            if (adapter.getMyOrderList().get(i).getId().equals(orderID)) {
                adapter.getMyOrderList().get(i).setIsRead(1);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads page 1 only while no reply has succeeded yet, for example the first time the user
        // swipes to this page. Once isRefresh is false, later visibility changes do not reload.
        if (isVisibleToUser && isRefresh) {
            loadDate(String.valueOf(currentPageNum), String.valueOf(defaultPageSize), 0);
        }
    }

    /**
     * Public entry through the callback interface, so an order read elsewhere also loses its
     * unread dot here.
     */
    @Override
    public void onRead(String orderID) {
        changeRead(orderID);
    }
}
