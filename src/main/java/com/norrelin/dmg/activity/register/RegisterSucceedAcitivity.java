/*
 * Shows the registration-success screen with a single button that logs an analytics event and
 * opens Home at tab index 0. Home is opened with CLEAR_TOP and NEW_TASK, and this screen finishes.
 * The back key is swallowed, so the button is the only way on.
 */
package com.norrelin.dmg.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 領取優惠券成功
 */
public class RegisterSucceedAcitivity extends BaseActivity {
	
	private Button toBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registersucceed);
		toBook = (Button) findViewById(R.id.button_tobook);
		toBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "registerSuccesPage");
				Intent intent = new Intent(mContext, Home.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 0);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this screen cannot be dismissed back into the
		// registration flow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
