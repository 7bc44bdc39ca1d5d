/*
 * Shows who has signed up for one activity in a grid. onCreate reads activity_id, the has/and
 * counts and reg_user_id from the intent, and sets isShowTel when the current user's id equals
 * reg_user_id. It then asks TennisSnsRequest for the sign-up details, and the reply comes back to
 * UIHandle. UIHandle parses the JSON into two parallel arrays, usercontents and contents,
 * refreshes the count label and notifies MyAdapter. For each position the adapter reads photo, sex
 * and NTRP from usercontents and name and phone from contents, and a tap on the contact area can
 * open the dialer.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.snsbean.Sns_sign_up_detail_content;
import com.norrelin.dmg.db.bean.snsbean.Sns_sign_up_detail_usercontent;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_sign_up_detail;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NTRPLevel;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;

public class SignUpDetails extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private GridView gv_sign_up_details;
	private MyAdapter adapter;
	private TextView tv_people_num;

	private Handler handler;

	/**
	 * Passed as the request code to signUpDetail. UIHandle never reads msg.what, so it treats
	 * every message it receives as this reply.
	 */
	private static final int GETSIGNUP = 0;

	// Param
	private String activity_id;
	/**
	 * has and and are shown as-is inside the label built by fillData.
	 */
	private String has;
	private String and;
	private String reg_user_id;

	// Only the activity's creator may see the participants' phone numbers
	private boolean isShowTel;

	// 返回数据
	private Sns_sign_up_detail_usercontent[] usercontents;
	/**
	 * Parallel to usercontents: the adapter assumes index i in both arrays is the same
	 * participant, and getCount shows no rows when their lengths differ.
	 */
	private Sns_sign_up_detail_content[] contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_details_layout);
		Intent intent = getIntent();
		activity_id = intent.getStringExtra("activity_id");
		and = intent.getStringExtra("and");
		has = intent.getStringExtra("has");
		reg_user_id = intent.getStringExtra("reg_user_id");

		handler = new UIHandle(this);

		// A missing reg_user_id extra is null, so equals returns false and the contact area stays
		// hidden.
		if (DMGApplication.getId().equals(reg_user_id)) {
			isShowTel = true;
		}else{
			isShowTel=false;
		}

		// Views and the adapter must exist before the request is sent, because the reply handler
		// calls fillData and adapter.notifyDataSetChanged.
		initView();
		setListening();

		getSignUpDetails();

	}

	private void initView() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		gv_sign_up_details = (GridView) this
				.findViewById(R.id.gv_sign_up_details);
		tv_people_num = (TextView) this.findViewById(R.id.tv_people_num);
	}

	private void setListening() {
		iv_back.setOnClickListener(this);
		adapter = new MyAdapter(mContext);
		gv_sign_up_details.setAdapter(adapter);
	}

	private void getSignUpDetails() {
		CustomProgressDialogUtils.showDialog(this);
		TennisSnsRequest tsr = new TennisSnsRequest(this, false);
		tsr.signUpDetail(GETSIGNUP, handler, DMGApplication.getId(),
				DMGApplication.getToken(), activity_id);
	}

	private void fillData(){
		// For example, has "3" and and "5" produce "已参加3人,还有5个名额". A missing extra prints as
		// "null".
		tv_people_num.setText("已参加"+has+"人,还有"+and+"个名额");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the activity only weakly, so a late reply does not keep a finished activity alive. If
	 * the activity is gone, the reply is dropped.
	 */
	private static class UIHandle extends Handler {
		private WeakReference<SignUpDetails> mActivity;

		public UIHandle(SignUpDetails act) {
			mActivity = new WeakReference<SignUpDetails>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the activity check, so the progress dialog closes even when the
			// reply is discarded.
			CustomProgressDialogUtils.dismissDialog();
			SignUpDetails activity = mActivity.get();
			if (activity != null) {
				super.handleMessage(msg);
				String result = null;
				if (msg.obj != null) {
					result = msg.obj.toString();
				}
				if (result != null) {
					if (result.equals("998")) {
						MyToastUtils.ToastShow(activity, "客户端错误！");
					} else if (result.equals("999")) {
						activity.noticeReLogin();
					} else {
						JsonParseUtil jpu = new JsonParseUtil();
						Sns_sign_up_detail ssud = jpu.parse(result,
								Sns_sign_up_detail.class);
						// A failed parse, or any code other than "0" or "1", changes nothing on
						// screen and shows no message.
						if (ssud != null) {
							if (ssud.code.equals("0")) {
								// Both arrays are stored before notifying, so getCount sees the
								// new data on the redraw.
								activity.usercontents=ssud.usercontent;
								activity.contents=ssud.content;
								activity.fillData();
								activity.adapter.notifyDataSetChanged();
							} else if (ssud.code.equals("1")) {
								MyToastUtils.ToastShow(activity, "服务器异常！");
							}
						}
					}
				}
			}
		}
	}
	
	class MyAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private ViewHolder holder;
		
		
		private NTRPLevel ntrpLevel;
		/**
		 * getCount runs on every layout pass, so this flag limits the mismatch toast to once per
		 * adapter.
		 */
		private boolean dataErrorShown;
		
		MyAdapter(Context context){
			inflater = ((Activity)context).getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			// Rows exist only when both arrays have arrived and have equal length. Otherwise the
			// count is 0.
			if (usercontents!=null&&contents!=null) {
				if(usercontents.length==contents.length){
					return usercontents.length;
				}else if(!dataErrorShown){
					dataErrorShown=true;
					MyToastUtils.ToastShow(mContext, "服务器数据错误！");
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder=null;
			if(ntrpLevel==null){
				ntrpLevel=new NTRPLevel();
			}
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.sign_up_details_gridview_items, null);
				holder.iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.iv_sex=(ImageView)convertView.findViewById(R.id.iv_sex);
				holder.tv_ntpr_level=(TextView)convertView.findViewById(R.id.tv_ntrp_level);
				holder.ll_contact_he=(LinearLayout)convertView.findViewById(R.id.ll_contact_he);
				// A new cell starts with the placeholder photo until the image loader finishes.
				holder.iv_photo.setImageResource(R.drawable.img_defualt);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
				// A recycled cell is cleared and given the placeholder again, so the previous
				// participant's photo, name and sex icon do not show while the new ones load.
				holder.iv_photo.setImageBitmap(null);
				holder.tv_name.setText(null);
				holder.iv_sex.setImageBitmap(null);
				holder.tv_ntpr_level.setText(null);
				holder.iv_photo.setImageResource(R.drawable.img_defualt);
			}
			
			imageLoader.displayImage(ConnectIP.imageRoot+usercontents[position].userPhoto, holder.iv_photo);
			// Names longer than 7 characters are cut. A 10-character name shows its first 7
			// characters followed by "...".
			if(contents[position].real_name!=null&&contents[position].real_name.length()>7){
				holder.tv_name.setText(contents[position].real_name.subSequence(0, 7)+"...");
			}else{
				holder.tv_name.setText(contents[position].real_name);
			}
			// "00001" selects the boy icon, "00002" selects the girl icon, and any other value
			// shows no icon.
			if (usercontents[position].sex.equals("00001")) {
				holder.iv_sex.setImageResource(R.drawable.sign_up_boy);
			} else if (usercontents[position].sex.equals("00002")) {
				holder.iv_sex.setImageResource(R.drawable.sign_up_girl);
			} else {
				holder.iv_sex.setImageBitmap(null);
			}
			// Only ever set to VISIBLE here, so for a non-creator the layout's own visibility
			// applies.
			if (isShowTel) {
				holder.ll_contact_he.setVisibility(View.VISIBLE);
			}
			holder.tv_ntpr_level.setText(ntrpLevel.getNTRPLevel(usercontents[position].ntrp));
			// Final copies captured by the click listener, so each cell dials the phone number of
			// its own row.
			final String phone=contents[position].phone;
			final LinearLayout contactView=holder.ll_contact_he;
			holder.ll_contact_he.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null or empty phone number only shows a toast and opens no dialog.
					if (phone != null && !phone.equals("")) {
						AlertDialogUtil.showDialog_Phone_View(getLayoutInflater(),
								contactView, new Do_Confirm() {

									@Override
									public void doConfirm() {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_DIAL);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										// ACTION_DIAL opens the dialer with the number filled in
										// and does not place the call.
										intent.setData(Uri.parse("tel:" + phone));
										startActivity(intent);
									}
								}, new Do_Confirm() {

									@Override
									public void doConfirm() {
									}
								}, "电话:" + phone);
					} else {
						MyToastUtils.ToastShow(
								getApplicationContext(), "TA没有留下电话");
					}
				}
			});
			return convertView;
		}
		
	}
	private class ViewHolder{
		 public ImageView iv_photo;
		 public ImageView iv_sex;
		 public LinearLayout  ll_contact_he;
		 public TextView tv_name;
		 public TextView tv_ntpr_level;
	}

}
