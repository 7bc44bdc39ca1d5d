/*
 * Lets the user write a post for the circle whose id comes in the "cid" extra, built by
 * createIntent. The grid shows picked picture URIs through InvitationAddPicAdapter, and
 * onActivityResult adds gallery or camera results to that list and refreshes the count hint.
 * Posting needs a non-blank title, shows a progress dialog and sends the fields with the adapter's
 * photo info through TennisSnsRequest. UIHandle dismisses the dialog, reads the server code and
 * either reports an error, asks for a new login, or returns RESULT_OK and finishes.
 */
package com.norrelin.dmg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.R;
import com.norrelin.dmg.adapter.InvitationAddPicAdapter;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_tennis_detail_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialog;
import com.norrelin.dmg.viewutils.SettingPhoto;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InvitationAddActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "InvitationAddActivity";

	private static final String EXTRA_CIRCLE_ID = "cid";

	private String mCircleId;

	private GridView mPicGridView;

	private ImageView mBack;

	private TextView mPost;

	private SettingPhoto mSettingPhoto;

	private PopupWindow mPopupWindow;
	
	private InvitationAddPicAdapter mAdapter;

	private List<Uri> mUri;

	private EditText mTitle;

	private EditText mContent;

	private static final int MSG_SEND = 101;

	private UIHandle mHandler;

	/**
	 * With a limit of 1, the hint shows the maximum both for an empty list and for a single
	 * picture.
	 */
	private static final int PIC_MAX = 1;
	
	private TextView mMaxPicCount;

	private TennisSnsRequest mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without a circle id the activity closes before setting its layout.
		if (extras == null || !extras.containsKey(EXTRA_CIRCLE_ID)) {
			finish();
		} else {
			mCircleId = extras.getString(EXTRA_CIRCLE_ID);
			Log.d(TAG, mCircleId);
			mHandler = new UIHandle(this);
			setContentView(R.layout.invitation_add_activity);
			initTopView();
			initView();
			initGridView();
		}
	}

	private void initView() {
		mTitle = (EditText) findViewById(R.id.invitation_add_title);
		mContent = (EditText) findViewById(R.id.invitation_add_conten);
		mTitle.addTextChangedListener(new MyEditTextLimit(this, mTitle, 30));
		mContent.addTextChangedListener(new MyEditTextLimit(this, mContent, 1000));
		mMaxPicCount = (TextView) findViewById(R.id.invitation_add_pic_tip);
		mMaxPicCount.setText(getResources().getString(R.string.max_invitation_number, PIC_MAX));
	}

	private void initTopView() {
		mBack = (ImageView) findViewById(R.id.common_back);
		mBack.setOnClickListener(this);
		mPost = (TextView) findViewById(R.id.common_post_invitation);
		mPost.setOnClickListener(this);
	}

	private void initGridView() {
		mPicGridView = (GridView) findViewById(R.id.invitation_add_pic_gridView);
		// The list is shared with the adapter by reference, so onActivityResult adds to it and
		// then only calls notifyDataSetChanged; 9 is just the initial capacity.
		mUri = new ArrayList<Uri>(9);
		mAdapter = new InvitationAddPicAdapter(this, mUri);
		mPicGridView.setAdapter(mAdapter);
		mPicGridView.setOnItemClickListener(this);
		mPicGridView.setOnItemLongClickListener(this);
	}

	/**
	 * onCreate finishes at once if the cid extra is missing, so callers should start this activity
	 * with the returned intent.
	 */
	public static Intent createIntent(Context mContext, String cid) {
		Intent intent = new Intent(mContext, InvitationAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_CIRCLE_ID, cid);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			this.finish();
			break;
		case R.id.common_post_invitation:
			if (checkData())
				submitInvitation();
		default:
			break;
		}
	}
	
	/**
	 * Only the title is checked: empty or all-whitespace text shows a toast and returns false; the
	 * content may be empty.
	 */
	private boolean checkData(){
		boolean result = false;
		if (!TextUtils.isEmpty(mTitle.getText()) &&
				!TextUtils.isEmpty(mTitle.getText().toString().trim())) {
			result = true;
		} else {
			Toast.makeText(this, R.string.tip_invitation_title_empty, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * 提交帖子数据
	 */
	private void submitInvitation() {
		// 启动上传对话框
		CustomProgressDialog.createDialog(this).show();
		if (mRequest == null){
			mRequest = new TennisSnsRequest(this, false);
		}
		String userId = DMGApplication.getId();
		String token = DMGApplication.getToken();
		String title = mTitle.getText().toString().trim();
		String content = mContent.getText().toString().trim();
		String longitude = DMGApplication.getLongitude();
		String latitude = DMGApplication.getLatitude();
		// Title and content are trimmed, location comes from DMGApplication, and the reply reaches
		// mHandler as MSG_SEND.
		mRequest.postInvitation(MSG_SEND, mHandler, ConnectIP.URL_INVITATION_POST, userId, token, 
				mCircleId, title, content, mAdapter.getPhotoInfo(), 
				longitude, latitude, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 返回的图片在data中
			case 1:
				if (data != null) {
					Uri imageUri = data.getData();
					// A repeated gallery pick is refused with a toast and returns before the hint
					// update; camera shots are not checked for duplicates.
					if (!mUri.contains(imageUri)) {
						mUri.add(imageUri);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, R.string.tip_repeat_choose, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				break;
			// 图片保存在拍照路径中
			case 2:
				// The camera result depends on the SettingPhoto created in onItemClick having a
				// save path; without one the pick is reported as failed.
				if (mSettingPhoto == null || TextUtils.isEmpty(mSettingPhoto.getTakePictureSavePath())) {
					Toast.makeText(this, R.string.fail_pic_choose, Toast.LENGTH_SHORT).show();
					return;
				}
				File temp = new File(mSettingPhoto.getTakePictureSavePath());
				if (temp.exists()) {
					Uri imageUri = Uri.fromFile(temp);
					mUri.add(imageUri);
					mAdapter.notifyDataSetChanged();
				}
			default:
				break;
			}
			mAdapter.visibilityDelete = true;
		}
		// With PIC_MAX 1, an empty list or one picture shows the maximum hint; otherwise the hint
		// gets the count and PIC_MAX minus count.
		if (mUri == null || mUri.isEmpty() || mUri.size() == PIC_MAX) {
			mMaxPicCount.setText(getResources().getString(R.string.max_invitation_number, PIC_MAX));
		} else {
			int count = mUri.size();
			int available = PIC_MAX - count;
			mMaxPicCount.setText(getResources().getString(R.string.available_invitation_number, count, available));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item opens the photo source popup; a tap on a cell that returns an item does
		// nothing.
		Object temp = mAdapter.getItem(position);
		if (temp == null) {
			// SettingPhoto and its popup are created on first use and reused, and the popup is not
			// shown twice.
			if (mSettingPhoto == null) {
				mSettingPhoto = new SettingPhoto(this, parent);
				mPopupWindow = mSettingPhoto.getPopupWindow();
			}
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long-pressing a cell with an item turns on delete mode; a null cell returns false so the
		// press is not consumed.
		Object temp = mAdapter.getItem(position);
		if (temp == null) {
			return false;
		} else {
			mAdapter.visibilityDelete = true;
			mAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Pending replies are dropped so none is handled after the activity is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	private static class UIHandle extends Handler {

		private WeakReference<InvitationAddActivity> mActivity;

		public UIHandle(InvitationAddActivity activity) {
			mActivity = new WeakReference<InvitationAddActivity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			InvitationAddActivity activity = mActivity.get();
			CustomProgressDialog.dismissDialog();
			if (activity != null) {
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					Toast.makeText(activity,
							"上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				JsonParseUtil util = new JsonParseUtil();
				Sns_tennis_detail_shell result = util.parse(msg.obj.toString(),
						Sns_tennis_detail_shell.class);
				if (result != null) {
					// Code 999 asks for a new login, 998 and 1 show client and server error
					// toasts, and any other code counts as success, returning RESULT_OK to the
					// caller.
					if (result.code.equals("999"))
						activity.noticeReLogin();
					else if (result.code.equals("998"))
						MyToastUtils.ToastShow(activity.mContext, "客户端错误！");
					else if (result.code.equals("1"))
						MyToastUtils.ToastShow(activity.mContext, "服务器异常！");
					else{
						Toast.makeText(activity,
								"帖子发布成功！", Toast.LENGTH_SHORT).show();
						activity.setResult(RESULT_OK);
						activity.finish();
					}
					return;
				}
				// If the body did not parse, the state code kept by the parser is still checked
				// for 999 before reporting failure.
				if ("999".equalsIgnoreCase(util.getStateCode())) {
					activity.noticeReLogin();
					return;
				}
				Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

}
