/*
 * Shows one coach's profile and a weekly grid of bookable hours, and lets the user pick free hours
 * into an order, mark the coach as a favourite, or call or text them. Each onResume starts a chain
 * of requests through the shared handler. The coach-info reply fills the header and calls
 * refreshTime. The time reply stores the server date and hour in ApplicationData and then requests
 * the timetable, whose reply rebuilds the grid in drawingCoachYard. Cell clicks go to MyOnClick,
 * which toggles isSelects and isSelectsFlag and adds or removes entries in orderTemp and
 * orderCoach. The next button hands orderCoach to ApplicationData and opens CoachOrder.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.model.CoachInfoModel;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.model.OtherCoachModel;
import com.norrelin.dmg.model.OtherCoachYardModel;
import com.norrelin.dmg.model.YardCoachModel;
import com.norrelin.dmg.mygroup.CoachInfo;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.CoachInfoModelJsonForResultDispose;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.OtherCoachModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.MyScrollView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity that acts as the click listener for its header, contact, favourite and next views; grid
 * cells get their own MyOnClick instances instead.
 */
public class CoachYard extends Activity implements View.OnClickListener {

	private ImageView iv_back, iv_favorite;
	private Intent intent;
	private String coach_id, real_name, sex, photo;
	private ImageView iv_coach_photo;
	private TextView tv_coach_name, tv_level, tv_brief, tv_price,
			tv_game_experience, tv_train_experience;
	private LinearLayout ll_grain_experience, ll_game_experience;
	private RelativeLayout rl_coach_info, rl_call, rl_message;

	private MyScrollView leftScro, main_scro;
	/**
	 * Request codes passed to DmgHttpPost as the message what value; handleMessage switches on
	 * them to pick a parser and a reaction.
	 */
	private static final int COACHINFO = 0;
	private static final int ADDMYCOACH = 1;
	private static final int DELETEMYCOACH = 2;
	private static final int COACH = 3;
	private static final int REFRESHTIME = 4;
	/**
	 * Static, so the value is shared by every instance of this screen; onCreate resets it, and
	 * fillData and the add or delete replies set it, and it decides which request the favourite
	 * button sends.
	 */
	private static boolean isMyCoach;
	private String phone, level, brief, price, myCoach, gameExperience,
			trainExperience;

	/**
	 * Slot hour and current hour, written by MyOnClick on each click and compared only within that
	 * click.
	 */
	private int dataTime;
	private int nowTime;

	/**
	 * Every reply first dismisses the progress dialog and then dispatches on what; if a parser
	 * returns null, the reply is dropped with no further action, and a code of "0" means success.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			CustomProgressDialogUtils.dismissDialog(CoachYard.this);

			switch (msg.what) {
			case COACHINFO:
				coachInfo = new CoachInfoModelJsonForResultDispose(
						CoachYard.this, false).forResultDispose(msg);
				if (coachInfo != null) {
					if (coachInfo.getCode().equals("0")) {
						fillData();
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取教练基本信息失败");
					}
				}
				break;
			case ADDMYCOACH:
				result = new NormalModelJsonForResultDispose(
						CoachYard.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"添加为我的教练成功");
						iv_favorite
								.setBackgroundResource(R.drawable.favorite_yes);
						isMyCoach = true;
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"添加为我的教练失败");
					}
				}
				break;
			case DELETEMYCOACH:
				result = new NormalModelJsonForResultDispose(
						CoachYard.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						MyToastUtils.ToastShow(getApplicationContext(),
								"删除我的教练成功");
						iv_favorite
								.setBackgroundResource(R.drawable.favorite_no);
						isMyCoach = false;
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"删除我的教练失败");
					}
				}
				break;
			// A null content list with success code means the coach has set no working hours; any
			// exception thrown while drawing, such as a failed hour parse, is caught and shown as
			// a data error.
			case COACH:
				ocym = new OtherCoachModelJsonForResultDispose(CoachYard.this,
						false).forResultDispose(msg);
				if (ocym != null) {
					if (ocym.getCode().equals("0")) {
						if (ocym.getContent() != null) {
							try {
								drawingCoachYard();
							} catch (Exception e) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"数据异常");
							}
						} else {
							MyToastUtils.ToastShow(getApplicationContext(),
									"此教练没有设置工作时间");
						}
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"获取此教练的工作时间失败");
					}
				}
				break;
			// dateFlag is set only on the first successful refresh, so it keeps the server date
			// this screen first loaded; the timetable is requested only after the time has been
			// stored, because drawing reads the current date and hour.
			case REFRESHTIME:
				result = new NormalModelJsonForResultDispose(
						CoachYard.this).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						ApplicationData.setNowDate(result.getNowDate());
						ApplicationData.setNowTime(result.getNowTime());
						if (dateFlag == null) {
							dateFlag = ApplicationData.getNowDate();
						}
						fromWebGetCoachYard();

					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"数据获取失败,请返回重试!");
					}
				}
				break;
			}

		}

	};
	/**
	 * Row count of the grid, taken from the first day's slot list and used for every day column.
	 */
	private int timeNum;

	private CoachInfoModel coachInfo;

	private RelativeLayout rl_next;
	private TextView tv_next;

	private View[] yardTimes, yardTypeNames;// 时间列，教练场地名称和日期
	private Map<String, String>[][] datas;// 所有数据的数组对象
	private YardCoachModel[][] yardModel;// 显示每个场教练场的时间的类
	private Boolean[][] isSelects;// 用来记录此项是否在被选中状态
	private Boolean[][] isSelectsFlag;// 临时使用用来判断上次选中的状态

	private OtherCoachYardModel ocym;

	private int yardTypeNameLayout = R.layout.gym_yard_type_name;
	private int typeTextId = R.id.tv_gym_type;
	private int noTextId = R.id.tv_gym_no;

	private int yardRowLayout = R.layout.gym_yard_ll;// 每行的布局
	private int yardAllLayoutId = R.id.ll_yard_one_all;// 装载每行的控件ID
	private int yardItemLayout = R.layout.gym_yard_item;// 选项的布局
	private int yardTextId = R.id.tv_yard;
	private int bookTextColor = R.color.BookText;
	/**
	 * Server date from the first time refresh; drawingCoachYard compares it with the current
	 * server date to decide whether remembered selections still apply.
	 */
	private String dateFlag;
	/**
	 * Shared by the add, delete and time replies, each overwriting it before use.
	 */
	private NormalModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_yard);
		// Any exception while reading extras or binding views hands control to RestartProgram.
		try {
		intent = getIntent();
		coach_id = intent.getStringExtra("coach_id");
		real_name = intent.getStringExtra("real_name");
		sex = intent.getStringExtra("sex");
		photo = intent.getStringExtra("photo");

		// Needed because the field is static and would otherwise keep the last instance's value.
		isMyCoach = false;

		initView();
		} catch (Exception e) {
			new RestartProgram(CoachYard.this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("coach_id", coach_id);
		outState.putString("real_name", real_name);
		outState.putString("sex", sex);
		outState.putString("photo", photo);
		outState.putBoolean("isMyCoach", isMyCoach);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		coach_id = savedInstanceState.getString("coach_id");
		real_name = savedInstanceState.getString("real_name");
		sex = savedInstanceState.getString("sex");
		photo = savedInstanceState.getString("photo");
		isMyCoach = savedInstanceState.getBoolean("isMyCoach");

	}

	/**
	 * Binds views and registers this activity as their click listener; the two scroll views are
	 * each given the other through setScrollView.
	 */
	private void initView() {
		ll_grain_experience = (LinearLayout) findViewById(R.id.ll_grain_experience);
		ll_grain_experience.setOnClickListener(this);
		ll_game_experience = (LinearLayout) findViewById(R.id.ll_game_experience);
		ll_game_experience.setOnClickListener(this);
		rl_coach_info = (RelativeLayout) findViewById(R.id.rl_coach_info);
		rl_coach_info.setOnClickListener(this);
		rl_next = (RelativeLayout) findViewById(R.id.rl_next);
		// Kept hidden until orderCoach holds at least one slot.
		rl_next.setVisibility(View.GONE);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);

		leftScro = (MyScrollView) findViewById(R.id.leftScro);
		main_scro = (MyScrollView) findViewById(R.id.main_scro);
		leftScro.setScrollView(main_scro);
		main_scro.setScrollView(leftScro);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
		iv_favorite.setOnClickListener(this);

		iv_coach_photo = (ImageView) findViewById(R.id.iv_coach_photo);
		tv_coach_name = (TextView) findViewById(R.id.tv_coach_name);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_brief = (TextView) findViewById(R.id.tv_brief);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_game_experience = (TextView) findViewById(R.id.tv_game_experience);
		tv_train_experience = (TextView) findViewById(R.id.tv_train_experience);
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		rl_call.setOnClickListener(this);
		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		rl_message.setOnClickListener(this);
	}

	/**
	 * Header text comes from the intent extras and the rest from coachInfo content; it ends by
	 * calling refreshTime, which continues the request chain.
	 */
	private void fillData() {

		if (photo != null) {
			Picasso.with(getApplicationContext())
					.load(ConnectIP.imageRoot + photo).into(iv_coach_photo);
		} else {
			iv_coach_photo.setBackgroundResource(R.drawable.default_photo);
		}

		if (real_name != null) {
			tv_coach_name.setText(real_name);
		}
		if (sex != null) {
			// "00001" selects the boy icon and any other non-null code the girl icon; a null sex
			// leaves the icon unset.
			if (sex.equals("00001")) {
				iv_sex.setBackgroundResource(R.drawable.boy);
			} else {
				iv_sex.setBackgroundResource(R.drawable.girl);
			}
		}

		// Level codes "00001" to "00009" map to "1.0" to "5.0" in half steps, e.g. "00004" becomes
		// "2.5"; an unknown code is shown as is, and a null or empty value gives the label "L:".
		level = (String) coachInfo.getContent().get("level");
		if (level != null && !level.equals("")) {

			if (level.equals("00001")) {
				level = "1.0";
			}
			if (level.equals("00002")) {
				level = "1.5";
			}
			if (level.equals("00003")) {
				level = "2.0";
			}
			if (level.equals("00004")) {
				level = "2.5";
			}
			if (level.equals("00005")) {
				level = "3.0";
			}
			if (level.equals("00006")) {
				level = "3.5";
			}
			if (level.equals("00007")) {
				level = "4.0";
			}
			if (level.equals("00008")) {
				level = "4.5";
			}
			if (level.equals("00009")) {
				level = "5.0";
			}

		} else {
			level = "";
		}

		tv_level.setText("L:" + level);
		brief = (String) coachInfo.getContent().get("brief");
		if (brief != null) {
			tv_brief.setText(brief);
		} else {
			tv_brief.setText("未填写个人宣言");
		}
		// Price and the two experience texts come from comment1, comment2 and comment3, and each
		// is left unset when missing.
		price = (String) coachInfo.getContent().get("comment1");
		if (price != null) {
			tv_price.setText(price);
		}
		// "no" means not a favourite and any other value means favourite; a missing key hides the
		// favourite button entirely.
		myCoach = (String) coachInfo.getContent().get("user_id_is_mycoach");
		if (myCoach != null) {
			if (myCoach.equals("no")) {
				iv_favorite.setBackgroundResource(R.drawable.favorite_no);
				isMyCoach = false;
			} else {
				iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
				isMyCoach = true;
			}
		} else {
			iv_favorite.setVisibility(View.GONE);
		}
		gameExperience = (String) coachInfo.getContent().get("comment2");
		if (gameExperience != null) {
			tv_game_experience.setText(gameExperience);
		}

		trainExperience = (String) coachInfo.getContent().get("comment3");
		if (trainExperience != null) {
			tv_train_experience.setText(trainExperience);
		}

		// Read by the call and message buttons, which refuse to act when it is null or empty.
		phone = (String) coachInfo.getContent().get("phone");

		refreshTime();

	}

	/**
	 * Clears and rebuilds the left hour column, the top day headers and one column of cells per
	 * day, where a day is one entry of the timetable content.
	 */
	private void drawingCoachYard() {

		timeNum = ocym.getContent().get(0).getContent().size();
		/** 获取布局 */
		// 获取运动场内容的线性布局 父布局
		LinearLayout leftScroLinner = (LinearLayout) findViewById(R.id.leftScroLinner);
		LinearLayout topLinner = (LinearLayout) findViewById(R.id.topLinner);
		LinearLayout yardContent = (LinearLayout) findViewById(R.id.yardContent);
		/** 清除布局 */
		leftScroLinner.removeAllViews();
		topLinner.removeAllViews();
		yardContent.removeAllViews();

		/** 绘制开始 */
		// 左侧的时间
		yardTimes = new View[timeNum];
		// 加载时间
		for (int y = 0; y < timeNum; y++) {
			yardTimes[y] = getLayoutInflater().inflate(R.layout.gym_yard_time,
					null);
			TextView tv_time = (TextView) yardTimes[y]
					.findViewById(R.id.tv_time);
			// The hour is the text before the first colon, shown zero-padded with ":00"; e.g.
			// "9:30" gives "09:00" and "14:00" stays "14:00".
			int timei = Integer.parseInt(ocym.getContent().get(0).getContent()
					.get(y).get("time").split(":")[0]);

			String times;
			if (timei < 10) {

				times = "0" + timei + ":00";
			} else {
				times = timei + ":00";
			}

			tv_time.setText(times);
			leftScroLinner.addView(yardTimes[y]);
		}

		// 加载运动场内容
		int yardTypeNum = ocym.getContent().size();
		yardTypeNames = new View[yardTypeNum];// 场类别和日期数量
		View[] yardVerticals = new View[yardTypeNum];// 运动场数量
		// The data, model and selection arrays are rebuilt on every draw, and isSelects starts all
		// false.
		datas = new Map[yardTypeNum][timeNum];
		yardModel = new YardCoachModel[yardTypeNum][timeNum];
		isSelects = new Boolean[yardTypeNum][timeNum];

		// Allocated on the first draw and reallocated, with earlier flags copied, only when the
		// grid size changes, so selections survive the redraw that every onResume triggers.
		if (isSelectsFlag == null || isSelectsFlag.length != yardTypeNum
				|| isSelectsFlag[0].length != timeNum) {
			Boolean[][] oldFlags = isSelectsFlag;
			isSelectsFlag = new Boolean[yardTypeNum][timeNum];
			// Copies the overlapping corner of the old flags, so a grid that shrinks or grows
			// keeps the flags it still has room for.
			for (int x = 0; oldFlags != null && x < Math.min(oldFlags.length, yardTypeNum); x++) {
				System.arraycopy(oldFlags[x], 0, isSelectsFlag[x], 0,
						Math.min(oldFlags[x].length, timeNum));
			}
		}
		// 保存所有数据
		for (int x = 0; x < yardTypeNum; x++) {
			for (int y = 0; y < timeNum; y++) {
				// The server's own slot maps are stored and extended in place with date, coach id,
				// an empty comment and the coach name; these same maps later become order entries.
				datas[x][y] = ocym.getContent().get(x).getContent().get(y);
				datas[x][y].put("date", ocym.getContent().get(x).getCoachDate());
				datas[x][y].put("coach_id", coach_id);
				datas[x][y].put("comment", "");
				if ("0".equals(datas[x][y].get("state"))) {
					datas[x][y].put("user_id", ApplicationData.getId());
				}
				datas[x][y].put("name", real_name);

				isSelects[x][y] = false;

				// When the server date still equals dateFlag, remembered flags are kept and only
				// unset ones become false; after a date change every flag is cleared.
				if (dateFlag.equals(ApplicationData.getNowDate())) {
					if (isSelectsFlag[x][y] == null) {
						isSelectsFlag[x][y] = false;
					}
				} else {
					isSelectsFlag[x][y] = false;
				}
			}
		}

		for (int x = 0; x < yardTypeNum; x++) {
			yardTypeNames[x] = getLayoutInflater().inflate(
					yardTypeNameLayout, null);
			TextView tv_gym_type = (TextView) yardTypeNames[x]
					.findViewById(typeTextId);
			TextView tv_gym_no = (TextView) yardTypeNames[x]
					.findViewById(noTextId);
			tv_gym_type.setText(DateFormatUtils.formatWeek(ocym.getContent()
					.get(x).getCoachDate(), 0));
			tv_gym_no.setText(DateFormatUtils.formatDate(ocym.getContent()
					.get(x).getCoachDate(), 0));
			topLinner.addView(yardTypeNames[x]);

			yardVerticals[x] = getLayoutInflater().inflate(yardRowLayout,
					null);
			LinearLayout ll_yard_one_all;

			ll_yard_one_all = (LinearLayout) yardVerticals[x]
					.findViewById(yardAllLayoutId);// 获取每行的控件

			ll_yard_one_all.removeAllViews();

			for (int y = 0; y < timeNum; y++) {// 循环运动场
				yardModel[x][y] = new YardCoachModel(this);
				String state = datas[x][y].get("state");

				// A free slot is highlighted again only while orderCoach is non-empty and its flag
				// is set, which restores selections after the redraw on resume.
				if (state.equals("0")) {
					yardModel[x][y].normal();

					if (!orderCoach.isEmpty()) {
						if (isSelectsFlag[x][y]) {
							isSelects[x][y] = true;

							yardModel[x][y].touch();
						}
					}

					// Column 0 is compared by hour: with current hour 14, the slot "14:00" shows
					// as booked and "15:00" stays free.
					if (x == 0 && (Integer.parseInt(ApplicationData.getNowTime()) >= Integer
							.parseInt(datas[x][y].get("time").split(":")[0]))) {//如果是今天并且当前的时间不早于这个预订时间就显示为已预订

						yardModel[x][y].over();
						yardModel[x][y].getTv_yard().setText("已预订");
					}

				}
				// Taken slots show as the user's own only when a non-empty current user id equals
				// the slot's user_id; otherwise they show as booked.
				if (state.equals("1") || state.equals("2") || state.equals("3")) {// 已被预约

					if (ApplicationData.getId().equals("")
							|| !(ApplicationData.getId().equals(datas[x][y]
									.get("user_id")))) {
						yardModel[x][y].over();
						yardModel[x][y].getTv_yard().setText("已预订");
					} else {
						yardModel[x][y].my();
					}

				}
				// Each cell gets its own listener holding its column and row indices.
				yardModel[x][y].getRl_yard().setOnClickListener(
						new MyOnClick(x, y, yardModel[x][y]));

				ll_yard_one_all.addView(yardModel[x][y].getView());
			}

			yardContent.addView(yardVerticals[x]);
		}
	}// 填充运动场和时间

	/**
	 * Captures the slot state, day model, slot map and order key when the cell is drawn; the key
	 * is the coach date followed by the slot time, and both order maps use it.
	 */
	private class MyOnClick implements View.OnClickListener {

		int x, y;
		private String state;
		private OtherCoachModel ocm;
		private Map<String, String> map;
		private String index_str;
		private YardCoachModel yardModel;

		public MyOnClick(int x, int y, YardCoachModel yardModel) {
			state = datas[x][y].get("state");
			ocm = ocym.getContent().get(x);
			map = datas[x][y];
			index_str = ocm.getCoachDate() + map.get("time");
			this.x = x;
			this.y = y;
			this.yardModel = yardModel;
		}

		public void onClick(View v) {
			// In column 0 a click does nothing unless the current hour is strictly below the slot
			// hour, e.g. hour 14 blocks "14:00" but allows "15:00"; other columns skip this check.
			dataTime = Integer.parseInt(datas[x][y].get("time").split(":")[0]);
			nowTime = Integer.parseInt(ApplicationData.getNowTime());
			if (x == 0) {
				if (nowTime < dataTime) {// 判断过预订时间就不能取消了
					if (state.equals("0")) {// 当前被点击预约场地状态为0

						// Deselecting removes the key from both order maps, and selecting puts the
						// same slot map into both, so they hold the same keys.
						if (isSelects[x][y]) {// 选中取消
							yardModel.normal();
							isSelects[x][y] = false;
							isSelectsFlag[x][y] = false;// 记录选中状态
							orderTemp.remove(index_str);
							orderCoach.remove(index_str);
						} else {// 点击默认
							isSelects[x][y] = true;
							isSelectsFlag[x][y] = true;// 记录选中状态
							yardModel.touch();
							orderTemp.put(index_str, map);
							orderCoach.put(index_str, map);
						}
					} else {
						MyToastUtils.ToastShow(getApplicationContext(),
								"已被预订,不能继续预订");
					}
				} else {
					return;
				}

			} else {
				if (state.equals("0")) {// 当前被点击预约场地状态为0

					if (isSelects[x][y]) {// 选中取消
						yardModel.normal();
						isSelects[x][y] = false;
						isSelectsFlag[x][y] = false;// 记录选中状态
						orderTemp.remove(index_str);
						orderCoach.remove(index_str);
					} else {// 点击默认
						isSelects[x][y] = true;
						isSelectsFlag[x][y] = true;// 记录选中状态
						yardModel.touch();
						orderTemp.put(index_str, map);
						orderCoach.put(index_str, map);
					}
				} else {
					MyToastUtils.ToastShow(getApplicationContext(),
							"已被预订,不能继续预订");
				}
			}

			// The next bar follows whether orderCoach is empty after every click.
			if (orderCoach.isEmpty()) {
				rl_next.setVisibility(View.GONE);
			} else {
				rl_next.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Every resume refetches coach info, which leads to a full redraw; after a successful payment
	 * the local orders and the shared coach order are cleared, the flag is reset and the next bar
	 * hidden.
	 */
	protected void onResume() {
		super.onResume();
		getCoachInfo();
		if(ApplicationData.isPaySucess()){
			if(orderCoach !=null){
			orderCoach.clear();}
			if(orderTemp !=null){
				orderTemp.clear();}
					
			if(ApplicationData.getCoachOrder()!= null){
				ApplicationData.getCoachOrder().clear();}
			ApplicationData.setPaySucess(false);
			rl_next.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 获取当前日期
	 */
	private void refreshTime() {
		Map<String, String> params = new HashMap<String, String>();
		new DmgHttpPost(this, false, handler, "/book_get_system_time_date.jsp",
				REFRESHTIME, params).run();

		CustomProgressDialogUtils.showDialog(CoachYard.this);

	}

	/**
	 * Sends the current user id and coach id, so the reply can report whether this coach is
	 * already the user's favourite.
	 */
	private void getCoachInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", ApplicationData.getId());
		params.put("coach_id", coach_id);
		new DmgHttpPost(this, false, handler, "/book_coach_info_1_3_0.jsp",
				COACHINFO, params).run();
		CustomProgressDialogUtils.showDialog(CoachYard.this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_favorite:
			// Sends delete when the coach is already a favourite and add otherwise, with the same
			// parameters; the icon and flag change only when the reply reports success.
			if (isMyCoach) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("coach_id", coach_id);
				params.put("user_id", ApplicationData.getId());
				new DmgHttpPost(this, true, handler,
						"/book_delete_member_coach.jsp", DELETEMYCOACH, params)
						.run();
				CustomProgressDialogUtils.showDialog(this);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("coach_id", coach_id);
				params.put("user_id", ApplicationData.getId());
				new DmgHttpPost(this, true, handler,
						"/book_newcoach_add.jsp", ADDMYCOACH, params)
						.run();
				CustomProgressDialogUtils.showDialog(this);
			}
			break;
		case R.id.tv_next:
			// The emptiness check reads orderTemp while orderCoach is what gets handed over;
			// MyOnClick and onResume change both maps together.
			if (orderTemp.isEmpty()) {
				MyToastUtils.ToastShow(getApplicationContext(), "您没有任何教练的预约");
			} else {
				ApplicationData.setCoachOrder(orderCoach);
				
				intent = new Intent(getApplicationContext(), CoachOrder.class);
				
				
				startActivity(intent);
			}

			break;

		// Three views lead to the same detail screen, passing the coach id and name.
		case R.id.rl_coach_info:
		case R.id.ll_grain_experience:
		case R.id.ll_game_experience:
			intent = new Intent(getApplicationContext(), CoachInfo.class);
			intent.putExtra("coach_id", coach_id);
			intent.putExtra("real_name", real_name);

			startActivity(intent);
			break;

		// Shows a confirm dialog; confirming opens the dialer with a tel: URI for the phone, and
		// cancelling does nothing.
		case R.id.rl_call:
			if (phone == null || phone.equals("")) {
				MyToastUtils.ToastShow(getApplicationContext(), "此教练未留下电话");

			} else {
				AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(),
						rl_call, new Do_Confirm() {

							public void doConfirm() {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.DIAL");
								intent.addCategory("android.intent.category.DEFAULT");
								intent.setData(Uri.parse("tel:" + phone));
								startActivity(intent);
							}
						}, new Do_Confirm() {

							public void doConfirm() {

							}
						}, "电话：" + phone, "拨打电话", "取消","确定");
			}
			break;
		// Same dialog pattern, anchored at rl_call, but confirming opens a SENDTO intent with an
		// smsto: URI.
		case R.id.rl_message:
			if (phone == null || phone.equals("")) {
				MyToastUtils.ToastShow(getApplicationContext(), "此教练未留下电话");

			} else {
				AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(),
						rl_call, new Do_Confirm() {

							public void doConfirm() {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.SENDTO");
								intent.setData(Uri.parse("smsto:" + phone));
								startActivity(intent);
							}
						}, new Do_Confirm() {

							public void doConfirm() {

							}
						}, "确定要向" + phone + "号码发送信息？", "发送短信",
						"取消", "确定");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Order maps keyed by date plus slot time, holding slot maps; they are never reset by
	 * drawingCoachYard, so picks survive redraws until payment succeeds.
	 */
	private Map<String, Map<String, String>> orderTemp = new HashMap<String, Map<String, String>>();
	private Map<String, Map<String, String>> orderCoach = new HashMap<String, Map<String, String>>();

	/**
	 * Sends only the coach id; it is called from the time reply, after the current date and hour
	 * are stored.
	 */
	private void fromWebGetCoachYard() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("coach_id", coach_id);
		new DmgHttpPost(this, false, handler,
				"/book_coach_app_time_1_3_0.jsp", COACH, params).run();

		CustomProgressDialogUtils.showDialog(CoachYard.this);

	}

	/**
	 * Bound in initView and set in fillData from the sex code.
	 */
	private ImageView iv_sex;

}
