/*
 * Shows the app's side menu as a fragment. The header shows either the logged-in profile (photo,
 * name, points) or login and register entries, and each menu row opens its own screen.
 * onCreateView inflates the layout once, reuses it on later calls and registers a broadcast
 * receiver. onResume picks the header by DMGApplication.isLogin() and refreshes the badges through
 * setFlag. The points request goes out through DmgHttpPost, and its reply arrives at the handler,
 * whose TROPHY case writes the points into tv_trophy. The receiver listens for
 * Constants.ACTION_LEFT_PUSH_FLAG and re-runs setFlag so the badges follow the push counts, and
 * onDestroy unregisters it and clears the static instance.
 */
package com.norrelin.dmg;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.activity.MyCouponActivity;
import com.norrelin.dmg.activity.PersonalInformation;
import com.norrelin.dmg.activity.login.LoginActivity;
import com.norrelin.dmg.activity.menu.Activities;
import com.norrelin.dmg.activity.menu.Invitation;
import com.norrelin.dmg.activity.menu.More;
import com.norrelin.dmg.activity.menu.MyAllAccount;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderActivity2;
import com.norrelin.dmg.activity.menu.MyDmgMatch;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletActivity2;
import com.norrelin.dmg.activity.register.RegisterActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.pushdispose.PushCount;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is also the click listener for every row, and onClick dispatches on the clicked
 * view's id.
 */
public class LeftMenu extends Fragment implements View.OnClickListener{
    // View
    public View message_push_flag;
    public View order_push_flag;
    public View quan_push_flag;
    public TextView tv_name;
    private PushCount pc;
    RelativeLayout mMeActities,mMenueMeInvitation;

    RelativeLayout mMenueMessage;
    private RelativeLayout mMenueMeAccount, mMenueMeDMG,  rl_login_information, MMenueOrder, mCoupon,mMenueMore;
    private LinearLayout ll_default_information;
    private TextView mRegister, mLogin;
    private ImageView iv_photo;
    private View leftMenuView;
    private TextView tv_trophy;
    /**
     * GYMLIST and TROPHY are the msg.what codes matched in handleMessage; getTrophy passes TROPHY
     * with its request so the reply lands in the right branch.
     */
    private final static int GYMLIST = 0;
    private final static int TROPHY = 2;
    /**
     * Points at the fragment whose view was inflated most recently; onDestroy clears it only while
     * it still refers to this fragment, so a newer fragment's reference is not wiped.
     */
    public static LeftMenu instance;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        private NormalModel result;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GYMLIST:
                    result = new NormalModelJsonForResultDispose(getActivity()).forResultDispose(msg);
                    if (result != null) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), MyAllAccount.class);
                        startActivity(intent);
                    }
                    break;
                case TROPHY:
                    // The extra true argument is passed only for the points reply. A null result
                    // leaves tv_trophy untouched, code "0" shows the returned points, and any
                    // other code blanks the text; for example, code "0" with points "120" displays
                    // "120".
                    result = new NormalModelJsonForResultDispose(getActivity(), true).forResultDispose(msg);
                    if (result != null) {
                        if (result.getCode()
                                .equals("0")) {
                            tv_trophy.setText(result.getPoints());
                        } else {
                            tv_trophy.setText("");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Later calls return the cached view. It must first be removed from its old parent,
        // because adding a view that already has a parent throws IllegalStateException.
        if (leftMenuView !=null) {

            ViewGroup p = (ViewGroup) leftMenuView.getParent();
            if (p != null) {
                p.removeView(leftMenuView);
            }
            // The receiver is registered on both paths, so badge updates arrive whichever branch
            // runs.
            registerBoradcastReceiver();
            return leftMenuView;
        }
        else {

            // Inflating with a null root detaches the view from container; the fragment manager
            // attaches the returned view itself.
            leftMenuView = inflater.inflate(R.layout.left_menu, null);
            initView();
            // The static reference is set only when a fresh view is built.
            LeftMenu.instance = this;
            registerBoradcastReceiver();
            return leftMenuView;
        }
    }
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Constants.ACTION_LEFT_PUSH_FLAG);
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    // 注销receiver
    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in registerBoradcastReceiver.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        if (LeftMenu.instance == this) {
            LeftMenu.instance = null;
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the menu comes back into view, so a login or logout made on
        // another screen is reflected here. The logged-out path also resets the stored points to
        // "0" and shows the default user icon.
        if (DMGApplication.isLogin()) {
            logined();
        } else {
            notLogin();
            DMGApplication.setPoints("0");
            iv_photo.setImageResource(R.drawable.icon_user_def);
        }
        setFlag();
    }
    //设置标志
    private void setFlag(){
        // pc is assigned here. The coupon click uses pc.clear(PushCount.COUPON), so it depends on
        // onResume having run first.
        pc = PushCount.getInstance(getActivity().getApplicationContext());
        // A badge is visible only when its count is nonzero and the user is logged in. ORDERPUSH
        // and COUPON drive the order and coupon badges; the message badge stays hidden whatever
        // ALLMESSAGE is.
        if(pc.getCount(PushCount.ORDERPUSH) != 0){
            if(DMGApplication.isLogin()){
                order_push_flag.setVisibility(View.VISIBLE);
            }else{
                order_push_flag.setVisibility(View.GONE);
            }
        }else{
            order_push_flag.setVisibility(View.GONE);
        }
        if(pc.getCount(PushCount.COUPON) != 0){
            if(DMGApplication.isLogin()){
                quan_push_flag.setVisibility(View.VISIBLE);
            }else{
                quan_push_flag.setVisibility(View.GONE);
            }
        }else{
            quan_push_flag.setVisibility(View.GONE);
        }
        if(pc.getCount(PushCount.ALLMESSAGE) != 0){
            if(DMGApplication.isLogin()){
                message_push_flag.setVisibility(View.GONE);
            }else{
                message_push_flag.setVisibility(View.GONE);
            }
        }else{
            message_push_flag.setVisibility(View.GONE);
        }

    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Initialization
     */
    public void initView() {

        // Must run after leftMenuView is inflated, because every lookup goes through it. The login
        // and register texts are not bound here but in notLogin.
        message_push_flag = leftMenuView.findViewById(R.id.message_push_flag);
        order_push_flag = leftMenuView.findViewById(R.id.order_push_flag);
        quan_push_flag = leftMenuView.findViewById(R.id.quan_push_flag);
        mMenueMessage = (RelativeLayout)leftMenuView.findViewById(R.id.menu_me_message);
        mMenueMessage.setOnClickListener(this);
        mMeActities = (RelativeLayout)leftMenuView.findViewById(R.id.menu_me_activities);
        mMeActities.setOnClickListener(this);
        mMenueMeInvitation = (RelativeLayout)leftMenuView.findViewById(R.id.menue_me_invitation);
        mMenueMeInvitation.setOnClickListener(this);
        mMenueMeDMG = (RelativeLayout) leftMenuView.findViewById(R.id.menu_me_dmg);
        mMenueMeDMG.setOnClickListener(this);
        iv_photo = (ImageView) leftMenuView.findViewById(R.id.iv_photo);
        rl_login_information = (RelativeLayout) leftMenuView.findViewById(R.id.rl_login_information);
        rl_login_information.setOnClickListener(this);
        ll_default_information = (LinearLayout) leftMenuView.findViewById(R.id.ll_default_information);
        MMenueOrder = (RelativeLayout) leftMenuView.findViewById(R.id.menu_me_order);
        MMenueOrder.setOnClickListener(this);
        mMenueMeAccount = (RelativeLayout) leftMenuView.findViewById(R.id.menu_me_account);
        mCoupon = (RelativeLayout) leftMenuView.findViewById(R.id.menu_me_quan);
        mMenueMeAccount.setOnClickListener(this);
        mMenueMore = (RelativeLayout) leftMenuView.findViewById(R.id.menu_more);
        mMenueMore.setOnClickListener(this);
        // The default photo stays in place until logined loads the user's picture into the same
        // view.
        iv_photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_default));
        mCoupon.setOnClickListener(this);
    }

    /**
     * if logined
     */
    public void logined() {
        // Only one header is visible at a time; notLogin applies the reverse pair.
        rl_login_information.setVisibility(View.VISIBLE);
        ll_default_information.setVisibility(View.GONE);
        // Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4
        // of ARGB_8888, halving bitmap memory. default_photo is shown while loading, for an empty
        // URI and on failure.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnLoading(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo)
                .build();
        String url = DMGApplication.getPhoto();
        if (DMGApplication.getPhoto().toLowerCase().startsWith("http")) {
        } else {
        }
        ImageLoader.getInstance().displayImage(url, iv_photo, option);
        // tv_trophy is looked up before getTrophy sends its request, so the handler has a view to
        // write into when the reply arrives.
        tv_trophy = (TextView) leftMenuView.findViewById(R.id.tv_trophy);
        getTrophy();
        tv_name = (TextView) leftMenuView.findViewById(R.id.tv_name);
        // A null or empty real name falls back to the "匿名" placeholder.
        if (DMGApplication.getReal_name() != null && !DMGApplication.getReal_name().equals("")) {
            tv_name.setText(DMGApplication.getReal_name());
        } else {
            tv_name.setText("匿名");
        }
    }

    private void getTrophy() {
        Map<String, String> map = new HashMap<String, String>();
        // Sends the user id as user_id to the points endpoint, and the reply comes back to handler
        // with what set to TROPHY.
        map.put("user_id", DMGApplication.getId());
        new DmgHttpPost(false, getActivity(), false, handler, ConnectIP.dmg_points_return_1_3_0, TROPHY, map, true).run();
    }

    /**
     * if not login
     */
    public void notLogin() {
        rl_login_information.setVisibility(View.GONE);
        ll_default_information.setVisibility(View.VISIBLE);
        // The login and register texts are rebound each time the logged-out header is shown, the
        // only state in which they are visible.
        mLogin = (TextView) leftMenuView.findViewById(R.id.tv_denglu);
        mLogin.setOnClickListener(this);
        mRegister = (TextView) leftMenuView.findViewById(R.id.tv_zhuce);
        mRegister.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Rows that need an account are guarded by validateIsLogin, while register, login and More
        // open in every state.
        switch (v.getId()) {
            case R.id.rl_login_information:
                if (validateIsLogin()) {
                    intent = new Intent(getActivity().getApplicationContext(), PersonalInformation.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_zhuce:
                intent = new Intent(getActivity().getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_denglu:
                intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                // REORDER_TO_FRONT brings an existing LoginActivity instance to the top instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.menu_me_account:
                if (validateIsLogin()) {
                    intent = new Intent(getActivity().getApplicationContext(), DMGMyWalletActivity2.class);
                    // DMGApplication.flagForMyWallet is set to 0 just before the wallet screen
                    // starts.
                    DMGApplication.flagForMyWallet = 0;
                    startActivity(intent);
                }
                break;
            case R.id.menu_me_order:
                if (validateIsLogin()) {
                    startActivity(new Intent(getActivity().getApplicationContext(), MyOrderActivity2.class));
                }
                break;
            case R.id.menu_me_quan:
                if(validateIsLogin()){
                    // Zeroing the coupon count means the coupon badge is hidden the next time
                    // setFlag runs, on the next broadcast or when the menu resumes.
                    pc.clear(PushCount.COUPON);
                    intent = new Intent(getActivity().getApplicationContext(), MyCouponActivity.class);
                    intent.putExtra("type",0);
                    startActivity(intent);
                }
                break;
            case R.id.menue_me_invitation://邀请好友
                if(validateIsLogin()){
                    intent = new Intent(getActivity().getApplicationContext(), Invitation.class);
                    startActivity(intent);
                }
                break;
            case R.id.menu_me_message:
                if(validateIsLogin()){
                    // The class is fully qualified because the imported android.os.Message already
                    // takes the simple name Message.
                    intent = new Intent(getActivity().getApplicationContext(), com.norrelin.dmg.activity.menu.Message.class);
                    startActivity(intent);
                }
                break;
            case R.id.menu_me_activities:
                if(validateIsLogin()){
                    intent = new Intent(getActivity().getApplicationContext(), Activities.class);
                    startActivity(intent);
                }
                break;
            case R.id.menu_me_dmg:
                if (validateIsLogin()) {
                    intent = new Intent(getActivity().getApplicationContext(), MyDmgMatch.class);
                    startActivity(intent);
                }
                break;
            case R.id.menu_more:
                intent = new Intent(getActivity().getApplicationContext(), More.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows a login prompt if the user is not logged in
     */
    private boolean validateIsLogin() {
        // Returns true when logged in. Otherwise it shows a NotificationDialog prompting the user
        // to log in and returns false, so the calling case skips its navigation.
        boolean isLogin = false;
        if (!DMGApplication.isLogin()) {
            String txt_dialog[] = {"您还未登录,请按确认登录!"};
            NotificationDialog notificationDialog = new NotificationDialog(false, getActivity(), "login", txt_dialog);
            notificationDialog.show();
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. It ignores the intent's
     * contents and recomputes every badge from PushCount.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                setFlag();
        }
    };
}
