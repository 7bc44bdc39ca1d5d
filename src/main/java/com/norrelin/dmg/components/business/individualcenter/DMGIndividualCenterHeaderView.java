/*
 * Header for the individual-center screen: it inflates a layout with the middle photo/info view,
 * three statistic texts, two signature texts and a modify link, and routes data into them.
 * setPlayerInfo2View fills the statistics and signature by list position through the ids table,
 * setPhotoAndSomeInfo forwards to the middle view, and setSignInfo writes the signature view
 * directly. Taps on the modify link go to a single optional OnInputViewClickListener.
 */
package com.norrelin.dmg.components.business.individualcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;

import java.util.List;

public class DMGIndividualCenterHeaderView extends LinearLayout implements View.OnClickListener {

	private DMGIndividualCenterHeaderMiddleView middleInfoView;
	private TextView numView;
	private TextView scoreView;
	private TextView levelView;
	private TextView spanInfoView;// 存放签名
	private TextView spanInfoTwoView;

	private TextView modifyView;
	private OnInputViewClickListener onInputViewClickListener;
	private int[] ids;

	public DMGIndividualCenterHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DMGIndividualCenterHeaderView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.activity_individual_center_header, this);
		middleInfoView = (DMGIndividualCenterHeaderMiddleView) rootView.findViewById(R.id.playerInfo);
		numView = (TextView) rootView.findViewById(R.id.player_num);
		scoreView = (TextView) rootView.findViewById(R.id.player_score);
		levelView = (TextView) rootView.findViewById(R.id.player_lever);
		spanInfoView = (TextView) rootView.findViewById(R.id.player_span_info);
		spanInfoTwoView = (TextView) rootView.findViewById(R.id.player_span_info_two);
		modifyView = (TextView) rootView.findViewById(R.id.player_modify);
		modifyView.setOnClickListener(this);
		// Position table for setPlayerInfo2View: list entry i is written to the view with ids[i],
		// so the order here is number, score, level, signature.
		ids = new int[] { R.id.player_num, R.id.player_score, R.id.player_lever, R.id.player_span_info };
	}

	public void setOnInputViewClickListener(OnInputViewClickListener onClickListener) {
		this.onInputViewClickListener = onClickListener;
	}

	/**
	 * Null or empty entries are skipped, so that view keeps its previous text. The last entry of
	 * the list is shown with the prefix 宣言:, whatever its index. With four entries that is the
	 * signature view, so ["12","300","5","hi"] sets the first three as they are and the signature
	 * to 宣言:hi.
	 */
	public void setPlayerInfo2View(List<CharSequence> valueStrList) {
		for (int i = 0; i < valueStrList.size(); i++) {
			TextView infoTextView = (TextView) findViewById(ids[i]);
			// 如果后台返回"",不给设置
			if (valueStrList.get(i) == null || isValueStringEmpty(valueStrList.get(i).toString())) {
				continue;
			}
			Log.d("pcenter", "setPlayerInfo2View（）-设置相关的值-：" + valueStrList.get(i).toString());
			if (i == valueStrList.size() - 1) {
				// 如果是个性签名的判断是否为空
				if (!isValueStringEmpty(valueStrList.get(i).toString())) {
					infoTextView.setText("宣言:" + String.valueOf(valueStrList.get(i)));
				}
			} else {
				infoTextView.setText(valueStrList.get(i));
			}
		}

	}

	public void setPhotoAndSomeInfo(boolean isMale, String someInfo) {
		Log.d("pcenter", "setPhotoAndSomeInfo()-someInfo-:" + someInfo);
		middleInfoView.setInfo2InfoView(someInfo);
		middleInfoView.setIsMale(isMale);
	}

	public ImageView getPhotoView() {
		return middleInfoView.getPhotoView();
	}

	public void setInputViewVisibility(boolean isShow) {
		modifyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	// 判断Value值是否是空的
	private boolean isValueStringEmpty(String valueString) {
		return TextUtils.isEmpty(valueString);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.player_modify:
			if (onInputViewClickListener != null) {
				onInputViewClickListener.onClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes to the same view as the fourth entry of setPlayerInfo2View but without the prefix, so
	 * whichever call runs last decides what is shown; empty input is ignored.
	 */
	public void setSignInfo(String signInfo) {
		if (!TextUtils.isEmpty(signInfo)) {
			spanInfoView.setText(signInfo);
		}
	}

	public interface OnInputViewClickListener {
		public void onClick();
	}
}
