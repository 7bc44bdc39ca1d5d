/*
 * Lets the user pick a recharge channel, then starts Recharge with a display title and the
 * matching payFlag and closes itself. Each option disables the others on tap so only one Recharge
 * gets launched, and onResume turns them all back on. The WeChat option first checks the installed
 * WeChat's supported API level against a fixed minimum, and below it shows a toast instead of
 * launching. Cancel and the back key simply finish.
 */
package com.norrelin.dmg.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.RestartProgram;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SelectPay extends Activity {
	private LinearLayout btn_zhifubao;
	private LinearLayout btn_yinlian;
	private LinearLayout btn_weixin;
	/**
	 * Static handle to the current instance, assigned in onCreate and cleared in onDestroy.
	 */
	public static Activity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_zhanghuchongzhi_dialog);
		try {
			instance = this;
			btn_zhifubao = (LinearLayout) findViewById(R.id.ll_alipay);
			btn_yinlian = (LinearLayout) findViewById(R.id.ll_unionpay);
			btn_weixin = (LinearLayout) findViewById(R.id.ll_wechat);
			TextView btn_fanhui = (TextView) findViewById(R.id.tv_canel);
			btn_zhifubao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling all three options stops a second tap from starting another
					// Recharge before finish takes effect.
					v.setEnabled(false);
					btn_yinlian.setEnabled(false);
					btn_weixin.setEnabled(false);
					Intent intent = new Intent();
					intent.putExtra("title", "支付宝充值");
					intent.putExtra("payFlag", "zhifubao");
					intent.setClass(SelectPay.this,
							Recharge.class);
					startActivity(intent);
					finish();
				}
			});

			btn_yinlian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					btn_zhifubao.setEnabled(false);
					btn_weixin.setEnabled(false);
					Intent intent = new Intent();
					intent.putExtra("title", "银联充值");
					intent.putExtra("payFlag", "yinlian");
					intent.setClass(SelectPay.this,
							Recharge.class);
					startActivity(intent);
					finish();
				}
			});
			btn_weixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This tap disables only the other two options; if WeChat is not supported
					// they are re-enabled below, so the choice stays open.
					btn_zhifubao.setEnabled(false);
					btn_yinlian.setEnabled(false);
					// 微信充值
					boolean isPaySupported = false;
					IWXAPI api = WXAPIFactory.createWXAPI(SelectPay.this,
							"YOUR_WECHAT_APP_ID");
					// Launches only when the reported support level is at or above this fixed
					// threshold.
					if (api.getWXAppSupportAPI() >= 0x22000001) {
						isPaySupported = true;
					}
					if (isPaySupported) {
						Intent intent = new Intent();
						intent.putExtra("title", "微信充值");
						intent.putExtra("payFlag", "weixin");
						intent.setClass(SelectPay.this, Recharge.class);
						startActivity(intent);
						finish();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您当前的微信版本不支持微信支付功能");
						btn_zhifubao.setEnabled(true);
						btn_yinlian.setEnabled(true);
					}
				}
			});
			btn_fanhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			new RestartProgram(SelectPay.this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The buttons are null only if setup in onCreate threw before assigning them, and the
		// screen then closes instead of showing dead options.
		if(btn_zhifubao != null && btn_weixin != null && btn_yinlian != null)
		{
			btn_zhifubao.setEnabled(true);
			btn_weixin.setEnabled(true);
			btn_yinlian.setEnabled(true);
		}else{
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handles back on key-down and returns true so the default handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
