/*
 * Shows one coach's profile and a bookable timetable, and lets the user pick free hour slots
 * across several dates before moving on to an order screen. Opening or resuming the screen starts
 * a chain of requests whose replies all arrive on one handler. The coach info reply fills the
 * profile and then asks for server time. That time is stored in DMGApplication, and then the
 * coach's work times are fetched and drawn as a grid with one column per date and one row per
 * hour. Taps on free cells toggle entries in orderTemp and orderCoach, and the next button hands
 * orderCoach to DMGApplication before opening CoachOrder.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.CoachInfoModel;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.OtherCoachModel;
import com.norrelin.dmg.db.bean.OtherCoachYardModel;
import com.norrelin.dmg.db.bean.YardCoachModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CoachInfoModelJsonForResultDispose;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.OtherCoachModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.MyScrollView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CoachYard extends BaseActivity implements OnClickListener{
	
	/**
	 * Receives every network reply; the message code it carries selects how the reply is parsed
	 * and which step runs next.
	 */
	private UIHanlder handler;
	/**
	 * Message codes passed to DmgHttpPost and switched on in UIHanlder, so each must stay
	 * distinct.
	 */
	private final static int COACHINFO = 0;
	private final static int ADDMYCOACH = 1;
	private final static int DELETEMYCOACH = 2;
	private final static int COACH = 3;
	private final static int REFRESHTIME = 4;
	private ImageView iv_back;
	private RelativeLayout rl_call;
	private RelativeLayout rl_message;
	private ImageView iv_coach_photo;
	private TextView tv_coach_name;
	private ImageView iv_sex;
	private RelativeLayout rl_coach_info;
	private LinearLayout ll_grain_experience;
	private LinearLayout ll_game_experience;
	private TextView tv_brief;
	private TextView tv_price;
	private TextView tv_level;
	private ImageView iv_favorite;
	private TextView tv_game_experience;
	private TextView tv_train_experience;
	private Intent intent;
	private NormalModel result;
	private String real_name;
	private String sex;
	private String photo;
	private String coach_id;
	private String brief;
	private String level;
	private String price;
	private String myCoach;
	/**
	 * Static, so one value is shared by every instance of this activity; onCreate resets it, and
	 * fillData or the favorite replies set it again.
	 */
	private static boolean isMyCoach;
	private String gameExperience;
	private String trainExperience;
	private String phone;
	private OtherCoachYardModel ocym;
	/**
	 * The grid arrays below are indexed [date column][time row] and are rebuilt on each draw,
	 * sized from the reply.
	 */
	private YardCoachModel[][] yardModel;
	private int timeNum;
	private View[] yardTypeNames;
	private View[] yardTimes;
	/**
	 * Server date taken from the first time reply and kept afterwards, so a later draw can tell
	 * whether the day has moved on since picking began.
	 */
	private String dateFlag;
    private Boolean[][] isSelects;
    private Map<String, String>[][] datas;
    private int yardTypeNameLayout=R.layout.gym_yard_type_name;
	private int gymTypeId=R.id.tv_gym_type;
	private int gymNoId=R.id.tv_gym_no;
	/**
	 * Picks that outlive a redraw, unlike isSelects, which is reset to false on every draw.
	 */
	private Boolean[][] isSelectsFlag;
	private int yardLlLayout=R.layout.gym_yard_ll;
	private int yardOneAllId=R.id.ll_yard_one_all;
	private CoachInfoModel coachInfo;
	private int yardItemLayout=R.layout.gym_yard_item;
	private int tvYardId=R.id.tv_yard;
	private int bookTextColor=R.color.BookText;
	
	private RelativeLayout rl_next;
	private TextView tv_next;
	/**
	 * Both maps hold chosen slot maps keyed by coach date plus slot time, and MyOnClick changes
	 * them together; tv_next checks orderTemp but passes orderCoach on.
	 */
	private Map<String, Map<String, String>> orderTemp = new HashMap<String, Map<String, String>>();
    private Map<String, Map<String, String>> orderCoach = new HashMap<String, Map<String, String>>();
    /**
     * Hour of the tapped slot and current server hour, written by MyOnClick on each tap.
     */
    private int dataTime;
	private int nowTime;
	private MyScrollView leftScro;
	private MyScrollView main_scro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coach_yard);
		// Any failure while reading extras or binding views is handed to RestartProgram instead of
		// leaving a half-built screen.
		try {
			
			intent = getIntent();
			coach_id = intent.getStringExtra("coach_id");
			real_name = intent.getStringExtra("real_name");
			sex = intent.getStringExtra("sex");
			photo = intent.getStringExtra("photo");
			// Cleared here because the static value may still hold the state of a coach shown
			// earlier.
			isMyCoach = false;
			// Created before any request is sent so that every reply has a target.
			handler = new UIHanlder(this);
			
			initView();
		} catch (Exception e) {
			new RestartProgram(CoachYard.this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the coach identity and favorite flag so a recreated activity does not rely only on
		// its launching intent.
		outState.putString("coach_id", coach_id);
		outState.putString("real_name", real_name);
		outState.putString("sex", sex);
		outState.putString("photo", photo);
		outState.putBoolean("isMyCoach", isMyCoach);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate and before onResume, so these saved values replace
		// those read from the intent before getCoachInfo sends coach_id.
		coach_id = savedInstanceState.getString("coach_id");
		real_name = savedInstanceState.getString("real_name");
		sex = savedInstanceState.getString("sex");
		photo = savedInstanceState.getString("photo");
		isMyCoach = savedInstanceState.getBoolean("isMyCoach");
	}

	/**
	 * Only binds views and listeners; nothing is shown until the coach info reply calls fillData.
	 */
	private void initView(){			
		
		ll_grain_experience=(LinearLayout) findViewById(R.id.ll_grain_experience);
		ll_grain_experience.setOnClickListener(this);
		ll_game_experience=(LinearLayout) findViewById(R.id.ll_game_experience);
		ll_game_experience.setOnClickListener(this);	
		
		rl_coach_info=(RelativeLayout) findViewById(R.id.rl_coach_info);
		rl_coach_info.setOnClickListener(this);
		
		rl_next=(RelativeLayout) findViewById(R.id.rl_next);
		// Hidden until at least one slot is picked.
		rl_next.setVisibility(View.GONE);
		tv_next=(TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		leftScro=(MyScrollView) findViewById(R.id.leftScro);
		main_scro=(MyScrollView) findViewById(R.id.main_scro);
		leftScro.setScrollView(main_scro);
		main_scro.setScrollView(leftScro);
		
		//返回
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		//收藏
		iv_favorite=(ImageView) findViewById(R.id.iv_favorite);
		iv_favorite.setOnClickListener(this);
		

		//头像
		iv_coach_photo=(ImageView) findViewById(R.id.iv_coach_photo);
		//教练姓名
		tv_coach_name=(TextView) findViewById(R.id.tv_coach_name);
		//性别图标
		iv_sex=(ImageView) findViewById(R.id.iv_sex);
		//评分
		tv_level=(TextView) findViewById(R.id.tv_level);
		//个人宣言
		tv_brief=(TextView) findViewById(R.id.tv_brief);
		tv_price=(TextView) findViewById(R.id.tv_price);
		/**
		 * 打球经历
		 */
		tv_game_experience=(TextView) findViewById(R.id.tv_game_experience);
		//培训经历
		tv_train_experience=(TextView) findViewById(R.id.tv_train_experience);
		//拨打电话
		rl_call=(RelativeLayout) findViewById(R.id.rl_call);
		rl_call.setOnClickListener(this);
	    //发短信
		rl_message=(RelativeLayout) findViewById(R.id.rl_message);
		rl_message.setOnClickListener(this);
	}
	
	/**
	 * 填入数据
	 */
	private void fillData(){
		//设置教练头像
		if(photo!=null){
    		Picasso.with(getApplicationContext())
    		.load(ConnectIP.imageRoot+photo)
    		.into(iv_coach_photo);
		}else{
			iv_coach_photo.setBackgroundResource(R.drawable.default_photo);
		}
		//设置教练真实姓名
		if(real_name!=null){
			tv_coach_name.setText(real_name);
		}
		//设置教练的性别
		if(sex!=null){
			// Only "00001" selects the boy icon; any other non-null code, e.g. "00002", shows the
			// girl icon.
			if(sex.equals("00001")){
				iv_sex.setBackgroundResource(R.drawable.boy);
			}else{
				iv_sex.setBackgroundResource(R.drawable.girl);
			}
		}
		level=coachInfo.getContent().get("level");
		// Codes "00001" to "00009" map to 1.0 to 5.0 in steps of 0.5, e.g. "00004" becomes "2.5",
		// and "00010" to "00012" to 5.5, 6.0 and 7.0;
		// other codes are shown as they are, and null or empty shows just "L:".
		if (level!=null&&!level.equals("")) {
			if(level.equals("00001")){
				level="1.0";
			}
			if(level.equals("00002")){
				level="1.5";
			}
			if(level.equals("00003")){
				level="2.0";
			}
			if(level.equals("00004")){
				level="2.5";
			}
			if(level.equals("00005")){
				level="3.0";
			}
			if(level.equals("00006")){
				level="3.5";
			}
			if(level.equals("00007")){
				level="4.0";
			}
			if(level.equals("00008")){
				level="4.5";
			}
			if(level.equals("00009")){
				level="5.0";
			}
			if(level.equals("00010")){
				level="5.5";
			}
			if(level.equals("00011")){
				level="6.0";
			}
			if(level.equals("00012")){
				level="7.0";
			}
		}else{
			level="";
		}
		
		// For example, code "00006" is shown as "L:3.5".
		tv_level.setText("L:"+level);
		
		//设置个人宣言
		brief=coachInfo.getContent().get("brief");
		if(brief!=null){
			tv_brief.setText(brief);
		}else{
			tv_brief.setText("未填写个人宣言");
		}
		
		price=coachInfo.getContent().get("comment1");
		if(price!=null){
			tv_price.setText(price);
		}
		//判断教练是否收藏到我的教练
		myCoach=coachInfo.getContent().get("user_id_is_mycoach");
		// When the field is absent the favorite icon is hidden and isMyCoach keeps its previous
		// value.
		if(myCoach!=null){
			 if(myCoach.equals("no")){
			    	iv_favorite.setBackgroundResource(R.drawable.favorite_no);
			    	isMyCoach = false;
			 }else{
			    	iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
			    	isMyCoach = true;
			 }
		}else{
			iv_favorite.setVisibility(View.GONE);
		}
	
		//打球经历
		gameExperience=coachInfo.getContent().get("comment2");
		if(gameExperience!=null){
			tv_game_experience.setText(gameExperience);
		}
		//培训经历
		trainExperience=coachInfo.getContent().get("comment3");
		if(trainExperience!=null){
			tv_train_experience.setText(trainExperience);
		}
		//电话号码
		phone=coachInfo.getContent().get("phone");
		
		// Called last so the timetable request follows the profile.
		refreshTime();
	}
	
	/**
	 * 画出教练场
	 */
	 private void drawingCoachYard(){
    	//获取教练时间列表
    	timeNum=ocym.getContent().get(0).getContent().size();
    		
    	final LinearLayout leftScroLinner=(LinearLayout) findViewById(R.id.leftScroLinner);
    	final LinearLayout topLinner=(LinearLayout) findViewById(R.id.topLinner);
    	final LinearLayout yardContent=(LinearLayout) findViewById(R.id.yardContent);
    	
    	leftScroLinner.removeAllViews();
    	topLinner.removeAllViews();
    	yardContent.removeAllViews();
    	//最左侧时间列表
    	yardTimes=new View[timeNum];
    	String times;
    	for(int y=0;y<timeNum;y++){
    		
    		yardTimes[y]=getLayoutInflater().inflate(R.layout.gym_yard_time, null);
    		
    		TextView tv_time=(TextView) yardTimes[y].findViewById(R.id.tv_time);
    		
    		// Only the hour before the colon is used: "9:30" gives 9 and the label "09:00", while
    		// "14:00" stays "14:00".
    		int timei = Integer.parseInt(ocym.getContent().get(0).getContent().get(y).get("time").split(":")[0]);
    		if(timei<10){
    			times = "0"+timei+":00";
    		}else{
    			times = timei+":00";
    		}
    		
    		tv_time.setText(times);
    		leftScroLinner.addView(yardTimes[y]);
    	}
    		
    	
    	int yardTypeNum = ocym.getContent().size();
    	yardTypeNames=new View[yardTypeNum];
    	View[] yardVerticals=new View[yardTypeNum];
    	
    			
     	datas= new Map[yardTypeNum][timeNum];
    	yardModel=new YardCoachModel[yardTypeNum][timeNum];
    	isSelects = new Boolean[yardTypeNum][timeNum];
    	// Selection flags are allocated on the first draw and reallocated, with earlier flags
    	// copied, only when the grid size changes, so picks made before a refresh come back on
    	// the redrawn grid.
    	if (isSelectsFlag == null || isSelectsFlag.length != yardTypeNum
    			|| isSelectsFlag[0].length != timeNum) {
    		Boolean[][] oldFlags = isSelectsFlag;
    		isSelectsFlag = new Boolean[yardTypeNum][timeNum];
    		for (int x = 0; oldFlags != null && x < Math.min(oldFlags.length, yardTypeNum); x++) {
    			System.arraycopy(oldFlags[x], 0, isSelectsFlag[x], 0,
    					Math.min(oldFlags[x].length, timeNum));
    		}
		}
    	
    	
    	//向每个日期网球场数据中按时间添加数据
    	for(int x=0;x<yardTypeNum;x++){
    		for(int y=0;y<timeNum;y++){
    			// The maps are taken from ocym and changed in place, so the keys added below also
    			// appear in ocym and in any pick that holds these maps.
    			datas[x][y]=ocym.getContent().get(x).getContent().get(y);
    			//添加额外的数据
    			datas[x][y].put("date", ocym.getContent().get(x).getCoachDate());
    			datas[x][y].put("coach_id", coach_id);
    			datas[x][y].put("comment", "");
    			// Free slots get the current user's id, so a picked slot already names the booker
    			// when it reaches CoachOrder.
    			if ("0".equals(datas[x][y].get("state"))) {
    				datas[x][y].put("user_id", DMGApplication.getId());
    			}
    			datas[x][y].put("name", real_name);
    			
    			isSelects[x][y]=false;
    			
    			
    				// While the server date still equals dateFlag, earlier picks are kept and new
    				// cells start unpicked; once the date differs, every pick flag is cleared.
    				if(dateFlag.equals(DMGApplication.getNowDate())){//查询日期为当前日期不需要清空,返回暂时存储表单
	    				if(isSelectsFlag[x][y]==null){
	    					isSelectsFlag[x][y]=false;
	    				}
	    			}else{
	    				//查询日期不是当前日期需要清空表单数据
	    				isSelectsFlag[x][y]=false;
	    			}
    		}
    	}
    
    	//画教练场
    	for(int x=0;x<yardTypeNum;x++){
    		//添加日期表头
    		yardTypeNames[x]=getLayoutInflater().inflate(yardTypeNameLayout, null);
    		TextView tv_gym_type=(TextView) yardTypeNames[x].findViewById(gymTypeId);
    		TextView tv_gym_no=(TextView) yardTypeNames[x].findViewById(gymNoId);	
    		
    		// The header shows the weekday and the date, both formatted from the column's
    		// coachDate.
    		tv_gym_type.setText(DateFormatUtils.formatWeek(ocym.getContent().get(x).getCoachDate(),0));
    		tv_gym_no.setText(DateFormatUtils.formatDate(ocym.getContent().get(x).getCoachDate(),0));
    		
    		topLinner.addView(yardTypeNames[x]);
    		
    		//按时间画出单个场地
    		yardVerticals[x]=getLayoutInflater().inflate(yardLlLayout, null);
    		
    		LinearLayout ll_yard_one_all=(LinearLayout) yardVerticals[x].findViewById(yardOneAllId);
    		ll_yard_one_all.removeAllViews();
    		for(int y=0;y<timeNum;y++){
    			yardModel[x][y]=new YardCoachModel(CoachYard.this);
    			String state = datas[x][y].get("state"); 
    			
    			// State "0" is free; a free cell starts normal and is drawn as touched only if it
    			// was picked before and orderCoach still holds picks.
    			if(state.equals("0")){
    				
    				//可以预订并且从来不预约的
    				yardModel[x][y].normal();	
    				
    				//如果在多天中选择了教练
    				if(!orderCoach.isEmpty()){
	    				if(isSelectsFlag[x][y]){
	    					isSelects[x][y] = true;
	    					yardModel[x][y].touch();	
	    				}
    				}
    				
    				//如果是当天
					if(x==0){
						//如果是当前时间之前也要变成已预订
						if(Integer.parseInt(DMGApplication.getNowTime()) >= Integer.parseInt(datas[x][y].get("time").split(":")[0])){
							yardModel[x][y].over();
							yardModel[x][y].getTv_yard().setText("已预订");
						}
					}
				}
    			// States "1", "2" and "3" are taken; only a user with a non-empty id matching the
    			// slot's user_id sees the cell as their own, and other states keep the default
    			// cell.
    			if(state.equals("1")||state.equals("2")||state.equals("3")){
    				
    				if(!DMGApplication.getId().equals("")){
    					//如果本人已经预约
    					if(DMGApplication.getId().equals(datas[x][y].get("user_id"))){
    						yardModel[x][y].my();
    					}else{
    						//已经预订,不能预订
    						yardModel[x][y].over();
    						yardModel[x][y].getTv_yard().setText("已预订");
    					}
    				}else{
    					//已经预订,不能预订
						yardModel[x][y].over();
						yardModel[x][y].getTv_yard().setText("已预订");
    				}
    			}
    			
    			//给rl_yard绑定监听事件
    			yardModel[x][y].getRl_yard().setOnClickListener(new MyOnClick(x,y,yardModel[x][y]));
    			
    			//将模型添加到视图中
    			ll_yard_one_all.addView(yardModel[x][y].getView());		
    		}
    	
    		
    		//将列添加到内容中
    		yardContent.addView(yardVerticals[x]);
    		
    	}
    	
    }
	 
	 @Override
	protected void onResume() {
		super.onResume();
		
		getCoachInfo();
		
		//如果付款成功
		if(DMGApplication.isPaySucess()){
			//清空订单
			if(orderCoach != null){
				orderCoach.clear();
			}
			if(orderTemp != null){
				orderTemp.clear();
			}
			if(DMGApplication.getCoachOrder() != null){
				DMGApplication.getCoachOrder().clear();
			}
			//重置付款成功标记
			DMGApplication.setPaySucess(false);
			//隐藏下一步
			rl_next.setVisibility(View.GONE);
		}
	}
	 
	/**
	 * Holds the activity weakly and ignores replies once it is gone; the progress dialog is closed
	 * for every reply, including unknown codes.
	 */
	private class UIHanlder extends Handler {

		WeakReference<CoachYard> weakReference;
		
		public UIHanlder(CoachYard activity) {
			weakReference = new WeakReference<CoachYard>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			CoachYard activity = weakReference.get();
			if (activity != null) {
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case COACHINFO:{
					coachInfo = new CoachInfoModelJsonForResultDispose(
							CoachYard.this, false).forResultDispose(msg);
					
					// A null parse result leaves the screen unchanged, and nothing further is
					// requested.
					if (coachInfo != null) {
						if (coachInfo.getCode().equals("0")) {
							fillData();
						} else {
							MyToastUtils
							.ToastShow(CoachYard.this.getApplicationContext(), "获取教练基本信息失败");
						}
					}
					break;
				}
				case ADDMYCOACH:{
					result=new NormalModelJsonForResultDispose(CoachYard.this).forResultDispose(msg);
					if(result!=null){
						if(result.getCode().equals("0")){
							MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "添加为我的教练成功");
							iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
							isMyCoach = true;
							
						}else{
							MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "添加为我的教练失败");
						}	
					}
					
					break;
				}
				case DELETEMYCOACH:{
					result=new NormalModelJsonForResultDispose(CoachYard.this).forResultDispose(msg);
					if(result!=null){
						if(result.getCode().equals("0")){
							MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "删除我的教练成功");
							iv_favorite.setBackgroundResource(R.drawable.favorite_no);
							isMyCoach = false;
						}else{
							MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "删除我的教练失败");
						}
					}
					break;
				}
				case COACH:
					ocym=new OtherCoachModelJsonForResultDispose(CoachYard.this,false).forResultDispose(msg);
					
					// Missing content and drawing errors end in a toast rather than a partial
					// grid.
					if(ocym!=null){
						if(ocym.getCode().equals("0")){
							if (ocym.getContent()!=null) {
								try {
									drawingCoachYard();
								} catch (Exception e) {
									MyToastUtils.ToastShow(
											CoachYard.this.getApplicationContext(), "数据异常");
								}
							}else{
								MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "此教练没有设置工作时间");
							}
						}else{
							MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "获取此教练的工作时间失败");
						}
					}
					break;
				// Stores the server date, hour and minute in DMGApplication; the hour later marks
				// slots in the first column. dateFlag is set only on the first reply, so later
				// replies are compared with it before work times are requested.
				case REFRESHTIME:{
					result=new NormalModelJsonForResultDispose(CoachYard.this).forResultDispose(msg);
					if(result != null){
						if(result.getCode().equals("0")){
							DMGApplication.setNowDate(result.getNowDate());
							DMGApplication.setNowTime(result.getNowTime());
							DMGApplication.setNowMinute(result.getNowMinute());
							
							if(dateFlag == null){
								dateFlag = DMGApplication.getNowDate();
							}
							
							fromWebGetCoachYard();
						}else{
							MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "数据获取失败,请返回重试!");
						}
					}
					break;
				}
				default:
				break;
			 }
			}
		}
	}
	
	/**
	 * Sends a request with an empty body for server time; the reply arrives under REFRESHTIME.
	 */
	private void refreshTime(){
		//开始加载等待
		CustomProgressDialogUtils.showDialog(CoachYard.this);
		
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(false, CoachYard.this, false,handler,ConnectIP.book_get_system_time_date,REFRESHTIME,map).run();		
	}
	
	//获得教练基本信息
	private void getCoachInfo(){
				
		//开始加载等待
		CustomProgressDialogUtils.showDialog(CoachYard.this);
		Map<String,String> map=new HashMap<String,String>();
		map.put("user_id", DMGApplication.getId());
		map.put("coach_id", coach_id);

		new DmgHttpPost(false, CoachYard.this, false,handler,ConnectIP.book_coach_info_1_3_0,COACHINFO,map).run();
	}
	
	//获得教练的工作时间
    private void fromWebGetCoachYard() {
    	CustomProgressDialogUtils.showDialog(CoachYard.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("coach_id", coach_id);
		new DmgHttpPost(false, CoachYard.this, false,handler,ConnectIP.book_coach_app_time_1_3_0, COACH,map).run();
   }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.iv_back:
			//返回
			finish();
			break;
		case R.id.rl_message:
			// A missing or empty phone shows a toast instead of the dialog; confirming opens a
			// message addressed to phone, and cancelling does nothing.
			if(phone!=null&&!phone.equals("")){
				AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(),rl_call, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						// 发送短信
						Intent it = new Intent();
						it.setAction("android.intent.action.SENDTO");
						it.setData(Uri.parse("smsto:"+phone));
						startActivity(it);
					}
				}, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						//不操作
					}
				}, "确定要向"+phone+"号码发送信息？", "发送短信", "取消", "确定");
			}else{
				MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "此教练未留下电话");
			}
			break;
		case R.id.tv_next:
			//下一步,得判断是否选了时间
			if(!orderTemp.isEmpty()){
				DMGApplication.setCoachOrder(orderCoach);
				Intent intent=new Intent(CoachYard.this.getApplicationContext(), CoachOrder.class);				
				startActivity(intent);
				
			}else{
				MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "您没有任何教练的预约");
			}
			break;
		case R.id.iv_favorite:
			//加载中
			CustomProgressDialogUtils.showDialog(CoachYard.this);
			// Chooses delete or add by the current flag; the icon and flag change only when the
			// reply returns code "0".
			if(isMyCoach){
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("coach_id", coach_id);
				map1.put("user_id", DMGApplication.getId());
				new DmgHttpPost(false, CoachYard.this, true,handler,ConnectIP.book_delete_member_coach,DELETEMYCOACH,map1).run();
			}else{
				Map<String, String> map = new HashMap<String, String>();
				map.put("coach_id", coach_id);
				map.put("user_id", DMGApplication.getId());
				new DmgHttpPost(false, CoachYard.this, true,handler,ConnectIP.book_newcoach_add,ADDMYCOACH,map).run();
			}
			break;
		case R.id.rl_coach_info:
		case R.id.ll_game_experience:
		case R.id.ll_grain_experience:
			//跳转到教练信息界面
			Intent intent = new Intent(getApplicationContext(), CoachInfo.class);
			intent.putExtra("coach_id", coach_id);
			intent.putExtra("real_name", real_name);
			startActivity(intent);
			break;
		case R.id.rl_call:
			if(phone!=null&&!phone.equals("")){
				 AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(),rl_call, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						// 直接拨打电话
						Intent it = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in, and the user
						// still places the call.
						it.setAction("android.intent.action.DIAL");
						it.addCategory("android.intent.category.DEFAULT");
						it.setData(Uri.parse("tel:"+phone)); 
						startActivity(it);  	  
					}
				}, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						//不操作
					}
				}, "电话："+phone, "拨打电话", "取消", "确定");
				 
			}else{
				MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "此教练未留下电话");
			}
			break;
		default:
			break;
		}
		
	}

    /**
     * State, map and key are read once at construction, so a cell keeps its drawn state until the
     * next redraw builds new listeners.
     */
    private class MyOnClick implements OnClickListener{
    	int x,y;
    	private String state;
    	private YardCoachModel yardModel;
    	private OtherCoachModel ocm;
    	private Map<String, String> map;
    	private String index_str;
		public MyOnClick(int x,int y,YardCoachModel yardModel){
			this.state = datas[x][y].get("state");
			this.ocm = ocym.getContent().get(x);
			this.map = datas[x][y];
			// For example, the coachDate followed by "14:00"; the same key later removes what was
			// put.
			this.index_str = ocm.getCoachDate() + map.get("time");
			this.x=x;
			this.y=y;
			this.yardModel=yardModel;
		}

		@Override
		public void onClick(View v) {
			
			//如果在当前时间之前不作操作
			dataTime=Integer.parseInt(datas[x][y].get("time").split(":")[0]);
			nowTime=Integer.parseInt(DMGApplication.getNowTime());
			// Taps on hours at or before the current hour in the first column are ignored without
			// a toast, matching the booked look from the draw.
			if(x==0&&nowTime >= dataTime){
				return;
			}
			
			// Toggles the pick in the view, in both flag arrays and in both maps together so they
			// stay in step.
			if(state.equals("0")){
				
				//被选中,再次点击恢复
				if(isSelects[x][y]){					
					yardModel.normal();
					isSelects[x][y]=false;
					isSelectsFlag[x][y]=false;
					orderTemp.remove(index_str);
					orderCoach.remove(index_str);
	    			
				}else{
					isSelects[x][y]=true;
					isSelectsFlag[x][y]=true;
					yardModel.touch();
					
					//将选中的信息加入缓存map
					orderTemp.put(index_str,map);
					orderCoach.put(index_str,map);					
				}							
			}else{
				MyToastUtils.ToastShow(CoachYard.this.getApplicationContext(), "已被预订,不能继续预订");
			}
			
			//判断是否显示预定
			if(orderCoach.isEmpty()){
				rl_next.setVisibility(View.GONE);
			}else{
				rl_next.setVisibility(View.VISIBLE);	
			}
		}    	
    }
    
    
	@Override
	protected void onDestroy() {
		// Clears the payment flag so a later instance does not act on this instance's payment
		// result when it resumes.
		super.onDestroy();
		DMGApplication.setPaySucess(false);
	}
}
