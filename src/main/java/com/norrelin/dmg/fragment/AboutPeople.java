/*
 * A fragment that shows a paged, pull-to-refresh list of activity entries, filtered by time, level
 * and cost, and opens a detail screen for any row. Loading always goes through AddItemToContainer,
 * which sends the request with the current filter and page and gets the reply back on a fresh
 * UIHandler. The handler parses the reply, replaces or appends rows and stops the matching list
 * animation. The static currentPage and actionType are shared between the request side and the
 * handler: a refresh sets page 1 and type 1, a load-more raises the page and sets type 2, and a
 * failed load-more is undone in the handler. Filter dialogs edit the shared filter and restart
 * from page 1, and the detail screen's result updates one row's member count.
 */
package com.norrelin.dmg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AboutPeopleDetail;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.filter.AboutPeopleFilter;
import com.norrelin.dmg.db.bean.snsbean.About_people;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_about_people_shell;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.LoginTimeOutInterface;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NTRPLevel;
import com.norrelin.dmg.viewutils.AboutPeopleLevelSelectlDialog;
import com.norrelin.dmg.viewutils.AboutPeoplePaySelectlDialog;
import com.norrelin.dmg.viewutils.AboutPeopleTimeSelectlDialog;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.waterfall.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AboutPeople extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener,LoginTimeOutInterface{
	
	/**
	 * Set in onCreateView and cleared in onDestroy only while it still points at this fragment.
	 */
	public static AboutPeople instance;
	
	/**
	 * Static context set in initData and used for row inflation, filter dialogs, toasts and login
	 * dialogs. onDestroy clears it only if it is still this fragment's activity.
	 */
	public static Context mContext;
		
	/**
	 * Set in onCreate, before the view exists, and cleared in onDestroy under the same
	 * same-instance check as instance.
	 */
	public static AboutPeople insatance;
	
	/**
	 * Request code for the detail screen; onActivityResult matches it to write the returned member
	 * count back into the clicked row.
	 */
	public static  final int REQUEST_ABOUTPEOPLE_DETAIL = 0x4205;
	
	private View aboutPeopleView;
	
	private LinearLayout ll_select_time;

	private LinearLayout ll_select_level;

	private LinearLayout ll_select_money;

	private TextView tv_time;

	private TextView tv_level;

	private TextView tv_money;

	public ImageView top_time_image;

	private ImageView top_level_image;

	private ImageView top_pay_image;

	private AboutPeopleTimeSelectlDialog aptsd;

	private AboutPeopleLevelSelectlDialog aplsd;

	private AboutPeoplePaySelectlDialog appsd;
	
	/**
	 * Rows behind the adapter. They are cleared when a type-1 reply arrives or when a level filter
	 * is confirmed, and grown through Adapter.addDataSource.
	 */
	private ArrayList<About_people> dataList;

	/**
	 * Stored in onCreateView and nulled unconditionally in onDestroy.
	 */
	private static LayoutInflater inflater;
	
	private Adapter adapter;
	
	private XListView xListView_list;
	
	/**
	 * Together with endTime and dateParm, this is written only by onActivityResult for request
	 * code 0.
	 */
	private String beginTime; 
    private String endTime;
    private String dateParm;
	protected File cacheFileDir;

	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        insatance = this;
	        super.onCreate(savedInstanceState);
	    }

	    /**
	     * A refresh broadcast reloads from page 1 with type 1, which replaces the list, as a
	     * pull-down does.
	     */
	    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	currentPage = 1;
	        	AddItemToContainer(actionType=1);
	        }
	    };

	    /**
	     * Registered on the host activity each time the view is created; onDestroyView removes it,
	     * so each view lifetime holds one registration.
	     */
	    private void registerBoradcastReceiver() {
	        IntentFilter myIntentFilter = new IntentFilter();
	        myIntentFilter.addAction(Constants.ACTION_ABOUTREFRESH_FLAG);
	        this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	    }

	    @Override
	    public void onDestroyView() {
	        // This must stay paired with the registration in onCreateView; unregistering a
	        // receiver that is not registered throws IllegalArgumentException.
	        this.getActivity().unregisterReceiver(mBroadcastReceiver);
	        super.onDestroyView();
	    }

	    @Override
	    public void onDestroy() {
	        // Each static is cleared only when it still refers to this fragment or its activity,
	        // so a newer instance that has already replaced it keeps its value.
	        if (instance == this) {
	            instance = null;
	        }
	        if (insatance == this) {
	            insatance = null;
	        }
	        if (mContext == getActivity()) {
	            mContext = null;
	        }
	        inflater = null;
	        super.onDestroy();
	    }
	    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: views must be found before initData calls setAdapter on the list and
		// before initListening attaches listeners to them.
		AboutPeople.inflater = inflater;
		aboutPeopleView=inflater.inflate(R.layout.about_people_layout, null);
		registerBoradcastReceiver();
		instance=this;
		initView();
		initData();
		initListening();
		return aboutPeopleView;
	}
	

	public boolean onBack() {
		return false;
	}

	private void initView(){
		ll_select_time=(LinearLayout) aboutPeopleView.findViewById(R.id.ll_select_time);
		ll_select_level=(LinearLayout) aboutPeopleView.findViewById(R.id.ll_select_level);
		ll_select_money=(LinearLayout) aboutPeopleView.findViewById(R.id.ll_select_money);
		tv_time=(TextView) aboutPeopleView.findViewById(R.id.tv_time);
		tv_level=(TextView) aboutPeopleView.findViewById(R.id.tv_level);
		tv_money=(TextView) aboutPeopleView.findViewById(R.id.tv_money);
		top_time_image=(ImageView) aboutPeopleView.findViewById(R.id.top_time_image);
		top_level_image=(ImageView) aboutPeopleView.findViewById(R.id.top_level_image);
		top_pay_image=(ImageView) aboutPeopleView.findViewById(R.id.top_pay_image);
		xListView_list=(XListView) aboutPeopleView.findViewById(R.id.xListView_list);
	}
	
	/**
	 * Clicks on the three filter rows go to onClick. Enabling pull-load shows the load-more
	 * footer, and this fragment receives onRefresh and onLoadMore.
	 */
	private void initListening(){
		ll_select_time.setOnClickListener(this);
		ll_select_level.setOnClickListener(this);
		ll_select_money.setOnClickListener(this);
		ll_select_time.setOnClickListener(this);
		ll_select_level.setOnClickListener(this);
		ll_select_money.setOnClickListener(this);
		xListView_list.setPullLoadEnable(true);
        xListView_list.setXListViewListener(this);
	}
	
	protected DisplayImageOptions options;

	protected DisplayImageOptions.Builder builder;
	
	/**
	 * Image cache directory under the application's save root; initData turns it into
	 * cacheFileDir.
	 */
	protected final String VIDEO_THUMBIL_PATH  = DMGApplication.getSaveRootPath()+ "/dmg/image/imageCach/";
	
	/**
	 * 1 means reload page 1 and replace the rows, ending with stopRefresh; 2 means append the next
	 * page, ending with stopLoadMore. The handler reads it when the reply arrives, so it holds the
	 * type of the most recent request.
	 */
	public static int actionType = 1;
	
	/**
	 * Filter state shared with the three selection dialogs; they write the time, level and cost,
	 * and AddItemToContainer reads all three for every request.
	 */
	private AboutPeopleFilter apf;
	
	/**
	 * The page is 1-based and static. onLoadMore raises it before requesting, and the handler
	 * lowers it again on a null reply, an error code or an empty page, so the next load-more asks
	 * for the same page: with page 3 loaded, a load-more sends 4, and an empty reply puts it back
	 * to 3.
	 */
	public static int currentPage=1;
	private void initData(){
		// The progress dialog is dismissed by the handler when the reply arrives, or by
		// noticeLogin and noticeReLogin.
		CustomProgressDialogUtils.showDialog(getActivity());
		apf = new AboutPeopleFilter();
		cacheFileDir = new File(VIDEO_THUMBIL_PATH);
		imageLoader = ImageLoader.getInstance();
		builder = new DisplayImageOptions.Builder();
		// Caches images in memory and on disk, decodes them as RGB_565 (2 bytes per pixel instead
		// of 4 for ARGB_8888), and shows the default photo for an empty URI, while loading, and on
		// failure.
		builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.default_photo).showImageOnLoading(R.drawable.default_photo)
					.showImageOnFail(R.drawable.default_photo);
					options = builder.build();
		dataList = new ArrayList<About_people>();
		adapter = new Adapter();
		// mContext must be set before the adapter first inflates rows and before any reply
		// handling shows a toast.
		mContext = getActivity();
		xListView_list.setAdapter(adapter);
		// The first load asks for page 1 with type 1 but leaves the static actionType as it is.
		AddItemToContainer(1);
	}
	
	protected ImageLoader imageLoader;
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
	        this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	    }
	}

	@Override
	public void onRefresh() {
		Log.e("onRefresh", "loding...");
		currentPage = 1;
		AddItemToContainer(actionType=1);
	}

	
	@Override
	public void onLoadMore() {
		Log.e("onLoadMore", "loding...");
			currentPage++;
			AddItemToContainer(actionType=2);
	}

	@Override
	public void noticeLoadData() {
		currentPage = 1;
		AddItemToContainer(actionType=1);
	}

	@Override
	public void noticeLogin() {
		 NotificationDialog nd = new NotificationDialog(false, mContext,"unlogin",null);
		 CustomProgressDialogUtils.dismissDialog();
		 nd.show();
	}
	

	@Override
	public void noticeReLogin() {
		NotificationDialog nd = new NotificationDialog(false, mContext,"Relogin",null);
		CustomProgressDialogUtils.dismissDialog();
		nd.show();
	}	
	
    /**
     * Every call makes a new UIHandler that holds this fragment weakly. It sends city, user id,
     * token, the filter's time, level and cost, and the page number as a string; type is passed to
     * the request, and the reply comes back through the handler.
     */
    public void AddItemToContainer(int type) {
		UIHandler handler = new UIHandler(this);
		TennisSnsRequest tsr = new TennisSnsRequest(getActivity(), false);
		tsr.getAboutPerson(type,handler, DMGApplication.getCityName(),DMGApplication.getId(), DMGApplication.getToken(),apf.getTime(), apf.getLevel(), apf.getCost()+"",currentPage+"");
	}
    
	/**
	 * Stops only the animation that matches actionType; any value other than 1 or 2 stops neither.
	 */
	private void setPageSizeDispose() {
		switch (actionType) {
			case 1:
				xListView_list.stopRefresh();
				break;
			case 2:
				xListView_list.stopLoadMore();
				break;
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_time:
			aptsd = new AboutPeopleTimeSelectlDialog(mContext, ll_select_time, tv_time, tv_time.getText().toString(),apf,top_time_image, new Do_Confirm() {
				@Override
				public void doConfirm() {
					currentPage = 1;
					AddItemToContainer(actionType=1);
				}
			});
			aptsd.show();
			break;
		case R.id.ll_select_level:
			KeyBoardUtils.closeKeyBoard(getActivity(), v);
			aplsd = new AboutPeopleLevelSelectlDialog(mContext, ll_select_level, tv_level, tv_level.getText().toString(),apf,top_level_image, new Do_Confirm() {
				@Override
				public void doConfirm() {
					currentPage = 1;
					actionType = 1;
					dataList.clear();
					AddItemToContainer(actionType);
				}
			});
			aplsd.show();
			break;
		case R.id.ll_select_money:
			appsd = new AboutPeoplePaySelectlDialog(mContext, ll_select_money, tv_money, tv_money.getText().toString(),apf,top_pay_image, new Do_Confirm() {
				@Override
				public void doConfirm() {
					currentPage = 1;
					AddItemToContainer(actionType=1);
				}
			});
			appsd.show();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The adapter reads and fills the outer fragment's dataList, so it has no list of its own.
	 */
	public class Adapter extends BaseAdapter {
	     /**
	      * Created lazily on the first getView and reused for every later row.
	      */
	     NTRPLevel ntrpLevel;
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * The parameter hides the outer field, so AboutPeople.this names the target. Null or empty
		 * input is ignored, and the caller must call notifyDataSetChanged.
		 */
		public void addDataSource(List<About_people> dataList) {
			if(dataList == null || dataList.size() <= 0) return;
            AboutPeople.this.dataList.addAll(dataList);
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(ntrpLevel==null){
				ntrpLevel = new NTRPLevel();
			 }
			final About_people data = dataList.get(i);
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_about_people, null);
				viewHolder = new ViewHolder();
				viewHolder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
				viewHolder.image_head.setImageResource(R.drawable.img_defualt);
				viewHolder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
				viewHolder.txt_shengyutianshu = (TextView) convertView.findViewById(R.id.txt_shengyutianshu);
				viewHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
				viewHolder.txt_time_show = (TextView) convertView.findViewById(R.id.txt_time_show);
				viewHolder.txt_activity_level = (TextView) convertView.findViewById(R.id.txt_activity_level);
				viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
				viewHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.txt_state.setText("");
				viewHolder.txt_shengyutianshu.setText("");
				viewHolder.text_content.setText("");
				viewHolder.txt_time_show.setText("");
				viewHolder.txt_activity_level.setText("");
				viewHolder.txt_price.setText("");
				viewHolder.txt_address.setText("");
				viewHolder.image_head.setImageResource(R.drawable.img_defualt);
			}
            if(!TextUtils.isEmpty(data.userPhoto)){
            	// 通过ImageLoader加载图片
    			imageLoader.displayImage(ConnectIP.imageRoot+data.userPhoto,viewHolder.image_head);
            }
			// Only the begin and end times are checked here, and date is used as is. The text
			// after the first hyphen is kept, so a year-month-day value shows as month-day. When
			// there is no hyphen, indexOf gives -1 and the whole string is kept.
			if(!TextUtils.isEmpty(data.begin_time)&&!TextUtils.isEmpty(data.end_time)) {
				String captialTextview = data.date;
				String totalString = captialTextview.substring(captialTextview.indexOf("-") + 1, captialTextview.length());
				viewHolder.txt_time_show.setText(totalString + " " + data.begin_time + "-" + data.end_time);
			}
			// An is_history of "0" with sum_member below person_limit shows "报名中" (signing up) and
			// the remaining-time text. With "0" and the limit reached, it shows "已满员" (full). Any
			// other non-empty value shows "已结束" (ended). In both of the last two cases the
			// remaining-time text is hidden.
			if(!TextUtils.isEmpty(data.is_history)){
				if(data.is_history.equals("0")){
					if(data.sum_member < data.person_limit){
						viewHolder.txt_state.setText("报名中");
						viewHolder.txt_state.setBackgroundResource(R.drawable.img_stute_over);
						viewHolder.txt_shengyutianshu.setVisibility(View.VISIBLE);
					}else {
						viewHolder.txt_state.setText("已满员");
						viewHolder.txt_state.setBackgroundResource(R.drawable.manyuan);
						viewHolder.txt_shengyutianshu.setVisibility(View.INVISIBLE);
					}
				}else{
					viewHolder.txt_state.setText("已结束");
					viewHolder.txt_state.setBackgroundResource(R.drawable.guoqi);
					viewHolder.txt_shengyutianshu.setVisibility(View.INVISIBLE);
				}
			}
			// The remaining time is always computed from date and begin_time, even when the view
			// was hidden above.
			viewHolder.txt_shengyutianshu.setText(CommonUtil.getSurplusTimeAll(data.date+" "+data.begin_time));
			if(!TextUtils.isEmpty(data.title)){
				viewHolder.text_content.setText(data.title);
			}
			if(!TextUtils.isEmpty(data.play_level)){
				viewHolder.txt_activity_level.setText(ntrpLevel.getNTRPLevel(data.play_level));
			}
			if(!TextUtils.isEmpty(data.price)){
				// The price is shown with a yuan-per-person suffix.
				viewHolder.txt_price.setText(data.price+"元/人");
			}
			if(!TextUtils.isEmpty(data.name)){
				viewHolder.txt_address.setText(data.name);
			}
			
			// Opens the detail screen for result with the row's id, the registering user's id and
			// the position as a string; onActivityResult parses that position back to find the row
			// to update.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AboutPeopleDetail.class);
					intent.putExtra("id", dataList.get(i).id);
					intent.putExtra("reg_user_id", dataList.get(i).reg_user_id);
					intent.putExtra("position", i+"");
					startActivityForResult(intent, REQUEST_ABOUTPEOPLE_DETAIL);
				}
			});
			return convertView;
		}
	    /**
	     * Holds the looked-up child views of one row, stored as the row's tag so recycled rows
	     * skip findViewById.
	     */
	    private class ViewHolder {
	    	ImageView image_head;

	    	TextView txt_state;

	    	TextView txt_shengyutianshu;

			TextView text_content;

	    	TextView txt_time_show;

	    	TextView txt_activity_level;

	    	TextView txt_price;

	    	TextView txt_address;
	    }
	}
	
	 @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Other result codes are ignored.
    	if (resultCode == Activity.RESULT_OK) {	
    		// Request code 0 carries the time choice. With no data, the time filter and label go
    		// back to "时间" (time) and the stored begin date is cleared. Otherwise the label shows
    		// the begin and end times, and the year becomes dateParm and the application's begin
    		// date.
    		if (requestCode == 0) {
	    		if (data == null) {
					dateParm = "";
	    			beginTime = "";
	    			endTime = "";
	    			tv_time.setText("时间");
					DMGApplication.setBeginDate("");
	    		}else {
	    			Bundle bundle = data.getExtras();
	    			bundle.getString("date");
	    			beginTime = bundle.getString("beginTime");
	    		    endTime = bundle.getString("endTime");
	    		    String year = bundle.getString("year");
	    			String dateIndex = bundle.getString("dateIndex");
	    			if ("0".equals(dateIndex)) {
	        			
	        		}
	    		   
	    			tv_time.setText(" "+beginTime+"-"+endTime);
	    			dateParm = year;
					DMGApplication.setBeginDate(year);
	    		}
	    	}
			// The detail screen must return the "position" extra set by the row click;
			// Integer.parseInt fails on a missing or non-numeric value. A missing "sum_member"
			// extra sets the count to 0.
			if (requestCode == REQUEST_ABOUTPEOPLE_DETAIL) {
				int sum_member;
				String positionStr = data.getStringExtra("position");
				int position = Integer.parseInt(positionStr);
				About_people data2 = dataList.get(position);
				sum_member = data.getIntExtra("sum_member",0);
				data2.sum_member = sum_member;
				adapter.notifyDataSetChanged();
			}
    	}
        	
     }
    
	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		WeakReference<AboutPeople> weakReference;
		public UIHandler(AboutPeople aboutPeople) {
			if(aboutPeople != null){
				weakReference = new WeakReference<AboutPeople>(aboutPeople);
		 	}
		}
		
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(weakReference != null){
				AboutPeople aboutPeople = weakReference.get();
				if(aboutPeople != null && aboutPeople.isAdded()){
					CustomProgressDialogUtils.dismissDialog();
					// 关闭下拉刷新和翻页加载的动画
					aboutPeople.setPageSizeDispose();
					// 获取服务器返回的数据结果
					String value = null;
					if(msg.obj != null){
					value = msg.obj.toString().trim();
					}else {
						if (AboutPeople.actionType == 2) {
							AboutPeople.currentPage--;
						}
					}
					if (value!=null) {
						//客户端错误
						if(value.equals("998")){
							Log.e("参数", "998");
							if (AboutPeople.actionType == 2) {
								AboutPeople.currentPage--;
							}
							MyToastUtils.ToastShow(mContext, "客户端错误！");
						}else if (value.equals("999")) {
							Log.e("token", "失效");
							if (AboutPeople.actionType == 2) {
								AboutPeople.currentPage--;
							}
							noticeReLogin();
						}else {
							JsonParseUtil jsonParseUtil = new JsonParseUtil();
							Sns_about_people_shell shell = jsonParseUtil.parse(value,Sns_about_people_shell.class);
							if (shell!=null) {
								if (shell.code.equals("0")) {
									if (shell.content == null || shell.content.size()==0) {
										if (AboutPeople.actionType == 2) {
											AboutPeople.currentPage--;
										}
									}
									// The clear comes only after a code-"0" reply, so a failed
									// refresh keeps the rows already shown.
									if(msg.what == 1){
										aboutPeople.dataList.clear();
									}
									// 给列表赋值
									aboutPeople.adapter.addDataSource(shell.content);
									aboutPeople.adapter.notifyDataSetChanged();
								}else if (shell.code.equals("1")) {
									if (AboutPeople.actionType == 2) {
										AboutPeople.currentPage--;
									}
									//服务器错误
									MyToastUtils.ToastShow(mContext, "服务器错误！");
								}
							}
						}
					}
				}
			} 
		};
	};
}
