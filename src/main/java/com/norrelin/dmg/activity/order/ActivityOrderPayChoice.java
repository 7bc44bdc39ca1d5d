/*
 * Lets the user choose how to pay for a gym booking and then places the order with the server. On
 * start it fetches the server time and stores it in DMGApplication. It then fetches the user's
 * cards for this gym and builds one selectable row per card plus four fixed rows (balance, WeChat,
 * Alipay, UnionPay). All rows sit in parallel arrays indexed by the chosen position, which is held
 * in type. Tapping next maps type to a payment_type code, flattens the shared order held by
 * DMGApplication and posts it; UIHandler gets each reply by message code and starts the WeChat,
 * UnionPay or Alipay helper, or opens Pay for card and balance payments. The Intent built in
 * goToPay is kept in a field and reused when the submit reply arrives, and finish hands
 * LocaOrderinfo back to the caller whenever one exists.
 */
package com.norrelin.dmg.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.MyCouponActivity;
import com.norrelin.dmg.activity.Pay;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeActivity;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.alipay.Result;
import com.norrelin.dmg.alipay.ZhiFuBaoUtils;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.OrderModel;
import com.norrelin.dmg.db.bean.payment.OrderAddResp;
import com.norrelin.dmg.db.bean.payment.WeiXinPayInfo;
import com.norrelin.dmg.modles.coupon.Coupon;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.unionpay.YinLinZhiFuUtils;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.wxapi.WeiXinZhiFuUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Handles the back, next and coupon taps itself through onClick. Each payment row gets its own
 * listener from MyOnClicListing, which routes the tap to checkView by the row's index tag.
 */
public class ActivityOrderPayChoice extends BaseActivity implements View.OnClickListener {

    /** 控件 */
    // 返回键
    private ImageView iv_back;
    // 跳转优惠卷activity
    private RelativeLayout order_choice_quan;
    // 标记
    private ImageView order_choice_jian;
    // 总费用
    private TextView order_choice_totalmoney;
    // 优惠卷金额
    private TextView order_choice_coupon_num;
    // 总金额
    private TextView tv_total;
    private TextView tv_next;
    private FrameLayout fl_pay;

    /**
     * Read from the intent. When true, selectPayType hides card rows whose name contains "计次卡",
     * and goToPay refuses a card whose is_count_card is "0".
     */
    private boolean hasCoach = false;

    /** 常量 */
    // 刷新时间
    private static final int REFRESHTIME = 0;
    // 场馆卡
    private static final int GYMCARD = 1;
    // 生成订单
    private static final int SUBMITORDER = 2;
    // 删除订单
    private static final int DELETEORDER = 3;
    /**
     * What codes of messages posted to UIHandler. TIMER carries the remaining pay time in seconds
     * as a String; ALIPAY carries the raw result string from ZhiFuBaoUtils.
     */
    private static final int TIMER = 5;
    private static final int ALIPAY = 6;

    /**
     * Code string sent to the server as paymentType, set in goToPay: "1" or "2" for a gym card,
     * "3" balance, "4" UnionPay, "5" Alipay, "6" WeChat. UIHandler reads it again to pick how to
     * parse the submit reply.
     */
    private String payment_type;
    /** 自定义变量 */
    private DecimalFormat df;
    /**
     * Created in onCreate before any request is posted, because every DmgHttpPost here replies to
     * it.
     */
    private Handler handler;

    /** 传递参数 */
    // 场馆ID
    private String gymId;
    private String gymName;
    // 场馆会员ID
    private String gymMemberId;

    private String latitude;
    // 经度
    private String longitude;

    private String address;
    private String telephone;

    // 是否为半价
    private boolean isHalf;

    private LinearLayout ll_top;
    private TextView tv_pay_time;
    /**
     * Cleared when a TIMER message reports -1; after that, tapping next only shows the expired
     * toast and never reaches goToPay.
     */
    private boolean next = true;
    /**
     * Posted as orderId by submitOrder. It is replaced by the server's order id when a submit
     * succeeds, and it is also the id deleteOrder removes.
     */
    private String order_id = "0";
    /**
     * Card list from the GYMCARD reply, copied in by UIHandler. getContent() holds one map per
     * card, and its order matches the first cardNum rows and the inflated children of ll_gym_card.
     */
    private NormalModel result;
    /**
     * Number of card rows. Card rows take indices 0 to cardNum-1; the fixed rows follow at cardNum
     * to cardNum+3.
     */
    private int cardNum;
    /**
     * Count of the fixed rows (balance, WeChat, Alipay, UnionPay), always placed after the card
     * rows.
     */
    private int knownPayTypeSum = 4;
    private int payTypeAll;
    private List<Map<String, String>> gymOrder = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> coachOrder = new ArrayList<Map<String, String>>();
    /**
     * Two-decimal String of the price to pay, starting at moneyTotal and lowered when a coupon is
     * chosen. It is only put into the Pay intent; submitOrder posts the amount from
     * DMGApplication's gym_order map instead.
     */
    private String amount;
    /**
     * Built by goToPay with its Pay extras and kept here. The SUBMITORDER handler adds order_id
     * and message to this same object before starting Pay, so goToPay must fill it before the
     * submit reply arrives.
     */
    private Intent intent;
    // 生成订单有教练数
    private int coachOrderSum;
    // 所有子订单数量
    private int orderAllItemSum;
    // 场馆子订单数
    private int orderGymItemSum;
    // 教练子订单数
    private int orderCoachItemSum;

    private Map<String, Map<String, Map<String, String>>> order;

    private LinearLayout ll_gym_card;
    /**
     * Parallel arrays indexed by payment row: the row layout, its name label (set for card rows
     * only) and its tick image. selectFlag marks the chosen row; all four arrays are sized
     * payTypeAll in selectPayType.
     */
    private RelativeLayout rl_gym_card[];
    private TextView tv_card_name[];
    private ImageView iv_is_or_no_select[];
    private boolean selectFlag[];
    private LinearLayout ll_more_pay_type;
    private RelativeLayout rl_more_pay;
    /**
     * False until selectPayType has built the rows. While false, goToPay asks for the server time
     * instead of submitting an order.
     */
    private boolean toNext;
    /**
     * Booked time from the intent. It is sent as the Pay amount when a card with is_count_card "0"
     * is chosen.
     */
    private double allTime;
    private double moneyTotal;
    private ScrollView sv_pay_select;
    private boolean morePayFlag;
    /**
     * Stays "0" until a coupon comes back from MyCouponActivity; it is posted as couponId.
     */
    private String couponId = "0";
    /**
     * Index of the chosen payment row. It starts at 0, is moved past hidden card rows by
     * selectPayType and is set by checkView on each tap.
     */
    private int type;

    /**
     * Passed in and back out through finish. changeOrderinfo stamps it with the paid status and
     * the order id.
     */
    private LocaOrderinfo locaOrderinfo;

    private RelativeLayout rl_order_items[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_choiceofpay);
        // The handler must exist before goToPay runs below, since the request that goToPay posts
        // replies to it.
        handler = new UIHandler(this);
        parseIntent();
        initView();
        // toNext is still false here, so this call only starts the server-time request. Its reply
        // then leads to the card request and to building the payment rows.
        goToPay();
    }

    /** 解析Intent */
    private void parseIntent() {
        gymId = getIntent().getStringExtra("gym_id");
        gymName = getIntent().getStringExtra("gym_name");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        telephone = getIntent().getStringExtra("telephone");
        isHalf = getIntent().getBooleanExtra("isHalf", false);
        hasCoach = getIntent().getBooleanExtra("hasCoach", false);
        address = getIntent().getStringExtra("gym_address");
        // Missing extras give 0 for moneyTotal and allTime, which show as ¥0.00.
        moneyTotal = getIntent().getDoubleExtra("moneyTotal", 0);
        allTime = getIntent().getDoubleExtra("allTime", 0);
        locaOrderinfo = (LocaOrderinfo) getIntent().getSerializableExtra("LocaOrderinfo");
        order_id = getIntent().getStringExtra("order_id");
        // A missing or empty order id becomes "0". submitOrder, deleteOrder and the Pay intent all
        // rely on a non-null value.
        if (order_id == null || order_id.equals("")) {
            order_id = "0";
        }
        // Stops only when both gym_id and gym_name are missing; if only one is missing, the screen
        // goes on with the other null.
        if (gymId == null && gymName == null) {
            MyToastUtils.ToastShow(getApplicationContext(), "数据异常，请重新操作");
            finish();
        }
    }

    /** 初始化布局文件 */
    private void initView() {
        order_choice_quan = (RelativeLayout) findViewById(R.id.order_choice_quan);
        order_choice_jian = (ImageView) findViewById(R.id.order_choice_jian);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        order_choice_totalmoney = (TextView) findViewById(R.id.order_choice_totalmoney);
        order_choice_coupon_num = (TextView) findViewById(R.id.order_choice_coupon_num);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_next = (TextView) findViewById(R.id.tv_next);
        // Locale.US fixes the decimal separator to a point whatever the device locale, so amount
        // can be posted as a number. For example, 12.5 formats as "12.50" and 3 as "3.00".
        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        df.setMaximumFractionDigits(2);
        order_choice_totalmoney.setText("¥" + df.format(moneyTotal));
        tv_total.setText("¥" + df.format(moneyTotal));
        iv_back.setOnClickListener(this);
        order_choice_quan.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        toNext = false;
        // Starts equal to the full price; onActivityResult lowers it when a coupon is applied.
        amount = df.format(moneyTotal);
        allTime = allTime;
        fl_pay = (FrameLayout) findViewById(R.id.fl_pay);
    }

    /** 设置监听器 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_next:
            if (validateIsLogin()) {
                // next turns false only after the pay timer expires, so an expired order can no
                // longer be submitted from here.
                if (next) {
                    goToPay();
                } else {
                    MyToastUtils.ToastShow(getApplicationContext(), "您的订单已经过期，请返回重新下单！");
                }
                morePayFlag = false;
            }
            break;
        case R.id.order_choice_quan:
            if (validateIsLogin()) {
                MobclickAgent.onEvent(getApplicationContext(), "payForCoupon");
                // Request code 111 is matched in onActivityResult, which reads the returned Coupon
                // extra.
                intent = new Intent(this, MyCouponActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("choice", true);
                startActivityForResult(intent, 111);
            }
            break;
        default:
            break;
        }
    }

    private void goToPay() {
        intent = new Intent(getApplicationContext(), Pay.class);
        // Forwarded so that Pay can hand an updated copy back through request 222.
        if (locaOrderinfo != null) {
            intent.putExtra("LocaOrderinfo", locaOrderinfo);
        }
        // toNext is true only after selectPayType has run. Before that, the call restarts the
        // chain of server time, then cards, then payment rows.
        if (toNext) {
            // With no cards, payTypeAll equals knownPayTypeSum and type indexes the fixed rows
            // directly: 0 balance, 1 WeChat, 2 Alipay, 3 UnionPay. Only balance puts extras into
            // the Pay intent, because only balance and cards are routed to Pay in the submit
            // reply.
            if (payTypeAll == knownPayTypeSum) {
                if (type == 0) {
                    payment_type = "3";
                    intent.putExtra("payment_type", payment_type);
                    intent.putExtra("amount", amount + "");

                }
                if (type == 1) {
                    payment_type = "6";
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

                    // Stops before any order is posted when WeChat is not installed or reports an
                    // API level below this threshold, so no server order is created for a payment
                    // that cannot start.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (!(isPaySupported && api.isWXAppInstalled())) {
                        MyToastUtils.ToastShow(getApplicationContext(), "您没有安装微信或您当前的微信版本不支持微信支付功能");

                        return;
                    }
                }
                if (type == 3) {
                    payment_type = "4";
                }
                if (type == 2) {
                    payment_type = "5";
                }
            } else {
                // Card layout. The card block only acts on the pass where x equals type, so
                // exactly one card's data goes into the intent. The block for the fixed rows sets
                // the same payment_type on every pass, so the loop ends with the same result as a
                // single pass.
                for (int x = 0; x < payTypeAll; x++) {
                    if (type < cardNum) {
                        if (type == x) {
                            // A card whose is_count_card is "0" pays with payment_type "2",
                            // sending its surplus_time and allTime as the amount. Any other value
                            // pays with "1", sending surplus_money and the coupon-adjusted amount.
                            if (result.getContent().get(type).get("is_count_card").equals("0")) {
                                payment_type = "2";
                                intent.putExtra("payment_type", payment_type);
                                intent.putExtra("surplus_money", "");
                                intent.putExtra("surplus_time", result.getContent().get(type).get("surplus_time"));
                                intent.putExtra("amount", allTime + "");
                                // This returns before submitOrder, so no order is posted while
                                // the order has a coach and this card is selected.
                                if (coachOrderSum != 0 || hasCoach) {
                                    MyToastUtils.ToastShow(getApplicationContext(), "计时卡不能用于支付有教练的订单,请重新选择支付方式");
                                    return;
                                }
                            } else {
                                payment_type = "1";
                                intent.putExtra("payment_type", payment_type);
                                intent.putExtra("surplus_money", result.getContent().get(type).get("surplus_money"));
                                intent.putExtra("surplus_time", "");
                                intent.putExtra("amount", amount + "");

                            }
                            // Stored for submitOrder, which posts it as gymMemberId; when no card
                            // is chosen it stays null and "0" is posted.
                            gymMemberId = result.getContent().get(type).get("gym_member_id");
                            intent.putExtra("gym_id", result.getContent().get(type).get("gym_id"));
                            intent.putExtra("gym_member_card_id", result.getContent().get(type).get("gym_member_card_id"));
                            intent.putExtra("gym_member_id", result.getContent().get(type).get("gym_member_id"));
                            intent.putExtra("member_type", result.getContent().get(type).get("member_type"));
                            intent.putExtra("card_type_name", result.getContent().get(type).get("card_type_name"));
                            intent.putExtra("gym_name", result.getContent().get(type).get("gym_name"));
                            intent.putExtra("card_number", result.getContent().get(type).get("card_number"));
                        }
                    }
                    // The fixed rows are found by their offset from cardNum. For example, with 2
                    // cards, type 3 gives offset 1 (WeChat, "6") and type 5 gives offset 3
                    // (UnionPay, "4"). A card index gives a negative offset and matches none of
                    // them.
                    if (type >= 0) {
                        if (type - cardNum == 0) {
                            payment_type = "3";
                            intent.putExtra("payment_type", payment_type);
                            intent.putExtra("amount", amount + "");
                        }
                        if (type - cardNum == 1) {
                            payment_type = "6";

                            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

                            boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                            if (!(isPaySupported && api.isWXAppInstalled())) {
                                MyToastUtils.ToastShow(getApplicationContext(), "您没有安装微信或您当前的微信版本不支持微信支付功能");

                                return;
                            }
                        }
                        if (type - cardNum == 3) {
                            payment_type = "4";
                        }
                        if (type - cardNum == 2) {
                            payment_type = "5";
                        }
                    }
                }
            }
            // Reached only when no check above returned early. The reply arrives as a SUBMITORDER
            // message.
            submitOrder(order_id, payment_type);
        } else {
            refreshTime();
        }
    }

    /** 提交订单 */
    private void submitOrder(String orderId, String payment_type) {
        CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
        OrderModel order = new OrderModel();
        // 订单提交
        Map<String, String> gym_order = DMGApplication.getGym_order();
        // 订单子项
        List<Map<String, String>> gym_order_sub = new ArrayList<Map<String, String>>();
        // 获取原始订单
        Map<String, Map<String, Map<String, String>>> primitiveOrder = DMGApplication.getOrder();
        // 解析原始订单
        Iterator<Entry<String, Map<String, Map<String, String>>>> iterator = primitiveOrder.entrySet().iterator();
        // 遍历外循环
        while (iterator.hasNext()) {
            // Each inner map becomes one entry of the sub-order list, whatever the outer keys are.
            // For example, two outer entries holding 2 and 1 maps give a list of 3 maps.
            Entry<String, Map<String, Map<String, String>>> entry = iterator.next();
            Map<String, Map<String, String>> next = entry.getValue();
            Iterator<Entry<String, Map<String, String>>> iterator2 = next.entrySet().iterator();
            // 遍历原始订单
            while (iterator2.hasNext()) {
                Entry<String, Map<String, String>> entry2 = iterator2.next();
                Map<String, String> map = entry2.getValue();
                gym_order_sub.add(map);
            }
        }
        order.setGym_order(gym_order);
        order.setGym_order_sub(gym_order_sub);
        Gson gson = new Gson();
        // The sub-orders travel as a single JSON array string under orderSubList, not as separate
        // form fields.
        String postJson = gson.toJson(gym_order_sub);
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderSubList", postJson);
        // The field order_id is posted here, not the orderId parameter.
        map.put("orderId", order_id == null ? "0" : order_id);
        map.put("gymId", gymId);
        map.put("gymMemberId", gymMemberId == null ? "0" : gymMemberId);
        map.put("paymentType", payment_type);
        // The amount comes from DMGApplication's gym_order map, so a null map here throws before
        // anything is posted.
        map.put("amount", gym_order.get("amount") + "");
        map.put("couponId", couponId);
        // The reply is handled in UIHandler under SUBMITORDER, which also dismisses the progress
        // dialog shown at the start of this method.
        new DmgHttpPost(false, (BaseActivity) mContext, true, handler, ConnectIP.book_gym_order_add, SUBMITORDER, map, true, 30 * 1000).run();
    }

    /** 刷新时间 */
    private void refreshTime() {
        CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
        Map<String, String> map = new HashMap<String, String>();
        // The reply comes back as REFRESHTIME. On success it stores the time in DMGApplication and
        // moves on to the card request.
        new DmgHttpPost(false, (BaseActivity) mContext, false, handler, ConnectIP.book_get_system_time_date, REFRESHTIME, map).run();
    }

    /** 删除订单 */
    private void deleteOrder() {
        CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
        Map<String, String> map = new HashMap<String, String>();
        // The DELETEORDER reply finishes the activity whatever the server answered.
        map.put("order_id", order_id);
        new DmgHttpPost(false, (BaseActivity) mContext, true, handler, ConnectIP.book_gym_order_delete_1_2_1, DELETEORDER, map).run();
    }

    /** 接收优惠卷信息 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled coupon pick or a cancelled Pay screen changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {// 接收优惠卷信息后处理
                if (data != null) {
                    Coupon coupon = (Coupon) data.getSerializableExtra("Coupon");
                    if (coupon != null) {
                        couponId = coupon.getId() + "";
                        order_choice_coupon_num.setText("-¥" + df.format(coupon.getAmount()));
                        order_choice_coupon_num.setTextColor(getResources().getColor(R.color.book_gym_money));
                        order_choice_jian.setVisibility(View.VISIBLE);
                        // 计算包含优惠卷的预计金额
                        double tempcount = moneyTotal - (int) coupon.getAmount();
                        // The coupon amount is cut to whole units before subtracting. For example,
                        // total 50.00 and coupon 12.5 give 38.00. A coupon at or above the total
                        // leaves tempcount at 0 or below, so both the label and amount become
                        // 0.10.
                        tv_total.setText("¥" + (tempcount > 0 ? df.format(tempcount) : "0.10"));

                        if (tempcount > 0) {
                            amount = df.format(tempcount);
                        } else {
                            amount = df.format(0.1);
                        }
                        // Card rows are hidden once a coupon is chosen. This only happens when the
                        // card list has been loaded and the rows built.
                        if (result != null && result.getContent() != null) {
                            for (int i = 0; i < result.getContent().size(); i++) {
                                rl_gym_card[i].setVisibility(View.GONE);
                            }
                            // When a card row is selected (type below the card count), the
                            // selection moves to the balance row at index size, read from its tag.
                            // A fixed row that is already selected stays selected.
                            if (result.getContent().size() > 0 && type < result.getContent().size()) {
                                int xx = (Integer) rl_gym_card[result.getContent().size()].getTag();// 余额支付控件
                                checkView(xx);
                            }

                        }
                    }
                }
            } else if (requestCode == 222) {
                // Pay returned OK. The updated order info is kept and finish sends it back to the
                // caller.
                if (data != null) {
                    locaOrderinfo = (LocaOrderinfo) data.getSerializableExtra("LocaOrderinfo");
                }
                finish();
            } else {
                // Any other request code reads a pay_result string from the returned extras.
                // "success" marks the payment in DMGApplication, stamps locaOrderinfo and closes
                // the screen; "fail" and "cancel" only show a toast.
                String str = data.getExtras().getString("pay_result");// 得到新Activity
                                                                      // 关闭后返回的数据
                if (str.equalsIgnoreCase("success")) {
                    DMGApplication.setPaySucess(true);
                    changeOrderinfo();
                    finish();
                } else if (str.equalsIgnoreCase("fail")) {
                    MyToastUtils.ToastShow(getApplicationContext(), "支付失败,请重试");
                } else if (str.equalsIgnoreCase("cancel")) {
                    MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 校验订单时间 */
    private void validateOrderTime() {
        // Only starts the card request. An exception thrown while starting it is printed and
        // swallowed, which leaves the payment rows unbuilt and toNext false.
        try {
            getGymCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取余额以及场馆卡 */
    private void getGymCard() {
        CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", DMGApplication.getId());
        map.put("mtype", "00001");
        map.put("gym_id", gymId);
        // The reply arrives as GYMCARD, whose handler stores the list and calls selectPayType.
        new DmgHttpPost(false, (BaseActivity) mContext, true, handler, ConnectIP.book_member_has_gym_list, GYMCARD, map).run();
    }

    /**
     * Builds the payment rows from the card list: inflated card rows come first, then the four
     * fixed rows from the layout. It wires their listeners, picks a default row and sets toNext,
     * so the next goToPay submits an order. Any exception is logged, leaving toNext as it was.
     */
    private void selectPayType() {
        try {
            rl_more_pay = (RelativeLayout) findViewById(R.id.rl_more_pay);
            rl_more_pay.setOnClickListener(this);
            ll_more_pay_type = (LinearLayout) findViewById(R.id.ll_more_pay_type);
            fl_pay.setVisibility(View.VISIBLE);
            ll_gym_card = (LinearLayout) findViewById(R.id.ll_gym_card);

            // Clears earlier card rows so that a second GYMCARD reply does not add duplicate rows.
            ll_gym_card.removeAllViews();
            if (result != null && result.getContent() != null) {
                tv_total.setVisibility(View.VISIBLE);
                cardNum = result.getContent().size();
                // For example, 3 cards give payTypeAll 7: rows 0 to 2 are cards, 3 is balance, 4
                // WeChat, 5 Alipay, 6 UnionPay.
                payTypeAll = knownPayTypeSum + cardNum;
                selectFlag = new boolean[payTypeAll];
                initSelectFlag();
                rl_gym_card = new RelativeLayout[payTypeAll];
                tv_card_name = new TextView[payTypeAll];
                iv_is_or_no_select = new ImageView[payTypeAll];

                for (int x = 0; x < cardNum; x++) {

                    View view = getLayoutInflater().inflate(R.layout.gym_card_item, null);
                    rl_gym_card[x] = (RelativeLayout) view.findViewById(R.id.rl_gym_card);
                    tv_card_name[x] = (TextView) view.findViewById(R.id.tv_card_name);
                    iv_is_or_no_select[x] = (ImageView) view.findViewById(R.id.iv_is_or_no_select);
                    String cardName = result.getContent().get(x).get("card_type_name");
                    tv_card_name[x].setText(result.getContent().get(x).get("card_type_name"));
                    // Count cards are hidden when the order has a coach. lastIndexOf >= 0 matches
                    // any name that contains "计次卡".
                    if (cardName.lastIndexOf("计次卡") >= 0 && hasCoach) {
                        view.setVisibility(View.GONE);
                    }
                    ll_gym_card.addView(view);

                }
                // The fixed rows come from the layout, so the same views are reused on each call
                // and only their index changes with cardNum. The array order (balance, WeChat,
                // Alipay, UnionPay) must match the offsets that goToPay checks.
                rl_gym_card[cardNum] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
                iv_is_or_no_select[cardNum] = (ImageView) findViewById(R.id.iv_balance_select);
                // 微信支付
                rl_gym_card[cardNum + 1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
                iv_is_or_no_select[cardNum + 1] = (ImageView) findViewById(R.id.iv_wechat_select);
                // 银联支付
                rl_gym_card[cardNum + 3] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
                iv_is_or_no_select[cardNum + 3] = (ImageView) findViewById(R.id.iv_unionpay_select);
                // 支付宝
                rl_gym_card[cardNum + 2] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
                iv_is_or_no_select[cardNum + 2] = (ImageView) findViewById(R.id.iv_alipay_select);
                MyOnClicListing(payTypeAll);

            } else {
                tv_total.setVisibility(View.VISIBLE);
                // No card list was returned, so the four fixed rows start at index 0 and goToPay
                // takes its branch for payTypeAll equal to knownPayTypeSum.
                payTypeAll = knownPayTypeSum;
                selectFlag = new boolean[knownPayTypeSum];
                initSelectFlag();
                rl_gym_card = new RelativeLayout[knownPayTypeSum];
                tv_card_name = new TextView[knownPayTypeSum];
                iv_is_or_no_select = new ImageView[knownPayTypeSum];

                // 余额支付
                rl_gym_card[0] = (RelativeLayout) findViewById(R.id.rl_balance_pay);
                iv_is_or_no_select[0] = (ImageView) findViewById(R.id.iv_balance_select);
                // 微信支付
                rl_gym_card[1] = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
                iv_is_or_no_select[1] = (ImageView) findViewById(R.id.iv_wechat_select);
                // 支付宝
                rl_gym_card[2] = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
                iv_is_or_no_select[2] = (ImageView) findViewById(R.id.iv_alipay_select);
                // 银联支付
                rl_gym_card[3] = (RelativeLayout) findViewById(R.id.rl_unionpay_pay);
                iv_is_or_no_select[3] = (ImageView) findViewById(R.id.iv_unionpay_select);

                MyOnClicListing(knownPayTypeSum);
            }
            // 默认选择
            if (result != null && result.getContent() != null) {
                // Skips card rows that were hidden for coach orders. For example, if cards 0 and 1
                // are both count cards and hasCoach is true, type moves to 2. If every card is
                // hidden, type reaches cardNum, which is the balance row.
                while (type < cardNum && ll_gym_card.getChildAt(type).getVisibility() == View.GONE) {
                    type++;
                }
            }
            // Selects the default row directly, without going through checkView, so its row stays
            // enabled.
            iv_is_or_no_select[type].setBackgroundResource(R.drawable.pay_select_yes);
            selectFlag[type] = true;
            toNext = true;
            morePayFlag = true;

        } catch (Exception e) {
            Log.e("Exception-selectPayType", e.toString());
        }
    }

    /**
     * Clears every flag so that no row counts as selected before the default is set.
     */
    private void initSelectFlag() {
        for (int x = 0; x < selectFlag.length; x++) {
            selectFlag[x] = false;
        }
    }

    /**
     * Each row is tagged with its own index, so the shared click code can find the row through
     * v.getTag() without capturing the loop variable.
     */
    private void MyOnClicListing(int num) {
        for (int x = 0; x < num; x++) {
            rl_gym_card[x].setTag(x);
            rl_gym_card[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int xx = (Integer) v.getTag();
                    checkView(xx);
                }
            });

        }
    }

    /**
     * Makes row xx the only selected row. It sets type, ticks that row and clears every other row.
     * The chosen row is disabled so tapping it again does nothing, and the other rows are enabled
     * again.
     */
    private void checkView(int xx) {

        // tv_total is made visible when a fixed row is chosen or there is no card list; choosing a
        // card row leaves its visibility unchanged.
        if (result.getContent() != null) {
            if (xx > result.getContent().size() - 1) {
                tv_total.setVisibility(View.VISIBLE);
            }

        } else {
            tv_total.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < rl_gym_card.length; i++) {
            if (xx == i) {
                type = i;
                toNext = true;
                selectFlag[i] = true;
                rl_gym_card[i].setEnabled(false);
                iv_is_or_no_select[i].setBackgroundResource(R.drawable.pay_select_yes);
            } else {
                selectFlag[i] = false;
                rl_gym_card[i].setEnabled(true);
                iv_is_or_no_select[i].setBackgroundResource(R.drawable.pay_select_no);
            }
        }

    }

    /** 微信支付 */
    private void wechatPay(WeiXinPayInfo xinPayInfo) {
        WeiXinZhiFuUtils.sendToWeiXin(getApplicationContext(), xinPayInfo);
    }

    /** 支付宝 */
    private void alipay(String orderInfo) {
        // The Alipay outcome comes back to UIHandler as an ALIPAY message carrying the raw result
        // string.
        CustomProgressDialogUtils.showDialog((BaseActivity) mContext);
        ZhiFuBaoUtils.sendToZhiFuBao((BaseActivity) mContext, handler, ALIPAY, orderInfo);
    }

    /** 银联支付 */
    private void unionPay(String transnumber) {
        CustomProgressDialogUtils.showDialog((BaseActivity) mContext);
        YinLinZhiFuUtils.sendToYinLian((BaseActivity) mContext, transnumber, "00");
    }

    /** 显示提示头 */
    private void showDialog() {
        // Shown for submit replies that match none of the known codes. It gives the gym's
        // telephone both as text and as the data for the "dial" dialog.
        String message = "商务洽谈中，请暂时直接联系场馆方预定\n" + "联系电话:" + telephone;
        String[] data = { message, telephone };
        NotificationDialog dialog = new NotificationDialog(false, mContext, "dial", data);
        dialog.show();
    }

    private void reLogin() {
        NotificationDialog dialog = new NotificationDialog(false, this, "Relogin", null);
        dialog.show();
    }

    /**
     * Handles every reply and timer message on the thread that created it, which is the UI thread,
     * since it is built in onCreate. Its own result field is separate from the activity's: replies
     * for time, submit and other requests overwrite only this one, and the card list reaches the
     * activity only through the GYMCARD case.
     */
    private class UIHandler extends Handler {
        private WeakReference<ActivityOrderPayChoice> mActivity;
        private NormalModel result;
        private String transnumber;
        private String min;
        private String sec;

        public UIHandler(ActivityOrderPayChoice rechargeActivity) {
            mActivity = new WeakReference<ActivityOrderPayChoice>(rechargeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (mActivity.get() != null) {
                switch (msg.what) {
                case ActivityOrderPayChoice.REFRESHTIME:
                    CustomProgressDialogUtils.dismissDialog();
                    result = new NormalModelJsonForResultDispose((BaseActivity) mContext).forResultDispose(msg);
                    if (result != null) {
                        // Code "0" means success. Any other code shows a toast and closes the
                        // screen; a null result from the parser does nothing more.
                        if (result.getCode().equals("0")) {
                            DMGApplication.setNowDate(result.getNowDate());
                            DMGApplication.setNowTime(result.getNowTime());
                            DMGApplication.setNowMinute(result.getNowMinute());
                            validateOrderTime();
                        } else {
                            MyToastUtils.ToastShow(getApplicationContext(), "获取服务器时间失败,请重试");
                            finish();
                        }
                    }

                    break;
                case ActivityOrderPayChoice.GYMCARD:
                    CustomProgressDialogUtils.dismissDialog();
                    result = new NormalModelJsonForResultDispose((BaseActivity) mContext).forResultDispose(msg);
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            // The handler keeps its own result field. This line copies the card
                            // list into the activity that owns this handler, and
                            // selectPayType and goToPay read it from there.
                            ActivityOrderPayChoice.this.result = result;
                            // The list of payment types is shown and the more-payment row hidden
                            // before the rows are built.
                            findViewById(R.id.ll_more_pay_type).setVisibility(View.VISIBLE);
                            findViewById(R.id.rl_more_pay).setVisibility(View.GONE);
                            selectPayType();

                        } else {
                            MyToastUtils.ToastShow(getApplicationContext(), "获取场馆卡失败,请重试");
                        }

                    }

                    break;
                case ActivityOrderPayChoice.SUBMITORDER:
                    // The reply format depends on the payment_type chosen in goToPay. WeChat
                    // ("6"), UnionPay ("4") and Alipay ("5") replies are parsed as OrderAddResp
                    // JSON. Card and balance payments ("1", "2", "3") are parsed as a NormalModel
                    // and finished in Pay.
                    if (payment_type.equals("微信支付") || "6".equals(payment_type)) {
                        String resultStr = new NormalModelJsonForResultDispose((BaseActivity) mContext).returnResult(msg);
                        if (resultStr != null) {
                            DMGApplication.setFefresh(true);
                            Gson gson = new Gson();
                            // JSONStr就是获取到的JSON数据
                            OrderAddResp weixinRespt = gson.fromJson(resultStr, OrderAddResp.class);
                            // Code 0 starts WeChat with the returned pay info. Code 2 means the
                            // slot was already taken, and the pay area is hidden. Code -9 shows
                            // the server message. Code 1 is a server error, and any other code
                            // shows the contact dialog.
                            if (weixinRespt.getCode() == 0) {
                                DMGApplication.setPaySucessStr(weixinRespt.getSucessInfo());// 设置恭喜你购买成功所需要字段
                                // 微信支付
                                order_id = "" + weixinRespt.getOrderId();
                                DMGApplication.setOrderId(order_id);
                                wechatPay(weixinRespt.getWeiXinPayInfo());
                            } else if (weixinRespt.getCode() == 2) {
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
                            } else if (weixinRespt.getCode() == -9) {
                                AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {

                                    @Override
                                    public void doConfirm() {
                                    }
                                }, weixinRespt.getMessage());
                            } else if (weixinRespt.getCode() == 1) {
                                MyToastUtils.ToastShow(getApplicationContext(), "服务器异常");
                            } else if (result != null) {
                                fl_pay.setVisibility(View.GONE);
                                showDialog();
                            } else {
                                MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
                            }
                        }

                    } else if (payment_type.equals("银联支付") || "4".equals(payment_type)) {
                        String resultStr = new NormalModelJsonForResultDispose((BaseActivity) mContext).returnResult(msg);
                        if (resultStr != null) {
                            DMGApplication.setFefresh(true);
                            Gson gson = new Gson();
                            // JSONStr就是获取到的JSON数据
                            OrderAddResp yinlianResp = gson.fromJson(resultStr, OrderAddResp.class);
                            // Same mapping of response codes as the WeChat branch; on 0, the
                            // UnionPay transaction number from the reply starts the UnionPay
                            // helper.
                            if (yinlianResp.getCode() == 0) {
                                DMGApplication.setPaySucessStr(yinlianResp.getSucessInfo());// 设置恭喜你购买成功所需要字段
                                // 银联支付
                                order_id = "" + yinlianResp.getOrderId();
                                DMGApplication.setOrderId(order_id);
                                unionPay(yinlianResp.getUnPayInfo().getUnTransNumber());
                            } else if (yinlianResp.getCode() == 2) {
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
                            } else if (yinlianResp.getCode() == 1) {
                                MyToastUtils.ToastShow(getApplicationContext(), "服务器异常");
                            } else if (yinlianResp.getCode() == -9) {
                                AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {

                                    @Override
                                    public void doConfirm() {
                                    }
                                }, yinlianResp.getMessage());
                            } else if (yinlianResp != null) {
                                fl_pay.setVisibility(View.GONE);
                                showDialog();
                            } else {
                                MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
                            }
                        }
                    } else if (payment_type.equals("支付宝支付") || "5".equals(payment_type)) {
                        String resultStr = new NormalModelJsonForResultDispose((BaseActivity) mContext).returnResult(msg);// 支付宝下单接口
                        if (resultStr != null) {
                            DMGApplication.setFefresh(true);
                            Gson gson = new Gson();
                            // JSONStr就是获取到的JSON数据
                            OrderAddResp zfbResp = gson.fromJson(resultStr, OrderAddResp.class);
                            // Same mapping as the WeChat branch; on 0, the Alipay order string
                            // from the reply goes to alipay, whose outcome returns as an ALIPAY
                            // message.
                            if (zfbResp.getCode() == 0) {
                                DMGApplication.setPaySucessStr(zfbResp.getSucessInfo());// 设置恭喜你购买成功所需要字段
                                order_id = "" + zfbResp.getOrderId();
                                DMGApplication.setOrderId(order_id);
                                alipay(zfbResp.getZfbOrderInfo());
                            } else if (zfbResp.getCode() == 2) {
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
                            } else if (zfbResp.getCode() == -9) {
                                AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {

                                    @Override
                                    public void doConfirm() {
                                    }
                                }, zfbResp.getMessage());
                            } else if (zfbResp.getCode() == 1) {
                                MyToastUtils.ToastShow(getApplicationContext(), "服务器异常");
                            } else if (zfbResp != null) {
                                fl_pay.setVisibility(View.GONE);
                                showDialog();
                            } else {
                                MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
                            }
                        }
                    } else { // 其它支付方式
                        // This result is the handler's own field, so the card list in the activity
                        // is not overwritten by the submit reply.
                        result = new NormalModelJsonForResultDispose((BaseActivity) mContext).forResultDispose(msg);
                        if (result != null) {
                            if (result.getCode().equals("0")) {
                                DMGApplication.setFefresh(true);
                                DMGApplication.setPaySucessStr(result.getSucessInfo());// 设置恭喜你购买成功所需要字段
                                order_id = result.getOrderId();
                                DMGApplication.setOrderId(order_id);
                                transnumber = result.getTransnumber();
                                // Completes the Intent that goToPay built and starts Pay, whose
                                // answer comes back as request 222.
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("message", result.getMessage());
                                startActivityForResult(intent, 222);

                            } else if (result.getCode().equals("2")) {
                                DMGApplication.setFefresh(true);
                                fl_pay.setVisibility(View.GONE);
                                MyToastUtils.ToastShow(getApplicationContext(), "来晚啦！场地已被别人抢先预订啦！重新选择场地或教练吧！");
                            } else if (result.getCode().equals("3")) {
                                if (result != null) {
                                    fl_pay.setVisibility(View.GONE);
                                    showDialog();
                                } else {
                                    MyToastUtils.ToastShow(getApplicationContext(), "商务洽谈中,请直接去场馆预订场地");
                                }
                            } else if ("1".equalsIgnoreCase(result.getCode())) {
                                MyToastUtils.ToastShow(mContext, "服务器异常！");
                            } else {
                                // Code 999 shows the message and opens the login screen on
                                // confirm. Codes -5 to -10 only show the message, and -4 offers
                                // the recharge screen. Any other code shows nothing.
                                if (result.getCode().equals("999")) {
                                    AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {

                                        @Override
                                        public void doConfirm() {
                                            Intent intent = new Intent(ActivityOrderPayChoice.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }, result.getMessage());
                                } else if ("-5".equals(result.getCode()) || "-6".equals(result.getCode()) || "-7".equals(result.getCode()) || "-8".equals(result.getCode())
                                        || "-9".equals(result.getCode()) || "-10".equals(result.getCode())) {
                                    AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {

                                        @Override
                                        public void doConfirm() {
                                        }
                                    }, result.getMessage());
                                } else if ("-4".equals(result.getCode())) {
                                    AlertDialogUtil.showDialogInThread(getLayoutInflater(), tv_next, new Do_Confirm() {

                                        @Override
                                        public void doConfirm() {
                                            Intent intent = new Intent(ActivityOrderPayChoice.this, DMGRechargeActivity.class);
                                            startActivity(intent);
                                        }
                                    }, result.getMessage());
                                }
                            }
                        }
                    }
                    // Runs after every branch, closing the dialog that submitOrder opened, whether
                    // or not the reply was usable.
                    CustomProgressDialogUtils.dismissDialog();
                    break;

                case ActivityOrderPayChoice.TIMER:
                    // Remaining seconds formatted as mm:ss, each part padded to two digits. For
                    // example, 125 gives "02:05" and 600 gives "10:00". The value -1 means the
                    // time has run out.
                    int time = Integer.parseInt((String) msg.obj);
                    if (time != -1) {
                        if (time / 60 < 10) {
                            min = "0" + "" + time / 60;
                        } else {
                            min = "" + time / 60;
                        }
                        if (time % 60 < 10) {
                            sec = "0" + time % 60;
                        } else {
                            sec = time % 60 + "";
                        }
                        tv_pay_time.setText("剩余支付时间：" + min + ":" + sec);
                    } else {
                        // On expiry, next is cleared so that the user cannot submit, and the order
                        // is deleted; the DELETEORDER reply then closes the screen.
                        tv_pay_time.setText("您的订单已经过期,请返回重新下单！");
                        next = false;
                        ActivityOrderPayChoice.this.deleteOrder();
                    }
                    break;
                case ActivityOrderPayChoice.DELETEORDER:
                    // Closes the screen after a delete reply, whether or not the delete succeeded;
                    // finish still returns locaOrderinfo.
                    finish();

                    break;
                case ActivityOrderPayChoice.ALIPAY:
                    String str = (String) msg.obj;
                    // Strings shorter than 10 characters are ignored. Otherwise the status is the
                    // text between "resultStatus={" and the next "}".
                    if (str != null && str.length() >= 10) {
                        Result result = new Result(str);
                        String startTag = "resultStatus={";
                        String endTag = "}";
                        String resultAlipay = result.getContent(str, startTag, endTag);
                        // 9000 is handled as paid, the same way as a "success" pay_result in
                        // onActivityResult. 8000 shows nothing. 4000 shows a failure toast, 6001
                        // and 6002 show a cancel toast, and any other status is silent.
                        if ("9000".equals(resultAlipay)) {
                            DMGApplication.setPaySucess(true);
                            changeOrderinfo();
                            finish();
                        } else if (!"8000".equals(resultAlipay)) {
                            if ("4000".equals(resultAlipay)) {
                                MyToastUtils.ToastShow(getApplicationContext(), "支付失败");
                            } else if ("6001".equals(resultAlipay)) {
                                MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
                            } else if ("6002".equals(resultAlipay)) {
                                MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
                            }
                        }
                    }

                    break;
                }

            }
        }
    }

    /**
     * Marks the order info as changed with status "1" and the current order_id; finish then
     * returns it to the caller.
     */
    public void changeOrderinfo() {
        if (locaOrderinfo != null) {
            locaOrderinfo.setHasChange(true);
            locaOrderinfo.setStatus("1");
            locaOrderinfo.setOrderID(order_id);
        }
    }

    /**
     * Marks the order info as changed with status "-1" and an empty order id.
     */
    private void changeOrderinfoUN() {
        if (locaOrderinfo != null) {
            locaOrderinfo.setHasChange(true);
            locaOrderinfo.setStatus("-1");
            locaOrderinfo.setOrderID("");
        }
    }

    @Override
    public void finish() {
        // Every exit path hands back locaOrderinfo with RESULT_OK when it exists, including back,
        // expiry and payment. When it is null, no result is set.
        if (locaOrderinfo != null) {
            Intent data = new Intent();

            data.putExtra("LocaOrderinfo", locaOrderinfo);

            setResult(RESULT_OK, data);
        }

        super.finish();
    }

    /**
     * Returns true only when DMGApplication reports a login; otherwise it shows the login dialog
     * and returns false, so the caller skips its action.
     */
    private boolean validateIsLogin() {
        boolean isLogin = false;
        if (!DMGApplication.isLogin()) {
            String[] str = { "您还未登录,请按确认登录!" };
            NotificationDialog notificationDialog = new NotificationDialog(false, this, "login", str);
            notificationDialog.show();
        } else {
            isLogin = true;
        }
        return isLogin;
    }

}
