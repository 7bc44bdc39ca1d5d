/*
 * Shows the ranking rules layout and closes when the back control is tapped; it loads no data.
 */
package com.norrelin.dmg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrelin.dmg.R;

/**
 * 排名规则界面
 * 
 */
public class Rules extends BaseActivity {

	private TextView txt_rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ranking_rules);
		findViewById(R.id.back_father).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Rules.this.finish();
					}
				});
	}
}
