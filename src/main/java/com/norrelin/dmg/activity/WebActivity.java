/*
 * Shows a web page in a WebView under a title bar whose back button closes the screen and whose
 * share button calls the same share routine that page scripts reach through the injected "dmg"
 * object. onCreate reads the intent extras first, so the JSON share payload is parsed before
 * initView wires the views and loads the URL. Both share paths check login through
 * validateIsLogin, then add the current user id as a "u" query parameter to the link before
 * handing it to FenXiangUtils.showShare. onDestroy blanks the page before destroying the WebView.
 */
package com.norrelin.dmg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 封装WebView+JSKit，供网页通过JavaScript调用原生分享<br>
 * <p>
 * type：<br>
 * -1：隐藏分享按钮<br>
 * 2、6：content为JSON格式的分享内容（标题、文本、链接），解析为ShareVo<br>
 */
public class WebActivity extends BaseActivity {
    private String titleStr;
    private String content;
    private String urlStr;
    /**
     * Read once in initIntent; type decides whether content is parsed as JSON and whether the
     * share button is shown.
     */
    private int type;

    private ImageView back;
    private TextView title;
    private ImageView share;
    private WebView webView;

    /**
     * Created in initView before the share button's listener can fire; one instance serves both
     * the button and page scripts.
     */
    private JSKit js;
    /**
     * Stays null unless type is one of the two JSON share types, and then the no-argument share
     * does nothing after its login check.
     */
    private ShareVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webaction);

        // Must run before initView so titleStr and urlStr are set when the page is loaded.
        initIntent();

        initView();
    }

    private void initIntent() {
        titleStr = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        urlStr = getIntent().getStringExtra("url");
        // Defaults to 0 when the extra is absent, which neither parses content nor hides the share
        // button.
        type = getIntent().getIntExtra("type", 0);
        // Gson maps the JSON keys sharetitle, sharetext and shareurl onto ShareVo's fields by
        // name; a null content gives a null vo.
        if (type == BannerItem.TYPE_SHAREACTION || type == BannerItem.TYPE_URL) {
            Gson gson = new Gson();
            vo = gson.fromJson(content, ShareVo.class);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        share = (ImageView) findViewById(R.id.image_share);
        title = (TextView) findViewById(R.id.title_webaction);
        webView = (WebView) findViewById(R.id.webaction_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置默认解码方式
        webSettings.setDefaultTextEncodingName("GBK");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new LinkWebChromeClient());

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same no-argument share that a page script would call, so the
                // login check and user-id suffix apply to both.
                js.share();
            }
        });
        /*
         * 使javascript可以调用android中的方法，第一个参数为实现该接口的对象，第二个参数为javascript中被调用的对象名，
         * 供javascript调用的方法必须使用"@JavascriptInterface"标注
         */
        js = new JSKit(this);
        // Page scripts reach the annotated methods as dmg.share() or dmg.share(title, text, url).
        webView.addJavascriptInterface(js,
                "dmg");

        title.setText(titleStr);
        webView.loadUrl(urlStr);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only hides the button; page scripts can still call dmg.share.
        if (type == -1) {
            share.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is paused and emptied first so nothing is still loading when destroy runs.
        stopLoad();
        webView.destroy();
        super.onDestroy();
    }

    private void stopLoad() {
        /* 暂停当前WebView、停止加载并清空页面 */
        webView.onPause();
        webView.stopLoading();
        webView.loadData("<a></a>", "text/html", "utf-8");
    }

    /**
     * 判断用户是否已登录，未登录时弹出登录提示
     */
    private boolean validateIsLogin() {
        // Returns false and shows the login prompt when no user is logged in, and callers then
        // skip sharing.
        boolean isLogin = false;
        if (!DMGApplication.isLogin()) {
            String[] messages = new String[1];
            messages[0] = "您还未登录,请按确认登录!";

            NotificationDialog notificationDialog = new NotificationDialog(
                    false, this, "login",
                    messages);
            notificationDialog.show();
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * javascript交互
     */
    public class JSKit {
        private BaseActivity activity;

        public JSKit(BaseActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void share() {
            // The event is logged on every call, even when the user is not logged in or vo is
            // null.
            MobclickAgent.onEvent(getApplicationContext(), "acquireCoupon");
            if (validateIsLogin()) {
                if (vo != null) {
                    StringBuffer buffer = new StringBuffer(vo.getShareurl());
                    buffer.append("?u=").append(DMGApplication.getId());
                    FenXiangUtils.showShare(activity, vo.getSharetitle(), vo.getSharetext(), ConnectIP.logoImage, buffer.toString(), "photo");
                    buffer.delete(0, buffer.length());
                }
            }
        }

        @JavascriptInterface
        public void share(String shareTitle, String shareContent, String shareUrl) {
            if (validateIsLogin()) {
                StringBuffer buffer = new StringBuffer(shareUrl);
                buffer.append("?u=").append(DMGApplication.getId());
                FenXiangUtils.showShare(activity, shareTitle, shareContent, ConnectIP.logoImage, buffer.toString(), "photo");
                buffer.delete(0, buffer.length());
            }
        }
    }

    private class ShareVo implements Serializable {
        private static final long serialVersionUID = 121542313541125L;
        String sharetitle;
        String sharetext;
        String shareurl;

        public String getSharetitle() {
            return sharetitle;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public String getSharetext() {
            return sharetext;
        }

        public void setSharetext(String sharetext) {
            this.sharetext = sharetext;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }
    }

    /**
     * 捕获web中的消息
     */
    private class LinkWebChromeClient extends WebChromeClient {
        /**
         * Both overrides only defer to the default WebChromeClient behaviour.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

}
