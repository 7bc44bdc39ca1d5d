/*
 * Wraps one inflated gym_yard_item view as a coach yard cell and recolours it for each state.
 * normal, touch and over set a pair of resource colours on rl_yard and tv_yard, and my sets the
 * select drawable on rl_yard and makes tv_yard transparent. No method changes the text, so the
 * caller sets any label through getTv_yard.
 */
package com.norrelin.dmg.db.bean;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class YardCoachModel {
	private RelativeLayout rl_yard;
	private TextView tv_yard;
	private View view;
	private Activity activity;

	public YardCoachModel(Activity activity) {
		this.view = activity.getLayoutInflater().inflate(
				R.layout.gym_yard_item, null);
		rl_yard = (RelativeLayout) view.findViewById(R.id.rl_yard);
		tv_yard = (TextView) view.findViewById(R.id.tv_yard);
		this.activity = activity;
	}

	public void normal() {
		rl_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.rlnormal));
		tv_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.tvnormal));
	}

	public void touch() {
		rl_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.rltouch));
		tv_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.tvtouch));
	}

	public void over() {
		rl_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.rlover));
		tv_yard.setBackgroundColor(activity.getResources().getColor(
				R.color.tvover));
	}

	public void my() {
		// Puts a drawable on rl_yard, which the plain colours set by normal, touch and over
		// replace again.
		rl_yard.setBackgroundResource(R.drawable.select);
		tv_yard.setBackgroundColor(Color.TRANSPARENT);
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
