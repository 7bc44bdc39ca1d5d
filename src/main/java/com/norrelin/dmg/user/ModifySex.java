/*
 * Shows the user's current sex from the "sex" extra and lets them choose again; each choice is
 * written to DMGApplication.sex with the success flag, and the screen closes at once. For display,
 * "00001" shows the man check mark, any other non-null value shows the woman check mark, and a
 * missing extra shows neither.
 */
package com.norrelin.dmg.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.Utils;

/**
 * 修改性别
 * 
 *
 */
public class ModifySex extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back,image_women_select,image_man_select;
	private RelativeLayout rl_sex_man,rl_sex_women;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_sex_modify);

		
		// Setup failures are handled by constructing RestartProgram with this activity.
		try {
			intent=getIntent();
			
			initViews();
		} catch (Exception e) {
			new RestartProgram(ModifySex.this);
		}
	}
	/**
	 * 初始化views
	 */
	private void initViews(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		image_women_select = (ImageView) findViewById(R.id.image_women_select);
		image_man_select = (ImageView) findViewById(R.id.image_man_select);
		rl_sex_man = (RelativeLayout) findViewById(R.id.rl_sex_man);
		rl_sex_women = (RelativeLayout) findViewById(R.id.rl_sex_women);
		// The extra is read again for the comparison; checking for null first keeps equals from
		// throwing.
		if(intent.getStringExtra("sex")!=null){
			
			//根据值选择性别选择
			if (intent.getStringExtra("sex").equals("00001")) {
				image_women_select.setVisibility(View.GONE);
				image_man_select.setVisibility(View.VISIBLE);
			} else {
				image_women_select.setVisibility(View.VISIBLE);
				image_man_select.setVisibility(View.GONE);
			}
		}else{
			image_women_select.setVisibility(View.GONE);
			image_man_select.setVisibility(View.GONE);
		}

		Utils.setViewsOnClick(this, rl_sex_man,rl_sex_women,iv_back);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_sex_man://男
			// The check marks are updated even though finish closes the screen right after.
			image_women_select.setVisibility(View.GONE);
			image_man_select.setVisibility(View.VISIBLE);
			// The man row writes "00001", the same code initViews compares against, so a saved man
			// choice shows the man mark the next time the screen opens.
			DMGApplication.sex = "00001";
			DMGApplication.alertSucess = true;
			finish();
			break;
		case R.id.rl_sex_women://女
			image_women_select.setVisibility(View.VISIBLE);
			image_man_select.setVisibility(View.GONE);
			// Here the flag is set before the value, the reverse of the man branch; both are
			// written before finish.
			DMGApplication.alertSucess = true;
			DMGApplication.sex = "00002";
			finish();
			break;
		}
	}

	
}
