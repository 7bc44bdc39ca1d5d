/*
 * Shows one gym's details: it takes the gym id and name from the launching Intent, then posts a
 * detail request whenever the screen resumes with the application refresh flag set. The shared
 * handler receives that reply and stores its first row in resultGymMap. fillData and
 * displayViewPagerImage then fill in the price, phone, address, service-icon grid, description and
 * a swipeable photo pager with indicator dots. The favorite flag records whether this gym is the
 * user's home court and decides whether a tap sends an add or a delete request. Phone and address
 * taps open confirm dialogs that lead to the system dialer or to the map screen.
 */
package com.norrelin.dmg.mygroup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.baidumap.BaseMapDemo;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GymInfo extends Activity implements OnClickListener{

	private TextView tv_gym_info,tv_phone,tv_address,tv_price,gym_name;
	
	private ImageView iv_phone,iv_address,iv_favorite,iv_back;
	
	private ViewPager viewPager;
	
	private LinearLayout ll_dot;
	
	private ImageView[] dots;
	
	/**
	 * Read from the "gym_id" extra and sent as "gym_id" in every request; it is also saved and
	 * restored across recreation.
	 */
	private String gymId = null;
	
	private String gymName;
	
	private String[] photoUrls;
	
	private String phoneNo;
	
	private String address;
	
	private Intent intent;
	
	/**
	 * Latitude stays 0.0 unless the reply has both an address and a latitude; onClick treats 0.0
	 * in either coordinate as "no location", so the map dialog is only offered when both are
	 * nonzero.
	 */
	private Double latitude = 0.0;
	
	private Double longitude = 0.0;
	
	/**
	 * True when the server reports this gym as the user's home court; it changes only after a
	 * successful add or delete reply, and sendToWeb uses it to pick which request to send.
	 */
	private boolean favorite;
	
	/**
	 * Index of the dot that is currently highlighted, so onPageSelected can reset it; it is set
	 * back to 0 every time the pager is rebuilt.
	 */
	private int oldPosition = 0; // 记录上一次点的位置
	
	// 保存查询场馆信息的结果
	private Map<String, String> resultGymMap = new HashMap<String, String>();

	/**
	 * The three codes are passed to DmgHttpPost as the request tag and come back as msg.what, so
	 * the handler can tell which request a reply belongs to.
	 */
	private static final int GYMINFO = 0x00;
	
	private static final int FAVORITE = 0x01;
	
	private static final int FAVORITENO = 0x02;
	
	/**
	 * Only binds views here; the first data request is made by onResume. Any exception while
	 * reading extras or finding views hands control to RestartProgram instead of leaving a
	 * half-built screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gym_info);
		try {
			intent = getIntent();
			gymId = intent.getStringExtra("gym_id");
			gymName = intent.getStringExtra("name");
			initView();
		} catch (Exception e) {
			new RestartProgram(this);
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("gymId", gymId);
		outState.putString("gymName", gymName);
	}
	
	/**
	 * Runs before onResume, so a recreated activity requests details for the restored id.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		gymId = savedInstanceState.getString("gymId");
		gymName = savedInstanceState.getString("gymName");
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		gym_name = (TextView) findViewById(R.id.gym_name);
		gym_name.setText(gymName);
		tv_price = (TextView) findViewById(R.id.tv_price);
		iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
		iv_favorite.setOnClickListener(this);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		iv_address = (ImageView) findViewById(R.id.iv_address);
		iv_address.setOnClickListener(this);
	    tv_gym_info = (TextView) findViewById(R.id.tv_gym_info);
	}
	
	// 根据字符的标识，显示场馆所对应的服务指标
	private void displayServer(){
		try {
			LayoutInflater inflater = getLayoutInflater();
			String comment2 = resultGymMap.get("comment2");
			LinearLayout ll_service1 = (LinearLayout) findViewById(R.id.ll_service1);
			LinearLayout ll_service2 = (LinearLayout) findViewById(R.id.ll_service2);
			LinearLayout ll_service3 = (LinearLayout) findViewById(R.id.ll_service3);
			// A missing or empty code list shows no rows and hides the v_hengxian divider.
			if (comment2 != null && !comment2.equals("")) {
				String[] server = comment2.split(",");
				int serverSum = server.length;
				LinearLayout.LayoutParams ll1_params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				LinearLayout.LayoutParams ll2_params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				LinearLayout.LayoutParams ll3_params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// Row one is shown whenever there is at least one code; row two from four codes
				// and row three from eight. Clearing each row first keeps a repeated refresh from
				// stacking duplicate cells.
				ll_service1.setVisibility(View.VISIBLE);
				ll_service1.removeAllViews();
				if (serverSum < 4) {
					if (serverSum ==4) {
						ll1_params.weight = 4;
					}else {
						ll1_params.weight = serverSum % 4;
					}
					
				}
				if (serverSum >= 4) {
					if (serverSum ==4) {
						ll2_params.weight = 4;
					}else {
						ll2_params.weight = serverSum % 4;
					}
					ll_service2.setVisibility(View.VISIBLE);
					ll_service2.removeAllViews();
				}
				if (serverSum >= 8) {
					if (serverSum ==4) {
						ll3_params.weight = 4;
					}else {
						ll3_params.weight = serverSum % 4;
					}
					ll_service3.setVisibility(View.VISIBLE);
					ll_service3.removeAllViews();
				}
				// Each cell is inflated from gym_server with weight 1, so four cells in a row
				// share its width equally.
				for (int x = 0; x < serverSum; x++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					params.weight = 1;
					LinearLayout gym_server = (LinearLayout) inflater
							.inflate(R.layout.gym_server, null);
					gym_server.setLayoutParams(params);
					ImageView iv_server = (ImageView) gym_server
							.findViewById(R.id.iv_server);
					TextView tv_server = (TextView) gym_server
							.findViewById(R.id.tv_server);
					// Indexes 0 to 3 go to row one. Padding is added only after the last code, and
					// only when the count is not a multiple of four. For example, 3 codes add one
					// blank cell, while 4 codes add none.
					if (x <= 3) {
						macherServer(server[x], iv_server, tv_server);
						ll_service1.addView(gym_server);
						if (x == serverSum - 1 && x != 3) {
							if (serverSum % 4 != 0) {
								for (int y = 0; y < 4 - (serverSum % 4); y++) {
									gym_server = (LinearLayout) inflater
											.inflate(R.layout.gym_server, null);
									gym_server.setLayoutParams(params);
									ImageView iv_server_no = (ImageView) gym_server
											.findViewById(R.id.iv_server);
									TextView tv_server_no = (TextView) gym_server
											.findViewById(R.id.tv_server);
									macherServer("no", iv_server_no,
											tv_server_no);
									ll_service1.addView(gym_server);
								}
							}
						}
					}
					if (x >= 4 && x <= 7) {
						macherServer(server[x], iv_server, tv_server);
						ll_service2.addView(gym_server);
						if (x == serverSum - 1 && x != 7) {
							if (serverSum % 4 != 0) {
								for (int y = 0; y < 4 - (serverSum % 4); y++) {
									gym_server = (LinearLayout) inflater
											.inflate(R.layout.gym_server, null);
									gym_server.setLayoutParams(params);
									ImageView iv_server_no = (ImageView) gym_server
											.findViewById(R.id.iv_server);
									TextView tv_server_no = (TextView) gym_server
											.findViewById(R.id.tv_server);
									macherServer("no", iv_server_no,
											tv_server_no);
									ll_service2.addView(gym_server);
								}
							}
						}
					}
					// Every code from index 8 onward goes into row three, so a list longer than 12
					// puts more than four cells in that row.
					if (x >= 8) {
						macherServer(server[x], iv_server, tv_server);
						ll_service3.addView(gym_server);
						if (x == serverSum - 1 && x != 12) {
							if (serverSum % 4 != 0) {
								for (int y = 0; y < 4 - (serverSum % 4); y++) {
									LinearLayout gym_server1 = (LinearLayout) inflater
											.inflate(R.layout.gym_server, null);
									gym_server1.setLayoutParams(params);
									ImageView iv_server_no = (ImageView) gym_server1
											.findViewById(R.id.iv_server);
									TextView tv_server_no = (TextView) gym_server1
											.findViewById(R.id.tv_server);
									macherServer("no", iv_server_no,
											tv_server_no);
									ll_service3.addView(gym_server1);
								}
							}
						}
					}
				}
			} else {
				findViewById(R.id.v_hengxian).setVisibility(View.GONE);
			}			
		} catch (Exception e) {
			MyToastUtils.ToastShow(getApplicationContext(),"数据异常");
		}
	}

	// 根据字符的不同显示对应的服务信息
	private void macherServer(String macher, ImageView iaImageView,
			TextView textView) {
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
		if (macher.equals("no")) {
			textView.setText("");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否需要刷新，如果跳转的页面对于此页面的数据没有影响就不刷新数据
		if (ApplicationData.isFefresh()) {
			getGymInfo(); 
		}else {
			ApplicationData.setFefresh(true);
		}
	}
	
	/**
	 * Copies the stored reply into the views. Any exception, such as an unparsable latitude, stops
	 * the remaining steps and shows a data-error toast instead.
	 */
	private void fillData() {
		try {
			// 判断是否是我的主场
			if ("yes".equals(resultGymMap.get("is_my_zhuchang"))) {
				favorite = true;
				iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
			} else {
				favorite = false;
				iv_favorite.setBackgroundResource(R.drawable.favorite_no);
			}
			
			String minPrice = resultGymMap.get("min_scj");
			String maxPrice = resultGymMap.get("max_scj");
			// Price text depends on which bounds are present. For example, min "50" and max "80"
			// give "50-80元"; min "50" alone gives "50元"; neither gives the no-price text.
			if (minPrice != null) {
				if (maxPrice != null) {
					tv_price.setText(minPrice + "-" + maxPrice + "元");
				} else {
					tv_price.setText(minPrice + "元");
				}
			} else {
				if (maxPrice != null) {
					tv_price.setText(maxPrice + "元");
				} else {
					tv_price.setText("暂无价格");  
				}
			}
			if (resultGymMap.get("phone") != null) {
				phoneNo = resultGymMap.get("phone");
				tv_phone.setText(phoneNo);
			} else {
				// An empty phoneNo is what onClick checks to refuse dialing.
				phoneNo ="";
				tv_phone.setText("此场馆没有留下电话");
			}
			
			if (resultGymMap.get("address") != null) {
				address = resultGymMap.get("address");
				// Coordinates are parsed only when an address exists; otherwise they keep their
				// previous values.
				if (resultGymMap.get("latitude") != null) {
					latitude = Double.parseDouble(resultGymMap.get("latitude"));
				}
				if (resultGymMap.get("longitude") != null) {
					longitude = Double
							.parseDouble(resultGymMap.get("longitude"));
				}
				tv_address.setText(address);
			} else {
				address ="";
				tv_address.setText("此场馆没留下地址");
			}
			displayServer();
			String brief = resultGymMap.get("brief");
			if (brief != null) {
				tv_gym_info.setText(brief);
			} else {
				tv_gym_info.setText("暂无介绍");
			}
		} catch (Exception e) {
			MyToastUtils.ToastShow(getApplicationContext(),"数据异常");
		}
	}
	
	
	/**
	 * Sends gym_id and user_id tagged GYMINFO; the handler dismisses the progress dialog shown
	 * here once the reply arrives.
	 */
	private void getGymInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", ApplicationData.getId());
		new DmgHttpPost(this, false, handler, "/book_gmgym_detail_1_3_0.jsp", GYMINFO, map).run();
		CustomProgressDialogUtils.showDialog(this);
	}
	
	
	/**
	 * A flag of true means the gym is already the user's home court, so a delete request tagged
	 * FAVORITENO is sent; otherwise an add request tagged FAVORITE is sent.
	 */
	private void sendToWeb(boolean flag) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gym_id", gymId);
		map.put("user_id", ApplicationData.getId());
		if (flag) {
			new DmgHttpPost(this, true, handler, "/book_delete_member_gym.jsp", FAVORITENO, map).run();
		}else {
			new DmgHttpPost(this, true, handler, "/book_member_gym_add.jsp", FAVORITE, map).run();
		}
		CustomProgressDialogUtils.showDialog(this);
	}
	
	/**
	 * Builds one full-size ImageView per comma-separated photo name and loads each one with
	 * Picasso from ConnectIP.imageRoot plus the name. Indicator dots are created only when there
	 * is more than one photo. For example, three photos give three dots with dot 0 focused.
	 * Swiping to page 2 resets dot 0 and focuses dot 2, and oldPosition becomes 2.
	 */
	private void displayViewPagerImage() {
		try {
			// 展示场馆图片
			if (resultGymMap.get("photo") != null) {
				photoUrls = resultGymMap.get("photo").split(",");
				dots = new ImageView[photoUrls.length];
				oldPosition = 0;
				ImageView[] gymPhotos = new ImageView[photoUrls.length];
				List<View> lists = new ArrayList<View>();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						CommonUtil.dip2px(getApplicationContext(), 5),
						CommonUtil.dip2px(getApplicationContext(), 5));
				params.setMargins(CommonUtil.dip2px(getApplicationContext(), 3),
						CommonUtil.dip2px(getApplicationContext(), 10), CommonUtil
								.dip2px(getApplicationContext(), 3), CommonUtil
								.dip2px(getApplicationContext(), 10));
				// Clearing the old dots keeps a reload from adding a second set next to the first.
				ll_dot.removeAllViews();
				for (int x = 0; x < photoUrls.length; x++) {
					gymPhotos[x] = new ImageView(getApplicationContext()); // 实例化图片
					gymPhotos[x].setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					gymPhotos[x].setScaleType(ScaleType.FIT_XY); // 图片显示方式
					if (photoUrls.length != 1) {
						// 实例化小圆点
						dots[x] = new ImageView(getApplicationContext());
						dots[x].setLayoutParams(params);
						dots[x].setBackgroundResource(R.drawable.dot_normal);
						ll_dot.addView(dots[x]);
					}
					// 展示照片
					Picasso.with(getApplicationContext())
							.load(ConnectIP.imageRoot + photoUrls[x])
							.into(gymPhotos[x]);
					lists.add(gymPhotos[x]);
				}
				ViewPagerAdapter adapter = new ViewPagerAdapter(lists);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// With a single photo no dots were created and the dots array holds only
						// nulls, so the highlight step must be skipped.
						if (photoUrls.length != 1 && photoUrls.length != 0) {
							dots[oldPosition]
									.setBackgroundResource(R.drawable.dot_normal);
							dots[position]
									.setBackgroundResource(R.drawable.dot_focused);
							oldPosition = position; 
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				if (photoUrls.length != 1) {
					dots[0].setBackgroundResource(R.drawable.dot_focused);
				}
			} else {
				MyToastUtils.ToastShow(getApplicationContext(),"此场馆没有图片!");
			}
		} catch (Exception e) {
			MyToastUtils.ToastShow(getApplicationContext(),"数据异常");
		}
	}
	
	/**
	 * ViewPager适配器
	 * 
	 * pages 绑定的控件
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public ViewPagerAdapter(List<View> lists) {
			pages = lists;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 与ui交互
	 */
	private Handler handler = new Handler(){
		private NormalModel result;
		@Override
		public void handleMessage(Message msg) {
			// 解析返回结果，code为0表示成功
			CustomProgressDialogUtils.dismissDialog(GymInfo.this);
			switch (msg.what) {
			case GYMINFO:
				result = new NormalModelJsonForResultDispose(GymInfo.this).forResultDispose(msg);
				if (result != null) {
					if ("0".equals(result.getCode())) {
						if (result.getContent() != null && !result.getContent().isEmpty()) {
						// Only the first content row is used and is stored as the gym map.
						// fillData runs before the pager is built, and both read this map.
						resultGymMap = (Map) result.getContent().get(0);
						fillData();
						displayViewPagerImage();
					}else {
						MyToastUtils.ToastShow(getApplicationContext(), "此场馆没有简介信息!");
					}
					}else{
						MyToastUtils.ToastShow(getApplicationContext(), "查询失败嘞!");
					}				
				}
				break;
			// A successful add updates the icon and the flag, so the next tap on the favorite icon
			// sends a delete.
			case FAVORITE: 
				result = new NormalModelJsonForResultDispose(GymInfo.this).forResultDispose(msg);
				if (result != null) {
					if ("0".equals(result.getCode())) {
						iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
						MyToastUtils.ToastShow(getApplicationContext(), "添加我的主场成功");
						favorite = true;
					}else {
						MyToastUtils.ToastShow(getApplicationContext(), "添加我的主场失败");
					}
				}
				break;
			case FAVORITENO: 
				result = new NormalModelJsonForResultDispose(GymInfo.this).forResultDispose(msg);
				if (result != null) {
					if ("0".equals(result.getCode())) {
						iv_favorite.setBackgroundResource(R.drawable.favorite_no);
						MyToastUtils.ToastShow(getApplicationContext(), "取消我的主场成功");
						favorite = false;
					}else {
						MyToastUtils.ToastShow(getApplicationContext(), "取消我的主场失败");
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 点击值即相对应的处理方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_favorite: 
			sendToWeb(favorite);
			break;
		case R.id.tv_phone: 
		case R.id.iv_phone: 
			if (phoneNo != null&&!phoneNo.equals("")) {
				AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(), tv_phone, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						// 打开系统拨打电话界面
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("tel:"+ phoneNo));
						startActivity(intent);
					}
				}, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						
					}
				}, "电话："+phoneNo, "拨打电话", "取消", "确定");
			}else {
				MyToastUtils.ToastShow(getApplicationContext(), "此场馆没有留下电话");
			}
			break;
		case R.id.tv_address: 
		case R.id.iv_address: 
			
			if (latitude != 0.0 && longitude != 0.0) {
				AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(), tv_address, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						// 将地址坐标传递地图上标识
						Bundle bundle = new Bundle();
						// The map screen receives latitude under "x" and longitude under "y".
						bundle.putDouble("x", latitude);
						bundle.putDouble("y", longitude);
						Intent intent = new Intent();
						intent.setClass(GymInfo.this, BaseMapDemo.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}, new Do_Confirm() {
					
					@Override
					public void doConfirm() {
						
					}
				}, ApplicationData.gymAddress, "地图导航", "取消", "确定");
			}else {
				MyToastUtils.ToastShow(getApplicationContext(), "此场馆未在地图上留下位置");
			}



			break;


		default:
			break;
		}
		
	}

	
}
