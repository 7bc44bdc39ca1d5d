/*
 * Shows a paged, searchable list of the user's friends and lets them pick some to pass back to the
 * caller. onCreate calls initView, which wires the search box, pull-to-refresh and adapter and
 * then calls sendToWeb for page 1. The Handler merges each reply into resultFriendList, and
 * Myadapter renders that list. Tapping a row toggles that row's map in list, and the add button
 * stores list in ApplicationData and finishes. pagination and keywords are shared between
 * sendToWeb and the handler, so every caller sets pagination before posting.
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.mygroup.NewMyFriend;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: FriendSelector
 * @Description: 选择球友
 */
public class FriendSelector extends Activity implements OnClickListener {

	private ImageView iv_back,iv_search,iv_clear,iv_tianjia;
	private TextView tv_search;
	private ImageView tv_operate;
	private EditText et_keywords;
	private String keywords;

	private RelativeLayout.LayoutParams params;
	
	private CheckBox[] 	cbs;
	
	private ListView mListView;
	private Myadapter adapter;	
	/**
	 * Set to MYFRIEND in initView; sendToWeb and getCount only act on the MYFRIEND case.
	 */
	private int flag;			//用于判断请求哪一种列表
	private boolean[] isSelects;

	private static final int MYGYM=0,MYCOACH=1,MYFRIEND=2;
	private FriendSelector instence;
	
	private PullToRefreshListView		refresh_listview;
	
	/**
	 * One-based page number: search and pull-down reset it to 1, pull-up increments it, and the
	 * handler rolls it back when a page comes back empty or fails.
	 */
	private int pagination;			//下拉或上拉的刷新
	
	/**
	 * Selected rows, holding the same map objects as resultFriendList; contains and remove use
	 * Map.equals, so a reloaded row with identical fields still counts as selected.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	
	private static ImageView[] 		imageViews;
	private static ImageView[]		iViews;
	
	/**
	 * False after onCreate so the first onResume does not reload what initView already requested;
	 * true afterwards.
	 */
	private static boolean isOnResum;
	private List<Map<String, String>> resultFriendList = new ArrayList<Map<String,String>>();
	private Handler handler = new Handler(){

		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog that sendToWeb opened before the reply is examined.
			CustomProgressDialogUtils.dismissDialog(FriendSelector.this);
			result = new NormalModelJsonForResultDispose(FriendSelector.this).forResultDispose(msg);
			switch(msg.what){
			case 2:
				if (result != null){
					if("0".equals(result.getCode())){
						if(result.getContent()!=null){
							FriendSelector.this.findViewById(R.id.tv_notafiction).setVisibility(View.GONE);
							//如果当前刷新的页码为第一页，即为刷新数据，需要清空list列表
							if(pagination == 1){
								resultFriendList.clear();
							}
							resultFriendList.addAll(result.getContent());
						}else{
							//如果超出列表长度，保持当前的位置不变
							--pagination;
							// During a keyword search, no data means no match: reset to page 1,
							// empty the list and show the not-found text.
							if(!keywords.equals("")){
								//如果当前列表页为搜索过滤页面，则没有数据时显示为找不到
								pagination = 1;
								resultFriendList.clear();
								FriendSelector.this.findViewById(R.id.tv_notafiction).setVisibility(View.VISIBLE);
							}
						}							
					}else{
						// A code other than "0" also undoes the page increment so the same page is
						// retried.
						--pagination;
						MyToastUtils.ToastShow(FriendSelector.this.getApplicationContext(), "查询我的教练失败,请重试!");
					}
					// Runs for both success and empty results so cleared data disappears from the
					// screen.
					adapter.notifyDataSetChanged();
				}
				break;			
			}
		}
		
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.yueqiuyou_view3_xuanzeqiuyou);
		try {
			isOnResum = false;
			instence = this;	
			keywords = "";
			initView();
		} catch (Exception e) {
			// Any exception during setup is handed to RestartProgram instead of propagating.
			new RestartProgram(this);
		}
	}	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_search:
		case R.id.iv_search:
			// Trimming removes the tab placeholder, so an untouched box searches with an empty
			// keyword.
			keywords = et_keywords.getText().toString().trim();
			//利用过滤条件获取列表
			pagination = 1;
			sendToWeb(pagination, flag);
			break;
		case R.id.iv_clear:
			// Restores the tab placeholder with the cursor after it; the list is not reloaded
			// until the next search or refresh.
			et_keywords.setText("\t");
			keywords = "";
			et_keywords.setSelection(et_keywords.getText().length());
			break;
		}	
	}
	
	private void initView() {
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		
		et_keywords = (EditText) findViewById(R.id.et_keywords);
		// A tab rather than empty text; trim() treats it as empty everywhere it is read.
		et_keywords.setText("\t");
		et_keywords.setSelection(et_keywords.getText().length());
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_clear.setVisibility(View.GONE);
		et_keywords.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Because the text is trimmed, the placeholder tab alone keeps the clear button
				// hidden.
				if(!et_keywords.getText().toString().trim().equals("")){
					iv_clear.setVisibility(View.VISIBLE);
				}
				else{
					iv_clear.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {					
			}
		});
		
		iv_tianjia = (ImageView)findViewById(R.id.iv_tianjia);
		iv_tianjia.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(list.isEmpty())
					MyToastUtils.ToastShow(getApplicationContext(), "您没有选择任何球友");
				else{
					// The selection reaches the caller only through ApplicationData, so it must be
					// stored before finish().
					ApplicationData.setFriendSelectList(list);
					finish();
				}
			}
			
		});
		
		tv_operate = (ImageView)findViewById(R.id.btn_xinzengqiuyou);
		tv_operate.setOnClickListener(new OnClickListener(){

			private Intent intent;

			@Override
			public void onClick(View v) {
				// Lets onResume consider reloading after returning from the add-friend screen.
				isOnResum = true;
				// Only MYFRIEND opens a screen; the other cases do nothing.
				switch(flag){
				case MYFRIEND:
					intent =new Intent(getApplicationContext(), NewMyFriend.class);
					startActivity(intent);
					break;
				case MYGYM:
					break;
				case MYCOACH:
					break;
				}
			}
			
		});	
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		

		/**
		 * 
		 * 下拉刷新上拉加载
		 * 
		 */
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		refresh_listview.setPullLoadEnabled(true);				//支持上拉加载
		refresh_listview.setScrollLoadEnabled(false);			//不在滑动到底部时自动加载
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime()); 		//刷新数据时显示的时间
		refresh_listview.setBottom(0);

		mListView = refresh_listview.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉 获取第一页数据
				new AsyncTask<Void, Void, Void>(){
					// onPreExecute runs on the UI thread and starts the request there;
					// doInBackground does nothing, so onPostExecute stops the pull animation
					// straight away rather than when the reply arrives.
					@Override
					protected void onPreExecute() {
						pagination = 1;	
						//下拉刷新
						sendToWeb(pagination, flag);
					}
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// 这里记得停止下拉刷新控件的动作				
						refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime()); 		//刷新数据时显示的时间
						refresh_listview.onPullDownRefreshComplete();
					}
					
				}.execute();				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected void onPreExecute() {
						// Incremented before posting; the handler decrements it if this page turns
						// out empty or fails.
						pagination += 1;
						sendToWeb(pagination, flag);
					}
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// 这里记得停止上拉刷新控件的动作						
						refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime()); 		//刷新数据时显示的时间
						refresh_listview.onPullUpRefreshComplete();	
					}					
				}.execute();				
			}
			
		});	

		// Must be set before the first sendToWeb, which ignores any other flag.
		flag = MYFRIEND;
		
		adapter	= new Myadapter();
		mListView.setAdapter(adapter);

		//获取网络数据
		pagination = 1;
		sendToWeb(pagination, flag);
		

	}
	
	@Override
	protected void onResume() {
		// Reloads page 1 on a later resume when ApplicationData.isFefresh() is true; otherwise it
		// sets the flag back to true so only this one resume skips the reload.
		if(isOnResum){
			if(ApplicationData.isFefresh()){
				pagination=1;
				sendToWeb(pagination, flag);
			}else{
				ApplicationData.setFefresh(true);				
			}
		}
		isOnResum = true;
		super.onResume();
	}
	
	/**
	 * 获取我的球友列表数据
	 */
	private void sendToWeb(int pagination,int flag){
		// Posts user_id, the page number as a string and, for friends, the current keywords.
		Map<String, String> Map = new HashMap<String, String>();
		Map.put("user_id",ApplicationData.getId());
		Map.put("pagination",pagination+"");
		switch(flag){
		case MYFRIEND:			
			Map.put("keywords",keywords);
			// The 2 passed here matches the handler's only case; the dialog is shown after run()
			// returns.
			new DmgHttpPost(instence, true, handler, "/book_friend_mine_list.jsp", 2, Map).run();
			CustomProgressDialogUtils.showDialog(this);
			break;
		}		
	}
	
	private class Myadapter extends BaseAdapter {
		private RelativeLayout rl_group_friend_list_item;
		private ImageView iv_group_friend_photo;
		private TextView tv_group_friend_name;
		private ImageView iv_select;
		int size,resid=R.drawable.attendance;		

		@Override
		public int getCount() {
			int size = 0;
			switch(flag){
			case MYFRIEND:
				if (resultFriendList != null){
					// Also stores the count in the size field.
					size = this.size = resultFriendList.size();
				}else{
					size = 0;
				}
				break;
			}				
		return size;
		}

		@Override
		public Object getItem(int position) {
			return resultFriendList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so the adapter fields
			// always refer to the row being built.
			View view = getLayoutInflater().inflate(R.layout.my_group_friend_item, null);
			rl_group_friend_list_item = (RelativeLayout) view.findViewById(R.id.rl_group_friend_list_item);
			iv_group_friend_photo = (ImageView) view.findViewById(R.id.iv_group_friend_photo);
			tv_group_friend_name = (TextView) view.findViewById(R.id.tv_group_friend_name);		
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			// An empty photo path gets the default drawable; otherwise the image is loaded from
			// ConnectIP.imageRoot plus that path.
			if (resultFriendList.get(position).get("photo").equals("")){
				iv_group_friend_photo.setBackgroundResource(resid);
			}else{						
				Picasso.with(FriendSelector.this.getApplicationContext()).load(ConnectIP.imageRoot+resultFriendList.get(position).get("photo")).into(iv_group_friend_photo);
			}
			tv_group_friend_name.setText(resultFriendList.get(position).get("nick_name"));
			
			// Check state is recomputed from list on every bind, so it follows toggles after
			// notifyDataSetChanged.
			if(list.contains(resultFriendList.get(position)))
				iv_select.setBackgroundResource(R.drawable.checked);
			else{
				iv_select.setBackgroundResource(R.drawable.uncheck);
			}
				
			rl_group_friend_list_item.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Toggles this row's map: removed if already selected, added otherwise.
					Map<String, String> oneMap = resultFriendList.get(position);

					Log.e("",new Gson().toJson(oneMap));
					
					if(list.contains(oneMap)){
						list.remove(oneMap);
						Log.e("操作", "删除");
					}
					else{
						list.add(oneMap);
						Log.e("操作", "添加");
					}

					// Rebinds all rows so the tapped row's check icon updates.
					adapter.notifyDataSetChanged();
				}					
			});
	
			return view;
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
