/*
 * Shows one booking order and drives its cancel, delete and payment steps against the server. Each
 * request goes out through DmgHttpPost with a message code, and the single handler reacts to that
 * code, so the flow is: onResume fetches the details, the first tap on the next button fetches the
 * user's gym cards, and selectPayType builds the payment rows. The second tap runs toPay and
 * submitOrder, and the submit response is routed by the chosen payment label to WeChat, UnionPay,
 * Alipay or the Pay screen. Payment success travels back through the shared ApplicationData flag,
 * which onResume turns into the success panel. The result, state, type, payment_type and intent
 * fields are shared between these steps, so their order matters.
 */
package com.norrelin.dmg.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.baidumap.BaseMapDemo;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.pay.Pay;
import com.norrelin.dmg.unionpay.YinLinZhiFuUtils;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.Notification;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every network response comes back to the handler field on the main thread. The layout's pay
 * panel, success panel and order list are shown or hidden from those responses, from onResume and
 * from the back key.
 */
public class MyOrderDetails extends Activity {

    /**
     * Message codes that each request hands to DmgHttpPost and that the handler switches on.
     * ALIPAY is also given to the Alipay helper so its outcome arrives as a handler message.
     */
    private final static int ORDERDETAILS = 0;
    private final static int REMOVEORDER = 1;
    private final static int CANELORDER = 2;
    private final static int GYMCARD = 3;
    private final static int SUBMITORDER = 4;
    private final static int ALIPAY = 5;
    /**
     * Gym address from the launching intent; it is the message of the navigation dialog and the
     * text of the success panel.
     */
    private String address;

    /**
     * Adapter for the order rows; it reads orderDetailsList directly, so it reflects whatever the
     * latest detail response stored there after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        ViewHolder holder;

        /**
         * Together with isEnabled returning false, this makes every row display-only, so taps on
         * the list do nothing.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // Before the first detail response arrives the list is null, and the list view then
            // shows zero rows instead of failing.
            return orderDetailsList != null ? orderDetailsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No row object is exposed; getView reads the row map by position itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a new row view is inflated only when the list has none to
            // reuse, and the holder stored in its tag saves the findViewById lookups on reuse.
            holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.my_order_details_item, null);
                holder.tv_order_details_gym_no = (TextView) convertView
                        .findViewById(R.id.tv_order_details_gym_no);
                holder.tv_gym_price = (TextView) convertView
                        .findViewById(R.id.tv_gym_price);
                holder.tv_order_gym_time = (TextView) convertView
                        .findViewById(R.id.tv_order_gym_time);
                holder.iv_gym = (ImageView) convertView
                        .findViewById(R.id.iv_gym);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A non-blank yard_type marks a venue row and gets the gym icon; a null or blank one
            // gets the coach icon.
            String yardType = orderDetailsList.get(position).get("yard_type");
            if (null != yardType && !yardType.trim().equals("")) {
                holder.iv_gym.setBackgroundResource(R.drawable.gym);
            } else {
                holder.iv_gym.setBackgroundResource(R.drawable.coach);
            }
            // The title is the yard_type text followed by the name, for example "Court A" plus
            // "3".
            holder.tv_order_details_gym_no.setText(orderDetailsList
                    .get(position).get("yard_type")
                    + orderDetailsList.get(position).get("name"));
            // Rows with is_count_order equal to "1" were paid by hours on a timed card, so they
            // show count_card_number with the hours suffix; all other rows show the price with the
            // currency sign.
            if (orderDetailsList.get(position).get("is_count_order")
                    .equals("1")) {
                holder.tv_gym_price.setText(orderDetailsList.get(position)
                        .get("count_card_number") + "小时");
            } else {
                holder.tv_gym_price.setText("￥"
                        + orderDetailsList.get(position).get("price") + "元");
            }
            // The slot's end is the start hour plus one, taken from the first two characters of
            // time; for example "09:00" gives 9 and the end text "10:00".
            int numTime = Integer.parseInt(orderDetailsList.get(position).get(
                    "time").substring(0, 2));
            String secondTime = String.format("%02d", (numTime + 1)) + ":00";

            new DateFormatUtils();
            // The time line is the date, the text formatWeek returns for that date, a space, then
            // start and end joined by a dash, e.g. date + week + " 09:00-10:00".
            holder.tv_order_gym_time.setText(orderDetailsList.get(position)
                    .get("date")
                    + DateFormatUtils.formatWeek(orderDetailsList.get(position)
                            .get("date"), 0)
                    + " "
                    + orderDetailsList.get(position).get("time")
                    + "-"
                    + secondTime);
            return convertView;
        }

    }

    /**
     * Starts as the launching intent that onCreate reads extras from; toPay replaces it with an
     * intent for the Pay screen, and the SUBMITORDER handler starts that intent for balance and
     * card payments.
     */
    private Intent intent;
    private RelativeLayout rl_navigation;
    private FrameLayout fl_pay_sucess;
    private FrameLayout fl_pay;
    /**
     * Raw rows of the latest successful detail response; also the data source of the adapter.
     */
    private List<Map<String, String>> orderDetailsList;
    private RelativeLayout rl_next, rl_trophy;
    private TextView tv_next, tv_order_time, tv_gym_name,
            tv_order_details_comment, tv_card_name[], tv_total,
            tv_canel_order, tv_gym_address;
    private ListView lv_order_details;
    private MyAdapter adapter;
    private Button btn_order_operate;
    /**
     * gym_id comes from the first detail row when the order is unpaid (state "0") and is sent when
     * fetching cards. nowState is the state value posted with a cancel or delete request.
     */
    private String gym_id, nowState;
    /**
     * state is the order state from the intent ("0", "1", "2" or "-1"); it picks the label and
     * action of the operate button and is changed locally after a cancel or a payment success.
     */
    private String state, order_sucess_info, order_id, amount;
    /**
     * Holds the card list from the GYMCARD response, which selectPayType, the row listeners and
     * toPay read. The delete, cancel and non-WeChat submit responses also overwrite it.
     */
    private NormalModel result;
    /**
     * false means the next tap on the next button fetches cards first; true means a payment row is
     * selected and the tap submits payment.
     */
    private boolean toNext;
    private ImageView iv_back, iv_is_or_no_select[], iv_close;
    private LinearLayout ll_gym_card, ll_more_pay_type;
    private RelativeLayout[] rl_gym_card;
    private RelativeLayout rl_more_pay;
    private String gym_name, order_time;
    /**
     * One flag per payment row, true only for the selected row.
     */
    private boolean[] selectFlag;
    /**
     * true while the payment panel is open, so the back key closes the panel instead of leaving
     * the screen.
     */
    private boolean morePayFlag;
    /**
     * Detail rows split by order_sub_type: "1" rows go to gymOrder and "2" rows to coachOrder;
     * calculateAmount and the timed-card check in toPay depend on this split.
     */
    private List<Map<String, String>> gymOrder = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> coachOrder = new ArrayList<Map<String, String>>();
    private String strLongitude;
    private String strLatitude;
    /**
     * Number of gym cards in the card response; the four fixed payment rows start at this index.
     */
    private int cardNum;
    /**
     * Total payment rows: cardNum plus the four fixed rows.
     */
    private int payTypeAll;
    /**
     * Number of coach rows; when it is non-zero a timed card cannot pay.
     */
    private int coachOrderSum;
    /**
     * Number of venue rows, used as the amount when paying with a timed card.
     */
    private double allTime;

    /**
     * Single callback for all requests; msg.what says which request answered, and the fields set
     * by the request methods decide how the answer is used.
     */
    private Handler handler = new Handler() {

        private String transnumber;

        @Override
        public void handleMessage(Message msg) {
            // Every response closes the progress dialog that each request method opened, whatever
            // the code.
            CustomProgressDialogUtils.dismissDialog(MyOrderDetails.this);
            switch (msg.what) {
                // Detail response. The local result shadows the field, so loading details never
                // disturbs the card list held in the field.
                case ORDERDETAILS: {
                    NormalModel result = new NormalModelJsonForResultDispose(
                            MyOrderDetails.this).forResultDispose(msg);
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            orderDetailsList = result.getContent();
                            // Both split lists are cleared first because this runs on every resume
                            // and after a cancel; without that, rows would be counted twice in the
                            // total.
                            Iterator<Map<String, String>> it = orderDetailsList
                                    .iterator();
                            gymOrder.clear();
                            coachOrder.clear();
                            while (it.hasNext()) {
                                Map<String, String> map = it.next();
                                if (map.get("order_sub_type").equals("1")) {
                                    gymOrder.add(map);
                                }
                                if (map.get("order_sub_type").equals("2")) {
                                    coachOrder.add(map);
                                }
                            }
                            // The total is computed only after the split, since calculateAmount
                            // reads gymOrder and coachOrder, and the coach count is saved for
                            // toPay's timed-card check.
                            calculateAmount();
                            adapter.notifyDataSetChanged();
                            coachOrderSum = coachOrder.size();
                            btn_order_operate.setVisibility(View.VISIBLE);
                            // For an unpaid order the operate button is hidden and the next button
                            // shown; state "1" means cancellable, while "2" and "-1" can only be
                            // deleted.
                            if (state.equals("0")) {
                                btn_order_operate.setVisibility(View.GONE);
                                // The gym of the first row is used for the card lookup, so all
                                // rows of an order are taken to share one gym.
                                gym_id = result.getContent().get(0)
                                        .get("gym_id");
                                rl_next.setVisibility(View.VISIBLE);
                            }
                            if (state.equals("1")) {
                                btn_order_operate.setText("取消订单");
                            }
                            if (state.equals("2")) {
                                btn_order_operate.setText("删除订单");
                            }
                            if (state.equals("-1")) {
                                btn_order_operate.setText("删除订单");
                            }
                            // The server's order comment is shown when present; an empty or null
                            // one hides the comment view.
                            if (result.getComment() != null
                                    && !result.getComment().equals("")) {
                                tv_order_details_comment.setText(result
                                        .getComment());
                            } else {
                                tv_order_details_comment.setVisibility(View.GONE);
                            }
                        } else if (result.getCode().equals("-3")) {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    "订单已过期，请重新下单");
                            MyOrderDetails.this.finish();
                        } else {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    "订单详情查询失败，请重试");
                            MyOrderDetails.this.finish();
                        }
                    }
                    break;
                }
                // Delete response: on success the screen closes, since the order no longer exists;
                // on failure only a toast is shown.
                case REMOVEORDER:
                    result = new NormalModelJsonForResultDispose(
                            MyOrderDetails.this).forResultDispose(msg);
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    "您已成功删除订单！");
                            btn_order_operate.setVisibility(View.GONE);
                            MyOrderDetails.this.finish();
                        } else {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    "订单删除失败,请重试！");
                        }
                    }
                    break;
                // Cancel response. Success hides the pay bar, shows the operate button and sets
                // state to "2", so the refresh that follows labels that button as delete.
                case CANELORDER:
                    result = new NormalModelJsonForResultDispose(
                            MyOrderDetails.this).forResultDispose(msg);
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    "订单取消成功！");
                            rl_next.setVisibility(View.GONE);
                            btn_order_operate.setVisibility(View.VISIBLE);
                            // Changing state here is what makes the next detail response and the
                            // operate button's click handler treat the order as cancelled.
                            state = "2";
                        } else if (result.getCode().equals("2")) {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    result.getErrorInfo());
                            sendToWeb();
                        } else {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    "订单取消失败,请重试！");
                        }
                        // Every non-null cancel response ends with a fresh detail request so the
                        // list and button match the server.
                        sendToWeb();
                    }
                    break;
                // Card list response: on success the response stays in the result field and the
                // payment panel is built from it; the cancel link is hidden while the panel is
                // open.
                case GYMCARD:
                    result = new NormalModelJsonForResultDispose(
                            MyOrderDetails.this).forResultDispose(msg);
                    result = new NormalModelJsonForResultDispose(
                            MyOrderDetails.this).forResultDispose(msg);
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            result = result;
                            tv_canel_order.setVisibility(View.GONE);
                            selectPayType();
                        } else {
                            MyToastUtils.ToastShow(getApplicationContext(),
                                    "获取场馆卡失败,请重试");
                        }
                    }
                    break;
                // Submit response. It is handled according to the payment label toPay stored, so
                // payment_type must not change between submitOrder and this message.
                case SUBMITORDER:
                    // The WeChat branch needs the raw JSON, because the whole map is later handed
                    // to the WeChat helper, so it reads the text with returnResult instead of a
                    // NormalModel.
                    if (payment_type.equals("微信支付")) {
                        String content = new NormalModelJsonForResultDispose(
                                MyOrderDetails.this).returnResult(msg);
                        if (content != null) {
                            Type type = new TypeToken<Map<String, String>>() {
                            }.getType();
                            Gson gson = new Gson();
                            Map<String, String> map = gson.fromJson(content,
                                    type);

                            // Code "0": the success text and order id are kept for onResume's
                            // success panel, and the same JSON is passed on to start the WeChat
                            // payment.
                            if (map.get("code").equals("0")) {
                                order_sucess_info = map.get("order_sucess_info");
                                order_id = map.get("order_id");
                                wechatPay(content);
                            } else if (map.get("code").equals("2")) {
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");

                                ApplicationData.setPaySucess(true);
                            } else if (map.get("code").equals("-3")) {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "订单已过期，请重新下单");
                                MyOrderDetails.this.finish();
                            } else if (null != map) {
                                fl_pay.setVisibility(View.GONE);
                                Intent newIntent = new Intent(
                                        getApplicationContext(),
                                        Notification.class);
                                newIntent.putExtra("flag", "dial");
                                newIntent.putExtra("phone", map.get("gym_phone"));
                                newIntent
                                        .putExtra(
                                                "message",
                                                "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:"
                                                        + map.get("gym_phone"));
                                startActivity(newIntent);
                            } else {
                                MyToastUtils.ToastShow(
                                        MyOrderDetails.this.getApplicationContext(),
                                        "商务洽谈中,请直接去场馆预订场地");
                            }
                        }
                    } else if (payment_type.equals("银联支付")) {
                        // UnionPay branch: on code "0" the transaction number from the response
                        // starts the UnionPay payment; the other codes are handled as in the
                        // WeChat branch.
                        result = new NormalModelJsonForResultDispose(
                                MyOrderDetails.this).forResultDispose(msg);
                        if (result != null) {
                            if (result.getCode().equals("0")) {
                                order_sucess_info = result
                                        .getOrder_sucess_info();
                                order_id = result.getOrder_id();
                                unionPay(result.getTransnumber());
                            } else if (result.getCode().equals("2")) {
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(
                                        MyOrderDetails.this.getApplicationContext(),
                                        "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");

                                ApplicationData.setPaySucess(true);
                            } else if (result.getCode().equals("-3")) {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "订单已过期，请重新下单");
                                MyOrderDetails.this.finish();
                            } else if (null != result) {
                                fl_pay.setVisibility(View.GONE);
                                Intent newIntent = new Intent(
                                        getApplicationContext(),
                                        Notification.class);
                                newIntent.putExtra("flag", "dial");
                                newIntent.putExtra("phone",
                                        result.getGym_phone());
                                newIntent
                                        .putExtra(
                                                "message",
                                                "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:"
                                                        + result.getGym_phone());
                                startActivity(newIntent);
                            } else {
                                MyToastUtils.ToastShow(
                                        MyOrderDetails.this.getApplicationContext(),
                                        "商务洽谈中,请直接去场馆预订场地");
                            }
                        }
                    } else if (payment_type.equals("支付宝支付")) {
                        // Alipay branch: on code "0" the order info string from the response
                        // starts the Alipay payment, whose outcome comes back as an ALIPAY
                        // message.
                        result = new NormalModelJsonForResultDispose(
                                MyOrderDetails.this).forResultDispose(msg);
                        if (result != null) {
                            if (result.getCode().equals("0")) {
                                order_sucess_info = result
                                        .getOrder_sucess_info();
                                order_id = result.getOrder_id();
                                alipay(result.getOrderInfo());
                            } else if (result.getCode().equals("2")) {
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(
                                        MyOrderDetails.this.getApplicationContext(),
                                        "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");

                                ApplicationData.setPaySucess(true);
                            } else if (result.getCode().equals("-3")) {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "订单已过期，请重新下单");
                                MyOrderDetails.this.finish();
                            } else if (null != result) {
                                fl_pay.setVisibility(View.GONE);
                                Intent newIntent = new Intent(
                                        getApplicationContext(),
                                        Notification.class);
                                newIntent.putExtra("flag", "dial");
                                newIntent.putExtra("phone",
                                        result.getGym_phone());
                                newIntent
                                        .putExtra(
                                                "message",
                                                "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:"
                                                        + result.getGym_phone());
                                startActivity(newIntent);
                            } else {
                                MyToastUtils.ToastShow(
                                        MyOrderDetails.this.getApplicationContext(),
                                        "商务洽谈中,请直接去场馆预订场地");
                            }
                        }

                    } else {
                        // Balance and gym-card payments: the server settles the order itself, and
                        // the Pay screen prepared by toPay is started with the order id added.
                        result = new NormalModelJsonForResultDispose(
                                MyOrderDetails.this).forResultDispose(msg);
                        if (null != result) {
                            if (result.getCode().equals("0")) {
                                order_sucess_info = result
                                        .getOrder_sucess_info();
                                order_id = result.getOrder_id();
                                transnumber = result.getTransnumber();
                                MyOrderDetails.this.intent.putExtra("order_id",
                                        order_id);
                                fl_pay.setVisibility(View.GONE);
                                MyOrderDetails.this.startActivity(intent);
                            } else if (result.getCode().equals("2")) {
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(
                                        MyOrderDetails.this.getApplicationContext(),
                                        "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");

                                ApplicationData.setPaySucess(true);
                            } else if (result.getCode().equals("-3")) {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "订单已过期，请重新下单");
                                MyOrderDetails.this.finish();
                            } else if (null != result) {
                                fl_pay.setVisibility(View.GONE);
                                Intent newIntent = new Intent(
                                        getApplicationContext(),
                                        Notification.class);
                                newIntent.putExtra("flag", "dial");
                                newIntent.putExtra("phone",
                                        result.getGym_phone());
                                newIntent
                                        .putExtra(
                                                "message",
                                                "商务洽谈中，请暂时直接联系场馆方预定\n联系电话:"
                                                        + result.getGym_phone());
                                startActivity(newIntent);
                            } else {
                                MyToastUtils.ToastShow(
                                        MyOrderDetails.this.getApplicationContext(),
                                        "商务洽谈中,请直接去场馆预订场地");
                            }
                        }
                    }
                    // Whatever the outcome, the pay panel is closed and toNext is cleared, so the
                    // next tap on the next button fetches the card list again.
                    tv_canel_order.setVisibility(View.VISIBLE);
                    fl_pay.setVisibility(View.GONE);
                    toNext = false;
                    tv_total.setVisibility(View.GONE);
                    break;

                // Alipay outcome posted by the Alipay helper; msg.obj is the result string.
                case ALIPAY: {
                    String res = (String) msg.obj;
                    Result result = new Result(res);
                    // getContent extracts the text between "resultStatus={" and "}" in the result
                    // string.
                    String content = result.getContent(res, "resultStatus={",
                            "}");
                    // Only "9000" sets the shared success flag, which onResume turns into the
                    // success panel; the other listed codes take no action.
                    if ("9000".equals(content)) {
                        ApplicationData.setPaySucess(true);

                    } else if ("8000".equals(content)) {
                    } else if ("4000".equals(content)) {
                    } else if ("6001".equals(content)) {
                    } else if ("6002".equals(content)) {
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };
    /**
     * Number of fixed payment rows, in this order: balance, WeChat, UnionPay, Alipay. They follow
     * the card rows, so index arithmetic in selectPayType and toPay depends on this order.
     */
    private int knownPayTypeSum = 4;
    /**
     * Index of the selected payment row. It is reset to 0 each time the pay panel is loaded.
     */
    private int type = 0;
    /**
     * Label of the chosen payment method; it is sent to the server and also steers the SUBMITORDER
     * handler.
     */
    private String payment_type = "";
    /**
     * Formats money with two decimals, e.g. 210 gives "210.00" and 12.5 gives "12.50"; below 1
     * there is no leading zero, so 0.5 gives ".50".
     */
    private DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Reads the order data from the launching intent and builds the views; the details themselves
     * are fetched in onResume, which always follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_details);
        try {
            intent = getIntent();
            // Clears any success flag left by another screen so the success panel is not shown for
            // this order by mistake.
            ApplicationData.setPaySucess(false);
            gym_name = intent.getStringExtra("gym_name");
            order_id = intent.getStringExtra("order_id");
            order_time = intent.getStringExtra("order_time");
            state = intent.getStringExtra("state");
            address = intent.getStringExtra("address");
            strLongitude = intent.getStringExtra("longitude");
            strLatitude = intent.getStringExtra("latitude");
            initView();
        } catch (Exception e) {
            // If reading extras or building views throws, RestartProgram is invoked instead of
            // leaving a half-built screen.
            new RestartProgram(this);
        }
    }

    /**
     * Keeps the order identity and location across recreation; the keys for the coordinates differ
     * from the intent extra names.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存信息
        outState.putSerializable("gym_name", gym_name);
        outState.putSerializable("order_id", order_id);
        outState.putSerializable("order_time", order_time);
        outState.putSerializable("state", state);
        outState.putSerializable("address", address);
        outState.putSerializable("strLongitude", strLongitude);
        outState.putSerializable("strLatitude", strLatitude);
    }

    /**
     * Runs after onCreate and before onResume, so the restored values are the ones the detail
     * refresh in onResume uses.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复信息
        gym_name = savedInstanceState.getString("gym_name");
        order_id = savedInstanceState.getString("order_id");
        order_time = savedInstanceState.getString("order_time");
        state = savedInstanceState.getString("state");
        address = savedInstanceState.getString("address");
        strLatitude = savedInstanceState.getString("strLatitude");
        strLongitude = savedInstanceState.getString("strLongitude");
    }

    /**
     * Binds views and attaches click handlers; it must run before any request, since the handler
     * writes into these views.
     */
    private void initView() {
        rl_navigation = (RelativeLayout) findViewById(R.id.rl_navigation);
        // Navigation: the stored coordinates are parsed only on tap, and a confirm dialog showing
        // the address opens the map screen.
        rl_navigation.setOnClickListener(new OnClickListener() {

            private double longitude;

            private double latitude;

            @Override
            public void onClick(View v) {
                // Both coordinate strings must be present; a non-numeric one shows a toast and
                // stops there.
                if (strLatitude != null && strLongitude != null) {
                    try {
                        latitude = Double.parseDouble(strLatitude);
                        longitude = Double.parseDouble(strLongitude);
                    } catch (Exception e) {
                        MyToastUtils.ToastShow(getApplicationContext(),
                                "此场馆的经纬度不正确");
                        return;
                    }
                    AlertDialogUtil
                            .showDialogOk_Cance_View(MyOrderDetails.this
                                    .getLayoutInflater(), btn_order_operate,
                                    new Do_Confirm() {
                                        @Override
                                        public void doConfirm() {
                                            Bundle bundle = new Bundle();
                                            // The map screen gets latitude under "x" and longitude
                                            // under "y".
                                            bundle.putDouble("x", latitude);
                                            bundle.putDouble("y", longitude);
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    MyOrderDetails.this,
                                                    BaseMapDemo.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }, new Do_Confirm() {
                                        @Override
                                        public void doConfirm() {
                                        }
                                    }, address, "地图导航", "取消", "确定");
                } else {
                    MyToastUtils.ToastShow(getApplicationContext(),
                            "此场馆未留下经纬度");
                }
            }
        });
        tv_total = (TextView) findViewById(R.id.tv_total);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        // Closes the payment success panel only; the order data stays as loaded.
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_pay_sucess.setVisibility(View.GONE);
            }
        });

        tv_gym_address = (TextView) findViewById(R.id.tv_gym_address);

        rl_trophy = (RelativeLayout) findViewById(R.id.rl_trophy);
        fl_pay_sucess = (FrameLayout) findViewById(R.id.fl_pay_sucess);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Leaving by the back icon clears the shared success flag so another screen does not read
        // it.
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ApplicationData.setPaySucess(false);
                MyOrderDetails.this.finish();
            }
        });
        rl_next = (RelativeLayout) findViewById(R.id.rl_next);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // Two-step pay button: the first tap loads the cards and builds the panel, the second tap
        // (toNext true) submits payment.
        tv_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (toNext) {
                    toPay();
                } else {
                    getGymCard();
                }

            }
        });

        tv_canel_order = (TextView) findViewById(R.id.tv_canel_order);
        // The cancel link always posts state "2" through canelOrder after the user confirms.
        tv_canel_order.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nowState = "2";
                AlertDialogUtil.showDialogOk_Cance_View(
                        MyOrderDetails.this.getLayoutInflater(),
                        btn_order_operate, new Do_Confirm() {
                            @Override
                            public void doConfirm() {

                                canelOrder();
                            }
                        }, new Do_Confirm() {
                            @Override
                            public void doConfirm() {
                            }
                        }, "确定取消订单？", "提示", "取消", "确定");
            }
        });

        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_time.setText(order_time);
        btn_order_operate = (Button) findViewById(R.id.btn_order_operate);
        tv_order_details_comment = (TextView) findViewById(R.id.tv_order_details_comment);
        // Hidden until the first detail response sets its label and visibility from state.
        btn_order_operate.setVisibility(View.GONE);
        tv_gym_name = (TextView) findViewById(R.id.tv_gym_name);
        tv_gym_name.setText(gym_name);
        lv_order_details = (ListView) findViewById(R.id.lv_order_details);
        adapter = new MyAdapter();
        lv_order_details.setDividerHeight(0);
        lv_order_details.setAdapter(adapter);
        // Chooses the action from the current state: "2" and "-1" delete (posting "3"), "1"
        // cancels (posting "2"), and "0" does nothing because the button is hidden then.
        btn_order_operate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state.equals("2")) {
                    nowState = "3";
                    AlertDialogUtil.showDialogOk_Cance_View(
                            MyOrderDetails.this.getLayoutInflater(),
                            btn_order_operate, new Do_Confirm() {
                                @Override
                                public void doConfirm() {
                                    removeOrder();
                                }
                            }, new Do_Confirm() {
                                @Override
                                public void doConfirm() {
                                }
                            }, "确定删除订单？", "提示", "取消", "确定");
                }
                if (state.equals("1")) {
                    nowState = "2";
                    AlertDialogUtil.showDialogOk_Cance_View(
                            MyOrderDetails.this.getLayoutInflater(),
                            btn_order_operate, new Do_Confirm() {
                                @Override
                                public void doConfirm() {
                                    canelOrder();
                                }
                            }, new Do_Confirm() {
                                @Override
                                public void doConfirm() {
                                }
                            }, "确定取消订单？", "提示", "取消", "确定");
                }
                if (state.equals("-1")) {
                    nowState = "3";
                    AlertDialogUtil.showDialogOk_Cance_View(
                            MyOrderDetails.this.getLayoutInflater(),
                            btn_order_operate, new Do_Confirm() {
                                @Override
                                public void doConfirm() {
                                    removeOrder();
                                }
                            }, new Do_Confirm() {
                                @Override
                                public void doConfirm() {
                                }
                            }, "确定取消订单？", "提示", "取消", "确定");
                }
                if (state.equals("0")) {
                }
            }

        });
    }

    /**
     * Posts the order id and nowState to the remove endpoint under CANELORDER, so the handler
     * treats the answer as a cancel. It differs from removeOrder only in that code.
     */
    private void canelOrder() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        map.put("state", nowState);
        ApplicationData.close = true;
        DmgHttpPost orderDetails = new DmgHttpPost(MyOrderDetails.this, true,
                handler, "/book_myorder_remove.jsp", CANELORDER, map);
        orderDetails.run();
        CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
    }

    /**
     * Same request as canelOrder but tagged REMOVEORDER, so a success closes the screen instead of
     * refreshing it.
     */
    private void removeOrder() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        map.put("state", nowState);
        ApplicationData.close = true;
        DmgHttpPost orderDetails = new DmgHttpPost(MyOrderDetails.this, true,
                handler, "/book_myorder_remove.jsp", REMOVEORDER, map);
        orderDetails.run();
        CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
    }

    /**
     * Runs on first start and on every return, including from payment screens, and always ends by
     * refreshing the details from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A payment that succeeded elsewhere (flag set by onActivityResult, the Alipay message or
        // the submit handler) shows the success panel once and switches the order to the paid
        // state "1" with a cancel button.
        if (ApplicationData.isPaySucess()) {
            fl_pay_sucess.setVisibility(View.VISIBLE);
            rl_next.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_sucesse_message))
                    .setText(order_sucess_info);
            btn_order_operate.setVisibility(View.VISIBLE);
            btn_order_operate.setText("取消订单");
            nowState = "2";
            state = "1";
            morePayFlag = false;
            if (address != null) {
                tv_gym_address.setText(address);
            } else {
                tv_gym_address.setText("此场馆未留下地址%>_<%");
            }
            // The flag is cleared here so the panel is not shown again on the next resume.
            ApplicationData.setPaySucess(false);
        }
        sendToWeb();
    }

    /**
     * Requests the order's details; the answer arrives as ORDERDETAILS and refills the list, the
     * total and the buttons.
     */
    private void sendToWeb() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        DmgHttpPost orderDetails = new DmgHttpPost(MyOrderDetails.this, true,
                handler, "/book_myorder_detail.jsp", ORDERDETAILS, map);
        orderDetails.run();
        CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
    }

    /**
     * Asks for the user's member cards at this order's gym; gym_id is only set once a detail
     * response for an unpaid order has arrived.
     */
    private void getGymCard() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", ApplicationData.getId());
        map.put("mtype", "00001");
        map.put("gym_id", gym_id);
        DmgHttpPost orderDetails = new DmgHttpPost(MyOrderDetails.this, true,
                handler, "/book_member_has_gym_list_1_2_2.jsp", GYMCARD, map);
        orderDetails.run();
        CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
    }

    /**
     * Builds the payment panel from the card list in result: card rows first, then the four fixed
     * rows. Each row gets a click listener, and row 0 is preselected.
     */
    private void selectPayType() {
        rl_more_pay = (RelativeLayout) findViewById(R.id.rl_more_pay);
        rl_more_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more_pay_type.setVisibility(View.VISIBLE);
                rl_more_pay.setVisibility(View.GONE);
                morePayFlag = true;
            }
        });
        ll_more_pay_type = (LinearLayout) findViewById(R.id.ll_more_pay_type);
        fl_pay = (FrameLayout) findViewById(R.id.fl_pay);
        fl_pay.setVisibility(View.VISIBLE);
        ll_gym_card = (LinearLayout) findViewById(R.id.ll_gym_card);
        tv_total = (TextView) findViewById(R.id.tv_total);
        // Card rows are inflated again each time, so the old ones are removed first to avoid
        // duplicates.
        ll_gym_card.removeAllViews();
        // With cards, the indices run as follows, e.g. for cardNum 2: 0 and 1 are cards, 2
        // balance, 3 WeChat, 4 UnionPay, 5 Alipay, giving payTypeAll 6.
        if (null != result && null != result.getContent()) {
            tv_total.setVisibility(View.GONE);
            cardNum = result.getContent().size();
            payTypeAll = knownPayTypeSum + cardNum;
            selectFlag = new boolean[payTypeAll];
            initSelectFlag();
            rl_gym_card = new RelativeLayout[payTypeAll];
            tv_card_name = new TextView[payTypeAll];
            iv_is_or_no_select = new ImageView[payTypeAll];
            for (int x = 0; x < cardNum; x++) {
                View view = getLayoutInflater().inflate(
                        R.layout.gym_card_item, null);
                rl_gym_card[x] = (RelativeLayout) view
                        .findViewById(R.id.rl_gym_card);
                tv_card_name[x] = (TextView) view
                        .findViewById(R.id.tv_card_name);
                iv_is_or_no_select[x] = (ImageView) view
                        .findViewById(R.id.iv_is_or_no_select);
                tv_card_name[x].setText(result.getContent().get(x)
                        .get("card_type_name"));

                ll_gym_card.addView(view);
            }
            // The fixed rows are existing layout views; only their index shifts by cardNum.
            rl_gym_card[cardNum] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
            iv_is_or_no_select[cardNum] = (ImageView) findViewById(R.id.iv_balance_select);
            rl_gym_card[cardNum + 1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
            iv_is_or_no_select[cardNum + 1] = (ImageView) findViewById(R.id.iv_wechat_select);
            rl_gym_card[cardNum + 2] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
            iv_is_or_no_select[cardNum + 2] = (ImageView) findViewById(R.id.iv_unionpay_select);
            rl_gym_card[cardNum + 3] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
            iv_is_or_no_select[cardNum + 3] = (ImageView) findViewById(R.id.iv_alipay_select);

            MyOnClicListing(payTypeAll);
        } else {
            // Without card content only the four fixed rows exist, at indices 0 to 3.
            tv_total.setVisibility(View.VISIBLE);
            payTypeAll = knownPayTypeSum;
            selectFlag = new boolean[knownPayTypeSum];
            initSelectFlag();
            rl_gym_card = new RelativeLayout[knownPayTypeSum];
            tv_card_name = new TextView[knownPayTypeSum];
            iv_is_or_no_select = new ImageView[knownPayTypeSum];

            rl_gym_card[0] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
            iv_is_or_no_select[0] = (ImageView) findViewById(R.id.iv_balance_select);
            rl_gym_card[1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
            iv_is_or_no_select[1] = (ImageView) findViewById(R.id.iv_wechat_select);
            rl_gym_card[2] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
            iv_is_or_no_select[2] = (ImageView) findViewById(R.id.iv_unionpay_select);
            rl_gym_card[3] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
            iv_is_or_no_select[3] = (ImageView) findViewById(R.id.iv_alipay_select);
            MyOnClicListing(knownPayTypeSum);
        }
        // type is reset here, so row 0 is preselected: the first card, or balance when there are
        // no cards.
        type = 0;
        iv_is_or_no_select[type].setBackgroundResource(R.drawable.pay_select_yes);
        selectFlag[type] = true;
        toNext = true;
        morePayFlag = true;
        // The total is shown only when a fixed row is selected; e.g. with 2 cards and type 0, 0 >=
        // 6 - 4 is false, so it stays hidden because a card is selected.
        if (payTypeAll == 4 || type >= payTypeAll - 4) {
            tv_total.setVisibility(View.VISIBLE);
        } else {
            tv_total.setVisibility(View.GONE);
        }
        toNext = true;
    }

    /**
     * Sums price over venue and coach rows and counts the venue rows as time units; e.g. venues at
     * 50 and 60 plus a coach at 100 give "210.00" and allTime 2. The formatted string in amount is
     * what gets submitted.
     */
    private void calculateAmount() {
        double allTime = 0.0;
        double ammount = 0.0;
        Iterator<Map<String, String>> gymIt = gymOrder.iterator();
        Iterator<Map<String, String>> coachIt = coachOrder.iterator();
        while (gymIt.hasNext()) {
            ammount += Double.parseDouble(gymIt.next().get("price"));
            allTime += 1;
        }
        while (coachIt.hasNext()) {
            ammount += Double.parseDouble(coachIt.next().get("price"));
        }
        tv_total.setText("￥ " + df.format(ammount));
        amount = df.format(ammount);
        this.allTime = allTime;
    }

    /**
     * Clears the selection flags after the array has been sized for the current panel.
     */
    private void initSelectFlag() {
        for (int x = 0; x < selectFlag.length; x++) {
            selectFlag[x] = false;
        }
    }

    /**
     * Attaches one listener per row index; each listener reads result when clicked, not when
     * attached, to decide whether a card row was chosen.
     */
    private void MyOnClicListing(final int num) {
        for (int x = 0; x < num; x++) {
            final int xx = x;
            rl_gym_card[x].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Card indices are those below the card count; choosing one hides the total,
                    // while any fixed row shows it.
                    if (result.getContent() != null) {
                        if (xx <= result.getContent().size() - 1) {
                            tv_total.setVisibility(View.GONE);
                        } else {
                            tv_total.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_total.setVisibility(View.VISIBLE);
                    }

                    // Makes the tapped row the only selected one and disables it, so tapping it
                    // again does nothing; all other rows are re-enabled with the unselected icon.
                    for (int i = 0; i < rl_gym_card.length; i++) {
                        if (xx == i) {
                            type = i;
                            toNext = true;
                            selectFlag[i] = true;
                            rl_gym_card[i].setEnabled(false);
                            iv_is_or_no_select[i]
                                    .setBackgroundResource(R.drawable.pay_select_yes);
                        } else {
                            selectFlag[i] = false;
                            rl_gym_card[i].setEnabled(true);
                            iv_is_or_no_select[i]
                                    .setBackgroundResource(R.drawable.pay_select_no);
                        }
                    }
                }
            });
        }
    }

    /**
     * Back first closes the success panel, then the payment panel, and only otherwise leaves the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing the success panel also clears the flag so it is not shown again on resume.
            if (ApplicationData.isPaySucess()) {
                fl_pay_sucess.setVisibility(View.GONE);
                ApplicationData.setPaySucess(false);
            } else if (morePayFlag) {
                ll_more_pay_type.setVisibility(View.GONE);
                rl_more_pay.setVisibility(View.VISIBLE);
                fl_pay.setVisibility(View.GONE);
                morePayFlag = false;
                toNext = false;
                tv_total.setVisibility(View.GONE);
                tv_canel_order.setVisibility(View.VISIBLE);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns the selected row into a payment label and, for balance and card payments, fills the
     * Pay screen's intent, then submits. It returns early without submitting when the WeChat check
     * fails or a timed card meets coach rows.
     */
    private void toPay() {
        // The intent field is replaced here because the SUBMITORDER handler starts this.intent for
        // balance and card payments.
        this.intent = new Intent(getApplicationContext(), Pay.class);
        if (toNext) {
            // No card rows: type directly indexes the fixed rows, 0 balance to 3 Alipay.
            if (payTypeAll == knownPayTypeSum) {

                if (type == 0) {
                    payment_type = "余额支付";
                    intent.putExtra("payment_type", payment_type);
                    intent.putExtra("amount", amount + "");
                }
                if (type == 1) {
                    payment_type = "微信支付";
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(this,
                            "YOUR_WECHAT_APP_ID");

                    // WeChat is refused when the supported API level the installed app reports is
                    // below the constant; the method then returns without submitting.
                    int wxSdkVersion = msgApi.getWXAppSupportAPI();
                    boolean supported = wxSdkVersion >= 0x22000001;
                    if (!supported) {
                        MyToastUtils.ToastShow(getApplicationContext(),
                                "您当前的微信版本不支持微信支付功能");
                        return;
                    }
                }
                if (type == 2) {
                    payment_type = "银联支付";
                }
                if (type == 3) {
                    payment_type = "支付宝支付";
                }

            } else {

                // Card rows present. The card block runs only in the iteration where x equals
                // type, and only when type is below cardNum. The fixed-row block runs on every
                // iteration and sets the same label each time.
                for (int x = 0; x < payTypeAll; x++) {
                    if (type < cardNum && type == x) {
                        if (result.getContent().get(type).get("is_count_card")
                                .equals("0")) {

                            // An is_count_card value of "0" selects pay-by-time: the card's
                            // remaining time is passed and the amount is the number of venue rows.
                            payment_type = "场馆卡时间支付";
                            intent.putExtra("payment_type", payment_type);
                            intent.putExtra("surplus_money", "");
                            intent.putExtra("surplus_time",
                                    result.getContent().get(type)
                                            .get("surplus_time"));
                            intent.putExtra("amount", allTime + "");
                            // Timed cards can't pay for orders with coach rows; e.g. a single
                            // coach row makes coachOrderSum 1, so a toast is shown and nothing is
                            // submitted.
                            if (coachOrderSum != 0) {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "计时卡不能用于支付有教练的订单,请重新选择支付方式");
                                return;
                            }
                        } else {
                            // Other cards pay by money: the card's remaining balance and the order
                            // total are passed.
                            payment_type = "场馆卡金额支付";
                            intent.putExtra("payment_type", payment_type);
                            intent.putExtra("surplus_money", result.getContent()
                                    .get(type).get("surplus_money"));
                            intent.putExtra("surplus_time", "");
                            intent.putExtra("amount", amount + "");
                        }

                        // The card's identifying fields go to the Pay screen for both card kinds.
                        intent.putExtra("gym_id", result.getContent().get(type)
                                .get("gym_id"));
                        intent.putExtra("gym_member_card_id", result
                                .getContent().get(type).get("gym_member_card_id"));
                        intent.putExtra("gym_member_id", result.getContent()
                                .get(type).get("gym_member_id"));
                        intent.putExtra("member_type",
                                result.getContent().get(type).get("member_type"));
                        intent.putExtra("card_type_name", result.getContent()
                                .get(type).get("card_type_name"));

                        intent.putExtra("gym_name", result.getContent()
                                .get(type).get("gym_name"));
                        intent.putExtra("card_number", result.getContent()
                                .get(type).get("card_number"));

                    }

                    // The offset from cardNum picks the fixed row; e.g. with cardNum 2 and type 4
                    // the offset is 2, giving UnionPay, while card indices give negative offsets
                    // and match none.
                    if (type >= 0) {
                        if (type - cardNum == 0) {
                            payment_type = "余额支付";
                            intent.putExtra("payment_type", payment_type);
                            intent.putExtra("amount", amount + "");
                        }
                        if (type - cardNum == 1) {
                            payment_type = "微信支付";
                        }
                        if (type - cardNum == 2) {
                            payment_type = "银联支付";
                        }
                        if (type - cardNum == 3) {
                            payment_type = "支付宝支付";
                        }
                    }
                }
            }
            // Submits with the label just chosen; the response handler relies on payment_type
            // still holding it.
            submitOrder(order_id, payment_type);
        }

    }

    /**
     * Creates the payment order on the server with the order id field, the label and the formatted
     * total; the answer comes back as SUBMITORDER.
     */
    private void submitOrder(String orderId, String payment_type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("postJson", "");
        map.put("order_id", order_id);
        map.put("payment_type", payment_type);
        map.put("amount", amount + "");

        DmgHttpPost orderAddTask = new DmgHttpPost(MyOrderDetails.this, true,
                handler, "/book_gym_order_add_1_3_0.jsp", SUBMITORDER, map);
        orderAddTask.run();
        CustomProgressDialogUtils.showDialog(MyOrderDetails.this);
    }

    // 微信支付
    private void wechatPay(String content) {
        // Parses the submit response JSON into a string map and hands it whole to the WeChat
        // helper to start the payment.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(content, type);

        WeiXinZhiFuUtils.sendToWeiXin(getApplicationContext(), map);
    }

    // 支付宝支付
    private void alipay(String orderInfo) {
        // The Alipay helper receives the handler and ALIPAY, so its result is delivered to the
        // handler's ALIPAY case.
        ZhiFuBaoUtils.sendToZhiFuBao(this, handler, ALIPAY, orderInfo);
    }

    /** 银联支付 **/
    private void unionPay(String tn) {
        // Starts UnionPay with the transaction number from the submit response and mode "00".
        String mMode = "00";
        YinLinZhiFuUtils.sendToYinLian(MyOrderDetails.this, tn, mMode);

    }

    /**
     * Receives the result of a payment screen; onActivityResult runs before onResume, so a success
     * set here is shown by onResume straight away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // The result string is read from the "pay_result" extra.
        String str = data.getExtras().getString("pay_result");
        // Only a case-insensitive "success" sets the flag; "fail" and "cancel" leave the screen as
        // it is.
        if (str.equalsIgnoreCase("success")) {
            ApplicationData.setPaySucess(true);
        } else if (str.equalsIgnoreCase("fail")) {
        } else if (str.equalsIgnoreCase("cancel")) {
        }

    }

}
