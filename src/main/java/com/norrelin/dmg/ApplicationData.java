/*
 * Process-wide state for the app, kept as static fields on the Application subclass behind static
 * getters and setters. Many setters write the value through CommenInfoUtils or LoginLocalInfoUtils
 * before updating memory, and the matching getters reload from there only when the in-memory value
 * is unset (null, false or zero), so values survive a process restart. Others, such as the order
 * maps, recharge flags and dates, live only in memory. onCreate assigns instance, which every
 * persisting accessor passes to its storage helper, then starts a location client whose listener
 * keeps the latitude, longitude and city fields current.
 */
package com.norrelin.dmg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.debugutils.CrashHandler;
import com.norrelin.dmg.debugutils.DebugCtrl;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.CommenInfoUtils;
import com.norrelin.dmg.utils.LoginLocalInfoUtils;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationData extends Application {
	//手机宽度
	private static int phone_width;

	//imageloader 显示参数用
	public static final int imagWidth = 800;
	public static final int imagHigth = 600;
	
	
//	头像的大小
	public static final int touxiangWidth = 400;
	public static final int touxiangHigth = 400;
	
	
	public static Activity activity;
	/**
	 * Set in onCreate. Until then, any accessor that builds a CommenInfoUtils or
	 * LoginLocalInfoUtils receives null.
	 */
	public static ApplicationData instance;
	/**
	 * Overwritten on every location callback and never persisted, so it is null until the first
	 * fix of this process.
	 */
	public static String locationCity;
	
	
	
	public static boolean alertSucess;
	public static boolean alertPhoneSuccess;
	
	
	public static boolean close;

	public static String grade;
	
//	判断当前的activity 控制打开哪一个activity
	private static boolean gosToAcitivite;
	
	
	//选中的好友列表
	private static List<Map<String,String>> friendSelectList = new ArrayList<Map<String,String>>();
	
	
	//选中的教练对应的场馆信息 融合order
	private static Map<String,Map<String,String>> coachOrder;
	//选中星期对应的信息，场馆信息融合order
	private static Map<String,String> gym_order;//场馆星期
	//所有的订单全选的订单
	private static Map<String,Map<String,Map<String,String>>> order;
	
	
	private static String nick_name;
	private static String token;
	private static String id;
	private static String points;
	private static String city;
	private static String cityName;
	public static String phone;
	private static String photo;
	public static String sex; 
	public static String email;
	public static String password;
	public static String personalsign;
	
	//修改电话的时候用的新电话
	public static String newPhone;
	
	
	// 时间中间数据
	private static String nowTime;
	private static String nowDate;
	
	private static String beginTime;
	private static String beginDate;
	private static String endTime;
	private static String date;
	//场馆位置
	private static String gymLongitude;
	private static String gymLatitude;
	private static String longitude;
	private static String latitude;
	public static String gymAddress;
	
	
	
	//判断是否登录
	private static boolean login;
	
	private static boolean unlogin;
	
	//判断是否充值
	private static  boolean isChargeing;
	//判断是否充值成功
	private static  boolean rechargeSucess;
	//判断是否付款成功
	private static  boolean paySucess;
	
	//判断是否要刷新
	private static boolean isFefresh = true;
	
	//判断是否在app中
	private static boolean isBackGround;
	public static Bitmap bitmap;
	
	
	//判断是否在线
	private static boolean onLine;
	
	//主城
	private static String dm;
	//所属城市编码
	private static String mc;
	private static String codecity;
	//用户编码
	private static String codemember;
	//检测更新的时候版本号
	private static String codeupdate;
	
	//城市的
	private static List<Map<String,String>> cityList;
	private static List<Map<String,String>> citys;
	
	//百度sdk的数据
	 private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	    private String tempcoor = "gcj02";
	    /**
	     * Latest fix from the listener. It is replaced wholesale on each callback, roughly every
	     * five minutes with the options set in InitLocation.
	     */
	    public static BDLocation location;
	    public Vibrator mVibrator; 
	    private MyLocationListener mMyLocationListener;
	 /**
	  * Static, so it is reachable without the Application object. It is created and started once
	  * in onCreate.
	  */
	 public static LocationClient mLocationClient;
	    private GeofenceClient mGeofenceClient;
	    
	    //个推使用
	    public static String clientid;
	    
	    /**
	     * Preference file "user_info", opened in both onCreate and saveClientid. Both use the same
	     * name, so the client id written here is the one read back at startup.
	     */
	    private SharedPreferences userInfo;
	    
	    /**
	     * Updates the static clientid first, then commits it to "user_info". commit writes
	     * synchronously, so the id is on disk before this returns.
	     */
	    public void saveClientid(String id) {
	    	clientid = id;
			userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
			SharedPreferences.Editor userInfoEditor = userInfo.edit();
			userInfoEditor.putString("clientid", id);
			userInfoEditor.commit();
		}
	    
	    
		
		public static final String filePath = "/sdcard/damanguan/dmg.apk";
		
		/**
		 * Startup order matters here. The crash handler is installed first, but only when
		 * DebugCtrl.debug is set. The stored client id is loaded, instance is assigned, push is
		 * initialised, the screen width is recorded, and the location client is configured and
		 * started last.
		 */
		@Override
		public void onCreate() {
		  if (DebugCtrl.debug) {
              CrashHandler crashHandler = CrashHandler.getInstance();

              crashHandler.init(getApplicationContext());
          }
		  
		  userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
	        
	        // Falls back to "" when no client id has been saved yet, so clientid is never null
	        // after startup.
	        clientid = userInfo.getString("clientid", "");
	        
	        // Must come before setPhone_width below. That setter persists through new
	        // CommenInfoUtils(instance), and instance would otherwise still be null.
	        instance = this;
	        
	        
	        //注册个推的sdk
	        PushManager.getInstance().initialize(this.getApplicationContext());
			
			super.onCreate();
			//获取手机屏幕宽度  便于后期设置图片的显示参数
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// Width in pixels of the default display. Storing it through setPhone_width lets
			// getPhone_width recover it after the static field is lost.
			int width = wm.getDefaultDisplay().getWidth();
		
			setPhone_width(width);
			
			
			//百度地图
			 SDKInitializer.initialize(this); 
			 
			 mLocationClient = new LocationClient(getApplicationContext());
		        mMyLocationListener = new MyLocationListener();
		       // The listener is registered before start() so the first fix reaches
		       // onReceiveLocation.
		       mLocationClient.registerLocationListener(mMyLocationListener);
		        mGeofenceClient = new GeofenceClient(getApplicationContext());
		      
		        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		  
		       // Options must be applied before mLocationClient.start() so the first request
		       // already uses them.
		       InitLocation();
		  
		       mLocationClient.start();
			 
			 
			 
		}
		
	    /**
	     * Requests high-accuracy fixes in gcj02 coordinates, repeated every 300000 ms (300000 /
	     * 1000 / 60 = 5 minutes), with address details included. This method reads neither
	     * tempMode nor tempcoor; it passes literal values.
	     */
	    private void InitLocation(){
	        LocationClientOption option = new LocationClientOption();
	        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
	        option.setCoorType("gcj02");//返回的定位结果是国测局经纬度
	        option.setScanSpan(300000);//设置发起定位请求的间隔时间为300000ms
	        option.setIsNeedAddress(true);
	        mLocationClient.setLocOption(option);
	}
	
	/**
	 * 定位监听，位置更新时保存位置、经纬度和所在城市
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Keeps the raw fix and turns both coordinates into strings by concatenation, for example
		 * 39.915 becomes "39.915". The coordinates are persisted through the setters, while the
		 * city goes only into the static field.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
		    //Receive Location 
			ApplicationData.location = location;
			setLatitude(location.getLatitude()+"");
			setLongitude(location.getLongitude()+"");
			locationCity = location.getCity();
		 
		}
		
	}
		
		
		/**
		 * When no name has been set, the fixed fallback is stored in the field. Later calls return
		 * it without checking again until setCityName replaces it.
		 */
		public static String getCityName() {
			if(cityName == null){
				cityName = "\u5317\u4eac";
			}
			return cityName;
		}

		public static void setCityName(String cityName) {
			ApplicationData.cityName = cityName;
		}

		/**
		 * Same pattern as getCityName: the first call with nothing set caches "00001" and returns
		 * it from then on.
		 */
		public static String getCity() {
			if(city == null){
				city = "00001";
			}
			return city;
		}

		public static void setCity(String city) {
			ApplicationData.city = city;
		}
		
		/**
		 * Only a false cached value triggers a read of the stored "login" flag. Once true, the
		 * flag is served from memory until setLogin(false). After that, each call reads storage
		 * again and gets the stored false.
		 */
		public static boolean isLogin() {
			if(!login){
				login = new CommenInfoUtils(instance).getInfoBoolean("login");
			}
			return login;
		}

		/**
		 * Writes storage before memory, so a later isLogin that falls back to storage sees the
		 * same value.
		 */
		public static void setLogin(boolean login) {
			new CommenInfoUtils(instance).saveInfo("login", login);
			ApplicationData.login = login;
		}
		
		public static boolean isBackGround() {
			return isBackGround;
		}

		public static void setBackGround(boolean isBackGround) {
			ApplicationData.isBackGround = isBackGround;
		}

		public static String getBeginDate() {
			return beginDate;
		}

		public static void setBeginDate(String beginDate) {
			ApplicationData.beginDate = beginDate;
		}

		public static String getBeginTime() {
			return beginTime;
		}

		public static void setBeginTime(String beginTime) {
			ApplicationData.beginTime = beginTime;
		}

		/**
		 * Loaded from the "endTime" key only while the field is null. A non-null value is returned
		 * as is.
		 */
		public static String getEndTime() {
			if(endTime == null){
				endTime = new CommenInfoUtils(instance).getInfoString("endTime");
			}
			return endTime;
		}

		public static void setEndTime(String endTime) {
			new CommenInfoUtils(instance).saveInfo("endTime", endTime);
			ApplicationData.endTime = endTime;
		}

		/**
		 * Same false-triggers-reload rule as isLogin, using the key "gosToAcitivite".
		 */
		public static boolean isGosToAcitivite() {
			if(!gosToAcitivite){
				gosToAcitivite = new CommenInfoUtils(instance).getInfoBoolean("gosToAcitivite");
			}
			return gosToAcitivite;
		}

		public static void setGosToAcitivite(boolean gosToAcitivite) {
			new CommenInfoUtils(instance).saveInfo("gosToAcitivite", gosToAcitivite);
			ApplicationData.gosToAcitivite = gosToAcitivite;
		}
		
		public static boolean isUnlogin() {
			if(!unlogin){
				unlogin = new CommenInfoUtils(instance).getInfoBoolean("unlogin");
			}
			return unlogin;
		}

		public static void setUnlogin(boolean unlogin) {
			new CommenInfoUtils(instance).saveInfo("unlogin", unlogin);
			ApplicationData.unlogin = unlogin;
		}

		/**
		 * Memory only: the flag starts false again whenever the process restarts.
		 */
		public static boolean isChargeing() {
			return isChargeing;
		}

		public static void setChargeing(boolean isChargeing) {
			ApplicationData.isChargeing = isChargeing;
		}

		public static boolean isRechargeSucess() {
			return rechargeSucess;
		}

		public static void setRechargeSucess(boolean rechargeSucess) {
			ApplicationData.rechargeSucess = rechargeSucess;
		}
		
	
		/**
		 * Like isLogin, a cached false re-reads "paySucess" on every call. A true stays in memory
		 * until setPaySucess(false).
		 */
		public static boolean isPaySucess() {
			if(!paySucess){
				paySucess = new CommenInfoUtils(instance).getInfoBoolean("paySucess");
			}
			return paySucess;
		}

		public static void setPaySucess(boolean paySucess) {
			new CommenInfoUtils(instance).saveInfo("paySucess", paySucess);
			ApplicationData.paySucess = paySucess;
		}
		

		/**
		 * Starts as true, so storage is not consulted until setFefresh(false) has run. After that,
		 * each call re-reads the stored "isFefresh" while it stays false.
		 */
		public static boolean isFefresh() {
			if(!isFefresh){
				isFefresh = new CommenInfoUtils(instance).getInfoBoolean("isFefresh");
			}
			return isFefresh;
		}

		public static void setFefresh(boolean isFefresh) {
			new CommenInfoUtils(instance).saveInfo("isFefresh", isFefresh);
			ApplicationData.isFefresh = isFefresh;
		}
		

		/**
		 * Zero means unset: the stored "phone_width" is read in that case. A device width recorded
		 * in onCreate is therefore returned straight from memory.
		 */
		public static int getPhone_width() {
			if(phone_width == 0){
				phone_width = new CommenInfoUtils(instance).getInfoInteger("phone_width");
			}
			return phone_width;
		}

		public static void setPhone_width(int phone_width) {
			new CommenInfoUtils(instance).saveInfo("phone_width", phone_width);
			ApplicationData.phone_width = phone_width;
		}
		

		public static boolean isOnLine() {
			return onLine;
		}

		public static void setOnLine(boolean onLine) {
			ApplicationData.onLine = onLine;
		}
		

		/**
		 * Returns the shared list itself, not a copy, so changes made by one caller are seen by
		 * all others.
		 */
		public static List<Map<String, String>> getFriendSelectList() {
			return friendSelectList;
		}

		public static void setFriendSelectList(List<Map<String, String>> friendSelectList) {
			ApplicationData.friendSelectList = friendSelectList;
		}
		
		public static Map<String, Map<String, String>> getCoachOrder() {
			return coachOrder;
		}

		public static void setCoachOrder(Map<String, Map<String, String>> coachOrder) {
			ApplicationData.coachOrder = coachOrder;
		}
		

		public static Map<String, String> getGym_order() {
			return gym_order;
		}

		public static void setGym_order(Map<String, String> gym_order) {
			ApplicationData.gym_order = gym_order;
		}
		

		/**
		 * Creates an empty HashMap on first use, or after setOrder(null), so callers can add
		 * entries without a null check.
		 */
		public static Map<String, Map<String, Map<String, String>>> getOrder() {
			if(order == null)
				order = new HashMap<String, Map<String, Map<String, String>>>();
			return order;
		}

		public static void setOrder(
				Map<String, Map<String, Map<String, String>>> order) {
			ApplicationData.order = order;
		}
		
		
		/**
		 * While id is null, the stored ID is read only if the no-argument getIt() reports true.
		 * Otherwise id becomes "". Either way it is then non-null, so storage is not checked again
		 * until setId assigns a new value.
		 */
		public static String getId() {
			if(id == null)
			{
				if (new LoginLocalInfoUtils(instance).getIt())
					id = new LoginLocalInfoUtils(instance).getIt(LoginLocalInfoUtils.ID);
				else {
					id ="";
				}
			}
	
			return id;
		}

		public static void setId(String id) {
			new LoginLocalInfoUtils(instance).saveIt(LoginLocalInfoUtils.ID, id);
			ApplicationData.id = id;
		
		}
		
		/**
		 * Same as getId, but the fallback is "0" rather than "". Callers always get a string, even
		 * before any points are stored.
		 */
		public static String getPoints() {
			if(points == null)
			{

				if (new LoginLocalInfoUtils(instance).getIt())
					points = new LoginLocalInfoUtils(instance).getIt(LoginLocalInfoUtils.POINTS);
				else {
					points ="0";
				}
				
			}
			return points;
		}

		public static void setPoints(String points) {
			new LoginLocalInfoUtils(instance).saveIt(LoginLocalInfoUtils.POINTS, points);
			ApplicationData.points = points;
		}
		
		public static String getNowTime() {
			if(nowTime == null){
				nowTime = new CommenInfoUtils(instance).getInfoString("nowTime");
			}
			return nowTime;
		}

		public static void setNowTime(String nowTime) {
			new CommenInfoUtils(instance).saveInfo("nowTime", nowTime);
			ApplicationData.nowTime = nowTime;
		}
		
		public static String getGymLongitude() {
			if(gymLongitude == null){
				gymLongitude = new CommenInfoUtils(instance).getInfoString("gymLongitude");
			}
			return gymLongitude;
		}

		public static void setGymLongitude(String gymLongitude) {
			new CommenInfoUtils(instance).saveInfo("gymLongitude", gymLongitude);
			ApplicationData.gymLongitude = gymLongitude;
		}
		
		public static String getGymLatitude() {
			if(gymLatitude == null){
				gymLatitude = new CommenInfoUtils(instance).getInfoString("gymLatitude");
			}
			return gymLatitude;
		}

		public static void setGymLatitude(String gymLatitude) {
			new CommenInfoUtils(instance).saveInfo("gymLatitude", gymLatitude);
			ApplicationData.gymLatitude = gymLatitude;
		}
		
		public static String getLongitude() {
			if(longitude == null){
				longitude = new CommenInfoUtils(instance).getInfoString("longitude");
			}
			return longitude;
		}

		public static void setLongitude(String longitude) {
			new CommenInfoUtils(instance).saveInfo("longitude", longitude);
			ApplicationData.longitude = longitude;
		}
		
		public static String getLatitude() {
			if(latitude == null){
				latitude = new CommenInfoUtils(instance).getInfoString("latitude");
			}
			return latitude;
		}

		public static void setLatitude(String latitude) {
			new CommenInfoUtils(instance).saveInfo("latitude", latitude);
			ApplicationData.latitude = latitude;
		}
		
		/**
		 * Unlike getId, an empty token also triggers the reload. The fallback constant is
		 * non-empty, so once chosen it stays cached until setToken.
		 */
		public static String getToken() {
			if(token == null || token.equals(""))
			{

				
				if (new LoginLocalInfoUtils(instance).getIt())
					token = new LoginLocalInfoUtils(instance).getIt(LoginLocalInfoUtils.TOKEN);
				else {
					token ="dmg365";
				}
			}
			return token;
		}

		public static void setToken(String token) {
			new LoginLocalInfoUtils(instance).saveIt(LoginLocalInfoUtils.TOKEN, token);
			ApplicationData.token = token;
		}
		
		/**
		 * An instance method that goes through DMGApplication.instance rather than this object.
		 * Each call builds a fresh CityHelper and returns its map.
		 */
		public Map<String,String> getCityMap() {
			return new CityHelper(DMGApplication.instance).getCity();
		}
		

		/**
		 * Writes each entry's "mc" value as the key and its "dm" value as the value into
		 * CityHelper's preferences, then commits once. Entries with the same "mc" overwrite each
		 * other, and the last one wins. The list must be non-null for the for-each loop.
		 */
		public static void setCitys(List<Map<String,String>> citys) {
			SharedPreferences.Editor editor = new CityHelper(DMGApplication.instance).getSharedPreferences().edit();
			for (Map<String,String> city : citys) {
				editor.putString(city.get("mc"), city.get("dm"));
			}
			editor.commit();
			ApplicationData.citys = citys;
		}
		
		
		/**
		 * Unlike the other login-backed getters, this reads slot NICKNAME without checking getIt() first.
		 */
		public static String getNick_name() {
			if(nick_name == null){
				nick_name = new LoginLocalInfoUtils(instance).getIt(LoginLocalInfoUtils.NICKNAME);
			}
			return nick_name;
		}

		public static void setNick_name(String nick_name) {
			new LoginLocalInfoUtils(instance).saveIt(LoginLocalInfoUtils.NICKNAME, nick_name);
			ApplicationData.nick_name = nick_name;
		}
		
		/**
		 * Like getId: the stored PHOTO is used only when getIt() is true, otherwise "" is cached.
		 */
		public static String getPhoto() {
			if(photo == null)
			{
				if (new LoginLocalInfoUtils(instance).getIt())
					photo = new LoginLocalInfoUtils(instance).getIt(LoginLocalInfoUtils.PHOTO);
				else {
					photo ="";
				}
			}

			return photo;
		}

		public static void setPhoto(String photo) {
			new LoginLocalInfoUtils(instance).saveIt(LoginLocalInfoUtils.PHOTO, photo);
			ApplicationData.photo = photo;
		}
		
		public static String getNowDate() {
			if(nowDate == null){
				nowDate = new CommenInfoUtils(instance).getInfoString("nowDate");
			}
			return nowDate;
		}

		public static void setNowDate(String nowDate) {
			new CommenInfoUtils(instance).saveInfo("nowDate", nowDate);
			ApplicationData.nowDate = nowDate;
		}
		//dm mc codemember
		
		public static String getDm() {
			// Read from the "dm" key of CommenInfoUtils while null. This is separate from the
			// per-city entries that setCitys writes into CityHelper's preferences.
			if(dm == null){
				dm = new CommenInfoUtils(instance).getInfoString("dm");
			}
			return dm;
		}

		public static void setDm(String dm) {
			new CommenInfoUtils(instance).saveInfo("dm", dm);
			ApplicationData.dm = dm;
		}
		
		
	
		
		public static String getMc() {
			if(mc == null){
				mc = new CommenInfoUtils(instance).getInfoString("mc");
			}
			return mc;
		}

		public static void setMc(String mc) {
			new CommenInfoUtils(instance).saveInfo("mc", mc);
			ApplicationData.mc = mc;
		}
		
		/**
		 * Loaded once from CityHelper through DMGApplication.instance. setCodecity below changes
		 * only the in-memory value, so a restart returns to CityHelper's code.
		 */
		public static String getCodecity() {
			if(codecity == null){
				codecity = new CityHelper(DMGApplication.instance).getCityCode();
			}
			return codecity;
		}

		public static void setCodecity(String codecity) {
			ApplicationData.codecity = codecity;
		}
		
		
		
		public static String getCodemember() {
			if(codemember == null){
				codemember = new CommenInfoUtils(instance).getInfoString("codemember");
			}
			return codemember;
		}

		public static void setCodemember(String codemember) {
			new CommenInfoUtils(instance).saveInfo("codemember", codemember);
			ApplicationData.codemember = codemember;
		}
		
		
		
		public static String getCodeupdate() {
			if(codeupdate == null){
				codeupdate = new CommenInfoUtils(instance).getInfoString("codeupdate");
			}
			return codeupdate;
		}

		public static void setCodeupdate(String codeupdate) {
			new CommenInfoUtils(instance).saveInfo("codeupdate", codeupdate);
			ApplicationData.codeupdate = codeupdate;
		}
		
		
		
		/**
		 * Only setCityList assigns this field. setCitys stores its list in a different field,
		 * citys, so the two are independent.
		 */
		public static List<Map<String, String>> getCityList() {
			return cityList;
		}

		public static void setCityList(List<Map<String, String>> cityList) {
			ApplicationData.cityList = cityList;
		}

		public Vibrator getmVibrator() {
			return mVibrator;
		}

		public void setmVibrator(Vibrator mVibrator) {
			this.mVibrator = mVibrator;
		}

		public LocationClientOption.LocationMode getTempMode() {
			return tempMode;
		}

		public void setTempMode(LocationClientOption.LocationMode tempMode) {
			this.tempMode = tempMode;
		}

		public String getTempcoor() {
			return tempcoor;
		}

		public void setTempcoor(String tempcoor) {
			this.tempcoor = tempcoor;
		}

		public MyLocationListener getmMyLocationListener() {
			return mMyLocationListener;
		}

		public void setmMyLocationListener(MyLocationListener mMyLocationListener) {
			this.mMyLocationListener = mMyLocationListener;
		}

		public LocationClient getmLocationClient() {
			return mLocationClient;
		}

		/**
		 * An instance method that replaces the shared static client. The object passed in is not
		 * reconfigured or started here.
		 */
		public void setmLocationClient(LocationClient mLocationClient) {
			ApplicationData.mLocationClient = mLocationClient;
		}

		public GeofenceClient getmGeofenceClient() {
			return mGeofenceClient;
		}

		public void setmGeofenceClient(GeofenceClient mGeofenceClient) {
			this.mGeofenceClient = mGeofenceClient;
		}

		/**
		 * Memory only, unlike nowDate, which is also persisted under "nowDate".
		 */
		public static String getDate() {
			return date;
		}

		public static void setDate(String date) {
			ApplicationData.date = date;
		}
	
		
}
