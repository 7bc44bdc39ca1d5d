/*
 * Lets the user pick a level from a fixed list of twelve labels and returns the choice through
 * static fields on DMGApplication, not through an activity result. onCreate reads the current
 * level from the launching intent, turns it into a zero-based row index and builds the list.
 * GradeAdapter highlights the row whose position equals that index. Tapping a row stores the new
 * level, sets the success flag and closes the screen, while the info link opens WebActivity
 * instead.
 */
package com.norrelin.dmg.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.WebActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.utils.Utils;

/**
 * 修改等级选择
 * 
 *
 */
public class ModifyGrade extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private ListView lv_grade;
	private TextView tv_know_grade;
	
	private Intent intent;
	private GradeAdapter gradeAdapter;
	
	/**
	 * Row labels in display order; a row's position plus one is the level number that is read in
	 * and written out.
	 */
	private String gradeString[] = {"LV 1.0","LV 1.5","LV 2.0","LV 2.5","LV 3.0","LV 3.5",
			"LV 4.0","LV 4.5","LV 5.0","LV 5.5","LV 6.0","LV 7.0"};
	/**
	 * Zero-based index of the highlighted row, shared by onCreate, the item click listener and
	 * getView.
	 */
	private Integer grade = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_grade_select);

		// Any exception during setup is handled by constructing RestartProgram with this activity,
		// so onCreate does not fail.
		try {
			intent=getIntent();
			// If the extra is missing it defaults to 100, so the index becomes 99, which matches
			// no row, and nothing is highlighted.
			grade = intent.getIntExtra("grade", 100);
			grade = grade-1;
			initViews();
		} catch (Exception e) {
			new RestartProgram(ModifyGrade.this);
		}
		
	}
	private void initViews(){
		lv_grade = (ListView) findViewById(R.id.lv_grade);
		gradeAdapter = new GradeAdapter(mContext);
		lv_grade.setAdapter(gradeAdapter);
		lv_grade.setOnItemClickListener(itemClickListener);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_know_grade = (TextView) findViewById(R.id.tv_know_grade);
		
		Utils.setViewsOnClick(this, iv_back,tv_know_grade);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_know_grade:
			//LV登记介绍
			Intent intent = new Intent(ModifyGrade.this, WebActivity.class);
			intent.putExtra("url", "http://www.tennis-app.example/h5/webapp/ntrp.html");
			intent.putExtra("content", "NTRP级别介绍");
			intent.putExtra("title", "NTRP级别介绍");
			intent.putExtra("type", -1);
			startActivity(intent);
			break;
		}
	}

	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			grade = position;
			gradeAdapter.notifyDataSetChanged();
			// Stored one-based with a "0000" prefix: tapping the third row (position 2) gives
			// "00003".
			DMGApplication.grade = "0000"+(grade+1);
			// Marks that a change was made, and is set only after the new level is stored.
			DMGApplication.alertSucess = true;
			finish();
		}
	};

	private class GradeAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public GradeAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return gradeString.length;
		}

		@Override
		public Object getItem(int position) {
			return gradeString[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			if (convertView == null) {
				hoder = new ViewHoder();
				// Inflated only when no recycled view is given; the ViewHoder kept in the tag lets
				// reused rows skip the findViewById lookups.
				convertView = mInflater.inflate(R.layout.item_my_grade, null);
				hoder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
				hoder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			hoder.tv_grade.setText(gradeString[position]);
			// Both branches set colour and visibility because rows are recycled; without the else
			// branch a reused row could keep the highlight and the check mark.
			if(position == grade){
				hoder.tv_grade.setTextColor(Color.parseColor("#18bfff"));
				hoder.iv_right.setVisibility(View.VISIBLE);
			}else{
				hoder.tv_grade.setTextColor(Color.parseColor("#222222"));
				hoder.iv_right.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHoder{
			ImageView iv_right;
			TextView tv_grade;
		}
	}
}
