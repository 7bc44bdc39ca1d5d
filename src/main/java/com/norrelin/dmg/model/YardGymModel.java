/*
 * Builds a priced yard cell from the gym_yard_item layout and switches it between looks: normal,
 * touch and over recolour the outer layout, text background and text colour, and my swaps in the
 * select drawable and blanks the text.
 */
package com.norrelin.dmg.model;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class YardGymModel {

	private View view;

	private RelativeLayout rl_yard;

	private TextView tv_yard;

	private Activity activity;
	
	/**
	 * Shown as the cell text; only normal writes it, so after my clears the text, touch and over
	 * keep it empty until normal runs again.
	 */
	private String price;

	public YardGymModel(Activity activity,String price) {
		view = activity.getLayoutInflater().inflate(R.layout.gym_yard_item,
				null);
		rl_yard = (RelativeLayout) view.findViewById(R.id.rl_yard);
		tv_yard = (TextView) view.findViewById(R.id.tv_yard);
		this.activity = activity;
		this.price = price;
	}

	public void normal() {
		rl_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.rlnormal));
		tv_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.tvnormal));
		tv_yard.setText(price);
		tv_yard.setTextColor(activity.getResources().getColor(R.color.BookText));
	}

	public void touch() {
		rl_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.rltouch));
		tv_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.tvtouch));
		// Leaves the text as it was and only turns it white against the touch background.
		tv_yard.setTextColor(activity.getResources().getColor(R.color.white));
	}
	
	public void over() {
		rl_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.rlover));
		tv_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.tvover));
		tv_yard.setTextColor(activity.getResources().getColor(R.color.BookText));
	}
	
	/**
	 * 选择
	 */
	public void my() {
		rl_yard.setBackgroundResource(R.drawable.select);
		tv_yard.setBackgroundColor(0);
		tv_yard.setText("");
	}

	public RelativeLayout getRl_yard() {
		return rl_yard;
	}

	public TextView getTv_yard() {
		return tv_yard;
	}

	public View getView() {
		return view;
	}

}
