/*
 * Records the outcome of a match between two players and sends it to the server. The intent
 * supplies names, levels, user ids, the inviter's id and `match_role`, which sets the format. The
 * user picks one of four outcome options, enters set scores through a selector activity, picks a
 * gym, and may attach up to three photos; `onActivityResult` stores each returned value in a
 * field. `submit` validates these fields and fills one `InputMatchResultModel`, which Gson
 * serializes into `map`; the post is sent only after the user confirms. `UIHanlder` receives the
 * reply and closes the screen on code "0".
 */
package com.norrelin.dmg.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.InputMatchResultModel;
import com.norrelin.dmg.db.bean.NormalModel;
import com.norrelin.dmg.db.bean.PhotoInfo;
import com.norrelin.dmg.myinterface.Do_Confirm;
import com.norrelin.dmg.network.DmgHttpPost;
import com.norrelin.dmg.utils.Base64Coder;
import com.norrelin.dmg.utils.BitmapUtils;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyEditTextLimit;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.NormalModelJsonForResultDispose;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.InputResultScoreSelector;
import com.norrelin.dmg.viewutils.SettingPhoto;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 输入比分Activity类
 */
public class InputResult extends BaseActivity {

	private String level1;
	private String level2;
	private TextView tv_name1;
	private TextView tv_name2;
	private TextView tv_score1;
	private TextView tv_score2;
	private TextView tv_name1_victory;
	private TextView tv_name2_waiver;
	private TextView tv_name1_waiver;
	private TextView tv_name2_victory;
	private ImageView iv_state1;
	private ImageView iv_state2;
	private ImageView iv_state3;
	private ImageView iv_state4;
	private RelativeLayout rl_state1;
	private RelativeLayout rl_state2;
	private RelativeLayout rl_state3;
	private RelativeLayout rl_state4;
	private RelativeLayout rl_waiver;
	private LinearLayout ll_format;
	private TextView tv_submit;
	private String name1;
	private String name2;
	private String matchId;

	/**
	 * The four `iv_state` indicator images, indexed like `flag`; `initFlag` repaints these, while
	 * clicks are bound to the matching `rlViews` entries.
	 */
	private View[] views;
	/**
	 * Marks which of the four outcome options is selected; `initFlag` keeps exactly one entry
	 * true.
	 */
	private boolean[] flag = new boolean[4];
	private EditText et_message;
	private String user1Id;
	private String user2Id;
	private String invite_user_id;
	private String match_role;
	/**
	 * Result code sent to the server: "1" or "2" when scores are entered, "3" or "4" for a waiver,
	 * chosen from which user is the inviter.
	 */
	private String scoreResult;
	private TextView tv_name1_1;
	private TextView tv_name2_1;
	private TextView tv_score11;
	private TextView tv_score12;
	
	private TextView tv_score21;
	private TextView tv_score22;
	private TextView tv_score31;
	private TextView tv_score32;
	
	/**
	 * One intent is reused for all six score slots; only the request code passed with it tells
	 * `onActivityResult` which slot the returned score fills.
	 */
	private Intent scoreSelectIntent;
	/**
	 * Message `what` value the HTTP post reports back with; `UIHanlder` switches on it.
	 */
	private static final int INPUTRESULT = 0;
	private UIHanlder handler;
	
	/**
	 * Set scores stay null until a value is chosen; `submit` uses null to detect unfilled sets.
	 */
	private String oneLeftScore;
	private String oneRightScore;
	
	private String twoLeftScore;
	private String twoRightScore;
	
	private String threeLeftScore;
	private String threeRightScore;
	
	private TextView tv_waiver;
	private RelativeLayout rl_gym_select;
	private TextView rv_gym;
	
	/**
	 * Request codes: 1 and 2 bring back a photo from the album or camera, 4 a gym, and 5 to 10 one
	 * side of one set.
	 */
	private final int INT_ALBUM = 1;
	private final int INT_TELEPHONE = 2;
	private final int INT_GYM = 4;
	private final int INT_ONE_LEFT = 5;
	private final int INT_ONE_RIGHT = 6;
	private final int INT_TWO_LEFT = 7;
	private final int INT_TWO_RIGHT = 8;
	private final int INT_THREE_LEFT = 9;
	private final int INT_THREE_RIGHT = 10;
	
	private LinearLayout linear_picture1;
	private LinearLayout linear_picture2;
	private LinearLayout linear_picture3;
	
	private ImageView iv_picture1;
	private ImageView iv_picture2;
	private ImageView iv_picture3;

	private RelativeLayout rl_picture1;
	private RelativeLayout rl_picture2;
	private RelativeLayout rl_picture3;

	private final String TAG_PIC_ONE = "rl_picture1";
	private final String TAG_PIC_TWO = "rl_picture2";
	private final String TAG_PIC_THREE = "rl_picture3";
	/**
	 * Photo slot (1 to 3) that the next picked photo goes into; each slot's click handler sets it
	 * before the selector opens.
	 */
	private int pictureType;
	
	private Uri imageUri; 
	/**
	 * Kept after the popup opens so the camera result can read the path this instance reports.
	 */
	private SettingPhoto sp;
	/**
	 * Rebuilt on each submit; holds only the "json" entry that is posted.
	 */
	Map<String, String> map;
	/**
	 * Gym id from the gym selector; `submit` refuses to proceed while it is null.
	 */
	private String id;
	// 将图片转换成 Base64 编码字符串
	private String photoString;
	// 提交的比赛结果
	private InputMatchResultModel inputMatchResultModel = new InputMatchResultModel();
	// 多张照片信息
	private HashMap<String, PhotoInfo> photos = new HashMap<String, PhotoInfo>();
	
	/**
	 * The extras read here must be present: `initView` calls `equals` on `invite_user_id` and
	 * `match_role`, and `submit` calls it on `user1Id` and `user2Id`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input_result);

		
		Intent it = getIntent();
		name1=it.getStringExtra("name1");
		name2=it.getStringExtra("name2");
		level1=it.getStringExtra("level1");
		level2=it.getStringExtra("level2");
		matchId= it.getStringExtra("matchId");
		user1Id=it.getStringExtra("user1Id");
		user2Id=it.getStringExtra("user2Id");
		invite_user_id=it.getStringExtra("invite_user_id");//这是发起比赛的人 
		match_role=it.getStringExtra("match_role");
		
		// The handler is created before any view exists, so a network reply always has a target.
		handler = new UIHanlder(this);
		
		scoreSelectIntent = new Intent(
				getApplicationContext(),InputResultScoreSelector.class);
		
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Wires every control, then applies the default state: option 0 selected, score entry
		// visible, and the waiver text hidden.
		linear_picture1= (LinearLayout) findViewById(R.id.linear_picture1);
		linear_picture2= (LinearLayout) findViewById(R.id.linear_picture2);
		linear_picture3= (LinearLayout) findViewById(R.id.linear_picture3);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputResult.this.finish();
			}
		});
		
		tv_submit=(TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		rl_state1=(RelativeLayout) findViewById(R.id.rl_state1);
		rl_state2=(RelativeLayout)findViewById(R.id.rl_state2);
		rl_state3=(RelativeLayout)findViewById(R.id.rl_state3);
		rl_state4=(RelativeLayout)findViewById(R.id.rl_state4);
		// `rlViews` must be assigned here, before `setOnClickListing` indexes into it below.
		rlViews=new View[] { rl_state1, rl_state2, rl_state3, rl_state4 };
		
		et_message = (EditText)findViewById(R.id.et_message);
		et_message.addTextChangedListener(new MyEditTextLimit(this,et_message,200));
		
		tv_name1=(TextView)findViewById(R.id.tv_name1);
		tv_name1.setText(name1);
		tv_score1=(TextView)findViewById(R.id.tv_score1);
		tv_score1.setText(" ("+level1+")");
		
		tv_score2=(TextView)findViewById(R.id.tv_score2);
		tv_score2.setText(" ("+level2+")");
		
		tv_name2=(TextView)findViewById(R.id.tv_name2);
		tv_name2.setText(name2);
		iv_state1=(ImageView)findViewById(R.id.iv_state1);
		iv_state2=(ImageView)findViewById(R.id.iv_state2);
		iv_state3=(ImageView)findViewById(R.id.iv_state3);
		iv_state4=(ImageView)findViewById(R.id.iv_state4);
		
		tv_name1_victory=(TextView)findViewById(R.id.tv_name1_victory);
		tv_name1_victory.setText("我赢了");
		
		tv_name1_waiver=(TextView)findViewById(R.id.tv_name1_waiver);
		tv_name1_waiver.setText("我弃权");
		
		tv_name2_victory=(TextView)findViewById(R.id.tv_name2_victory);
		tv_name2_victory.setText("我输了");
		
		tv_name2_waiver=(TextView)findViewById(R.id.tv_name2_waiver);
		tv_name2_waiver.setText("对方弃权");
		
		rl_waiver=(RelativeLayout)findViewById(R.id.rl_waiver);
		tv_waiver=(TextView)findViewById(R.id.tv_waiver);
		
		
		ll_format=(LinearLayout)findViewById(R.id.ll_format);

		tv_name1_1=(TextView)findViewById(R.id.tv_name1_1);
		tv_name1_1.setText(name1);
		
		tv_name2_1=(TextView)findViewById(R.id.tv_name2_1);
		tv_name2_1.setText(name2);
		
		tv_score11=(TextView)findViewById(R.id.tv_score11);
		
		tv_score12=(TextView)findViewById(R.id.tv_score12);
		
		tv_score21=(TextView)findViewById(R.id.tv_score21);
		
		tv_score22=(TextView)findViewById(R.id.tv_score22);
		
		tv_score31=(TextView)findViewById(R.id.tv_score31);
		
		tv_score32=(TextView)findViewById(R.id.tv_score32);
		
		rl_gym_select=(RelativeLayout)findViewById(R.id.rl_gym_select);
		rv_gym=(TextView)findViewById(R.id.rv_gym);
		rl_gym_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gymIntent = new Intent(getApplicationContext(),
						GymSelector.class);
				
				startActivityForResult(gymIntent,INT_GYM);
			}
		});
		// `views` is only read when an option is clicked, so assigning it after the click handlers
		// exist still works, as long as it happens before the first click.
		views=new View[] { iv_state1, iv_state2, iv_state3, iv_state4 };
	

		
		// Each call binds one option; position 0 to 3 matches the case labels in
		// `setOnClickListing`.
		setOnClickListing(0, rlViews);
		setOnClickListing(1, rlViews);
		setOnClickListing(2, rlViews);
		setOnClickListing(3, rlViews);
		
		iv_state1.setBackgroundResource(R.drawable.input_result_select);
		iv_state2.setBackgroundResource(R.drawable.input_result_unselect);
		iv_state3.setBackgroundResource(R.drawable.input_result_unselect);
		iv_state4.setBackgroundResource(R.drawable.input_result_unselect);

		RelativeLayout rl_one_left=(RelativeLayout) findViewById(R.id.rl_one_left);
		rl_one_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(scoreSelectIntent,INT_ONE_LEFT);// 第一局左侧比分
			}
		});
		
		RelativeLayout  rl_one_right=(RelativeLayout ) findViewById(R.id.rl_one_right);
		rl_one_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(scoreSelectIntent,INT_ONE_RIGHT);// 第一局右侧比分
			}
		});
		
		RelativeLayout  rl_two_left=(RelativeLayout  ) findViewById(R.id.rl_two_left);
		rl_two_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(scoreSelectIntent,INT_TWO_LEFT);// 第二局左侧比分
			}
		});
		
		RelativeLayout  rl_two_right=(RelativeLayout  )findViewById(R.id.rl_two_right);
		rl_two_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(scoreSelectIntent,INT_TWO_RIGHT);// 第二局右侧比分
			}
		});
		
		RelativeLayout  rl_three_left=(RelativeLayout  )findViewById(R.id.rl_three_left);
		rl_three_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(scoreSelectIntent,INT_THREE_LEFT);// 第三局左侧比分
			}
		});
		
		RelativeLayout  rl_three_right=(RelativeLayout  )findViewById(R.id.rl_three_right);
		rl_three_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(scoreSelectIntent,INT_THREE_RIGHT);// 第三局右侧比分
			}
		});

		
		
		rl_picture1 = (RelativeLayout) findViewById(R.id.rl_picture1);
		linear_picture1.setOnClickListener(new OnClickListener() {// 选择照片点击向上事件
					@Override
					public void onClick(View v) {
						pictureType=1;
						displayPictureSelector(v);//弹出照片选择对话框
					}
				});
		rl_picture2 = (RelativeLayout) findViewById(R.id.rl_picture2);
		linear_picture2.setOnClickListener(new OnClickListener() {// 选择照片点击向上事件
					@Override
					public void onClick(View v) {
						pictureType=2;
						displayPictureSelector(v);//弹出照片选择对话框
					}
				});
		rl_picture3 = (RelativeLayout) findViewById(R.id.rl_picture3);
		linear_picture3.setOnClickListener(new OnClickListener() {// 选择照片点击向上事件

					@Override
					public void onClick(View v) {// 弹出照片选择对话框
						pictureType=3;
						displayPictureSelector(v);
					}
				});
		iv_picture1=(ImageView) findViewById(R.id.iv_picture1);
		iv_picture2=(ImageView) findViewById(R.id.iv_picture2);
		iv_picture3=(ImageView) findViewById(R.id.iv_picture3);
		
		// Resets all flags and then marks option 0, matching the backgrounds painted above.
		for (int x = 0; x < flag.length; x++) {
			flag[x] = false;

		}
        
		flag[0] = true;
		ll_format.setVisibility(View.VISIBLE);
		rl_waiver.setVisibility(View.GONE);
		
		// Same rule as option 0's click handler: an inviter who is user 1 gives "1", anyone else
		// gives "2".
		if (invite_user_id.equals(user1Id)) {
			scoreResult="1";
		}else {
			scoreResult="2";
		}
		
		// match_role 为 2 时只能录入一局
		if (match_role.equals("2")) {
			// Only set one is entered in this format, so the rows for sets two and three are
			// disabled and hidden.
			tv_score22.setEnabled(false);
			tv_score31.setEnabled(false);
			tv_score32.setEnabled(false);
		
			findViewById(R.id.ll_two).setVisibility(View.GONE);
			findViewById(R.id.ll_three).setVisibility(View.GONE);
		}
		

	}
	
	/**
	 * Opens a new `SettingPhoto` popup at the bottom of the screen; the new instance replaces
	 * `sp`.
	 */
	private void displayPictureSelector(View v) {// 显示照片选择器
		sp = new SettingPhoto(InputResult.this,v);
		sp.getPopupWindow().showAtLocation(v, Gravity.BOTTOM, 0, 0);// 设置popupwindows显示的位置
	}

	
	/**
	 * 将照片Bitmap编码为Base64字符串并显示缩略图
	 */
	private void addBitmapStr(final Bitmap bitmap) {
		// A null bitmap is ignored. Otherwise the bytes `BitmapUtils.comp` returns are Base64
		// encoded into a `PhotoInfo` for the slot named by `pictureType`.
		if (bitmap != null) {
			try {
				PhotoInfo pi = new PhotoInfo();
				photoString = new String(Base64Coder.encodeLines(BitmapUtils
						.comp(bitmap)));// 使用Base64编码。
				pi.setFile_ctx(photoString);
				pi.setFile_name("");
				pi.setTitle("");
				pi.setId("");
				// The thumbnail box is 100 by 75 dip, converted to pixels for this device.
				int width = CommonUtil.dip2px(mContext, 100);
				int height = CommonUtil.dip2px(mContext, 75);
				Bitmap thumb = BitmapUtils.extractMiniThumb(bitmap, width,
						height);
				// If no thumbnail can be made, the photo is neither shown nor stored in `photos`.
				if (thumb != null) {
					if (pictureType == 1) {
						iv_picture1.setImageBitmap(thumb);
						linear_picture1.setVisibility(View.GONE);
						// Filling slot 1 hides its picker and reveals slot 2, so slots open one
						// after another; slot 3 reveals nothing further.
						rl_picture2.setVisibility(View.VISIBLE);
						// Each slot has a fixed key, so choosing again for the same slot replaces
						// its photo instead of adding another.
						if (photos.containsKey(TAG_PIC_ONE)) {
							photos.remove(TAG_PIC_ONE);
						}
						photos.put(TAG_PIC_ONE, pi);
					} else if (pictureType == 2) {
						iv_picture2.setImageBitmap(thumb);
						linear_picture2.setVisibility(View.GONE);
						rl_picture3.setVisibility(View.VISIBLE);
						if (photos.containsKey(TAG_PIC_TWO)) {
							photos.remove(TAG_PIC_TWO);
						}
						photos.put(TAG_PIC_TWO, pi);
					} else if (pictureType == 3) {
						iv_picture3.setImageBitmap(thumb);
						linear_picture3.setVisibility(View.GONE);
						if (photos.containsKey(TAG_PIC_THREE)) {
							photos.remove(TAG_PIC_THREE);
						}
						photos.put(TAG_PIC_THREE, pi);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Results are acted on only when the launched activity returns RESULT_OK; cancelled pickers
	 * leave every field as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The album returns a content URI, which is loaded through the content resolver and
			// passed to `addBitmapStr`.
			case INT_ALBUM:// 获取图片
				if (data != null) {
					imageUri = data.getData();
					if (imageUri != null) {
						try {
							Bitmap bitmap = null;
							ContentResolver mContentResolver = this
									.getContentResolver();
							bitmap = MediaStore.Images.Media
									.getBitmap(mContentResolver, imageUri);
							addBitmapStr(bitmap);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}								
				}
				break;
			// The camera returns no data here; the image is decoded from the save path that `sp`
			// reports, and a missing path or undecodable file is skipped.
			case INT_TELEPHONE:// 拍照
				if (sp != null) {
					String savepath = sp.getTakePictureSavePath();
					if (!TextUtils.isEmpty(savepath)) {
						Bitmap bitmap = BitmapFactory.decodeFile(savepath);
						if (bitmap != null) {
							addBitmapStr(bitmap);
						}
					}					
				}
				break;
			case INT_GYM:
			 
				if (data != null) {
					// The gym selector returns extras "name" and "id"; the id is what `submit`
					// sends, and the name is only displayed.
					Bundle bundle = data.getExtras();
					String gymName = bundle.getString("name");
					id = bundle.getString("id");
					rv_gym.setText(gymName);
				}
				break;
			// Each score selector returns extra "score"; it is kept as a string and also shown in
			// the matching cell.
			case INT_ONE_LEFT:
				if (data != null) {
					oneLeftScore=data.getExtras().getString("score");
					tv_score11.setText(oneLeftScore);
				}
				break;
				
			case INT_ONE_RIGHT:
				if (data != null) {
					oneRightScore=data.getExtras().getString("score");
					tv_score12.setText(oneRightScore);
				}
				break;
				
			case INT_TWO_LEFT:
				if (data != null) {
					twoLeftScore=data.getExtras().getString("score");
					tv_score21.setText(twoLeftScore);
				}
				break;
				
			case INT_TWO_RIGHT:
				if (data != null) {
					twoRightScore=data.getExtras().getString("score");
					tv_score22.setText(twoRightScore);
				}
				break;
				
			case INT_THREE_LEFT:
				if (data != null) {
					threeLeftScore=data.getExtras().getString("score");
					tv_score31.setText(threeLeftScore);
				}
				break;
				
				
			case INT_THREE_RIGHT:
				if (data != null) {
					threeRightScore=data.getExtras().getString("score");
					tv_score32.setText(threeRightScore);
				}
				break;
				
			default:
				break;
			}
		}

	}

	/**
	 * Validates the form, fills `inputMatchResultModel`, and builds the winner text. The network
	 * request is sent only from the confirm callback at the end.
	 */
	private void submit() {

		// `myScore` is cleared before `countWiner` rebuilds it, so the dialog never shows scores
		// left from an earlier attempt.
		myScore = "";
		String wiener = "";

		// 提交网络访问请求参数

		map = new HashMap<String, String>();
		// The model is a field reused across attempts; each submit overwrites the fields it sets.
		inputMatchResultModel.setMatch_id(matchId);
		inputMatchResultModel.setResult(scoreResult);
		
		// A waiver sends empty scores, and the dialog headline becomes the waiver text, for
		// example name1 followed by "弃权！".
		if(scoreResult.equals("3")||scoreResult.equals("4")){// 3、4为弃权，1、2录入比分
			inputMatchResultModel.setScore("");
			inputMatchResultModel.setFirst_score("");
			inputMatchResultModel.setSecond_score("");
			inputMatchResultModel.setThird_score("");
			
			wiener =tv_waiver.getText().toString();
			
			
		}else {

			// In format "1", sets one and two must have both sides filled; set three is optional.
			if (match_role.equals("1")) { // 三局两胜可录入三局
					if (oneLeftScore!=null&&oneRightScore!=null&&twoLeftScore!=null&&twoRightScore!=null) {
						// OK
					}else {
						MyToastUtils.ToastShow(mContext, "至少填写两局比分!");
						return;
					}
						} else if (match_role.equals("2")) {// 只可录入一局
							if (oneLeftScore!=null&&oneRightScore!=null) {
								// In format "2", one side of the single set must be exactly "7",
								// for example 7:5 or 6:7; a 6:4 entry is rejected.
								if (oneLeftScore.equals("7")||oneRightScore.equals("7")) {
							
								}else {
									MyToastUtils.ToastShow(mContext, "比分填写不正确!");
									return;
								}
							} else {
								MyToastUtils.ToastShow(mContext, "请填写比分");
								return;
							}

				}
			
			
			inputMatchResultModel.setScore("");
			String allScore="";
			// If neither user id equals the inviter, no set scores are placed in the model and the
			// winner text stays empty.
			if (user2Id.equals(invite_user_id)) {			
				
				
				if (match_role.equals("1")) {	
					if (TextUtils.isEmpty(threeLeftScore)||TextUtils.isEmpty(threeRightScore)) {				
						// Without a complete third set, only two sets are counted, and the
						// third-set strings become empty, so the stored third score is ":".
						allScore=oneLeftScore+":"+oneRightScore+"  "+twoLeftScore+":"+twoRightScore;
						threeLeftScore="";
						threeRightScore="";
						// Here the left score in each pair is matched with name1 and the right
						// with name2.
						wiener=countWiner(2,allScore, tv_name1_1.getText().toString(), tv_name2_1.getText().toString());
					}else {	
						allScore=oneLeftScore+":"+oneRightScore+"  "+twoLeftScore+":"+twoRightScore+"  "+threeLeftScore+":"+threeRightScore;
						wiener=countWiner(3,allScore, tv_name1_1.getText().toString(), tv_name2_1.getText().toString());

						}
					
					} else if (match_role.equals("2")) {// 录入一局
						
						// In this branch the pair is built right-first and counted with name2 on
						// the left, so the winner text still names the correct side.
						allScore=oneRightScore+":"+oneLeftScore;
						twoRightScore="";
						twoLeftScore="";
						threeRightScore="";
						threeLeftScore="";
					
								
						wiener=countWiner(1, allScore, tv_name2_1.getText().toString(), tv_name1_1.getText().toString());
						
						 inputMatchResultModel.setFirst_score(oneLeftScore+":"+oneRightScore);
								
					}
				
				// These three setters run after either format, so their right-first order is what
				// this branch finally stores.
				inputMatchResultModel.setFirst_score(oneRightScore+":"+oneLeftScore);
				inputMatchResultModel.setSecond_score(twoRightScore+":"+twoLeftScore);
				inputMatchResultModel.setThird_score(threeRightScore+":"+threeLeftScore);
				
				
			}else if (user1Id.equals(invite_user_id)) {
				
				// When user 1 is the inviter, the counting string is built right-first and paired
				// with name2 on the left, while the stored scores stay left-first.
				if (match_role.equals("1")) {	
					if (TextUtils.isEmpty(threeLeftScore)||TextUtils.isEmpty(threeRightScore)) {				
						allScore=oneRightScore+":"+oneLeftScore+"  "+twoRightScore+":"+twoLeftScore;
						threeLeftScore="";
						threeRightScore="";
						wiener=countWiner(2,allScore, tv_name2_1.getText().toString(), tv_name1_1.getText().toString());
						
					}else {	
						allScore=oneRightScore+":"+oneLeftScore+"  "+twoRightScore+":"+twoLeftScore+"  "+threeRightScore+":"+threeLeftScore;
					
						wiener=countWiner(3,allScore, tv_name2_1.getText().toString(), tv_name1_1.getText().toString());
						
						}
					
					inputMatchResultModel.setFirst_score(oneLeftScore+":"+oneRightScore);
					inputMatchResultModel.setSecond_score(twoLeftScore+":"+twoRightScore);
					inputMatchResultModel.setThird_score(threeLeftScore+":"+threeRightScore);
					
					
					} else if (match_role.equals("2")) {// 录入一局		
						allScore=oneLeftScore+":"+oneRightScore;
						twoRightScore="";
						twoLeftScore="";
						threeRightScore="";
						threeLeftScore="";
							
						wiener=countWiner(1, allScore, tv_name1_1.getText().toString(), tv_name2_1.getText().toString());
						inputMatchResultModel.setFirst_score(oneLeftScore+":"+oneRightScore);
						

					}

			}
			
			
			
			
			
		}
		// The gym is checked only after the score fields are set; returning here leaves them set,
		// but the next submit overwrites them.
		if (id!=null) {
			inputMatchResultModel.setGym_id(id);					
		}else {
			MyToastUtils.ToastShow(mContext, "请选择场馆");
			return;
		}
		
		// The message text is sent as the victor's speech and is also shown in the confirmation
		// dialog.
		inputMatchResultModel.setVictor_speech(et_message.getText().toString());
		
		// Photos are collected in `HashMap` iteration order, which need not follow slot order 1,
		// 2, 3.
		Iterator iterator = photos.values().iterator();
		
		ArrayList<PhotoInfo> pics = new ArrayList<PhotoInfo>();
		while (iterator.hasNext()) {// 循环遍历得到照片信息
			PhotoInfo field = (PhotoInfo) iterator.next();
			pics.add(field);
		}
		inputMatchResultModel.setPhotos(pics);
		
		// The whole model is sent as one JSON string under the key "json".
		map.put("json", new Gson().toJson(inputMatchResultModel));
		// 显示提交确定提示框
				AlertDialog.showDialogW(getLayoutInflater(), tv_submit,
						new Do_Confirm() {
							// 提交比赛结果
							@Override
							public void doConfirm() {
								// The progress dialog shown here is dismissed by `UIHanlder` when
								// any message arrives.
								CustomProgressDialogUtils
										.showDialog(InputResult.this);
								new DmgHttpPost(false, InputResult.this, true,
										handler,
										ConnectIP.dmg_match_score_submit_1_4_0,
										INPUTRESULT, map).run();
							}
						}, wiener+"\n"+myScore,et_message.getText().toString());
} 

	
	private View[] rlViews;

	private String myScore;

	/**
	 * 判断胜利结果
	 * @param all 局数
	 * @param score 各局比分，以两个空格分隔
	 * @param leftName 比分左侧一方的名字
	 * @param rightName 比分右侧一方的名字
	 */
	private String countWiner(int all, String score,String leftName,String rightName) {
		// `score` holds "left:right" pairs separated by two spaces, and `all` is how many pairs
		// are counted. Example: "6:3  4:6  7:5" with 3 gives wins 2 and losses 1, so leftName 战胜了
		// rightName, and `myScore` becomes "6:3  6:4  7:5".
		myScore="";	
		String wiener="";
		try {
			int win=0;
			int lost=0;
			
			// `countBig` returns 1, -1 or 0 for each set and also appends that set to `myScore`,
			// so this loop builds both the tally and the display string.
			for (int x=0;x<all;x++) {
				int big=countBig(score,x+1);
				if (big>0) {
					win++;
				}
				if (big<0) {
					lost++;
				}
				
			}
			if (win>lost) {
				wiener= leftName+"战胜了"+rightName;
				
			}
			if (win<lost) {
				wiener=rightName+"战胜了"+leftName;
			}
			// Equal tallies, including all-drawn sets, give the draw text.
			if (win==lost) {
				wiener="平局？";
			}
			return wiener;
			
		}catch (Exception e) {
			
		}
		
		return wiener;
	}
	
	/**
	 * Returns 1 if the left side of set `what` (counted from 1) is higher, -1 if lower, and 0 on a
	 * tie, despite the local variable's name.
	 */
	private int countBig(String score,int what){
		int lost=1;
		int index=what-1;	
		// The split uses the same two-space separator that `submit` puts between sets.
		String detailedScore[]=score.split("  ");	

		
		int left =  Integer.parseInt(detailedScore[index].split(":")[0]);
		int rignt =  Integer.parseInt(detailedScore[index].split(":")[1]);
		

		// `myScore` always lists the larger number first: 4:6 is appended as "6:4", with two
		// spaces before each set after the first.
		if (left>rignt) {
			if (myScore.equals("")) {
				myScore=left+":"+rignt;
			}else {
				myScore+="  "+left+":"+rignt;
			}
		}else if (left<rignt) {
			if (myScore.equals("")) {
				myScore=rignt+":"+left;
			}else {
				myScore+="  "+rignt+":"+left;
			}	
			lost=-1;
		}else {
			if (myScore.equals("")) {
				myScore=left+":"+rignt;
			}else {
				myScore+="  "+left+":"+rignt;
			}	
			lost=0;
		}
			
		return lost;

	}
	
	/**
	 * The `views` parameter here is `rlViews`, the click targets; inside `initFlag`, `views` is
	 * the indicator field.
	 */
	private void setOnClickListing(final int position, final View[] views) {
		views[position].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the option that is already selected only repaints it, so `scoreResult`
				// and the visible panels stay as they are.
				if (!flag[position]) {
					initFlag(position);
					switch (position) {
					case 0:
						ll_format.setVisibility(View.VISIBLE);
						rl_waiver.setVisibility(View.GONE);
						// When the inviter is one of the two users, options 0 and 2 produce the
						// same code ("1" if user 1 invited, "2" if user 2 did); the winner is
						// worked out later from the scores.
						if (user1Id.equals(invite_user_id)) {
							scoreResult="1";
						}else {
							scoreResult="2";
						}
						break;
					case 1:
						ll_format.setVisibility(View.GONE);
						rl_waiver.setVisibility(View.VISIBLE);
						tv_waiver.setText(name1+"弃权！");
						// If the inviter matches neither user, `scoreResult` keeps its previous
						// value for both waiver options.
						if (user1Id.equals(invite_user_id)) {
							scoreResult="3";
						}else if(user2Id.equals(invite_user_id)){
							scoreResult="4";
						}
						
						break;
					case 2:
						ll_format.setVisibility(View.VISIBLE);
						rl_waiver.setVisibility(View.GONE);
						if (user2Id.equals(invite_user_id)) {
							scoreResult="2";
						}else {
							scoreResult="1";
						}
						break;
					case 3:		
						ll_format.setVisibility(View.GONE);
						rl_waiver.setVisibility(View.VISIBLE);
						tv_waiver.setText(name2+"弃权！");
						if (user1Id.equals(invite_user_id)) {
							scoreResult="4";
						}else if(user2Id.equals(invite_user_id)){
							scoreResult="3";
						}
						break;

					default:
						break;
					}

				} else {
					initFlag(position);
				}
			}
		});
	}

	/**
	 * 初始化Flag
	 *@param num
	 */
	private void initFlag(int num) {
		// Selects option `num` alone: its flag becomes true and its indicator shows the selected
		// drawable, and the other three are cleared and repainted.
		for (int x = 0; x < flag.length; x++) {
			if (num == x) {
				flag[x] = true;
				views[num].setBackgroundResource(R.drawable.input_result_select);
			} else {
				flag[x] = false;
				views[x].setBackgroundResource(R.drawable.input_result_unselect);
			}

		}

	}
	
	

	/**
	 * Holds the activity weakly, so a late reply does nothing once the activity has been
	 * collected.
	 */
	private class UIHanlder extends Handler {
		
		WeakReference<InputResult> weakReference;
		
		public UIHanlder(InputResult coachInfo) {
			weakReference = new WeakReference<InputResult>(coachInfo);
		}
		
		private NormalModel result;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			InputResult coachInfo = weakReference.get();
			if (coachInfo != null) {
				// The progress dialog is dismissed for every message, before the code is examined.
				CustomProgressDialogUtils.dismissDialog();
				switch (msg.what) {
				case INPUTRESULT:
					// Returns null when the reply cannot be turned into a `NormalModel`; in that
					// case nothing more happens here.
					result = new NormalModelJsonForResultDispose(InputResult.this)
							.forResultDispose(msg);
					if (result != null) {
						String code = result.getCode();
						// Code "0" closes the screen; codes "2" and "3" show the server message,
						// and any other code is ignored.
						if (code.equals("0")) {
							finish();
						} else if (code.equals("2")) {
							MyToastUtils.ToastShow(getApplicationContext(),
									result.getMessage());
						} else if (code
								.equals("3")) {
							MyToastUtils.ToastShow(getApplicationContext(),
									result.getMessage());
						} else if (code
								.equals("-1")) {
							// For code "-1", an empty server message is replaced by a generic
							// error text.
							String message = result.getMessage();
							if (TextUtils.isEmpty(message)) {
								message = "系统异常";
							}
							MyToastUtils.ToastShow(getApplicationContext(), message);
						}
							
					}
					break;

				default:
					break;
				}
			}
		}

	}
}
