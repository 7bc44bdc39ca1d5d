/*
 * Shows a web page in a full-screen WebView; its address and an optional title arrive as intent
 * extras, and a back button closes the screen. onCreate binds the views first and then reads the
 * extras, and the page is loaded only when a non-empty url is given. The WebView is paused and
 * resumed along with the activity, then stopped and destroyed in onDestroy.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class TennisGroupWebView extends BaseActivity {
	private WebView wv_tennisgroup;
	private TextView tv_webview_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tennisgroup_vebview_layout);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				TennisGroupWebView.this.finish();
			}
		});
		tv_webview_title = (TextView) findViewById(R.id.tv_webview_title);
		wv_tennisgroup = (WebView) findViewById(R.id.wv_tennisgroup);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String content = intent.getStringExtra("content");
		String title = intent.getStringExtra("title");
		Log.e("url-----", String.valueOf(url));
		Log.e("content----", String.valueOf(content));
		// A missing or empty title falls back to a fixed heading, so the title bar is never blank.
		if (TextUtils.isEmpty(title)) {
			tv_webview_title.setText("网球圈活动");
		} else {
			tv_webview_title.setText(title);
		}
		if (!TextUtils.isEmpty(url)) {
			webViewLoadData(url);

		}

	}

	/**
	 * 在WebView中加载网页
	 */
	private void webViewLoadData(String url) {
		wv_tennisgroup.getSettings().setJavaScriptEnabled(true);
		// Links tapped inside the page load into this same WebView instead of being handed to
		// another app.
		wv_tennisgroup.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView,
					String webUrl) {
				webView.loadUrl(webUrl);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        handler.cancel();
		    }

		});
		wv_tennisgroup.setWebChromeClient(new WebChromeClient());
		wv_tennisgroup.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		wv_tennisgroup.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		wv_tennisgroup.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		stopLoad();
		super.onDestroy();
	}

	/**
	 * Stops any load in progress and then destroys the WebView; after destroy the view can no
	 * longer be used.
	 */
	private void stopLoad() {
		wv_tennisgroup.stopLoading();
		wv_tennisgroup.destroy();
	}
}
