/*
 * Shows one of two pick-lists, chosen by the "operate" extra, and writes the pick into static
 * ApplicationData fields before closing. "sex" reveals ll_sex and marks the current choice from
 * the "sex" extra, and "grade" reveals ll_grade and routes each option's click to onClick. Every
 * pick sets ApplicationData.alertSucess to true and calls finish, leaving that flag for other code
 * to read. An exception during setup is handed to a new RestartProgram for this activity.
 */
package com.norrelin.dmg.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.RestartProgram;

public class AlertInfo extends Activity implements OnClickListener {
	private LinearLayout ll_sex;
	private Intent intent;
	private RelativeLayout rl_boy;
	private ImageView iv_boy;
	private ImageView iv_girl;
	private RelativeLayout rl_girl;
	private TextView tv1;
	private TextView tv15;
	private TextView tv2;
	private TextView tv25;
	private TextView tv3;
	private TextView tv35;
	private TextView tv4;
	private TextView tv45;
	private TextView tv5;
	private TextView tv55;
	private TextView tv6;
	private TextView tv65;
	private TextView tv7;
	private TextView tv8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_info);
		// If the "operate" extra is absent, equals throws on null and the catch below hands off to
		// RestartProgram. The four checks are independent, and at most one can match.
		try{
		intent = getIntent();
		String operate = intent.getStringExtra("operate");
		if(operate.equals("sex")){
			alertSex();
		}
		if(operate.equals("grade")){
			alertGrade();
		}
		if(operate.equals("yearsexp")){
			alertYearsexp();
		}
		if(operate.equals("birthday")){
			alertBirthday();
		}
		}catch (Exception e) {
			new RestartProgram(this);
		}
	}
	private void alertBirthday() {
		
		
	}
	private void alertYearsexp() {
		
	}
	/**
	 * Reveals the grade list and registers this activity as the click listener on all fourteen
	 * options. The chosen option is resolved by view id in onClick.
	 */
	private void alertGrade() {
		LinearLayout ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
		ll_grade.setVisibility(View.VISIBLE);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
		tv15 = (TextView) findViewById(R.id.tv15);
		tv15.setOnClickListener(this);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setOnClickListener(this);
		tv25 = (TextView) findViewById(R.id.tv25);
		tv25.setOnClickListener(this);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv3.setOnClickListener(this);
		tv35 = (TextView) findViewById(R.id.tv35);
		tv35.setOnClickListener(this);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv4.setOnClickListener(this);
		tv45 = (TextView) findViewById(R.id.tv45);
		tv45.setOnClickListener(this);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv5.setOnClickListener(this);
		tv55 = (TextView) findViewById(R.id.tv55);
		tv55.setOnClickListener(this);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv6.setOnClickListener(this);
		tv65 = (TextView) findViewById(R.id.tv65);
		tv65.setOnClickListener(this);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv7.setOnClickListener(this);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv8.setOnClickListener(this);
		
	}
	private void alertSex() {
		try {
			ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
			ll_sex.setVisibility(View.VISIBLE);
			rl_boy = (RelativeLayout) findViewById(R.id.rl_boy);
			iv_boy = (ImageView) findViewById(R.id.iv_boy);
			// The listener reads iv_girl, which is only assigned further down. That works because
			// the listener runs on a click, after alertSex has returned.
			rl_boy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_boy.setBackgroundResource(R.drawable.checked);
					iv_girl.setBackgroundResource(R.drawable.uncheck);
					ApplicationData.sex = "00001";
					ApplicationData.alertSucess = true;
					finish();
				}
			});

			rl_girl = (RelativeLayout) findViewById(R.id.rl_girl);
			iv_girl = (ImageView) findViewById(R.id.iv_girl);
			rl_girl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_boy.setBackgroundResource(R.drawable.uncheck);
					iv_girl.setBackgroundResource(R.drawable.checked);
					ApplicationData.alertSucess = true;
					ApplicationData.sex = "00002";
					finish();
				}
			});
			// Preselects from the caller's "sex" extra. "00001" checks boy, any other non-null
			// value such as "00002" checks girl, and null leaves both unchecked.
			if (intent.getStringExtra("sex") != null) {
				if (intent.getStringExtra("sex").equals("00001")) {
					iv_boy.setBackgroundResource(R.drawable.checked);
					iv_girl.setBackgroundResource(R.drawable.uncheck);
				} else {
					iv_boy.setBackgroundResource(R.drawable.uncheck);
					iv_girl.setBackgroundResource(R.drawable.checked);
				}
			}else{
				iv_boy.setBackgroundResource(R.drawable.uncheck);
				iv_girl.setBackgroundResource(R.drawable.uncheck);
			}
		} catch (Exception e) {
			new RestartProgram(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the grade views register this listener, so each case maps one grade option to a
		// code in list order. For example, tapping tv25 stores "00004".
		switch (v.getId()) {
		case R.id.tv1:
			ApplicationData.grade="00001";
			break;
		case R.id.tv15:
			ApplicationData.grade="00002";
			break;
		case R.id.tv2:
			ApplicationData.grade="00003";
			break;
		case R.id.tv25:
			ApplicationData.grade="00004";
			break;
		case R.id.tv3:
			ApplicationData.grade="00005";
			break;
		case R.id.tv35:
			ApplicationData.grade="00006";
			break;
		case R.id.tv4:
			ApplicationData.grade="00007";
			break;
		case R.id.tv45:
			ApplicationData.grade="00008";
			break;
		case R.id.tv5:
			ApplicationData.grade="00009";
			break;
		case R.id.tv55:
			ApplicationData.grade="00010";
			break;
		case R.id.tv6:
			ApplicationData.grade="00011";
			break;
		case R.id.tv65:
			ApplicationData.grade="00012";
			break;
		case R.id.tv7:
			ApplicationData.grade="00013";
			break;
		// tv8 breaks the sequence: it stores "00000" rather than "00014".
		case R.id.tv8:
			ApplicationData.grade="00000";
			break;
		}
		// Runs after the switch for any clicked id, so every grade tap closes the screen with the
		// success flag set.
		ApplicationData.alertSucess = true;
		finish();
	}
	
}
