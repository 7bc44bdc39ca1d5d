/*
 * Collects the fields of a new activity, checks them, and posts them as one JSON string to
 * "/book_activity_new.jsp". The date and times come back from YardTimeSelect (request code
 * FIRSTSET), and the gym comes back from GymSelector (request code 2). onActivityResult stores
 * both in fields. The level popup is handed play_level, and the submit check and the post read its
 * slot 0. Submitting opens a confirm dialog whose callback builds the map, starts DmgHttpPost with
 * handler and shows a progress dialog; handler dismisses that dialog and closes the screen when
 * the reply code is "0".
 */
package com.norrelin.dmg.eventinvite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.ApplicationData;
import com.norrelin.dmg.R;
import com.norrelin.dmg.model.NormalModel;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.DmgHttpPost;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.AlertDialogUtil;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.KeyBoardUtils;
import com.norrelin.dmg.viewutils.PoPouWindowUtil;
import com.norrelin.dmg.viewutils.YardTimeSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewActivity extends Activity implements View.OnClickListener{
	// 请求码参数
    private static final int FIRSTSET = 1;
    //选择日期 时间
    private String date;
	/**
	 * begin_time and end_time come only from the time picker's "beginTime" and "endTime" extras,
	 * and are set to "" when that picker returns no Intent.
	 */
	private String begin_time;
	private String end_time;
	private View btn_editdidian;
	private PopupWindow jibie_popupWindow;//级别选择popupWindow
	private TextView edittime;
	private TextView editdidian;
	private Button daqiujibie;
	private View btn_daqiujibie;
	//发起活动
	private Button btn_fayhuodong;
	private EditText person_limit;
	/**
	 * gym_id holds the "id" extra from GymSelector, or null when it returns no Intent; it is
	 * posted as it stands.
	 */
	private String gym_id;
	private EditText title;
	private EditText price;
	/**
	 * A one-element array, so the popup helper, which receives the array itself, and this class
	 * share one slot; nothing in this class assigns play_level[0], yet submitting requires it to
	 * be non-null.
	 */
	private String[] play_level=new String[1];
	private EditText comment;
	private View back_father;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//1设置主页面
		setContentView(R.layout.yueqiu_view2_xinhuodong);
		// Any exception while finding views, adding listeners or building the popup is handed to
		// RestartProgram instead of leaving onCreate.
		try {
			//2.初始化变量
			//讲后退按钮
			back_father = this.findViewById(R.id.back_father);
			back_father.setOnClickListener(this);
			//发布活动
			btn_fayhuodong = (Button)this.findViewById(R.id.btn_fayhuodong);
			btn_fayhuodong.setOnClickListener(this);
			//确定日期按钮Butotn
			edittime = (TextView)this.findViewById(R.id.edittime);
			//确定场地按Button
			editdidian = (TextView)this.findViewById(R.id.editdidian);
			editdidian.setOnClickListener(this);
			btn_editdidian = this.findViewById(R.id.btn_editdidian);
			
			//场地级别选择框
			edittime = (TextView)this.findViewById(R.id.edittime);
			daqiujibie = (Button)this.findViewById(R.id.daqiujibie);
			daqiujibie.setOnClickListener(this);
			btn_daqiujibie = this.findViewById(R.id.btn_daqiujibie);
			btn_daqiujibie.setOnClickListener(this);
			
			//活动时间
			edittime.setOnClickListener(this);
			//场地
			btn_editdidian.setOnClickListener(this);
			
			person_limit = (EditText)this.findViewById(R.id.person_limit);
			
			title = (EditText)this.findViewById(R.id.title);
			//标题长度限制
			title.addTextChangedListener(new MyEditTextLimit(NewActivity.this,title,60)); 
			
			price = (EditText)this.findViewById(R.id.price);
			
			
		
			comment = (EditText)this.findViewById(R.id.comment);
			
			
			// The popup is built once here from the eight entries of getJiBie and kept for the
			// activity's life; onClick only toggles it, so changing the choices means changing
			// getJiBie.
			jibie_popupWindow=PoPouWindowUtil.getDanXuanPopupWindow(getLayoutInflater(), null, getJiBie(), daqiujibie, R.layout.popup_huodong_level_danxuan, play_level);
		
		} catch (Exception e) {
			new RestartProgram(NewActivity.this);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}

	/*
	 * 取日期，场馆情况
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves the earlier date,
		// times and gym untouched.
		if (resultCode == RESULT_OK) {

			if (requestCode == FIRSTSET) {
				// A successful result without an Intent clears the date and both times, so the
				// submit check fails until a time is picked again.
				if (data == null) {
					date = "";
					begin_time = "";
					end_time = "";
					edittime.setText("");
				} else {

					Bundle bData = data.getExtras();
					date = DateFormatUtils.resultDate(bData.getString("year"), 0);
					begin_time = bData.getString("beginTime");
					end_time = bData.getString("endTime");
					// For beginTime "09:00" and endTime "11:00" the field shows the converted
					// date, a space, then "09:00-11:00".
					edittime.setText(date + " " + begin_time+"-"+end_time);
				}
			}
			if(requestCode == 2){
				if (data == null) {
					gym_id= null;
					editdidian.setText(null);
				}else{
					Bundle bData = data.getExtras();
					gym_id = bData.getString("id");
					editdidian.setText(bData.getString("name"));
				}
			}

		}
	}

	

	/***
	 * 球级别选择
	 */
	
	private List<Map<String,String>> getJiBie() {
		// Each entry pairs an "mc" value, 1.0 to 4.5 in steps of 0.5, with a "dm" value "00001" to
		// "00008" in the same order; list order is the order handed to the popup.
		List<Map<String,String>> turelist=new ArrayList<Map<String,String>>();
		Map<String,String> map=new HashMap<String,String>();
		map.put("mc", "1.0");
		map.put("dm", "00001");
		turelist.add(map);
		
		Map<String,String> map2=new HashMap<String,String>();
		map2.put("mc", "1.5");
		map2.put("dm", "00002");
		turelist.add(map2);
		
		Map<String,String> map3=new HashMap<String,String>();
		map3.put("mc", "2.0");
		map3.put("dm", "00003");
		turelist.add(map3);
		
		Map<String,String> map4=new HashMap<String,String>();
		map4.put("mc", "2.5");
		map4.put("dm", "00004");
		turelist.add(map4);
		
		Map<String,String> map5=new HashMap<String,String>();
		map5.put("mc", "3.0");
		map5.put("dm", "00005");
		turelist.add(map5);
		
		Map<String,String> map6=new HashMap<String,String>();
		map6.put("mc", "3.5");
		map6.put("dm", "00006");
		turelist.add(map6);
		
		Map<String,String> map7=new HashMap<String,String>();
		map7.put("mc", "4.0");
		map7.put("dm", "00007");
		turelist.add(map7);
		
		Map<String,String> map8=new HashMap<String,String>();
		map8.put("mc", "4.5");
		map8.put("dm", "00008");
		turelist.add(map8);
		return turelist;
		
	}
	/********************************************************************************************************
	 * 发起活动
	 */
	@Override
	public void onClick(View v) {
		// The back, date and gym views navigate, the two level views toggle the popup, and
		// btn_fayhuodong validates and posts.
		switch (v.getId()) {
		//返回
		 case R.id.back_father:
			finish();
			break;
		case R.id.edittime:// 日期选择
			Intent intent = new Intent();
			intent.setClass(NewActivity.this, YardTimeSelect.class);
			// FIRSTSET is the request code that onActivityResult matches for the date and times.
			startActivityForResult(intent, FIRSTSET);
			break;
		case R.id.editdidian:
		case R.id.btn_editdidian:
			Intent intent2 = new Intent();
			intent2.setClass(NewActivity.this, GymSelector.class);
			// Request code 2 is what onActivityResult matches as the gym result.
			startActivityForResult(intent2, 2);
			break;
		case R.id.daqiujibie:
		case R.id.btn_daqiujibie:
			// Hides the soft keyboard first so it does not cover the dropdown.
			KeyBoardUtils.closeKeyBoard(NewActivity.this, v);
			if(jibie_popupWindow.isShowing()){
				jibie_popupWindow.dismiss();
			}else{
				jibie_popupWindow.showAsDropDown(v);
			}
			break;
		case R.id.btn_fayhuodong:
			// Requires a non-empty date, a level in play_level[0], and non-empty title, price,
			// comment and person limit; these checks test the raw text, while the posted values
			// are trimmed later.
			if (date != null && !date.equals("") && 
					(play_level[0]!= null && title.getText() != null && !"".equals(title.getText().toString()) &&
					price.getText() != null && !"".equals(price.getText().toString()) &&
					comment.getText() != null && !"".equals(comment.getText().toString()))&&
					person_limit.getText()!=null && !"".equals(person_limit.getText().toString())) {
				
				// 校验通过
				// 弹出confirm框，确认发布
				AlertDialogUtil.showDialogInThread(getLayoutInflater(), v,new Do_Confirm() {
					@Override
					public void doConfirm() {
						// Values are read again inside the confirm callback, so edits made while
						// the dialog is open are what gets sent.
						String str_person_limit = person_limit.getText().toString().trim();
						String str_title = title.getText().toString().trim();
						String str_price = price.getText().toString().trim();
						String str_comment = comment.getText().toString().trim();
						Map<String, String> map = new HashMap<String, String>();
						map.put("reg_user_id", ApplicationData.getId());
						//场地编号
						map.put("gym_id", gym_id);
						//日期
						map.put("date", date);
						//开始时间
						map.put("begin_time", begin_time);
						//结束时间
						map.put("end_time", end_time);
						//限制人数
						map.put("person_limit", str_person_limit);
						//活动标题
						map.put("title", str_title);
						//费用
						map.put("price", str_price);
						//活动级别
						map.put("play_level", play_level[0]);
						//活动说明
						map.put("comment", str_comment);
						Gson gson = new Gson();
						String postJson = gson.toJson(map);
						// The whole map travels as one JSON string under the single form key
						// "postJson".
						Map<String, String> partmers = new HashMap<String, String>();
						partmers.put("postJson", postJson);
						// FIRSTSET is reused as the message code passed to DmgHttpPost, and
						// handler acts only on that code; handler also dismisses the progress
						// dialog shown next.
						new DmgHttpPost(NewActivity.this, true, handler, "/book_activity_new.jsp",FIRSTSET, partmers).run();
						CustomProgressDialogUtils.showDialog(NewActivity.this);
					}
				},"确定要发起新约球吗？");
				}else {
				MyToastUtils.ToastShow(getApplicationContext(), "填写必要信息");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击返回键，关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the key-down of Back is consumed, closing the screen; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}
	
	/**
	 * 服务器交互
	 */
	private Handler handler = new Handler(){
		
		private NormalModel result;

		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before the reply is parsed, so it closes even when
			// parsing yields null.
			CustomProgressDialogUtils.dismissDialog(NewActivity.this);
			result = new NormalModelJsonForResultDispose(NewActivity.this).forResultDispose(msg);
			
			// A null result from forResultDispose ends handling here, with no toast from this
			// class.
			if (result != null) {
				
				
				switch(msg.what){
				//发布活动接口
				case FIRSTSET:
					// Reply code "0" counts as success: toast and close; any other code keeps the
					// form open for another try.
					if("0".equals(result.getCode())){
						MyToastUtils.ToastShow(getApplicationContext(), "约球发布成功");
						finish();
					}else{
						MyToastUtils.ToastShow(getApplicationContext(), "约球发布失败");
					}
					break;
				}
			}
		}
	};
}
