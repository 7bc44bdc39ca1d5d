/*
 * Login screen that takes a phone number and password, checks them locally, and posts them with
 * device and push details to the login endpoint through DmgHttpPost, whose reply comes back to
 * UIHanlder. sendToWeb stores the trimmed name and password in fields that the handler reads again
 * once the reply arrives: to fill the activation dialog, or to save the credentials in
 * DMGApplication after a successful login. On success the handler copies the account data into
 * DMGApplication, sends a broadcast and closes the screen. The rest of the class wires up
 * navigation to registration and password recovery, the clear-password button and the password
 * visibility toggle.
 */
package com.norrelin.dmg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.ForgetPassword;
import com.norrelin.dmg.activity.register.RegisterActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private Button show_password;
    /**
     * Whether the password is currently shown as plain text; flipped by the show_password button.
     */
    private boolean isShow = false;
    private TextView tv_login_error;
    private Button btn_denglu;
    private Button btn_regirst;
    private EditText user_name, user_password;
    private ImageView iv_back;
    private TextView iv_register;
    private ImageView clear_edit;
    private TextView wangjimima;
    private UIHanlder handler;
    /**
     * Set by sendToWeb and read later by UIHanlder, so they hold the values of the last submitted
     * attempt, not whatever is in the fields when the reply arrives.
     */
    private String name,password;
    private ImageView  ADImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionRelogin(false);
        setContentView(R.layout.login_zhuce);
        handler = new UIHanlder(this);
        // Any exception while finding or wiring views is passed to RestartProgram instead of
        // leaving a half-built screen.
        try {
            initView();
        } catch (Exception e) {
            new RestartProgram(LoginActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so it closes only this one resume and does not
        // also close the next login screen opened.
        if (DMGApplication.isGosToAcitivite()) {
            DMGApplication.setGosToAcitivite(false);
            finish();
        }
    }

    private void initView() {
        ADImage = (ImageView) findViewById(R.id.imageView1);
        int width = CommonUtil.getScreenWidth(this);
        // The banner height follows the screen width by a fixed ratio, truncated to int; e.g. a
        // width of 1080 gives a height of 546.
        int height = (int) (width / 1.978021978021978d);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
        param.setMargins(0, 0, 0, CommonUtil.dip2px(this,30.0F));
        ADImage.setLayoutParams(param);
        iv_register = (TextView) findViewById(R.id.iv_register);
        iv_register.setVisibility(View.VISIBLE);
//        设置点击事件
        iv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new  Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);
                // Registering closes the login screen instead of stacking on top of it; the
                // forgot-password link below leaves it open.
                finish();
            }
        });
        wangjimima = (TextView) findViewById(R.id.wangjimima);
        wangjimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new  Intent(getApplicationContext(),ForgetPassword.class);
                intent.putExtra("title", "忘记密码");
                startActivity(intent);
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.title_changguan);
        tvTitle.setText("登录");

        iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                DMGApplication.setBackGround(false);
            }
        });

        clear_edit = (ImageView) findViewById(R.id.clear_edit);
        clear_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                user_password.setText("");
            }
        });

        user_name = (EditText) findViewById(R.id.user_name);
        user_password = (EditText) findViewById(R.id.user_password);

        user_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText's normal handling, so focus and
                // the cursor still work.
                return false;
            }
        });

        user_password.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        user_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is hidden while the password is empty and shown as soon as it
                // holds any character.
                if (LoginActivity.this.user_password.getText().toString().equals("")) {
                    LoginActivity.this.clear_edit.setVisibility(View.GONE);// 设置清除按钮不可见
                } else {
                    LoginActivity.this.clear_edit.setVisibility(View.VISIBLE);// 设置清除按钮可见
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        user_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是回车键
                if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Going through the button runs the same path as a tap, including setting the
                    // refresh flag before sendToWeb.
                    btn_denglu.performClick();
                    return true;
                }
                return false;
            }
        });

        btn_denglu = (Button) findViewById(R.id.btn_denglu);
        btn_denglu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DMGApplication.setFefresh(true);
                sendToWeb();
            }
        });

        btn_regirst = (Button) findViewById(R.id.btn_regirst);
        btn_regirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent =new  Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        tv_login_error = (TextView) findViewById(R.id.tv_login_error);
        show_password = (Button) findViewById(R.id.show_password);
        show_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isShow) { // 隐藏密码
                    show_password.setBackgroundResource(R.drawable.btn_yincang_password);
                    // setInputType moves the cursor, which is why the caret is put back at the end
                    // after either branch.
                    user_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    isShow = false;
                } else { // 显示密码
                    show_password.setBackgroundResource(R.drawable.btn_show_password);
                    user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT); // 显示文本,切换为可见文本类型
                    isShow = true;
                }
                user_password.setSelection(user_password.getText().length()); // 光标移到末尾
            }
        });

        user_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        user_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void sendToWeb() {
        // Both values are trimmed, so a password made only of spaces counts as empty and is
        // rejected.
        name = user_name.getText().toString().trim();
         password = user_password.getText().toString().trim();

        if (name == null || (name.equals(""))) {
            MyToastUtils.ToastShow(mContext, "请输入您的手机号");
            return;
        }

        // Only the length is checked, not the characters; e.g. a 10-digit number is rejected,
        // while any 11 characters pass.
        if (name.length() != 11) {
            MyToastUtils.ToastShow(mContext, "输入的手机号不正确,请您重新输入");
            return;
        }

        if (password == null || (password.equals(""))) {
            MyToastUtils.ToastShow(mContext, "请输入您的密码");
            return;
        }

        // The progress dialog and the disabled button block repeat submissions until UIHanlder
        // dismisses the dialog and re-enables the button on the reply.
        CustomProgressDialogUtils.showDialog(this);
        btn_denglu.setEnabled(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_name", name);
        map.put("password", password);
        map.put("client_id",DMGApplication.clientid);
        map.put("XGToken", DMGApplication.getPushToken());
        // The telephony info is read twice, once for the imei and once for the os entry.
        map.put("imei", AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get("imei"));
        map.put("version", AndroidSystemHelper.getProgramInfo(getApplicationContext()).get("versionCode"));
        map.put("os", AndroidSystemHelper.getTelephonyInfo(getApplicationContext()).get("os"));
        map.put("appid", "dmg");
        // The request is given the handler, so its reply is delivered to UIHanlder.handleMessage.
        DmgHttpPost request = new DmgHttpPost(false, this, false, handler, ConnectIP.book_myyh_login, 0, map);
        request.run();
    }

    /**
     * Receives the login reply; the weak reference lets it skip handling once the activity has
     * been collected.
     */
    private class UIHanlder extends Handler {
        WeakReference<LoginActivity> weakReference;
        private NormalModelJsonForResultDispose jfd;
        private NormalModel result;

        public UIHanlder(LoginActivity coachInfo) {
            weakReference = new WeakReference<LoginActivity>(coachInfo);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity coachInfo = weakReference.get();
            if (coachInfo != null) {
                // The dialog is dismissed and the button re-enabled before the result is checked,
                // so a null or failed result still lets the user retry.
                CustomProgressDialogUtils.dismissDialog();
                jfd = new NormalModelJsonForResultDispose(LoginActivity.this);
                result = jfd.forResultDispose(msg);
                btn_denglu.setEnabled(true);
                if (result != null) {
                    // An account reported as not activated opens the activation dialog with the
                    // submitted credentials, and none of the code branches below run.
                    if (result.getIs_activation() != null && (result.getIs_activation().equals("no"))) {
                        String[] data = {name,password};
                        NotificationDialog dialog = new NotificationDialog(false, mContext,"activite",data);
                        dialog.show();
                    } else {
                        // Code "0" is success, "2" is an unregistered account, and every other
                        // code is shown as a wrong password.
                        if (result.getCode().equals("0")) {
                            DMGApplication.setId(result.getId());
                            DMGApplication.setReal_name(result.getNick_name());
                            DMGApplication.setPhoto(result.getPhoto());
                            DMGApplication.setToken(result.getToken());
                            DMGApplication.setPoints(result.getPoints());
                            DMGApplication.setUserPassword(password);
                            DMGApplication.setUserPhone(name);
                            // Together with the stored phone and password, these flags mark the
                            // session as logged in and allow automatic login.
                            DMGApplication.setAutoLogin(true);
                            DMGApplication.setLogin(true);
                            String  cityList=result.getDcity();
                            DMGApplication.setMatchDcity(cityList);
                            DMGApplication.setMatchFlag(result.getMatch_flag());
                            DMGApplication.setMatchScore(result.getMatch_score());
                            DMGApplication.setDmgLevel(result.getDmg_level());
                            Intent intentBroadcast = new Intent();
                            // Any receiver registered for this action string is told that the
                            // login finished.
                            intentBroadcast.setAction("hfjkdashjk");
                            sendBroadcast(intentBroadcast);
                            MyToastUtils.ToastShow(mContext, "恭喜您登录成功~~~");
                            // The screen closes only on success; after the other codes it stays
                            // open for another try.
                            finish();
                        } else if (result.getCode().equals("2")) {
                            MyToastUtils.ToastShow(mContext, "您的账号未注册，请到注册页面注册");
                        } else {
                            MyToastUtils.ToastShow(mContext, "您输入的密码不正确,请重新输入");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is cleared before the default back handling, the same as the on-screen back
            // button does before finishing.
            DMGApplication.setBackGround(false);
        }
        return super.onKeyDown(keyCode, event);
    }

}
