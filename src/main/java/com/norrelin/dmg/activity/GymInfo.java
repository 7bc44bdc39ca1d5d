/*
 * Shows one gym's detail screen: a photo pager with page dots, price, phone, address, facility
 * icons, a description and a toggle for the user's home gym. The gym id and name come from the
 * launching intent, and each resume may post a detail request whose reply reaches UIHanlder under
 * the GYMINFO code. A successful reply stores the first record in resultGymMap, and fillData and
 * displayViewPagerImage then read that map to fill the views. The favorite icon posts an add or a
 * delete depending on the favorite flag, and only a success reply flips the flag and the icon.
 * Taps on phone or address open confirm dialogs that start the dialer or the map screen, using the
 * phoneNo, latitude and longitude that fillData set.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是场馆详情界面
 */
public class GymInfo extends BaseActivity implements View.OnClickListener {
    /** 0为得到场馆信息字段 */
    private final static int GYMINFO = 0;
    /** 1为加入我的主场字段 */
    private final static int FAVORITE = 1;
    /** 2为取消我的主场的字段 */
    private final static int FAVORITENO = 2;
    /**
     * Row of page-indicator dots under the pager; rebuilt on every photo refresh.
     */
    private LinearLayout ll_dot;
    /**
     * One dot per photo, filled only when there is more than one photo, so with a single photo
     * dots[0] stays null.
     */
    private ImageView[] dots;
    private ViewPager viewPager;
    /** 当前页面索引 */
    private int oldPosition = 0;
    private ImageView iv_back;
    /**
     * Request key for every server call; taken from the intent extra "gym_id" and kept across
     * process death through onSaveInstanceState.
     */
    private String gymId;
    private String gymName;
    /**
     * Receives every network reply; the request code in msg.what decides which branch handles it.
     */
    private UIHanlder handler;
    private Intent intent;
    private ImageView iv_favorite;
    private TextView tv_price;
    /** 是否是我的主场 */
    private boolean favorite;
    private ImageView iv_phone, iv_address;
    private TextView tv_phone, tv_address, tv_gps, tv_to_phone;
    /**
     * Empty string when the reply has no phone, which onClick treats the same as no number.
     */
    private String phoneNo;
    private TextView tv_gym_info;
    /** 纬度 ,经度 */
    private Double latitude = 0.0, longitude = 0.0;
    /**
     * Photo paths split from the comma-separated "photo" value; each is appended to
     * ConnectIP.imageRoot when loaded.
     */
    private String[] photoUrls;
    private String address;
    private TextView gym_name;
    /** 缓存场馆Map */
    private Map<String, String> resultGymMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gym_info);
        try {
            intent = getIntent();
            gymId = intent.getStringExtra("gym_id");
            gymName = intent.getStringExtra("name");
            // The handler must exist before any request is posted, since replies are routed to it.
            handler = new UIHanlder(this);
            initView();
        } catch (Exception e) {
            // Any failure while reading the intent or binding views hands off to RestartProgram
            // rather than leaving a half-built screen.
            new RestartProgram(GymInfo.this);
        }
    }

    /**
     * when android system memory low and killed activity automatic , in order to
     * keep any data don't lose
     * 
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys differ from the intent extras ("gymId" vs "gym_id"); onRestoreInstanceState reads
        // these same keys back.
        outState.putString("gymId", gymId);
        outState.putString("gymName", gymName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and before onResume, so the restored id is already in place when
        // onResume fetches the details.
        gymId = savedInstanceState.getString("gymId");
        gymName = savedInstanceState.getString("gymName");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        FrameLayout rl_vp = (FrameLayout) findViewById(R.id.rl_vp);
        int width = CommonUtil.getScreenWidth(mContext);
        // Integer division runs before the multiply: a 1080 px wide screen gives 270*3 = 810 px,
        // and 1081 px also gives 810.
        int heigth = (width / 4) * 3;
        // 根据4：3是设置VIEWPAGER高度
        rl_vp.setLayoutParams(new LinearLayout.LayoutParams(width, heigth));

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        gym_name = (TextView) findViewById(R.id.gym_name);
        tv_gps = (TextView) findViewById(R.id.tv_gps);
        tv_to_phone = (TextView) findViewById(R.id.tv_to_phone);
        tv_gps.setOnClickListener(this);
        tv_to_phone.setOnClickListener(this);

        // Shows the name passed in the intent at once, before any reply arrives.
        gym_name.setText(gymName);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        // The phone, address and GPS views below share click handlers in onClick, so any of them
        // opens the same dialog.
        iv_favorite.setOnClickListener(this);

        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_phone.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        iv_address = (ImageView) findViewById(R.id.iv_address);
        iv_address.setOnClickListener(this);

        tv_gym_info = (TextView) findViewById(R.id.tv_gym_info);
    }

    /**
     * 填充服务数据
     */
    private void displayServer() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            // Comma-separated facility codes such as "001,004,010"; each code becomes one cell in
            // a grid of four cells per row.
            String comment2 = resultGymMap.get("comment2");
            LinearLayout ll_service1 = (LinearLayout) findViewById(R.id.ll_service1);
            LinearLayout ll_service2 = (LinearLayout) findViewById(R.id.ll_service2);
            LinearLayout ll_service3 = (LinearLayout) findViewById(R.id.ll_service3);

            // With no codes at all, the divider line is hidden and no rows are touched.
            if (comment2 != null && !comment2.equals("")) {
                String[] server = comment2.split(",");
                LinearLayout gym_server;
                int serverSum = server.length;
                LinearLayout.LayoutParams ll1_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams ll2_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams ll3_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Row one is always shown and cleared so a repeat reply does not append duplicate
                // cells.
                ll_service1.setVisibility(View.VISIBLE);
                ll_service1.removeAllViews();
                if (serverSum < 4) {
                    if (serverSum == 4) {
                        ll1_params.weight = 4;
                    } else {
                        ll1_params.weight = serverSum % 4;
                    }
                }
                if (serverSum >= 4) {
                    if (serverSum == 4) {
                        ll2_params.weight = 4;
                    } else {
                        ll2_params.weight = serverSum % 4;
                    }
                    // Row two is shown and cleared only when there are at least four codes, row
                    // three only when there are at least eight.
                    ll_service2.setVisibility(View.VISIBLE);
                    ll_service2.removeAllViews();
                }
                if (serverSum >= 8) {
                    if (serverSum == 4) {
                        ll3_params.weight = 4;
                    } else {
                        ll3_params.weight = serverSum % 4;
                    }
                    ll_service3.setVisibility(View.VISIBLE);
                    ll_service3.removeAllViews();
                }

                // Codes 0 to 3 go to row one, 4 to 7 to row two, and every code from index 8 on to
                // row three, each cell inflated fresh with weight 1 so cells in a row share its
                // width equally.
                for (int x = 0; x < serverSum; x++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    gym_server = (LinearLayout) inflater.inflate(
                            R.layout.gym_server, null);
                    gym_server.setLayoutParams(params);

                    ImageView iv_server = (ImageView) gym_server
                            .findViewById(R.id.iv_server);
                    TextView tv_server = (TextView) gym_server
                            .findViewById(R.id.tv_server);

                    // On the last code, blank cells pad the row out to four. For 3 codes: x = 2 is
                    // last, 3 % 4 = 3, so one blank is added; for exactly 4 codes, 4 % 4 = 0 and
                    // nothing is added.
                    if (x <= 3) {
                        macherServer(server[x], iv_server, tv_server);
                        ll_service1.addView(gym_server);
                        if (x == serverSum - 1 && x != 3
                                && (serverSum % 4 != 0)) {
                            for (int y = 0; y < 4 - (serverSum % 4); y++) {
                                gym_server = (LinearLayout) inflater.inflate(
                                        R.layout.gym_server, null);
                                gym_server.setLayoutParams(params);

                                ImageView iv_server_no = (ImageView) gym_server
                                        .findViewById(R.id.iv_server);
                                TextView tv_server_no = (TextView) gym_server
                                        .findViewById(R.id.tv_server);

                                // "no" blanks the label, so the padding cells take up space
                                // without showing a facility.
                                macherServer("no", iv_server_no, tv_server_no);
                                ll_service1.addView(gym_server);
                            }
                        }
                    }

                    if (x >= 4 && x <= 7) {
                        macherServer(server[x], iv_server, tv_server);
                        ll_service2.addView(gym_server);
                        // For 6 codes: x = 5 is last, 6 % 4 = 2, so 4 - 2 = 2 blank cells fill row
                        // two.
                        if (x == serverSum - 1 && x != 7
                                && (serverSum % 4 != 0)) {
                            for (int y = 0; y < 4 - (serverSum % 4); y++) {
                                gym_server = (LinearLayout) inflater.inflate(
                                        R.layout.gym_server, null);
                                gym_server.setLayoutParams(params);

                                ImageView iv_server_no = (ImageView) gym_server
                                        .findViewById(R.id.iv_server);
                                TextView tv_server_no = (TextView) gym_server
                                        .findViewById(R.id.tv_server);

                                macherServer("no", iv_server_no, tv_server_no);
                                ll_service2.addView(gym_server);
                            }
                        }
                    }
                    if (x >= 8) {
                        macherServer(server[x], iv_server, tv_server);
                        ll_service3.addView(gym_server);
                        // For 9 codes: x = 8 is last, 9 % 4 = 1, so three blank cells pad row
                        // three.
                        if (x == serverSum - 1 && x != 12
                                && (serverSum % 4 != 0)) {
                            for (int y = 0; y < 4 - (serverSum % 4); y++) {
                                gym_server = (LinearLayout) inflater.inflate(
                                        R.layout.gym_server, null);
                                gym_server.setLayoutParams(params);

                                ImageView iv_server_no = (ImageView) gym_server
                                        .findViewById(R.id.iv_server);
                                TextView tv_server_no = (TextView) gym_server
                                        .findViewById(R.id.tv_server);

                                macherServer("no", iv_server_no, tv_server_no);
                                ll_service3.addView(gym_server);
                            }
                        }
                    }
                }
            } else {
                findViewById(R.id.v_hengxian).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure in building the grid ends with one generic toast, and the rows keep
            // whatever was added before the failure.
            MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
        }
    }

    /**
     * Maps a facility code from "001" to "011" onto its icon and label. "no" clears only the text,
     * and any other code leaves the inflated cell as it is.
     */
    private void macherServer(String macher, ImageView iaImageView, TextView textView) {

        if (macher.equals("001")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_park);
            textView.setText("停车场");
        }
        if (macher.equals("002")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_wardrobe);
            textView.setText("更衣室");
        }
        if (macher.equals("003")) {
            iaImageView
                    .setBackgroundResource(R.drawable.gym_info_changing_room);
            textView.setText("更衣柜");
        }
        if (macher.equals("004")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_shower);
            textView.setText("沐浴");
        }
        if (macher.equals("005")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_serve);
            textView.setText("发球机");
        }
        if (macher.equals("006")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_threader);
            textView.setText("穿线机");
        }
        if (macher.equals("007")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_scoreboard);
            textView.setText("记分牌");
        }
        if (macher.equals("008")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_sunshade);
            textView.setText("遮阳伞");
        }
        if (macher.equals("009")) {
            iaImageView
                    .setBackgroundResource(R.drawable.gym_info_refereechair);
            textView.setText("裁判椅");
        }
        if (macher.equals("010")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_wifi);
            textView.setText("wifi");
        }
        if (macher.equals("011")) {
            iaImageView.setBackgroundResource(R.drawable.gym_info_vip);
            textView.setText("贵宾室");
        }
        if (macher.equals("no")) {
            textView.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared refresh flag decides whether this resume fetches. When it is false, this
        // resume skips the request and only sets the flag back to true, so the next resume fetches
        // again.
        if (DMGApplication.isFefresh()) {
            getGymInfo();
        } else {
            DMGApplication.setFefresh(true);
        }
    }

    /**
     * 填充数据 1、根据返回的字符串判断是否是我的主场 2、填充场馆信息
     */
    private void fillData() {
        try {
            // The server reports home-gym status as the literal "yes"; any other value, or no
            // value, counts as not a favorite.
            if ("yes".equals(resultGymMap.get("is_my_zhuchang"))) {
                // 说明是我的主场
                favorite = true;
                iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
            } else {
                favorite = false;
                iv_favorite.setBackgroundResource(R.drawable.favorite_no);
            }
            String minPrice = resultGymMap.get("min_scj");
            String maxPrice = resultGymMap.get("max_scj");
            // Price text covers all four null cases: min 30 and max 80 give "30-80元", min alone
            // gives "30元", max alone gives "80元", and neither gives the no-price text.
            if (minPrice != null) {
                if (maxPrice != null) {
                    tv_price.setText(minPrice + "-" + maxPrice + "元");
                } else {
                    tv_price.setText(minPrice + "元");
                }
            } else {
                if (maxPrice != null) {
                    tv_price.setText(maxPrice + "元");
                } else {
                    tv_price.setText("暂无价格");
                }
            }

            if (resultGymMap.get("phone") != null) {
                phoneNo = resultGymMap.get("phone");
                tv_phone.setText(phoneNo);
            } else {
                // Set to empty instead of null so the phone click check rejects it as missing.
                phoneNo = "";
                tv_phone.setText("此场馆没有留下电话");
            }

            if (resultGymMap.get("address") != null) {
                address = resultGymMap.get("address");
                if (resultGymMap.get("latitude") != null) {
                    // A value that is not a number throws here; the catch below then skips the
                    // facility grid and the description, so those keep their earlier content.
                    latitude = Double.parseDouble(resultGymMap.get("latitude"));
                }
                if (resultGymMap.get("longitude") != null) {
                    longitude = Double.parseDouble(resultGymMap.get("longitude"));
                }
                tv_address.setText(address);
            } else {
                address = "";
                tv_address.setText("此场馆没留下地址");
            }

            // The facility grid is built after the contact fields and before the description, all
            // from the same map.
            displayServer();

            String brief = resultGymMap.get("brief");
            if (brief != null) {
                tv_gym_info.setText(brief);
            } else {
                tv_gym_info.setText("暂无介绍");
            }
        } catch (Exception e) {
            MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
        }
    }

    /**
     * 获得场馆信息
     */
    private void getGymInfo() {
        // The progress dialog is dismissed by the handler when any reply message arrives.
        CustomProgressDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gym_id", gymId);
        map.put("user_id", DMGApplication.getId());
        // The reply comes back to handler with what = GYMINFO.
        new DmgHttpPost(false, this, false, handler,
                ConnectIP.book_gmgym_detail_1_3_0, GYMINFO, map).run();
    }

    /**
     * 添加我的主场or取消我的主场
     */
    private void sendToWeb(boolean favorite) {
        CustomProgressDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gym_id", gymId);
        map.put("user_id", DMGApplication.getId());
        // The flag is the state before the tap: a current favorite sends the delete request under
        // FAVORITENO, otherwise the add request under FAVORITE.
        if (favorite) {
            new DmgHttpPost(false, this, true, handler,
                    ConnectIP.book_delete_member_gym, FAVORITENO, map).run();
        } else {
            new DmgHttpPost(false, this, true, handler,
                    ConnectIP.book_member_gym_add, FAVORITE, map).run();
        }
    }

    /**
     * 填充VIEWPAGER
     */
    private void displayViewPagerImage() {
        try {
            if (resultGymMap.get("photo") != null) {
                // "a.jpg,b.jpg" gives two pages and two dots.
                photoUrls = resultGymMap.get("photo").split(",");
            } else {
                // With no photo value a single empty path is used, so the pager still shows one
                // page loading ConnectIP.imageRoot alone, with the default gym picture as the
                // error image if that load fails.
                photoUrls = new String[1];
                photoUrls[0] = "";
            }

            dots = new ImageView[photoUrls.length];
            ImageView[] gymPhotos = new ImageView[photoUrls.length];
            List<View> lists = new ArrayList<View>();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    CommonUtil.dip2px(getApplicationContext(), 5.0F),
                    CommonUtil.dip2px(getApplicationContext(), 5.0F));
            params.setMargins(
                    CommonUtil.dip2px(getApplicationContext(), 3.0F),
                    CommonUtil.dip2px(getApplicationContext(), 10.0F),
                    CommonUtil.dip2px(getApplicationContext(), 3.0F),
                    CommonUtil.dip2px(getApplicationContext(), 10.0F));

            // Old dots are cleared so a repeat reply does not stack a second set.
            ll_dot.removeAllViews();

            for (int x = 0; x < photoUrls.length; x++) {
                gymPhotos[x] = new ImageView(getApplicationContext());
                gymPhotos[x].setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                gymPhotos[x].setScaleType(ImageView.ScaleType.FIT_XY);
                // Dots are created only for two or more photos; a single photo shows none.
                if (photoUrls.length != 1) {
                    dots[x] = new ImageView(getApplicationContext());
                    dots[x].setLayoutParams(params);
                    dots[x].setBackgroundResource(R.drawable.dot_normal);
                    ll_dot.addView(dots[x]);
                }
                // Picasso loads each picture into its page, and on a failed load it shows the
                // default gym drawable.
                Picasso.with(getApplicationContext())
                        .load(ConnectIP.imageRoot + photoUrls[x])
                        .error(R.drawable.gym_details_photo_default)
                        .into(gymPhotos[x]);
                lists.add(gymPhotos[x]);
            }
            ViewPagerAdapter adapter = new ViewPagerAdapter(lists);
            viewPager.setAdapter(adapter);
            // Reset together with the focused state on dots[0] below, so the first page and the
            // highlighted dot agree after each rebuild.
            oldPosition = 0;
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The length guard keeps a single-photo pager from touching the unfilled dots
                    // array.
                    if (photoUrls.length != 1 && photoUrls.length != 0) {
                        dots[oldPosition]
                                .setBackgroundResource(R.drawable.dot_normal);
                        dots[position]
                                .setBackgroundResource(R.drawable.dot_focused);
                        // Remembering the page lets the next selection clear exactly the one dot
                        // that was lit.
                        oldPosition = position;
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            if (photoUrls.length != 1) {
                // The first dot starts focused to match page 0.
                dots[0].setBackgroundResource(R.drawable.dot_focused);
            }
        } catch (Exception e) {
            MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_favorite:
                // Passes the current state; the reply handler changes the flag and the icon only
                // on success.
                sendToWeb(favorite);
                break;
            case R.id.tv_phone:
            case R.id.iv_phone:
            case R.id.tv_to_phone:
                // The dialog opens only when fillData stored a non-empty number; otherwise a toast
                // says no phone was left.
                if (phoneNo != null && !phoneNo.equals("")) {
                    AlertDialogUtil.showDialog_Phone_View(getLayoutInflater(),
                            tv_phone, new Do_Confirm() {

                                @Override
                                public void doConfirm() {
                                    Intent intent = new Intent();
                                    // The dial action opens the dialer with the number filled in;
                                    // it does not place the call.
                                    intent.setAction("android.intent.action.DIAL");
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setData(Uri.parse("tel:" + phoneNo));
                                    startActivity(intent);
                                }
                            }, new Do_Confirm() {

                                @Override
                                public void doConfirm() {

                                }
                            }, "电话：" + phoneNo);
                } else {
                    MyToastUtils.ToastShow(getApplicationContext(),
                            "此场馆没有留下电话");
                }
                break;
            case R.id.tv_address:
            case R.id.iv_address:
            case R.id.tv_gps:
                // Both coordinates must be non-zero; a gym whose reply had no address keeps the
                // 0.0 defaults and gets a toast instead of the map.
                if (latitude != 0 && longitude != 0) {
                    AlertDialogUtil.showDialogOk_Cance_View(
                            getLayoutInflater(), tv_address, new Do_Confirm() {

                                @Override
                                public void doConfirm() {
                                    Bundle bundle = new Bundle();
                                    // With a "name" the map screen shows just this one point.
                                    bundle.putString("latitude", latitude + "");
                                    // Coordinates travel as strings built by concatenation, e.g.
                                    // 31.2 becomes "31.2".
                                    bundle.putString("longitude", longitude + "");
                                    bundle.putString("name", gymName);
                                    Intent intent = new Intent();
                                    intent.setClass(GymInfo.this,
                                            NearbyMapAty.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }, new Do_Confirm() {

                                @Override
                                public void doConfirm() {

                                }
                            }, DMGApplication.gymAddress, "地图导航", "取消", "确定");
                } else {
                    MyToastUtils.ToastShow(getApplicationContext(),
                            "此场馆未在地图上留下位置");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves a fixed list of prebuilt image views; it creates no views itself and only attaches or
     * detaches the ones it was given.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ViewPagerAdapter(List<View> lists) {
            pages = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            // The page view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Runs request replies on the main thread and drops them once the activity it refers to has
     * been collected.
     */
    private class UIHanlder extends Handler {
        WeakReference<GymInfo> weakReference;
        private NormalModel result;

        public UIHanlder(GymInfo coachInfo) {
            weakReference = new WeakReference<GymInfo>(coachInfo);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GymInfo coachInfo = weakReference.get();
            if (coachInfo != null) {
                // Any reply for a live activity closes the progress dialog before it is parsed.
                CustomProgressDialogUtils.dismissDialog();
                switch (msg.what) {
                    case GYMINFO:
                        result = new NormalModelJsonForResultDispose(GymInfo.this)
                                .forResultDispose(msg);
                        if (result != null) {
                            // A code of "0" means success; any other code gives a failure toast
                            // and leaves the screen unchanged.
                            if ("0".equals(result.getCode())) {
                                if (result.getContent() != null && !result.getContent().isEmpty()) {
                                    // Only the first record is used, and its values are read as
                                    // strings by fillData and displayViewPagerImage.
                                    resultGymMap = (Map) result.getContent().get(0);
                                    fillData();
                                    // Text fields are filled before the photos; an error in one is
                                    // caught inside that method and does not stop the other.
                                    displayViewPagerImage();
                                } else {
                                    MyToastUtils.ToastShow(
                                            getApplicationContext(), "此场馆没有简介信息!");
                                }
                            } else {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "查询失败喽!");
                            }
                        }
                        break;
                    case FAVORITE:
                        result = new NormalModelJsonForResultDispose(GymInfo.this)
                                .forResultDispose(msg);
                        if (result != null) {
                            if ("0".equals(result.getCode())) {
                                iv_favorite
                                        .setBackgroundResource(R.drawable.favorite_yes);
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "添加我的主场成功");
                                // The flag is set only after the server confirms, so the next tap
                                // on the icon sends the delete request.
                                favorite = true;
                            } else {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "添加我的主场失败");
                            }
                        }
                        break;
                    case FAVORITENO:
                        result = new NormalModelJsonForResultDispose(GymInfo.this)
                                .forResultDispose(msg);
                        if (result != null) {
                            if ("0".equals(result.getCode())) {
                                iv_favorite
                                        .setBackgroundResource(R.drawable.favorite_no);
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "取消我的主场成功");
                                // After a confirmed delete, the next tap sends the add request
                                // again.
                                favorite = false;
                            } else {
                                MyToastUtils.ToastShow(getApplicationContext(),
                                        "取消我的主场失败");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
