/*
 * Pager adapter for the banner carousel, where each page is a full-width ImageView loaded from the
 * item's picUrl through Universal Image Loader. instantiateItem picks a target screen from the
 * item's advertType. It then wires a click that records a Umeng event for two of the types before
 * starting that screen. The from tag is "home" unless given, and it matters only for pay adverts,
 * where it sets the wallet return flag on the application.
 */
package com.norrelin.dmg.adapter.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrelin.dmg.activity.FreePlayInfoAct;
import com.norrelin.dmg.activity.WebActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeListActivity;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.banner.BannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private final static String TAG = "BannerPagerAdapter";
	private boolean DEBUG = true;
	/**
	 * The list is kept by reference; a null list becomes an empty one, so getCount returns 0.
	 */
	private List<BannerItem> mBannerItems;
	//数据来源标志
	private String from = "home";
	
	public BannerPagerAdapter(List<BannerItem> bannerItems) {
		if(bannerItems == null){
			mBannerItems = new ArrayList<BannerItem>();
		}else{
			mBannerItems = bannerItems;
		}
	}
	
	public BannerPagerAdapter(List<BannerItem> bannerItems,String from) {
		this.from = from ;
		if(bannerItems == null){
			mBannerItems = new ArrayList<BannerItem>();
		}else{
			mBannerItems = bannerItems;
		}
	}

	@Override
	public int getCount() {
		return mBannerItems.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so reference identity is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		ImageView iv = new ImageView(container.getContext());
		iv.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		final BannerItem item = mBannerItems.get(position);

		String url = item.picUrl;

		Intent intent = null;
		final Context context = container.getContext();
		if(DEBUG) {
			Log.d(TAG, "type:" + item.advertType);
		}
		// Types with no case leave intent null, and their banner does nothing when tapped.
		switch (item.advertType) {
			/*
			 * 根据广告类型决定Banner点击时跳转的activity，跳转到h5界面的广告会跳转到WebActivity
			 */
		case BannerItem.TYPE_INVITATION:
			if(DEBUG) {
				Log.d(TAG, "resourceId:" + item.resourceId);
			}
			// The resource id is passed as text; the other two arguments are left empty.
			intent = InvitationDetailsActivity.createIntent(context, String.valueOf(item.resourceId), "", "");
			break;
		case BannerItem.TYPE_URL:
			intent = new  Intent(context, WebActivity.class);
			intent.putExtra("url",item.activityUrl);
			intent.putExtra("content",item.content);
			intent.putExtra("title",item.title);
			break;
		case BannerItem.TYPE_PAY_AD:
			//判断来源 用于跳转我的钱包界面给的不同的返回值
			if(from.equals("home")){
				// The flag is written when the page is built, before any tap happens.
				DMGApplication.flagForMyWallet = 1 ;
			}else{
				DMGApplication.flagForMyWallet = 2 ;
			}
			intent = new Intent(context, DMGRechargeListActivity.class);
			break;
		case BannerItem.TYPE_SHAREACTION:
			intent = new  Intent(context, WebActivity.class);
			intent.putExtra("url",item.activityUrl);
			intent.putExtra("content",item.content);
			intent.putExtra("title",item.title);
			// Only this branch passes the advert type, which lets WebActivity tell TYPE_SHAREACTION
			// from TYPE_URL.
			intent.putExtra("type",item.advertType);
			break;
		case BannerItem.TYPE_FREEPLAYCTION:
			intent = new Intent(context,FreePlayInfoAct.class);
			intent.putExtra("ID",item.resourceId);
			break;	
		default:
			break;
		}
		
		//使用universalImageLoader加载图片
		DisplayImageOptions banneroptions = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)   //加载图片尽可能小
		.build();
		
		// Loading is asynchronous: the page is added and returned before the image arrives, and
		// images are kept in the disc cache.
		ImageLoader.getInstance().displayImage(url, iv,banneroptions);
		
		// Copied to a final local so the click listener can capture it.
		final Intent finalIntent = intent;
		if (intent != null) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//按广告类型统计友盟点击事件
					switch (item.advertType) {
					// TYPE_URL taps count as "tennis_ad" and pay-advert taps as "gymlist_ad"; the
					// other types send no event.
					case BannerItem.TYPE_URL:
						MobclickAgent.onEvent(context.getApplicationContext(), "tennis_ad");
						break;
					case BannerItem.TYPE_PAY_AD:
						MobclickAgent.onEvent(context.getApplicationContext(), "gymlist_ad");
						break;
					default:
						break;
					}
					context.startActivity(finalIntent);
				}
			});
		} else {
			iv.setOnClickListener(null);
		}
		// The page has to be attached to the container here; destroyItem later removes this same
		// view.
		container.addView(iv);
		return iv;
	}
}
