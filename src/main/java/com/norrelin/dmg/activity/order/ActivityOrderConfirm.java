/*
 * Shows the checkout summary for the gym and coach bookings held in the application-wide order
 * map, then hands off to the payment choice screen. onCreate reads the gym details from the
 * launching intent. orderSort splits the shared map's "gym" and "coach" entries into two lists
 * sorted with GymCoachOrderSort. fillData inflates one row per booking and ends with
 * calculateAmount, which totals prices and counts gym slots. The next button forwards those
 * figures to ActivityOrderPayChoice; its pay_result sets the application's payment-success flag in
 * onActivityResult, onResume then opens ActivityOrderSuccess, and that screen's return finishes
 * this one.
 */
package com.norrelin.dmg.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.GymCoachOrderSort;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.PaySucessDialog2;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 确认订单界面
 */

public class ActivityOrderConfirm extends BaseActivity implements View.OnClickListener {

    private TextView tv_gym_address, order_confirm_phone_call;

    private ImageView iv_back;
    private TextView tv_next;
    /**
     * scrollView下面所有控件的容器
     */
    private LinearLayout ll_top, order_confirm_container;


    /**
     * 场馆地址,地址解析详情,预约时间详情 ,总价钱详情
     */
    private ImageView detail_gym_iv, detail_gym_money_iv;
    /**
     * These row views are reassigned for every row inflated in fillData, so once it ends they
     * point only at the last row built.
     */
    private TextView detail_gym_time, detail_gym_state, detail_gym_num, detail_gym_money,
            detail_coach_name, detail_coach_time, detail_coach_money,
            order_confirm_phone_num, order_confirm_gym_name, order_confirm_address_text, order_confirm_address_detail;
    private View detail_gym_line;


    /**
     * 获取当前所有订单的数据集合
     */
    private Map<String, Map<String, Map<String, String>>> order;

    /**
     * Filled from the launching intent and passed unchanged to the payment choice and map screens.
     */
    private String gymId, gymName, latitude, longitude, telephone, address;
    /**
     * Selects 30-minute slots instead of one-hour slots when timeDisplay derives each row's end
     * time.
     */
    private boolean isHalf;
    private RelativeLayout order_confirm_address_rl, order_confirm_phone_rl;

    /**
     * 该场次订单的id
     */
    private String order_id;
    private String orderId;


    /**
     * One attribute map per gym booking, read by the keys date, time, price and name; filled by
     * orderSort and sorted before fillData reads it.
     */
    private List<Map<String, String>> gymOrder = new ArrayList<Map<String, String>>();
    /**
     * Same shape as gymOrder, holding the coach bookings from the "coach" entry of the shared map.
     */
    private List<Map<String, String>> coachOrder = new ArrayList<Map<String, String>>();


    /**
     * RMB的精度
     */
    private DecimalFormat df;

    /**
     * 格式化后的总价钱
     */
    private String amount;

    /**
     * 教练订单计数
     */
    private int coachOrderSum;
    /**
     * 场馆会员id
     */
    private String gymMemberId;
    /**
     * Becomes true once any coach booking is found and is sent to the payment choice screen.
     */
    private boolean hasCoach = false;

    /**
     * Unformatted sum of all gym and coach prices, set by calculateAmount and sent on as
     * moneyTotal.
     */
    private double moneyTotal = 0;

    private Intent intent;

    /**
     * Counts gym bookings only, one per booking whatever isHalf says; set by calculateAmount.
     */
    private double allTime;

    PaySucessDialog2 psd;

    private LocaOrderinfo locaOrderinfo;

    /**
     * 订单总数,场馆订单总数,教练订单总数
     */
    private int orderAllItemSum;
    /**
     * These counts bound the row loops in fillData and stay 0 when their list is empty or no order
     * exists.
     */
    private int orderGymItemSum;
    private int orderCoachItemSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirm);
        // Clears the shared success flag so onResume does not jump to the success screen because
        // of an earlier payment.
        DMGApplication.setPaySucess(false);
        // Two fixed decimals, e.g. 12.5 becomes "12.50" and 0.3 becomes "0.30".
        df = new DecimalFormat("#0.00");
        df.setMaximumFractionDigits(2);


        intent = getIntent();
        gymId = intent.getStringExtra("gym_id");
        gymName = intent.getStringExtra("gym_name");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        telephone = intent.getStringExtra("telephone");
        isHalf = intent.getBooleanExtra("isHalf", false);
        address = intent.getStringExtra("gym_address");
        order_id = intent.getStringExtra("order_id");

        // Order matters: initView shows the intent fields read above, and fillData needs the
        // sorted lists and counts that orderSort sets.
        initView();
        orderSort();
        fillData();

    }

    private void initView() {
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        order_confirm_container = (LinearLayout) findViewById(R.id.order_confirm_container);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);

        order_confirm_gym_name = (TextView) findViewById(R.id.order_confirm_gym_name);
        order_confirm_address_text = (TextView) findViewById(R.id.order_confirm_address_text);
        order_confirm_address_detail = (TextView) findViewById(R.id.order_confirm_address_detail);
        order_confirm_phone_num = (TextView) findViewById(R.id.order_confirm_phone_num);
        order_confirm_phone_call = (TextView) findViewById(R.id.order_confirm_phone_call);
        order_confirm_phone_rl = (RelativeLayout) findViewById(R.id.order_confirm_phone_rl);
        order_confirm_address_rl = (RelativeLayout) findViewById(R.id.order_confirm_address_rl);
        order_confirm_gym_name.setText(gymName);
        order_confirm_address_text.setText(address);
        order_confirm_phone_num.setText(telephone);

        order_confirm_address_detail.setOnClickListener(this);
        order_confirm_phone_call.setOnClickListener(this);

        tv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        order_confirm_phone_rl.setOnClickListener(this);
        order_confirm_address_rl.setOnClickListener(this);

        findViewById(R.id.order_confirm_phone_call).setOnClickListener(this);
    }

    private void orderSort() {
        // With no shared order the user is told so and the screen finishes; the counts stay 0, so
        // fillData adds no rows and the total is 0.
        if (DMGApplication.getOrder() != null && !DMGApplication.getOrder().isEmpty()) {
            order = DMGApplication.getOrder();

            /************ order属性：
             * [
             * 		["gym" : [场馆订单 : [场馆订单属性 : 场馆订单属性值]
             * 		                        ]
             *      ]
             *      ["coach" : [教练订单 : [教练订单属性 : 教练订单属性值]
             *                             ]
             *      ]
             * ]
             */
            for (Map.Entry<String, Map<String, Map<String, String>>> entry : order.entrySet()) {
                /*********取得当前所有选中教练订单*********/
                if (entry.getKey().equals("coach")) {
                    //key为"coach",表示为当前预定的所有教练订单
                    Map<String, Map<String, String>> coachMap = entry.getValue();
                    //遍历该key下的所有教练订单
                    for (Map.Entry<String, Map<String, String>> entry1 : coachMap.entrySet()) {
                        Map<String, String> coach = entry1.getValue();
                        // Counts the same entries as coachOrder; fillData uses orderCoachItemSum,
                        // not this counter.
                        coachOrderSum++;
                        coachOrder.add(coach);
                        hasCoach = true;
                    }
                }
                /***************取得当前所有选中场馆订单****************/
                if (entry.getKey().equals("gym")) {
                    //key为"gym",表示为当前预定的所有场馆订单
                    Map<String, Map<String, String>> gymMap = entry.getValue();
                    //遍历该key下的所有场馆订单
                    for (Map.Entry<String, Map<String, String>> entry1 : gymMap.entrySet()) {
                        Map<String, String> gym = entry1.getValue();
                        // Only the inner attribute maps are kept and their keys are dropped, so
                        // row order comes solely from the sort below.
                        gymOrder.add(gym);
                    }
                }
            }
            /**************排序*******************/
            GymCoachOrderSort os = new GymCoachOrderSort();

            //赋值
            if (gymOrder != null && !gymOrder.isEmpty()) {
                //每个item按时间顺序排序
                Collections.sort(gymOrder, os);
                // The sizes saved here are the loop bounds fillData uses for the gym rows.
                orderGymItemSum = gymOrder.size();
            } else {
                orderGymItemSum = 0;
            }
            if (coachOrder != null && !coachOrder.isEmpty()) {
                Collections.sort(coachOrder, os);
                orderCoachItemSum = coachOrder.size();
            } else {
                orderCoachItemSum = 0;
            }
        } else {
            MyToastUtils.ToastShow(getApplicationContext(), "没有下任何订单");
            finish();
        }

    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Clears rows from an earlier fill so calling fillData again does not duplicate them.
        order_confirm_container.removeAllViews();
        if (orderGymItemSum != 0) {
            for (int x = 0; x < orderGymItemSum; x++) {
                // Inflated with no parent; the row is attached afterwards by addView on the
                // container.
                View v = LayoutInflater.from(mContext).inflate(R.layout.wallet_detail_order_item, null);

                detail_gym_iv = (ImageView) v.findViewById(R.id.detail_gym_iv);
                detail_gym_time = (TextView) v.findViewById(R.id.detail_gym_time);
                detail_gym_state = (TextView) v.findViewById(R.id.detail_gym_state);
                detail_gym_num = (TextView) v.findViewById(R.id.detail_gym_num);
                detail_gym_money = (TextView) v.findViewById(R.id.detail_gym_money);
                detail_gym_line = v.findViewById(R.id.detail_gym_line);
                // Each row's divider is shown by default and hidden only on the last row of the
                // whole list, so gym rows keep it whenever coach rows follow.
                detail_gym_line.setVisibility(View.VISIBLE);

                detail_gym_iv.setImageResource(R.drawable.wallet_item_detail_gym);
                String date = gymOrder.get(x).get("date");
                String weekDate = DateFormatUtils.formatWeek(gymOrder.get(x).get("date"), 0);
                // Start time plus derived end, e.g. "14:00" gives "14:00-15:00", or "14:00-14:30"
                // when isHalf is true.
                String time = gymOrder.get(x).get("time") + "-" + timeDisplay(gymOrder.get(x).get("time"), isHalf);
                String price = gymOrder.get(x).get("price");

                detail_gym_time.setText(date + " " + weekDate + " " + time);
                detail_gym_num.setText(gymOrder.get(x).get("name"));
                // The price string must parse as a number; it is shown with the two-decimal
                // format, e.g. "80" as "¥80.00".
                detail_gym_money.setText("¥" + df.format(Double.parseDouble(price)));
                // Coach rows follow the gym rows, so no gym row is last and all keep their
                // divider.
                if (orderCoachItemSum != 0) {
                    order_confirm_container.addView(v);
                } else {
                    if (x == orderGymItemSum - 1) {
                        detail_gym_line.setVisibility(View.GONE);
                        order_confirm_container.addView(v);
                    } else {
                        order_confirm_container.addView(v);
                    }
                }
            }

        }
        if (orderCoachItemSum != 0) {
            for (int x = 0; x < orderCoachItemSum; x++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.wallet_detail_order_item, null);

                detail_gym_iv = (ImageView) v.findViewById(R.id.detail_gym_iv);
                detail_gym_time = (TextView) v.findViewById(R.id.detail_gym_time);
                detail_gym_state = (TextView) v.findViewById(R.id.detail_gym_state);
                detail_gym_num = (TextView) v.findViewById(R.id.detail_gym_num);
                detail_gym_money = (TextView) v.findViewById(R.id.detail_gym_money);
                detail_gym_line = v.findViewById(R.id.detail_gym_line);
                detail_gym_line.setVisibility(View.VISIBLE);

                String date = coachOrder.get(x).get("date");
                String weekDate = DateFormatUtils.formatWeek(coachOrder.get(x).get("date"), 0);
                String time = coachOrder.get(x).get("time") + "-" + timeDisplay(coachOrder.get(x).get("time"), isHalf);
                String price = coachOrder.get(x).get("price");

                detail_gym_time.setText(date + " " + weekDate + " " + time);
                detail_gym_num.setText(coachOrder.get(x).get("name"));
                detail_gym_money.setText("¥" + df.format(Double.parseDouble(price)));

                // The last coach row is the last row overall, so its divider is hidden.
                if (x == orderCoachItemSum - 1) {
                    detail_gym_line.setVisibility(View.GONE);
                    order_confirm_container.addView(v);
                } else {
                    order_confirm_container.addView(v);
                }

            }

        }
        // The total is computed from the same lists after the rows are built, ready for the next
        // button.
        calculateAmount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are the same ones onRestoreInstanceState reads back into the
        // fields.
        outState.putString("gymId", gymId);
        outState.putString("gymName", gymName);
        outState.putString("order_id", order_id);
        outState.putString("latitude", latitude);
        outState.putString("longitude", longitude);
        outState.putString("telephone", telephone);
        outState.putBoolean("isHalf", isHalf);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        gymId = savedInstanceState.getString("gymId");
        gymName = savedInstanceState.getString("gymName");
        order_id = savedInstanceState.getString("order_id");
        latitude = savedInstanceState.getString("latitude");
        longitude = savedInstanceState.getString("longitude");
        telephone = savedInstanceState.getString("telephone");
        isHalf = savedInstanceState.getBoolean("isHalf");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Sends a "payPage" event to Umeng analytics before leaving.
                MobclickAgent.onEvent(getApplicationContext(), "payPage");

                finish();
                break;

            case R.id.tv_next:
                // Carries the gym details plus the coach flag, price total and gym slot count
                // worked out in calculateAmount.
                Intent toChoicePayIntent = new Intent(this, ActivityOrderPayChoice.class);
                toChoicePayIntent.putExtra("gym_id", gymId);
                toChoicePayIntent.putExtra("gym_name", gymName);
                toChoicePayIntent.putExtra("gym_address", address);
                toChoicePayIntent.putExtra("latitude", latitude);
                toChoicePayIntent.putExtra("longitude", longitude);
                toChoicePayIntent.putExtra("telephone", telephone);
                toChoicePayIntent.putExtra("isHalf", isHalf);
                toChoicePayIntent.putExtra("hasCoach", hasCoach);
                toChoicePayIntent.putExtra("moneyTotal", moneyTotal);
                toChoicePayIntent.putExtra("allTime", allTime);
                // Its pay_result comes back through onActivityResult under request code 2111.
                startActivityForResult(toChoicePayIntent, 2111);
                break;

            case R.id.order_confirm_address_detail:
            // The address link and the whole address row both open the map at the gym's
            // coordinates.
            case R.id.order_confirm_address_rl:
                //跳转到地图
                Intent mapIntent = new Intent(getApplicationContext(), NearbyMapAty.class);
                mapIntent.putExtra("latitude", latitude);
                mapIntent.putExtra("longitude", longitude);
                mapIntent.putExtra("address", address);
                mapIntent.putExtra("name", gymName);
                startActivity(mapIntent);
                break;

            case R.id.order_confirm_phone_call:
            case R.id.order_confirm_phone_rl:
                // Shows the call confirmation dialog, or a toast when the gym left no telephone.
                forPhoneOrder();

                break;
            case R.id.dialog_complete_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // onActivityResult sets this flag on a "success" pay_result and runs before onResume, so
        // the success screen opens right after payment returns.
        if (DMGApplication.isPaySucess()) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityOrderSuccess.class);
            intent.putExtra("order_id", DMGApplication.getOrderId());
            // Request code 33 makes onActivityResult finish this screen once the success screen
            // returns.
            startActivityForResult(intent, 33);
        }
        super.onResume();

    }

    /**
     * 弹出拨打预订电话的确认框
     */
    private void forPhoneOrder() {
        if (!TextUtils.isEmpty(telephone)) {
            AlertDialogUtil.showDialog_Phone_View(getLayoutInflater(), order_confirm_phone_num, new Do_Confirm() {

                @Override
                public void doConfirm() {
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    intent.setAction("android.intent.action.DIAL");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse("tel:4000000000"));
                    startActivity(intent);

                }
            }, new Do_Confirm() {

                // Cancelling the dialog takes no action here.
                @Override
                public void doConfirm() {
                }
            }, "电话：4000000000");

        } else {
            MyToastUtils.ToastShow(getApplicationContext(), "此场馆没有留下电话");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any progress dialog is dismissed first, whichever screen returned.
        CustomProgressDialogUtils.dismissDialog();
        // Code 33 is the success screen opened from onResume; finishing here keeps the user from
        // returning to this summary.
        if (requestCode == 33) {
            finish();
        }

        // A return without data leaves the flag and the screen unchanged.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            // Only "success", "fail" and "cancel" are handled, ignoring case; any other value is
            // ignored.
            if (str.equalsIgnoreCase("success")) {
                // Only the flag is set here; onResume, which runs next, launches the success
                // screen.
                DMGApplication.setPaySucess(true);

            } else if (str.equalsIgnoreCase("fail")) {
                MyToastUtils.ToastShow(getApplicationContext(), "支付失败,请重试");
            } else if (str.equalsIgnoreCase("cancel")) {
                MyToastUtils.ToastShow(getApplicationContext(), "您取消了支付");
            }
        }
    }

    /**
     * 获取结束时间
     *
     * @param startTime 开始时间
     * @param ishalf    是否半个小时一节
     * @return 结束时间
     */
    private String timeDisplay(String startTime, boolean ishalf) {
        // A null or empty start time yields an empty end time.
        String endTime = "";
        if (startTime != null && !startTime.equals("")) {
            // The start must be "H:MM" or "HH:MM"; the hour and minutes are taken from the two
            // sides of the colon.
            String temp1 = startTime.split(":")[0];
            String temp2 = startTime.split(":")[1];
            if (ishalf) {
                String str1, str2 = "";
                // Half-hour mode pads the hour to two digits: "8:00" gives "08:30", "8:30" gives
                // "09:00", "9:30" gives "10:00" and "14:30" gives "15:00".
                if (Integer.parseInt(temp1) < 9) {
                    str1 = "0" + Integer.parseInt(temp1);
                    str2 = "0" + (Integer.parseInt(temp1) + 1);
                } else if (Integer.parseInt(temp1) == 9) {
                    str1 = "0" + Integer.parseInt(temp1);
                    str2 = "" + (Integer.parseInt(temp1) + 1);
                } else {
                    str1 = temp1;
                    str2 = "" + (Integer.parseInt(temp1) + 1);
                }
                // Only minutes "00" and "30" produce an end time; other minutes leave it empty.
                if (temp2.equals("00")) {
                    endTime = str1 + ":30";
                }
                if (temp2.equals("30")) {
                    endTime = str2 + ":00";
                }
            } else {
                // One-hour mode adds one to the hour without padding: "08:00" gives "9:00" and
                // "23:00" gives "24:00".
                endTime = (Integer.parseInt(startTime.split(":")[0]) + 1) + ":00";
            }
        }
        return endTime;
    }

    /**
     * 计算所有选中的item的总价钱
     */
    private void calculateAmount() {
        // Prices are parsed again here; any exception hands this activity to RestartProgram
        // instead of setting totals.
        try {
            double ammount = 0;
            double allTime = 0;
            Iterator<Map<String, String>> gymIt = gymOrder.iterator();
            Iterator<Map<String, String>> coachIt = coachOrder.iterator();
            while (gymIt.hasNext()) {
                ammount += Double.parseDouble(gymIt.next().get("price"));
                // Each gym booking adds one to allTime, and coach bookings add only to the price:
                // gym slots at 50 and 60 plus a coach at 120 give 230.0, "230.00" and 2.
                allTime += 1;
            }
            while (coachIt.hasNext()) {
                ammount += Double.parseDouble(coachIt.next().get("price"));
            }
            moneyTotal = ammount;
            // The formatted total is kept separately from moneyTotal, which stays unrounded.
            amount = df.format(ammount);
            this.allTime = allTime;
        } catch (Exception e) {
            new RestartProgram((BaseActivity) mContext);
        }
    }


}
