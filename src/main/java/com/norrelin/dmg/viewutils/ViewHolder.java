/*
 * Holds references to the child views of a list row so adapters can skip repeated lookups.
 * Adapters fill the public fields of an instance once per row and reuse them. The static get
 * method does the same job without a holder instance by keeping a SparseArray of found children in
 * the row view's tag.
 */
package com.norrelin.dmg.viewutils;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	 
	 public TextView tv_mine;
	 
	 public CheckBox cb_select;
	 
	 public TextView tv_scoring,zhifu_jine,zhifu_time,zhifu_type,tv_grade_left,tv_grade_right,tv_name_left,tv_name_right;

	 public RoundImageView iv_photo1r,iv_photo2r;
	 
	 public  TextView tv_shengyushijian,tv_order_details_gym_no;

		public RelativeLayout rl_result;
	 
	 public ImageView iv_order_photo;
	 
	 public ImageView iv_photo1,iv_photo2;
	 
	 public TextView book_gym_vip;
	 
	 public RelativeLayout rl_group_gym_list_item,rl_group_coach_list_item,rl_group_friend_list_item;
	 
	 public ImageView iv_group_friend_photo,iv_vip;
	 
	 public TextView tv_group_friend_name,tv_scale_price;
	 
	 public RelativeLayout rl_order_info,rl_gym_card,rl_state;
	 
	 public TextView tv_changed,tv_card_name,rl_gym_name,tv_grade,tv_level,tv_account_name,tv_account_type;
	 
	 public ImageView iv_my_state,iv_flag_qycg,iv_gym_acitivte;
	 
	 public RelativeLayout rl_dmg_acount,rl_gym_list_item;
	 public ImageView iv_sex,iv_gym;
	 public TextView tv_coach_level,tv_coach_brief,tv_gym_name,tv_gym_price,tv_gym_all_period_time,tv_activities_state;
	 public TextView tv_coach_name,tv_coach_price,tv_price,tv_title,tv_time,tv_score,tv_sign,tv_distance;
	 public ImageView iv_coach ,iv_coach_sex;
	 public RelativeLayout rl_coach_list_item;
	 public TextView  tv_ntpr_level,tv_vip_txt;
	 public TextView  tv_ranking,tv_dmg_grade;
	 public ImageView tv_photo;
	 public TextView tv_coach_grade,tv_state,tv_order_gym_name, tv_order_time,tv_order_gym_time,tv_order_price,tv_order_state,tv_order_payment_type,tv_order_type;
	 public ImageView iv_gym_photo,iv_go_up,iv_state,iv_photo,iv_half_lucency,iv_select,iv_is_or_no_select,iv_coach_photo;
	 public ImageView iv_waiver_top_left,iv_waiver_top_right;
	 public LinearLayout ll_information_item;
	 public TextView tv_name;
	 public LinearLayout ll_contact_he,ll_picture;
	 public ImageView iv_picture1,iv_picture2,iv_picture3;
	 public View ad_container, confirm;
	 
	public TextView tv1, tv2,tv_information_title,tv_information_num;
	 
    /**
     * Returns the child with the given id, searching the row only on the first request. Example:
     * the first get(row, R.id.tv_name) creates the array, finds the TextView and stores it, and
     * later calls for that id return the stored view. An id with no matching child stores null, so
     * it is searched again on every call.
     */
    public static <T extends View> T get(View v, int id) {
		// Precondition: the row's tag must be unset or a SparseArray placed here; any other tag
		// object throws ClassCastException.
		SparseArray<View> viewHolder = (SparseArray) v.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			v.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = v.findViewById(id);
			viewHolder.put(id, childView);
		}

		// Unchecked cast: T is inferred from the caller's assignment, and a wrong type fails there
		// with ClassCastException.
		return (T) childView;
	}

}
