/*
 * Confirms a venue booking passed in as an UnERPOrder intent extra and sends it to the server.
 * showMessage fills the screen from that order and from the name and sex kept as static fields of
 * DMGApplication. The user can edit the name, pick a sex, view the venue on a map or open a dial
 * dialog. Booking needs a logged-in user and a non-empty name; submitOrder then posts the order,
 * and UIHanlder finishes with RESULT_OK when the code is "0".
 */
package com.norrelin.dmg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.modles.order.UnERPOrder;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.NotificationDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class NoERPOrder extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView yardname;
	private TextView yardaddress;
	private TextView yardmoney;
	private EditText userName;
	private TextView userphone;
	private LinearLayout sex_1;
	private LinearLayout sex_2;
	private Button submit;
	/**
	 * Read from the intent in showMessage. Every later step (map, phone, submit) reads venue data
	 * from it.
	 */
	private UnERPOrder unERPOrder;
	private TextView yardphone;
	/**
	 * Always two decimals; for example "12.5" shows as "12.50" and "3" as "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private NormalModel result;
	private UIHanlder hanlder;
	private TextView order_confirm_address_detail;
	/**
	 * The what value that UIHanlder uses to recognise the submit reply.
	 */
	private final int SUBMITORDER = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noerp_order);
		initView();
		showMessage();
		// Created after showMessage. That is enough, because submitOrder can run only from a click
		// after onCreate.
		hanlder = new UIHanlder(this);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		yardname = (TextView) findViewById(R.id.order_confirm_gym_name);
		yardaddress = (TextView) findViewById(R.id.order_confirm_address_text);
		order_confirm_address_detail = (TextView) findViewById(R.id.order_confirm_address_detail);
		yardphone = (TextView) findViewById(R.id.order_confirm_phone_num);
		yardmoney = (TextView) findViewById(R.id.order_confirm_money_num);
		userName = (EditText) findViewById(R.id.noerp_order_name);
		sex_1 = (LinearLayout) findViewById(R.id.noerp_order_sex_1);
		sex_2 = (LinearLayout) findViewById(R.id.noerp_order_sex_2);
		userphone = (TextView) findViewById(R.id.noerp_order_phone);
		submit = (Button) findViewById(R.id.noerp_order_book);
		sex_1.setSelected(true);
		sex_2.setSelected(false);
		iv_back.setOnClickListener(this);
		sex_1.setOnClickListener(this);
		sex_2.setOnClickListener(this);
		submit.setOnClickListener(this);
		yardaddress.setOnClickListener(this);
		order_confirm_address_detail.setOnClickListener(this);
		yardphone.setOnClickListener(this);
		findViewById(R.id.order_confirm_phone_call).setOnClickListener(this);
		
	}

	private void showMessage() {
		userName.setText(DMGApplication.Uname);
		// Sex defaults to the first option unless the stored value is exactly "女".
		if (DMGApplication.Usex == null) {
			sex_1.setSelected(true);
			sex_2.setSelected(false);
		} else {
			if (DMGApplication.Usex.equals("女")) {
				sex_1.setSelected(false);
				sex_2.setSelected(true);
			} else {
				sex_1.setSelected(true);
				sex_2.setSelected(false);
			}
		}
		// No null check follows, so the activity needs the "UnERPOrder" extra to be present.
		unERPOrder = (UnERPOrder) getIntent().getSerializableExtra(
				"UnERPOrder");
		yardname.setText(unERPOrder.getYardName());
		yardaddress.setText(unERPOrder.getYardAddress());
		if (unERPOrder.getYardPhone() != null) {
			yardphone.setText(unERPOrder.getYardPhone());
		}
		// The price string is parsed with Double.valueOf before formatting, so it must be numeric.
		yardmoney.setText("￥"
				+ df.format(Double.valueOf(unERPOrder.getYardPriceCount())));
		userphone.setText(DMGApplication.getUserPhone());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.order_confirm_address_text:
		case R.id.order_confirm_address_detail:
			// Passes the venue's coordinates, address and name to the map screen.
			Intent mapIntent = new Intent(getApplicationContext(),
					NearbyMapAty.class);
			mapIntent.putExtra("latitude", unERPOrder.getLatitude());
			mapIntent.putExtra("longitude", unERPOrder.getLongitude());
			mapIntent.putExtra("address", unERPOrder.getYardAddress());
			mapIntent.putExtra("name", unERPOrder.getYardName());
			startActivity(mapIntent);
			break;
		case R.id.order_confirm_phone_num:
		case R.id.order_confirm_phone_call:
			// Hides the soft keyboard, which may still be up from the name field, before the phone
			// dialog opens.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			forPhoneOrder();
			break;
		case R.id.noerp_order_sex_1:
			sex_1.setSelected(true);
			sex_2.setSelected(false);
			// Writes the choice straight to the global DMGApplication.Usex, so it persists for
			// later screens even if no order is sent.
			DMGApplication.Usex = "男";
			break;
		case R.id.noerp_order_sex_2:
			sex_1.setSelected(false);
			sex_2.setSelected(true);
			DMGApplication.Usex = "女";
			break;
		case R.id.noerp_order_book:
			// validateIsLogin shows the login dialog itself when needed, so nothing else happens
			// here when it returns false.
			if (validateIsLogin()) {
				// trim() never returns null, so the length check alone decides whether the name is
				// empty.
				String username = userName.getText().toString().trim();
				String sex = "";
				if (sex_1.isSelected()) {
					sex = "男";
				} else {
					sex = "女";
				}
				// The name is stored globally only after the submit request has been started.
				if (username != null && username.length() > 0) {
					submitOrder(username, sex);
					DMGApplication.Uname = username;
				} else {
					MyToastUtils
							.ToastShow(mContext, "请输入您的姓名");
				}
			}
			break;
		default:
			break;
		}
	}

	private void submitOrder(String userName, String userSex) {
		CustomProgressDialogUtils.showDialog((BaseActivity) mContext, false);
		Gson gson = new Gson();
		// The order's sub list is sent as one JSON string under "orderSubList".
		String postJson = gson.toJson(unERPOrder.getGym_order_sub());
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderSubList", postJson);
		// Always "0" for these orders. The amount is the raw price string, not the two-decimal
		// text shown on screen.
		params.put("orderId", "0");
		params.put("gymId", unERPOrder.getYardID());
		params.put("amount", unERPOrder.getYardPriceCount());
		params.put("userName", userName);
		params.put("userSex", userSex);
		params.put("userPhone", DMGApplication.getUserPhone());
		// The reply goes to hanlder with what set to SUBMITORDER.
		new DmgHttpPost(false, (BaseActivity) mContext, true, hanlder,
				ConnectIP.URL_ADDUNERPORDER, SUBMITORDER, params, true,
				30000).run();
	}

	private class UIHanlder extends Handler {

		WeakReference<NoERPOrder> weakReference;

		public UIHanlder(NoERPOrder coachInfo) {
			weakReference = new WeakReference<NoERPOrder>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NoERPOrder coachInfo = weakReference.get();
			// Dismissed before the weak-reference check, so the dialog closes even when the
			// activity has gone.
			CustomProgressDialogUtils.dismissDialog();
			if (coachInfo == null) {
				return;
			}
			switch (msg.what) {
			case SUBMITORDER:

				result = new NormalModelJsonForResultDispose(
						NoERPOrder.this).forResultDispose(msg);
				if (result != null) {
					// On success the caller receives RESULT_OK and this screen closes.
					if (result.getCode().equals("0")) {
						setResult(RESULT_OK);
						MyToastUtils.ToastShow(NoERPOrder.this,
								"订单已提交，稍后我们工作人员会电话联系您");
						finish();
					} else {
						// "999": session expired, the user must log in again
						if (result.getCode().equals("999")) {
							noticeReLogin();
						} else {
							// Any other non-zero code shows the server's own message. A null
							// result shows nothing.
							MyToastUtils.ToastShow(NoERPOrder.this, result.getMessage());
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
	 * Returns true only for a logged-in user; otherwise it shows a login prompt dialog and returns
	 * false.
	 */
	private boolean validateIsLogin() {
		boolean isLogin = false;
		if (!DMGApplication.isLogin()) {
			String[] content = { "您还未登录,请按确认登录!" };
			NotificationDialog dialog = new NotificationDialog(
					false, this, "login", content);
			dialog.show();
		} else {
			isLogin = true;
		}
		return isLogin;
	}
	private void forPhoneOrder(){
		// The dialog opens only when the venue has a non-empty phone number; otherwise a toast
		// says none was left.
		if(unERPOrder!=null&&!TextUtils.isEmpty(unERPOrder.getYardPhone())){
			AlertDialogUtil.showDialog_Phone_View(
					getLayoutInflater(), yardphone, new Do_Confirm() {
						@Override
						public void doConfirm() {
							Intent intent = new Intent();
							// ACTION_DIAL opens the dialer with the number filled in, and the user
							// still has to place the call.
							intent.setAction(Intent.ACTION_DIAL);
							intent.addCategory(Intent.CATEGORY_DEFAULT);

							// Dials the fixed number in this URI, not the venue's number shown in
							// yardphone.
							intent.setData(Uri.parse("tel:4000000000"));
							startActivity(intent);
						}
					}, new Do_Confirm() {
						@Override
						public void doConfirm() {

						}
					}, "电话：4000000000");
		}else{
			MyToastUtils.ToastShow(getApplicationContext(), "此场馆没有留下电话");
		}
	}

}
