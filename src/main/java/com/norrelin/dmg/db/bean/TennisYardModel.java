/*
 * Wraps one inflated tennis_yard_item view as a court slot and restyles it for each state. normal
 * shows the price, touch highlights it, over and my both mark it booked, and cannot marks it
 * expired. The constructor looks up rl_yard and tv_yard once, so each state method changes only
 * the background, text and colour of those two views, and the caller places getView() in its own
 * layout.
 */
package com.norrelin.dmg.db.bean;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class TennisYardModel {
	private RelativeLayout rl_yard;
	private TextView tv_yard;
	private View view;
	private Activity activity;
	private String price;

	public TennisYardModel(Activity activity, String price) {
		// Inflated with a null parent, so the layout params of the XML root are not applied until
		// the caller adds the view to a container.
		this.view = activity.getLayoutInflater().inflate(
				R.layout.tennis_yard_item, null);
		rl_yard = (RelativeLayout) view.findViewById(R.id.rl_yard);
		tv_yard = (TextView) view.findViewById(R.id.tv_yard);
		this.activity = activity;
		this.price = price;
	}

	public void normal() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye1);
		tv_yard.setBackgroundDrawable(null);
		// normal is the only state that writes the price; touch sets no text, so a touch after
		// over still shows the booked label.
		tv_yard.setText(price);
		tv_yard.setTextColor(activity.getResources().getColor(
				R.color.book_gym_week));

	}

	public void touch() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye3);
		tv_yard.setTextColor(activity.getResources().getColor(R.color.white));
	}

	public void over() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye0);
		tv_yard.setText("已预订");
		tv_yard.setTextColor(activity.getResources().getColor(R.color.white));
	}

	public void my() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye0);
		tv_yard.setText("已预订");
		tv_yard.setTextColor(activity.getResources().getColor(R.color.white));
	}

	public void cannot() {
		rl_yard.setBackgroundResource(R.drawable.gym_list_item_stye0);
		tv_yard.setText("已过期");
		tv_yard.setTextColor(activity.getResources().getColor(R.color.white));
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
