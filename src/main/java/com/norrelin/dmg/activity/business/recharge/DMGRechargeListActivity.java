/*
 * Shows the full paged list of recharge offers, built on DMGBaseRefreshListActivity. loadDate
 * receives a page number, page size and request code, and sends the list request with this
 * activity as the callback. getRequestResult keeps the response and sets up the share icon from
 * its share fields. getNetResultList then returns the offers from that kept response. Each row is
 * a DMGRechargeListItemView made by the adapter, and tapping one opens the detail page with the
 * offer and its row position.
 */
package com.norrelin.dmg.activity.business.recharge;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGBaseRefreshListActivity;
import com.norrelin.dmg.components.common.DMGBaseAdapter;
import com.norrelin.dmg.components.recharge.DMGRechargeListItemView;
import com.norrelin.dmg.components.recharge.DMGRechargeListItemView.DMGAllOnClickListener;
import com.norrelin.dmg.constant.URLAddress;
import com.norrelin.dmg.modles.common.DMGResponseResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListRequestModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel;
import com.norrelin.dmg.modles.recharge.DMGRechargeListResultModel.DMGRechargeResultPack;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.FenXiangUtils;

import java.util.List;

/**
 * 类名：DMGRechargeListActivity<br>
 * 功能：充值页面<br>
 */
public class DMGRechargeListActivity extends DMGBaseRefreshListActivity {

	private DMGRechargeListResultModel resultModel;

	@Override
	protected void loadDate(String pageNum, String pageSize, int requestCode) {
		// 联网数据加载代码
		String url = "recharge/load.dmg";
		url = URLAddress.BASE_URL_NO_DMG + url;
		DMGRechargeListRequestModel requestModel = new DMGRechargeListRequestModel();
		requestModel.pageNum = pageNum;
		requestModel.pageSize = pageSize;
		// showFlag 1 is sent here, whereas the selection screen sends 2 for its short list.
		requestModel.showFlag = "1";
		VolleyManager.getInstance(mContext).addRequest(requestCode, url,
				requestModel, DMGRechargeListResultModel.class, this);
	}

	@Override
	protected void initTitleRight() {

	}

	@Override
	protected boolean isSetMargin() {
		return true;
	}

	@Override
	protected String[] emptyDateShowInfo() {
		return new String[] { "暂无优惠活动" };
	}

	@Override
	protected DMGBaseAdapter<?> createAdapter() {
		DMGBaseAdapter<DMGRechargeListItemView> adapter = new DMGBaseAdapter<DMGRechargeListItemView>() {

			@Override
			public DMGRechargeListItemView getItemView() {
				DMGRechargeListItemView itemView = new DMGRechargeListItemView(
						mContext);
				itemView.setClickListener(new DMGAllOnClickListener() {
					@Override
					public void onClick(DMGRechargeResultPack item, int position) {
						// 点击跳转到详情页面
						Intent intent = new Intent(mContext,
								DMGRechargeListDetailActivity.class);
						intent.putExtra("DMGRechargeResultPack", item);
						// The position is passed so the detail page can pick its banner style;
						// that page styles only positions 0 and 1.
						intent.putExtra("position", position);
						startActivity(intent);

					}
				});
				return itemView;
			}

			/**
			 * 设置
			 */
			@Override
			public void updateItem(DMGRechargeListItemView item, int position) {
				// Reads the row data from the adapter's own list by position and casts it to an
				// offer pack.
				DMGRechargeResultPack pack = (DMGRechargeResultPack) getDataList().get(position);
				item.updateItemView(pack, position);
			}

		};
		return adapter;
	}

	@Override
	protected void getRequestResult(DMGResponseResultModel obj) {
		resultModel = (DMGRechargeListResultModel) obj;
		// 分享设置
		showShareView(resultModel.shareTitle,resultModel.shareContent,resultModel.shareUrl);
	}

	@Override
	protected List<?> getNetResultList(DMGResponseResultModel obj) {
		// Returns the list from the model stored by getRequestResult rather than from obj, so
		// getRequestResult must already have run for this same response.
		return resultModel.rechargeInfoList;
	}

	@Override
	protected String getNetResultTotalNum(DMGResponseResultModel obj) {
		// No total count is supplied; null is handed back to the base class.
		return null;
	}

	@Override
	protected String getMainTitleText() {
		return "充值";
	}

	@Override
	protected View setHeaderOrTopView() {
		return null;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	/**
	 * 根据服务端返回的数据是否有shareUrl，判断是否显示分享view
	 * @param title 
	 * @param url 
	 * @param content 
	 */
	private void showShareView(final String title, final String content, final String url) {
		// A null url, or one of length 0 or 1, counts as no share link: the icon is cleared and
		// its listener removed. This means a later response without a url also hides sharing.
		if (url != null && url.length() > 1) {
			setRightImages(R.drawable.icon_invitation_share);
			// The listener captures the title, content and url of this response; the logo image
			// and "photo" are fixed arguments to FenXiangUtils.showShare.
			getRightImageView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 调用分享
					FenXiangUtils.showShare(DMGRechargeListActivity.this, title, content,
							ConnectIP.logoImage, url, "photo");
				}
			});
		} else {
			setRightImages(0);
			getRightImageView().setOnClickListener(null);
		}
	}

}
