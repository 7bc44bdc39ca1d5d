/*
 * Shows one gym's booking screen: a strip of bookable days, a grid of time slots per yard or per
 * coach, and a running total for the slots the user picks. onResume starts a chain of server
 * calls: the gym info reply fills the header and then asks for server time, and the time reply
 * builds the day strip and requests the grid for the chosen day. Every reply comes back through
 * the shared handler, keyed by the message codes below. Tapping free cells adds entries to
 * orderGym or orderCoach and recomputes the total. The next button publishes those maps through
 * ApplicationData and opens the order screen.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.content.Intent;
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

import com.norrelin.dmg.model.GymYardModel;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.model.YardGymModel;
import com.norrelin.dmg.mygroup.GymInfo;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DingWei_Runnable;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.MyScrollView;
import com.norrelin.dmg.viewutils.Notification;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 场馆详情
 */
public class GymYard extends Activity implements OnClickListener {

	/**
	 * Message codes. Each request passes one of these to DmgHttpPost, and the handler switches on
	 * it to pick the reply's processing.
	 */
	private static final int REFRESHTIME = 0;// 刷新时间
	private static final int GYM = 1;// 得到场馆场地
	private static final int COACH = 2;// 得到教练场地
	private static final int GYMINFO = 3;// 获取场馆信息
	private static final int FAVORITE = 4; // 我的主场
	private static final int FAVORITENO = 5; // 取消我的主场

	/**
	 * Static, so every instance of this activity shares it; onCreate sets it from reserveDay, and
	 * it sizes the day strip arrays and loops.
	 */
	private static int weekSum;// 总日期
	private RelativeLayout[] rl_week_dates;// 选择的日期
	/**
	 * Days between ApplicationData's begin date and today; used to scroll the day strip so the
	 * preselected day is visible.
	 */
	private int indexWeekSelect;// 默认选择的星期，游标
	private int weekSelectNum;
	private View[] weeks;
	/**
	 * Per-day selected flags for the strip; only the index weekSelectNum is true once
	 * drawingWeekDate has run.
	 */
	private Boolean[] weekOnClick;

	/**
	 * Date sent with the yard and coach requests; it is also the prefix of every selection key in
	 * orderGym and orderCoach.
	 */
	private String toWebDate;// 请求服务器的日期
	private MyScrollView leftScro;// 左侧标题滑动
	private MyScrollView main_scro;// 右侧内容
	/**
	 * Reused by the time, yard, coach and favourite replies; each handler case overwrites it.
	 */
	private NormalModel result;// 请求结果
	private List<GymYardModel> gymList;// 教练或场地列表
	private View[] yardTypeNames;// 场地或教练类型名称
	private View[] yardTimes;// 场馆时间段
	/**
	 * Cell widgets indexed [column][time row]; rows below beginTime stay null.
	 */
	private YardGymModel[][] yardGymModels;

	private int reserveDay;// 可预定天数
	/**
	 * Per-cell picked flags for yard mode, indexed like yardGymModels; drawingGymYard rebuilds
	 * them and restores true values from orderGym.
	 */
	private Boolean[][] isSelectsGym;// 选择场地
	private Boolean[][] isSelectsCoach;// 选择教练
	private boolean isMyGym;// 是否我的主场
	private boolean isGymSelect;// 场地
	private boolean isCoachSelect;// 教练
	private String startTime;// 场馆第一个时间段
	/**
	 * First time row shown; rows before it are skipped when the grid is drawn for today.
	 */
	private int beginTime;// 开始显示的时间节点
	/**
	 * Starts as the number of time entries per column; drawingGymYard later lowers it by one,
	 * because the last entry is not drawn as a bookable row.
	 */
	private int timeNum;// 一天显示的时间
	/**
	 * Running column counter; each cell map gets the current value under "yardType". The GYM reply
	 * resets it to 0.
	 */
	private int yardType;// 场地序号
	private String gymId;// 场馆Id
	private String gymName;// 场馆名称
	private String gymPhoto;// 头像
	private RelativeLayout view_changdi;
	private RelativeLayout rl_next;
	private TextView tv_next;
	private TextView tv_gym;
	private TextView tv_coach;
	private TextView tv_total;
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_favorite;// 添加我的主场
	private RelativeLayout rl_gym_info;

	private NormalModel resultGymInfo;

	/**
	 * Server cell maps indexed [column][time row], read by the grid and by the cell click
	 * handlers.
	 */
	private Map<String, String>[][] datas;

	/**
	 * Picked yard slots keyed by toWebDate + yard type + yard name + slot time; the value is the
	 * slot's own cell map, enriched with order fields.
	 */
	private Map<String, Map<String, String>> orderGym = new HashMap<String, Map<String, String>>();// 即将预定的场地
	/**
	 * Picked coach slots keyed by toWebDate + coach name + slot time.
	 */
	private Map<String, Map<String, String>> orderCoach = new HashMap<String, Map<String, String>>();// 即将预订的教练
	/**
	 * Filled under "gym" and "coach" only when the user presses next, then handed to
	 * ApplicationData.
	 */
	private Map<String, Map<String, Map<String, String>>> order = new HashMap<String, Map<String, Map<String, String>>>();// 总订单
	private String latitude;// 纬度
	private String longitude;// 经度

	private int support;
	private TextView tv_phone;

	private String telephone;

	private ImageView iv_gym_photo;

	private TextView tv_address;

	private HorizontalScrollView hs_alert_info;

	private TextView tv_alert_info;

	/**
	 * Last total from calculateAmount; it is sent as the order amount when the user presses next.
	 */
	private double amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while reading the extras or building views, such as a missing or non-numeric
		// "reserveDay", is handled by restarting through RestartProgram.
		try {
			setContentView(R.layout.gym_detail);
			isGymSelect = true;
			Intent intent = getIntent();
			reserveDay = Integer.parseInt(intent.getStringExtra("reserveDay"));
			// The strip shows exactly reserveDay days, counting today as day 0.
			weekSum = reserveDay;
			gymId = intent.getStringExtra("gym_id");
			gymName = intent.getStringExtra("name");
			gymPhoto = intent.getStringExtra("photo");
			latitude = intent.getStringExtra("latitude");
			longitude = intent.getStringExtra("longitude");
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the gym identity, location and yard/coach mode are kept; picked slots are not
		// saved.
		outState.putInt("reserveDay", reserveDay);
		outState.putString("gymId", gymId);
		outState.putString("gymName", gymName);
		outState.putString("gymPhoto", gymPhoto);
		outState.putBoolean("isGymSelect", isGymSelect);
		outState.putString("latitude", latitude);
		outState.putString("longitude", longitude);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		reserveDay = savedInstanceState.getInt("reserveDay");
		gymId = savedInstanceState.getString("gymId");
		gymName = savedInstanceState.getString("gymName");
		gymPhoto = savedInstanceState.getString("gymPhoto");
		isGymSelect = savedInstanceState.getBoolean("isGymSelect");
		// The two mode flags are always opposites, so only one of them needs saving.
		isCoachSelect = !isGymSelect;
		// Fresh empty maps, so a restored screen starts with no picked slots.
		order = new HashMap<String, Map<String, Map<String, String>>>();
		orderGym = new HashMap<String, Map<String, String>>();
		orderCoach = new HashMap<String, Map<String, String>>();
		latitude = savedInstanceState.getString("latitude");
		longitude = savedInstanceState.getString("longitude");
	}

	private void initView() {
		hs_alert_info = (HorizontalScrollView) findViewById(R.id.hs_alert_info);
		tv_alert_info = (TextView) findViewById(R.id.tv_alert_info);
		rl_next = (RelativeLayout) findViewById(R.id.rl_next);
		rl_next.setVisibility(View.GONE);
		rl_gym_info = (RelativeLayout) findViewById(R.id.rl_gym_info);
		rl_gym_info.setOnClickListener(this);
		view_changdi = (RelativeLayout) findViewById(R.id.view_changdi);
		leftScro = (MyScrollView) findViewById(R.id.leftScro);
		main_scro = (MyScrollView) findViewById(R.id.main_scro);
		// Each scroll view gets the other one, so the time column and the grid can scroll
		// vertically together.
		leftScro.setScrollView(main_scro);
		main_scro.setScrollView(leftScro);
		tv_gym = (TextView) findViewById(R.id.tv_gym);
		tv_gym.setOnClickListener(this);
		tv_coach = (TextView) findViewById(R.id.tv_coach);
		tv_coach.setOnClickListener(this);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		tv_total = (TextView) findViewById(R.id.tv_total);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
		iv_favorite.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_gym_photo = (ImageView) findViewById(R.id.iv_gym_photo);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_title.setText(gymName);
		if (gymPhoto != null) {
			Picasso.with(getApplicationContext())
					.load(ConnectIP.imageRoot + gymPhoto).into(iv_gym_photo);
		}
		// Sized once here from weekSum; drawingWeekDate fills it with one date cell per day.
		rl_week_dates = new RelativeLayout[weekSum];
		tv_total.setText("￥ 0.00");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops any order that an earlier visit left in ApplicationData before this screen is
		// shown again.
		if (ApplicationData.getOrder() != null) {
			ApplicationData.getOrder().clear();
		}
		// After a successful payment, every local selection is cleared and the next button hidden,
		// so a reload cannot offer already paid slots.
		if (ApplicationData.isPaySucess()) {
			ApplicationData.setPaySucess(false);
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
		// When the refresh flag is false, this resume skips reloading once and sets the flag back,
		// so the next resume reloads as usual.
		if (ApplicationData.isFefresh()) {
			getGymInfo();
		} else {
			ApplicationData.setFefresh(true);
		}
	}

	/**
	 * 刷新时间
	 */
	private void refreshTime() {
		Map<String, String> map = new HashMap<String, String>();
		// Server date and time are fetched fresh because both the day strip and today's first row
		// depend on them.
		new DmgHttpPost(this, false, handler,
				"/book_get_system_time_date.jsp", REFRESHTIME, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}

	private void getGymInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", ApplicationData.getId());
		new DmgHttpPost(this, false, handler,
				"/book_gym_app_introduce_1_3_0.jsp", GYMINFO, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}

	/**
	 * Runs on the thread that created it. Each case dismisses the progress dialog, parses the
	 * reply, and skips its UI updates if the parsed result is null.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHTIME:
				CustomProgressDialogUtils.dismissDialog(GymYard.this);
				result = new NormalModelJsonForResultDispose(GymYard.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						try {
							// Stored first because drawingWeekDate and drawingGymYard read both
							// values from ApplicationData.
							ApplicationData.setNowDate(result.getNowDate());
							ApplicationData.setNowTime(result.getNowTime());
							drawingWeekDate();
						} catch (Exception e) {
							MyToastUtils.ToastShow(getApplicationContext(),
									"数据异常");
						}
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"数据获取失败,请返回重试!");
					}
				}
				break;
			case GYM:
				CustomProgressDialogUtils.dismissDialog(GymYard.this);
				result = new NormalModelJsonForResultDispose(GymYard.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getGymYardLists() != null) {
						tv_alert_info.setVisibility(View.GONE);
						leftScro.setVisibility(View.VISIBLE);
						hs_alert_info.setVisibility(View.VISIBLE);
						view_changdi.setVisibility(View.VISIBLE);
						gymList = result.getGymYardLists();
						yardType = 0;
						try {
							// Only when the requested date is the server's today are already
							// passed hours hidden.
							if (ApplicationData.getNowDate().equals(toWebDate)) {
								drawingGymYard(true);
							} else {
								drawingGymYard(false);
							}
						} catch (Exception e) {
							MyToastUtils.ToastShow(getApplicationContext(),
									"数据异常");
						}
						// Returning here skips the hide below, which runs only when the reply had
						// no yard list.
						return;
					}
				}
				view_changdi.setVisibility(View.GONE);
				break;
			case COACH:
				CustomProgressDialogUtils.dismissDialog(GymYard.this);
				result = new NormalModelJsonForResultDispose(GymYard.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getGymCoachLists() != null) {
						gymList = result.getGymCoachLists();
						tv_alert_info.setVisibility(View.GONE);
						view_changdi.setVisibility(View.VISIBLE);
						leftScro.setVisibility(View.VISIBLE);
						hs_alert_info.setVisibility(View.VISIBLE);
						try {
							if (ApplicationData.getNowDate().equals(toWebDate)) {
								drawingGymYard(true);
							} else {
								drawingGymYard(false);
							}
						} catch (Exception e) {
							MyToastUtils.ToastShow(getApplicationContext(),
									"数据异常");
						}
						return;
					}
				}
				// With no coach list the grid is hidden and a notice replaces it.
				hs_alert_info.setVisibility(View.GONE);
				tv_alert_info.setVisibility(View.VISIBLE);
				leftScro.setVisibility(View.GONE);
				tv_alert_info.setText("此场馆暂无驻场教练");
				break;
			case GYMINFO:
				CustomProgressDialogUtils.dismissDialog(GymYard.this);
				resultGymInfo = new NormalModelJsonForResultDispose(GymYard.this)
						.forResultDispose(msg);
				if (resultGymInfo != null) {
					if ("0".equals(resultGymInfo.getCode())) {
						fillGymInfoData();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取场馆信息失败!");
					}
				}
				break;
			case FAVORITE:
				CustomProgressDialogUtils.dismissDialog(GymYard.this);
				result = new NormalModelJsonForResultDispose(GymYard.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"添加为我的主场成功");
						// The local flag follows the server so the next tap on the favourite icon
						// sends the opposite request.
						isMyGym = true;
						iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"添加为我的主场失败");
					}
				}
				break;
			case FAVORITENO:
				CustomProgressDialogUtils.dismissDialog(GymYard.this);
				result = new NormalModelJsonForResultDispose(GymYard.this)
						.forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"删除我的主场成功");
						isMyGym = false;
						iv_favorite.setBackgroundResource(R.drawable.favorite_no);
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"删除我的主场成功失败");
					}
				}
				break;
			}
		};
	};

	private void fillGymInfoData() {
		String isZhuchang = resultGymInfo.getIs_my_zhuchang();
		// The favourite icon is set only for a logged-in user, that is when the stored id is
		// non-empty.
		if (isZhuchang != null && !ApplicationData.getId().equals("")) {
			if (isZhuchang.equals("yes")) {
				iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
				isMyGym = true;
			} else {
				iv_favorite.setBackgroundResource(R.drawable.favorite_no);
				isMyGym = false;
			}
		}
		String comment2 = resultGymInfo.getComment2();
		if (comment2 != null && !comment2.equals("")) {
			// comment2 is a comma-separated list of facility codes; each known code makes its
			// matching icon visible, and unknown codes are ignored.
			support = comment2.split(",").length;
			String[] supporting = comment2.split(",");
			for (int x = 0; x < support; x++) {
				if (supporting[x].equals("001")) {
					findViewById(R.id.iv_park).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("002")) {
					findViewById(R.id.iv_changing_room).setVisibility(
							View.VISIBLE);
				}
				if (supporting[x].equals("003")) {
					findViewById(R.id.iv_wardrobe).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("004")) {
					findViewById(R.id.iv_shower).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("005")) {
					findViewById(R.id.iv_serve).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("006")) {
					findViewById(R.id.iv_threader).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("007")) {
					findViewById(R.id.iv_sunshade).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("008")) {
					findViewById(R.id.iv_scoreboard).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("009")) {
					findViewById(R.id.iv_chair).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("010")) {
					findViewById(R.id.iv_wifi).setVisibility(View.VISIBLE);
				}
				if (supporting[x].equals("011")) {
					findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
				}
			}
		}
		telephone = resultGymInfo.getTelephone();
		if (telephone != null) {
			tv_phone.setText(telephone);
		}
		String address = resultGymInfo.getAddress();
		if (address != null) {
			tv_address.setText(address);
			// Also stored globally, where other screens can read it.
			ApplicationData.gymAddress = address;
		}
		// Only a successful info reply starts the time request, which in turn draws the day strip
		// and grid.
		refreshTime();
	}

	/**
	 * 网络上获取体育馆场地
	 */
	private void fromWebGetGymYard() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		// The date comes from toWebDate, so drawingWeekDate or a day click must set it first.
		map.put("date", toWebDate);
		map.put("user_id", ApplicationData.getId());
		new DmgHttpPost(this, false, handler, "/book_gym_yard.jsp", GYM, map)
				.run();
		CustomProgressDialogUtils.showDialog(this);
	}

	/**
	 * 网络上获取体育馆教练
	 */
	private void fromWebGetCoachYard() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("date", toWebDate);
		map.put("user_id", ApplicationData.getId());
		new DmgHttpPost(this, false, handler, "/book_gym_coach.jsp", COACH, map)
				.run();
		CustomProgressDialogUtils.showDialog(this);
	}

	private void drawingWeekDate() {
		if (ApplicationData.getBeginDate() != null
				&& !ApplicationData.getBeginDate().equals("")) {
			// A begin date in ApplicationData preselects that day; for example, a begin date two
			// days after today gives index 2 and requests that date.
			indexWeekSelect = DateFormatUtils.resultSubtractDay(
					ApplicationData.getBeginDate(), ApplicationData.getNowDate());
			weekSelectNum = indexWeekSelect;
			toWebDate = ApplicationData.getBeginDate();
		}
		weeks = new View[weekSum];
		HorizontalScrollView hs = (HorizontalScrollView) findViewById(R.id.hs_week);
		LinearLayout ll_week = (LinearLayout) findViewById(R.id.ll_week);
		// Both containers are emptied because this runs again on every mode switch through
		// refreshTime.
		ll_week.removeAllViews();
		hs.removeAllViews();
		for (int x = 0; x < weekSum; x++) {
			weeks[x] = getLayoutInflater().inflate(R.layout.week, null);
			rl_week_dates[x] = (RelativeLayout) weeks[x]
					.findViewById(R.id.rl_week_date);
			TextView tv_week = (TextView) weeks[x].findViewById(R.id.tv_week);
			TextView tv_date = (TextView) weeks[x].findViewById(R.id.tv_date);
			// Called inside the loop, so the flags are rebuilt each pass; in every pass only
			// weekSelectNum ends up true.
			initWeekOnClick();
			weekOnClick[weekSelectNum] = true;
			if (weekOnClick[x]) {
				rl_week_dates[x].setEnabled(false);
				rl_week_dates[x].setBackgroundColor(getResources().getColor(
						R.color.white));
				tv_week.setTextColor(getResources().getColor(R.color.blue));
				tv_date.setTextColor(getResources().getColor(R.color.blue));
				// When the selected cell is day 0, the request date is set to today.
				if (x == 0) {
					toWebDate = ApplicationData.getNowDate();
				}
			} else {
				rl_week_dates[x].setEnabled(true);
				rl_week_dates[x].setBackgroundColor(getResources().getColor(
						R.color.e));
			}
			final int xx = x;
			rl_week_dates[x].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a day restyles every cell: the clicked one turns white, blue and
					// disabled, and the others grey, black and enabled.
					for (int i = 0; i < weekSum; i++) {
						if (i != xx) {
							rl_week_dates[i].setBackgroundColor(getResources()
									.getColor(R.color.e));
							weekOnClick[i] = false;
							((TextView) weeks[i].findViewById(R.id.tv_week))
									.setTextColor(getResources().getColor(R.color.black));
							((TextView) weeks[i].findViewById(R.id.tv_date))
									.setTextColor(getResources().getColor(R.color.black));
							rl_week_dates[i].setEnabled(true);
						} else {
							((TextView) weeks[i].findViewById(R.id.tv_week))
									.setTextColor(getResources().getColor(R.color.blue));
							((TextView) weeks[i].findViewById(R.id.tv_date))
									.setTextColor(getResources().getColor(R.color.blue));
							weekSelectNum = i;
							rl_week_dates[i].setBackgroundColor(getResources()
									.getColor(R.color.white));
							weekOnClick[i] = true;
							// The request date is today plus the clicked cell's offset; for
							// example, the third cell gives today + 2 days.
							toWebDate  = DateFormatUtils.resultDate(ApplicationData.getNowDate(), xx);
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
			tv_week.setText(DateFormatUtils.formatWeek(ApplicationData.getNowDate(), x));
			tv_date.setText(DateFormatUtils.formatDate(ApplicationData.getNowDate(), x));
			ll_week.addView(weeks[x]);
		}
		hs.addView(ll_week);
		// 自动定位到选中的日期
		int x_posit = CommonUtil.dip2px(getApplicationContext(), 70)
				* indexWeekSelect;
		hs.post(new DingWei_Runnable(hs, x_posit));
		// First grid load for the selected day, in whichever mode is active.
		if (isGymSelect) {
			fromWebGetGymYard();
		} else {
			fromWebGetCoachYard();
		}

	}

	// 重置星期的选中状态
	private void initWeekOnClick() {
		weekOnClick = new Boolean[weekSum];
		for (int x = 0; x < weekSum; x++) {
			weekOnClick[x] = false;
		}
	}

	/**
	 * 画出场馆详情
	 * 
	 * @param isToday 是否为当天
	 */

	private void drawingGymYard(boolean isToday) {
		if (isToday) {
			// The first slot's hour is compared with the server hour to skip past hours.
			startTime = gymList.get(0).getContent().get(0).get("time");
			int nowTime = Integer.parseInt(ApplicationData.getNowTime());
			int dataTime = Integer.parseInt(startTime.split(":")[0]);
			// 当前时间与数据时间的差
			if (nowTime >= dataTime) {
				// Example: first slot "08:00" and server hour 14 give beginTime 14 - 8 + 1 = 7, so
				// rows 0 to 6 and the current hour are hidden.
				beginTime = nowTime - dataTime + 1;
			} else {
				beginTime = 0;
			}
			timeNum = gymList.get(0).getContent().size();
			// Example: a start of 8 and 15 entries give a limit of 8 + 15 - 2 = 21; from hour 21,
			// the opening hours text replaces the grid header.
			if (Integer.parseInt(ApplicationData.getNowTime()) >= Integer
					.parseInt(startTime.split(":")[0]) + timeNum - 2) {
				hs_alert_info.setVisibility(View.GONE);
				tv_alert_info.setVisibility(View.VISIBLE);
				tv_alert_info.setText("场馆营业时间："
						+ gymList.get(0).getContent().get(0).get("time")
						+ "-"
						+ gymList
								.get(0)
								.getContent()
								.get(gymList.get(0).getContent().size() - 1)
								.get("time"));
			} else {
				tv_alert_info.setVisibility(View.GONE);
				hs_alert_info.setVisibility(View.VISIBLE);
			}
		} else {
			// For other days every row is shown from the first.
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
		LinearLayout leftScroLinner = (LinearLayout) findViewById(R.id.leftScroLinner);

		LinearLayout topLinner = (LinearLayout) findViewById(R.id.topLinner);

		LinearLayout yardContent = (LinearLayout) findViewById(R.id.yardContent);

		leftScroLinner.removeAllViews();
		topLinner.removeAllViews();
		yardContent.removeAllViews();
		// Sized to the full entry count, though only rows beginTime up to timeNum - 2 are filled.
		yardTimes = new View[timeNum];
		// 画出时间
		for (int y = beginTime; y < timeNum - 1; y++) {
			yardTimes[y] = getLayoutInflater().inflate(R.layout.gym_yard_time,
					null);

			TextView tv_time = (TextView) yardTimes[y]
					.findViewById(R.id.tv_time);
			int timei = Integer.parseInt(gymList.get(0).getContent().get(y)
					.get("time").split(":")[0]);
			String times;
			// Only the hour is shown, zero-padded to two digits; for example, 9 becomes "09:00".
			if (timei < 10) {
				times = "0" + timei + ":" + "00";
			} else {
				times = timei + ":" + "00";
			}
			tv_time.setText(times);
			leftScroLinner.addView(yardTimes[y]);
		}
		// 画出场馆类型名字和场馆类型
		int yardTypeNum = gymList.size();

		if (isGymSelect) {
			// Allocated before timeNum is lowered, so these arrays keep one spare row.
			isSelectsGym = new Boolean[yardTypeNum][timeNum];
		} else {
			isSelectsCoach = new Boolean[yardTypeNum][timeNum];
		}

		yardTypeNames = new View[yardTypeNum];
		View[] yardVerticals = new View[yardTypeNum];
		datas = new HashMap[yardTypeNum][timeNum];
		// From here on timeNum is the count of drawable rows; with 15 entries rows up to 13 are
		// drawn.
		timeNum = timeNum - 1;
		// 获得已定场地
		for (int x = 0; x < yardTypeNum; x++) {
			for (int y = beginTime; y < timeNum; y++) {
				datas[x][y] = gymList.get(x).getContent().get(y);
			}
		}
		// If the hidden rows reach the end, as at hour 21 in the example above, no cells are
		// built.
		if (beginTime < timeNum) {
			yardGymModels = new YardGymModel[yardTypeNum][timeNum];
			// 画出定位
			for (int x = 0; x < yardTypeNum; x++) {
				yardTypeNames[x] = getLayoutInflater().inflate(
						R.layout.gym_yard_type_name, null);
				TextView tv_gym_type = (TextView) yardTypeNames[x]
						.findViewById(R.id.tv_gym_type);
				TextView tv_gym_no = (TextView) yardTypeNames[x]
						.findViewById(R.id.tv_gym_no);
				if (isGymSelect) {
					tv_gym_type.setText(gymList.get(x).getYard_type());
					tv_gym_no.setText(gymList.get(x).getYard_name());
				} else {
					tv_gym_type.setText(gymList.get(x).getGym_coach_name());
				}
				topLinner.addView(yardTypeNames[x]);
				// 画出一个垂直LINER
				yardVerticals[x] = getLayoutInflater().inflate(R.layout.gym_yard_ll,
						null);
				LinearLayout ll_yard_one_all = (LinearLayout) yardVerticals[x]
						.findViewById(R.id.ll_yard_one_all);
				ll_yard_one_all.removeAllViews();
				yardType++;
				// 画出一个全日场馆
				for (int y = beginTime; y < timeNum; y++) {
					gymList.get(x).getContent().get(y)
							.put("yardType", yardType + "");
					String state = datas[x][y].get("state");
					String price = datas[x][y].get("price");
					yardGymModels[x][y] = new YardGymModel(GymYard.this, price);
					// A price of "0" or null, or any state listed here, marks the cell as booked;
					// only state "0" gets the normal free look.
					if ("0".equals(price) || price == null || "1".equals(state)
							|| "2".equals(state) || "3".equals(state)
							|| "4".equals(state) || "6".equals(state)
							|| "7".equals(state) || "8".equals(state)) {
						yardGymModels[x][y].over();
						yardGymModels[x][y].getTv_yard().setText("已预订");
						yardGymModels[x][y].getTv_yard().setTextColor(
								getResources().getColor(R.color.BookText));
						// A booked cell whose user_id equals the logged-in id gets the distinct
						// own-booking look.
						if (ApplicationData.getId() != null
								&& !ApplicationData.getId().equals("")) {
							if (ApplicationData.getId().equals(
									datas[x][y].get("user_id"))) {
								yardGymModels[x][y].my();
							}
						}

					} else {
						if ("0".equals(state)) {
							yardGymModels[x][y].normal();
						}
					}
					ll_yard_one_all.addView(yardGymModels[x][y].getView());
					if (isGymSelect) {
						isSelectsGym[x][y] = false;
					} else {
						isSelectsCoach[x][y] = false;
					}
				}
				yardContent.addView(yardVerticals[x]);
			}

			// 恢复已选中的场地并设置点击事件
			for (int x = 0; x < yardTypeNum; x++) {
				for (int y = beginTime; y < timeNum; y++) {
					final int xx = x;
					final int yy = y;
					Map<String, Map<String, String>> temp;
					if (isGymSelect) {
						temp = orderGym;
					}else{
						temp=orderCoach;
					}
					if (!temp.isEmpty()) {
						Iterator<Entry<String, Map<String, String>>> it = temp
								.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry<String, Map<String, String>> entry = it
									.next();
							// Both the yard key form and the coach key form are tried against each
							// entry, whichever map is active.
							if (entry.getKey().equals(
									toWebDate + gymList.get(xx).getYard_type()
											+ gymList.get(xx).getYard_name()
											+ datas[xx][yy].get("time"))
									|| entry.getKey().equals(
											toWebDate
													+ gymList.get(xx)
															.getGym_coach_name()
													+ gymList.get(xx)
															.getContent()
															.get(yy)
															.get("time"))) {
								if (isGymSelect) {
									isSelectsGym[xx][yy] = true;
								} else {
									isSelectsCoach[xx][yy] = true;
								}
								yardGymModels[xx][yy].touch();
							}
						}
					}
					// Each free cell toggles its slot in the active map; booked cells only show a
					// notice.
					yardGymModels[x][y].getRl_yard().setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									String price = datas[xx][yy].get("price");
									String state = datas[xx][yy].get("state");
									// This is the cell's own map from gymList, so the fields added
									// below are also stored there, and the order map holds this
									// same object.
									Map<String, String> map = gymList.get(xx)
											.getContent().get(yy);
									if ("0".equals(price) || price == null
											|| "1".equals(state)
											|| "2".equals(state)
											|| "3".equals(state)
											|| "4".equals(state)
											|| "6".equals(state)
											|| "7".equals(state)
											|| "8".equals(state)) {
										MyToastUtils.ToastShow(getApplicationContext(),
												"此场地已被预订,您不可再去预订");
									} else {
										if (isGymSelect) {
											if (isSelectsGym[xx][yy]) {
												isSelectsGym[xx][yy] = false;
												yardGymModels[xx][yy].normal();
												// The removal key must be built exactly like the key
												// used when adding, or the entry would stay in
												// orderGym.
												orderGym.remove(toWebDate
														+ gymList.get(xx)
																.getYard_type()
														+ gymList.get(xx)
																.getYard_name()
														+ map.get("time"));
											} else {
												isSelectsGym[xx][yy] = true;
												yardGymModels[xx][yy].touch();
												map.put("date",
														toWebDate);
												map.put("name", gymList.get(
														xx).getYard_type()
														+ gymList.get(xx)
																.getYard_name());
												map.put("yard_id", gymList
														.get(xx)
														.getGym_yard_id());

												map.put("yard_name", gymList
														.get(xx).getYard_name());
												map.put("yard_type", gymList
														.get(xx).getYard_type());
												map.put("coach_id", "");
												// "1" marks a yard line and "2" a coach line; the
												// yard_id and coach_id fields are cleared on the
												// other kind.
												map.put("order_sub_type", "1");
												// The weekday label uses weekSelectNum, the index of
												// the day currently selected in the strip.
												map.put("weekDate",
														DateFormatUtils.formatWeek(
																ApplicationData.getNowDate(), weekSelectNum));
												orderGym.put(
														toWebDate
																+ gymList.get(xx)
																		.getYard_type()
																+ gymList
																		.get(xx)
																		.getYard_name()
																+ map.get("time"),
														map);
											}
										} else {
											if (isSelectsCoach[xx][yy]) {
												isSelectsCoach[xx][yy] = false;
												yardGymModels[xx][yy].normal();
												orderCoach.remove(toWebDate
														+ gymList
																.get(xx)
																.getGym_coach_name()
														+ map.get("time"));
											} else {
												isSelectsCoach[xx][yy] = true;
												yardGymModels[xx][yy].touch();
												map.put("date", toWebDate);
												map.put("name", gymList.get(
														xx).getGym_coach_name());
												map.put("yard_id", "");
												map.put("yard_name",
														gymList.get(xx)
																.getGym_coach_name());
												map.put("yard_type", "");
												map.put("coach_id",
														gymList.get(xx)
																.getGym_coach_id());
												map.put("order_sub_type", "2");
												map.put("weekDate",
														DateFormatUtils.formatWeek(
																ApplicationData.getNowDate(), weekSelectNum));
												orderCoach.put(
														toWebDate
																+ gymList.get(xx)
																		.getGym_coach_name()
																+ map.get("time"),
														map);
											}
										}
										// The total and the next button are refreshed after every
										// toggle; the button shows while either map has entries.
										calculateAmount(orderGym, orderCoach);
										if (orderGym.isEmpty()
												&& orderCoach.isEmpty()) {
											rl_next.setVisibility(View.GONE);
										} else {
											rl_next.setVisibility(View.VISIBLE);
										}
									}
								}
							});
				}
			}
		}
		// The dialog is dismissed again here because drawingGymYard can also run after the
		// handler's dismiss.
		CustomProgressDialogUtils.dismissDialog(GymYard.this);
	}

	/**
	 * Sums the "price" value of every entry in both maps. Example: yard slots priced 120 and 80.5
	 * give 200.5, shown as "￥ 200.50" and stored in amount.
	 */
	private void calculateAmount(
			Map<String, Map<String, String>> orderGym2,
			Map<String, Map<String, String>> orderCoach2) {
		double ammount = 0;
		Iterator<Entry<String, Map<String, String>>> it = orderGym2.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Map<String, String>> entry = it.next();
			Iterator<Entry<String, String>> it1 = entry.getValue().entrySet()
					.iterator();
			while (it1.hasNext()) {
				Map.Entry<String, String> entry1 = it1.next();
				if (entry1.getKey().equals("price")) {
					ammount = ammount + Double.parseDouble(entry1.getValue());
				}
			}
		}
		Iterator<Entry<String, Map<String, String>>> it4 = orderCoach2
				.entrySet().iterator();
		while (it4.hasNext()) {
			Map.Entry<String, Map<String, String>> entry = it4.next();
			Iterator<Entry<String, String>> it1 = entry.getValue().entrySet()
					.iterator();
			while (it1.hasNext()) {
				Map.Entry<String, String> entry1 = it1.next();
				if (entry1.getKey().equals("price")) {
					ammount = ammount + Double.parseDouble(entry1.getValue());
				}
			}
		}
		// The pattern always prints two decimals.
		DecimalFormat df = new DecimalFormat(".00");
		tv_total.setText("￥ " + df.format(ammount));
		this.amount=ammount;
	}

	private void addOrDeleteMyGym() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", ApplicationData.getId());
		// isMyGym picks the request; the matching handler case flips the flag only after the
		// server reports success.
		if(isMyGym){
			new DmgHttpPost(this, true, handler, "/book_delete_member_gym.jsp", FAVORITENO, map).run();
		}else{
			new DmgHttpPost(this, true, handler, "/book_member_gym_add.jsp", FAVORITE, map).run();
		}
		CustomProgressDialogUtils.showDialog(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_favorite:
			addOrDeleteMyGym();
			break;
		case R.id.tv_next:// 下一步
			// An empty stored id means not logged in, which leads to the login notice below.
			if (!ApplicationData.getId().equals("")) {
				if (ApplicationData.getGym_order() != null) {
					ApplicationData.getGym_order().clear();
				}
				if (ApplicationData.getOrder() != null) {
					ApplicationData.getOrder().clear();
				}
				// Coach slots on their own are refused; an order must include at least one yard
				// slot.
				if (orderGym.isEmpty() && !orderCoach.isEmpty()) {
					MyToastUtils.ToastShow(getApplicationContext(), "请先选择场地！");
					return;
				}
				order.put("gym", orderGym);
				order.put("coach", orderCoach);
				// The same local map objects are handed over, not copies, and onDestroy clears the
				// global order.
				ApplicationData.setOrder(order);
				Map<String, String> gym_order = new HashMap<String, String>();
				// amount holds the latest total from calculateAmount, written as the double's
				// string form.
				gym_order.put("amount",amount+"");
				gym_order.put("comment", "");
				gym_order.put("gym_id", gymId);
				gym_order.put("gym_name", gymName);
				gym_order.put("user_id", ApplicationData.getId());
				gym_order.put("state", "0");
				ApplicationData.setGym_order(gym_order);
				Intent gymAndCoachOrderIntent = new Intent(
						getApplicationContext(), GymAndCoachOrder.class);
				gymAndCoachOrderIntent.putExtra("gym_id", gymId);
				gymAndCoachOrderIntent.putExtra("gym_name", gymName);
				gymAndCoachOrderIntent.putExtra("latitude", latitude);
				gymAndCoachOrderIntent.putExtra("longitude", longitude);
				gymAndCoachOrderIntent.putExtra("telephone", telephone);
				startActivity(gymAndCoachOrderIntent);
				return;
			}
			intent = new Intent(getApplicationContext(), Notification.class);
			intent.putExtra("flag", "login");
			startActivity(intent);
			break;
		case R.id.rl_gym_info:
			intent = new Intent(getApplicationContext(), GymInfo.class);
			intent.putExtra("gym_id", gymId);
			intent.putExtra("name", gymName);
			intent.putExtra("phone", telephone);
			startActivity(intent);
			break;
		case R.id.tv_gym:// 场地
			// Switching modes only when the other mode is active avoids reloading on a repeated
			// tap; refreshTime then redraws the strip and grid for the new mode.
			if (isCoachSelect) {
				isCoachSelect = false;
				isGymSelect = true;
				tv_gym.setBackgroundResource(R.drawable.left_bar_on);
				tv_gym.setTextColor(getResources().getColor(R.color.white));
				tv_coach.setBackgroundResource(R.drawable.right_bar);
				tv_coach.setTextColor(getResources().getColor(R.color.black));
				refreshTime();
			}
			break;
		case R.id.tv_coach:// 教练
			if (isGymSelect) {
				isCoachSelect = true;
				isGymSelect = false;
				tv_gym.setBackgroundResource(R.drawable.left_bar);
				tv_gym.setTextColor(getResources().getColor(R.color.black));
				tv_coach.setBackgroundResource(R.drawable.right_bar_on);
				tv_coach.setTextColor(getResources().getColor(R.color.white));
				refreshTime();
			}
			break;
		}

	}

	/**
	 * Clears the shared order and both selection maps, so nothing picked here outlives the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ApplicationData.getOrder()!=null){
			ApplicationData.getOrder().clear();
		}
		orderGym.clear();
		orderCoach.clear();
	}

}
