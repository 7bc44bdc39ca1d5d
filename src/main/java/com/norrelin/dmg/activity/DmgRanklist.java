/*
 * Shows a paged leaderboard for the city held in cityCode, loading rows from the server into an
 * AutoListView with pull-to-refresh and load-more. initView fires the first request, and
 * AutoListCallBack or a city chosen in CitySelectorActivity fire later ones through
 * getDmgMatchResultList. Each reply comes back to UIHanlder, which either replaces dmgRankedList
 * (REFRASH) or appends to it (LOAD), then tells MyAdapter to redraw. The shared pagination counter
 * moves forward before a load and back after a failed one, so the next request asks for the same
 * page again. Tapping a row opens Player for that row's user_id.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.autolistview.AutoListView;
import com.norrelin.dmg.viewutils.cityutils.CitySelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmgRanklist extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * newer instance is not wiped by an older one being destroyed.
	 */
	public static DmgRanklist instance;
	private UIHanlder handler;
	/**
	 * Holds the most recently parsed reply and is overwritten by every message the handler
	 * receives.
	 */
	private NormalModel result;
	private TextView tv_city;
	private String cityName, cityCode;
	private AutoListView refresh_listview;
	/**
	 * One value serves both as the list's page size and as the page_size request parameter.
	 */
	private final int request_count = 20;
	// 传入参数，页码
	private int pagination = 1;

	/**
	 * Backing rows for MyAdapter; each map is read by the keys user_id, sex, change, ranking,
	 * name, busy_state, score and dmg_level.
	 */
	private List<Map<String, String>> dmgRankedList = new ArrayList<Map<String, String>>();
	private Map<String, String> matchUserOrder = new HashMap<String, String>();
	private View headView;
	private AutoListCallBack listCallBack;
	private MyAdapter adapter;
	/**
	 * These two values go out as the request's action code and come back as msg.what, which tells
	 * the handler whether to replace or append.
	 */
	private static final int REFRASH = 1239;
	private static final int LOAD = 5784;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmg_ranklist);
		instance = this;
		CityHelper cityHelper = new CityHelper(this);
		cityCode = cityHelper.getCityCode();
		cityName = cityHelper.getCityName();
		// Must be created before initView, because initView sends the first request with this
		// handler.
		handler = new UIHanlder(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@SuppressWarnings("static-access")
	private void initView() {
		listCallBack = new AutoListCallBack();
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(cityName);
		tv_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CitySelectorActivity.class);
				// Request code 1 is the case that onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView = getLayoutInflater().inflate(R.layout.dmg_ranklist_item_and_head, null);
		refresh_listview = (AutoListView) findViewById(R.id.refresh_listview);
		adapter = new MyAdapter();
		// Uses the same count that getDmgMatchResultList sends as page_size.
		refresh_listview.setPageSize(request_count);
		refresh_listview.setDividerHeight(0);
		refresh_listview.addHeaderView(headView);
		refresh_listview.setAdapter(adapter);
		refresh_listview.setVerticalScrollBarEnabled(false);
		refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the parent's adapter rather than MyAdapter because the header shifts
				// positions by one; the wrapper returns null for the header row, so tapping it
				// opens nothing.
				if (((Adapter) parent.getAdapter()).getItem(position) != null) {
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>) ((Adapter) parent.getAdapter()).getItem(position);
					Intent intent = new Intent(getApplicationContext(), Player.class);
					intent.putExtra("view_userid", map.get("user_id"));
					startActivity(intent);
				}
			}
		});
		// One callback object handles both pull-down refresh and scroll-to-end load.
		refresh_listview.setOnRefreshListener(listCallBack);
		refresh_listview.setOnLoadListener(listCallBack);
		// 第一次进来调用第一页
		getDmgMatchResultList(pagination, REFRASH, false);
	}

	 /** 
	 * 功能说明	获取dmg天梯信息
	 *
	 */
	private void getDmgMatchResultList(int pagination,int actionCode,boolean isSync) {
		// Shown on every request and dismissed by UIHanlder when the reply arrives.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("check_userid", DMGApplication.getId());
		map.put("token", DMGApplication.getToken());
		map.put("pageflag", "1");
		map.put("page_size", String.valueOf(request_count));
		// Page number sent as text; it starts at 1 and is kept in step with the pagination field
		// by the callers.
		map.put("page_no", pagination+"");
		map.put("city_code", cityCode);
		// The actionCode passed here returns as msg.what in UIHanlder.
		new DmgHttpPost(isSync, this, false, handler, ConnectIP.dmg_match_user_order_1_4_0, actionCode, map).run();
	}

	private class UIHanlder extends Handler {
		WeakReference<DmgRanklist> weakReference;

		public UIHanlder(DmgRanklist coachInfo) {
			weakReference = new WeakReference<DmgRanklist>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DmgRanklist coachInfo = weakReference.get();
			if (coachInfo != null) {
				// Dismissed before parsing so the dialog closes on success and on failure alike.
				CustomProgressDialogUtils.dismissDialog();
				// A null result falls into the last branch below, which is handled the same way as
				// a failed request.
				result = new NormalModelJsonForResultDispose(DmgRanklist.this).forResultDispose(msg);
				if (result != null) {
					// Only the code "0" counts as success; any other code takes the
					// rollback-and-toast branch.
					if (result.getCode().equals("0")) {
						List<Map<String, String>> content = result.getOrderList();
						switch (msg.what) {
						case REFRASH:
							// A refresh reply is applied only while the counter is 1; if a load
							// has since moved it to 2 or more, the reply changes nothing.
							if (pagination == 1) {
								dmgRankedList.clear();
								if (content != null) {
									if (!content.isEmpty()) {
										// The order data is replaced only when the first page has
										// rows, so an empty page keeps the previous value.
										matchUserOrder = result.getMatchUserOrder();
										dmgRankedList.addAll(content);
									}
									// Reports how many rows came back, including 0 for an empty
									// page.
									refresh_listview.setResultSize(content.size());
								}
								refresh_listview.onRefreshComplete();
								adapter.notifyDataSetChanged();
							}
							break;
						case LOAD:
							if (content != null) {
								if (!content.isEmpty()) {
									dmgRankedList.addAll(content);
								} else {
									// An empty load page adds no rows and only shows the "no more
									// data" toast.
									MyToastUtils.ToastShow(getApplicationContext(), "没有更多的数据了");
								}
								refresh_listview.setResultSize(content.size());
								adapter.notifyDataSetChanged();
							}
							// Called even when content is null, so the list's loading state always
							// ends.
							refresh_listview.onLoadComplete();
							break;
						}
					} else {
						// 失败时 页码-1
						if (pagination != 1)
							pagination = pagination - 1;
						MyToastUtils.ToastShow(getApplicationContext(), "服务器异常");
						// Ends whichever list animation matches the request's action code.
						if (msg.what == REFRASH)
							refresh_listview.onRefreshComplete();
						else
							refresh_listview.onLoadComplete();
					}
				} else {
					// 失败时 页码-1
					if (pagination != 1)
						pagination = pagination - 1;
					// Same rollback as the branch above, but with no toast.
					if (msg.what == REFRASH)
						refresh_listview.onRefreshComplete();
					else
						refresh_listview.onLoadComplete();
				}
			}
		}
	}

	private class AutoListCallBack implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			Log.e("list", "onPullDownToRefresh");
			// Reset before the request so that the handler's pagination == 1 check accepts the
			// reply.
			pagination = 1;
			getDmgMatchResultList(pagination, REFRASH, false);
		}

		@Override
		public void onLoad() {
			Log.e("list", "onPullUpToRefresh");
			// Moves ahead before sending. If page 3 fails, the handler puts the counter back to 2,
			// and the next onLoad asks for page 3 again.
			pagination++;
			getDmgMatchResultList(pagination, LOAD, false);
		}
	}

	// ListView的适配器
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts only data rows; the header view added in initView is not included.
			return dmgRankedList != null && !dmgRankedList.isEmpty() ? dmgRankedList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Position here counts data rows only, since the list wrapper has already removed the
			// header offset.
			return dmgRankedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.dmg_ranklist_item, null);
				convertView.setBackgroundColor(Color.parseColor("#373737"));
				holder.iv_go_up = (ImageView) convertView.findViewById(R.id.iv_go_up);
				holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				holder.tv_scoring = (TextView) convertView.findViewById(R.id.tv_scoring);
				holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows hide all three icons first, because the code below only ever makes
				// them visible.
				holder.iv_state.setVisibility(View.GONE);
				holder.iv_go_up.setVisibility(View.GONE);
				holder.iv_sex.setVisibility(View.GONE);
			}
			String sex = dmgRankedList.get(position).get("sex");
			// Highlights the logged-in user's own row with title-colored text, blue sex icons and
			// the user_color background.
			if (DMGApplication.isLogin() && DMGApplication.getId().equals(dmgRankedList.get(position).get("user_id"))) {
				int color = getResources().getColor(R.color.tennis_title_color);
				holder.tv_ranking.setTextColor(color);
				holder.tv_name.setTextColor(color);
				holder.tv_scoring.setTextColor(color);
				holder.tv_grade.setTextColor(color);
				if (sex != null && !sex.equals("")) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					// 00001 selects the boy icon and 00002 the girl icon.
					if (sex.equals("00001")) {
						holder.iv_sex.setBackgroundResource(R.drawable.boy_blue);
					} else if (sex.equals("00002")) {
						holder.iv_sex.setBackgroundResource(R.drawable.girl_blue);
					}
				}
				LinearLayout viewById = (LinearLayout) convertView.findViewById(R.id.ll_rank_list_bg);
				viewById.setBackgroundColor(getResources().getColor(R.color.user_color));
			} else {
				int color = getResources().getColor(R.color.white);
				holder.tv_ranking.setTextColor(color);
				holder.tv_name.setTextColor(color);
				holder.tv_scoring.setTextColor(color);
				holder.tv_grade.setTextColor(color);
				if (sex != null && !sex.equals("")) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					// In other users' rows, any non-empty value other than 00001 gets the girl
					// icon.
					if (dmgRankedList.get(position).get("sex").equals("00001")) {// 男
						holder.iv_sex.setBackgroundResource(R.drawable.rank_boy);
					} else {// 女
						holder.iv_sex.setBackgroundResource(R.drawable.rank_girl);
					}
				}
				LinearLayout viewById = (LinearLayout) convertView.findViewById(R.id.ll_rank_list_bg);
				viewById.setBackgroundColor(Color.parseColor("#21232c"));
			}
			// A positive change shows the up arrow, a negative one the drop arrow, and 0 leaves
			// the arrow hidden; a missing or non-numeric value makes parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(dmgRankedList.get(position).get("change")) > 0) {
				holder.iv_go_up.setVisibility(View.VISIBLE);
				holder.iv_go_up.setBackgroundResource(R.drawable.up);
			} else if (Integer.parseInt(dmgRankedList.get(position).get("change")) != 0) {
				holder.iv_go_up.setVisibility(View.VISIBLE);
				holder.iv_go_up.setBackgroundResource(R.drawable.drop);
			}
			holder.tv_ranking.setText(dmgRankedList.get(position).get("ranking"));
			holder.tv_name.setText(dmgRankedList.get(position).get("name"));
			// Only the value "1" shows the busy icon; a missing value leaves it hidden.
			if (dmgRankedList.get(position).get("busy_state") != null && dmgRankedList.get(position).get("busy_state").equals("1")) {
				holder.iv_state.setVisibility(View.VISIBLE);
				holder.iv_state.setBackgroundResource(R.drawable.busy);
			}
			holder.tv_scoring.setText(dmgRankedList.get(position).get("score"));
			holder.tv_grade.setText(dmgRankedList.get(position).get("dmg_level"));
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as leaving the city picker without choosing, keeps
		// the current city and list.
		if (resultCode == this.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Reads the cityCode and cityName extras returned by the city selector.
				Bundle bundle = data.getExtras();
				cityCode = bundle.getString("cityCode");
				cityName = bundle.getString("cityName");
				tv_city.setText(cityName);
				// Resets to page 1 so the refresh reply replaces the old city's rows instead of
				// being ignored.
				pagination = 1;
				// 点击切换城市后，重新获取该城市的列表数据
				getDmgMatchResultList(pagination, REFRASH, false);
				break;
			}
		}
	}
}
