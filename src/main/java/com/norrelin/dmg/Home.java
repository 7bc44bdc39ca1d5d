/*
 * Home is the main screen: five radio tabs each select one of five lazily created fragments, which
 * a FragmentStatePagerAdapter places into a FrameLayout without any ViewPager, while the title bar
 * controls are shown or hidden to match the tab. onCreate registers two receivers that onDestroy
 * unregisters: one asks every fragment created so far to reload, the other recomputes the red dots
 * from PushCount. A city picked in CitySaveSelectorActivity comes back through onActivityResult
 * and makes some fragments reload. The back key exits only on a second press within two seconds,
 * finishing every activity on DMGApplication's stack.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.activity.SearchAty;
import com.norrelin.dmg.activity.aboutpeople.AboutPeopleAddActivity;
import com.norrelin.dmg.activity.menu.Message;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.fragment.BaseFragment;
import com.norrelin.dmg.fragment.BookGym;
import com.norrelin.dmg.fragment.FreePlayFragment;
import com.norrelin.dmg.fragment.MainTab;
import com.norrelin.dmg.fragment.DmgRankedMatch;
import com.norrelin.dmg.fragment.TennisGroup;
import com.norrelin.dmg.pushdispose.PushCount;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.LoginTimeOutInterface;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.cityutils.CitySaveSelectorActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Home extends FragmentActivity implements View.OnClickListener,
		LoginTimeOutInterface, RadioGroup.OnCheckedChangeListener {
	/**
	 * Window in milliseconds (2000) within which a second back press exits instead of showing the
	 * toast again.
	 */
	private static final long EXIT_TIME_DISTANCE = 2 * 1000;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always toast, since the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;
	/**
	 * Fragments in the order getItem created them; LoginReceiver walks this list, so a fragment
	 * not yet visited gets no reload call.
	 */
	private ArrayList<BaseFragment> mFragmentList;
	private MainTab mainTab;
	private BookGym bookGym;
	private TennisGroup tennisGroup;
	private FreePlayFragment goodPlayFragment;
	private DmgRankedMatch mineFragment;

	private TextView mCity;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so
	 * destroying an older Home cannot null out a newer one.
	 */
	public static Home instance;
	private FrameLayout layout_content;
	private RadioGroup mTagGroup;
	private RadioButton mMain, mArea, mAboutPeople, mTennisCircle, mMatch;
	private TextView tv_all_title;
	private View mIconCityDrop;
	private View mAboutPeopleAdd;
	private View mTennisMessage;
	/**
	 * Position of the selected tab, 0 to 4; onCheckedChanged uses it as the adapter position and
	 * onBackPressed treats 1 as BookGym.
	 */
	private int index = 0;
	private RelativeLayout mToggleMenuContainer;

	private LinearLayout ll_home_search;

	private TextView tv_nearby;

	private LeftMenu leftMenu;
	private RelativeLayout titleLayout;
	private RoundImageView userImageView;
	private LoginReceiver mLoginReceiver;

	/**
	 * Both dot views are shown and hidden together by setPushFlag.
	 */
	public View cicle_push_flag;
	public View cicle_push_flag_message;
	/**
	 * Assigned in onResume; setPushFlag and the tennis_message click read it.
	 */
	private PushCount pc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DMGApplication.setBackGround(false);
		// mBroadcastReceiver is a field initializer, so it already exists when registered here.
		registerBoradcastReceiver();
		instance = this;
		ll_home_search = (LinearLayout) findViewById(R.id.ll_home_search);
		ll_home_search.setOnClickListener(this);
		tv_nearby = (TextView) findViewById(R.id.tv_nearby);
		tv_nearby.setOnClickListener(this);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		mFragmentList = new ArrayList<BaseFragment>();
		layout_content = (FrameLayout) findViewById(R.id.fl_fragement);
		mMain = (RadioButton) findViewById(R.id.rb_book_main);
		mArea = (RadioButton) findViewById(R.id.rb_book_gym);
		mAboutPeople = (RadioButton) findViewById(R.id.rb_book_someone);
		mTennisCircle = (RadioButton) findViewById(R.id.rb_book_ball);
		mMatch = (RadioButton) findViewById(R.id.rb_ranked_match);
		tv_all_title = (TextView) findViewById(R.id.tv_all_title);
		mIconCityDrop = findViewById(R.id.icon_city_drop);
		mTennisMessage = findViewById(R.id.tennis_message);
		mCity = (TextView) findViewById(R.id.tv_city);
		mCity.setText(new CityHelper(this).getCityName());
		mCity.setOnClickListener(this);
		mAboutPeopleAdd = findViewById(R.id.iv_about_people_add);
		mAboutPeopleAdd.setOnClickListener(this);
		// The listener is attached before check so the selection made here goes through
		// onCheckedChanged, and every view that handler touches has already been looked up above.
		mTagGroup = (RadioGroup) findViewById(R.id.tab_container);
		mTagGroup.setOnCheckedChangeListener(this);
		mTagGroup.check(R.id.rb_book_main);
		mToggleMenuContainer = (RelativeLayout) findViewById(R.id.toggle_menu_container);
		userImageView = (RoundImageView) findViewById(R.id.iv_menu);
		mToggleMenuContainer.setOnClickListener(this);
		leftMenu = new LeftMenu();
		// The left menu lives in fl_left_menu; the toggle click shows or hides that container and
		// every tab change hides it.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_left_menu, leftMenu).commit();
		// The action string here must match the one LoginReceiver.onReceive compares against.
		IntentFilter filter = new IntentFilter("hfjkdashjk");
		mLoginReceiver = new LoginReceiver();
		registerReceiver(mLoginReceiver, filter);

		cicle_push_flag = findViewById(R.id.cicle_push_flag);
		cicle_push_flag_message = findViewById(R.id.cicle_push_flag_message);
	}

	/**
	 * Each ACTION_CIRCLE_PUSH_FLAG broadcast reruns setPushFlag while Home exists; onDestroy
	 * unregisters it.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// 注册广播
		myIntentFilter.addAction(Constants.ACTION_CIRCLE_PUSH_FLAG);
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	/**
	 * Turns the broadcast into a noticeLoadData call on each created fragment; fragments created
	 * later load on their own.
	 */
	private class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("hfjkdashjk")) {
				for (int i = 0; i < mFragmentList.size(); i++) {
					mFragmentList.get(i).noticeLoadData();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background flag is false after create, start, resume and destroy, and true only
		// after onStop.
		DMGApplication.setBackGround(false);
		unregisterReceiver(mLoginReceiver);
		unregisterReceiver(mBroadcastReceiver);
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DMGApplication.setBackGround(true);
	}

	private void getCity() {
		// Request code 0 is the case onActivityResult handles.
		startActivityForResult(new Intent(getApplicationContext(),
				CitySaveSelectorActivity.class), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, leaves the city untouched.
		if (resultCode == RESULT_OK) {
			CityHelper cityHelper = new CityHelper(this);
			switch (requestCode) {
			case 0:

				// The name and code are read back from CityHelper, not from the result intent.
				mCity.setText(cityHelper.getCityName());
				String cityCode = cityHelper.getCityCode();
				DMGApplication.setCityCode(cityCode);
				// Each fragment is null until its tab is first opened; only these three are told
				// to reload, tennisGroup and goodPlayFragment are not.
				if (null != bookGym) {
					bookGym.noticeLoadData();
				}
				if (null != mainTab) {
					mainTab.noticeLoadData();
				}
				if (null != mineFragment) {
					mineFragment.noticeLoadData();
				}

				break;

			default:
				break;
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		DMGApplication.setBackGround(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to Home resets the charging and payment flags every time.
		DMGApplication.setChargeing(false);
		DMGApplication.setPaySucess(false);
		DMGApplication.setBackGround(false);
		MobclickAgent.onResume(this);
		mCity.setText(new CityHelper(this).getCityName());
		// Fetched on each resume, before setPushFlag needs it.
		pc = PushCount.getInstance(getApplicationContext());
		setPushFlag();
		if (DMGApplication.isLogin()) {
			// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving avatar memory;
			// the default user icon covers empty, loading and failed loads.
			DisplayImageOptions option = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.icon_user_def)
					.showImageOnLoading(R.drawable.icon_user_def)
					.showImageOnFail(R.drawable.icon_user_def).build();
			String url = DMGApplication.getPhoto();
			if (!DMGApplication.getPhoto().toLowerCase().startsWith("http")) {

			}
			// The url is passed exactly as getPhoto returned it.
			ImageLoader.getInstance().displayImage(url, userImageView, option);
		} else {
			// When logged out, points are reset to "0" and the default avatar is shown.
			DMGApplication.setPoints("0");
			userImageView.setImageResource(R.drawable.icon_user_def);
		}
	}

	/**
	 * 小红点处理
	 */
	private void setPushFlag() {
		// Both red dots follow the CIRCLEPUSH count together and are hidden when it is zero.
		int chatNew = pc.getCount(PushCount.CIRCLEPUSH);
		if (chatNew > 0) {
			cicle_push_flag.setVisibility(View.VISIBLE);
			cicle_push_flag_message.setVisibility(View.VISIBLE);
		} else {
			cicle_push_flag.setVisibility(View.GONE);
			cicle_push_flag_message.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// With BookGym on screen it gets the key first; a true return consumes it and skips the
		// exit logic.
		if (index == 1 && null != bookGym) {
			// 返回键 提供BookGym处理
			if (bookGym.onBack()) {
				return;
			}
		}

		// Example: a press at time t shows the toast and stores t; another at t+1500 gives 1500,
		// not above 2000, so the app exits; at t+2500 the toast shows again and t+2500 is stored.
		if ((System.currentTimeMillis() - exitTime) > EXIT_TIME_DISTANCE) {
			MyToastUtils.ToastShow(getApplicationContext(), getResources()
					.getString(R.string.tip_confirm_exit));
			exitTime = System.currentTimeMillis();
		} else {
			// 退出应用程序
			if (DMGApplication.activityStack != null
					&& DMGApplication.activityStack.size() > 0) {
				// Null entries are skipped; the stack is cleared afterwards, and
				// super.onBackPressed then finishes Home itself.
				for (Activity act : DMGApplication.activityStack) {
					if (act != null)
						act.finish();
				}
			}
			DMGApplication.activityStack.clear();
			DMGApplication.setOnLine(false);
			// Location updates are stopped and MobclickAgent is told the process is ending before
			// the last screen closes.
			DMGApplication.mLocationClient.stop();
			MobclickAgent.onKillProcess(this);
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An "index" extra picks a tab; setChecked fires onCheckedChanged, which sets index again
		// and swaps the fragment, and the mapping 2 to rb_book_ball and 3 to rb_book_someone
		// matches that handler.
		Bundle bundle = intent.getExtras();
		if (null != bundle && bundle.containsKey("index")) {
			if (mTagGroup != null) {
				index = bundle.getInt("index");
				switch (index) {
				case 0:
					RadioButton mainRb = (RadioButton) mTagGroup
							.findViewById(R.id.rb_book_main);
					mainRb.setChecked(true);
					break;
				case 1:
					RadioButton book_gym = (RadioButton) mTagGroup
							.findViewById(R.id.rb_book_gym);
					book_gym.setChecked(true);
					break;
				case 2:
					// These locals shadow the fields of the same names; the fields are left as
					// they are.
					RadioButton mTennisCircle = (RadioButton) mTagGroup
							.findViewById(R.id.rb_book_ball);
					mTennisCircle.setChecked(true);
					break;
				case 3:
					RadioButton mAboutPeople = (RadioButton) mTagGroup
							.findViewById(R.id.rb_book_someone);
					mAboutPeople.setChecked(true);
					break;
				case 4:
					RadioButton rankedMatch = (RadioButton) mTagGroup
							.findViewById(R.id.rb_ranked_match);
					rankedMatch.setChecked(true);
					break;

				default:
					break;
				}

			}
		} else if (null != bundle) {
			// Extras without "index" choose by flagForMyWallet: 0 and 2 open the gym tab, 1 the
			// ball tab, other values keep the current tab.
			switch (DMGApplication.flagForMyWallet) {
			case 0:
				mTagGroup.check(R.id.rb_book_gym);
				break;
			case 1:
				mTagGroup.check(R.id.rb_book_ball);
				break;
			case 2:
				mTagGroup.check(R.id.rb_book_gym);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tennis_message:
			// Opening messages needs a login; otherwise the login dialog from noticeLogin is
			// shown.
			if (DMGApplication.isLogin()) {
				MobclickAgent.onEvent(getApplicationContext(), "tennisListPage");
				// LeftMenu.instance may be null, so its dot and the home dot are only hidden here
				// when it exists.
				if (LeftMenu.instance != null) {
					LeftMenu.instance.message_push_flag.setVisibility(View.GONE);
					cicle_push_flag.setVisibility(View.GONE);
				}
				// Clearing CIRCLEPUSH keeps the dots hidden the next time setPushFlag runs.
				pc.clear(PushCount.CIRCLEPUSH);
				Intent intent = new Intent(this, Message.class);
				startActivity(intent);
			} else {
				noticeLogin();
			}
			break;
		case R.id.iv_about_people_add:
			if (DMGApplication.isLogin()) {
				startActivity(new Intent(Home.this,
						AboutPeopleAddActivity.class));
			} else {
				NotificationDialog mNotification = new NotificationDialog(
						false, Home.this, "login", null);
				mNotification.show();
			}
			break;
		case R.id.tv_city:
			getCity();
			break;
		case R.id.tv_nearby:
			// instance is this Home while it is alive, so it serves as the Context.
			startActivity(new Intent(instance, NearbyMapAty.class));
			break;
		case R.id.ll_home_search:
			startActivity(new Intent(instance, SearchAty.class));
			break;
		case R.id.toggle_menu_container:
			View menu = findViewById(R.id.fl_left_menu);
			// Flips the left menu between VISIBLE and GONE on each click.
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case sets index, the title text, which header controls are visible, and the tab
		// colors: the selected tab gets homeTextColorSelect and the other four
		// homeTextColorNormal. Tabs 0 and 1 show search, nearby and city; tabs 2 and 3 hide them
		// and show a title string; tab 4 hides the whole title layout.
		switch (checkedId) {
		case R.id.rb_book_main:
			titleLayout.setVisibility(View.VISIBLE);
			index = 0;
			ll_home_search.setVisibility(View.VISIBLE);
			tv_nearby.setVisibility(View.VISIBLE);
			tv_all_title.setText("");
			mAboutPeopleAdd.setVisibility(View.GONE);
			mCity.setVisibility(View.VISIBLE);
			mIconCityDrop.setVisibility(View.VISIBLE);
			mTennisMessage.setVisibility(View.GONE);
			mMain.setTextColor(getResources().getColor(
					R.color.homeTextColorSelect));
			mArea.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mAboutPeople.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mTennisCircle.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mMatch.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			break;
		case R.id.rb_book_gym:
			titleLayout.setVisibility(View.VISIBLE);
			index = 1;
			ll_home_search.setVisibility(View.VISIBLE);
			tv_nearby.setVisibility(View.VISIBLE);
			tv_all_title.setText("");
			mAboutPeopleAdd.setVisibility(View.GONE);
			mCity.setVisibility(View.VISIBLE);
			mIconCityDrop.setVisibility(View.VISIBLE);
			mTennisMessage.setVisibility(View.GONE);
			mMain.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mArea.setTextColor(getResources().getColor(
					R.color.homeTextColorSelect));
			mAboutPeople.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mTennisCircle.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mMatch.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			break;
		case R.id.rb_book_ball:
			ll_home_search.setVisibility(View.GONE);
			tv_nearby.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			mMain.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mAboutPeople.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mArea.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mTennisCircle.setTextColor(getResources().getColor(
					R.color.homeTextColorSelect));
			mMatch.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mAboutPeopleAdd.setVisibility(View.GONE);
			mCity.setVisibility(View.GONE);
			mIconCityDrop.setVisibility(View.GONE);
			mTennisMessage.setVisibility(View.GONE);
			index = 2;
			tv_all_title.setText(R.string.tennis_circle);
			break;
		case R.id.rb_book_someone:
			ll_home_search.setVisibility(View.GONE);
			tv_nearby.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			mMain.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mAboutPeople.setTextColor(getResources().getColor(
					R.color.homeTextColorSelect));
			mArea.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mTennisCircle.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mMatch.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mAboutPeopleAdd.setVisibility(View.GONE);
			mCity.setVisibility(View.GONE);
			mIconCityDrop.setVisibility(View.GONE);
			index = 3;
			tv_all_title.setText(R.string.good_play);
			break;
		case R.id.rb_ranked_match:
			ll_home_search.setVisibility(View.GONE);
			tv_nearby.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			mMain.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mAboutPeople.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mArea.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mTennisCircle.setTextColor(getResources().getColor(
					R.color.homeTextColorNormal));
			mMatch.setTextColor(getResources().getColor(
					R.color.homeTextColorSelect));
			index = 4;
			tv_all_title.setText(R.string.rank_match);
			mAboutPeopleAdd.setVisibility(View.GONE);
			mCity.setVisibility(View.VISIBLE);
			findViewById(R.id.icon_city_drop).setVisibility(View.VISIBLE);
			mTennisMessage.setVisibility(View.GONE);
			break;
		}
		// Any tab change closes the left menu.
		findViewById(R.id.fl_left_menu).setVisibility(View.GONE);
		// instantiateItem returns the fragment already made for this position or asks getItem for
		// one and queues adding it to layout_content; setPrimaryItem works from the fragment
		// passed, so the 0 position does not matter, and finishUpdate commits the queued
		// transaction.
		Fragment fragment = (Fragment) fragments.instantiateItem(layout_content,
				index);
		fragments.setPrimaryItem(layout_content, 0, fragment);
		fragments.finishUpdate(layout_content);
	}

	/**
	 * 切换页面
	 */
	private FragmentStatePagerAdapter fragments = new FragmentStatePagerAdapter(
			getSupportFragmentManager()) {

		// Each position creates its fragment once, keeps it in a field and appends it to
		// mFragmentList; positions match the index values set in onCheckedChanged, and positions
		// outside 0 to 4 return null.
		@Override
		public Fragment getItem(int position) {
			Fragment reFragment = null;
			switch (position) {
			case 0:
				if (mainTab == null) {
					mainTab = new MainTab();
					mFragmentList.add(mainTab);
				}
				reFragment = mainTab;
				break;
			case 1:
				if (bookGym == null) {
					bookGym = new BookGym();
					mFragmentList.add(bookGym);
				}
				reFragment = bookGym;
				break;
			case 2:
				if (tennisGroup == null) {
					tennisGroup = new TennisGroup();
					mFragmentList.add(tennisGroup);
				}
				reFragment = tennisGroup;
				break;
			case 3:
				if (goodPlayFragment == null) {
					goodPlayFragment = new FreePlayFragment();
					mFragmentList.add(goodPlayFragment);
				}
				reFragment = goodPlayFragment;
				break;
			case 4:
				if (mineFragment == null) {
					mineFragment = new DmgRankedMatch();
					mFragmentList.add(mineFragment);
				}
				reFragment = mineFragment;
				break;

			}
			return reFragment;
		}

		@Override
		public int getCount() {
			// One page per tab.
			return 5;
		}

	};

	@Override
	public void noticeLogin() {
		// Dialog opened with the "login" tag when an action needs a login.
		NotificationDialog mNotification = new NotificationDialog(false, this,
				"login", null);
		mNotification.show();
	}

	@Override
	public void noticeReLogin() {
		// Same dialog, opened with the "Relogin" tag.
		NotificationDialog mNotification = new NotificationDialog(false, this,
				"Relogin", null);
		mNotification.show();

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Recomputes both red dots from the current CIRCLEPUSH count on each broadcast.
			setPushFlag();
		}
	};

}
