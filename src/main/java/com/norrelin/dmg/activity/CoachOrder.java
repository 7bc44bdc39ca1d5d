/*
 * Confirmation screen for a coach booking. initView takes the pending slots from
 * DMGApplication.getCoachOrder(). disposeData strips per-slot keys from each slot map, keeps a
 * coach_id, sorts the slots with CoachOrderSort and builds gym_order with coach and user ids.
 * fillData then renders one row per slot plus a comment box. On a "0" reply UIHanlder sets the
 * application-wide pay flag and finishes. That flag is saved and restored with the instance state.
 */
package com.norrelin.dmg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.utils.CoachOrderSort;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachOrder extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_order;
	private UIHanlder handler;
	private ImageView iv_back;
	private TextView tv_next;
	private Map<String, Map<String, String>> coachOrder;
	private static final int ORDERSUBMIT=0;
	private EditText et_comment;
	private List<Map<String, String>> gym_order_sub;
	private Map<String, String> gym_order;
	private String coach_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_order);
		initView();
	}
	
	//横竖屏切换时，保存并恢复isPaySucess
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag lives in DMGApplication, so it is copied into the bundle to survive the
		// activity being rebuilt.
		outState.putBoolean("paySucess",DMGApplication.isPaySucess());
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DMGApplication.setPaySucess(savedInstanceState.getBoolean("paySucess")); 
	}
	
	private void initView() {
		try {
			handler=new UIHanlder(this);
			ll_order=(LinearLayout) findViewById(R.id.ll_order);
			iv_back=(ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			tv_next=(TextView) findViewById(R.id.tv_next);
			tv_next.setOnClickListener(this);
			coachOrder = DMGApplication.getCoachOrder();
			
			// Runs inside initView's try, so a malformed slot (for example, an unparsable time in
			// fillData) ends in RestartProgram.
			disposeData(coachOrder);
		} catch (Exception e) {
			new RestartProgram(this);
		}
		
		
	}

	private void disposeData(Map<String, Map<String, String>> coachOrder) {
		CoachOrderSort cos=new CoachOrderSort();
		gym_order_sub=new ArrayList<Map<String,String>>();
		gym_order=new HashMap<String, String>();
		
		// Removes coach_id, comment and user_id in place from each slot map before listing it, so
		// only slot fields such as name, date and time remain.
		for (Map.Entry<String, Map<String, String>> entry : coachOrder.entrySet()) {
			 // Overwritten on each pass, so it ends as the value from the last entry iterated;
			 // with no entries it keeps its previous value.
			 coach_id=entry.getValue().get("coach_id");
			 entry.getValue().remove("coach_id");
			 entry.getValue().remove("comment");
			 entry.getValue().remove("user_id");
			 gym_order_sub.add(entry.getValue());
		}
	
		// Rows appear in the order CoachOrderSort defines, not the map's iteration order.
		Collections.sort(gym_order_sub,cos);
		
		gym_order.put("coach_id", coach_id);
		gym_order.put("user_id", DMGApplication.getId());
		
		fillData(gym_order_sub);
		
	}

	private void fillData(List<Map<String, String>> gym_order_sub) {
		// Inflated before the loop but added after it, so the comment box always sits below every
		// slot row.
		View editextView = getLayoutInflater().inflate(R.layout.editext, null);
		ll_order.removeAllViews();
		int sum=gym_order_sub.size();
		for (int x = 0; x < sum; x++) {
			View view = getLayoutInflater().inflate(R.layout.gym_and_coach_order_item, null);
			ImageView iv_gym_or_caoch=(ImageView) view.findViewById(R.id.iv_gym_or_caoch);
			iv_gym_or_caoch.setBackgroundResource(R.drawable.coach);
			TextView tv_gym_or_coach_name=(TextView) view.findViewById(R.id.tv_yard_name);
			tv_gym_or_coach_name.setText(gym_order_sub.get(x).get("name"));
			TextView tv_date=(TextView) view.findViewById(R.id.tv_date);
			String date = gym_order_sub.get(x).get("date");
			// Each slot is shown as one hour: the end hour is the start hour plus one, padded to
			// two digits. For example, "08:00" gives 9, shown as "09:00", and "10:00" gives
			// "11:00".
			int time = Integer.parseInt(gym_order_sub.get(x).get("time").split(":")[0])+1;
			String times;
			if (time<10) {
				times="0"+time+":00";
			}else{
				times=time+":00";
			}
			// A row reads as the date, the weekday text from DateFormatUtils, then the span, such
			// as "08:00-09:00".
			tv_date.setText(date + " " + DateFormatUtils.formatWeek(date, 0) + " "
					+gym_order_sub.get(x).get("time")+"-"+times);
			ll_order.addView(view);
		}
		
		
		//添加编辑框
		et_comment=(EditText) editextView.findViewById(R.id.et_comment);
		et_comment.setTextColor(getResources().getColor(R.color.black));
		ll_order.addView(editextView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	private class UIHanlder extends Handler{
		WeakReference<CoachOrder> weakReference;
		private NormalModel result;

		public UIHanlder(CoachOrder coachInfo) {
			weakReference=new WeakReference<CoachOrder>(coachInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CoachOrder coachInfo=weakReference.get();
			if(coachInfo!=null){
				CustomProgressDialogUtils.dismissDialog();
				// Stored on the handler, not the activity; a null result means nothing is shown.
				result=new NormalModelJsonForResultDispose(CoachOrder.this).forResultDispose(msg);
				if(result!=null){
					if(result.getCode().equals("0")){
						MyToastUtils.ToastShow(getApplicationContext(), "预约成功,等待教练接单");
						 // 教练预约 标志位 
						DMGApplication.setPaySucess(true);
						CoachOrder.this.finish();
					}else{
						MyToastUtils.ToastShow(getApplicationContext(), "预约失败,请重试");
					}
				}
			}
		}
	}

}
