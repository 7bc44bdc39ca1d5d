/*
 * Runs a tennis challenge screen in one of two modes, chosen by the "whereFlag" extra. In "Player"
 * mode the user picks start and end dates, a time segment, a gym and a format in child activities,
 * and can then post a new challenge. In "MyDmgMatch" mode the screen is read-only and shows an
 * existing match fetched by its id. Picker results come back through onActivityResult and are
 * stored in fields, which validateParames checks in a fixed order before newGauntlet sends them.
 * Server replies reach UIHanlder, keyed by NEWGAUNTLET or GAUNTLETINFO.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.GauntletDateActivity;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.NewGauntletSelectors;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *  功能   ：发起挑战 / 挑战详情
 */
public class NewGauntlet extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Passed to DmgHttpPost as the request code for posting a challenge; UIHanlder reads it back
	 * from msg.what.
	 */
	private static final int NEWGAUNTLET = 0 ;
	
	/**
	 * Request code for fetching an existing match; the reply is routed to fillData.
	 */
	private static final int GAUNTLETINFO = 1 ;
	
	
    private TextView tv_title , tv_name_1 , tv_name_2 , tv_state;
    
    //分数
    private TextView tv_score1 , tv_score2 ;
    
    //开始日期
	private TextView note1 ;
	//结束日期
	private TextView note2 ;
	//时间
	private TextView note3 ;
	//意向场馆
	private TextView note4 ;
	//规则
	private TextView note5 ;
	
	//备注
	private EditText note6 ;
	
	//发送按钮
	private TextView tv_send ;
	
	//上个界面传过来的参数
	private String whereFlag , userName , userLevel , viewUserid ; 
	
	//我的比赛ID
	private String matchId ;
	
	/**
	 * Given to every DmgHttpPost call so replies come back on the UI thread through handleMessage.
	 */
	private UIHanlder handler ;
	
	/**
	 * Each picker value stays null until its picker returns, and validateParames treats null as
	 * not yet chosen. time holds codes "0" to "3", format holds "1" or "2", and the dates are
	 * "yyyy-MM-dd" strings.
	 */
	private String gymName , time , format , gymId , startDate , endDate  ;
	
	/**
	 * Replaced by the maps from a successful GAUNTLETINFO reply and read only by fillData.
	 */
	private Map<String, String> matchUser = new HashMap<String, String>() ;
	
	private Map<String, String> matchInfo = new HashMap<String, String>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before getMatchInfo can run later in this method, so the request always has a
		// handler.
		handler = new UIHanlder(this) ;
		setContentView(R.layout.layout_new_gauntlet);
		RelativeLayout rl_send = (RelativeLayout)findViewById(R.id.rl_send) ;
		
		Intent      intent = getIntent() ;
		
		whereFlag  = intent.getStringExtra("whereFlag") ;
		
		userName   = intent.getStringExtra("userName") ;
		
		userLevel  = intent.getStringExtra("userLevel") ;
		
		viewUserid = intent.getStringExtra("view_userid") ; 
		
		tv_title     = (TextView) findViewById(R.id.tv_title) ;
		tv_name_1    = (TextView) findViewById(R.id.tv_name1) ;
		tv_name_2    = (TextView) findViewById(R.id.tv_name2) ;
		tv_state     = (TextView) findViewById(R.id.tv_state) ;
		tv_score1	 = (TextView) findViewById(R.id.tv_score1);
		tv_score2	 = (TextView) findViewById(R.id.tv_score2);
		
		tv_state.setBackgroundResource(R.drawable.vs);
		
		tv_state.setText("VS");
		
		note1       = (TextView) findViewById(R.id.note1) ;
		note2       = (TextView) findViewById(R.id.note2) ;
		note3       = (TextView) findViewById(R.id.note3) ;
		note4       = (TextView) findViewById(R.id.note4) ;
		note5       = (TextView) findViewById(R.id.note5) ;
		note6       = (EditText) findViewById(R.id.note6) ;
		
		note1.setOnClickListener(this);
		note2.setOnClickListener(this);
		note3.setOnClickListener(this);
		note4.setOnClickListener(this);
		note5.setOnClickListener(this);
		note6.setOnClickListener(this);
		
		tv_send = (TextView) findViewById(R.id.tv_send);
		rl_send.setOnClickListener(this);
		findViewById(R.id.back_father).setOnClickListener(this);
		
		// whereFlag must be supplied, because a missing extra makes equals throw a
		// NullPointerException.
		if ( whereFlag.equals("Player") ) {
			
			tv_title.setText("发起挑战");
			tv_name_1.setText(DMGApplication.getReal_name());
			tv_score1.setText("("+DMGApplication.getDmgLevel()+")");
			Log.e("dmg_level",DMGApplication.getDmgLevel()+"");
			tv_name_2.setText(userName);
			tv_score2.setText("("+userLevel+")");
			
			//设置备注EditText只能输入200个字
			note6.addTextChangedListener(new MyEditTextLimit(this, note6, 200));
		}
		
		// In read-only mode the send bar, all six fields and the arrow icons are disabled or
		// hidden. The local user's name and level are left for fillData to fill from the server
		// reply.
		if ( whereFlag.equals("MyDmgMatch") ) {
			
			tv_title.setText("挑战详情");
			
			matchId = intent.getStringExtra("matchId") ;
			
			rl_send.setVisibility(View.GONE);
			tv_state.setFocusable(true);
			note1.setEnabled(false);
			note1.setFocusable(false);
			note2.setEnabled(false);
			note2.setFocusable(false);
			note3.setEnabled(false);
			note3.setFocusable(false);
			note4.setEnabled(false);
			note4.setFocusable(false);
			note5.setEnabled(false);
			note5.setFocusable(false);
			note6.setEnabled(false);
			note6.setFocusable(false);
			findViewById(R.id.iv_1).setVisibility(View.GONE);
			findViewById(R.id.iv_2).setVisibility(View.GONE);
			findViewById(R.id.iv_3).setVisibility(View.GONE);
			findViewById(R.id.iv_4).setVisibility(View.GONE);
			findViewById(R.id.iv_5).setVisibility(View.GONE);
			tv_name_2.setText(userName);
			tv_score2.setText("("+userLevel+")");
			getMatchInfo() ;
			
		}
		KeyBoardUtils.closeKeyBoard(NewGauntlet.this, tv_title);
	}
	
	/**
	 * Expects time_segment and match_role to be present in the reply, because equals on a missing
	 * key throws. An unknown time code leaves note3 blank, since the text is cleared first. For
	 * example, "2" becomes 下午.
	 */
	private void fillData(){
		
		tv_score1.setText("("+matchUser.get("dmg_level")+")") ;
		
		tv_name_1.setText(matchUser.get("name")) ;
		
		note1.setText(matchInfo.get("begin_date")) ;
		
		note2.setText(matchInfo.get("end_date")) ;
		
		note3.setText("") ;
		
		String timeSegment = matchInfo.get("time_segment") ;
		
		if ( timeSegment.equals("0")) {
			note3.setText("任何时段");
		}
		if ( timeSegment.equals("1")) {
			note3.setText("上午");
		}
		if ( timeSegment.equals("2")) {
			note3.setText("下午");
		}
		if ( timeSegment.equals("3")) {
			note3.setText("晚上");
		}
		
		note4.setText(matchInfo.get("gym_name")) ;
		
		// A match_role other than "1" or "2" leaves note5 unchanged.
		String matchRole = matchInfo.get("match_role") ;
		
		if ( matchRole.equals("1") ) {
			note5.setText("三盘两胜");
		}else if ( matchRole.equals("2") ) {
			note5.setText("一盘抢七");
		}
		
		// A null message shows a single space, and any other message gets a trailing space.
		String message = matchInfo.get("message") ;
		
		if (message == null) {
			note6.setText(" ");
		}else {
			note6.setText(message+" ");
		}
	}
	
	/**
	 * The progress dialog opened here is closed by UIHanlder when any reply arrives.
	 */
	private void getMatchInfo(){
		CustomProgressDialogUtils.showDialog(NewGauntlet.this);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("match_id", matchId);
		
		new DmgHttpPost(false, NewGauntlet.this, true, handler, ConnectIP.dmg_match_invite_info_1_4_0, 
				GAUNTLETINFO, params, true).run();
	}
	
	/**
	 * Wraps all fields in one "json" form parameter built by Gson from innerMap, rather than
	 * sending separate fields. Only reached after validateParames has checked that every picker
	 * value is non-null.
	 */
	private void newGauntlet (){
		CustomProgressDialogUtils.showDialog(NewGauntlet.this);
		Map<String, String> outerMap = new HashMap<String, String>();
		Map<String, String> innerMap = new HashMap<String, String>();
		innerMap.put("dest_user", viewUserid);
		innerMap.put("begin_date", startDate);
		innerMap.put("end_date",   endDate);
		innerMap.put("time_segment", time+"");
		innerMap.put("gym_id",       gymId);
		innerMap.put("match_role",   format+"");
		innerMap.put("message",      note6.getText().toString()+"");
		
		outerMap.put("json", new Gson().toJson(innerMap));
		new DmgHttpPost(false, this, true, handler, ConnectIP.dmg_match_invite_1_4_0,
				NEWGAUNTLET, outerMap, true).run();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes 1 to 5 match the ones used for note1 to note5 in onClick. A cancelled
		// picker changes nothing.
		if ( resultCode == RESULT_OK ) {
			switch (requestCode) {
			case 1 :
				if ( data !=null ) {
					Bundle bundle =data.getExtras();
					
					int year  = bundle.getInt("year") ;
					int month = bundle.getInt("month") ;
					int day   = bundle.getInt("day") ;
					// Zero padding turns month 3 and day 7 into "03" and "07". This keeps the
					// string at a fixed width, so jugeDate's numeric comparison matches calendar
					// order.
					note1.setText(year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day) );

					startDate = year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day) ;
					
				}
				break;
				
			case 2 :
				if ( data !=null ) {
					Bundle bundle =data.getExtras();
					
					int year  = bundle.getInt("year") ;
					int month = bundle.getInt("month") ;
					int day   = bundle.getInt("day") ;
					note2.setText(year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day) );
					endDate = year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day) ;
				}
				break;
			// Stores the raw code for sending and shows its label, using the same mapping as
			// fillData.
			case 3 :
				if ( data !=null ) {
					time = data.getExtras().getString("time") ;
					if ( time.equals("0")) {
						note3.setText("任何时段");
					}
					if ( time.equals("1")) {
						note3.setText("上午");
					}
					if ( time.equals("2")) {
						note3.setText("下午");
					}
					if ( time.equals("3")) {
						note3.setText("晚上");
					}
				}
				break;
			// The gym id is what is sent to the server, while the name is only displayed.
			case 4 :
				if ( data !=null ) {
					Bundle bundle = data.getExtras() ;
					gymName = bundle.getString("name") ;
					gymId   = bundle.getString("id") ;
					note4.setText(gymName);
				}
				break;
			case 5 :
				if ( data !=null ) {
					format = data.getExtras().getString("format") ;
					
					if ( format.equals("1")) {
						note5.setText("三盘两胜");
					}else if ( format.equals("2")) {
						note5.setText("一盘抢七");
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Strips the dashes so "yyyy-MM-dd" becomes the eight-digit number yyyyMMdd. It returns false
	 * only when s2 is earlier than s1, so equal dates pass.
	 */
	private boolean jugeDate(String s1 , String s2){
		boolean flag = true ;
		
		int date1 = Integer.parseInt(s1.replace("-", "")) ;
		int date2 = Integer.parseInt(s2.replace("-", "")) ;
		
		if ( date2 < date1 ) {
			flag = false ;
		}
		return flag ;
	}
	
	/**
	 * Uses the same pattern as the pickers' output so jugeDate can compare the two strings
	 * directly.
	 */
	private String getCurrentTime(){
		String date ;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd") ;
		date = sdf.format(new Date()) ;
		return date ;
	}
	
	/**
	 * The checks run in order and the first failure shows a toast and stops: start date, end date,
	 * start not before today, end not before start, gym, format, then time. A start date of today
	 * passes, and the message field is optional.
	 */
	private void validateParames(){
		if ( startDate == null ) {
			MyToastUtils.ToastShow(getApplicationContext(), "请选择开始日期！") ;
		}else if ( endDate ==null ) {
			MyToastUtils.ToastShow(getApplicationContext(), "请选择结束日期！") ;
		}else {
			String currentTime = getCurrentTime() ;
			boolean isStartTimeOut = jugeDate(currentTime , startDate) ;
			if ( ! isStartTimeOut ) {
				MyToastUtils.ToastShow(mContext, "起始日期不能小于当前日期！") ;
			}else {
				boolean dateIsTrue = jugeDate(startDate , endDate) ;
				if ( !dateIsTrue ) {
					MyToastUtils.ToastShow(mContext, "结束日期不能小于起始日期！") ;
				}else {
					if ( gymId ==null ) {
						MyToastUtils.ToastShow(mContext, "请选择意向场馆！") ;
					}else {
						if ( format ==null ) {
							MyToastUtils.ToastShow(mContext, "请选择赛制！") ;
						} else if ( time ==null) {
							MyToastUtils.ToastShow(mContext, "请选择时间！") ;
						}else {
							newGauntlet();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each picker is started with the request code that matches its field's digit. Only the
	 * start-date picker gets the "after" extra. note6 has no case here, so it simply takes text
	 * input.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note1 :
			Intent intent1 = new Intent(getApplicationContext(), GauntletDateActivity.class) ;
			intent1.putExtra("after", "after");
			startActivityForResult(intent1, 1);
			break;
		case R.id.note2 :
			Intent intent2 = new Intent(getApplicationContext(), GauntletDateActivity.class) ;
			startActivityForResult(intent2, 2);
			break;
		case R.id.note3 :
			Intent intent3 = new Intent(getApplicationContext(), NewGauntletSelectors.class) ;
			intent3.putExtra("operate", "time");
			startActivityForResult(intent3, 3);
			break;
		case R.id.note4 :
			Intent intent4 = new Intent(getApplicationContext(), GymSelector.class) ;
			startActivityForResult(intent4, 4);
			break;
		case R.id.note5 :
			Intent intent5 = new Intent(getApplicationContext(), NewGauntletSelectors.class) ;
			intent5.putExtra("operate", "format");
			startActivityForResult(intent5, 5);
			break;
		case R.id.rl_send :
			validateParames() ;
			break;
		case R.id.back_father :
			super.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the activity through a WeakReference so a reply after the screen is gone is ignored.
	 */
	private class UIHanlder extends Handler {
		WeakReference<NewGauntlet> weakReference ;
		
		private NormalModel result ;
		
		public UIHanlder(NewGauntlet coachInfo) {
				weakReference = new WeakReference<NewGauntlet>(coachInfo);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewGauntlet coachInfo = weakReference.get();
			// Dismissed before the null check so the dialog closes on every reply, even when the
			// activity has been collected.
			CustomProgressDialogUtils.dismissDialog();
			if ( coachInfo != null ) {
				switch ( msg.what ) {
				case NEWGAUNTLET :
					// A null result means forResultDispose produced no model, and nothing further
					// is shown here.
					result = new NormalModelJsonForResultDispose(NewGauntlet.this).forResultDispose(msg);
					if ( result != null ) {
						if ( result.getCode().equals("0")) {
							MyToastUtils.ToastShow(getApplicationContext(),"发起挑战成功！");
							
							// On success, the Player and DmgRanklist screens are finished through
							// their static instances if those are set, then this screen closes.
							if ( Player.instance != null ) {
								Player.instance.finish();
							}
							
							if ( DmgRanklist.instance !=null ) {
								
								DmgRanklist.instance.finish();
							}
							NewGauntlet.this.finish();
						}else {
							MyToastUtils.ToastShow(getApplicationContext(), "服务器异常，发起挑战失败 ！");
						}
					}
					break;
				case GAUNTLETINFO :
					result = new NormalModelJsonForResultDispose(NewGauntlet.this).forResultDispose(msg);
					if ( result != null ) {
						if (result.getCode().equals("0")) {
							// The cleared maps are immediately replaced by the reply's own maps,
							// which fillData then reads.
							matchUser.clear();
							matchInfo.clear();
							
							matchUser = result.getMatchUser() ;
							
							matchInfo = result.getMatchInfo() ;
							fillData();
						}else {
							MyToastUtils.ToastShow(getApplicationContext(), "服务器异常，操作失败");
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
}
