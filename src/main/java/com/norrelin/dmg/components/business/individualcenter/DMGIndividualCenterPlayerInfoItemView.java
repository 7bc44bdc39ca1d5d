/*
 * List row that shows one track record: its description and a short day/month form of its date. It
 * implements DMGItemInterface so DMGBaseAdapter can create, recycle and fill it, calling
 * updateItemView for each bound position.
 */
package com.norrelin.dmg.components.business.individualcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.components.common.DMGBaseAdapter;
import com.norrelin.dmg.modles.individualdetail.DMGPlayerDetailResultModelPack;

public class DMGIndividualCenterPlayerInfoItemView extends LinearLayout implements DMGBaseAdapter.DMGItemInterface<DMGPlayerDetailResultModelPack>{

	private TextView recordView;
	private TextView calenderView;
	
	public DMGIndividualCenterPlayerInfoItemView(Context context) {
		super(context);
		init(context);
	}

	public DMGIndividualCenterPlayerInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	public void updateItemView(DMGPlayerDetailResultModelPack model, int position) {
		recordView.setText(model.trackDesc);
		calenderView.setText(splitDate(model.trackDate));
		Log.d("pcenter", "item.trackDate--:"+model.trackDate);
	}

	/**
	 * DMGBaseAdapter keeps its ViewHolder in the tag of the view returned here, so this must
	 * return the same view on every call.
	 */
	@Override
	public View getClickView() {
		return recordView;
	}
	
	private void init(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_individual_centent_item_list, this);
		recordView = (TextView) rootView.findViewById(R.id.play_record);
		calenderView = (TextView) rootView.findViewById(R.id.calender);
	}
	/**
	 * Splits on '-' and joins the first two characters of the third part with the second part.
	 * Input of the form yyyy-mm-dd hh:mm therefore becomes dd/mm, while null, empty or dash-free
	 * input gives an empty string.
	 */
	private String splitDate(String date){
		String dateStr = "";
		if (!TextUtils.isEmpty(date)&&date.contains("-")) {
			String[] dateStrings = date.split("-");
			dateStr =  dateStrings[2].substring(0, 2)+"/"+dateStrings[1];
		}
		return dateStr;
	}

}
