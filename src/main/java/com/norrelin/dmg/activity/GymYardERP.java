/*
 * Shows one venue's booking screen: venue details, a strip of bookable days, and a grid of court
 * or coach time slots that the user taps to build an order. Data arrives in a fixed chain of
 * server calls. onResume calls getGymInfo, whose reply fills the header and calls refreshTime. The
 * server clock reply then draws the day strip, which fetches the slot grid for the chosen day and
 * mode. Selections live in orderGym and orderCoach and survive grid redraws. The next button
 * passes them either to the order confirmation screen or, via forPhoneOrder, to the manual order
 * screen.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.order.ActivityOrderConfirm;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.GymYardModel;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.TennisYardModel;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.modles.order.SearchYardVO;
import com.norrelin.dmg.modles.order.UnERPOrder;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DingWei_Runnable;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.MyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GymYardERP extends BaseActivity implements OnClickListener {

	/**
	 * Message codes passed to DmgHttpPost and matched in UIHanlder.handleMessage to route each
	 * reply. REFRESHTIME is the server clock, GYM and COACH are the slot grids, and GYMINFO is the
	 * venue details.
	 */
	private static final int REFRESHTIME = 0;
	private static final int GYM = 1;
	private static final int COACH = 2;
	private static final int GYMINFO = 3;
	private static final int FAVORITE = 4;
	private static final int FAVORITENO = 5;
	
	/**
	 * Raw flag from the intent; "1" turns on isHalf and is passed on unchanged to the detail
	 * screen.
	 */
	private String is_half;
	/**
	 * Static, so it is shared by every instance of this screen. When true, the grid is treated as
	 * half-hour steps (beginTime doubles the hour gap), and forOrder and forPhoneOrder require
	 * every chosen slot to have a neighbouring half hour.
	 */
	private static boolean isHalf;//场地是否复合
	
	/**
	 * Day offset of DMGApplication's begin date from the server's current date; it also sets how
	 * far the day strip is scrolled.
	 */
	private int indexWeekSelect;//选中的周天
	/**
	 * Index of the highlighted day in the strip; the click handlers use it to build the weekDate
	 * label stored in each chosen slot.
	 */
	private int weekSelectNum;//当前选中周天的下标
	private RelativeLayout[] rl_week_dates;//存放周天的数组
	private String toWebDate;//上传服务器的日期（yyyy-MM-dd）
	private View[] weeks;//通过循环填充的layout数组
	private static int weekSum;//显示周天的个数
	private Boolean[] weekOnClick;//判断是否是选中的周天
	/**
	 * Indexed [column][slot index] like datas; rebuilt on every redraw and then re-marked from
	 * orderGym or orderCoach. Set to null after a successful payment, so cell taps do nothing
	 * until the grid is drawn again.
	 */
	private Boolean[][] isSelectsGym,isSelectsCoach;//判断选中的场地
	/**
	 * Selected slots. Gym keys are date + yard type + yard name + time; coach keys are date +
	 * coach name + "号" + time. Because the date is part of the key, picks on different days
	 * coexist. Values are the slot maps taken from gymList.
	 */
	private Map<String, Map<String, String>> orderGym = new HashMap<String, Map<String,String>>(),
			orderCoach = new HashMap<String, Map<String,String>>();
	/**
	 * Filled by forOrder with the entries "gym" and "coach", then handed to DMGApplication for the
	 * confirmation screen.
	 */
	private Map<String,Map<String,Map<String,String>>> order = new HashMap<String, Map<String,Map<String,String>>>();//当天,需要预订的场地
	private boolean isGymSelect;
	private boolean isCoachSelect;

	/**
	 * Carries venue identity and the chosen gym slots to the manual order screen. Address and
	 * phone are set again once the venue details arrive.
	 */
	private UnERPOrder unERPOrder;// 未上ERP时预定对象
	//头
	private HorizontalScrollView hs_alert_info;// 显示提示信息
	private TextView tv_alert_info;//提示信息
	private ImageView iv_back;
	//信息
	private RelativeLayout tennishall_information;
	private ImageView tennishall_information_iv;
	private ImageView tennishall_information_detail;
	private TextView tennishall_information_name;
	private TextView tennishall_information_price;
	private ImageView tennishall_iv_park;
	private ImageView tennishall_iv_changing;
	private ImageView tennishall_iv_wardrobe;
	private ImageView tennishall_iv_refereechair;
	private ImageView tennishall_iv_sunshade;
	private ImageView tennishall_iv_serve;
	private ImageView tennishall_iv_threader;
	private ImageView tennishall_iv_shower;
	private ImageView tennishall_iv_vip;
	private ImageView tennishall_iv_wifi;
	private ImageView tennishall_iv_score;
	private TextView tennishall_address_text;
	private TextView tennishall_phone_text;
	private TextView tennishall_address_detail;
	private TextView tennishall_phone_detail;
	private RelativeLayout tennishall_address_rl;
	private RelativeLayout tennishall_phone_rl;
	//切换中教练和场馆
	private LinearLayout tennishall_gym_coach;
	private RelativeLayout radio_1;
	private RelativeLayout radio_2;
	private View tennishall_gym_line1;
	private View tennishall_gym_line2;
	private ImageView tennishall_gym_iv;
	private TextView tennishall_gym_text;
	private View tennishall_coach_line1;
	private View tennishall_coach_line2;
	private ImageView tennishall_coach_iv;
	private TextView tennishall_coach_text;
	//底部按钮
	private TextView tennishall_bottom_num;
	private RelativeLayout view_changdi;
	private TextView tv_next;
	private TextView tennishall_bottom_money;
	private RelativeLayout rl_next;
	//手滑场地
	private MyScrollView leftScro;
	private MyScrollView main_scro;
	//场馆数据
	private DecimalFormat df = new DecimalFormat("#0");
	/**
	 * Two-decimal formatter used for slot prices, the header price range and the manual order
	 * total.
	 */
	private DecimalFormat df2 = new DecimalFormat("#0.00");
	private int reserveDay;//可预定天数
	private String gymId;//场馆ID
	private String gymName;//场馆名称
	private String gymPhoto;//场馆图片
	private int support;//支持多少种配套设施
	private double amount;
	private String address;
	private String latitude,longitude;//场馆经纬度
	private boolean isSigned;
	private String existCoach;
	private String max_scj,min_scj;//场馆价格区间
	private String firstTime;
	private String telephone;//场馆电话
	private List<GymYardModel> gymList;
	
	private int beginTime;//第一个可显示时间段的下标
	/**
	 * Starts as the slot count of the first column. drawingGymYard then decrements it so that the
	 * final entry, whose time is only used as the closing time, gets no row or cell.
	 */
	private int timeNum;
	private View[] yardTimes;
	private View[] yardTypeNames;
	private UIHanlder handler;
	/**
	 * One cell view per [column][slot]; cells before beginTime stay null.
	 */
	private TennisYardModel[][] tennisYardModels;
	/**
	 * Same indices as tennisYardModels. Each entry is the server's slot map, holding keys such as
	 * "time", "price", "state" and "user_id".
	 */
	private Map<String, String>[][] datas;
	/**
	 * Running column counter written into each slot map as "yardType". The GYM reply resets it to
	 * 0; the COACH reply does not, so in coach mode it keeps counting from its previous value.
	 */
	private int yardType;

	private NormalModel result;
	private NormalModel resultGymInfo;

	/**
	 * True until the first venue details reply succeeds, so the first onResume always loads data
	 * even when the global refresh flag is off.
	 */
	private boolean isRefresh;
	private String gym_type = "00002";// 场馆类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the payment-success flag so that onResume does not treat a payment from an
		// earlier screen as one made here.
		DMGApplication.setPaySucess(false);
		isRefresh = true;
		try {
			setContentView(R.layout.tennishall_detail);
			isGymSelect = true;
			Intent intent = getIntent();// 上一页传过来的数据
			unERPOrder = new UnERPOrder();
			// A missing or non-numeric "reserveDay" extra throws here. The catch below then hands
			// control to RestartProgram instead of opening a broken screen.
			reserveDay = Integer.parseInt(intent.getStringExtra("reserveDay"));
			// The day strip shows exactly reserveDay entries; rl_week_dates and weekOnClick are
			// sized from this.
			weekSum = reserveDay;// 一周显示天数
			handler = new UIHanlder(this);
			gymId = intent.getStringExtra("gym_id");
			gymName = intent.getStringExtra("name");
			gymPhoto = intent.getStringExtra("photo");
			latitude = intent.getStringExtra("latitude");
			longitude = intent.getStringExtra("longitude");
			isSigned = intent.getBooleanExtra("isSigned", false);
			existCoach = intent.getStringExtra("existCoach");
			is_half = intent.getStringExtra("is_half");
			gym_type = intent.getStringExtra("gym_type");
			if ("1".equals(is_half)) {
				isHalf = true;
			} else {
				isHalf = false;
			}
			// 浏览记录
			saveLiuLanData();
			initView();
			unERPOrder.setYardID(gymId);
			unERPOrder.setYardName(gymName);
			// address and telephone are still null at this point; fillGymInfoData sets them on
			// unERPOrder again once the venue details reply arrives.
			unERPOrder.setYardAddress(address);
			unERPOrder.setYardPhone(telephone);
			unERPOrder.setLatitude(latitude);
			unERPOrder.setLongitude(longitude);
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any order left in the global holder from an earlier confirmation attempt is dropped each
		// time the screen is shown.
		if (DMGApplication.getOrder() != null) {
			DMGApplication.getOrder().clear();
		}
		// After a successful payment, every selection is cleared and the next button is hidden.
		// Because the selection arrays become null, cell taps are ignored until a redraw.
		if (DMGApplication.isPaySucess()) {// 支付成功返回刷新
			DMGApplication.setPaySucess(false);
			if (order != null) {
				order.clear();
			}
			if (orderGym != null) {
				orderGym.clear();
			}
			if (orderCoach != null) {
				orderCoach.clear();
			}
			isSelectsGym = null;
			isSelectsCoach = null;
			rl_next.setVisibility(View.GONE);
		}

		// On a first show, or when another screen asked for a refresh, the selections are cleared.
		// calculateAmount then resets the counters to 0 and ¥0.00. Next, the whole load chain is
		// restarted through getGymInfo.
		if (DMGApplication.isFefresh() || isRefresh) {// 场馆详情刷新
			if (order != null) {
				order.clear();
			}
			if (orderGym != null) {
				orderGym.clear();
			}
			if (orderCoach != null) {
				orderCoach.clear();
			}
			calculateAmount(orderGym, orderCoach);
			// After the clears above both maps are empty, so this always takes the GONE branch
			// here.
			if (orderGym.isEmpty() && orderCoach.isEmpty()) {
				rl_next.setVisibility(View.GONE);
			} else {
				rl_next.setVisibility(View.VISIBLE);
			}
			getGymInfo();
		}
		
	}

	/**
	 * Runs on a successful GYMINFO reply. It shows facility icons, the photo, name, price range,
	 * address and phone, then starts the clock request that leads to the grid. Icons are only ever
	 * made visible here, never hidden again.
	 */
	private void fillGymInfoData() {
		resultGymInfo.getIs_my_zhuchang();
		String comment2 = resultGymInfo.getComment2();
		// comment2 is a comma-separated list of facility codes. Each known code reveals one icon,
		// and unknown codes are ignored.
		if (comment2 != null && !comment2.equals("")) {
			support = comment2.split(",").length;
			String[] supporting = comment2.split(",");
			for (int x = 0; x < support; x++) {
				if (supporting[x].equals("001")) {
					tennishall_iv_park.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("002")) {
					tennishall_iv_changing.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("003")) {
					tennishall_iv_wardrobe.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("004")) {
					tennishall_iv_shower.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("005")) {
					tennishall_iv_serve.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("006")) {
					tennishall_iv_threader.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("007")) {
					tennishall_iv_score.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("008")) {
					tennishall_iv_sunshade.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("009")) {
					tennishall_iv_refereechair.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("010")) {
					tennishall_iv_wifi.setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("011")) {
					tennishall_iv_vip.setVisibility(View.VISIBLE);
				}
			}
		}

		if (gymPhoto != null) {
			// Backslashes in the stored path are turned into forward slashes before the path is
			// appended to the image root to form the URL.
			String url = new StringBuilder(String.valueOf(ConnectIP.imageRoot)).append(gymPhoto).toString().replaceAll("\\\\", "/");
			DisplayImageOptions opt = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.changguan_default_img)
					.showImageOnLoading(R.drawable.changguan_default_img).showImageOnFail(R.drawable.changguan_default_img)
					.displayer(new RoundedBitmapDisplayer(5)).build();
			imageLoader.displayImage(url, tennishall_information_iv, opt);
		}

		tennishall_information_name.setText(gymName);
		// Prices are formatted to two decimals, and a trailing ".00" is cut. For example, 80
		// becomes "80.00", which becomes "80", while 80.5 stays "80.50". The header then reads
		// "¥80-120/小时". A non-numeric price throws here.
		String s = df2.format(Double.valueOf(resultGymInfo.getMin_scj()));
		int tempInt = s.indexOf(".00");
		tennishall_information_price.setText("¥");
		tennishall_information_price.append(tempInt > 0 ? s.subSequence(0, tempInt) : s);
		tennishall_information_price.append("-");
		String s1 = df2.format(Double.valueOf(resultGymInfo.getMax_scj()));
		tempInt = s1.indexOf(".00");
		tennishall_information_price.append(tempInt > 0 ? s1.subSequence(0, tempInt) : s1);
		tennishall_information_price.append("/小时");
		address = resultGymInfo.getAddress();
		if (address != null) {
			tennishall_address_text.setText(address);
			// Stored globally as well, for other screens to read.
			DMGApplication.gymAddress = address;
			unERPOrder.setYardAddress(address);
		}
		telephone = resultGymInfo.getTelephone();
		if (telephone != null) {
			tennishall_phone_text.setText(telephone);
			unERPOrder.setYardPhone(telephone);
		}

		// Chains to the server clock request; its reply draws the day strip and then the grid.
		refreshTime();
	}
	
	/**
	 * Requests venue details for this gym and user. The reply returns as a GYMINFO message to the
	 * handler.
	 */
	private void getGymInfo() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String,String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, this, false, handler, ConnectIP.book_gym_app_introduce_2_4_0, GYMINFO, map).run();
	}

	/**
	 * Fetches the server's current date and time. Those values, not the device clock, decide
	 * "today", the first visible slot and the day labels.
	 */
	private void refreshTime() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(false, this, false, handler, ConnectIP.book_get_system_time_date, REFRESHTIME, map).run();
	}

	/**
	 * Loads the court grid for toWebDate; the reply is routed as GYM. toWebDate must already be
	 * set by drawingWeekDate.
	 */
	private void fromWebGetGymYard() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();// 参数列表
		map.put("gym_id", gymId);
		map.put("date", toWebDate);
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, this, false, handler, ConnectIP.book_gym_yard, GYM, map).run();
	}

	/**
	 * Loads the coach grid for toWebDate; the reply is routed as COACH and reuses gymList and
	 * drawingGymYard.
	 */
	private void fromWebGetCoachYard() {
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("date", toWebDate);
		map.put("user_id", DMGApplication.getId());
		new DmgHttpPost(false, this, false, handler, ConnectIP.book_gym_coach, COACH, map).run();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the intent-derived values so the screen can be rebuilt without its original
		// extras.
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

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		reserveDay = savedInstanceState.getInt("reserveDay");
		gymId = savedInstanceState.getString("gymId");
		gymName = savedInstanceState.getString("gymName");
		gymPhoto = savedInstanceState.getString("gymPhoto");
		isGymSelect = savedInstanceState.getBoolean("isGymSelect");
		// Fresh empty order maps replace the old ones, so selections are not carried across
		// recreation.
		order = new HashMap<String, Map<String,Map<String,String>>>();
		orderGym = new HashMap<String, Map<String,String>>();
		orderCoach = new HashMap<String, Map<String,String>>();
		latitude = savedInstanceState.getString("latitude");
		longitude = savedInstanceState.getString("longitude");
		isHalf = savedInstanceState.getBoolean("isHalf");
		isSigned = savedInstanceState.getBoolean("isSigned");
		existCoach = savedInstanceState.getString("existCoach");
	}
	
	private void initView() {
		//头
		hs_alert_info = (HorizontalScrollView) findViewById(R.id.hs_alert_info);
		tv_alert_info = (TextView) findViewById(R.id.tv_alert_info);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		view_changdi = (RelativeLayout) findViewById(R.id.view_changdi);
		//信息
		leftScro = (MyScrollView) findViewById(R.id.leftScro);
		main_scro = (MyScrollView) findViewById(R.id.main_scro);
		// Each scroll view is given the other, so the time column and the slot grid scroll
		// together.
		leftScro.setScrollView(main_scro);
		main_scro.setScrollView(leftScro);
		tennishall_information = (RelativeLayout) findViewById(R.id.tennishall_information);
		tennishall_information_iv = (ImageView) findViewById(R.id.tennishall_information_iv);
		tennishall_information_detail = (ImageView) findViewById(R.id.tennishall_information_detail);
		tennishall_information_name = (TextView) findViewById(R.id.tennishall_information_name);
		tennishall_information_price = (TextView) findViewById(R.id.tennishall_information_price);
		tennishall_iv_park = (ImageView) findViewById(R.id.tennishall_iv_park);
		tennishall_iv_vip = (ImageView) findViewById(R.id.tennishall_iv_vip);
		tennishall_iv_changing = (ImageView) findViewById(R.id.tennishall_iv_changing);
		tennishall_iv_wardrobe = (ImageView) findViewById(R.id.tennishall_iv_wardrobe);
		tennishall_iv_refereechair = (ImageView) findViewById(R.id.tennishall_iv_refereechair);
		tennishall_iv_sunshade = (ImageView) findViewById(R.id.tennishall_iv_sunshade);
		tennishall_iv_serve = (ImageView) findViewById(R.id.tennishall_iv_serve);
		tennishall_iv_threader = (ImageView) findViewById(R.id.tennishall_iv_threader);
		tennishall_iv_shower = (ImageView) findViewById(R.id.tennishall_iv_shower);
		tennishall_iv_wifi = (ImageView) findViewById(R.id.tennishall_iv_wifi);
		tennishall_iv_score = (ImageView) findViewById(R.id.tennishall_iv_score);
		tennishall_address_text = (TextView) findViewById(R.id.tennishall_address_text);
		tennishall_phone_text = (TextView) findViewById(R.id.tennishall_phone_text);
		tennishall_address_detail = (TextView) findViewById(R.id.tennishall_address_detail);
		tennishall_phone_detail = (TextView) findViewById(R.id.tennishall_phone_detail);
		tennishall_address_rl = (RelativeLayout) findViewById(R.id.tennishall_address_rl);
		tennishall_phone_rl = (RelativeLayout) findViewById(R.id.tennishall_phone_rl);
		//切换中教练和场馆
		tennishall_gym_coach = (LinearLayout) findViewById(R.id.tennishall_gym_coach);
		radio_1 = (RelativeLayout) findViewById(R.id.radio_1);
		radio_2 = (RelativeLayout) findViewById(R.id.radio_2);
		tennishall_gym_line1 = findViewById(R.id.tennishall_gym_line1);
		tennishall_gym_line2 = findViewById(R.id.tennishall_gym_line2);
		tennishall_gym_iv = (ImageView) findViewById(R.id.tennishall_gym_iv);
		tennishall_gym_text = (TextView) findViewById(R.id.tennishall_gym_text);
		tennishall_coach_line1 = findViewById(R.id.tennishall_coach_line1);
		tennishall_coach_line2 = findViewById(R.id.tennishall_coach_line2);
		tennishall_coach_iv = (ImageView) findViewById(R.id.tennishall_coach_iv);
		tennishall_coach_text = (TextView) findViewById(R.id.tennishall_coach_text);
		//底部按钮
		tennishall_bottom_num = (TextView) findViewById(R.id.tennishall_bottom_num);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tennishall_bottom_money = (TextView) findViewById(R.id.tennishall_bottom_money);
		rl_next = (RelativeLayout) findViewById(R.id.rl_next);
		//初始化数据
		if (isSigned && "1".equals(existCoach)) {
			tennishall_gym_coach.setVisibility(View.VISIBLE);
		} else {
			tennishall_gym_coach.setVisibility(View.GONE);
		}
		rl_next.setVisibility(View.GONE);
		// Allocated here once; drawingWeekDate fills it on each call using the same weekSum.
		rl_week_dates = new RelativeLayout[weekSum];
		tennishall_bottom_money.setText("￥ 0.00");
		//设置点击事件
		iv_back.setOnClickListener(this);
		tennishall_address_rl.setOnClickListener(this);
		tennishall_phone_rl.setOnClickListener(this);
		tennishall_information.setOnClickListener(this);
		tennishall_information_detail.setOnClickListener(this);
		tennishall_address_detail.setOnClickListener(this);
		tennishall_phone_detail.setOnClickListener(this);
		radio_1.setOnClickListener(this);
		radio_2.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}
	
	/**
	 * 填充周天
	 */
	private void drawingWeekDate() {
		// 时间转换
		if (!(DMGApplication.getBeginDate() == null || DMGApplication.getBeginDate().equals(""))) {
			indexWeekSelect = DateFormatUtils.resultSubtractDay(DMGApplication.getBeginDate(), DMGApplication.getNowDate());
			weekSelectNum = indexWeekSelect;
			toWebDate = DMGApplication.getBeginDate();
		}
		weeks = new View[weekSum];
		final HorizontalScrollView hs = (HorizontalScrollView) findViewById(R.id.hs_week);
		final LinearLayout ll_week = (LinearLayout) findViewById(R.id.ll_week);
		// Both containers are emptied because ll_week is re-added to hs at the end; re-adding a
		// view that already has a parent would throw.
		ll_week.removeAllViews();
		hs.removeAllViews();// 清楚所有view
		for (int x = 0; x < weekSum; x++) {
			weeks[x] = getLayoutInflater().inflate(R.layout.tennis_week, null);
			rl_week_dates[x] = (RelativeLayout) weeks[x].findViewById(R.id.rl_week_date);
			final TextView tv_date = (TextView) weeks[x].findViewById(R.id.tv_date);
			final TextView tv_week = (TextView) weeks[x].findViewById(R.id.tv_week);

			// The array is recreated on every pass, so only weekSelectNum is marked true. When x
			// reaches that index, the day is drawn as selected and disabled.
			initWeekOnClick();
			weekOnClick[weekSelectNum] = true;
			// 判断周天是不是默认的
			if (weekOnClick[x]) {
				rl_week_dates[x].setEnabled(false);
				rl_week_dates[x].setBackgroundResource(R.drawable.week_bg_p);
				tv_date.setTextColor(getResources().getColor(R.color.white));
				tv_week.setTextColor(getResources().getColor(R.color.white));
				// When the first day is the selected one, the request date is the server's current
				// date.
				if (x == 0) {// 默认点击当前日期
					toWebDate = DMGApplication.getNowDate();
				}
			} else {
				rl_week_dates[x].setEnabled(true);
				rl_week_dates[x].setBackgroundResource(R.drawable.dmg_button_style3);
			}
			final int xx = x;
			rl_week_dates[x].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets every other day to the normal style and enables it. It then marks the
					// tapped day, disables it so a second tap does nothing, and reloads the grid.
					for (int i = 0; i < weekSum; i++) {// 点击除此以外
						if (i != xx) {
							rl_week_dates[i].setBackgroundResource(R.drawable.dmg_button_style3);
							weekOnClick[i] = false;
							((TextView) weeks[i].findViewById(R.id.tv_week)).setTextColor(getResources().getColor(R.color.book_gym_week));
							((TextView) weeks[i].findViewById(R.id.tv_date)).setTextColor(getResources().getColor(R.color.book_gym_date));
							rl_week_dates[i].setEnabled(true);
						} else {
							tv_week.setTextColor(getResources().getColor(R.color.white));
							tv_date.setTextColor(getResources().getColor(R.color.white));
							weekSelectNum = i;
							rl_week_dates[i].setBackgroundResource(R.drawable.week_bg_p);
							weekOnClick[i] = true;
							// The date is recomputed as now + xx days, so the request date always
							// matches the tapped position.
							toWebDate = DateFormatUtils.resultDate(DMGApplication.getNowDate(), xx);
							rl_week_dates[i].setEnabled(false);
							// 从服务器获取场馆状态
							if (isGymSelect) {
								fromWebGetGymYard();
							} else {
								fromWebGetCoachYard();
							}
						}
					}
				}
			});

			// The first two days are labelled "今天" and "明天"; later days get a formatted date
			// derived from the server date plus x.
			if (x == 0) {
				tv_date.setText("今天");
			} else if (1 == x) {
				tv_date.setText("明天");
			} else {
				tv_date.setText(DateFormatUtils.formatDate(DMGApplication.getNowDate(), x));
			}
			tv_week.setText(DateFormatUtils.formatWeek(DMGApplication.getNowDate(), x));
			ll_week.addView(weeks[x]);
		}
		hs.addView(ll_week);

		// For example, indexWeekSelect 3 scrolls to 210dp. The scroll is posted so it runs after
		// layout, when the strip has a width.
		int x_posit = CommonUtil.dip2px(getApplicationContext(), 70) * indexWeekSelect;
		hs.post(new DingWei_Runnable(hs, x_posit));// 自动定位到第几个

		// The first grid load for the selected day, in the current mode.
		if (isGymSelect) {
			fromWebGetGymYard();
		} else {
			fromWebGetCoachYard();
		}
	}

	/**
	 * Makes a new array with every day unselected; the caller then marks one index.
	 */
	private void initWeekOnClick() {
		weekOnClick = new Boolean[weekSum];
		for (int x = 0; x < weekSum; x++) {
			weekOnClick[x] = false;
		}
	}

	/**
	 * True when the server minute is 30 or more. An unparsable or missing minute counts as false.
	 */
	private boolean isThirtyMinutes() {
		boolean b = false;
		try {
			int dataTime = Integer.parseInt(DMGApplication.getNowMinute());
			if (dataTime >= 30) {// 满足下一个半点
				b = true;
			}
		} catch (Exception e) {

		}
		return b;
	}

	/**
	 * Draws the time column, the column headers and the cells for gymList. It then restores
	 * highlights for slots already in orderGym or orderCoach and wires each cell's tap to toggle
	 * its selection. For today, slots that have already started are skipped, and an alert shows
	 * opening hours once the day is nearly over.
	 */
	private void drawingGymYard(boolean isToday) {// 填充场馆数据
		if (isToday) {// 是当天的时候
			// The first slot of the first column gives the opening hour; every column is assumed
			// to share the same time rows.
			firstTime = gymList.get(0).getContent().get(0).get("time");
			int nowTime = Integer.parseInt(DMGApplication.getNowTime());
			int dataTime = Integer.parseInt(firstTime.split(":")[0]);
			// For example, with the first slot at 08:00 and server time 10:40, half-hour mode
			// gives (10-8)×2+2 = 6, so the grid starts at 11:00; at 10:20 it gives 5, starting at
			// 10:30. Hourly mode gives 10-8+1 = 3, also 11:00.
			if (nowTime >= dataTime) {
				if (isHalf) {
					if (isThirtyMinutes()) {
						beginTime = (nowTime - dataTime) * 2 + 2;
					} else {
						beginTime = (nowTime - dataTime) * 2 + 1;
					}
				} else {
					beginTime = nowTime - dataTime + 1;
				}
			} else {
				beginTime = 0;
			}
			timeNum = gymList.get(0).getContent().size();
			boolean flag = false;
			if (isHalf) {
				// Late-day test. For example, 29 half-hour entries from 08:00 give 29/2 = 14, so
				// from 22 o'clock only the opening-hours text is shown; 15 hourly entries from
				// 08:00 switch it on from 8+15-2 = 21.
				if (Integer.parseInt(DMGApplication.getNowTime()) >= Integer.parseInt(firstTime.split(":")[0]) + (timeNum / 2)) {
					flag = true;
				}
			} else {
				if (Integer.parseInt(DMGApplication.getNowTime()) >= Integer.parseInt(firstTime.split(":")[0]) + timeNum - 2) {
					flag = true;
				}
			}
			if (flag) {
				hs_alert_info.setVisibility(View.GONE);
				tv_alert_info.setVisibility(View.VISIBLE);
				// The text is built from the first and last entries' times, so the last entry acts
				// as the closing time.
				tv_alert_info.setText("场馆营业时间："+gymList.get(0).getContent().get(0).get("time")+"-"+gymList.get(0).getContent().get(gymList.get(0).getContent().size()-1).get("time"));
			} else {
				tv_alert_info.setVisibility(View.GONE);
				hs_alert_info.setVisibility(View.VISIBLE);
			}
		} else {// 不是当天的时候
			if (isGymSelect) {
				beginTime = 0;
				timeNum = gymList.get(0).getContent().size();
			} else {
				beginTime = 0;
				timeNum = gymList.get(0).getContent().size();
			}
			tv_alert_info.setVisibility(View.GONE);
			hs_alert_info.setVisibility(View.VISIBLE);
		}
		final LinearLayout leftScroLinner = (LinearLayout) findViewById(R.id.leftScroLinner);// 时间布局容器
		final LinearLayout topLinner = (LinearLayout) findViewById(R.id.topLinner);
		final LinearLayout yardContent = (LinearLayout) findViewById(R.id.yardContent);// 场地容器
		// 删掉之前填充的内容
		leftScroLinner.removeAllViews();
		topLinner.removeAllViews();
		yardContent.removeAllViews();
		yardTimes = new View[(timeNum)];
		// Rows run from beginTime to the second-to-last entry; earlier indices in yardTimes stay
		// null.
		for (int y = beginTime; y < timeNum - 1; y++) {
			yardTimes[y] = getLayoutInflater().inflate(R.layout.tennis_yard_time, null);
			TextView tv_time = (TextView) yardTimes[y].findViewById(R.id.tv_time);
			String time = (gymList.get(0)).getContent().get(y).get("time");
			tv_time.setText(time);
			leftScroLinner.addView(yardTimes[y]);
		}
		int yardTypeNum = gymList.size();
		if (isGymSelect) {
			isSelectsGym = new Boolean[yardTypeNum][(timeNum)];
		} else {
			isSelectsCoach = new Boolean[yardTypeNum][timeNum];
		}
		yardTypeNames = new View[yardTypeNum];
		final View[] yardVerticals = new View[yardTypeNum];
		int typeLayout = R.layout.tennis_yard_type_name;
		int typeNameId = R.id.tv_gym_type;
		int typeNoId = R.id.tv_gym_no;
		int yardLayout = R.layout.gym_yard_ll;
		int yardAllId = R.id.ll_yard_one_all;
		// Every column is read with the first column's slot count. A column with fewer entries
		// throws in the copy loop below.
		datas = new Map[yardTypeNum][timeNum];
		timeNum--;
		for (int x = 0; x < yardTypeNum; x++) {
			for (int y = beginTime; y < timeNum; y++) {
				datas[x][y] = (gymList.get(x)).getContent().get(y);
			}
		}
		// When beginTime has reached the end of the day, no cells or headers are drawn, and only
		// the time and alert state above remain.
		if (beginTime < timeNum) {
			tennisYardModels = new TennisYardModel[yardTypeNum][timeNum];
			for (int x = 0; x < yardTypeNum; x++) {
				yardTypeNames[x] = getLayoutInflater().inflate(typeLayout, null);
				TextView tv_gym_type = (TextView) yardTypeNames[x].findViewById(typeNameId);
				TextView tv_gym_no = (TextView) yardTypeNames[x].findViewById(typeNoId);
				if (isGymSelect) {
					tv_gym_type.setText(gymList.get(x).getYard_type());
					tv_gym_no.setVisibility(View.VISIBLE);
					tv_gym_no.setText(gymList.get(x).getYard_name());
				} else {
					tv_gym_type.setText(gymList.get(x).getGym_coach_name());
					tv_gym_no.setVisibility(View.GONE);
				}
				topLinner.addView(yardTypeNames[x]);
				yardVerticals[x] = getLayoutInflater().inflate(yardLayout, null);
				LinearLayout ll_yard_one_all = (LinearLayout) yardVerticals[x].findViewById(yardAllId);
				ll_yard_one_all.removeAllViews();
				yardType++;
				for (int y = beginTime; y < timeNum; y++) {
					(gymList.get(x)).getContent().get(y).put("yardType", String.valueOf(yardType));
					String state = datas[x][y].get("state");
					String price = datas[x][y].get("price");
					// An empty price is drawn as 0.00. Prices are parsed as numbers here, so any
					// other non-numeric value throws.
					if (!"".equalsIgnoreCase(price)){
						tennisYardModels[x][y] = new TennisYardModel(this, df2.format(Double.valueOf(price)));
					} else {
						tennisYardModels[x][y] = new TennisYardModel(this, df2.format(Double.valueOf("0")));
					}
					// 判断场地状态
					if ("3".equals(state)) {
						tennisYardModels[x][y].cannot();
					} else {
						if ("0".equals(price) || "0.00".equals(price) || "".equals(price) || price == null || "1".equals(state) || "2".equals(state) || "3".equals(state) || "4".equals(state) || "6".equals(state) || "7".equals(state) || "8".equals(state)) {
							tennisYardModels[x][y].over();
							if (DMGApplication.getId() != null && !DMGApplication.getId().equals("") && DMGApplication.getId().equals(datas[x][y].get("user_id"))) {
								tennisYardModels[x][y].my();
							}
						} else {
							if ("0".equals(state)) {
								tennisYardModels[x][y].normal();
							}
						}
					}
					ll_yard_one_all.addView(tennisYardModels[x][y].getView());
					if (isGymSelect) {
						// Every drawn cell starts unselected. The loop below then re-marks slots
						// that are already in the order maps, so selections survive day or mode
						// switches.
						isSelectsGym[x][y] = false;
					} else {
						isSelectsCoach[x][y] = false;
					}
				}
				yardContent.addView(yardVerticals[x]);
			}
			for (int x = 0; x < yardTypeNum; x++) {
				for (int y = beginTime; y < timeNum; y++) {
					final int xx = x;
					final int yy = y;
					Map<String, Map<String, String>> temp;
					if (isGymSelect) {
						temp = orderGym;
					} else {
						temp = orderCoach;
					}
					if (!temp.isEmpty()) {
						for (Entry<String, Map<String, String>> entry : temp.entrySet()) {
							// The first form matches gym keys and the second matches coach keys.
							// Both are tested because temp may hold either kind.
							if (entry.getKey().equals(toWebDate +gymList.get(xx).getYard_type() + gymList.get(xx).getYard_name() + datas[xx][yy].get("time"))
									|| entry.getKey().equals(toWebDate + gymList.get(xx).getGym_coach_name() + "号" + gymList.get(xx).getContent().get(yy).get("time"))) {
								if (isGymSelect) {
									isSelectsGym[xx][yy] = true;
								} else {
									isSelectsCoach[xx][yy] = true;
								}
								tennisYardModels[xx][yy].touch();
							}
						}
					}
					tennisYardModels[x][y].getRl_yard().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tap re-reads price and state from datas and applies the same
							// unbookable test as drawing. Only state "3" is missing from the
							// drawing test's positive branch, and it is covered here too.
							String price = datas[xx][yy].get("price");
							String state = datas[xx][yy].get("state");
							Map<String,String> map = gymList.get(xx).getContent().get(yy);
							if (!"0".equals(price) && !"0.00".equals(price) && !"".equals(price) && price != null && !"1".equals(state) && !"2".equals(state) && !"3".equals(state) && !"4".equals(state) && !"6".equals(state) && !"7".equals(state) && !"8".equals(state)) {
								if (isGymSelect) {
									if(isSelectsGym == null){
										return;
									}
									if (isSelectsGym[xx][yy]) {
										isSelectsGym[xx][yy] = false;
										tennisYardModels[xx][yy].normal();
										// The removal key must be built exactly as in the put
										// below; otherwise the slot stays ordered while showing as
										// normal.
										orderGym.remove(new StringBuilder(String.valueOf(toWebDate)).append(gymList.get(xx).getYard_type()).append(gymList.get(xx).getYard_name()).append(map.get("time")).toString());
									} else {
										isSelectsGym[xx][yy] = true;
										tennisYardModels[xx][yy].touch();
										// The server's slot map itself is stored as the order
										// entry after being extended with booking fields. Later
										// edits to gymList content therefore show up in the order.
										map.put("date", toWebDate);
										map.put("name", new StringBuilder(String.valueOf(gymList.get(xx).getYard_type())).append(gymList.get(xx).getYard_name()).toString());
										map.put("yardId", gymList.get(xx).getGym_yard_id());
										map.put("yardName", gymList.get(xx).getYard_name());
										map.put("yardType", gymList.get(xx).getContent().get(yy).get("yardType"));
										map.put("coachId", "0");
										map.put("orderSubType", "1");
										// weekDate comes from weekSelectNum, the highlighted day,
										// not from toWebDate.
										map.put("weekDate", DateFormatUtils.formatWeek(DMGApplication.getNowDate(), weekSelectNum));
										orderGym.put(new StringBuilder(String.valueOf(toWebDate)).append(gymList.get(xx).getYard_type()).append(gymList.get(xx).getYard_name()).append(map.get("time")).toString(), map);
									}
								} else {
									if(isSelectsCoach == null){
										return;
									}
									if (isSelectsCoach[xx][yy]) {
										isSelectsCoach[xx][yy] = false;
										tennisYardModels[xx][yy].normal();
										orderCoach.remove(new StringBuilder(String.valueOf(toWebDate)).append(gymList.get(xx).getGym_coach_name()).append("号").append(map.get("time")).toString());
									} else {
										isSelectsCoach[xx][yy] = true;
										tennisYardModels[xx][yy].touch();
										map.put("date", toWebDate);
										map.put("name", gymList.get(xx).getGym_coach_name());
										map.put("yardId", "0");
										map.put("yardName", gymList.get(xx).getGym_coach_name());
										map.put("yardType", "0");
										map.put("coachId", gymList.get(xx).getGym_coach_id());
										map.put("orderSubType", "2");
										map.put("weekDate", DateFormatUtils.formatWeek(DMGApplication.getNowDate(), weekSelectNum));
										orderCoach.put(new StringBuilder(String.valueOf(toWebDate)).append(gymList.get(xx).getGym_coach_name()).append("号").append(map.get("time")).toString(), map);
									}
								}
								// Totals and the next button are refreshed after every toggle.
								calculateAmount(orderGym, orderCoach);
								if (orderGym.isEmpty() && orderCoach.isEmpty()) {
									rl_next.setVisibility(View.GONE);
								} else {
									rl_next.setVisibility(View.VISIBLE);
								}
							} else {
								if (isGymSelect) {
									MyToastUtils.ToastShow(getApplicationContext(), "此场地已被预订,您不可再去预订");
								} else {
									MyToastUtils.ToastShow(getApplicationContext(), "此教练已被预约,您不可再去预约");
								}
							}
						}
					});
				}
			}
		}
		// Closes the dialog opened by the grid request; it runs on every path, including when no
		// cells were drawn.
		CustomProgressDialogUtils.dismissDialog();
	}

	/**
	 * Sums the "price" field of every gym and coach entry, shows the total with two decimals, and
	 * keeps it in amount for forOrder. The count label shows only the number of gym entries. For
	 * example, two gym slots at 80 and one coach slot at 120 show "2" and "¥280.00".
	 */
	private void calculateAmount(
			Map<String, Map<String, String>> orderGym2,
			Map<String, Map<String, String>> orderCoach2) {
		double ammount = 0.0;
		for (Entry<String, Map<String, String>> entry2 : orderGym2.entrySet()) {
			for (Entry<String, String> entry3 : entry2.getValue().entrySet()) {
				if(entry3.getKey().equals("price")){
					ammount+=Double.parseDouble(entry3.getValue());
				}
			}
		}
		for (Entry<String, Map<String, String>> entry2 : orderCoach2.entrySet()) {
			for (Entry<String, String> entry3 : entry2.getValue().entrySet()) {
				if(entry3.getKey().equals("price")){
					ammount+=Double.parseDouble(entry3.getValue());
				}
			}
		}
		tennishall_bottom_num.setText(String.valueOf(orderGym2.size()));
		DecimalFormat df = new DecimalFormat("#0.00");
		tennishall_bottom_money.setText("¥" + df.format(ammount));
		this.amount = ammount;
	}

	/**
	 * 添加到本地
	 */
	private void forOrder() {
		// Clears any earlier order from the global holders so that the confirmation screen sees
		// only this attempt.
		if(DMGApplication.getGym_order() != null){
			DMGApplication.getGym_order().clear();
		}
		if(DMGApplication.getOrder() != null){
			DMGApplication.getOrder().clear();
		}
		// Coach time without any court is refused. With both maps empty this branch is skipped,
		// and an empty order goes on.
		if (orderGym.isEmpty() && !orderCoach.isEmpty()) {
			MyToastUtils.ToastShow(getApplicationContext(), "请先选择场地！");
		} else {
			if (isHalf) {// 复合必须连续一个小时
				int x = 0;
				// Copies the keys into an array for indexed access and into one comma-joined
				// string for quick contains tests.
				String[] gym = new String[orderGym.size()];
				String temp = "";
				for (Entry<String, Map<String, String>> entry : orderGym.entrySet()) {
					gym[x] = entry.getKey();
					temp+=","+entry.getKey();
					x++;
				}
				// In half-hour mode a single court slot can never make a full hour.
				if(gym.length <= 1){
					MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
					return;
				}
				for (int y = 0; y < x; y++) {
					// Text before the first "号" identifies the court and day; the text after it is
					// "HH:mm". The keys must contain "号" exactly once before the time for this
					// parse to work.
					String key = gym[y].split("号")[0];
					int hour = Integer.parseInt(gym[y].split("号")[1].split(":")[0]);
					int minute = Integer.parseInt(gym[y].split("号")[1].split(":")[1]);
					// The check runs once for each entry with the same key, including the slot
					// itself, so it always runs at least once per slot.
					for(int z = 0;z < x;z++){
						String key1 = gym[z].split("号")[0];
						if(key.equals(key1)){
							String t1,t2,t3,t4;
							// These prefixes zero-pad the neighbouring hour to match the stored
							// "HH:mm". For hour 9 the earlier half hour is "08:30" and the later
							// hour is "10:00", so only t4 drops the 0. For hour 10 only t1, for
							// "09:30", keeps it.
							if(hour < 9){
								t1="号0";
								t2="号0";
								t3="号0";
								t4="号0";
							} else if(hour == 9){
								t1="号0";
								t2="号0";
								t3="号0";
								t4="号";
							} else if(hour == 10){
								t1="号0";
								t2="号";
								t3="号";
								t4="号";
							} else {
								t1="号";
								t2="号";
								t3="号";
								t4="号";
							}
							// A slot on the hour needs the half hour before it or after it. For
							// example, "14:00" passes if "13:30" or "14:30" is also chosen. A slot
							// on the half hour needs the hour before or after it, so "14:30" needs
							// "14:00" or "15:00".
							if(minute == 0){
								if(!(temp.contains(key+t1+(hour-1)+":"+"30") || temp.contains(key+t2+hour+":"+"30"))){
									MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
									return;
								}
							} else if(minute == 30){
								if(!(temp.contains(key+t3+hour+":"+"00") || temp.contains(key+t4+(hour+1)+":"+"00"))){
									MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
									return;
								}
							}
						}
					}
				}

				// Coach slots get the same neighbouring half-hour test as courts, using the
				// comma-joined coach keys.
				if (orderCoach != null && !orderCoach.isEmpty()) {
					int j = 0;
					String[] coach = new String[orderCoach.size()];
					String tempCoach = "";
					for (Entry<String, Map<String, String>> entry : orderCoach.entrySet()) {
						coach[j] = entry.getKey();
						tempCoach+=","+entry.getKey();
						j++;
					}
					if(gym.length <= 1){
						MyToastUtils.ToastShow(getApplicationContext(), "教练预订，至少连续一个小时噢！");
						return;
					}
					for (int y = 0; y < j; y++) {
						String key = coach[y].split("号")[0];
						int hour = Integer.parseInt(coach[y].split("号")[1].split(":")[0]);
						int minute = Integer.parseInt(coach[y].split("号")[1].split(":")[1]);
						for(int z = 0;z < j;z++){
							String key1 = coach[z].split("号")[0];
							if(key.equals(key1)){
								String t1,t2,t3,t4;
								if(hour < 9){
									t1="号0";
									t2="号0";
									t3="号0";
									t4="号0";
								} else if(hour == 9){
									t1="号0";
									t2="号0";
									t3="号0";
									t4="号";
								} else if(hour == 10){
									t1="号0";
									t2="号";
									t3="号";
									t4="号";
								} else {
									t1="号";
									t2="号";
									t3="号";
									t4="号";
								}
								if(minute == 0){
									if(!(tempCoach.contains(key+t1+(hour-1)+":"+"30") || tempCoach.contains(key+t2+hour+":"+"30"))){
										MyToastUtils.ToastShow(getApplicationContext(), "教练预订，至少连续一个小时噢！");
										return;
									}
								} else if(minute == 30){
									if(!(tempCoach.contains(key+t3+hour+":"+"00") || tempCoach.contains(key+t4+(hour+1)+":"+"00"))){
										MyToastUtils.ToastShow(getApplicationContext(), "教练预订，至少连续一个小时噢！");
										return;
									}
								}
							}
						}
					}
				}
			}
			
			// Hands the maps themselves, not copies, to the global holder. onResume later clears
			// that holder and can clear these same maps.
			order.put("gym", orderGym);
			order.put("coach", orderCoach);
			DMGApplication.setOrder(order);
			Map<String, String> gym_order = new HashMap<String, String>();
			// amount comes from the last calculateAmount call, so it covers both gym and coach
			// slots.
			gym_order.put("amount", String.valueOf(amount));
			gym_order.put("comment", "");
			gym_order.put("yardId", gymId);
			gym_order.put("gym_name", gymName);
			gym_order.put("user_id", DMGApplication.getId());
			gym_order.put("state", "0");
			DMGApplication.setGym_order(gym_order);

			// The confirmation screen reads the slots from DMGApplication; the extras carry only
			// venue identity and location.
			Intent intent = new Intent(getApplicationContext(), ActivityOrderConfirm.class);
			intent.putExtra("gym_id", gymId);
			intent.putExtra("gym_name", gymName);
			intent.putExtra("gym_address",address);
			intent.putExtra("gym_photo",gymPhoto);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("telephone",telephone);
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
				// A logged-in user at a signed venue goes through the online order; other venues
				// use the manual order screen. A user who is not logged in is sent to login
				// instead.
				if (DMGApplication.isLogin()) {
					if(isSigned){
						forOrder();
					} else {
						forPhoneOrder();
					}
				} else {
					noticeLogin();
				}
				break;
			case R.id.radio_1:
				// The tab only acts when it is not already active. It repaints the tabs and
				// restarts from the server clock, which redraws the days and loads the other grid.
				if (isCoachSelect) {
					isCoachSelect = false;
					isGymSelect = true;
					setClicked(0);
					refreshTime();
				}
				break;
				case R.id.radio_2:
					if (isGymSelect) {
						isCoachSelect = true;
						isGymSelect = false;
						setClicked(1);
						refreshTime();
					}
					break;
				case R.id.tennishall_information:
				case R.id.tennishall_information_detail:
					Intent intent2 = new Intent(getApplicationContext(),GymInfoDetailed.class);
					intent2.putExtra("gym_id", gymId);
					intent2.putExtra("name", gymName);
					intent2.putExtra("photo", gymPhoto);
					intent2.putExtra("reserveDay", String.valueOf(reserveDay));
					intent2.putExtra("is_half",is_half);
					intent2.putExtra("existCoach", existCoach);
					intent2.putExtra("latitude", latitude);
					intent2.putExtra("longitude", longitude);
					intent2.putExtra("gym_type", gym_type);
					// The detail screen's isSigned is taken from gym_type, not from this screen's
					// isSigned.
					if("00001".equals(gym_type)) {
						intent2.putExtra("isSigned", true);
					} else {
						intent2.putExtra("isSigned", false);
					}
					startActivity(intent2);
					break;
					case R.id.tennishall_address_detail:
					case R.id.tennishall_address_rl:
						Intent mapIntent = new Intent(getApplicationContext(), NearbyMapAty.class);
						mapIntent.putExtra("latitude", latitude);// 纬度
						mapIntent.putExtra("longitude", longitude);// 经度
						mapIntent.putExtra("address", address);// 地址
						mapIntent.putExtra("name", gymName);
						startActivity(mapIntent);
						break;
						case R.id.tennishall_phone_detail:
							// Logs an analytics event and then opens the dialer on a fixed number;
							// no call is placed without the user's action.
							MobclickAgent.onEvent(getApplicationContext(), "phoneCall");
							Intent toPhoneintent = new Intent();
							toPhoneintent.setAction(Intent.ACTION_DIAL);   
							toPhoneintent.addCategory("android.intent.category.DEFAULT");
							toPhoneintent.setData(Uri.parse("tel:4001234567"));
							startActivity(toPhoneintent);
							break;
							// This row skips the login and signed checks and goes straight to the
							// manual order flow.
							case R.id.tennishall_phone_rl:
								forPhoneOrder();
								break;
								// The order of the case labels has no effect on matching in a Java
								// switch.
								default:
									break;
								}
	}

	/**
	 * 0 highlights the court tab and dims the coach tab, 1 does the reverse; any other value
	 * changes nothing.
	 */
	public void setClicked(int id) {
		switch (id) {
		case 0:
			radio_1.setBackgroundColor(getResources().getColor(R.color.book_gym_bg));
			tennishall_gym_line1.setBackgroundColor(getResources().getColor(R.color.book_gym_text_p));
			tennishall_gym_line2.setVisibility(View.GONE);
			tennishall_gym_iv.setBackgroundResource(R.drawable.book_gym_p);
			tennishall_gym_text.setTextColor(getResources().getColor(R.color.book_gym_text_p));
			radio_2.setBackgroundColor(getResources().getColor(R.color.white));
			tennishall_coach_line1.setBackgroundColor(getResources().getColor(R.color.line));
			tennishall_coach_line2.setVisibility(View.VISIBLE);
			tennishall_coach_iv.setBackgroundResource(R.drawable.book_coach_n);
			tennishall_coach_text.setTextColor(getResources().getColor(R.color.book_gym_text_n));
			break;
		case 1:
			radio_1.setBackgroundColor(getResources().getColor(R.color.white));
			tennishall_gym_line1.setBackgroundColor(getResources().getColor(R.color.line));
			tennishall_gym_line2.setVisibility(View.VISIBLE);
			tennishall_gym_iv.setBackgroundResource(R.drawable.book_gym_n);
			tennishall_gym_text.setTextColor(getResources().getColor(R.color.book_gym_text_n));
			radio_2.setBackgroundColor(getResources().getColor(R.color.book_gym_bg));
			tennishall_coach_line1.setBackgroundColor(getResources().getColor(R.color.book_gym_text_p));
			tennishall_coach_line2.setVisibility(View.GONE);
			tennishall_coach_iv.setBackgroundResource(R.drawable.book_coach_p);
			tennishall_coach_text.setTextColor(getResources().getColor(R.color.book_gym_text_p));
			break;
		}
	}

	/**
	 * Builds the manual order from the court selections only. It applies the same
	 * coach-without-court and neighbouring half-hour checks as forOrder, totals the gym prices,
	 * and opens the manual order screen with request code 2. That code is what onActivityResult
	 * matches.
	 */
	private void forPhoneOrder() {
		if(DMGApplication.getGym_order() != null){
			DMGApplication.getGym_order().clear();
		}
		if(DMGApplication.getOrder() != null){
			DMGApplication.getOrder().clear();
		}
		if (orderGym.isEmpty() && !orderCoach.isEmpty()) {
			MyToastUtils.ToastShow(getApplicationContext(), "请先选择场地！");
		} else {
			if (isHalf) {// 复合必须连续一个小时
				int x = 0;
				String[] gym = new String[orderGym.size()];
				String temp = "";
				for (Entry<String, Map<String, String>> entry : orderGym.entrySet()) {
					gym[x] = entry.getKey();
					temp+=","+entry.getKey();
					x++;
				}
				if(gym.length <= 1){
					MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
					return;
				}
				for (int y = 0; y < x; y++) {
					String key = gym[y].split("号")[0];
					int hour = Integer.parseInt(gym[y].split("号")[1].split(":")[0]);
					int minute = Integer.parseInt(gym[y].split("号")[1].split(":")[1]);
					for(int z = 0;z < x;z++){
						String key1 = gym[z].split("号")[0];
						if(key.equals(key1)){
							String t1,t2,t3,t4;
							if(hour < 9){
								t1="号0";
								t2="号0";
								t3="号0";
								t4="号0";
							} else if(hour == 9){
								t1="号0";
								t2="号0";
								t3="号0";
								t4="号";
							} else if(hour == 10){
								t1="号0";
								t2="号";
								t3="号";
								t4="号";
							} else {
								t1="号";
								t2="号";
								t3="号";
								t4="号";
							}
							if(minute == 0){
								if(!(temp.contains(key+t1+(hour-1)+":"+"30") || temp.contains(key+t2+hour+":"+"30"))){
									MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
									return;
								}
							} else if(minute == 30){
								if(!(temp.contains(key+t3+hour+":"+"00") || temp.contains(key+t4+(hour+1)+":"+"00"))){
									MyToastUtils.ToastShow(getApplicationContext(), "场地预订，至少连续一个小时噢！");
									return;
								}
							}
						}
					}
				}
			}
			List<Map<String, String>> gym_order_sub = new ArrayList<Map<String, String>>();
			double countPrice = 0.0;
			String tempPrice;
			// Each gym entry's "price" is parsed as a number; an empty price would throw, but such
			// cells cannot be selected.
			for (Entry<String, Map<String, String>> entry : orderGym.entrySet()) {
				tempPrice = entry.getValue().get("price");
				countPrice += Double.valueOf(tempPrice);
				gym_order_sub.add(entry.getValue());
			}
			unERPOrder.setYardPriceCount(df2.format(countPrice));
			unERPOrder.setGym_order_sub(gym_order_sub);
			// 以下跳入手工录入页面
			Intent intent = new Intent(this, NoERPOrder.class);
			unERPOrder.setGym_order_sub(gym_order_sub);
			intent.putExtra("UnERPOrder", unERPOrder);
			// Request code 2 ties the result back to onActivityResult, which marks the venue for
			// reload.
			startActivityForResult(intent, 2);
			// 以上跳入手工录入页面
		}
	}

	/**
	 * 保存浏览数据至手机本地 有则判断是否存在，存在则标记更新 不存在最小往前插入数据
	 */
	private void saveLiuLanData() {
		SearchYardVO searchYardVO = new SearchYardVO();
		searchYardVO.setExistCoach(existCoach);
		searchYardVO.setGym_type(gym_type);
		searchYardVO.setGymId(gymId);
		searchYardVO.setGymName(gymName);
		searchYardVO.setGymPhoto(gymPhoto);
		searchYardVO.setIs_half(is_half);
		searchYardVO.setLatitude(latitude);
		searchYardVO.setLongitude(longitude);
		searchYardVO.setReserveDay(String.valueOf(reserveDay));
		searchYardVO.setSigned(isSigned);
		JsonParseUtil jsonParse = new JsonParseUtil();
		StringBuffer sb = new StringBuffer();
		sb.append(jsonParse.toJson(searchYardVO));
		// The stored history is one string of JSON records separated by ";".
		String searchDatas = SearchAty.getSearchData(this, Constants.SHAREPRE_LIULANDATA);
		String[] listSearchData = searchDatas.trim().split(";");
		int j = 0;
		SearchYardVO vo = null;
		for (int i = 0; i < listSearchData.length; i++) {
			// Keeps at most four older records behind the new one. Records whose gym id equals
			// this gym's id are dropped, so a revisited gym moves to the front instead of
			// appearing twice.
			if (j >= 4) {
				break;
			}
			vo = (SearchYardVO) JsonParseUtil.getSerializable(listSearchData[i], SearchYardVO.class);
			if (vo != null) {
				if (!vo.getGymId().equals(searchYardVO.getGymId())) {
					j++;
					sb.append(";").append(jsonParse.toJson(vo));
				}
			}
		}
		SearchAty.saveSearchData(this, Constants.SHAREPRE_LIULANDATA, sb.toString());
		// Empties the buffer after saving; the stored string is not affected.
		sb.delete(0, sb.length());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the manual order screen sets the global refresh flag, so the
		// next onResume clears the selections and reloads everything.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				DMGApplication.setFefresh(true);
			}
		}
	}

	// UI处理hanlder
	private class UIHanlder extends Handler {
		/**
		 * A weak reference, so a queued reply does not keep a finished screen alive; replies
		 * arriving after the screen is gone are dropped.
		 */
		WeakReference<GymYardERP> weakReference;

		public UIHanlder(GymYardERP hall) {
			weakReference = new WeakReference<GymYardERP>(hall);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GymYardERP hall = weakReference.get();
			if (hall != null) {
				switch (msg.what) {
					case REFRESHTIME:
						CustomProgressDialogUtils.dismissDialog();
						// A reply that cannot be processed yields null and is ignored here. Code
						// "0" stores the server date, hour and minute, which drawing depends on,
						// and then draws the day strip.
						result = new NormalModelJsonForResultDispose(GymYardERP.this).forResultDispose(msg);
						if (result != null) {
							if (result.getCode().equals("0")) {
								DMGApplication.setNowDate(result.getNowDate());
								DMGApplication.setNowTime(result.getNowTime());
								DMGApplication.setNowMinute(result.getNowMinute());
								try {
									drawingWeekDate();
								} catch (Exception e) {
									MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
								}
							} else {
								MyToastUtils.ToastShow(getApplicationContext(), "数据获取失败,请返回重试!");
							}
						}
						break;
						case GYM:
							CustomProgressDialogUtils.dismissDialog();
							// A missing result or an empty court list hides the grid area.
							// Otherwise the column counter is reset, and the grid is drawn in
							// today mode only when the requested date equals the server date.
							result = new NormalModelJsonForResultDispose(GymYardERP.this).forResultDispose(msg);
							if (result == null) {
								view_changdi.setVisibility(View.GONE);
							} else {
								if (result.getGymYardLists() == null) {
									view_changdi.setVisibility(View.GONE);
								} else {
									tv_alert_info.setVisibility(View.GONE);
									leftScro.setVisibility(View.VISIBLE);
									hs_alert_info.setVisibility(View.VISIBLE);
									view_changdi.setVisibility(View.VISIBLE);
									gymList = result.getGymYardLists();
									yardType = 0;
									if ((DMGApplication.getNowDate()).equals(toWebDate)) {
										drawingGymYard(true);
									} else {
										drawingGymYard(false);
									}
								}
								
							}
							break;
							default:
								break;
					case COACH:
						CustomProgressDialogUtils.dismissDialog();
						result = new NormalModelJsonForResultDispose(GymYardERP.this).forResultDispose(msg);
						// No coach data hides the time column and shows a "no resident coach"
						// message in place of the grid.
						if (result == null) {
							hs_alert_info.setVisibility(View.GONE);
							tv_alert_info.setVisibility(View.VISIBLE);
							leftScro.setVisibility(View.GONE);
							tv_alert_info.setText("此场馆暂无驻场教练");
						} else {
							if (result.getGymCoachLists() == null) {
								hs_alert_info.setVisibility(View.GONE);
								tv_alert_info.setVisibility(View.VISIBLE);
								leftScro.setVisibility(View.GONE);
								tv_alert_info.setText("此场馆暂无驻场教练");
							} else {
								// Coach lists reuse gymList, so the court list is replaced until
								// the next GYM reply.
								gymList = result.getGymCoachLists();
								tv_alert_info.setVisibility(View.GONE);
								view_changdi.setVisibility(View.VISIBLE);
								leftScro.setVisibility(View.VISIBLE);
								hs_alert_info.setVisibility(View.VISIBLE);
								try {
									if ((DMGApplication.getNowDate()).equals(toWebDate)) {
										drawingGymYard(true);
									} else {
										drawingGymYard(false);
									}
								} catch (Exception e) {
									MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
								}
							}
						}
						break;
					case GYMINFO:
						CustomProgressDialogUtils.dismissDialog();
						resultGymInfo = new NormalModelJsonForResultDispose(GymYardERP.this).forResultDispose(msg);
						if (resultGymInfo != null) {
							// Only a code "0" reply fills the screen and clears both refresh
							// flags. On failure the flags stay set, so the next onResume tries
							// again.
							if ("0".equals(resultGymInfo.getCode())) {
								fillGymInfoData();
								isRefresh = false;
								DMGApplication.setFefresh(false);
							} else {
								MyToastUtils.ToastShow(getApplicationContext(), "获取场馆信息失败!");
							}
						} else {
							MyToastUtils.ToastShow(getApplicationContext(), "获取场馆信息失败!");
						}
						break;
				}
			}
		}
	}
}
