/*
 * Base screen that inflates a shared layout with a title bar and a content container, then asks
 * the subclass for the title text, the visibility of the title parts and the content view.
 * onCreate runs in a fixed order: it registers the activity in the application's stack, binds the
 * title views, hides the title if asked, and builds the content. The back area and the hardware
 * back key both go through onLeftBackViewClick, and the right area goes through onRightViewClick.
 * Network fault and exception callbacks close the progress dialog and toast or prompt a re-login.
 */
package com.norrelin.dmg.activity.commom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.components.dialog.general.DMGOrdinaryDialog;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.utils.LoginTimeOutInterface;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.keyboardutils.DMGKeyBoardUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.umeng.analytics.MobclickAgent;

/***
 * @ClassName: DMGBaseActivity
 * @Description: 自定义基础Activity，包含点击事件，标题栏的显示等
 */
public abstract class DMGBaseActivity extends FragmentActivity implements View.OnClickListener, DMGOnTaskFinishListener, LoginTimeOutInterface {

    /**
     * Holds the application object, not this activity. createIntent and onPause use it, while
     * dialogs and the toast in onTaskException take the activity itself.
     */
    protected Context mContext;
    /**
     * 提示框
     */
    private DMGOrdinaryDialog errorDialog;

    private RelativeLayout titleMiddleView;
    private TextView titleMainView;
    private TextView leftBackInfoView, rightTextView;
    private ImageView leftBackIconView, rightImageView, rightIncoView;
    private View rightView;
    /**
     * 内容区域
     */
    private RelativeLayout containerView;

    /**
     * Defaults to true and is only read back through isNeedJugeLogin in this class.
     */
    private boolean isActionRelogin = true;

    /**
     * 是否需要验证登陆
     *
     * @param isActionRelogin
     */
    protected void setActionRelogin(boolean isActionRelogin) {
        this.isActionRelogin = isActionRelogin;
    }


    public boolean isNeedJugeLogin() {
        return isActionRelogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = DMGApplication.instance;
        // Added here and removed in onDestroy, so the stack holds exactly the live instances of
        // these screens.
        DMGApplication.activityStack.add(this);
        // The base layout must contain every id looked up below. The left and right areas are
        // dereferenced at once, so a missing id there throws a NullPointerException.
        setContentView(R.layout.activity_base);
        View titleParentView = findViewById(R.id.main_title);
        containerView = (RelativeLayout) findViewById(R.id.fragment_content);
        titleMiddleView = (RelativeLayout) findViewById(R.id.main_middle_title);
        titleMainView = (TextView) findViewById(R.id.main_title_text_tv);
        rightImageView = (ImageView) findViewById(R.id.main_title_right_img);
        rightTextView = (TextView) findViewById(R.id.main_title_right_tv);
        leftBackIconView = (ImageView) findViewById(R.id.main_title_goback_icon);
        leftBackInfoView = (TextView) findViewById(R.id.main_title_goback_info);
        rightIncoView = (ImageView) findViewById(R.id.right_flag_icon);
        View leftView = findViewById(R.id.main_title_goback);
        rightView = findViewById(R.id.main_title_right_ll);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        // The title bar is hidden with GONE so it takes no space. The other title parts are hidden
        // with INVISIBLE.
        hideView(titleParentView, !isShowTitleView(), true);
        // Runs last so that every subclass hook it calls finds the title views already bound.
        initContent();

    }



    @Override
    public void noticeLogin() {
        // Any progress dialog is dismissed first so it does not stay above the login prompt.
        NotificationDialog notificationDialog = new NotificationDialog(false, this, "login", null);
        CustomProgressDialogUtils.dismissDialog();
        notificationDialog.show();
    }

    @Override
    public void noticeReLogin() {
        NotificationDialog notificationDialog = new NotificationDialog(false, this, "Relogin", null);
        CustomProgressDialogUtils.dismissDialog();
        notificationDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }


    @Override
    protected void onDestroy() {
        // The activity leaves the application stack before the platform teardown runs.
        DMGApplication.activityStack.remove(this);
        super.onDestroy();
    }

    public View getRightImageView() {
        return rightImageView;
    }

    @Override
    public void onClick(View v) {
        // Only the left and right title areas are registered with this listener in onCreate, so
        // other ids fall to default.
        switch (v.getId()) {
            case R.id.main_title_goback:
                onLeftBackViewClick();
                break;
            case R.id.main_title_right_ll:
                // The keyboard is hidden before the right-area hook runs. The left path hides it
                // inside onLeftBackViewClick instead, so an override there that skips super loses
                // that step.
                DMGKeyBoardUtils.hideKeyBoard(this);
                onRightViewClick();
                break;
            default:
                break;
        }
    }

    /**
     * By default this hides the soft keyboard and finishes. An override that does not call super
     * must finish the screen itself if it should close.
     */
    protected void onLeftBackViewClick() {
        DMGKeyBoardUtils.hideKeyBoard(this);
        finish();
    }

    /**
     * The hardware back key goes through onLeftBackViewClick. Overriding that method changes both
     * the title back button and the back key, and super does not receive the back event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key other than back falls through to the platform handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                onLeftBackViewClick();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 标题栏右边按键
     */
    protected void onRightViewClick() {
    }

    /**
     * 设置标题
     */
    protected abstract String getMainTitleText();

    /**
     * 加载内容
     */
    protected abstract View onCreateContentView(LayoutInflater inflater);

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 处理数据
     */
    protected abstract void initDate();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 初始化标题右边显示内容
     */
    protected abstract void initTitleRight();

    /**
     * 标题左边icon是否显示
     */
    protected abstract boolean istTitleLeftBackIconViewShow();

    /**
     * 标题右边内容是否显示
     */
    protected abstract boolean isTitleRightViewShow();

    /**
     * 网络请求失败处理
     */
    @Override
    public void onTaskFault(Message result) {
        // Expects result.obj to hold the message as a String. Any other type fails this cast.
        closeProgressDailog();
        String strMessage = (String) result.obj;
        Log.d("Gson", "接口失败,失败信息:" + strMessage);
        MyToastUtils.ToastShow(mContext,strMessage);
    }

    @Override
    public void onTaskException(String taskId, Message result) {
        // Only ids "998" and "999" get extra handling, and any other id just closes the dialog. A
        // null taskId throws at equals.
        closeProgressDailog();
        /**提交参数不正确**/
        if (taskId.equals("998")) {
            Toast.makeText(this, "提交参数不正确", Toast.LENGTH_SHORT).show();
            /**登录已失效，请重新登录**/
        } else if (taskId.equals("999")) {
            // Builds the same re-login dialog as noticeReLogin.
            NotificationDialog notificationDialog = new NotificationDialog(false, this, "Relogin", null);
            CustomProgressDialogUtils.dismissDialog();
            notificationDialog.show();
        }
    }

    /**
     * The extras may be null, and createIntent then adds none.
     */
    protected void startActivity(Class<?> cls, Bundle extras) {
        startActivity(createIntent(cls, extras));
    }

    protected void startActivityForResult(Class<?> cls,
                                          Bundle extras, int requestCode) {
        startActivityForResult(createIntent(cls, extras), requestCode);
    }

    /**
     * A view can have only one parent, and adding an attached view throws IllegalStateException,
     * so the view is first detached from any current parent. It then replaces everything in the
     * middle title. The method returns the same view, or null when given null.
     */
    protected View setTitleMiddleView(final View titleMiddleView) {
        View returnView = null;
        if (titleMiddleView != null) {
            returnView = titleMiddleView;
            ViewGroup vp = (ViewGroup) titleMiddleView.getParent();
            if (vp != null) {
                vp.removeView(titleMiddleView);
            }
            this.titleMiddleView.removeAllViews();
            this.titleMiddleView.addView(titleMiddleView);
        }
        return returnView;
    }

    /**
     * Hiding here uses GONE, unlike hideView with gone=false.
     */
    protected void hideOrShowView(View v, boolean isShow) {
        if (v != null) {
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 标题是否展示
     */
    protected boolean isShowTitleView() {
        return true;
    }

    /**
     * Non-empty text shows the text and removes the flag icon. Empty text hides the text and
     * leaves the icon INVISIBLE, so its space is kept.
     */
    protected final void setTitleRightTextViewText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightTextView.setText(text);
            rightTextView.setVisibility(View.VISIBLE);
            rightIncoView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.GONE);
            rightIncoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty or null text leaves the left label's current text and visibility unchanged.
     */
    protected final void setTitleLeftTextViewText(String text) {
        if (!TextUtils.isEmpty(text)) {
            leftBackInfoView.setText(text);
            leftBackInfoView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The image replaces the flag icon, which is removed with GONE.
     */
    protected final void setRightImages(int drawableId) {
        rightImageView.setImageResource(drawableId);
        rightImageView.setVisibility(View.VISIBLE);
        rightIncoView.setVisibility(View.GONE);
    }

    /**
     * The right area is removed only when both flags are false. Each hidden child is INVISIBLE, so
     * the other keeps its position. For example, (true, false) shows the area and the text, and
     * leaves the image invisible.
     */
    protected final void updateRightViewState(boolean textViewShow, boolean imageViewShiw) {

        if (!imageViewShiw && !textViewShow) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setVisibility(View.VISIBLE);
        }

        hideView(rightImageView, !imageViewShiw, false);
        hideView(rightTextView, !textViewShow, false);

    }


    /**
     * 加载进度条
     */
    protected void showProgressDailog() {
        CustomProgressDialogUtils.showDialog(this);
    }

    /**
     * 加载不可取消的进度条
     */
    protected void showProgressDialogNotCancel() {
        CustomProgressDialogUtils.showDialog(this, false);
    }

    /**
     * 关闭进度条
     */
    protected void closeProgressDailog() {
        CustomProgressDialogUtils.dismissDialog();
    }


    /**
     * Builds an explicit intent from the application context, and copies extras only when they are
     * non-null.
     */
    private Intent createIntent(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setClass(mContext, cls);
        return intent;
    }

    /**
     * Clearing first leaves the container with only the subclass view. When onCreateContentView
     * returns null, initView, initDate and setListener are all skipped and the container stays
     * empty.
     */
    private void initContent() {
        initTitleView();
        containerView.removeAllViews();
        View tempContentView = onCreateContentView(getLayoutInflater());
        if (tempContentView != null) {
            containerView.addView(tempContentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            initView();
            initDate();
            setListener();
        }
    }

    private void initTitleView() {
        // A null or empty title keeps whatever text the layout already set.
        if (!TextUtils.isEmpty(getMainTitleText())) {
            titleMainView.setText(getMainTitleText());
        }
        // Both title hooks are called here and isTitleRightViewShow is called again below. Each
        // should return a stable answer.
        hideView(leftBackIconView, !istTitleLeftBackIconViewShow(), false);
        hideView(rightView, !isTitleRightViewShow(), false);
        if (isTitleRightViewShow()) {
            initTitleRight();
        }
    }

    /**
     * isHide=false gives VISIBLE. isHide=true gives GONE when gone is set and INVISIBLE otherwise.
     */
    private void hideView(View v, boolean isHide, boolean gone) {
        if (v != null) {
            v.setVisibility(isHide ? (gone ? View.GONE : View.INVISIBLE) : View.VISIBLE);
        }
    }


}
