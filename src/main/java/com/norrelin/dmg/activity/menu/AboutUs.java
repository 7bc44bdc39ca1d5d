/*
 * Shows an about screen whose only control is a back button that finishes the activity, plus the
 * installed version name read from the program info map under the key versionName and appended to
 * a fixed prefix.
 */
package com.norrelin.dmg.activity.menu;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.RestartProgram;

/**
 * 关于大满贯页面
 */
public class AboutUs extends BaseActivity implements OnClickListener {

	private View iv_back;
	private TextView tv_versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionRelogin(false);
		setContentView(R.layout.about_us);
		// View wiring and the version lookup share one try block, so a missing view or a failed
		// info lookup skips everything after it and hands the activity to RestartProgram.
		try {
			iv_back = findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			tv_versionName = (TextView) findViewById(R.id.tv_versionName);
			tv_versionName.setText("大满贯"
					+ AndroidSystemHelper.getProgramInfo(getApplicationContext())
							.get("versionName"));
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
