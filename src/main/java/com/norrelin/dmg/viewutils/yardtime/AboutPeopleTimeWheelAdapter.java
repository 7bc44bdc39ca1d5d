/*
 * Supplies text for a wheel picker of time ranges: no limit, today, tomorrow, and within 3, 7, 15
 * or 30 days. Row count comes from the min/max pair. getItemText maps each in-range index straight
 * to a fixed label through formatDisplay, independent of minValue. configureTextView gives every
 * row the same style and height.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.content.Context;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class AboutPeopleTimeWheelAdapter extends AbstractWheelTextAdapter{

    private String lingling;
    private int minValue;
    private int maxValue;
    private String format;

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    public AboutPeopleTimeWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    public AboutPeopleTimeWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public AboutPeopleTimeWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    public AboutPeopleTimeWheelAdapter(String lingling,Context context, int minValue, int maxValue) {
    	super(context);
    	
    	this.minValue = minValue;
    	this.maxValue = maxValue;
    	this.lingling = lingling;
    }
	
    @Override
	public CharSequence getItemText(int index) {
        // Out-of-range indices yield null.
        if (index >= 0 && index < getItemsCount()) {
            return formatDisplay(false,index);
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		// The default pair 0 to 9 gives 10 rows.
		return maxValue - minValue + 1;
	}
	
	@Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTextAppearance(context, R.style.peoples_num);
        // Height comes from the width dimension, truncated to whole pixels.
        view.setHeight((int)(context.getResources().getDimension(R.dimen.width)));
    }
	/**
	 * Both branches give the same labels, so the flag does not change the result; indices 0 to 6
	 * have labels, and others, such as 7 to 9 with the default count, give an empty string.
	 */
	private String  formatDisplay(boolean isReturnNTRPflag,int current){
		String str = "";
		if (isReturnNTRPflag) {
			switch (current) {
			case 0:
				str = "不限";
				break;
			case 1:
				str = "今天";
				break;
			case 2:
				str = "明天";
				break;
			case 3:
				str = "3天内";
				break;
			case 4:
				str = "7天内";
				break;
			case 5:
				str = "15天内";
				break;
			case 6:
				str = "30天内";
				break;
			default:
				break;
			}
		} else {
			switch (current) {
			case 0:
				str = "不限";
				break;
			case 1:
				str = "今天";
				break;
			case 2:
				str = "明天";
				break;
			case 3:
				str = "3天内";
				break;
			case 4:
				str = "7天内";
				break;
			case 5:
				str = "15天内";
				break;
			case 6:
				str = "30天内";
				break;
			default:
				break;
			}
		}
		return str;
	}
}
