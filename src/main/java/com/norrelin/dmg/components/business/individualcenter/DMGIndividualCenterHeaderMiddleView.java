/*
 * Compound view for the middle of the individual-center header: it inflates its own layout into
 * itself and keeps references to a round photo, an info text and a sex-flag image. The parent
 * header fills these through setInfo2InfoView and setIsMale, and reaches the photo through
 * getPhotoView so it can load the image itself.
 */
package com.norrelin.dmg.components.business.individualcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.viewutils.RoundImageView;

public class DMGIndividualCenterHeaderMiddleView extends LinearLayout {

	private RoundImageView photoView;
	private TextView infoView;
	private ImageView sexFlagView;
	
	public DMGIndividualCenterHeaderMiddleView(Context context) {
		super(context);
		init(context);
	}

	public DMGIndividualCenterHeaderMiddleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_individual_center_header_middle, this);
		findView(rootView);
	}

	private void findView(View rootView) {
		photoView = (RoundImageView) rootView.findViewById(R.id.player_photo);
		infoView = (TextView) rootView.findViewById(R.id.player_info);
		sexFlagView = (ImageView) rootView.findViewById(R.id.sexFlagView);
	}

	/**
	 * Null or empty text is ignored, so the previously shown info stays in place rather than being
	 * cleared.
	 */
	public void setInfo2InfoView(String custInfo){
		if (!TextUtils.isEmpty(custInfo)) {
			infoView.setText(custInfo);
		}
	}
	public void setIsMale(boolean isMale){
		if (isMale) {
			sexFlagView.setImageDrawable(getResources().getDrawable(R.drawable.player_center_male_flag));
		} else {
			sexFlagView.setImageDrawable(getResources().getDrawable(R.drawable.player_center_woman_flag));
		}
	}
	/**
	 * Exposed so callers can set the photo image directly, since this view never sets it itself.
	 */
	public RoundImageView getPhotoView() {
		return photoView;
	}
}
