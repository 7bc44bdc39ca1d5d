/*
 * Wraps one inflated gym_yard_item view as a gym yard cell, priced by the constructor argument,
 * with one method for each display state. normal restores the price text and clears the background
 * of tv_yard. touch changes only the frame and the text colour and keeps the current text. over,
 * my and cannot blank the text, and my also sets icon_booked as the background of tv_yard.
 */
package com.norrelin.dmg.db.bean;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class YardGymModel {
	private RelativeLayout rl_yard;
	private TextView tv_yard;
	private View view;
	private Activity activity;
	private String price;

	public YardGymModel(Activity activity, String price) {
		this.view = activity.getLayoutInflater().inflate(
				R.layout.gym_yard_item, null);
		rl_yard = (RelativeLayout) view.findViewById(R.id.rl_yard);
		tv_yard = (TextView) view.findViewById(R.id.tv_yard);
		this.activity = activity;
		this.price = price;
	}

	public void normal() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye1);
		// Clearing is needed because my and cannot set a tv_yard background that touch and over
		// leave in place.
		tv_yard.setBackgroundDrawable(null);
		tv_yard.setText(price);
		tv_yard.setTextColor(activity.getResources().getColor(
				R.color.c666666));

	}

	public void touch() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye3);
		tv_yard.setTextColor(activity.getResources().getColor(R.color.white));
	}

	public void over() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye0);
		tv_yard.setTextColor(activity.getResources().getColor(
				R.color.BookText_2_0));
		tv_yard.setText("");
	}

	public void my() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye2);
		tv_yard.setBackgroundResource(R.drawable.icon_booked);
		tv_yard.setText("");
	}

	public void cannot() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye0);
		// A transparent colour here removes the icon_booked background that my may have set.
		tv_yard.setBackgroundColor(Color.TRANSPARENT);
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
