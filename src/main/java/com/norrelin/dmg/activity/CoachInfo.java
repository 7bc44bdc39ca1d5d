/*
 * Shows one coach's profile and lets the user add or remove that coach as "my coach" or dial the
 * coach's phone. onCreate reads the coach id and name from the launching intent and binds the
 * views, and onResume posts a detail request each time the screen returns. Every network reply
 * arrives in UIHanlder, which picks the branch by the request code in msg.what. A successful
 * detail reply replaces resultCoachMap, then fillData writes the text fields, the favorite flag
 * and the phone, and displayViewPagerImage rebuilds the photo pager and its dots. The favorite
 * flag decides which request a tap on the star sends.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.CoachInfoModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教练的详细信息
 */
public class CoachInfo extends BaseActivity implements View.OnClickListener {
	// 网络请求类型
	private final static int GYMINFO = 0;
	/**
	 * Request codes are given to DmgHttpPost and come back as msg.what in handleMessage, so the
	 * three values must stay distinct.
	 */
	private final static int DELETEMYCOACH = 1;// 移除我的教练
	private final static int ADDMYCOACH = 2;/* 添加我的教练 */
	// 传进来的参数
	private String coachId;
	/**
	 * Shown in the title bar by initView and inside the toast for a failed detail load.
	 */
	private String coachName;

	/**
	 * Built in onCreate before any request is sent, because every DmgHttpPost reports its result
	 * to this handler.
	 */
	private UIHanlder handler;
	/**
	 * Replaced whole by the content of each successful detail reply; fillData and
	 * displayViewPagerImage only read it after that replacement.
	 */
	private Map<String, String> resultCoachMap = new HashMap<String, String>();
	// 装教练的所有图片路径
	private String[] photoUrls;
	// ------------------------------
	private ViewPager viewPager;
	// 点池
	private ImageView[] dots;
	/**
	 * Holds the indicator dots; it is emptied and refilled on every reload so dots do not pile up.
	 */
	private LinearLayout ll_dot;
	// 记录上次选中的图片位置
	private int oldPosition = 0;
	// --------------------------------------------
	private LinearLayout ll_phone;
	// --------------------------------------------
	// 显示等级
	private TextView tv_grade;
	// 显示球龄
	private TextView tv_sportage;
	// 显示电话
	private TextView tv_phone;
	// 显示价格
	private TextView tv_price;
	// 个人标签
	private TextView tv_sign;
	// 个人经历
	private TextView tv_experience;
	// 教学理念
	private TextView tv_train;
	
	// --------------------------------------------
	// 教练名称
	private TextView coach_name;
	private ImageView iv_back;
	// 是否添加为“我的教练”
	private ImageView iv_favorite;
	/**
	 * True while the coach is the user's coach: a tap on the star then sends the remove request,
	 * otherwise the add request. It stays false until a reply says "yes".
	 */
	private boolean favorite;
	// --------------------------------------------
	private String grade;
	private String sportAge;/* 球龄 */
	/**
	 * Set by fillData and read later by the phone row's click, so before the first detail reply it
	 * is null and a tap only shows a toast.
	 */
	private String phone;/* 教练电话 */
	private String price;
	// --------------------------------------------
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coach_info);

		// Any exception while reading the intent or binding the views hands control to
		// RestartProgram instead of leaving a half-built screen.
		try {
			Intent intent = getIntent();

			coachId = intent.getStringExtra("coach_id");
			coachName = intent.getStringExtra("real_name");

			handler = new UIHanlder(this);

			initView();

		} catch (Exception e) {
			new RestartProgram(this);
		}

	}

	/**
	 * 保存传入的参数，Activity 重建时用 onRestoreInstanceState 恢复
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys differ from the intent extra names; onRestoreInstanceState runs after
		// onCreate, so restored values overwrite the intent values before onResume sends a
		// request.
		outState.putString("coachId", coachId);
		outState.putString("coachName", coachName);

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		coachId = savedInstanceState.getString("coachId");
		coachName = savedInstanceState.getString("coachName");

	}

	/**
	 * Must run before any reply is handled, because fillData and the handler write straight into
	 * these fields without null checks.
	 */
	private void initView() {
		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		ll_dot = (LinearLayout) this.findViewById(R.id.ll_dot);

		tv_grade = (TextView) this.findViewById(R.id.tv_grade);
		tv_sportage = (TextView) this.findViewById(R.id.tv_sportage);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_sign = (TextView) this.findViewById(R.id.tv_sign);
		tv_experience = (TextView) this.findViewById(R.id.tv_experience);
		tv_train = (TextView) this.findViewById(R.id.tv_train);

		ll_phone = (LinearLayout) this.findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);

		coach_name = (TextView) this.findViewById(R.id.coach_name);
		coach_name.setText(coachName);

		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_favorite = (ImageView) this.findViewById(R.id.iv_favorite);
		iv_favorite.setOnClickListener(this);
	}

	private void fillData() {
		try {
			/**
			 * 设置是否为我的教练
			 */
			String favoriteFlag = resultCoachMap.get("user_id_is_mycoach");
			// Only "yes" and "no" change the icon and the flag; any other value keeps the previous
			// state.
			if (favoriteFlag != null && !favoriteFlag.equals("")) {
				if (favoriteFlag.equals("yes")) {
					iv_favorite.setBackgroundResource(R.drawable.favorite_yes);
					favorite = true;
				}
				if (favoriteFlag.equals("no")) {
					iv_favorite.setBackgroundResource(R.drawable.favorite_no);
					favorite = false;
				}
			}

			/*
			 * 等级字符串转换
			 */
			grade = resultCoachMap.get("level");
			// 将等级编码 00001 00002 ... 转换为字符串1.0 1.5 2.0 2.5 3.0 。。。
			if (grade != null && !grade.equals("")) {

				// Each code is tested in turn. For example, "00004" becomes "2.5", and no later
				// test matches "2.5". A code outside the list, such as "00013", is shown
				// unchanged.
				if (grade.equals("00001")) {
					grade = "1.0";
				}
				if (grade.equals("00002")) {
					grade = "1.5";
				}
				if (grade.equals("00003")) {
					grade = "2.0";
				}
				if (grade.equals("00004")) {
					grade = "2.5";
				}
				if (grade.equals("00005")) {
					grade = "3.0";
				}
				if (grade.equals("00006")) {
					grade = "3.5";
				}
				if (grade.equals("00007")) {
					grade = "4.0";
				}
				if (grade.equals("00008")) {
					grade = "4.5";
				}
				if (grade.equals("00009")) {
					grade = "5.0";
				}
				if (grade.equals("00010")) {
					grade = "5.5";
				}
				if (grade.equals("00011")) {
					grade = "6.0";
				}
				if (grade.equals("00012")) {
					grade = "7.0";
				}
				if (grade.equals("00000")) {
					grade = "初学者";
				}

			} else {// 空值处理
				// A missing level still shows the prefix, giving "L:".
				grade = "";
			}

			tv_grade.setText("L:" + grade);

			sportAge = resultCoachMap.get("sport_age");
			if (sportAge != null && !sportAge.equals("")) {
				tv_sportage.setText("球龄:" + sportAge + "年");
			} else {
				tv_sportage.setText("球龄:");
			}

			phone = resultCoachMap.get("phone");
			if (phone != null && !phone.equals("")) {
				tv_phone.setText(phone);
			} else {
				tv_phone.setText("未填写");
			}

			// The reply keeps its fields in generic keys: comment1 is the price, comment2 the
			// experience, comment3 the teaching approach and comment4 the personal tag.
			price = resultCoachMap.get("comment1");
			if (price != null && !price.equals("")) {
				tv_price.setText(price + "元");
			} else {
				tv_price.setText("暂无价格");
			}
			
			/**
			 * 设置个人标签
			 */
			String personalSign = resultCoachMap.get("comment4");
			if (personalSign != null && !personalSign.equals("")) {
				tv_sign.setText(personalSign);
			} else {
				tv_sign.setText("未填写");
			}
			
			/**
			 * 设置个人经历
			 */
			String personalExperience = resultCoachMap.get("comment2");
			if (personalExperience != null && !personalExperience.equals("")) {
				tv_experience.setText(personalExperience);
			} else {
				tv_experience.setText("未填写");
			}
			
			/**
			 * 设置教学理念
			 */
			String teachPhilosophy = resultCoachMap.get("comment3");
			if (teachPhilosophy != null && !teachPhilosophy.equals("")) {
				tv_train.setText(teachPhilosophy);
			} else {
				tv_train.setText("未填写");
			}
		} catch (Exception e) {
			// An exception stops the remaining fields from updating, and a single toast replaces
			// them.
			MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
		}

	}

	/**
	 * 显示viewpager里面的图片
	 */
	private void displayViewPagerImage() {
		// The photo value is a comma-separated list of paths appended to ConnectIP.imageRoot. An
		// empty string splits into one empty path, so it gives one page with no dots.
		if (resultCoachMap.get("photo") != null) {
			photoUrls = resultCoachMap.get("photo").split(",");
			// Sized like the photos, but its entries stay null when there is only one photo, which
			// is why every dot access is guarded by the length.
			dots = new ImageView[photoUrls.length];
			ImageView[] gymPhotos = new ImageView[photoUrls.length];
			List<View> lists = new ArrayList<View>();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtil.dip2px(getApplicationContext(), 5), CommonUtil
							.dip2px(getApplicationContext(), 5));
			params.setMargins(CommonUtil.dip2px(getApplicationContext(), 3),
					CommonUtil.dip2px(getApplicationContext(), 10), CommonUtil
							.dip2px(getApplicationContext(), 3), CommonUtil
							.dip2px(getApplicationContext(), 10));

			// 每次刷新时先移除所有的点，再重新添加，避免点重复累加
			ll_dot.removeAllViews();
			// Reset because the new adapter starts at page 0. Otherwise onPageSelected would clear
			// a stale index that may lie past the end of the new dots array.
			oldPosition = 0;
			for (int x = 0; x < photoUrls.length; x++) {

				gymPhotos[x] = new ImageView(getApplicationContext());
				gymPhotos[x].setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				/**
				 * 设置图片拉伸填满，有点失真 FIT_XY
				 */
				gymPhotos[x].setScaleType(ImageView.ScaleType.FIT_XY);

				/**
				 * 只有一张照片时不显示小点
				 */
				if (photoUrls.length != 1) {
					// Each dot gets the shared params, which make it 5dp square with 3dp side and
					// 10dp vertical margins, converted through dip2px.
					dots[x] = new ImageView(getApplicationContext());
					dots[x].setLayoutParams(params);

					dots[x].setBackgroundResource(R.drawable.dot_normal);

					ll_dot.addView(dots[x]);
				}

				Picasso.with(getApplicationContext())
						.load(ConnectIP.imageRoot + photoUrls[x])
						.into(gymPhotos[x]);

				lists.add(gymPhotos[x]);

			}

			// A new adapter is built on each reload, since onResume fetches the data again every
			// time.
			ViewPagerAdapter adapter = new ViewPagerAdapter(lists);
			viewPager.setAdapter(adapter);

			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int position) {
							/**
							 * 只有一个图片和没有图片时，不显示点
							 */
							if (photoUrls.length != 1
									&& photoUrls.length != 0) {
								dots[oldPosition]
										.setBackgroundResource(R.drawable.dot_normal);

								dots[position]
										.setBackgroundResource(R.drawable.dot_focused);
								oldPosition = position;
							}
						}
					});
			/**
			 * 只有一个图片时，也不显示点
			 */
			if (photoUrls.length != 1) {
				// Marks the first page as selected at the start, because onPageSelected is not
				// raised for the initial page.
				dots[0].setBackgroundResource(R.drawable.dot_focused);
			}
		} else {// 没有图片
			// Reached only when the reply has no photo key at all; earlier pages stay in the
			// pager.
			MyToastUtils.ToastShow(getApplicationContext(), "此场馆没有图片!");
		}

	}

	/**
	 * 获取教练的详细信息
	 */
	private void getCoachInfo() {
		// The dialog is closed in handleMessage when any reply arrives.
		CustomProgressDialogUtils.showDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("coach_id", coachId);
		map.put("user_id", DMGApplication.getId());
		// GYMINFO travels with the request and comes back as msg.what, which routes the reply to
		// the detail branch.
		new DmgHttpPost(false, this, false, handler,
				ConnectIP.book_coach_info_1_3_0, GYMINFO, map).run();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the favorite state and photos after returning from
		// another screen.
		getCoachInfo();
	}

	/**
	 * 自定义Handler内部类
	 * 
	 */
	private class UIHanlder extends Handler {
		private String strJson;
		/**
		 * A weak reference, so that if the activity has been collected, a queued message is
		 * ignored instead of keeping the activity alive.
		 */
		WeakReference<CoachInfo> weakReference;

		public UIHanlder(CoachInfo activity) {
			weakReference = new WeakReference<CoachInfo>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CoachInfo activity = weakReference.get();

			if (activity != null) {
				// Dismissed before parsing, whatever the request type and whether the result is
				// usable.
				CustomProgressDialogUtils.dismissDialog();
				// 处理网络请求的返回结果，得到json字符串
				strJson = new NormalModelJsonForResultDispose(CoachInfo.this)
						.returnResult(msg);
				// A null or empty result skips all branches, so no toast appears and no state
				// changes.
				if (null != strJson && !"".equals(strJson)) {
					// 通过gson解析json----返回实体bean
					Type resultType = new TypeToken<CoachInfoModel>() {
					}.getType();
					Gson gson = new Gson();
					// All three replies are parsed as CoachInfoModel; the add and delete branches
					// only look at the code.
					CoachInfoModel result = gson.fromJson(strJson, resultType);
					switch (msg.what) {
					case GYMINFO:
						if (result != null) {
							// Code "0" means success; on any other code the previous screen
							// content stays.
							if (result.getCode().equals("0")) {
								resultCoachMap = result.getContent();
								fillData();
								displayViewPagerImage();
							} else {
								MyToastUtils.ToastShow(getApplicationContext(),
										"获取" + coachName + "教练的详细信息失败");
							}
						}
						break;
					case DELETEMYCOACH:/* 移除我的教练 */
						if (result != null) {
							if (result.getCode().equals("0")) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"删除我的教练成功");
								// Icon and flag change only on success, so a failed toggle leaves
								// the next tap sending the same request again.
								iv_favorite
										.setBackgroundResource(R.drawable.favorite_no);
								favorite = false;
							} else {
								MyToastUtils.ToastShow(getApplicationContext(),
										"删除我的教练失败");
							}
						}
						break;
					case ADDMYCOACH:/* 添加为我的教练 */
						if (result != null) {
							if (result.getCode().equals("0")) {
								MyToastUtils.ToastShow(getApplicationContext(),
										"添加为我的教练成功");
								iv_favorite
										.setBackgroundResource(R.drawable.favorite_yes);
								favorite = true;
							} else {
								MyToastUtils.ToastShow(getApplicationContext(),
										"添加为我的教练失败");
							}
						}
						break;

					default:
						break;
					}

				}
			}

		}
	}

	/**
	 * ViewPager 的适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds every page view for the adapter's whole life; pages are added and removed as these
		 * same instances.
		 */
		private List<View> pages = null;

		public ViewPagerAdapter(List<View> lists) {
			pages = lists;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));

			// The view itself serves as the page key, which is why isViewFromObject compares by
			// identity.
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_favorite:
			// 添加或移除我的教练
			CustomProgressDialogUtils.showDialog(this);
			// The request depends on the current flag; the flag only changes once the reply
			// handler sees success.
			if (favorite) {// 移除我的教练
				Map<String, String> map = new HashMap<String, String>();
				map.put("coach_id", coachId);
				map.put("user_id", DMGApplication.getId());
				new DmgHttpPost(false, this, true, handler,
						ConnectIP.book_delete_member_coach, DELETEMYCOACH, map)
						.run();
			} else {// 添加为我教练
				Map<String, String> map = new HashMap<String, String>();
				map.put("coach_id", coachId);
				map.put("user_id", DMGApplication.getId());
				new DmgHttpPost(false, this, true, handler,
						ConnectIP.book_newcoach_add, ADDMYCOACH, map).run();

			}
			break;
		case R.id.ll_phone://拨打教练电话
			// The phone was stored by fillData, so this branch needs a detail reply that carried a
			// non-empty phone.
			if (phone != null && !phone.equals("")) {
				// 展示是否拨打电话的窗口
				AlertDialogUtil.showDialogOk_Cance_View(getLayoutInflater(), ll_phone,
						new Do_Confirm() {

							@Override
							public void doConfirm() {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_DIAL);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// ACTION_DIAL only opens the dialer with the number filled in; the
								// user still has to place the call.
								intent.setData(Uri.parse("tel:" + phone));
								startActivity(intent);
							}
						}, new Do_Confirm() {

							// The cancel callback is empty on purpose here; nothing needs to
							// happen when the user declines.
							@Override
							public void doConfirm() {

							}
						}, "电话" + phone, "拨打电话", "取消", "确定");
			} else {
				MyToastUtils.ToastShow(getApplicationContext(), "此教练未留下电话");
			}
			break;
		default:
			break;
		}
	}
}
