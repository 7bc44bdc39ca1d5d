/*
 * Presents a dialog-styled choice of three payment methods. Each one opens Recharge with a title
 * and a payFlag extra and then closes this screen. WeChat is offered only when the installed app
 * reports a high enough support API level. onResume enables again the options that a tap disabled,
 * and the key and touch handlers let back close the window while outside taps keep it open.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.RestartProgram;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 充值Dialog
 * 
 */
public class SelectPay extends BaseActivity  {
	private LinearLayout btn_zhifubao,btn_yinlian,btn_weixin;
	/**
	 * Points at the live SelectPay; onDestroy clears it only while it still refers to this
	 * instance.
	 */
	public static  Activity instance=null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_zhanghuchongzhi_dialog);
		try {
			instance=this;
			btn_zhifubao = (LinearLayout) findViewById(R.id.ll_alipay);
			btn_yinlian = (LinearLayout) findViewById(R.id.ll_unionpay);
			btn_weixin = (LinearLayout) findViewById(R.id.ll_wechat);
			TextView btn_fanhui = (TextView) findViewById(R.id.tv_canel);
			
			btn_zhifubao.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// All three options are disabled so a quick second tap cannot start
					// another Recharge screen. onResume enables them again.
					btn_zhifubao.setEnabled(false);
					btn_yinlian.setEnabled(false);
					btn_weixin.setEnabled(false);
					Intent intent=new Intent();
					// Recharge shows title in its header and uses payFlag to pick its payment SDK;
					// it closes at once if either extra is missing.
					intent.putExtra("title", "支付宝充值");
					intent.putExtra("payFlag", "zhifubao");
					intent.setClass(SelectPay.this, Recharge.class);
					startActivity(intent);
					SelectPay.this.finish();
				}
			});
			
			btn_yinlian.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btn_yinlian.setEnabled(false);
					btn_zhifubao.setEnabled(false);
					btn_weixin.setEnabled(false);
					Intent intent=new Intent();
					intent.putExtra("title", "银联充值");
					intent.putExtra("payFlag", "yinlian");
					intent.setClass(SelectPay.this, Recharge.class);
					startActivity(intent);
					SelectPay.this.finish();
				}
			});
			
			btn_weixin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btn_weixin.setEnabled(false);
					btn_zhifubao.setEnabled(false);
					btn_yinlian.setEnabled(false);
					IWXAPI msgApi = WXAPIFactory.createWXAPI(SelectPay.this,"YOUR_WECHAT_APP_ID");
					// WeChat must report a support API value of at least this threshold before its
					// recharge screen opens. Otherwise all three options are enabled again.
					boolean isPaySupported =msgApi.getWXAppSupportAPI() >= 0x22000001;
					if (isPaySupported) {
					// 当为SELECT_PAY_WEIXIN调用微信充值
						Intent intent=new Intent();
						intent.putExtra("title", "微信充值");
						intent.putExtra("payFlag", "weixin");
						intent.setClass(SelectPay.this, Recharge.class);
						startActivity(intent);
						SelectPay.this.finish();
						
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"您当前的微信版本不支持微信支付功能");
						btn_zhifubao.setEnabled(true);
						btn_yinlian.setEnabled(true);
						btn_weixin.setEnabled(true);
					}
				}
			});
			
			btn_fanhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPay.this.finish();
				}
			});
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Null views mean onCreate failed before it found them, so the screen closes instead.
		if(btn_zhifubao != null && btn_weixin!=null && btn_yinlian!=null){
			btn_zhifubao.setEnabled(true);
			btn_weixin.setEnabled(true);
			btn_yinlian.setEnabled(true);
		}else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 按下返回键时关闭
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 点击窗口外部时消费该事件
			// Returning true before super keeps the base Activity handling from running, and that
			// handling can finish a dialog-themed window on an outside touch.
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decor = context.getWindow().getDecorView();
		// Slop widens the window edges; e.g. with width 600 and slop 16, x 610 counts as inside,
		// and x 620 or x -20 counts as outside.
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}
}
