/*
 * Screen for writing a post ("tiezi") or a topic ("huati") with a title, content and up to ten
 * pictures, then uploading the pictures and sending the post. The picture strip and its counters
 * are driven by imagePathList, which the camera result, the album screen (through onNewIntent) and
 * the delete buttons change, and which the adapter redraws through its own notifyDataSetChanged.
 * Pressing send runs checkData, then a worker thread builds one PhotoInfo per picture, then a
 * second thread uploads the files to the OSS bucket one at a time, and finally TennisSnsRequest
 * sends the post. The steps hand over through messages on handler, and the server reply comes back
 * on UIHandle. Unsent title and content can be kept as drafts in static fields of Constants, and
 * are cleared after a successful post.
 */
package com.norrelin.dmg.activity.invitation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.addimg.PhotoAlbumActivity;
import com.norrelin.dmg.addimg.SDCardImageLoader;
import com.norrelin.dmg.addimg.ScreenUtils;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.constant.Constants;
import com.norrelin.dmg.db.bean.PhotoInfo;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_tennis_detail_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.Utils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.HorizontalListView;
import com.norrelin.dmg.viewutils.NotificationDialog;
import com.norrelin.dmg.viewutils.ResizeLayoutRelayout;
import com.norrelin.dmg.viewutils.RoundCornersImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvitationAddActivity2_5 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds "tiezi" for a post or "huati" for a topic. Because it is static, the static UIHandle
	 * and the draft callback read it without an activity reference. Only these two values fill the
	 * drafts in initView and send a request in handler.
	 */
	private static String fromActivity; //贴子/话题

	/**
	 * Shown or hidden by handler on each WHAT_SOFTLISTENNER message, according to whether the root
	 * layout shrank or grew.
	 */
	private static RelativeLayout rl_bottom_lay;
	private EditText invitation_add_title, invitation_add_conten; // 标题，内容
	private HorizontalListView hlv_listview; // 水平的listview
	private ImageView iv_back, add_fromalbum; // 返回,添加图片
	private TextView common_post_invitation, tv_picnumber,tv_photonumbers; // 发布按钮,图片数目
	private ResizeLayoutRelayout resizeLayoutRelayout;
	private LayoutInflater inflater;
	private SDCardImageLoader loader;
	/**
	 * Paths of the chosen pictures. While the list has room, one ADDSTRING entry is appended to
	 * draw the add tile. That entry is removed before the camera or album opens, and added again
	 * on the next adapter refresh.
	 */
	private ArrayList<String> imagePathList;
	private addAdapter adapter;
	/**
	 * Sentinel path that marks the add tile. getView and addPicAdd test for it with equals or
	 * contains.
	 */
	private String ADDSTRING = "ADDSTRING";
	/**
	 * Static reference to the latest instance, cleared when that instance is destroyed.
	 */
	private static InvitationAddActivity2_5 instance;
	/**
	 * Set just before the camera starts, and added to imagePathList by cameraResult when the shot
	 * returns RESULT_OK.
	 */
	private String takePictureSavePath;
	private NotificationDialog notificationDialog;

	private static final String EXTRA_CIRCLE_ID = "cid";

	private TennisSnsRequest mRequest;
	private UIHandle mHandler;
	/**
	 * Filled by the worker thread in submitInvitation, read by uploadImage for the file paths and
	 * object keys, then sent with the request. It is cleared on each press of the send button.
	 */
	private ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
	private String mCircleId; // 发布的版面名称


	/**
	 * Both values go into one bundle. onCreate finishes at once if the circle id key is absent.
	 */
	public static Intent createIntent(Context mContext, String mCircleId,
			String fromActivity) {
		Intent intent = new Intent(mContext, InvitationAddActivity2_5.class);
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_CIRCLE_ID, mCircleId);
		bundle.putString("fromActivity", fromActivity);
		intent.putExtras(bundle);
		return intent;
	}

	private OSSBucket bucket;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle == null || !mBundle.containsKey(EXTRA_CIRCLE_ID)) {
			finish();
		} else {
			// The bucket is looked up once per creation, and uploadImage uses it for every file.
			bucket = DMGApplication.getOssService().getOssBucket(ConnectIP.bucketName);
			instance = this;
			mCircleId = mBundle.getString(EXTRA_CIRCLE_ID);
			fromActivity = mBundle.getString("fromActivity");
			mHandler = new UIHandle(this);
			instance = this;
			// 获取手机屏幕分辨率,初始化imageloader
			ScreenUtils.initScreen(this);
			// The image loader is sized to the screen measured on the line above, so initScreen
			// has to run first.
			loader = new SDCardImageLoader(ScreenUtils.getScreenW(),
					ScreenUtils.getScreenH());
			setContentView(R.layout.invitation_add_activity2_5);
			initView();

		}



	}



	// 控件初始化
	private void initView() {
		// instance was set to this in onCreate before initView runs, so the inflater is bound to
		// this activity.
		inflater = LayoutInflater.from(instance);
		invitation_add_title = (EditText) findViewById(R.id.invitation_add_title);
		invitation_add_conten = (EditText) findViewById(R.id.invitation_add_conten);
		// Prefills from drafts that the back-dialog callback stored in Constants. UIHandle blanks
		// them after a successful post.
		if (fromActivity.equals("tiezi")) {
			invitation_add_title.setText(Constants.InvitationTitle); // 贴子标题内容
			invitation_add_conten.setText(Constants.InvitationContent); // 贴子内内容
			((TextView) findViewById(R.id.common_title)).setText("帖子");
		} else if (fromActivity.equals("huati")) {
			invitation_add_title.setText(Constants.InvitationHuaTiTitle); // 话题标题内容
			invitation_add_conten.setText(Constants.InvitationHuaTiContent); // 话题内内容
			((TextView) findViewById(R.id.common_title)).setText("话题");
		}
		
		tv_photonumbers = (TextView) findViewById(R.id.tv_photonumbers);

		hlv_listview = (HorizontalListView) findViewById(R.id.hlv_listview);
		imagePathList = new ArrayList<String>();
		adapter = new addAdapter();

		hlv_listview.setAdapter(adapter);

		// 返回控件
		iv_back = (ImageView) findViewById(R.id.common_back);
		// 从系统相册中选取图片按钮
		add_fromalbum = (ImageView) findViewById(R.id.add_fromalbum);

		// 监听listview父控件的高度变化
		resizeLayoutRelayout = (ResizeLayoutRelayout) findViewById(R.id.root_resizeLayout);
		rl_bottom_lay = (RelativeLayout) findViewById(R.id.rl_bottom_lay);
		// Reports height changes of the root layout. SizeChangedListener turns them into show or
		// hide messages for the bottom bar.
		resizeLayoutRelayout.setOnSizeChangedListener(new SizeChangedListener());

		// 图片数目提示控件
		tv_picnumber = (TextView) findViewById(R.id.tv_picnumber);
		// 发布按钮
		common_post_invitation = (TextView) findViewById(R.id.common_post_invitation);

		Utils.setViewsOnClick(this, add_fromalbum, common_post_invitation,
				iv_back);

		mHandler = new UIHandle(this);

	}

	class SizeChangedListener implements ResizeLayoutRelayout.OnSizeChangedListener {
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {

			// The change is queued on handler, so the visibility is set in a later message and not
			// inside the layout pass. Example: a height going from 1800 to 1100 gives true, and
			// the bottom bar becomes VISIBLE; going back to 1800 gives false, and the bar becomes
			// GONE.
			Message msg = Message.obtain();
			msg.what = Constants.WHAT_SOFTLISTENNER;
			msg.obj = h < oldh ? true : false;
			handler.sendMessage(msg);// 执行这一句,Handler就调用handleMessage方法

		}

	}

	/**
	 * Created when the activity is instantiated on the main thread, so it is bound to that looper.
	 * Worker threads send it messages to get back to the UI thread: first to start uploads, then
	 * to report an upload failure or to send the post.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.WHAT_SOFTLISTENNER:
				if ((Boolean) msg.obj) {

					rl_bottom_lay.setVisibility(View.VISIBLE);

				} else {

					rl_bottom_lay.setVisibility(View.GONE);

				}
				break;
			// The photo infos are ready, an upload failed, or the post is to be sent. The reply
			// arrives on mHandler with code MSGWHAT_FABUHUATI.
			case Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE:

				// Starts the upload thread. With no pictures, that thread sends
				// MSGWHAT_FABUHUATIREQUEST straight away.
				uploadImage();

				break;
			case Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE:

				// Ends the attempt: closes the dialog opened in submitInvitation and enables
				// sending again so the user can retry.
				CustomProgressDialog.dismissDialog();
				MyToastUtils.ToastShow(mContext, "照片上传失败");
				common_post_invitation.setEnabled(true);
				break;
			case Constants.MSGWHAT_FABUHUATIREQUEST:

				// Created on first use and kept, so retries reuse the same request object.
				if (mRequest == null) {
					mRequest = new TennisSnsRequest(
							InvitationAddActivity2_5.this, false);
				}

				String userId = DMGApplication.getId();
				String token = DMGApplication.getToken();
				// The fields are read when the message is handled, so any text typed during the
				// uploads is what gets sent.
				String title = invitation_add_title.getText().toString().trim();
				String content = invitation_add_conten.getText().toString()
						.trim();
				String longitude = DMGApplication.getLongitude();
				String latitude = DMGApplication.getLatitude();
				if(fromActivity.equals("tiezi")){
					
					mRequest.postInvitation(Constants.MSGWHAT_FABUHUATI, mHandler, ConnectIP.URL_INVITATION_POST,
							 userId, token, mCircleId, title, content, photoInfos,
							 longitude, latitude,null);
				}else if(fromActivity.equals("huati")){
					
					mRequest.postHuaTi(Constants.MSGWHAT_FABUHUATI, mHandler, ConnectIP.URL_HUATI_POST,
							 userId, token, mCircleId, title, content, photoInfos,
							 longitude, latitude,null);
				}
				

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_del: // 图片删除
			// The tag holds the position that getView set. Removing an entry shifts the later ones
			// down, and the refresh rebinds the tags. Example: [a, b, c, ADD] with index 1 deleted
			// becomes [a, c, ADD], the tile stays, and the counter shows 2/10.
			int index = (Integer) view.getTag();
			imagePathList.remove(index);
			adapter.notifyDataSetChanged();
			break;
		case R.id.common_back:
			 // An analytics event is logged on every back tap, whether the screen closes or not.
			 MobclickAgent.onEvent(getApplicationContext(), "createPostPage");
			// checkMessage returns true only when it has shown the save-draft dialog, so the
			// screen closes here only when both fields are blank.
			if (!checkMessage()) {

				finish();
			}
			break;
		case R.id.common_post_invitation:
			if (checkData()) {
				// The button stays disabled until a failure path (an upload failure or an error
				// code in UIHandle) enables it again. The list is cleared so a retry does not keep
				// infos from the last attempt.
				common_post_invitation.setEnabled(false);
				photoInfos.clear();
				submitInvitation();

			}
			break;
		case R.id.add_fromalbum: // 相机和图片选项
			// The bottom button and the add tile (rl_itemaddtopic, wired in getView) open the same
			// picture-source sheet.
			ActionSheet actionSheet1 = new ActionSheet();
			actionSheet1.showSheet(instance);
			break;
		case R.id.rl_itemaddtopic: // 相机和图片选项
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.showSheet(instance);
			break;
		}

	}

	private String TAG = "oss";
	private void submitInvitation() {
		// The dialog is closed by the upload failure branch or by UIHandle when the post reply
		// arrives.
		CustomProgressDialog.createDialog(this, false).show();
		// Bitmaps are decoded off the UI thread. The result goes back through handler, not by
		// touching views here.
		new Thread() {
			@Override
			public void run() {
				// 生成待上传图片的信息
				for (int i = 0; i < imagePathList.size(); i++) {

					// The placeholder entry is skipped, so only real pictures become PhotoInfo
					// entries.
					if (imagePathList.get(i) != ADDSTRING) {

						BitmapFactory.Options newOpts = new BitmapFactory.Options();
						// Decodes the whole image with default options only to read its width and
						// height for the PhotoInfo.
						Bitmap imageBitmap = BitmapFactory.decodeFile(
								imagePathList.get(i), newOpts);
						StringBuffer urlStr = new StringBuffer();
						// Object key pattern: /dmg/dmgphoto/sns_<phone>_<millis>_<i>.jpg. The loop
						// index i keeps keys apart when two pictures get the same millisecond.
						// uploadImage strips the leading slash before using the key.
						urlStr.append("/dmg/dmgphoto/")
								.append("sns_").append(DMGApplication.getUserPhone())
								.append("_").append(System.currentTimeMillis()).append("_")
								.append(i).append(".jpg");
						PhotoInfo tempInfo = new PhotoInfo(null);
						tempInfo.setWidth(imageBitmap.getWidth());
						tempInfo.setHeight(imageBitmap.getHeight());
						tempInfo.setLoactionURI(imagePathList.get(i));
						tempInfo.setUrl(urlStr.toString());
						urlStr.delete(0, urlStr.length());
						photoInfos.add(tempInfo);
						// Asks for collection after each full-size decode, since the bitmap is no
						// longer referenced.
						System.gc();
					}
				}
				// Sent even when the list had no pictures. In that case photoInfos is empty and
				// the post goes out without images.
				handler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE);
			}

		}.start();
	}

	// 检查数据合法性
	@SuppressLint("NewApi")
	private boolean checkData() {
		// Checks run in order, and the first failure shows its toast and returns false. Trimmed
		// title: non-empty and at least 5 characters, with no upper limit. Trimmed content: 5 to
		// 5000 characters. Example: title "abcd" (4) fails with the title toast before content is
		// checked.
		boolean result = false;
		if (!invitation_add_title.getText().toString().trim().isEmpty()) { // 标题不为空
			if (invitation_add_title.getText().toString().trim().length() >= 5) {

				if (!invitation_add_conten.getText().toString().trim()
						.isEmpty()) { // 内容不为空
					if (invitation_add_conten.getText().toString().trim()
							.length() >= 5) {

						if (invitation_add_conten.getText().toString().trim()
								.length() <= 5000) {
							result = true;
						} else {
							Toast.makeText(this, "内容5000个字以下哦~",
									Toast.LENGTH_SHORT).show();
						}
						
						
					} else {
						Toast.makeText(this, "内容5个字以上哦~", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "请填写内容哦~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "标题5个字以上哦~", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请填写标题哦~", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	// 监听回跳信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera returns here. The album is opened with startActivity, and its picks come
		// back through onNewIntent.
		switch (requestCode) {
		case Constants.REQUEST_COODE_CAMERA: // 拍照
			cameraResult(resultCode, data);
			break;
		default:
			break;
		}
	}

	// 拍照回跳
	private void cameraResult(int resultCode, Intent data) {
		// On cancel nothing is added. The placeholder removed before the camera opened is restored
		// by the refresh in onResume, which runs after this callback.
		if (resultCode == RESULT_OK) {
			imagePathList.add(takePictureSavePath);
			adapter.notifyDataSetChanged();
		}
	}

	// 图片列表适配器
	private class addAdapter extends BaseAdapter {

		/**
		 * Every refresh goes through addPicAdd first, so the placeholder and both counters are up
		 * to date before the views are rebound.
		 */
		@Override
		public void notifyDataSetChanged() {
			addPicAdd();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count includes the placeholder entry, so the add tile is one of the items.
			return imagePathList == null ? 0 : imagePathList.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePathList.size() == 0 ? ADDSTRING : imagePathList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_addtopicimg, null);
				viewHolder = new ViewHolder();
				viewHolder.rl_itemaddtopic = (RelativeLayout) convertView
						.findViewById(R.id.rl_itemaddtopic);
				viewHolder.iv_del = (ImageView) convertView
						.findViewById(R.id.iv_del);
				viewHolder.riv_img = (RoundCornersImageView) convertView
						.findViewById(R.id.riv_img);
				viewHolder.riv_img2 = (ImageView) convertView
						.findViewById(R.id.riv_img2);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String filePath = (String) getItem(position);

			// The add tile opens the picture sheet through onClick. Picture tiles clear that
			// listener, because recycled views may still carry it.
			if (ADDSTRING.equals(filePath)) {
				viewHolder.riv_img2.setVisibility(View.VISIBLE);
				viewHolder.riv_img.setVisibility(View.GONE);
				viewHolder.rl_itemaddtopic
						.setOnClickListener(InvitationAddActivity2_5.this);
				viewHolder.iv_del.setVisibility(View.GONE);
			} else {
				viewHolder.riv_img2.setVisibility(View.GONE);
				viewHolder.riv_img.setVisibility(View.VISIBLE);
				viewHolder.rl_itemaddtopic.setOnClickListener(null);

				viewHolder.riv_img.setTag(filePath);
				viewHolder.riv_img
						.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
				viewHolder.riv_img.setBackgroundColor(android.R.color.transparent);
				// The picture is loaded into the view asynchronously by SDCardImageLoader.
				loader.loadImage(3, filePath, viewHolder.riv_img);
				viewHolder.iv_del.setVisibility(View.VISIBLE);
				// The position is stored for the delete branch of onClick to read back.
				viewHolder.iv_del.setTag(position);
				viewHolder.iv_del
						.setOnClickListener(InvitationAddActivity2_5.this);

			}
			return convertView;
		}

	}

	// 图片项的控件缓存
	private static class ViewHolder {
		public RoundCornersImageView riv_img;
		public ImageView iv_del;
		public ImageView riv_img2;
		public RelativeLayout rl_itemaddtopic;
	}

	// 添加图片地址
	private void addPicAdd() {
		// The tile is added only when at most nine real pictures are present. Example: 9 pictures
		// give 10 entries with the tile; 10 pictures give no tile, so no more can be added from
		// the strip.
		if (imagePathList.size() <= 9 && !imagePathList.contains(ADDSTRING)) {
			imagePathList.add(ADDSTRING);
		}
		// The placeholder is not counted. Example: [a, b, ADD] gives 2, shown as "2/10" and as a
		// visible "2". Zero hides the small badge.
		int numbers = imagePathList.contains(ADDSTRING) ? imagePathList.size() - 1
				: imagePathList.size();
		tv_picnumber.setText(new StringBuilder(String.valueOf(numbers))
				.append("/10").toString());
		tv_photonumbers.setText(new StringBuilder(String.valueOf(numbers)).toString());
		tv_photonumbers.setVisibility(numbers == 0 ? View.GONE : View.VISIBLE);
	}

	// 删除添加图片地址
	private void delPicAdd() {
		if (imagePathList.contains(ADDSTRING)) {
			// remove(Object) drops the first entry equal to ADDSTRING, which is the only one
			// addPicAdd ever adds.
			imagePathList.remove(ADDSTRING);
		}
	}

	// 从相册中选取图片
	private void startInToalbum() {
		// Removing the placeholder means the album screen receives only real paths, and it passes
		// back the whole list through onNewIntent.
		delPicAdd();
		Intent intent = new Intent(instance, PhotoAlbumActivity.class)
				.putStringArrayListExtra("datalist", imagePathList);
		startActivity(intent);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Refreshes after returning from the camera or album, re-adding the placeholder that was
		// removed before leaving.
		adapter.notifyDataSetChanged();
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared reference is cleared only if it still points at this instance, so a newer
		// instance keeps its own.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the whole list with the one the album screen sends back under "datalist", then
		// refreshes to re-add the tile.
		imagePathList = intent.getStringArrayListExtra("datalist");
		adapter.notifyDataSetChanged();
	}

	// 相机选项
	public class ActionSheet {
		public Dialog showSheet(Context context) {
			// Builds a bottom sheet with album, camera and cancel buttons, shown with the
			// ActionSheet style.
			final Dialog dlg = new Dialog(context, R.style.ActionSheet);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.dialog_choise_pic, null);
			// A minimum width far above any screen width makes the layout take all the width the
			// dialog window allows.
			layout.setMinimumWidth(10000);
			TextView tv_from_album = (TextView) layout
					.findViewById(R.id.tv_from_album); // 相册
			TextView tv_from_camer = (TextView) layout
					.findViewById(R.id.tv_from_camer); // 相机
			TextView tv_my_exitcancel = (TextView) layout
					.findViewById(R.id.tv_my_exitcancel); // 取消

			// 打开相册事件
			tv_from_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startInToalbum();
					dlg.dismiss();
				}
			});
			// 打开相机事件
			tv_from_camer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a save root, the camera is not opened and a toast is shown.
					String saveRootPath = DMGApplication.getSaveRootPath();
					if (!TextUtils.isEmpty(saveRootPath)) {
						// Removes the placeholder before leaving. onResume adds it back after
						// cameraResult has appended the new path.
						delPicAdd();
						Intent openCameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Files go to <saveRoot>/dmg/image/imageCach/ and are named from the
						// current time to the second, plus ".jpg". The folder is created on first
						// use.
						SimpleDateFormat timeStampFormat = new SimpleDateFormat(
								"yyyyMMdd_HHmmss");
						String timeStamp = timeStampFormat.format(new Date());
						File dirFile = new File(new StringBuilder(saveRootPath)
								.append("/dmg/image/imageCach/").toString());
						if (!dirFile.exists()) {
							dirFile.mkdirs();// 创建文件夹
						}
						File makeFile = new File(dirFile.getAbsolutePath(),
								new StringBuilder(String.valueOf(timeStamp))
										.append(".jpg").toString());
						// Stored before launch because the camera writes to EXTRA_OUTPUT and
						// cameraResult receives only the result code.
						takePictureSavePath = makeFile.getAbsolutePath();
						// 指定调用相机拍照后照片的储存路径
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(makeFile));
						startActivityForResult(openCameraIntent, Constants.REQUEST_COODE_CAMERA);
						dlg.dismiss();
					} else {
						Toast.makeText(instance, "！存储设备部不可用",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 取消事件
			tv_my_exitcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			Window w = dlg.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			final int cMakeBottom = -1000;
			lp.y = cMakeBottom;
			// Anchors the sheet to the bottom of the window. Touches outside it do not close it,
			// so one of the three buttons must.
			lp.gravity = Gravity.BOTTOM;
			dlg.onWindowAttributesChanged(lp);
			dlg.setCanceledOnTouchOutside(false);

			dlg.setContentView(layout);
			dlg.show();
			return dlg;
		}
	}

	private boolean checkMessage() {
		// Returns true and shows the draft dialog when either trimmed field has text; with both
		// fields blank it returns false and the caller may close the screen. The dialog is built
		// once and reused on later back presses.
		boolean values = false;
		final String title = invitation_add_title.getText().toString().trim();
		final String content = invitation_add_conten.getText().toString()
				.trim();
		if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
			if (null == notificationDialog) {
				notificationDialog = new NotificationDialog(false, this,fromActivity,
						null);
				notificationDialog
						.setPositiveCallback(new NotificationDialog.PositiveCallback() {
							@Override
							public void onPositive(View v) {
								// The text is read when the button is pressed, so the reused
								// dialog saves the current text, not the text from when it was
								// built.
								String savedTitle = invitation_add_title.getText().toString().trim();
								String savedContent = invitation_add_conten.getText().toString().trim();
								// "tiezi" writes the post draft slots; any other value writes the
								// topic slots.
								if(fromActivity.equals("tiezi")){
									Constants.InvitationTitle = savedTitle;
									Constants.InvitationContent = savedContent;
								}else{
									Constants.InvitationHuaTiTitle = savedTitle;
									Constants.InvitationHuaTiContent = savedContent;
								}
								
							}
						});
			}
			notificationDialog.show();
			values = true;
		}
		return values;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first key-down of a back press is checked. When the draft dialog is shown, the
		// event is consumed and the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& (checkMessage())) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// handler处理上传
	private static class UIHandle extends Handler {
		/**
		 * Weak reference, so a reply that arrives late does not keep a destroyed activity alive.
		 */
		private WeakReference<InvitationAddActivity2_5> mActivity;

		public UIHandle(InvitationAddActivity2_5 activity) {
			mActivity = new WeakReference<InvitationAddActivity2_5>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			InvitationAddActivity2_5 activity = mActivity.get();
			// Every reply closes the progress dialog, even when the activity is already gone.
			CustomProgressDialog.dismissDialog();
			if (activity != null) {
				// msg.obj carries the reply text. A missing or empty reply is reported as an
				// upload failure.
				if (msg.obj != null
						&& !TextUtils.isEmpty(msg.obj.toString())) {
					JsonParseUtil util = new JsonParseUtil();
					Sns_tennis_detail_shell tennis_detail_shell = util
							.parse(msg.obj.toString(),
									Sns_tennis_detail_shell.class);
					if (tennis_detail_shell != null) {
						// Reply codes: "999" asks to log in again, "998" is a client error, "1" is
						// a server error, and any other code counts as success. Example: code "0"
						// shows the success toast. The three error codes enable the button again.
						if (tennis_detail_shell.code.equals("999")) {
							activity.common_post_invitation.setEnabled(true);
							activity.noticeReLogin();
						} else if (tennis_detail_shell.code.equals("998")) {
							activity.common_post_invitation.setEnabled(true);
							MyToastUtils.ToastShow(
									activity.mContext, "客户端错误！");
						} else if (tennis_detail_shell.code.equals("1")) {
							activity.common_post_invitation.setEnabled(true);
							MyToastUtils.ToastShow(
									activity.mContext, "服务器异常！");
						} else {

							Toast.makeText(activity, "发布成功！",
									Toast.LENGTH_SHORT).show();
							// On success the matching draft is blanked, RESULT_OK is set and the
							// screen closes. The button stays disabled until then.
							activity.setResult(RESULT_OK);
							if(fromActivity.equals("tiezi")){
								Constants.InvitationTitle = "";
								Constants.InvitationContent = "";
							}else{
								Constants.InvitationHuaTiTitle = "";
								Constants.InvitationHuaTiContent = "";
							}
							activity.finish();
						}
					} else {
						// The reply did not parse into the shell. The state code kept by the
						// parser still decides whether a re-login notice is shown.
						activity.common_post_invitation.setEnabled(true);
						if ("999"
								.equalsIgnoreCase(util.getStateCode())) {
							activity.noticeReLogin();
						} else {
							Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	// 压缩图片
	public static byte[] CompressBitmap(String pathName) {
		// Decodes a picture, shrinks it and returns it as JPEG bytes at quality 100.
		Bitmap image = null;

		File file = new File(pathName);

		// Files of at least 262656 bytes (length / 512 must reach 513) are decoded at half width
		// and height.
		if ((file.length() / 512) > 512) {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = 2;
			image = BitmapFactory.decodeFile(pathName, newOpts);
		} else {
			image = BitmapFactory.decodeFile(pathName);
		}

		int width = image.getWidth();
		int height = image.getHeight();

		// Landscape images are limited to 300 px wide; portrait and square ones to 500 px high,
		// keeping the aspect ratio. Example: 1200x800 gives scale 4 and becomes 300x200; 600x1000
		// gives scale 2 and becomes 300x500. Smaller images keep their size.
		if (width > height) {
			float scale = ((float) width) / 300;
			if (scale > 1) {
				width = (int) (((float) width) / scale);
				height = (int) (((float) height) / scale);
				image = Bitmap.createScaledBitmap(image, width, height, false);
			}
		} else {
			float scale = ((float) height) / 500;
			if (scale > 1) {
				width = (int) (((float) width) / scale);
				height = (int) (((float) height) / scale);
				image = Bitmap.createScaledBitmap(image, width, height, false);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos.toByteArray();

	}
	// 上传图片
	private void uploadImage() {

		// Uploads run on a thread of their own, one file at a time in list order. The next file
		// starts only after the current one succeeds.
		new Thread() {
			public void run() {

				// Written by SDK callbacks on other threads and polled by this loop: 0 uploading,
				// 1 success, 2 failure.
				final UploadState uploadState = new UploadState();
				uploadState.setValues(0);
				for (int i = 0; i < photoInfos.size(); i++) {
					// The key drops the leading slash, so "/dmg/dmgphoto/x.jpg" becomes
					// "dmg/dmgphoto/x.jpg".
					OSSFile bigfFile =
							 DMGApplication.getOssService().getOssFile(bucket,photoInfos.get(i)
							 		.getUrl().substring(1));
					try {
						// Reset before each file, so a success left from the previous file is not
						// read as this file's result.
						uploadState.setValues(0);
						bigfFile.setUploadFilePath(photoInfos.get(i).getLoactionURI(),
								"application/octet-stream");
						bigfFile.ResumableUploadInBackground(new SaveCallback() {
							@Override
							public void onSuccess(String objectKey) {
								uploadState.setValues(1);
								Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
							}
							@Override
							public void onProgress(String objectKey, int byteCount, int totalSize) {
								Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " +totalSize);
							}
							@Override
							public void onFailure(String objectKey, OSSException ossException) {
								uploadState.setValues(2);
								Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
								ossException.printStackTrace();
								ossException.getException().printStackTrace();
							}
						});

						// 轮询等待当前图片的上传结果
						boolean dis = true;
						// The state is checked, then the loop sleeps 3 s while it is 0. Example: a
						// callback arriving at 4 s is seen on the check at 6 s, so each file takes
						// a multiple of 3 s unless it finishes before the first check.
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
								handler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE);
								break;
							default:
								dis = false;
								break;
							}
						}
						// The failure message was already sent inside the loop, so the thread only
						// stops and the post is not sent.
						if (uploadState.getValues() == 2) {
							return;
						}
					} catch (FileNotFoundException e) {
						// A missing local file or an interrupted wait also ends the attempt
						// through the failure message.
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE);
						return;
					} catch (InterruptedException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE);
						return;
					}
				}
				// Reached only when every file reported success. This hands back to handler to
				// send the post.
				handler.sendEmptyMessage(Constants.MSGWHAT_FABUHUATIREQUEST);
				super.run();
			}
		}.start();
	}
	
	// 上传状态: 0 上传中, 1 成功, 2 失败
	class UploadState {
		/**
		 * Volatile so the polling thread sees the value set by the callback threads without
		 * further locking.
		 */
		volatile int values = 0;

		public int getValues() {
			return values;
		}

		public void setValues(int values) {
			this.values = values;
		}
	}

}
