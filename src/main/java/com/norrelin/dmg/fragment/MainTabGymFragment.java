/*
 * Renders a list of gyms handed in through setData, and opens the booking screen for the tapped
 * gym with its details as extras. setData only swaps the list reference, and noticeLoadData
 * triggers the redraw, so callers set data first and then notify. onCreate derives image sizes
 * from the screen width, onCreateView builds the list with a trailing footer row, and the adapter
 * formats prices and distance for each row.
 */
package com.norrelin.dmg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MainTabGymFragment extends BaseFragment {

	private ListView gymListView;
	private MyAdapter mAdapter;
	private List<DmgGym> gymList;
	/**
	 * Added after the gym rows, so its position equals the adapter's count, and the click listener
	 * relies on that to ignore taps on it.
	 */
	private View footerView;

	/** 上下文唯一值 使用Activity的Context */
	private Context mContext;
	// 圆角大小
	private int roundPx = 5;
	/**
	 * Zero until onCreate sets them from the screen width.
	 */
	private int picWidth = 0;
	private int picHeight = 0;

	/**
	 * The adapter reads gymList directly, so noticeLoadData must follow for the list to redraw.
	 */
	public void setData(List<DmgGym> list) {
		if (gymList != null) {
			gymList = null;
		}
		gymList = list;
	}

	/**
	 * The context given here, not getActivity, is used for inflating rows, sizing and the booking
	 * intent.
	 */
	public MainTabGymFragment(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 计算图片尺寸
		roundPx = CommonUtil.dip2px(this.getActivity(), 2.5f);
		// At 1080 px wide and a density of 3, 12dp is 36 px, so the width is 1044 and the height
		// is 1044 divided by the fixed ratio, truncated to 317.
		picWidth = CommonUtil.getScreenWidth(getActivity())
				- CommonUtil.dip2px(this.getActivity(), 12f);
		picHeight = (int) (picWidth / 3.2872340425531914);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.maintab_gymfragment, null);
		gymListView = (ListView) v.findViewById(R.id.maintab_gym_lv);
		gymListView.setDividerHeight(0);
		initView();
		gymListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long arg3) {
						// Skips the footer row, whose position equals getCount, so gymList is
						// never indexed past its end.
						if (position != mAdapter.getCount()) {
							Intent intent = new Intent(mContext,
									GymYardERP.class);
							intent.putExtra("gym_id",
									gymList.get(position).getId());
							intent.putExtra("name",
									gymList.get(position).getName());
							intent.putExtra("photo",
									gymList.get(position).getShowImage());
							intent.putExtra("reserveDay",
									gymList.get(position).getReserveDay());
							intent.putExtra("is_half",
									gymList.get(position).getIsHalf());
							intent.putExtra("existCoach",
									gymList.get(position).getExistCoach());
							intent.putExtra("latitude", gymList.get(position)
									.getLatitude().toString());
							intent.putExtra("longitude", gymList.get(position)
									.getLongitude().toString());
							// The minimum sale price is passed as text, so 25.5 becomes "25.5".
							intent.putExtra("diffPrice", gymList.get(position)
									.getMinsaleprice() + "");
							intent.putExtra("gym_type", gymList.get(position)
									.getGymType());
							String signedFlag = gymList.get(position)
									.getGymType();
							// isSigned is true only when the gym type is exactly "00001".
							if ("00001".equals(signedFlag)) {
								intent.putExtra("isSigned", true);
							} else {
								intent.putExtra("isSigned", false);
							}

							startActivity(intent);
						}
					}
				});
		return v;
	}

	/**
	 * 初始化无数据view
	 */
	private void initView() {
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.gym_list_item_null, null);
		// The footer is added before setAdapter, which older platform versions require.
		gymListView.addFooterView(footerView);
		mAdapter = new MyAdapter();
		gymListView.setAdapter(mAdapter);
	}

	@Override
	public void noticeLoadData() {
		// Redraws from whatever list the last setData call supplied.
		mAdapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {
		private DecimalFormat df = new DecimalFormat("#0.00");
		private DecimalFormat df1 = new DecimalFormat("#0.0");
		private ItemViewHold holder;
		private RelativeLayout.LayoutParams params;
		private DisplayImageOptions mOption;

		public MyAdapter() {
			// Screen width less 10dp, with a height of one third, so 1050 px gives 350.
			int width = CommonUtil.getScreenWidth(mContext)
					- CommonUtil.dip2px(mContext, 10);
			int heigth = width / 3;
			params = new RelativeLayout.LayoutParams(width, heigth);
			mOption = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.changguan_default_img)
					.showImageOnLoading(R.drawable.changguan_default_img)
					.showImageOnFail(R.drawable.changguan_default_img).build();
		}

		@Override
		public int getCount() {
			return (gymList == null || gymList.size() == 0) ? 0 : gymList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not used for lookups; the click handler reads gymList by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is an adapter field, so it is reset on every bind and is valid only
			// within this call.
			holder = null;
			if (convertView == null) {
				holder = new ItemViewHold();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gym_list_item_2_4, null);
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(picWidth,
						picHeight);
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

			DmgGym gym = gymList.get(position);
			holder.nameView.setText(gym.getName());

			double redprice;
			// With agreement state 0, only the minimum scj price appears in red. Otherwise the
			// minimum sale price is red and the scj price is shown struck through with the "起"
			// suffix.
			if (gym.getAgreementState() == (short) 0) {
				redprice = gym.getMinscj().doubleValue();
				holder.gym_list_item_favorable_old.setVisibility(View.GONE);
			} else {
				holder.gym_list_item_favorable_old.setVisibility(View.VISIBLE);
				redprice = gym.getMinsaleprice().doubleValue();
				double grayprice = gym.getMinscj().doubleValue();
				String tempPrice = df.format(grayprice);
				// Worked example: 25.0 formats to "25.00", where ".00" is found at index 2, so
				// "25" is shown. For 25.5 the text is "25.50", ".00" is absent, and the full text
				// stays.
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

			// The strike-through flag is added to the paint's flags on each bind.
			holder.gym_list_item_favorable_old.getPaint().setFlags(
					holder.gym_list_item_favorable_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.gym_list_item_focusnum.setText(gym.getFocusNum() + "人关注");
			// Distance is shown with one decimal, so 3.46 prints as "3.5km".
			holder.distanceView.setText(df1.format(gym.getDistance()) + "km");
			String url = ConnectIP.imageRoot
					+ gymList.get(position).getShowImage();
			// A null or empty image name gives an empty URL, so the loader shows the placeholder
			// set for empty addresses.
			if (gymList.get(position).getShowImage() == null
					|| gymList.get(position).getShowImage().isEmpty())
				url = "";
			ImageLoader.getInstance()
					.displayImage(url, holder.imageView, mOption);

			return convertView;
		}
	}

	/**
	 * Caches the row's views so recycled rows skip repeated findViewById calls.
	 */
	class ItemViewHold {
		private ImageView imageView;
		private TextView nameView;
		private TextView favorableView;
		private TextView gym_list_item_favorable_old;
		private TextView distanceView;
		private TextView gym_list_item_focusnum;
	}
}
