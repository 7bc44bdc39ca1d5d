/*
 * Shows one forum thread: a header view with the opening post, a paged list of replies, and a
 * reply box that can carry attached photos. onCreate sends the first detail request, and UIHandler
 * parses each response into initHeadViewData and initCommenListData, which both read and update
 * the shared currentPage. Posting a reply runs repeateInvitation, then uploadImage on a worker
 * thread, which pushes each photo to the OSS bucket and signals UIHandle. UIHandle then sends the
 * reply and, on success, reloads page 1. The photos and content lists are kept parallel (metadata
 * and thumbnail per attached image), and longCommand holds the comment being replied to, 0 meaning
 * the thread owner.
 */
package com.norrelin.dmg.activity.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norrelin.dmg.pushdispose.PushCount;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Pull-down and pull-up gestures from refresh_listview come back through the OnRefreshListener
 * methods as a page-1 reload or a next-page load. Clicks on the main controls all go through the
 * single onClick switch.
 */
public class InvitationDetailsActivity extends BaseActivity implements OnClickListener, PullToRefreshBase.OnRefreshListener {

	private static final String TAG = "InvitationDetails";

	/**
	 * Field initialisers run before this body, so the defaults set here (page 1, praise status
	 * "false", empty floor user) are in place before onCreate. mHandler keeps only a weak
	 * reference to this instance.
	 */
	public InvitationDetailsActivity() {
		super();
		currentPage = 1;
		dataList = new ArrayList<String>();
		mPraiseStatus = "false";
		mFloorUserID = "";
		mHandler = new UIHandle(this);
		TAG_NEW = CommenAdapter.class.getSimpleName();
	}

	private PullToRefreshListView refresh_listview;
	private ListView mListView;
	private View headView;
	private LinearLayout linear_content;
	private ImageView image_luzhu, iv_back, image_share, add_image, iv_add_image;
	private TextView txt_luzhu_time, txt_luzhu_zili, text_luzhu_name,
			txt_luzhu_loveCount, txt_luzhu_messageCount, txt_luzhu_watchTime,
			txt_luzhu_content, txt_luzhu_title, mPicTextTip;
	private TextView txt_only_louzhu;
	private EditText et_message;
	private LinearLayout ll_add;
	private RelativeLayout rl_operate;
	private final String TAG_NEW;
	private boolean IS_REPLY;
	/**
	 * Filled from the launching intent in onCreate. invitationServerId must be non-empty or
	 * getDataFromServer sends nothing. msgId is forced to "" when absent.
	 */
	private String invitationServerId, msgId, from;
	/**
	 * 1-based page of comments. It is changed before each request is sent and rolled back when a
	 * load-more returns nothing or fails.
	 */
	private int currentPage;
	private CommenAdapter adapter;
	/**
	 * Page size passed to every detail request.
	 */
	private final int request_count = 20;
	private ArrayList<Sns_post_comment> commentArrayList;
	private PicImageLoadingListener picImageLoadingListener,
			RecommendpicImageLoadingListener;
	private String mPraiseStatus;
	private ArrayList<String> dataList;
	private DisplayImageOptions opt;
	private float scale_px;
	/**
	 * viewUserId "0" asks the server for all comments. Set to the post owner's userId, it filters
	 * to the owner's comments (the "only owner" toggle).
	 */
	private String mFloorUserID, viewUserId;
	/**
	 * Server id of the comment the next reply answers. 0 means the reply goes to the thread owner,
	 * and the value is passed unchanged to ReplyInvitation.
	 */
	private long longCommand = 0;
	private Intent intent;
	/**
	 * One-shot flag from the intent. After the first successful load it opens the keyboard via
	 * showInput and is then cleared.
	 */
	private boolean isShowInput;
	/**
	 * Message codes: MSG_REPLY and MSG_PRAISE carry server responses, and the upload codes come
	 * from the uploadImage worker thread. All of them are handled by UIHandle.
	 */
	private static final int MSG_REPLY = 200, MSG_PRAISE = 201;
	private static final int MSG_UPLOAD_SUCCESS = 1006, MSG_UPLOAD_FAILED = 1012;
	UIHandle mHandler;
	private String mContent;
	private Sns_postInfo currentPostInfo;

	/**
	 * Character cap handed to the CharacterLimitTextWatcher on et_message.
	 */
	private static final int MAX_LIMIT_COUNT = 500;
	private CharacterLimitTextWatcher mLimitTextWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_details);
		// 处理回复中的图片控件
		photos = new ArrayList<PhotoInfo>();// 用来包装图片的集合
		content = new ArrayList<Bitmap>();// 用来存放图片的绑定到linearlayout上的结合
		intent = getIntent();
		invitationServerId = intent.getStringExtra("invitationServerId");
		msgId = intent.getStringExtra("msgId");
		from = intent.getStringExtra("from");
		isShowInput = intent.getBooleanExtra("isShowInput", false);
		// The CIRCLEPUSH counter is cleared here only when a "from" extra is present; onResume and
		// onNewIntent clear it every time.
		if (!TextUtils.isEmpty(from)) {
			new PushCount().clear(PushCount.CIRCLEPUSH);
		}
		// Normalised so the detail request always receives a string rather than null.
		if (TextUtils.isEmpty(msgId)) {
			msgId = "";
		}
		if (scale_px == 0) {
			// Screen density, for example 3.0 when one dp is three pixels. PicImageLoadingListener
			// multiplies bitmap sizes by it.
			scale_px = getResources().getDisplayMetrics().density;
		}
		// Order matters here. initView inflates headView and finds the input views that
		// initHeadView and initData use, and the adapter from initData must exist before the first
		// response fills commentArrayList.
		initView();
		initHeadView();
		initData();
		setLisnter();
		getDataFromServer(true, true);

		// Shared options for post and comment images: memory and disk cache, RGB_565 to halve
		// bitmap memory, power-of-two downsampling, and one placeholder drawable for empty,
		// loading and failed URIs.
		DisplayImageOptions.Builder option_builder2 = new DisplayImageOptions.Builder();
		option_builder2.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.gym_photo_default1)
				.showImageOnLoading(R.drawable.gym_photo_default1)
				.showImageOnFail(R.drawable.gym_photo_default1);
		opt = option_builder2.build();

		// 获取bucket的对象
		this.bucket = DMGApplication.getOssService().getOssBucket(
				ConnectIP.bucketName);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only from and msgId survive recreation. The post data and comments are fetched again.
		super.onSaveInstanceState(outState);
		outState.putString("from", this.from);
		outState.putString("msgId", this.msgId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already read the intent, so these restored values replace the
		// ones used by later requests.
		super.onRestoreInstanceState(savedInstanceState);
		this.from = savedInstanceState.getString("from");
		this.msgId = savedInstanceState.getString("msgId");
	}

	@Override
	protected void onResume() {
		// Clears the circle push counter on every return to the screen.
		PushCount.getInstance(mContext).clear(PushCount.CIRCLEPUSH);
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		PushCount.getInstance(mContext).clear(PushCount.CIRCLEPUSH);
		super.onNewIntent(intent);
	}

	private void initView() {
		LayoutInflater inflater = getLayoutInflater();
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

		// Inflated without a parent and hidden. initHeadViewData shows it once a post has been
		// received.
		headView = inflater.inflate(R.layout.invitation_details_top_layout,
				null);
		headView.setVisibility(View.GONE);
		// Added before initData calls setAdapter, which older ListView versions require for header
		// views.
		mListView.addHeaderView(headView);
		mListView.setDividerHeight(0);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any state other than 0 (SCROLL_STATE_IDLE) means the user is scrolling. The
				// keyboard and image panel are then hidden, and the try swallows failures such as
				// there being no focused view.
				if (scrollState != 0) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);

						ll_add.setVisibility(View.GONE);
						mPicTextTip.setVisibility(View.GONE);
						String str = et_message.getText().toString();
						// A blank draft falls back to replying to the thread owner. A draft that
						// has text keeps its reply target.
						if (str == null || str.trim().length() == 0) {
							longCommand = 0;
							et_message.setText("");
							et_message.setHint("回复楼主：");
						}

					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		et_message.setOnClickListener(this);
	}

	private void initData() {
		// Pull-down refresh and pull-up load-more are both enabled. Automatic loading on scroll is
		// off, so paging happens only by pulling.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setPullRefreshEnabled(true);

		commentArrayList = new ArrayList<Sns_post_comment>();
		imageInfoArrayList = new ArrayList<Sns_imageInfo>();
		imageChooseAdapter = new ImageChooseAdapter();
		content_view.setAdapter(imageChooseAdapter);

		// The watcher limits et_message to MAX_LIMIT_COUNT characters and calls mLimitListener
		// when the limit is reached.
		mLimitTextWatcher = new CharacterLimitTextWatcher(MAX_LIMIT_COUNT,
				et_message);
		mLimitListener = new LimitListener();
		mLimitTextWatcher.setOnLimitListener(mLimitListener);
		et_message.addTextChangedListener(mLimitTextWatcher);

		adapter = new CommenAdapter();
		mListView.setAdapter(adapter);
		refresh_listview.setVerticalScrollBarEnabled(false);
	}

	private void setLisnter() {
		refresh_listview.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		rl_operate.setOnClickListener(this);
		iv_add_image.setOnClickListener(this);
		add_image.setOnClickListener(this);
		// The tag string holds the toggle state ("false" means all comments are shown), and
		// onClick flips it on each click.
		txt_only_louzhu.setTag("false");
		txt_only_louzhu.setOnClickListener(this);
		image_share.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header row gets id -1, so only comment rows pass this check. Their id is the
				// CommenAdapter position from getItemId.
				if (id >= 0) {
					et_message.requestFocus();
					openInputMethod(et_message);
					int pos = Integer.valueOf("" + id);
					Sns_post_comment up = commentArrayList.get(pos);
					// serviceId is parsed as a long. Clicking the comment already targeted keeps
					// the draft, while choosing a different comment clears the text and retargets
					// the hint.
					long it = Long.parseLong(up.serviceId);
					if (it != longCommand) {
						longCommand = it;
						et_message.setText("");
						et_message.setHint("回复" + up.username + "：");
					}
					et_message.requestFocus();
				}
			}
		});

		et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					openInputMethod(v);
				} else {
					// 此处为失去焦点时的处理内容
					closeInputMethod(v);
				}
			}
		});
	}

	private void openInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	private void closeInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method reports itself active for this window.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_operate:
			// Utils.isFastClick filters rapid repeated taps so one reply is not sent twice.
			if (!Utils.isFastClick()) {
				// 防止连续点击去回复
				repeateInvitation();
			}
			break;
		case R.id.image_share: {
			if (this.currentPostInfo != null) {
				String urlPath = this.currentPostInfo.shareUrl;
				FenXiangUtils.showShare(this, this.currentPostInfo.title,
						this.currentPostInfo.content, ConnectIP.logoImage,
						urlPath, "photo");
			} else {
				MyToastUtils.ToastShow(mContext, "数据不完整，暂不能分享！");
			}
			break;
		}
		case R.id.txt_only_louzhu: {
			// 点击只看楼主
			String juge = v.getTag().toString();
			// Switching the filter reloads from page 1. If no post has loaded yet, viewUserId
			// keeps its previous value.
			if ("false".equals(juge)) {
				v.setTag("true");
				MyToastUtils.ToastShow(mContext, "查看楼主信息！");
				if (currentPostInfo != null) {
					viewUserId = currentPostInfo.userId;
				}
			} else {
				v.setTag("false");
				MyToastUtils.ToastShow(mContext, "取消查看楼主信息！");
				viewUserId = "0";
			}
			getDataFromServer(true, false);
			break;
		}
		case R.id.iv_add_image: {
			// The first block sets visibility from whether photos exist, and the isShowAddImg
			// toggle then decides the final state. For example, a first click with no photos ends
			// visible and sets the flag, and the next click hides the panel and the keyboard.
			content_view.bindLinearLayout();
			if (photos.isEmpty()) {
				add_image.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.VISIBLE);
				KeyBoardUtils.closeKeyBoard(this, v);
			} else {
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.GONE);
			}
			if (isShowAddImg) {
				isShowAddImg = false;
				ll_add.setVisibility(View.GONE);
				mPicTextTip.setVisibility(View.GONE);
				KeyBoardUtils.closeKeyBoard(this, v);
			} else {
				isShowAddImg = true;
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.et_leave_message: {
			ll_add.setVisibility(View.GONE);
			mPicTextTip.setVisibility(View.GONE);
			break;
		}
		case R.id.add_image: {
			// A new SettingPhoto is created per click and kept in sp, because camera results come
			// back as request code 2 and read its save path.
			sp = new SettingPhoto(this, v);
			sp.getPopupWindow().showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
		case R.id.invitation_praise_container: {
			praiseInvitation();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * 点赞
	 */
	private void praiseInvitation() {
		// Each call builds its own UIHandle. The response arrives as MSG_PRAISE and toggles the
		// local praise state only when the server reports success.
		if (DMGApplication.isLogin()) {
			UIHandle mHandler = new UIHandle(this);
			String userId = DMGApplication.getId();
			String token = DMGApplication.getToken();
			TennisSnsRequest request = new TennisSnsRequest(this, false);
			request.praiseInvitation(MSG_PRAISE, mHandler, userId, token,
					invitationServerId);
		} else {
			noticeLogin();
		}
	}

	/**
	 * 进行回复操作
	 */
	private void repeateInvitation() {
		mContent = et_message.getText().toString().trim();
		// A reply needs text, at least one attached photo, or both.
		if (TextUtils.isEmpty(mContent) && photos.size() == 0) {
			Toast.makeText(mContext, "没有内容无法回复!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (DMGApplication.isLogin()) {
			// The progress dialog stays open across the upload and the reply request. UIHandle
			// dismisses it on MSG_REPLY or MSG_UPLOAD_FAILED.
			CustomProgressDialog.showDialog(this);
			this.uploadImage();
		} else {
			noticeLogin();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getDataFromServer(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getDataFromServer(false, false);
	}

	/**
	 * Fills one comment row's image strip. A null or empty array hides the strip, and otherwise
	 * one placeholder view per non-empty URL is added, each opening BigImageActivity when tapped.
	 */
	private void addCommenImage(Sns_imageInfo[] objs, LinearLayout linear_content) {
		if (objs == null || objs.length == 0) {
			linear_content.setVisibility(View.GONE);
			return;
		}

		// Example: a 1080 px wide screen at density 3 gives 1080 - 255 = 825 px, so each
		// placeholder starts at 825 x 412 before the loaded image resizes it.
		int viewMaxWidth = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 85);
		int paddingTop = CommonUtil.dip2px(mContext, 5);
		// Created once and shared by every comment row, so it keeps the width computed on the
		// first call.
		if (RecommendpicImageLoadingListener == null) {
			RecommendpicImageLoadingListener = new PicImageLoadingListener(
					viewMaxWidth, paddingTop);
		}
		linear_content.removeAllViews();
		for (int i = 0; i < objs.length; i++) {
			Sns_imageInfo imgae_info = objs[i];
			if (TextUtils.isEmpty(imgae_info.picUrl)) {
				continue;
			}

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_invitation_image, null);
			final ImageView image_show_item = (ImageView) view
					.findViewById(R.id.image_show_item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					viewMaxWidth, viewMaxWidth / 2);
			params.setMargins(0, paddingTop, 0, 0);
			image_show_item.setLayoutParams(params);
			final Sns_imageInfo info = imgae_info;
			ImageViewAware imagetViewAware = new ImageViewAware(image_show_item,
					false);
			imageLoader.displayImage(info.picUrl, imagetViewAware, opt,
					RecommendpicImageLoadingListener);

			image_show_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InvitationDetailsActivity.this,
							BigImageActivity.class);
					intent.putExtra("url", info.picUrl);
					startActivity(intent);
				}
			});

			linear_content.addView(view);
		}
		linear_content.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the launch intent. The "position" extra is echoed back to the caller by finish.
	 */
	public static Intent createIntent(Context context,
			String invitationServerId, String viewUserId, String position) {
		Intent intent = new Intent(context, InvitationDetailsActivity.class);
		intent.putExtra("invitationServerId", invitationServerId);
		intent.putExtra("viewUserId", viewUserId);
		intent.putExtra("position", position);
		return intent;
	}

	private void addBitmapStr(Bitmap bitmap, String path) {
		if (bitmap != null) {
			try {
				// 存储图片的附属信息
				StringBuffer url = new StringBuffer();
				// Produces a path like /dmg/dmgphoto/sns_<phone>_<millis>_0.jpg. uploadImage
				// strips the leading slash to use it as the OSS object key, and it is also sent
				// with the reply.
				url.append("/dmg/dmgphoto/").append("sns_")
						.append(DMGApplication.getUserPhone()).append("_")
						.append(System.currentTimeMillis()).append("_")
						.append(0).append(".jpg");

				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setFile_ctx(null);
				photoInfo.setLoactionURI(path);
				photoInfo.setUrl(url.toString());
				// 取出宽和高
				photoInfo.setWidth(bitmap.getWidth());
				photoInfo.setHeight(bitmap.getHeight());
				// Width and height come from the full bitmap. The upload itself reads the file at
				// path, not this bitmap.
				photos.add(photoInfo);

				int Maxwidth = CommonUtil.dip2px(mContext, 75);

				int Maxheiht = CommonUtil.dip2px(mContext, 100);
				// The thumbnail is bounded by 75 x 100 dp and is what the ImageChooseAdapter strip
				// shows.
				Bitmap thumbnail = BitmapUtils.extractMiniThumb(bitmap,
						Maxwidth, Maxheiht);
				if (thumbnail != null) {
					content.add(thumbnail);
					content_view.bindLinearLayout();
					judgeAdd();
				}

			} catch (Exception e) {
				// On failure the most recently appended entry is removed from each list so photos
				// and content stay aligned.
				e.printStackTrace();
				if (photos != null && !photos.isEmpty()) {
					photos.remove(photos.size() - 1);
				}
				if (content != null && !content.isEmpty()) {
					content.remove(content.size() - 1);
				}
			}
		}
	}

	/**
	 * 判断添加按钮的消失与出现
	 */
	private void judgeAdd() {
		// The add button and its tip are shown only while no thumbnail is attached.
		if (content.size() > 0) {
			add_image.setVisibility(View.GONE);
			mPicTextTip.setVisibility(View.GONE);
		} else {
			add_image.setVisibility(View.VISIBLE);
			mPicTextTip.setVisibility(View.VISIBLE);
		}
	}

	private void getDataFromServer(boolean isRefrash, boolean isFirst) {
		// A refresh restarts at page 1, and a load-more moves to the next page before sending.
		// Failures are undone later in UIHandler or initCommenListData.
		if (isRefrash) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		// "0" marks the very first load (onCreate, or the reload after a successful reply); every
		// other request sends "1".
		String refreshFlag = "1";
		if (isFirst) {
			refreshFlag = "0";
		}
		// Without a post id nothing is sent and no dialog is shown, but currentPage has still
		// changed.
		if (!TextUtils.isEmpty(invitationServerId)) {
			TennisSnsRequest request = new TennisSnsRequest(this, false);
			UIHandler handler = new UIHandler(this, isRefrash);
			if (TextUtils.isEmpty(viewUserId)) {
				viewUserId = "0";
			}
			CustomProgressDialog.createDialog(mContext).show();
			// The UIHandler is bound to this request's isRefrash, so each response knows whether
			// it replaces or appends to the list.
			request.getInvitationDetail(-1, handler,
					DMGApplication.getToken(), invitationServerId, viewUserId,
					currentPage, request_count, msgId, refreshFlag);
		}
	}

	/**
	 * Stops whichever pull animations are enabled and stamps the last-updated label with the
	 * current time.
	 */
	private void disposeLisview() {
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
	}

	private void initHeadView() {
		if (headView != null) {
			linear_content = (LinearLayout) headView
					.findViewById(R.id.linear_content);
			txt_luzhu_time = (TextView) headView
					.findViewById(R.id.txt_luzhu_time);
			txt_luzhu_zili = (TextView) headView
					.findViewById(R.id.txt_luzhu_zili);
			text_luzhu_name = (TextView) headView
					.findViewById(R.id.text_luzhu_name);
			image_luzhu = (ImageView) headView.findViewById(R.id.image_luzhu);
			txt_luzhu_loveCount = (TextView) headView
					.findViewById(R.id.txt_luzhu_loveCount);
			txt_luzhu_messageCount = (TextView) headView
					.findViewById(R.id.txt_luzhu_messageCount);
			txt_luzhu_watchTime = (TextView) headView
					.findViewById(R.id.txt_luzhu_watchTime);
			txt_luzhu_content = (TextView) headView
					.findViewById(R.id.txt_luzhu_content);
			txt_luzhu_title = (TextView) headView
					.findViewById(R.id.txt_luzhu_title);
			mPraiseContainer = headView.findViewById(R.id.invitation_praise_container);
			mPraiseIcon = (ImageView)headView.findViewById(R.id.invitation_praise_icon);
			mPraiseContainer.setOnClickListener(this);
		}
	}

	/**
	 * 将评论数据填充到列表
	 */
	private void initCommenListData(Sns_post_comment[] commentlist,
			boolean isRefrash) {
		// A null list leaves the comments and page untouched. Only the input focus is cleared.
		if (commentlist != null) {
			if (isRefrash) {
				commentArrayList.clear();
			}
			if (commentlist.length > 0) {
				for (int i = 0; i < commentlist.length; i++) {
					commentArrayList.add(commentlist[i]);
				}
			} else {
				// An empty page on load-more means there are no further comments, so the page is
				// decremented and the next pull asks for the same page again.
				if (!isRefrash) {
					currentPage--;
				}
			}
			adapter.notifyDataSetChanged();
			if (isRefrash) {
				refresh_listview.onPullDownRefreshComplete();
				// After a reply, the refresh jumps to the last comment so the new reply is in
				// view, then clears the flag.
				if (IS_REPLY) {
					mListView.setSelection(commentArrayList.size() - 1);
					IS_REPLY = false;
				}
			} else {
				refresh_listview.onPullUpRefreshComplete();
			}

			if (!isRefrash) {
				// next_index is the count before this page was appended. For example, 20 old plus
				// 20 new with rows 0 to 5 visible gives 20 - 5 + 1 = 16, which is selected so the
				// view stays near the boundary.
				int next_index = commentArrayList.size() - commentlist.length;
				if (next_index > 1) {
					next_index = next_index
							- (mListView.getLastVisiblePosition() - mListView
									.getFirstVisiblePosition()) + 1;
					mListView.setSelection(next_index);
				}
			}
		}
		et_message.clearFocus();
	}

	private void repeateAddData(Sns_post_comment[] commentlist2) {
		if (commentlist2 != null) {
			for (int i = 0; i < commentlist2.length; i++) {
				commentArrayList.add(commentlist2[i]);
			}
			adapter = new CommenAdapter();
			et_message.setText("");
			et_message.clearFocus();

			mListView.setAdapter(adapter);
			mListView.setSelection(130);
		}

	}

	/**
	 * Binds commentArrayList to rows of the thread list. The ListView adds the header in front, so
	 * positions here count comments only.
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
			// The position doubles as the item id, and onItemClick uses that id to index
			// commentArrayList.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Sns_post_comment object = commentArrayList.get(position);
			CommenAdapterHolder commenAdapterHolder = null;
			if (convertView == null) {
				commenAdapterHolder = new CommenAdapterHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.invitation_details_item, null);
				commenAdapterHolder.iv_photo = (RoundImageView) convertView
						.findViewById(R.id.iv_photo);
				commenAdapterHolder.iv_photo
						.setImageResource(R.drawable.default_photo);
				commenAdapterHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				commenAdapterHolder.txt_zili = (TextView) convertView
						.findViewById(R.id.txt_zili);
				commenAdapterHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				commenAdapterHolder.txt_repeate_floor = (TextView) convertView
						.findViewById(R.id.txt_repeate_floor);
				commenAdapterHolder.linear_repeat = (LinearLayout) convertView
						.findViewById(R.id.linear_repeat);
				commenAdapterHolder.txt_repeate_content = (TextView) convertView
						.findViewById(R.id.txt_repeate_content);
				commenAdapterHolder.txt_repeate_time = (TextView) convertView
						.findViewById(R.id.txt_repeate_time);
				commenAdapterHolder.tv_floor = (TextView) convertView
						.findViewById(R.id.tv_floor);
				commenAdapterHolder.rl_landlord = (RelativeLayout) convertView
						.findViewById(R.id.rl_landlord);
				commenAdapterHolder.image_list = (LinearLayout) convertView
						.findViewById(R.id.image_list);
				commenAdapterHolder.txt_repeate_name = (TextView) convertView
						.findViewById(R.id.txt_repeate_name);
				convertView.setTag(commenAdapterHolder);
			} else {
				// A recycled row is reset first (avatar, quote block, owner badge, images) so
				// nothing from the previous comment is left showing.
				commenAdapterHolder = (CommenAdapterHolder) convertView.getTag();
				commenAdapterHolder.linear_repeat.setVisibility(View.GONE);
				commenAdapterHolder.rl_landlord.setVisibility(View.GONE);
				commenAdapterHolder.iv_photo
						.setImageResource(R.drawable.default_photo);
				commenAdapterHolder.image_list.removeAllViews();
				commenAdapterHolder.image_list.setVisibility(View.GONE);
				commenAdapterHolder.txt_repeate_name.setText("");
			}
			/**
			 * 如果头像的地址不为空就显示当前头像
			 */
			if (!TextUtils.isEmpty(object.photo)) {
				imageLoader.displayImage(object.photo, commenAdapterHolder.iv_photo);
			}
			/**
			 * 显示姓名
			 */
			commenAdapterHolder.tv_name.setText(object.username);
			String username = object.username;

			/**
			 * 如果球龄为null或者为空则等于""
			 */
			if (TextUtils.isEmpty(object.tennisYear)
					|| "null".equalsIgnoreCase(object.tennisYear)) {
				// The server may send the literal string "null". It is replaced on the comment
				// object itself, so later binds see "".
				object.tennisYear = "";
			}

			/**
			 * 显示球龄
			 */
			commenAdapterHolder.txt_zili.setText("球龄:"
					+ object.tennisYear + "年  ");
			/**
			 * 如果内容不为空显示内容
			 */
			if (TextUtils.isEmpty(object.content)) {
				commenAdapterHolder.tv_content.setVisibility(View.GONE);
			} else {
				commenAdapterHolder.tv_content.setText(object.content);
				commenAdapterHolder.tv_content.setVisibility(View.VISIBLE);
			}
			commenAdapterHolder.linear_repeat.setVisibility(View.GONE);
			commenAdapterHolder.tv_floor.setText(object.floorNum + "楼");
			/**
			 * 如果是回复某一层的评论，显示被回复评论的具体信息
			 */
			if (!TextUtils.isEmpty(object.parentCommentId)
					&& Double.valueOf(object.parentCommentId) > 0
					&& object.parentComment != null) {
				commenAdapterHolder.txt_repeate_name.setText(object.parentComment.username.trim() + " 说:");
				commenAdapterHolder.txt_repeate_floor
						.setText(object.parentComment.floorNum + "楼");
				commenAdapterHolder.txt_repeate_content
						.setText(object.parentComment.content.trim());
				commenAdapterHolder.linear_repeat.setVisibility(View.VISIBLE);
			}
			commenAdapterHolder.txt_repeate_time.setText(CommonUtil
					.getMyCircleTime(object.time));
			addCommenImage(object.commentPhotos, commenAdapterHolder.image_list);
			/**
			 * 如果评论人是楼主，显示楼主标识
			 */
			if (currentPostInfo != null
					&& currentPostInfo.userId.equals(object.userId)) {
				commenAdapterHolder.rl_landlord.setVisibility(View.VISIBLE);
			} else {
				commenAdapterHolder.rl_landlord.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	public class CommenAdapterHolder {
		RoundImageView iv_photo;
		TextView tv_name;
		TextView txt_zili;
		TextView tv_content;
		TextView txt_repeate_floor;
		LinearLayout linear_repeat, image_list;
		TextView txt_repeate_content;
		TextView txt_repeate_time;
		TextView tv_floor;
		RelativeLayout rl_landlord;
		TextView txt_repeate_name;
	}

	/**
	 * Loads a thumbnail off the main thread from the DloadFile cache, or downloads the file first.
	 * It then sizes the ImageView to the bitmap's pixel size.
	 */
	private void loadImageFile(final int width, final ImageView image,
			final String url) {
		if (image == null || TextUtils.isEmpty(url)) {
			return;
		}

		new AsyncTask<ImageView, Integer, Bitmap>() {

			ImageView imageView;

			@Override
			protected Bitmap doInBackground(ImageView... imageViews) {
				imageView = imageViews[0];
				DloadFile dload = new DloadFile();
				try {
					File fileTemp = dload.getCacheFile(url);
					Bitmap mBitmap;
					// The cached file is used when present. Otherwise the file is downloaded, and
					// any exception simply yields no bitmap.
					if (fileTemp != null) {
						mBitmap = BitmapUtils.getImageThumbnail(
								fileTemp.getPath(), width);
						if (null != mBitmap) {
							return mBitmap;
						}
					} else {
						File mFile = dload.loadImageFromUrl(url);
						mBitmap = BitmapUtils.getImageThumbnail(mFile.getPath(),
								width);
						if (null != mBitmap) {
							return mBitmap;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (null != result) {
					this.imageView.getLayoutParams().width = result.getWidth();
					this.imageView.getLayoutParams().height = result
							.getHeight();
					imageView.setImageBitmap(result);
				}
			}
		}.execute(image);

	}

	/**
	 * Rebuilds the header's image column from imageInfoArrayList. Tapping an image opens the pager
	 * viewer at that image's index.
	 */
	private void addViewToScroll() {
		if (imageInfoArrayList == null || imageInfoArrayList.size() <= 0) {
			return;
		}

		int viewMaxWidth = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 30);
		int paddingTop = CommonUtil.dip2px(mContext, 15);
		if (picImageLoadingListener == null) {
			picImageLoadingListener = new PicImageLoadingListener(viewMaxWidth);
		}
		linear_content.removeAllViews();
		dataList.clear();
		for (int i = 0; i < imageInfoArrayList.size(); i++) {
			final int j = i;
			// Every URL is added, even empty ones that get no view, so dataList indexes match the
			// loop index j passed as "nowvalue".
			dataList.add(imageInfoArrayList.get(i).picUrl);

			Sns_imageInfo imgae_info = imageInfoArrayList.get(i);
			if (TextUtils.isEmpty(imgae_info.picUrl)) {
				continue;
			}

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_invitation_image, null);
			final ImageView image_show_item = (ImageView) view
					.findViewById(R.id.image_show_item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					viewMaxWidth, viewMaxWidth / 2);
			params.setMargins(0, paddingTop, 0, 0);
			image_show_item.setLayoutParams(params);
			final Sns_imageInfo info = imgae_info;
			ImageViewAware imagetViewAware = new ImageViewAware(image_show_item,
					false);
			imageLoader.displayImage(info.picUrl, imagetViewAware, opt,
					picImageLoadingListener);

			linear_content.addView(view);

			image_show_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InvitationDetailsActivity.this,
							ViewPagerPicActivity.class);
					intent.putStringArrayListExtra("datalist", dataList);
					intent.putExtra("nowvalue", j);

					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Resizes an image view once its bitmap arrives. The bitmap is scaled by screen density,
	 * capped at ViewMaxWidth, and keeps its aspect ratio.
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener {

		int ViewMaxWidth = 480;
		int paddingTop;

		public PicImageLoadingListener(int viewMaxWidth) {
			this.ViewMaxWidth = viewMaxWidth;
			paddingTop = CommonUtil.dip2px(mContext, 15);
		}

		public PicImageLoadingListener(int viewMaxWidth, int paddingTop) {
			this.ViewMaxWidth = viewMaxWidth;
			this.paddingTop = paddingTop;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null && !loadedImage.isRecycled() && view != null) {
				int picWid = 0, picHei = 0;
				// scale_px is 0 only if density was never read. In that case raw pixel sizes are
				// used.
				if (scale_px > 0) {
					picWid = (int) (loadedImage.getWidth() * scale_px);
					picHei = (int) (loadedImage.getHeight() * scale_px);
				} else {
					picWid = loadedImage.getWidth();
					picHei = loadedImage.getHeight();
				}
				if (ViewMaxWidth >= picWid) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							picWid, picHei);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					BitmapDrawable drawable = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(drawable);
				} else {
					// Example: a 400 x 300 bitmap at density 3 becomes 1200 x 900. That exceeds
					// 825, so the view is 825 x (825 / 1.333) = 618.
					int viewHeight = (int) (ViewMaxWidth / (picWid * 1.0 / picHei));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewMaxWidth, viewHeight);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					BitmapDrawable drawable = new BitmapDrawable(loadedImage);
					((ImageView) view).setImageDrawable(drawable);
				}

			}
			super.onLoadingComplete(imageUri, view, loadedImage);
		}

	}

	private ArrayList<Sns_imageInfo> imageInfoArrayList;

	@SuppressLint("NewApi")
	private void initHeadViewData(Sns_postInfo postInfo) {
		// Each detail or reply response replaces currentPostInfo. A null post leaves the header as
		// it was.
		currentPostInfo = postInfo;
		if (currentPostInfo != null) {
			if (postInfo != null) {
				mFloorUserID = postInfo.userId;
				headView.setVisibility(View.VISIBLE);
				// The header images are rebuilt only when the post carries an images array.
				// Otherwise the previous images stay.
				if (postInfo.images != null) {
					if (imageInfoArrayList != null) {
						imageInfoArrayList.clear();
					}
					for (int i = 0; i < postInfo.images.length; i++) {
						imageInfoArrayList.add(postInfo.images[i]);
					}
					addViewToScroll();
				}

				mPraiseStatus = postInfo.praised;
				txt_luzhu_time.setText(CommonUtil.getMyCircleTime(postInfo.time));
				/*
				 * 如果球龄为null或者为空则等于""
				 */
				if (TextUtils.isEmpty(postInfo.tennisYear)) {
					postInfo.tennisYear = "";
				}

				txt_luzhu_zili.setText("球龄:"+ postInfo.tennisYear + "年  ");
				text_luzhu_name.setText(postInfo.username);

				if (!TextUtils.isEmpty(postInfo.userPhoto)
						&& imageLoader != null) {
					imageLoader.displayImage(postInfo.userPhoto, image_luzhu);
				}

				txt_luzhu_loveCount.setText(postInfo.praiseNum);
				txt_luzhu_messageCount.setText(postInfo.commentNum);
				txt_luzhu_watchTime.setText(postInfo.viewNum);
				txt_luzhu_content.setText(postInfo.content);
				if (postInfo.content == null || postInfo.content.isEmpty()) {
					txt_luzhu_content.setVisibility(View.GONE);
				} else {
					txt_luzhu_content.setVisibility(View.VISIBLE);
				}
				txt_luzhu_title.setText(null);
				SpannableStringBuilder spanStr = new SpannableStringBuilder();
				// A topFlag of "1" or "2" prefixes a "top" badge, and a hotFlag of "1" a
				// "featured" badge. The title text follows as plain text.
				if (!TextUtils.isEmpty(postInfo.topFlag)&& ("1".equals(postInfo.topFlag) || "2".equals(postInfo.topFlag))) {
					int wid = CommonUtil.dip2px(mContext, 33);
					int hei = CommonUtil.dip2px(mContext, 24.5f);
					Drawable d = getResources().getDrawable(
							R.drawable.invitationdetail_top);
					d.setBounds(0, 0, wid, hei);
					ImageSpan span = new ImageSpan(d);
					spanStr.append("顶 ");
					// Each badge appends a character plus a space and covers only the character
					// with the ImageSpan. For example, after "顶 " the span is [0, 1), and after "精
					// " it is [2, 3), so the spaces separate the icons.
					spanStr.setSpan(span, spanStr.length() - 2,
							spanStr.length() - 1,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				if (!TextUtils.isEmpty(postInfo.hotFlag)&& "1".equals(postInfo.hotFlag)) {
					int wid = CommonUtil.dip2px(mContext, 15);
					int hei = CommonUtil.dip2px(mContext, 24.5f);
					Drawable d = getResources().getDrawable(R.drawable.invitationdetail_jing);
					d.setBounds(0, 0, wid, hei);
					ImageSpan span = new ImageSpan(d);
					spanStr.append("精 ");
					spanStr.setSpan(span, spanStr.length() - 2, spanStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				txt_luzhu_title.setText(spanStr);
				txt_luzhu_title.append(postInfo.title == null ? "" : postInfo.title);

				// Any value other than "false" counts as praised.
				if (mPraiseStatus.equals("false")) {
					mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
				} else {
					mPraiseIcon.setImageResource(R.drawable.favorite_num);
				}
				// Tapping the header aims the reply at the thread owner. The draft is cleared only
				// if another comment was targeted.
				headView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						et_message.requestFocus();
						openInputMethod(et_message);
						if (longCommand != 0) {
							longCommand = 0;
							et_message.setText("");
							et_message.setHint("回复楼主：");
						}
						et_message.requestFocus();
					}
				});
			} else {
				headView.setOnClickListener(null);
			}
		}

	}

	private CharacterLimitTextWatcher.OnLimitListener mLimitListener;
	private View mPraiseContainer;
	private ImageView mPraiseIcon;

	/**
	 * Static, and uses the application context for its toast, so it holds no reference to the
	 * activity.
	 */
	private static class LimitListener implements CharacterLimitTextWatcher.OnLimitListener {
		@Override
		public void onLimitListener() {
			Toast.makeText(DMGApplication.instance, "不能再更多文字了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does the same as the header click: focuses the input, opens the keyboard and retargets the
	 * reply to the owner.
	 */
	private void showInput() {
		et_message.requestFocus();
		openInputMethod(et_message);
		if (longCommand != 0) {
			longCommand = 0;
			et_message.setText("");
			et_message.setHint("回复楼主：");
		}
		et_message.requestFocus();
	}

	/**
	 * The praise count comes from the server, with an empty value treated as "0". The praised
	 * state is toggled locally, so it relies on the previous value being correct.
	 */
	private void updatePraiseStatus(String mPraiseNumber) {
		if (currentPostInfo != null) {
			if (TextUtils.isEmpty(mPraiseNumber)) {
				mPraiseNumber = "0";
			}
			currentPostInfo.praiseNum = mPraiseNumber;
			if (mPraiseStatus.equals("false")) {
				mPraiseStatus = "true";
			} else {
				mPraiseStatus = "false";
			}
			currentPostInfo.praised = mPraiseStatus;
			txt_luzhu_loveCount.setText(String
					.valueOf(currentPostInfo.praiseNum));
			if (mPraiseStatus.equals("false")) {
				mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
			} else {
				mPraiseIcon.setImageResource(R.drawable.favorite_num);
			}
		}
	}

	/**
	 * The server codes "998" (bad arguments) and "999" (invalid token) have their own handling,
	 * and every other code shows the generic retry toast.
	 */
	private void dealReplyError(String errorstatue) {
		if ("998".equalsIgnoreCase(errorstatue)) {
			dealInvalidateArgs();
		} else if ("999".equalsIgnoreCase(errorstatue)) {
			dealInvalidateToken();
		} else {
			Toast.makeText(getApplicationContext(), "回复失败，请重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void dealInvalidateArgs() {
		Toast.makeText(getApplicationContext(),
				R.string.error_invalidate_argument, Toast.LENGTH_SHORT).show();
	}

	private void dealInvalidateToken() {
		noticeLogin();
	}

	/**
	 * Handles reply, praise and upload results. It overrides dispatchMessage, so every message,
	 * including those from the upload thread, is processed here on the handler's thread.
	 */
	private class UIHandle extends Handler {
		private WeakReference<InvitationDetailsActivity> mActivity;

		public UIHandle(InvitationDetailsActivity activity) {
			this.mActivity = new WeakReference<InvitationDetailsActivity>(
					activity);
		}

		@Override
		public void dispatchMessage(android.os.Message msg) {
			InvitationDetailsActivity activity = this.mActivity.get();
			// If the weakly held activity has been collected, only a failure toast is shown.
			if (activity == null) {
				MyToastUtils.ToastShow(InvitationDetailsActivity.this, "回帖失败");
			} else {
				// Every message first stops the pull animations, whatever its type.
				refreshListViewDispose();
				switch (msg.what) {
				case MSG_REPLY:
					CustomProgressDialog.dismissDialog();
					rl_operate.setClickable(true);
					if (msg.obj != null
							&& !TextUtils.isEmpty(msg.obj.toString())) {
						JsonParseUtil parseUtil = new JsonParseUtil();
						Sns_invitationDetails_shell shells = parseUtil.parse(
								msg.obj.toString(),
								Sns_invitationDetails_shell.class);
						if (shells != null) {
							// A non-empty code other than "0" is an error. An empty or "0" code
							// counts as success.
							if (!TextUtils.isEmpty(shells.code)
									&& !"0".equals(shells.code)) {
								activity.dealReplyError(shells.code);
							} else {
								activity.initHeadViewData(shells.postInfo);
								Toast.makeText(InvitationDetailsActivity.this,
										"回复成功", Toast.LENGTH_SHORT).show();
								// On success the attached thumbnails, photo metadata, draft and
								// reply target are all reset, then page 1 is reloaded with
								// IS_REPLY set.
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
							}
						} else if (shells == null
								&& !TextUtils.isEmpty(parseUtil.getStateCode())) {
							activity.dealReplyError(parseUtil.getStateCode());
						} else {
							MyToastUtils.ToastShow(InvitationDetailsActivity.this, "未知错误,回帖失败");
						}

					} else {
						MyToastUtils.ToastShow(InvitationDetailsActivity.this, "网络异常,回帖失败");
					}
					break;
				case MSG_PRAISE:
					CustomProgressDialog.dismissDialog();
					rl_operate.setClickable(true);
					if (msg.obj != null
							&& !TextUtils.isEmpty(msg.obj.toString())) {
						JsonParseUtil parseUtil = new JsonParseUtil();
						Sns_invitationPraise_shell shell = parseUtil.parse(
								msg.obj.toString(),
								Sns_invitationPraise_shell.class);
						if (shell != null) {
							// A failed praise with code "999" asks the user to log in again. Other
							// failure codes are not reported, and a parse failure shows
							// praiseFailed.
							if (parseUtil.isSuccess(shell)) {
								activity.updatePraiseStatus(shell.praiseNum);
							} else if ("999".equalsIgnoreCase(shell.code)) {
								activity.noticeReLogin();
							}
						} else {
							activity.praiseFailed();
						}
					}
					break;
				// Reached only after every photo has uploaded. The send control stays disabled
				// until MSG_REPLY re-enables it.
				case MSG_UPLOAD_SUCCESS: {
					String userID = DMGApplication.getId();
					String token = DMGApplication.getToken();
					rl_operate.setClickable(false);
					TennisSnsRequest request = new TennisSnsRequest(
							InvitationDetailsActivity.this, false);
					request.ReplyInvitation(MSG_REPLY,
							InvitationDetailsActivity.this.mHandler, userID,
							token, invitationServerId, longCommand, mContent,
							photos);
					break;
				}
				case MSG_UPLOAD_FAILED: {
					CustomProgressDialog.dismissDialog();
					MyToastUtils.ToastShow(InvitationDetailsActivity.this, "图片上传失败");
					rl_operate.setClickable(true);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Handles detail-page responses, with isRefrash fixed per request so replacement and appending
	 * cannot mix between concurrent loads.
	 */
	private class UIHandler extends Handler {
		boolean isRefrash;
		WeakReference<Activity> weak;

		public UIHandler(Activity activity, boolean isRefrash) {
			this.isRefrash = isRefrash;
			if (activity != null) {
				weak = new WeakReference<Activity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialog.dismissDialog();
			// weak is set whenever a non-null activity is passed, which getDataFromServer always
			// does.
			if (weak.get() != null) {
				if (msg.obj != null
						&& !TextUtils.isEmpty(msg.obj.toString())) {
					JsonParseUtil parseUtil = new JsonParseUtil();
					Sns_invitationDetails_shell shell = parseUtil.parse(
							msg.obj.toString(),
							Sns_invitationDetails_shell.class);
					if (shell != null) {
						if (parseUtil.isSuccess(shell)) {
							initHeadViewData(shell.postInfo);
							initCommenListData(shell.commentList, isRefrash);
							if (isShowInput) {
								showInput();
								isShowInput = false;
							}
						} else {
							String code = parseUtil.getStateCode();
							if (!TextUtils.isEmpty(code)) {
								showDateFailed(code);
							} else {
								Toast.makeText(mContext, "请求失败!",
										Toast.LENGTH_SHORT).show();
							}
							// 加载更多失败时回退页码
							if (!isRefrash) {
								currentPage = currentPage - 1;
								if (currentPage < 1) {
									currentPage = 1;
								}
							}
						}
					} else {
						if (!isRefrash) {
							currentPage = currentPage - 1;
							if (currentPage < 1) {
								currentPage = 1;
							}
						}
						Toast.makeText(mContext, "请求失败!",
								Toast.LENGTH_SHORT).show();
					}
				} else if (!isRefrash && currentPage > 1) {
					currentPage = currentPage - 1;
				}
				// Finishes whichever pull gesture started this request. A refresh also updates the
				// last-updated label.
				if (isRefrash) {
					refresh_listview.onPullDownRefreshComplete();
					disposeLisview();
				} else {
					refresh_listview.onPullUpRefreshComplete();
				}
			}
		}
	}

	/**
	 * "998" and "1" show toasts and "999" asks for login again. Any other code shows nothing.
	 */
	private void showDateFailed(String code) {
		if (!TextUtils.isEmpty(code)) {
			if ("998".equals(code)) {
				// 提交参数异常
				Toast.makeText(getApplicationContext(), "提交参数异常",
						Toast.LENGTH_SHORT).show();
			} else if ("999".equals(code)) {
				noticeReLogin();
			} else if ("1".equals(code)) {
				Toast.makeText(getApplicationContext(), "服务器异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The message depends on the current state: not praised means adding a praise failed,
	 * otherwise removing it failed.
	 */
	private void praiseFailed() {
		if (mPraiseStatus.equals("false")) {
			// 添加赞
			Toast.makeText(getApplicationContext(), "点赞失败",
					Toast.LENGTH_SHORT).show();
		} else {
			// 取消赞
			Toast.makeText(getApplicationContext(), "取消赞失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void refreshListViewDispose() {
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
	}

	/**
	 * When a post has loaded, the caller gets back the position it passed in plus the latest
	 * praise and comment counts, so it can update its own list.
	 */
	@Override
	public void finish() {
		if (currentPostInfo != null) {
			setResult(
			        RESULT_OK,
			        new Intent()
			                .putExtra("position",
			                        getIntent().getStringExtra("position"))
			                .putExtra("praiseNum", currentPostInfo.praiseNum)
			                .putExtra("commentNum", currentPostInfo.commentNum));
		}
		super.finish();
	}

	/**
	 * Shows the attached-photo thumbnails held in content.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image,
						null);
			}
			final ImageView image_View_delete = (ImageView) convertView
					.findViewById(R.id.image_View_delete);
			ImageView image_View = (ImageView) convertView
					.findViewById(R.id.image_View);
			final Bitmap bitmap = (Bitmap) content.get(position);

			if (bitmap != null) {
				image_View.setImageBitmap(bitmap);
			}

			image_View_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bitmap is removed by identity and the photo by position, which keeps
					// both lists aligned only while their indexes match.
					content.remove(bitmap);
					photos.remove(position);
					content_view.bindLinearLayout();
					judgeAdd();
				}
			});
			return convertView;
		}
	}

	/**
	 * Request code 1 is a gallery pick and 2 is a camera capture. Both decode the image file and
	 * pass it to addBitmapStr.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {// 判断请求码
			case 1: {// 相册图片
				if (data != null) {// 判断数据为不为空
					imageUri = data.getData();
					if (imageUri != null) {
						try {
							String path = SettingPhoto.getPath(mContext,
									imageUri);
							// SettingPhoto.getPath turns the content Uri into a file path. Any
							// Exception during this step shows the "image too large" toast.
							File temp = new File(path);
							Bitmap bitmap = BitmapFactory
									.decodeFile(temp.getAbsolutePath());
							if (bitmap != null) {
								addBitmapStr(bitmap, path);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "图片太大了", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				break;
			}

			case 2: {// 照相机照片
				// The camera writes to the path held by sp, so nothing happens if sp was never
				// created.
				if (sp != null) {
					String savepath = sp.getTakePictureSavePath();// 照相后存储图片的文件
					if (!TextUtils.isEmpty(savepath)) {
						// 拿到bitmap对象，用于将图片显示到app上
						Bitmap bitmap = BitmapFactory.decodeFile(savepath);
						if (bitmap != null) {
							addBitmapStr(bitmap, savepath);
						}
					}
				}
				break;

			}
			default:
				break;
			}
		}
	}

	private LLFListView content_view;
	private ImageChooseAdapter imageChooseAdapter;
	private SettingPhoto sp;
	private Uri imageUri;
	// 回复中用来上传图片的控件
	private ArrayList<PhotoInfo> photos;// 用来包装图片的集合
	/**
	 * A raw list of thumbnail Bitmaps, index-aligned with photos.
	 */
	private ArrayList content;// 用来存放图片的绑定到linearlayout上的结合
	private boolean isShowAddImg;

	/**
	 * Uploads the attached photos one at a time on a new thread, blocking on each result. It sends
	 * MSG_UPLOAD_SUCCESS after the last photo, or MSG_UPLOAD_FAILED and stops at the first
	 * failure.
	 */
	private void uploadImage() {
		new Thread() {
			public void run() {
				UploadState uploadState = new UploadState();
				// 默认
				uploadState.setValues(0);
				for (int i = 0; i < photos.size(); i++) {
					OSSFile bigfFile = DMGApplication.getOssService().getOssFile(bucket,
							photos.get(i).getUrl().substring(1));
					try {
						// The state is reset before each upload so the previous photo's success is
						// not read as this one's.
						uploadState.setValues(0);
						bigfFile.setUploadFilePath(
								photos.get(i).getLoactionURI(),
								"application/octet-stream");
						bigfFile.ResumableUploadInBackground(new SaveCallback() {

							@Override
							public void onSuccess(String objectKey) {
								uploadState.setValues(1);
								Log.d(TAG, "[onSuccess] - " + objectKey
										+ " upload success!");
							}

							@Override
							public void onProgress(String objectKey, int byteCount, int totalSize) {
								Log.d(TAG, "[onProgress] - current upload "
										+ objectKey + " bytes: " + byteCount
										+ " in total: " + totalSize);
							}

							@Override
							public void onFailure(String objectKey,
									OSSException ossException) {
								uploadState.setValues(2);
								Log.e(TAG, "[onFailure] - upload " + objectKey
										+ " failed!\n" + ossException.toString());
								ossException.printStackTrace();
								ossException.getException().printStackTrace();
							}
						});
						// 轮询等待上传结果：0 上传中，1 成功，2 失败
						boolean dis = true;
						while (dis) {
							switch (uploadState.getValues()) {
							case 0:

								dis = true;
								// Each wait step is three seconds, so a photo that is still
								// uploading at the check adds at least that delay before the next
								// photo starts.
								Thread.sleep(3000);
								break;
							case 2:
								dis = false;
								mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
								break;
							default:
								dis = false;
								break;
							}
						}

						// On failure MSG_UPLOAD_FAILED has already been sent, so the thread ends
						// without trying the remaining photos.
						if (uploadState.getValues() == 2) {
							return;
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
						return;
					} catch (InterruptedException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
						return;
					}
				}
				// With no photos the loop is skipped and success is signalled at once, so a
				// text-only reply goes straight to ReplyInvitation.
				mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
				super.run();
			};
		}.start();
	}

	/**
	 * Written by the OSS callback and read by the polling loop on another thread. Values are 0
	 * while in progress, 1 on success and 2 on failure, and volatile makes each write visible to
	 * the loop.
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

	private OSSBucket bucket;

}
