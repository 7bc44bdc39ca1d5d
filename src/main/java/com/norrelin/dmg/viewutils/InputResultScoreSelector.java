/*
 * Grid of game-score choices that returns the picked score as the string extra "score" and closes.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;

// 录入比分时选择一局的局分（0-7），以 "score" 返回
public class InputResultScoreSelector extends BaseActivity implements
		View.OnClickListener {
	/** 依次为 0 到 7 局 */
	private static final int[] SCORE_IDS = { R.id.tv_8, R.id.tv_1, R.id.tv_2,
			R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_result_selector);
		for (int i = 0; i < SCORE_IDS.length; i++) {
			View scoreView = findViewById(SCORE_IDS[i]);
			// The tag holds the array index as text, so tv_8 at index 0 returns "0" and tv_7
			// returns "7".
			scoreView.setTag(String.valueOf(i));
			scoreView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("score", (String) v.getTag());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
