/*
 * Shows sports venues on a map with the Baidu Maps SDK and works in one of two modes, chosen in
 * onCreate from the launching intent. With a non-empty "name" extra it shows one venue: the drawer
 * is hidden, the map centres on that venue, and tapping its marker opens a sheet offering external
 * navigation or an in-app driving route. Otherwise it requests a page of nearby venues from the
 * server through DmgHttpPost; the reply comes back through UIHandler to getAreaList. getAreaList
 * rebuilds the map markers, refreshes the drawer list and fills the bottom card with the first
 * venue. The field marker is non-null only in single-venue mode, and the marker click listener
 * uses it to tell the modes apart.
 */
package com.norrelin.dmg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGymListResp;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: NearbyMapAty
 * @Description: 基本地图功能
 */
@SuppressLint("NewApi")
public class NearbyMapAty extends Activity implements OnClickListener,
		OnGetRoutePlanResultListener   {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private BitmapDescriptor bitmapDescriptor = null;
	/**
	 * Marker for the single venue passed in the intent; it stays null in list mode, and the marker
	 * click listener uses that null to pick list behaviour.
	 */
	private Marker marker;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	/**
	 * Page number sent as pageNo. getAreaList replaces the list when it is 1, appends otherwise,
	 * and steps it back when a reply carries no usable data.
	 */
	private int mCurrentPage = 1;
	/**
	 * Venues currently shown in both the map and the drawer list. Each item also holds its own map
	 * Marker, so a clicked marker can be matched back to its venue by identity.
	 */
	private List<DmgGym> provincesList = new ArrayList<DmgGym>();
	private Activity instance;
	/**
	 * Receives the HTTP reply from DmgHttpPost. GET_AREA_LIST is the request code it switches on.
	 */
	private UIHandler handler;
	private static final int GET_AREA_LIST = 0;
	private ImageView iv_back;
	private LinearLayout ll_bottomview;
	private SlidingDrawer sd_drawer;
	private TextView tv_title;
	private ListView mListView; // 地区列表控件
	private Intent intent;
	private int picWidth = 0;
	private int picHeight = 0;
	private ImageView iv_raw;
	// 路线规划
	private RoutePlanSearch mSearch = null;

	/**
	 * Read by MyDrivingRouteOverlay to decide whether route start and end points get the custom
	 * icon.
	 */
	boolean useDefaultIcon = false;

	/**
	 * Image options shared by the list rows and the bottom card: results are cached in memory and
	 * on disk, and the same default drawable shows while loading, on failure and for an empty URL.
	 */
	private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.changguan_default_img)
			.showImageOnLoading(R.drawable.changguan_default_img)
			.showImageOnFail(R.drawable.changguan_default_img).build();
	/**
	 * One-decimal distance format, for example 1.26 becomes "1.3" before "km" is appended.
	 */
	private DecimalFormat df1 = new DecimalFormat("#0.0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_nearbymap);
		instance = this;
		handler = new UIHandler(this);
		inflater = LayoutInflater.from(instance);
		initViews();
		intent = getIntent();
		// Single-venue mode needs "latitude" and "longitude" extras that Double.parseDouble can
		// read; a missing or non-numeric value throws here.
		if (intent.getStringExtra("name") != null
				&& !intent.getStringExtra("name").isEmpty()) {
			tv_title.setText(intent.getStringExtra("name"));
			sd_drawer.setVisibility(View.GONE);
			moveToMiddle(Double.parseDouble(intent.getStringExtra("latitude")),
					Double.parseDouble(intent.getStringExtra("longitude")));
			// View.VISIBLE keeps the guide icon on this marker's bitmap. Keeping the returned
			// marker in the field switches the click listener into single-venue mode.
			bitmapDescriptor = BitmapDescriptorFactory
					.fromBitmap(ViewToBitMap(intent.getStringExtra("name"), View.VISIBLE));
			marker = getMarker(
					Double.parseDouble(intent.getStringExtra("latitude")),
					Double.parseDouble(intent.getStringExtra("longitude")),
					bitmapDescriptor);
		} else {
			// List mode: the first page is requested, and the map centres on the last known
			// position if the location client has one.
			tv_title.setText("附近场馆");
			sd_drawer.setVisibility(View.VISIBLE);
			sendToWeb(false);
			getMarckNowLocation();
		}
	}

	/**
	 * Puts the last fix from the shared location client on the map as the my-location dot and
	 * centres on it. It does nothing when there is no fix yet. getAreaList calls it again after
	 * map.clear().
	 */
	private void getMarckNowLocation() {
		BDLocation location = DMGApplication.mLocationClient
				.getLastKnownLocation();
		if (location != null && mMapView != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			moveToMiddle(location.getLatitude(), location.getLongitude());
		}
	}

	// 移动到中间
	private void moveToMiddle(double latitude, double longitude) {
		// Only the centre changes and the zoom stays the same; the move is animated, not
		// immediate.
		LatLng ll = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * @Title: initViews
	 * @Description: 控件初始化
	 */
	private void initViews() {
		// The bottom card shows the first venue; tapping it is handled in onClick.
		ll_bottomview = (LinearLayout) findViewById(R.id.ll_bottomview);
		ll_bottomview.setOnClickListener(this);
		sd_drawer = (SlidingDrawer) findViewById(R.id.sd_drawer);
		// The three drawer listeners keep the bottom card and arrow hint out of the way while the
		// list is open. They read iv_raw only when they fire, by which time it has been assigned
		// below.
		sd_drawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				ll_bottomview.setVisibility(View.GONE);
				iv_raw.setVisibility(View.INVISIBLE);
			}
		});
		sd_drawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				ll_bottomview.setVisibility(View.VISIBLE);
				iv_raw.setVisibility(View.VISIBLE);
			}
		});
		sd_drawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {
				ll_bottomview.setVisibility(View.GONE);
			}

			@Override
			public void onScrollEnded() {
				// When a drag ends, the card's visibility follows where the drawer came to rest.
				if (sd_drawer.isOpened()) {
					ll_bottomview.setVisibility(View.GONE);
				} else {
					ll_bottomview.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The arrow hint must be found before startRawAnimation runs on it.
		iv_raw = (ImageView) findViewById(R.id.iv_raw);
		startRawAnimation();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mMapView.removeViewAt(1);
		mBaiduMap = mMapView.getMap();
		// Returning true consumes every marker tap. In list mode the tapped marker is compared by
		// reference with each venue's stored marker and that venue's detail opens. In single-venue
		// mode only the venue's own marker opens the navigation sheet.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker arg0) {
				if (marker == null) {
					for (int i = 0; i < provincesList.size(); i++) {
						if (arg0 == provincesList.get(i).getMarker()) {
							startItent(provincesList.get(i));
						}
					}
					return true;
				} else {
					if (arg0 == marker) {
						ActionSheet actionSheet = new ActionSheet();
						actionSheet.showSheet(
								instance,
								"导航到  " + intent.getStringExtra("name")
										+ "  的位置");
					}
					return true;
				}
			}
		});
		// Turns on the my-location layer that getMarckNowLocation feeds, then sets the starting
		// zoom to 14.
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate status = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(14).build());
		mBaiduMap.setMapStatus(status);
		// Route searches report back to this activity's onGetDrivingRouteResult. The search object
		// is released in onDestroy.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.content);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mListView.setSelector(R.drawable.listview_def_selecor);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// 设置ListView项监听器
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 查看详情
				DmgGym gym = provincesList.get(position);
				// The row position indexes provincesList directly, since the adapter shows exactly
				// that list in order.
				startItent(gym);
			}
		});
	}

	// 点击列表项后跳转
	private void startItent(DmgGym gym) {
		// Opens the venue detail screen. Coordinates are passed as strings, the same form this
		// activity itself parses from "latitude" and "longitude".
		Intent intent = new Intent(NearbyMapAty.this, GymYardERP.class);
		intent.putExtra("gym_id", gym.getId());
		intent.putExtra("name", gym.getName());
		intent.putExtra("photo", gym.getShowImage());
		intent.putExtra("reserveDay", gym.getReserveDay());
		Log.d("TAG", gym.getReserveDay() + "");
		intent.putExtra("is_half", gym.getIsHalf());
		intent.putExtra("existCoach", gym.getExistCoach());
		intent.putExtra("latitude", gym.getLatitude().toString());
		intent.putExtra("longitude", gym.getLongitude().toString());
		intent.putExtra("diffPrice", gym.getMinsaleprice() + "");
		intent.putExtra("gym_type", gym.getGymType());
		// isSigned is true only when the gym type equals "00001"; any other value, null included,
		// gives false.
		String signedFlag = gym.getGymType();
		if ("00001".equals(signedFlag)) {
			intent.putExtra("isSigned", true);
		} else {
			intent.putExtra("isSigned", false);
		}
		NearbyMapAty.this.startActivity(intent);
	}

	private void startRawAnimation() {
		// Fades the arrow hint from opaque to clear in 700 ms. Four reverse repeats give five
		// passes, 3500 ms in all, ending on a fade-out.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(700);
		animation.setRepeatCount(4);
		animation.setRepeatMode(Animation.REVERSE);
		iv_raw.startAnimation(animation);
	}

	/**
	 * @Title: onDestroy
	 * @Description: 销毁
	 */
	@Override
	protected void onDestroy() {
		// The location layer is switched off and the map destroyed before the view reference is
		// cleared. Clearing it first would skip the map's own teardown.
		mBaiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Releases the route search created in initViews.
		mSearch.destroy();
		mMapView = null;
		// Only the descriptor held in the field at this point is recycled.
		if (bitmapDescriptor != null) {
			bitmapDescriptor.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The map view follows the activity lifecycle; mMapView is non-null here because initViews
		// runs in onCreate.
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_bottomview:
			// The card always shows provincesList.get(0) (see setFirstData), so a tap opens that
			// same venue. Nothing happens while the list is empty.
			if (!provincesList.isEmpty()) {
				startItent(provincesList.get(0));
			}
			break;
		default:
			break;
		}
	}

	// 设置自定义标签
	private void setMarker(DmgGym item) {
		// View.GONE hides the guide icon, so list markers show only the name. The field is
		// overwritten for each venue.
		bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ViewToBitMap(
				item.getName(), View.GONE));
		Marker  marker= getMarker(item.getLatitude().doubleValue(), item.getLongitude()
				.doubleValue(), bitmapDescriptor);
		// Storing the marker on the venue is what lets the marker click listener find this venue
		// again.
		item.setMarker(marker);
	}

	private Marker getMarker(double latitude, double longitude,
			BitmapDescriptor bitmapDescriptor) {
		Marker marker;
		// Adds a non-draggable marker at z-index 9 to the map and returns the Marker that
		// addOverlay created.
		LatLng llA = new LatLng(latitude, longitude);
		OverlayOptions ooA = new MarkerOptions().position(llA)
				.icon(bitmapDescriptor).zIndex(9).draggable(false);
		marker = (Marker) (mBaiduMap.addOverlay(ooA));
		return marker;
	}

	/**
	 * @Title: sendToWeb
	 * @Description: 请求场馆列表
	 * @param onstate
	 */
	public void sendToWeb(boolean onstate) {
		// Reads the user id, city code and last stored coordinates from DMGApplication to build
		// the request.
		String user_id = DMGApplication.getId();
		String longitude = DMGApplication.getLongitude();
		String latitude = DMGApplication.getLatitude();
		// A coordinate stored as the text of Double.MIN_VALUE is treated as no fix, and both
		// coordinates are then sent as null.
		if((Double.MIN_VALUE+"").equals(latitude)||(Double.MIN_VALUE+"").equals(longitude)){
			longitude=null;
			latitude=null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", user_id);
		map.put("dcity", DMGApplication.getCityCode());
		map.put("longitude",  longitude);// 无有效定位时传null
		map.put("latitude",  latitude);// 无有效定位时传null
		// Page size is fixed at 20; the page number comes from mCurrentPage.
		map.put("pageNo", mCurrentPage + "");
		map.put("pageSize", "20");
		// onstate is passed straight to DmgHttpPost. The reply reaches handler with GET_AREA_LIST
		// as its what, which routes it to getAreaList.
		new DmgHttpPost(onstate, this, false, handler,
				ConnectIP.book_gym_list, GET_AREA_LIST, map).run();
	}

	/**
	 * @Description: 获取场馆列表
	 */
	private void getAreaList(DmgGymListResp result) {
		// A null result, for example when parsing fails, changes nothing. Only code "0" counts as
		// success.
		if (result != null) {
			if (result.getCode().equals("0")) {
				if (result.getList() != null) {
					// 设置指定页数据
					if (mCurrentPage == 1) {
						// Page 1 replaces the whole list; later pages are appended. An empty list
						// on page 1 therefore clears every venue.
						provincesList.clear();
						if (result.getList() != null
								&& !result.getList().isEmpty())
							provincesList.addAll(result.getList());
					} else {
						if (result.getList() != null
								&& !result.getList().isEmpty())
							provincesList.addAll(result.getList());
					}
				} else {
					// A successful reply with a null list steps the page back, and the map and
					// list are still redrawn from the current contents.
					mCurrentPage--;
				}
				// clear() removes every overlay, the old venue markers included. The location dot
				// is then restored and one marker is made per venue, so marker identities always
				// match the current list.
				mBaiduMap.clear();
				getMarckNowLocation();
				for (int i = 0; i < provincesList.size(); i++) {
					setMarker(provincesList.get(i));
				}
				adapter.notifyDataSetChanged();
				// Refreshes the bottom card from the first item after the list and markers are
				// rebuilt.
				setFirstData();
			} else {
				// A failure code steps the page back only past page 1, so the next request retries
				// the same page.
				if (mCurrentPage != 1) {
					mCurrentPage--;
				}
			}
		}
	}

	/**
	 * Static, and it holds the activity only weakly, so a reply still in the queue does not keep a
	 * closed activity alive. Such a reply is simply dropped.
	 */
	private static class UIHandler extends Handler {
		private WeakReference<NearbyMapAty> weakReference;

		public UIHandler(NearbyMapAty nearbyMapAty) {
			weakReference = new WeakReference<NearbyMapAty>(nearbyMapAty);
		}

		@Override
		public void handleMessage(Message msg) {
			// The reply is parsed and the progress dialog dismissed before switching on msg.what,
			// so both happen for any message.
			NearbyMapAty nearbyMapAty = weakReference.get();
			if (nearbyMapAty != null) {
				NormalModelJsonForResultDispose json = new NormalModelJsonForResultDispose(
						nearbyMapAty);
				DmgGymListResp result = json
						.forResultDispose_24(msg);
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case GET_AREA_LIST:
					nearbyMapAty.getAreaList(result);
					break;

				default:
					break;
				}
			}
		}
	}

	/*
	 * 从View中抓取Bitmap
	 */
	@SuppressWarnings("deprecation")
	private Bitmap ViewToBitMap(String name, int visible) {
		// Renders the marker layout to a Bitmap so the map can use it as a marker icon: inflate,
		// set the guide icon's visibility and the name, measure, lay out, then capture.
		View location_marck_view = inflater.inflate(R.layout.location_marck,
				null);
		ImageView iv_guide = (ImageView) location_marck_view
				.findViewById(R.id.iv_guide);
		// Callers pass View.VISIBLE for the single-gym marker and View.GONE for list markers, so
		// only the single-gym marker shows iv_guide.
		iv_guide.setVisibility(visible);
		TextView tv_name = (TextView) location_marck_view
				.findViewById(R.id.tv_name);
		tv_name.setText(name);
		// UNSPECIFIED on both axes lets the view take its natural content size, for example the
		// width of a long name.
		location_marck_view.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		// layout gives the view real bounds at the origin. Without it the size stays zero and
		// there is nothing to capture.
		location_marck_view.layout(0, 0,
				location_marck_view.getMeasuredWidth(),
				location_marck_view.getMeasuredHeight());

		// The drawing cache turns the laid-out view into a Bitmap, which is returned as is.
		location_marck_view.buildDrawingCache();
		return location_marck_view.getDrawingCache();
	}

	/**
	 * @ClassName: ItemViewHold
	 * @Description: 列表项控件缓存
	 */
	class ItemViewHold {
		private ImageView imageView;
		private TextView nameView;
		private TextView favorableView;
		private TextView gym_list_item_favorable_old;
		private TextView distanceView;
		private TextView gym_list_item_focusnum;
	}

	/**
	 * @ClassName: MyAdapter
	 * @Description: 列表的数据解析器
	 */
	class MyAdapter extends BaseAdapter {
		/*
		 * 初始化
		 */
		private DecimalFormat df = new DecimalFormat("#0.00");
		private RelativeLayout.LayoutParams params;

		/**
		 * Row image size: the screen width less 10 dp, with height a third of that. For example,
		 * 1080 px at density 3 gives 1080 − 30 = 1050 by 350.
		 */
		public MyAdapter() {
			int width = CommonUtil.getScreenWidth(NearbyMapAty.this)
					- CommonUtil
							.dip2px(NearbyMapAty.this.getApplicationContext(),
									10f);
			int heigth = width / 3;
			params = new RelativeLayout.LayoutParams(width, heigth);
		}

		ItemViewHold holder;

		@Override
		public int getCount() {
			// Row count is simply the list size, 0 when the list is empty.
			return provincesList != null && provincesList.size() != 0 ? provincesList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is reused through the row view's tag, so findViewById runs only when a
			// row is first inflated.
			holder = null;
			if (convertView == null) {
				holder = new ItemViewHold();
				convertView = inflater.inflate(R.layout.gym_list_item_2_4, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picWidth, picHeight);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.gym_list_item_iamge);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.gym_list_item_name);
				holder.favorableView = (TextView) convertView
						.findViewById(R.id.gym_list_item_favorable);
				holder.gym_list_item_favorable_old = (TextView) convertView
						.findViewById(R.id.gym_list_item_favorable_old);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.gym_list_item_distance);
				holder.gym_list_item_focusnum = (TextView) convertView
						.findViewById(R.id.gym_list_item_focusnum);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHold) convertView.getTag();
			}
			DmgGym item = provincesList.get(position);
			holder.nameView.setText(item.getName());
			double redprice;
			// 0为未签约场馆，显示长租价
			if (item.getAgreementState() == 0) {
				// Agreement state 0 shows the long-rent price alone. Any other state shows the
				// sale price with the long-rent price as a struck-through "from" price beside it.
				redprice = item.getMinscj().doubleValue();
				holder.gym_list_item_favorable_old.setVisibility(View.GONE);
			} else {
				holder.gym_list_item_favorable_old.setVisibility(View.VISIBLE);
				// 1为签约场馆显示签约价
				redprice = item.getMinsaleprice().doubleValue();
				double grayprice = item.getMinscj().doubleValue();
				String tempPrice = df.format(grayprice);
				// Whole prices lose their decimals: 25.0 formats as "25.00", ".00" is found at
				// index 2 and the text becomes "25". 25.5 gives "25.50" with no ".00" and stays as
				// is. 0.0 gives "0.00", index 1, and becomes "0".
				int tempInt = tempPrice.indexOf(".00");
				holder.gym_list_item_favorable_old.setText("￥"
						+ (tempInt > 0 ? tempPrice.substring(0, tempInt)
								: tempPrice) + "起");
			}
			String tempPrice = df.format(redprice);
			int tempInt = tempPrice.indexOf(".00");
			holder.favorableView.setText("￥"
					+ (tempInt > 0 ? tempPrice.substring(0, tempInt)
							: tempPrice));
			// The strike-through flag is ORed in on every bind, so repeating it on a recycled row
			// changes nothing.
			holder.gym_list_item_favorable_old.getPaint().setFlags(
					holder.gym_list_item_favorable_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.gym_list_item_focusnum.setText(item.getFocusNum() + "人关注");
			holder.distanceView.setText(df1.format(item.getDistance())
					+ "km");
			String url = ConnectIP.imageRoot
					+ provincesList.get(position).getShowImage();
			// A null or empty image path becomes an empty URL, so the loader shows the default
			// drawable set in mOption.
			if (provincesList.get(position).getShowImage() == null
					|| provincesList.get(position).getShowImage().isEmpty()) {
				url = "";
			}
			ImageLoader.getInstance().displayImage(url, holder.imageView,
					mOption);
			return convertView;
		}
	}

	/**
	 * Route overlay whose start and end icons depend on useDefaultIcon: the custom icon_marka when
	 * it is true, null otherwise.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);
			}
			return null;
		}
	}

	/**
	 * Bottom sheet offering three routes to the single venue. Each option reads the target from
	 * the activity's intent, and every option, cancel included, dismisses the dialog.
	 */
	public class ActionSheet {
		// 显示ActionSheet
		public Dialog showSheet(final Context context, String guideToWhere) {
			// 创建Dialog， 设置Style
			final Dialog dlg = new Dialog(context, R.style.ActionSheet);
			// 获取要操作的布局
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.dlg_guide, null);
			layout.setMinimumWidth(10000);
			TextView tv_guidetowhere = (TextView) layout
					.findViewById(R.id.tv_guidetowhere);
			tv_guidetowhere.setText(guideToWhere);
			TextView tv_guidebaidu = (TextView) layout
					.findViewById(R.id.tv_guidebaidu);
			TextView tv_guidegaode = (TextView) layout
					.findViewById(R.id.tv_guidegaode);
			TextView tv_guidenowway = (TextView) layout
					.findViewById(R.id.tv_guidenowway);
			TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
			tv_guidebaidu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens navigation in the map app named in startNavi, from the stored current
					// position to the venue.
					startNavi(
							Double.parseDouble(intent
									.getStringExtra("latitude")),
							Double.parseDouble(intent
									.getStringExtra("longitude")));
					dlg.dismiss();
				}
			});
			tv_guidegaode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the coordinates and the "address" extra, the latter as the place
					// name, to startGaoDe.
					startGaoDe(intent.getStringExtra("latitude"), intent
							.getStringExtra("longitude"), intent
							.getStringExtra("address"));
					dlg.dismiss();
				}
			});
			tv_guidenowway.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Draws a driving route inside this map. The start comes from the coordinates
					// stored in DMGApplication and must parse as numbers. The result arrives in
					// onGetDrivingRouteResult.
					PlanNode stNode = PlanNode.withLocation(new LatLng(Double
							.parseDouble(DMGApplication.getLatitude()), Double
							.parseDouble(DMGApplication.getLongitude())));
					PlanNode enNode = PlanNode.withLocation(new LatLng(Double
							.parseDouble(intent.getStringExtra("latitude")),
							Double.parseDouble(intent
									.getStringExtra("longitude"))));
					mSearch.drivingSearch((new DrivingRoutePlanOption())
							.from(stNode).to(enNode));
					dlg.dismiss();
				}
			});
			tv_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			// 获取Dialog所在的窗体
			Window w = dlg.getWindow();
			// 获取窗体的属性
			WindowManager.LayoutParams lp = w.getAttributes();
			// 设置窗体的 x、y 坐标
			lp.x = 0;
			lp.y = -1000;
			// The window is anchored to the bottom edge, and touching outside does not close it;
			// only the sheet's own buttons dismiss it.
			lp.gravity = Gravity.BOTTOM;
			// 将属性设置给窗体
			dlg.onWindowAttributesChanged(lp);
			// 点击外部不关闭
			dlg.setCanceledOnTouchOutside(false);
			// 将布局设置给Dialog
			dlg.setContentView(layout);
			// 显示对话框
			dlg.show();
			return dlg;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows a toast and stops, so only a successful search
		// reaches the code below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(NearbyMapAty.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			// The route overlay now takes marker taps, replacing the listener set in initViews for
			// the rest of this activity's life.
			mBaiduMap.setOnMarkerClickListener(overlay);
			// Only the first route line found is drawn, and the camera is then fitted around it.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

	}

	/**
	 * 开始导航，通过原生百度地图app
	 * @param endlatitude
	 * @param endlongitude
	 */
	public void startNavi(double endlatitude,double endlongitude) {
		// Installation is checked through the package manager.
		if (isInstallByread("com.baidu.BaiduMap")) {
			// The start is the stored current position from DMGApplication; both start and end
			// names are left empty.
			LatLng pt1 = new LatLng(Double.parseDouble(DMGApplication
					.getLatitude()), Double.parseDouble(DMGApplication
					.getLongitude()));
			LatLng pt2 = new LatLng(endlatitude,endlongitude);

			// 构建 导航参数
			NaviParaOption para = new NaviParaOption().startPoint(pt1)
					.endPoint(pt2).startName("").endName("");
			try {
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (Exception e) {
				e.printStackTrace();
				// Opening navigation can throw even when the package is installed. The dialog then
				// gets a null URL, so confirming goes through OpenClientUtil instead of a store
				// link.
				showDialog("您尚未安装百度地图app或app版本过低，点击确认安装？", null);
			}
		} else {
			// When the app is not installed, confirming opens this market URL.
			showDialog("您尚未安装百度地图app或app版本过低，点击确认安装？",
					"market://details?id=com.baidu.BaiduMap");
		}
	}

	/**
	 * @Title: showDialog
	 * @param message
	 *            内容 url: 跳转连接
	 */
	public void showDialog(String message, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A null url means the app is installed but could not be opened, and
				// OpenClientUtil handles it; otherwise the url opens in an ACTION_VIEW intent.
				if (url == null) {
					OpenClientUtil.getLatestBaiduMapApp(instance);
				} else {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 开始导航，通过原生高德地图app
	 */
	public void startGaoDe(String latitude, String longitude, String poiname) {
		if (isInstallByread("com.autonavi.minimap")) {
			// Builds the navi URI from the venue's coordinates and name. setPackage below limits
			// it to the checked app, so no other handler is chosen.
			Intent intent = new Intent(
					"android.intent.action.VIEW",
					android.net.Uri
							.parse("androidamap://navi?sourceApplication=大满贯&poiname="
									+ poiname
									+ "&lat=+"
									+ latitude
									+ "&lon="
									+ longitude + "&dev=1&style=2"));
			intent.setPackage("com.autonavi.minimap");
			startActivity(intent);
		} else {
			showDialog("您尚未安装高德地图app或app版本过低，点击确认安装？",
					"market://details?id=com.autonavi.minimap");
		}
	}

	/**
	 * 此方法描述的是：判断手机是否安装指定软件
	 */
	private boolean isInstallByread(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// reaching the next line means it is installed.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	private void setFirstData() {
		// Fills the bottom card with provincesList.get(0), looking its views up by the same IDs
		// the list row layout uses.
		ImageView imageView = (ImageView) this
				.findViewById(R.id.gym_list_item_iamge);
		TextView nameView = (TextView) this
				.findViewById(R.id.gym_list_item_name);
		TextView favorableView = (TextView) this
				.findViewById(R.id.gym_list_item_favorable);
		TextView gym_list_item_favorable_old = (TextView) this
				.findViewById(R.id.gym_list_item_favorable_old);
		TextView distanceView = (TextView) this
				.findViewById(R.id.gym_list_item_distance);
		TextView gym_list_item_focusnum = (TextView) this
				.findViewById(R.id.gym_list_item_focusnum);
		// With an empty list the card is hidden.
		if (provincesList.size() >= 1) {
			// The card appears only when at least one venue is loaded. The branch below hides it
			// when the list is empty.
			ll_bottomview.setVisibility(View.VISIBLE);
			DmgGym item = provincesList.get(0);
			nameView.setText(item.getName());
			double redprice;
			// 0为未签约场馆，显示fullprice
			if (item.getAgreementState() == 0) {
				redprice = item.getMinscj().doubleValue();
				gym_list_item_favorable_old.setVisibility(View.GONE);
			} else {
				gym_list_item_favorable_old.setVisibility(View.VISIBLE);
				// 1为签约场馆显示saleprice
				redprice = item.getMinsaleprice().doubleValue();
				double grayprice = item.getMinscj().doubleValue();
				// Unlike the list rows, prices here are rounded to whole numbers, so 25.5 shows as
				// "￥26" where the list shows "￥25.50".
				gym_list_item_favorable_old.setText("￥" + Math.round(grayprice)
						+ "起");
			}
			favorableView.setText("￥" + Math.round(redprice));
			gym_list_item_favorable_old.getPaint().setFlags(
					gym_list_item_favorable_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			gym_list_item_focusnum.setText(item.getFocusNum() + "人关注");
			distanceView.setText(df1.format(item.getDistance())
					+ "km");
			// A null or empty image path gives an empty URL and the default drawable, the same
			// rule as the list rows.
			String url = ConnectIP.imageRoot + item.getShowImage();
			if (item.getShowImage() == null || item.getShowImage().isEmpty()) {
				url = "";
			}
			ImageLoader.getInstance().displayImage(url, imageView, mOption);
		} else {
			ll_bottomview.setVisibility(View.GONE);
		}
	}
}
