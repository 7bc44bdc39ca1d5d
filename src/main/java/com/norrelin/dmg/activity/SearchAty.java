/*
 * Runs a keyword search for venues and switches the screen between a history view and a paged
 * result list. On resume, and whenever the box is emptied, saved search terms and browsed venues
 * are read from SharedPreferences as ";"-joined strings and shown in two lists. Submitting a term,
 * typed or tapped from history, clears the results, resets the page to 1, posts a request and
 * moves the term to the front of the history. Replies come back through UIHandler to getAreaList,
 * which fills provincesList; MyAdapter and the row click that opens GymYardERP both read that
 * list. Pull gestures reload page 1 or fetch the next page, using the stored keywords and
 * mCurrentPage.
 */
package com.norrelin.dmg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGymListResp;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.modles.order.SearchYardVO;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NoscrollListView;
import com.norrelin.dmg.viewutils.NotificationDialog;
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

public class SearchAty extends BaseActivity implements View.OnClickListener{

	/**
	 * The request code passed to DmgHttpPost in sendToWeb, which UIHandler matches against
	 * msg.what to route the reply to getAreaList.
	 */
	private static final int GET_AREA_LIST = 0;
	/**
	 * Static, so it holds the most recently created instance; the adapters, initdata and the
	 * preference helpers all inflate views or read storage through it.
	 */
	private static Context context;
	private  UIHandler handler;
	private EditText et_search;
	private ImageView iv_my_clear;
	private TextView tv_search;
	private ImageView iv_back;
	private LayoutInflater inflater;
	/**
	 * The list shared by getAreaList, which replaces or appends to it, by MyAdapter, which renders
	 * it, and by the result-row click, which indexes it by position.
	 */
	private List<DmgGym> provincesList = new ArrayList<DmgGym>();//已加载的场馆数据集合
	private PullToRefreshListView mPullRefreshListView;
	private MyAdapter adapter;
	/**
	 * The 1-based page number read by sendToWeb at call time; searches and pull-down reset it to
	 * 1, and pull-up raises it.
	 */
	public int mCurrentPage;
	/**
	 * The last submitted term, which pull-down and pull-up send again; clearing the box resets it
	 * to "".
	 */
	private String keywords="";
	private NoscrollListView lv_searchdata;
	private NoscrollListView lv_liulandata;
	private searchAdapter search_adapter;
	private searchYardAdapter liulan_adapter;
	/**
	 * Saved search terms split on ";", or null when nothing is stored; the history row click
	 * indexes this array by position.
	 */
	private String[] listSearchData;
	/**
	 * Rebuilt on every initdata call from the browsed-venue string, one parsed object per
	 * ";"-separated entry.
	 */
	private ArrayList<SearchYardVO> searchYardVOs;
	private RelativeLayout rl_clearrecord;
	private ScrollView sv_huadong;
	private TextView tv_clearrecord;
	private ImageView iv_clearrecord;
	private View mTipEmptyArea;
	private int picWidth = 0;
	private int picHeight = 0;
	/**
	 * Formats distance to one decimal place, so 1.26 becomes "1.3".
	 */
	private DecimalFormat df1 = new DecimalFormat("#0.0");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchaty);
		context=this;
		inflater = LayoutInflater.from(context);
		initViews();
		// Created after initViews, which only registers listeners, so it exists before any search
		// can post a request that replies to it.
		handler = new UIHandler(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both history lists on every return to this screen, so venues browsed on another
		// screen appear here.
		initdata();
	}
	
	@SuppressLint("NewApi")
	private void initdata() {
		// The stored string is read again on each check instead of being cached; an empty string
		// leaves listSearchData null, so the adapter reports zero rows.
		if(!getSearchData(context, Constants.SHAREPRE_SEARCHDATA).isEmpty()){
			listSearchData=getSearchData(context, Constants.SHAREPRE_SEARCHDATA).split(";");
		}else{
			listSearchData=null;
		}
		searchYardVOs = new ArrayList<SearchYardVO>();
		String[] listLiulanData = null;
		if(!getSearchData(context, Constants.SHAREPRE_LIULANDATA).isEmpty()){
			listLiulanData=getSearchData(context, Constants.SHAREPRE_LIULANDATA).split(";");
		}
		if(listLiulanData != null && listLiulanData.length>0){
			JsonParseUtil jsontool = new JsonParseUtil();
			for(int i=0;i<listLiulanData.length;i++){
				// Each browsed entry is a separate JSON string; splitting on ";" assumes no entry
				// contains a semicolon.
				SearchYardVO searchYardVO = (SearchYardVO) JsonParseUtil.getSerializable(listLiulanData[i], SearchYardVO.class);
				searchYardVOs.add(searchYardVO);
			}
		}
		// The browsed list is shown only when at least one entry parsed; otherwise its header is
		// hidden along with it.
		lv_liulandata.setVisibility(View.VISIBLE);
		if(searchYardVOs == null || searchYardVOs.size() == 0 ){
			lv_liulandata.setVisibility(View.GONE);
		}

		// The clear row is disabled, and its icon hidden, only when both stored strings are empty;
		// one non-empty history is enough to enable it.
		if(getSearchData(context, Constants.SHAREPRE_LIULANDATA).isEmpty()&&getSearchData(context, Constants.SHAREPRE_SEARCHDATA).isEmpty()){
			rl_clearrecord.setEnabled(false);
			iv_clearrecord.setVisibility(View.GONE);
			tv_clearrecord.setText("暂无历史记录");
			
		}else{
			rl_clearrecord.setEnabled(true);
			iv_clearrecord.setVisibility(View.VISIBLE);
			tv_clearrecord.setText("清空历史记录");
		}
		// Always returns to the history view and hides both the result list and the empty tip,
		// whatever results were on screen.
		mTipEmptyArea.setVisibility(View.GONE);
		sv_huadong.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.GONE);
		// The adapters keep the array or list reference they are given, so replaceData must run
		// before notifyDataSetChanged for new data to show.
		search_adapter.replaceData(listSearchData);
		search_adapter.notifyDataSetChanged();
		liulan_adapter.replaceData(searchYardVOs);
		liulan_adapter.notifyDataSetChanged();
	}

	private void initViews() {
		mTipEmptyArea=findViewById(R.id.tip_empty_area);
		sv_huadong=(ScrollView) findViewById(R.id.sv_huadong);
		iv_clearrecord = (ImageView) findViewById(R.id.iv_clearrecord);
		tv_clearrecord = (TextView)findViewById(R.id.tv_clearrecord);
		rl_clearrecord=(RelativeLayout) findViewById(R.id.rl_clearrecord);
		rl_clearrecord.setOnClickListener(this);
		lv_searchdata=(NoscrollListView) findViewById(R.id.lv_searchdata);
		lv_liulandata=(NoscrollListView) findViewById(R.id.lv_liulandata);
		lv_liulandata.setDividerHeight(0);
		lv_searchdata.setDividerHeight(0);
		// History rows hide the icon; browsed rows show it.
		search_adapter = new searchAdapter(listSearchData,View.GONE);
		liulan_adapter = new searchYardAdapter(searchYardVOs,View.VISIBLE);
		// The header is added before setAdapter, so the list's wrapping adapter includes it.
		lv_liulandata.addHeaderView(LayoutInflater.from(context).inflate(R.layout.heardview_liulan, null));
		lv_searchdata.setAdapter(search_adapter);
		lv_searchdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the listSearchData field at click time, so the array last loaded by
				// initdata decides which term is used.
				itemClickData(listSearchData, position);
			}

			
		});
		// No item listener is set on this list; each browsed row gets its own ToYardClick in
		// searchYardAdapter.getView, and the header row has no handler.
		lv_liulandata.setAdapter(liulan_adapter);
		tv_search = (TextView)findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnClickListener(this);
		// et_search_Watcher is a field initializer, so it already exists when initViews runs after
		// construction.
		et_search.addTextChangedListener(et_search_Watcher);
		iv_my_clear = (ImageView) findViewById(R.id.iv_my_clear);
		iv_my_clear.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// 开启上拉加载
		mPullRefreshListView.setPullLoadEnabled(true);
		// 关闭滚动到底部自动加载
		mPullRefreshListView.setScrollLoadEnabled(false);
		ListView mListView = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mListView.setSelector(R.drawable.listview_def_selecor);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Page reset and request both run off the main thread here, unlike a typed
						// search, which runs sendToWeb on the main thread with isSync false.
						mCurrentPage = 1;
						sendToWeb(keywords,true);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// 下拉刷新完成后更新刷新时间和结束刷新
						mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						// Runs on the main thread after doInBackground returns, ending the
						// pull-down spinner and stamping the update time.
						mPullRefreshListView.onPullDownRefreshComplete();
					}
				}

				.execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						mCurrentPage ++;
					}

					@Override
					protected Void doInBackground(Void... params) {
						// The page counter is raised on the main thread before the request.
						// getAreaList lowers it again when the page carries no list or a non-"0" code.
						sendToWeb(keywords,true);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// 上拉加载完成后更新刷新时间和结束刷新
						mPullRefreshListView.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
						mPullRefreshListView.onPullUpRefreshComplete();
					}
				}

				.execute();

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startToActivity(position);
			}
			/**
			 * 跳转到球场ERP界面
			 *
			 */
			private void startToActivity(int position) {
				// Position is used directly as an index into provincesList, which matches because
				// the refreshable list has no header.
				Intent intent = new Intent(SearchAty.this,GymYardERP.class);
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
				// A gym type of "00001" is passed on as isSigned true; any other value, including
				// null, gives false.
				if("00001".equals(signedFlag)){//已签约
					intent.putExtra("isSigned", true);
				}else{
					intent.putExtra("isSigned", false);
				}
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 
	 * 将搜索框输入内容存到SharedPreferences 相同则顶替
	 */
	private void setSearchData(String keywords2) {
		// Keeps the new term first, then at most four older terms that differ from the box text.
		// For example, the stored "a;b;c;d;e" and the search "c" give "c;a;b;d;e".
		int j=0;
		// An empty store splits to one empty element, which is appended as a trailing ";"; split
		// drops that empty trailing field when the string is read back.
		listSearchData=getSearchData(context, Constants.SHAREPRE_SEARCHDATA).trim().split(";");
		String storrageString = keywords2;
		for(int i = 0; i<listSearchData.length; i++){
			if(j<4 ){//上限次数
				if(!et_search.getText().toString().trim().equals(listSearchData[i])){
					j++;
					storrageString += ";";
					storrageString +=listSearchData[i];
				}
			}
		}
		// Overwrites listSearchData's stored source; the on-screen array changes only when
		// initdata next runs.
		saveSearchData(context, Constants.SHAREPRE_SEARCHDATA,storrageString);
	}
	
	
	/**
	 * Opens GymYardERP from the SearchYardVO that searchYardAdapter put in the row's tag; rows
	 * without a tag do nothing.
	 */
	private class ToYardClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SearchYardVO vo = (SearchYardVO) v.getTag();
			if (vo != null) {
				Intent intent = new Intent(SearchAty.this.getApplicationContext(), GymYardERP.class);
				intent.putExtra("gym_id", vo.getGymId());
				intent.putExtra("name", vo.getGymName());
				intent.putExtra("photo", vo.getGymPhoto());
				intent.putExtra("reserveDay", vo.getReserveDay());
				intent.putExtra("is_half", vo.getIs_half());
				intent.putExtra("existCoach", vo.getExistCoach());
				intent.putExtra("latitude", vo.getLatitude());
				intent.putExtra("longitude", vo.getLongitude());
				intent.putExtra("gym_type", vo.getGym_type());
				String signedFlag = vo.getGym_type();
				if("00001".equals(signedFlag)){//已签约
					intent.putExtra("isSigned", true);
				}else{
					intent.putExtra("isSigned", false);
				}
				startActivity(intent);
			}
			
		}

	}
	/**
	 * Starts a fresh search from a history term: clears the old results, resets the page, fills
	 * the box, requests page 1, then moves the term to the front of the history.
	 */
	private void itemClickData(String[] listSearchData2, int position) {
			provincesList.clear();
			mCurrentPage=1;
			CustomProgressDialogUtils.showDialog(this);
			// Setting the text fires et_search_Watcher, which shows the search and clear buttons
			// because the text is non-empty.
			et_search.setText(listSearchData2[position]);
			keywords=listSearchData2[position];
			et_search.setSelection(listSearchData2[position].length());
			sendToWeb(listSearchData2[position],false);//请求网络
			setSearchData(keywords);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
			// The text is trimmed first, so input of only spaces counts as empty and shows the
			// toast instead of a request.
			String storrageString=et_search.getText().toString().trim()+"";//搜索
			keywords=storrageString;
			if(storrageString==null||"".equals(storrageString)){
				Utils.showToast(context, "请输入搜索内容");
			}else{
				CustomProgressDialogUtils.showDialog(this);
				provincesList.clear();
				mCurrentPage=1;
				sendToWeb(storrageString,false);//请求网络
				// History is saved after the request is posted; the history lists refresh only
				// when initdata next runs.
				setSearchData(storrageString);
			}
			break;
		case R.id.iv_my_clear:
			// The emptied text fires the watcher, which hides both buttons and calls initdata to
			// bring back the history view.
			et_search.setText("");//清除
			keywords="";
			break;
		case R.id.et_search:
			// Tapping the box while results are shown switches back to the history lists without
			// clearing the text.
			initdata();
			break;
		case R.id.rl_clearrecord:
			String[] p = {"清除历史记录"};
			NotificationDialog mNotificationDialog = new NotificationDialog(false, SearchAty.this, "search", p);
			mNotificationDialog
					.setPositiveCallback(new NotificationDialog.PositiveCallback() {

						@Override
						public void onPositive(View v) {
							// Both stored strings become "", so the initdata call that follows
							// hides the browsed list and shows the empty-history label.
							saveSearchData(context, Constants.SHAREPRE_SEARCHDATA,
									"");
							saveSearchData(context,
									Constants.SHAREPRE_LIULANDATA, "");
							initdata();
						}
					});
			mNotificationDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows one text row per saved term; the icon visibility passed in is applied to every row.
	 */
	private class searchAdapter extends BaseAdapter{
		private String[] str;
		private int isVisible;
		public searchAdapter(String[] listSearchData2, int i) {
			str=listSearchData2;
			isVisible=i;
		}
		public void replaceData(String[] listSearchData2) {
			str=listSearchData2;
		}
		@Override
		public int getCount() {
			// A null array, as set by initdata when nothing is stored, gives zero rows.
			return str != null ? str.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflates a new row on every call without reusing convertView, so the icon visibility
			// and text are always applied to a fresh view.
			View view=LayoutInflater.from(context).inflate(R.layout.item_search_liulan, null);
			TextView tv_item_search=(TextView) view.findViewById(R.id.tv_item_search);
			ImageView iv_nearbysee=(ImageView) view.findViewById(R.id.iv_nearbysee);
			iv_nearbysee.setVisibility(isVisible);
			tv_item_search.setText(str[position]);
			return view;
		}
		
	}
	
	/**
	 * Shows browsed venues by name; each row carries its SearchYardVO as its tag for the shared
	 * click handler.
	 */
	private class searchYardAdapter extends BaseAdapter{
		private ArrayList<SearchYardVO> yardVOs;
		private int isVisible;
		private ToYardClick toYardClick;
		
		public searchYardAdapter(ArrayList<SearchYardVO> listLiulanData,int i) {
			yardVOs=listLiulanData;
			isVisible=i;
			toYardClick=new ToYardClick();
		}
		public void replaceData(ArrayList<SearchYardVO> listLiulanData) {
			yardVOs=listLiulanData;
		}

		@Override
		public int getCount() {
			return yardVOs != null ? yardVOs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(context).inflate(R.layout.item_search_liulan, null);
			TextView tv_item_search=(TextView) view.findViewById(R.id.tv_item_search);
			ImageView iv_nearbysee=(ImageView) view.findViewById(R.id.iv_nearbysee);
			iv_nearbysee.setVisibility(isVisible);
			tv_item_search.setText( yardVOs.get(position).getGymName());
			// The tag is what ToYardClick reads back, so it must be set on the same view that gets
			// the listener.
			view.setTag( yardVOs.get(position));
			view.setOnClickListener(toYardClick);
			return view;
		}
		
	}
	/**
	 * 
	 * 列表项控件缓存
	 *
	 */
	class ItemViewHold {
		private ImageView imageView;
		private TextView nameView, distanceView, favorableView,
				gym_list_item_favorable_old,gym_list_item_focusnum;
	}
	/**
	 * Renders provincesList rows using ItemViewHold for reused views; prices and distance are
	 * formatted here.
	 */
	class MyAdapter extends BaseAdapter {
		
        private ItemViewHold  holder;
		private RelativeLayout.LayoutParams params;
		
		private DecimalFormat df = new DecimalFormat("#0.00");
		private DisplayImageOptions mOption;

		public MyAdapter() {
			// Banner width is the screen width less 10dp, and height is a third of it; on a 1080px
			// screen at density 3, that is 1050 by 350.
			int width = CommonUtil.getScreenWidth(context.getApplicationContext()) - CommonUtil.dip2px(context.getApplicationContext(), 10.0F);
			int heigth=width/3;
			params = new RelativeLayout.LayoutParams(width,heigth);
			mOption = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.changguan_default_img)
					.showImageOnLoading(R.drawable.changguan_default_img)
					.showImageOnFail(R.drawable.changguan_default_img)
					.build();
		}

		@Override
		public int getCount() {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			double redprice;
			double grayprice;
			holder = null;
			// A new row is inflated only when none is recycled; recycled rows return their holder
			// from the tag set below.
			if (convertView == null) {
				holder = new ItemViewHold();
				convertView = inflater.inflate(R.layout.gym_list_item_2_4, null);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						picWidth, picHeight);
				
				holder.imageView = (ImageView) convertView.findViewById(R.id.gym_list_item_iamge);
				holder.nameView = (TextView) convertView.findViewById(R.id.gym_list_item_name);
				holder.favorableView = (TextView) convertView.findViewById(R.id.gym_list_item_favorable);
				holder.gym_list_item_favorable_old=(TextView) convertView.findViewById(R.id.gym_list_item_favorable_old);
				holder.distanceView = (TextView) convertView.findViewById(R.id.gym_list_item_distance);
				holder.gym_list_item_focusnum=(TextView) convertView.findViewById(R.id.gym_list_item_focusnum);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHold) convertView.getTag();
			}
			 DmgGym item=provincesList.get(position);

			holder.nameView.setText(item.getName());
			
			// An agreement state of 0 shows minscj as the only price; any other value shows
			// minsaleprice as the price and minscj as the struck-through old price.
			if(item.getAgreementState().shortValue()==0){
				redprice=item.getMinscj().doubleValue();
				holder.gym_list_item_favorable_old.setVisibility(View.GONE);
			}else{
				holder.gym_list_item_favorable_old.setVisibility(View.VISIBLE);
				redprice=item.getMinsaleprice().doubleValue();
				grayprice=item.getMinscj().doubleValue();
				//划线价显示格式
				String tempPrice = df.format(grayprice);
				//查看有没有.00的字符
				int tempInt = tempPrice.indexOf(".00");
				// The "#0.00" format always yields a digit before the point, so ".00" is found at
				// an index above zero. For example, 120 gives "120.00" and is cut to "120", while
				// 99.5 stays "99.50".
				holder.gym_list_item_favorable_old.setText("￥" + ( ( tempInt > 0 ) ? tempPrice.substring(0, tempInt):tempPrice) + "起");
			}
			
			//到手价
			//查看有没有.00的字符
			String tempPrice = df.format(redprice);
			// Same trimming as the old price, applied to whichever value the agreement-state
			// branch chose.
			int tempInt = tempPrice.indexOf(".00");
			holder.favorableView.setText("￥" + ( ( tempInt > 0 ) ? tempPrice.substring(0, tempInt):tempPrice) );
			
			// ORing the strike-through flag in on every bind makes repeat calls harmless on
			// recycled rows.
			holder.gym_list_item_favorable_old.getPaint().setFlags(holder.gym_list_item_favorable_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.gym_list_item_focusnum.setText(item.getFocusNum()+"人关注");
			holder.distanceView.setText(df1.format(item.getDistance().doubleValue()) + "km");
			
			String url=provincesList.get(position).getShowImage();
			// A null or empty image string is replaced with "", so the empty-URI placeholder in
			// mOption is shown.
			if(provincesList.get(position).getShowImage()==null||provincesList.get(position).getShowImage().isEmpty()){
				url="";
			}
			ImageLoader.getInstance().displayImage(url, holder.imageView,mOption);
			return convertView;
		}
	}
	
	/**
	 * Applies one page of results. A null response changes nothing, and the progress dialog has
	 * already been dismissed by UIHandler.
	 */
	private void getAreaList(DmgGymListResp resultObject) {
		if (resultObject != null) {
			if (resultObject.getCode().equals("0")) {//有效数据
				if (resultObject.getList() != null) {
					// Page 1 replaces the whole list, and later pages append, so a pull-down
					// followed by a reply drops all earlier pages.
					if (mCurrentPage==1) {
						//第一页数据
						provincesList.clear();
						if (resultObject.getList() != null && !resultObject.getList().isEmpty()) {
							provincesList.addAll(resultObject.getList());
						}
					} else {
						//后续页数据 追加到provincesList集合
						if (resultObject.getList() != null && !resultObject.getList().isEmpty()) {
							provincesList.addAll(resultObject.getList());
						}
					}
				}else{
					// A "0" code with a null list undoes the page step. For example, page 3 drops
					// back to 2, and the next pull-up asks for 3 again.
					mCurrentPage--;
				}
				// Shows the result list when it has rows, and otherwise the empty tip; the history
				// view is hidden in both cases.
				if(provincesList!=null&&provincesList.size()!=0){
					sv_huadong.setVisibility(View.GONE);
					mTipEmptyArea.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}else{
					mTipEmptyArea.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					sv_huadong.setVisibility(View.GONE);
				}
				//调用适配器更新方法
				adapter.notifyDataSetChanged();
			} else {
				// On a non-"0" code, page 1 stays at 1, so the counter never goes below 1 from
				// this path.
				if (mCurrentPage != 1) {
					// 这个m-1目的是无数据还可进行加载动作
					mCurrentPage--;
				}
			}

		}
	}
	/**
	 * 请求网络
	 * @param isSync 下拉/上拉刷新时为true
	 */
	public void sendToWeb(String key,boolean isSync) {
		// Location is read from DMGApplication on each call, so later pages use the current
		// coordinates rather than those of the first page.
		String user_id = DMGApplication.getId();
		String longitude = DMGApplication.getLongitude();
		String latitude = DMGApplication.getLatitude();
	// When either coordinate string equals this literal, both are set to null so that they are
	// sent together.
	if("4.9E-324".equals(latitude)||"4.9E-324".equals(longitude)){
		longitude=null;
		latitude=null;
	}
		 Map<String, String> map = new HashMap<String, String>();
		map.put("userId", user_id);
		map.put("dcity", DMGApplication.getCityCode());
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// Sends a fixed page size of 20 with the page number held when this runs.
		map.put("pageNo", mCurrentPage+"");
		map.put("pageSize", "20");
		map.put("key", key);
		// GET_AREA_LIST is the only message UIHandler dispatches.
		new DmgHttpPost(isSync,this, false, handler, ConnectIP.book_gym_list_search, GET_AREA_LIST,
				map).run();
	}
	/**
	 * Holds the activity only weakly, so a queued reply does not keep a closed screen in memory;
	 * if the activity is gone, the message is dropped.
	 */
	private static class UIHandler extends Handler {

		private WeakReference<SearchAty> weakReference;

		public UIHandler(SearchAty activity) {
			weakReference = new WeakReference<SearchAty>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchAty activity = weakReference.get();
			if (activity != null) {

				Object result = null;

				NormalModelJsonForResultDispose dispose = new NormalModelJsonForResultDispose(activity);
				result = dispose.forResultDispose_24(msg);
				// The dialog is dismissed for every message before dispatch, including replies
				// that getAreaList ignores.
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case GET_AREA_LIST:
					activity.getAreaList((DmgGymListResp) result);
					break;
				default:
					break;
				}

			}
		}
	}
	
	
	TextWatcher et_search_Watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Both buttons are hidden first and shown again only for non-empty text, so they
			// always match the current box content.
			iv_my_clear.setVisibility(View.GONE);
			tv_search.setVisibility(View.GONE);
			if (s.toString().length() > 0) {
				tv_search.setVisibility(View.VISIBLE);

				iv_my_clear.setVisibility(View.VISIBLE);
			} else {
				// An empty box returns to the history view, which also happens after the clear
				// button or a programmatic setText("").
				initdata();
			}
		}
	};
	
	
	/**
	 * 保存搜索历史
	 * @param context
	 * @param filename
	 * @param str
	 */
	public static void saveSearchData(Context context, String filename,
			String str) {
		// The preferences file and the key inside it share the same name; a null string leaves the
		// value unchanged but still commits.
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (str != null) {
			editor.putString(filename, str);
		}
		editor.commit();
	}

	public static String getSearchData(Context context,String filename) {
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// Returns "" when the key has never been written, which callers treat as no history.
		return sp.getString(filename, "");
	}

	public void changestate() {
		
	}
	
	
	
}
