/*
 * Supplies text for a wheel picker of payment choices: no limit, free, and split equally. Row
 * count comes from the min/max pair, and each row index maps straight to a fixed label through
 * formatDisplay, independent of minValue.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.content.Context;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class AboutPeoplePayWheelAdapter extends AbstractWheelTextAdapter{

    private String lingling;
    private int minValue;
    private int maxValue;
    private String format;

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    public AboutPeoplePayWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    public AboutPeoplePayWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public AboutPeoplePayWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    public AboutPeoplePayWheelAdapter(String lingling,Context context, int minValue, int maxValue) {
    	super(context);
    	
    	this.minValue = minValue;
    	this.maxValue = maxValue;
    	this.lingling = lingling;
    }
	
    @Override
	public CharSequence getItemText(int index) {
        // Out-of-range indices yield null; in range, the index picks the label.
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
        // Rows get the peoples_num style and a truncated height from the width dimension.
        view.setHeight((int)(context.getResources().getDimension(R.dimen.width)));
    }
	/**
	 * Only indices 0 to 2 have labels; any other index gives an empty string, so with 10 rows,
	 * rows 3 to 9 are blank.
	 */
	private String  formatDisplay(boolean isReturnNTRPflag,int current){
		String str = "";
			switch (current) {
			case 0:
				str = "不限";
				break;
			case 1:
				str = "免费";
				break;
			case 2:
				str = "均摊";
				break;
			default:
				break;
		}
		return str;
	}
}
