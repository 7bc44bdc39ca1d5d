/*
 * Shows one topic post with its paged comments, and lets a signed-in user reply with text and
 * photos, praise the post, share it, and limit the list to the post author's comments. onCreate
 * reads the topic id and calls getDataFromServer. Each response lands in a UIHandler, which fills
 * the header through initHeadViewData and the list through initCommenListData. Replying runs in a
 * fixed order: repeateInvitation checks the draft, uploadImage pushes each picked photo to the OSS
 * bucket on a worker thread, then UIHandle sends the reply and, on success, clears the draft and
 * reloads page 1. addBitmapStr appends to photos and content together, and the thumbnail delete
 * button removes from both at the same position.
 */
package com.norrelin.dmg.activity.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.commom.BigImageActivity;
import com.norrelin.dmg.addimg.ViewPagerPicActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.PhotoInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_imageInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_postInfo;
import com.norrelin.dmg.db.bean.snsbean.Sns_post_comment;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_invitationDetails_shell;
import com.norrelin.dmg.json.shell.Sns_invitationPraise_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.BitmapUtils;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DloadFile;
import com.norrelin.dmg.utils.FenXiangUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.LLFListView;
import com.norrelin.dmg.viewutils.RoundImageView;
import com.norrelin.dmg.viewutils.SettingPhoto;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.norrelin.dmg.constant.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HuaTiDetailAty extends BaseActivity  implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{
	/**
	 * Log tag used by the upload callbacks in uploadImage.
	 */
	private static final String TAG = "InvitationDetails";

	/**
	 * Character cap on the reply box. It is passed with et_message to the
	 * CharacterLimitTextWatcher in initData, whose limit listener is LimitListener.
	 */
	private static final int MAX_LIMIT_COUNT = 500;
	private final String TAG_NEW = "CommenAdapter";

	/**
	 * Page size sent with every getTopicDetail request.
	 */
	private final int request_count = 20;
	/**
	 * Post header from the last successful detail response; null until one arrives. Sharing, the
	 * author filter, the landlord badge in each comment row and finish all read it.
	 */
	private Sns_postInfo currentPostInfo;
	/**
	 * 1-based page of comments. A refresh resets it to 1 and a load-more raises it before the
	 * request. A load-more that fails or returns no rows lowers it again, so a retry asks for the
	 * same page: on page 2, a pull up requests 3, and an empty reply puts it back to 2.
	 */
	private int currentPage = 1;

	/**
	 * Header image URLs in the order of imageInfoArrayList, handed to ViewPagerPicActivity with
	 * the tapped index; addViewToScroll rebuilds it.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * What-codes for the reply and praise results; both are handled in UIHandle.
	 */
	private static final int MSG_REPLY = 200;
	private static final int MSG_PRAISE = 201;
	/**
	 * Content URI of the last gallery pick, read in onActivityResult.
	 */
	private Uri imageUri;
	private PullToRefreshListView refresh_listview;
	/**
	 * Images of the post header, replaced on each detail response that carries an images array.
	 */
	private ArrayList<Sns_imageInfo> imageInfoArrayList;
	private ListView mListView;
	private CommenAdapter adapter;
	/**
	 * Topic id from the launching intent; when it is empty, getDataFromServer sends no request.
	 */
	private String invitationServerId;
	/**
	 * Author filter sent with every detail request: "0" asks for all comments, and the post
	 * author's userId asks for the author's comments only.
	 */
	private String viewUserId;

	private LinearLayout linear_content;
	private Intent intent;
	private RelativeLayout rl_operate;

	private View headView;
	private ArrayList<PhotoInfo> photos;
	/**
	 * commentId of the comment being replied to, sent to ReplyTopic; 0 means the reply goes to the
	 * post author and goes with the default hint.
	 */
	private long longCommand = 0;

	private EditText et_message;
	/**
	 * Trimmed reply text captured in repeateInvitation before the upload starts and read later by
	 * UIHandle when the reply is sent.
	 */
	private String mContent;
	/**
	 * Thumbnail Bitmaps shown in content_view; addBitmapStr is the only place that adds to it.
	 */
	private ArrayList content;

	/**
	 * Feeds the picked-image thumbnails to content_view, each with a delete button.
	 */
	class ImageChooseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return content.size();
		}

		@Override
		public Object getItem(int position) {
			return content.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vv = convertView;
			if (vv == null) {
				vv = HuaTiDetailAty.this.getLayoutInflater().inflate(R.layout.item_image, null);
			}
			final ImageView image_View_delete = (ImageView) vv.findViewById(R.id.image_View_delete);
			ImageView image_View = (ImageView) vv.findViewById(R.id.image_View);
			// The cast holds because addBitmapStr only ever adds Bitmaps to content.
			final Bitmap bitmap = (Bitmap) content.get(position);
			if (bitmap != null) {
				image_View.setImageBitmap(bitmap);
			}
			// The listener is set again on every getView call, so a recycled row deletes the entry
			// at its current position.
			image_View_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// content loses the Bitmap by identity, photos the entry at the same position;
					// with two images, deleting the first removes index 0 from both. Rebinding
					// redraws the strip, and judgeAdd brings the add button back once content is
					// empty.
					content.remove(bitmap);
					photos.remove(position);
					content_view.bindLinearLayout();
					judgeAdd();

				}
			});
			return vv;
		}
	}

	private ImageChooseAdapter imageChooseAdapter;
	/**
	 * Set after a successful reply so that the reload that follows scrolls to the last comment;
	 * initCommenListData clears it after that scroll.
	 */
	private boolean IS_REPLY;
	private CharacterLimitTextWatcher mLimitTextWatcher;
	private LinearLayout ll_add;
	private ImageView iv_add_image;
	private LLFListView content_view;
	private ImageView add_image;
	private SettingPhoto sp;
	private ImageView iv_back;
	private CharacterLimitTextWatcher.OnLimitListener mLimitListener;
	private ImageView image_share;
	private TextView tv_title;
	private TextView mPicTextTip;

	// Handler消息记录
	private UIHandle mHandler = new UIHandle(this);

	/**
	 * The call order matters: initView inflates headView, which initHeadView searches, and
	 * initData creates the lists and adapters that the listeners from setLisnter use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_details);
		// OSS bucket that uploadImage writes the picked photos into.
		bucket = DMGApplication.getOssService().getOssBucket(ConnectIP.bucketName);
		intent = getIntent();
		invitationServerId = intent.getStringExtra("invitationServerId");
		msgId = intent.getStringExtra("msgId");
		from = intent.getStringExtra("from");
		// msgId becomes "" when absent, so the detail request never carries null for it.
		if (TextUtils.isEmpty(msgId)) {
			msgId = "";
		}
		// Screen density used by PicImageLoadingListener to scale loaded bitmaps; at density 3.0 a
		// 200 px wide bitmap is laid out 600 px wide.
		if (scale_px == 0.0f) {
			scale_px = getResources().getDisplayMetrics().density;
		}

		initView();
		initHeadView();
		initData();
		setLisnter();
		// First load: page 1, with isFirst true, so refreshFlag goes out as "0"; every later call
		// sends "1".
		getDataFromServer(true,true);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// add placeHolder
		builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true).showImageForEmptyUri(R.drawable.gym_photo_default1)
				.showImageOnLoading(R.drawable.gym_photo_default1).showImageOnFail(R.drawable.gym_photo_default1);
		opt = builder.build();
	}

	/**
	 * Only from and msgId are saved. onCreate reads both from the intent again, and
	 * onRestoreInstanceState, which runs after onCreate, then overwrites them with these saved
	 * values.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("from", from);
		outState.putString("msgId", msgId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		from = savedInstanceState.getString("from");
		msgId = savedInstanceState.getString("msgId");
	}

	/**
	 * Replaces the intent that getIntent returns, which finish reads for the position extra, and
	 * resets the title.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		tv_title.setText("话题详情");
		super.onNewIntent(intent);
	}

	private View mPraiseContainer;
	private ImageView mPraiseIcon;
	/**
	 * Praise state as the strings "true" or "false"; every check compares with "false", so any
	 * other value counts as praised.
	 */
	private String mPraiseStatus = "false";
	/**
	 * userId of the post author, stored by initHeadViewData.
	 */
	private String mFloorUserID = "";
	/**
	 * Extra id sent with each detail request; never null after onCreate.
	 */
	private String msgId;
	private String from;

	private void initView() {
		LayoutInflater inflater = getLayoutInflater();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("话题详情");
		txt_only_louzhu = (TextView) findViewById(R.id.txt_only_louzhu);
		image_share = (ImageView) findViewById(R.id.image_share);

		et_message = (EditText) findViewById(R.id.et_leave_message);

		ll_add = (LinearLayout) findViewById(R.id.ll_add_img);
		iv_add_image = (ImageView) findViewById(R.id.iv_add_image);
		add_image = (ImageView) findViewById(R.id.add_image);
		content_view = (LLFListView) findViewById(R.id.content_view);
		rl_operate = (RelativeLayout) findViewById(R.id.rl_operate);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mPicTextTip = (TextView) findViewById(R.id.reply_pic_text_tip);
		mPicTextTip.setText(getResources().getString(R.string.tip_choose));

		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		mListView = refresh_listview.getRefreshableView();
		// Inflated without a parent and added as the list header, hidden until initHeadViewData
		// gets a post, so list positions of comments start after it.
		headView = inflater.inflate(R.layout.invitation_details_top_layout, null);
		headView.setVisibility(View.GONE);
		mListView.addHeaderView(headView);
		mListView.setDividerHeight(0);


		// As soon as the list starts moving, the keyboard and image panel are hidden. If the reply
		// box holds only blanks, the reply target goes back to the post author. Any exception, for
		// example when getCurrentFocus returns null, is swallowed.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView absListView, int scrollState) {
						if (scrollState != SCROLL_STATE_IDLE) {
							try {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(HuaTiDetailAty.this.getCurrentFocus().getWindowToken(), 0);
								ll_add.setVisibility(View.GONE);
								mPicTextTip.setVisibility(View.GONE);
								String txt = et_message.getText().toString();
								if (txt == null || txt.trim().length() == 0) {
									longCommand = 0;
									et_message.setText("");
									et_message.setHint("回复楼主：");
								}
							} catch (Exception e) {
							}
						}

					}

					@Override
					public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});
		// Tapping the box goes to the et_leave_message case in onClick, which hides the image
		// panel.
		et_message.setOnClickListener(this);
	}


	/**
	 * Creates the lists and adapters that the response handlers and click listeners use, so it
	 * must run before any request can return.
	 */
	private void initData() {
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setPullRefreshEnabled(true);
		photos = new ArrayList<PhotoInfo>();
		content = new ArrayList();
		commentArrayList = new ArrayList<Sns_post_comment>();
		imageInfoArrayList = new ArrayList<Sns_imageInfo>();
		imageChooseAdapter = new ImageChooseAdapter();
		content_view.setAdapter(imageChooseAdapter);
		mLimitTextWatcher = new CharacterLimitTextWatcher(MAX_LIMIT_COUNT, et_message);

		mLimitListener = new LimitListener();
		mLimitTextWatcher.setOnLimitListener(mLimitListener);
		et_message.addTextChangedListener(mLimitTextWatcher);
		adapter = new CommenAdapter();
		mListView.setAdapter(adapter);
		refresh_listview.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Registers the click, refresh, item and focus listeners; the "false" tag on txt_only_louzhu
	 * is the starting state that onClick toggles.
	 */
	private void setLisnter() {

		refresh_listview.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		rl_operate.setOnClickListener(this);
		iv_add_image.setOnClickListener(this);
		add_image.setOnClickListener(this);
		txt_only_louzhu.setTag("false");
		txt_only_louzhu.setOnClickListener(this);
		image_share.setOnClickListener(this);
		// The list wraps CommenAdapter with its header, and the wrapper reports -1 as the id of
		// header and footer rows. CommenAdapter returns the position as the id, so an id of 0 or
		// more is an index into commentArrayList.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击评论时，准备回复该评论
			 */
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId) {
				if (itemId >= 0) {
					et_message.requestFocus();
					openInputMethod(et_message);
					// Turns the long id into an int index; id 4 becomes index 4.
					int position = Integer.valueOf(new StringBuilder(String.valueOf(itemId)).toString());
					Sns_post_comment comment = commentArrayList.get(position);
					long tempid = Long.parseLong(comment.commentId);
					// Tapping the same comment again keeps the draft; a different comment clears
					// it and puts that comment's username in the hint.
					if (tempid != longCommand) {
						longCommand = tempid;
						et_message.setText("");
						et_message.setHint("回复" + comment.username + "：");
					}
					et_message.requestFocus();

				}
			}
		});
		// Gaining focus opens the keyboard and losing focus closes it, so clearFocus calls
		// elsewhere also hide the keyboard.
		et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					openInputMethod(view);
				} else {
					closeInputMethod(view);
				}
			}
		});
	}

	private void openInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	/**
	 * Hides the keyboard only when the input method manager reports an active view.
	 */
	private void closeInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
		}
	}

	private OSSBucket bucket;
	private DisplayImageOptions opt;
	/**
	 * Listener for comment images, made once in addCommenImage with width screen minus 85 dp and
	 * top padding 5 dp.
	 */
	private PicImageLoadingListener RecommendpicImageLoadingListener;// 图片加载完毕后监听
	/**
	 * Listener for header images, made once in addViewToScroll with width screen minus 30 dp and
	 * the default 15 dp padding.
	 */
	private PicImageLoadingListener picImageLoadingListener;// 图片加载完毕后监听
	private float scale_px;
	private TextView txt_luzhu_title;
	private TextView txt_only_louzhu;

	@Override
	public void onClick(View avt) {
		switch (avt.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_operate:
				// isFastClick drops quick repeat taps, so one tap starts at most one
				// upload-and-reply run.
				if(Utils.isFastClick()){
					return;
				}
				repeateInvitation();
			break;
		case R.id.image_share:
			// Sharing needs a loaded post, because the title, content and shareUrl all come from
			// currentPostInfo.
			if(currentPostInfo != null){//分享html地址
				String urlPath = currentPostInfo.shareUrl;
				FenXiangUtils.showShare(HuaTiDetailAty.this, currentPostInfo.title,
						currentPostInfo.content,  ConnectIP.logoImage,
						urlPath, "photo");
			}else{
				MyToastUtils.ToastShow(mContext, "数据不完整，暂不能分享！");
			}
			break;
		case R.id.txt_only_louzhu:
			// The tag holds the filter state before this tap. Turning the filter on sets
			// viewUserId to the author's id, and turning it off sets "0". Either way page 1
			// reloads with refreshFlag "1". If no post has loaded yet, turning it on keeps the
			// previous viewUserId.
			String juge = avt.getTag().toString();//点击之前标示
			if("false".equals(juge)){//需要查看楼主
				avt.setTag("true");//当前点击查看楼主状态
				MyToastUtils.ToastShow(mContext, "查看楼主信息！");
				if(currentPostInfo != null){
					viewUserId = currentPostInfo.userId;
				}
			}else{
				avt.setTag("false");
				MyToastUtils.ToastShow(mContext, "取消查看楼主信息！");
				viewUserId = "0";
			}
			getDataFromServer(true, false);//查看楼主信息的时候刷新数据
			break;
		// The photos check runs first, and the isShowAddImg toggle then decides the final
		// visibility of the panel and the tip. With no photos, the first tap opens the panel and
		// closes the keyboard, and the next tap hides it again.
		case R.id.iv_add_image:
			content_view.bindLinearLayout();
			if (photos.isEmpty()) {
				add_image.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.VISIBLE);
				KeyBoardUtils.closeKeyBoard(HuaTiDetailAty.this, avt);
			}else{
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.GONE);
			}
			if (isShowAddImg) {
				isShowAddImg = false;
				ll_add.setVisibility(View.GONE);
				mPicTextTip.setVisibility(View.GONE);
				KeyBoardUtils.closeKeyBoard(HuaTiDetailAty.this, avt);
			} else {
				isShowAddImg = true;
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_leave_message:
			ll_add.setVisibility(View.GONE);
			mPicTextTip.setVisibility(View.GONE);
			break;
		case R.id.add_image:
			// The popup's result comes back to onActivityResult, where request code 1 is read as a
			// picked content URI and 2 as a picture saved at sp's path.
			sp = new SettingPhoto(HuaTiDetailAty.this, avt);
			sp.getPopupWindow().showAtLocation(avt, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.invitation_praise_container:
			praiseInvitation();
			break;
		default:
			break;
		}
	}

	/**
	 * A fresh UIHandle receives the MSG_PRAISE result; on success updatePraiseStatus flips the
	 * local state and shows the count from the server.
	 */
	private void praiseInvitation() {
		if(DMGApplication.isLogin()){
			UIHandle mHandler = new UIHandle(this);
			String userId = DMGApplication.getId();
			String token = DMGApplication.getToken();
			TennisSnsRequest request = new TennisSnsRequest(this, false);
			request.praiseHuaTi(MSG_PRAISE, mHandler, userId, token, invitationServerId);
		}else{
			noticeLogin();
		}
	}

	/**
	 * A reply needs text or at least one photo. With no photos, uploadImage's loop does nothing
	 * and sends MSGWHAT_FABUHUATIREQUEST right away.
	 */
	private void repeateInvitation() {
		mContent = et_message.getText().toString().trim();
		if(TextUtils.isEmpty(mContent) && photos.size() == 0){
			Toast.makeText(mContext, "没有内容无法回复!", Toast.LENGTH_SHORT).show();
		}else{
			if(DMGApplication.isLogin()){
				CustomProgressDialog.showDialog(this);
				// The reply itself is sent only after uploadImage finishes, through message
				// MSGWHAT_FABUHUATIREQUEST.
				uploadImage();
			}else{
				noticeLogin();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull down reloads page 1 with refreshFlag "1".
		getDataFromServer(true,false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull up asks for the next page, which is appended to the list.
		getDataFromServer(false,false);
	}

	/**
	 * 添加评论图片
	 * @param commentPhotos
	 * @param linear_content
	 */
	private void addCommenImage(Sns_imageInfo[] commentPhotos, LinearLayout linear_content) {
		// Fills the image strip of one comment row. Rows are recycled, so old image views are
		// removed first. Each image starts as a width by width/2 box and is resized by the
		// listener when it loads. On a 1080 px screen at density 3, width is 1080 minus 255, which
		// is 825, so the box is 825 by 412.
		if (commentPhotos == null || commentPhotos.length == 0) {
			linear_content.setVisibility(View.GONE);
			return;
		}
		int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 85);
		int paddingTop = CommonUtil.dip2px(mContext, 5);
		// The listener is built once, with the width computed on the first call.
		if (RecommendpicImageLoadingListener == null)
			RecommendpicImageLoadingListener = new PicImageLoadingListener(width,paddingTop);
		linear_content.removeAllViews();
		for (int i = 0; i < commentPhotos.length; i++) {
			final Sns_imageInfo info = commentPhotos[i];
			// Entries with an empty picUrl get no view, but the strip is still made visible after
			// the loop.
			if (!TextUtils.isEmpty(info.picUrl)) {
				View vv = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
				final ImageView imageView = (ImageView) vv.findViewById(R.id.image_show_item);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width/2);
				params.setMargins(0, paddingTop, 0, 0);
				imageView.setLayoutParams(params);
				ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
				imageLoader.displayImage(info.picUrl, imagetViewAware, opt, RecommendpicImageLoadingListener);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent mIntent = new Intent(HuaTiDetailAty.this, BigImageActivity.class);
						mIntent.putExtra("url", info.picUrl);
						startActivity(mIntent);
					}
				});
				linear_content.addView(vv);
			}
		}
		linear_content.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the launch intent; position is not used here except that finish echoes it back in the
	 * result.
	 */
	public static Intent createIntent(Context context, String invitationServerId, String viewUserId, String position) {
		Intent intent = new Intent(context, HuaTiDetailAty.class);
		intent.putExtra("invitationServerId", invitationServerId);
		intent.putExtra("viewUserId", viewUserId);
		intent.putExtra("position", position);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					imageUri = data.getData();
					if (imageUri != null) {
						try {
							String[] proj ={Media.DATA};
							// Reads the file path from the MediaStore DATA column of the picked
							// URI; any Exception on the way, such as a null cursor, ends in a
							// short toast.
							Cursor cursor = managedQuery( imageUri, proj, null, null, null);
							int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
							cursor.moveToFirst();
							String path=cursor.getString(column_index);
							File temp = new File(path);
							// Decodes the whole file; addBitmapStr keeps only a thumbnail of it
							// for display.
							Bitmap bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath());
							if(bitmap != null){
								addBitmapStr(bitmap,path);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(HuaTiDetailAty.this, "图片太大了", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case 2:
				if (sp != null) {
					String savepath = sp.getTakePictureSavePath();
					if (!TextUtils.isEmpty(savepath)) {
						// Camera case: the file SettingPhoto saved is decoded from its path; an
						// empty path or a failed decode adds nothing.
						Bitmap bitmap = BitmapFactory.decodeFile(savepath);
						if (bitmap != null) {
							addBitmapStr(bitmap,savepath);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Records one picked image. The remote key is built from the user's phone and the current
	 * time, for example "/dmg/dmgphoto/sns_" + phone + "_" + millis + "_0.jpg". The local path is
	 * kept for the upload, and width and height come from the full bitmap. The strip shows a
	 * thumbnail of at most 75 by 100 dp.
	 */
	private void addBitmapStr(Bitmap bitmap,String path) {
		if(bitmap != null){
			try{
				StringBuffer urlStr = new StringBuffer();
				urlStr.append("/dmg/dmgphoto/").append("sns_").append(DMGApplication.getUserPhone())
				.append("_").append(System.currentTimeMillis()).append("_").append(0).append(".jpg");
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setFile_ctx(null);
				photoInfo.setLoactionURI(path);
				photoInfo.setUrl(urlStr.toString());
				photoInfo.setWidth(bitmap.getWidth());
				photoInfo.setHeight(bitmap.getHeight());
				photos.add(photoInfo);
				int desiredWidth = CommonUtil.dip2px(mContext, 75);
				int desiredHeight = CommonUtil.dip2px(mContext, 100);
				Bitmap mBitmap = BitmapUtils.extractMiniThumb(bitmap, desiredWidth, desiredHeight);
				if (mBitmap != null) {
					content.add(mBitmap);
					content_view.bindLinearLayout();
					judgeAdd();
				}
			}catch(Exception e){
				e.printStackTrace();
				//防止数据错乱
				if (photos != null && !photos.isEmpty()) {
					photos.remove(photos.size() -1);
				}
				if (content != null && !content.isEmpty()) {
					content.remove(content.size() -1);
				}
			}
		}
	}

	/**
	 * The add button and tip show only while no thumbnail is picked.
	 */
	private void judgeAdd() {
		if (content.size() > 0) {
			add_image.setVisibility(View.GONE);
			mPicTextTip.setVisibility(View.GONE);
		}else{
			add_image.setVisibility(View.VISIBLE);
			mPicTextTip.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Whether the image panel is open, as toggled by iv_add_image; the scroll listener hides the
	 * panel without changing it.
	 */
	private boolean isShowAddImg = false;

	/**
	 * 从后台获取话题回复详情
	 * @param isRefrash 是否刷新还是新增
	 */
	private void getDataFromServer(boolean isRefrash,boolean isFirst) {
		// isRefrash picks the page: true resets to 1, false moves to the next page before the
		// request. Each call gets its own UIHandler holding isRefrash, so the reply is merged or
		// replaced correctly. The progress dialog shown here is dismissed in
		// UIHandler.handleMessage. When the topic id is empty, the page number still changes but
		// nothing is sent.
		if(isRefrash){
			currentPage = 1;
		}else{
			currentPage++;
		}
		String refreshFlag = "1";
		if(isFirst){
			refreshFlag = "0";
		}
		if(!TextUtils.isEmpty(invitationServerId)){
			TennisSnsRequest request = new TennisSnsRequest(this, false);
			UIHandler handler = new UIHandler(this,isRefrash);
			// An unset filter means all comments, sent as "0".
			if(TextUtils.isEmpty(viewUserId)){
				viewUserId = "0";
			}
			// 启动进度条
			CustomProgressDialog.createDialog(mContext).show();
			request.getTopicDetail(-1, handler, DMGApplication.getToken(), invitationServerId,
					viewUserId, currentPage, request_count,msgId,refreshFlag);
		}
	}

	private void disposeLisview() {
		// Stamps the refresh time and ends any pull-down or pull-up that is still showing.
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
	}

	/**
	 * 初始化主要帖子内容
	 */
	private void initHeadView() {
		// Looks up the header views in headView, which initView inflated, so it must run after
		// initView; the praise container routes its taps to onClick.
		if (headView != null) {
			linear_content = (LinearLayout) headView.findViewById(R.id.linear_content);
			txt_luzhu_time = (TextView) headView.findViewById(R.id.txt_luzhu_time);
			txt_luzhu_zili = (TextView) headView.findViewById(R.id.txt_luzhu_zili);
			text_luzhu_name = (TextView) headView.findViewById(R.id.text_luzhu_name);
			image_luzhu = (ImageView) headView.findViewById(R.id.image_luzhu);
			txt_luzhu_loveCount = (TextView) headView.findViewById(R.id.txt_luzhu_loveCount);
			txt_luzhu_messageCount = (TextView) headView.findViewById(R.id.txt_luzhu_messageCount);
			txt_luzhu_watchTime = (TextView) headView.findViewById(R.id.txt_luzhu_watchTime);
			txt_luzhu_content = (TextView) headView.findViewById(R.id.txt_luzhu_content);
			txt_luzhu_title = (TextView) headView.findViewById(R.id.txt_luzhu_title);
			mPraiseContainer = headView.findViewById(R.id.invitation_praise_container);
			mPraiseIcon = (ImageView) headView.findViewById(R.id.invitation_praise_icon);
			mPraiseContainer.setOnClickListener(this);
		}
	}

	private ArrayList<Sns_post_comment> commentArrayList;

	/**
	 * 初始化评论列表数据
	 * @param data
	 * @param isRefrash
	 */
	private void initCommenListData(Sns_post_comment[] data,boolean isRefrash) {
		// Null data changes nothing but the focus. A refresh replaces the list and a load-more
		// appends to it. An empty load-more page rolls currentPage back. After a reply, a refresh
		// jumps to the last comment.
		if (data != null) {
			if(isRefrash){
				commentArrayList.clear();
			}
			if(data.length > 0){
				for (int i = 0; i < data.length; i++) {
					commentArrayList.add(data[i]);
				}
			}else{
				if(!isRefrash){//加载更多时，最后一页没数据将页数回退
					currentPage--;
				}
			}
			adapter.notifyDataSetChanged();
			if (isRefrash) {
				refresh_listview.onPullDownRefreshComplete();
				if (IS_REPLY) {
					mListView.setSelection(commentArrayList.size() - 1);
					IS_REPLY = false;
				}
			}else{
				refresh_listview.onPullUpRefreshComplete();
			}
			if (!isRefrash) {
				// 防止加载更多时刷新定位在第一个下面
				int nextIndex = commentArrayList.size() - data.length;
				if (nextIndex > 1) {
					mListView.setSelection(nextIndex
							- (mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition()) + 1);
				}
			}
		}
		// Clearing focus also closes the keyboard through the focus listener.
		et_message.clearFocus();
	}

	/**
	 * 重复添加数据到listview最后
	 * @param data
	 */
	private void repeateAddData(Sns_post_comment[] data) {
		// Appends the rows and sets a fresh adapter, which rebuilds every row; the draft text is
		// cleared and focus dropped.
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				commentArrayList.add(data[i]);
			}
			adapter = new CommenAdapter();
			et_message.setText("");
			et_message.clearFocus();
			mListView.setAdapter(adapter);
			mListView.setSelection(130);
		}
	}

	/**
	 * 动态添加帖子图片
	 */
	@SuppressWarnings("deprecation")
	private void addViewToScroll() {
		// Rebuilds the header image column from imageInfoArrayList. dataList gets every URL, empty
		// ones included, so picIndex matches the index the pager receives even when an empty entry
		// has no view. Each image starts as a box of screen width minus 30 dp by half that.
		if (imageInfoArrayList != null && imageInfoArrayList.size() > 0) {
			int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 30);
			int paddingTop = CommonUtil.dip2px(mContext, 15);
			if (picImageLoadingListener == null)
				picImageLoadingListener = new PicImageLoadingListener(width);
			linear_content.removeAllViews();
			dataList.clear();
			for (int i = 0; i < imageInfoArrayList.size(); i++) {
				final int picIndex = i;
				dataList.add(imageInfoArrayList.get(i).picUrl);
				final Sns_imageInfo info = imageInfoArrayList.get(i);
				if (!TextUtils.isEmpty(info.picUrl)) {
					View vv = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
					final ImageView imageView = (ImageView) vv.findViewById(R.id.image_show_item);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width/2);
					params.setMargins(0, paddingTop, 0, 0);
					imageView.setLayoutParams(params);
					ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
					imageLoader.displayImage(info.picUrl, imagetViewAware, opt, picImageLoadingListener);
					linear_content.addView(vv);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(HuaTiDetailAty.this, ViewPagerPicActivity.class);
							i.putStringArrayListExtra("datalist", dataList);
							i.putExtra("nowvalue", picIndex);
							startActivity(i);
						}
					});
				}
			}
		}
	}

	/**
	 * Receives one detail response. isRefrash is fixed when getDataFromServer creates it, and the
	 * weak reference lets the response be ignored once the activity is gone. Success fills the
	 * header and list. Any failure on a load-more rolls the page back, but never below 1.
	 */
	private class UIHandler extends Handler {
		boolean isRefrash;
		WeakReference<Activity> weak;
		public UIHandler(Activity activty,boolean isRefrash) {
			this.isRefrash = isRefrash;
			if (activty != null) {
				weak = new WeakReference<Activity>(activty);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭进度条
			CustomProgressDialog.dismissDialog();
			if(weak.get() != null){
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					JsonParseUtil util = new JsonParseUtil();
					Sns_invitationDetails_shell data = util.parse(msg.obj.toString(), Sns_invitationDetails_shell.class);
					if (data != null) {
						// A parsed shell that is not a success goes through showDateFailed when
						// the server gave a state code, and otherwise gets a generic toast.
						if(util.isSuccess(data)){
							initHeadViewData(data.postInfo);
							initCommenListData(data.commentList,isRefrash);
						}else{
							String code = util.getStateCode();
							if(!TextUtils.isEmpty(code)){
								showDateFailed(code);
							}else{
								Toast.makeText(mContext, "请求失败!",Toast.LENGTH_SHORT).show();
							}
							// Going back one page means the next pull up asks for the page that
							// failed.
							if(!isRefrash){
								currentPage--;//当获取更多数据失败时，页码回退一页
								if(currentPage < 1){
									currentPage = 1;
								}
							}
						}
					}else{
						if(!isRefrash){
							currentPage--;//当获取更多数据失败时，页码回退一页
							if(currentPage < 1){
								currentPage = 1;
							}
						}
						Toast.makeText(mContext, "请求失败!",Toast.LENGTH_SHORT).show();
					}
				}else if(!isRefrash){
					currentPage--;//当获取更多数据失败时，页码回退一页
					if(currentPage < 1){
						currentPage = 1;
					}
				}
				// Ends the matching pull animation whatever the outcome.
				if(isRefrash){
					refresh_listview.onPullDownRefreshComplete();
					disposeLisview();
				}else{
					refresh_listview.onPullUpRefreshComplete();
				}
			}
		}

	};

	/**
	 * Sizes each loaded image view to its bitmap scaled by screen density, capped at ViewMaxWidth
	 * with the aspect ratio kept. For a 400 by 300 bitmap at density 3, the size is 1200 by 900;
	 * with a cap of 1035, the height is 1035 divided by 4, which gives 258.
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener {
		/**
		 * The default is replaced by both constructors.
		 */
		int ViewMaxWidth = 480;
		int paddingTop;
		public PicImageLoadingListener(int ViewMaxWidth) {
			this.ViewMaxWidth = ViewMaxWidth;
			paddingTop = CommonUtil.dip2px(mContext, 15);
		}

		public PicImageLoadingListener(int ViewMaxWidth,int paddingTop) {
			this.ViewMaxWidth = ViewMaxWidth;
			this.paddingTop = paddingTop;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !loadedImage.isRecycled() && view != null) {
				int picWid;
				int picHei;
				if (scale_px > 0.0f) {
					picWid = (int) (loadedImage.getWidth() * scale_px);
					picHei = (int) (loadedImage.getHeight() * scale_px);
				} else {
					picWid = loadedImage.getWidth();
					picHei = loadedImage.getHeight();
				}
				// Images that fit keep their scaled size; wider ones take the full width and a
				// height from the width-to-height ratio.
				if (ViewMaxWidth >= picWid) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWid, picHei);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bitmapDrawable);
				} else {
					int viewHeight = (int) (ViewMaxWidth / ((double) picWid * 1.0 / picHei));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewMaxWidth, viewHeight);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(bitmapDrawable);
				}
			}
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	};

	/**
	 * 判断url的加载方式
	 * @param image
	 * @param url
	 */
	private void loadImageFile(final int width,final ImageView image,final String url) {
		// Loads a thumbnail of width at most width on a background task, from the download cache
		// file when there is one and from the network otherwise, then sizes the view to the
		// result. Any exception leaves the view unchanged.
		if(image == null || TextUtils.isEmpty(url)){
			return;
		}
		new AsyncTask<ImageView, Integer, Bitmap>() {
			ImageView imageView ;
			@Override
			protected Bitmap doInBackground(ImageView... imageViews) {
				// The view comes in through execute and is kept so onPostExecute can set the
				// result on it.
				this.imageView = imageViews[0];
				Bitmap imageThumbnail = null;
				DloadFile dload = new DloadFile();
				try {
					File fileTemp = dload.getCacheFile(url);
					if (fileTemp != null) {
						imageThumbnail = BitmapUtils.getImageThumbnail(fileTemp.getPath(),
								width);
						if (imageThumbnail != null) {
							return imageThumbnail;
						}
					} else {
						// 通过网络请求加载图片
						imageThumbnail = BitmapUtils.getImageThumbnail(dload.loadImageFromUrl(url).getPath(),
								width);
						if (imageThumbnail != null) {
							return imageThumbnail;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (result != null) {
					imageView.getLayoutParams().width = result.getWidth();
					imageView.getLayoutParams().height = result.getHeight();
					imageView.setImageBitmap(result);
				}

			};
		}.execute(new ImageView[]{image});
	}
	
	private TextView txt_luzhu_time;
	private TextView txt_luzhu_zili;
	private TextView text_luzhu_name;
	private ImageView image_luzhu;
	private TextView txt_luzhu_loveCount;
	private TextView txt_luzhu_messageCount;
	private TextView txt_luzhu_watchTime;
	private TextView txt_luzhu_content;
	/**
	 * Fills the header from a post. A null post clears currentPostInfo and returns with the header
	 * unchanged. Images are replaced only when the post carries an images array. The title is
	 * built from optional marker spans followed by the title text. The praise icon follows
	 * praised. Tapping the header resets the reply target to the post author.
	 */
	@SuppressLint("NewApi")
	private void initHeadViewData(Sns_postInfo data) {
		currentPostInfo = data;
		if(currentPostInfo == null){
			return;
		}
		if (data != null) {
			mFloorUserID = data.userId;
			headView.setVisibility(View.VISIBLE);
			if(data.images != null){
				if(imageInfoArrayList != null){
					imageInfoArrayList.clear();
				}
				for (int i = 0; i < data.images.length; i++) {
					imageInfoArrayList.add(data.images[i]);
				}
				addViewToScroll();
			}

			// Praise state now comes from the server; updatePraiseStatus flips it after each
			// successful praise call.
			mPraiseStatus = data.praised;
			txt_luzhu_time.setText(CommonUtil.getMyCircleTime(data.time));
			// An empty tennisYear becomes "", so the label never shows null.
			if(TextUtils.isEmpty(data.tennisYear)){
				data.tennisYear = "";
			}
			txt_luzhu_zili.setText("球龄:" + data.tennisYear + "年  ");
			text_luzhu_name.setText(data.username);
			if (!TextUtils.isEmpty(data.userPhoto) && imageLoader != null) {
				imageLoader.displayImage(data.userPhoto, image_luzhu);
			}
			txt_luzhu_loveCount.setText(data.praiseNum);
			txt_luzhu_messageCount.setText(data.commentNum);
			txt_luzhu_watchTime.setText(data.viewNum);
			txt_luzhu_content.setText(data.content);
			if(data.content != null && !data.content.isEmpty()){
				txt_luzhu_content.setVisibility(View.VISIBLE);
			}else{
				txt_luzhu_content.setVisibility(View.GONE);
			}
			txt_luzhu_title.setText(null);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if(!TextUtils.isEmpty(data.topFlag) && "1".equals(data.topFlag)){//话题置顶标示，1为置顶
				int wid = CommonUtil.dip2px(mContext, 33);
				int hei = CommonUtil.dip2px(mContext, 24.5f);
				Drawable drawable= getResources().getDrawable(R.drawable.invitationdetail_top);
				drawable.setBounds(0, 0, wid, hei);
				ImageSpan imageSpan = new ImageSpan(drawable);
				String topStr = "顶 ";
				builder.append(topStr);
				// The span covers the marker character, not the space after it. With only this
				// flag the builder has length 2 and the span covers 0 to 1; when the next flag
				// follows, its span covers 2 to 3.
				builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if(!TextUtils.isEmpty(data.hotFlag) && "1".equals(data.hotFlag)){//热门精华标示，1为精华
				int wid = CommonUtil.dip2px(mContext, 15);
				int hei = CommonUtil.dip2px(mContext, 24.5f);
				Drawable drawable= getResources().getDrawable(R.drawable.invitationdetail_jing);
				drawable.setBounds(0, 0, wid, hei);
				ImageSpan imageSpan = new ImageSpan(drawable);
				String topStr = "精 ";
				builder.append(topStr);
				builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			txt_luzhu_title.setText(builder);
			// The title text is appended after the markers, so it keeps no span.
			txt_luzhu_title.append(data.title == null ? "" : data.title);
			if (mPraiseStatus.equals("false")) {
				mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
			} else {
				mPraiseIcon.setImageResource(R.drawable.favorite_num);
			}
			headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//手动调起输入法
					et_message.requestFocus();
					openInputMethod(et_message);
					// Only a draft aimed at a comment is cleared; a draft already aimed at the
					// author is kept.
					if (longCommand != 0) {
						longCommand = 0;
						et_message.setText("");
						et_message.setHint("回复楼主：");
					}
					et_message.requestFocus();
				}
			});
		}else{
			headView.setOnClickListener(null);
		}
	}

	/**
	 * 点赞更新
	 */
	private void updatePraiseStatus(String mPraiseNumber) {
		// Uses the count the server returned, or "0" if it is empty, and flips the local praise
		// state. Both are written into currentPostInfo, so finish returns them. The call does
		// nothing before a post has loaded.
		if (currentPostInfo != null) {
			mPraiseNumber = TextUtils.isEmpty(mPraiseNumber) ? "0" : mPraiseNumber;
			currentPostInfo.praiseNum = mPraiseNumber;
			if (this.mPraiseStatus.equals("false")) {
				this.mPraiseStatus = "true";
			} else {
				this.mPraiseStatus = "false";
			}
			currentPostInfo.praised = this.mPraiseStatus;
			txt_luzhu_loveCount.setText(String.valueOf(currentPostInfo.praiseNum));
			if (this.mPraiseStatus.equals("false")) {
				mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
			} else {
				mPraiseIcon.setImageResource(R.drawable.favorite_num);
			}
		}
	}

	/**
	 * Comment rows over commentArrayList; getItemId returns the position, which the item click
	 * listener uses as the list index.
	 */
	private class CommenAdapter extends BaseAdapter {

		public CommenAdapter() {

		}

		@Override
		public int getCount() {
			return commentArrayList == null ? 0 : commentArrayList.size();
		}

		@Override
		public Sns_post_comment getItem(int position) {
			return commentArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommenAdapterHolder holder;
			View vv = convertView;
			final Sns_post_comment comment = commentArrayList.get(position);
			if (vv == null) {
				holder = new CommenAdapterHolder();
				vv = LayoutInflater.from(mContext).inflate(R.layout.invitation_details_item, null);
				holder.iv_photo = (RoundImageView) vv.findViewById(R.id.iv_photo);
				holder.iv_photo.setImageResource(R.drawable.default_photo);
				holder.tv_name = (TextView) vv.findViewById(R.id.tv_name);
				holder.txt_zili = (TextView) vv.findViewById(R.id.txt_zili);
				holder.tv_content = (TextView) vv.findViewById(R.id.tv_content);
				holder.txt_repeate_floor = (TextView) vv.findViewById(R.id.txt_repeate_floor);
				holder.linear_repeat = (LinearLayout) vv.findViewById(R.id.linear_repeat);
				holder.txt_repeate_content = (TextView) vv.findViewById(R.id.txt_repeate_content);
				holder.txt_repeate_time = (TextView) vv.findViewById(R.id.txt_repeate_time);
				holder.tv_floor = (TextView) vv.findViewById(R.id.tv_floor);
				holder.rl_landlord = (RelativeLayout) vv.findViewById(R.id.rl_landlord);
				holder.image_list = (LinearLayout) vv.findViewById(R.id.image_list);
				holder.txt_repeate_name = (TextView) vv.findViewById(R.id.txt_repeate_name);
				vv.setTag(holder);
			} else {
				// A recycled row keeps its old quote, badge, avatar and images, so all of them are
				// reset here before the new comment is bound.
				holder = (CommenAdapterHolder) vv.getTag();
				holder.linear_repeat.setVisibility(View.GONE);
				holder.rl_landlord.setVisibility(View.GONE);
				holder.iv_photo.setImageResource(R.drawable.default_photo);
				holder.image_list.removeAllViews();
				holder.image_list.setVisibility(View.GONE);
				holder.txt_repeate_name.setText("");

			}
			if (!TextUtils.isEmpty(comment.photo)) {
				// 使用普通的图片加载方式
				imageLoader.displayImage(comment.photo, holder.iv_photo);
			}
			holder.tv_name.setText(comment.username);
			String username = comment.username;
			// The literal string "null" is treated as missing, as well as an empty value.
			if(TextUtils.isEmpty(comment.tennisYear) || "null".equalsIgnoreCase(comment.tennisYear)){
				comment.tennisYear = "";
			}
			holder.txt_zili.setText("球龄:" + comment.tennisYear + "年  ");
			if (TextUtils.isEmpty(comment.content)) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setText(comment.content);
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			holder.linear_repeat.setVisibility(View.GONE);
			holder.tv_floor.setText(new StringBuilder(String.valueOf(comment.floorNum)).append("楼").toString());

			// The quoted parent appears only when parentCommentId parses to a number above 0 and
			// the parent comment was sent along.
			if (!TextUtils.isEmpty(comment.parentCommentId)
					&& Double.valueOf(comment.parentCommentId) > 0
					&& comment.parentComment != null) {
				// 回复评论
				holder.txt_repeate_name.setText(new StringBuilder(String.valueOf(comment.parentComment.username.trim())).append(" \u8BF4:").toString());
				holder.txt_repeate_floor.setText(new StringBuilder(String.valueOf(comment.parentComment.floorNum)).append("楼").toString());
				holder.txt_repeate_content.setText(comment.parentComment.content.trim());
				holder.linear_repeat.setVisibility(View.VISIBLE);
			}
			holder.txt_repeate_time.setText(CommonUtil.getMyCircleTime(comment.time));
			// 画图片
			addCommenImage(comment.commentPhotos, holder.image_list);
			// The badge marks comments written by the post author.
			if(currentPostInfo != null && currentPostInfo.userId.equals(comment.userId)){
				holder.rl_landlord.setVisibility(View.VISIBLE);
			}else{
				holder.rl_landlord.setVisibility(View.GONE);
			}
			return vv;
		}
	}

	/**
	 * Views of one comment row, stored as the row's tag so recycled rows skip findViewById.
	 */
	public class CommenAdapterHolder {
		RoundImageView iv_photo;
		TextView tv_name;
		TextView txt_zili;
		TextView tv_content;
		TextView txt_repeate_floor;
		LinearLayout linear_repeat;
		TextView txt_repeate_name;
		TextView txt_repeate_time;
		TextView tv_floor;
		TextView txt_repeate_content;
		LinearLayout image_list;
		RelativeLayout rl_landlord;
	}

	/**
	 * Static and tied to the application context, so it holds no reference to the activity.
	 */
	private static class LimitListener implements CharacterLimitTextWatcher.OnLimitListener {

		@Override
		public void onLimitListener() {
			Toast.makeText(DMGApplication.instance, "不能再更多文字了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 回复错误状态码处理
	 *
	 * @param stateCode
	 */
	private void dealReplyError(String stateCode) {
		// 998 gets a bad-argument toast, 999 sends the user to log in, and any other code gets a
		// retry toast.
		if("998".equalsIgnoreCase(stateCode)){
				dealInvalidateArgs();
		}else if("999".equalsIgnoreCase(stateCode)){
			dealInvalidateToken();
		}else{
			Toast.makeText(getApplicationContext(), "回复失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理参数错误
	 */
	private void dealInvalidateArgs() {
		Toast.makeText(getApplicationContext(), R.string.error_invalidate_argument, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 处理token无效
	 */
	private void dealInvalidateToken() {
		noticeLogin();
	}


	/**
	 * Handles the upload, reply and praise messages. dispatchMessage is overridden, so every
	 * message first ends any pull animation. After the switch the operate button is enabled again,
	 * except in cases that return early.
	 */
	private class UIHandle extends Handler{
		private WeakReference<HuaTiDetailAty> mActivity;

		public UIHandle(HuaTiDetailAty activity) {
			mActivity = new WeakReference<HuaTiDetailAty>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			HuaTiDetailAty activity = mActivity.get();
			// If the activity is gone, the user still sees a failure toast and the dialog is
			// dismissed.
			if(activity == null){
				MyToastUtils.ToastShow(HuaTiDetailAty.this, "回复失败");
				CustomProgressDialog.dismissDialog();
				return;
			}
			refreshListViewDispose();
			switch (msg.what) {
			// The upload thread sends MSGWHAT_FABUHUATIREQUEST once every photo has uploaded. The
			// reply result comes back to this same handler as MSG_REPLY (200). The operate button
			// stays disabled until that result arrives.
			case Constants.MSGWHAT_FABUHUATIREQUEST:
				String userId = DMGApplication.getId();
				String token = DMGApplication.getToken();
				rl_operate.setClickable(false);
				TennisSnsRequest request = new TennisSnsRequest(HuaTiDetailAty.this, false);
				// Sends the text captured in mContent, the reply target in longCommand and the
				// photos list; its result comes back to this same handler.
				request.ReplyTopic(MSG_REPLY, mHandler, userId, token, invitationServerId, longCommand, mContent, photos);
				return;
			// On success the reply target goes back to the post author (0),
			// and the picked images and the text are cleared. The page then reloads from page 1
			// with IS_REPLY set, so the list jumps to the last comment.
			case MSG_REPLY:
				// 关闭进度条
				CustomProgressDialog.dismissDialog();
				if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
					JsonParseUtil util = new JsonParseUtil();
					Sns_invitationDetails_shell data = util.parse(msg.obj.toString(), Sns_invitationDetails_shell.class);
					if(data != null){
						// A missing code or "0" counts as success.
						if(TextUtils.isEmpty(data.code) || "0".equals(data.code)){
							activity.initHeadViewData(data.postInfo);
							Toast.makeText(HuaTiDetailAty.this, "回复成功", Toast.LENGTH_SHORT).show();
							if (content.size() > 0) {
								content.clear();
								content_view.bindLinearLayout();
								ll_add.setVisibility(View.GONE);
								mPicTextTip.setVisibility(View.GONE);
							}
							activity.photos.clear();
							et_message.setText("");
							IS_REPLY = true;
							longCommand = 0;
							getDataFromServer(true, true);
						}else{
							activity.dealReplyError(data.code);
						}
					}else{
						// With no parsed shell, a state code from the parser is still used to
						// choose the error message.
						if(data == null && !TextUtils.isEmpty(util.getStateCode())){
							activity.dealReplyError(util.getStateCode());
						}else{
							MyToastUtils.ToastShow(HuaTiDetailAty.this, "未知错误,回复失败");
						}
					}
				}else{
					MyToastUtils.ToastShow(HuaTiDetailAty.this, "网络异常,回复失败");
				}
				break;
			case MSG_PRAISE:
				// 关闭进度条
				CustomProgressDialog.dismissDialog();
				// 解析点赞结果
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					JsonParseUtil util = new JsonParseUtil();
					Sns_invitationPraise_shell data = util.parse(msg.obj.toString(), Sns_invitationPraise_shell.class);
					if (data != null) {
						if (util.isSuccess(data)) {
							activity.updatePraiseStatus(data.praiseNum);
						} else if ("999".equalsIgnoreCase(data.code)) {
							// On 999 the return skips the button re-enable at the end.
							activity.noticeReLogin();
							return;
						}
					} else {
						// A shell that fails without code 999 shows no message.
						activity.praiseFailed();
					}
				}
				break;
			// The upload thread sends MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE for each failed or
			// interrupted photo upload.
			case Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE:
				// 关闭进度条
				CustomProgressDialog.dismissDialog();
				MyToastUtils.ToastShow(HuaTiDetailAty.this, "图片上传失败" );
				rl_operate.setClickable(true);
				break;
			}
			// Reached by the reply, praise and failure cases, so the button works again after each
			// result.
			rl_operate.setClickable(true);
		}
	}

	/**
	 * Maps a failed detail response: 998 is a bad argument, 999 asks for a new login, and 1 is a
	 * server error; any other code shows nothing.
	 */
	private void showDateFailed(String stateCode) {
		if(!TextUtils.isEmpty(stateCode)){
			if("998".equals(stateCode)){
				Toast.makeText(getApplicationContext(), "提交参数异常",Toast.LENGTH_SHORT).show();
			}else if("999".equals(stateCode)){
				noticeReLogin();
			}else if("1".equals(stateCode)){
				Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void praiseFailed() {
		// The current state tells which action failed: "false" means the user was trying to
		// praise.
		if (mPraiseStatus.equals("false")) {
			Toast.makeText(getApplicationContext(), "点赞失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "取消赞失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void refreshListViewDispose() {
		if(refresh_listview.isPullLoadEnabled()){
			refresh_listview.onPullUpRefreshComplete();
		}
		if(refresh_listview.isPullRefreshEnabled()){
			refresh_listview.onPullDownRefreshComplete();
		}
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
	}

	@Override
	public void finish() {
		// Returns the launch position with the latest praise and comment counts so the caller can
		// update its row. No result is set if the post never loaded.
		if(currentPostInfo != null){//设置返回刷新主页
			setResult(RESULT_OK,new Intent().putExtra("position",getIntent().getStringExtra("position"))
			.putExtra("praiseNum", currentPostInfo.praiseNum)
			.putExtra("commentNum", currentPostInfo.commentNum));
		}
		super.finish();
	}

	/**
	 * 上传图片
	 */
	private void uploadImage() {
		// Uploads the photos one after another on a worker thread. Each key is the photo's url
		// without its leading slash, so "/dmg/dmgphoto/a.jpg" becomes "dmg/dmgphoto/a.jpg". A
		// failed upload stops the loop. A missing file or an interrupt marks failure and moves on
		// to the next photo. Any failure keeps the reply from being sent.
		new Thread() {
			@Override
			public void run() {
				UploadState uploadState = new UploadState();
				uploadState.setValues(0);
				boolean failed = false;
				for(int i = 0; i < photos.size(); i++){
					OSSFile bigfFile = DMGApplication.getOssService().getOssFile(bucket, photos.get(i).getUrl().substring(1));
					try {
						// Reset before each upload, so the next photo's wait does not read the
						// previous photo's success.
						uploadState.setValues(0);
						bigfFile.setUploadFilePath(photos.get(i).getLoactionURI(), "application/octet-stream");
						bigfFile.ResumableUploadInBackground(new SaveCallback() {
							@Override
							public void onSuccess(String objectKey) {
								uploadState.setValues(1);
								Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
							}

							@Override
							public void onFailure(String objectKey, OSSException ossException) {
								uploadState.setValues(2);
								Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
								ossException.printStackTrace();
								ossException.getException().printStackTrace();
							}

							@Override
							public void onProgress(String objectKey, int byteCount, int totalSize) {
								Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
							}
						});
						// State 0 means the upload is still running and is checked again every 3
						// seconds. State 1 (success) or 2 (failure, reported with message
						// MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE) ends the wait. An upload that
						// finishes after the first check can add up to 3 seconds of delay.
						boolean dis = true;
						while (dis) {
							switch (uploadState.getValues()) {
							case 0:
								dis = true;
								Thread.sleep(3000);
								break;
							case 1:
								dis = false;
								break;
							case 2:
								dis = false;
								mHandler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE);
								break;
							}
						}
						// A failure already reported in the wait loop also ends the remaining
						// uploads.
						if(uploadState.getValues() == 2){//标记网路请求异常
							failed = true;
							break;
						}
					}catch (FileNotFoundException e){
						e.printStackTrace();
						mHandler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE);
						failed = true;
					} catch (InterruptedException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE);
						failed = true;
					}
				}
				// When every photo uploaded, message MSGWHAT_FABUHUATIREQUEST tells the handler to post
				// the reply text together with the photo list.
				if (!failed) {
					mHandler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST);
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Shared between the SDK callback and the polling worker thread: 0 running, 1 done, 2 failed.
	 * volatile makes the callback's write visible to the polling loop.
	 */
	class UploadState {
		volatile int values = 0;

		public int getValues() {
			return values;
		}

		public void setValues(int values) {
			this.values = values;
		}
	}
}
