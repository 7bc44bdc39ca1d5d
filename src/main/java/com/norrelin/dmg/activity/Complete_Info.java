/*
 * Form that completes a user's match profile with a city and a name. The name field is limited
 * through MyEditTextLimit and prefilled from DMGApplication's real name unless that name is "匿名"
 * or empty. The city row opens CitySelectorActivity with request code 1, or, for a user already in
 * the match, shows a confirming NotificationDialog instead. onActivityResult stores the picked
 * city. Submit checks the city and then the name, and posts both. On a "0" reply the name and
 * match flag are written back to DMGApplication and the screen closes.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Complete_Info  extends BaseActivity implements View.OnClickListener{
	private ImageView iv_right1;
	private TextView note1;
	private EditText note2;
	private RelativeLayout rl_bg;
	private TextView tv_complete;
	private String userLevel;
	private String userName;
	private UIHanlder handler;
	/**
	 * Request code given to DmgHttpPost; handleMessage acts only on messages whose what equals it.
	 */
	private static final int DMUIS=0;
	private String name;
	private RelativeLayout rl_city;
	private String cityName;
	private String cityCode;
	private String operate;
	private String view_userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new UIHanlder(this);
		setContentView(R.layout.layout_compelet_info);
		
		iv_right1=(ImageView) findViewById(R.id.iv_right1);
		note1=(TextView) findViewById(R.id.note1);
		note1.setOnClickListener(this);
		note2=(EditText) findViewById(R.id.note2);
		note2.addTextChangedListener(new MyEditTextLimit(this, note2, 12));
		rl_bg=(RelativeLayout) findViewById(R.id.rl_bg);
		tv_complete =(TextView) findViewById(R.id.tv_complete);
		rl_bg.setOnClickListener(this);
		
		rl_city=(RelativeLayout) findViewById(R.id.rl_city);
		rl_city.setOnClickListener(this);
		
		
		String realName = DMGApplication.getReal_name();
		//防止姓名为空（为匿名）
		try{
			if(!(realName.equals("匿名")) && !(realName.equals(""))){
				note2.setText(realName);
				if (!TextUtils.isEmpty(realName)) {
					note2.setSelection(realName.length());
				}
			}
		}catch(Exception e){
		}
		
		findViewById(R.id.back_father).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Only an OK result with request code 1 changes the city; cancelling keeps the earlier
		// choice.
		if(resultCode==RESULT_OK){  
			switch (requestCode) {
			case 1:
				if (data!=null) {
					Bundle bundle = data.getExtras();
					cityCode = bundle.getString("cityCode");
					cityName = bundle.getString("cityName");
					note1.setText(cityName);
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	private void dmgMatchUserInfoSubmit(){
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map=new HashMap<String, String>();
		// The code is sent, not the display name; cityName is only shown in note1.
		map.put("city",cityCode);
		map.put("name", name);
		new DmgHttpPost(false,this,true,handler, ConnectIP.dmg_match_user_info_submit_1_4_0, DMUIS, map,true).run();
	}
	
	private class UIHanlder extends Handler{
		WeakReference<Complete_Info> weakReference;
		private NormalModel result;
		public UIHanlder(Complete_Info coachInfo) {
			weakReference=new WeakReference<Complete_Info>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Complete_Info coachInfo=weakReference.get();
			if(coachInfo!=null){
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case DMUIS:
					result=new NormalModelJsonForResultDispose(Complete_Info.this).forResultDispose(msg);
					if(result!=null){
						if(result.getCode().equals("0")){
							// Uses the name captured at submit time, so later edits to the field
							// are not saved.
							DMGApplication.setReal_name(name);
							DMGApplication.setMatchFlag("1");
							Complete_Info.this.finish();
						}else{
							MyToastUtils.ToastShow(getApplicationContext(), "服务器异常，修改失败");
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bg:
			// The city is checked before the name, so with both missing only the city prompt
			// appears.
			if(cityCode==null){
				MyToastUtils.ToastShow(getApplicationContext(), "请选择城市");
				return;
			}
			// Trimmed first, so a name of only spaces is rejected as empty.
			name = note2.getText().toString().trim();
			if(name==null || name.equals("")){
				MyToastUtils.ToastShow(getApplicationContext(), "请输入姓名");
				return;
			}
			dmgMatchUserInfoSubmit();
			break;
		case R.id.back_father:
			// Goes through BaseActivity's back handling, which starts Home when this is the last
			// screen.
			super.onBackPressed();
			break;
		case R.id.rl_city:
			//如果用户已经参加了DMG排名赛，则提示用户确定切换地区？
			if(DMGApplication.isMatchUser()){
				String[] info = new String[]{"您确定切换城市吗？切换城市，您将会参加新城市的DMG排名赛，而您原城市的DMG排名赛会被清除噢！"};
				new NotificationDialog(false, mContext, "conmplete_info", info).show();
			}else{
				Intent selectIntent = new Intent(getApplicationContext(), CitySelectorActivity.class);
				startActivityForResult(selectIntent, 1);
			}
			
			break;
		default:
			break;
		}
	}

}
