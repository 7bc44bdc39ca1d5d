/*
 * Shows one venue's bookable court or coach time slots over a strip of days, lets the user toggle
 * slots into an order with a running total, and hands the order to ShoppingCart. Loading is a
 * chain. onResume requests venue info (GYMINFO), which fills the header and calls refreshTime. The
 * REFRESHTIME reply stores the server date and time in DMGApplication and calls drawingWeekDate,
 * which requests the court (GYM) or coach (COACH) grid for toWebDate. Each grid reply runs
 * drawingGymYard, which depends on the server time stored earlier. Selected slots live in orderGym
 * and orderCoach under date-plus-column-plus-time keys, so marks come back when a grid is redrawn.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.GymYardModel;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.YardGymModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DingWei_Runnable;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.MyScrollView;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GymYard extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes used as Message.what values; UIHanlder.handleMessage switches on them to pick
	 * the reply handling.
	 */
	private static final int REFRESHTIME = 0; // 连接服务器：获取系统时间
	private static final int GYM = 1; // 连接服务器：获得场馆与场次结构数据 
	private static final int COACH = 2; // 连接服务器：获得教练结构数据与场次数据
	private static final int GYMINFO = 3; // 连接服务器：获得场馆地址与电话等信息
	private static final int FAVORITE = 4; // 连接服务器：添加主场
	private static final int FAVORITENO = 5; // 连接服务器:取消主场
	/**
	 * Static, so one value is shared by every GymYard instance. It is true only when the "is_half"
	 * extra is exactly "1". When true, drawingGymYard counts two rows per hour and forOrder checks
	 * half-hour neighbours.
	 */
	private static boolean isHalf;
	/**
	 * Last total computed by calculateAmount; forOrder sends it as the "amount" entry of
	 * gym_order.
	 */
	private double amount;
	private TextView tv_total, tv_title, tv_phone, tv_next, tv_to_phone;
	private View tv_spite;
	private ImageView iv_back;
	private RelativeLayout rl_next, rl_coach;
	/**
	 * True while the court grid is shown, false for the coach grid; onClick keeps it opposite to
	 * isCoachSelect.
	 */
	private boolean isGymSelect;
	/**
	 * Static number of bookable days, taken from the "reserveDay" extra; it sizes rl_week_dates,
	 * weeks and weekOnClick, so it must be set before initView runs.
	 */
	private static int weekSum;
	/**
	 * heigth is width / 3, used for the header photo and info block; a 1080 px wide screen gives
	 * 360 px.
	 */
	private int heigth, width;
	/**
	 * Count of time entries in the first column. drawingGymYard lowers it by one before building
	 * cells, so the last time entry never becomes a bookable cell.
	 */
	private int timeNum;
	private String gymName, gymId, address, gymPhoto, latitude,
			longitude, firstTime, telephone, existCoach;
	private boolean isSigned;	
	/**
	 * One flag per day cell; after drawingWeekDate or a day tap, only the selected day's flag is
	 * true.
	 */
	private Boolean[] weekOnClick;
	/**
	 * Date sent as "date" in grid requests and used as the prefix of every order key, so the same
	 * slot on two days gives two keys.
	 */
	private String toWebDate;
	/**
	 * Index of the selected day counted from the server's today; used to build each order entry's
	 * "weekDate" label.
	 */
	private int weekSelectNum;

	private int reserveDay;

	private RelativeLayout[] rl_week_dates;

	/**
	 * First grid row drawn; rows before it are hours already past today and get no view, data or
	 * listener.
	 */
	private int beginTime;

	/**
	 * Each of the two scroll views is given the other through setScrollView in initView.
	 */
	private MyScrollView leftScro, main_scro;

	/**
	 * datas[column][row] is the slot map read from gymList ("time", "price", "state", "user_id");
	 * only rows from beginTime onward are filled.
	 */
	private Map<String, String>[][] datas;

	/**
	 * Per-cell selection flags for the active tab. They are null until a grid is drawn and set
	 * back to null after a payment in onResume; the tap listener returns early while the array is
	 * null.
	 */
	private Boolean[][] isSelectsGym;
	private Boolean[][] isSelectsCoach;
	private View[] weeks;

	/**
	 * Days between DMGApplication's begin date and the server's today; used for the initial day
	 * selection and the scroll offset.
	 */
	private int indexWeekSelect;

	/**
	 * Columns of the current grid: court entries after a GYM reply, coach entries after a COACH
	 * reply. The content of entry 0 supplies the time rows for every column.
	 */
	private List<GymYardModel> gymList;

	private View[] yardTypeNames, yardTimes;

	/**
	 * Cell view models indexed [column][row], rebuilt on each draw.
	 */
	private YardGymModel[][] yardGymModels;

	private LinearLayout rl_gym_coach;

	private TextView tv_gym, tv_coach;

	// 存储场地订单
	private Map<String, Map<String, String>> orderGym = new HashMap<String, Map<String, String>>();
	// 存储教练订单
	private Map<String, Map<String, String>> orderCoach = new HashMap<String, Map<String, String>>();
	// 存储总订单
	private Map<String, Map<String, Map<String, String>>> order = new HashMap<String, Map<String, Map<String, String>>>();
	
	private TextView tv_address;
	private View tv_gym_mark, tv_coach_mark;
	private ImageView iv_gym_photo;
	private RelativeLayout rl_gym_info,view_changdi;
	private boolean isCoachSelect;
	private HorizontalScrollView hs_alert_info;
	private TextView tv_alert_info;
	/**
	 * Chooses between the remove request and the add request in addOrDeleteMyGym.
	 */
	private boolean isMyGym;

	/**
	 * Parsed reply of the latest REFRESHTIME, GYM or COACH message; each reply overwrites it.
	 */
	private NormalModel result;

	private UIHanlder handler;
	/**
	 * Reset to 0 when a court list arrives and incremented once per column while drawing. With
	 * three columns, the cells get "yardType" "1", "2" and "3".
	 */
	private int yardType;

	/**
	 * Overwritten from the "gym_type" extra in onCreate. Slots can be selected only when it equals
	 * "00001"; any other value makes a tap open a NotificationDialog instead.
	 */
	private String gym_type="00002";

	/**
	 * Number of comma-separated codes in the venue's comment2.
	 */
	private int support;

	
	/**
	 * Reads the launch extras, records the venue in browse history and builds the views; no
	 * network request starts here, because onResume starts the loading chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the global payment flag so onResume does not treat an earlier payment as
		// belonging to this screen.
		DMGApplication.setPaySucess(false);
		setContentView(R.layout.gym_detail);
		width = CommonUtil.getScreenWidth(mContext);
		heigth = width / 3;
		isGymSelect = true;
		
		Intent intent = getIntent();
		gymName = intent.getStringExtra("name");
		saveLiuLanData();
		// Integer.parseInt throws if the "reserveDay" extra is missing or not numeric, so the
		// launching intent must supply it.
		reserveDay = Integer.parseInt(intent.getStringExtra("reserveDay"));
		GymYard.weekSum = reserveDay;// 预约天数
		handler = new UIHanlder(this);
		
		gymId = intent.getStringExtra("gym_id");
		gymPhoto = intent.getStringExtra("photo");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		existCoach = intent.getStringExtra("existCoach");
		isSigned=intent.getBooleanExtra("isSigned", false);
		gym_type=intent.getStringExtra("gym_type");
		String iF=intent.getStringExtra("is_half");
		// Only the exact string "1" enables half-hour mode; null or any other value leaves hourly
		// mode.
		if("1".equals(iF)){
			isHalf=true;
		}else{
			isHalf=false;
		}
		
		initView();
		// Only "0" hides the coach tab and its divider; any other value, including a missing
		// extra, shows them.
		if ("0".equals(existCoach)) {
			tv_spite.setVisibility(View.GONE);
			rl_coach.setVisibility(View.GONE);
			rl_gym_coach.setVisibility(View.GONE);
		} else {
			tv_spite.setVisibility(View.VISIBLE);
			rl_coach.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Saves the launch values so a recreated activity can restore them; selected slots and the
	 * order maps are not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("reserveDay", reserveDay);
		outState.putString("gymId", gymId);
		outState.putString("gymName", gymName);
		outState.putString("gymPhoto", gymPhoto);
		outState.putBoolean("isGymSelect", isGymSelect);
		outState.putString("latitude", latitude);
		outState.putString("longitude", longitude);
		outState.putBoolean("isHalf", isHalf);
		outState.putBoolean("isSigned", isSigned);
		outState.putString("existCoach", existCoach);
		outState.putString("gym_type", gym_type);
	}

	/**
	 * Runs after onCreate, so these values replace the intent values. The order maps are replaced
	 * with empty ones, so earlier selections start over.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		reserveDay = savedInstanceState.getInt("reserveDay");
		gymId = savedInstanceState.getString("gymId");
		gymName = savedInstanceState.getString("gymName");
		gymPhoto = savedInstanceState.getString("gymPhoto");
		isGymSelect = savedInstanceState.getBoolean("isGymSelect");
		order=new HashMap<String, Map<String,Map<String,String>>>();
		orderGym=new HashMap<String, Map<String,String>>();
		orderCoach=new HashMap<String, Map<String,String>>();
		latitude=savedInstanceState.getString("latitude");
		longitude=savedInstanceState.getString("longitude");
		isHalf=savedInstanceState.getBoolean("isHalf");
		isSigned=savedInstanceState.getBoolean("isSigned");
		existCoach=savedInstanceState.getString("existCoach");
	}

	/**
	 * Binds views and click listeners and sets up the header; it must run after width, heigth,
	 * isSigned and weekSum are set.
	 */
	private void initView() {
		hs_alert_info=(HorizontalScrollView)findViewById(R.id.hs_alert_info);
		tv_alert_info=(TextView)findViewById(R.id.tv_alert_info);
		rl_next=(RelativeLayout)findViewById(R.id.rl_next);
		rl_next.setVisibility(View.GONE);
		rl_gym_info=(RelativeLayout)findViewById(R.id.rl_gym_info);
		// The info block is screen width by width / 3, placed 50 dp below the top.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				width,heigth);
		params1.setMargins(0, CommonUtil.dip2px(mContext, 50), 0, 0);
		rl_gym_info.setLayoutParams(params1);
		rl_gym_info.setOnClickListener(this);
		view_changdi=(RelativeLayout)findViewById(R.id.view_changdi);
		
		leftScro = (MyScrollView) findViewById(R.id.leftScro);
		main_scro = (MyScrollView) findViewById(R.id.main_scro);
		// Each scroll view is handed the other one, pairing the time column with the slot grid.
		leftScro.setScrollView(main_scro);
		main_scro.setScrollView(leftScro);
		
		tv_gym = (TextView) findViewById(R.id.tv_gym);
		tv_gym_mark = findViewById(R.id.tv_gym_mark);
		tv_gym.setOnClickListener(this);
		tv_to_phone = (TextView) findViewById(R.id.tv_to_phone);
		tv_coach = (TextView)findViewById(R.id.tv_coach);
		tv_coach_mark = findViewById(R.id.tv_coach_mark);
		rl_coach = (RelativeLayout) findViewById(R.id.rl_coach);
		rl_gym_coach = (LinearLayout) findViewById(R.id.rl_gym_coach);
		tv_spite = findViewById(R.id.tv_spite);
		tv_to_phone.setOnClickListener(this);
		tv_coach.setOnClickListener(this);
		
		
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		// A signed venue's bottom button leads to forOrder; an unsigned venue's button gets a dial
		// icon and leads to forPhoneOrder (see onClick).
		if(isSigned){//已签约的
			tv_next.setText("下一步");
			findViewById(R.id.img_next).setVisibility(View.VISIBLE);
		}else{//未签约的
			tv_next.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dial), null, null, null);//设置左图标
			tv_next.setPadding(CommonUtil.dip2px(mContext,10), 0, 0, 0);
			findViewById(R.id.img_next).setVisibility(View.GONE);
			tv_next.setText("电话预订");
		}
		tv_total = (TextView) findViewById(R.id.tv_total);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_gym_photo = (ImageView) findViewById(R.id.iv_gym_photo);
		iv_gym_photo
				.setLayoutParams(new RelativeLayout.LayoutParams(width, heigth));
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_title.setText(gymName);
		// The image URL is ConnectIP.imageRoot followed by the photo path; the default drawable
		// shows while loading, on failure and for an empty URI.
		if (gymPhoto != null) {
			String url = new StringBuilder(String.valueOf(ConnectIP.imageRoot)).append(gymPhoto)
					.toString();
			DisplayImageOptions opt = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.gym_details_photo_default)
					.showImageOnLoading(R.drawable.gym_details_photo_default)
					.showImageOnFail(R.drawable.gym_details_photo_default)
					.build();
			imageLoader.displayImage(url, iv_gym_photo, opt);
		}
		rl_week_dates = new RelativeLayout[GymYard.weekSum];
		tv_total.setText("￥ 0.00");
	}

	/**
	 * Runs on every return to the foreground. It clears the shared cart order, wipes local
	 * selections after a successful payment, and restarts the loading chain unless the refresh
	 * flag is off.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(DMGApplication.getOrder()!=null){
			DMGApplication.getOrder().clear();
		}
		
		if (DMGApplication.isPaySucess()) {
			DMGApplication.setPaySucess(false);
			if (this.order != null) {
				this.order.clear();
			}
			if (this.orderGym != null) {
				this.orderGym.clear();
			}
			if (this.orderCoach != null) {
				this.orderCoach.clear();
			}
			// With the arrays null, taps on the old cells are ignored until a new grid is drawn.
			isSelectsGym = null;
			isSelectsCoach = null;
			rl_next.setVisibility(View.GONE);
		}

		// When the flag is off, this resume skips the reload and switches the flag back on, so
		// only one resume is skipped.
		if (DMGApplication.isFefresh()) {
			getGymInfo();
		} else {
			DMGApplication.setFefresh(true);
		}
	}

	/**
	 * Posts an empty request for the server time; the REFRESHTIME reply stores date, hour and
	 * minute and then redraws the day strip and grid. Tab switches also come through here, so each
	 * switch fetches fresh server time first.
	 */
	private void refreshTime() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(false, this, false, handler,
				ConnectIP.book_get_system_time_date, REFRESHTIME, map).run();
	}
	
	/**
	 * Requests venue details for gymId and the current user; the GYMINFO reply calls
	 * fillGymInfoData.
	 */
	private void getGymInfo() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, this, false, handler,
				ConnectIP.book_gym_app_introduce_1_3_0, GYMINFO, map).run();
	}

	/**
	 * Fills the header from the GYMINFO reply and then calls refreshTime, continuing the chain
	 * from info to time to days to grid.
	 */
	private void fillGymInfoData() {
		resultGymInfo.getIs_my_zhuchang();
		String comment2 = resultGymInfo.getComment2();
		// comment2 is a comma-separated code list. Each of the eleven codes checked below reveals
		// one icon; unknown codes are ignored, and a null or empty string shows none.
		if (comment2 != null && !comment2.equals("")) {
			// "001,004" gives support 2 and reveals two icons.
			support = comment2.split(",").length;
			String[] supporting =comment2.split(",");
			for(int x=0;x<support;x++){
				if(supporting[x].equals("001")){
					findViewById(R.id.iv_park).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("002")){
					findViewById(R.id.iv_changing_room).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("003")){
					findViewById(R.id.iv_wardrobe).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("004")){
					findViewById(R.id.iv_shower).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("005")){
					findViewById(R.id.iv_serve).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("006")){
					findViewById(R.id.iv_threader).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("007")){
					findViewById(R.id.iv_sunshade).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("008")){
					findViewById(R.id.iv_scoreboard).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("009")){
					findViewById(R.id.iv_chair).setVisibility(View.VISIBLE);
				}
				if(supporting[x].equals("010")){
					findViewById(R.id.iv_wifi).setVisibility(View.VISIBLE);
				}
			    if(supporting[x].equals("011")){
			    	findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
				}
			}
		}
		telephone = resultGymInfo.getTelephone();
		if (telephone != null) {
			tv_phone.setText(telephone);
		}
		address = resultGymInfo.getAddress();
		if (address != null) {
			tv_address.setText(address);
			// Also stores the address in a static field of DMGApplication for other screens to
			// read.
			DMGApplication.gymAddress=address;
		}
		refreshTime();	
	}

	// 取场地
	private void fromWebGetGymYard() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("date", toWebDate);
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, this, false, handler, ConnectIP.book_gym_yard,
				GYM, map).run();
	}

	/**
	 * GYMINFO reply kept for fillGymInfoData.
	 */
	private NormalModel resultGymInfo;

	// 取教练
	private void fromWebGetCoachYard() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("date", toWebDate);
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, this, false, handler, ConnectIP.book_gym_coach,
				COACH, map).run();
	}

	/**
	 * Rebuilds the day strip for weekSum days starting at the server's today, highlights the
	 * selected day, attaches a tap listener to each day, scrolls the strip to the selection and
	 * requests the grid for toWebDate.
	 */
	private void drawingWeekDate() {
		// With a begin date set, the preselected day is that date, and indexWeekSelect is its
		// distance in days from today.
		if (DMGApplication.getBeginDate() != null
				&& !DMGApplication.getBeginDate().equals("")) {
			indexWeekSelect = DateFormatUtils.resultSubtractDay(
					DMGApplication.getBeginDate(), DMGApplication.getNowDate());
			weekSelectNum = indexWeekSelect;
			toWebDate = DMGApplication.getBeginDate();
		}
		weeks = new View[GymYard.weekSum];
		HorizontalScrollView hs = (HorizontalScrollView) findViewById(R.id.hs_week);
		LinearLayout ll_week = (LinearLayout) findViewById(R.id.ll_week);
		// 释放
		ll_week.removeAllViews();
		hs.removeAllViews();
		for (int x = 0; x < GymYard.weekSum; x++) {
			weeks[x] = getLayoutInflater().inflate(R.layout.week, null);
			rl_week_dates[x] = (RelativeLayout) weeks[x]
					.findViewById(R.id.rl_week_date);
			TextView tv_week = (TextView) weeks[x].findViewById(R.id.tv_week);
			TextView tv_date = (TextView) weeks[x].findViewById(R.id.tv_date);
			// 设置点击滚动效果
			initWeekOnClick();
			weekOnClick[weekSelectNum] = true;
			// 根据点击状态显示不同颜色
			if (weekOnClick[x]) {
				// 选中
				rl_week_dates[x].setEnabled(false);
				rl_week_dates[x].setBackgroundColor(getResources().getColor(
						R.color.white));
				// 这里判断若为今天,则获取场地的时间为今天,这样才能传值
				if (x == 0) {
					toWebDate = DMGApplication.getNowDate();
				}
			} else {
				rl_week_dates[x].setEnabled(true);
				rl_week_dates[x].setBackgroundColor(getResources().getColor(
						R.color.e));
			}
			final int weekIndex = x;
			rl_week_dates[x]
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							for (int i = 0; i < GymYard.weekSum; i++) {
								if (i != weekIndex) {
									// 非当前点击的日期恢复为未选中状态
									rl_week_dates[i].setBackgroundColor(getResources()
											.getColor(R.color.e));
									weekOnClick[i] = false;
									((TextView) weeks[i]
											.findViewById(R.id.tv_week))
											.setTextColor(getResources()
													.getColor(
															R.color.BookText_2_0));
									((TextView) weeks[i]
											.findViewById(R.id.tv_date))
											.setTextColor(getResources()
													.getColor(
															R.color.BookText_2_0));
									rl_week_dates[i].setEnabled(true);
								} else {
									// 记录选中的日期
									weekSelectNum = i;
									rl_week_dates[i].setBackgroundColor(getResources()
											.getColor(R.color.white));
									weekOnClick[i] = true;
									toWebDate = DateFormatUtils.resultDate(
											DMGApplication.getNowDate(), weekIndex);
									rl_week_dates[i].setEnabled(false);
									if (isGymSelect) {
										fromWebGetGymYard();
									} else {
										fromWebGetCoachYard();
									}
								}
							}
						}
					});
			// Labels come from the server's today offset by x days, so cell x always shows day x.
			tv_week.setText(DateFormatUtils.formatWeek(
					DMGApplication.getNowDate(), x));
			tv_date.setText(DateFormatUtils.formatDate(
					DMGApplication.getNowDate(), x));
			ll_week.addView(weeks[x]);
		}
		hs.addView(ll_week);
		
		// Each day cell is taken as 70 dp wide; with indexWeekSelect 3 the strip scrolls 210 dp,
		// converted to pixels.
		int x_posit = CommonUtil.dip2px(getApplicationContext(), 70) * indexWeekSelect;
		hs.post(new DingWei_Runnable(hs, x_posit));
		
		if (isGymSelect) {
			fromWebGetGymYard();
		} else {
			fromWebGetCoachYard();
		}
	}

	/**
	 * Boolean elements start as null and unboxing null throws, so every flag is set to false
	 * explicitly.
	 */
	private void initWeekOnClick() {
		weekOnClick = new Boolean[GymYard.weekSum];
		for (int x = 0; x < GymYard.weekSum; x++) {
			weekOnClick[x] = false;
		}
	}

	// 当前时间是否大于等于30分钟
	private boolean isThirtyMinutes() {
		boolean flag=false;
		try {
			// 截取数据库时间
			if (Integer.parseInt(DMGApplication.getNowMinute()) >= 30) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}
	
	@SuppressWarnings("unchecked")
	private void drawingGymYard(boolean isToday) {
		if (isToday) {
			// 获取场馆的第一个时间段
			firstTime = gymList.get(0).getContent().get(0).get("time");
			// 获取当前用户订场最早时间
			int nowTime = Integer.parseInt(DMGApplication.getNowTime());
			// 获取数据库第一个时间
			int dataTime = Integer.parseInt(firstTime.split(":")[0]);
			// Half-hour example: first slot 08:00, now 10:40. (10-8)*2+2 = 6 skips 08:00 through
			// 10:30, so the grid starts at 11:00. Hourly with now at hour 10 gives 3, so it also
			// starts at 11:00. Before the first hour, every row shows.
			if (nowTime >= dataTime) {
				if(isHalf){//半点预订
					if(isThirtyMinutes()){//大于等于30分
						beginTime = ((nowTime - dataTime) *2 +2);
					}else{//小于30分
						beginTime = ((nowTime - dataTime) *2+1);
					}
				}else{//整点预订
					beginTime = ((nowTime - dataTime) + 1);
				}
			} else {
				beginTime = 0;
			}
			//判断当前时间结束时间
			timeNum = gymList.get(0).getContent().size();
			boolean flag;
			if(isHalf){
				//判断营业时间与当前时间
				if ((Integer.parseInt(DMGApplication.getNowTime())) >= (Integer.parseInt((firstTime.split(":"))[0]) + timeNum/2)) {
					flag=true;
				} else {
					flag=false;
				}
			}else{
				//判断营业时间与当前时间
				if ((Integer.parseInt(DMGApplication.getNowTime())) >= (Integer.parseInt((firstTime.split(":"))[0]) + timeNum-2)) {
					flag=true;
				} else {
					flag=false;
				}
			}
			
			if (flag) {
				hs_alert_info.setVisibility(View.GONE);
				tv_alert_info.setVisibility(View.VISIBLE);
				// Shows the first and last time entries of the first column as the opening hours.
				tv_alert_info.setText("场馆营业时间："
						+ gymList.get(0).getContent().get(0).get("time") + "-"
						+ gymList.get(0).getContent()
								.get(gymList.get(0).getContent().size() - 1)
								.get("time"));
			} else {
				// 营业时间栏隐藏
				tv_alert_info.setVisibility(View.GONE);
				hs_alert_info.setVisibility(View.VISIBLE);
			}
		} else {
			// On any day other than today, every row from the first one is shown.
			if (isGymSelect) {
				// 获取当前用户订场最早时间
				beginTime = 0;
				timeNum = gymList.get(0).getContent().size();
			} else {
				// 获取当前用户订场最早时间
				beginTime = 0;
				timeNum = gymList.get(0).getContent().size();
			}
			// 营业时间栏隐藏
			tv_alert_info.setVisibility(View.GONE);
			hs_alert_info.setVisibility(View.VISIBLE);
		}
		LinearLayout leftScroLinner = (LinearLayout) findViewById(R.id.leftScroLinner);
		LinearLayout topLinner = (LinearLayout) findViewById(R.id.topLinner);
		LinearLayout yardContent = (LinearLayout) findViewById(R.id.yardContent);
		
		// 释放
		leftScroLinner.removeAllViews();
		topLinner.removeAllViews();
		yardContent.removeAllViews();

		yardTimes = new View[timeNum];
		// Labels stop one short of timeNum, matching the cell rows after timeNum is lowered below;
		// 15 entries give labels for rows beginTime to 13.
		for (int y = beginTime; y < timeNum - 1; y++) {
			yardTimes[y] = getLayoutInflater().inflate(R.layout.gym_yard_time,
					null);
			TextView tv_time = (TextView) yardTimes[y]
					.findViewById(R.id.tv_time);
			String time = gymList.get(0).getContent().get(y).get("time");
			tv_time.setText(time);

			leftScroLinner.addView(yardTimes[y]);
		}// end for y
		int yardTypeNum = gymList.size();
		if (isGymSelect) {
			// A fresh array for the active tab only; each drawn cell's flag is set to false below,
			// and skipped rows stay null.
			isSelectsGym = new Boolean[yardTypeNum][timeNum];
		} else {
			isSelectsCoach = new Boolean[yardTypeNum][timeNum];
		}
		yardTypeNames = new View[yardTypeNum];
		View[] yardVerticals = new View[yardTypeNum];
		
		datas = new Map[yardTypeNum][timeNum];
		// From here timeNum is the exclusive end row for data, models and listeners.
		timeNum = timeNum -1;
		//获取当前场地的一列数据
		for (int i = 0; i < yardTypeNum; i++) {
			for (int y = beginTime; y < timeNum; y++) {
				datas[i][y] = gymList.get(i).getContent().get(y);
			}
		}
		// When today is past the last row, no cells or listeners are built, leaving only the
		// cleared grid.
		if (beginTime < timeNum) {
			yardGymModels = new YardGymModel[yardTypeNum][timeNum];
			for (int x = 0; x < yardTypeNum; x++) {
				yardTypeNames[x] = getLayoutInflater().inflate(
						R.layout.gym_yard_type_name, null);
				TextView tv_gym_type = (TextView) yardTypeNames[x]
						.findViewById(R.id.tv_gym_type);
				TextView tv_gym_no = (TextView) yardTypeNames[x]
						.findViewById(R.id.tv_gym_no);
				// Court columns show type and name; coach columns show only the coach name.
				if (isGymSelect) {
					tv_gym_type.setText(gymList.get(x).getYard_type());
					tv_gym_no.setText(gymList.get(x).getYard_name());
				} else {
					tv_gym_type.setText(gymList.get(x).getGym_coach_name());
				}
				topLinner.addView(yardTypeNames[x]);

				yardVerticals[x] = getLayoutInflater().inflate(
						R.layout.gym_yard_ll, null);
				LinearLayout ll_yard_one_all = (LinearLayout) yardVerticals[x]
						.findViewById(R.id.ll_yard_one_all);
				// 释放
				ll_yard_one_all.removeAllViews();
				yardType++;
				for (int y = beginTime; y < timeNum; y++) {
					gymList.get(x).getContent().get(y)
							.put("yardType", yardType + "");
					// Cell look by slot data: state "3" calls cannot(). A zero or null price, or
					// one of the listed states, calls over() with grey text, plus my() when
					// user_id is the logged-in user. State "0" with a price calls normal(). Any
					// other state keeps the model's initial look.
					String state = datas[x][y].get("state");
					String price = datas[x][y].get("price");
					yardGymModels[x][y] = new YardGymModel(this,price);
					// 当前订场的场
					if ("3".equals(state)) {
						yardGymModels[x][y].cannot();
					} else if ("0".equals(price)||"0.00".equals(price)||price==null||"1".equals(state)||"2".equals(state)||"3".equals(state)||"4".equals(state)||"6".equals(state)||"7".equals(state)||"8".equals(state)) 
					{
						yardGymModels[x][y].over();
						yardGymModels[x][y].getTv_yard().setTextColor(getResources().getColor(R.color.BookText));
						if (DMGApplication.getId()!=null && !DMGApplication.getId().equals("")
								&& DMGApplication.getId().equals(datas[x][y].get("user_id"))) {
							yardGymModels[x][y].my();
						}// end if
					} else if ("0".equals(state)) {
						yardGymModels[x][y].normal();
					}// end if
					
					ll_yard_one_all.addView(yardGymModels[x][y].getView());
					if (isGymSelect) {
						isSelectsGym[x][y] = false;
					} else {
						isSelectsCoach[x][y] = false;
					}
				}
				yardContent.addView(yardVerticals[x]);
			}
			// 获取场次
			for (int x = 0; x < yardTypeNum; x++) {
				for (int y = beginTime; y < timeNum; y++) {
					
					final int yardTypeIndex = x;
					final int yardTimeIndex = y;
					Map<String, Map<String, String>> temp = null;
					if (isGymSelect) {
						temp = this.orderGym;
					} else {
						temp = this.orderCoach;
					}
					if (!temp.isEmpty()) {
						Set<Entry<String, Map<String, String>>> entrySet = temp.entrySet();
						for (Entry<String, Map<String, String>> entry : entrySet) {
							if (entry.getKey().equals(toWebDate + gymList.get(yardTypeIndex).getYard_type()+ gymList.get(yardTypeIndex).getYard_name()+ datas[yardTypeIndex][yardTimeIndex].get("time"))
									||entry.getKey().equals(toWebDate + gymList.get(yardTypeIndex).getGym_coach_name() + "号"+ gymList.get(yardTypeIndex).getContent().get(yardTimeIndex).get("time")))
							{
								//指定的value状态为点击，更改状态，刷新view
								if (isGymSelect) {
									isSelectsGym[yardTypeIndex][yardTimeIndex] = true;
								} else {
									isSelectsCoach[yardTypeIndex][yardTimeIndex] = true;
								}
								yardGymModels[yardTypeIndex][yardTimeIndex].touch();
							}
						}
					}
					
					yardGymModels[x][y].getRl_yard().setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Re-reads price and state at tap time and applies the same
									// unavailability rule as the drawing pass, so greyed cells
									// only show a toast.
									String price = datas[yardTypeIndex][yardTimeIndex].get("price");
									String state = datas[yardTypeIndex][yardTimeIndex].get("state");
									Map<String, String> map=gymList.get(yardTypeIndex).getContent().get(yardTimeIndex);
									if ("0".equals(price)||"0.00".equals(price)||price==null||"1".equals(state)||"2".equals(state)||"3".equals(state)||"4".equals(state)||"6".equals(state)||"7".equals(state)||"8".equals(state)) 
									{
										if(isGymSelect){//已有预订
											MyToastUtils.ToastShow(getApplicationContext(),
												"此场地已被预订,您不可再去预订");
										}else{
											MyToastUtils.ToastShow(getApplicationContext(),
											"此教练已被预约,您不可再去预约");
										}
									}else{
										// Outside gym_type "00001", a tap only opens a
										// NotificationDialog and selects nothing.
										if(!"00001".equals(gym_type)){
											NotificationDialog dialog=new NotificationDialog(false, GymYard.this, "to400", null);
											dialog.show();
										}else{	
											if (isGymSelect) {
												if (isSelectsGym == null) {
													return;
												}
												//若已点击
												if (isSelectsGym[yardTypeIndex][yardTimeIndex]) {
													isSelectsGym[yardTypeIndex][yardTimeIndex] = false;
													//布局更改为普通状态
													yardGymModels[yardTypeIndex][yardTimeIndex].normal();
													orderGym.remove(toWebDate
																	+ gymList.get(yardTypeIndex).getYard_type()
																	+ gymList.get(yardTypeIndex).getYard_name()													
																	+ map.get("time"));
												} else {
													// Select: the slot's map is filled with booking
													// fields and stored under the same key the restore
													// pass checks.
													isSelectsGym[yardTypeIndex][yardTimeIndex] = true;
													//布局更改为点击状态
													yardGymModels[yardTypeIndex][yardTimeIndex].touch();
													//加入已存在的订单
													map.put("date", toWebDate);
													map.put("name", gymList.get(yardTypeIndex).getYard_type()
															+ gymList.get(yardTypeIndex).getYard_name());
													map.put("yardId", gymList.get(yardTypeIndex).getGym_yard_id());
													map.put("yardName", gymList.get(yardTypeIndex).getYard_name());
													map.put("yardType", gymList.get(yardTypeIndex).getContent().get(yardTimeIndex).get("yardType"));
													// Court entries carry coachId "0" and orderSubType
													// "1"; coach entries instead carry yardId "0",
													// yardType "0" and orderSubType "2".
													map.put("coachId", "0");
													map.put("orderSubType", "1");
													map.put("weekDate", DateFormatUtils.formatWeek(DMGApplication.getNowDate(), weekSelectNum));
													orderGym.put(toWebDate
																	+ gymList.get(yardTypeIndex).getYard_type()
																	+ gymList.get(yardTypeIndex).getYard_name()
																	+ map.get("time"), map);
												}
											} else {// 教练
												if (isSelectsCoach == null) {
													return;
												}
												if (isSelectsCoach[yardTypeIndex][yardTimeIndex]) {
													isSelectsCoach[yardTypeIndex][yardTimeIndex] = false;
													yardGymModels[yardTypeIndex][yardTimeIndex].normal();
													orderCoach.remove(toWebDate
																	+ gymList.get(yardTypeIndex).getGym_coach_name()
																	+ "号"+ map.get("time"));
												} else {
													isSelectsCoach[yardTypeIndex][yardTimeIndex] = true;
													yardGymModels[yardTypeIndex][yardTimeIndex].touch();
													map.put("date", toWebDate);
													map.put("name",gymList.get(yardTypeIndex).getGym_coach_name());
													map.put("yardId", "0");// 场地id
													map.put("yardName",	gymList.get(yardTypeIndex).getGym_coach_name());// 场地名称
													map.put("yardType", "0");// 场地type
													map.put("coachId", gymList.get(yardTypeIndex).getGym_coach_id());// 教练id
													map.put("orderSubType", "2");// 教练
													map.put("weekDate",DateFormatUtils.formatWeek(DMGApplication.getNowDate(), weekSelectNum));
													orderCoach.put(toWebDate+ gymList.get(yardTypeIndex).getGym_coach_name()+ "号"+ map.get("time"), map);
												}
											}
											// The total is recomputed from both maps after every
											// toggle, so selections on other days and in the other
											// tab count too.
											calculateAmount(orderGym, orderCoach);
											// The bottom bar hides only when neither map holds a
											// slot.
											if (orderGym.isEmpty()&& orderCoach.isEmpty()) {
												rl_next.setVisibility(View.GONE);
											} else {
												if("00001".equals(gym_type)){
													rl_next.setVisibility(View.VISIBLE);
												}else{
													NotificationDialog dialog=new NotificationDialog(false, GymYard.this, "to400", null);
													dialog.show();
												}
											}
									}
									} 
								}
							});
				}// end for y
			}// end for x
		}
		// Closes the progress dialog opened by the grid or time request.
		CustomProgressDialogUtils.dismissDialog();
	}
	
	/**
	 * 计算价格
	 * @param orderGym
	 * @param orderCoach
	 */
	private void calculateAmount(Map<String, Map<String, String>> orderGym,
			Map<String, Map<String, String>> orderCoach) {
		double ammount = 0;
		Set<Entry<String, Map<String, String>>> entrySet = orderGym.entrySet();
		for (Entry<String, Map<String, String>> entry : entrySet) {
			Set<Entry<String, String>> innerEntrySet = entry.getValue().entrySet();
			for (Entry<String, String> innerEntry : innerEntrySet) {
				if (innerEntry.getKey().equals("price")) {
					ammount += Double.parseDouble(innerEntry.getValue());
				}
			}
		}
		Set<Entry<String, Map<String, String>>> coachEntrySet = orderCoach.entrySet();
		for (Entry<String, Map<String, String>> entry : coachEntrySet) {
			Set<Entry<String, String>> innerCoachEntrySet = entry.getValue().entrySet();
			for (Entry<String, String> innerEntry : innerCoachEntrySet) {
				if (innerEntry.getKey().equals("price")) {
					ammount += Double.parseDouble(innerEntry.getValue());
				}
			}
		}
		// "#0.00" keeps a leading zero and two decimals: 0 shows as "0.00" and 0.5 as "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		tv_total.setText("¥ " + df.format(ammount));

		this.amount = ammount;
	}

	/**
	 * Posts a remove request when isMyGym is true and an add request otherwise, with gym and user
	 * ids.
	 */
	private void addOrDeleteMyGym() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", DMGApplication.getId());
		if (isMyGym) {
			new DmgHttpPost(false, this, true, handler,
					ConnectIP.book_delete_member_gym, FAVORITENO, map).run();
		} else {
			new DmgHttpPost(false, this, true, handler,
					ConnectIP.book_member_gym_add, FAVORITE, map).run();
		}
	}

	/**
	 * Clears the shared order data, rejects coach-only selections, and in half-hour mode rejects
	 * selections that are not whole hours. It then publishes the order and its summary to
	 * DMGApplication and opens ShoppingCart.
	 */
	private void forOrder() {
		// 清空会员场馆信息
		if (DMGApplication.getGym_order() != null) {
			DMGApplication.getGym_order().clear();
		}
		if (DMGApplication.getOrder() != null) {
			DMGApplication.getOrder().clear();
		}

		if (orderGym.isEmpty() && !orderCoach.isEmpty()) {
			MyToastUtils.ToastShow(getApplicationContext(), "请先选择场地！");
		} else {
			// Half-hour rule: every selected half-hour needs a selected neighbour in the same
			// column. The keys are joined as ",key1,key2" and searched as text. The part before
			// the first "号" identifies the column, and the part after it is read as hour:minute.
			if(isHalf){
				//存入订场
				int x=0;
				String[] gym = new String[orderGym.size()];
				String tempGym="";
				Set<Entry<String, Map<String, String>>> entrySet = orderGym.entrySet();
				for (Entry<String, Map<String, String>> entry : entrySet) {
					gym[x] = entry.getKey();
					tempGym+=","+entry.getKey();
					x++;
				}
				// In half-hour mode, a single court slot or none is refused.
				if(gym.length<=1){
					MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
					return;
				}else{
					for (int y=0;y<x;y++) {
						//场地号
						String gymSlot = gym[y].split("号")[0];
						//时间（时、分）
						int hour=Integer.parseInt(gym[y].split("号")[1].split(":")[0]);
						int min=Integer.parseInt(gym[y].split("号")[1].split(":")[1]);
						for(int z=0;z<x;z++){
							String o_01=null,o_02=null,o_11=null,o_12=null;
							// These prefixes add a leading zero to one-digit hours, so the
							// searched text matches keys like "号09:30". Hour 9 at :30 looks for
							// "号09:00" or "号10:00"; hour 10 at :00 looks for "号09:30" or "号10:30".
							if(hour<9){
								o_01="号0";
								o_02="号0";
								o_11="号0";
								o_12="号0";
							}else if(hour==9){
								o_01="号0";
								o_02="号0";
								o_11="号0";
								o_12="号";
							}else if(hour ==10){
								o_01="号0";
								o_02="号";
								o_11="号";
								o_12="号";
							}else{
								o_01="号";
								o_02="号";
								o_11="号";
								o_12="号";
							}
							if(gymSlot.equals(gym[z].split("号")[0])){
								// A :00 slot passes if (hour-1):30 or hour:30 is selected in the
								// same column; a :30 slot passes if hour:00 or (hour+1):00 is.
								// Selecting 09:30 and 10:00 passes, while 09:00 and 10:00 alone
								// fail.
								if(min==0){
									if(!((tempGym.contains(gymSlot+o_01+(hour-1)+":30"))||tempGym.contains(gymSlot+o_02+hour+":30"))){
										MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
										return;
									}
								}else if(min==30){
									if(!(tempGym.contains(gymSlot+o_11+hour+":00")||tempGym.contains(gymSlot+o_12+(hour+1)+":00"))){
										MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
										return;
									}
								}
							}
						}
					}
				}
				//判断教练
				if(orderCoach != null && !orderCoach.isEmpty()){
					int j=0;
					String[] coach = new String[orderCoach.size()];
					String tempCoach="";
					Set<Entry<String, Map<String, String>>> entrySet2 = orderCoach.entrySet();
					for (Entry<String, Map<String, String>> entry : entrySet2) {
						coach[j] = entry.getKey();
						tempCoach+=","+entry.getKey();
						j++;
					}
					if(gym.length<=1){
						MyToastUtils.ToastShow(getApplicationContext(), "教练预订，至少连续一个小时噢！");
						return;
					}else{
						for (int y=0;y<j;y++) {
							//场地号
							String coachSlot = coach[y].split("号")[0];
							//时间（时、分）
							int hour=Integer.parseInt(coach[y].split("号")[1].split(":")[0]);
							int min=Integer.parseInt(coach[y].split("号")[1].split(":")[1]);
							for(int z=0;z<j;z++){
								String o_01=null,o_02=null,o_11=null,o_12=null;
								if(hour<9){
									o_01="号0";
									o_02="号0";
									o_11="号0";
									o_12="号0";
								}else if(hour==9){
									o_01="号0";
									o_02="号0";
									o_11="号0";
									o_12="号";
								}else if(hour ==10){
									o_01="号0";
									o_02="号";
									o_11="号";
									o_12="号";
								}else{
									o_01="号";
									o_02="号";
									o_11="号";
									o_12="号";
								}
								if(coachSlot.equals(coach[z].split("号")[0])){
									if(min==0){
										if(!((tempCoach.contains(coachSlot+o_01+(hour-1)+":30"))||tempCoach.contains(coachSlot+o_02+hour+":30"))){
											MyToastUtils.ToastShow(getApplicationContext(), "教练预订，至少连续一个小时噢！");
											return;
										}
									}else if(min==30){
										if(!(tempCoach.contains(coachSlot+o_11+hour+":00")||tempCoach.contains(coachSlot+o_12+(hour+1)+":00"))){
											MyToastUtils.ToastShow(getApplicationContext(), "教练预订，至少连续一个小时噢！");
											return;
										}
									}
								}
							}
						}
					}
				}
			}
			// Both maps go under "gym" and "coach" in one order published through DMGApplication.
			order.put("gym", orderGym);
			order.put("coach", orderCoach);
			DMGApplication.setOrder(order);

			// gym_order carries the total as text from the double (180.0 becomes "180.0") and the
			// venue id under "yardId".
			Map<String, String> gym_order = new HashMap<String, String>();
			gym_order.put("amount", amount + "");
			gym_order.put("comment", "");
			// 场馆id
			gym_order.put("yardId", gymId);
			gym_order.put("gym_name", gymName);
			gym_order.put("user_id", DMGApplication.getId());
			gym_order.put("state", "0");
			DMGApplication.setGym_order(gym_order);
			// ShoppingCart gets the venue details directly as extras, alongside the shared order.
			Intent intent = new Intent(getApplicationContext(),
					ShoppingCart.class);
			intent.putExtra("gym_id", gymId);
			intent.putExtra("gym_name", gymName);
			intent.putExtra("gym_address", address);
			intent.putExtra("gym_photo", gymPhoto);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("telephone", telephone);
			intent.putExtra("isHalf", isHalf);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_next:
			// Booking requires login: signed venues go to forOrder, the others to forPhoneOrder.
			if(DMGApplication.isLogin()){
				if(isSigned){//已签约
					forOrder();
				}else{//未签约
					forPhoneOrder();
				}
			}else{
				noticeLogin();
			}
			break;
		case R.id.iv_favorite:
			addOrDeleteMyGym();
			break;
		case R.id.tv_gym:
			// Acts only when the coach tab is active. refreshTime refetches the time and then
			// redraws the days and the court grid; coach selections stay in orderCoach.
			if (isCoachSelect) {
				isCoachSelect = false;
				isGymSelect = true;
				tv_gym.setTextColor(getResources().getColor(
						R.color.homeTextColorSelect));
				tv_gym_mark.setVisibility(View.VISIBLE);
				tv_coach_mark.setVisibility(View.GONE);
				tv_coach.setTextColor(getResources().getColor(
						R.color.player_center_info_top_color));
				refreshTime();	
			}
			break;
		case R.id.rl_gym_info:
			MobclickAgent.onEvent(getApplicationContext(), "gymPresentation");
			//场馆介绍
			Intent intent = new Intent(getApplicationContext(), 
					GymInfoDetailed.class);
			intent.putExtra("gym_id", gymId);
			intent.putExtra("name", gymName);
			intent.putExtra("phone", telephone);
			startActivity(intent);
			break;
		case R.id.tv_to_phone:
			MobclickAgent.onEvent(getApplicationContext(), "phoneCall");
			Intent toPhoneintent = new Intent();
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			toPhoneintent.setAction(Intent.ACTION_DIAL);
			toPhoneintent.addCategory(Intent.CATEGORY_DEFAULT);// 设置类别为默认
			toPhoneintent.setData(Uri.parse("tel:4000000000"));
			startActivity(toPhoneintent);
			break;
		case R.id.tv_coach:
			// Acts only when the court tab is active; it mirrors the court-tab case, then reloads
			// through refreshTime.
			if (isGymSelect) {
				isCoachSelect = true;
				isGymSelect = false;
				tv_coach_mark.setVisibility(View.VISIBLE);
				tv_gym_mark.setVisibility(View.GONE);
				tv_gym.setTextColor(getResources().getColor(
						R.color.player_center_info_top_color));
				tv_coach.setTextColor(getResources().getColor(
						R.color.homeTextColorSelect));
				refreshTime();	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With a venue telephone on record, shows a confirm dialog whose confirm action opens the
	 * dialer and whose cancel does nothing; without one, shows a toast.
	 */
	private void forPhoneOrder() {
		if(!TextUtils.isEmpty(telephone)){
			AlertDialogUtil.showDialog_Phone_View(getLayoutInflater(), tv_phone, new Do_Confirm() {
				
				@Override
				public void doConfirm() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.addCategory(Intent.CATEGORY_DEFAULT);// 设置类别为默认
					intent.setData(Uri.parse("tel:4000000000"));
					startActivity(intent);
				}
			}, new Do_Confirm() {
				
				@Override
				public void doConfirm() {
				}
			}, "电话：4000000000");
		}else{
			MyToastUtils.ToastShow(getApplicationContext(), "此场馆没有留下电话");
		}
	}

	/**
	 * Clears the shared cart order so it does not outlive this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(DMGApplication.getOrder()!=null){
			DMGApplication.getOrder().clear();
		}
	}

	/*将浏览过的场馆存入浏览记录*/
	private void saveLiuLanData() {
		// 目标项
		String storrageString = new StringBuilder(gymName.trim()).toString();
		// 旧值
		int j=0;
		String[] listSearchData = SearchAty.getSearchData(GymYard.this,
				Constants.SHAREPRE_LIULANDATA).trim().split(";");
		for (int i = 0; i < listSearchData.length; i++) {
			if(j<4){
				if (!gymName.trim().equals(listSearchData[i])) {
					j++;
					storrageString += ";";
					storrageString += listSearchData[i];
				}
			}else{
				break;
			}
		}
		// 存储旧值目标项
		SearchAty.saveSearchData(GymYard.this,
				Constants.SHAREPRE_LIULANDATA, storrageString);
	}
	
	

	/**
	 * Receives network replies on the main thread. Each case closes the progress dialog and parses
	 * the message through NormalModelJsonForResultDispose, and replies run only while
	 * weakReference.get() returns the activity.
	 */
	private class UIHanlder extends Handler {
		WeakReference<GymYard> weakReference;

		public UIHanlder(GymYard gymYard) {
			weakReference = new WeakReference<GymYard>(gymYard);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GymYard gymYard = weakReference.get();
			if (gymYard != null) {
				switch (msg.what) {
				case REFRESHTIME:
					CustomProgressDialogUtils.dismissDialog();
					result = new NormalModelJsonForResultDispose(gymYard)
							.forResultDispose(msg);
					if (result != null) {
						// Code "0" stores the server date, hour and minute before drawingWeekDate,
						// because the day labels and today's row skipping read them; any exception
						// while drawing shows a toast.
						if (result.getCode().equals("0")) {
							try {
								DMGApplication.setNowDate(result
										.getNowDate());
								DMGApplication.setNowTime(result
										.getNowTime());
								DMGApplication.setNowMinute(result.getNowMinute());
								drawingWeekDate();
							} catch (Exception e) {
								MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
							}
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"数据获取失败,请返回重试!");
						}
					}
					break;
				case GYM:
					CustomProgressDialogUtils.dismissDialog();
					result = new NormalModelJsonForResultDispose(gymYard)
							.forResultDispose(msg);
					if (result != null && result.getGymYardLists() != null) {
						tv_alert_info.setVisibility(View.GONE);
						leftScro.setVisibility(View.VISIBLE);
						hs_alert_info.setVisibility(View.VISIBLE);
						view_changdi.setVisibility(View.VISIBLE);
						gymList = result.getGymYardLists();
						// The column counter restarts so the first court column gets yardType 1.
						yardType = 0;
						try {
							// A grid for the server's today skips past rows; any other date shows
							// all rows.
							if((DMGApplication.getNowDate()).equals(toWebDate)){
								drawingGymYard(true);
							}else{
								drawingGymYard(false);
							}
						} catch (Exception e) {
							MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
						}
					} else {
						// With no court list, the grid area is hidden.
						view_changdi.setVisibility(View.GONE);
					}
					break;
				case COACH:
					CustomProgressDialogUtils.dismissDialog();
					result = new NormalModelJsonForResultDispose(gymYard)
							.forResultDispose(msg);
					if (result != null && result.getGymCoachLists() != null) {
						gymList = result.getGymCoachLists();
						tv_alert_info.setVisibility(View.GONE);
						view_changdi.setVisibility(View.VISIBLE);
						leftScro.setVisibility(View.VISIBLE);
						hs_alert_info.setVisibility(View.VISIBLE);
						try {
							if((DMGApplication.getNowDate()).equals(toWebDate)){
								drawingGymYard(true);
							}else{
								drawingGymYard(false);
							}
						} catch (Exception e) {
							MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
						}
					} else {
						// With no coach list, the grid is hidden and a no-coach message is shown.
						hs_alert_info.setVisibility(View.GONE);
						tv_alert_info.setVisibility(View.VISIBLE);
						leftScro.setVisibility(View.GONE);
						tv_alert_info.setText("此场馆暂无驻场教练");
					}
					break;
				case GYMINFO:
					CustomProgressDialogUtils.dismissDialog();
					resultGymInfo = new NormalModelJsonForResultDispose(
							gymYard).forResultDispose(msg);
					if (resultGymInfo != null) {
							// Only code "0" fills the header, and that in turn triggers the time
							// refresh and grid load.
							if("0".equals(resultGymInfo.getCode())){
								fillGymInfoData();
							}else{
								MyToastUtils.ToastShow(getApplicationContext(), "获取场馆信息失败!");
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
