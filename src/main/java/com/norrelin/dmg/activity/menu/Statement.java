/*
 * Shows a fixed statement screen whose only control is a back button that closes it.
 */
package com.norrelin.dmg.activity.menu;

import android.os.Bundle;
import android.view.View;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.utils.RestartProgram;

public class Statement extends  BaseActivity  implements View.OnClickListener{

	private View iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionRelogin(false);
		setContentView(R.layout.statement);
		try {
			iv_back = findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
		} catch (Exception e) {
			// If finding or wiring the back button throws, control passes to RestartProgram
			// instead of the screen crashing.
			new RestartProgram(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
