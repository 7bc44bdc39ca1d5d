/*
 * Runs the phone-number registration screen. The user requests an SMS code, types it with the
 * password twice, and submits. A code request starts a 60-second countdown on a Timer thread. Its
 * ticks and the HTTP replies all arrive as Messages on UIHandle, which acts on their what tags.
 * Submitting first checks the code locally through ValidateUtils against the value saved when the
 * code request succeeded, then posts the registration. On success it fills DMGApplication's
 * session fields, saves the credentials in the user_info preferences and opens
 * RegisterNameActivity, while a banner fetched at start-up shows its first title through
 * onTaskSuccess.
 */
package com.norrelin.dmg.activity.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.ValidateAccount;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.modles.banner.BannerRequest;
import com.norrelin.dmg.modles.banner.BannerResponseResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.ValidateUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for the Volley banner request; the HTTP posts and the countdown ticks
 * go through the handler field instead.
 */
public class RegisterActivity extends BaseActivity implements
        DMGOnTaskFinishListener {
    private ImageView iv_back, ADImage;
    private ImageView clear_edit;
    private Button show_password;
    private EditText user_phone, user_password, user_code, user_password_agin;
    private Button btn_denglu, iv_login;
    private TextView user_codeget, tv_ad, tv_login_error;
    /**
     * name and password hold the trimmed input read on each register click. nameStr and
     * passwordStr are copied in sendToWeb only after the code check passes, and they are what gets
     * saved on success.
     */
    private String name, password, realName, nameStr, passwordStr;
    /**
     * Tracks whether the password field shows plain text; it starts false to match the masked
     * state and flips on each toggle click.
     */
    private boolean isShow = false;
    /**
     * Set by keepTime, and cancelled when the countdown ends, on the -1 reset and in onDestroy.
     */
    private Timer timer;
    /**
     * Created in onCreate before initView, so any request or countdown started afterwards has a
     * target for its messages.
     */
    private Handler handler;
    private boolean hasPhone;
    private boolean hasPD;
    private boolean hasCode;
    private boolean hasPD2;

    // 消息标签
    private static final int VALIDATE = 0;// 注册获取验证码
    private static final int AGAINVALIDATE = 1;// 重新获取验证码
    private static final int SETTEXT = 3;// 更新倒计时文字
    private static final int REGISTER = 99;// 注册请求

    private LinearLayout layout_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionRelogin(false);
        setContentView(R.layout.login_register);
        handler = new UIHandle(this);
        initView();

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no SETTEXT tick is posted after the screen is gone; the field is
        // null when no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.back);
        ADImage = (ImageView) findViewById(R.id.imageView1);
        int width = CommonUtil.getScreenWidth(this);
        // Keeps the ad image at a fixed ratio to the screen width; for example, a width of 1080
        // gives (int)(1080 / 1.978...) = 546 pixels high.
        int height = (int) (width / 1.978021978021978); // 按比例
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        params.setMargins(0, 0, 0, CommonUtil.dip2px(this, 30.0F));
        ADImage.setLayoutParams(params);
        tv_ad = (TextView) findViewById(R.id.tv_ad);
        layout_ad = (LinearLayout) findViewById(R.id.ad_layout);

        clear_edit = (ImageView) findViewById(R.id.clear_edit);
        clear_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties only the first password field; the confirmation field keeps its text.
                user_password.setText("");
            }
        });

        user_phone = (EditText) findViewById(R.id.user_name);
        user_password = (EditText) findViewById(R.id.user_password);
        user_password.setHint("请设置密码");
        btn_denglu = (Button) findViewById(R.id.btn_denglu);
        btn_denglu.setText("注册并登录");
        btn_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in fields because sendToWeb and the VALIDATE branch of UIHandle read them
                // from there.
                name = user_phone.getText().toString().trim();
                password = user_password.getText().toString().trim();
                String code = user_code.getText().toString().trim();
                String password2 = user_password_agin.getText().toString()
                        .trim();
                // The checks run in order and stop at the first failure, so only one toast shows:
                // empty phone, a length other than 11, empty code, empty password, then a
                // mismatch. Values are trimmed first, so " abc" and "abc" count as equal.
                if (name == null || name.equals("")) {
                    MyToastUtils.ToastShow(mContext, "请输入您的手机号码");
                    return;
                }
                if (name.length() != 11) {
                    MyToastUtils.ToastShow(mContext, "请输入正确的手机号");
                    return;
                }
                if (code == null || code.equals("")) {
                    MyToastUtils.ToastShow(mContext, "请输入短信验证码");
                    return;
                }
                if (RegisterActivity.this.password == null
                        || RegisterActivity.this.password.equals("")) {
                    MyToastUtils.ToastShow(mContext, "请输入您的密码");
                    return;
                }
                if (!password2.equals(RegisterActivity.this.password)) {
                    MyToastUtils.ToastShow(mContext, "两次密码不一致");
                    return;
                }
                new MyEditTextLimit(RegisterActivity.this, user_phone, 20);
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                // With no active connection only a toast shows: no request is sent and the Umeng
                // event is not logged.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    Toast.makeText(v.getContext().getApplicationContext(),
                            R.string.error_no_network, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    sendToWeb(name, code, RegisterActivity.this.password);
                    // The event is logged once the network check passes, even if sendToWeb then
                    // rejects the code.
                    MobclickAgent
                            .onEvent(getApplicationContext(), "registerButton");
                }

            }
        });
        tv_login_error = (TextView) findViewById(R.id.tv_login_error);
        show_password = (Button) findViewById(R.id.show_password);
        show_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    show_password
                            .setBackgroundResource(R.drawable.btn_yincang_password);
                    // Changing the input type switches between masked and plain text, and isShow
                    // records which one is active for the next click.
                    user_password
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShow = false;
                } else {
                    show_password
                            .setBackgroundResource(R.drawable.btn_show_password);
                    user_password
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShow = true;
                }

            }
        });
        user_code = (EditText) findViewById(R.id.user_code);
        user_codeget = (TextView) findViewById(R.id.user_code_get);
        user_password_agin = (EditText) findViewById(R.id.user_password_agin);
        user_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher sets a flag for whether its trimmed field is non-empty, then calls
                // notiButton; whitespace alone counts as empty.
                hasPhone = user_phone.getText().toString().trim().length() > 0;
                notiButton();
            }
        });
        user_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasCode = user_code.getText().toString().trim().length() > 0;
                notiButton();
            }
        });
        user_codeget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap during the countdown has no effect because keepTime disables this view
                // until the countdown ends or is reset.
                againValidate();
            }
        });
        user_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasPD = user_password.getText().toString().trim().length() > 0;
                notiButton();
            }
        });
        user_password_agin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasPD2 = user_password_agin.getText().toString().trim()
                        .length() > 0;
                notiButton();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs once, after every listener is attached and before any text is typed.
        notiButton();
        // Starts the banner fetch; the reply comes back to onTaskSuccess, onTaskFault or
        // onTaskException on this activity.
        checkMessage();
    }

    /**
     * 获取验证码倒计时
     */
    private void keepTime() {
        // Disabled first so a second tap cannot start another Timer while this one runs.
        user_codeget.setEnabled(false);
        timer = new Timer();
        // Ticks start after 1 ms and repeat every 1000 ms on the Timer's own thread, so the label
        // is changed only through the handler. The counter is decremented before sending: the
        // first tick sends 59, and the 59th sends 0, which makes UIHandle cancel the timer and
        // enable the resend label.
        timer.scheduleAtFixedRate(new TimerTask() {
            int i = 60;// 记录自减数

            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = SETTEXT;
                message.arg1 = --i;
                handler.sendMessage(message);

            }
        }, 1, 1000);
    }

    /**
     * Asks the server for a new SMS code for the typed phone with flag 1. The countdown starts
     * before the request, and UIHandle stops it early if the reply says the number is already
     * registered.
     */
    private void againValidate() {
        String myPhone = user_phone.getText().toString().trim();

        // 判断手机号不能为空并且必须为11位
        if (myPhone == null || myPhone.equals("")) {
            MyToastUtils.ToastShow(mContext, "请输入您的手机号码");
            return;
        }
        if (myPhone.length() != 11) {
            MyToastUtils.ToastShow(mContext, "请输入正确的手机号");
            return;
        }
        // 获取网路
        keepTime();
        CustomProgressDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_name", myPhone);
        map.put("flag", "1");
        // The reply comes back on handler tagged AGAINVALIDATE, where a success code stores the
        // returned validate value for the later check in sendToWeb.
        DmgHttpPost getData = new DmgHttpPost(false, this, false, handler,
                ConnectIP.book_member_register_activation_yanzhengma,
                AGAINVALIDATE, map);
        getData.run();
    }

    /**
     * 提交服务器的方法
     *
     * @param name
     * @param code
     * @param password
     */
    private void sendToWeb(String name, String code, String password) {

        // Compares the typed code with the value saved under this.name by the AGAINVALIDATE
        // branch. The field equals the name argument because the click handler reads both from the
        // same text. Nothing is sent unless they match.
        if (new ValidateUtils(RegisterActivity.this, this.name, VALIDATE)
                .comapreValidate(code)) {

            // Blocks repeat submits until the REGISTER reply re-enables the button in UIHandle.
            btn_denglu.setClickable(false);
            Map<String, String> map = new HashMap<String, String>();
            // Copies kept for saving to user_info if the reply reports success.
            this.nameStr = name;
            this.passwordStr = password;
            map.put("user_name", name);
            map.put("password", password);
            map.put("randCode", code);
            map.put("appid", "dmg");
            // Device and push details go with the form: client id, push token, and the imei,
            // versionCode and os values read from AndroidSystemHelper.
            map.put("client_id", DMGApplication.clientid);
            map.put("XGToken", DMGApplication.getPushToken());
            map.put("imei", AndroidSystemHelper
                    .getTelephonyInfo(getApplicationContext()).get("imei"));
            map.put("version", AndroidSystemHelper
                    .getProgramInfo(getApplicationContext()).get("versionCode"));
            map.put("os", AndroidSystemHelper
                    .getTelephonyInfo(getApplicationContext()).get("os"));

            CustomProgressDialogUtils.showDialog(RegisterActivity.this);
            DmgHttpPost register = new DmgHttpPost(false, this, false, handler,
                    ConnectIP.book_member_register, REGISTER, map);

            register.run();

        } else {
            MyToastUtils.ToastShow(getApplicationContext(), "输入的验证码不正确");
        }

    }

    /**
     * 通告
     */
    private void checkMessage() {
        BannerRequest request = new BannerRequest();
        // The request is sent with adFlag "3" under request id 104, and the reply is parsed into
        // BannerResponseResult.
        request.adFlag = "3";
        VolleyManager
                .getInstance(RegisterActivity.this)
                .addRequest(104, URLAddress.URL_BANNER, request,
                        BannerResponseResult.class, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clears the application's background flag on back; returning the super result
                // keeps the usual back-key handling.
                DMGApplication.setBackGround(false);
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles messages on the thread that created it in onCreate; the weak reference lets it drop
     * messages once the activity has been collected.
     */
    private class UIHandle extends Handler {
        private WeakReference<RegisterActivity> activity;
        private NormalModel result;

        public UIHandle(RegisterActivity act) {
            activity = new WeakReference<RegisterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            String strJson;
            // The progress dialog is closed for every reply before the activity check, so it goes
            // away even when the screen is gone; countdown ticks leave it alone.
            if (msg.what != SETTEXT) {
                CustomProgressDialogUtils.dismissDialog();
            }
            if (activity.get() == null)
                return;
            switch (msg.what) {
                case VALIDATE:// 注册获取验证码
                    // Expects a JSON object of string values; the raw reply "991" is caught before
                    // parsing and shows a phone-number toast.
                    strJson = (String) msg.obj;
                    if (strJson == null) {
                        return;
                    }
                    if (strJson.equals("991")) {
                        MyToastUtils.ToastShow(mContext, "请输入正确的手机号码");
                        return;
                    }
                    Type resultType = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    Map<String, String> relult = gson.fromJson(strJson,
                            resultType);

                    // Code 0 stores the validate value, passes name, password, real name and the
                    // coupon flag to ValidateAccount, and closes this screen. Code 2 means the
                    // account already exists.
                    if (relult.get("code").equals("0")) {
                        String validate = relult.get("validate");
                        String isHasCoupon = relult.get("isHasCoupon");
                        Intent intent = new Intent(getApplicationContext(),
                                ValidateAccount.class);
                        intent.putExtra("flag", "register");
                        intent.putExtra("validate", validate);
                        new ValidateUtils(RegisterActivity.this,
                                RegisterActivity.this.name, 0)
                                .setValidate(validate);
                        intent.putExtra("name", name);
                        intent.putExtra("password", password);
                        intent.putExtra("real_name", realName);
                        intent.putExtra("isHasCoupon", isHasCoupon);
                        startActivity(intent);
                        finish();
                    } else if (relult.get("code").equals("2")) {
                        MyToastUtils.ToastShow(mContext, "此账号已存在,请直接登录");
                    } else {

                        MyToastUtils.ToastShow(mContext, "注册失败");
                    }

                    break;
                case AGAINVALIDATE:// 再次获取验证码

                    // forResultDispose turns the reply into a NormalModel; a null result skips all
                    // handling here and leaves the countdown running.
                    result = new NormalModelJsonForResultDispose(
                            RegisterActivity.this).forResultDispose(msg);
                    if (result != null) {
                        if ("0".equals(result.getCode())) {

                            // The code is saved under the phone as it is typed now, so sendToWeb
                            // must receive the same number to find it.
                            new ValidateUtils(RegisterActivity.this, user_phone
                                    .getText().toString().trim(), VALIDATE)
                                    .setValidate(result.getValidate());
                        } else if ("51".equals(result.getCode())) {// 手机号已经注册过
                            MyToastUtils.ToastShow(RegisterActivity.this,
                                    "此手机号码已注册过");
                            // Sends -1 through the SETTEXT path so the running countdown stops and
                            // the label returns to its first wording.
                            Message message = Message.obtain();
                            message.what = SETTEXT;
                            message.arg1 = -1;// 标记

                            handler.sendMessage(message);
                        } else {
                            MyToastUtils.ToastShow(RegisterActivity.this,
                                    "验证码发送失败,请返回重试");
                        }
                    }
                    break;
                case SETTEXT:
                    // arg1 holds the seconds left, or -1 for a reset; 0 ends the countdown with a
                    // resend label.
                    String time = String.valueOf(msg.arg1);
                    if (time != null) {
                        if (time.equals("0")) {
                            // The timer is stopped before the label is re-enabled, so no later
                            // tick overwrites the text.
                            timer.cancel();
                            user_codeget.setText("  重发  ");
                            user_codeget.setEnabled(true);

                        } else if (time.equals("-1")) {// -1 表示需要重新获取验证码
                            timer.cancel();
                            user_codeget.setText("获取验证码");
                            user_codeget.setEnabled(true);
                        } else {
                            user_codeget.setText("请等待" + time + "秒");
                        }
                    }

                    break;
                case REGISTER:
                    // Re-enabled on every REGISTER reply so the user can retry after a failure.
                    btn_denglu.setClickable(true);
                    strJson = (String) msg.obj;

                    result = new NormalModelJsonForResultDispose(RegisterActivity.this).forResultDispose(msg);
                    if (result != null) {
                        // On success the session fields in DMGApplication are filled, the nickname
                        // only when present. The credentials and autoLogin are then committed
                        // synchronously before the screen moves on.
                        if (result.getCode().equals("0")) {// 注册成功

                            DMGApplication.setId(result.getId());
                            DMGApplication.setToken(result.getToken());
                            DMGApplication.setPhoto(result.getPhoto());
                            if (result.getNick_name() != null) {
                                DMGApplication.setReal_name(result
                                        .getNick_name());
                            }

                            SharedPreferences userInfo = getSharedPreferences(
                                    "user_info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = userInfo.edit();
                            editor.putString("user_name", nameStr);
                            editor.putString("password", passwordStr);
                            editor.putBoolean("autoLogin", true);

                            editor.commit();
                            DMGApplication.setLogin(true);

                            Intent succeedIntent = new Intent(
                                    RegisterActivity.this,
                                    RegisterNameActivity.class);
                            // The coupon flag is passed as an Integer, with null or empty treated
                            // as "0"; for example, "1" becomes 1.
                            succeedIntent.putExtra("HasCoupon",
                                    Integer.valueOf((result.getIsHasCoupon() != null && !result
                                            .getIsHasCoupon().equals("")) ? result
                                            .getIsHasCoupon() : "0"));
                            startActivity(succeedIntent);

                            finish();
                        } else {
                            MyToastUtils.ToastShow(RegisterActivity.this,
                                    "注册失败,返回重试");
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    private void notiButton() {
    }

    @Override
    public void onTaskSuccess(Message result) {
        // Only the first banner item is used, and the ad layout is shown only when that item
        // exists, so an empty or missing list leaves the ad hidden.
        BannerResponseResult response = (BannerResponseResult) result.obj;
        if (response != null && response.advertList != null
                && response.advertList.size() > 0) {
            BannerItem item = response.advertList.get(0);
            if (item != null) {
                layout_ad.setVisibility(View.VISIBLE);
                tv_ad.setText(item.title);
            }
        }
    }

    @Override
    public void onTaskFault(Message result) {

    }

    @Override
    public void onTaskException(String errorCode, Message result) {

    }
}
