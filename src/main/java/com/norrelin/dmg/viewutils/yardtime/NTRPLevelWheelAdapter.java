/*
 * Supplies text for a wheel picker of levels Lv 1.0 to Lv 7.0 and can also turn a row index into a
 * matching five-digit code. getItemText asks formatDisplay for the label form, while callers may
 * ask for the code form for the same index. Row count comes from the min/max pair, and the index
 * alone picks the entry, regardless of minValue.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.content.Context;
import android.widget.TextView;

import com.norrelin.dmg.R;

public class NTRPLevelWheelAdapter extends AbstractWheelTextAdapter{

    private String lingling;
    private int minValue;
    private int maxValue;
    private String format;

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    public NTRPLevelWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    public NTRPLevelWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NTRPLevelWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    public NTRPLevelWheelAdapter(String lingling,Context context, int minValue, int maxValue) {
    	super(context);
    	
    	this.minValue = minValue;
    	this.maxValue = maxValue;
    	this.lingling = lingling;
    }
	
    @Override
	public CharSequence getItemText(int index) {
        // Out-of-range indices yield null; in range, the label form is returned.
        if (index >= 0 && index < getItemsCount()) {
            return formatDisplay(false,index);
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		// The default pair 0 to 9 gives 10 rows, Lv 1.0 through Lv 5.5.
		return maxValue - minValue + 1;
	}
	
	@Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTextAppearance(context, R.style.peoples_num);
        // Each row gets the peoples_num style and a height from the width dimension, truncated to
        // whole pixels.
        view.setHeight((int)(context.getResources().getDimension(R.dimen.width)));
    }
	/**
	 * With the flag set it returns a code equal to index + 1 padded to five digits, otherwise the
	 * label; index 4 gives "00005" or "Lv 3.0", so a selected row maps to its code by the same
	 * index. Indices above 11 give an empty string in both forms.
	 */
	public String  formatDisplay(boolean isReturnNTRPflag,int current){
		String str = "";
		if (isReturnNTRPflag) {
			switch (current) {
			case 0:
				str = "00001";
				break;
			case 1:
				str = "00002";
				break;
			case 2:
				str = "00003";
				break;
			case 3:
				str = "00004";
				break;
			case 4:
				str = "00005";
				break;
			case 5:
				str = "00006";
				break;
			case 6:
				str = "00007";
				break;
			case 7:
				str = "00008";
				break;
			case 8:
				str = "00009";
				break;
			case 9:
				str = "00010";
				break;
			case 10:
				str = "00011";
				break;
			case 11:
				str = "00012";
				break;
			default:
				break;
			}
		} else {
			switch (current) {
			case 0:
				str = "Lv 1.0";
				break;
			case 1:
				str = "Lv 1.5";
				break;
			case 2:
				str = "Lv 2.0";
				break;
			case 3:
				str = "Lv 2.5";
				break;
			case 4:
				str = "Lv 3.0";
				break;
			case 5:
				str = "Lv 3.5";
				break;
			case 6:
				str = "Lv 4.0";
				break;
			case 7:
				str = "Lv 4.5";
				break;
			case 8:
				str = "Lv 5.0";
				break;
			case 9:
				str = "Lv 5.5";
				break;
			case 10:
				str = "Lv 6.0";
				break;
			case 11:
				str = "Lv 7.0";
				break;
			default:
				break;
			}
		}
		return str;
	}
}
