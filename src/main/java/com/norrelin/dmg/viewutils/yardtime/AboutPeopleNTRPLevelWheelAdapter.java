/*
 * Supplies text for a wheel picker showing a "no limit" row followed by level labels from Lv 1.0
 * to Lv 7.0. getItemsCount fixes the row count from the min/max pair. getItemText maps each row
 * index straight to a fixed label through formatDisplay, so labels depend on the index alone and
 * never on minValue. configureTextView restyles each text view passed to it.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.content.Context;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class AboutPeopleNTRPLevelWheelAdapter extends AbstractWheelTextAdapter{

    private String lingling;
    private int minValue;
    private int maxValue;
    private String format;

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    public AboutPeopleNTRPLevelWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    /**
     * With the default pair 0 to 9 this gives 10 rows.
     */
    public AboutPeopleNTRPLevelWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public AboutPeopleNTRPLevelWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    public AboutPeopleNTRPLevelWheelAdapter(String lingling,Context context, int minValue, int maxValue) {
    	super(context);
    	
    	this.minValue = minValue;
    	this.maxValue = maxValue;
    	this.lingling = lingling;
    }
	
    @Override
	public CharSequence getItemText(int index) {
        // Indices outside 0..count-1 yield null; inside, the index itself picks the label.
        if (index >= 0 && index < getItemsCount()) {
            return formatDisplay(false,index);
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
	
	@Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        // Each row gets the peoples_num style and a height from the width dimension, truncated to
        // whole pixels.
        view.setTextAppearance(context, R.style.peoples_num);
        view.setHeight((int)(context.getResources().getDimension(R.dimen.width)));
    }
	/**
	 * Labels stop at index 12; higher indices give an empty string, so 10 rows show "no limit"
	 * through Lv 5.0.
	 */
	private String  formatDisplay(boolean isReturnNTRPflag,int current){
		String str = "";
			switch (current) {
			case 0:
				str = "不限";
				break;
			case 1:
				str = "Lv 1.0";
				break;
			case 2:
				str = "Lv 1.5";
				break;
			case 3:
				str = "Lv 2.0";
				break;
			case 4:
				str = "Lv 2.5";
				break;
			case 5:
				str = "Lv 3.0";
				break;
			case 6:
				str = "Lv 3.5";
				break;
			case 7:
				str = "Lv 4.0";
				break;
			case 8:
				str = "Lv 4.5";
				break;
			case 9:
				str = "Lv 5.0";
				break;
			case 10:
				str = "Lv 5.5";
				break;
			case 11:
				str = "Lv 6.0";
				break;
			case 12:
				str = "Lv 7.0";
				break;
			default:
				break;
		}
		return str;
	}
}
