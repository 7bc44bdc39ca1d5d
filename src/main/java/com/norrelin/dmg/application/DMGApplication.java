/*
 * Application singleton that keeps process-wide state in static fields and sets up crash handling,
 * push, location and image loading at start. Most accessors follow one pattern: the getter returns
 * a static cache and loads it from LocalInfoUtils, CommenInfoUtils or CityHelper when the cache is
 * null, false or 0; the setter writes storage first and the cache second. Some values live only in
 * memory and are lost with the process, and some skip the cache and read storage on every call.
 * Storage-backed accessors build their helper from the static instance, so calls made before
 * onCreate assigns it pass null.
 */
package com.norrelin.dmg.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.alibaba.sdk.android.oss.OSSService;
import com.norrelin.dmg.Constants;
import com.norrelin.dmg.debugutils.CrashHandler;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.CommenInfoUtils;
import com.norrelin.dmg.utils.DevMountInfo;
import com.norrelin.dmg.utils.LocalInfoUtils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class DMGApplication extends Application {
	/**
	 * Assigned in onCreate and never cleared here; every storage helper below is built from it.
	 */
	public static DMGApplication instance;

	/**
	 * The user_info preferences, read in onCreate for the client id and reopened in saveClientId.
	 */
	private SharedPreferences userInfo;

	// 手机屏幕宽度
	private static int phone_width;

	/**
	 * Cache for isGosToAcitivite; only a true value is kept, and while it is false the getter
	 * rereads storage.
	 */
	private static boolean gosToAcitivite;

	/**
	 * Created, configured and started only in onCreate when a storage root exists; it stays null
	 * otherwise.
	 */
	public static LocationClient mLocationClient = null;

	/**
	 * Last fix delivered to MyLocationListener; null until the first callback.
	 */
	public static BDLocation location;

	private MyLocationListener myListener;

	// 定义手机震动
	public Vibrator mVibrator;
	
	public static String locationCity;

	/**
	 * Restored from user_info in onCreate, as an empty string if none was ever saved, and replaced
	 * through saveClientId when the push receiver gets a new id.
	 */
	public static String clientid;
	/**
	 * These public fields have no accessors or persistence, so their values last only as long as
	 * the process.
	 */
	public static String grade;
	public static String personalsign;
	public static String email;
	public static String password;
	public static String sex;
	public static String newPhone;
	public static String phone;
	public static String Uname;
	public static String Usex;

	// Where the wallet was opened from, which picks Home's tab on return: 0 and 2 gym, 1 ball.
	public static int flagForMyWallet;

    public static String gymAddress;

	public static boolean alertPhoneSuccess;
	public static boolean alertSucess;

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	/**
	 * Stays empty until onCreate finds a storage path; an empty value makes getDmgAppDownFilePath
	 * return null and skips most of onCreate.
	 */
	private static String sdCardRootPath = "";

	/**
	 * Returns null rather than a relative path when no root is known; otherwise it returns root +
	 * "/dmg/dmg.apk".
	 */
	public static String getDmgAppDownFilePath() {
		if (!TextUtils.isEmpty(sdCardRootPath)) {
			return sdCardRootPath + "/dmg/dmg.apk";
		}
		return null;
	}

	public static String getSaveRootPath() {
		return sdCardRootPath;
	}

	private static String cityName;

	/**
	 * Falls back to 北京 (Beijing) and keeps that value; nothing else in this class assigns
	 * cityName.
	 */
	public static String getCityName() {
		if (cityName == null)
			cityName = "北京";
		return cityName;
	}

	private static String token;

	private static String real_name;

	private static String beginTime;

	private static String endTime;

	private static String beginDate;

	private static String photo;

	private static String nowTime;

	private static String longitude;

	private static String latitude;

	private static String id;

	private static String city;

	private static String nowDate;

	private static String dm;

	private static String cityCode;//城市id

	private static String userPhone;

	private static String userPassword;

	/**
	 * Falls back to the fixed code "00001" once and keeps it; this class has no setter for city.
	 */
	public static String getCity() {
		if (city == null)
			city = "00001";
		return city;
	}

	/**
	 * Not cached: each call builds a LocalInfoUtils and reads the login flag that setLogin stores.
	 */
	public static boolean isLogin() {
		return new LocalInfoUtils(instance).isLogined();

	}

	/**
	 * Storage is read only while the cache is null, so a null from storage means another read on
	 * the next call.
	 */
	public static String getUserPhone() {

		if (userPhone == null) {
			userPhone = new LocalInfoUtils(instance).getIt(LocalInfoUtils.PHONE);
		}
		return userPhone;
	}

	/**
	 * Storage is written before the cache, the order every caching setter below follows.
	 */
	public static void setUserPhone(String userPhone) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.PHONE, userPhone);
		DMGApplication.userPhone = userPhone;
	}

	public static String getUserPassword() {
		if (userPassword == null) {
			userPassword = new LocalInfoUtils(instance).getIt(LocalInfoUtils.PASSWORD);
		}
		return userPassword;
	}

	public static void setUserPassword(String userPassword) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.PASSWORD, userPassword);
		DMGApplication.userPassword = userPassword;
	}

	/**
	 * Writes storage only; isLogin reads it back on each call, so there is no cache to refresh.
	 */
	public static void setLogin(boolean isLogin) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.LOGINED, isLogin);
	}

	public static boolean isBackGround() {
		return isBackGround;
	}

	public static void setBackGround(boolean isBackGround) {
		DMGApplication.isBackGround = isBackGround;
	}

	private static boolean isBackGround = false;

	/**
	 * beginDate and beginTime are memory-only, unlike endTime, which is persisted under the key
	 * "endTime".
	 */
	public static String getBeginDate() {
		return beginDate;
	}

	public static void setBeginDate(String beginDate) {
		DMGApplication.beginDate = beginDate;
	}

	public static String getBeginTime() {
		return beginTime;
	}

	public static void setBeginTime(String beginTime) {
		DMGApplication.beginTime = beginTime;
	}

	public static String getEndTime() {
		if (endTime == null) {
			endTime = new CommenInfoUtils(instance).getInfoString("endTime");
		}
		return endTime;
	}

	public static void setEndTime(String endTime) {
		new CommenInfoUtils(instance).saveInfo("endTime", endTime);
		DMGApplication.endTime = endTime;
	}

	/**
	 * A cached false is not trusted: storage is reread until it yields true, after which the
	 * getter stops reading.
	 */
	public static boolean isGosToAcitivite() {

		if (!gosToAcitivite) {
			gosToAcitivite = new CommenInfoUtils(instance).getInfoBoolean("gosToAcitivite");
		}
		return gosToAcitivite;
	}

	public static void setGosToAcitivite(boolean gosToAcitivite) {
		new CommenInfoUtils(instance).saveInfo("gosToAcitivite", gosToAcitivite);
		DMGApplication.gosToAcitivite = gosToAcitivite;
	}

	/**
	 * Loaded like the user fields whenever the cache is null; isMatchUser depends on this value.
	 */
	public static String getMatchFlag() {
		if (matchFlag == null) {
			matchFlag = new LocalInfoUtils(instance).getIt(LocalInfoUtils.MATCHFLAG);
		}
		return matchFlag;
	}

	public static void setMatchFlag(String matchFlag) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.MATCHFLAG, matchFlag);
		DMGApplication.matchFlag = matchFlag;
	}

	public static String getMatchScore() {
		if (matchScore == null) {
			matchScore = new LocalInfoUtils(instance).getIt(LocalInfoUtils.MATCHSCORE);
		}
		return matchScore;
	}

	public static void setMatchScore(String matchScore) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.MATCHSCORE, matchScore);
		DMGApplication.matchScore = matchScore;
	}

	public static String getDmgLevel() {
		if (dmgLevel == null) {
			dmgLevel = new LocalInfoUtils(instance).getIt(LocalInfoUtils.DMGLEVEL);
		}

		return dmgLevel;
	}

	public static void setDmgLevel(String dmgLevel) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.DMGLEVEL, dmgLevel);
		DMGApplication.dmgLevel = dmgLevel;
	}

	private static String matchFlag;

	private static String matchScore;

	private static String dmgLevel;

	/**
	 * isChargeing, rechargeSucess, paySucess, paySucessStr and orderId are memory-only and reset
	 * to false or null when the process restarts.
	 */
	private static boolean isChargeing;

	public static boolean isChargeing() {
		return isChargeing;
	}

	public static void setChargeing(boolean isChargeing) {
		DMGApplication.isChargeing = isChargeing;
	}

	private static boolean rechargeSucess;

	public static void setRechargeSucess(boolean rechargeSucess) {
		DMGApplication.rechargeSucess = rechargeSucess;
	}

	private static boolean paySucess;

	public static boolean isPaySucess() {
		return paySucess;
	}

	public static void setPaySucess(boolean paySucess) {
		DMGApplication.paySucess = paySucess;
	}

	private static String paySucessStr;

	public static String getPaySucessStr() {
		return paySucessStr;
	}

	public static void setPaySucessStr(String paySucessStr) {
		DMGApplication.paySucessStr = paySucessStr;
	}

	private static String orderId;

	public static String getOrderId() {
		return orderId;
	}

	public static void setOrderId(String orderId) {
		DMGApplication.orderId = orderId;
	}

	/**
	 * The push token has no static copy; both accessors go to LocalInfoUtils on every call.
	 */
	public static String getPushToken() {
		return new LocalInfoUtils(instance).getIt(LocalInfoUtils.PUSHTOKEN);
	}

	public static void setPushToken(String pushToken) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.PUSHTOKEN, pushToken);
	}

	/**
	 * Id of the thread that ran onCreate, which Android runs on the main thread; it is 0 before
	 * that.
	 */
	private static int mainThreadId;

	public static int getMainThreadId() {
		return mainThreadId;
	}

	private static OSSService ossService;

	/**
	 * Created lazily on first request and shared from then on; no configuration is applied here.
	 */
	public static OSSService getOssService() {
		if (ossService == null) {
			ossService = new OSSService();
		}
		return ossService;
	}

	/**
	 * Starts as an empty list; the getter returns this same list, so a caller that adds to it
	 * changes the shared copy, while the setter replaces it.
	 */
	private static List<Map<String, String>> friendSelectList = new ArrayList<Map<String, String>>();

	private static boolean isFefresh = true;

	/**
	 * The cache starts as true, so the stored value is only consulted after something has set the
	 * flag to false.
	 */
	public static boolean isFefresh() {

		if (!isFefresh) {
			isFefresh = new CommenInfoUtils(instance).getInfoBoolean("isFefresh");
		}
		return isFefresh;
	}

	public static void setFefresh(boolean isFefresh) {
		new CommenInfoUtils(instance).saveInfo("isFefresh", isFefresh);
		DMGApplication.isFefresh = isFefresh;
	}

	/**
	 * Zero means not loaded, and storage is reread until it returns a nonzero width; onCreate
	 * stores widthPixels, for example 1080 on a screen 1080 pixels wide.
	 */
	public static int getPhone_width() {
		if (phone_width == 0) {
			phone_width = new CommenInfoUtils(instance).getInfoInteger("phone_width");
		}
		return phone_width;
	}

	public static void setPhone_width(int phone_width) {
		new CommenInfoUtils(instance).saveInfo("phone_width", phone_width);
		DMGApplication.phone_width = phone_width;
	}

	private static boolean onLine;

	/**
	 * Reread while false; once onCreate has called setOnLine(true), both the cache and storage
	 * hold true.
	 */
	public static boolean isOnLine() {
		if (!onLine) {
			onLine = new CommenInfoUtils(instance).getInfoBoolean("onLine");
		}
		return onLine;
	}

	public static void setOnLine(boolean onLine) {
		new CommenInfoUtils(instance).saveInfo("onLine", onLine);
		DMGApplication.onLine = onLine;
	}

	public static List<Map<String, String>> getFriendSelectList() {
		return friendSelectList;
	}

	public static void setFriendSelectList(List<Map<String, String>> friendSelectList) {
		DMGApplication.friendSelectList = friendSelectList;
	}

	/**
	 * coachOrder and gym_order are memory-only and null until set; only getOrder below creates an
	 * empty map on demand.
	 */
	private static Map<String, Map<String, String>> coachOrder;

	public static Map<String, Map<String, String>> getCoachOrder() {
		return coachOrder;
	}

	public static void setCoachOrder(Map<String, Map<String, String>> coachOrder) {
		DMGApplication.coachOrder = coachOrder;
	}

	private static Map<String, String> gym_order;

	public static Map<String, String> getGym_order() {
		return gym_order;
	}

	public static void setGym_order(Map<String, String> gym_order) {
		DMGApplication.gym_order = gym_order;
	}

	private static Map<String, Map<String, Map<String, String>>> order;

	public static Map<String, Map<String, Map<String, String>>> getOrder() {
		// A null field is replaced with a new empty HashMap, so this never returns null, even
		// after setOrder(null).
		if (order == null) {
			order = new HashMap<String, Map<String, Map<String, String>>>();
		}
		return order;
	}

	public static void setOrder(Map<String, Map<String, Map<String, String>>> order) {
		DMGApplication.order = order;
	}

	public static String getId() {
		if (id == null) {
			id = new LocalInfoUtils(instance).getIt(LocalInfoUtils.ID);
		}
		return id;
	}

	public static void setId(String id) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.ID, id);
		DMGApplication.id = id;
	}

	/**
	 * Points are only written to storage; this class keeps no cache and has no getter for them.
	 */
	public static void setPoints(String points) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.POINTS, points);
	}

	/**
	 * Only a true value is kept, as with the other boolean caches; setAutoLogin writes storage and
	 * leaves this field unchanged.
	 */
	public static boolean isAutoLogin() {
		if (!isAutoLogin) {
			isAutoLogin = new LocalInfoUtils(instance).isAutoLogin();
		}
		return isAutoLogin;
	}

	public static void setAutoLogin(boolean isAutoLogin) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.AUTOLOGIN, isAutoLogin);
	}

	private static boolean isAutoLogin;

	/**
	 * nowTime, longitude, latitude, nowDate and dm all load when their cache is null and are
	 * stored in CommenInfoUtils under keys equal to their field names.
	 */
	public static String getNowTime() {
		if (nowTime == null) {
			nowTime = new CommenInfoUtils(instance).getInfoString("nowTime");
		}
		return nowTime;
	}

	public static void setNowTime(String nowTime) {
		new CommenInfoUtils(instance).saveInfo("nowTime", nowTime);
		DMGApplication.nowTime = nowTime;
	}

	public static String getLongitude() {
		if (longitude == null) {
			longitude = new CommenInfoUtils(instance).getInfoString("longitude");
		}
		return longitude;
	}

	public static void setLongitude(String longitude) {
		new CommenInfoUtils(instance).saveInfo("longitude", longitude);
		DMGApplication.longitude = longitude;
	}

	public static String getLatitude() {
		if (latitude == null) {
			latitude = new CommenInfoUtils(instance).getInfoString("latitude");
		}
		return latitude;
	}

	public static void setLatitude(String latitude) {
		new CommenInfoUtils(instance).saveInfo("latitude", latitude);
		DMGApplication.latitude = latitude;
	}

	/**
	 * Unlike the other getters, an empty cached token also triggers a reload, so a token saved
	 * after an empty one was cached is still found.
	 */
	public static String getToken() {
		if (token == null || token.equals("")) {
			token = new LocalInfoUtils(instance).getIt(LocalInfoUtils.TOKEN);
		}
		if (token.equals("")) {
			token = "";
		}
		return token;
	}

	public static void setToken(String token) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.TOKEN, token);
		DMGApplication.token = token;
	}

	/**
	 * Stored under the NICKNAME slot of LocalInfoUtils.
	 */
	public static String getReal_name() {
		if (real_name == null) {
			real_name = new LocalInfoUtils(instance).getIt(LocalInfoUtils.NICKNAME);
		}
		return real_name;
	}

	public static void setReal_name(String real_name) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.NICKNAME, real_name);
		DMGApplication.real_name = real_name;
	}

	public static String getPhoto() {
		if (photo == null) {
			photo = new LocalInfoUtils(instance).getIt(LocalInfoUtils.PHOTO);
		}
		return photo;
	}

	public static void setPhoto(String photo) {
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.PHOTO, photo);
		DMGApplication.photo = photo;
	}

	public static String getNowDate() {
		if (nowDate == null) {
			nowDate = new CommenInfoUtils(instance).getInfoString("nowDate");
		}
		return nowDate;
	}

	public static void setNowDate(String nowDate) {
		new CommenInfoUtils(instance).saveInfo("nowDate", nowDate);
		DMGApplication.nowDate = nowDate;
	}

	public static String getDm() {
		if (dm == null) {
			dm = new CommenInfoUtils(instance).getInfoString("dm");
		}
		return dm;
	}

	public static void setDm(String dm) {
		new CommenInfoUtils(instance).saveInfo("dm", dm);
		DMGApplication.dm = dm;
	}

	/**
	 * The city code is kept by CityHelper rather than by either info helper.
	 */
	public static String getCityCode() {
		if (cityCode == null) {
			cityCode = new CityHelper(instance).getCityCode();
		}
		return cityCode;
	}

	public static void setCityCode(String cityCode) {
		new CityHelper(instance).setCityCode(cityCode);
		DMGApplication.cityCode = cityCode;
	}

	private static String date;

	public static String getDate() {
		return date;
	}

	public static void setDate(String date) {
		DMGApplication.date = date;
	}

	/**
	 * commit writes the preferences synchronously, so the id is on disk when this returns, and the
	 * static clientid is updated too.
	 */
	public void saveClientId(String cid) {
		clientid = cid;
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.putString("clientid", clientid);
		edit.commit();
	}

	@Override
	public void onCreate() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// The stack has to exist before any activity starts, because BaseActivity.onCreate adds
		// itself to it.
		activityStack = new Stack<Activity>();
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		clientid = userInfo.getString("clientid", "");
		// Assigned before setOnLine and setPhone_width below, since both build their helpers from
		// instance.
		instance = this;
		mainThreadId = android.os.Process.myTid();
		
		DevMountInfo.getInstance().init(getApplicationContext(), true);
		// Push, the online flag, the screen width, location and the image loader are set up only
		// when a storage path was found; otherwise sdCardRootPath stays empty.
		String dirPath = DevMountInfo.getInstance().getSDCardPath();
		if (!TextUtils.isEmpty(dirPath)) {
			sdCardRootPath = dirPath;
			// 初始化个推
			PushManager.getInstance().initialize(this.getApplicationContext());

			setOnLine(true);

			super.onCreate();
			// The width is saved to storage, so later reads through getPhone_width can find it.
			setPhone_width(getResources().getDisplayMetrics().widthPixels);
			/***
			 * 初始化定位sdk
			 */
			SDKInitializer.initialize(this);
			mLocationClient = new LocationClient(getApplicationContext());
			myListener = new MyLocationListener();
			mLocationClient.registerLocationListener(myListener);
			mVibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
			// InitLocation dereferences mLocationClient, so it has to follow the constructor
			// above, and it runs before start.
			InitLocation();
			mLocationClient.start();

			initImageLoad(sdCardRootPath);
		}
	}

	/**
	 * Requests high accuracy mode with address lookup and a span of 300000 ms, which is one fix
	 * every five minutes.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//返回的定位结果坐标类型为gcj02

		int span = 300000;
		option.setScanSpan(span);//设置发起定位请求的间隔时间为300000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 根据地址动态创建文件夹
	 */
	private void initImageLoad(String mPath) {
		// With an empty path nothing is configured, and ImageLoader stays uninitialised.
		if (!TextUtils.isEmpty(mPath)) {
			ImageLoaderConfiguration config;
			// Resolves to root/dmg/image/imageCach/, the same directory that BaseActivity builds
			// as VIDEO_THUMBIL_PATH.
			File file = new File(mPath + File.separator + Constants.APP_FOLDER + File.separator + "image" + File.separator
					+ Constants.APP_CACH_DATA_FOLDER + File.separator);
			if (!file.exists()) {
				boolean success = file.mkdirs();
				// When mkdirs fails the file is dropped, and the second configuration, which sets
				// no disk cache, is used.
				if (!success) {
					file = null;
				}
			}
			if (file != null) {
				// The memory cache limit is 10 * 1024 * 1024 = 10485760 bytes (10 MB); LIFO serves
				// the newest requests first, disk file names are MD5 hashes of image URIs, and
				// UnlimitedDiscCache sets no size limit.
				config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(4)
						.memoryCache(new LruMemoryCache(10 * 1024 * 1024)).memoryCacheSize(10 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
						.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiscCache(file))
						.build();
			} else {
				config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(4)
						.memoryCache(new LruMemoryCache(10 * 1024 * 1024)).memoryCacheSize(10 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
						.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
			}
			// Initialize ImageLoader with configuration.
			// 全局初始化此配置
			ImageLoader.getInstance().init(config);
		}

	}

	/**
	 * Holds each BaseActivity between its onCreate and its onDestroy; the stack itself is created
	 * in this class's onCreate.
	 */
	public static Stack<Activity> activityStack;

	/**
	 * Non-static inner listener, registered with mLocationClient in onCreate.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Keeps the raw fix, persists latitude and longitude as decimal strings (for example
			// 39.9 becomes "39.9"), and caches the city name without persisting it.
			DMGApplication.location = location;
			DMGApplication.setLatitude(location.getLatitude() + "");
			DMGApplication.setLongitude(location.getLongitude() + "");
			locationCity = location.getCity();
		}

	}

	// 存储城市id
	public static void setMatchDcity(String dcity) {
		// Not cached: stored and read directly through LocalInfoUtils slot MATCHCITY.
		new LocalInfoUtils(instance).saveIt(LocalInfoUtils.MATCHCITY, dcity);
	}

	// 获取存储的城市id
	public static String getMatchDcity() {
		return new LocalInfoUtils(instance).getIt(LocalInfoUtils.MATCHCITY);
	}

	// 判断用户是否是约战用户
	public static boolean isMatchUser() {
		// True only when the stored match flag is exactly the string "1".
		return getMatchFlag().equals("1");
	}

	// 保存分钟
	public static void setNowMinute(String min) {
		// Stored under "nowMinute" in CommenInfoUtils with no static cache, so getNowMinute reads
		// storage on every call.
		new CommenInfoUtils(instance).saveInfo("nowMinute", min);
	}

	public static String getNowMinute() {
		return new CommenInfoUtils(instance).getInfoString("nowMinute");
	}
}
