/*
 * Shows one forum post with its paged comments, and lets the user reply with text and an attached
 * photo, praise the post, show only the poster's comments, and share it. onCreate wires the views
 * and calls getDataFromServer. That request reports to UIHandler, which parses the response and
 * passes the post to initHeadViewData and the comment page to initCommenListData. Replies and
 * praise report to UIHandle under MSG_REPLY and MSG_PRAISE; a successful reply clears the composer
 * and reloads page 1. Shared state includes currentPage, the reply target longCommand, and the
 * parallel photos/content lists. finish returns the list position and updated counts to the
 * caller.
 */
package com.norrelin.dmg.activity.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norrelin.dmg.utils.Base64Coder;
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
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase.OnRefreshListener;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InvitationDetailsActivity2_5 extends BaseActivity implements OnClickListener, OnRefreshListener {
	private ListView mListView;
	private View headView;
	private PullToRefreshListView refresh_listview;
	private LLFListView content_view;
	private TextView mPicTextTip;
	/**
	 * Thumbnails of the chosen photos, shown by ImageChooseAdapter; kept index-aligned with photos
	 * so a delete can remove both entries at the same position.
	 */
	private ArrayList<Bitmap> content;
	/**
	 * Upload payload for a reply: each PhotoInfo holds the Base64 text of a full chosen bitmap and
	 * is sent by repeateInvitation.
	 */
	private ArrayList<PhotoInfo> photos;
	private DisplayImageOptions opt;
	private LinearLayout ll_add, linear_content;
	private ImageView image_share, iv_add_image;
	private ImageView add_image;
	private EditText et_message;
	private ImageView image_luzhu;// 楼主头像
	private TextView txt_luzhu_title;// 楼主标题
	private TextView text_luzhu_name;// 楼主名字
	private TextView txt_luzhu_zili, txt_luzhu_time, txt_luzhu_content;// 楼主球龄,时间,内容
	private TextView txt_luzhu_loveCount;// 楼主 点赞次数
	private TextView txt_luzhu_messageCount;// 楼主留言次数
	private TextView txt_luzhu_watchTime;// 楼主 浏览次数
	private CharacterLimitTextWatcher mLimitTextWatcher;
	private CharacterLimitTextWatcher.OnLimitListener mLimitListener;
	/**
	 * Passed to CharacterLimitTextWatcher on et_message; LimitListener shows a toast when the
	 * watcher reports the limit.
	 */
	private static final int MAX_LIMIT_COUNT = 500;
	private Uri imageUri;
	private RelativeLayout rl_operate;
	private TextView txt_only_louzhu;
	private ImageView iv_back;
	private Intent intent;
	/**
	 * Screen density, used by PicImageLoadingListener to turn bitmap pixels into on-screen size (a
	 * 400 px wide image at density 3 becomes 1200).
	 */
	private float scale_px;
	private ArrayList<Sns_post_comment> commentArrayList;
	private Sns_postInfo currentPostInfo;
	private CommenAdapter adapter;
	/**
	 * Page size sent with every detail request.
	 */
	private final int request_count = 20;
	/**
	 * 1-based page of comments last requested; getDataFromServer resets or increments it, and the
	 * handlers step it back when a load-more brings nothing.
	 */
	private int currentPage = 1;
	private ArrayList<Sns_imageInfo> imageInfoArrayList;
	private ImageChooseAdapter imageChooseAdapter;
	private SettingPhoto sp;
	private static final int MSG_REPLY = 200;
	private static final int MSG_PRAISE = 201;
	private static final String TAG = "InvitationDetails";
	private String mContent;
	private String invitationServerId;
	private String msgId;
	private View mPraiseContainer;
	private ImageView mPraiseIcon;
	/**
	 * Holds the serviceId of the comment being answered; 0 means the reply goes to the post
	 * itself. Sent with ReplyInvitation and reset after a successful reply, when the header is
	 * tapped, or when the list scrolls with an empty composer.
	 */
	private long longCommand = 0; // 需要评论的人的楼层id
	/**
	 * Praise state as the text "false" or another value; any value other than "false" shows the
	 * filled praise icon.
	 */
	private String mPraiseStatus = "false";
	private String from;
	/**
	 * Set after a successful reply so the next refresh scrolls to the last comment;
	 * initCommenListData clears it.
	 */
	private boolean IS_REPLY;
	/**
	 * Whose comments to request: "0" asks for all, and the poster's userId asks for the poster's
	 * comments only (toggled by txt_only_louzhu).
	 */
	private String viewUserId;
	/**
	 * Builds the launch intent. position is not used for loading; finish echoes it back so the
	 * caller can update the matching row. msgId and from are left unset here, so onCreate treats
	 * them as empty.
	 */
	public static Intent createIntent(Context context,String invitationServerId,String viewUserId,String position){
		Intent intent = new Intent(context,InvitationDetailsActivity2_5.class);
		intent.putExtra("invitationServerId", invitationServerId);
		intent.putExtra("viewUserId", viewUserId);
		intent.putExtra("position", position);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView inflates headView, which initHeadView reads. initData creates
		// the lists and adapters that the listeners and the first request rely on, so the request
		// is sent last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_details);
		intent = getIntent();
		invitationServerId = intent.getStringExtra("invitationServerId");
		msgId = intent.getStringExtra("msgId");
		from = intent.getStringExtra("from");
		// A non-empty from marks a launch from a push message, so the circle push counter is
		// cleared.
		if (!TextUtils.isEmpty(from)) {
			new PushCount().clear(PushCount.CIRCLEPUSH);// 清除推送信息标志
		}
		// msgId is normalised to "" so every detail request gets a non-null value.
		if (TextUtils.isEmpty(msgId)) {
			msgId = "";
		}
		// The field starts at 0, so density is read on every fresh create.
		if (scale_px == 0) {
			this.scale_px = getResources().getDisplayMetrics().density;
		}
		initView();
		initHeadView();
		initData();
		setLisnter();
		getDataFromServer(true, true);
		
		// opt is assigned only here, after the first request is issued; addCommenImage and
		// addViewToScroll pass it to the image loader.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.considerExifParams(true).showImageForEmptyUri(R.drawable.gym_photo_default1)
		.showImageOnLoading(R.drawable.gym_photo_default1)
		.showImageOnFail(R.drawable.gym_photo_default1);
		opt = builder.build();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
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

	@Override
	protected void onResume() {
		PushCount.getInstance(mContext).clear(PushCount.CIRCLEPUSH);// 清除推送信息标志
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		PushCount.getInstance(mContext).clear(PushCount.CIRCLEPUSH);// 清除推送信息标志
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
		// The header holds the post itself and stays hidden until initHeadViewData receives a
		// post. It is added before initData calls setAdapter, an order older ListView versions
		// require for header views.
		headView = inflater.inflate(R.layout.invitation_details_top_layout, null);
		headView.setVisibility(View.GONE);
		mListView.addHeaderView(headView);
		mListView.setDividerHeight(0);
		
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any state other than idle (0) counts as scrolling: it hides the keyboard and the
				// photo panel. If the composer is blank, it also drops the reply target and hint.
				// If there is no focused view, getCurrentFocus fails and the catch skips the
				// remaining steps.
				if (scrollState != 0) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								InvitationDetailsActivity2_5.this.getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘

						ll_add.setVisibility(View.GONE);
						mPicTextTip.setVisibility(View.GONE);
						String text = et_message.getText().toString();
						if (text == null || text.trim().length() == 0) {
							longCommand = 0;
							et_message.setText("");
							et_message.setHint("");
						}
					} catch (Exception ex) {
						
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

		et_message.setOnClickListener(this);
	}

	private void initData() {
		// Pull-down reloads page 1 and pull-up loads the next page; loading on scroll alone is
		// off.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setPullRefreshEnabled(true);

		photos = new ArrayList<PhotoInfo>();
		content = new ArrayList<Bitmap>();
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

	private void setLisnter() {
		refresh_listview.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		rl_operate.setOnClickListener(this);
		iv_add_image.setOnClickListener(this);
		add_image.setOnClickListener(this);
		// The tag holds the filter state as "false"/"true"; onClick reads and flips it.
		txt_only_louzhu.setTag("false");
		txt_only_louzhu.setOnClickListener(this);
		image_share.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Header rows report id -1, so only comment rows pass. For comment rows the
				// adapter's getItemId returns the comment's own position, so id indexes
				// commentArrayList directly despite the header: tapping the first comment gives
				// list position 1 but id 0.
				if (id >= 0) {
					et_message.requestFocus();
					openInputMethod(et_message);
					int index = Integer.valueOf(id + "");
					Sns_post_comment comment = commentArrayList.get(index);
					long tempid = Long.parseLong(comment.serviceId);
					// Tapping the comment already targeted keeps the typed text. Choosing a
					// different comment clears the text and puts that commenter's name in the
					// hint.
					if (tempid != longCommand) {
						longCommand = tempid;
						et_message.setText("");
						et_message.setHint(
								(new StringBuilder().append(comment.username)).append("").toString());
					}
					et_message.requestFocus();
				}
			}
		});

		// Keeps the keyboard in step with composer focus; initCommenListData and a successful
		// reply call clearFocus, which closes it.
		et_message.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					openInputMethod(arg0);
				} else {
					closeInputMethod(arg0);
				}
			}
		});

	}

	private void openInputMethod(View view) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
				0);
	}

	/**
	 * The keyboard is hidden only when the input method reports itself active.
	 */
	private void closeInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_operate:// 发表
			// The fast-click guard stops a double tap from sending the same reply twice;
			// rl_operate is also made unclickable until UIHandle finishes.
			if (!Utils.isFastClick()) {
				repeateInvitation();
			}
			break;
		case R.id.image_share:
			// Sharing needs the loaded post for its title and shareUrl; before the first
			// successful load only a toast is shown.
			if (currentPostInfo != null) {
				String urlPath = currentPostInfo.shareUrl;
				FenXiangUtils.showShare(InvitationDetailsActivity2_5.this,currentPostInfo.title,"", ConnectIP.logoImage, urlPath

				, "photo");
			} else {
				MyToastUtils.ToastShow(mContext,"");
			}
			break;
		case R.id.txt_only_louzhu:
			// Turning the filter on takes the poster's userId from currentPostInfo; if the post
			// has not loaded, viewUserId keeps its previous value. Turning it off sets "0". Either
			// way page 1 is reloaded with refreshFlag "1".
			String juge = view.getTag().toString();
			if ("false".equals(juge)) {
				view.setTag("true");
				MyToastUtils.ToastShow(mContext,"");
				if (currentPostInfo != null) {
					viewUserId = currentPostInfo.userId;
				}

			} else {
				view.setTag("false");
				MyToastUtils.ToastShow(mContext,"");
				viewUserId = "0";
			}
			getDataFromServer(true, false);
			break;
		case R.id.iv_add_image:
			// The second if/else sets the final visibility of ll_add and mPicTextTip, toggling the
			// panel on each tap. The first block's lasting effects are making add_image visible
			// and closing the keyboard when no photo is chosen yet.
			content_view.bindLinearLayout();
			if (photos.isEmpty()) {
				add_image.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.VISIBLE);
				KeyBoardUtils.closeKeyBoard(InvitationDetailsActivity2_5.this, view);
			} else {
				ll_add.setVisibility(View.VISIBLE);
				mPicTextTip.setVisibility(View.GONE);
			}
			if (isShowAddImg) {
				isShowAddImg = false;
				ll_add.setVisibility(View.GONE);
				mPicTextTip.setVisibility(View.GONE);
				KeyBoardUtils.closeKeyBoard(InvitationDetailsActivity2_5.this, view);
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
			// sp is kept in a field because onActivityResult reads the camera save path from it.
			sp = new SettingPhoto(InvitationDetailsActivity2_5.this, view);
			sp.getPopupWindow().showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.invitation_praise_container:// 点赞
			praiseInvitation();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends a praise toggle for this post when logged in; UIHandle handles the answer under
	 * MSG_PRAISE and updates the count and icon.
	 */
	private void praiseInvitation() {
		if (DMGApplication.isLogin()) {
			UIHandle mHandler = new UIHandle(InvitationDetailsActivity2_5.this);
			String userId = DMGApplication.getId();
			String token = DMGApplication.getToken();
			TennisSnsRequest request = new TennisSnsRequest(InvitationDetailsActivity2_5.this, false);
			request.praiseInvitation(MSG_PRAISE, mHandler, userId, token, invitationServerId);
		} else {
			noticeLogin();
		}

	}

	/**
	 * Whether the photo panel is open; flipped by the iv_add_image tap only, while scrolling and
	 * tapping the composer hide the panel without changing it.
	 */
	private boolean isShowAddImg = false;// 添加图片面板是否展开

	// 回复
	private void repeateInvitation() {
		// A reply needs trimmed text or at least one photo. longCommand decides whether it answers
		// the post (0) or a specific comment, and the photos list carries the Base64 images.
		mContent = et_message.getText().toString().trim();

		if (TextUtils.isEmpty(mContent) && photos.size() == 0) {
			Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
		} else {
			if (DMGApplication.isLogin()) {
				CustomProgressDialog.showDialog(InvitationDetailsActivity2_5.this);
				UIHandle mHandler = new UIHandle(InvitationDetailsActivity2_5.this);
				String userId = DMGApplication.getId();
				String token = DMGApplication.getToken();
				// Re-enabled at the end of UIHandle.dispatchMessage.
				rl_operate.setClickable(false);
				TennisSnsRequest request = new TennisSnsRequest(InvitationDetailsActivity2_5.this, false);
				request.ReplyInvitation(MSG_REPLY, mHandler, userId, token, invitationServerId, longCommand, mContent, photos);
			} else {
				noticeLogin();
			}

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down restarts at page 1 and replaces the list.
		getDataFromServer(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up increments currentPage and appends the answer.
		getDataFromServer(false, false);
	}

	/**
	 * Static, so it keeps no reference to the activity; the toast uses the application instance.
	 */
	private static class LimitListener implements CharacterLimitTextWatcher.OnLimitListener {

		@Override
		public void onLimitListener() {
			Toast.makeText(DMGApplication.instance, "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Binds commentArrayList to rows. Recycled rows reset their quote block, poster badge, avatar
	 * and image strip first, so data from a previous comment does not show through.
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
			Sns_post_comment comment = commentArrayList.get(position);
			CommenAdapterHolder holder = null;
			if (convertView == null) {
				holder = new CommenAdapterHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.invitation_details_item, null);
				holder.iv_photo = (RoundImageView) convertView.findViewById(R.id.iv_photo);
				holder.iv_photo.setImageResource(R.drawable.img_defualt);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.txt_zili = (TextView) convertView.findViewById(R.id.txt_zili);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.txt_repeate_floor = (TextView) convertView.findViewById(R.id.txt_repeate_floor);
				holder.linear_repeat = (LinearLayout) convertView.findViewById(R.id.linear_repeat);
				holder.txt_repeate_content = (TextView) convertView.findViewById(R.id.txt_repeate_content);
				holder.txt_repeate_time = (TextView) convertView.findViewById(R.id.txt_repeate_time);
				holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
				holder.rl_landlord = (RelativeLayout) convertView.findViewById(R.id.rl_landlord);
				holder.image_list = (LinearLayout) convertView.findViewById(R.id.image_list);
				holder.txt_repeate_name = (TextView) convertView.findViewById(R.id.txt_repeate_name);
				convertView.setTag(holder);
			} else {
				holder = (CommenAdapterHolder) convertView.getTag();
				holder.linear_repeat.setVisibility(View.GONE);
				holder.rl_landlord.setVisibility(View.GONE);
				holder.iv_photo.setImageResource(R.drawable.img_defualt);
				holder.image_list.removeAllViews();
				holder.image_list.setVisibility(View.GONE);
				holder.txt_repeate_name.setText("");

			}
			if (!TextUtils.isEmpty(comment.photo)) {
				imageLoader.displayImage(comment.photo, holder.iv_photo);
			}
			holder.tv_name.setText(comment.username);
			
			// mFloorUserID is the poster's id, so the poster's own comments get the first colour.
			if(mFloorUserID.equalsIgnoreCase(comment.userId))
			{
				holder.tv_name.setTextColor(Color.parseColor(""));
			}
			else
			{
				holder.tv_name.setTextColor(Color.parseColor(""));
			}
			
			String  username=comment.username;
			// The text "null" from the server is treated as missing; the comment object itself is
			// changed, so later binds see "".
			if (TextUtils.isEmpty(comment.tennisYear) || "null".equalsIgnoreCase(comment.tennisYear)) {
				comment.tennisYear = "";
			}
			holder.txt_zili.setText((new StringBuilder()).append(comment.tennisYear).append("").toString());
			if (TextUtils.isEmpty(comment.content)) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setText(comment.content);
				holder.tv_content.setVisibility(View.VISIBLE);
			}

			holder.linear_repeat.setVisibility(View.GONE);

			holder.tv_floor.setText((new StringBuilder()).append(comment.floorNum).append("").toString());
			// A quoted parent is shown only when parentCommentId parses to a number above 0 and
			// the parent object is present; "0" or an empty id leaves the quote hidden.
			if (!TextUtils.isEmpty(comment.parentCommentId) && Double.valueOf(comment.parentCommentId) > 0
					&& comment.parentComment != null) {
				holder.txt_repeate_name
						.setText((new StringBuilder()).append(comment.parentComment.username.trim()).append("").toString());
				holder.txt_repeate_floor
						.setText((new StringBuilder()).append(comment.parentComment.floorNum).append("").toString());
				holder.txt_repeate_content.setText(comment.parentComment.content.trim());
				holder.linear_repeat.setVisibility(View.VISIBLE);
			}

			holder.txt_repeate_time.setText(CommonUtil.getMyCircleTime(comment.time));
			addCommenImage(comment.commentPhotos, holder.image_list);

			// rl_landlord marks comments written by the post's author; it stays hidden until the
			// post has loaded.
			if (currentPostInfo != null && currentPostInfo.userId.equals(comment.userId))
				holder.rl_landlord.setVisibility(View.VISIBLE);
			else {
				holder.rl_landlord.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches a comment row's child views in the row's tag so getView finds them once per inflated
	 * row.
	 */
	public class CommenAdapterHolder {
		RoundImageView iv_photo;
		TextView tv_name, txt_zili, tv_content, txt_repeate_floor, txt_repeate_content, txt_repeate_time, tv_floor,
				txt_repeate_name;
		RelativeLayout rl_landlord;
		LinearLayout linear_repeat, image_list;
	}

	/**
	 * Created once with the first computed width and shared by every comment image.
	 */
	private PicImageLoadingListener RecommendpicImageLoadingListener;

	/**
	 * Fills a comment's image strip with one view per photo that has a picUrl. Each view starts at
	 * width × width/2, with width = screen width − 85 dp (1080 px at density 3 gives 825 × 412).
	 * When the image loads, PicImageLoadingListener resizes the view. An absent or empty array
	 * hides the strip.
	 */
	private void addCommenImage(final Sns_imageInfo[] commentPhotos, LinearLayout linear_content) {

		if (commentPhotos != null && commentPhotos.length != 0) {
			int width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 85);
			int paddingTop = CommonUtil.dip2px(mContext, 5);
			if (RecommendpicImageLoadingListener == null) {
				RecommendpicImageLoadingListener = new PicImageLoadingListener(width, paddingTop);
			}
			linear_content.removeAllViews();
			for (int i = 0; i < commentPhotos.length; i++) {
				final Sns_imageInfo info = commentPhotos[i];
				if (!TextUtils.isEmpty(info.picUrl)) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
					ImageView imageView = (ImageView) view.findViewById(R.id.image_show_item);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 2);
					params.setMargins(0, paddingTop, 0, 0);
					imageView.setLayoutParams(params);
					ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);

					imageLoader.displayImage(info.picUrl, imagetViewAware, opt, RecommendpicImageLoadingListener);

					// Tapping a comment photo opens it full size from picUrl.
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(InvitationDetailsActivity2_5.this, BigImageActivity.class);
							intent.putExtra("url", info.picUrl);
							startActivity(intent);
						}
					});

					linear_content.addView(view);
				}
			}
			linear_content.setVisibility(View.VISIBLE);
		} else {
			linear_content.setVisibility(View.GONE);
		}
	}

	private final String TAG_NEW = "CommenAdapter";

	/**
	 * 已选图片列表适配器
	 **/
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image, null);
			}
			ImageView image_View_delete = (ImageView) convertView.findViewById(R.id.image_View_delete);
			ImageView image_View = (ImageView) convertView.findViewById(R.id.image_View);

			final Bitmap bitmap = content.get(position);
			if (bitmap != null) {
				image_View.setImageBitmap(bitmap);
			}
			image_View_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bitmap is removed by identity and the PhotoInfo by position; both lists
					// are assumed to share indexes.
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
	 * Request codes that select the gallery or camera branch in onActivityResult.
	 */
	private static final int request_PHOTO = 1;
	private static final int request_CAMERA = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored. The gallery branch resolves the picked URI to a file path
		// through the MediaStore DATA column and decodes the whole file. Any failure is caught and
		// shown as a toast.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case request_PHOTO:// SD卡
				if (data == null)
					break;
				imageUri = data.getData();
				if (imageUri != null) {
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(imageUri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						File temp = new File(path);
						Bitmap bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath());
						if (bitmap != null) {
							addBitmapStr(bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(InvitationDetailsActivity2_5.this, "", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case request_CAMERA:// 拍摄
				if (sp == null) {
					break;
				}
				// The camera branch reads the save path from the SettingPhoto that opened the
				// popup; if sp was never created, nothing is added.
				String savepath = sp.getTakePictureSavePath();
				if (!TextUtils.isEmpty(savepath)) {
					Bitmap bitmap = BitmapFactory.decodeFile(savepath);
					if (bitmap != null) {
						addBitmapStr(bitmap);
					}
				}
				break;
			}
		}
	}

	// 给发表帖子或者回复帖子时，添加一张图片
	private void addBitmapStr(Bitmap bitmap) {
		// Adds a picked image as two entries: the full bitmap's Base64 text for upload, and a 75 ×
		// 100 dp thumbnail for display. The catch pops the last entry from each list.
		if (bitmap == null)
			return;
		try {
			PhotoInfo photoInfo = new PhotoInfo();
			String photoString = new String(Base64Coder.encodeLines(bitmap));
			photoInfo.setFile_ctx(photoString);
			photos.add(photoInfo);
			int width = CommonUtil.dip2px(mContext, 75);
			int height = CommonUtil.dip2px(mContext, 100);
			Bitmap bmp = BitmapUtils.extractMiniThumb(bitmap, width, height);
			if (bmp != null) {
				content.add(bmp);
				content_view.bindLinearLayout();
				judgeAdd();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (photos != null && !photos.isEmpty()) {
				photos.remove(photos.size() - 1);
			}
			if (content != null && !content.isEmpty()) {
				content.remove(content.size() - 1);
			}
		}
	}

	// 添加图片控制
	private void judgeAdd() {
		// add_image is hidden while any thumbnail is present, so the picker can only be reopened
		// after the chosen photo is deleted.
		if (content.size() > 0) {
			add_image.setVisibility(View.GONE);
			mPicTextTip.setVisibility(View.GONE);
		} else {
			add_image.setVisibility(View.VISIBLE);
			mPicTextTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The poster's userId for name colouring. It starts empty, so comment ids do not match until
	 * the post loads.
	 */
	private String mFloorUserID = "";

	/**
	 * isRefrash resets to page 1, otherwise the next page is requested. refreshFlag is "0" only
	 * when isFirst is true (the first load and the reload after a reply), and "1" otherwise.
	 * currentPage changes even when no request goes out because invitationServerId is empty.
	 */
	private void getDataFromServer(boolean isRefrash, boolean isFirst) {
		if (isRefrash) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		String refreshFlag = "1";
		if (isFirst) {
			refreshFlag = "0";
		}
		if (!TextUtils.isEmpty(invitationServerId)) {
			TennisSnsRequest request = new TennisSnsRequest(InvitationDetailsActivity2_5.this, false);
			// The handler remembers isRefrash so its answer can replace or append comments and
			// roll back currentPage.
			UIHandler handler = new UIHandler(InvitationDetailsActivity2_5.this, isRefrash);
			if (TextUtils.isEmpty(viewUserId)) {
				viewUserId = "0";
			}
			CustomProgressDialog.createDialog(mContext).show();
			request.getInvitationDetail(-1, handler, DMGApplication.getToken(), invitationServerId, viewUserId,
					currentPage, request_count, msgId, refreshFlag);
		}
	}

	/**
	 * Stamps the last-updated label and completes whichever pull directions are enabled.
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

	/**
	 * Finds the post header's views once; the praise container routes its taps to onClick.
	 */
	private void initHeadView() {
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

	/**
	 * A refresh clears the list before adding; a load-more appends. A load-more page with no
	 * comments undoes the increment from getDataFromServer, so the next pull asks for the same
	 * page. A null array changes nothing but still clears the composer focus.
	 */
	private void initCommenListData(Sns_post_comment[] data, boolean isRefrash) {
		if (data != null) {
			if (isRefrash) {
				commentArrayList.clear();
			}
			if (data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					commentArrayList.add(data[i]);
				}
				
			}else
			{
				if(!isRefrash)
				{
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
			} else {
				refresh_listview.onPullUpRefreshComplete();
			}
				// After a load-more, nextIndex is the old list size. For 40 old + 20 new comments
				// with 8 visible rows (last − first = 7), the selection becomes 40 − 7 + 1 = 34.
				if (!isRefrash) {
			             int nextIndex = commentArrayList.size() - data.length;
			             if (nextIndex > 1) {
								mListView.setSelection(nextIndex
										- (mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition()) + 1);
						}
				}
		}
		et_message.clearFocus();
	}

	/**
	 * Appends the given comments, rebinds a new adapter, clears the composer and jumps the list.
	 */
	private void repeateAddData(Sns_post_comment[] data) {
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

	@SuppressWarnings("deprecation")
	private void addViewToScroll() {
		if (imageInfoArrayList != null && imageInfoArrayList.size() > 0) {
			int width;
			if (imageInfoArrayList.size() > 1) {
				width = (CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 45)) / 4;
			} else {
				width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 30);
			}
			int paddingTop = CommonUtil.dip2px(mContext, 15);
			int paddingLeft = CommonUtil.dip2px(mContext, 5);
			// Created once with the width from the first call.
			if (picImageLoadingListener == null) {
				picImageLoadingListener = new PicImageLoadingListener(width);
			}

			linear_content.removeAllViews();
			for (int i = 0; i < (imageInfoArrayList.size() > 4 ? 4 : imageInfoArrayList.size()); i++) {
				Sns_imageInfo info = imageInfoArrayList.get(i);
				if (!TextUtils.isEmpty(info.smallPicUrl)) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_image, null);
					ImageView imageView = (ImageView) view.findViewById(R.id.image_show_item);
					if (imageInfoArrayList.size() > 1) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
						params.setMargins(i == 0 ? 0 : paddingLeft, paddingTop, 0, 0);
						imageView.setLayoutParams(params);
						imageView.setScaleType(ScaleType.CENTER_CROP);
						ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
						imageLoader.displayImage(info.smallPicUrl, imagetViewAware, opt, null);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 2);
						params.setMargins(i == 0 ? 0 : paddingLeft, paddingTop, 0, 0);
						imageView.setLayoutParams(params);
						ImageViewAware imagetViewAware = new ImageViewAware(imageView, false);
						imageLoader.displayImage(info.picUrl, imagetViewAware, opt, picImageLoadingListener);
					}

					linear_content.addView(view);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Any tile opens the pager with every image's picUrl, including images
							// beyond the four shown.
							dataList.clear();
							for (int j = 0; j < imageInfoArrayList.size(); j++) {
								dataList.add(imageInfoArrayList.get(j).picUrl);
							}
							Intent intent = new Intent(InvitationDetailsActivity2_5.this, ViewPagerPicActivity.class);
							intent.putStringArrayListExtra("datalist", dataList);
							startActivity(intent);
						}
					});
				}
			}

		}
	}

	/**
	 * Reused on each tile tap; cleared and refilled before the pager is started.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * Loads a thumbnail off the main thread: it uses the cached file when getCacheFile finds one,
	 * otherwise downloads, then sizes the view to the bitmap. Errors are printed and leave the
	 * view untouched.
	 */
	private void loadImageFile(final int width, final ImageView image, final String imageUrl) {
		if (image == null || TextUtils.isEmpty(imageUrl)) {
			return;
		}

		new AsyncTask<ImageView, Integer, Bitmap>() {
			ImageView imageView;

			@Override
			protected Bitmap doInBackground(ImageView... params) {
				imageView = params[0];
				DloadFile dload = new DloadFile();
				try {
					File fileTemp = dload.getCacheFile(imageUrl);
					if (fileTemp != null) {
						Bitmap imageThumbnail = BitmapUtils.getImageThumbnail(fileTemp.getPath(), width);
						if (imageThumbnail != null) {
							return imageThumbnail;

						}
					} else {
						fileTemp = dload.loadImageFromUrl(imageUrl);
						Bitmap imageThumbnail = BitmapUtils.getImageThumbnail(fileTemp.getPath(), width);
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
			}
		}.execute(image);

	}

	private PicImageLoadingListener picImageLoadingListener;

	@SuppressLint("NewApi")
	private void initHeadViewData(final Sns_postInfo postInfo) {
		currentPostInfo = postInfo;
		if (currentPostInfo == null) {
			return;
		}
		if (postInfo != null) {
			mFloorUserID = postInfo.userId;
			headView.setVisibility(View.VISIBLE);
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
			if (TextUtils.isEmpty(postInfo.tennisYear)) {
				postInfo.tennisYear = "";
			}
			txt_luzhu_zili.setText((new StringBuilder()).append("").append(postInfo.tennisYear).append("").toString());
			text_luzhu_name.setText(postInfo.username);
			if (!TextUtils.isEmpty(postInfo.userPhoto) && imageLoader != null) {
				imageLoader.displayImage(postInfo.userPhoto, image_luzhu);
			}
			
			txt_luzhu_loveCount.setText(postInfo.praiseNum);
			txt_luzhu_messageCount.setText(postInfo.commentNum);
			txt_luzhu_watchTime.setText(postInfo.viewNum);
			txt_luzhu_content.setText(postInfo.content);
			if (postInfo.content != null && !postInfo.content.isEmpty()) {
				txt_luzhu_content.setVisibility(View.VISIBLE);
			} else {
				txt_luzhu_content.setVisibility(View.GONE);
			}

			// When topFlag or hotFlag is "1", an ImageSpan with the matching drawable sized in dp
			// is attached in builder; the title text is appended after the builder is set.
			txt_luzhu_title.setText(null);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (!TextUtils.isEmpty(postInfo.topFlag) && "1".equals(postInfo.topFlag)) {
				int wid = CommonUtil.dip2px(mContext, 33);
				int hei = CommonUtil.dip2px(mContext, 24.5f);
				Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_top);
				drawable.setBounds(0, 0, wid, hei);
				ImageSpan imageSpan = new ImageSpan(drawable);
				builder.append("");
				builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (!TextUtils.isEmpty(postInfo.hotFlag) && "1".equals(postInfo.hotFlag)) {
				int wid = CommonUtil.dip2px(mContext, 15);
				int hei = CommonUtil.dip2px(mContext, 24.5f);
				Drawable drawable = getResources().getDrawable(R.drawable.invitationdetail_jing);
				drawable.setBounds(0, 0, wid, hei);
				ImageSpan imageSpan = new ImageSpan(drawable);
				builder.append("");
				builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			txt_luzhu_title.setText(builder);
			txt_luzhu_title.append(postInfo.title == null ? "" : postInfo.title);

			if (mPraiseStatus.equals("false")) {
				mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
			} else {
				mPraiseIcon.setImageResource(R.drawable.favorite_num);
			}

			// Tapping the header switches the reply target back to the post, clearing any text
			// typed for a comment.
			headView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					et_message.requestFocus();
					openInputMethod(et_message);
					if (longCommand != 0) {
						longCommand = 0;
						et_message.setText("");
						et_message.setHint(
								(new StringBuilder().append("")).append("").toString());
					}
					et_message.requestFocus();
				}
			});
		}else
		{
			headView.setOnClickListener(null);
		}
	}

	/**
	 * Takes the count from the server (empty becomes "0") but flips the local praise state instead
	 * of reading it from the answer. It also writes both into currentPostInfo so finish can return
	 * the new count.
	 */
	private void updatePraiseStatus(String mPraiseNumber) {
		if (currentPostInfo != null) {
			String praiseNumText = TextUtils.isEmpty(mPraiseNumber)?"0":mPraiseNumber;
			currentPostInfo.praiseNum =praiseNumText;
			if (mPraiseStatus.equals("false")) {
				mPraiseStatus = "true";
			} else {
				mPraiseStatus = "false";
			}
			currentPostInfo.praised = mPraiseStatus;
			txt_luzhu_loveCount.setText(String.valueOf(currentPostInfo.praiseNum));
			if (mPraiseStatus.equals("false")) {
				mPraiseIcon.setImageResource(R.drawable.favorite_num_no);
			} else {
				mPraiseIcon.setImageResource(R.drawable.favorite_num);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private class UIHandle extends Handler {

		private WeakReference<InvitationDetailsActivity2_5> mActivity;

		public UIHandle(InvitationDetailsActivity2_5 activity) {
			mActivity = new WeakReference<InvitationDetailsActivity2_5>(activity);
		}

		@SuppressWarnings("static-access")
		@Override
		public void dispatchMessage(Message msg) {
			InvitationDetailsActivity2_5 activity = mActivity.get();
			JsonParseUtil util = null;
			// The progress dialog is dismissed and pull indicators completed for every message,
			// whatever its outcome.
			CustomProgressDialog.dismissDialog();
			if (activity == null) {
				MyToastUtils.ToastShow(InvitationDetailsActivity2_5.this,"");
				return;
			}
			refreshListViewDispose();
			Sns_invitationDetails_shell shell = null;
			Sns_invitationPraise_shell inviPraiseShell = null;
			switch (msg.what) {
			case MSG_REPLY:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					util = new JsonParseUtil();
					shell = util.parse(msg.obj.toString(), Sns_invitationDetails_shell.class);
					if (shell != null) {
						// Set whenever a reply response parses, so finish tells the caller to
						// refresh.
						isActivityResult = true;
						// A non-empty code other than "0" is an error passed to dealReplyError.
						// Success refreshes the header, empties both photo lists, resets the reply
						// target and reloads page 1 with isFirst true.
						if (!TextUtils.isEmpty(shell.code) && !"0".equals(shell.code)) {
							activity.dealReplyError(shell.code);
						} else {
							activity.initHeadViewData(shell.postInfo);
							Toast.makeText(InvitationDetailsActivity2_5.this, "", Toast.LENGTH_SHORT).show();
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
					} else {
						if (shell == null && !TextUtils.isEmpty(util.getStateCode())) {
							activity.dealReplyError(util.getStateCode());
						} else {
							MyToastUtils.ToastShow(InvitationDetailsActivity2_5.this,"");
						}
					}
				} else {
					MyToastUtils.ToastShow(InvitationDetailsActivity2_5.this,"");
				}
				break;
			case MSG_PRAISE:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					util = new JsonParseUtil();
					inviPraiseShell = util.parse(msg.obj.toString(), Sns_invitationPraise_shell.class);
					if (inviPraiseShell != null) {
						if (util.isSuccess(inviPraiseShell)) {
							activity.updatePraiseStatus(inviPraiseShell.praiseNum);
						} else {
							// Code "999" asks for a new login and returns early, so rl_operate is
							// not re-enabled on that path.
							if("999".equalsIgnoreCase(inviPraiseShell.code))
							{
								activity.noticeReLogin();
								return ;
							}
						}
					} else {
						activity.praiseFailed();
					}
				}

				break;
			default:
				break;

			}
			rl_operate.setClickable(true);
		}

	}

	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		boolean isRefrash;
		WeakReference<Activity> weak;

		public UIHandler(Activity activty, boolean isRefrash) {
			this.isRefrash = isRefrash;
			if (activty != null) {
				weak = new WeakReference<Activity>(activty);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialog.dismissDialog();
			if (weak.get() == null)
				return;
			JsonParseUtil util = null;
			Sns_invitationDetails_shell shell = null;
			if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
				util = new JsonParseUtil();
				shell = util.parse(msg.obj.toString(), Sns_invitationDetails_shell.class);
				if (shell != null) {
					if (util.isSuccess(shell)) {
						initHeadViewData(shell.postInfo);
						initCommenListData(shell.commentList, isRefrash);
					} else {
						String code = util.getStateCode();
						if (!TextUtils.isEmpty(code)) {
							showDateFailed(code);
						} else {
							Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
						}
						// A failed load-more steps currentPage back, never below 1; a request for
						// page 3 that fails leaves page 2.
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
					Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
				}

			} else if (!isRefrash && currentPage > 1) {
				currentPage = currentPage - 1;
			}
			if (isRefrash) {
				refresh_listview.onPullDownRefreshComplete();
				disposeLisview();
			} else {
				refresh_listview.onPullUpRefreshComplete();
			}

		}

	}

	/**
	 * "998" shows the invalid-argument message, "999" asks the user to log in, and any other code
	 * shows a generic toast.
	 */
	private void dealReplyError(String code) {
		if ("998".equalsIgnoreCase(code)) {
			dealInvalidateArgs();
		} else if ("999".equalsIgnoreCase(code)) {
			dealInvalidateToken();
		} else {
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
		}
	}

	private void dealInvalidateArgs() {
		Toast.makeText(getApplicationContext(), R.string.error_invalidate_argument, Toast.LENGTH_SHORT).show();
	}

	private void dealInvalidateToken() {
		noticeLogin();
	}

	/**
	 * Only "998", "999" and "1" produce feedback; other codes show nothing.
	 */
	private void showDateFailed(String code) {
		if (!TextUtils.isEmpty(code)) {
			if ("998".equals(code)) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
			} else if ("999".equals(code)) {
				noticeReLogin();
			} else if ("1".equals(code)) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Picks one of two toasts by the current praise state.
	 */
	private void praiseFailed() {
		if (mPraiseStatus.equals("false")) {
			Toast.makeText(getApplicationContext(), "\u9359\u6828\u79f7\u74a7\u70b2\u3051\u7490\ufffd", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same steps as disposeLisview in the opposite order; UIHandle calls it for every message.
	 */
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
	 * Resizes an ImageView once its bitmap arrives: the bitmap size times scale_px is used when it
	 * fits ViewMaxWidth, otherwise the view is scaled to ViewMaxWidth keeping the aspect ratio.
	 */
	private class PicImageLoadingListener extends SimpleImageLoadingListener {

		/**
		 * The 480 default is replaced by the width passed to either constructor.
		 */
		int ViewMaxWidth = 480;

		int paddingTop;

		public PicImageLoadingListener(int ViewWidth) {
			this.ViewMaxWidth = ViewWidth;
			paddingTop = CommonUtil.dip2px(mContext, 15);
		}
		public PicImageLoadingListener(int ViewWidth,int paddingTop) {
			this.ViewMaxWidth = ViewWidth;
			this.paddingTop = paddingTop;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !loadedImage.isRecycled() && view != null) {
				int imageWidth;
				int imageHeight;

				if (scale_px > 0) {
					imageWidth = (int) (loadedImage.getWidth() * scale_px);
					imageHeight = (int) (loadedImage.getHeight() * scale_px);
				} else {
					imageWidth = loadedImage.getWidth();
					imageHeight = loadedImage.getHeight();
				}
				if (ViewMaxWidth >= imageWidth) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					 BitmapDrawable drawable = new BitmapDrawable(loadedImage);
					 ((ImageView) view).setImageDrawable(drawable);
				} else {
					// For a 400 × 300 bitmap at density 3 (1200 × 900) and a maximum of 825, the
					// height is 825 / (1200 / 900) = 618.
					int viewHeight = (int) (ViewMaxWidth / (imageWidth * 1.0 / imageHeight));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewMaxWidth, viewHeight);
					params.setMargins(0, paddingTop, 0, 0);
					view.setLayoutParams(params);
					 BitmapDrawable drawable = new BitmapDrawable(loadedImage);
					 ((ImageView) view).setImageDrawable(drawable);

				}
			}
			super.onLoadingComplete(imageUri, view, loadedImage);
		}

	}

	@Override
	public void finish() {
		
		// A result is returned only once the post has loaded: the caller's position plus the
		// current praise and comment counts as strings, and whether a reply was made.
		if (currentPostInfo != null) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("position", getIntent().getStringExtra("position"))
					.putExtra("praiseNum", currentPostInfo.praiseNum).putExtra("commentNum", currentPostInfo.commentNum)
					.putExtra("isActivityResult", isActivityResult));
		}
		super.finish();
	}

	/**
	 * Becomes true once a reply response is parsed; read only by finish.
	 */
	private boolean isActivityResult = false;
}
