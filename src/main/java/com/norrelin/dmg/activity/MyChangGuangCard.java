/*
 * Shows a list of venue cards fetched from URL_MY_FIELD_CARD. initDate reads a text size into the
 * shared static size and starts one network request, whose reply arrives in onTaskSuccess or
 * onTaskFault keyed by NET_FOR_VENUE_CARD. On success the FrameLayout venue_card is cleared and
 * filled either with a ListView bound to MyVenueCardListAdapter or, when there are no cards, with
 * the placeholder built by gymNoResult. A failed request also ends in that placeholder, with an
 * error message. initView must have run before any reply arrives, since both paths write into
 * venueCardView.
 */
package com.norrelin.dmg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGBaseActivity;
import com.norrelin.dmg.components.common.DMGListAdapter;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.modles.wallet.DMGMyVenueCardListResultModel;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.CommonUtil;

import java.util.ArrayList;

public class MyChangGuangCard extends DMGBaseActivity {
	/**
	 * Request tag passed to VolleyManager and returned as Message.what, so both callbacks can tell
	 * this reply apart.
	 */
	private final static int NET_FOR_VENUE_CARD = 2;
	private View rootView;
	private FrameLayout venueCardView;
	/**
	 * Pixel text size read from R.dimen.text_size_wallet in initDate; it is static so the static
	 * CharacterStyle classes below can read it.
	 */
	private static int size = 0;

	private void netWorkForVenueCard() {
		// The progress dialog opened here is closed in onTaskSuccess.
		showProgressDailog();
		String url = URLAddress.URL_MY_FIELD_CARD;
		VolleyManager.getInstance(mContext).addRequest(NET_FOR_VENUE_CARD, url,
				null, DMGMyVenueCardListResultModel.class, this);
	}

	@Override
	public void onTaskFault(Message errorResult) {
		super.onTaskFault(errorResult);
		// Only the venue-card tag is handled here; other tags get only the base class handling.
		switch (errorResult.what) {
		case NET_FOR_VENUE_CARD:
			gymNoResult("查询场馆卡失败");
			break;
		}
	}

	@Override
	public void onTaskSuccess(Message successResult) {
		closeProgressDailog();
		switch (successResult.what) {
		case NET_FOR_VENUE_CARD:// 场馆卡
			DMGMyVenueCardListResultModel model = (DMGMyVenueCardListResultModel) successResult.obj;
			// Clearing first means a repeated reply replaces the previous list or placeholder
			// instead of stacking on top of it.
			venueCardView.removeAllViews();
			// A null model, a null list and an empty list all lead to the same empty-state
			// placeholder.
			if (model == null || model.gymCardList == null
					|| model.gymCardList.size() == 0) {
				gymNoResult("你还没有场馆卡哦～");
			} else {
				ListView listView = new ListView(mContext);
				listView.setPadding(20, 20, 20, 20);// 设置内边距
				// An empty ColorDrawable draws nothing, so the 20-pixel divider acts as a
				// transparent gap between cards.
				listView.setDivider(new ColorDrawable());
				listView.setDividerHeight(20);
				listView.setSelector(android.R.color.transparent);// 去点击的阴影
				listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

				MyVenueCardListAdapter adapter = new MyVenueCardListAdapter(
						mContext);
				ArrayList<DMGMyVenueCardListResultModel.GymCard> modelList = new ArrayList<DMGMyVenueCardListResultModel.GymCard>();
				DMGMyVenueCardListResultModel.GymCard pack = new DMGMyVenueCardListResultModel.GymCard();
				// The adapter receives the response list itself.
				adapter.setModelList(model.gymCardList);
				listView.setAdapter(adapter);
				venueCardView.addView(listView);
			}
			break;
		}
	}

	@Override
	protected void initTitleRight() {
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.my_changguancard, null);
		return rootView;
	}

	@Override
	protected void initView() {
		venueCardView = (FrameLayout) findViewById(R.id.venue_card);
	}

	@Override
	protected void initDate() {
		// This value must be set before any text uses MyCharacterStyle or My2CharacterStyle, which
		// apply it.
		size = mContext.getResources().getDimensionPixelSize(
				R.dimen.text_size_wallet);
		netWorkForVenueCard();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected String getMainTitleText() {
		return "我的场馆卡";
	}

	@Override
	protected boolean istTitleLeftBackIconViewShow() {
		return true;
	}

	@Override
	protected boolean isTitleRightViewShow() {
		return false;
	}

	/**
	 * Replaces the container's content with a centred column: a 300x300 image 180 pixels below the
	 * top and, when info is non-empty, a grey 16sp text 80 pixels below the image. A null or empty
	 * info shows the image alone.
	 */
	private void gymNoResult(String info) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = 180;
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams imaLayoutParams = new LinearLayout.LayoutParams(
				300, 300);
		imaLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundResource(R.drawable.gym_no_result);
		layout.addView(imageView, imaLayoutParams);
		if (!TextUtils.isEmpty(info)) {
			TextView infoView = new TextView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = 80;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			infoView.setTextSize(16);
			infoView.setText(info);
			infoView.setTextColor(Color.parseColor("#c1c0c0"));
			layout.addView(infoView, layoutParams);
		}
		// Clearing here leaves exactly one placeholder, even when an earlier list or placeholder
		// was shown.
		venueCardView.removeAllViews();
		venueCardView.addView(layout, params);
	}

	private static class MyVenueCardListAdapter extends
			DMGListAdapter<DMGMyVenueCardListResultModel.GymCard> {

		public MyVenueCardListAdapter(Context context) {
			super(context);
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHoder holder;
			DMGMyVenueCardListResultModel.GymCard pack = getModelList().get(
					position);
			// Views are built once per recycled row; the holder stored in the tag lets later calls
			// skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHoder();
				// Card width is the screen width less 18dp, and the height keeps a fixed
				// proportion. For example, a width of 1062 pixels gives 1062 / 2.4917… ≈ 426
				// pixels.
				int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 18);
				int height = (int) (width / 2.4917127071823204490331491712707);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				layoutParams.leftMargin = 10;
				layoutParams.alignWithParent = true;
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_mychangguancard, null);
				holder.item_rl_changguancard = (RelativeLayout) convertView
						.findViewById(R.id.item_rl_changguancard);
				holder.item_rl_changguancard.setLayoutParams(layoutParams);
				holder.tv_changguanname = (TextView) convertView
						.findViewById(R.id.tv_changguanname);
				holder.iv_changuguancard_icon = (ImageView) convertView
						.findViewById(R.id.iv_changuguancard_icon);
				holder.tv_remainderamount = (TextView) convertView
						.findViewById(R.id.tv_remainderamount);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoder) convertView.getTag();
			}

			holder.tv_number.setText("NO." + pack.cardNumber);
			holder.tv_remainderamount.setText("￥卡余额：" + pack.surplusMoney);
			holder.tv_changguanname.setText(pack.gymName);

			// Rows alternate styling: even positions get the green icon, the first background and
			// #90c013 name text, and odd positions get the yellow icon, the second background and
			// #fc9106. Because position is non-negative, one branch always runs, so a recycled row
			// never keeps the other colour.
			int pos = position % 2;
			if (pos == 0) {
				holder.iv_changuguancard_icon
						.setImageResource(R.drawable.changguancard_green);
				holder.item_rl_changguancard
						.setBackgroundResource(R.drawable.changguancard_bg_1);
				holder.tv_changguanname.setTextColor(Color
						.parseColor("#90c013"));
			} else if (1 == pos) {
				holder.iv_changuguancard_icon
						.setImageResource(R.drawable.changguancard_yellow);
				holder.item_rl_changguancard
						.setBackgroundResource(R.drawable.changguancard_bg_2);
				holder.tv_changguanname.setTextColor(Color
						.parseColor("#fc9106"));
			}

			return convertView;
		}

		private class ViewHoder {
			RelativeLayout item_rl_changguancard;
			ImageView iv_changuguancard_icon;
			TextView tv_changguanname;
			TextView tv_remainderamount;
			TextView tv_number;

		}
	}

	/**
	 * Sets the paint's text size to the static size, so it only has an effect after initDate has
	 * filled that value.
	 */
	private static class MyCharacterStyle extends CharacterStyle {// 此代码可以变成别的样式

		@Override
		public void updateDrawState(TextPaint tp) {
			// 设置字体大小
			tp.setTextSize(size);
		}

	}

	/**
	 * Behaves the same as MyCharacterStyle, using the same shared size.
	 */
	private static class My2CharacterStyle extends CharacterStyle {// 此代码可以变成别的样式

		@Override
		public void updateDrawState(TextPaint tp) {
			// 设置字体大小
			tp.setTextSize(size);
		}
	}
}
