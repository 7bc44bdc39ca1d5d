/*
 * Edits the user's nickname, starting from the "real_name" extra. On save it checks the trimmed
 * text, then writes it to DMGApplication along with the success flag and closes the screen.
 * MyEditTextLimit watches the field with a limit of 20 and is tied to the clear icon.
 */
package com.norrelin.dmg.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.Utils;

/**
 * 修改昵称
 * 
 *
 */
public class ModifyNickName extends BaseActivity implements View.OnClickListener{

	
	private EditText edt_my_nickname;
	private ImageView iv_back,iv_my_clear;
	private TextView tv_save;
	
	private Intent intent;
	private String real_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_nickname_modify);

		// Setup failures are handled by constructing RestartProgram with this activity.
		try {
			intent=getIntent();
			real_name = intent.getStringExtra("real_name");
			initViews();
		} catch (Exception e) {
			new RestartProgram(ModifyNickName.this);
		}
		
	}
	private void initViews(){
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_my_clear = (ImageView) findViewById(R.id.iv_my_clear);
		edt_my_nickname = (EditText) findViewById(R.id.edt_my_nickname);
		// The watcher is added before setText, so it also sees the prefilled name.
		edt_my_nickname.addTextChangedListener(new MyEditTextLimit(ModifyNickName.this,
				edt_my_nickname, 20, iv_my_clear));
		edt_my_nickname.setText(real_name);
		// Moves the cursor after the prefilled text; a null extra leaves the field empty, at
		// length 0.
		edt_my_nickname.setSelection(edt_my_nickname.getText().length());
		iv_back = (ImageView) findViewById(R.id.iv_back);
		Utils.setViewsOnClick(this, iv_my_clear,iv_back,tv_save);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_clear:
			edt_my_nickname.setText("");
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			// Trimmed before checking, so a name made only of spaces counts as empty.
			String nickname = edt_my_nickname.getText().toString().trim();
			if(nickname==null||"".equals(nickname)){
				MyToastUtils.ToastShow(getApplicationContext(), "您没有输入昵称");
				break;
			}
			// Length is counted in UTF-16 chars: "ab" passes, while one character or 21 characters
			// are rejected with a toast and the screen stays open.
			if (nickname.length() < 2 || nickname.length() > 20) {
				MyToastUtils.ToastShow(getApplicationContext(), "昵称必须在2～20个字符以内！");
				break;
			}
			// The flag and the name are written only after both checks pass.
			DMGApplication.alertSucess = true;
			DMGApplication.setReal_name(nickname);
			finish();
			break;
	
		default:
			break;
		}
	}
	
	
}
