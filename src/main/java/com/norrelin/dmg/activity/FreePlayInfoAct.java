/*
 * Shows one activity, chosen by the "ID" extra, as a pull-to-refresh list. The list header carries
 * the activity's cover, times, place, fee, level range and joined-user avatars, and the rows are
 * its topics, ten per page. Three requests use this activity as their listener and are told apart
 * by what: 100 fills the header through updataView, 200 appends a topic page to topicList, and 300
 * signs the user up. Header views keep the latest response in their tags for the click handlers to
 * read back. The bottom button either signs up or opens topic publishing, as its Boolean tag says.
 */
package com.norrelin.dmg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.invitation.HuaTiDetailAty;
import com.norrelin.dmg.activity.invitation.InvitationAddActivity2_5;
import com.norrelin.dmg.activity.order.FreePlayPayChoice;
import com.norrelin.dmg.activity.order.ParticipantsList;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.huitie.TopicPhoto;
import com.norrelin.dmg.modles.freeplay.DmgAcTopicView;
import com.norrelin.dmg.modles.freeplay.DmgActivityInfo;
import com.norrelin.dmg.modles.freeplay.DmgActivityInfoResp;
import com.norrelin.dmg.modles.freeplay.DmgActivityJoinResp;
import com.norrelin.dmg.modles.freeplay.DmgActivityJoinUser;
import com.norrelin.dmg.modles.freeplay.DmgActivitySnsTopicResp;
import com.norrelin.dmg.modles.freeplay.FreePlayInfoRequest;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.BitmapUtils;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.FreePlayShareDialog;
import com.norrelin.dmg.viewutils.MyToast;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.RoundCornersImageView;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.norrelin.dmg.constant.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data loads on start until one request succeeds. Every success, fault or exception callback
 * closes both progress dialogs and ends both refresh directions.
 */
public class FreePlayInfoAct extends BaseActivity implements DMGOnTaskFinishListener,View.OnClickListener{
	
	private View headerView;
	private FreePlayAdapter freePlayAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	
	private ImageView iv_back;
	private ImageView iv_share;
	private Button infoButton;
	
	private RelativeLayout header_warn;
	private TextView header_warn_tv;
	private ImageView infoImage;
	private ImageView infoTypeImage;
	private TextView infoTitle;
	private ImageView infoPublishImage;
	private TextView infoPublishName;
	private TextView infoDetail;
	private LinearLayout infoLayout;
	private View infoLayout_v;
	private LinearLayout infoLayout2;
	private ImageView infoLayout2iv;
	private TextView infoLayout2tv;
	private TextView infoActionTime;
	private TextView infoActionStatus;
	private TextView infoEndTime;
	private TextView infoAddr;
	private TextView toNavigation;
	private TextView infoCost;
	private TextView infoJoinCount;
	private TextView infoPrade;
	private LinearLayout infoJoinLayout;
	private ImageView infoJoinMore;
	
	/**
	 * Topics shown below the header, in response order. It is null until the first initList or
	 * page response, emptied by a refresh from page 1, and appended to by each later page.
	 */
	private List<DmgAcTopicView> topicList;
	
	/**
	 * Activity id sent with every request. It is set once by parseIntent and stays 0 when the
	 * intent carries neither the long nor the string form.
	 */
	private long id;
	/**
	 * False until any success callback runs. While it is false, each onStart shows a dialog and
	 * reloads the detail and the first topic page, so a failed first load is retried when the user
	 * returns to the screen.
	 */
	private boolean isFirst;
	/**
	 * Formats the fee with two decimals, e.g. 5 as 5.00 and 0.5 as 0.50.
	 */
	DecimalFormat df   = new DecimalFormat("#0.00");
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.freepaly_info);
		
		// initView must run before anything loads, since it creates freePlayAdapter and the list
		// that the load methods and callbacks use.
		initView();
		
		parseIntent();
		
		// opt uses the gym_photo_default1 placeholder for empty, loading and failed images and
		// serves the publisher photo and topic pictures. opt1 below uses default_photo and serves
		// user avatars.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.gym_photo_default1)
				.showImageOnLoading(R.drawable.gym_photo_default1)
				.showImageOnFail(R.drawable.gym_photo_default1);
		opt = builder.build();
		// Screen density, kept for PicImageLoadingListener to scale bitmap sizes; e.g. 2.0 on a
		// density-2 screen.
		if(scale_px == 0){
			DisplayMetrics dm = getResources().getDisplayMetrics();
			scale_px = dm.density;
		}
		DisplayImageOptions.Builder builder11 = new DisplayImageOptions.Builder();
		builder11.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnLoading(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo);
		opt1 = builder11.build();
	}
	
	private		DisplayImageOptions 	opt;
	private		DisplayImageOptions 	opt1;
	private float	scale_px;
	
	/**
	 * Created once, on the first itemShowPic call, with that call's thumbnail width.
	 */
	private		PicImageLoadingListener				RecommendpicImageLoadingListener;
	
	/**
	 * Resizes the target view to the loaded bitmap's size times scale_px, capped at ViewMaxWidth
	 * with the aspect ratio kept, and gives it a top margin of paddingTop. The view must sit in a
	 * LinearLayout, because LinearLayout params are set on it.
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener{
		int		ViewMaxWidth = 480;
		int		paddingTop;
		public PicImageLoadingListener(int ViewMaxWidth){
			this.ViewMaxWidth = ViewMaxWidth;
			// The default top margin is 5dp.
			paddingTop = CommonUtil.dip2px(mContext, 5);
		}
		public PicImageLoadingListener(int ViewMaxWidth , int paddingTop){
			this.ViewMaxWidth = ViewMaxWidth;
			this.paddingTop = paddingTop;
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !loadedImage.isRecycled() && view != null) {
				int picWid = 0;
				int picHei = 0;
				
				// A scale_px of 0 means density was never read, so raw pixel sizes are used.
				if(scale_px > 0f){
					picWid = (int)(loadedImage.getWidth() * scale_px);
					picHei = (int)(loadedImage.getHeight() * scale_px);
				}else{
					picWid = loadedImage.getWidth();
					picHei = loadedImage.getHeight();
				}
				if(ViewMaxWidth >= picWid){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( picWid, picHei);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					
					BitmapDrawable bbb = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bbb);
				}else{
					// The height follows the aspect ratio. A 150×100 bitmap at scale 2.0 gives
					// 300×200; with ViewMaxWidth 200 the view becomes 200 wide and 200 / (300/200)
					// = 133 high.
					int viewHeight = (int) ((double) ViewMaxWidth / ( (double) picWid * 1.0 / (double) picHei));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewMaxWidth, viewHeight);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					
					BitmapDrawable bbb = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bbb);
				}
				
			}
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	}
	
	/**
	 * Builds the list with headerView as its header and wires clicks on the back, share, expand,
	 * navigation, more-participants and bottom buttons. Pull-down maps to a full reload of the
	 * detail and page 1; pull-up maps to the next topic page.
	 */
	private void initView() {
		headerView = mInflater.inflate(R.layout.changda_infoa_header, null);
		
		header_warn = (RelativeLayout) headerView.findViewById(R.id.changda_header_warn_layout);
		header_warn_tv = (TextView) headerView.findViewById(R.id.changda_header_warn_tv);
		
		infoImage = (ImageView) headerView.findViewById(R.id.changda_yard_image);
		infoTypeImage = (ImageView) headerView.findViewById(R.id.changda_yard_type_image);
		infoTitle = (TextView) headerView.findViewById(R.id.changda_info_title);
		infoPublishImage = (ImageView) headerView.findViewById(R.id.changda_info_pusblish_type);
		infoPublishName = (TextView) headerView.findViewById(R.id.changda_info_publish_name);
		infoDetail = (TextView) headerView.findViewById(R.id.changda_info_detail_str);
		infoLayout = (LinearLayout) headerView.findViewById(R.id.changda_info_layout1);
		infoLayout_v = headerView.findViewById(R.id.changda_info_layout1_v);
		infoLayout2 = (LinearLayout) headerView.findViewById(R.id.changda_info_layout2);
		infoLayout2tv = (TextView) headerView.findViewById(R.id.changda_info_layout2_tv);
		infoLayout2iv = (ImageView) headerView.findViewById(R.id.changda_info_layout2_iv);
		infoActionTime = (TextView) headerView.findViewById(R.id.changda_info_action_time);
		infoActionStatus = (TextView) headerView.findViewById(R.id.changda_info_time_status);
		infoEndTime = (TextView) headerView.findViewById(R.id.changda_info_action_time_end);
		infoAddr = (TextView) headerView.findViewById(R.id.changda_info_addr);
		toNavigation = (TextView) headerView.findViewById(R.id.changda_info_navigation);
		infoCost = (TextView) headerView.findViewById(R.id.changda_info_charges);
		infoJoinCount = (TextView) headerView.findViewById(R.id.changda_info_people);
		infoPrade = (TextView) headerView.findViewById(R.id.changda_info_prade);
		infoJoinLayout = (LinearLayout) headerView.findViewById(R.id.changda_info_jion_layout);
		infoJoinMore = (ImageView) headerView.findViewById(R.id.changda_info_join_more);
		
		// The bottom button and the top-bar icons are looked up in the activity layout, not in
		// headerView.
		infoButton = (Button) findViewById(R.id.changda_info_button);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.image_share);
	
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		listView = mPullRefreshListView.getRefreshableView();
		
		freePlayAdapter = new FreePlayAdapter();
		
		// The header is added before setAdapter so it shows above the rows. ListView positions
		// therefore run one ahead of adapter positions.
		listView.addHeaderView(headerView);
		listView.setAdapter(freePlayAdapter);
		
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		infoLayout2.setOnClickListener(this);
		toNavigation.setOnClickListener(this);
		infoJoinMore.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initInfo();
				initList(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initList(false);
			}
		});
	}
	
	/**
	 * Long.valueOf throws NumberFormatException if the string extra is not numeric.
	 */
	private void parseIntent() {
		// A long "ID" extra wins. The string form is parsed only when the long is absent or 0, and
		// only if it is not empty.
		id = getIntent().getLongExtra("ID", 0);
		if(id == 0){
			String tempID = getIntent().getStringExtra("ID");
			if(tempID != null && tempID.length()>0){
				id = Long.valueOf(tempID);
			}
		}
	}

	@Override
	protected void onStart() {
		// Runs on first display and on every return to the screen until a success callback sets
		// isFirst. After that, data refreshes only through pull-down, a publish-topic result or a
		// payment result.
		if(!isFirst){
			CustomProgressDialogUtils.showDialog(FreePlayInfoAct.this);
			initInfo();
			initList(true);
		}
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updataView(DmgActivityInfoResp activityInfoResp) {
		if(activityInfoResp != null 
				&& activityInfoResp.code.equals("0") 
				&& activityInfoResp.getActivityInfo() != null){
			DmgActivityInfo activityInfo = activityInfoResp.getActivityInfo();

			iv_share.setTag(activityInfo);
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// The cover loads without memory or disk cache and with EXACTLY scaling. The listener
			// then swaps in a copy rounded to a 5dp corner radius.
			builder.cacheInMemory(false).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageForEmptyUri(R.drawable.good_play_default)
					.showImageOnLoading(R.drawable.good_play_default)
					.showImageOnFail(R.drawable.good_play_default)
					.considerExifParams(true);
			DisplayImageOptions options = builder.build();
			// imageLoader is assigned here, before updateJoin below uses it for avatars.
			imageLoader = ImageLoader.getInstance();
			ImageLoader.getInstance().displayImage( activityInfo.getAcPhoto(), 
													infoImage,
													options,
													new ImageLoadingListener() {
														@Override
														public void onLoadingStarted(String imageUri, View view) {}
														@Override
														public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
														@Override
														public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
															Bitmap bitmap = BitmapUtils.toRoundCorner(loadedImage, CommonUtil.dip2px(mContext, 5));
															if (view != null) {
																BitmapDrawable bbb = new BitmapDrawable(bitmap);
																((ImageView) view).setImageDrawable(bbb);
															}
														}
														@Override
														public void onLoadingCancelled(String imageUri, View view) {}
											});
			
			// Flags 1 and 2 each show their own badge; any other value clears the badge.
			switch (activityInfo.getPublisherFlag()) {
			case 1:
				infoTypeImage.setImageResource(R.drawable.goodplay_item_official);
				break;
			case 2:
				infoTypeImage.setImageResource(R.drawable.goodplay_item_daren);
				break;
			case 3:
				infoTypeImage.setImageBitmap(null);
				break;
			default:
				infoTypeImage.setImageBitmap(null);
				break;
			}
			
			infoTitle.setText(activityInfo.getAcTitle());
			imageLoader.displayImage(activityInfo.getPubPhoto(), infoPublishImage, opt);
			infoPublishName.setText(activityInfo.getPubName());
			infoDetail.setText(activityInfo.getAcContent());
			
			// Times are read in yyyy-MM-dd HH:mm:ss form. Characters 5–6 give the month, 8–9 the
			// day, and 11–15 the HH:mm of the begin and stop times, joined by a dash. A shorter
			// string makes substring throw StringIndexOutOfBoundsException.
			infoActionTime.setText(activityInfo.getAcBeginTime().substring(5, 7));
			infoActionTime.append("月");
			infoActionTime.append(activityInfo.getAcBeginTime().substring(8, 10));
			infoActionTime.append("日");
			infoActionTime.append(activityInfo.getAcBeginTime().substring(11, 16)+"-"+activityInfo.getAcStopTime().substring(11, 16));
			
			// updateJoin rebuilds the avatars and reports whether the logged-in user is among the
			// joined users. That Boolean goes on infoButton's default tag for onClick.
			boolean hasSelf = updateJoin(activityInfoResp.getJoinUserList());
			infoButton.setTag(hasSelf);
			infoButton.setTag(R.id.tag_second, activityInfo);
			if(hasSelf){
				infoButton.setText("发布话题");
			}else{
				infoButton.setText("我要报名");
			}
			
			// Open or closed is decided by comparing the close date with the response's sysTime,
			// not the device clock. If either fails to parse, the catch only prints the trace, and
			// the section visibility from the previous update stays.
			SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			try {
				Date dateEnd = sdf.parse(activityInfo.getAcCloseDate());
				Date dateNow = sdf.parse(activityInfo.getSysTime());
				if(dateEnd.getTime() > dateNow.getTime()){
					infoLayout.setVisibility(View.VISIBLE);
					infoLayout_v.setVisibility(View.VISIBLE);
					infoLayout2.setVisibility(View.GONE);
					
					// Only a joined user sees the warning bar. userType 1 gets the unpaid text
					// plus a toast; any other type gets the reminder to attend.
					if(hasSelf){
						header_warn.setVisibility(View.VISIBLE);
						if(activityInfo.getUserType().intValue() == 1){
							header_warn_tv.setText("您的报名还未支付，请在未支付中进行支付哦~");
							MyToast.myTost(FreePlayInfoAct.this, "您的报名还未支付，请在未支付中进行支付哦~");
						}else{
							header_warn_tv.setText("您已报名，请记得及时参加活动");
						}
					}else{
						header_warn.setVisibility(View.GONE);
					}
					
					// When the signup count equals capacity, the full state replaces the open
					// state. The detail section collapses and the button switches to publish mode
					// with tag true, even for users who did not join.
					if(activityInfo.getAcSignupNum() == activityInfo.getAcPeopleNum()){
						infoLayout.setVisibility(View.GONE);
						infoLayout_v.setVisibility(View.GONE);
						infoLayout2.setVisibility(View.VISIBLE);
						infoActionStatus.setText("已满员");
						
						infoButton.setText("发布话题");
						infoButton.setTag(true);
					}
				}else{
					// Past the close date: the details collapse, the ended status shows, the
					// button is in publish mode and the warning bar is hidden.
					infoLayout.setVisibility(View.GONE);
					infoLayout_v.setVisibility(View.GONE);
					infoLayout2.setVisibility(View.VISIBLE);
					infoActionStatus.setText("活动已结束");

					infoButton.setText("发布话题");
					infoButton.setTag(true);
					
					header_warn.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
			// Runs after the try block, so the close time is shown even when the date comparison
			// failed. It uses the same character positions as the begin time.
			infoEndTime.setText(activityInfo.getAcCloseDate().substring(5, 7));
			infoEndTime.append("月");
			infoEndTime.append(activityInfo.getAcCloseDate().substring(8, 10));
			infoEndTime.append("日");
			infoEndTime.append(activityInfo.getAcCloseDate().substring(11, 16));
			
			infoAddr.setText(activityInfo.getAcGym());
			toNavigation.setTag(activityInfo);
			
			// A positive amount shows as ￥ plus df's two-decimal form, e.g. 12.5 becomes ￥12.50.
			// Zero or less shows the free label.
			if(activityInfo.getAcAmount() > 0.0){
				infoCost.setText("￥"+df.format(activityInfo.getAcAmount()));
			}else{
				infoCost.setText("免费");
			}
			
			// E.g. 3 joined of 8 places shows 3/8 followed by the person unit.
			infoJoinCount.setText(activityInfo.getAcSignupNum()+"/"+activityInfo.getAcPeopleNum()+"人");
			
			// Levels are compared as truncated hundredths. 2.0 and 2.0 give 200 == 200 and print
			// one level; 2.0 and 3.5 give 200 vs 350 and print a range.
			if((int)(activityInfo.getAcLevelLow()*100) == (int)(activityInfo.getAcLevelHigh()*100)){
				infoPrade.setText("Lv"+activityInfo.getAcLevelLow());
			}else{
				infoPrade.setText("Lv"+activityInfo.getAcLevelLow()+"-Lv"+activityInfo.getAcLevelHigh());
			}
			
			infoJoinMore.setTag(activityInfoResp);
			
			// Each successful detail response turns pull-up loading back on, even if the last
			// topic page had turned it off.
			mPullRefreshListView.setPullLoadEnabled(true);
		}
	}
	
	/**
	 * Clears and refills infoJoinLayout with round avatars. Each avatar is square, sized to the
	 * layout's current height minus 10, and avatars are added while their widths plus a 10px gap
	 * still fit the layout's current width. Returns whether any user's id equals
	 * DMGApplication.getId(); every user is checked, including those whose avatar did not fit.
	 */
	private boolean updateJoin(List<DmgActivityJoinUser> joinUserList) {
		boolean hasself = false;
		
		infoJoinLayout.removeAllViews();
		
		// For a null or empty list, the layout stays empty and false is returned.
		if(joinUserList == null || joinUserList.size() == 0){
			return hasself;
		}
		int layoutwid = infoJoinLayout.getWidth();
		int iamgewid = infoJoinLayout.getHeight() -10;
		
		int padding  = 10;
		int widcount = 0;
		for (int i = 0; i < joinUserList.size(); i++) {
			// widcount adds each avatar's width before the fit test, and the gap only after an
			// avatar is added. With width 300 and height 50, each avatar takes 40 plus 10: the
			// sixth ends at 290 ≤ 300 and is shown, the seventh reaches 340 and is skipped. Since
			// widcount keeps growing, no later avatar is shown.
			widcount = widcount + iamgewid;
			
			DmgActivityJoinUser joinUser = joinUserList.get(i);
			if(joinUser != null && joinUser.getUserId().equals(DMGApplication.getId())){
				hasself = true;
			}
			if(widcount <= layoutwid){
				RoundImageView roundImageView = new RoundImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iamgewid, iamgewid);
				layoutParams.setMargins(0, 0, padding, 0);
				roundImageView.setLayoutParams(layoutParams);
				imageLoader.displayImage(joinUser.getUserPhoto(), roundImageView, opt1);
				
				infoJoinLayout.addView(roundImageView);
				widcount = widcount + padding;
			}
		}
		
		return hasself;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled screens change nothing.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case Constants.REQUEST_COODE_HUATIXIANGQING://话题详情返回
				// position is the adapter position that the row click passed to the detail screen.
				// The returned praise and comment counts are parsed as ints and written into that
				// topic, with no reload.
				String position = data.getStringExtra("position");
				if(!position.isEmpty()){
					DmgAcTopicView info = topicList.get(Integer.parseInt(position));
					info.setPraiseNum(Integer.parseInt(data.getStringExtra("praiseNum")));
					info.setCommentNum(Integer.parseInt(data.getStringExtra("commentNum")));
					freePlayAdapter.notifyDataSetChanged();
				}
				break;
			case Constants.REQUEST_COODE_FABUHUATI://发布话题
				CustomProgressDialogUtils.showDialog(FreePlayInfoAct.this);
				initInfo();
				initList(true);
				break;
			// A returned order with status "1" opens the share dialog for the activity held on
			// iv_share. The detail is reloaded for every OK result, so the header shows the new
			// sign-up state.
			case 1010:
				if (data != null) {
					LocaOrderinfo locaOrderinfo = (LocaOrderinfo) data.getSerializableExtra("LocaOrderinfo");
					if(locaOrderinfo != null && locaOrderinfo.getStatus().equals("1")){
						DmgActivityInfo activityInfo = (DmgActivityInfo) iv_share.getTag();
						if(activityInfo != null){
							String urlPath = activityInfo.getShareUrl();
							FreePlayShareDialog dialog = new FreePlayShareDialog(false, FreePlayInfoAct.this, urlPath, activityInfo.getAcTitle(), null);
							dialog.show();
						}
					}
				}
				initInfo();
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public void onTaskSuccess(Message result) {
		CustomProgressDialog.dismissDialog();
		isFirst = true;
		
		mPullRefreshListView.onPullDownRefreshComplete();
		mPullRefreshListView.onPullUpRefreshComplete();
		
		CustomProgressDialogUtils.dismissDialog();
		
		switch (result.what) {

		case 100:
			DmgActivityInfoResp activityInfoResp = (DmgActivityInfoResp) result.obj;
			updataView(activityInfoResp);
			
			break;
		case 200:
			// Page responses are appended. initList(true) has already emptied topicList before
			// page 1 is requested. A page with fewer than 10 topics is taken as the last one and
			// disables pull-up.
			if(topicList == null){
				topicList = new ArrayList<DmgAcTopicView>();
			}

			DmgActivitySnsTopicResp topicResp = (DmgActivitySnsTopicResp) result.obj;
			if(topicResp != null ){
				topicList.addAll(topicResp.getTopicList());
				if(topicResp.getTopicList().size() < 10){
					mPullRefreshListView.setPullLoadEnabled(false);
				}
			}
			
			freePlayAdapter.notifyDataSetChanged();
			
			break;
			
		case 300://活动报名
			DmgActivityJoinResp activityJoinResp = (DmgActivityJoinResp) result.obj;
			// Code "0" is a successful sign-up. The warning bar and the button switch to the
			// joined state at once, before any reload.
			if (activityJoinResp.code.equals("0")) {
				header_warn.setVisibility(View.VISIBLE);
				header_warn_tv.setText("您已报名，请记得及时参加活动");
				infoButton.setText("发布话题");
				infoButton.setTag(true);
				// A zero amount needs no payment, so the share dialog opens and the detail is
				// reloaded. Otherwise a LocaOrderinfo with status "0" is passed, with the order
				// id, title, amount and activity id, to FreePlayPayChoice, whose result arrives as
				// request 1010.
				if(activityJoinResp.getAcAmout() == 0.0){
					
					DmgActivityInfo activityInfo = (DmgActivityInfo) iv_share.getTag();
					if(activityInfo != null){
						String urlPath = activityInfo.getShareUrl();
						FreePlayShareDialog dialog = new FreePlayShareDialog(false, FreePlayInfoAct.this, urlPath, activityInfo.getAcTitle(), null);
						dialog.show();
					}
					
					initInfo();
					return;
				}else{
					LocaOrderinfo locaOrderinfo = new LocaOrderinfo();
					locaOrderinfo.setStatus("0");
					locaOrderinfo.setOrderID(activityJoinResp.getOrderId() + "");
					Intent intent = new Intent(this, FreePlayPayChoice.class);
					intent.putExtra("acTitle", activityJoinResp.getAcTitle());
					intent.putExtra("orderId", activityJoinResp.getOrderId());
					intent.putExtra("acAmout", activityJoinResp.getAcAmout());
					intent.putExtra("LocaOrderinfo", locaOrderinfo);
					intent.putExtra("dmgActivityId", activityJoinResp.getDmgActivityId());

					startActivityForResult(intent, 1010);
				}
				
			} else {
				// Codes 999 and 998 lead to login prompts, and 1, 2 and 3 each show their own
				// toast. Any other code does nothing.
				if(activityJoinResp.code.equals("999")){
					noticeReLogin();
				}else if(activityJoinResp.code.equals("998")){
					noticeLogin();
				}else if(activityJoinResp.code.equals("1")){
					MyToast.myTost(FreePlayInfoAct.this, "人数已满员");
				}else if(activityJoinResp.code.equals("2")){
					MyToast.myTost(FreePlayInfoAct.this, "报名失败请重试");
				}else if(activityJoinResp.code.equals("3")){
					MyToast.myTost(FreePlayInfoAct.this, "您已经报名，请勿重复报名");
				}
			}
			break;
		default:
			break;
		}
		
System.err.println("");
	}

	@Override
	public void onTaskFault(Message result) {
		CustomProgressDialog.dismissDialog();
		CustomProgressDialogUtils.dismissDialog();
		mPullRefreshListView.onPullDownRefreshComplete();
		mPullRefreshListView.onPullUpRefreshComplete();
		
System.err.println("");
	}

	@Override
	public void onTaskException(String errorCode, Message result) {
		CustomProgressDialog.dismissDialog();
		CustomProgressDialogUtils.dismissDialog();
		mPullRefreshListView.onPullDownRefreshComplete();
		mPullRefreshListView.onPullUpRefreshComplete();
		
System.err.println("");
	}
	
	/**
	 * Requests the detail as what 100. The dialog shown here is closed by whichever of the three
	 * callbacks runs.
	 */
	private void initInfo() {
		CustomProgressDialog.createDialog(this).show();
		
		FreePlayInfoRequest request = new FreePlayInfoRequest();
		request.activityId = id;
		
		VolleyManager.getInstance(this).addRequest(100, ConnectIP.URL_GOODPLAY_DETAIL, request, DmgActivityInfoResp.class, this);
	}
	
	/**
	 * Requests one page of 10 topics as what 200. With clear, it restarts at page 1 and empties
	 * topicList at once, so the list shows the empty placeholder while loading. Otherwise the page
	 * number is derived from the adapter count.
	 */
	private void initList(boolean clear) {
		FreePlayInfoRequest request = new FreePlayInfoRequest();
		request.pageSize = 10;
		request.activityId = id;
		
		if(clear){
			request.pageNum = 1;
			if(topicList == null){
				topicList = new ArrayList<DmgAcTopicView>();
			}else{
				topicList.clear();
			}
			freePlayAdapter.notifyDataSetChanged();
		}else{
			int d = freePlayAdapter.getCount();
			// getCount is 1 for an empty list, so pull-up then asks for page 2. 20 topics give
			// ceil(2.0)+1 = 3, and 25 topics give ceil(2.5)+1 = 4.
			int page = (int) (Math.ceil(d*1.0/10.0) + 1);
			request.pageNum = page;
		}
		
		VolleyManager.getInstance(this).addRequest(200, ConnectIP.URL_GOODPLAY_DETAIL_LIST, request, DmgActivitySnsTopicResp.class, this);
	}

	/**
	 * Sends the sign-up as what 300, carrying only the activity id. Its result is handled in case
	 * 300 of onTaskSuccess.
	 */
	private void join(){
		CustomProgressDialog.createDialog(this).show();
		
		FreePlayInfoRequest request = new FreePlayInfoRequest();
		request.activityId = id;
		VolleyManager.getInstance(this).addRequest(300, ConnectIP.URL_GOODPLAY_DETAIL_JOIN, request, DmgActivityJoinResp.class, this);
	}

	
	/**
	 * Returns true when logged in. Otherwise it shows a login notification dialog and returns
	 * false, so callers simply stop.
	 */
	private boolean validateIsLogin() {
		boolean flag = false;

		// 未登录提示
		if (!DMGApplication.isLogin()) {
			String msg[] = { "您还未登录,请按确认登录!" };
			NotificationDialog notificationDialog = new NotificationDialog(
					false, FreePlayInfoAct.this, "login", msg);
			notificationDialog.show();

		} else {
			flag = true;
		}

		return flag;
	}
	
	@Override
	public void onClick(View v) {
		// The handlers read their data from view tags set in updataView, so before the first
		// detail arrives the tagged buttons do nothing.
		switch (v.getId()) {
		case R.id.iv_back://返回
			finish();
			break;
		case R.id.changda_info_navigation://地址导航
			
			// Opens NearbyMapAty with the gym's coordinates and name; the address is sent empty.
			DmgActivityInfo activityInfo = (DmgActivityInfo) v.getTag();
			if (activityInfo != null) {
				Intent mapIntent = new Intent(getApplicationContext(), NearbyMapAty.class);
				mapIntent.putExtra("latitude", activityInfo.getGymLat());
				mapIntent.putExtra("longitude", activityInfo.getGymLon());
				mapIntent.putExtra("address", "");
				mapIntent.putExtra("name", activityInfo.getAcGym());
				startActivity(mapIntent);
			}
			
			break;
		case R.id.changda_info_layout2://隐藏 - 显示
			// Toggles the detail section that updataView collapses when the activity is full or
			// over. infoLayout_v is not toggled here.
			if(infoLayout.getVisibility() == View.VISIBLE){
				infoLayout.setVisibility(View.GONE);
				infoLayout2tv.setText("查看详情");
				infoLayout2iv.setBackgroundResource(R.drawable.icon_jiantou_down);
			}else {
				infoLayout.setVisibility(View.VISIBLE);
				infoLayout2tv.setText("收起");
				infoLayout2iv.setBackgroundResource(R.drawable.icon_jiantou_up);
			}
			break;
		case R.id.changda_info_join_more://查看更多
			if(!validateIsLogin()){
				break;
			}
			// Passes the whole detail response, including its join list, to ParticipantsList.
			DmgActivityInfoResp activityInfoResp = (DmgActivityInfoResp) v.getTag();
			if (activityInfoResp != null) {
				Intent intent = new Intent(this, ParticipantsList.class);
				intent.putExtra("DmgActivityInfoResp", activityInfoResp);
				startActivity(intent);
			}
			
			break;
		case R.id.image_share://分享
			DmgActivityInfo activityInfo1 = (DmgActivityInfo) v.getTag();
			if (activityInfo1 != null) {
				String urlPath = activityInfo1.getShareUrl();
				FenXiangUtils.showShare(FreePlayInfoAct.this, activityInfo1.getAcTitle(), activityInfo1.getAcContent(), ConnectIP.logoImage, urlPath, "photo");
			}
			break;
		case R.id.changda_info_button://报名按钮
			
			if(!validateIsLogin()){
				break;
			}
			
			Boolean hasSelf = (Boolean) v.getTag();
			// Joined users, full activities and closed activities all publish a topic here.
			// Request REQUEST_COODE_FABUHUATI reloads everything on return.
			if(hasSelf != null && hasSelf){//发布话题
				Intent intent = InvitationAddActivity2_5.createIntent(this, id+"" , "huati");
				startActivityForResult(intent, Constants.REQUEST_COODE_FABUHUATI);
			}else{//我要报名
				// tag_second holds the activity only after a successful detail response, so a
				// sign-up click before that does nothing.
				if(v.getTag(R.id.tag_second) != null){
					join();
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 每个话题Item的点击：分享或进入话题详情
	 */
	class ItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.changda_info_share_tv://分享
			case R.id.changda_info_share:
				DmgAcTopicView acTopicView1 = (DmgAcTopicView) v.getTag();
				if (acTopicView1 != null) {
					String urlPath = acTopicView1.getShareUrl();
					FenXiangUtils.showShare(v.getContext(), acTopicView1.getTitle(), "", ConnectIP.logoImage, urlPath, "photo");
				}
				
				break;

			default://条目
				DmgAcTopicView acTopicView = (DmgAcTopicView) v.getTag(R.id.tag_second);
				// tag_threed holds the row position set in getView and is returned by the detail
				// screen under request REQUEST_COODE_HUATIXIANGQING.
				int position = (int) v.getTag(R.id.tag_threed);
				if (acTopicView != null) {
					startActivityForResult(HuaTiDetailAty.createIntent(FreePlayInfoAct.this, acTopicView.getTopicId() + "" , acTopicView.getUserId() + "", position + "") , Constants.REQUEST_COODE_HUATIXIANGQING);
				}
				break;
			}
		}
	}

	/**
	 * Rows mirror topicList. A null or empty list still reports one row, so a blank placeholder
	 * sits below the header.
	 */
	public class FreePlayAdapter extends BaseAdapter {

		ItemClick itemClick = new ItemClick();

		@Override
		public int getCount() {
			return (topicList == null || topicList.size() == 0) ? 1 : topicList.size();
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

			if( position == 0 && (topicList == null || topicList.size() == 0)){
				convertView = new View(mContext);
			}else{
				ViewHold hold = null;
				if(convertView != null && convertView.getTag() != null){
					hold = (ViewHold) convertView.getTag();
				}else{
					hold = new ViewHold();
					convertView = mInflater.inflate(R.layout.changda_infoa_item, null);
					hold.titleLayout = (LinearLayout) convertView.findViewById(R.id.changda_info_item_layout);
					hold.userImage = (RoundImageView) convertView.findViewById(R.id.changda_info_item_photo);
					hold.userName = (TextView) convertView.findViewById(R.id.changda_info_item_name);
					hold.userPrade = (TextView) convertView.findViewById(R.id.changda_info_item_prade);
					hold.userPublishTime = (TextView) convertView.findViewById(R.id.changda_info_item_publishtime);
					hold.publishTitle = (TextView) convertView.findViewById(R.id.changda_info_item_title);
					hold.publishContent = (TextView) convertView.findViewById(R.id.changda_info_item_content);
					hold.imageLayout = (LinearLayout) convertView.findViewById(R.id.changda_info_image_layout);
					hold.heartNum = (TextView) convertView.findViewById(R.id.changda_info_heart_num);
					hold.commentNum = (TextView) convertView.findViewById(R.id.changda_info_comment_num);
					hold.shareImageTV = (TextView) convertView.findViewById(R.id.changda_info_share_tv);
					hold.shareImage = (ImageView) convertView.findViewById(R.id.changda_info_share);
					convertView.setTag(hold);
				}
				// The section title shows only above the first topic.
				if(position == 0){
					hold.titleLayout.setVisibility(View.VISIBLE);
				}else{
					hold.titleLayout.setVisibility(View.GONE);
				}
				DmgAcTopicView acTopicView = topicList.get(position);
				convertView.setTag(R.id.tag_second, acTopicView);
				convertView.setTag(R.id.tag_threed, position);
				
				imageLoader.displayImage(acTopicView.getUserPhoto(), hold.userImage, opt1);
				hold.userName.setText(acTopicView.getUsername());
				hold.userPrade.setText(getLV(acTopicView.getUserLevel()));
				// When getCount is exactly 1, the publish time is blanked.
				if(getCount() == 1){
					hold.userPublishTime.setText(null);
				}else{
					hold.userPublishTime.setText(CommonUtil.getMyCircleTime(acTopicView.getTime()));
				}
				//标题
				hold.publishTitle.setText(null);
				// Pin and highlight badges are image spans over a one-character label followed by
				// a space. After the two characters are appended, the span covers [length-2,
				// length-1), so the drawable replaces the label. With both flags set, the spans
				// cover [0,1) and [2,3).
				SpannableStringBuilder builder = new SpannableStringBuilder();
				
				// Concatenating with "" never yields an empty string, so only the equals test
				// decides whether the badge is added.
				if(!TextUtils.isEmpty(acTopicView.getTopFlag()+"")){
					if("1".equals(acTopicView.getTopFlag()+"")){//置顶
						int wid = CommonUtil.dip2px(mContext, 33);
						int hei = CommonUtil.dip2px(mContext, 18.5F);
						Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_top_s);
						drawable.setBounds(0, 0, wid, hei);
						ImageSpan imageSpan = new ImageSpan(drawable);
						
						builder.append("顶 ");
						builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
					}
				}
				if(!TextUtils.isEmpty(acTopicView.getHotFlag()+"")){
					if("1".equals(acTopicView.getHotFlag()+"")){//精华
						int wid = CommonUtil.dip2px(mContext, 15);
						int hei = CommonUtil.dip2px(mContext, 18.5F);
						Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_jing_s);
						drawable.setBounds(0, 0, wid, hei);
						ImageSpan imageSpan = new ImageSpan(drawable);
						
						builder.append("精 ");
						builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				hold.publishTitle.setText(builder);
				hold.publishTitle.append(acTopicView.getTitle() == null ? "" : acTopicView.getTitle());
				
				
				
				hold.publishContent.setText(acTopicView.getContent());
				
				hold.imageLayout.removeAllViews();
				// The photo strip is hidden only when isExistPhoto is not 1 and there are no
				// photos. With isExistPhoto 1 and no photos, it stays visible and empty.
				if(acTopicView.getIsExistPhoto() != 1 && (acTopicView.getTopicPhotos() == null || acTopicView.getTopicPhotos().size() <=0 )){
					hold.imageLayout.setVisibility(View.GONE);
				}else{
					hold.imageLayout.setVisibility(View.VISIBLE);
					itemShowPic(hold.imageLayout, acTopicView.getTopicPhotos());
				}
				hold.heartNum.setText(acTopicView.getPraiseNum()+"");
				hold.commentNum.setText(acTopicView.getCommentNum()+"");
				
				// Listeners and tags are set again on every bind, so a recycled row points at its
				// current topic.
				convertView.setOnClickListener(itemClick);
				hold.shareImage.setTag(acTopicView);
				hold.shareImage.setOnClickListener(itemClick);
				hold.shareImageTV.setTag(acTopicView);
				hold.shareImageTV.setOnClickListener(itemClick);
			}
			
			return convertView;
		}
		
		/**
		 * 条目图片展示
		 * @param layout
		 * @param topicPhotos
		 */
		private void itemShowPic(LinearLayout layout , List<TopicPhoto> topicPhotos){
			// Shows at most 4 square thumbnails of equal width: a quarter of the screen width
			// minus 54dp. E.g. a 1080px screen where dip2px(54) is 162 gives (1080-162)/4 = 229px.
			// Entries without smallPicUrl are skipped, which can leave fewer than 4.
			if(topicPhotos != null && topicPhotos.size() > 0){
				int width  = (CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 30 + 20 + 4))/4;
				int paddingTop = CommonUtil.dip2px(mContext, 0);
				int paddingLeft = CommonUtil.dip2px(mContext, 8);
				
				if(RecommendpicImageLoadingListener == null)
					RecommendpicImageLoadingListener = new PicImageLoadingListener(width);
				
				layout.removeAllViews();
				
				int size = 0;
				if(topicPhotos.size() > 4){
					size = 4;
				}else{
					size = topicPhotos.size();
				}
				
				for (int i = 0; i < size; i++) {
					
					final TopicPhoto info = topicPhotos.get(i);
					if(TextUtils.isEmpty(info.smallPicUrl)){
						continue;
					}
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
					RoundCornersImageView imageView = (RoundCornersImageView) view.findViewById(R.id.image_show_item);
					
					// With more than one photo, each thumbnail loads the small picture; a lone
					// photo loads the full picUrl into the same square. Every image but the first
					// gets an 8dp left margin.
					if(topicPhotos.size() > 1){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( width, width);
						params.setMargins((i == 0 ? 0 : 1) * paddingLeft, paddingTop, 0, 0);
						imageView.setLayoutParams(params);   
						  
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// With false, the loader sizes the image from the layout params just set
						// rather than from the measured view.
						ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
						imageLoader.displayImage(info.smallPicUrl, imagetViewAware, opt, null);
					}else{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( width, width);
						params.setMargins((i == 0 ? 0 : 1) * paddingLeft, paddingTop, 0, 0);
						imageView.setLayoutParams(params);   
						  
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
						imageLoader.displayImage(info.picUrl, imagetViewAware, opt, null);
					}
					layout.addView(view);
					
				}
			}
			
		}
		/**
		 * Maps a code starting with 0000 to a level label. 00001 to 00009 give LV 1.0 to LV 5.0 in
		 * steps of 0.5, 000010 to 000012 give LV 5.5, 6.0 and 7.0, and 00000 gives the beginner
		 * label. Null, empty or unprefixed codes give the not-filled label. A prefixed code
		 * matching no case, such as 000013, is returned unchanged.
		 */
		private String getLV(String playLevel) {
			if (playLevel == null || playLevel.equals("") || !playLevel.startsWith("0000")) {
		    	return "未填写";
			}
			if(playLevel.equals("00001")){
				playLevel = "LV 1.0";
			}
			if(playLevel.equals("00002")){
				playLevel = "LV 1.5";
			}
			if(playLevel.equals("00003")){
				playLevel = "LV 2.0";
			}
			if(playLevel.equals("00004")){
				playLevel = "LV 2.5";
			}
			if(playLevel.equals("00005")){
				playLevel = "LV 3.0";
			}
			if(playLevel.equals("00006")){
				playLevel = "LV 3.5";
			}
			if(playLevel.equals("00007")){
				playLevel = "LV 4.0";
			}
			if(playLevel.equals("00008")){
				playLevel = "LV 4.5";
			}
			if(playLevel.equals("00009")){
				playLevel = "LV 5.0";
			}
			if(playLevel.equals("000010")){
				playLevel = "LV 5.5";
			}
			if(playLevel.equals("000011")){
				playLevel = "LV 6.0";
			}
			if(playLevel.equals("000012")){
				playLevel = "LV 7.0";
			}
			if(playLevel.equals("00000")){
				playLevel = "初学者";
			}
			return playLevel;
		}
	}

	/**
	 * Holds a row's child views. It is stored as the row's default tag, so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHold {
		LinearLayout titleLayout;
		RoundImageView userImage;
		TextView userName;
		TextView userPrade;
		TextView userPublishTime;
		TextView publishTitle;
		TextView publishContent;
		LinearLayout imageLayout;
		TextView heartNum;
		TextView commentNum;
		TextView shareImageTV;
		ImageView shareImage;
	}
}
