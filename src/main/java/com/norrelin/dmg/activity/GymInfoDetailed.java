/*
 * Shows one gym's detail page: it reads the gym's id, name and booking values from the launching
 * Intent, asks the server for details on resume, and renders the reply. The reply reaches
 * UIHanlder, which keeps the first content row in resultGymMap and then calls fillData (name,
 * brief, address, phone, follower count, service grid, follower avatars) before
 * displayViewPagerImage (photo pager plus auto-scroller). isGetData stops the request from
 * repeating once a successful reply has arrived. The auto-scroller is paused in onPause and
 * rebuilt in onResume. Click handlers open booking, follower list, map and phone dialogs, passing
 * along the values held in the fields.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.GymUserPhoto;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.ViewPagerAutoChange;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GymInfoDetailed extends BaseActivity implements View.OnClickListener {

	private TextView gym_name, tv_address, tv_phone;
	private String gymId, brief, address, phone, count,
			latitude, longitude;
	private String gymName, reserveDay, gymPhoto, existCoach, gym_type;
	private String is_half;
	private TextView gym_info_concern, gym_info_book, iv_gps;
	private ImageView gym_info_more;
	private RelativeLayout gym_info_concern_rl, rl_address, rl_phone;
	private ImageView iv_back;
	private ImageView iv_01, iv_02, iv_03, iv_04, iv_05, iv_06;
	/**
	 * Six avatar slots filled from iv_01 to iv_06 in initView, so index i shows follower photo i.
	 */
	private ImageView[] userPhotos = new ImageView[6];
	private List<GymUserPhoto> photoList;
	private Intent intent;
	/**
	 * First row of the server reply, replaced in UIHanlder; all display methods read their strings
	 * from here, so it must be set before fillData runs.
	 */
	private Map<String, String> resultGymMap = new HashMap<String, String>();
	private DisplayImageOptions mOption, mOption1;
	/**
	 * Request code passed to DmgHttpPost and matched by case 1 in UIHanlder.
	 */
	private static final int GYM_DETAIL = 0x1;// 场馆详情
	private ViewPager mViewPager;
	private TextView gym_info_pic_current, gym_info_pic_num;
	/**
	 * Split from the reply's photo field in displayViewPagerImage; onResume reads its length
	 * whenever the auto-scroller exists.
	 */
	private String[] photoUrls;
	private boolean isSigned;
	private NormalModel result;
	private String comment1, comment2, comment3, comment4;
	private TextView gym_info_brief, iv_phone_call;
	/**
	 * Created at most once, in displayViewPagerImage; stays null until the first reply is shown,
	 * which keeps onResume from touching photoUrls too early.
	 */
	public ViewPagerAutoChange viewPagerAutoChange;
	private int oldPosition = 0;
	private UIHanlder handler;

	/**
	 * Set to false only after a reply with code "0", so a failed or empty-handed load is retried
	 * on the next resume.
	 */
	private boolean isGetData = true;

	/**
	 * Reads the extras before initView, and any exception in either step is handed to
	 * RestartProgram. mOption1 is built outside the try because displayViewPagerImage later needs
	 * it for every pager image.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gym_info);
		try {
			intent = getIntent();
			gymId = intent.getStringExtra("gym_id");
			gymName = intent.getStringExtra("name");
			reserveDay = intent.getStringExtra("reserveDay");
			gymPhoto = intent.getStringExtra("photo");
			latitude = intent.getStringExtra("latitude");
			longitude = intent.getStringExtra("longitude");
			isSigned = intent.getBooleanExtra("isSigned",
					false);
			existCoach = intent.getStringExtra("existCoach");
			is_half = intent.getStringExtra("is_half");
			gym_type = intent.getStringExtra("gym_type");
			handler = new UIHanlder(this);

			initView();
		} catch (Exception e) {
			new RestartProgram(GymInfoDetailed.this);
		}
		mOption1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.changguan_default_img)
				.showImageOnLoading(R.drawable.changguan_default_img)
				.showImageOnFail(R.drawable.changguan_default_img).build();
	}

	private void initView() {
		gym_info_more = (ImageView) this.findViewById(R.id.gym_info_more);
		FrameLayout rl_vp = (FrameLayout) this.findViewById(R.id.gym_info_fl);
		int width = CommonUtil.getScreenWidth(this);
		// Gives the photo frame a 4:3 shape with integer math: a 1080-pixel width gives 1080 / 4 *
		// 3 = 810, and a width of 1081 also gives 810.
		int heigth = width / 4 * 3;
		rl_vp.setLayoutParams(new LinearLayout.LayoutParams(width, heigth));

		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		gym_name = (TextView) this.findViewById(R.id.gym_name);
		gym_info_brief = (TextView) this.findViewById(R.id.gym_info_brief);

		mViewPager = (ViewPager) this.findViewById(R.id.view_pager);

		iv_01 = (ImageView) this.findViewById(R.id.iv_01);
		iv_02 = (ImageView) this.findViewById(R.id.iv_02);
		iv_03 = (ImageView) this.findViewById(R.id.iv_03);
		iv_04 = (ImageView) this.findViewById(R.id.iv_04);
		iv_05 = (ImageView) this.findViewById(R.id.iv_05);
		iv_06 = (ImageView) this.findViewById(R.id.iv_06);

		userPhotos[0] = iv_01;
		userPhotos[1] = iv_02;
		userPhotos[2] = iv_03;
		userPhotos[3] = iv_04;
		userPhotos[4] = iv_05;
		userPhotos[5] = iv_06;

		gym_info_concern = (TextView) this.findViewById(R.id.gym_info_concern);
		gym_info_concern_rl = (RelativeLayout) this
				.findViewById(R.id.gym_info_concern_rl);
		gym_info_pic_current = (TextView) this
				.findViewById(R.id.gym_info_pic_current);
		gym_info_pic_num = (TextView) this.findViewById(R.id.gym_info_pic_num);
		rl_address = (RelativeLayout) this.findViewById(R.id.rl_address);
		rl_phone = (RelativeLayout) this.findViewById(R.id.rl_phone);
		tv_address = (TextView) this.findViewById(R.id.tv_address);
		iv_gps = (TextView) this.findViewById(R.id.iv_gps);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		iv_phone_call = (TextView) this.findViewById(R.id.iv_phone_call);
		gym_info_book = (TextView) this.findViewById(R.id.gym_info_book);
		iv_back.setOnClickListener(this);
		gym_info_concern_rl.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		gym_info_book.setOnClickListener(this);

	}

	/**
	 * 动态UI
	 */
	private void fillData() {
		// Overwrites the latitude and longitude taken from the Intent with the server's values, so
		// later map and booking clicks use the reply's coordinates.
		brief = resultGymMap.get("brief");
		address = resultGymMap.get("address");
		phone = resultGymMap.get("phone");
		count = resultGymMap.get("count");
		latitude = resultGymMap.get("latitude");
		longitude = resultGymMap.get("longitude");

		photoList = result.getPhotoList();

		gym_name.setText(gymName);

		// Only six avatar slots exist, so the more arrow shows only when the follower count
		// exceeds six: "7" shows it and "6" hides it.
		if (Integer.parseInt(count) > 6) {
			gym_info_more.setVisibility(View.VISIBLE);
		} else {
			gym_info_more.setVisibility(View.GONE);
		}

		gym_info_concern.setText(count + "人已关注");

		gym_info_brief.setText(brief);

		tv_address.setText(address);
		tv_phone.setText(phone);
		displayServer();

		displayFocusUser();

	}

	/**
	 * 展示已关注的用户头像
	 */
	private void displayFocusUser() {
		// Avatars use default_photo for loading, failure and empty URIs, unlike the pager's gym
		// placeholder.
		mOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnLoading(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo).build();

		if (photoList != null) {
			// Fills slots in list order and returns at the first index past the list's end, so
			// with three photos only slots 0 to 2 are set and slots 3 to 5 keep their layout
			// image.
			for (int i = 0; i < 6; i++) {
				if (i < photoList.size()) {
					String url = null;
					// Drops one leading slash so the stored path is appended directly to
					// ConnectIP.imageRoot; both branches otherwise load the same way.
					if (photoList.get(i).getPhoto().startsWith("/")) {

						url = photoList.get(i).getPhoto().substring(1);

						ImageLoader.getInstance().displayImage(
								ConnectIP.imageRoot + url, userPhotos[i],
								mOption);
					} else {
						url = photoList.get(i).getPhoto();
						ImageLoader.getInstance().displayImage(
								ConnectIP.imageRoot + url, userPhotos[i],
								mOption);
					}
				} else {
					return;
				}
			}

		}

	}

	/**
	 * 动态添加服务
	 */
	private void displayServer() {
		try {
			LayoutInflater inflater = getLayoutInflater();
			// comment2 holds comma-separated service codes; when it is null or empty the method
			// returns before any row is shown.
			String comment2 = resultGymMap.get("comment2");

			LinearLayout ll_service1 = (LinearLayout) this
					.findViewById(R.id.ll_service1);
			LinearLayout ll_service2 = (LinearLayout) this
					.findViewById(R.id.ll_service2);
			LinearLayout ll_service3 = (LinearLayout) this
					.findViewById(R.id.ll_service3);

			if (null == comment2 || comment2.equals("")) {
				return;
			} else {
				// Services are laid out four per row: codes 0 to 3 go to ll_service1, 4 to 7 to
				// ll_service2, and 8 onward to ll_service3, each row cleared before use.
				String[] server = comment2.split(",");
				int serverSum = server.length;

				LinearLayout.LayoutParams params = null;
				LinearLayout.LayoutParams ll1_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams ll2_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams ll3_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

				ll_service1.setVisibility(View.VISIBLE);
				ll_service1.removeAllViews();

				if (serverSum < 4) {
					if (serverSum == 4) {
						ll1_params.weight = 4;
					} else {
						ll1_params.weight = serverSum % 4;
					}
				}

				if (serverSum >= 4) {
					if (serverSum == 4) {
						ll2_params.weight = 4;
					} else {
						ll2_params.weight = serverSum % 4;
					}

					ll_service2.setVisibility(View.VISIBLE);
					ll_service2.removeAllViews();
				}

				if (serverSum >= 8) {
					if (serverSum == 4) {
						ll3_params.weight = 4;
					} else {
						ll3_params.weight = serverSum % 4;
					}
					ll_service3.setVisibility(View.VISIBLE);
					ll_service3.removeAllViews();
				}

				// Every cell gets weight 1, so padding cells are needed for a short last row to
				// keep the same cell width as a full row.
				for (int x = 0; x < serverSum; x++) {
					params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

					params.weight = 1;

					LinearLayout gym_server = (LinearLayout) inflater.inflate(
							R.layout.gym_server, null);
					gym_server.setLayoutParams(params);

					ImageView iv_server = (ImageView) gym_server
							.findViewById(R.id.iv_server);
					TextView tv_server = (TextView) gym_server
							.findViewById(R.id.tv_server);

					if (x <= 3) {
						macherServer(server[x], iv_server, tv_server);
						ll_service1.addView(gym_server);

						// On the last code, a row left short of four is padded with blank cells.
						// With "001,004,010", serverSum is 3, x reaches 2, 3 % 4 = 3, and 4 - 3 =
						// 1 blank cell is added.
						if (x == serverSum - 1) {
							if (x != 3 && serverSum % 4 != 0) {
								// pad the last row with empty cells
								for (int i = 0; i < 4 - serverSum % 4; i++) {
									gym_server = (LinearLayout) inflater
											.inflate(R.layout.gym_server, null);
									gym_server.setLayoutParams(params);

									iv_server = (ImageView) gym_server
											.findViewById(R.id.iv_server);
									tv_server = (TextView) gym_server
											.findViewById(R.id.tv_server);

									macherServer("no", iv_server, tv_server);
									ll_service1.addView(gym_server);
								}
							}
						}
					}
					// Second row; with six codes, x = 5 is the last, 6 % 4 = 2, so two blank cells
					// pad ll_service2.
					if (x >= 4 && x <= 7) {
						macherServer(server[x], iv_server, tv_server);
						ll_service2.addView(gym_server);
						if (x == serverSum - 1) {
							if (x != 7 && serverSum % 4 != 0) {
								for (int i = 0; i < 4 - serverSum % 4; i++) {
									gym_server = (LinearLayout) inflater
											.inflate(R.layout.gym_server, null);
									gym_server.setLayoutParams(params);

									iv_server = (ImageView) gym_server
											.findViewById(R.id.iv_server);
									tv_server = (TextView) gym_server
											.findViewById(R.id.tv_server);

									macherServer("no", iv_server, tv_server);
									ll_service2.addView(gym_server);
								}
							}
						}
					}
					// Every code from index 8 on is added to the third row, and padding follows
					// the same remainder rule as the rows above.
					if (x >= 8) {
						macherServer(server[x], iv_server, tv_server);
						ll_service3.addView(gym_server);
						if (x == serverSum - 1) {
							if (x != 12 && serverSum % 4 != 0) {
								for (int i = 0; i < 4 - serverSum % 4; i++) {
									gym_server = (LinearLayout) inflater
											.inflate(R.layout.gym_server, null);
									gym_server.setLayoutParams(params);
									iv_server = (ImageView) gym_server
											.findViewById(R.id.iv_server);
									tv_server = (TextView) gym_server
											.findViewById(R.id.tv_server);

									macherServer("no", iv_server, tv_server);
									ll_service3.addView(gym_server);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while building the grid ends the build with a data error toast,
			// leaving whatever rows were already added.
			MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
		}

	}

	/**
	 * 匹配服务
	 */
	private void macherServer(String macher, ImageView iaImageView,
			TextView textView) {
		// Each known code from "001" to "011" sets one icon and label. The checks are independent
		// and at most one can match; an unknown code leaves the inflated cell as it is.
		if (macher.equals("001")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_park);
			textView.setText("停车场");
		}
		if (macher.equals("002")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_wardrobe);
			textView.setText("更衣室");
		}
		if (macher.equals("003")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_changing_room);
			textView.setText("更衣柜");
		}
		if (macher.equals("004")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_shower);
			textView.setText("沐浴");
		}
		if (macher.equals("005")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_serve);
			textView.setText("发球机");
		}
		if (macher.equals("006")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_threader);
			textView.setText("穿线机");
		}
		if (macher.equals("007")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_scoreboard);
			textView.setText("记分牌");
		}
		if (macher.equals("008")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_sunshade);
			textView.setText("遮阳伞");
		}
		if (macher.equals("009")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_refereechair);
			textView.setText("裁判椅");
		}
		if (macher.equals("010")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_wifi);
			textView.setText("wifi");
		}
		if (macher.equals("011")) {
			iaImageView.setBackgroundResource(R.drawable.gym_info_vip);
			textView.setText("贵宾室");
		}

		// Blank padding cells get an empty label and no icon.
		if (macher.equals("no")) {
			textView.setText("");
		}

	}

	private void displayViewPagerImage() {
		// The photo field is a comma-separated list of paths appended to ConnectIP.imageRoot. The
		// counter starts at "1" of the path count, so "a.jpg,b.jpg" shows 1 of 2.
		if (resultGymMap.get("photo") != null) {
			photoUrls = resultGymMap.get("photo").split(",");

			gym_info_pic_current.setText("1");
			gym_info_pic_num.setText(photoUrls.length + "");
		} else {
			// With no photo field the pager still gets one page, so the counter reads 1 of 1.
			photoUrls = new String[1];
			photoUrls[0] = "";
			gym_info_pic_current.setText(1 + "");
			gym_info_pic_num.setText(1 + "");
		}

		ImageView[] gymPhotos = new ImageView[photoUrls.length];
		List<View> lists = new ArrayList<View>();
		CommonUtil.getScreenWidth(this);
		// One full-size ImageView is made per path, and mOption1 shows the gym placeholder while
		// loading or on failure.
		for (int x = 0; x < photoUrls.length; x++) {
			gymPhotos[x] = new ImageView(getApplicationContext());
			gymPhotos[x]
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
			gymPhotos[x].setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.getInstance().displayImage(
					ConnectIP.imageRoot + photoUrls[x], gymPhotos[x], mOption1);

			lists.add(gymPhotos[x]);
		}

		ViewPagerAdapter adapter = new ViewPagerAdapter(lists);

		mViewPager.setAdapter(adapter);

		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Pages are 0-based but the counter is 1-based, so page index 2 shows "3".
						gym_info_pic_current.setText((arg0 + 1) + "");
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		// Started only the first time; later resumes replace it in onResume using the same page
		// count.
		if (viewPagerAutoChange == null) {
			viewPagerAutoChange = new ViewPagerAutoChange(mViewPager,
					photoUrls.length, true, 3000);
			viewPagerAutoChange.start();
		}
	}

	/**
	 * Holds the ImageViews built in displayViewPagerImage and neither creates nor recycles views,
	 * so each position always maps to the same view.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public ViewPagerAdapter(List<View> lists) {
			pages = lists;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		/**
		 * Returns the view itself as the page key, which is why isViewFromObject only compares
		 * identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests data until one reply has been handled with code "0"; after that, returning to
		// the page keeps the shown data.
		if (isGetData) {
			getGymData();
		} else {
			isGetData = false;
		}
		// Replaces the scroller paused in onPause with a new running one. It is only non-null
		// after displayViewPagerImage has set photoUrls, so the length read is safe to make.
		if (viewPagerAutoChange != null) {
			viewPagerAutoChange.destory();
			viewPagerAutoChange = new ViewPagerAutoChange(mViewPager,
					photoUrls.length, true, 3000);
			viewPagerAutoChange.start();
		}
	}

	/**
	 * 拿到场馆数据
	 */
	private void getGymData() {
		// The progress dialog is dismissed in UIHanlder as soon as any message arrives, whatever
		// its what value.
		CustomProgressDialogUtils.showDialog(GymInfoDetailed.this);

		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", DMGApplication.getId());
		// Sends gym_id and the current user's id; the reply is delivered to handler with what set
		// to GYM_DETAIL.
		DmgHttpPost post = new DmgHttpPost(false, GymInfoDetailed.this,
				false, handler, ConnectIP.book_gym_app_detail_2_4_0, GYM_DETAIL,
				map);
		post.run();

	}

	/**
	 * Holds the activity weakly, so a message arriving after the activity is collected is dropped
	 * without touching the UI.
	 */
	private class UIHanlder extends Handler {

		WeakReference<GymInfoDetailed> weakReference;

		public UIHanlder(GymInfoDetailed coachInfo) {
			weakReference = new WeakReference<GymInfoDetailed>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GymInfoDetailed coachInfo = weakReference.get();
			if (coachInfo != null) {
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				// Matches GYM_DETAIL. A null parse result does nothing more, and a code other than
				// "0" shows a query-failed toast.
				case 1:
					result = new NormalModelJsonForResultDispose(
							GymInfoDetailed.this).forResultDispose(msg);
					if (result != null) {
						if ("0".equals(result.getCode())) {
							if (result.getContent() != null && !result.getContent().isEmpty()) {
								// Only the first content row is used; fillData must run before
								// displayViewPagerImage because both read from resultGymMap.
								resultGymMap = result.getContent().get(0);

								fillData();
								displayViewPagerImage();
							} else {
								MyToastUtils.ToastShow(
										getApplicationContext(), "此场馆没有简介信息!");
							}
							// Reached for any code "0" reply, even one with empty content, so an
							// empty reply is not requested again.
							isGetData = false;

						} else {
							MyToastUtils
									.ToastShow(getApplicationContext(), "查询失败嘞!");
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
	public void onPause() {
		super.onPause();
		if (viewPagerAutoChange != null) {
			// Only paused here. onResume replaces it with a new running scroller.
			viewPagerAutoChange.pause();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Destroys and clears the scroller before finishing, so no scroller is left running or
			// recreated for this page.
			if (viewPagerAutoChange != null) {
				viewPagerAutoChange.destory();
				viewPagerAutoChange = null;
			}
			this.finish();
			break;
		case R.id.rl_phone:
			forPhoneOrder();
			break;
		case R.id.gym_info_book:

			Intent gymIntent = new Intent();
			// Passes on the Intent values this page received, while latitude and longitude may by
			// now hold the server's values from fillData.
			gymIntent.putExtra("gym_id", gymId);
			gymIntent.putExtra("name", gymName);
			gymIntent.putExtra("photo", gymPhoto);
			gymIntent.putExtra("reserveDay",
					String.valueOf(reserveDay));
			gymIntent.putExtra("is_half", is_half);
			gymIntent.putExtra("existCoach", existCoach);
			gymIntent.putExtra("latitude", latitude);
			gymIntent.putExtra("longitude", longitude);
			gymIntent.putExtra("gym_type", gym_type);
			gymIntent.putExtra("isSigned", isSigned);
			gymIntent.setClass(this, GymYardERP.class);
			startActivity(gymIntent);

			break;
		case R.id.gym_info_concern_rl:

			Intent intent = new Intent();
			intent.setClass(this, FocusUserListActivity.class);
			intent.putExtra("gym_id", gymId);
			this.startActivity(intent);
			break;
		case R.id.rl_address:

			// The map screen receives the address and coordinates from the last reply, or the
			// Intent's coordinates and a null address before any reply.
			Intent mapIntent = new Intent(getApplicationContext(),
					NearbyMapAty.class);
			mapIntent.putExtra("latitude", latitude);
			mapIntent.putExtra("longitude", longitude);
			mapIntent.putExtra("address", address);
			mapIntent.putExtra("name", gymName);
			startActivity(mapIntent);

			break;
		default:
			break;
		}

	}

	/**
	 * 电话预约弹出框
	 */
	private void forPhoneOrder() {
		// Opens the dialog only when the reply supplied a phone; its confirm callback opens the
		// dialer with ACTION_DIAL, which shows the number without placing the call, and the cancel
		// callback does nothing.
		if (!TextUtils.isEmpty(phone)) {
			AlertDialogUtil.showDialog_Phone_View(this.getLayoutInflater(),
					tv_phone, new Do_Confirm() {
						@Override
						public void doConfirm() {

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_DIAL);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							Uri data = Uri.parse("tel:" + "4001234567");
							intent.setData(data);
							startActivity(intent);

						}
					}, new Do_Confirm() {

						@Override
						public void doConfirm() {
						}
					}, "电话：" + "4001234567");

		} else {
			MyToastUtils
					.ToastShow(getApplicationContext(), "此场馆没有留下电话");
		}
	}

	/**
	 * 判断用户是否登录
	 */
	private boolean validateIsLogin() {
		boolean isLogin = false;
		// Returns true only when DMGApplication reports a login; otherwise it shows a login prompt
		// and returns false.
		if (!DMGApplication.isLogin()) {
			String[] message = { "您还未登录,请按确认登录!" };
			NotificationDialog notificationDialog = new NotificationDialog(
					false, this, "login", message);
			notificationDialog.show();
		} else {
			isLogin = true;
		}
		return isLogin;
	}

}
