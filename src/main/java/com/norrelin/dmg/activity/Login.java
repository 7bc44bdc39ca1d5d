/*
 * Runs the login screen, which checks a phone number and password and posts them with device
 * details to the login URL. sendToWeb validates the input, stores name and password in fields,
 * shows a progress dialog, disables the login button and starts a DmgHttpPost that reports back to
 * UIHanlder. UIHanlder undoes the dialog and the button lock, then turns the reply into a
 * NormalModel. On success it copies the session data into DMGApplication, sends a broadcast and
 * closes the screen; otherwise it shows an activation dialog or an error toast.
 */
package com.norrelin.dmg.activity;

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
import android.widget.TextView;

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Login extends BaseActivity {
    private EditText user_name, user_password;
    private Button btn_denglu, show_password;
    private TextView wangjimima, iv_register, tv_login_error;
    private UIHanlder handler;
    private ImageView iv_back, clear_edit;
    /**
     * True while the password is shown as plain text; the show_password button flips it on each
     * tap.
     */
    private boolean isShow = false;
    /**
     * Set by sendToWeb before each request and read later by UIHanlder, which stores them on
     * success or hands them to the activation dialog.
     */
    private String name, password;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionRelogin(false);
        setContentView(R.layout.login_zhuce);
        // The handler is created before initView so that it already exists when the login button
        // first triggers sendToWeb.
        handler = new UIHanlder(Login.this);
        try {
            initView();
        } catch (Exception e) {
            // Any exception thrown while wiring the views is caught here and this activity is
            // handed to RestartProgram, rather than letting the screen fail.
            new RestartProgram(Login.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so it closes only one resumed login screen.
        if (DMGApplication.isGosToAcitivite()) {
            DMGApplication.setGosToAcitivite(false);
            this.finish();
        }
    }

    private class UIHanlder extends Handler {
        WeakReference<Login> weakReference;

        public UIHanlder(Login coachInfo) {
            this.weakReference = new WeakReference<Login>(coachInfo);
        }

        private NormalModelJsonForResultDispose jfd;

        private NormalModel result;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped and the dialog
            // and button are left alone.
            Login h = weakReference.get();
            if (h != null) {
                // 请求完成去掉dialog
                CustomProgressDialogUtils.dismissDialog();
                // forResultDispose turns the raw message into a NormalModel; when it returns null,
                // nothing past re-enabling the button happens.
                jfd = new NormalModelJsonForResultDispose(Login.this);
                result = jfd.forResultDispose(msg);
                // 开启按钮
                btn_denglu.setEnabled(true);

                if (result != null) {
                    // An unactivated account takes priority over the result code, so no session
                    // data is stored in that case.
                    if (result.getIs_activation() != null
                            && result.getIs_activation().equals("no")) {
                        String[] data = new String[]{name, password};
                        NotificationDialog dialog = new NotificationDialog(false,
                                mContext, "activite", data);
                        dialog.show();
                    } else {

                        // Code "0" means success and "2" means an unregistered number; any other
                        // code is reported as a wrong password.
                        if (result.getCode().equals("0")) {
                            DMGApplication.setId(result.getId());
                            DMGApplication.setReal_name(result
                                    .getNick_name());
                            DMGApplication.setPhoto(result.getPhoto());
                            DMGApplication.setToken(result.getToken());
                            DMGApplication.setPoints(result.getPoints());
                            // The password and phone number saved here are the trimmed values
                            // captured in sendToWeb, not the live field text.
                            DMGApplication.setUserPassword(password);
                            DMGApplication.setUserPhone(name);
                            DMGApplication.setAutoLogin(true);
                            DMGApplication.setLogin(true);

                            String cityList = result.getDcity();
                            DMGApplication.setMatchDcity(cityList);
                            DMGApplication.setMatchFlag(result.getMatch_flag());
                            DMGApplication.setMatchScore(result.getMatch_score());
                            DMGApplication.setDmgLevel(result.getDmg_level());
                            // The successful login is announced by a broadcast with this action
                            // before the screen closes; receivers match on the action string
                            // alone.
                            Intent j = new Intent();
                            j.setAction("hfjkdashjk");
                            sendBroadcast(j);

                            Login.this.finish();
                        } else if (result.getCode().equals("2")) {
                            MyToastUtils.ToastShow(mContext, "您的账号未注册，请到注册页面注册");
                        } else {
                            MyToastUtils.ToastShow(mContext,
                                    "您输入的密码不正确,请重新输入");
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        // 立即注册
        iv_register = (TextView) findViewById(R.id.iv_register);
        iv_register.setVisibility(View.VISIBLE);
        iv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Login is finished after starting Register, so going back from Register does not
                // return here.
                startActivity(new Intent(getApplicationContext(),
                        Register.class));
                Login.this.finish();
            }
        });
        // 忘记密码
        wangjimima = (TextView) findViewById(R.id.wangjimima);
        wangjimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(),
                        ForgetPassword.class);
                i.putExtra("title", "忘记密码");
                startActivity(i);
                Login.this.finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.title_changguan);
        tv_title.setText("登录");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Matches the hardware back handling in onKeyDown, which also clears the
                // background flag.
                DMGApplication.setBackGround(false);
            }
        });
        // 清空密码
        clear_edit = (ImageView) findViewById(R.id.clear_edit);
        clear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                user_password.setText("");
            }
        });
        user_name = (EditText) findViewById(R.id.user_name);
        user_password = (EditText) findViewById(R.id.user_password);
        // Returning false leaves the touch unconsumed, so focus and cursor placement work as
        // normal.
        user_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
        user_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
        user_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The check reads the whole field rather than the changed range, so the clear icon
                // shows only while the password is non-empty.
                if (user_password.getText().toString().equals("")) {
                    clear_edit.setVisibility(View.GONE);
                } else {
                    clear_edit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        user_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only a hardware Enter key submits. Soft-keyboard actions that arrive with a null
                // event fall through to false and get the default handling.
                if (event != null) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                            btn_denglu.performClick();
                            return true;

                        default:
                            return false;
                    }

                }
                return false;
            }
        });
        // 登录
        btn_denglu = (Button) findViewById(R.id.btn_denglu);
        btn_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This flag is set on every tap, even when sendToWeb then rejects the input.
                DMGApplication.setFefresh(true);
                sendToWeb();
            }
        });
        // 错误提示
        tv_login_error = (TextView) findViewById(R.id.tv_login_error);
        //点击显示密码遮盖
        show_password = (Button) findViewById(R.id.show_password);
        show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isShow) {
                    show_password
                            .setBackgroundResource(R.drawable.btn_yincang_password);
                    // Hidden mode needs the text class combined with the password variation; shown
                    // mode combines the text class with the visible-password variation.
                    user_password.setInputType(InputType.TYPE_CLASS_TEXT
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
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                user_password.setSelection(user_password.getText().length());
            }
        });
    }

    /**
     * Checks run in order: empty number, length other than 11, empty password. The first failure
     * shows a toast and sends nothing. For example, "1380013800" has 10 characters and gets the
     * wrong-number toast. Both values are trimmed first, so surrounding spaces do not count toward
     * the 11.
     */
    private void sendToWeb() {
        name = user_name.getText().toString().trim();
        String url = ConnectIP.book_myyh_login;
        password = user_password.getText().toString().trim();
        if (name == null || name.equals("")) {
            MyToastUtils.ToastShow(mContext, "请输入您的手机号");
        } else if (name.length() != 11) {
            MyToastUtils.ToastShow(mContext, "输入的手机号不正确,请您重新输入");
        } else if (password == null || password.equals("")) {
            MyToastUtils.ToastShow(mContext, "请输入您的密码");
        } else {
            // 还加进度条
            CustomProgressDialogUtils.showDialog(Login.this);
            // Disabling the button stops a second request while one is pending; UIHanlder
            // re-enables it when the reply arrives.
            btn_denglu.setEnabled(false);
            // 参数
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_name", name);
            map.put("password", password);
            map.put("client_id", DMGApplication.clientid);
            // getTelephonyInfo is called separately for "imei" and "os", and each call builds its
            // own map.
            map.put("imei", AndroidSystemHelper.getTelephonyInfo(
                    getApplicationContext()).get("imei"));
            map.put("version", AndroidSystemHelper.getProgramInfo(
                    getApplicationContext()).get("versionCode"));
            map.put("os", AndroidSystemHelper
                    .getTelephonyInfo(getApplicationContext()).get("os"));
            // After this fixed app id, the map is posted to the login URL with request code 0, and
            // the reply goes to handler.
            map.put("appid", "dmg");
            /**
             * 请求
             */
            new DmgHttpPost(false, Login.this, false, handler, url, 0, map).run();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is still passed on so the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DMGApplication.setBackGround(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
