/*
 * Shows a paged, searchable list of gyms inside a pull-to-refresh list with a rotating banner as
 * its header, and opens a gym's detail screen when a row is tapped. List requests go through
 * sendToWeb, which builds a parameter map from the shared keyword, page number, date and time
 * filter and the application's location. Replies come back on UIHandler, which parses them and
 * routes them either to getAreaList, which replaces or extends provincesList and toggles the empty
 * tip, or to the private refreshTime, which opens the time picker. The banner is fetched
 * separately through VolleyManager, and its reply reaches updateBanner via onTaskSuccess.
 * mCurrentPage is shared state: noticeLoadData, onActivityResult and the two keyword-search clicks
 * set it back to 1, pull-up raises it, and getAreaList lowers it when a page brings nothing.
 */
package com.norrelin.dmg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.adapter.banner.BannerPagerAdapter;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGymListResp;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.norrelin.dmg.modles.banner.BannerRequest;
import com.norrelin.dmg.modles.banner.BannerResponseResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.ViewPagerAutoChange;
import com.norrelin.dmg.viewutils.YardTimeSelect;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约场馆
 */
public class BookGym extends BaseFragment implements View.OnClickListener , DMGOnTaskFinishListener {

	private static final String TAG = "BookGym";
	/**
	 * Message codes for DmgHttpPost replies; UIHandler.handleMessage switches on them to choose
	 * between the gym list and the server-time reply.
	 */
	private static final int GET_AREA_LIST = 0;
	private static final int REFRESH_TIME = 1;
	/**
	 * Request id passed to VolleyManager for the banner request, whose reply arrives through the
	 * DMGOnTaskFinishListener callbacks of this class.
	 */
	public static final int REQUEST_BANNER=104;

	/**
	 * Points at the most recently created fragment; it is assigned in onCreate and not cleared
	 * anywhere in this class.
	 */
	public static BookGym instance;

	/**
	 * Inflated once and kept, because the retained instance lets onCreateView hand back the same
	 * tree on later calls.
	 */
	private View bookGymView;
	private LinearLayout ll_select_time;
	private EditText et_keywords;
	private TextView tv_line, tv_time;
	private View mSearchClean,mTipEmptyArea,mAreaShadow,mHeaderView;
	/**
	 * Time filter returned by the time picker and sent as date, begin_time and end_time;
	 * noticeLoadData and an empty picker result set them to empty strings.
	 */
	private String dateParam,beginTime,endTime;
	/**
	 * Page number sent as pageNo; page 1 replaces the list, higher pages append to it.
	 */
	public int mCurrentPage;
	/**
	 * Static, so the current keyword is shared by every instance and read by the pull-to-refresh
	 * tasks and the click handlers.
	 */
	public static String keyWords;

	private LayoutInflater inflater;
	private MyAdapter adapter;
	private RelativeLayout rl_search, rl_tool_search;
	private ImageView iv_clear, clean_keyworlds;
	private TextView tv_search_label;
	/**
	 * Backing list of MyAdapter and source of the extras for the detail screen; only getAreaList
	 * changes its contents.
	 */
	private List<DmgGym> provincesList = new ArrayList<DmgGym>();

	/**
	 * Created anew in each onCreateView call, so replies to requests sent after that go to the
	 * newest handler.
	 */
	private UIHandler handler;
	private int roundPx = 5;
	private int picWidth = 0;
	private int picHeight = 0;
	private PullToRefreshListView mPullRefreshListView;
	public ViewPagerAutoChange viewPagerAutoChange;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment's fields across activity recreation, so bookGymView survives and
		// onCreateView takes its reuse branch.
		setRetainInstance(true);
		// 保存当前实例
		instance = BookGym.this;
		roundPx = CommonUtil.dip2px(getActivity(), 2.5f);
		// Width is the screen width minus 12dp; for a 1080px screen at density 3 that is 1080 - 36
		// = 1044, and the next line gives 1044 / 3.2872340425531914 ≈ 317.6, truncated to 317.
		picWidth = CommonUtil.getScreenWidth(getActivity())
				- CommonUtil.dip2px(getActivity(), 12);
		picHeight = (int) (picWidth / 3.2872340425531914);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		handler = new UIHandler(this);// 网络回调handler
		// On a repeated call the kept view is detached from its old parent first, since a view
		// with a parent cannot be attached again by the fragment manager.
		if (bookGymView != null) {
			ViewGroup parent = (ViewGroup) bookGymView.getParent();
			if (parent != null) {
				parent.removeView(bookGymView);
			}
		} else {
			this.inflater = inflater;
			bookGymView = inflater.inflate(R.layout.book_gym, null);
			// initView has to run before the banner reply arrives, because updateBanner works on
			// mHeaderView, which initView sets.
			initView();
			initBanner();
		}
		return bookGymView;
	}
	
	/**
	 * Any running auto-changer is destroyed and set to null before the request, because
	 * updateBanner only builds a new one when the field is null.
	 */
	private void initBanner() {
		if(viewPagerAutoChange!=null){
			viewPagerAutoChange.destory();
			viewPagerAutoChange=null;
		}
		BannerRequest request=new BannerRequest();
		request.adFlag="1";
		// The reply comes back to onTaskSuccess, onTaskFault or onTaskException of this fragment,
		// with this as the listener.
		VolleyManager.getInstance(getActivity()).addRequest(REQUEST_BANNER, URLAddress.URL_BANNER, request, BannerResponseResult.class, this);
	}

	/**
	 * Resets keyword, time filter and page to their start values, scrolls the list to the top and
	 * reloads; the progress dialog shown here is dismissed by UIHandler when any reply arrives.
	 */
	@Override
	public void noticeLoadData() {// 通知结果
		CustomProgressDialogUtils.showDialog(getActivity());
		mCurrentPage = 1;
		keyWords = "";
		// 清除搜索条件
		et_keywords.setText(null);
		tv_search_label.setText(null);

		dateParam = "";
		beginTime = "";
		endTime = "";
		tv_time.setText(null);

		mSearchClean.setVisibility(View.INVISIBLE);
		// Scrolling is skipped when the list has no rows.
		if (adapter != null && adapter.getCount() > 0) {
			ListView mListView = mPullRefreshListView.getRefreshableView();
			mListView.setSelection(0);
			mListView.setSelectionAfterHeaderView();
			mListView.smoothScrollToPosition(0);
		}
		sendToWeb(keyWords, false);
	}

	private void initView() {
		// The dialog stays up until UIHandler handles the reply to the sendToWeb call at the end
		// of this method.
		CustomProgressDialogUtils.showDialog(BookGym.this.getActivity());
		mSearchClean = bookGymView.findViewById(R.id.tv_search);
		mSearchClean = bookGymView.findViewById(R.id.tv_search);
		mSearchClean.setOnClickListener(this);
		mTipEmptyArea = bookGymView.findViewById(R.id.tip_empty_area);

		tv_line = (TextView) bookGymView.findViewById(R.id.tv_line);
		tv_time = (TextView) bookGymView.findViewById(R.id.tv_time);

		keyWords = "";
		adapter = new MyAdapter();
		mCurrentPage = 1;

		ll_select_time = (LinearLayout) bookGymView
				.findViewById(R.id.ll_select_time);
		ll_select_time.setOnClickListener(this);
		
		rl_search = (RelativeLayout) bookGymView.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		rl_tool_search = (RelativeLayout) bookGymView
				.findViewById(R.id.rl_tool_search);
		rl_tool_search.setOnClickListener(this);
		tv_search_label = (TextView) bookGymView
				.findViewById(R.id.tv_search_label);
		iv_clear = (ImageView) bookGymView.findViewById(R.id.iv_clear);
		clean_keyworlds = (ImageView) bookGymView.findViewById(R.id.clean_keyworlds);
		iv_clear.setOnClickListener(this);
		clean_keyworlds.setOnClickListener(this);

		et_keywords = (EditText) bookGymView.findViewById(R.id.et_keywords);
		
		// From here mSearchClean refers to the area_search_clean view; the tv_search view keeps
		// the click listener set above.
		mSearchClean = bookGymView.findViewById(R.id.area_search_clean);
		
		et_keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The text is trimmed, so whitespace-only input counts as empty and hides the
				// clear icon.
				if (et_keywords.getText().toString().trim().equals("")) {
					iv_clear.setVisibility(View.GONE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key goes through the same path as tapping rl_tool_search;
                // returning false leaves the event to the editor's default handling.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                	rl_tool_search.performClick();
                }
				return false;
			}
		});

        mAreaShadow=bookGymView.findViewById(R.id.area_shadow);
        mAreaShadow.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) bookGymView.findViewById(R.id.refresh_listview);
		// Pulling up loads the next page; loading on scroll is turned off, so pages only advance
		// by an explicit pull.
		mPullRefreshListView.setPullLoadEnabled(true);
		mPullRefreshListView.setScrollLoadEnabled(false);
		ListView mListView = mPullRefreshListView.getRefreshableView();
		View bannerHeader=View.inflate(getActivity(), R.layout.banner_header_item, null);
		mHeaderView=bannerHeader.findViewById(R.id.banner_container);
		// The banner header is added before setAdapter, which older ListView versions require; it
		// also shifts row positions by one, which onItemClick corrects.
		mListView.addHeaderView(bannerHeader);

		mListView.setAdapter(adapter);
		mListView.setSelector(R.drawable.listview_def_selecor);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// 设置下拉刷新的的监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1 and sends the request from the worker
						// thread with isSync set to true; onPostExecute then stamps the update
						// time and closes the indicator.
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								mCurrentPage = 1;
								sendToWeb(keyWords, true);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
								// 下拉加载完毕
								mPullRefreshListView.onPullDownRefreshComplete();
							}
						}.execute();
					}
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								// The page advances on the main thread before the request, and
								// getAreaList steps it back when the reply has no list or fails.
								mCurrentPage++;
							}
							protected Void doInBackground(Void... params) {
								sendToWeb(keyWords, true);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
								// 上拉加载完毕
								mPullRefreshListView.onPullUpRefreshComplete();
							}
						}.execute();
					}
				});
		
		// 列表单项点击监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View mView,
					int position, long arg3) {
				// Removes the header offset: with one banner header, position 0 is the banner and
				// gives -1, which is ignored, while position 3 opens gym index 2.
				int index = position - ((ListView) adapterView).getHeaderViewsCount();
				if (index >= 0) {
					startToActivity(index);
				}
			}

			private void startToActivity(int position) {
				// The chosen gym's fields are passed as extras to GymYardERP; latitude, longitude
				// and diffPrice are sent as strings.
				Intent intent = new Intent(getActivity().getApplicationContext(),
						GymYardERP.class);
				intent.putExtra("gym_id", provincesList.get(position).getId());
				intent.putExtra("name", provincesList.get(position).getName());
				intent.putExtra("photo", provincesList.get(position).getShowImage());
				intent.putExtra("reserveDay", provincesList.get(position).getReserveDay());
				Log.d("TAG",provincesList.get(position).getReserveDay()+"");
				intent.putExtra("is_half", provincesList.get(position).getIsHalf());
				intent.putExtra("existCoach", provincesList.get(position).getExistCoach());
				intent.putExtra("latitude", provincesList.get(position).getLatitude().toString());
				intent.putExtra("longitude", provincesList.get(position).getLongitude().toString());
				intent.putExtra("diffPrice", provincesList.get(position).getMinsaleprice()+"");
				intent.putExtra("gym_type", provincesList.get(position).getGymType());
				String signedFlag = provincesList.get(position).getGymType();
				// Only a gym type of exactly "00001" sets isSigned to true; any other value,
				// including null, gives false.
				if("00001".equals(signedFlag)){
					intent.putExtra("isSigned", true);
				}else{
					intent.putExtra("isSigned", false);
				}

				startActivity(intent);
			}
		});
		// 请求网络
		sendToWeb(keyWords, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application's background flag is cleared here and set again in onPause.
		DMGApplication.setBackGround(false);
		// A paused auto-changer is rebuilt with the banner reply.
		if(viewPagerAutoChange!=null){
			initBanner();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DMGApplication.setBackGround(true);
		if(viewPagerAutoChange!=null){
			// The auto-changer is only paused here; onResume rebuilds it through initBanner.
			viewPagerAutoChange.pause();
		}
	}
	/**
	 * Posts an empty map to the system-time endpoint; the reply comes back as REFRESH_TIME and
	 * reaches the private refreshTime(NormalModel) overload, which opens the time picker.
	 */
	public void refreshTime(boolean isSync) {
		Map<String, String> map = new HashMap<String, String>();
		new DmgHttpPost(isSync, this.getActivity(), false, handler,
				ConnectIP.book_get_system_time_date, REFRESH_TIME, map).run();
		CustomProgressDialogUtils.showDialog(getActivity());
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Row view holder, stored as the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ItemViewHold {
		private ImageView imageView;
		private TextView distanceView, nameView,gym_list_item_focusnum;
		private TextView favorableView,gym_list_item_favorable_old;

	}

	/**
	 * Adapter over provincesList; getItem and getItemId return placeholders, and the click handler
	 * reads provincesList by position itself.
	 */
	class MyAdapter extends BaseAdapter {

		private ItemViewHold holder;
		private DecimalFormat df = new DecimalFormat("#0.00");
		private DecimalFormat df1 = new DecimalFormat("#0.0");
		private RelativeLayout.LayoutParams params;
		private DisplayImageOptions mOption;

		public MyAdapter() {

			int width = CommonUtil.getScreenWidth(getActivity().getApplicationContext())
					- CommonUtil.dip2px(getActivity().getApplicationContext(), 10);
			int heigth = width / 3;
			params = new RelativeLayout.LayoutParams(width, heigth);
			// Images are cached in memory and on disk as RGB_565, and the default venue image is
			// shown while loading, on failure and for an empty URI.
			mOption = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.changguan_default_img)
					.showImageOnLoading(R.drawable.changguan_default_img)
					.showImageOnFail(R.drawable.changguan_default_img).build();
		}

		@Override
		public int getCount() {
			return (provincesList != null && provincesList.size() != 0) ? provincesList.size(): 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView gets a freshly inflated row and holder; otherwise the holder
			// comes back from the row's tag.
			holder = null;
			if (convertView == null) {
				holder = new ItemViewHold();
				convertView = inflater.inflate(R.layout.gym_list_item_2_4, null);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(picWidth, picHeight);
				holder.imageView = (ImageView) convertView.findViewById(R.id.gym_list_item_iamge);
				holder.nameView = (TextView) convertView.findViewById(R.id.gym_list_item_name);
				holder.favorableView = (TextView) convertView.findViewById(R.id.gym_list_item_favorable);
				holder.gym_list_item_favorable_old = (TextView) convertView.findViewById(R.id.gym_list_item_favorable_old);
				holder.distanceView = (TextView) convertView.findViewById(R.id.gym_list_item_distance);
				holder.gym_list_item_focusnum = (TextView) convertView.findViewById(R.id.gym_list_item_focusnum);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHold) convertView.getTag();
			}
			
			DmgGym item=provincesList.get(position);
			holder.nameView.setText(item.getName());
            double redprice;
            // An agreement state of 0 shows minscj alone and hides the old-price view; any other
            // state shows minsaleprice as the price and minscj as the struck-through "from" price.
            if(item.getAgreementState().shortValue()==0){
                redprice=item.getMinscj().doubleValue();
                holder.gym_list_item_favorable_old.setVisibility(View.GONE);
                
            }else{
            	holder.gym_list_item_favorable_old.setVisibility(View.VISIBLE);
				redprice = item.getMinsaleprice().doubleValue();
				String tempPrice=df.format(item.getMinscj().doubleValue());
                // A price that formats with zero cents is shortened: 120.00 gives "120" and 0.00
                // gives "0", while 120.50 stays "120.50".
                int tempInt=tempPrice.indexOf(".00");
                holder.gym_list_item_favorable_old.setText("￥"+(tempInt>0?tempPrice.substring(0, tempInt):tempPrice)+"起");

            }
            String tempPrice=df.format(redprice);
            int tempInt=tempPrice.indexOf(".00");
            holder.favorableView.setText("￥"+(tempInt>0?tempPrice.substring(0, tempInt):tempPrice));

			// The strike-through flag is OR-ed onto the existing flags, so setting it again on a
			// recycled row changes nothing.
			holder.gym_list_item_favorable_old.getPaint().setFlags(holder.gym_list_item_favorable_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			holder.gym_list_item_focusnum.setText(item.getFocusNum() + "人关注");

			// Distance is shown with one decimal, e.g. 2.36 gives "2.4km".
			holder.distanceView.setText(df1.format(item.getDistance().doubleValue())+ "km");
			String url = provincesList.get(position).getShowImage();
			// A null or empty image URL is turned into "" so the loader shows the empty-URI
			// default image.
			if(provincesList.get(position).getShowImage() == null || provincesList.get(position).getShowImage().isEmpty()){
				url = "";
			}
			ImageLoader.getInstance().displayImage(url, holder.imageView, mOption);
			return convertView;
		}
	}

	
	/**
	 * Static with a weak reference, so pending messages do not keep the fragment alive; a message
	 * that arrives after the fragment is gone is dropped.
	 */
	private static class UIHandler extends Handler {

		private WeakReference<BookGym> weakReference;

		public UIHandler(BookGym bookGym) {
			weakReference = new WeakReference<BookGym>(bookGym);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BookGym bookGym = weakReference.get();
			if (bookGym != null) {
				// Every message is parsed as a gym-list response and the dialog is dismissed
				// before the switch, including REFRESH_TIME replies.
				DmgGymListResp result = new NormalModelJsonForResultDispose(
						bookGym.getActivity()).forResultDispose_24(msg);
				 CustomProgressDialogUtils.dismissDialog();
			        switch (msg.what) {
			        case GET_AREA_LIST:
			        	bookGym.getAreaList(result);
			            break;
			        case REFRESH_TIME:
			        	// The REFRESH_TIME reply is parsed again into a NormalModel, and that
			        	// argument type selects the private refreshTime overload.
			        	bookGym.refreshTime(new NormalModelJsonForResultDispose(bookGym.getActivity()).forResultDispose(msg));
			            break;
			        default:
			        	break;
			        }
			}
		}
	  }

	/**
	 * 请求场馆列表
	 * 
	 * @param isSync
	 */
	public void sendToWeb(String keyWords, boolean isSync) {
		String user_id = DMGApplication.getId();
		String longitude=DMGApplication.getLongitude();
		String latitude=DMGApplication.getLatitude();
		// If the application reports Double.MIN_VALUE, as a string, for either coordinate, both
		// coordinates are sent as null.
		if((Double.MIN_VALUE+"").equals(latitude)||(Double.MIN_VALUE+"").equals(longitude)){
			longitude=latitude=null;
		}
		Map<String, String> map = new HashMap<String, String>();
        map.put("userId", user_id);
        map.put("dcity", DMGApplication.getCityCode());// 城市编码
        map.put("longitude", longitude);// 经度
		map.put("latitude", latitude);// 纬度
		map.put("pageNo", mCurrentPage + "");
		// Pages hold 20 gyms; pageNo comes from mCurrentPage at the time of the call.
		map.put("pageSize", "20");
		map.put("keywords", keyWords);
		map.put("date", dateParam);
		map.put("begin_time", beginTime);
		map.put("end_time", endTime);
		Log.d(TAG, "map:" + map);
		// The reply goes to handler with the GET_AREA_LIST code and ends up in getAreaList.
		new DmgHttpPost(isSync, this.getActivity(), false, handler,
				ConnectIP.book_gym_list, GET_AREA_LIST, map).run();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode:" + requestCode);
		// Only RESULT_OK results are handled; request code 0 is the time picker started by
		// refreshTime(NormalModel).
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// No data clears the time filter; otherwise the picker's beginTime, endTime and
				// "year" extras become the filter, and the label reads " begin-end".
				if(data == null){
					dateParam = "";
					beginTime = "";
					endTime = "";
					tv_time.setText(null);
				}else{
					Bundle bundle = data.getExtras();
					beginTime=bundle.getString("beginTime");
					endTime=bundle.getString("endTime");
					dateParam = bundle.getString("year");
					tv_time.setText(" "+beginTime+"-"+endTime);
					mCurrentPage=1;
				}
				// The chosen filter is also stored in DMGApplication, including the empty values
				// when it was cleared.
				DMGApplication.setBeginTime(beginTime);
				DMGApplication.setEndTime(endTime);
				DMGApplication.setBeginDate(dateParam);
				break;
			}
			// Any OK result restarts at page 1 and reloads the list with the current keyword and
			// filter.
			mCurrentPage=1;
			// 重新请求场馆列表
			CustomProgressDialogUtils.showDialog(getActivity());
			sendToWeb(keyWords, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_time: // 选择时间按钮
			// The time picker is not opened directly: the server time is fetched first, and the
			// picker opens only when that reply has code "0".
			refreshTime(false);
			break;
		case R.id.rl_search: // 搜索按钮
            // With an active keyword this button clears it and reloads the full list; with none it
            // opens the search bar, the shadow and the keyboard.
            if(!keyWords.equals("")){
            	tv_search_label.setText(null);
            	clean_keyworlds.setImageDrawable(getResources().getDrawable(R.drawable.icon_find));
            	clean_keyworlds.setVisibility(View.VISIBLE);
            	mSearchClean.setVisibility(View.INVISIBLE);
                keyWords = "";
                mCurrentPage = 1;
                sendToWeb(keyWords,false);
                KeyBoardUtils.closeKeyBoard(getActivity(), rl_tool_search);
                mAreaShadow.setVisibility(View.GONE);
            }else{
				rl_search.setVisibility(View.GONE);
				tv_line.setVisibility(View.GONE);
				ll_select_time.setVisibility(View.GONE);
				rl_tool_search.setVisibility(View.VISIBLE);
				et_keywords.setText(keyWords);
				et_keywords.setSelection(et_keywords.getText().length());
				et_keywords.setFocusable(true);
				et_keywords.requestFocus();
                mAreaShadow.setVisibility(View.VISIBLE);
                KeyBoardUtils.openKeyBoard(getActivity(), rl_search);
			}
			break;
		case R.id.rl_tool_search: // 搜索关键词
            rl_tool_search.setVisibility(View.GONE);
            tv_line.setVisibility(View.VISIBLE);
            rl_search.setVisibility(View.VISIBLE);
            ll_select_time.setVisibility(View.VISIBLE);

			// The trimmed editor text becomes the keyword; an empty keyword brings back the search
			// placeholder and the find icon instead of the clean button.
			keyWords = et_keywords.getText().toString().trim();
			if(keyWords.equals("")){
				tv_search_label.setText(R.string.search);
				clean_keyworlds.setVisibility(View.VISIBLE);
				mSearchClean.setVisibility(View.INVISIBLE);
				clean_keyworlds.setImageDrawable(getResources().getDrawable(R.drawable.icon_find));
			}else{
				tv_search_label.setText(keyWords);
				clean_keyworlds.setVisibility(View.GONE);
				mSearchClean.setVisibility(View.VISIBLE);
			}
            mCurrentPage = 1;
            sendToWeb(keyWords,false);
            KeyBoardUtils.closeKeyBoard(getActivity(), rl_tool_search);
            mAreaShadow.setVisibility(View.GONE);
			break;
		case R.id.tv_search:
			// Clears the keyword and closes the search bar without sending a request, so the rows
			// already loaded stay on screen.
			keyWords = "";
			mAreaShadow.setVisibility(View.GONE);
			et_keywords.setText("");
			mTipEmptyArea.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			KeyBoardUtils.closeKeyBoard(getActivity(), rl_tool_search);
			rl_tool_search.setVisibility(View.GONE);
			tv_line.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.VISIBLE);
			ll_select_time.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_clear:
			keyWords = "";
			tv_search_label.setText("");
			// The editor is given a tab rather than empty text; trimming turns it into an empty
			// keyword on the next search, and the text watcher hides the clear icon.
			et_keywords.setText("\t");
			et_keywords.setSelection(et_keywords.getText().length());
			tv_search_label.setText(R.string.search);
			break;
		case R.id.area_search_clean:
			// Clears the keyword and reloads while keeping the current mCurrentPage.
			keyWords = "";
			et_keywords.setText("");
			clean_keyworlds.setVisibility(View.GONE);
			sendToWeb(keyWords, false);
			break;
		}
	}
	/**
	 * Returns true when it closed an open search bar, and false when there was nothing to close.
	 */
	public boolean onBack() {
		boolean res=false;
		if(rl_tool_search.getVisibility()==View.VISIBLE){
			rl_tool_search.setVisibility(View.GONE);
            tv_line.setVisibility(View.VISIBLE);
            rl_search.setVisibility(View.VISIBLE);
            ll_select_time.setVisibility(View.VISIBLE);
            mAreaShadow.setVisibility(View.GONE);
            res=true;
		}
		return res;
	}

	private void refreshTime(NormalModel result) {
		// A null reply or a code other than "0" leaves the picker closed.
		if (result != null) {
			if (result.getCode().equals("0")) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						YardTimeSelect.class);
				BookGym.this.startActivityForResult(intent, 0);
			}
		}

	}

	/**
	 * On code "0" page 1 replaces the list and later pages append; a null list lowers the page,
	 * e.g. 3 back to 2 so the next pull-up asks for page 3 again, while an empty non-null list
	 * leaves the page as it is.
	 */
	private void getAreaList(DmgGymListResp result) {
		if (result != null) {
			if (result.getCode().equals("0")) {
				if(result.getList() != null){
					if (mCurrentPage == 1) {
						provincesList.clear();
						if(result.getList()!=null&&!result.getList().isEmpty()){
						provincesList.addAll(result.getList());
						}
					} else {
						if(result.getList()!=null&&!result.getList().isEmpty()){
						provincesList.addAll(result.getList());
						}
					}
				}else{
					mCurrentPage--;
				}
				// An empty list swaps the list view for the empty-area tip, and a non-empty one
				// brings the list back.
				if(provincesList==null||provincesList.isEmpty()){
					mTipEmptyArea.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}else{
					mTipEmptyArea.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}else{
				// On an error code the page is lowered, except on page 1; for example a failed
				// page 2 returns to 1 and keeps the rows already shown.
				if(mCurrentPage!=1){
				mCurrentPage--;
			  }
			}
		}
	}

	@Override
	public void onTaskSuccess(Message result) {
		// The banner request is the only one in this class that uses this listener, so the reply
		// object is cast straight to BannerResponseResult.
		BannerResponseResult response=(BannerResponseResult) result.obj;
		updateBanner(response.advertList);
	}
	private void updateBanner(List<BannerItem> bannerItem) {
		// A null or empty advert list hides the header.
		if(bannerItem!=null&&!bannerItem.isEmpty()){
			mHeaderView.setVisibility(View.VISIBLE);
			LinearLayout ll_dot = (LinearLayout) mHeaderView.findViewById(R.id.ll_dot);
			// Old dots are removed first, so repeated banner replies, such as those after
			// onResume, do not add dots twice.
			ll_dot.removeAllViews();
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					CommonUtil.dip2px(getActivity(), 5),
					CommonUtil.dip2px(getActivity(), 5));
			llp.setMargins(CommonUtil.dip2px(getActivity(), 3), 0, 0, 0);
			ViewPager viewPager = (ViewPager) mHeaderView.findViewById(R.id.view_pager);
			// Pager height is the screen width times 285/720; a 1080px screen gives 307800 / 720 =
			// 427.5, truncated to 427.
			viewPager.setLayoutParams(new FrameLayout.LayoutParams(CommonUtil.getScreenWidth(getActivity()), CommonUtil.getScreenWidth(getActivity())*285/720));
			final ImageView[] imageViews = new ImageView[bannerItem.size()];
			for (int x = 0; x < imageViews.length; x++) {
				imageViews[x] = new ImageView(getActivity());
				imageViews[x].setLayoutParams(llp);
				imageViews[x].setBackgroundResource(R.drawable.dot_normal);
				// The first dot starts highlighted; onPageSelected later highlights the dot whose
				// index equals the selected position.
				if (x == 0) {
					imageViews[x].setBackgroundResource(R.drawable.hot_bg_passed);
				}
				ll_dot.addView(imageViews[x]);
			}
			BannerPagerAdapter viewPagerAdapter = new BannerPagerAdapter(bannerItem);
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int state) {
				}
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				public void onPageSelected(int position) {
					for (int x = 0; x < imageViews.length; x++) {
						if (position == x) {
							imageViews[x].setBackgroundResource(R.drawable.hot_bg_passed);
						} else {
							imageViews[x].setBackgroundResource(R.drawable.dot_normal);
						}
					}
				}
			});
			// A new auto-changer is built only when none exists, and initBanner clears the field
			// before each request, so every reply requested through it starts a fresh one over
			// imageViews.length pages.
			if(viewPagerAutoChange==null){
				viewPagerAutoChange=new ViewPagerAutoChange(viewPager,imageViews.length, true, 2000);
				viewPagerAutoChange.start();
			}
		}else{
			mHeaderView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onTaskFault(Message result) {
		
	}
	@Override
	public void onTaskException(String errorCode, Message result) {
		
	}
}
