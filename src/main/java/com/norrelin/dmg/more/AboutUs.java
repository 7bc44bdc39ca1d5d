/*
 * Shows a fixed prefix plus the app's version name and closes on back; an exception while binding
 * views or reading the version goes to RestartProgram.
 */
package com.norrelin.dmg.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.AndroidSystemHelper;
import com.norrelin.dmg.utils.RestartProgram;

public class AboutUs extends Activity implements View.OnClickListener {

	private View iv_back;
	private TextView tv_versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		try {
			iv_back = (View) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			tv_versionName = (TextView) findViewById(R.id.tv_versionName);
			// A missing versionName concatenates as the text null; a non-String value throws
			// ClassCastException, caught below.
			tv_versionName.setText("大满贯"
					+ (String) AndroidSystemHelper.getProgramInfo(
							getApplicationContext()).get("versionName"));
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
