/*
 * Drives the ranked-match screen: a list header holding the top-ranked players, plus the signed-in
 * user's own row when they qualify, above a paged list of match results. Loading runs as a chain
 * through one Handler. The ranking reply always triggers the result-list request. A result reply
 * rebuilds the ranking rows when it has data or is for page 1, and for a signed-in user it also
 * asks for the unread message count. Pull-down restarts the chain at page 1, and pull-up asks only
 * for the next results page. The handler, the adapter and the row builders share the lists, DMUO,
 * temp and the static pagination counter.
 */
package com.norrelin.dmg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.DmgRanklist;
import com.norrelin.dmg.activity.Game_Detail;
import com.norrelin.dmg.activity.Player;
import com.norrelin.dmg.activity.Rules;
import com.norrelin.dmg.activity.menu.MyDmgMatch;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CityHelper;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.ViewHolder;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排名赛(主界面)
 */
public class DmgRankedMatch extends BaseFragment {

	/**
	 * Kept from onCreateView so the adapter and initMyView can inflate rows later, so both need
	 * onCreateView to have run first.
	 */
	private LayoutInflater inflater;
	/**
	 * The list header view; every ranking row and the news, rules and ranklist entries live inside
	 * it, and as the ListView's only header it takes position 0.
	 */
	private View drmt;
	private View competitionView;
	private MyAdapter adapter;
	private PullToRefreshListView refresh_listview;
	private ListView mListView;
	private ImageView iv_news;
	private LinearLayout ll_table;
	/**
	 * Count of row views initMyView creates: DMUO plus one slot for the signed-in user's own row,
	 * e.g. 10 ranked players give 11 when signed in and 10 otherwise; index temp - 1 is that
	 * own-row slot.
	 */
	private int temp = 0;
	private List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();// 排名用户信息
	private List<Map<String, String>> matchResultList = new ArrayList<Map<String, String>>();// 获取比赛结果列表
	private Map<String, String> matchUserOrder = new HashMap<String, String>();// 推荐用户信息
	/**
	 * The header's LinearLayout that initRankItem empties and refills; it is not a ListView.
	 */
	private LinearLayout listItem;// 排名listview
	/**
	 * Copied from the ranking reply; only "1" lets initRankItem add the user's own row.
	 */
	private String isMatchUser;

	/**
	 * Sent as isMatchUser in the ranking request; derived in getDmgMatchUserOrder from the user id
	 * and match_flag.
	 */
	private String matchUser;

	/**
	 * Each request passes one of these codes with the handler, and handleMessage switches on
	 * msg.what to pick the matching reply branch.
	 */
	private static final int USERORDER = 0;// 获取DMG排名选手信息
	private static final int RESULTLIST = 1;// 获取比赛结果列表信息
	private static final int NEWMESSAGE = 7;// 新消息

	/**
	 * Number of ranked players from the last non-empty ranking reply; starts at 0, is sent as
	 * page_size in the next ranking request, and bounds the row loops. An empty reply leaves it
	 * unchanged.
	 */
	private int DMUO = 0;// 获取DMG排名选手数量
	private int DMRL = 5;// 获取比赛结果数量
	/**
	 * Last results page requested; static, so every instance of this fragment shares it. Failed or
	 * empty replies for pages above 1 step it back so the same page is asked for again.
	 */
	public static int pagination = 1;

	private Handler handler = new Handler() {

		private NormalModel result;

		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply, whatever its outcome, so pull animations and the progress
			// dialog never stay open.
			refreshListViewDispose();
			CustomProgressDialogUtils.dismissDialog();
			switch (msg.what) {
			case USERORDER:
				// A null result skips all list updates, but the result-list request below is still
				// sent.
				result = new NormalModelJsonForResultDispose(getActivity()).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						orderList.clear();
						if (!result.getOrderList().isEmpty()) {
							orderList.addAll(result.getOrderList());
							// E.g. 10 entries give DMUO = 10 and temp = 11 when signed in, leaving
							// slot 10 for the own row.
							DMUO = orderList.size();
							if (DMGApplication.isLogin()) {
								temp = DMUO + 1;
							} else {
								temp = DMUO;
							}
							// Updated only on a non-empty ranking, so an empty reply keeps the
							// earlier own-row data.
							isMatchUser = result.getIsMatchUser();
							matchUserOrder = result.getMatchUserOrder();
						} else {
							if (DMGApplication.isLogin()) {
								// The dialog appears only for a signed-in user while the fragment
								// is visible; the header rows are removed so no stale ranking
								// remains.
								if (isVisible()) {
									String[] info = { "咦！此城市还没有选手启动DMG排名赛噢！" };
									NotificationDialog dialog = new NotificationDialog(false, getActivity(),
											"match_nodate", info);
									dialog.show();
									listItem.removeAllViews();
								}
							}
							orderList.clear();
						}
					} else {
						MyToastUtils.ToastShow(getActivity().getApplicationContext(), "服务器异常");
					}
				}
				// Results are requested only after the ranking reply, so fillData later builds the
				// header from the fresh orderList.
				getDmgMatchResultList(pagination, false);
				break;

			case RESULTLIST:
				result = new NormalModelJsonForResultDispose(getActivity()).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						if (!result.getMatchResultList().isEmpty()) {
							// Page 1 replaces the list; later pages append to it.
							if (pagination == 1) {
								matchResultList.clear();
							}
							matchResultList.addAll(result.getMatchResultList());
							// The header ranking rows are rebuilt on every page that brings data,
							// not just page 1.
							fillData();
							if (DMGApplication.isLogin()) {
								// Last link of the chain: only signed-in users ask for the message
								// count; others just hide the badge.
								getNewMessage(false);
							} else {
								iv_news.setVisibility(View.GONE);
							}
						} else {
							// Without a ranking, or on the first page, the header is redrawn so stale rows disappear.
							if (orderList.size() <= 0 || pagination == 1) {
								matchResultList.clear();
								fillData();
							}
							// E.g. a pull-up to page 3 that returns nothing sets pagination back
							// to 2, so the next pull asks for page 3 again.
							if (pagination != 1) {
								pagination--;
							}
						}
					} else {
						if (pagination != 1) {
							pagination--;
						}
						MyToastUtils.ToastShow(getActivity().getApplicationContext(), "服务器异常");
					}
					// Runs for every parsed reply, including server errors.
					adapter.notifyDataSetChanged();
				} else {
					// An unparsed reply rolls the page back without notifying the adapter.
					if (pagination != 1) {
						pagination--;
					}
				}
				break;
			case NEWMESSAGE:
				result = new NormalModelJsonForResultDispose(getActivity()).forResultDispose(msg);
				if (result != null) {
					if (result.getCode().equals("0")) {
						// A message value of "0" hides the news badge; any other value shows it.
						if (result.getMessage().equals("0")) {
							iv_news.setVisibility(View.GONE);
						} else {
							iv_news.setVisibility(View.VISIBLE);
						}
					} else {
						iv_news.setVisibility(View.GONE);
					}
				} else {
					iv_news.setVisibility(View.GONE);
				}
				break;
			}

		}
	};

	/**
	 * Filled from DMGApplication.getMatchFlag() the first time it is null or empty, then reused.
	 */
	private String match_flag = "";
	protected ImageLoader imageLoader;
	protected DisplayImageOptions.Builder builder;
	protected DisplayImageOptions options;
	protected final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Directory the adapter checks through UnlimitedDiscCache to find avatars already on disk.
	 */
	protected final String VIDEO_THUMBIL_PATH = rootPath + "/dmg/dmgphoto/imageCach/";
	protected File cacheFileDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance, with its lists and counters, is kept across configuration
		// changes.
		setRetainInstance(true);
		cacheFileDir = new File(VIDEO_THUMBIL_PATH);
		imageLoader = ImageLoader.getInstance();
		builder = new DisplayImageOptions.Builder();
		// RGB_565 stores 2 bytes per pixel. The adapter later sets decoding options on this same
		// builder for each avatar, so these cache settings carry into every build.
		builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
		options = builder.build();

	}

	@Override
	public void noticeLoadData() {
		CustomProgressDialogUtils.showDialog(getActivity());
		pagination = 1;
		getDmgMatchUserOrder(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.inflater = inflater;
		competitionView = inflater.inflate(R.layout.dmg_ranked_match, null);

		// 加载提示
		CustomProgressDialogUtils.showDialog(getActivity());

		refresh_listview = (PullToRefreshListView) competitionView.findViewById(R.id.refresh_listview);
		// Pull-up pages through results; automatic loading on scroll is off, so each page needs an
		// explicit pull.
		refresh_listview.setPullLoadEnabled(true);
		// 设置滑动效果
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		adapter = new MyAdapter();
		mListView = refresh_listview.getRefreshableView();
		drmt = inflater.inflate(R.layout.dmg_ranked_match_tophalf, null);
		iv_news = (ImageView) drmt.findViewById(R.id.iv_news);
		// Added before setAdapter, which older Android versions require for header views.
		mListView.addHeaderView(drmt);
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);

		// 没有滑动条
		mListView.setVerticalScrollBarEnabled(false);

		// 下拉刷新与上拉加载
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 结束后刷新listview
				pagination = 1;
				// Restarts the whole chain from the ranking request.
				getDmgMatchUserOrder(false);
				refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; the handler undoes it if the page fails or comes
				// back empty.
				pagination++;
				getDmgMatchResultList(pagination, false);
				// Ends the pull-up state at once; the handler ends it again when the reply
				// arrives.
				refresh_listview.onPullUpRefreshComplete();
			}
		});

		// setOnItemClickListener
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so data rows are shifted by one: position 3 shows
				// matchResultList entry 2.
				if (position != 0) {
					Intent intent = new Intent(getActivity(), Game_Detail.class);
					intent.putExtra("match_id", matchResultList.get(position - 1).get("id"));
					intent.putExtra("match_role", matchResultList.get(position - 1).get("match_role"));
					startActivity(intent);
				}

			}
		});
		initView();
		return competitionView;
	}

	private void initView() {
		listItem = (LinearLayout) drmt.findViewById(R.id.ll_rank);
		RelativeLayout rl_dmg_ranked = (RelativeLayout) drmt.findViewById(R.id.rl_dmg_ranked);
		RelativeLayout rl_news = (RelativeLayout) drmt.findViewById(R.id.rl_news);
		// Signed-in users go to their messages; others get the login dialog.
		rl_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DMGApplication.isLogin()) {// 登录
					// 跳转到我的消息
					Intent intent = new Intent(getActivity().getApplicationContext(), MyDmgMatch.class);
					startActivity(intent);
				} else {// 未登录
					NotificationDialog dialog = new NotificationDialog(false, getActivity(), "login", null);
					dialog.show();
				}

			}
		});

		rl_dmg_ranked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), DmgRanklist.class);
				startActivity(intent);
			}
		});

		TextView tv_rule = (TextView) drmt.findViewById(R.id.tv_rule);
		tv_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), Rules.class);
				startActivity(intent);
			}
		});
		// First ranking request; its reply drives the rest of the load chain.
		getDmgMatchUserOrder(false);
	}

	// 数据
	private void fillData() {
		// Only the header ranking rows are rebuilt here; result rows refresh through
		// adapter.notifyDataSetChanged in the handler.
		initRankItem();
	}

	// 当前用户是否在排名列表中
	private boolean matchingUserId(List<Map<String, String>> orderList) {
		// True when the current user's id equals the user_id of one of the first DMUO entries;
		// missing or empty ids are skipped, and DMUO 0 gives false.
		if (DMUO > 0) {
			// Stops at the end of orderList even when DMUO is larger.
			for (int x = 0; x < DMUO && x < orderList.size(); x++) {
				String id = orderList.get(x).get("user_id");
				if (id != null && !id.equals("")) {
					if (DMGApplication.getId().equals(id)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	// 排名数据
	private void initRankItem() {
		// Rows are rebuilt from scratch on each call.
		listItem.removeAllViews();
		// Declared outside the loop, so a row whose busy_state, sex or change matches none of the
		// cases below keeps the previous row's setting.
		boolean flagState = false, flagSex = false, flagGoup = false;
		int sexVisible = View.GONE, goupVisible = View.GONE;
		if (DMUO != 0) {
			for (int x = 0; x < DMUO; x++) {
				if (orderList.size() != 0) {
					Map<String, String> map = orderList.get(x);
					// The state icon is always visible; busy_state "1" switches it to the busy
					// image.
					if ("0".equals(map.get("busy_state"))) {
						flagState = false;
					}
					if ("1".equals(map.get("busy_state"))) {
						flagState = true;
					}
					// Sex codes: "00001" gives the boy icon, "00002" the girl icon, and "" hides
					// it.
					if ("00001".equals(map.get("sex"))) {
						sexVisible = View.VISIBLE;
						flagSex = true;
					}
					if ("00002".equals(map.get("sex"))) {
						sexVisible = View.VISIBLE;
						flagSex = false;
					}
					if ("".equals(map.get("sex"))) {
						sexVisible = View.GONE;
					}
					// change drives the arrow: e.g. "2" shows up, "-2" shows down, and "0", a
					// missing value or text hides it.
					if (getInt(0, map, "change") > 0) {
						goupVisible = View.VISIBLE;
						flagGoup = true;
					}
					if (getInt(0, map, "change") < 0) {
						goupVisible = View.VISIBLE;
						flagGoup = false;
					}
					if (getInt(0, map, "change") == 0) {
						goupVisible = View.GONE;
					}
					boolean isMine = false;
					// A null user_id gives false, so such a row is never marked as the user's.
					if (DMGApplication.getId().equalsIgnoreCase(map.get("user_id"))) {
						isMine = true;
					} else {
						isMine = false;
					}
					// Ranked rows pass View.GONE as color, so fillRankItemData keeps their
					// background rather than painting scolor.
					listItem.addView(fillRankItemData(x, map.get("ranking"), map.get("name"), map.get("score"),
							map.get("dmg_level"), goupVisible, flagGoup, sexVisible, flagSex, View.VISIBLE, flagState,
							View.GONE, "#373737", isMine));
				}
			}
			// The own row needs a signed-in user flagged by the server with "1", a selected city
			// equal to the match city, and no place among the ranked rows.
			if (DMGApplication.isLogin() && isMatchUser != null && isMatchUser.equals("1")) {
				if (DMGApplication.getCityCode().equals(DMGApplication.getMatchDcity())) {// 获取所选的城市和设置的城市是否相同
					if (!matchingUserId(orderList) && matchUserOrder != null) {
						if ("0".equals(matchUserOrder.get("busy_state"))) {
							flagState = false;
						}
						if ("1".equals(matchUserOrder.get("busy_state"))) {
							flagState = true;
						}
						if ("00001".equals(matchUserOrder.get("sex"))) {
							sexVisible = View.VISIBLE;
							flagSex = true;
						}
						if ("00002".equals(matchUserOrder.get("sex"))) {
							sexVisible = View.VISIBLE;
							flagSex = false;
						}
						if ("".equals(matchUserOrder.get("sex"))) {
							sexVisible = View.GONE;
						}
						// A missing or non-numeric change counts as 0, as for the ranked rows
						// above.
						if (getInt(0, matchUserOrder, "change") > 0) {
							goupVisible = View.VISIBLE;
							flagGoup = true;
						}
						if (getInt(0, matchUserOrder, "change") < 0) {
							goupVisible = View.VISIBLE;
							flagGoup = false;
						}
						if (getInt(0, matchUserOrder, "change") == 0) {
							goupVisible = View.GONE;
						}
						// An empty map adds no row, although the flags above were still computed.
						if (!matchUserOrder.isEmpty()) {
							View view;
							// Uses slot temp - 1, whose click opens matchUserOrder's player, and
							// passes View.VISIBLE (0) as color so the #2c2f3a background is
							// applied.
							view = fillRankItemData(temp - 1, matchUserOrder.get("ranking"), matchUserOrder.get("name"),
									matchUserOrder.get("score"), matchUserOrder.get("dmg_level"), goupVisible, flagGoup,
									sexVisible, flagSex, View.VISIBLE, flagState, View.VISIBLE, "#2c2f3a", true);
							listItem.addView(view);
						}
					}
				}
			}
		}
	}

	/**
	 * Parses the value as an int; any failure, including a missing key giving null, returns
	 * defaultValue, e.g. "3" gives 3 and "abc" gives 0 with default 0.
	 */
	private int getInt(int defaultValue, Map<String, String> map, String key) {
		int temp = defaultValue;
		try {
			temp = Integer.parseInt(map.get(key));
		} catch (Exception e) {
		}

		return temp;
	}

	// 排名item添加
	private View[] initMyView() {

		// Inflates temp fresh rows on every call; fillRankItemData keeps only the one at its
		// position.
		View[] views = new View[temp];
		for (int x = 0; x < temp; x++) {
			final int xx = x;
			views[x] = inflater.inflate(R.layout.dmg_ranklist_item, null);
			views[x].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Player.class);
					if (DMGApplication.isLogin()) {
						// For a signed-in user the last slot is the own row and opens
						// matchUserOrder's player; every other index maps to orderList.
						if (xx == temp - 1) {
							intent.putExtra("view_userid", matchUserOrder.get("user_id"));
						} else {
							intent.putExtra("view_userid", orderList.get(xx).get("user_id"));
						}
					} else {
						intent.putExtra("view_userid", orderList.get(xx).get("user_id"));
					}

					startActivity(intent);

				}
			});
		}
		return views;
	}

	// 排名item数据添加
	private View fillRankItemData(int position, String ranking, String name, String scoring, String grade, int go_up,
			boolean isGoUp, int sex, boolean isBoy, int state, boolean isBusy, int color, String scolor, boolean isMine) {

		// position must be below temp or the array index fails.
		View view = initMyView()[position];
		TextView tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_scoring = (TextView) view.findViewById(R.id.tv_scoring);
		TextView tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		ImageView iv_go_up = (ImageView) view.findViewById(R.id.iv_go_up);
		ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		ImageView iv_state = (ImageView) view.findViewById(R.id.iv_state);
		LinearLayout ll_rank_list_bg = (LinearLayout) view.findViewById(R.id.ll_rank_list_bg);

		tv_ranking.setText(ranking);
		tv_name.setText(name);
		tv_scoring.setText(scoring);
		tv_grade.setText(grade);
		iv_go_up.setVisibility(go_up);
		// The user's own rows get the user color, blue sex icons and title-colored text.
		if (isMine) {
			int myc = this.getResources().getColor(R.color.user_color);
			view.findViewById(R.id.ll_rank_list_bg).setBackgroundDrawable(new ColorDrawable(myc));
			if (isBoy) {
				iv_sex.setBackgroundResource(R.drawable.boy_blue);
			} else {
				iv_sex.setBackgroundResource(R.drawable.girl_blue);
			}
			tv_ranking.setTextColor(this.getResources().getColor(R.color.tennis_title_color));
			tv_name.setTextColor(this.getResources().getColor(R.color.tennis_title_color));
			tv_scoring.setTextColor(this.getResources().getColor(R.color.tennis_title_color));
			tv_grade.setTextColor(this.getResources().getColor(R.color.tennis_title_color));
		} else {
			// Other players get a dark background and the plain sex icons.
			view.findViewById(R.id.ll_rank_list_bg).setBackgroundDrawable(new ColorDrawable(Color.parseColor("#21232c")));
			if (isBoy) {
				iv_sex.setBackgroundResource(R.drawable.rank_boy);
			} else {
				iv_sex.setBackgroundResource(R.drawable.rank_girl);
			}
		}
		// The drop icon is set even when change is 0, but go_up then keeps the arrow hidden.
		if (isGoUp) {
			iv_go_up.setBackgroundResource(R.drawable.up);
		} else {
			iv_go_up.setBackgroundResource(R.drawable.drop);
		}
		iv_sex.setVisibility(sex);
		iv_state.setVisibility(state);
		// A free player keeps the layout's default state image.
		if (isBusy) {
			iv_state.setBackgroundResource(R.drawable.busy);
		}
		// 0 is the value of View.VISIBLE: the own-row call passes it, so scolor replaces any
		// background set above, including the user color; ranked rows pass GONE (8) and keep
		// theirs.
		if (color == 0) {
			ll_rank_list_bg.setBackgroundColor(Color.parseColor(scolor));
		}
		return view;
	}

	// 获取DMG排名选手
	public void getDmgMatchUserOrder(boolean isSync) {
		// A user with an empty id always asks as "0", whatever match_flag holds.
		if (DMGApplication.getId().equals("")) {
			matchUser = "0";
		} else {
			if (match_flag == null || match_flag.equals("")) {
				match_flag = DMGApplication.getMatchFlag();
			}
			// Flags other than "0" and "1" leave matchUser at its previous value, which is null
			// before it is first set.
			if (match_flag != null) {
				if (match_flag.equals("0")) {
					matchUser = "0";
				}
				if (match_flag.equals("1")) {
					matchUser = "1";
				}
			}
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("token_userid", DMGApplication.getId());
		map.put("token", DMGApplication.getToken());
		map.put("pageflag", "0");
		// 0 on the first request, then the row count of the last non-empty ranking reply.
		map.put("page_size", DMUO + "");
		map.put("page_no", "1");
		map.put("isMatchUser", matchUser);
		map.put("token", DMGApplication.getToken());
		map.put("check_userid", DMGApplication.getId());
		// The result-list request reads the same CityHelper code, so both halves of the screen
		// cover one city.
		map.put("city_code", new CityHelper(getActivity()).getCityCode());
		new DmgHttpPost(isSync, getActivity(), false, handler, ConnectIP.dmg_match_user_order_1_4_0, USERORDER, map, false).run();
	}

	// 获取DMG排名赛比赛结果
	private void getDmgMatchResultList(int pagination, boolean isSync) {
		Map<String, String> map = new HashMap<String, String>();
		// pageflag "1" marks the results request; the ranking request sends "0".
		map.put("pageflag", "1");
		map.put("page_size", "" + DMRL);
		map.put("page_no", pagination + "");
		map.put("city_code", new CityHelper(getActivity()).getCityCode());
		new DmgHttpPost(isSync, getActivity(), false, handler, ConnectIP.dmg_match_result_list_1_4_0, RESULTLIST, map, true).run();
	}

	// 获取新消息
	private void getNewMessage(boolean isSync) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends no parameters; the reply arrives as NEWMESSAGE.
		new DmgHttpPost(isSync, getActivity(), false, handler, ConnectIP.dmg_match_get_msg_count_1_4_0, NEWMESSAGE, map, true).run();
	}

	// 比赛结果--listview
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			if (!matchResultList.isEmpty()) {
				return matchResultList.size();
			} else {
				return 0;
			}

		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are exposed; item clicks read matchResultList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dmg_ranked_match_item, null);
				holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);// 标记
				View view = convertView.findViewById(R.id.layout_my_competition_item);

				View viewVs = view.findViewById(R.id.layout_vs);
				holder.iv_waiver_top_right = (ImageView) viewVs.findViewById(R.id.iv_waiver_top_right);// 图片
				holder.iv_waiver_top_left = (ImageView) viewVs.findViewById(R.id.iv_waiver_top_left);// 图片

				holder.iv_photo1r = (RoundImageView) view.findViewById(R.id.iv_photo1);// 左头像
				holder.iv_photo2r = (RoundImageView) view.findViewById(R.id.iv_photo2);// 右头像

				holder.tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);// 左名字
				holder.tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);// 右名字
				holder.tv_grade_left = (TextView) view.findViewById(R.id.tv_grade_left);// 左等级
				holder.tv_grade_right = (TextView) view.findViewById(R.id.tv_grade_right);// 右等级
				holder.tv_score = (TextView) view.findViewById(R.id.tv_score);// 比分
				holder.rl_result = (RelativeLayout) view.findViewById(R.id.rl_result);// 胜负状态
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);// 胜负状态
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);// 时间

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row clears avatars, waiver markers and sign text so the previous
				// row's content does not show while new data loads.
				holder.iv_photo1r.setImageBitmap(null);
				holder.iv_photo2r.setImageBitmap(null);
				holder.iv_waiver_top_right.setVisibility(View.GONE);
				holder.iv_waiver_top_left.setVisibility(View.GONE);
				holder.tv_sign.setText("");
			}

			/**
			 * disLayoutData
			 */
			Map<String, String> data = matchResultList.get(position);

			String user2Icon = data.get("user2Icon2");
			String user1Icon = data.get("user1Icon1");
			Activity activity = getActivity();
			// If the avatar is already in the disk cache, a sample size is computed for a 50dp
			// square so a smaller bitmap is decoded; otherwise the default decoding options are
			// used.
			if (!"".equals(user1Icon)) {

				BitmapFactory.Options optionsTemp = new BitmapFactory.Options();
				optionsTemp.inPreferredConfig = options.getDecodingOptions().inPreferredConfig;
				UnlimitedDiscCache cache = new UnlimitedDiscCache(cacheFileDir);
				File file = cache.get(ConnectIP.imageRoot + user1Icon);
				if (file != null) {
					int width = CommonUtil.dip2px(activity,
							50.0F);
					optionsTemp = Utils.compliteSampleSize(
							file.getAbsolutePath(), optionsTemp, width, width);
				}
				// Sets the decoding options on the shared builder, then builds new display options
				// for this image alone.
				builder.decodingOptions(optionsTemp);

				imageLoader.displayImage(ConnectIP.imageRoot + user1Icon, holder.iv_photo1r,  builder.build());
			}


			if (!"".equals(user2Icon)) {

				BitmapFactory.Options optionsTemp = new BitmapFactory.Options();
				optionsTemp.inPreferredConfig = options.getDecodingOptions().inPreferredConfig;
				UnlimitedDiscCache cache = new UnlimitedDiscCache(cacheFileDir);
				File file = cache.get(ConnectIP.imageRoot + user2Icon);
				if (file != null) {
					int width = CommonUtil.dip2px(activity,
							50.0F);
					optionsTemp = Utils.compliteSampleSize(
							file.getAbsolutePath(), optionsTemp, width, width);
				}
				builder.decodingOptions(optionsTemp);

				imageLoader.displayImage(ConnectIP.imageRoot + user2Icon, holder.iv_photo2r,  builder.build());
			}


			holder.tv_name_left.setText(matchResultList.get(position).get("user1Name"));
			holder.tv_name_right.setText(matchResultList.get(position).get("user2Name"));
			holder.tv_grade_left.setVisibility(View.VISIBLE);
			holder.tv_grade_left.setText("(" + matchResultList.get(position).get("user1Level") + ")");
			holder.tv_grade_right.setVisibility(View.VISIBLE);
			holder.tv_grade_right.setText("(" + matchResultList.get(position).get("user2Level") + ")");
			// Victory background is the default before the result code is read.
			holder.rl_result.setBackgroundResource(R.drawable.victory);

			holder.tv_time.setText(matchResultList.get(position).get("date"));

			String matchResult = matchResultList.get(position).get("match_result");

			// Result codes: "1" victory and "2" defeat; "3" and "4" are unfinished, with the
			// waiver marker on the left or the right side.
			if (matchResult.equals("1")) {
				holder.rl_result.setBackgroundResource(R.drawable.victory);
				holder.tv_state.setText("战胜");
			}
			if (matchResult.equals("2")) {
				holder.rl_result.setBackgroundResource(R.drawable.loser);
				holder.tv_state.setText("落败");
			}

			if (matchResult.equals("3")) {
				holder.tv_score.setText("");
				holder.rl_result.setBackgroundResource(R.drawable.waiver);
				holder.tv_state.setText("未完成");
				holder.iv_waiver_top_left.setVisibility(View.VISIBLE);
			}
			if (matchResult.equals("4")) {
				holder.tv_score.setText("");
				holder.rl_result.setBackgroundResource(R.drawable.waiver);
				holder.tv_state.setText("未完成");
				holder.iv_waiver_top_right.setVisibility(View.VISIBLE);
			}
			// Only finished matches show a score and the sign line.
			if (!matchResult.equals("4") && !matchResult.equals("3")) {
				String score = "";
				try {
					score = matchResultList.get(position).get("score");
					// The score is expected as "a:b" and shown spaced, e.g. "6:4" becomes "6 : 4".
					// Any other form clears the text.
					holder.tv_score.setText(score.split(":")[0] + " : " + score.split(":")[1]);
				} catch (Exception e) {
					holder.tv_score.setText("");
				}

				holder.tv_sign.setVisibility(View.VISIBLE);
			}

			//获胜感言不为空
			if (!(matchResultList.get(position).get("msg") == null || matchResultList.get(position).get("msg").equals(""))) {
				// Set only for a non-empty msg; recycled rows were cleared to "" above, so an old
				// message does not linger.
				holder.tv_sign.setText("获胜感言:" + matchResultList.get(position).get("msg"));
			}

			return convertView;
		}

	}

	// 结束刷新状态
	private void refreshListViewDispose() {
		// Ends whichever refresh directions are enabled; called at the start of every reply.
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			// getView is null before onCreateView; after that the root view follows the menu
			// visibility.
			this.getView().setVisibility(menuVisible ? this.getView().VISIBLE : this.getView().GONE);
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Marks the application as backgrounded whenever this fragment pauses.
		DMGApplication.setBackGround(true);
	}

}
