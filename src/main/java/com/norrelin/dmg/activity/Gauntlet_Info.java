package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.imageloadutils.DMGImageLoader;
import com.norrelin.dmg.viewutils.AcceptDialogActivity;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one challenge invitation and sends the accept or refuse answer, with a message taken from
 * AcceptDialogActivity.
 */
public class Gauntlet_Info extends BaseActivity implements View.OnClickListener{

	private boolean isMe ; //我发的挑战 还是 别人发的挑战
	TextView note1;
	TextView note2;
	TextView note3;
	TextView note4;
	TextView note5;
	TextView note6;
	TextView note7;
	TextView note8;
	TextView note9;
	TextView note10;
	TextView accept;
	TextView refused;
	
	private LayoutInflater inflater;
	private String matchId;
	private ImageView touxiang;

	private Map<String,String> matchUser = new HashMap<String, String>();
	private Map<String,String> matchInfo = new HashMap<String, String>();
	
 
	/**
	 * ACCEPT and REFUSE serve both as startActivityForResult request codes and as msg.what of the
	 * answer request. Request code 3 is the hint dialog shown after accepting.
	 */
	private final static int GAUNTLETINFO   = 0;
	private final static int ACCEPT   = 1;
	private final static int REFUSE   = 2;
	
	private String name;
	private String gameState;
	private  UIHanlder handler;
	/**
	 * Passed as the message code of the answer request, so the response reaches the matching
	 * ACCEPT or REFUSE case.
	 */
	private int operateActionType; //接受或拒绝 这个操作的标识
	
	private String message;
	/**
	 * Sent as the string "1" or "-1". It is set in onActivityResult right before each operate()
	 * call.
	 */
	private int  state = 0; //接受或拒绝的状态   1是接受 -1 是拒绝
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gauntlet);
		
		Intent intent = getIntent();
		handler = new UIHanlder(Gauntlet_Info.this);
		gameState = intent.getStringExtra("state");
		matchId = intent.getStringExtra("matchId");
		name = intent.getStringExtra("name");
		isMe = intent.getBooleanExtra("isMe",false);
		inflater = getLayoutInflater();

		touxiang =(ImageView) findViewById(R.id.touxiang);
		note1 = (TextView)findViewById(R.id.note1);
		note2 = (TextView)findViewById(R.id.note2);
		note3 = (TextView)findViewById(R.id.note3);
		note4 = (TextView)findViewById(R.id.note4);
		note5 = (TextView)findViewById(R.id.note5);
		note6 = (TextView)findViewById(R.id.note6);
		note7 = (TextView)findViewById(R.id.note7);
		note8 = (TextView)findViewById(R.id.note8);
		note9 = (TextView)findViewById(R.id.note9);
		note10 = (TextView)findViewById(R.id.note10);

		accept = (TextView)findViewById(R.id.accept);
		refused = (TextView)findViewById(R.id.refused);

		accept.setOnClickListener(this);
		refused.setOnClickListener(this);
		findViewById(R.id.back_father).setOnClickListener(this);
		
		// The info is fetched once, in onCreate, before onRestoreInstanceState runs, so this
		// request uses the id from the intent. The restored id is used only by later answers.
		getGauntletInfo();
	}
	
	private void fillData(){
		DMGImageLoader.getInstance().setRound(true);
		DMGImageLoader.getInstance().display(matchUser.get("photo"), touxiang, true);
		
		note1.setText("排名\n"+matchUser.get("ranking"));
		note2.setText("积分\n"+matchUser.get("score"));
		note3.setText("DMG等级\n"+matchUser.get("dmg_level"));
		
		if(isMe){
			note4.setText("您向"+name+"发起挑战了！");
			note5.setText("您约"+name);

			// For a refused challenge ("-1"), the accept button is disabled and relabelled, and
			// the refuse button is hidden. Only the label differs between sent and received
			// challenges.
			if("-1".equals(gameState)){ //被拒绝的 状态
				accept.setEnabled(false);
				findViewById(R.id.iv_accept_bg).setBackgroundResource(R.drawable.bg_enter_no);
				accept.setText("被拒绝");
				refused.setVisibility(View.GONE);
			}
			
		}else{
			note4.setText(matchUser.get("name")+"向您发起挑战了！");
			note5.setText(matchUser.get("name")+"约您");

			if("-1".equals(gameState)){ //被拒绝的 状态
				accept.setEnabled(false);
				findViewById(R.id.iv_accept_bg).setBackgroundResource(R.drawable.bg_enter_no);
				accept.setText("已拒绝");
				refused.setVisibility(View.GONE);
			}

		}
		
		note6.setText(matchInfo.get("begin_date")+" 至 "+matchInfo.get("end_date"));

		// time_segment must be present in matchInfo, because a missing key throws here. Codes "0"
		// to "3" mean any time, morning, afternoon and evening.
		if(matchInfo.get("time_segment").equals("0")){
			note7.setText("任何时段");
		}
		if(matchInfo.get("time_segment").equals("1")){
			note7.setText("上午");
		}
		if(matchInfo.get("time_segment").equals("2")){
			note7.setText("下午");
		}
		if(matchInfo.get("time_segment").equals("3")){
			note7.setText("晚上");
		}
		
		note8.setText(matchInfo.get("gym_name"));
		note9.setText("大战一场");

		// The message line is set only for a non-empty message. The prefix depends on who sent the
		// challenge.
		if(isMe){
			if(matchInfo.get("message") != null && !"".equals(matchInfo.get("message"))){
				note10.setText("您说:"+matchInfo.get("message"));
			}
		}else{
			if(matchInfo.get("message") != null && !"".equals(matchInfo.get("message"))){
				note10.setText("他还说: "+matchInfo.get("message"));
			}


		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("matchId", matchId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		matchId = savedInstanceState.getString("matchId");
	}

	private void getGauntletInfo(){
		CustomProgressDialogUtils.showDialog(this);
		Map<String,String> map = new HashMap<String, String>();
		map.put("match_id", matchId);
		new DmgHttpPost(false, this,true,handler,ConnectIP.dmg_match_invite_info_1_4_0,GAUNTLETINFO, map,true).run();
	}

	private void operate(){
		CustomProgressDialogUtils.showDialog(this);
		Map<String,String> map = new HashMap<String, String>();
		Map<String,String> json = new HashMap<String, String>();
		json.put("match_id", matchId);
		// The server gets a single "json" field holding match_id, state and feedback_msg as one
		// JSON object.
		json.put("state", state+"");
		json.put("feedback_msg", message);
		map.put("json", new Gson().toJson(json));
		new DmgHttpPost(false, this,true,handler,ConnectIP.dmg_match_invite_feedback_1_4_0,operateActionType, map,true).run();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is acted on, so closing a dialog any other way changes nothing. Result
		// data is required for accept and refuse.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case ACCEPT:
				if(data != null){
					Bundle bundle = data.getExtras();
					state = 1;
					message = bundle.getString("message");
					operateActionType = ACCEPT ;
					operate();
				}
				break;
			case REFUSE:
				if(data != null){
					Bundle bundle = data.getExtras();
					state = -1;
					message = bundle.getString("message");
					operateActionType = REFUSE ;
					operate();
				}
				break;
			// The hint dialog after a successful accept closes this screen as well.
			case 3:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Holds the activity weakly. If the activity is already collected, responses are dropped and
	 * the dialog stays open.
	 */
	private class UIHanlder extends Handler {

		WeakReference<Gauntlet_Info> weakReference;
		private NormalModel result;

		public UIHanlder(Gauntlet_Info coachInfo) {
			this.weakReference = new WeakReference<Gauntlet_Info>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gauntlet_Info coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case GAUNTLETINFO:
					result = new NormalModelJsonForResultDispose(Gauntlet_Info.this).forResultDispose(msg);
					if (result != null) {
						if (result.getCode().equals("0")) {
							matchUser.clear();
							matchInfo.clear();
							matchUser = result.getMatchUser();
							matchInfo = result.getMatchInfo();
							// The loaded info resets state to accept. Each answer sets it again
							// before sending.
							state = 1;
							fillData();
						} else {
							MyToastUtils.ToastShow(Gauntlet_Info.this.getApplicationContext(), "服务器异常，操作失败");
						}
					}
					break;
					
				case ACCEPT://接受挑战
					result = new NormalModelJsonForResultDispose(Gauntlet_Info.this).forResultDispose(msg);
					// Any non-null result opens the hint dialog without checking the code. Only a
					// null result shows the failure toast.
					if(result != null){
						Intent intent = new Intent(getApplicationContext(),AcceptDialogActivity.class);
						intent.putExtra("operate", "hint");
						startActivityForResult(intent, 3);
					}else{
						 MyToastUtils.ToastShow(Gauntlet_Info.this.getApplicationContext(), "服务器异常，接受挑战失败");
					}
					break;
				case REFUSE://拒绝挑战
					result = new NormalModelJsonForResultDispose(Gauntlet_Info.this).forResultDispose(msg);
					if(result != null){
						// A refusal closes the screen only on code "0".
						if (result.getCode().equals("0")) {
							finish();
						}else {
							MyToastUtils.ToastShow(Gauntlet_Info.this.getApplicationContext(), "服务器异常，拒绝挑战失败");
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
		case R.id.back_father:
			super.onBackPressed();
			break;
		case R.id.accept:  //接受挑战
			Intent i = new Intent(getApplicationContext(),AcceptDialogActivity.class);
			i.putExtra("operate", "accept");
			startActivityForResult(i, ACCEPT);
			break;
		case R.id.refused:  //拒绝挑战
			Intent ii = new Intent(getApplicationContext(),AcceptDialogActivity.class);
			ii.putExtra("operate", "refuse");
			startActivityForResult(ii, REFUSE);
			break;
		default:
			break;
		}
	}
}
